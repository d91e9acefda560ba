/*
 * Builds PDFs through PDFWriter by method name and string arguments and inspects them with PDFBox.
 * The checks cover page count, metadata, extracted text, images and annotations, plus the numeric
 * operands of drawing operators taken from page content streams. open creates a new writer and
 * sets its output name, and the field pdf holds its id for call. Each test then opens the file,
 * adds content and closes it before reading the result. The operands and used helpers let checks
 * assert the coordinates of lines, rectangles, text moves and image matrices within 0.01.
 */
package com.zalbenix.pdfsso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectForm;
import org.apache.pdfbox.util.PDFOperator;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvelio.proiv.sso.PROIVZipManager.ZipManagerTest;
import com.solvelio.proiv.sso.ssomanager.SSOManager;

/** Drives PDFWriter through SSOManager with string arguments and reads the result with PDFBox. */
class PDFWriterTest {
	@TempDir
	Path dir;

	final SSOManager manager = new SSOManager();
	/**
	 * Holds the id of the current writer; open replaces it.
	 */
	int pdf;

	String call(String method, String... args) throws Throwable {
		return manager.invokeMethod(pdf, method, args);
	}

	Path open(String name) throws Throwable {
		Path file = dir.resolve(name);
		pdf = manager.createInstance("com.zalbenix.pdfsso.PDFWriter", "");
		call("setOutputPdfFileName", file.toString());
		return file;
	}

	Path image() throws Exception {
		Path image = dir.resolve("logo.png");
		// A blank 20 by 20 PNG. Its size appears in the image matrices the watermark checks
		// expect.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
		return image;
	}

	static String text(Path file, String password) throws Exception {
		try (PDDocument document = PDDocument.load(file.toFile())) {
			// An encrypted file must be decrypted with the user password before its text can be
			// stripped.
			if (document.isEncrypted()) {
				document.decrypt(password);
			}
			return new PDFTextStripper().getText(document);
		}
	}

	static int images(PDDocument document, int pageIndex) throws Exception {
		PDPage page = (PDPage) document.getDocumentCatalog().getAllPages().get(pageIndex);
		// Counts the XObjects in the page's own resources, which include the drawn images.
		return page.getResources().getXObjects().size();
	}

	/** The numeric operands of each use of the operator op in a content stream and the forms it draws. */
	static List<float[]> operands(PDStream content, PDResources resources, String op) throws Exception {
		// In a content stream the operands come before their operator, so numbers are collected
		// until an operator token appears.
		PDFStreamParser parser = new PDFStreamParser(content);
		parser.parse();
		List<float[]> uses = new ArrayList<float[]>();
		List<Float> numbers = new ArrayList<Float>();
		for (Object token : parser.getTokens()) {
			if (token instanceof COSNumber) {
				numbers.add(((COSNumber) token).floatValue());
				continue;
			}
			// Only the numbers directly before a matching operator are kept. Any other operator or
			// non-number token clears them, so a name operand such as a font name resets the list.
			if (token instanceof PDFOperator && ((PDFOperator) token).getOperation().equals(op)) {
				float[] use = new float[numbers.size()];
				for (int i = 0; i < use.length; i++) {
					use[i] = numbers.get(i);
				}
				uses.add(use);
			}
			numbers.clear();
		}
		// Form XObjects carry their own content and resources, so they are searched recursively
		// for the same operator. Image XObjects are skipped.
		for (PDXObject object : resources == null ? List.<PDXObject>of() : resources.getXObjects().values()) {
			if (object instanceof PDXObjectForm) {
				uses.addAll(operands(object.getPDStream(), ((PDXObjectForm) object).getResources(), op));
			}
		}
		return uses;
	}

	static List<float[]> operands(Path file, String password, int pageIndex, String op) throws Exception {
		try (PDDocument document = PDDocument.load(file.toFile())) {
			if (document.isEncrypted()) {
				document.decrypt(password);
			}
			PDPage page = (PDPage) document.getDocumentCatalog().getAllPages().get(pageIndex);
			// findResources also returns resources inherited from parent page nodes.
			return operands(page.getContents(), page.findResources(), op);
		}
	}

	/** Whether one of the uses starts with these values. */
	static boolean used(List<float[]> uses, float... values) {
		// Matches only the leading values, each within 0.01, and ignores any operands after them.
		// For example, used(moves, 40, 90) matches a move to 40 90.
		return uses.stream().anyMatch(use -> use.length >= values.length
				&& java.util.stream.IntStream.range(0, values.length).allMatch(i -> Math.abs(use[i] - values[i]) < 0.01));
	}

	@Test
	void writesTextListsTablesImagesAndShapes() throws Throwable {
		Path file = open("report.pdf");
		Path textFile = Files.writeString(dir.resolve("notes.txt"), "First note line\nSecond note line\n");
		call("setPdfDefaultSize", "A4");
		call("setPdfDefaultMargin", "40", "40", "50", "50");
		call("setPdfVersion", "5");
		call("setPdfCompression", "1");
		call("openPdfFile");
		call("setDocumentMetaData", "Quarterly report", "Sales", "Ann Lee");
		call("setDocumentKeyword", "sales");
		call("setDocumentCreator", "SsoHost");
		call("setFontStyle", "HELVETICA_BOLD");
		call("setFontName", "HELVETICA");
		call("setFontSize", "16");
		call("setColor", "200", "0", "0");
		call("addParagraph", "Quarterly report", "1");
		call("resetFont");
		call("setFontSize", "10");
		call("startParagraph", "0");
		call("addText", "Sales grew ");
		call("addText", "in every region.");
		call("endParagraph");
		call("placeText", "Placed text", "60", "500");
		call("placeTextAligned", "Aligned right", "300", "450", "550", "470", "2");
		call("startParagraph", "0");
		call("addAnchor", "Website", "https://example.com");
		call("endParagraph");
		call("startList", "1", "0");
		call("addTextToList", "North");
		call("addTextToList", "South");
		call("endList");
		call("openPdfTable", "2", "300");
		call("setPdfTableCellWidth", "1", "150");
		call("setPdfTableCellWidth", "2", "150");
		call("setPdfTableCellHeight", "20");
		call("showTableCellBorder");
		call("addCellToPdfTable", "Region", "1", "1", "0", "0", "0");
		call("addCellToPdfTable", "Amount", "1", "1", "0", "0", "0");
		call("addCellToPdfTable", "North", "1", "1", "0", "0", "0");
		call("addCellToPdfTable", "1234", "1", "1", "2", "0", "0");
		call("closePdfTable");
		call("addImage", image().toString(), "1", "100", "100", "0", "1", "1");
		Path wide = dir.resolve("wide.png");
		ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", wide.toFile());
		// An 80 by 40 image turned by 90 degrees at 400, 300 gives the cm matrix checked below.
		call("addImage", wide.toString(), "100", "400", "300", "90", "0", "0");
		call("setPdfLineColor", "0", "0", "255");
		// The horizontal line starts at 40, 90 and the vertical one at 300, 80. These move-to
		// points are checked below.
		call("drawHorizontalLine", "40", "550", "90", "1");
		call("drawVerticalLine", "300", "80", "40", "1");
		call("drawRectangle", "40", "40", "100", "30");
		call("drawRoundRectangle", "200", "40", "100", "30", "5");
		call("setAnnotation", "Note", "Check the totals", "Comment", "0", "50", "50", "1");
		call("addNewPage");
		call("addTextFileToPdf", textFile.toString());
		call("closePdfFile");

		try (PDDocument document = PDDocument.load(file.toFile())) {
			assertEquals(2, document.getNumberOfPages());
			assertEquals("Quarterly report", document.getDocumentInformation().getTitle());
			assertEquals("Ann Lee", document.getDocumentInformation().getAuthor());
			assertEquals("sales", document.getDocumentInformation().getKeywords());
			assertEquals(1.4f, document.getDocument().getVersion());
			PDPage first = (PDPage) document.getDocumentCatalog().getAllPages().get(0);
			// An A4 page is 842 points high.
			assertEquals(842, first.getMediaBox().getHeight(), 1);
			// The two annotations are the anchor link and the comment set by setAnnotation.
			assertEquals(2, first.getAnnotations().size());
			assertEquals(3, images(document, 0));
			PDFTextStripper stripper = new PDFTextStripper();
			// Stripping page 1 alone, then page 2 alone, keeps the text of the two pages apart.
			stripper.setEndPage(1);
			String page1 = stripper.getText(document);
			for (String expected : new String[] { "Quarterly report", "Sales grew in every region.", "Placed text",
					"Aligned right", "Website", "North", "South", "Region", "Amount", "1234" }) {
				assertTrue(page1.contains(expected), expected + " in " + page1);
			}
			stripper.setStartPage(2);
			stripper.setEndPage(2);
			assertTrue(stripper.getText(document).contains("Second note line"));
		}
		// Drawn after paragraphs, the lines and the rectangle reach the page; the image turned by 90
		// is 40 wide and 80 high.
		List<float[]> moves = operands(file, "", 0, "m");
		assertTrue(used(moves, 40, 90));
		assertTrue(used(moves, 300, 80));
		assertTrue(used(operands(file, "", 0, "re"), 40, 40, 100, 30));
		assertTrue(used(operands(file, "", 0, "cm"), 0, 80, -40, 0, 400, 300));
	}

	@Test
	void overflowPagesKeepThePageSize() throws Throwable {
		Path file = open("long.pdf");
		call("setPdfDefaultSize", "A4");
		call("openPdfFile");
		// 80 paragraphs followed by an 80-row table overflow A4 several times.
		for (int i = 0; i < 80; i++) {
			call("addParagraph", "Paragraph " + i, "0");
		}
		call("openPdfTable", "1", "200");
		call("setPdfTableCellWidth", "1", "200");
		call("setPdfTableCellHeight", "20");
		for (int i = 0; i < 80; i++) {
			call("addCellToPdfTable", "Row " + i, "1", "1", "0", "0", "0");
		}
		call("closePdfTable");
		call("closePdfFile");
		try (PDDocument document = PDDocument.load(file.toFile())) {
			assertTrue(document.getNumberOfPages() >= 4, "" + document.getNumberOfPages());
			for (Object page : document.getDocumentCatalog().getAllPages()) {
				// findMediaBox also reads a size inherited from the page tree, so every overflow
				// page must still be A4.
				assertEquals(842, ((PDPage) page).findMediaBox().getHeight(), 1);
			}
		}
	}

	@Test
	void paragraphsAndCellsWrapWithinTheirWidth() throws Throwable {
		Path file = open("wrap.pdf");
		call("openPdfFile");
		// A 20 point run measured at its own size takes two 540 point lines.
		call("setFontSize", "20");
		call("startParagraph", "0");
		call("addText", "word ".repeat(20));
		call("setFontSize", "10");
		call("endParagraph");
		// A 100 point first-line indent leaves 440 points for the first line.
		call("addNewPage");
		call("setParagraphIndentation", "0", "0", "100");
		call("addParagraph", "words ".repeat(17), "0");
		call("resetParagraphIdentation");
		// A centred line of two runs is centred as a whole.
		call("addNewPage");
		call("startParagraph", "1");
		call("addText", "Left half ");
		call("addText", "right half");
		call("endParagraph");
		// A cell's last character that passes the width inside its 2 point padding starts a
		// second line; cells aligned to the top, middle and bottom sit evenly.
		call("addNewPage");
		// Glyph widths are per 1000 units of font size, so dividing the sum by 200 averages the
		// two strings at 10 points. Adding 4 covers the 2 point padding on each side, giving a
		// column in which Amount du fits and Amount due does not.
		float column = (PDType1Font.HELVETICA.getStringWidth("Amount du") + PDType1Font.HELVETICA.getStringWidth("Amount due")) / 200 + 4;
		call("openPdfTable", "1", "" + column);
		call("setPdfTableCellWidth", "1", "" + column);
		call("setPdfTableCellHeight", "40");
		call("addCellToPdfTable", "Amount due", "1", "1", "0", "4", "0");
		call("closePdfTable");
		call("openPdfTable", "3", "300");
		call("setPdfTableCellHeight", "40");
		for (String valign : new String[] { "4", "5", "6" }) {
			// valign 4, 5 and 6 map to columns 1, 2 and 3.
			call("setPdfTableCellWidth", "" + (valign.charAt(0) - '3'), "100");
			call("addCellToPdfTable", "Total", "1", "1", "0", valign, "0");
		}
		call("closePdfTable");
		call("closePdfFile");

		// Each Td move starts a line, so the first two pages each hold two lines.
		assertEquals(2, operands(file, "", 0, "Td").size());
		assertEquals(2, operands(file, "", 1, "Td").size());
		// Both widths are in points at size 10. The expected first move is the 36 point margin
		// plus half the free space on a 540 point line plus half a space.
		float line = PDType1Font.HELVETICA.getStringWidth("Left half right half") / 100, space = PDType1Font.HELVETICA.getStringWidth(" ") / 100;
		assertEquals(36 + (540 - line) / 2 + space / 2, operands(file, "", 2, "Td").get(0)[0], 0.01);
		// Each cell's text starts with a move from the origin; the others are relative.
		List<float[]> cells = operands(file, "", 3, "Td").stream().filter(move -> move[0] != 0).toList();
		assertEquals(4, cells.size());
		// The three cells sit evenly when the middle cell's y is the mean of the top and bottom
		// cells' y.
		assertEquals(2 * cells.get(2)[1], cells.get(1)[1] + cells.get(3)[1], 0.01);
		// Both numbering and lettering number the item once.
		assertEquals(List.of("1. Item"), new PdfList(true, true).add("Item").getObjList());
	}

	@Test
	void aRowSpanCutAtThePageBottomContinuesOnTheNextPage() throws Throwable {
		Path file = open("span.pdf");
		call("openPdfFile");
		call("openPdfTable", "1", "200");
		call("setPdfTableCellWidth", "1", "200");
		call("setPdfTableCellHeight", "20");
		call("showTableCellBorder");
		// 35 rows of 20 points leave exactly one row at the page bottom for the five-row span.
		for (int i = 0; i < 35; i++) {
			call("addCellToPdfTable", "Row " + i, "1", "1", "0", "0", "0");
		}
		call("addCellToPdfTable", "Five rows", "1", "5", "0", "0", "0");
		// Counting the rows first changes nothing that is drawn.
		call("getPdfTableRowSize");
		call("closePdfTable");
		call("closePdfFile");
		// The border lines on the second page are gathered from both move-to and line-to operands.
		// Their vertical extent is the part of the span carried over.
		List<float[]> lines = operands(file, "", 1, "m");
		lines.addAll(operands(file, "", 1, "l"));
		double top = lines.stream().mapToDouble(line -> line[1]).max().getAsDouble();
		double bottom = lines.stream().mapToDouble(line -> line[1]).min().getAsDouble();
		// The 720 points between the margins hold 36 rows, so 4 of the 5 rows go to the next page.
		assertEquals(80, top - bottom, 0.01);
	}

	@Test
	void drawsEveryBarcodeKind() throws Throwable {
		Path file = open("codes.pdf");
		call("openPdfFile");
		// Each barcode is placed at its own position on page 0, and eight images are expected
		// there.
		call("createEANBarCode", "EAN13", "590123412345", "1", "50", "700", "0");
		call("createEANBarCode", "EAN8", "9638507", "1", "250", "700", "0");
		call("createUPCBarCode", "UPC-A", "01234567890", "1", "50", "550", "0");
		call("createUPCBarCode", "UPC-E", "0123456", "1", "250", "550", "0");
		call("createCode39BarCode", "CODE39", "1", "50", "400", "0", "0");
		call("createCode128BarCode", "Code 128", "1", "250", "400", "0", "0");
		call("createPDF147BarCode", "PDF417 text", "1", "50", "250");
		call("createQRBarCode", "https://example.com", "1", "250", "250");
		// EAN5 is not accepted as an EAN type.
		assertThrows(PdfWriterSSOException.class, () -> call("createEANBarCode", "EAN5", "12345", "1", "0", "0", "0"));
		// The barcode images are written and closed.
		assertEquals(0, ZipManagerTest.openHandles(image -> image.getFileName().toString().endsWith(".jpeg")));
		call("closePdfFile");
		try (PDDocument document = PDDocument.load(file.toFile())) {
			assertEquals(8, images(document, 0));
		}
	}

	@Test
	void watermarksStationaryAndEncryption() throws Throwable {
		Path stationary = dir.resolve("letterhead.pdf");
		try (PDDocument letterhead = new PDDocument()) {
			// A one-page letterhead is made directly with PDFBox as stationary, so its text can be
			// looked for in the output.
			PDPage page = new PDPage(PDPage.PAGE_SIZE_LETTER);
			letterhead.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(letterhead, page)) {
				content.beginText();
				content.setFont(PDType1Font.HELVETICA, 12);
				content.moveTextPositionByAmount(50, 750);
				content.drawString("Letterhead Ltd");
				content.endText();
			}
			letterhead.save(stationary.toFile());
		}
		Path file = open("secret.pdf");
		// Encryption and permissions are set before openPdfFile.
		call("setPdfEncryption", "user", "owner", "2");
		call("setPdfPermissions", "1", "0", "0", "0", "0", "0", "0", "0");
		call("openPdfFile");
		call("setStationary", stationary.toString(), "0", "0");
		call("setWatermarkColor", "200", "200", "200");
		call("setWatermarkFont", "HELVETICA", "40", "HELVETICA_BOLD");
		call("setWatermarkText", "CONFIDENTIAL", "1", "0", "0", "45");
		call("addParagraph", "Body text", "0");
		call("closePdfFile");

		try (PDDocument document = PDDocument.load(file.toFile())) {
			assertTrue(document.isEncrypted());
			// Decrypting with the wrong password fails.
			assertThrows(Exception.class, () -> document.decrypt("wrong"));
		}
		Path permitted = open("permitted.pdf");
		call("setPdfPermissions", "1", "0", "0", "0", "0", "0", "0", "0");
		call("openPdfFile");
		call("closePdfFile");
		// The default encryption type takes a 128-bit key.
		try (PDDocument document = PDDocument.load(permitted.toFile())) {
			assertEquals(128, document.getEncryptionDictionary().getLength());
		}
		String text = text(file, "user");
		assertTrue(text.contains("Body text"), text);
		assertTrue(text.contains("Letterhead Ltd"), text);
		assertTrue(text.replaceAll("\\s", "").contains("CONFIDENTIAL"), text);
		// 0.7071 is the cosine and sine of 45 degrees, so this text matrix carries the watermark's
		// 45 degree turn.
		assertTrue(used(operands(file, "user", 0, "Tm"), 0.7071f, 0.7071f, -0.7071f, 0.7071f));

		// A watermark image that cannot be read leaves no watermark set.
		Path marked = open("marked.pdf");
		call("openPdfFile");
		assertThrows(PdfWriterSSOException.class,
				() -> call("setWatermarkImage", dir.resolve("missing.png").toString(), "1", "0", "0", "0"));
		call("addParagraph", "Image mark", "0");
		call("closePdfFile");
		// After the refused watermark image the document is still written and readable.
		assertTrue(text(marked, "").contains("Image mark"));

		Path turned = dir.resolve("turned.pdf");
		// The same writer instance is reused with a new output file.
		call("setOutputPdfFileName", turned.toString());
		call("openPdfFile");
		call("setWatermarkImage", image().toString(), "-1", "100", "200", "90");
		call("closePdfFile");
		// The 20 by 20 image turned by 90 degrees at 100, 200 gives this matrix.
		assertTrue(used(operands(turned, "", 0, "cm"), 0, 20, -20, 0, 100, 200));

		// A watermark image gone by the time the file closes is reported.
		Path gone = Files.copy(image(), dir.resolve("gone.png"));
		call("setOutputPdfFileName", dir.resolve("gone.pdf").toString());
		call("openPdfFile");
		call("setWatermarkImage", gone.toString(), "-1", "0", "0", "0");
		// Deleting the image after setWatermarkImage shows it is read again at close, and closing
		// then throws.
		Files.delete(gone);
		assertThrows(PdfWriterSSOException.class, () -> call("closePdfFile"));
	}

	@Test
	void refusesCallsOutOfOrder() throws Throwable {
		open("unused.pdf");
		call("setOutputPdfFileName", "");
		assertEquals("File name not set - Unable to open the file",
				assertThrows(PdfWriterSSOException.class, () -> call("openPdfFile")).getMessage());
		// Closing before a successful open throws.
		assertThrows(PdfWriterSSOException.class, () -> call("closePdfFile"));
		call("setOutputPdfFileName", dir.resolve("open.pdf").toString());
		call("openPdfFile");
		// A paragraph left open blocks closing the file.
		call("startParagraph", "0");
		assertEquals("Cannot close PDF file - A paragraph has not ended",
				assertThrows(PdfWriterSSOException.class, () -> call("closePdfFile")).getMessage());
	}
}

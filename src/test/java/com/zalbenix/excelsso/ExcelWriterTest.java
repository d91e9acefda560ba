/*
 * Builds workbooks through SSOManager by method name and string arguments, then reopens each saved
 * file with POI to check what it contains. write runs one fixed sequence of calls on a fresh
 * ExcelWriter instance, whose id is kept in the field excel that call uses. check applies the same
 * assertions to every file format and write mode. The other tests cover sheet, row and column
 * edits, one writer reused for two files, and edits to existing workbooks and templates. Each
 * writer is given a file name and opened before cells are written, and is written before it is
 * closed.
 */
package com.zalbenix.excelsso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.TempFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvelio.proiv.sso.ssomanager.SSOManager;

/** Drives ExcelWriter through SSOManager with string arguments and reads the result with POI. */
class ExcelWriterTest {
	/**
	 * JUnit supplies a new folder for each test, and every output, image and template is created
	 * inside it.
	 */
	@TempDir
	Path dir;

	final SSOManager manager = new SSOManager();
	/**
	 * Holds the instance id returned by createInstance. Each test or write replaces it, so call
	 * always targets the latest writer.
	 */
	int excel;

	String call(String method, String... args) throws Throwable {
		return manager.invokeMethod(excel, method, args);
	}

	/** Writes the sample workbook; mode is "plain", "streaming" or "temp". */
	Path write(String name, String mode) throws Throwable {
		Path file = dir.resolve(name);
		Path image = dir.resolve("logo.png");
		// A blank 8 by 8 PNG is enough for the image cell. Its content is never checked, only that
		// one picture is stored.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
		excel = manager.createInstance("com.zalbenix.excelsso.ExcelWriter", "");
		// The write mode is set first on the new instance. For "temp", the writer is pointed at
		// the test folder for its temporary files.
		if (mode.equals("streaming")) {
			call("useStreamingMode", "1");
		} else if (mode.equals("temp")) {
			call("useTempFileDuringWrite", dir.toString());
		}
		// The extension picks the file-name setter, so the same script produces both .xls and
		// .xlsx workbooks.
		call(name.endsWith(".xls") ? "setXlsFileName" : "setXlsxFileName", file.toString());
		call("setWorksheetName", "Sales");
		call("openExcelFile");
		// The font and border apply to cells written before the reset calls below. check expects
		// A1 in Times New Roman, 14 point, italic and red, with a dashed bottom border. B1 is
		// written after the reset.
		call("setFont", "Times", "14", "B", "Y", "R");
		call("setCellBorder", "B", "D", "49");
		call("writeExcelCell", "0", "Region", "L", "S");
		call("resetFont");
		call("resetCellBorder");
		call("writeExcelCell", "1", "Amount", "R", "");
		call("writeExcelCell", "2", "Merged title", "C", "");
		// check expects this merge as the single region C1:D1, which is row 0, columns 2 to 3.
		call("mergeCells", "0", "2", "0", "3");
		// Moves to row 1, where the typed values are written.
		call("addNewRow");
		call("writeExcelCellAsInteger", "0", "1234", "R", "");
		call("writeExcelCellAsDouble", "1", "12.5", "R", "");
		call("writeExcelCellAsCurrency", "2", "99.99", "R", "");
		// Custom format slot 5 is defined before a cell refers to it by that number. check expects
		// that cell's format string to be 0.000.
		call("setCustomNumberFormat", "0.000", "5", "R", "");
		call("writeExcelCellAsCustomNumber", "3", "3.14159", "5");
		// Parsed with the default date pattern, and check reads it back as 20231231. The next date
		// is read with the yyyy-MM-dd pattern set below.
		call("writeExcelCellAsDate", "4", "12/31/23", "C", "");
		call("setDatePattern", "yyyy-MM-dd");
		call("setCustomDateFormat", "dd mmm yyyy", "6", "C", "");
		call("writeExcelCellAsCustomDate", "5", "2024-02-29", "6");
		call("writeExcelCellAsLink", "6", "https://example.com/report", "Report");
		// Formulas are queued by addExcelFormula and placed by writeExcelFormula. check expects
		// the second formula, of type C, to carry the same format string as the currency cell C2.
		call("addExcelFormula", "1", "7", "A2*2", "I", "R", "");
		call("writeExcelFormula");
		call("addExcelFormula", "1", "8", "C2*2", "C", "R", "");
		call("writeExcelFormula");
		// The image is anchored from row 3, below the row of values.
		call("setCurrentRow", "3");
		call("writeExcelCellAsImage", "0", "2", "2", image.toString());
		call("setColumnWidth", "0", "20");
		// check reads row 1's height back as exactly 600.
		call("setRowHeight", "1", "600", "0");
		call("setWorksheetColumnGroup", "10", "12", "0");
		call("hideColumn", "9");
		call("setWorksheetPageOrientation", "L");
		call("setWorksheetHeader", "Quarterly sales");
		call("setWorksheetTopMargin", "1.5");
		// The sheet number and name are set before createNewWorkSheet adds the second sheet. The
		// cells written after it land on Notes.
		call("setWorksheetNumber", "1");
		call("setWorksheetName", "Notes");
		call("createNewWorkSheet");
		call("setCurrentRow", "0");
		call("writeExcelCell", "0", "Second sheet", "L", "");
		// Cells written between unlockProtectedCell and lockProtectedCell come out unlocked on the
		// protected sheet, so on Notes only B1 is editable.
		call("setWorksheetProtected", "pw");
		call("unlockProtectedCell");
		call("writeExcelCell", "1", "Editable", "L", "");
		call("lockProtectedCell");
		call("writeExcelFile");
		call("closeExcelFile");
		return file;
	}

	/**
	 * Packs a date cell as yyyymmdd so it can be compared exactly. For example, 31 December 2023
	 * gives 2023*10000 + 12*100 + 31 = 20231231. Calendar months count from 0, hence the +1. The
	 * date is read in the JVM's default time zone.
	 */
	static double dateOf(Cell cell) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(cell.getDateCellValue());
		return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
	}

	void check(Path file) throws Exception {
		try (Workbook workbook = WorkbookFactory.create(file.toFile())) {
			assertEquals(2, workbook.getNumberOfSheets());
			Sheet sales = workbook.getSheet("Sales");
			Cell region = sales.getRow(0).getCell(0);
			assertEquals("Region", region.getStringCellValue());
			// The cell holds only a style, so the font is found through the style's font index.
			Font font = workbook.getFontAt(region.getCellStyle().getFontIndex());
			assertEquals("Times New Roman", font.getFontName());
			assertEquals(14, font.getFontHeightInPoints());
			assertTrue(font.getItalic());
			assertEquals(IndexedColors.RED.getIndex(), font.getColor());
			assertEquals(CellStyle.BORDER_DASHED, region.getCellStyle().getBorderBottom());
			assertEquals(CellStyle.ALIGN_LEFT, region.getCellStyle().getAlignment());
			assertEquals(IndexedColors.SKY_BLUE.getIndex(), region.getCellStyle().getFillForegroundColor());
			// Merged regions are compared as A1 text.
			assertEquals(new CellRangeAddress(0, 0, 2, 3).formatAsString(), sales.getMergedRegion(0).formatAsString());

			org.apache.poi.ss.usermodel.Row values = sales.getRow(1);
			assertEquals(1234, values.getCell(0).getNumericCellValue());
			assertEquals(12.5, values.getCell(1).getNumericCellValue());
			assertEquals(99.99, values.getCell(2).getNumericCellValue());
			assertEquals("0.000", values.getCell(3).getCellStyle().getDataFormatString());
			assertEquals(20231231, dateOf(values.getCell(4)));
			assertEquals(20240229, dateOf(values.getCell(5)));
			assertEquals("https://example.com/report", values.getCell(6).getHyperlink().getAddress());
			assertEquals("A2*2", values.getCell(7).getCellFormula());
			assertEquals(values.getCell(2).getCellStyle().getDataFormatString(), values.getCell(8).getCellStyle().getDataFormatString());
			assertEquals(600, values.getHeight());
			// POI column widths are in 1/256 of a character, so a width of 20 reads back as 5120.
			assertEquals(20 * 256, sales.getColumnWidth(0));
			assertTrue(sales.isColumnHidden(9));
			assertTrue(sales.getPrintSetup().getLandscape());
			assertEquals("Quarterly sales", sales.getHeader().getCenter());
			// The workbook holds one picture, from the image written into Sales.
			assertEquals(1, workbook.getAllPictures().size());

			Sheet notes = workbook.getSheetAt(1);
			assertEquals("Notes", notes.getSheetName());
			assertTrue(notes.getProtect());
			assertTrue(notes.getRow(0).getCell(0).getCellStyle().getLocked());
			assertFalse(notes.getRow(0).getCell(1).getCellStyle().getLocked());
		}
	}

	/**
	 * Runs the same script four ways: HSSF .xls, plain .xlsx, streaming .xlsx, and .xlsx with
	 * temporary files in the test folder. All four must pass the same checks.
	 */
	@Test
	void writesXlsAndXlsxPlainStreamingAndThroughTempFiles() throws Throwable {
		check(write("plain.xls", "plain"));
		check(write("plain.xlsx", "plain"));
		check(write("streaming.xlsx", "streaming"));
		check(write("temp.xlsx", "temp"));
	}

	@Test
	void managesSheetsRowsAndColumns() throws Throwable {
		// Each format gets its own writer instance and output file.
		for (String name : new String[] { "sheets.xls", "sheets.xlsx" }) {
			Path file = dir.resolve(name);
			excel = manager.createInstance("com.zalbenix.excelsso.ExcelWriter", "");
			call(name.endsWith(".xls") ? "setXlsFileName" : "setXlsxFileName", file.toString());
			call("openExcelFile");
			// Fills a 4 by 3 block: row r holds "row r", "second r" and "third r" in columns 0 to
			// 2.
			for (int row = 0; row < 4; row++) {
				call("setCurrentRow", "" + row);
				call("writeExcelCell", "0", "row " + row, "L", "");
				call("writeExcelCell", "1", "second " + row, "L", "");
				call("writeExcelCell", "2", "third " + row, "L", "");
			}
			for (int column = 0; column < 3; column++) {
				// Sets widths of 10, 20 and 30 on columns 0, 1 and 2, so the width that survives
				// shows which column is left.
				call("setColumnWidth", "" + column, "" + (10 * column + 10));
			}
			call("insertRow", "1");
			call("removeRow", "3");
			// Removing column 0 shifts the others left, so the removal at index 1 takes the old
			// third column. Only the old second column remains, now at index 0 with width 20.
			call("removeColumn", "0");
			call("removeColumn", "1");
			call("hideRow", "4");
			call("setWorksheetRowGroup", "0", "2", "1");
			call("setWorksheetNumber", "1");
			call("setWorksheetName", "Second");
			call("createNewWorkSheet");
			call("setWorksheetHidden");
			// The copy of sheet 0 is named Copy and placed at position 2, then moved to the front,
			// giving Copy, Sheet1, Second. Removing index 2 then drops Second, leaving the order
			// the file check expects.
			call("copyWorkSheet", "0", "Copy", "2");
			call("moveWorkSheet", "2", "0");
			assertEquals("3", call("getWorkSheetCount"));
			call("removeWorkSheet", "2");
			assertEquals("0", call("isWorkSheetExist", "Third"));
			assertEquals("0", call("isWorkSheetExist", "Copy of Sheet1"));
			// Sheet lookup ignores case, so the sheet named Copy is found as copy.
			assertEquals("1", call("isWorkSheetExist", "copy"));
			call("writeExcelFile");
			call("closeExcelFile");
			try (Workbook workbook = WorkbookFactory.create(file.toFile())) {
				assertEquals("Copy", workbook.getSheetName(0));
				assertEquals("Sheet1", workbook.getSheetName(1));
				Sheet sheet = workbook.getSheetAt(1);
				assertEquals("second 0", sheet.getRow(0).getCell(0).getStringCellValue());
				assertEquals(20 * 256, sheet.getColumnWidth(0));
				assertEquals(0, sheet.getRow(1).getPhysicalNumberOfCells());
				assertEquals("second 2", sheet.getRow(2).getCell(0).getStringCellValue());
				// Row 3 may be missing or present but empty, so both are accepted.
				assertTrue(sheet.getRow(3) == null || sheet.getRow(3).getPhysicalNumberOfCells() == 0);
				assertTrue(sheet.getRow(4).getZeroHeight());
				assertEquals(1, sheet.getRow(0).getOutlineLevel());
				// The copy was taken after the row and column edits, so it carries the same
				// shifted content.
				assertEquals("second 2", workbook.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
			}
		}
	}

	@Test
	void reusesAWriterAndInsertsColumnsPastEmptyCells() throws Throwable {
		excel = manager.createInstance("com.zalbenix.excelsso.ExcelWriter", "");
		// Set once on the reused writer and kept across both files. It is reset in the finally
		// block.
		call("useTempFileDuringWrite", dir.toString());
		try {
			for (String name : new String[] { "first.xlsx", "second.xlsx" }) {
				call("setXlsxFileName", dir.resolve(name).toString());
				call("openExcelFile");
				// Each workbook defines its own custom format 7 and merge.
				call("setCustomNumberFormat", "0.0", "7", "R", "");
				// Only the first file gets a merge, so the second file having no merged regions
				// shows that no merge carries over.
				if (name.equals("first.xlsx")) {
					call("mergeCells", "0", "0", "1", "1");
				}
				call("writeExcelCell", "0", "A", "L", "");
				call("writeExcelCell", "2", "C", "L", "");
				// A moves from column 0 to 1 and C from column 2 to 3. No cell is created between
				// them, so column 2 stays null.
				call("insertColumn", "0");
				call("writeExcelFile");
				call("closeExcelFile");
				// The streaming workbook's temporary files are gone once it is closed.
				try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
					assertEquals(0, files.filter(file -> file.getFileName().toString().startsWith("poi-sxssf")).count());
				}
			}
		} finally {
			// The temporary file folder is set for the whole JVM.
			TempFile.setTempFileCreationStrategy(new TempFile.DefaultTempFileCreationStrategy());
		}
		// Only the second file is inspected: its single row, the shifted cells, and the absence of
		// the first file's merge.
		try (Workbook workbook = WorkbookFactory.create(dir.resolve("second.xlsx").toFile())) {
			Sheet sheet = workbook.getSheetAt(0);
			assertEquals("A", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals(null, sheet.getRow(0).getCell(2));
			assertEquals("C", sheet.getRow(0).getCell(3).getStringCellValue());
			assertEquals(0, sheet.getNumMergedRegions());
			assertEquals(null, sheet.getRow(1));
		}
	}

	/** Writes a one-cell workbook with POI, saved as a template when the name ends in .xltx. */
	static Path base(Path file) throws Exception {
		// Names ending in x (.xlsx and .xltx) get an XSSF workbook; .xls and .xlt get HSSF.
		boolean xssf = file.toString().endsWith("x");
		try (Workbook workbook = xssf ? new org.apache.poi.xssf.usermodel.XSSFWorkbook()
				: new org.apache.poi.hssf.usermodel.HSSFWorkbook();
				java.io.OutputStream out = Files.newOutputStream(file)) {
			workbook.createSheet("Data").createRow(0).createCell(0).setCellValue("Old");
			workbook.write(out);
		}
		// POI saves the normal workbook content type, so an .xltx is turned into a template by
		// swapping in the template main content type inside the package.
		if (file.toString().endsWith(".xltx")) {
			try (org.apache.poi.openxml4j.opc.OPCPackage pkg = org.apache.poi.openxml4j.opc.OPCPackage.open(file.toString())) {
				pkg.replaceContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml",
						"application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml");
			}
		}
		return file;
	}

	@Test
	void modifiesExistingWorkbooksAndTemplates() throws Throwable {
		for (String name : new String[] { "base.xls", "base.xlt", "base.xlsx", "base.xltx" }) {
			Path template = base(dir.resolve(name));
			boolean xlsx = name.contains("xlsx") || name.endsWith("xltx");
			// The output keeps the format but drops the template suffix: base.xlt becomes
			// changed-base.xls and base.xltx becomes changed-base.xlsx.
			Path out = dir.resolve("changed-" + name.replace(".xlt", ".xls"));
			excel = manager.createInstance("com.zalbenix.excelsso.ExcelWriter", "");
			call(xlsx ? "setXlsxTemplateFileName" : "setXlsTemplateFileName", template.toString());
			call(xlsx ? "setXlsxFileName" : "setXlsFileName", out.toString());
			// The flag is 1 for the two templates and 0 for the plain workbooks.
			call("openExistingExcelFile", name.contains(".xlt") ? "1" : "0");
			call("openExistingWorksheet");
			assertEquals("Old", call("getCellContent", "0", "0"));
			call("writeExcelCell", "1", "New", "L", "");
			// Reading a cell that was never created throws the writer's exception rather than
			// returning an empty string.
			assertThrows(ExcelWriterSSOException.class, () -> call("getCellContent", "5", "5"));
			call("writeExcelFile");
			call("closeExcelFile");
			// The size comes back as a decimal string and must match the saved file on disk.
			assertEquals("" + Files.size(out), call("getFileSizeInBytes", out.toString()));
			try (Workbook workbook = WorkbookFactory.create(out.toFile())) {
				assertEquals("Old", workbook.getSheet("Data").getRow(0).getCell(0).getStringCellValue());
				assertEquals("New", workbook.getSheet("Data").getRow(0).getCell(1).getStringCellValue());
			}
		}
		// No tempXlsxFile.xlsx is left in the working folder after the runs above.
		assertFalse(Files.exists(Path.of("tempXlsxFile.xlsx")));
		call("setXlsTemplateFileName", dir.resolve("base.txt").toString());
		call("setXlsFileName", dir.resolve("x.xls").toString());
		// A template path ending in .txt, which also does not exist, makes openExistingExcelFile
		// throw.
		assertThrows(ExcelWriterSSOException.class, () -> call("openExistingExcelFile", "0"));
		// Asking for the size of a missing file throws.
		assertThrows(ExcelWriterSSOException.class, () -> call("getFileSizeInBytes", dir.resolve("none.xls").toString()));
	}
}

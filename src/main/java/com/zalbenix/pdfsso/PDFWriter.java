package com.zalbenix.pdfsso;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.util.Overlay;
import org.apache.pdfbox.util.PageExtractor;

/**
 * Writes one PDF per open/close cycle: set options, call openPdfFile, add content, then call
 * closePdfFile. All layout state (current page, cursor, fonts, colors, open paragraph) lives in
 * fields, so an instance builds one document at a time.
 */
public class PDFWriter {

	private String pdfFileName;

	private float lineSpace = 0.5f;

	private float leftIndentation;

	private float rightIndentation;

	private float firstIndentation;

	private float textRise;

	private int compressionLevel;

	private boolean iscompression;

	private int pdfVersion;

	private String defaultPageSize = "LETTER";

	float defaultLeftMargin = 36;

	float defaultRightMargin = 36;

	float defaultTopMargin = 36;

	float defaultBottomMargin = 36;

	private PDType1Font pdfFont;

	private float fontSize;

	private PDDocument document;

	private PDPage page;

	private PDPageContentStream cos;

	private int KEY_LENGTH_128 = 128;

	private int KEY_LENGTH_40 = 40;

	private boolean setTemplate = false;

	private String templateFile = null;

	private float stationaryoffsetX = 0, stationaryoffsetY = 0;

	private AccessPermission access;

	private StandardProtectionPolicy policy;

	private List<ParagraphText> contentList;

	private int colorRed, colorBlue, colorGreen;

	private Color lineColor = null;

	private Color fillColor = null;

	private String ftName, ftStyle;

	/**
	 * Vertical cursor in PDF points measured up from the page bottom. Paragraphs, placed text and
	 * tables move it down.
	 */
	private float positionY;

	private PDType1Font watermarkFont;

	private float watermarkFontSize;

	private int watermarkColorRed, watermarkColorBlue, watermarkColorGreen;

	private String userPass = null;

	private String ownerPass = null;

	private int encType = 0;

	/**
	 * A flag rather than a permission mask: every granted permission and setPdfEncryption OR in
	 * the same bit 1. openPdfFile only tests it against zero. It accumulates until closePdfFile
	 * resets it.
	 */
	private int permissions;

	private Table table = null;

	private PdfList pdfList;

	private int paragraphAlignment;

	private boolean paraStart = false;

	/**
	 * Alpha 0 marks "no background"; paraBackground fills only when alpha is 255.
	 */
	private Color textBGcolor = new Color(255, 255, 255, 0);

	/**
	 * Carried across paragraphs: the first justify step of a paragraph uses the value from the
	 * previous one, or 0 before any paragraph.
	 */
	private float spaceLenght = 0;

	String tempFilePath;
	
	String tempFilePathImage;

	private Watermark wm;

	/**
	 * Function to initialize the class.
	 * constructor for PDFWriter class
	 */
	public PDFWriter() {
		pdfFont = PDType1Font.HELVETICA;
		fontSize = 10;
	}

	/**
	 * Function to set PDF page dimensions.
	 * setPdfDefaultSize() set document size default it will take Letter size
	 * @param documentSize
	 */
	public void setPdfDefaultSize(String documentSize) {
		this.defaultPageSize = documentSize;
	}

	/**
	 * Function to set PDF margins.
	 * setPdfDefaultMargin() set page margins default  it will take margin size to 36.
	 * @param marginLeft
	 * @param marginRight
	 * @param marginTop
	 * @param marginBottom
	 */
	public void setPdfDefaultMargin(float marginLeft, float marginRight, float marginTop, float marginBottom) {
		this.defaultLeftMargin = marginLeft;
		this.defaultRightMargin = marginRight;
		this.defaultTopMargin = marginTop;
		this.defaultBottomMargin = marginBottom;
	}

	/**
	 * Function to set PDF Version.
	 * setPdfVersion() set document version like 1.2, 1.3, ..., 1.7
	 * @param version
	 */
	public void setPdfVersion(int version) {
		this.pdfVersion = version;
	}

	/**
	 * Function to set font name.
	 * setFontName() set font name like HELVETICA, TIMES_ROMAN, COURIER.
	 * @param fontName
	 * @throws PdfWriterSSOException 
	 */
	public void setFontName(String fontName) throws PdfWriterSSOException {
		ftName = fontName;
		try{
			// With a style set, the style must be the full face name matching this font name, e.g.
			// COURIER with COURIER_BOLD. Any other pair falls back to Helvetica.
			if (ftStyle != null) {
				if (ftName.equalsIgnoreCase("COURIER") && ftStyle.equalsIgnoreCase("COURIER")) {
					pdfFont = PDType1Font.COURIER;
				} else if (ftName.equalsIgnoreCase("COURIER") && ftStyle.equalsIgnoreCase("COURIER_BOLD")) {
					pdfFont = PDType1Font.COURIER_BOLD;
				} else if (ftName.equalsIgnoreCase("COURIER") && ftStyle.equalsIgnoreCase("COURIER_OBLIQUE")) {
					pdfFont = PDType1Font.COURIER_OBLIQUE;
				} else if (ftName.equalsIgnoreCase("COURIER") && ftStyle.equalsIgnoreCase("COURIER_BOLD_OBLIQUE")) {
					pdfFont = PDType1Font.COURIER_BOLD_OBLIQUE;
				} else if (ftName.equalsIgnoreCase("HELVETICA") && ftStyle.equalsIgnoreCase("HELVETICA")) {
					pdfFont = PDType1Font.HELVETICA;
				} else if (ftName.equalsIgnoreCase("HELVETICA") && ftStyle.equalsIgnoreCase("HELVETICA_BOLD")) {
					pdfFont = PDType1Font.HELVETICA_BOLD;
				} else if (ftName.equalsIgnoreCase("HELVETICA") && ftStyle.equalsIgnoreCase("HELVETICA_OBLIQUE")) {
					pdfFont = PDType1Font.HELVETICA_OBLIQUE;
				} else if (ftName.equalsIgnoreCase("HELVETICA") && ftStyle.equalsIgnoreCase("HELVETICA_BOLD_OBLIQUE")) {
					pdfFont = PDType1Font.HELVETICA_BOLD_OBLIQUE;
				} else if (ftName.equalsIgnoreCase("TIMES_ROMAN") && ftStyle.equalsIgnoreCase("TIMES_ROMAN")) {
					pdfFont = PDType1Font.TIMES_ROMAN;
				} else if (ftName.equalsIgnoreCase("TIMES_ROMAN") && ftStyle.equalsIgnoreCase("TIMES_BOLD")) {
					pdfFont = PDType1Font.TIMES_BOLD;
				} else if (ftName.equalsIgnoreCase("TIMES_ROMAN") && ftStyle.equalsIgnoreCase("TIMES_ITALIC")) {
					pdfFont = PDType1Font.TIMES_ITALIC;
				} else if (ftName.equalsIgnoreCase("TIMES_ROMAN") && ftStyle.equalsIgnoreCase("TIMES_BOLD_ITALIC")) {
					pdfFont = PDType1Font.TIMES_BOLD_ITALIC;
				} else {
					pdfFont = PDType1Font.HELVETICA;
				}
			} else {
				// Without a style, only TIMES_ROMAN, COURIER and SYMBOL are recognised; anything
				// else is Helvetica. A null name ends up as PdfWriterSSOException.
				if(fontName.equalsIgnoreCase("TIMES_ROMAN"))
					pdfFont=PDType1Font.TIMES_ROMAN;
				else if(fontName.equalsIgnoreCase("COURIER"))
					pdfFont=PDType1Font.COURIER;
				else if(fontName.equalsIgnoreCase("SYMBOL"))
					pdfFont=PDType1Font.SYMBOL;
				else
					pdfFont = PDType1Font.HELVETICA;

			}
			// Opens a fresh append-mode stream on the current page with the current fill color and
			// the new font, so later drawing uses them. Before openPdfFile only the fields change.
			if(cos!=null&&document!=null&&page!=null){	
				cos.close();
				cos = new PDPageContentStream(document,page,true,iscompression);
				cos.setNonStrokingColor(colorRed, colorGreen, colorBlue);
				cos.setFont(pdfFont, fontSize);
			}
		}	catch(Exception e){	
			throw new PdfWriterSSOException("setFontName(), Unable to set font name, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to set font size.
	 * @param size
	 * @throws PdfWriterSSOException 
	 */
	public void setFontSize(float size) throws PdfWriterSSOException {
		this.fontSize = size;
		if(cos!=null&&document!=null&&page!=null){
			try{
				cos.close();
				cos = new PDPageContentStream(document,page,true,iscompression);
				cos.setNonStrokingColor(colorRed, colorGreen, colorBlue);
				cos.setFont(pdfFont, size);
			}	catch(Exception e){	
				throw new PdfWriterSSOException("setFontSize(), Unable to set Font Size, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
			}
		}
	}

	/**
	 * Function to set font style.
	 * setFontStyle() to set particular font style. paramater pass styles like HELVETICA_BOLD, TIMES_ITALIC, COURIER_OBLIQUE
	 * @param style
	 * @throws PdfWriterSSOException 
	 */
	public void setFontStyle(String style) throws PdfWriterSSOException {
		ftStyle = style;
		try{
			if (ftName != null) {
				if (ftName.equalsIgnoreCase("COURIER") && style.equalsIgnoreCase("COURIER")) {
					pdfFont = PDType1Font.COURIER;
				} else if (ftName.equalsIgnoreCase("COURIER") && style.equalsIgnoreCase("COURIER_BOLD")) {
					pdfFont = PDType1Font.COURIER_BOLD;
				} else if (ftName.equalsIgnoreCase("COURIER") && style.equalsIgnoreCase("COURIER_OBLIQUE")) {
					pdfFont = PDType1Font.COURIER_OBLIQUE;
				} else if (ftName.equalsIgnoreCase("COURIER") && style.equalsIgnoreCase("COURIER_BOLD_OBLIQUE")) {
					pdfFont = PDType1Font.COURIER_BOLD_OBLIQUE;
				} else if (ftName.equalsIgnoreCase("HELVETICA") && style.equalsIgnoreCase("HELVETICA")) {
					pdfFont = PDType1Font.HELVETICA;
				} else if (ftName.equalsIgnoreCase("HELVETICA") && style.equalsIgnoreCase("HELVETICA_BOLD")) {
					pdfFont = PDType1Font.HELVETICA_BOLD;
				} else if (ftName.equalsIgnoreCase("HELVETICA") && style.equalsIgnoreCase("HELVETICA_OBLIQUE")) {
					pdfFont = PDType1Font.HELVETICA_OBLIQUE;
				} else if (ftName.equalsIgnoreCase("HELVETICA") && style.equalsIgnoreCase("HELVETICA_BOLD_OBLIQUE")) {
					pdfFont = PDType1Font.HELVETICA_BOLD_OBLIQUE;
				} else if (ftName.equalsIgnoreCase("TIMES_ROMAN") && style.equalsIgnoreCase("TIMES_ROMAN")) {
					pdfFont = PDType1Font.TIMES_ROMAN;
				} else if (ftName.equalsIgnoreCase("TIMES_ROMAN") && style.equalsIgnoreCase("TIMES_BOLD")) {
					pdfFont = PDType1Font.TIMES_BOLD;
				} else if (ftName.equalsIgnoreCase("TIMES_ROMAN") && style.equalsIgnoreCase("TIMES_ITALIC")) {
					pdfFont = PDType1Font.TIMES_ITALIC;
				} else if (ftName.equalsIgnoreCase("TIMES_ROMAN") && style.equalsIgnoreCase("TIMES_BOLD_ITALIC")) {
					pdfFont = PDType1Font.TIMES_BOLD_ITALIC;
				} else {
					pdfFont = PDType1Font.HELVETICA;
				}
			} else {
				// Without a font name, the style alone picks the face. Unknown styles fall back to
				// Courier here, not Helvetica.
				if (style.equalsIgnoreCase("COURIER")) {
					pdfFont = PDType1Font.COURIER;
				} else if (style.equalsIgnoreCase("COURIER_BOLD")) {
					pdfFont = PDType1Font.COURIER_BOLD;
				} else if (style.equalsIgnoreCase("COURIER_OBLIQUE")) {
					pdfFont = PDType1Font.COURIER_OBLIQUE;
				} else if (style.equalsIgnoreCase("COURIER_BOLD_OBLIQUE")) {
					pdfFont = PDType1Font.COURIER_BOLD_OBLIQUE;
				} else if (style.equalsIgnoreCase("HELVETICA")) {
					pdfFont = PDType1Font.HELVETICA;
				} else if (style.equalsIgnoreCase("HELVETICA_BOLD")) {
					pdfFont = PDType1Font.HELVETICA_BOLD;
				} else if (style.equalsIgnoreCase("HELVETICA_OBLIQUE")) {
					pdfFont = PDType1Font.HELVETICA_OBLIQUE;
				} else if (style.equalsIgnoreCase("HELVETICA_BOLD_OBLIQUE")) {
					pdfFont = PDType1Font.HELVETICA_BOLD_OBLIQUE;
				} else if (style.equalsIgnoreCase("TIMES_ROMAN")) {
					pdfFont = PDType1Font.TIMES_ROMAN;
				} else if (style.equalsIgnoreCase("TIMES_BOLD")) {
					pdfFont = PDType1Font.TIMES_BOLD;
				} else if (style.equalsIgnoreCase("TIMES_ITALIC")) {
					pdfFont = PDType1Font.TIMES_ITALIC;
				} else if (style.equalsIgnoreCase("TIMES_BOLD_ITALIC")) {
					pdfFont = PDType1Font.TIMES_BOLD_ITALIC;
				} else {
					pdfFont = PDType1Font.COURIER;
				}
			}
			if (cos != null&&document!=null&&page!=null) {
				cos.close();
				cos = new PDPageContentStream(document,page,true,iscompression);
				cos.setNonStrokingColor(colorRed, colorGreen, colorBlue);
				cos.setFont(pdfFont, fontSize);
			}
		}	catch(Exception e){	
			throw new PdfWriterSSOException("setFontStyle(), Unable to set Font Style, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to set color.
	 * setColor pass the values Red, Green, Blue.
	 * @param red
	 * @param green
	 * @param blue
	 * @throws PdfWriterSSOException 
	 */
	public void setColor(int red, int green, int blue) throws PdfWriterSSOException {
		try{
			this.colorRed = red;
			this.colorGreen = green;
			this.colorBlue = blue;
			if (cos != null)
				cos.setNonStrokingColor(colorRed, colorGreen, colorBlue);
		}	catch(Exception e){	
			throw new PdfWriterSSOException("setColor(), Unable to set Color, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to set color to the text.
	 * setTextBackgroundColor() to set text background color. pass the values Red, Green, Blue.
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setTextBackgroundColor(int red, int green, int blue){			
		textBGcolor=new Color(red, green, blue, 255);	
	}

	/**
	 * Function to reset text color.
	 * resetTextBackgroundColor() to reset  text background to transparent.
	 */
	public void resetTextBackgroundColor(){
		textBGcolor=new Color(255, 255, 255, 0);
	}

	/**
	 * Function to set PDF permissions.
	 * setPdfPermissions() Set user permissions like setting can prevent the extraction of content, 
	 * preventing annotation modification, preventing form filling, 
	 * preventing document assembly, and preventing printing.
	 * @param allowPrint
	 * @param degradePrint
	 * @param editPage
	 * @param allowAssembly
	 * @param allowCopy
	 * @param allowReaders
	 * @param editAnnotation
	 * @param allowFillIn
	 */
	public void setPdfPermissions(boolean allowPrint, boolean degradePrint, boolean editPage, boolean allowAssembly, boolean allowCopy, boolean allowReaders,
			boolean editAnnotation, boolean allowFillIn) {
		// setting the permissions
		access = new AccessPermission();
		// Any granted permission sets the flag, which makes openPdfFile build a protection policy
		// even without passwords.
		if (allowPrint) {
			permissions = permissions | 1;
		}
		access.setCanPrint(allowPrint);

		if (degradePrint) {
			permissions = permissions | 1;
		}
		access.setCanPrintDegraded(degradePrint);

		if (editPage) {
			permissions = permissions | 1;
		}
		access.setCanModify(editPage);

		if (allowAssembly) {
			permissions = permissions | 1;
		}
		access.setCanAssembleDocument(allowAssembly);

		if (allowCopy) {
			permissions = permissions | 1;
		}
		access.setCanExtractContent(allowCopy);

		if (allowReaders) {
			permissions = permissions | 1;
		}
		access.setCanExtractForAccessibility(allowReaders);

		if (editAnnotation) {
			permissions = permissions | 1;
		}
		access.setCanModifyAnnotations(editAnnotation);

		if (allowFillIn) {
			permissions = permissions | 1;
		}
		access.setCanFillInForm(allowFillIn);

	}

	/**
	 * Function to set PDF encryption.
	 * user & owner passwords, encryption type can pass as parameter.
	 * encryption type 0 or 2 uses a 128 bit key, any other value a 40 bit key.
	 * @param userPass
	 * @param ownerPass
	 * @param encType
	 */
	public void setPdfEncryption(String userPass, String ownerPass, int encType) {
		// Read only by openPdfFile, so this has to be called before the file is opened.
		this.encType = encType;
		permissions = permissions | 1;
		this.userPass = userPass;
		this.ownerPass = ownerPass;
	}

	/**
	 * Function to set PDF compression.
	 * setPdfCompression() set compression level, any value greater than 0 enables compression.
	 * @param level
	 */
	public void setPdfCompression(int level) {
		this.compressionLevel = level;
		if (level > 0) {
			iscompression = true;
		} else {
			iscompression = false;
		}
	}

	/**
	 * Function to open PDF file.
	 * @throws PdfWriterSSOException 
	 * 
	 */
	public void openPdfFile() throws PdfWriterSSOException {
		// The output name is checked at open time, so setOutputPdfFileName must come first. The
		// file itself is written only at close.
		if (pdfFileName == null || pdfFileName.equals("")) {
			throw new PdfWriterSSOException("File name not set - Unable to open the file");
		}
		try {
			document = new PDDocument();

			// creating page based on the page size.

			if (defaultPageSize.equalsIgnoreCase("LETTER")) {
				page = new PDPage(PDPage.PAGE_SIZE_LETTER);
			} else if (defaultPageSize.equalsIgnoreCase("A4")) {
				page = new PDPage(PDPage.PAGE_SIZE_A4);
			} else if (defaultPageSize.equalsIgnoreCase("LEGAL")) {
				// 8.5 x 14 inches at 72 points per inch.
				PDRectangle rec = new PDRectangle(612, 1008);
				page = new PDPage(rec);
			} else if (defaultPageSize.equalsIgnoreCase("LEDGER")) {
				// 11 x 17 inches at 72 points per inch.
				PDRectangle rec = new PDRectangle(792, 1224);
				page = new PDPage(rec);
			} else {
				// Unknown size names fall back to Letter.
				page = new PDPage(PDPage.PAGE_SIZE_LETTER);
			}

			// The cursor then starts at the full page height, not below the top margin;
			// endParagraph clamps it.
			document.addPage(page);

			// setting y coordinate position

			positionY = page.getMediaBox().getHeight();

			// create PdfContentStream

			cos = new PDPageContentStream(document,page,true,iscompression);
			cos.setNonStrokingColor(colorRed, colorGreen, colorBlue);
			cos.setFont(pdfFont, fontSize);

			// setting the version of the PDF file

			switch (pdfVersion) {
			// Maps the version code to a header version: 3 is 1.2, 4 is 1.3, 5 is 1.4, 7 is 1.6, 8
			// is 1.7. Any other value, including 6 and the default 0, gives 1.5.
			case 3:
				document.getDocument().setVersion(1.2f);
				break;
			case 4:
				document.getDocument().setVersion(1.3f);
				break;
			case 5:
				document.getDocument().setVersion(1.4f);
				break;
			case 7:
				document.getDocument().setVersion(1.6f);
				break;
			case 8:
				document.getDocument().setVersion(1.7f);
				break;
			default:
				document.getDocument().setVersion(1.5f);
			}

			// setting the compression level

			if (compressionLevel > 0) {
				iscompression = true;
			}

			// setPdfPermissions with nothing granted still produces a policy with no passwords, so
			// calling it at all before open protects the file.
			if (access != null && permissions == 0) {
				policy = new StandardProtectionPolicy(null, null, access);
			}

			// encrypting the PDF file

			if (access == null) {
				access = new AccessPermission();
			}

			if (userPass == null && ownerPass == null) {
				if (permissions > 0) {
					policy = new StandardProtectionPolicy(null, null, access);
				}
			} else {
				// Owner password first, then user password, as StandardProtectionPolicy expects.
				policy = new StandardProtectionPolicy(ownerPass, userPass, access);
			}

			if (policy != null) {
				// encType 2 and the default 0 select a 128-bit key; every other value selects 40
				// bits.
				if (encType == 2 || encType == 0) {
					policy.setEncryptionKeyLength(KEY_LENGTH_128);
				} else {
					policy.setEncryptionKeyLength(KEY_LENGTH_40);
				}
				document.protect(policy);
			}
		} catch (Exception e) {
			throw new PdfWriterSSOException("openPdfFile(), Unable to open PDF file, caused by Exception: " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to close the PDF file.
	 * 
	 * @throws PdfWriterSSOException
	 */
	public void closePdfFile() throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot close PDF file - No PDF file found to close");
		}

		// A paragraph still open at close would lose its buffered runs, so closing is refused.
		if (paraStart) {
			throw new PdfWriterSSOException("Cannot close PDF file - A paragraph has not ended");
		}

		try {

			// saving the file

			document.save(pdfFileName);
			document.close();

			document = null;

			// Overlays need a saved file, so the document is saved, reloaded and saved a second
			// time only when stationery or a watermark is set. Otherwise the first save is the
			// final file.
			if (setTemplate || wm != null) {
				
				document = PDDocument.load(new File(pdfFileName));

				// The reloaded file carries the policy from openPdfFile. It is opened with the
				// owner password when there is one, otherwise the user password, and its security
				// is removed for the overlay step.
				if (policy != null) {
					if (userPass == null && ownerPass == null) {
						document.decrypt("");
					} else if (ownerPass != null) {
						document.decrypt(ownerPass);
					} else {
						document.decrypt(userPass);
					}
					document.setAllSecurityToBeRemoved(true);
				}

				// Stationery is applied before the watermark. Each call replaces document with the
				// overlay result.
				if (setTemplate) {
					applyStationary(templateFile, stationaryoffsetX, stationaryoffsetY);
				}
				
				if (wm != null) {
					String tempWatermark= wm.onEndPage();
					applyStationary(tempWatermark, 0, 0);
				}

				// Re-applies the same policy so the final file keeps the protection and key length
				// set at open time.
				if (policy != null) {
					document.protect(policy);
				}

				document.save(pdfFileName);
				document.close();

			}	
				// Clears the per-document options so the next openPdfFile on this instance starts
				// without encryption, permissions, stationery or watermark. Font name and style
				// are cleared, but pdfFont, font size, colors, margins, page size and indents
				// carry over.
				ftName = null;
				ftStyle = null;
				document = null;
				policy = null;
				userPass = null;
				ownerPass = null;
				permissions = 0;
				access = null;
				compressionLevel = 0;
				encType = 0;
				wm = null;
				templateFile = null;
				setTemplate = false;
			
		} catch (Exception e) {
			throw new PdfWriterSSOException("closePdfFile(), Unable to close Pdf file, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}

		
	}

	/**
	 * Function to set the output file name.
	 * 
	 * @param pdfFileName
	 */
	public void setOutputPdfFileName(String pdfFileName) {
		this.pdfFileName = pdfFileName;
	}

	/**
	 * Function to get the version of this PDF writer.
	 * 
	 * @return version
	 */
	public String getVersion() {
		return "PDFWriter SSO Version 1.0";
	}

	/**
	 * Function to start paragraph. Default paragraph is Left, alignment is 0.
	 * 
	 * @throws PdfWriterSSOException
	 */
	public void startParagraph(int alignment) throws PdfWriterSSOException {
		// Runs added until endParagraph are buffered in contentList and laid out together. Only
		// one paragraph can be open at a time.
		if (paraStart) {
			throw new PdfWriterSSOException("Cannot start paragraph - A paragraph is already open");
		}
		paraStart = true;
		if (document == null) {
			throw new PdfWriterSSOException("Cannot start paragraph - PDF file is not open");
		}
		try {
			contentList = new ArrayList<ParagraphText>();

			if (cos != null)
				cos.close();
			cos = new PDPageContentStream(document,page,true,iscompression);

			// 1 centres each line and 2 aligns it right. Other values start each line at the left
			// indent.
			this.paragraphAlignment = alignment;

		} catch (Exception e) {
			throw new PdfWriterSSOException("startParagraph(), Unable to start paragraph, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}

	}

	/**
	 * Function to add text to a paragraph.
	 * 
	 * @param text
	 * @throws PdfWriterSSOException
	 */
	public void addText(String text) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot add text - PDF file is not open");
		}
		if (!paraStart) {
			throw new PdfWriterSSOException("Cannot add text - There is no paragraph to add the text.");
		}
		try {
			// Font, size, colors and rise are captured now, so changing them between addText calls
			// mixes styles within one paragraph.
			ParagraphText pt = new ParagraphText();

			pt.setText(text);
			pt.setFont(this.pdfFont);
			pt.setFontSize(this.fontSize);
			pt.setTextBGColor(textBGcolor);
			pt.setTextColor(new Color(this.colorRed, this.colorGreen, this.colorBlue));
			pt.setTextRise(textRise);

			contentList.add(pt);
		} catch (Exception e) {
			throw new PdfWriterSSOException("addText(), Unable to add text, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to end paragraph.
	 * 
	 * @throws PdfWriterSSOException
	 */
	public void endParagraph() throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot end paragraph - PDF file is not open");
		}
		try {
			// getting page and page dimensions

			float h = page.findMediaBox().getHeight() - defaultTopMargin;
			// Text area of the current page in points. For a Letter page (612 x 792) with 36 point
			// margins and no indents: h = 756, w = 576, lineWidth = 540.
			float w = page.findMediaBox().getWidth() - rightIndentation - defaultRightMargin;
			float lineWidth = w - defaultLeftMargin - leftIndentation;

			if (!paraStart) {
				throw new PdfWriterSSOException("Cannot end paragraph as a paragraph has not started");
			}
			paraStart = false;
			// A paragraph with no runs leaves the cursor where it was.
			if (contentList.size() == 0)
				return;

			paraStart = false;

			if (cos == null) {
				cos = new PDPageContentStream(document,page,true,iscompression);
			}

			// Measures every line before anything is drawn, so centre and right offsets are known
			// up front. The loop below takes one entry per drawn line by index, so both loops have
			// to wrap in the same places.
			List<Float> result = getLineWidths(lineWidth);
			// The first line is narrower by firstIndentation, as getLineWidths measures it.
			lineWidth -= firstIndentation;

			// The first line starts lineSpace below the cursor left by the previous paragraph,
			// table or placed text.
			float y = (positionY) - lineSpace;
			// Only the first line gets firstIndentation; wrapped lines restart at the left margin
			// plus leftIndentation.
			float x = defaultLeftMargin + firstIndentation + leftIndentation;

			
			float used = 0;

			int index = 0;

			float spacing = 0;
			
			float width=0;

			if (paragraphAlignment == 1) {

				// Centre: shift by half the unused width plus half a space. With lineWidth 540 and
				// a 300 point line, x moves by 120, plus 1.39 for a Helvetica 10 point space
				// (278/1000 * 10 / 2).
				x = x + ((lineWidth - result.get(index)) / 2) + (contentList.get(0).getFont().getStringWidth(" ") / 1000.0f * contentList.get(0).getFontSize() / 2);
			} else if (paragraphAlignment == 2) {

				// Right: shift by the whole unused width plus one space; the last piece is pulled
				// back by one space at the end.
				x = x + (lineWidth - result.get(index)) + (contentList.get(0).getFont().getStringWidth(" ") / 1000.0f * contentList.get(0).getFontSize());
			} else if (paragraphAlignment == 3) {

				spacing = lineWidth - result.get(index) + spaceLenght;
			}

			
			for (int j = 0; j < contentList.size(); j++) {
				// Page break before each run. The stream on the old page is closed, and a new
				// stream is opened on the added page.
				if (y < defaultBottomMargin) {
					cos.close();
					this.addNewPagePara();
					cos = new PDPageContentStream(document,page,true,iscompression);
					y = h;
				}

				
				// Clamps the cursor to the top margin. This is how a fresh document, whose cursor
				// starts at the full page height, still respects defaultTopMargin.
				if (y > h) {
					y = h;
				}

				// split after every non-word character to get the possible line breaks
				String split[] = contentList.get(j).getText().split("(?<=\\W)");

				// The split ends each piece just after a non-word character, so sums of piece
				// lengths are the possible break offsets. "hello, world" splits into "hello,", "
				// ", "world", giving break points 6, 7, 12. Empty text gives one piece and the
				// single point 0.
				int[] possibleWrapPoints = new int[split.length];

				possibleWrapPoints[0] = split[0].length();

				for (int i = 1; i < split.length; i++) {
					possibleWrapPoints[i] = possibleWrapPoints[i - 1] + split[i].length();
				}

				int start = 0;

				int end = 0;

				// Space width of this run in points; right alignment and the next paragraph's
				// first justify step use it.
				spaceLenght = contentList.get(j).getFont().getStringWidth(" ") / 1000.0f * contentList.get(j).getFontSize();

				
				for (int i : possibleWrapPoints) {

			
				width = 0;

				// Width from the line start up to this break point; once it passes lineWidth, the
				// text up to the previous break point becomes one line.
				width = (contentList.get(j).getFont().getStringWidth(contentList.get(j).getText().substring(start, i)) / 1000.0f * contentList.get(j).getFontSize());

				if ((start <= end) && (width > lineWidth)) {
					width = (contentList.get(j).getFont().getStringWidth(contentList.get(j).getText().substring(start, end)) / 1000.0f * contentList.get(j).getFontSize());
						// Text is drawn with its baseline one font height below y.
						writeText(used + x, y - contentList.get(j).getFontHeight(), contentList.get(j), contentList.get(j).getText().substring(start, end), index, result, width);
						// Continuation lines drop firstIndentation.
						x = defaultLeftMargin + leftIndentation;
						y = y - lineSpace - contentList.get(j).getFontHeight();
						if (y < defaultBottomMargin) {
							cos.close();
							addNewPagePara();
							cos = new PDPageContentStream(document,page,true,iscompression);
							y = h;
						}
						// Restores the full width, which earlier runs sharing the line had
						// reduced.
						lineWidth = w - defaultLeftMargin - leftIndentation;
						// Moves to the next measured line width so the alignment offset matches
						// the line about to be drawn.
						index++;
						if (paragraphAlignment == 1) { 
							x = x + ((lineWidth - result.get(index)) / 2);
						} else if (paragraphAlignment == 2) { 
							x = x + (lineWidth - result.get(index)) + spaceLenght;
						} else if (paragraphAlignment == 3) { 
							spacing = lineWidth - result.get(index) + spaceLenght;
						}
						used = 0;
						start = end;
					}
					end = i;
				}

				// The last run writes its remainder and leaves the cursor below it. Earlier runs
				// write their tail and leave the rest of the line to the next run.
				if (j == contentList.size() - 1) {
					float space = 0;
					if (paragraphAlignment == 2) {
						space = spaceLenght;
					}
					// Undoes the extra space added to x for right alignment, so the line ends at
					// the right edge.
					writeText(used + x - space, y - contentList.get(j).getFontHeight(), contentList.get(j), contentList.get(j).getText().substring(start, end), index, result, width);
					positionY = y - contentList.get(j).getFontHeight();
				} else {
					width = (contentList.get(j).getFont().getStringWidth(contentList.get(j).getText().substring(start, end)) / 1000.0f * contentList.get(j).getFontSize());
					// The next run wraps against the space this run left on the line, and starts
					// at used past x.
					lineWidth -= width;
					writeText(used + x, y - contentList.get(j).getFontHeight(), contentList.get(j), contentList.get(j).getText().substring(start, end), index, result, width);
					used += width;
				}

			}

		
		
		contentList = null;

		cos.close();
		
		} catch (Exception e) {
			throw new PdfWriterSSOException("endParagraph(), Unable to end paragraph, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}

	}

	/**
	 * Function to find the line widths needed to fix the content to the left or right.
	 * 
	 * @param lineWidth
	 * @return
	 */

	private List<Float> getLineWidths(float lineWidth) {

		// Replays the wrap logic of endParagraph without drawing. It returns one width per line,
		// in points, which endParagraph uses for alignment.
		List<Float> result = new ArrayList<Float>();

		float backupWidth = lineWidth;
		
		// The first line is narrower by the first-line indent; later lines use the full width
		// saved in backupWidth.
		lineWidth = lineWidth - firstIndentation;

		// Width of earlier runs already on the current line, added when that line wraps.
		float remaining = 0;
		
		

		for (int j = 0; j < contentList.size(); j++) {

			String split[] = contentList.get(j).getText().split("(?<=\\W)");

			int[] possibleWrapPoints = new int[split.length];

			possibleWrapPoints[0] = split[0].length();

			for (int i = 1; i < split.length; i++) {
				possibleWrapPoints[i] = possibleWrapPoints[i - 1] + split[i].length();
			}

			int start = 0; 
			int end = 0; 

			float width =0;

			for (int i : possibleWrapPoints) {
				
				width = 0;
				try {
					// A measuring failure here becomes an IllegalArgumentException, which
					// endParagraph wraps in PdfWriterSSOException.
					width = (contentList.get(j).getFont().getStringWidth(contentList.get(j).getText().substring(start, i)) / 1000.0f * contentList.get(j).getFontSize());
				} catch (IOException e) {
					throw new IllegalArgumentException(e.getMessage(), e);
				}

				if ((start <= end) && (width > lineWidth)) {

					try {
						width = (contentList.get(j).getFont().getStringWidth(contentList.get(j).getText().substring(start, end)) / 1000.0f * contentList.get(j).getFontSize());
					} catch (IOException e) {
						// Here a measuring failure is only printed, and the previous width value
						// is kept.
						e.printStackTrace();
					}

					result.add(remaining + width);

					lineWidth = backupWidth;

					remaining = 0;

					start = end;	
				}
				end = i;
			}

			// The final entry is the width last measured for the last run, plus the earlier runs
			// on its line.
			if (j == contentList.size() - 1) {
				
				result.add(remaining + width);
			} else
			{
				try {
					width = (contentList.get(j).getFont().getStringWidth(contentList.get(j).getText().substring(start, end)) / 1000.0f * contentList.get(j).getFontSize());
				} catch (IOException e) {
					e.printStackTrace();
				}
				lineWidth -= width;
				remaining += width;
			}
		}

		return result;

	}

	/**
	 * Function to write the text content to paragraph.
	 * 
	 * @param x
	 * @param y
	 * @param para
	 * @param text
	 * @param index
	 * @param result
	 * @param width 
	 * @throws PdfWriterSSOException 
	 */
	private void writeText(float x, float y, ParagraphText para, String text, int index, List<Float> result, float width) throws PdfWriterSSOException {
		
		// Draws one wrapped piece of a run at baseline (x, y). A run carrying a text annotation
		// places that annotation instead of drawing text.
		try{

		// "AN" is the placeholder text setAnnotation gives its runs. A literal "AN" added by
		// addText has no annotation and is drawn as text.
		if (para.getText().equals("AN") && para.getAnnotation() != null) {

			PDAnnotationText txtAnnt = para.getAnnotation();

			PDRectangle position = new PDRectangle();

			// Zero-width rectangle at the text position, from the raised baseline up to 9 points
			// above the baseline.
			position.setLowerLeftX(x); 
			position.setLowerLeftY(y + para.getTextRise()); 
			position.setUpperRightX(x); 
			position.setUpperRightY(y + 9); 
			txtAnnt.setRectangle(position);

			page.getAnnotations().add(txtAnnt);
		} else { // For Simple Paragraph

			// The background is filled before the text so the glyphs are painted over it.
			paraBackground(para.getTextBGColor(), x, y, width, para.getFontHeight());
			cos.setFont(para.getFont(), para.getFontSize());
			cos.setNonStrokingColor(para.getTextColor());
			cos.beginText();
			cos.appendRawCommands("T*\n");
			cos.moveTextPositionByAmount(x, y + para.getTextRise());
			cos.drawString(text);
			cos.endText();
			cos.closeSubPath();
					

			// The link rectangle runs from 2 points below the baseline to the run's font size above
			// it, and opens the run's reference as a URI.
			if (para.isAnchor()) { // For Anchor Paragraph

				List<PDAnnotation> annotations = page.getAnnotations();
				PDBorderStyleDictionary borderULine = new PDBorderStyleDictionary();
				borderULine.setStyle(PDBorderStyleDictionary.STYLE_UNDERLINE);
				PDAnnotationLink annotation = new PDAnnotationLink();
				annotation.setBorderStyle(borderULine);
				PDRectangle position = new PDRectangle();
				float textWidth = (para.getFont().getStringWidth(text) / 1000.0f) * para.getFontSize();
				position.setLowerLeftX(x); 
				position.setLowerLeftY(y - 2); 
				position.setUpperRightX(x + textWidth); 
				position.setUpperRightY(y + para.getFontSize()); 
				annotation.setRectangle(position);
				PDActionURI action = new PDActionURI();
				action.setURI(para.getReference());
				annotation.setAction(action);

				annotation.setInvisible(false);
				annotations.add(annotation);

			}
		}
		} catch (Exception e) {
			throw new PdfWriterSSOException("writeText(), Unable to write text, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
		
	}

	/**
	 * Function to create background color to paragraph.
	 * 
	 * @param c
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	private void paraBackground(Color c, float x, float y, float width, float height) {

		try {
			// Only an opaque background is filled. The default alpha 0 and
			// resetTextBackgroundColor both skip the fill.
			if (c.getAlpha() < 255) {
				return;
			}
			cos.setNonStrokingColor(c); 
			// Starts 2 points below the baseline and is one font height tall.
			cos.fillRect(x, y - 2, width, height);

			cos.closeSubPath();

		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Function to add new page.
	 * 
	 * @throws PdfWriterSSOException
	 */
	private void addNewPagePara() throws PdfWriterSSOException {

		if (document == null) {
			throw new PdfWriterSSOException("Cannot create new page - PDF file is not open");
		}

		// Pages added by paragraph overflow copy the current page size, as addNewPage does.
		page = new PDPage(new PDRectangle(page.findMediaBox().getWidth(), page.findMediaBox().getHeight()));
		document.addPage(page);

		
		// Cursor just below the top margin, e.g. 792 - 36 = 756 on Letter.
		positionY = page.findMediaBox().getHeight() - defaultTopMargin;
	}

	/**
	 * Function to add paragraph.
	 * 
	 * @param paragraphText
	 * @throws PdfWriterSSOException
	 */
	public void addParagraph(String paragraphText, int alignment) throws PdfWriterSSOException {

		boolean paragraphWasOpen = false;
		// Saved before startParagraph overwrites it, so the paragraph that was open can be
		// reopened with its own alignment.
		int align = this.paragraphAlignment;
		if (document == null) {
			throw new PdfWriterSSOException("Cannot add paragraph - PDF file is not open.");
		}

		// Runs already buffered in an open paragraph are laid out first. The paragraph reopened
		// afterwards starts empty.
		if (document != null && paraStart) {
			this.endParagraph();
			paragraphWasOpen = true;
		}

		this.startParagraph(alignment);
		this.addText(paragraphText);
		this.endParagraph();
		if (paragraphWasOpen) {
			this.startParagraph(align);
		}
	}

	/**
	 * Function to set line space.
	 * 
	 * @param lineSpace
	 * @throws PdfWriterSSOException
	 */
	public void setLineSpace(float lineSpace) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot set line space - PDF file is not open");
		}
		// Only accepted inside an open paragraph, but the value stays in force for later
		// paragraphs until resetLineSpace.
		if (!paraStart) {
			throw new PdfWriterSSOException("Cannot set line space as paragraph has not started.");
		}
		this.lineSpace = lineSpace;
	}

	/**
	 * Function to reset the line space.
	 */
	public void resetLineSpace() {
		lineSpace = 0.5f;
	}

	/**
	 * Function to set the no. of spaces from left and right side before the
	 * paragraph and first line.
	 * 
	 * 
	 * @param left
	 * @param right
	 * @param first
	 * @throws PdfWriterSSOException
	 */
	public void setParagraphIndentation(float left, float right, float first) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot set indentation - PDF file is not open");
		}
		// Indents are in points and stay in force for later paragraphs until
		// resetParagraphIdentation.
		if (left < 0 || right < 0 || first < 0) {
			throw new PdfWriterSSOException("Cannot set paragraph indentation - Please provide valid values.");
		}
		this.leftIndentation = left;
		this.rightIndentation = right;
		this.firstIndentation = first;
	}

	/**
	 * Function to reset the paragraph indentation to zero.
	 */
	public void resetParagraphIdentation() {
		this.leftIndentation = 0;
		this.rightIndentation = 0;
		this.firstIndentation = 0;
	}

	/**
	 * Function to add a new page. The current paragraph will
	 * have to be ended first before a new page can be added.
	 * 
	 * @throws PdfWriterSSOException
	 */
	public void addNewPage() throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot add a new page - PDF file is not open");
		}
		if (!paraStart) {
			// The new page copies the size of the current page.
			PDRectangle rec = new PDRectangle(page.findMediaBox().getWidth(), page.findMediaBox().getHeight());
			page = new PDPage(rec);
			document.addPage(page);
			positionY = page.findMediaBox().getHeight() - defaultTopMargin;
		} else {
			throw new PdfWriterSSOException("Cannot add a new page - It can only be created at the document level, So please end the paragraph first.");
		}
	}

	/**
	 * Function to add a new row.
	 * 
	 * @throws PdfWriterSSOException
	 */
	public void addNewRow() throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot add new row - PDF file is not open");
		}
		// The empty run is still one run, so it moves the cursor down by lineSpace plus one font
		// height.
		this.addParagraph("", 0);
	}

	/**
	 * Function to reset the font to the plain face of the current font name and black text color.
	 * @throws PdfWriterSSOException 
	 */
	public void resetFont() throws PdfWriterSSOException {
		try{
			// Drops the style and keeps the size. A null font name ends up as
			// PdfWriterSSOException.
			if (this.ftName.equalsIgnoreCase("TIMES_ROMAN")) {
				this.pdfFont = PDType1Font.TIMES_ROMAN;
			} else if (this.ftName.equalsIgnoreCase("COURIER")) {
				this.pdfFont = PDType1Font.COURIER;
			} else if (this.ftName.equalsIgnoreCase("SYMBOL")) {
				this.pdfFont = PDType1Font.SYMBOL;
			} else {
				this.pdfFont = PDType1Font.HELVETICA;
			}
			this.setColor(0, 0, 0);
		}	catch(Exception e){	
			throw new PdfWriterSSOException("resetFont(), Unable to reset font, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to set meta data.
	 * 
	 * @param title
	 * @param subject
	 * @param author
	 * @throws PdfWriterSSOException
	 */
	public void setDocumentMetaData(String title, String subject, String author) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot set meta data - PDF file is not open");
		}
		// The creation date is set to the time of each call.
		Calendar date = Calendar.getInstance();
		if (title == null || title.equals("") || subject == null || subject.equals("") || author == null || author.equals("")) {
			throw new PdfWriterSSOException("Metadata values cannot be null or blank - Please provide valid values");
		}

		PDDocumentInformation metaData = document.getDocumentInformation();
		metaData.setTitle(title);
		metaData.setSubject(subject);
		metaData.setAuthor(author);
		metaData.setCreationDate(date);
		document.setDocumentInformation(metaData);

	}

	/**
	 * Function to set meta data keyword.
	 * 
	 * @param keyword
	 * @throws PdfWriterSSOException
	 */
	public void setDocumentKeyword(String keyword) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot set keyword meta data - PDF file is not open.");
		}
		document.getDocumentInformation().setKeywords(keyword);

	}

	/**
	 * Function to set document creator
	 * 
	 * @param creator
	 * @throws PdfWriterSSOException
	 */
	public void setDocumentCreator(String creator) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot set creator meta data - PDF file is not open");
		}
		document.getDocumentInformation().setCreator(creator);
	}

	/**
	 * Function to add image.
	 * 
	 * @param imagePath
	 * @param scale
	 * @param offsetX
	 * @param offsetY
	 * @param rotationDegree
	 * @param border
	 * @param borderWidth
	 * @throws PdfWriterSSOException
	 */
	public void addImage(String imagePath, float scale, float offsetX, float offsetY, float rotationDegree, boolean border, float borderWidth) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot add image - PDF file is not open");
		}
		if (paraStart) {
			throw new PdfWriterSSOException("Cannot add image - Images can only be added at the document level So please end the paragraph first.");
		}
		float scalePercent = scale;
		try {
			// scale is a percentage, and 0 means 100. At 100 each image pixel becomes one point; a
			// 200 x 100 pixel image at scale 50 is 100 x 50 points.
			if (scale != 0) {
				scalePercent = scale / 100;
			} else {
				scalePercent = 1;
			}

			BufferedImage awtImage = ImageIO.read(new File(imagePath));

			PDXObjectImage ximage = new PDPixelMap(document, awtImage);

			// Moves to (offsetX, offsetY), turns by rotationDegree degrees about that corner, then
			// scales the unit image square to the image size.
			AffineTransform at = AffineTransform.getTranslateInstance(offsetX, offsetY);
			at.rotate(Math.toRadians(rotationDegree));
			at.scale(ximage.getWidth() * scalePercent, ximage.getHeight() * scalePercent);

			// Nothing is drawn before openPdfFile has created a stream.
			if (cos != null) {
				// A separate stream whose last flag resets the graphics context, so earlier
				// drawing state on the page does not move or scale the image.
				PDPageContentStream contentStream = new PDPageContentStream(document, page, true, true, true);
				contentStream.drawXObject(ximage, at);

				if (lineColor != null)
					contentStream.setStrokingColor(lineColor);
				else
					contentStream.setStrokingColor(new Color(0, 0, 0));

				float width = ximage.getWidth() * scalePercent;
				float height = ximage.getHeight() * scalePercent;

				// The border is drawn only for unrotated images.
				if (border&&rotationDegree==0) {
					contentStream.setLineWidth(borderWidth);
					contentStream.drawLine(offsetX, offsetY, offsetX + width, offsetY);
					contentStream.drawLine(offsetX, offsetY + height, offsetX + width, offsetY + height);
					// Vertical edges extend half a border width past the horizontal ones so the
					// corners close; a width of 2 extends them 1 point each way.
					contentStream.drawLine(offsetX, offsetY - borderWidth / 2, offsetX, offsetY + height + borderWidth / 2);
					contentStream.drawLine(offsetX + width, offsetY - borderWidth / 2, offsetX + width, offsetY + height + borderWidth / 2);
				}
				contentStream.close();

			}
		} catch (Exception e) {
			throw new PdfWriterSSOException("addImage(), Unable to add image, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to add Text from a Text File into the PDF document.
	 * 
	 * @param inputTextFile
	 * @throws PdfWriterSSOException
	 */
	public void addTextFileToPdf(String inputTextFile) throws PdfWriterSSOException {
		String currentLine = "";
		if (document == null) {
			throw new PdfWriterSSOException("Cannot add text file - PDF file is not open.");
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(new File(inputTextFile)))) {
			if (cos != null) {
				cos.close();
				cos = new PDPageContentStream(document,page,true,false);
				cos.setNonStrokingColor(colorRed, colorGreen, colorBlue);
				cos.setFont(pdfFont, fontSize);
			}

			// Each line becomes its own left-aligned paragraph; empty lines become blank rows.
			while ((currentLine = reader.readLine()) != null) {
				this.addParagraph(currentLine.toString(), 0);
			}

		} catch (Exception e) {
			throw new PdfWriterSSOException("addTextFileToPdf(), Unable to add text file to Pdf, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}

	}

	/**
	 * Function to set watermark color.
	 * 
	 * @param r
	 * @param g
	 * @param b
	 * @throws PdfWriterSSOException 
	 */
	public void setWatermarkColor(int r, int g, int b) throws PdfWriterSSOException {
		try{
			watermarkColorRed = r;
			watermarkColorGreen = g;
			watermarkColorBlue = b;
			if (cos != null)
				cos.setNonStrokingColor(r, g, b);
		}	catch(Exception e){	
			throw new PdfWriterSSOException("setWatermarkColor(), Unable to set watermark Color, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to set watermark font.
	 * 
	 * @param fontName
	 * @param size
	 * @param style
	 * @throws PdfWriterSSOException 
	 */
	public void setWatermarkFont(String fontName, float size, String style) throws PdfWriterSSOException {
		try{
			// The style here is a short word ("bold", "oblique", "italic" or ""), not a full face
			// name. COURIER matches in any case, the other names only in upper case. Unmatched
			// pairs give Helvetica.
			if (fontName.equalsIgnoreCase("COURIER") && style.equalsIgnoreCase("bold")) {
				this.watermarkFont = PDType1Font.COURIER_BOLD;
			} else if (fontName.equalsIgnoreCase("COURIER") && style.equalsIgnoreCase("oblique")) {
				this.watermarkFont = PDType1Font.COURIER_OBLIQUE;
			} else if (fontName.equals("COURIER") && style.equalsIgnoreCase("")) {
				this.watermarkFont = PDType1Font.COURIER;
			} else if (fontName.equals("HELVETICA") && style.equalsIgnoreCase("bold")) {
				this.watermarkFont = PDType1Font.HELVETICA_BOLD;
			} else if (fontName.equals("HELVETICA") && style.equalsIgnoreCase("oblique")) {
				this.watermarkFont = PDType1Font.HELVETICA_OBLIQUE;
			} else if (fontName.equals("TIMES_ROMAN") && style.equalsIgnoreCase("bold")) {
				this.watermarkFont = PDType1Font.TIMES_BOLD;
			} else if (fontName.equals("TIMES_ROMAN") && style.equalsIgnoreCase("italic")) {
				this.watermarkFont = PDType1Font.TIMES_ITALIC;
			} else if (fontName.equals("TIMES_ROMAN") && style.equalsIgnoreCase("")) {
				this.watermarkFont = PDType1Font.TIMES_ROMAN;
			} else if (fontName.equals("SYMBOL") && style.equalsIgnoreCase("")) {
				this.watermarkFont = PDType1Font.SYMBOL;
			} else
				this.watermarkFont = PDType1Font.HELVETICA;

			if (cos != null) {
				cos.close();
				cos = new PDPageContentStream(document,page,true,iscompression);

				// The size is stored only when a stream exists, so this has to follow openPdfFile
				// for setWatermarkText to measure with it.
				this.watermarkFontSize = size;

				cos.setFont(watermarkFont, size);

				cos.setNonStrokingColor(watermarkColorRed, watermarkColorGreen, watermarkColorBlue);
			}
		}	catch(Exception e){	
			throw new PdfWriterSSOException("setWatermarkFont(), Unable to set watermark Font, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to set watermark text.
	 * 
	 * @param text
	 * @param align
	 * @param offsetX
	 * @param offsetY
	 * @param rotationDegree
	 * @throws PdfWriterSSOException 
	 */
	public void setWatermarkText(String text, int align, float offsetX, float offsetY, float rotationDegree) throws PdfWriterSSOException {

		if (document == null) {
			throw new PdfWriterSSOException("Cannot set watermark - PDF file is not open");
		}
		// The watermark font is needed to measure the text.
		if (this.watermarkFont == null) {
			throw new PdfWriterSSOException("Cannot set watermark - Watermark Font has not been set");
		}
		try {
			// Only one watermark is kept; a later call replaces it. It is drawn at closePdfFile.
			wm = new Watermark();
			float wmOffsetX = offsetX;
			float wmOffsetY = offsetY;
			float llx = 0.0f;
			float lly = 0.0f;
			float urx = 0.0f;
			float ury = 0.0f;

			urx = page.getMediaBox().getWidth();
			ury = page.getMediaBox().getHeight();
			
			// Glyph widths are in thousandths of the font size, so dividing by 1000 and
			// multiplying by the size gives points.
			float width = (watermarkFont.getStringWidth(text) / 1000) * watermarkFontSize;
			float height = (watermarkFont.getFontDescriptor().getFontBoundingBox().getHeight() / 1000) * watermarkFontSize;
			// Aligns 0 to 2 only set x (left, centre, right across the page). Aligns 3 to 6 only
			// set y: 5 is the middle, 6 the bottom, the others the top.
			if (align == 0 || align == 1 || align == 2)
				wmOffsetX = getAlignedX(text, llx, lly, urx, ury, align, width);
			else if (align == 4 || align == 5 || align == 6 || align == 3) {
				wmOffsetY = getAlignedY(text, llx, lly, urx, ury, align, height);
			}

			else if (align == -1) {

				// With align -1, offsetY is the top of the text, so it is moved down by the text
				// height.
				wmOffsetY = offsetY - height;
			}
			wm.setFont(this.watermarkFont);
			wm.setFontSize(this.watermarkFontSize);
			wm.setOffset(wmOffsetX, wmOffsetY);
			wm.setText(text, align, rotationDegree);

			wm.setWatermarkColorRed(this.watermarkColorRed);
			wm.setWatermarkColorBlue(this.watermarkColorBlue);
			wm.setWatermarkColorGreen(this.watermarkColorGreen);
			wm.setType('T');

		} catch (Exception e) {
			throw new PdfWriterSSOException("setWatermarkText(), Unable to set watermark Text, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to set watermark of images
	 * 
	 * @param imagePath
	 * @param align
	 * @param offsetX
	 * @param offsetY
	 * @param rotationDegree
	 * @throws PdfWriterSSOException
	 */
	public void setWatermarkImage(String imagePath, int align, float offsetX, float offsetY, float rotationDegree) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot set watermark Image - PDF file is not open");
		}
		wm = new Watermark();
		try {
			wm.setType('I');

			float wmOffsetX = offsetX;
			float wmOffsetY = offsetY;
			float llx = 0.0f;
			float lly = 0.0f;
			float urx = 0.0f;
			float ury = 0.0f;

			urx = page.getMediaBox().getWidth(); 
			ury = page.getMediaBox().getHeight();

			// ImageIO.read returns null for formats it cannot read; that surfaces as
			// PdfWriterSSOException.
			BufferedImage buffered = ImageIO.read(new File(imagePath));

			float width = buffered.getWidth();
			float height = buffered.getHeight();

			// Aligns 0 to 3 set x, 4 to 7 set y, -1 keeps both offsets. Any other value
			// left-aligns.
			if ((align == 0) || (align == 1) || (align == 2) || (align == 3))
				wmOffsetX = getAlignedX("", llx, lly, urx, ury, align, width);
			else if ((align == 4) || (align == 5) || (align == 6) || (align == 7)) {
				wmOffsetY = getAlignedY("", llx, lly, urx, ury, align, height);
			}

			else if (align == -1) {
				wmOffsetX = offsetX;
				wmOffsetY = offsetY;

			}

			else {
				wmOffsetX = getAlignedX("", llx, lly, urx, ury, 0, width);
			}

			wm.setOffset(wmOffsetX, wmOffsetY);
			wm.setRotateImage(rotationDegree);
			wm.setImagePath(imagePath);
			
		} catch (Exception e) {
			wm = null;
			throw new PdfWriterSSOException("setWatermarkImage(), Unable to set watermark Image, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to place the text. This will not be counted towards
	 * increasing the page count.
	 * 
	 * @param text
	 * @param x
	 * @param y
	 * @throws PdfWriterSSOException 
	 */
	public void placeText(String text, int x, int y) throws PdfWriterSSOException {

		if (document == null) {
			throw new PdfWriterSSOException("Cannot place text - PDF file is not open");
		}
		try {
			cos = new PDPageContentStream(document,page,true,iscompression);
			cos.setNonStrokingColor(colorRed, colorGreen, colorBlue);
			cos.setFont(pdfFont, fontSize);
			cos.beginText();
			cos.moveTextPositionByAmount(x, y);
			cos.drawString(text);
			cos.endText();
			// Leaves the cursor 10 points below the placed baseline, so a following paragraph
			// starts under it.
			positionY = y - 10;
			cos.close();
		}	catch(Exception e){	
			throw new PdfWriterSSOException("placeText(), Unable to place Text, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to add an anchor to the paragraph.
	 * 
	 * @param text
	 * @param reference
	 * @throws PdfWriterSSOException
	 */
	public void addAnchor(String text, String reference) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot add the anchor - PDF file is not open");
		}
		if (!paraStart) {
			throw new PdfWriterSSOException("Cannot add the anchor - No paragraph available/started to add anchor.");
		}

		ParagraphText pt = new ParagraphText();

		pt.setText(text);
		pt.setFont(this.pdfFont);
		pt.setFontSize(this.fontSize);
		pt.setTextBGColor(textBGcolor);
		pt.setTextColor(new Color(this.colorRed, this.colorGreen, this.colorBlue));
		pt.setTextRise(textRise);
		pt.setAnchor(true);
		pt.setReference(reference);

		contentList.add(pt);
	}

	/**
	 * Function to create EAN Bar Code.
	 * 
	 * @param format
	 * @param pin
	 * @param scale
	 * @param offsetX
	 * @param offsetY
	 * @param top
	 * @throws PdfWriterSSOException 
	 */
	public void createEANBarCode(String format, String pin, float scale, float offsetX, float offsetY, boolean top) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot create EAN bar code - PDF file is not open");
		}
		if (!format.equalsIgnoreCase("EAN8") && !format.equalsIgnoreCase("EAN13")) {
			throw new PdfWriterSSOException(
					"Cannot create EAN bar code - Invalid EAN Bar Code Format(Valid values are EAN8, EAN13)");
		} else {
			try {
				BarCode bc = new BarCode();
				String codePath;
				if (format.equalsIgnoreCase("EAN8")) {
					codePath = bc.getEAN8BarCode(cos, format, pin, top);
				} else {
					codePath = bc.getEAN13BarCode(cos, format, pin, top);
				}
				// The code is added as an image only after openPdfFile has created a stream.
				if (cos != null) {
					addImage(codePath, scale, offsetX, offsetY, 0, false, 0);
				}
			} catch (Exception e) {
				throw new PdfWriterSSOException("createEANBarCode(), Unable to create EAN bar code, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
			}

		}
	}

	/**
	 * Function to create UPC Bar Code.
	 * 
	 * @param format
	 * @param pin
	 * @param scale
	 * @param offsetX
	 * @param offsetY
	 * @param top
	 * @throws PdfWriterSSOException 
	 */
	public void createUPCBarCode(String format, String pin, float scale, float offsetX, float offsetY, boolean top) throws PdfWriterSSOException {
		String codePath = null;
		if (document == null) {
			throw new PdfWriterSSOException("Cannot create UPC bar code - PDF file is not open");
		}
		if (!format.equalsIgnoreCase("UPC-A") && !format.equalsIgnoreCase("UPC-E")) {
			throw new PdfWriterSSOException(
					"Cannot create UPC bar code - Invalid UPC Bar Code Format.(Valid values are UPC-A or UPC-E)");
		} else {
			try {
				BarCode bc = new BarCode();
				if (format.equalsIgnoreCase("UPC-A")) {
					codePath = bc.getUPCABarCode(cos, format, pin, top);
				} else if (format.equalsIgnoreCase("UPC-E")) {
					codePath = bc.getUPCEBarCode(cos, format, pin, top);
				}
				if (cos != null) {
					addImage(codePath, scale, offsetX, offsetY, 0, false, 0);
				}
			} catch (Exception e) {
				throw new PdfWriterSSOException("createUPCBarCode(), Unable to create UPC bar code, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
			}
		}
	}

	/**
	 * Function to create Code39 Bar Code.
	 * 
	 * @param text
	 * @param scale
	 * @param offsetX
	 * @param offsetY
	 * @param top
	 * @param extend
	 * @throws PdfWriterSSOException 
	 */
	public void createCode39BarCode(String text, float scale, float offsetX, float offsetY, boolean top, boolean extend) throws PdfWriterSSOException {

		if (document == null) {
			throw new PdfWriterSSOException("Cannot create Code39 barcode - PDF file is not open");
		}
		try {
			BarCode bc = new BarCode();
			String codePath = bc.getCode39BarCode(cos, text, top, extend);
			if (cos != null) {
				addImage(codePath, scale, offsetX, offsetY, 0, false, 0);
			}
		} catch (Exception e) {
			throw new PdfWriterSSOException("createCode39BarCode(), Unable to create Code39 bar code, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to Create Code128 Bar Code.
	 * 
	 * @param text
	 * @param scale
	 * @param offsetX
	 * @param offsetY
	 * @param top
	 * @param extend
	 * @throws PdfWriterSSOException 
	 */
	public void createCode128BarCode(String text, float scale, float offsetX, float offsetY, boolean top, boolean extend) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot create Code128 barcode - PDF file is not open");
		}
		try {
			BarCode bc = new BarCode();
			String codePath = bc.getCode128BarCode(cos, text, top, extend);
			if (cos != null) {
				addImage(codePath, scale, offsetX, offsetY, 0, false, 0);
			}
		} catch (Exception e) {
			throw new PdfWriterSSOException("createCode128BarCode(), Unable to create Code128 bar code, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to Create PDF417 Bar Code.
	 * 
	 * @param text
	 * @param scale
	 * @param offsetX
	 * @param offsetY
	 * @throws PdfWriterSSOException 
	 */
	public void createPDF147BarCode(String text, float scale, float offsetX, float offsetY) throws PdfWriterSSOException {

		if (document == null) {
			throw new PdfWriterSSOException("Cannot create PDF147 barcode - PDF file is not open");
		}
		try {
			BarCode bc = new BarCode();
			String codePath = bc.getPDF417BarCode(text);
			if (cos != null) {
				addImage(codePath, scale, offsetX, offsetY, 0, false, 0);
			}
		} catch (Exception e) {
			throw new PdfWriterSSOException("createPDF147BarCode(), Unable to create  PDF147 barcode, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}

	}

	/**
	 * Function to Create QR Bar Code.
	 * 
	 * @param text
	 * @param scale
	 * @param offsetX
	 * @param offsetY
	 * @throws PdfWriterSSOException 
	 */
	public void createQRBarCode(String text, float scale, float offsetX, float offsetY) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot create QR barcode - PDF file is not open");
		}
		try {
			BarCode bc = new BarCode();
			String codePath = bc.getQRBarCode(text);
			if (cos != null) {
				addImage(codePath, scale, offsetX, offsetY, 0, false, 0);
			}
		} catch (Exception e) {
			throw new PdfWriterSSOException("createQRBarCode(), Unable to create QR barcode, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to place the text block by means of specific alignment parameters.
	 * @param text
	 * @param llx
	 * @param lly
	 * @param urx
	 * @param ury
	 * @param alignment
	 * @throws PdfWriterSSOException 
	 */
	public void placeTextAligned(String text, float llx, float lly, float urx, float ury, int alignment) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot place the aligned text - PDF file is not open");
		}
		try {
			float width = (pdfFont.getStringWidth(text) / 1000) * fontSize;
			float height = (pdfFont.getFontDescriptor().getFontBoundingBox().getHeight() / 1000) * fontSize;

			// The text baseline goes at the returned y, so top alignment sets the baseline on ury.
			float xCoordinate = getAlignedX(text, llx, lly, urx, ury, alignment, width);
			float yCoordinate = getAlignedY(text, llx, lly, urx, ury, alignment, height);

			cos = new PDPageContentStream(document,page,true,iscompression);

			cos.setNonStrokingColor(colorRed, colorGreen, colorBlue);
			cos.setFont(pdfFont, fontSize);
			cos.beginText();
			cos.moveTextPositionByAmount(xCoordinate, yCoordinate);
			cos.drawString(text);
			cos.endText();
			cos.close();
		}catch(Exception e){	
			throw new PdfWriterSSOException("placeTextAligned(), Unable to place the aligned text, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to set x coordinate 
	 * @param text
	 * @param llx
	 * @param lly
	 * @param urx
	 * @param ury
	 * @param alignment
	 * @param width
	 * @return
	 */
	private float getAlignedX(String text, float llx, float lly, float urx, float ury, int alignment, float width) {
		float xCoor = 0f;

		// Text wider than the box is treated as filling it, which puts it at llx.
		if (width > urx - llx) {
			width = urx - llx;
		}

		// 1 or 5 centres, 2 right-aligns, anything else is left. A 100 point text in a 0 to 612
		// box centred starts at 256.
		if (alignment == 1 || alignment == 5) {
			xCoor = llx + (((urx - llx) - width) / 2);
		} else if (alignment == 2) {
			xCoor = llx + ((urx - llx) - width);
		} else {
			xCoor = llx;
		}
		return xCoor;
	}

	/**
	 * Function to set y coordinate 
	 * @param text
	 * @param llx
	 * @param lly
	 * @param urx
	 * @param ury
	 * @param alignment
	 * @param height
	 * @return
	 */
	private float getAlignedY(String text, float llx, float lly, float urx, float ury, int alignment, float height) {
		float yCoor = 0f;

		// 5 gives the vertical middle, 6 the bottom edge, anything else the top edge. With lly 0
		// and ury 792 that is 396, 0 or 792.
		if (alignment == 5) {
			yCoor = ury - ((ury - lly) / 2);
		} else if (alignment == 6) {
			yCoor = ury - ((ury - lly));
		} else {
			yCoor = ury;
		}
		return yCoor;
	}

	/**
	 * Function to set the text rise.
	 * @param rise
	 */
	public void setTextRise(float rise) {
		textRise = rise;
	}

	/**
	 * Function to reset the text rise.
	 */
	public void resetTextRise() {
		textRise = 0;
	}

	/**
	 * Function to set the line color.
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setPdfLineColor(int red, int green, int blue) {
		this.lineColor = new Color(red, green, blue);

	}

	/**
	 * Function to reset the line color.
	 */
	public void resetPdfLineColor() {
		this.lineColor = null;
	}

	/**
	 * Function to set the fill color.
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setPdfFillColor(int red, int green, int blue) {
		this.fillColor = new Color(red, green, blue);
	}

	/**
	 * Function to reset the fill color.
	 */
	public void resetPdfFillColor() {
		this.fillColor = null;
	}

	/**
	 * Function to draw Horizontal Line.
	 * @param leftX
	 * @param rightX
	 * @param y
	 * @param width
	 * @throws PdfWriterSSOException
	 */
	public void drawHorizontalLine(float leftX, float rightX, float y, float width) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot draw the horizontal line - PDF file is not open");
		}

		// Widths outside 0 to 100 are replaced by 0.
		if (width < 0 || width > 100)
			width = 0;
		try {
			cos = new PDPageContentStream(document,page,true,iscompression);
			if (lineColor != null)
				cos.setStrokingColor(lineColor);
			else
				cos.setStrokingColor(new Color(0, 0, 0));

			cos.setLineWidth(width);
			cos.drawLine(leftX, y, rightX, y);
			cos.close();
		} catch (Exception e) {
			throw new PdfWriterSSOException("drawHorizontalLine(), Unable to draw horizontal line, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to draw Vertical Line.
	 * @param x
	 * @param topY
	 * @param bottomY
	 * @param width
	 * @throws PdfWriterSSOException
	 */
	public void drawVerticalLine(float x, float topY, float bottomY, float width) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot draw the vertical line - PDF file is not open");
		}

		if (width < 0 || width > 100)
			width = 0;
		try {
			cos = new PDPageContentStream(document,page,true,iscompression);
			if (lineColor != null)
				cos.setStrokingColor(lineColor);
			else
				cos.setStrokingColor(new Color(0, 0, 0));

			cos.setLineWidth(width);
			cos.drawLine(x, topY, x, bottomY);
			cos.close();

		} catch (Exception e) {
			throw new PdfWriterSSOException("drawVerticalLine(), Unable to draw vertical line, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to draw the Rectangle.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @throws PdfWriterSSOException
	 */

	public void drawRectangle(float x, float y, float width, float height) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot draw the rectangle - PDF file is not open.");
		}

		try {
			cos = new PDPageContentStream(document,page,true,iscompression);
			if (fillColor != null)
				cos.setNonStrokingColor(fillColor);
			else
				cos.setNonStrokingColor(new Color(0, 0, 0));

			// Filled first, black when no fill color is set, then outlined over the fill.
			cos.fillRect(x, y, width, height);

			if (lineColor != null)
				cos.setStrokingColor(lineColor);
			else
				cos.setStrokingColor(new Color(0, 0, 0));

			// The outline is always 0.5 points wide.
			cos.setLineWidth(0.5f);
			cos.drawLine(x, y, x + width, y);
			cos.drawLine(x + width, y, x + width, y + height);
			cos.drawLine(x, y + height, x + width, y + height);
			cos.drawLine(x, y, x, y + height);

			cos.close();
		} catch (Exception e) {
			throw new PdfWriterSSOException("drawRectangle(), Unable to draw rectangle, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to draw Round Rectangle.	
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param radius
	 * @throws PdfWriterSSOException
	 */
	public void drawRoundRectangle(float x, float y, float width, float height, float radius) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot draw round rectangle - PDF file is not open.");
		}
		try {

			// Sizes are truncated to whole pixels; a result below 1 makes BufferedImage throw
			// IllegalArgumentException.
			int w = (int) width, h = (int) height;

			BufferedImage bim = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2 = bim.createGraphics();
			g2.setStroke(new BasicStroke(2.0f));

			if (lineColor != null)
				g2.setColor(lineColor);
			else
				g2.setColor(new Color(0, 0, 0));

			g2.drawRoundRect(0, 0, (int) width, (int) height, (int) radius, (int) radius);

			if (fillColor != null)
				g2.setColor(fillColor);
			else
				g2.setColor(new Color(0, 0, 0));

			// The fill is inset 1 pixel inside the 2 pixel outline.
			g2.fillRoundRect(1, 1, (int) width - 2, (int) height - 2, (int) radius - 2, (int) radius - 2);

			g2.dispose();

			// The shape goes through a temporary PNG, which keeps its transparency, deleted when the JVM exits.
			File out = File.createTempFile("out", ".jpeg");

			out.deleteOnExit();

			ImageIO.write(bim, "png", out);

			// At 100 percent one pixel is one point, so the image covers width x height points.
			float scale = 100;

			this.addImage(out.getAbsolutePath(), scale, x, y, 0, false, 0);
		} catch (Exception e) {
			throw new PdfWriterSSOException("drawRounRectangle(), Unable to draw round rectangle, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to set Pdf Annotation.
	 * @param title
	 * @param text
	 * @param icon
	 * @param align
	 * @param offsetX
	 * @param offsetY
	 * @param visible
	 * @throws PdfWriterSSOException 
	 */
	public void setAnnotation(String title, String text, String icon, int align, float offsetX, float offsetY, boolean visible) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot set annotation - PDF file is not open");
		}
		PDAnnotationText txtAnnt = new PDAnnotationText();

		// Icon names are matched case-sensitively; unknown names give Note. A null icon throws
		// NullPointerException from the switch, outside the try.
		switch (icon) {
		case "Comment":
			txtAnnt.setName(PDAnnotationText.NAME_COMMENT);
			break;
		case "Key":
			txtAnnt.setName(PDAnnotationText.NAME_KEY);
			break;
		case "Note":
			txtAnnt.setName(PDAnnotationText.NAME_NOTE);
			break;
		case "Help":
			txtAnnt.setName(PDAnnotationText.NAME_HELP);
			break;
		case "NewParagraph":
			txtAnnt.setName(PDAnnotationText.NAME_NEW_PARAGRAPH);
			break;
		case "Paragraph":
			txtAnnt.setName(PDAnnotationText.NAME_PARAGRAPH);
			break;
		case "Insert":
			txtAnnt.setName(PDAnnotationText.NAME_INSERT);
			break;
		default:
			txtAnnt.setName(PDAnnotationText.NAME_NOTE);
			break;
		}

		txtAnnt.setTitlePopup(title);
		txtAnnt.setContents(text);
		txtAnnt.setOpen(visible);
		try {
			// Positive offsets place the note at a fixed spot on the current page; otherwise it
			// flows with paragraph text.
			if (offsetX > 0 && offsetY > 0) {

				List<PDAnnotation> annotations = page.getAnnotations();
				// 72 points is one inch, so the note box is one inch square.
				float inch = 72;
				PDRectangle position = new PDRectangle();
				position.setLowerLeftX(offsetX); 
				position.setLowerLeftY(offsetY); 
				position.setUpperRightX(offsetX + inch); 
				position.setUpperRightY(offsetY + inch); 
				txtAnnt.setRectangle(position);

				annotations.add(txtAnnt);

			} else {
				ParagraphText pt;
				// Inside an open paragraph the note joins it. Otherwise a one-run paragraph with
				// this alignment is written at once.
				if (paraStart) {
					pt = new ParagraphText();

					pt.setText("AN");
					pt.setFont(this.pdfFont);
					pt.setFontSize(this.fontSize);
					pt.setTextBGColor(textBGcolor);
					pt.setTextColor(new Color(this.colorRed, this.colorGreen, this.colorBlue));
					pt.setTextRise(textRise);
					pt.setAnnotation(txtAnnt);

					contentList.add(pt);
				} else {
					this.startParagraph(align);

					pt = new ParagraphText();

					pt.setText("AN");
					pt.setFont(this.pdfFont);
					pt.setFontSize(this.fontSize);
					pt.setTextBGColor(textBGcolor);
					pt.setTextColor(new Color(this.colorRed, this.colorGreen, this.colorBlue));
					pt.setTextRise(textRise);
					pt.setAnnotation(txtAnnt);

					contentList.add(pt);

					this.endParagraph();
				}
			}

		} catch (Exception e) {
			throw new PdfWriterSSOException("setAnnotation(), Unable to set annotation, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
		}
	}

	/**
	 * Function to start list
	 * @param numbered
	 * @param lettered
	 * @throws PdfWriterSSOException 
	 */
	public void startList(boolean numbered, boolean lettered) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot start list - PDF file is not open");
		}
		// A list is numbered, lettered, or neither, but not both.
		if (numbered == true && lettered == true) {
			throw new PdfWriterSSOException("Invalid data input - Pass True or 1 for only one of the two inputs");
		}
		pdfList = new PdfList(numbered, lettered);
	}

	/**
	 * Function to set first number to the list
	 * @param first
	 * @throws PdfWriterSSOException
	 */
	public void setListFirstNumber(int first) throws PdfWriterSSOException {

		if (pdfList != null && pdfList.isNumbered() == true) {
			pdfList.setFirst(first);
		} else {
			throw new PdfWriterSSOException("Cannot initiate with the list number - A numbered list is not available/started.");
		}
	}

	/**
	 * Function to set list into lower case.
	 * @param lower
	 * @throws PdfWriterSSOException
	 */
	public void setListLowercase(boolean lower) throws PdfWriterSSOException {

		if (pdfList != null && pdfList.isLettered() == true) {
			pdfList.setLowercase(lower);
		} else {
			throw new PdfWriterSSOException("Cannot make the list lower case - No lettered list available/started.");
		}
	}

	/**
	 * Function to set Identation to the list.
	 * @param left
	 * @param right
	 * @throws PdfWriterSSOException
	 */
	public void setListIdentation(float left, float right) throws PdfWriterSSOException {

		if (pdfList == null) {
			throw new PdfWriterSSOException("Cannot set indentation - No list available/started to indent.");
		}
		// Zero or negative values leave the current list indent unchanged.
		if (left > 0) {
			pdfList.setIndentationLeft(left);
		}
		if (right > 0) {
			pdfList.setIndentationRight(right);
		}
	}

	/**
	 * Function to add text to the list.
	 * @param text
	 * @throws PdfWriterSSOException
	 */
	public void addTextToList(String text) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot add text to the list - PDF file is not open");
		}
		if (pdfList != null) {
			pdfList.add(text);
		} else {
			throw new PdfWriterSSOException("Cannot add text to the list - No list available/started.");
		}
	}

	/**
	 * Function to end list.
	 * @throws PdfWriterSSOException
	 */
	public void endList() throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot end the list - PDF file is not open");
		}
		if (pdfList != null) {
			try {
				ArrayList<String> objList = pdfList.getObjList();

				for (String item : objList) {

					// Each item is written as its own paragraph with the list indents.
					this.setParagraphIndentation(pdfList.getIndentationLeft(), pdfList.getIndentationRight(), 0);

					this.addParagraph(item, 0);
				}

				// Indentation ends at zero after the list, not at any value set before it.
				this.resetParagraphIdentation();
			} catch (Exception e) {
				throw new PdfWriterSSOException("endList(), Unable to end List, caused by Exception : " + e.getClass().getName() + " message : " + e.getMessage());
			}
		} else {
			throw new PdfWriterSSOException("Cannot end the list - No list available/started to end.");
		}
	}

	/**
	 * Function to set stationary.
	 * @param stationaryPdf
	 * @param offsetX
	 * @param offsetY
	 * @throws PdfWriterSSOException 
	 */
	public void setStationary(String stationaryPdf, float offsetX, float offsetY) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot set stationary - PDF file is not open");
		}
		// Only recorded here; the overlay is applied in closePdfFile.
		setTemplate = true;
		templateFile = stationaryPdf;
		stationaryoffsetX = offsetX;
		stationaryoffsetY = offsetY;
	}

	/**
	 * Function to apply stationary
	 * @param stationaryPdf
	 * @param offsetX
	 * @param offsetY
	 * @throws PdfWriterSSOException
	 */
	private void applyStationary(String stationaryPdf, float offsetX, float offsetY) throws PdfWriterSSOException {
		if (stationaryPdf != "" && stationaryPdf != null && !stationaryPdf.substring(stationaryPdf.length() - 4).equalsIgnoreCase(".pdf")) {
			throw new PdfWriterSSOException("Cannot set stationary - Invalid File Type");
		}
		try {
			File out = File.createTempFile("out", ".pdf");

			out.deleteOnExit();

			PDDocument stationery = PDDocument.load(stationaryPdf);

			Overlay overlay = new Overlay();
			overlay.setInputPDF(document);

			// One- or two-page stationery is accepted, and only its first page is overlaid. Other
			// page counts end in the generic error below.
			int pageCount = stationery.getNumberOfPages();

			// only the first page of the stationery is used as overlay
			switch (pageCount) {
			case 1:
				overlay.setDefaultOverlayPDF(stationery);
				break;
			case 2:

				PageExtractor extractor = new PageExtractor(stationery);
				extractor.setStartPage(1);
				extractor.setEndPage(1);
				PDDocument page1 = extractor.extract();
				overlay.setDefaultOverlayPDF(page1);
				break;

			default:
				throw new IllegalArgumentException("Stationery must have one or two pages");
			}

			overlay.setOutputFile(out.getAbsolutePath());
			// No per-page overlays are given, so the default overlay goes on every page.
			overlay.overlay(Collections.<Integer, String> emptyMap(), true);

			// The overlaid copy from the temporary file becomes the document that closePdfFile
			// saves.
			document = PDDocument.load(out);

			stationery.close();

		} catch (Exception e) {
			throw new PdfWriterSSOException("Can not apply Stationery.");
		}

	}

	/**
	 * Function to open table.
	 * @param noOfColumns
	 * @param width
	 * @throws PdfWriterSSOException
	 */
	public void openPdfTable(int noOfColumns, float width) throws PdfWriterSSOException {
		if (document == null) {
			throw new PdfWriterSSOException("Cannot open table - PDF file is not open");
		}
		if (noOfColumns <= 0) {
			throw new PdfWriterSSOException("Cannot open table - number of columns missing");
		}
		if (width <= 0) {
			throw new PdfWriterSSOException("Cannot open table - table width missing");
		}
		// The table starts on the current page. Compression and margins are copied now, so later
		// changes do not reach an open table.
		this.table = new Table(noOfColumns, width, this.document, this.page);

		this.table.setIscompression(this.iscompression);
		this.table.setMargin(defaultLeftMargin, defaultRightMargin, defaultTopMargin, defaultBottomMargin);
	}

	/**
	 * Function to set width of cell
	 * @param cellIndex
	 * @param width
	 * @throws PdfWriterSSOException
	 */
	public void setPdfTableCellWidth(int cellIndex, float width) throws PdfWriterSSOException {
		if (table == null) {
			throw new PdfWriterSSOException("Cannot set values - Table is not open");
		}
		// cellIndex is 1-based for callers and converted to 0-based here.
		if (--cellIndex < 0 || !(width > 0) || table == null) {
			throw new PdfWriterSSOException("Cannot set values - Please provide valid values");
		}
		table.setColumnWidth(cellIndex, width);
	}

	/**
	 * Function to set Header rows.
	 * @param headerRows
	 * @throws PdfWriterSSOException
	 */
	public void setPdfTableHeaderRows(int headerRows) throws PdfWriterSSOException {
		if (headerRows < 0) {
			throw new PdfWriterSSOException("Cannot set values - Please provide valid value.");
		}
		if (table != null)
			table.setHeader(headerRows);
		else
			throw new PdfWriterSSOException("Cannot set values - Table is not open");
	}

	/**
	 * Function to set height of Cell.
	 * @param height
	 * @throws PdfWriterSSOException
	 */
	public void setPdfTableCellHeight(float height) throws PdfWriterSSOException {
		if (height < 0) {
			throw new PdfWriterSSOException("Cannot set values - Please provide valid value.");
		}
		if (table != null)
			table.setCellHeight(height);
		else
			throw new PdfWriterSSOException("Cannot set values - Table is not open");
	}

	/**
	 * Function to reset the height of cell.
	 * @throws PdfWriterSSOException
	 */
	public void resetPdfTableCellHeight() throws PdfWriterSSOException {
		if (table != null)
			table.setCellHeight(10);
		else
			throw new PdfWriterSSOException("Cannot reset table cell height - Table is not open");
	}

	/**
	 * Function to Hide the border of the cell.
	 * @throws PdfWriterSSOException 
	 */
	public void hideTableCellBorder() throws PdfWriterSSOException {
		this.setTableCellBorder(false, false, false, false);
	}

	/**
	 * Function to Show the border of the cell.
	 * @throws PdfWriterSSOException 
	 */
	public void showTableCellBorder() throws PdfWriterSSOException {
		this.setTableCellBorder(true, true, true, true);
	}

	/**
	 * Function to Set the border of the cell.
	 * @param left
	 * @param right
	 * @param top
	 * @param bottom
	 * @throws PdfWriterSSOException
	 */
	public void setTableCellBorder(boolean left, boolean right, boolean top, boolean bottom) throws PdfWriterSSOException {
		if (table != null) {
			table.setCellBorders(left, right, top, bottom);
		} else
			throw new PdfWriterSSOException("Cannot set table cell border - Table is not open");
	}

	/**
	 * Function to reset the border of cell.
	 * @throws PdfWriterSSOException
	 */
	public void resetTableCellBorder() throws PdfWriterSSOException {
		this.setTableCellBorder(false, false, false, false);
	}

	/**
	 * Function to set the width of the border.
	 * @param width
	 * @throws PdfWriterSSOException
	 */
	public void setTableCellBorderWidth(float width) throws PdfWriterSSOException {
		if (width < 0) {

			throw new PdfWriterSSOException("Cannot set values - Please provide valid value.");
		}
		if (table != null)
			table.setcellBorderWidth(width);
		else
			throw new PdfWriterSSOException("Cannot set values - Table is not open");
	}

	/**
	 * Function to reset the width of cell border.
	 * @throws PdfWriterSSOException
	 */
	public void resetTableCellBorderWidth() throws PdfWriterSSOException {
		if (table != null)
			table.setcellBorderWidth(0);
		else
			throw new PdfWriterSSOException("Cannot reset table cell border width - Table is not open");
	}

	/**
	 * Function to set padding to the cell.
	 * @param padding
	 * @param action
	 * @throws PdfWriterSSOException
	 */
	public void setPdfTableCellPadding(float padding, char action) throws PdfWriterSSOException {

		if (table != null)
			table.setPadding(padding, action);
		else
			throw new PdfWriterSSOException("Cannot set table cell padding - Table is not open");

	}

	/**
	 * Function to set reset the cell padding.
	 * @throws PdfWriterSSOException
	 */
	public void resetPdfTableCellPadding() throws PdfWriterSSOException {
		if (table != null)
			table.setPadding(2, 'A');
		else
			throw new PdfWriterSSOException("Cannot reset table cell padding - Table is not open");
	}

	/**
	 * Function to Set the space before table.
	 * @param space
	 * @throws PdfWriterSSOException 
	 */
	public void setSpaceBeforeTable(float space) throws PdfWriterSSOException {
		if (table != null)
			table.setSpaceBeforeTable(space);
		else
			throw new PdfWriterSSOException("Cannot set values - Table is not open");
	}

	/**
	 * Function to set the space after table.
	 * @param space
	 * @throws PdfWriterSSOException
	 */
	public void setSpaceAfterTable(float space) throws PdfWriterSSOException {
		if (table != null)
			table.setSpaceAfterTable(space);
		else
			throw new PdfWriterSSOException("Cannot set values - Table is not open");
	}

	/**
	 * Function to Set the table alignment.
	 * @param alignment
	 * @throws PdfWriterSSOException
	 */
	public void setPdfTableAlignment(int alignment) throws PdfWriterSSOException {
		if (table != null)
			table.setTableAlignment(alignment);
		else
			throw new PdfWriterSSOException("Cannot set table alignment - Table is not open");

	}

	/**
	 * Function to get table row size.
	 * @return
	 * @throws PdfWriterSSOException
	 */
	public int getPdfTableRowSize() throws PdfWriterSSOException {
		int total = 0;

		if (table != null)
			total = table.numberOfRows();
		else
			throw new PdfWriterSSOException("Cannot get values - Table is not open");

		return total;
	}

	/**
	 * Function to Set Table cell border color.
	 * @param red
	 * @param green
	 * @param blue
	 * @throws PdfWriterSSOException
	 */
	public void setPdfTableCellBorderColor(int red, int green, int blue) throws PdfWriterSSOException {

		if (table != null)
			table.setCellBorderColor(new Color(red, green, blue));
		else
			throw new PdfWriterSSOException("Cannot set table cell border color - Table is not open");
	}

	/**
	 * Function to reset table cell border color.
	 * @throws PdfWriterSSOException
	 */
	public void resetPdfTableCellBorderColor() throws PdfWriterSSOException {

		if (table != null)
			table.setCellBorderColor(new Color(0, 0, 0));
		else
			throw new PdfWriterSSOException("Cannot reset table cell border color - Table is not open");
	}

	/**
	 * Function to add cell to table.
	 * @param cellValue
	 * @param colSpan
	 * @param rowSpan
	 * @param halign
	 * @param valign
	 * @param bgcolor
	 * @throws PdfWriterSSOException
	 */
	public void addCellToPdfTable(String cellValue, int colSpan, int rowSpan, int halign, int valign, boolean bgcolor) throws PdfWriterSSOException {

		if (table != null) {
			Cell cell = table.createCell(cellValue);

			cell.setColSpan(colSpan);
			cell.setRowSpan(rowSpan);
			cell.setHalign(halign);
			cell.setValign(valign);
			cell.enableBgcolor(bgcolor);
			// Font, size and text color are taken from the writer when the cell is added.
			cell.setFont(this.pdfFont);
			cell.setFontSize(this.fontSize);
			cell.setTextColor(new Color(colorRed, colorGreen, colorBlue));

		} else
			throw new PdfWriterSSOException("Cannot add cell to table - Table is not open");

	}

	/**
	 * Function to set cell background color.
	 * @param red
	 * @param green
	 * @param blue
	 * @throws PdfWriterSSOException
	 */
	public void setPdfCellBackgroundColor(int red, int green, int blue) throws PdfWriterSSOException {

		if (table != null)
			table.setCellBGColor(new Color(red, green, blue));
		else
			throw new PdfWriterSSOException("Cannot set color - Table is not open");

	}

	/**
	 * Function to write selected rows.
	 * @param rowStart
	 * @param rowEnd
	 * @param offSetX
	 * @param offSetY
	 * @throws PdfWriterSSOException 
	 */
	public void writeSelectedPdfRows(int rowStart, int rowEnd, float offSetX, float offSetY) throws PdfWriterSSOException {

		if (table != null) {
			// The table may add pages, so the page and cursor are read back afterwards to keep
			// later content below it.
			table.setCurrentPage(page);
			table.writeSelectedRows(rowStart, rowEnd, offSetX, offSetY);

			positionY = table.getPositionY();
			page = table.getCurrentPage();
		} else
			throw new PdfWriterSSOException("Cannot write rows - Table is not open");

	}

	/**
	 * Function to close table.
	 * @throws PdfWriterSSOException 
	 */
	public void closePdfTable() throws PdfWriterSSOException {

		if (table != null) {
			table.setCurrentPage(page);
			// Closing may also move to a new page, so page and cursor are synchronised the same
			// way.
			table.closeTable(positionY);
			positionY = table.getPositionY();
			page = table.getCurrentPage();

		} else
			throw new PdfWriterSSOException("Cannot close table - Table is not open");
	}
}

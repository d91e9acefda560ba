package com.zalbenix.pdfsso;

import java.awt.Color;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * To Format the cell for tables
 */
public class Cell {

	/**
	 * Constructor for Cell
	 * 
	 * @param text
	 *            Contents of the cell
	 */
	Cell(String text) {
		// The constructor is package-private, so only classes in com.zalbenix.pdfsso can create
		// cells.
		this.text = text;
	}

	private String text;
	private float cellHeight = 10f;

	/**
	 * There is one flag per edge, indexes 0 to 3. Any other index throws
	 * ArrayIndexOutOfBoundsException in both the getter and the setter.
	 */
	private boolean[] cellBorder = { true, true, true, true };

	private float cellBorderWidth = 0f;
	private float padding = 0f;
	private char paddingAction = 'A'; // A/a-All/B/b-Bottom/T/t/L/l/R/r

	private PDFont font = PDType1Font.HELVETICA;// default font Helvetica
	private float fontSize = 8;
	private Color fillColor = Color.WHITE;
	private Color textColor = Color.BLACK;
	private int halign = 0; // 0-left 1-center 2-right
	/**
	 * Vertical alignment defaults to 5 (middle).
	 */
	private int valign = 5; // 0-All/1-Bottom/2-TopLeft/3-Top/4-TopRight/5-Middle
	private int colSpan = 1; // no of cell to span horizontally
	private int rowSpan = 1; // no of cell to span vertically
	private Color cellBorderColor = Color.BLACK;

	private boolean enableBgcolor = false;

	/**
	 * The width starts at 0 and is passed to Paragraph as the wrapping width, so set it before
	 * calling getParagraph.
	 */
	private float width = 0f;
	private float lineSpace = 0.5f;

	/**
	 * To set the height of cell
	 * 
	 * @param cellHeight
	 */
	public void setCellHeight(float cellHeight) {
		this.cellHeight = cellHeight;
	}

	/**
	 * To get the height of cell
	 * 
	 * @return height of cell
	 */
	public float getCellHeight() {
		return this.cellHeight;
	}

	/**
	 * To format the cell Border
	 * 
	 * @param edge
	 *            0-position(top,bottom,left,right)
	 * @param val
	 *            true or false
	 */
	public void setCellBorder(int edge, boolean val) {
		this.cellBorder[edge] = val;
	}

	/**
	 * To get the cell Border for the edge
	 * 
	 * @param edge
	 *            0-position(top,bottom,left,right)
	 * 
	 * @return boolean status
	 */
	public boolean getCellBorder(int edge) {
		return this.cellBorder[edge];
	}

	/**
	 * To set the border width of cell
	 * 
	 * @param borderWidth
	 *            float value of width
	 */
	public void setCellBorderWidth(float borderWidth) {
		this.cellBorderWidth = borderWidth;
	}

	/**
	 * To get the border width of cell
	 * 
	 * @return float value of border width
	 */
	public float getCellBorderWidth() {
		return this.cellBorderWidth;
	}

	/**
	 * To set the padding of cell
	 * 
	 * @param padding
	 *            float value
	 */
	public void setPadding(float padding) {
		this.padding = padding;
	}

	/**
	 * To get the padding of cell
	 * 
	 * @return float value of padding
	 */
	public float getPadding() {
		return this.padding;
	}

	/**
	 * To set the padding type
	 * 
	 * @param paddingAction
	 *            A/a-All/B/b-Bottom/T/t-Top/L/l-left/R/r-right
	 */
	public void setPaddingAction(char paddingAction) {
		this.paddingAction = paddingAction;
	}

	/**
	 * To get the padding Type
	 * 
	 * @return char value
	 */
	public char getPaddingAction() {
		return this.paddingAction;
	}

	/**
	 * Sets the Cell border color
	 * 
	 * @param cellBorderColor
	 *            Color value of border
	 */
	public void setCellBorderColor(Color cellBorderColor) {
		this.cellBorderColor = cellBorderColor;
	}

	/**
	 * Gets the Cell border Color
	 * 
	 * @return Color value
	 */
	public Color getCellBorderColor() {
		return this.cellBorderColor;
	}

	/**
	 * Sets the Column span of cell
	 * 
	 * @param colSpan
	 *            int value
	 */
	public void setColSpan(int colSpan) {
		// Spans below 1 are raised to 1, so 0 or -3 both give a single cell.
		if (colSpan < 1) {
			colSpan = 1;
		}
		this.colSpan = colSpan;
	}

	/**
	 * Gets the column span off cell
	 * 
	 * @return column span value
	 */
	public int getColSpan() {
		return this.colSpan;
	}

	/**
	 * Sets row span of cell
	 * 
	 * @param rowSpan
	 *            rowspan value
	 */
	public void setRowSpan(int rowSpan) {
		// Same clamping as the column span.
		if (rowSpan < 1) {
			rowSpan = 1;
		}
		this.rowSpan = rowSpan;
	}

	/**
	 * Gets the row span of cell
	 * 
	 * @return rowspan value
	 */
	public int getRowSpan() {
		return this.rowSpan;
	}

	/**
	 * To set Horizontal alignment
	 * 
	 * @param align
	 *            0 - Left, 1 - Center, 2 - Right
	 */
	public void setHalign(int align) {
		this.halign = align;
	}

	/**
	 * To get Horizontal alignment
	 * 
	 * @return align
	 *            0 - Left, 1 - Center, 2 - Right
	 */
	public int getHalign() {
		return this.halign;
	}

	/**
	 * To set Vertical alignment
	 * 
	 * @param align
	 *            5 - Middle - default, 0 - All, 1 - Bottom, 2 - Topleft,
	 *            3 - Top Center, 4 - Topright
	 */
	public void setValign(int align) {
		this.valign = align;
	}

	/**
	 * To get Vertical alignment
	 * 
	 * @return align
	 *            5 - Middle - default, 0 - All, 1 - Bottom, 2 - Topleft,
	 *            3 - Top Center, 4 - Top right
	 */
	public int getValign() {
		return this.valign;
	}

	/**
	 * To enable the cell background color
	 * 
	 * @param enableBgcolor
	 *            true or false
	 */
	public void enableBgcolor(boolean enableBgcolor) {
		this.enableBgcolor = enableBgcolor;
	}

	/**
	 * To check whether the background color enabled for the Cell
	 * 
	 * @return boolean value
	 */
	public boolean isCellBGColor() {
		return this.enableBgcolor;
	}

	/**
	 * To set the Cell background Color
	 * 
	 * @param fillColor
	 *            Color
	 */
	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	/**
	 * To get Cell background Color
	 * 
	 * @return Color
	 */
	public Color getFillColor() {
		return this.fillColor;
	}

	/**
	 * To set the cell font
	 * 
	 * @param font
	 *            Object
	 */
	public void setFont(PDFont font) {
		this.font = font;
	}

	/**
	 * To get the cell font
	 * 
	 * @return PDFont Font Object
	 * @throws PdfWriterSSOException
	 */
	public PDFont getFont() throws PdfWriterSSOException {
		// setFont accepts null, and only this getter reports it. getFontHeight and getParagraph
		// read the field directly.
		if (font == null) {
			throw new PdfWriterSSOException("Font not set.");
		}
		return this.font;
	}

	/**
	 * To set the Cell font Size
	 * 
	 * @param fontSize
	 *            float value
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * To get Cell font size
	 * 
	 * @return float Font Size
	 */
	public float getFontSize() {
		return this.fontSize;
	}

	/**
	 * To set the Cell text color
	 * 
	 * @param textColor
	 *            Color
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * To get the Call text color
	 * 
	 * @return textColor
	 */
	public Color getTextColor() {
		return this.textColor;
	}

	/**
	 * To set the width of cell
	 * 
	 * @param width
	 *            float value
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * To get the font height
	 * 
	 * @return font height
	 */
	public float getFontHeight() {
		// The bounding box is in 1000-unit glyph space. A box height of 1200 at size 8 gives 1200
		// / 1000 * 8 = 9.6 points.
		float fheight = font.getFontDescriptor().getFontBoundingBox()
				.getHeight()
				/ 1000 * fontSize;
		return fheight;
	}

	/**
	 * To get the line spacing
	 * @return line space value
	 */
	public float getLineSpace() {
		return this.lineSpace;
	}

	/**
	 * To set the line spacing
	 * 
	 * @param lineSpace
	 *            float value
	 */
	public void setLineSpace(float lineSpace) {
		this.lineSpace = lineSpace;
	}

	/**
	 * gets paragraph object from text
	 * @return the paragraph object of the text
	 */
	public Paragraph getParagraph() {
		// Font, size and width are read at the time of the call. Changing the cell afterwards does
		// not change a paragraph already returned.
		Paragraph parag = new Paragraph(text, this.font, this.fontSize,
				this.width);
		return parag;
	}
}

package com.zalbenix.pdfsso;

import java.awt.Color;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;

/**
 * To format the text, header, footer
 *
 */
public class ParagraphText {

	private String text;
	/**
	 * A rise of 0 keeps the text on the baseline.
	 */
	private float textRise = 0f;

	/**
	 * Both colours start as null, unlike the font and size, which have defaults.
	 */
	private Color textBGColor;
	private Color textColor;
	private PDFont font = PDType1Font.HELVETICA;// default font Helvetica
	private float fontSize = 8;

	// Annotation objects
	private PDAnnotationText annotation = null;
	/**
	 * The reference starts as "" and not null.
	 */
	private String reference = "";
	private boolean anchor = false;

	/**
	 * To get the text of the paragraph
	 * 
	 * @return text
	 */
	public String getText() {
		// The text starts as null until setText is called.
		return text;
	}

	/**
	 * To set the text for the paragraph
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * To get the text rise value
	 * 
	 * @return float value
	 */
	public float getTextRise() {
		return textRise;
	}

	/**
	 * To set the text rise value
	 * 
	 * @param textRise
	 */
	public void setTextRise(float textRise) {
		this.textRise = textRise;
	}

	/**
	 * To get the text background color
	 * 
	 * @return background color
	 */
	public Color getTextBGColor() {
		return textBGColor;
	}

	/**
	 * To set the text background color
	 * 
	 * @param textBGColor
	 */
	public void setTextBGColor(Color textBGColor) {
		this.textBGColor = textBGColor;
	}

	/**
	 * To get the text color
	 * 
	 * @return text color
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * To set the text color
	 * 
	 * @param textColor
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * To get the font object
	 * 
	 * @return font object
	 */
	public PDFont getFont() {
		return font;
	}

	/**
	 * To set the font object
	 * 
	 * @param font
	 */
	public void setFont(PDFont font) {
		this.font = font;
	}

	/**
	 * To get the font size
	 * 
	 * @return float size of font
	 */
	public float getFontSize() {
		return fontSize;
	}

	/**
	 * To set the size of font
	 * 
	 * @param fontSize
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * To get the font height
	 * 
	 * @return float value of font height
	 */
	public float getFontHeight() {
		// Same conversion as Cell: a box height of 1200 at size 8 gives 9.6 points.
		float fheight = font.getFontDescriptor().getFontBoundingBox()
				.getHeight()
				/ 1000 * fontSize;
		return fheight;
	}

	// annotation
	/**
	 * To get the annotation of the text
	 * 
	 * @return annotation
	 */
	public PDAnnotationText getAnnotation() {
		return annotation;
	}

	/**
	 * To set the annotation in the text
	 * 
	 * @param annotation
	 */
	public void setAnnotation(PDAnnotationText annotation) {
		this.annotation = annotation;
	}

	/**
	 * To get the reference for the annotation
	 * 
	 * @return reference
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * To set the reference for the annotation
	 * 
	 * @param reference
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * To set the anchor for the reference
	 * 
	 * @param anchor
	 */
	public void setAnchor(boolean anchor) {
		this.anchor = anchor;
	}

	/**
	 * To get the anchor for the reference
	 * 
	 * @return true if anchor is set
	 */
	public boolean isAnchor() {
		return anchor;
	}

}

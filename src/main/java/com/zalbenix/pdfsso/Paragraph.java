package com.zalbenix.pdfsso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * TO format the paragraphs
 */
public class Paragraph {

	private float width = 0;

	private String text;
	private PDFont font = PDType1Font.HELVETICA;
	private float fontSize = 10;

	/**
	 * Constructor for Paragraph clas
	 * @param text
	 * @param font
	 * @param size
	 * @param width
	 */
	public Paragraph(String text, PDFont font, float size, float width) {
		this.text = text;
		this.font = font;
		this.fontSize = size;
		this.width = width;
	}

	/**
	 * To get the lines of the paragraph
	 * @return list of lines that fit into the paragraph width
	 * @throws IOException
	 */
	public List<String> getLinesTable() throws IOException {
		// Widths are measured in 1000-unit glyph space and scaled by font size: 500 units at size
		// 10 measure 5 points.
		List<String> result = new ArrayList<String>();
		int start = 0, j;
		float width = 0;

		for (j = 0; j <= text.length(); j++) {
			width = (font.getStringWidth(text.substring(start, j)) / 1000 * fontSize);

			if (width > this.width) {
				result.add(text.substring(start, j - 1));
				start = j - 1;
			}
		}

		// The remainder is always added, so empty text yields one empty line.
		result.add(text.substring(start));
		return result;
	}
}

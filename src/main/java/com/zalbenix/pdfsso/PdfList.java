package com.zalbenix.pdfsso;

import java.util.ArrayList;

/**
 * To format a list of text items
 *
 */
public class PdfList {

	private boolean numbered = false;
	private boolean lettered = false;

	private int first = 1;
	private boolean lowercase = true;

	private float indentationLeft = 0f;
	private float indentationRight = 0f;
	
	private char letter = 'a';

	/**
	 * To get the list is numbered or not
	 * @return true if numbered
	 */
	public boolean isNumbered() {
		return numbered;
	}
	/**
	 * To get the list is lettered or not
	 * @return true if lettered
	 */
	public boolean isLettered() {
		return lettered;
	}

/**
 * To get the left indentation
 * @return left indentation
 */
	public float getIndentationLeft() {
		return indentationLeft;
	}

/**
 * To get the right indentation
 * @return right indentation
 */
	public float getIndentationRight() {
		return indentationRight;
	}
	
	private ArrayList<String> objList = new ArrayList<String>();

	/**
	 * To get the objects
	 * @return list of formatted items
	 */
	
	public ArrayList<String> getObjList() {
		// This returns the list itself, not a copy, so changes made by the caller show up in this
		// PdfList.
		return objList;
	}
	/**
	 * Constructor for PdfList
	 * @param numbered
	 * @param lettered
	 */

	public PdfList(boolean numbered, boolean lettered) {
		this.numbered = numbered;
		this.lettered = lettered;
	};

	/**
	 * To set the first element no
	 * @param first
	 * @return this list
	 */
	public PdfList setFirst(int first) {
		this.first = first;
		return this;
	}


	/**
	 * set the case of letter to be used
	 * @param lower
	 * @return this list
	 */
	public PdfList setLowercase(boolean lower) {
		this.lowercase = lower;
		   // Changing the case also restarts lettering at 'a' or 'A'.
		   if (this.lowercase) {
			   this.letter = 'a';
		   }else {
			   this.letter = 'A';
		   }
		return this;
		}
	

	/**
	 * To set the left indentation
	 * @param left
	 * @return this list
	 */
	public PdfList setIndentationLeft(float left) {
		this.indentationLeft = left;
		return this;
	}

	/**
	 * To set the right indentation
	 * @param Right
	 * @return this list
	 */
	public PdfList setIndentationRight(float Right) {
		this.indentationRight = Right;
		return this;
	}
	
	/**
	 * TO add the elements to list
	 * @param text
	 * @return this list
	 */
	public PdfList add(String text) {

		StringBuilder Item = new StringBuilder();
		String xtext = null;

		// Numbering applies only while the counter is non-zero. setFirst(0) turns the number
		// prefix off.
		if ((this.numbered) && (this.first != 0)) {

			
			Item.append(this.first + ". ");
			Item.append(text);
			xtext = Item.toString();
			// The counter advances per item: setFirst(3) gives "3. ", then "4. ".
			this.first++;	
		} else if (this.lettered) {Item.append(this.letter + ". ");
							  Item.append(text);
							  xtext = Item.toString();
							  // Letters advance by char code: 'a', then 'b', and so on.
							  this.letter++;
		}

		// With neither numbering nor lettering, each item gets a "- " bullet.
		if ((!this.lettered) && (!this.numbered)) {
			Item.append("- ");
			Item.append(text);
			xtext = Item.toString();
		}

		// An item is stored only when one of the branches above built its text.
		if (xtext != null) {
			objList.add(xtext);
		}
		return this;
	}


}

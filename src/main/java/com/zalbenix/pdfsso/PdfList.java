package com.zalbenix.pdfsso;

import java.util.ArrayList;

/**
 * To format a list of text items
 *
 */
public class PdfList {

	private boolean x_Numbered = false;
	private boolean x_Lettered = false;

	private int x_First = 1;
	private boolean x_Lower = true;

	private float x_Left = 0f;
	private float x_Right = 0f;
	
	private char letter = 'a';

	/**
	 * To get the list is numbered or not
	 * @return true if numbered
	 */
	public boolean isX_Numbered() {
		return x_Numbered;
	}
	/**
	 * To get the list is lettered or not
	 * @return true if lettered
	 */
	public boolean isx_Lettered() {
		return x_Lettered;
	}

/**
 * To get the left indentation
 * @return left indentation
 */
	public float getX_Left() {
		return x_Left;
	}

/**
 * To get the right indentation
 * @return right indentation
 */
	public float getX_Right() {
		return x_Right;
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
		this.x_Numbered = numbered;
		this.x_Lettered = lettered;
	};

	/**
	 * To set the first element no
	 * @param first
	 * @return this list
	 */
	public PdfList setFirst(int first) {
		this.x_First = first;
		return this;
	}


	/**
	 * set the case of letter to be used
	 * @param lower
	 * @return this list
	 */
	public PdfList setLowercase(boolean lower) {
		this.x_Lower = lower;
		   // Changing the case also restarts lettering at 'a' or 'A'.
		   if (this.x_Lower) {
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
		this.x_Left = left;
		return this;
	}

	/**
	 * To set the right indentation
	 * @param Right
	 * @return this list
	 */
	public PdfList setIndentationRight(float Right) {
		this.x_Right = Right;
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
		if ((this.x_Numbered) && (this.x_First != 0)) {

			
			Item.append(this.x_First + ". ");
			Item.append(text);
			xtext = Item.toString();
			// The counter advances per item: setFirst(3) gives "3. ", then "4. ".
			this.x_First++;	
		} else if (this.x_Lettered) {Item.append(this.letter + ". ");
							  Item.append(text);
							  xtext = Item.toString();
							  // Letters advance by char code: 'a', then 'b', and so on.
							  this.letter++;
		}

		// With neither numbering nor lettering, each item gets a "- " bullet.
		if ((!this.x_Lettered) && (!this.x_Numbered)) {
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

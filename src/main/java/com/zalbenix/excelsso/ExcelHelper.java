package com.zalbenix.excelsso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * The purpose of this class is to provide formatting and parsing assistance to 
 * writing records into an Excel Spreadsheet. 
 */

public class ExcelHelper 
{
	/**
	 * Shared by every caller and every workbook in the JVM, keyed by the cellStyleType string
	 * alone. The getters below only read it.
	 */
	static Map <String,CellStyle> styles = new HashMap<String,CellStyle>(); 
		
	/**
	 * Returns the style held under cellStyleType when one exists. Otherwise it creates a new style
	 * on wb on each call. A held style is returned as is, without applying the given font.
	 */
	public static CellStyle getLabelCellFormat(Font font,Workbook wb, String cellStyleType) throws ExcelWriterSSOException
	{
		CellStyle labelStyle = null;
		
		//	Check if a style has been applied and return the same style
		if (styles.get(cellStyleType) == null)
		{
			labelStyle = wb.createCellStyle();
			// False for a null font, so the new style keeps the workbook default font.
			if (font instanceof Font) 
			{
				labelStyle.setFont(font);
			}
		}	
		else
		{
			labelStyle = styles.get(cellStyleType);
		}
		return labelStyle;
	}
	
	/**
	 * #,##0_);[Red](#,##0)
	 * 
	 * @param font
	 * @param wb
	 * @param cellStyleType
	 * @return
	 * @throws ExcelWriterSSOException
	 */
	public static CellStyle getIntegerCellFormat(Font font,Workbook wb, String cellStyleType) throws ExcelWriterSSOException
	{
		CellStyle integerStyle = null;

		DataFormat df = null;
		
		//	Check if a style has been applied and return the same style
		if (styles.get(cellStyleType) == null)
		{
			df = wb.createDataFormat();
			integerStyle = wb.createCellStyle();
			// The inner getFormat turns the built-in index into its format string, and the outer
			// one looks that string up again to get the index to store.
			integerStyle.setDataFormat(df.getFormat(df.getFormat((short)38)));
			if (font instanceof Font) 
			{
				integerStyle.setFont(font);
			}
		}
		else
		{
			integerStyle = styles.get(cellStyleType);
		}
		return integerStyle;
	}
	
	/**
	 * Plain "0" format with no thousands separator, so 1234567 displays as 1234567.
	 */
	public static CellStyle getIntegerCellFormatNoFormatting(Font font,Workbook wb, String cellStyleType) throws ExcelWriterSSOException
	{
		CellStyle integerStyle = null;

		DataFormat df = null;
		
		//	Check if a style has been applied and return the same style
		if (styles.get(cellStyleType) == null)
		{
			df = wb.createDataFormat();			
			integerStyle = wb.createCellStyle();
			integerStyle.setDataFormat(df.getFormat("0"));
			if (font instanceof Font) 
			{
				integerStyle.setFont(font);
			}	
		}
		else
		{
			integerStyle = styles.get(cellStyleType);
		}
		return integerStyle;
	}

	/**
	 * #,##0.00_);[Red](#,##0.00)
	 * 
	 * @param font
	 * @param wb
	 * @param cellStyleType
	 * @return
	 * @throws ExcelWriterSSOException
	 */
	public static CellStyle getDoubleCellFormat(Font font,Workbook wb, String cellStyleType) throws ExcelWriterSSOException
	{
		CellStyle doubleStyle = null;
		
		DataFormat df = null;
		
		//	Check if a style has been applied and return the same style
		if (styles.get(cellStyleType) == null)
		{
			df = wb.createDataFormat();				
			doubleStyle = wb.createCellStyle();
			doubleStyle.setDataFormat(df.getFormat(df.getFormat((short)40)));
			if (font instanceof Font) 
			{
				doubleStyle.setFont(font);
			}	
		}
		else
		{
			doubleStyle = styles.get(cellStyleType);
		}
		return doubleStyle;
	}
	
	/**
	 * 0.00
	 * 
	 * @param font
	 * @param wb
	 * @param cellStyleType
	 * @return
	 * @throws ExcelWriterSSOException
	 */
	public static CellStyle getDoubleCellFormatNoFormatting(Font font,Workbook wb, String cellStyleType) throws ExcelWriterSSOException
	{
		CellStyle doubleStyle = null;
		
		DataFormat df = null;
		
		//	Check if a style has been applied and return the same style
		if (styles.get(cellStyleType) == null)
		{
			df = wb.createDataFormat();				
			doubleStyle = wb.createCellStyle();
			doubleStyle.setDataFormat(df.getFormat(df.getFormat((short)2)));
			if (font instanceof Font) 
			{
				doubleStyle.setFont(font);
			}	
		}
		else
		{
			doubleStyle = styles.get(cellStyleType);
		}
		return doubleStyle;
	}

	/**
	 * $#,##0.00_);[Red]($#,##0.00)
	 * 
	 * @param font
	 * @param wb
	 * @param cellStyleType
	 * @return
	 * @throws ExcelWriterSSOException
	 */
	public static CellStyle getCurrencyCellFormat(Font font,Workbook wb, String cellStyleType) throws ExcelWriterSSOException
	{
		CellStyle currencyStyle = null;
		
		DataFormat df = null;
		
		//	Check if a style has been applied and return the same style
		if (styles.get(cellStyleType) == null)
		{
			df = wb.createDataFormat();	
			currencyStyle = wb.createCellStyle();
			currencyStyle.setDataFormat(df.getFormat(df.getFormat((short)8)));
			if (font instanceof Font) 
			{
				currencyStyle.setFont(font);
			}	
		}
		else
		{
			currencyStyle = styles.get(cellStyleType);
		}
		return currencyStyle;
	}
	
	/**
	 * $#,##0_);[Red]($#,##0)
	 * 
	 * @param font
	 * @param wb
	 * @param cellStyleType
	 * @return
	 * @throws ExcelWriterSSOException
	 */

	public static CellStyle getCurrencyCellFormatNoDecimal(Font font,Workbook wb, String cellStyleType) throws ExcelWriterSSOException
	{
		CellStyle currencyStyle = null;
		
		DataFormat df = null;
		
		//	Check if a style has been applied and return the same style
		if (styles.get(cellStyleType) == null)
		{
			df = wb.createDataFormat();	
			currencyStyle = wb.createCellStyle();
			currencyStyle.setDataFormat(df.getFormat(df.getFormat((short)6)));
			if (font instanceof Font) 
			{
				currencyStyle.setFont(font);
			}	
		}
		else
		{
			currencyStyle = styles.get(cellStyleType);
		}
		return currencyStyle;
	}

	/**
	 * Custom
	 * 
	 * @param font
	 * @param dataFormat
	 * @param wb
	 * @return
	 * @throws ExcelWriterSSOException
	 */
	
	public static CellStyle getCustomCellFormat(Font font, String dataFormat, Workbook wb) throws ExcelWriterSSOException
	{
		// Never consults the style map, so every call adds another style to wb, even for a
		// repeated format string.
		DataFormat df = wb.createDataFormat();	
		CellStyle CustomStyle =  wb.createCellStyle();
		CustomStyle.setDataFormat(df.getFormat(dataFormat));
		if (font instanceof Font) 
		{
			CustomStyle.setFont(font);
		}
		return CustomStyle;
	}

	/**
	 * Same as getCustomCellFormat; dateFormat is an Excel format pattern, not a SimpleDateFormat
	 * pattern.
	 */
	public static CellStyle getCustomDateFormat(Font font, String dateFormat, Workbook wb) throws ExcelWriterSSOException
	{
		DataFormat df = wb.createDataFormat();	
		CellStyle dateStyle =  wb.createCellStyle();
		dateStyle.setDataFormat(df.getFormat(dateFormat));
		if (font instanceof Font) 
		{
			dateStyle.setFont(font);
		}
		return dateStyle;
	}	
	
	/**
	 * m/d/yyyy
	 * 
	 * @param font
	 * @param wb
	 * @param cellStyleType
	 * @return
	 * @throws ExcelWriterSSOException
	 */
	public static CellStyle getDateCellFormat(Font font,Workbook wb, String cellStyleType) throws ExcelWriterSSOException
	{
		CellStyle dateStyle = null;
		
		DataFormat df = null;
		
		//	Check if a style has been applied and return the same style
		if (styles.get(cellStyleType) == null)
		{
			df = wb.createDataFormat();	
			dateStyle = wb.createCellStyle();
			// In an Excel pattern, lower-case m means month here because it is not next to h or s.
			dateStyle.setDataFormat(df.getFormat("m/d/yyyy"));
			if (font instanceof Font) 
			{
				dateStyle.setFont(font);
			}	
		}
		else
		{
			dateStyle = styles.get(cellStyleType);
		}
		return dateStyle;
	}
	
	/**
	 * yyyy/m/d
	 * 
	 * @param font
	 * @param wb
	 * @param cellStyleType
	 * @return
	 * @throws ExcelWriterSSOException
	 */
	public static CellStyle getEuropeanDateCellFormat(Font font,Workbook wb, String cellStyleType) throws ExcelWriterSSOException
	{
		CellStyle dateStyle = null;
		
		DataFormat df = null;
		
		//	Check if a style has been applied and return the same style
		if (styles.get(cellStyleType) == null)
		{
			df = wb.createDataFormat();	
			dateStyle = wb.createCellStyle();
			dateStyle.setDataFormat(df.getFormat("yyyy/m/d"));
			if (font instanceof Font) 
			{
				dateStyle.setFont(font);
			}
		}
		else
		{
			dateStyle = styles.get(cellStyleType);
		}
		return dateStyle;
	}

	/**
	 * d/m/yyyy
	 * 
	 * @param font
	 * @param wb
	 * @param cellStyleType
	 * @return
	 * @throws ExcelWriterSSOException
	 */
	public static CellStyle getUKDateCellFormat(Font font,Workbook wb, String cellStyleType) throws ExcelWriterSSOException
	{
		CellStyle dateStyle = null;
		
		DataFormat df = null;
		
		//	Check if a style has been applied and return the same style
		if (styles.get(cellStyleType) == null)
		{
			df = wb.createDataFormat();	
			dateStyle = wb.createCellStyle();
			dateStyle.setDataFormat(df.getFormat("d/m/yyyy"));
			if (font instanceof Font) 
			{
				dateStyle.setFont(font);
			}
		}
		else
		{
			dateStyle = styles.get(cellStyleType);
		}
		return dateStyle;
	}

		

	/**
	 * This method will format or parse String-formatted dates into 
	 * actual Date objects.  
	 * 
	 * @param stringDate String
	 * @param locale String - UK, European, Default is US
	 * @return Date
	 * @throws ExcelWriterSSOException
	 */
	public static Date getDate(String stringDate, String locale) throws ExcelWriterSSOException {
		// Years use two-digit patterns. Under UK, "31/12/23" parses to 31 Dec 2023, inside the
		// window of 80 years before to 20 years after the parse. A year written with more than two
		// digits, as in "31/12/2023", is taken literally.
		Date retDate = null;
		try {
			// A null locale or stringDate raises NullPointerException here, and the second catch
			// turns it into the same ExcelWriterSSOException.
			if (locale.equalsIgnoreCase("UK")) {
				// SimpleDateFormat is lenient by default, so out-of-range fields roll over:
				// "32/01/23" becomes 1 Feb 2023. Any text after the date is ignored.
				retDate =  new SimpleDateFormat("dd/MM/yy", Locale.UK).parse(stringDate);
			} else if (locale.equalsIgnoreCase("European")) {
				// Uses the JVM default locale, unlike the other two branches.
				retDate =  new SimpleDateFormat("yy/MM/dd").parse(stringDate);				
			} else {
				// Any locale value not matched above falls through to US month-first order.
				retDate =  new SimpleDateFormat("MM/dd/yy",Locale.US).parse(stringDate);	
			}
			
		    return retDate;
		} catch (ParseException pe) {
			// Both catches drop the cause and its message, so callers see only this text.
			throw new ExcelWriterSSOException("Unable to parse the date");
		} catch (Exception e) {
			throw new ExcelWriterSSOException("Unable to parse the date");			
		}
	}

}

package com.zalbenix.excelsso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Header;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.util.IOUtils;
import org.apache.poi.util.TempFile;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
* This is an ExcelWriter class to write data to Excel 97 - Excel 2010 (.xls or .xlsx).
* <p>
* This is an example of using this class:
* <BLOCKQUOTE><PRE>
*      ExcelWriter excelWriter = new ExcelWriter();
*		excelWriter.setXlsxFileName("demo.xlsx");
*		excelWriter.setWorksheetName("Test Sheet One");
*		excelWriter.openExcelFile();	
*		excelWriter.writeExcelCell(0, "Row 1","l","");
*		excelWriter.writeExcelCell(1, "Cell 2","c","");
*		excelWriter.writeExcelCell(2, "Cell 3","l","");
*		excelWriter.addNewRow();
*		excelWriter.writeExcelCell(0, "Row 2","l","");
*		excelWriter.writeExcelCell(1, "Cell 2","c","");
*		excelWriter.writeExcelCell(2, "Cell 3","l","");
*		excelWriter.writeExcelFile();
*		excelWriter.closeExcelFile();
* </PRE></BLOCKQUOTE>
*/

public class ExcelWriter {
	/**
	 * Only one output name and one template name are set at a time; each setter clears its
	 * counterpart.
	 */
	private String xlsFileName, xlsxFileName, templateXlsFileName, templateXlsxFileName,workSheetName;
	private String workbookTempFileDirectory;
	/**
	 * Both flags are read only by the open methods, so they must be set before opening and affect
	 * only .xlsx output.
	 */
	private boolean useTempFileDuringWrite, useStreamingMode;
	/**
	 * rowCounter is the row every writeExcelCell method writes into, and cellId is the column. It
	 * moves only through addNewRow, setCurrentRow and writeExcelFormula.
	 */
	private int workSheetNumber, rowCounter;
	
	/**
	 * Custom styles by format ID. The index equals the ID (1..100) and slot 0 is never used.
	 * Number and date formats share these IDs, so an ID taken by setCustomNumberFormat cannot be
	 * reused by setCustomDateFormat. The writers use a non-null slot as proof that the ID was
	 * defined, but apply the style stored in ExcelHelper.styles under the ID's text.
	 */
	CellStyle[] cwcf = new CellStyle[101];
	private String datePattern;
	
	/**
	 * Null until one of the open methods runs. The other methods check it, or writableSheet,
	 * before doing anything.
	 */
	public Workbook writeWorkbook = null;
	private Sheet writableSheet = null;
	/**
	 * Pending formula from addExcelFormula, written by writeExcelFormula.
	 */
	private int cellFormulaRowId, cellFormulaColumnId;
	private CellStyle cellFormulaStyle = null;
	private String cellFormula = null;
	/**
	 * Current font for new styles. It is null until setFont or resetFont runs.
	 */
	private Font wf = null;
	/**
	 * Set by unlockProtectedCell and cleared by lockProtectedCell and createNewWorkSheet. It is
	 * part of every style key.
	 */
	boolean unlockCell=false;
	
	// Init Cell border styles and colours
	private String allBorderStyle = "A", allBorderLineStyle = "T", allBorderColor = "25";
	/**
	 * A side slot is active only while its style field holds its own code ("B", "L", "N", "R" or
	 * "T"). The blank defaults keep it out of both the style key and the applied borders. Colours
	 * are getColor codes, so "25" resolves to GREY_25_PERCENT.
	 */
	private String bottomBorderStyle = "", bottomBorderLineStyle = "", bottomBorderColor = "";
	private String leftBorderStyle = "", leftBorderLineStyle = "", leftBorderColor = "";
	private String noneBorderStyle = "", noneBorderLineStyle = "", noneBorderColor = "";
	private String rightBorderStyle = "", rightBorderLineStyle = "", rightBorderColor = "";
	private String topBorderStyle = "", topBorderLineStyle = "", topBorderColor = "";
	
	/**
	 * Null or "" means label and number cells use vertical centre.
	 */
	private String verticalAlign;
	private FileOutputStream fileOut = null;
	/**
	 * Converted copy of an .xltx template, deleted by closeExcelFile.
	 */
	private String tempXlsxFile;    

    /*
        Constructor of the class.
    */    
	public ExcelWriter()
    {
        this.xlsxFileName         = null;
        this.xlsFileName          = null;
        this.templateXlsFileName  = null;
        this.templateXlsxFileName = null;
        this.workbookTempFileDirectory = "";
        this.useTempFileDuringWrite = false;
        this.useStreamingMode = false;
        this.workSheetName        = "Sheet1"; 
        this.workSheetNumber = 0;
		rowCounter = 0;
		unlockCell = false;
        this.tempXlsxFile = "tempXlsxFile.xlsx";
    }  
	
	/**
	 * Fonts keyed by uniqueCellFontString, plus the fixed keys "default" and
	 * "defaultWithBlackColorFont". Each open replaces this map.
	 */
	private Map<String,Font> fonts = new HashMap<String,Font>();
	/**
	 * Merges made through mergeCells. Used to reapply region borders when a cell inside one of
	 * them is written.
	 */
	private ArrayList<CellRangeAddress> rangeList = new ArrayList<CellRangeAddress>();
	
	/**
	 * Accepts http, https, ftp, file or ldap in any case, followed by ":/" or "://" and a run of
	 * URL characters. matches() requires the whole string to fit. The last character may not be
	 * '.', ',', ';', ':', '!' or '?'. Spaces, quotes and parentheses are not allowed anywhere.
	 */
	private static final String URL_REGEX = "\\b(?i)(https?|ftp|file|ldap)://?[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]";
	
	/**
	* This method returns the version of the ExcelWriter class.
	* @return String version text.	
	*/
	
	public String getVersion()
    {
        return "Example Spreadsheet Writer Version 1.0";
    }
	
	/**
	* This method is used to add new row to the cursor. If we don't use it always the cursor will be at row 0 i.e. the first row.
	*/
	
	public void addNewRow()
	{
		// No bound is checked here. A row past the format's limit fails at the next write as an
		// invalid cell ID.
		++rowCounter;
	}
	
	/**
	* This method is used to set date pattern i.e. the excel date format that we need to use in our application. This date pattern will be useful when we write date values to the Excel workbook.
	* @param pattern The date pattern to be used with SimpleDateFormat.
	*/	
		
	public void setDatePattern(String pattern)
	{
		 // Used only by writeExcelCellAsCustomDate, with SimpleDateFormat syntax. The pattern is
		 // not checked until the first write.
		 datePattern = pattern;
	}
	
	/**
	* This method is used to set custom number format that we need to use in our application. Please note, you must have to invoke the method to create custom number format before writing it to the Excel workbook.
	* @param format The number format to be used, e.g. 0, #,##0, 0.00, #,##0.00, # ?/? etc.
	* @param formatId Unique format ID to get it back while writing it to the Excel workbook.
	* @param align Alignment of the cell. If align is null or an empty string value then the alignment of the cell will be center.
	* @param bgcolor Background colour of the cell. If bgcolor is null or an empty string value then the cell have a white background.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public void setCustomNumberFormat(String format,int formatId,String align, String bgcolor) throws ExcelWriterSSOException
	{
		CellStyle cellStyle = null;
		if(writeWorkbook != null ){
			// IDs outside 1..100 are rejected before anything is created. cwcf has 101 slots so
			// the ID can index it directly.
			if((formatId >= 1 && formatId <=100)){
				if(cwcf[formatId] != null){
						throw new ExcelWriterSSOException("Cannot set custom number format - Input Format ID is already in use so choose a different format ID.");
					}
					else{
					try{
					 cellStyle =  ExcelHelper.getCustomCellFormat(wf, format,writeWorkbook);
					 
						if(align != null && !align.equals("")){
							setCellAlignment(cellStyle, align.toUpperCase().toCharArray()[0]);
						}
						else{
							setCellAlignment(cellStyle, 'c');
						}
						if(bgcolor != null && !bgcolor.equals("")){
							setCellBackgroundColor(cellStyle, bgcolor);
						}
						else{
							
							// Without a solid fill pattern the foreground colour would not show.
							// An explicit white fill means cells with no bgcolor still cover the
							// gridlines.
							cellStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
							cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
						}
										
						setBorders(cellStyle);
						
						if(verticalAlign != null && !verticalAlign.equals("")){
							verticalAlignCell(cellStyle,verticalAlign);
						}
					
						// The same CellStyle object goes into cwcf and into ExcelHelper.styles,
						// keyed "7" for ID 7. The unlocked variants depend on this: clearing the
						// lock on the object in the map also changes the cwcf entry.
						cwcf[formatId] = cellStyle;
						
						String customNumberFormatKey = Integer.valueOf(formatId).toString();					
						ExcelHelper.styles.put(customNumberFormatKey, cellStyle);
						}
						catch(Exception e){
							throw new ExcelWriterSSOException("Cannot set custom number format - Format is invalid");
						}				
					}
				}
			else{
				throw new ExcelWriterSSOException("Cannot set custom number format - Format ID is invalid and it must be in the range of 1 - 100.");
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot set custom number format - Excel file/workbook is invalid");
		}
	}
	
	/**
	* This method is used to set custom unlock number format that we need to use in our application. Please note, you must have to invoke the method to create custom unlock number format before writing it to the Excel workbook.
	* @param format The number format to be used, e.g. 0, #,##0, 0.00, #,##0.00, # ?/? etc.
	* @param formatId Unique format ID to get it back while writing it to the Excel workbook.
	* @param align Alignment of the cell. If align is null or an empty string value then the alignment of the cell will be center.
	* @param bgcolor Background colour of the cell. If bgcolor is null or an empty string value then the cell have a white background.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public void setCustomNumberFormatUnlocked(String format,int formatId,String align, String bgcolor)throws ExcelWriterSSOException
	{
		if(writeWorkbook != null ){
			if((formatId >= 1 && formatId <=100)){
					if(cwcf[formatId] != null){
						throw new ExcelWriterSSOException("Cannot set - Invalid Format Id, Already used, try different id.");
					}

					try{
					
						// The sheet must already be protected with setWorksheetProtected. This
						// throw is inside the try and is rethrown below with the same message.
						if(!this.writableSheet.getProtect()){
							throw new ExcelWriterSSOException("Cannot set - Worksheet is not protected to unlock");	
						}
						
						// Builds and registers the style first, so every check and decoration of
						// setCustomNumberFormat applies here as well.
						setCustomNumberFormat(format,formatId,align,bgcolor);
						
						//return the format from the styles using the format id and update its lock property to false
						String customNumberFormatKey = Integer.valueOf(formatId).toString();					
						CellStyle cellStyle = ExcelHelper.styles.get(customNumberFormatKey);
						
						// remove the cell style and add again.
						Iterator<Map.Entry<String, CellStyle>> cellStyleIterator = ExcelHelper.styles.entrySet().iterator();   

						// The entry is removed and then put back under the same key. The net
						// effect is the same object under the same key, with its lock cleared.
						while (cellStyleIterator.hasNext()) {
						    Map.Entry<String, CellStyle> entry = cellStyleIterator.next();
						    if(entry.getKey().equals(customNumberFormatKey)){
						    	cellStyleIterator.remove(); 
						    }   
						}
												
						// The style is the same reference held in cwcf[formatId], so that slot
						// becomes unlocked too.
						cellStyle.setLocked(false);
						ExcelHelper.styles.put(customNumberFormatKey, cellStyle);
					
					}
					catch(Exception e){
						throw new ExcelWriterSSOException(e.getMessage());
					}				
					return;
			}
			else{
				throw new ExcelWriterSSOException("Cannot set - Format ID is out of range and it must be within the range of 1-100");
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot set - Worksheet is not found");
		}
	}
		
	
	/**
	* This method is used to set custom date format that we need to use in our application. Please note, you must have to invoke the method to create custom date format before writing it to the Excel workbook.
	* @param format The date format to be used.
	* @param formatId Unique format ID to get it back while writing it to the Excel workbook.
	* @param align Alignment of the cell. If align is null or an empty string value then the alignment of the cell will be center.
	* @param bgcolor Background colour of the cell. If bgcolor is null or an empty string value then the cell have a white background.
	* @exception if errors thrown, please see the exception error message.
	*/
	
	public void setCustomDateFormat(String format,int formatId,String align, String bgcolor) throws ExcelWriterSSOException
	{
		CellStyle cellStyle = null;
		if(writeWorkbook != null ){
			if((formatId >= 1 && formatId <=100) ){
					if(cwcf[formatId] != null){
						throw new ExcelWriterSSOException("Cannot set custom date format - Input Format ID is already in use so choose a different format ID");
					}
					else{
					try{
						 cellStyle =  ExcelHelper.getCustomDateFormat(wf, format,writeWorkbook);
						 
							if(align != null && !align.equals("")){
								setCellAlignment(cellStyle, align.toUpperCase().toCharArray()[0]);
							}
							else{
								setCellAlignment(cellStyle, 'c');
							}
							if(bgcolor != null && !bgcolor.equals("")){
								setCellBackgroundColor(cellStyle, bgcolor);
							}
							else{
								
								cellStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
								cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
							}
											
							setBorders(cellStyle);
							
							if(verticalAlign != null && !verticalAlign.equals("")){
								verticalAlignCell(cellStyle,verticalAlign);
							}
						
							cwcf[formatId] = cellStyle;
							String customNumberFormatKey = Integer.valueOf(formatId).toString();					
							ExcelHelper.styles.put(customNumberFormatKey, cellStyle);
						 }
						 catch(Exception e){
							 throw new ExcelWriterSSOException("Cannot set custom date format - Format is invalid");
						 }				
					}
				}
			else{
				throw new ExcelWriterSSOException("Cannot set custom date format - Format ID is invalid and it must be in the range of 1 - 100");
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot set custom date format - Excel file/workbook is invalid");
		}
	}

	/**
	* This method is used to set custom unlock date format that we need to use in our application. Please note, you must have to invoke the method to create unlock date format before writing it to the Excel workbook.
	* @param format The date format to be used.
	* @param formatId Unique format ID to get it back while writing it to the Excel workbook.
	* @param align Alignment of the cell. If align is null or an empty string value then the alignment of the cell will be center.
	* @param bgcolor Background colour of the cell. If bgcolor is null or an empty string value then the cell have a white background.
	* @exception if errors thrown, please see the exception error message.
	*/	
	public void setCustomDateFormatUnlocked(String format,int formatId,String align,String bgcolor)throws ExcelWriterSSOException
	{
		if(writeWorkbook!= null){
			if((formatId >= 1 && formatId <=100)){
				if(cwcf[formatId] != null){
					throw new ExcelWriterSSOException("Cannot set - Invalid Format Id, Already used, try different id.");
				}

				try{
					
					// The sheet must already be protected. This throw is rethrown below with the
					// same message.
					if(!this.writableSheet.getProtect()){
						throw new ExcelWriterSSOException("Cannot set - Worksheet is not protected to unlock");	
					}
					
					setCustomDateFormat(format,formatId,align,bgcolor);
					
					//return the format from the styles using the format id and update its lock property to false
					String customNumberFormatKey = Integer.valueOf(formatId).toString();					
					CellStyle cellStyle = ExcelHelper.styles.get(customNumberFormatKey);
					
					// remove the cell style and add again.
					Iterator<Map.Entry<String, CellStyle>> cellStyleIterator = ExcelHelper.styles.entrySet().iterator();   

					while (cellStyleIterator.hasNext()) {
					    Map.Entry<String, CellStyle> entry = cellStyleIterator.next();
					    if(entry.getKey().equals(customNumberFormatKey)){
					    	cellStyleIterator.remove(); 
					    }   
					}
											
					// The style is shared with cwcf[formatId], so that slot becomes unlocked too.
					cellStyle.setLocked(false);
					ExcelHelper.styles.put(customNumberFormatKey, cellStyle);
				
				}
				catch(Exception e){
					throw new ExcelWriterSSOException(e.getMessage());
				}				
				return;
		}
		else{
			throw new ExcelWriterSSOException("Cannot set - Format ID is out of range and it must be within the range of 1-100");
		}
		}
		else{
		throw new ExcelWriterSSOException("Cannot set - Worksheet is not found");
		}
	}

	/**
	* This method get the current row id of the Excel.
	* @return int row id
	*/	
	
	public int getCurrentRow()
	{
		return rowCounter;
	}

	/**
	* This method sets the current row id of the Excel. Please note that, this will be rare occurrance considering the use of this method. However, if we use this method the current row id will change, so do take caution.
	* @param rowId Row id
	*/
	
	public void setCurrentRow(int rowId)
	{
		// No bound is checked here. With streaming mode, moving back past the rows still in memory
		// makes later writes fail.
		rowCounter = rowId;
	}

	/**
	* This method sets the name of the xlsx - Excel 2007/2010 file name.
	* @param name XLSX - Excel 2007/2010 file name 	
	*/	
	
	public void setXlsxFileName(String name)
	{
		// Null is ignored. Setting the .xlsx name clears the .xls name, so only one format is
		// targeted.
		if(name != null){
			this.xlsxFileName = name;
			this.xlsFileName = null;
		}
	}
	
	/**
	* This method sets the name/path of the template file for the name of the xlsx - Excel 2007/2010 file name.
	* @param name XLSX/XLTX - Excel 2007/2010 template file name
	*/	

	public void setXlsxTemplateFileName(String name)
	{
		if(name != null){
			this.templateXlsxFileName = name;
			this.templateXlsFileName = null;
		}
	}

	/**
	* This method sets the name of the xls - Excel 97 file name.	
	* @param name XLS - Excel 97 file name 
	*/	
	
	public void setXlsFileName(String name)
	{
		// Null is ignored. Setting the .xls name clears the .xlsx name.
		if(name != null){
			this.xlsFileName = name;
			this.xlsxFileName = null;
		}
	}

	/**
	* This method sets the name/path of the template file for the xls - Excel 97 file name.	
	* @param name XLS/XLT - Excel 97 template file name 
	*/	

	public void setXlsTemplateFileName(String name)
	{
		// Unlike the other name setters, null is accepted here and clears both template names.
		this.templateXlsFileName = name;
		this.templateXlsxFileName = null;
	}
	
	/**
	* This method is used to add formula to the Excel sheet. Examples of operations/Formula to be added to the workbook.
	* Index Formula As
	* UNARY_PLUS - "+1"
	* UNARY_MINUS - "-1"	
	* PERCENT - "50%"	
	* ADD - "+"	
	* MINUS - "-"	
	* MULTIPLY - "*"	
	* DIVIDE - "/"	
	* ABS - "ABS(-1)"
	* ACOS - "ACOS(1)"	
	* ASIN - "ASIN(1)"
	* ATAN - "ATAN(0.785)"
	* COS - "COS(1.047)"
	* EXP - "EXP(0.831)"
	* LN - "LN(120)"
	* LOG10 - "LOG10(1000)"
	* SIN - "SIN(0.523)"
	* SQRT - "SQRT(900)"
	* TAN - "TAN(0.785)"
	* FACT - "FACT(-1)"
	* DATE - "DATE(2014,2,24)"
	* DATEVALUE - "DATEVALUE("April 07, 2014")"
	* DAY - "DAY("18-AUG-2007")"
	* DAYS360 - "DAYS360("12-FEB-2011","16-MAY-2011")"
	* TIME - "TIME(2,24,36)"
	* MONTH - "MONTH("18-AUG-2007")"
	* NOW - "NOW()"
	* TODAY - "TODAY()"
	* YEAR - "YEAR("18-AUG-2007")"
	* WEEKDAY -  "WEEKDAY("16-MAY-2011",1)"
	* PMT - "PMT(0.095/12,48,-10000)"
	* FV - "FV(0.133/12,120,100)"
	* NPER - "NPER(0.25,-100,1000")
	* NPV - "NPV(0.2,-4000,1000,1000,1000")
	* PV - "PV(7.5%/12,60,-4000)"
	* RATE - "RATE(4*12,-200,8000)"
	* DDB - "DDB(0.853E6,1E5,7,1)"
	* DB - "DB(1.1E5,1E4,10,1)"
	* IRR - "IRR(-2000,4000,2000,3000)"
	* AND - "AND(2+2,2,4)"
	* OR - "OR(2+2,2,4)"
	* NOT - "NOT(AND(TRUE,TRUE))"
	* ISNUMBER - "ISNUMBER(ABS(-3))"
	* ISERROR - "ISERROR(2+2)"
	* ISNA - "ISNA(2+22)"
	* IF - "IF(E1>17,G1,I1)"
	* NA - "NA()"
	* AVERAGE - "AVERAGE(45,30,15)"
	* AVERAGEA - "AVERAGEA(30,45,"30",60,90)"
	* BINOMDIST - "BINOMDIST(6,9,0.5,TRUE)"
	* CORREL - "CORREL(30,45)"
	* COVAR - "COVAR(50,60,70,65)"
	* DEVSQ - "DEVSQ(70,80,90)"
	* COUNT - "COUNT(100,200,500)"
	* COUNTA - "COUNTA(100,200,"Sample Text")"
	* MAX - "MAX(100,200,300)"
	* MEDIAN - "MEDIAN(100,200,300)"
	* MIN - "MIN(6,45,100)"
	* MINA - "MINA(6,8,10,12)"
	* MODE - "MODE(6,6,8,8, 100,8)"
	* PERMUT - PERMUT(5,2)"
	* PROB - "PROB(A1:A6,B1:B6,4,5)"
	* RAND - "RAND()"
	* ROUND - "ROUND(PI(),4)"
	* ROUNDDOWN - "ROUNDDOWN(PI(),3)"
	* ROUNDUP - "ROUNDUP(PI(),3)"
	* CONCATENATE - "CONCATENATE("Sample","-","Excel")" 
	* CHAR - "CHAR(35)"
	* CLEAN - "CODE(CLEAN("Z"))"
	* CODE - "CODE("The Sample Text")"
	* IFBLANK - "IF(ISBLANK(A6),2+2,AVERAGE(E1:F3))";
	* TRIM - "TRIM("The Sample Text")".
	* LOWER - "LOWER("Sample Text")"
	* UPPER - "UPPER("Sample Text")"

	* @param row Row id
	* @param col Column id
	* @param formula Formula that we want to use.
	* @param format Format of the cell, we accept "I", "INF", "D", "DNF", "C", "CNF","G" or a custom format ID. The alphabets signify the format as Integer, IntegerNoFormatting, Double, DoubleNoFormatting, Currency, CurrencyNoFormatting and General format respectively.
	* @param align Alignment of the cell. If align is null or an empty string value then the alignment of the cell will be center.
	* @param bgcolor Background colour of the cell. If bgcolor is null or an empty string value then the cell have a white background.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public void addExcelFormula(int row, int col, String formula, String format, String align, String bgcolor) throws ExcelWriterSSOException
	{
		try{
			
			boolean isCustomFormat = false;
			if(this.writableSheet == null){
				throw new ExcelWriterSSOException("Cannot add - Worksheet is not found");				
			}
			
			if(format == null || format.equals("")){
				throw new ExcelWriterSSOException("Cannot add - Format is not found");
			}
			
			if(formula == null || formula.equals("")){
				throw new ExcelWriterSSOException("Cannot add - Formula is invalid");
			}
			
			String cellStyleType = uniqueCellStyleString(format,align,bgcolor,this.verticalAlign,this.unlockCell,wf);
			cellFormulaStyle = null;
			
			// Format codes are case-sensitive: "I", "INF", "D", "DNF", "C", "CNF" and "G". Any
			// other value must be a numeric custom format ID.
			switch(format){
				case "I":
					cellFormulaStyle = ExcelHelper.getIntegerCellFormat(wf,writeWorkbook,cellStyleType);
					break;
					
				case "INF":
					cellFormulaStyle = ExcelHelper.getIntegerCellFormatNoFormatting(wf,writeWorkbook,cellStyleType);
					break;
					
				case "D":
					cellFormulaStyle = ExcelHelper.getDoubleCellFormat(wf,writeWorkbook,cellStyleType);
					break;
					
				case "DNF":
					cellFormulaStyle = ExcelHelper.getDoubleCellFormatNoFormatting(wf,writeWorkbook,cellStyleType);
					break;
					
				case "C":
					cellFormulaStyle = ExcelHelper.getCurrencyCellFormat(wf,writeWorkbook,cellStyleType);
					break;
					
				case "CNF":
					cellFormulaStyle = ExcelHelper.getCurrencyCellFormatNoDecimal(wf,writeWorkbook,cellStyleType);
					break;
					
				case "G":
					cellFormulaStyle = ExcelHelper.getLabelCellFormat(wf,writeWorkbook, cellStyleType);
					break;
					
				default:
				
					// Numeric codes are the custom format IDs 1..100.
					if(isNumber(format) && (( Integer.parseInt(format) >= 1) && (Integer.parseInt(format) <= 100)))
					{
						// Get the custom format 
						cellFormulaStyle = cwcf[Integer.parseInt(format)];
						// A custom style is used as stored and is never decorated with the align
						// or bgcolor given here. An ID in range that was never defined leaves
						// cellFormulaStyle null, and writeExcelFormula then refuses to write.
						isCustomFormat = true;
					}
					else
					{
						throw new ExcelWriterSSOException("Cannot add - Format is not found");
					}
			}
			
			if(!isCustomFormat)
			{
				if(ExcelHelper.styles.get(cellStyleType) == null){
						if(align != null && !align.equals("")){
							setCellAlignment(cellFormulaStyle, align.toUpperCase().toCharArray()[0]);
						}
						else{
							setCellAlignment(cellFormulaStyle, 'c');
						}
						if(bgcolor != null && !bgcolor.equals("")){
							setCellBackgroundColor(cellFormulaStyle, bgcolor);
						}
						else{
							cellFormulaStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
							cellFormulaStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
						}
						setBorders(cellFormulaStyle);
						
						if(verticalAlign != null && !verticalAlign.equals("")){
							verticalAlignCell(cellFormulaStyle, verticalAlign);
						}
						if(ExcelHelper.styles.get(cellStyleType) == null){
							ExcelHelper.styles.put(cellStyleType,cellFormulaStyle);
						}
					}
			}
			
			// Nothing is written yet; only row, column, formula and style are remembered.
			// writeExcelFormula writes the last one added, and calling it twice writes the same
			// formula again. Row and column limits are checked only at write time.
			this.cellFormulaColumnId = col;
			this.cellFormulaRowId = row;
			this.cellFormula = formula;
			
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
		
	
	/**
	* This method is used to write the formula previously added with addExcelFormula to the Excel sheet.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public void writeExcelFormula()throws ExcelWriterSSOException
	{
		try 
        {
			
				// check if sheet is open or not
				if(this.writableSheet == null){
					throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");		
				}
				
				// check format is valid
				if(this.cellFormulaStyle == null)
				{
					throw new ExcelWriterSSOException("Cannot write - Format is Invalid as it's not set before.");
				}
								
				// Set column max and min limit the Excel version.
				int maxColumnLimt = 0 , maxRowLimit = 0; 
				
				// Limits depend on the workbook type. An HSSF workbook allows rows 0..65535 and
				// columns 0..255; the others allow rows 0..1048575 and columns 0..16383.
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxColumnLimt = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
					maxRowLimit = SpreadsheetVersion.EXCEL97.getLastRowIndex();
				}
				else{
					maxColumnLimt = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
					maxRowLimit = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
				}
				
				// Check the Excel row and column id validity
				if((this.cellFormulaRowId < 0) || (this.cellFormulaColumnId < 0) || (this.cellFormulaColumnId > maxColumnLimt) || (this.cellFormulaRowId > maxRowLimit)){
					throw new ExcelWriterSSOException("Cannot write - Specified row/column value is invalid");
				}				
				
                // Grab the appropriate row (or create if it doesn't exist)
				if (this.writableSheet.getRow(cellFormulaRowId) == null) {
					this.writableSheet.createRow(cellFormulaRowId);
					// Side effect: when the formula's row did not exist, the current row used by
					// the writeExcelCell methods moves to it. When the row already existed, the
					// current row is left alone.
					this.setCurrentRow(cellFormulaRowId);
				}

				// Same deal with the cell
				if (this.writableSheet.getRow(cellFormulaRowId).getCell(cellFormulaColumnId) == null) {
					this.writableSheet.getRow(cellFormulaRowId).createCell(cellFormulaColumnId);
				}

	            // Fetch the cell
	            Cell cell = this.writableSheet.getRow(this.cellFormulaRowId).getCell(this.cellFormulaColumnId);

	            // Set the cell type
	            cell.setCellType(Cell.CELL_TYPE_FORMULA);
	                                
	            // Set the cell formula
	            cell.setCellFormula(cellFormula);
	            // Reached only if setCellFormula accepted the text. A formula POI cannot parse
	            // throws there, and its message is passed on unchanged.
	            cell.setCellStyle(this.cellFormulaStyle);
			}
			catch(Exception e){
				throw new ExcelWriterSSOException(e.getMessage());
			}
	}
	
	/**
	* This method is used to hide the entire column.
	* @param col Column id to be hidden.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public void hideColumn(int col) throws ExcelWriterSSOException
	{
		if(this.writableSheet != null){
			try{
				// Set column max limit the Excel version.
				int maxColumnLimt = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxColumnLimt = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
				}
				else{
					maxColumnLimt = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
				}
				
				//Check the Excel column id validity
				if((col < 0) || (col > maxColumnLimt)){
					throw new ExcelWriterSSOException("Cannot hide - Column not found");
				}
				
				this.writableSheet.setColumnHidden(col, true);
			}
			catch(Exception e){
				throw new ExcelWriterSSOException(e.getMessage());
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot hide - Worksheet is not found");
		}
	}
	
	/**
	* This method is used to hide the entire row.
	* @param row Row id to be hidden.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public void hideRow(int row) throws ExcelWriterSSOException
	{
		if(this.writableSheet != null){
			try{
				
				// Set row max limit the Excel version.
				int maxRowLimt = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxRowLimt = SpreadsheetVersion.EXCEL97.getLastRowIndex();
				}
				else{
					maxRowLimt = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
				}
				
				//Check the Excel row id validity
				if((row < 0) || (row > maxRowLimt)){
					throw new ExcelWriterSSOException("Cannot hide - Row not found");
				}
				
				// Zero height is a row property, so a missing row is created first just to carry
				// it.
				if (this.writableSheet.getRow(row)  == null) {
					this.writableSheet.createRow(row);
				}
				
                Row hiderow = this.writableSheet.getRow(row);
                hiderow.setZeroHeight(true);
	        }
			catch(Exception e){
				throw new ExcelWriterSSOException(e.getMessage());
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot hide - Worksheet is not found");
		}
	}

	/**
	* This method is used to remove the entire row.
	* @param row Row id to be removed.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public void removeRow(int row) throws ExcelWriterSSOException
	{		
		if(this.writableSheet != null){
			try
	        {
				// Set row max limit the Excel version.
				int maxRowLimt = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxRowLimt = SpreadsheetVersion.EXCEL97.getLastRowIndex();
				}
				else{
					maxRowLimt = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
				}
				
				// Check the Excel row id validity
				if((row < 0) || (row > maxRowLimt)){
					throw new ExcelWriterSSOException("Cannot remove - Row not found");
				}
				// Creating a missing row first turns removal of an empty index into a quiet no-op.
				// Rows below keep their indexes; nothing shifts up.
				if (this.writableSheet.getRow(row)  == null) {
					this.writableSheet.createRow(row);
				}
	 
                this.writableSheet.removeRow(this.writableSheet.getRow(row));
	        }
			catch(Exception e){
				throw new ExcelWriterSSOException(e.getMessage());
			}
	       
		}
		else{
			throw new ExcelWriterSSOException("Cannot remove - Worksheet is not found");
		}	
	}
	
	/**
	* This method is used to remove the entire column data/cell. While removing the column data/cell, any cells that are behind the column you remove will shift to fill in the cells.
	* @param column Column id to be removed.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public void removeColumn(int column) throws ExcelWriterSSOException
	{
		if(this.writableSheet != null){
			try
	        {
				// Set column max limit the Excel version.
				int maxColumnLimt = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxColumnLimt = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
				}
				else{
					maxColumnLimt = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
				}
				
				// Check the Excel column id validity
				if((column < 0) || (column > maxColumnLimt)){
					throw new ExcelWriterSSOException("Cannot remove - Column not found");
				}
				
				deleteColumn(column);
	        }
			catch(Exception e){
				throw new ExcelWriterSSOException(e.getMessage());
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot remove - Worksheet is not found");
		}		
		
	}
		
	/**
	* This method is used to create an empty row at the given position.
	* @param row Row id to be inserted.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public void insertRow(int row)throws ExcelWriterSSOException
	{
		if(this.writableSheet != null){
			try
	        {
				// Set row max limit the Excel version.
				int maxRowLimt = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxRowLimt = SpreadsheetVersion.EXCEL97.getLastRowIndex();
				}
				else{
					maxRowLimt = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
				}
				
				// Check the Excel row id validity
				if((row < 0) || (row > maxRowLimt)){
					throw new ExcelWriterSSOException("Cannot insert - Row not found");
				}
               
                // Rows below are not shifted down to make room.
                this.writableSheet.createRow(row);
	        }
			catch(Exception e){
				throw new ExcelWriterSSOException(e.getMessage());
			}
	       
		}
		else{
			throw new ExcelWriterSSOException("Cannot insert - Worksheet is not found");
		}	
	}

	/**
	* This method is used to insert the entire column data/cell. While inserting empty column in between, any column behind the column you inserted will shift to make a room.
	* @param column Column id to be inserted.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public void insertColumn(int column)throws ExcelWriterSSOException
	{
		if(this.writableSheet != null){
			try
	        {
				// Set column max limit the Excel version.
				int maxColumnLimt = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxColumnLimt = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
				}
				else{
					maxColumnLimt = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
				}
				
				if((column < 0) || (column > maxColumnLimt)){
					throw new ExcelWriterSSOException("Cannot insert - Column not found");
				}
				
				// Walks rows 0..getLastRowNum. Missing rows are created with one blank cell at the
				// inserted column. Only cell contents and styles move; column widths and merged
				// regions stay where they are.
				int maxRowLimit = this.writableSheet.getLastRowNum();  
				
                for(int i =0 ; i<= maxRowLimit ; i++){
                	 Row  myRow =  this.writableSheet.getRow(i);
                	 if(myRow == null){
                		 myRow = this.writableSheet.createRow(i);
              			 myRow.createCell(column); 
                	 }
                	 else{
                	 
	                	int maxColumn = myRow.getLastCellNum();  
	                    // Runs right to left, so every cell is copied one column to the right
	                    // before its old slot is cleared. Example with cells in columns 0..2
	                    // (getLastCellNum 3) and column 1: j=3 copies 2 into 3, j=2 copies 1 into
	                    // 2, and column 1 ends blank. Column 0 is untouched.
	                    for(int j=maxColumn;j>column;j--){
	                    	// An empty cell moves as an empty cell.
	                    	if(myRow.getCell(j-1) == null){
	                    		if(myRow.getCell(j) != null) myRow.removeCell(myRow.getCell(j));
	                    		continue;
	                    	}
	                    	if(myRow.getCell(j) == null){
	                    		if(myRow.getCell(j-1) != null)
	                    		{
	                    			myRow.createCell(j,myRow.getCell(j-1).getCellType());
	                    		}
	                    		else{
	                    			myRow.createCell(j);
	                    		}
	                    	}
	                    	else{
	                    		myRow.createCell(j,myRow.getCell(j-1).getCellType());
	                    	}
	                    	cloneCell(myRow.getCell(j),myRow.getCell(j-1));
	                    	// createCell at an existing index replaces that cell with a blank one,
	                    	// so the moved value is not left behind.
	                    	myRow.createCell(j-1);   // effectively removing the original cell....
	                   }
                   }
               }
                   
	        }
			catch(Exception e){
				throw new ExcelWriterSSOException(e.getMessage());
			}
	       
		}
		else{
			throw new ExcelWriterSSOException("Cannot insert - Worksheet is not found");
		}
	}
		
	/**
	* This method gets the cell content at the input cursor location. The input location (row id and column id) must have valid content. Incase if the content is formula then this won't support.
	* @param row Row no.
	* @param col Column id.
	* @exception if errors thrown, please see the exception error message.
	*/	
	
	public String getCellContent(int row, int col) throws ExcelWriterSSOException
	{
		if(this.writableSheet != null){
			
			// Set column max and min limit the Excel version.
			int maxColumnLimt = 0, maxRowLimit = 0;
			
			if(this.writeWorkbook instanceof HSSFWorkbook){
				maxColumnLimt = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
				maxRowLimit = SpreadsheetVersion.EXCEL97.getLastRowIndex();
			}
			else{
				maxColumnLimt = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
				maxRowLimit = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
			}
			// check the max and min limits
			if((col < 0) || (row < 0 ) || (col > maxColumnLimt) || (row > maxRowLimit)){
				throw new ExcelWriterSSOException("Cannot get content - Column/row not found");
			}
			else{
				// Only cells holding text can be read, and a blank cell gives "". A numeric or
				// boolean cell makes getStringCellValue throw IllegalStateException, which this
				// method does not wrap.
				if((this.writableSheet.getRow(row) != null) && (this.writableSheet.getRow(row).getCell(col) != null)){
					return this.writableSheet.getRow(row).getCell(col).getStringCellValue();
				}
				else{
					throw new ExcelWriterSSOException("Cannot get content - Column/row not found");				
				}
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot get content - Worksheet is not found");
		}
	}
	
	/**
	* This method is used to use the temporary file directory for large writing.
	* @param tempDirName Temporary file directory. 
	*/	
	
	public void useTempFileDuringWrite(String tempDirName)
	{
		// Takes effect at the next open. A null or empty directory leaves POI's temp location
		// unchanged, but .xlsx output still uses SXSSF.
		this.useTempFileDuringWrite = true;
		this.workbookTempFileDirectory = tempDirName;
	}	
	
	/**
	* This method is used for better performance and smaller memory footprint considering large data writing. The method will enable streaming mode for Excel writing. If streaming mode is not working then use alternative solution as useTempFileDuringWrite.
	* @param useStreamingMode Boolean condition a argument.	
	*/	
	
	public void useStreamingMode(boolean useStreamingMode)
	{
		// Takes effect at the next open, and only for .xlsx output without a template.
		this.useStreamingMode = useStreamingMode;
	}
		
	/**
	* This method is to get file's system default temporary directory.
	* @return String system default temporary directory.	
	*/
	
	public String getSystemDefaultTempDir()
	{
		return System.getProperty("java.io.tmpdir");
	}
	
	/**
	* This method is to open the input Excel file. Please note that the open Excel file method works only for the cases where Excel file/workbook needs to be opened for creation not for modification. The method support also SXSSF streaming mode for better performance and smaller memory footprint considering large data writing.
	*/
    
	public void openExcelFile() throws ExcelWriterSSOException	
	{
		try 
		{
			// Each open starts from empty style, font, custom format and merge caches. They belong
			// to one workbook and cannot be applied to another.
			this.writeWorkbook = null;
			ExcelHelper.styles = null;
		    ExcelHelper.styles = new HashMap<String,CellStyle>();
		    this.fonts = null;
		    this.fonts = new HashMap<String,Font>();
		    this.cwcf = new CellStyle[101];
		    this.rangeList = new ArrayList<CellRangeAddress>();
		    
		    // set file temp temporary file creation strategy.
			if(this.useTempFileDuringWrite && (this.workbookTempFileDirectory != null) && (!this.workbookTempFileDirectory.equals(""))){
				File tempDirName = new File(this.workbookTempFileDirectory);
				if(!tempDirName.exists()){
					throw new ExcelWriterSSOException("Cannot open the Excel file - Invalid Workbook Temporary File Directory");
				}				
				TempFile.DefaultTempFileCreationStrategy tempFile = new TempFile.DefaultTempFileCreationStrategy(tempDirName);
				tempFile.createTempFile("Excel", ".temp");
				TempFile.setTempFileCreationStrategy(tempFile);
			}
			
			// Each name setter clears the other name, so normally only one is set. If both were
			// set, the .xls name wins the checks below.
			if (this.xlsFileName == null && this.xlsxFileName == null) {
		    	throw new ExcelWriterSSOException("Cannot open the Excel file - Name of Excel file/Workbook is not set");					
	
			}
			
			if (this.xlsFileName != null && !(this.xlsFileName.equals(""))) {
				String ext = FilenameUtils.getExtension(this.xlsFileName);
					
				// The extension must match the target format, ignoring case: "report.XLS" is
				// accepted, and a name ending ".xlsx" given to setXlsFileName is rejected.
				if(!ext.toUpperCase().equals("XLS")){
					throw new ExcelWriterSSOException("Cannot open the Excel file - Name of Excel file/workbook is invalid");
				}
				// .xls output is always a fully in-memory HSSF workbook. useStreamingMode and the
				// temp file setting affect only .xlsx.
				this.writeWorkbook = new HSSFWorkbook();
			}
	
         	else if (this.xlsxFileName != null && !(this.xlsxFileName.equals(""))) {
         		String ext = FilenameUtils.getExtension(this.xlsxFileName);
					
				if(!ext.toUpperCase().equals("XLSX")){
					throw new ExcelWriterSSOException("Cannot open the Excel file - Name of Excel file/workbook is invalid");
				}
				// SXSSF keeps only the most recent 100 rows in memory and flushes older rows to
				// compressed temp files. A flushed row can no longer be read or created, so
				// setCurrentRow, insertRow, insertColumn, removeRow and getCellContent reach only
				// those recent rows. Streaming takes precedence over the temp file setting, and
				// both lead to SXSSF.
				if(this.useStreamingMode){
					writeWorkbook = new SXSSFWorkbook(100);
					((SXSSFWorkbook)writeWorkbook).setCompressTempFiles(true);
				}
				else if(this.useTempFileDuringWrite){
					writeWorkbook = new SXSSFWorkbook();
					((SXSSFWorkbook)writeWorkbook).setCompressTempFiles(true);
			 	}	
				else{
					writeWorkbook = new XSSFWorkbook();
				}
			}
             
         	if(writeWorkbook == null){
				throw new ExcelWriterSSOException("Cannot open the Excel file - Name of Excel file/workbook is invalid");
			}
         	
			// create worksheet
			this.writableSheet = this.writeWorkbook.createSheet(this.workSheetName);
		}
		catch(IllegalArgumentException e){
			// createSheet throws IllegalArgumentException for names POI rejects, such as names
			// longer than 31 characters or containing : \ / ? * [ or ].
			throw new ExcelWriterSSOException("Cannot open the Excel file - Worksheet name is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}

	/**
	* This method is also used to open an existing Excel file for modification. Please note that the open existing Excel file works with standard mode only for the cases where Excel file/workbook needs to be opened for modification.
	* @param template Boolean condition of an argument - template.
	*/

	public void openExistingExcelFile(boolean template) throws ExcelWriterSSOException	
	{
		try 
		{
			this.writeWorkbook = null;
			ExcelHelper.styles = null;
		    ExcelHelper.styles = new HashMap<String,CellStyle>();
		    this.fonts = null;
		    this.fonts = new HashMap<String,Font>();
		    this.cwcf = new CellStyle[101];
		    this.rangeList = new ArrayList<CellRangeAddress>();
		    
		    // Here the temp directory is applied whenever template is true, even if
		    // useTempFileDuringWrite was never called. template has no other effect: whether a
		    // template is read depends only on templateXlsFileName or templateXlsxFileName.
		    if(((template) || (this.useTempFileDuringWrite)) && (this.workbookTempFileDirectory != null) && (!this.workbookTempFileDirectory.equals(""))){
				File tempDirName = new File(this.workbookTempFileDirectory);
				if(!tempDirName.exists()){
					throw new ExcelWriterSSOException("Cannot open the Excel file - Invalid Workbook Temporary File Directory");
				}				
				TempFile.DefaultTempFileCreationStrategy tempFile = new TempFile.DefaultTempFileCreationStrategy(tempDirName);
				tempFile.createTempFile("Excel", ".temp");
				TempFile.setTempFileCreationStrategy(tempFile);
			}
			
			if (this.xlsFileName == null && this.xlsxFileName == null) {
		    	throw new ExcelWriterSSOException("Cannot open the Excel file - Name of Excel file/Workbook is not set");			
			}
			
			if (this.xlsFileName != null) {
				String ext = FilenameUtils.getExtension(this.xlsFileName);
					
				if(!ext.toUpperCase().equals("XLS")){
					throw new ExcelWriterSSOException("Cannot open the Excel file - Name of Excel file/workbook is invalid");
				}
				
				// With a template, the workbook is read from the template and writableSheet is not
				// set here. Callers choose a sheet with setWorksheetNumber and
				// openExistingWorksheet before writing. Without a template, a new workbook with
				// one sheet is created, as in openExcelFile.
				if(this.templateXlsFileName != null){
					
					String templateExt = FilenameUtils.getExtension(this.templateXlsFileName);
					
					// .xls output accepts .xls or .xlt templates, in any case.
					if((!templateExt.toUpperCase().equals("XLS")) && (!templateExt.toUpperCase().equals("XLT"))){
						throw new ExcelWriterSSOException("Cannot open the Excel file - Template file is invalid");
					}
					
					 try{
						 File readFile = new File(this.templateXlsFileName);
			             FileInputStream fis = new FileInputStream(readFile);
			             this.writeWorkbook = new HSSFWorkbook(fis);
						 
					 }catch(Exception e)
					 {
						 // Any failure while reading, including a missing file, is reported as an
						 // invalid template.
						 throw new ExcelWriterSSOException("Cannot open the Excel file - Template file is invalid");
					 }
				}
				else{
					this.writeWorkbook = new HSSFWorkbook();
					
					if(writeWorkbook == null){
						throw new ExcelWriterSSOException("Cannot open the Excel file - Name of Excel file/workbook is invalid");
					}
					
					// create worksheet
					this.writableSheet = this.writeWorkbook.createSheet(this.workSheetName);
				}
			}
	
         	else if (this.xlsxFileName != null) {
         		String ext = FilenameUtils.getExtension(this.xlsxFileName);
					
				if(!ext.toUpperCase().equals("XLSX")){
					throw new ExcelWriterSSOException("Cannot open the Excel file - Name of Excel file/workbook is invalid");
				}
				
				if(this.templateXlsxFileName != null){

				    String templateExt = FilenameUtils.getExtension(this.templateXlsxFileName);
					
					// .xlsx output accepts .xlsx or .xltx templates, in any case.
					if((!templateExt.toUpperCase().equals("XLSX")) && (!templateExt.toUpperCase().equals("XLTX"))){
						throw new ExcelWriterSSOException("Cannot open the Excel file - Template file is invalid");
					}
					
					 try{
						 File readFile = null;
						 // An .xltx template is first rewritten to tempXlsxFile with the workbook
						 // content type, so it is loaded and later saved as a regular workbook.
						 // closeExcelFile deletes that copy.
						 if(templateExt.toUpperCase().equals("XLTX")){
							 // If its XLTX - convert to XLSX and proceed...
							 convertXltxToXlsx();
							 readFile = new File(this.tempXlsxFile);
						 } else
						 {
							 readFile = new File(this.templateXlsxFileName);
						 }						 
						 
			             FileInputStream fis = new FileInputStream(readFile);
			             // Templates are always loaded in full with XSSFWorkbook; streaming mode
			             // never applies to template-based files.
			             this.writeWorkbook = new XSSFWorkbook(fis);
						 
					 }catch(Exception e)
					 {
						 throw new ExcelWriterSSOException("Cannot open the Excel file - Template file is invalid");
					 }
				}
				else{
					if(this.useStreamingMode){
						writeWorkbook = new SXSSFWorkbook(100);
						((SXSSFWorkbook)writeWorkbook).setCompressTempFiles(true);
					}
					else if(this.useTempFileDuringWrite){
						writeWorkbook = new SXSSFWorkbook();
						((SXSSFWorkbook)writeWorkbook).setCompressTempFiles(true);
				 	}	
					else{
						writeWorkbook = new XSSFWorkbook();
					}
				
					if(writeWorkbook == null){
						throw new ExcelWriterSSOException("Cannot open the Excel file - Name of Excel file/workbook is invalid");
					}
					
					// create worksheet
					this.writableSheet = this.writeWorkbook.createSheet(this.workSheetName);				
				}
			}
		}
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot open the Excel file - Worksheet name is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to create a new work sheet in the opened Excel file.
	*/
    
	public void createNewWorkSheet() throws ExcelWriterSSOException {
		
		try {
		
			if(this.writeWorkbook == null){
				throw new ExcelWriterSSOException("Cannot create a new work sheet - Excel File/Workbook is not found");		
			}
			
			// Uses the name and number set beforehand. The number is the position the new sheet
			// moves to and becomes the active sheet; a position beyond the sheet count throws.
			// Reusing an existing name fails, and because setWorksheetName ignores null and "",
			// the previous name stays until it is replaced.
			this.writableSheet = this.writeWorkbook.createSheet(this.workSheetName);
			this.writeWorkbook.setSheetOrder(this.workSheetName, this.workSheetNumber);
            this.writeWorkbook.setActiveSheet(this.workSheetNumber);
            // Each new sheet starts with locked cells, whatever the unlock state was on the
            // previous sheet.
            this.unlockCell = false;		
			
		}
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot create a new work sheet - Worksheet name is invalid/not set/already exists");
		}
		catch(IndexOutOfBoundsException ie){
			throw new ExcelWriterSSOException("Cannot create a new work sheet - Worksheet number is invalid/not set");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}

	/**
	* This method is used to remove the input sheet by its number.
	* @param number Worksheet number.
	*/	
	
	public void removeWorkSheet(int number) throws ExcelWriterSSOException {
		
		try {
		
			if(writeWorkbook == null){
				throw new ExcelWriterSSOException("Cannot remove - Worksheet is not found");		
			}
			// Removal is by position, and later sheets move down one place.
			writeWorkbook.removeSheetAt(number);				
		}
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot remove - Sheet number is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}

	/**
	* This method is used to get the count/number of work sheet in the Excel work book.
	* @return return number of work sheet.
	*/
	
	public int getWorkSheetCount()throws ExcelWriterSSOException {
		
		if(writeWorkbook != null){
			return writeWorkbook.getNumberOfSheets();
		}
		else{
			throw new ExcelWriterSSOException("Cannot get sheet count - Excel file/workbook is not found");
		}
	}
	
	/**
	* This method is used to check the existance of the work sheet by its name.
	* @param sheetName the sheet name that you wan't to check for existance.
	* @return Boolean value of true or false.
	*/
	
	public boolean isWorkSheetExist(String sheetName) throws ExcelWriterSSOException{
		
		if((sheetName == null) || (sheetName.equals(""))){
			throw new ExcelWriterSSOException("Cannot check sheet - Invalid sheet name");
		}
		
		if(writeWorkbook != null){
			int sheetsCount = writeWorkbook.getNumberOfSheets();
			
			for(int i=0;i < sheetsCount;i++){
				// Sheet names are compared ignoring case, as Excel does.
				if(sheetName.equalsIgnoreCase(writeWorkbook.getSheetName(i))){
					return true;
				}
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot check sheet - Excel file/workbook is not found");
		}
		return false;
	}
	
	/**
	* This method is used to copy a indexed sheet to a new worksheet as per the given name and the index position.
	* @param s Source sheet index to be copied.
	* @param name Destination sheet name - Name of the new worksheet.
	* @param index Index position of the new worksheet.
	*/	
	
	public void copyWorkSheet(int s, String name, int index)throws ExcelWriterSSOException
	{
		try{
			
			Sheet sheet2 = null;
			if(writeWorkbook == null){
				throw new ExcelWriterSSOException("Cannot copy - Worksheet is not found");		
			}
			
			// cloneSheet appends the copy at the end under a generated name; the copy is then
			// renamed and moved to index. A name already in use makes setSheetName throw
			// IllegalArgumentException, which is reported as an invalid index. writableSheet stays
			// on the current sheet.
			sheet2 = writeWorkbook.cloneSheet(s);
			writeWorkbook.setSheetName(writeWorkbook.getSheetIndex(sheet2),name);
			writeWorkbook.setSheetOrder(name, index);
		}
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot copy - Index value is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to move a sheet with the index position fromIndex to toIndex.
	* @param fromIndex Source sheet index to be moved.
	* @param toIndex Destination sheet index where the worksheet should move to.
	*/	
	
	public void moveWorkSheet(int fromIndex, int toIndex) throws ExcelWriterSSOException {
		
		if(writeWorkbook != null){
			try {
				writeWorkbook.setSheetOrder(writeWorkbook.getSheetName(fromIndex), toIndex);
				// After the move, the sheet at toIndex is the moved one, so writing continues on
				// it.
				this.writableSheet = writeWorkbook.getSheetAt(toIndex);
			}
			catch(Exception e){
				throw new ExcelWriterSSOException("Cannot move - From index/to index  value is invalid");
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot move - Worksheet is not found");
		}
	}
	
	/**
	* This method is used to open the worksheet at the position set by setWorksheetNumber.
	*/	
	
    public void openExistingWorksheet() throws ExcelWriterSSOException {
		
		if(writeWorkbook != null){
			try{
				// The sheet also becomes the active sheet shown when the file is opened.
				this.writableSheet = writeWorkbook.getSheetAt(this.workSheetNumber);
				writeWorkbook.setActiveSheet(this.workSheetNumber);
			}
			catch(Exception e){
				throw new ExcelWriterSSOException("Cannot open the existing worksheet - Worksheet number is invalid");
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot open the existing worksheet - Excel file/workbook is not found");
			
		}
	}
	
	/**
	* This method is used to set/assign the name to Excel worksheet. The name is used for the next worksheet to be added/created.
	* @param name Worksheet name
	*/	

	public void setWorksheetName(String name)
	{
		// Null and "" are ignored, so the previous name stays.
		if(name != null && !name.equals("")){
			this.workSheetName = name;
		}
	}
		
	/**
	* This method is used to set/assign the number id to Excel worksheet. The number is used for the next worksheet to be added/created or opened.
	* @param number Worksheet number
	*/	
	
	public void setWorksheetNumber(int number)
	{
		this.workSheetNumber = number;
	}
	
	/**
	* This method is used to set the orientation of the worksheet as Portrait or Landscape to print purpose.
	* @param orientation Orientation of the worksheet - L for Landscape and P for Portrait.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void setWorksheetPageOrientation(char orientation)  throws ExcelWriterSSOException {
		
		if(writableSheet != null){
			// Any character other than 'L' or 'l' selects portrait.
			switch(Character.toUpperCase(orientation)){
			      case 'L':
			    	  this.writableSheet.getPrintSetup().setLandscape(true);
							break;
			      default:
			    	  
			    	  this.writableSheet.getPrintSetup().setLandscape(false);
							break;
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot set - Worksheet is not found");
		}
	}

	/**
	* This method is used to secure (protect the worksheet from being updated) the workbook by adding password during write mode.
	* @param password String password value
	*/	

	public void setWorksheetProtected(String password) throws ExcelWriterSSOException {
		
		// A null or empty password is ignored without error, leaving the sheet unprotected.
		// Protection must come before unlockProtectedCell and the Unlocked format setters, which
		// all check getProtect. A null writableSheet shows up as "Worksheet is not found" from the
		// caught exception.
		if((password != null) && (!password.equals(""))){
			try{
				this.writableSheet.protectSheet(password);
			}
			catch(Exception e){
				throw new ExcelWriterSSOException("Cannot set - Worksheet is not found");
			}
		}
	}
		
	/**
	* This method is used to add page break to an Excel worksheet.
	* @param row Row number where the page break to be added.
	*/	

	public void addPageBreak(int row) throws ExcelWriterSSOException {
		
        if(writableSheet != null ){
        	// Set row max limit the Excel version.
			int maxRowLimit = 0;
			
			if(this.writeWorkbook instanceof HSSFWorkbook){
				maxRowLimit = SpreadsheetVersion.EXCEL97.getLastRowIndex();
			}
			else{
				maxRowLimit = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
			}
			
			// Check the Excel row id validity
			if((row < 0) || (row > maxRowLimit)){
				throw new ExcelWriterSSOException("Cannot add a page break - Row number is invalid");
			}			
	    	// setRowBreak(2) puts rows 0..2 on one page and starts the next page at row 3.
	    	writableSheet.setRowBreak(row);                	    	
	    }
        else{
        	throw new ExcelWriterSSOException("Cannot add a page break - Worksheet is not found");
        }
	}

	/**
	* This method is used to set header to a worksheet.
	* @param headerText String header value that will be used for header of a worksheet page.
	*/	

	public void setWorksheetHeader(String headerText) throws ExcelWriterSSOException {
		
		if((headerText != null) && (!headerText.equals(""))){
			try{
				Header header = this.writableSheet.getHeader();
		        // The text goes into the centre section; the left and right sections keep whatever
		        // they held. Null or empty text changes nothing.
		        header.setCenter(headerText);
			}
			catch(Exception e){
				throw new ExcelWriterSSOException("Cannot set header- Worksheet is not found");
			}
		}
	}
	
	/**
	* This method is used to set footer to a worksheet.
	* @param footerText String footer value that will be used for footer of a worksheet page.	
	*/	
	
	public void setWorksheetFooter(String footerText) throws ExcelWriterSSOException {
		
		if((footerText != null) && (!footerText.equals(""))){
			try{
				// The text goes into the centre section. Null or empty text changes nothing.
				this.writableSheet.getFooter().setCenter(footerText);
			}
			catch(Exception e){
				throw new ExcelWriterSSOException("Cannot set footer- Worksheet is not found"); 
			}
		}
	}
	
	/**
	* This method is used to set top margin to a worksheet.
	* @param margin top margin. Value must be double.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void setWorksheetTopMargin(double margin) throws ExcelWriterSSOException {
		
		if(writableSheet != null ){
			// Margins are in inches, limited here to 0..5.
			if((margin >= 0 ) && (margin <= 5.0)){
				writableSheet.setMargin(Sheet.TopMargin,margin);
			}
			else{
				throw new ExcelWriterSSOException("Cannot set top margin- margin value is invalid");
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot set top margin- Worksheet is not found");
		}
	}
	
	/**
	* This method is used to set bottom margin to a worksheet.
	* @param margin bottom margin. Value must be double.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void setWorksheetBottomMargin(double margin) throws ExcelWriterSSOException  {
		
		if(writableSheet != null ){
			if((margin >= 0 ) && (margin <= 5.0)){
				writableSheet.setMargin(Sheet.BottomMargin,margin);
			}
			else{
				throw new ExcelWriterSSOException("Cannot set bottom margin- margin value is invalid");
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot set bottom margin- Worksheet is not found");
		}
	}
	
	/**
	* This method is used to set left margin to a worksheet.
	* @param margin left margin. Value must be double.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void setWorksheetLeftMargin(double margin) throws ExcelWriterSSOException {
		
		if(writableSheet != null ){
			if((margin >= 0 ) && (margin <= 5.0)){
				writableSheet.setMargin(Sheet.LeftMargin,margin);
			}
			else{
				throw new ExcelWriterSSOException("Cannot set left margin- margin value is invalid");
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot set left margin- Worksheet is not found");
		}
	}
	
	/**
	* This method is used to set right margin to a worksheet.
	* @param margin right margin. Value must be double.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void setWorksheetRightMargin(double margin) throws ExcelWriterSSOException {
		
		if(writableSheet != null ){
			if((margin >= 0 ) && (margin <= 5.0)){
				writableSheet.setMargin(Sheet.RightMargin,margin);
			}
			else{
				throw new ExcelWriterSSOException("Cannot set right margin- margin value is invalid");
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot set right margin- Worksheet is not found");
		}
	}
	
	/**
	* This method is used to vertically center the worksheet.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void setWorksheetVerticalCenter() throws ExcelWriterSSOException {
		
		if(writableSheet != null ){
			writableSheet.setVerticallyCenter(true);
		}
		else{
			throw new ExcelWriterSSOException("Cannot set vertical center- Worksheet is not found");
		}
	}
		
	/**
	* This method is used to reset vertical center of a worksheet.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void resetWorksheetVerticalCenter()  throws ExcelWriterSSOException {
		
		if(writableSheet != null ){
			writableSheet.setVerticallyCenter(false);
		}
		else{
			throw new ExcelWriterSSOException("Cannot reset vertical center- Worksheet is not found");
		}
		
	}
		
	/**
	* This method is used to horizontally center the worksheet.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void setWorksheetHorizontalCenter() throws ExcelWriterSSOException {
		
		if(writableSheet != null ){
			writableSheet.setHorizontallyCenter(true);
		}
		else{
			throw new ExcelWriterSSOException("Cannot set horizontal center- Worksheet is not found");
		}
	}
		
	/**
	* This method is used to reset horizontal center of a worksheet.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void resetWorksheetHorizontalCenter() throws ExcelWriterSSOException {
		
		if(writableSheet != null ){
			writableSheet.setHorizontallyCenter(false);
		}
		else{
			throw new ExcelWriterSSOException("Cannot reset horizontal center- Worksheet is not found");
		}
	}
		
	/**
	* This method is used to set the number of copies to be printed.
	* @param copies 1 - 2000 must be the acceptable value.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void setWorksheetPrintCopies(int copies) throws ExcelWriterSSOException {
		
		try {
			
			if(writableSheet == null){
				throw new ExcelWriterSSOException("Cannot set print copies- Worksheet is not found");
			}
			
			// 1..2000 fits in a short, so the cast below keeps the value.
			if((copies < 1) || (copies > 2000)){
				throw new ExcelWriterSSOException("Cannot set print copies- Number of copies is invalid");
			}
				
			writableSheet.getPrintSetup().setCopies((short) copies);
						
		} catch(Exception e){ 
			
			throw new ExcelWriterSSOException(e.getMessage());
		    
		}
		
	}
	
	/**
	* This method is used to set the scaling factor of the sheet 
	* @param scale 10 - 400 must be the acceptable value.
	* @exception if errors thrown, please see the exception error message.	
	*/	
    
	public void setWorksheetScaleFactor(int scale) throws ExcelWriterSSOException {
		
    	if(writableSheet != null ){
    		// The scale is a percentage, 10..400.
    		if((scale >= 10 ) && (scale <= 400)){
    			this.writableSheet.getPrintSetup().setScale((short) scale);
    		}
			else{
				throw new ExcelWriterSSOException("Cannot set scale factor- Scale value is invalid");   			
			}    			
    	}
		else{
			throw new ExcelWriterSSOException("Cannot set scale factor - Worksheet is not found");    		
    	}
	}
    
	/**
	* This method is used to freeze the worksheet until column number mentioned.
	* @param colnum Column number.
	* @exception if errors thrown, please see the exception error message.	
	*/	
    
	public void setWorksheetHorizontalFreeze(int colnum) throws ExcelWriterSSOException { //This is the number of columns to freeze.
		
		try {
			if (this.writableSheet == null){
	    		throw new ExcelWriterSSOException("Cannot set horizontal freeze- Worksheet is not found");
	    	}
			
			// Set column max limit the Excel version.
			int maxColumnLimt = 0;
			
			if(this.writeWorkbook instanceof HSSFWorkbook){
				maxColumnLimt = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
			}
			else{
				maxColumnLimt = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
			}
			
			if((colnum < 0) || (colnum > maxColumnLimt)){
				throw new ExcelWriterSSOException("Cannot set horizontal freeze- column number passed is invalid");
			}			
			// createFreezePane sets columns and rows together, so this call removes any row freeze
			// made by setWorksheetVerticalFreeze. colnum 2 keeps columns 0 and 1 in view.
			this.writableSheet.createFreezePane(colnum,0);
			
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
    
	/**
	* This method is used to freeze the worksheet until row number mentioned.
	* @param rownum Row number.
	* @exception if errors thrown, please see the exception error message.	
	*/	
    
	public void setWorksheetVerticalFreeze(int rownum) throws ExcelWriterSSOException { 

		try {
			
			if (this.writableSheet == null){
	    		throw new ExcelWriterSSOException("Cannot set vertically freeze - Worksheet is not found");
	    	}
			
			// Set row max limit the Excel version.
			int maxRowLimit = 0;
			
			if(this.writeWorkbook instanceof HSSFWorkbook){
				maxRowLimit = SpreadsheetVersion.EXCEL97.getLastRowIndex();
			}
			else{
				maxRowLimit = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
			}
			if((rownum < 0) || (rownum > maxRowLimit)){
				throw new ExcelWriterSSOException("Cannot set vertically freeze- row number passed is invalid");
			}
			
	    	// This replaces any column freeze made by setWorksheetHorizontalFreeze. rownum 1 keeps
	    	// row 0 in view.
	    	this.writableSheet.createFreezePane(0,rownum); 
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}						
	}
    
	/**
	* This method is used to set default column width of the worksheet for all columns unless some were specifically altered in column view
	* @param width Column width.
	* @exception if errors thrown, please see the exception error message.	
	*/	
    
	public void setWorksheetDefaultColumnWidth(int width) throws ExcelWriterSSOException { 
		
		try {
			
			if(writableSheet == null){
				throw new ExcelWriterSSOException("Cannot set default column width - Worksheet is not found");
			}
			
			// Given in characters (0..255), with no conversion to 1/256 units as setColumnWidth
			// does.
			if((width < 0) || (width > 255)){
				throw new ExcelWriterSSOException("Cannot set default column width - Column width is invalid");
			}
			
			this.writableSheet.setDefaultColumnWidth(width);
				
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
        
	/**
	* This method is used to set default row height of the worksheet.
	* @param height Row height.
	* @exception if errors thrown, please see the exception error message.	
	*/	

	public void setWorksheetDefaultRowHeight(int height) throws ExcelWriterSSOException {
		
		try {
			
			if(writableSheet == null){
	    		throw new ExcelWriterSSOException("Cannot set default row height- Worksheet is not found");
	    	}
			
			// Given in twips, 1/20 of a point: 8180 is 409 pt and 300 is 15 pt.
			if ((height < 0) || (height > 8180)){
				throw new ExcelWriterSSOException("Cannot set default row height - Row height is invalid");
			}
			
			this.writableSheet.setDefaultRowHeight((short)height);
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	} 
    
	/**
	* This method is used to hide the current worksheet.
	* @exception if errors thrown, please see the exception error message.	
	*/	

	public void setWorksheetHidden() throws ExcelWriterSSOException {
		
		if (this.writableSheet != null){
			
			// A very hidden sheet cannot be unhidden from Excel's own menu. Only
			// resetWorksheetHidden, or other code, makes it visible again.
			this.writeWorkbook.setSheetHidden(writeWorkbook.getSheetIndex(this.writableSheet.getSheetName()),Workbook.SHEET_STATE_VERY_HIDDEN);
        }
		else{
			throw new ExcelWriterSSOException("Cannot hide sheet - Worksheet is not found");
		}
	}
       
	/**
	* This method is used to reset the hidden worksheet.
	* @exception if errors thrown, please see the exception error message.	
	*/	
    
	public void resetWorksheetHidden() throws ExcelWriterSSOException {
		
		if (this.writableSheet != null){
			
			this.writeWorkbook.setSheetHidden(writeWorkbook.getSheetIndex(this.writableSheet.getSheetName()),Workbook.SHEET_STATE_VISIBLE);
        }
		else{
			throw new ExcelWriterSSOException("Cannot reset - Worksheet is not found");
		}
	}
            
	/**
	* This method is used to set the number of pages high the worksheet is fitted to when printed.
	* @param pageCount - page height counter value. pass 0 for auto.
	* @exception if errors thrown, please see the exception error message.	
	*/	
    
    public void setFitToPagesHeight(int pageCount) throws ExcelWriterSSOException { 
	
    	if(this.writableSheet == null){
    		throw new ExcelWriterSSOException("Cannot set pages height - Worksheet is not found");
    	}
    	
    	// 0..32767 fits in a short. 0 leaves the height unconstrained.
    	if((pageCount >= 0 ) && (pageCount <= Short.MAX_VALUE)){
    		PrintSetup ps = this.writableSheet.getPrintSetup();
    		ps.setFitHeight((short) pageCount );
    	}
    	else{
    		throw new ExcelWriterSSOException("Cannot set pages height - Page count value is invalid");
    	}
    	
    }
    
	/**
	* This method is used to set the number of pages wide the worksheet is fitted to when printed.
	* @param pageCount - page width counter value. pass 0 for auto.
	* @exception if errors thrown, please see the exception error message.	
	*/	
    
    public void setFitToPagesWidth(int pageCount) throws ExcelWriterSSOException { 
	   
    	if(this.writableSheet == null){
    		throw new ExcelWriterSSOException("Cannot set pages width - Worksheet is not found");
    	}
    	
    	// 0..32767 fits in a short. 0 leaves the width unconstrained.
    	if((pageCount >= 0 ) && (pageCount <= Short.MAX_VALUE)){
    		
    		PrintSetup ps = this.writableSheet.getPrintSetup();
    		
	        ps.setFitWidth((short)pageCount);
    	}
    	else{
    		throw new ExcelWriterSSOException("Cannot set pages width - Page count value is invalid");
    	}
    }
    
	/**
	* This method is used to reset both the scale and the fit to pages settings of the worksheet.
	* @exception if errors thrown, please see the exception error message.	
	*/
    
    public void resetFitToPages() throws ExcelWriterSSOException {
    	
    	if(this.writableSheet == null){
    		throw new ExcelWriterSSOException("Cannot reset page - Worksheet is not found");
    	}
    	
    	PrintSetup ps = this.writableSheet.getPrintSetup();
    	
    	// Restores 1 page wide, 1 page high and a 100% scale.
    	ps.setFitWidth((short)1);
        ps.setFitHeight((short)1);
        ps.setScale((short)100);
    }

	/**
	* This method is used to write the Excel data to a file.
	* @exception if errors thrown, please see the exception error message.	
	*/		
	
	public void writeExcelFile() throws ExcelWriterSSOException {
		try 
        {
			// Opens a new output stream at the workbook's file name. The stream stays open in
			// fileOut until closeExcelFile closes it.
			if (this.xlsFileName != null && !(this.xlsFileName.equals(""))){
					try {
						fileOut = new FileOutputStream(this.xlsFileName);
					} catch (IOException e) {
						throw new ExcelWriterSSOException("Cannot write - Excel file/workbook is not found");	
					}
	
	        } else if (this.xlsxFileName != null && !(this.xlsxFileName.equals(""))){
					try {
						fileOut = new FileOutputStream(this.xlsxFileName);
					} catch (IOException e) {
						throw new ExcelWriterSSOException("Cannot write - Excel file/workbook is not found");
					}
	        }
			
			if(fileOut == null){
				throw new ExcelWriterSSOException("Cannot write - Excel file/workbook is not found");
			}
						
			// A workbook that was never opened is null here. The resulting NullPointerException is
			// reported as "Excel file/workbook is not found".
			writeWorkbook.write(fileOut);
		
		}
		catch(NullPointerException ne){
			throw new ExcelWriterSSOException("Cannot write - Excel file/workbook is not found");
		}
		catch(IOException ne){
			throw new ExcelWriterSSOException(ne.getMessage());
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to close the Excel file.
	* @exception if errors thrown, please see the exception error message.	
	*/		
	
	public void closeExcelFile() throws ExcelWriterSSOException {
		try {
			// Requires writeExcelFile to have run, because fileOut is set only there; closing
			// without writing throws.
			if ((this.fileOut != null) && (writeWorkbook != null)) {
				this.fileOut.close();
				this.writeWorkbook.close();				
				// A streaming workbook's temporary row files are deleted too.
				if(this.writeWorkbook instanceof SXSSFWorkbook){
					((SXSSFWorkbook)this.writeWorkbook).dispose();
				}
				// tempXlsxFile is a relative name resolved against the process's working
				// directory. delete just returns false when no converted template exists.
				File file = new File(this.tempXlsxFile);
				file.delete();
			} 
			else	{
				throw new ExcelWriterSSOException("Cannot close - Excel file/workbook is not found");
			}		
		}catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to set style for the cell. Please note that, you must have to invoke the method to set style to the cell before writing it to the Excel.
	* @param fName Font name. The first letter selects the font: C - Courier, H - Tahoma, T - Times New Roman, anything else - Arial.
	* @param fSize Font size.
	* @param fWeight Font weight as Bold - B, Normal - N
	* @param italic Font italic- Y/N
	* @param color Font color
	* @exception if errors thrown, please see the exception error message.	
	*/		
	
	public void setFont(String fName,int fSize, String fWeight,
			String italic,String color) throws ExcelWriterSSOException
	{
		try{
			
			if(writeWorkbook == null){
				throw new ExcelWriterSSOException("Cannot set font - Excel file/Workbook is not found");		
			}		
					
			// Fonts are cached by key for the open workbook, so asking for the same settings again
			// reuses one font instead of creating another. Both open methods empty this cache.
			String fontString = uniqueCellFontString(fName,fSize,fWeight,italic,color);
			if(fonts.get(fontString) != null){
				wf = fonts.get(fontString);
			}
			else{
				wf = writeWorkbook.createFont();
			
				if(fName != null && !fName.equals("")){
					// Only the first letter counts, upper-cased: "courier" and "Calibri" both give
					// Courier.
					switch(fName.toUpperCase().toCharArray()[0]){
					      case 'C':
					    	  wf.setFontName("Courier");
								break;
					      case 'H' :
					    	  wf.setFontName("Tahoma");
					    	  break;
					      case 'T' :
					    	  wf.setFontName("Times New Roman");				    	  
					    	  break;
					      default:						
							wf.setFontName("Arial");
							break;
					}
				}
				else{
					wf.setFontName("Arial");	
				}
				
				// Sizes are clamped to 1..409 points: 0 becomes 1, 500 becomes 409, 12 stays 12.
				if(fSize < 410){
					if(fSize > 0)
						wf.setFontHeightInPoints((short)fSize);
					else
						wf.setFontHeightInPoints((short)1);
				}
				else{
					wf.setFontHeightInPoints((short)409);
				}
				if(fWeight != null && !fWeight.equals("")){
					if(fWeight.toUpperCase().toCharArray()[0] == 'B'){
						// uniqueCellStyleString keys a style as bold only for exactly this weight.
						wf.setBoldweight(Font.BOLDWEIGHT_BOLD);
					}
					else{
						wf.setBoldweight(Font.BOLDWEIGHT_NORMAL);
					}
				}
				else{
					wf.setBoldweight(Font.BOLDWEIGHT_NORMAL);
				}
				
				if(italic != null && !italic.equals("")){
					// Only a first letter 'Y', in either case, sets italic. Anything else leaves
					// italic as the new font has it.
					if(italic.toUpperCase().toCharArray()[0] == 'Y'){
						wf.setItalic(true);	
					}				
					
				}
				
				if(color != null && !color.equals("")){
					// Unknown colour codes fall back to black, matching the key built by
					// uniqueCellFontString.
					if(getColor(color) != null)
						wf.setColor(getColor(color).getIndex());
					else 
						wf.setColor(IndexedColors.BLACK.getIndex());				
				}			
				else{
					wf.setColor(IndexedColors.BLACK.getIndex());
				}
				
				fonts.put(fontString,wf);
			}
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to reset font attributes to a default workbook font with black color.
	* @exception if errors thrown, please see the exception error message.	
	*/	
	
	public void resetFont() throws ExcelWriterSSOException
	{
		if(this.writeWorkbook != null )
		{		
			wf = null;
			// The reset font is cached under a fixed name, so repeated calls return the same font.
			// Only its colour is set; name, size and weight are the workbook's defaults.
			if(fonts.get("defaultWithBlackColorFont") != null){
				wf = fonts.get("defaultWithBlackColorFont");
			}
			else{
				wf = writeWorkbook.createFont();	
				wf.setColor(IndexedColors.BLACK.getIndex());
				fonts.put("defaultWithBlackColorFont",wf);
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot reset font - Excel file/Workbook is not found");
		}
	}
	
	/**
	 * Callers pass the first letter upper-cased, or 'c' as a default. Any letter not listed,
	 * including 'C' and the lowercase 'c', centres the cell.
	 */
	private void setCellAlignment(CellStyle wcf,char align) throws ExcelWriterSSOException
	{
		try{
			switch(align){
				case 'F':
					wcf.setAlignment(CellStyle.ALIGN_FILL);
					break;
				case 'G':
					wcf.setAlignment(CellStyle.ALIGN_GENERAL);
					break;
				case 'J':
					wcf.setAlignment(CellStyle.ALIGN_JUSTIFY);
					break;
				case 'L':
					wcf.setAlignment(CellStyle.ALIGN_LEFT);					
					break;
				case 'R':
					wcf.setAlignment(CellStyle.ALIGN_RIGHT);
					break;
				default:
					wcf.setAlignment(CellStyle.ALIGN_CENTER);
					break;
			}		
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to merge the cells. In general, merging is useful if we want to throw the cell content across the cell size.
	* @param row1 Row from cell
	* @param col1 Column from cell
	* @param row2 Row to cell
	* @param col2 Column to cell
	* @exception if errors thrown, please see the exception error message.	
	*/		
	
	public void mergeCells(int row1, int col1, int row2, int col2) throws ExcelWriterSSOException {
		
		if(writableSheet != null){			
			// Set column max and min limit the Excel version.
			int maxColumnLimt = 0, maxRowLimit = 0;
			
			if(this.writeWorkbook instanceof HSSFWorkbook){
				maxColumnLimt = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
				maxRowLimit = SpreadsheetVersion.EXCEL97.getLastRowIndex();
			}
			else{
				maxColumnLimt = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
				maxRowLimit = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
			}			
			if((col1 < 0) || (row1 < 0 ) || (col1 > maxColumnLimt) || (row1 > maxRowLimit) || (col2 < 0) || (row2 < 0 ) || (col2 > maxColumnLimt) || (row2 > maxRowLimit)){
				throw new ExcelWriterSSOException("Cannot merge - Input row/column numbers are invalid");				
			}
			else{
				// The range is kept in rangeList, so every later write to a cell inside it
				// reapplies the region borders.
				CellRangeAddress range = new CellRangeAddress(row1,row2,col1,col2);
				if(rangeList == null){
					rangeList = new ArrayList<CellRangeAddress>();
					rangeList.add(range);
				}
				else{
					rangeList.add(range);
				}
				writableSheet.addMergedRegion(new CellRangeAddress(row1,row2,col1,col2));
				if(range != null){
					// Region borders use the border settings current at merge time. A later write
					// inside the region reapplies whatever settings are current at that point.
					setMergedRegionBorders(range); 			
				}
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot merge - Worksheet is not found");
		}
		
	}
	
	/**
	* This method is used to set width to a column.
	* @param col Column number
	* @param width Column width in characters
	* @exception if errors thrown, please see the exception error message.	
	*/		
	
	public void setColumnWidth(int col, int width) throws ExcelWriterSSOException
	{
		try {
			
			if(this.writableSheet == null){
				throw new ExcelWriterSSOException("Cannot set column width - Worksheet is not found");
			}
			
			int maxColLimit = 0;
			if(this.writeWorkbook instanceof HSSFWorkbook){
				maxColLimit = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
			}
			else{
				maxColLimit = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
			}
			
			if((col < 0) || (col > maxColLimit) || (width < 0) || (width > 255)  ){
				throw new ExcelWriterSSOException("Cannot set column width - Column number/ Width is invalid");
			}
			
			// POI column widths are in 1/256 of a character: width 20 becomes 5120, and the
			// maximum 255 becomes 65280.
			int characterWidth = width * 256;
			this.writableSheet.setColumnWidth(col,characterWidth);
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to set height to a row.
	* @param row Row number
	* @param height Row height
	* @param collapsed Whether the row is collapsed to zero height.
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void setRowHeight(int row, int height,boolean collapsed)throws ExcelWriterSSOException
	{
		
		try {
			
			if(writableSheet == null){
	    		throw new ExcelWriterSSOException("Cannot set row height- Worksheet is not found");
	    	}
			
			// Set row max limit the Excel version.
			int maxRowLimit = 0;
			
			if(this.writeWorkbook instanceof HSSFWorkbook){
				maxRowLimit = SpreadsheetVersion.EXCEL97.getLastRowIndex();
			}
			else{
				maxRowLimit = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
			}
			
			// Height is in twips, 1/20 of a point. 8180 is 409 pt and 300 is 15 pt.
			if ((row < 0) || (row > maxRowLimit) || (height < 0 ) || (height > 8180)){
				throw new ExcelWriterSSOException("Cannot set row height- row number/ height is invalid");
			}
			
			if (this.writableSheet.getRow(row)  == null) {
				this.writableSheet.createRow(row);
			}
			this.writableSheet.getRow(row).setHeight((short)height);
			// collapsed hides the row without changing the height set above.
			this.writableSheet.getRow(row).setZeroHeight(collapsed);
		
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	 * Unknown codes give white. The solid pattern is always set, because without it the fill
	 * colour would not show.
	 */
	private void setCellBackgroundColor(CellStyle wcf,String bgcolor)
	{
		if(bgcolor != null && !bgcolor.equals("")){			
			if(getColor(bgcolor) != null){
				
				wcf.setFillForegroundColor(getColor(bgcolor).getIndex());
			}
			else{
				wcf.setFillForegroundColor(IndexedColors.WHITE.getIndex());	
			}
		}
		else{
			wcf.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		}
		wcf.setFillPattern(CellStyle.SOLID_FOREGROUND);
	}
	
	/**
	* This method is used to set vertical alignment for Excel cell.
	* @param valign Cell vertical alignment
	*/
	
	public void setCellVerticalAlign(String valign)
	{
		// Applies to styles keyed after this call and is part of the style key. Only its first
		// letter is used.
		this.verticalAlign = valign;
	}

	/**
	* This method is used to reset vertical alignment to default.
	*/

	public void resetCellVerticalAlign()
	{
		this.verticalAlign = null;
	}


	/**
	 * First letter upper-cased: 'B' is bottom, 'J' justify, 'T' top, anything else centre. Callers
	 * check for null and "" first, since an empty string has no first letter.
	 */
	private void verticalAlignCell(CellStyle wcf,String valign)
	{
		switch(valign.toUpperCase().toCharArray()[0]){
			case 'B':
				wcf.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
				break;
			case 'J':
				wcf.setVerticalAlignment(CellStyle.VERTICAL_JUSTIFY);
				break;
			case 'T':
				wcf.setVerticalAlignment(CellStyle.VERTICAL_TOP);
				break;
			default:
				wcf.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				break;
		}
	}

	/**
	* This method is used to set border for Excel cell.
	* @param bStyle Border style
	* @param blStyle Border line style
	* @param bColor Border colour
	*/

	public void setCellBorder(String bStyle,String blStyle, String bColor)
	{
		// Each call fills the slot named by bStyle. Only the exact upper-case codes A, B, L, N, R
		// and T are recognised; any other code is ignored. A slot stays active until
		// resetCellBorder, and no call clears a single slot. Only styles whose key is built after
		// this call see the change. Example: setCellBorder("B", "D", "49") adds a red bottom
		// border on top of the default all-sides one.
		if((bStyle != null) || (blStyle != null) || (bColor != null)){
			if ((bStyle != null) && (bStyle.equals("A"))){
				allBorderStyle = bStyle;
				allBorderLineStyle = blStyle;
				allBorderColor = bColor;
			} else if ((bStyle != null) && (bStyle.equals("B"))){
				bottomBorderStyle = bStyle;
				bottomBorderLineStyle = blStyle;
				bottomBorderColor = bColor;
			} else if ((bStyle != null) && (bStyle.equals("L"))){
				leftBorderStyle = bStyle;
				leftBorderLineStyle = blStyle;
				leftBorderColor = bColor;
			}  else if ((bStyle != null) && (bStyle.equals("N"))){
				noneBorderStyle = bStyle;
				noneBorderLineStyle = blStyle;
				noneBorderColor = bColor;
			} else if ((bStyle != null) && (bStyle.equals("R"))){
				rightBorderStyle = bStyle;
				rightBorderLineStyle = blStyle;
				rightBorderColor = bColor;
			} else if ((bStyle != null) && (bStyle.equals("T"))){
				topBorderStyle = bStyle;
				topBorderLineStyle = blStyle;
				topBorderColor = bColor;
			}
			
		}
	}

	/**
	* This method is used to reset border of Excel cell to default style.
	*/
	
	public void resetCellBorder()
	{
		// Restores the values the fields start with: the all-sides slot with line style "T" and
		// colour "25", and every other slot blank.
		allBorderStyle = "A";
		allBorderLineStyle = "T";
		allBorderColor = "25";
		
		bottomBorderStyle = "";
		bottomBorderLineStyle = "";
		bottomBorderColor = "";
		leftBorderStyle = "";
		leftBorderLineStyle = "";
		leftBorderColor = "";
		noneBorderStyle = "";
		noneBorderLineStyle = "";
		noneBorderColor = "";
		rightBorderStyle = "";
		rightBorderLineStyle = "";
		rightBorderColor = "";
		topBorderStyle = "";
		topBorderLineStyle = "";
		topBorderColor = "";
	}
	
	/**
	 * Looks only at ranges merged through mergeCells on this writer. When several ranges contain
	 * the cell, the one merged last wins, because the loop keeps overwriting the match.
	 */
	private CellRangeAddress getMergedRegion(int cell, int row) {
		
		CellRangeAddress cellRangeAddress, cellMergedRegion=null;
		
		if(rangeList != null){
			for (int i = 0; i < rangeList.size(); i++) {
		      cellRangeAddress = rangeList.get(i);				
		      // isInRange takes the row first, the reverse of this method's own (cell, row)
		      // parameter order.
		      if(cellRangeAddress.isInRange(row, cell)){
		    	  cellMergedRegion = cellRangeAddress;
		      }
		    }
		}
	    return cellMergedRegion;
	}
	
	/**
	 * Region counterpart of buildCellBorder, working through RegionUtil on a merged range. Here a
	 * missing or unknown colour becomes "25" (GREY_25_PERCENT in getColor) rather than "3". The
	 * 'N' slot hits the empty default, so a region keeps borders that a none slot would clear on a
	 * single cell.
	 */
	private void setRegionCell(String bStyle, String lStyle, String bColor, CellRangeAddress cellMergedRegion){
	    try{
	    	if((bColor == null) || (bColor.equals("")) || (getColor(bColor) == null)){
	 		   	bColor = "25";
			}
	    	
			switch(bStyle.toUpperCase().toCharArray()[0]){
				case 'A':
					RegionUtil.setBorderBottom(getBorderStyle(lStyle), cellMergedRegion, this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setBorderTop(getBorderStyle(lStyle), cellMergedRegion, this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setBorderLeft(getBorderStyle(lStyle),cellMergedRegion,this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setBorderRight(getBorderStyle(lStyle),cellMergedRegion,this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setBottomBorderColor(getColor(bColor).index,cellMergedRegion,this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setLeftBorderColor(getColor(bColor).index,cellMergedRegion,this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setTopBorderColor(getColor(bColor).index,cellMergedRegion,this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setRightBorderColor(getColor(bColor).index,cellMergedRegion,this.writableSheet,this.writableSheet.getWorkbook());
					break;
				case 'B':
					RegionUtil.setBorderBottom(getBorderStyle(lStyle), cellMergedRegion, this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setBottomBorderColor(getColor(bColor).index,cellMergedRegion,this.writableSheet,this.writableSheet.getWorkbook());
					break;
				case 'L':
					RegionUtil.setBorderLeft(getBorderStyle(lStyle), cellMergedRegion, this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setLeftBorderColor(getColor(bColor).index,cellMergedRegion,this.writableSheet,this.writableSheet.getWorkbook());
					break;
				case 'R':
					RegionUtil.setBorderRight(getBorderStyle(lStyle), cellMergedRegion, this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setRightBorderColor(getColor(bColor).index,cellMergedRegion,this.writableSheet,this.writableSheet.getWorkbook());
					break;
				case 'T':
					RegionUtil.setBorderTop(getBorderStyle(lStyle), cellMergedRegion, this.writableSheet,this.writableSheet.getWorkbook());
					RegionUtil.setTopBorderColor(getColor(bColor).index,cellMergedRegion,this.writableSheet,this.writableSheet.getWorkbook());
					break;
				default:
					break;
			}
		}
		catch(Exception e){
		    e.printStackTrace();
		}
	}
	
	
	/**
	 * Applies one border slot to a style. 'A' sets all four sides, 'B', 'L', 'R' and 'T' set one
	 * side each, and anything else (the "N" slot) sets all four sides to none. A missing or
	 * unknown colour becomes "3", which getColor maps to black. Failures are printed and skipped,
	 * so the style keeps any sides set before the error.
	 */
	private void buildCellBorder(CellStyle wcf,String bStyle,String lStyle, String bColor)
	{
		try{
			
			if((bColor == null) || (bColor.equals("")) || (getColor(bColor) == null)){
	 		   	bColor = "3";
			}
			
			switch(bStyle.toUpperCase().toCharArray()[0]){
				case 'A':
            		wcf.setBorderBottom(getBorderStyle(lStyle));
            		wcf.setBottomBorderColor(getColor(bColor).index);
            		wcf.setBorderLeft(getBorderStyle(lStyle));
            		wcf.setLeftBorderColor(getColor(bColor).index);
            		wcf.setBorderTop(getBorderStyle(lStyle));
            		wcf.setTopBorderColor(getColor(bColor).index);
            		wcf.setBorderRight(getBorderStyle(lStyle));
            		wcf.setRightBorderColor(getColor(bColor).index);
					break;
				case 'B':
            		wcf.setBorderBottom(getBorderStyle(lStyle));
            		wcf.setBottomBorderColor(getColor(bColor).index);
					break;
				case 'L':
            		wcf.setBorderLeft(getBorderStyle(lStyle));
            		wcf.setLeftBorderColor(getColor(bColor).index);
					break;
				case 'R':
            		wcf.setBorderRight(getBorderStyle(lStyle));
            		wcf.setRightBorderColor(getColor(bColor).index);
					break;
				case 'T':
            		wcf.setBorderTop(getBorderStyle(lStyle));
            		wcf.setTopBorderColor(getColor(bColor).index);
					break;
				default:
            		wcf.setBorderBottom(CellStyle.BORDER_NONE);
            		wcf.setBottomBorderColor(getColor(bColor).index);
            		wcf.setBorderLeft(CellStyle.BORDER_NONE);
            		wcf.setLeftBorderColor(getColor(bColor).index);
            		wcf.setBorderTop(CellStyle.BORDER_NONE);
            		wcf.setTopBorderColor(getColor(bColor).index);
            		wcf.setBorderRight(CellStyle.BORDER_NONE);
            		wcf.setRightBorderColor(getColor(bColor).index);
					break;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
		
	// Maps the first letter of the line style to a POI border style code.
	private short getBorderStyle(String lStyle) throws ExcelWriterSSOException
	{
		try{
			// Only the first letter counts, in either case. Letters other than D, H, M, O, T and U
			// give 0. A null or empty lStyle throws here; buildCellBorder and setRegionCell catch
			// that, print it and skip that border.
			switch(lStyle.toUpperCase().toCharArray()[0]){
				case 'D':
					return CellStyle.BORDER_DASHED;
				case 'H':
					return CellStyle.BORDER_THICK;
				case 'M':
					return CellStyle.BORDER_MEDIUM;
				case 'O':
					return CellStyle.BORDER_DOTTED;
				case 'T':
					return CellStyle.BORDER_THIN;
				case 'U':
					return CellStyle.BORDER_DOUBLE;
				default:
					return CellStyle.BORDER_NONE;
			}
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
		
	/**
	* This method is used to write data to the Excel file as label.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value
	* @param align alignment of the cell value. default is center aligned such as "c".
	* @param bgcolor Cell background colour
	* @exception if errors thrown, please see the exception error message.	
	*/		
		
	public void writeExcelCell(int cellId, String cellValue,String align,String bgcolor) throws ExcelWriterSSOException
	{
		if(writableSheet != null){
		
			String cellStyleType = uniqueCellStyleString("LabelCellFormat",align,bgcolor,verticalAlign,this.unlockCell,wf);
			
			CellStyle wcf = ExcelHelper.getLabelCellFormat(wf,writeWorkbook, cellStyleType);
			
			// Decoration runs only the first time a key is seen. Once the key is cached, the style
			// is used as ExcelHelper returns it, so alignment, fill, borders, vertical alignment
			// and lock all come from that first run.
			if(ExcelHelper.styles.get(cellStyleType) == null){
				
				wcf = ExcelHelper.getLabelCellFormat(wf,writeWorkbook, cellStyleType);
				
				if(align != null && !align.equals("")){
					setCellAlignment(wcf, align.toUpperCase().toCharArray()[0]);
				}
				else{
					setCellAlignment(wcf, 'c');
				}
				if(bgcolor != null && !bgcolor.equals("")){
					setCellBackgroundColor(wcf, bgcolor);
				}
				else{
					wcf.setFillForegroundColor(IndexedColors.WHITE.getIndex());
					wcf.setFillPattern(CellStyle.SOLID_FOREGROUND);
				}
				setBorders(wcf);
				
				if(verticalAlign != null && !verticalAlign.equals("")){
					verticalAlignCell(wcf,verticalAlign);
				}
				else{
					// Label and number cells default to vertical centre. Custom formats and
					// formulas leave vertical alignment untouched when none is set.
					verticalAlignCell(wcf,"C");
				}
				// The lock state is part of the style key ("1" or "0"), so locked and unlocked
				// cells never share a style. It has an effect only on a protected sheet.
				if(this.unlockCell){
					wcf.setLocked(false);
				}			
			}			
			try {
				
				if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
					this.writableSheet.createRow(this.getCurrentRow());
				}
				
				if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
					this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
				}
								
				Cell cell = this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId);
				
				// A null value leaves whatever the existing cell already holds and only restyles
				// it. An empty string writes an empty text value.
				if(cellValue != null){					
					cell.setCellValue(cellValue);
				}				
				cell.setCellStyle(wcf);
				
				// The style is cached only after it has been applied to a cell. A failure earlier
				// in this method leaves the key uncached, and the next write decorates the style
				// again.
				if(ExcelHelper.styles.get(cellStyleType) == null){
					ExcelHelper.styles.put(cellStyleType,wcf);
				}
				
				// Merged region color formatting after the cell color formatting					
				CellRangeAddress cellMergedRegion = getMergedRegion(cellId,this.getCurrentRow());
				// RegionUtil writes a region's borders into the styles of its edge cells.
				// setCellStyle above has just replaced this cell's style, so the region borders
				// are applied again; without this, the merged block would lose its outline at this
				// cell.
				if(cellMergedRegion != null){
					setMergedRegionBorders(cellMergedRegion);
				}			
			}
			
			catch(IllegalArgumentException e){
				// POI throws IllegalArgumentException for a column or row outside the format's
				// limits. This includes a current row moved out of range by setCurrentRow.
				throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
			}
			catch(Exception e){
				throw new ExcelWriterSSOException(e.getMessage());
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
		}		
	}	
	
	/**
	* This method is used to write data to the Excel file as integer.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value
	* @param align alignment of the cell value. default is center aligned such as "c".
	* @param bgcolor Cell background colour
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void writeExcelCellAsInteger(int cellId, String cellValue,String align,String bgcolor)throws ExcelWriterSSOException
	{
		try {
			
			if(writableSheet == null) {
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}
				
			String cellStyleType = uniqueCellStyleString("IntegerCellFormat", align,bgcolor, verticalAlign, this.unlockCell, wf);
						
			CellStyle wcf = ExcelHelper.getIntegerCellFormat(wf, writeWorkbook, cellStyleType);
			
			// Set the border and background color for this cell
			if(ExcelHelper.styles.get(cellStyleType) == null){
				
				if(align != null && !align.equals("")){
					setCellAlignment(wcf, align.toUpperCase().toCharArray()[0]);
				}
				else{
					setCellAlignment(wcf, 'c');
				}
				if(bgcolor != null && !bgcolor.equals("")){
					setCellBackgroundColor(wcf, bgcolor);
				}
				else{
					wcf.setFillForegroundColor(IndexedColors.WHITE.getIndex());
					wcf.setFillPattern(CellStyle.SOLID_FOREGROUND);
				}
				setBorders(wcf);
				
				if(verticalAlign != null && !verticalAlign.equals("")){
					verticalAlignCell(wcf,verticalAlign);
				}
				else{
					verticalAlignCell(wcf,"C");
				}		
				if(this.unlockCell){
					wcf.setLocked(false);
				}
			}
			
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}
			
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}

			// Fetch the cell
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId);

			// Unlike the other number writers, this one keeps the existing cell object (getCell,
			// not createCell). A comment or hyperlink already on the cell survives.
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			
			// Set number value
			if (cellValue != null && cellValue.length() > 0 ) {
				formatCellValue(cellValue,cell);
			}
			
			cell.setCellStyle(wcf);                

			if(ExcelHelper.styles.get(cellStyleType) == null){
				ExcelHelper.styles.put(cellStyleType,wcf);
			}
            
            // Merged region color formatting after the cell color formatting					
			CellRangeAddress cellMergedRegion = getMergedRegion(cellId,this.getCurrentRow());
			if(cellMergedRegion != null){
				setMergedRegionBorders(cellMergedRegion);
			}			
		}
        	        
		catch(NumberFormatException e){
			throw new ExcelWriterSSOException("Cannot write - Unable to parse the value to number");
		}
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}        
	}
			
	/**
	* This method is used to write data to the Excel file as integer but with no format.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value.
	* @param align alignment of the cell value. default is center aligned such as "c".
	* @param bgcolor Cell background colour
	* @exception if errors thrown, please see the exception error message.	
	*/

	
	public void writeExcelCellAsIntegerNoFormat(int cellId, String cellValue,String align,String bgcolor)throws ExcelWriterSSOException
	{
		try {
			
			if(this.writableSheet == null) {
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}
				
			String cellStyleType = uniqueCellStyleString("IntegerCellFormatNoFormatting", align,bgcolor, verticalAlign, this.unlockCell, wf);
						
			CellStyle wcf = ExcelHelper.getIntegerCellFormatNoFormatting(wf, writeWorkbook, cellStyleType);
			
			// Set the border and background color for this cell
			if(ExcelHelper.styles.get(cellStyleType) == null){
				
				if(align != null && !align.equals("")){
					setCellAlignment(wcf, align.toUpperCase().toCharArray()[0]);
				}
				else{
					setCellAlignment(wcf, 'c');
				}
				if(bgcolor != null && !bgcolor.equals("")){
					setCellBackgroundColor(wcf, bgcolor);
				}
				else{
					wcf.setFillForegroundColor(IndexedColors.WHITE.getIndex());
					wcf.setFillPattern(CellStyle.SOLID_FOREGROUND);
				}
				setBorders(wcf);
				
				if(verticalAlign != null && !verticalAlign.equals("")){
					verticalAlignCell(wcf,verticalAlign);
				}
				else{
					verticalAlignCell(wcf,"C");
				}				
				if(this.unlockCell){
					wcf.setLocked(false);
				}
			}
			
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}
			
			// The cell fetched below comes from createCell, which replaces any cell at this index.
			// An earlier value, formula, comment or hyperlink in this position is dropped.
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}

			// Fetch the cell		
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
						
			// Set the cell style.
			cell.setCellStyle(wcf);
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				
			// Set number value
			if (cellValue != null && cellValue.length() > 0 ) {
				formatCellValue(cellValue,cell);
			}
						
			if(ExcelHelper.styles.get(cellStyleType) == null){
				ExcelHelper.styles.put(cellStyleType,wcf);
			}				
            
            // Merged region color formatting after the cell color formatting					
			CellRangeAddress cellMergedRegion = getMergedRegion(cellId,this.getCurrentRow());
			if(cellMergedRegion != null){
				setMergedRegionBorders(cellMergedRegion);
			}			
		}
	        	        
		catch(NumberFormatException e){
			throw new ExcelWriterSSOException("Cannot write - Unable to parse the value to number");
		}
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}        
	}	

	/**
	* This method is used to write data to the Excel file as double.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value.
	* @param align alignment of the cell value. default is center aligned such as "c".
	* @param bgcolor Cell background colour
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void writeExcelCellAsDouble(int cellId, String cellValue,
			String align, String bgcolor) throws ExcelWriterSSOException {
		try {

			if (this.writableSheet == null) {
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}

            String cellStyleType = uniqueCellStyleString("DoubleCellFormat", align, bgcolor, verticalAlign, this.unlockCell, wf);
				
			// Fetch the desired decimal format for this column
			CellStyle wcf = ExcelHelper.getDoubleCellFormat(wf, writeWorkbook, cellStyleType);		
			
			// Set the border and background color for this cell
			if(ExcelHelper.styles.get(cellStyleType) == null){
				
				if(align != null && !align.equals("")){
					setCellAlignment(wcf, align.toUpperCase().toCharArray()[0]);
				}
				else{
					setCellAlignment(wcf, 'c');
				}
				if(bgcolor != null && !bgcolor.equals("")){
					setCellBackgroundColor(wcf, bgcolor);
				}
				else{
					wcf.setFillForegroundColor(IndexedColors.WHITE.getIndex());
					wcf.setFillPattern(CellStyle.SOLID_FOREGROUND);
				}
				setBorders(wcf);
				
				if(verticalAlign != null && !verticalAlign.equals("")){
					verticalAlignCell(wcf,verticalAlign);
				}
				else{
					verticalAlignCell(wcf,"C");
				}
				
				if(this.unlockCell){
					wcf.setLocked(false);
				}
			}				
			
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}

			// As in the other writers, createCell below replaces the existing cell, so only the
			// new value and style remain.
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}
			
			// Fetch the cell
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);				
							
			// Set the cell style.
			cell.setCellStyle(wcf);				
				
			if(ExcelHelper.styles.get(cellStyleType) == null){
				ExcelHelper.styles.put(cellStyleType,wcf);
			}
            
            // Merged region color formatting after the cell color formatting					
			CellRangeAddress cellMergedRegion = getMergedRegion(cellId,this.getCurrentRow());
			if(cellMergedRegion != null){
				setMergedRegionBorders(cellMergedRegion);
			}
            
            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				
			// Set number value
			if (cellValue != null && cellValue.length() > 0 ) {
				formatCellValue(cellValue,cell);
			}
		        	        
		} catch (NumberFormatException e) {
			throw new ExcelWriterSSOException("Cannot write - Unable to parse the value to number");
		} catch (IllegalArgumentException e) {
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		} catch (Exception e) {
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to write data to the Excel file as double but with no format.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value.
	* @param align alignment of the cell value. default is center aligned such as "c".
	* @param bgcolor Cell background colour
	* @exception if errors thrown, please see the exception error message.	
	*/

	public void writeExcelCellAsDoubleNoFormat(int cellId, String cellValue,
			String align, String bgcolor) throws ExcelWriterSSOException {
		try {

			if (this.writableSheet == null) {
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}
						
			String cellStyleType = uniqueCellStyleString("DoubleCellFormatNoFormatting", align, bgcolor, verticalAlign, this.unlockCell, wf);
				
			// Fetch the desired decimal format for this column
			CellStyle wcf = ExcelHelper.getDoubleCellFormatNoFormatting(wf, writeWorkbook, cellStyleType);		
			
			// Set the border and background color for this cell
			if(ExcelHelper.styles.get(cellStyleType) == null){
				
				if(align != null && !align.equals("")){
					setCellAlignment(wcf, align.toUpperCase().toCharArray()[0]);
				}
				else{
					setCellAlignment(wcf, 'c');
				}
				if(bgcolor != null && !bgcolor.equals("")){
					setCellBackgroundColor(wcf, bgcolor);
				}
				else{
					wcf.setFillForegroundColor(IndexedColors.WHITE.getIndex());
					wcf.setFillPattern(CellStyle.SOLID_FOREGROUND);
				}
				setBorders(wcf);
				
				if(verticalAlign != null && !verticalAlign.equals("")){
					verticalAlignCell(wcf,verticalAlign);
				}
				else{
					verticalAlignCell(wcf,"C");
				}
				
				if(this.unlockCell){
					wcf.setLocked(false);
				}
				
			}	
			
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}

			// createCell below replaces any existing cell at this position.
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}
			
			// Fetch the cell
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);				
							
			// Set the cell style.
			cell.setCellStyle(wcf);				
				
			if(ExcelHelper.styles.get(cellStyleType) == null){
				ExcelHelper.styles.put(cellStyleType,wcf);
			}
            
            // Merged region color formatting after the cell color formatting					
			CellRangeAddress cellMergedRegion = getMergedRegion(cellId,this.getCurrentRow());
			if(cellMergedRegion != null){
				setMergedRegionBorders(cellMergedRegion);
			}
            
            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				
			// Set number value
			if (cellValue != null && cellValue.length() > 0 ) {
				formatCellValue(cellValue,cell);	
			}
		        	        
		} catch (NumberFormatException e) {
			throw new ExcelWriterSSOException("Cannot write - Unable to parse the value to number");
		} catch (IllegalArgumentException e) {
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		} catch (Exception e) {
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to write data to the Excel file as currency value.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value.
	* @param align alignment of the cell value. default is center aligned such as "c".
	* @param bgcolor Cell background colour
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void writeExcelCellAsCurrency(int cellId, String cellValue,
			String align, String bgcolor) throws ExcelWriterSSOException {
		try {

			if (this.writableSheet == null) {
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}

			String cellStyleType = uniqueCellStyleString("CurrencyCellFormat", align, bgcolor, verticalAlign, this.unlockCell, wf);
				
			// Fetch the desired decimal format for this column
			CellStyle wcf = ExcelHelper.getCurrencyCellFormat(wf, writeWorkbook, cellStyleType);		
			
			// Set the border and background color for this cell
			if (ExcelHelper.styles.get(cellStyleType) == null) {

				if(align != null && !align.equals("")){
					setCellAlignment(wcf, align.toUpperCase().toCharArray()[0]);
				}
				else{
					setCellAlignment(wcf, 'c');
				}
				if(bgcolor != null && !bgcolor.equals("")){
					setCellBackgroundColor(wcf, bgcolor);
				}
				else{
					wcf.setFillForegroundColor(IndexedColors.WHITE.getIndex());
					wcf.setFillPattern(CellStyle.SOLID_FOREGROUND);
				}
				setBorders(wcf);
				
				if(verticalAlign != null && !verticalAlign.equals("")){
					verticalAlignCell(wcf,verticalAlign);
				}
				else{
					verticalAlignCell(wcf,"C");
				}			
				if(this.unlockCell){
					wcf.setLocked(false);
				}
			}			
			
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}

			// createCell below replaces any existing cell at this position.
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}
			
			// Fetch the cell
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);				
							
			// Set the cell style.
			cell.setCellStyle(wcf);				
				
			if(ExcelHelper.styles.get(cellStyleType) == null){
				ExcelHelper.styles.put(cellStyleType,wcf);
			}
            
            // Merged region color formatting after the cell color formatting					
			CellRangeAddress cellMergedRegion = getMergedRegion(cellId,this.getCurrentRow());
			if(cellMergedRegion != null){
				setMergedRegionBorders(cellMergedRegion);
			}
            
            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				
			// Set number value
			if (cellValue != null && cellValue.length() > 0) {
				formatCurrencyCellValue(cellValue, cell);
			}	        	        
		} catch (NumberFormatException e) {
			throw new ExcelWriterSSOException("Cannot write - Unable to parse the value to number");
		} catch (IllegalArgumentException e) {
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		} catch (Exception e) {
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
    
	/**
	* This method is used to write data to the Excel file as simple currency value.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value.
	* @param align alignment of the cell value. default is center aligned such as "c".
	* @param bgcolor Cell background colour
	* @exception if errors thrown, please see the exception error message.	
	*/
			
	public void writeExcelCellAsSimpleCurrency(int cellId, String cellValue,
			String align, String bgcolor) throws ExcelWriterSSOException {
		try {

			// check the worksheet existance
			if (this.writableSheet == null) {
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}
			
			// get the input cell format name
			String cellStyleType = uniqueCellStyleString("CurrencyCellFormatNoDecimal", align, bgcolor, verticalAlign, this.unlockCell, wf);
				
			// Fetch the desired decimal format for this column
			CellStyle wcf = ExcelHelper.getCurrencyCellFormatNoDecimal(wf, writeWorkbook, cellStyleType);		
			
			// Set the border and background color for this cell
			if (ExcelHelper.styles.get(cellStyleType) == null) {

				if(align != null && !align.equals("")){
					setCellAlignment(wcf, align.toUpperCase().toCharArray()[0]);
				}
				else{
					setCellAlignment(wcf, 'c');
				}
				if(bgcolor != null && !bgcolor.equals("")){
					setCellBackgroundColor(wcf, bgcolor);
				}
				else{
					wcf.setFillForegroundColor(IndexedColors.WHITE.getIndex());
					wcf.setFillPattern(CellStyle.SOLID_FOREGROUND);
				}
				setBorders(wcf);
				
				if(verticalAlign != null && !verticalAlign.equals("")){
					verticalAlignCell(wcf,verticalAlign);
				}
				else{
					verticalAlignCell(wcf,"C");
				}				
				
				if(this.unlockCell){
					wcf.setLocked(false);
				}				
			}	
			
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}

			// createCell below replaces any existing cell at this position.
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}
			
			// Fetch the cell
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);				
							
			// Set the cell style.
			cell.setCellStyle(wcf);				
				
			if(ExcelHelper.styles.get(cellStyleType) == null){
				ExcelHelper.styles.put(cellStyleType,wcf);
			}
            
            // Merged region color formatting after the cell color formatting					
			CellRangeAddress cellMergedRegion = getMergedRegion(cellId,this.getCurrentRow());
			if(cellMergedRegion != null){
				setMergedRegionBorders(cellMergedRegion);
			}
            
            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				
			// Set number value
			if (cellValue != null && cellValue.length() > 0) {
				formatCurrencyCellValue(cellValue, cell);
			}
		} catch (NumberFormatException e) {
			throw new ExcelWriterSSOException("Cannot write - Unable to parse the value to number");
		} catch (IllegalArgumentException e) {
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		} catch (Exception e) {
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	 
	/**
	* This method is used to write data to the Excel file as custom number.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value.
	* @param formatId format ID of the cell value.
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void writeExcelCellAsCustomNumber(int cellId, String cellValue, int formatId) throws ExcelWriterSSOException
	{
		try{
			//Check if worksheet or not
			if(this.writableSheet == null){
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}
			
			//check the format id
			if((formatId < 1) || (formatId > 100)){
				throw new ExcelWriterSSOException("Cannot write - Format ID is out of range and it must be within the range of 1-100.");
			}
			
			// check if format is valid or not
			if(cwcf[formatId] == null){
				throw new ExcelWriterSSOException("Cannot write - Format ID is Invalid as it's not set before.");
			}
							
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}
			// createCell below replaces any existing cell at this position.
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}
						
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			// Set number value
			if (cellValue != null && cellValue.length() > 0 ) {
				// Custom number values go through the currency parser, so "$" signs and commas are
				// stripped: "$2,500-" is written as -2500.
				formatCurrencyCellValue(cellValue,cell);			
			}
			
			String customNumberFormatKey = Integer.valueOf(formatId).toString();
			// The style is read by the ID's text, for example "7". That entry holds the unlocked
			// version when one of the Unlocked setters created it. Merged-region borders are not
			// reapplied on this path.
			CellStyle cellStyle = ExcelHelper.styles.get(customNumberFormatKey);			
			cell.setCellStyle(cellStyle);
		}
		catch(NumberFormatException e){
			throw new ExcelWriterSSOException("Cannot write - Unable to parse the value to number");
		}
	    catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to write data to the Excel file as date with custom date format.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value.
	* @param formatId format ID of the cell value.
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void writeExcelCellAsCustomDate(int cellId, String cellValue, int formatId) throws ExcelWriterSSOException
	{
		try{
			//Check if worksheet or not
			if(this.writableSheet == null){
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}
			
			//check the format id
			if((formatId < 1) || (formatId > 100)){
				throw new ExcelWriterSSOException("Cannot write - Format ID is out of range and it must be within the range of 1-100.");
			}
			
			// check if format is valid or not
			if(cwcf[formatId] == null){
				throw new ExcelWriterSSOException("Cannot write - Format ID is Invalid as it's not set before.");
			}
			
			// check if date pattern or not
			if(this.datePattern == null){
				throw new ExcelWriterSSOException("Cannot write - Date pattern is Invalid as it's not set before.");		
			}			
							
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}

			// createCell below replaces any existing cell at this position.
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}
			
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			
			String customNumberFormatKey = Integer.valueOf(formatId).toString();
			CellStyle cellStyle = ExcelHelper.styles.get(customNumberFormatKey);		
			cell.setCellStyle(cellStyle);
						
			// Set date value
			if (cellValue != null && cellValue.length() > 0 ) {
				
				formatDateCellValue(cellValue,cell);
			}
		}
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		}
	
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to write data to the Excel file as US date.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value.
	* @param align alignment of the cell value. default is center aligned such as "c".
	* @param bgcolor Cell background colour
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void writeExcelCellAsDate(int cellId, String cellValue,
			String align, String bgcolor) throws ExcelWriterSSOException {
		try {
			//Check if worksheet or not
			if(this.writableSheet == null){
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}

			String cellStyleType = uniqueCellStyleString("DateCellFormat", align, bgcolor, verticalAlign, this.unlockCell, wf);
				
			// Fetch the desired date format for this column
			CellStyle wcf = ExcelHelper.getDateCellFormat(wf, writeWorkbook, cellStyleType);		
			
			// Set the border and background color for this cell
			if(ExcelHelper.styles.get(cellStyleType) == null){
				
				if(align != null && !align.equals("")){
					setCellAlignment(wcf, align.toUpperCase().toCharArray()[0]);
				}
				else{
					setCellAlignment(wcf, 'c');
				}
				
				// Unlike the label and number writers, an empty bgcolor does not force a white
				// solid fill here. The fill stays as ExcelHelper's date style has it.
				if(bgcolor != null && !bgcolor.equals("")){
					setCellBackgroundColor(wcf, bgcolor);
				}
				
				setBorders(wcf);
				
				if(verticalAlign != null && !verticalAlign.equals("")){
					verticalAlignCell(wcf,verticalAlign);
				}
				else{
					verticalAlignCell(wcf,"C");
				}
				if(this.unlockCell){
					wcf.setLocked(false);
				}
			}			
			
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}

			// createCell below replaces any existing cell at this position.
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}
			
			// Fetch the cell
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);				
							
			// Set the cell style.
			cell.setCellStyle(wcf);				
				
			if(ExcelHelper.styles.get(cellStyleType) == null){
				ExcelHelper.styles.put(cellStyleType,wcf);
			}
            
            // Merged region color formatting after the cell color formatting					
			CellRangeAddress cellMergedRegion = getMergedRegion(cellId,this.getCurrentRow());
			if(cellMergedRegion != null){
				setMergedRegionBorders(cellMergedRegion);
			}
			
			// Set date value
			if (cellValue != null && cellValue.length() > 0 ) {				
				cell.setCellValue(ExcelHelper.getDate(cellValue,"US"));
			}} 
      
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to write data to the Excel file as European date.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value.
	* @param align alignment of the cell value. default is center aligned such as "c".
	* @param bgcolor Cell background colour
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void writeExcelCellAsEuropeanDate(int cellId, String cellValue,String align, String bgcolor) throws ExcelWriterSSOException 
	{
		try {
			
			if(this.writableSheet == null){				
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");				
			}
			
			String cellStyleType = uniqueCellStyleString("EuropeanDateCellFormat", align, bgcolor, verticalAlign, this.unlockCell, wf);
				
			// Fetch the desired date format for this column
			CellStyle wcf = ExcelHelper.getEuropeanDateCellFormat(wf, writeWorkbook, cellStyleType);		
			
			// Set the border and background color for this cell
			if(ExcelHelper.styles.get(cellStyleType) == null){
				
				if(align != null && !align.equals("")){
					setCellAlignment(wcf, align.toUpperCase().toCharArray()[0]);
				}
				else{
					setCellAlignment(wcf, 'c');
				}
				
				// As in writeExcelCellAsDate, an empty bgcolor leaves the fill as the helper's
				// style has it.
				if(bgcolor != null && !bgcolor.equals("")){
					setCellBackgroundColor(wcf, bgcolor);
				}
				setBorders(wcf);
				
				if(verticalAlign != null && !verticalAlign.equals("")){
					verticalAlignCell(wcf,verticalAlign);
				}
				else{
					verticalAlignCell(wcf,"C");
				}
				
				if(this.unlockCell){
					wcf.setLocked(false);
				}
			}
			
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}

			// createCell below replaces any existing cell at this position.
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}

			// Fetch the cell
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);				
							
			// Set the cell style.
			cell.setCellStyle(wcf);				
				
			if(ExcelHelper.styles.get(cellStyleType) == null){
				ExcelHelper.styles.put(cellStyleType,wcf);
			}
            
            // Merged region color formatting after the cell color formatting					
			CellRangeAddress cellMergedRegion = getMergedRegion(cellId,this.getCurrentRow());
			if(cellMergedRegion != null){
				setMergedRegionBorders(cellMergedRegion);
			}
			
			// Set date value
			if (cellValue != null && cellValue.length() > 0 ) {
				cell.setCellValue(ExcelHelper.getDate(cellValue, "European"));
			}
		}
        
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to write data to the Excel file as UK date.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellValue Cell value.
	* @param align alignment of the cell value. default is center aligned such as "c".
	* @param bgcolor Cell background colour
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void writeExcelCellAsUKDate(int cellId, String cellValue,String align, String bgcolor) throws ExcelWriterSSOException 
	{
		try {
			
			if(this.writableSheet == null){				
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}

			String cellStyleType = uniqueCellStyleString("UKDateCellFormat", align, bgcolor, verticalAlign, this.unlockCell, wf);
				
			// Fetch the desired date format for this column
			CellStyle wcf = ExcelHelper.getUKDateCellFormat(wf, writeWorkbook, cellStyleType);		
			
			// Set the border and background color for this cell
			if(ExcelHelper.styles.get(cellStyleType) == null){
				
				if(align != null && !align.equals("")){
					setCellAlignment(wcf, align.toUpperCase().toCharArray()[0]);
				}
				else{
					setCellAlignment(wcf, 'c');
				}
				
				// As in writeExcelCellAsDate, an empty bgcolor leaves the fill as the helper's
				// style has it.
				if(bgcolor != null && !bgcolor.equals("")){
					setCellBackgroundColor(wcf, bgcolor);
				}
				setBorders(wcf);
				
				if(verticalAlign != null && !verticalAlign.equals("")){
					verticalAlignCell(wcf,verticalAlign);
				}
				else{
					verticalAlignCell(wcf,"C");
				}
				
				if(this.unlockCell){
					wcf.setLocked(false);
				}
			}
			
			if (this.writableSheet.getRow(this.getCurrentRow()) == null) {
				this.writableSheet.createRow(this.getCurrentRow());
			}

			// createCell below replaces any existing cell at this position.
			if (this.writableSheet.getRow(this.getCurrentRow()).getCell(cellId) == null) {
				this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);
			}
			
			// Fetch the cell
			Cell cell = this.writableSheet.getRow(this.getCurrentRow()).createCell(cellId);				
							
			// Set the cell style.
			cell.setCellStyle(wcf);				
				
			if(ExcelHelper.styles.get(cellStyleType) == null){
				ExcelHelper.styles.put(cellStyleType,wcf);
			}
            
            // Merged region color formatting after the cell color formatting					
			CellRangeAddress cellMergedRegion = getMergedRegion(cellId,this.getCurrentRow());
			if(cellMergedRegion != null){
				setMergedRegionBorders(cellMergedRegion);
			}
			
			// Set date value
			if (cellValue != null && cellValue.length() > 0 ) {
				cell.setCellValue(ExcelHelper.getDate(cellValue, "UK"));
			}
		}
  		
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to write data to the Excel file as image.
	* @param cellId Cell id to which the data needs to be written.
	* @param cellWidth Column limit in which the image should fit (in column index).
	* @param cellHeight Row limit in which the image should fit (in row index).
	* @param imageName The image file to be merged.
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void writeExcelCellAsImage(int cellId, int cellWidth, int cellHeight, String imageName) throws ExcelWriterSSOException 
	{
		try 
        {
			if(this.writableSheet != null){				
				// Set column max and min limit the Excel version.
				int maxColumnLimt = 0, maxRowLimit = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxColumnLimt = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
					maxRowLimit = SpreadsheetVersion.EXCEL97.getLastRowIndex();
				}
				else{
					maxColumnLimt = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
					maxRowLimit = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
				}
				
				// Width and height are the number of columns and rows the picture spans, at least
				// 1 each.
				if((cellWidth < 1) || (cellHeight < 1) ){
					throw new ExcelWriterSSOException("Cannot write - Height / Width is invalid");
				}
				
				if((cellWidth > maxColumnLimt) || (cellHeight > maxRowLimit)){
					throw new ExcelWriterSSOException("Cannot write - Height / Width is invalid");
				}
				
				if((imageName == null) || (imageName.equals(""))){
					throw new ExcelWriterSSOException("Cannot write - Image file is not found");
				}
					
				String ext = FilenameUtils.getExtension(imageName);
					
				// PNG and JPG work on any workbook; DIB works only on an XSSFWorkbook, which a
				// streaming SXSSFWorkbook is not. Extensions are compared ignoring case, so
				// ".jpeg" is rejected.
				if(!(ext.toUpperCase().equals("PNG")) && !(ext.toUpperCase().equals("JPG")) && !((this.writeWorkbook instanceof XSSFWorkbook) && (ext.toUpperCase().equals("DIB")))){
					throw new ExcelWriterSSOException("Cannot write - Image type is not supported");
				}
					
				InputStream inputStream = new FileInputStream(imageName);
			       
				byte[] imageBytes = IOUtils.toByteArray(inputStream);
				int pictureureIdx = writeWorkbook.addPicture(imageBytes, Workbook.PICTURE_TYPE_PNG);
				
				if(ext.toUpperCase().equals("JPG")){
					pictureureIdx = writeWorkbook.addPicture(imageBytes, Workbook.PICTURE_TYPE_JPEG);
				}
				else if(ext.toUpperCase().equals("DIB")){
					pictureureIdx = writeWorkbook.addPicture(imageBytes, Workbook.PICTURE_TYPE_DIB);
				}
				
				inputStream.close();
				        
				CreationHelper helper = writeWorkbook.getCreationHelper();// Create the drawing patriarch.  This is the top level container for all shapes. 
				Drawing drawing = this.writableSheet.createDrawingPatriarch();				
				ClientAnchor anchor = helper.createClientAnchor();
				
				//create an anchor with upper left cell width/Height and bottom right cell width/Height
				if(this.writableSheet.getRow(getCurrentRow()) == null){
					this.writableSheet.createRow(getCurrentRow());
				}
				if(this.writableSheet.getRow(getCurrentRow()).getCell(cellId) == null){
            		this.writableSheet.getRow(getCurrentRow()).createCell(cellId); 
            	}
				
				// Example: cellId 2, width 3, current row 5, height 4 anchors the corners at
				// column 2, row 5 and column 5, row 9. The picture therefore covers columns 2..4
				// and rows 5..8.
				anchor.setCol1(cellId); //Column Id of the cell.
				anchor.setCol2(cellId+cellWidth);
				anchor.setRow1(this.getCurrentRow());
				anchor.setRow2(this.getCurrentRow()+cellHeight);  
				                
				Picture pict = drawing.createPicture(anchor, pictureureIdx);
				pict.getPreferredSize(1.0,1.0); 
			}
			else{
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}
		}
		catch(IOException ie){
			throw new ExcelWriterSSOException("Cannot write - Image file is not found");
		}
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	/**
	* This method is used to write data to the Excel file as a hyperlink.
	* @param cellId Cell id to which the data needs to be written.
	* @param url Hyperlink
	* @param desc Hyperlink description
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void writeExcelCellAsLink(int cellId, String url, String desc)throws ExcelWriterSSOException {
		try {
			
			if(this.writableSheet != null )
			{
				if((url == null) || (url.equals(""))){
					throw new ExcelWriterSSOException("Cannot write - URL is not found");
				}
				
				// Backslashes become forward slashes before the check, so a file URL written with
				// backslashes can pass.
				url = url.replace("\\", "/");
				if(!url.matches(URL_REGEX)){
					throw new ExcelWriterSSOException("Cannot write - URL is not found");
				}   
				
				if((desc == null) || (desc.equals(""))){
					throw new ExcelWriterSSOException("Cannot write - URL description is not found");
				}
	        
	      //create a new hyperlink and make it point to "URL"
	        CreationHelper createHelper = writeWorkbook.getCreationHelper();

	        // A URL-type link is created for every accepted scheme, including file and ldap.
	        Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_URL);
	 
	        link.setAddress(url);        
	        if(this.writableSheet.getRow(getCurrentRow()) == null){
	        	this.writableSheet.createRow(getCurrentRow());
			}
			if(this.writableSheet.getRow(getCurrentRow()).getCell(cellId) == null){
				this.writableSheet.getRow(getCurrentRow()).createCell(cellId); 
	    	}	        
	        Cell cell = this.writableSheet.getRow(getCurrentRow()).getCell(cellId); 

	        // Every link cell shares the one cached "default" style and font, and the underline
	        // and blue colour are set on those shared objects. Link cells ignore the current font,
	        // borders, fill and lock state.
	        CellStyle hlink_style = defaultCellStyle();
	        Font hlink_font = defaultFont();
	        hlink_font.setUnderline(Font.U_SINGLE);
	        hlink_font.setColor(IndexedColors.BLUE.getIndex());

	        hlink_style.setFont(hlink_font);
	        
	        cell.setCellValue(desc);
	        cell.setHyperlink(link);
	        cell.setCellStyle(hlink_style);
	       }
			else{
				throw new ExcelWriterSSOException("Cannot write - Worksheet is not found");
			}
		}
		catch(IllegalArgumentException e){
			throw new ExcelWriterSSOException("Cannot write - Cell ID is invalid");
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
	}
	
	// Moves a trailing minus sign to the front, e.g. "12.5-" becomes "-12.5".
	private String correctNegativeFormat(String proivFormat)
	{
		// Needs at least one character. Callers reach it only after finding a '-', so the string
		// is never empty here.
		if(proivFormat.substring(proivFormat.length()-1).equals("-"))
		{
			return("-"  + proivFormat.substring(0, proivFormat.length()-1));
		}
		else
		{
			return proivFormat;
		}
	}
	
	/**
	 * Maps a colour code to a POI colour. A single letter is looked up case-sensitively, so "R" is
	 * red, "r" is rose and "B" has no entry. Anything else is parsed as a number from the table
	 * below. Non-numbers and numbers without an entry, such as 0, 11, 13 or 99, give null. Callers
	 * turn null into their own default: a white fill, a black font, or "3" and "25" for borders.
	 */
	private IndexedColors getColor(String color)
	{
		IndexedColors c = null;
		// matches needs the whole string to be one ASCII letter, so "Red" takes the numeric path
		// and ends up null.
		if(color.matches("[A-Za-z]")){
			char charColor = color.toCharArray()[0];
			switch(charColor){
				case 'A':
					c = IndexedColors.AQUA;
					break;
				case 'C':
					c = IndexedColors.CORAL;
					break;
				case 'D':
					c = IndexedColors.DARK_GREEN;
					break;
				case 'L':
					c = IndexedColors.LIME;
					break;
				case 'O':
					c = IndexedColors.ORANGE;
					break;
				case 'P':
					c = IndexedColors.PINK;
					break;
				case 'R':
					c = IndexedColors.RED;
					break;
				case 'S':
					c = IndexedColors.SKY_BLUE;
					break;
				case 'T':
					c = IndexedColors.TAN;
					break;
				case 'V':
					c = IndexedColors.VIOLET;
					break;
				case 'W':
					c = IndexedColors.WHITE;
					break;
				case 'Y':
					c = IndexedColors.YELLOW;
					break;
				case 'b':
					c = IndexedColors.BLUE;
					break;
				case 'g':
					c = IndexedColors.GREEN;
					break;
				case 'i':
					c = IndexedColors.INDIGO;
					break;
				case 'l':
					c = IndexedColors.LAVENDER;
					break;
				case 'p':
					c = IndexedColors.PLUM;
					break;
				case 'r':
					c = IndexedColors.ROSE;
					break;
				case 't':
					c = IndexedColors.TURQUOISE;
					break;
				case 'w':
					c = IndexedColors.BROWN;
					break;
				default:
					break;				
			}
		}
		else{
			int intColor = 0;
			try{
				intColor = Integer.parseInt(color);
			}
			catch(NumberFormatException e){
				// intColor stays 0 after a failed parse. 0 has no case below, so the result stays
				// null.
				c = null;
			}
			
			switch(intColor){
				case 1: c = IndexedColors.AQUA;
					break;
				case 2: c = IndexedColors.AUTOMATIC;
					break;
				case 3: c = IndexedColors.BLACK;
					break;
				case 4: c = IndexedColors.BLUE;
					break;
				case 5: c = IndexedColors.BLUE_GREY;
					break;
				case 6: c = IndexedColors.CORNFLOWER_BLUE;
					break;
				case 7: c = IndexedColors.BRIGHT_GREEN;
					break;
				case 8: c = IndexedColors.BROWN;
					break;
				case 9: c = IndexedColors.CORAL;
					break;
				case 10: c = IndexedColors.DARK_BLUE;
					break;
				case 12: c = IndexedColors.DARK_GREEN;
					break;
				case 14: c = IndexedColors.DARK_RED;
					break;
				case 16: c = IndexedColors.DARK_TEAL;
					break;
				case 17: c = IndexedColors.DARK_YELLOW;
					break;
				case 20: c = IndexedColors.GOLD;
					break;
				case 24: c = IndexedColors.GREEN;
					break;
				case 25: c = IndexedColors.GREY_25_PERCENT;
					break;
				case 26: c = IndexedColors.GREY_40_PERCENT;
					break;
				case 27: c = IndexedColors.GREY_50_PERCENT;
					break;
				case 28: c = IndexedColors.GREY_80_PERCENT;
					break;				
				case 29: c = IndexedColors.LEMON_CHIFFON;
					break;
				case 30: c = IndexedColors.INDIGO;
					break;
				case 31: c = IndexedColors.LIGHT_CORNFLOWER_BLUE;
					break;				
				case 32: c = IndexedColors.LAVENDER;
					break;				
				case 33: c = IndexedColors.LIGHT_BLUE;
					break;
				case 34: c = IndexedColors.LIGHT_GREEN;
					break;
				case 35: c = IndexedColors.LIGHT_ORANGE;
					break;
				case 36: c = IndexedColors.LIGHT_TURQUOISE;
					break;
				case 37: c = IndexedColors.LIGHT_YELLOW;
					break;
				case 38: c = IndexedColors.LIME;
					break;
				case 39: c = IndexedColors.MAROON;
					break;
				case 40: c = IndexedColors.OLIVE_GREEN;
					break;
				case 41: c = IndexedColors.ORANGE;
					break;
				case 42: c = IndexedColors.PALE_BLUE;
					break;
				case 43: c = IndexedColors.ORCHID;
					break;
				case 45: c = IndexedColors.PINK;
					break;
				case 47: c = IndexedColors.PLUM;
					break;
				case 48: c = IndexedColors.ROYAL_BLUE;
					break;
				case 49: c = IndexedColors.RED;
					break;
				case 50: c = IndexedColors.ROSE;
					break;
				case 51: c = IndexedColors.SEA_GREEN;
					break;
				case 52: c = IndexedColors.SKY_BLUE;
					break;
				case 53: c = IndexedColors.TAN;
					break;
				case 54: c = IndexedColors.TEAL;
					break;				
				case 57: c = IndexedColors.TURQUOISE;
					break;
				case 60: c = IndexedColors.VIOLET;
					break;
				case 62: c = IndexedColors.WHITE;
					break;
				case 63: c = IndexedColors.YELLOW;
					break;
			}			
		}
		return c;
	}

	private boolean isNumber(String alphavalue){
		   try{
		      Integer.parseInt(alphavalue,10);
		      return true;
		   }
		   catch(NumberFormatException nfe){
		          return false;
		   }
	}

	/**
	* This method is used to set row (all the rows) groups in the Excel.
	* @param srow Start row of the group.
	* @param lrow last row of the group.
	* @param collapsed Set whether the rows are colapsed or not.
	* @exception if errors thrown, please see the exception error message.	
	*/

	public void setWorksheetRowGroup(int srow,int lrow,boolean collapsed) throws ExcelWriterSSOException
	{
		if(this.writableSheet != null){
			try{
				
				// Set row max limit the Excel version.
				int maxRowLimit = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxRowLimit = SpreadsheetVersion.EXCEL97.getLastRowIndex();
				}
				else{
					maxRowLimit = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
				}
				
				// srow must be strictly below lrow, so a one-row group is rejected. The same rule
				// applies to column groups.
				if(srow >= lrow){
					throw new ExcelWriterSSOException("Cannot set row group - Start row or End row limits are invalid");
				}
				if((srow < 0) || (srow > maxRowLimit)){
					throw new ExcelWriterSSOException("Cannot set row group - Start row value is invalid");
				}
				if((lrow < 0) || (lrow > maxRowLimit)){
					throw new ExcelWriterSSOException("Cannot set row group - End row value is invalid");
				}
				this.writableSheet.groupRow(srow,lrow);
				this.writableSheet.setRowGroupCollapsed(srow, collapsed);
			}
			catch(Exception we){
				throw new ExcelWriterSSOException(we.getMessage());
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot set row group - Worksheet is not found");
		}
	}

	/**
	* This method is used to unset row groups (all the rows) that are previously set in the Excel.
	* @param srow Start row of the group.
	* @param lrow last row of the group.
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void unsetWorksheetRowGroup(int srow,int lrow) throws ExcelWriterSSOException
	{
			try{
				if(this.writableSheet == null){
					throw new ExcelWriterSSOException("Cannot unset row group - Worksheet is not found");		
				}
				
				// Set row max limit the Excel version.
				int maxRowLimit = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxRowLimit = SpreadsheetVersion.EXCEL97.getLastRowIndex();
				}
				else{
					maxRowLimit = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
				}
				
				if(srow >= lrow){
					throw new ExcelWriterSSOException("Cannot unset row group - Start row or End row limits are invalid");
				}
				if((srow < 0) || (srow > maxRowLimit)){
					throw new ExcelWriterSSOException("Cannot unset row group - Start row value is invalid");
				}
				if((lrow < 0) || (lrow > maxRowLimit)){
					throw new ExcelWriterSSOException("Cannot unset row group - End row value is invalid");
				}
				this.writableSheet.ungroupRow(srow,lrow);
			}
			catch(Exception we){
				throw new ExcelWriterSSOException(we.getMessage());
			}
		
	}

	/**
	* This method is used to set column (All the columns) groups in the Excel.
	* @param scol Start column of the group.
	* @param lcol last column of the group.
	* @param collapsed Set whether the columns are colapsed or not.
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void setWorksheetColumnGroup(int scol,int lcol,boolean collapsed) throws ExcelWriterSSOException
	{
		if(this.writableSheet != null){
			try{
				// Set column max limit the Excel version.
				int maxColLimit = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxColLimit = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
				}
				else{
					maxColLimit = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
				}
				
				if(scol >= lcol){
					throw new ExcelWriterSSOException("Cannot set column group - Start column or End column limits are invalid");
				}
				if((scol < 0) || (scol > maxColLimit)){
					throw new ExcelWriterSSOException("Cannot set column group - Start column value is invalid");
				}
				if((lcol < 0) || (lcol > maxColLimit)){
					throw new ExcelWriterSSOException("Cannot set column group - End column value is invalid");
				}
				this.writableSheet.groupColumn(scol,lcol);
				this.writableSheet.setColumnGroupCollapsed(scol, collapsed);
			}
			catch(Exception we){
				throw new ExcelWriterSSOException(we.getMessage());
			}
		}
		else{
			throw new ExcelWriterSSOException("Cannot set column group - Worksheet is not found");
		}
	}

	/**
	* This method is used to unset column groups (All the columns) that are previously set in the Excel.
	* @param scol Start column of the group.
	* @param lcol last column of the group.
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void unsetWorksheetColumnGroup(int scol,int lcol)throws ExcelWriterSSOException
	{
			try{
				if(this.writableSheet == null){
					throw new ExcelWriterSSOException("Cannot unset column group - Worksheet is not found");
				}
				
				// Set column max limit the Excel version.
				int maxColLimit = 0;
				
				if(this.writeWorkbook instanceof HSSFWorkbook){
					maxColLimit = SpreadsheetVersion.EXCEL97.getLastColumnIndex();
				}
				else{
					maxColLimit = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
				}
				
				if(scol >= lcol){
					throw new ExcelWriterSSOException("Cannot unset column group - Start column or End column limits are invalid");
				}
				if((scol < 0) || (scol > maxColLimit)){
					throw new ExcelWriterSSOException("Cannot unset column group - Start column value is invalid");
				}
				if((lcol < 0) || (lcol > maxColLimit)){
					throw new ExcelWriterSSOException("Cannot unset column group - End column value is invalid");
				}
				this.writableSheet.ungroupColumn(scol,lcol);
			}
			catch(Exception we){
				throw new ExcelWriterSSOException(we.getMessage());
			}
	}

	/**
	* This method is used to get the size of a file in bytes.
	* @param file File full name.
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public int getFileSizeInBytes(String file) throws ExcelWriterSSOException
	{
		if((file != null) && (!file.equals(""))){
			File tempFile = new File(file);
			if(tempFile.exists() && tempFile.isFile()){
				// length is a long cast to int, so sizes over 2,147,483,647 bytes wrap around. For
				// example, 3,000,000,000 bytes comes back as -1,294,967,296.
				return (int)tempFile.length();
			}
			throw new ExcelWriterSSOException("Cannot return file size- Excel file/workbook is not found");
		}
		throw new ExcelWriterSSOException("Cannot return file size- Excel file/workbook is not found");
	}

	/**
	* This method is used to unlock (set to Unprotected) cells in Excel.
	* The worksheet must be protected.
	* Cells written after this call are unlocked until lockProtectedCell is called.
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void unlockProtectedCell() throws ExcelWriterSSOException
	{
		if(this.writableSheet != null){
	       	// Protection must be on first. The flag then applies to every style keyed after this
	       	// call, until lockProtectedCell or createNewWorkSheet resets it.
	       	if(this.writableSheet.getProtect())
	       	this.unlockCell = true;
	       	else{ 
	       		throw new ExcelWriterSSOException("Cannot unlock - Sheet must be protected");
	        }
	    }
		else{
			throw new ExcelWriterSSOException("Cannot unlock - Worksheet is not found");
		}
	}

	/**
	* This method is used to lock (set to Protected) cells in Excel (Any cell that has been unlocked).
	* The worksheet must be protected.
	* @exception if errors thrown, please see the exception error message.	
	*/
	
	public void lockProtectedCell() throws ExcelWriterSSOException
	{
		if(this.writableSheet != null){
	       	if(this.writableSheet.getProtect())
	       		this.unlockCell = false;
	       	else{
	       		throw new ExcelWriterSSOException("Cannot lock - Sheet must be protected");		
	        }
	        
		}
		else{
			throw new ExcelWriterSSOException("Cannot lock - Worksheet is not found");
		}
	}
	
	/**
	 * Shifts every cell right of columnToDelete one column to the left, row by row. It works from
	 * the deleted column rightwards, so each cell is copied before its own slot is overwritten.
	 * Example with cells in columns 0..3 (getLastCellNum 4) and columnToDelete 1: x=2 removes
	 * column 1 and copies 2 into it, x=3 copies 3 into 2, x=4 removes 3 and finds nothing to copy.
	 * The row ends as 0, old 2, old 3.
	 */
	private void deleteColumn(int columnToDelete) throws ExcelWriterSSOException
	{
		try{
			int maxColumn = 0;
				
			for(int r=0;r<this.writableSheet.getLastRowNum()+1;r++){
				Row row = this.writableSheet.getRow(r);
				
				// if no row exists here; then nothing to do; next!
				if(row == null) continue;
				
					// if the row doesn't have this many columns then we are good; next!
					int lastColumn = row.getLastCellNum();
					if(lastColumn > maxColumn) maxColumn = lastColumn;
					// getLastCellNum is one past the last cell index, and -1 for a row with no
					// cells. Rows that end before the column are therefore skipped.
					if(lastColumn < columnToDelete) continue;
							
					for(int x=columnToDelete+1;x<lastColumn+1;x++){
						Cell oldCell = row.getCell(x-1);
						if(oldCell != null) row.removeCell(oldCell);
									
						Cell nextCell = row.getCell(x);
						if(nextCell != null){
							// The new cell takes the source cell's type first, because cloneCell
							// chooses what to copy from the target's type.
							Cell newCell = row.createCell(x-1, nextCell.getCellType());
							cloneCell(newCell, nextCell);									
						}
					}
			}

			// Adjust the widths of the deleted column and those right of it
			for(int c=columnToDelete;c<maxColumn;c++){
				writableSheet.setColumnWidth(c, writableSheet.getColumnWidth(c+1));
			}
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}		
	}
		
	/**
	 * Copies comment, style and value. The value copied depends on cNew's type, so callers create
	 * cNew with cOld's type first. Blank cells copy no value. Both cells are in the same sheet, so
	 * the style object is reused as it is.
	 */
	private void cloneCell(Cell cNew, Cell cOld) throws ExcelWriterSSOException
	{
				try{
					cNew.setCellComment(cOld.getCellComment());
					cNew.setCellStyle(cOld.getCellStyle());

					switch(cNew.getCellType()){
						case Cell.CELL_TYPE_BOOLEAN: {
							cNew.setCellValue(cOld.getBooleanCellValue());
							break;
						}
						case Cell.CELL_TYPE_NUMERIC: {
							cNew.setCellValue(cOld.getNumericCellValue());
							break;
						}
						case Cell.CELL_TYPE_STRING: {
							cNew.setCellValue(cOld.getStringCellValue());
							break;
						}
						case Cell.CELL_TYPE_ERROR: {
							cNew.setCellValue(cOld.getErrorCellValue());
							break;
						}
						case Cell.CELL_TYPE_FORMULA: {
							cNew.setCellFormula(cOld.getCellFormula());
							break;
						}
					}
			}catch(Exception e){
				throw new ExcelWriterSSOException(e.getMessage());
			}
	}
	
	private void convertXltxToXlsx() throws ExcelWriterSSOException
	{
		try(FileInputStream in = new FileInputStream(this.templateXlsxFileName)){
			//open package
	        OPCPackage pkg =
	        OPCPackage.open(in);
	        
	        //Now replace the content type
	        pkg.replaceContentType(
	        "application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml",
	        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"
	        );
	        
	        //save the changes, then release the package without saving it again
	        try(FileOutputStream out = new FileOutputStream(this.tempXlsxFile)){
	        	pkg.save(out);
	        }
	        pkg.revert();
		}catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
    }

	// Builds a key that identifies a cell style by its format, alignment, colours, borders, lock state and font.
	private String uniqueCellStyleString(String format, String align,String bgcolor,String verticalAlign,boolean unlockCell,Font font) throws ExcelWriterSSOException
	{
		// The key starts with the format name and this workbook's hashCode, followed by one token
		// for each setting that shapes the CellStyle. Any new setting that changes the style
		// object must add a token here. Otherwise two different looks share one key, and the
		// second silently reuses the first cached style. Example: Arial 10 pt normal, align "l",
		// no bgcolor, default borders, no vertical align, locked gives "LabelCellFormat" + hash +
		// "L" + white index + "AT25" + "C" + "0" + "A10NIN" + black index.
		String CellStyleString = format+writeWorkbook.hashCode();
		
		try{
			if(align != null && !align.equals("")){
				CellStyleString += align.toUpperCase().toCharArray()[0];
			}
			else{
				CellStyleString += "C";
			}
			
			if(bgcolor != null && !bgcolor.equals("")){
				CellStyleString += bgcolor;
			}
			else{
				// bgcolor is appended exactly as typed. So "R" and "49", both red in getColor,
				// produce different keys and separate but identical styles. An empty colour
				// appends the white index, which matches the white fill the writers apply in that
				// case.
				CellStyleString += IndexedColors.WHITE.getIndex();
			}
		
			int cellStyleStringLength = CellStyleString.length();
			
			// Border tokens use the slot values at the moment of the call. Changing borders with
			// setCellBorder therefore produces new keys and never alters styles already cached.
			// The defaults add "AT25"; after setCellBorder("B", "D", "49") the key also gains
			// "BD49".
			if(this.allBorderStyle != null && this.allBorderStyle.equals("A")){
				CellStyleString += this.allBorderStyle;
				CellStyleString += this.allBorderLineStyle;
				CellStyleString += allBorderColor;
			}
			
			if(this.bottomBorderStyle != null && this.bottomBorderStyle.equals("B")){
				CellStyleString += this.bottomBorderStyle;
				CellStyleString += this.bottomBorderLineStyle;
				CellStyleString += bottomBorderColor;
			}
			
			if(this.leftBorderStyle != null && this.leftBorderStyle.equals("L")){
				CellStyleString += this.leftBorderStyle;
				CellStyleString += this.leftBorderLineStyle;
				CellStyleString += leftBorderColor;
			}
			
			if(this.noneBorderStyle != null && this.noneBorderStyle.equals("N")){
				CellStyleString += this.noneBorderStyle;
				CellStyleString += this.noneBorderLineStyle;
				CellStyleString += noneBorderColor;
			}
			
			if(this.rightBorderStyle != null && this.rightBorderStyle.equals("R")){
				CellStyleString += this.rightBorderStyle;
				CellStyleString += this.rightBorderLineStyle;
				CellStyleString += rightBorderColor;
			}
			
			if(this.topBorderStyle != null && this.topBorderStyle.equals("T")){
				CellStyleString += this.topBorderStyle;
				CellStyleString += this.topBorderLineStyle;
				CellStyleString += topBorderColor;
			}	
			
			if(cellStyleStringLength == CellStyleString.length()){
				CellStyleString += "3";
			}
			
			if(verticalAlign != null && !verticalAlign.equals("")){
				CellStyleString += verticalAlign.toUpperCase().toCharArray()[0];
			}else{
				CellStyleString += "C";
			}
			
			if(unlockCell){
				CellStyleString += "1";
			}
			else{
				CellStyleString += "0";
			}
			
			// wf stays null until setFont or resetFont runs, and null is never an instanceof Font.
			// Until then the font tokens are left out entirely.
			if(font instanceof Font){

				String fName = font.getFontName();
				if(fName != null && !fName.equals("")){
					switch(fName.toUpperCase().toCharArray()[0]){
					      case 'C':
								CellStyleString +="C";
								break;
					      case 'H':
									CellStyleString +="H";
									break;	
					      case 'T':
							CellStyleString +="T";
							break;							
					      default:
							CellStyleString +="A";						
				}
				}
				else{
					CellStyleString +="A";			
				}
				
				// Same 1..409 clamp as setFont, so a key built from a font agrees with the size
				// setFont actually gave it. For example, 0 is keyed "1" and 500 is keyed "409".
				Short fSize = font.getFontHeightInPoints();
				if(fSize < 410){
					if(fSize>0)
						CellStyleString +=fSize.toString();
					else
						CellStyleString +="1";
				}
				else{
					CellStyleString +="409";
				}
				
				Short fWeight = font.getBoldweight();
				// The weight setFont uses for bold. Any other weight is keyed as normal.
				if(fWeight == Font.BOLDWEIGHT_BOLD){
					CellStyleString +="B";
				}
				else{
					CellStyleString +="N";
				}
				
				if(font.getItalic()){ CellStyleString +="IY";}
				else{ CellStyleString +="IN";}
				
				Short bColour = font.getColor();
				CellStyleString += bColour;
			}
		}
		catch(Exception e){
			throw new ExcelWriterSSOException(e.getMessage());
		}
		
		return CellStyleString;
	}
	
	// Builds a key that identifies a font by its name, size, weight, italic flag and colour.
	private String uniqueCellFontString(String fName,Integer fSize, String fWeight,
			String italic,String color){
		// Must stay in step with setFont, because setFont hands back the cached font for a known
		// key without touching it. Equal keys must therefore mean equal fonts. Example: ("Times",
		// 12, "bold", "yes", "R") gives hash + "T12BIY" + the red index.
		String CellFontString = ""+writeWorkbook.hashCode();
		
		
		if(fName != null && !fName.equals("")){
			switch(fName.toUpperCase().toCharArray()[0]){
			      case 'C':
			    	  CellFontString +="C";
						break;			      				      
			      case 'H' :
			    	  CellFontString +="H";
				    	  break;
			      case 'T' :
			    	  CellFontString +="T";
						break;
			      default:						
			    	  CellFontString +="A";
			}
		}
		else{
			CellFontString +="A";
		}
		
		// Clamped exactly as setFont clamps the real size: 0 or -5 gives "1", 500 gives "409", 12
		// stays "12".
		if(fSize < 410){
			if(fSize>0)
				CellFontString +=fSize.toString();
			else
				CellFontString +="1";
		}
		else{
			CellFontString +="409";
		}
		if(fWeight != null && !fWeight.equals("")){
			if(fWeight.toUpperCase().toCharArray()[0] == 'B'){
				CellFontString +="B";
			}
			else{
				CellFontString +="N";
			}
		}
		else{
			CellFontString +="N";
		}
		
		if(italic != null && !italic.equals("")){
			if(italic.toUpperCase().toCharArray()[0] == 'Y'){
				CellFontString +="IY";	
			}				
			else{
				CellFontString +="IN";
			}
			
		}
		else{
			CellFontString +="IN";
		}
		
		// Unknown colour codes are keyed as black, matching the black that setFont falls back to
		// for the same input.
		if(color != null && !color.equals("")){
			if(getColor(color) != null)
				CellFontString +=getColor(color).getIndex();
			else 
				CellFontString +=IndexedColors.BLACK.getIndex();				
		}			
		else{
			CellFontString +=IndexedColors.BLACK.getIndex();
		}
	    
		return CellFontString;
	}
	
	/**
	 * Shared style for link cells, created once per open workbook.
	 */
	private CellStyle defaultCellStyle()
	{
		CellStyle defaultCellStyle = null;
		
		if(ExcelHelper.styles.get("default") == null){
			defaultCellStyle = this.writeWorkbook.createCellStyle();
			ExcelHelper.styles.put("default",defaultCellStyle);
		}
		else{
			defaultCellStyle = ExcelHelper.styles.get("default");
		}
		
		return defaultCellStyle;
	}
	
	/**
	 * Shared font for link cells. writeExcelCellAsLink underlines it and colours it blue in place.
	 */
	private Font defaultFont()
	{
		Font defaultFont = null;
		
		if(this.fonts.get("default") == null){
			defaultFont = this.writeWorkbook.createFont();
			this.fonts.put("default",defaultFont);
		}
		else{
			defaultFont = this.fonts.get("default");
		}
		
		return defaultFont;
	}
	
	/**
	 * Turns display text into a double. Commas are dropped, and when a minus appears anywhere,
	 * spaces are dropped and a trailing minus moves to the front. Examples: "1,234.50" gives
	 * 1234.5, "1,234.50-" gives -1234.5, "- 12" gives -12. Without a minus, inner spaces stay, so
	 * "1 234" fails. Text that is empty after stripping, such as ",", throws
	 * NumberFormatException, which the writers report as "Unable to parse the value to number".
	 */
	private void formatCellValue(String cellValue, Cell cell)
	{
		// remove commas first
		cellValue = cellValue.replaceAll(",", "");
		// is the value negative?
		if(cellValue.indexOf('-') != -1){
			cellValue = correctNegativeFormat(cellValue.replaceAll(" ", ""));			
		}
		
		cell.setCellValue(new Double(cellValue).doubleValue());
	}

	/**
	 * Same as formatCellValue, but every "$" is also removed first: "$1,200" gives 1200, "$1,200-"
	 * gives -1200. Other currency symbols stay in place and make parsing fail.
	 */
	private void formatCurrencyCellValue(String cellValue, Cell cell)
	{
		// remove dollar signs
		cellValue = cellValue.replaceAll("[$]", "");
		// remove commas
		cellValue = cellValue.replaceAll(",", "");
		// is the value negative?
		if(cellValue.indexOf('-') != -1){
			cellValue = correctNegativeFormat(cellValue.replaceAll(" ", ""));			
		}
		
		cell.setCellValue(new Double(cellValue).doubleValue());
	}
	
	/**
	 * Builds a new SimpleDateFormat from datePattern on every call. The parser is lenient by
	 * default, so "31/02/2014" with "dd/MM/yyyy" rolls over into March instead of failing.
	 * Trailing text after a complete date is ignored. Text that does not fit the pattern gives
	 * "Unable to parse the value to date".
	 */
	private void formatDateCellValue(String cellValue, Cell cell) throws ExcelWriterSSOException
	{
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
			Date convertedDate = dateFormat.parse(cellValue);
					
			cell.setCellValue(convertedDate);
		} catch(ParseException e){
			throw new ExcelWriterSSOException("Cannot write - Unable to parse the value to date");
		}
	}
	
	/**
	 * Slots are applied in a fixed order: all, bottom, left, none, right, top. Later slots
	 * overwrite earlier ones. Example: with the default all-sides border and an active "N" slot,
	 * the none slot clears all four sides, then an active "R" slot puts the right border back.
	 */
	private void setBorders(CellStyle wcf)
	{
		if(this.allBorderStyle != null && this.allBorderStyle.equals("A")){
			this.buildCellBorder(wcf, this.allBorderStyle, this.allBorderLineStyle, this.allBorderColor);
		}
		
		if(this.bottomBorderStyle != null && this.bottomBorderStyle.equals("B")){
			this.buildCellBorder(wcf, this.bottomBorderStyle, this.bottomBorderLineStyle, this.bottomBorderColor);
		}
		
		if(this.leftBorderStyle != null && this.leftBorderStyle.equals("L")){
			this.buildCellBorder(wcf, this.leftBorderStyle, this.leftBorderLineStyle, this.leftBorderColor);
		}
		
		if(this.noneBorderStyle != null && this.noneBorderStyle.equals("N")){
			this.buildCellBorder(wcf, this.noneBorderStyle, this.noneBorderLineStyle, this.noneBorderColor);
		}
		
		if(this.rightBorderStyle != null && this.rightBorderStyle.equals("R")){
			this.buildCellBorder(wcf, this.rightBorderStyle, this.rightBorderLineStyle, this.rightBorderColor);
		}
	
		if(this.topBorderStyle != null && this.topBorderStyle.equals("T")){
			this.buildCellBorder(wcf, this.topBorderStyle, this.topBorderLineStyle, this.topBorderColor);
		}
	}
	
	/**
	 * Same slot order as setBorders, applied to the outer edges of one merged range.
	 */
	private void setMergedRegionBorders(CellRangeAddress cellMergedRegion)
	{
		if(this.allBorderStyle != null && this.allBorderStyle.equals("A")){
			this.setRegionCell(this.allBorderStyle, this.allBorderLineStyle, this.allBorderColor,cellMergedRegion);
		}
		
		if(this.bottomBorderStyle != null && this.bottomBorderStyle.equals("B")){
			this.setRegionCell(this.bottomBorderStyle, this.bottomBorderLineStyle, this.bottomBorderColor,cellMergedRegion);
		}
		
		if(this.leftBorderStyle != null && this.leftBorderStyle.equals("L")){
			this.setRegionCell(this.leftBorderStyle, this.leftBorderLineStyle, this.leftBorderColor,cellMergedRegion);
		}
		
		if(this.noneBorderStyle != null && this.noneBorderStyle.equals("N")){
			this.setRegionCell(this.noneBorderStyle, this.noneBorderLineStyle, this.noneBorderColor,cellMergedRegion);
		}
		
		if(this.rightBorderStyle != null && this.rightBorderStyle.equals("R")){
			this.setRegionCell(this.rightBorderStyle, this.rightBorderLineStyle, this.rightBorderColor,cellMergedRegion);
		}
	
		if(this.topBorderStyle != null && this.topBorderStyle.equals("T")){
			this.setRegionCell(this.topBorderStyle, this.topBorderLineStyle, this.topBorderColor,cellMergedRegion);
		}
	}	
}

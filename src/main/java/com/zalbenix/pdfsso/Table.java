package com.zalbenix.pdfsso;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;

/**
 * Lays out a grid of Cells over one or more pages of a PDDocument. Cells are placed in creation
 * order, each into the highest column that still has room. A new page is added whenever no column
 * has room.
 */
public class Table extends PDPage {
    private final PDDocument document;
    private PDPage currentPage;
    private PDPageContentStream tableContentStream; /*content stream used to draw on the current page*/
    private float padding = 2.0F;
    private char paddingAction = 'A';
    private int noOfColumns;
    private float tableWidth;
    private float[] margin;
    private boolean[] cellBorder;
    private List<Cell> cells;
    private float cellHeight;
    private float spaceBeforeTable;
    private float spaceAfterTable;
    private int headerRows;
    private float cellBorderWidth;
    private float[] availableHeight;
    private float[] tableColumnWidth;
    private int tableAlignment;
    private float alignTable;
    private int numberOfRows;
    private Color cellBordercolor;
    private Color cellBGColor;
    private boolean iscompression;
    private float yForRows;
    private boolean countRows;
    private boolean drawComplete;
    private int cellIncrement;
    private int numberOfHeaderCells;
    private Cell[] rowSpanCells;
    private boolean drawingHeader;
    private int startSelRow;
    private int endSelRow;
    private float xSelRow;
    private float ySelRow;
    private boolean selRow;
    private boolean selRowFlag;
    private boolean selRowComplete;
    private boolean firstRow;
 
    /**
     * Constructs a Table object
     * @param noOfColumns The number of columns
     * @param width The width of the table
     * @param document The pdf document
     * @param currentPage The page the table starts on
     * @throws PdfWriterSSOException if the width of the table is not less than the available page width
     */
    
    public Table(int noOfColumns, float width, final PDDocument document,final PDPage currentPage) throws PdfWriterSSOException {
        // Defaults are set here before the arguments are applied. Margins are therefore all zero
        // when the width check below runs.
        this.padding = 2.0F;
        this.paddingAction = 'A';
        this.noOfColumns = 1;
        this.margin = new float[] { 0.0F, 0.0F, 0.0F, 0.0F };
        this.cellBorder = new boolean[] { false, false, false, false };
        this.cellHeight = 10.0F;
        this.spaceBeforeTable = 0.0F;
        this.spaceAfterTable = 0.0F;
        this.headerRows = 0;
        this.cellBorderWidth = 0.0F;
        this.tableAlignment = 0;
        this.alignTable = 0.0F;
        this.numberOfRows = 0;
        this.cellBordercolor = Color.BLACK;
        this.cellBGColor = Color.WHITE;
        this.iscompression = false;
        this.yForRows = 0.0F;
        this.countRows = false;
        this.drawComplete = false;
        this.cellIncrement = 0;
        this.numberOfHeaderCells = 0;
        this.drawingHeader = false;
        this.startSelRow = 0;
        this.endSelRow = 0;
        this.selRow = false;
        this.selRowFlag = false;
        this.selRowComplete = false;
        this.firstRow = false;

        this.noOfColumns = noOfColumns;
        this.document = document;
        this.currentPage = currentPage;
        cells = new ArrayList<Cell>();
        // Margins are still zero at this point, so the width is compared with the full media-box
        // width. The comparison is strict, so a width equal to the page width also throws.
        if (width < this.currentPage.findMediaBox().getWidth() - (margin[0] + margin[1])) {
            tableWidth = width;
        } else {
            throw new PdfWriterSSOException("The table width is more than available page width");
        }
        // Both arrays are indexed by column. Every column width starts at 0 until setColumnWidth
        // is called.
        availableHeight = new float[noOfColumns];
        tableColumnWidth = new float[noOfColumns];
        for (int i = 0; i < this.noOfColumns; i++) {
            tableColumnWidth[i] = 0;
        }
    }
 
    /**
     * Sets the column width for a particular column. If the requested width does not fit for the last column,
     * the remaining table width is used instead.
     * @param cellIndex The column's index
     * @param width The width of the column
     * @throws PdfWriterSSOException if the selected index is not a valid index or width is not valid
     */
    public void setColumnWidth(int cellIndex, float width) throws PdfWriterSSOException {
        // This is the width left for this column after subtracting every other column's current
        // width.
        float remainingWidth = tableWidth;
        for (int i = 0; i < this.noOfColumns; i++) {
            if (i != cellIndex) {
                remainingWidth -= tableColumnWidth[i];
            }
        }
        // Only the last column may be clipped to the remaining width. For example, tableWidth 500
        // with widths [100, 150, ?]: asking 300 for index 2 stores 250, while asking 300 for index
        // 1 with 250 left throws.
        if (cellIndex < 0 || !(width > 0.0F) || cellIndex >= this.noOfColumns || !(remainingWidth >= width)) {
            if ((cellIndex == this.noOfColumns - 1) && (remainingWidth < width)) {
                tableColumnWidth[cellIndex] = remainingWidth;
            } else
                throw new PdfWriterSSOException("Invalid cell index or cell width");
        } else {
            tableColumnWidth[cellIndex] = width;
        }
    }
 
    /**
     * Calling the method setHeader(int rows),a table having multiple pages can show the same header values for all tables.
     * Different headervalues can be set for each column. Header size is specified in number of rows.If rows=0, header is not shown.
     * @param rows The height of the header to be shown at the beginning of each page.
     */
    public void setHeader(int rows) {
        this.headerRows = rows;
    }
 
    /**
     * The cell height is specified for a row, hence the cell height is set for all the cells in that row.
     * @param cellHeight Cell height
     */
    public void setCellHeight(float cellHeight) {
        this.cellHeight = cellHeight;
    }
 
    /**
     * The cell border is specified in the order left,right,top and bottom indicating whether the cell should
     * have the left border, right border,the top border and the bottom border respectively.
     * @param left Whether to show left border
     * @param right Whether to show right border
     * @param top Whether to show top border
     * @param bottom Whether to show bottom border
     */
    public void setCellBorders(boolean left, boolean right, boolean top, boolean bottom) {
        cellBorder[0] = left;
        cellBorder[1] = right;
        cellBorder[2] = top;
        cellBorder[3] = bottom;
    }
 
    public void setcellBorderWidth(float cellBorderWidth) {
        this.cellBorderWidth = cellBorderWidth;
    }
 
    /**
     * Sets the padding for all the cells.The padding is specified with respect to left,right,top and bottom padding.
     * @param padding The padding to be set
     * @param action The position of cell where the padding is to be added
     */
    public void setPadding(float padding, char action) {
        this.padding = padding;
        this.paddingAction = action;
    }
 
    /**
     * Sets the space before the start of the table. The default value is 0
     * @param space The space before the start of the table
     */
    public void setSpaceBeforeTable(float space) {
        this.spaceBeforeTable = space;
    }
 
    /**
     * Sets the space after the end of the table. The default value is 0
     * @param space The space after the end of the table
     */
    public void setSpaceAfterTable(float space) {
        this.spaceAfterTable = space;
    }
 
    /**
     * Sets the alignment for the table. Possible values are 0 (left), 1 (center) and 2 (right).
     * Any other value is treated as 0, which is also the default.
     * @param tableAlignment The alignment for the table
     */
    public void setTableAlignment(int tableAlignment) {
        // The offset is computed from the margins and table width at call time. A later setMargin
        // call does not update alignTable.
        float widthAvailable = this.currentPage.findMediaBox().getWidth() - (margin[0] + margin[1]);
        if ((tableAlignment >= 0) && (tableAlignment <= 2))
            this.tableAlignment = tableAlignment;
        else {
            this.tableAlignment = 0;
        }
        // For example, a 612-point page with zero margins and a 400-point table gives 106 when
        // centred and 212 when right-aligned.
        if (this.tableAlignment == 1)
            this.alignTable = ((widthAvailable - tableWidth) / 2.0F);
        else if (this.tableAlignment == 2)
            this.alignTable = (widthAvailable - tableWidth);
        else {
            this.alignTable = 0.0F;
        }
    }
 
    public void setCurrentPage(PDPage currentPage) {
        this.currentPage = currentPage;
    }
 
    /**
     * Returns the current pdf page
     * @return the pdfpage
     * @throws PdfWriterSSOException if the pdf page is null
     */
    public PDPage getCurrentPage() throws PdfWriterSSOException {
        if (this.currentPage == null) {
            throw new PdfWriterSSOException("Pdf Page is null");
        }
        return this.currentPage;
    }
 
    /**
     * Returns the number of rows in the table, including the header rows.
     *
     * @return the numbers of rows in the table
     * @throws PdfWriterSSOException
     * 
     */
    public int numberOfRows() throws PdfWriterSSOException {
        // countRows makes draw() run the layout without writing anything or closing the content
        // stream. It must be set before draw() is called.
        this.countRows = true;
        this.numberOfRows = 0;
        float backupYForRows = this.yForRows;
        float[] backupAvailableHeight = new float[this.noOfColumns];
        // The layout pass moves the column heights and the row cursor, and shortens the row span
        // of a cell split at a page bottom. All are restored so a later draw starts where it would
        // have.
        System.arraycopy(this.availableHeight, 0, backupAvailableHeight, 0, this.noOfColumns);
        int[] backupRowSpans = new int[this.cells.size()];
        for (int i = 0; i < backupRowSpans.length; i++) {
            backupRowSpans[i] = this.cells.get(i).getRowSpan();
        }
        // After a finished draw, the heights are zeroed. The first cell then takes the page-break
        // path, which restarts counting from the page top without adding a page, because countRows
        // is set.
        if (this.drawComplete)
            availableHeight = new float[this.noOfColumns];
        draw();
        System.arraycopy(backupAvailableHeight, 0, this.availableHeight, 0, this.noOfColumns);
        for (int i = 0; i < backupRowSpans.length; i++) {
            this.cells.get(i).setRowSpan(backupRowSpans[i]);
        }
        this.yForRows = backupYForRows;
        this.countRows = false;
        return this.numberOfRows + this.headerRows;
    }
 
    /**
     * Sets the color of the cell borders. Default color is black.
     * @param cellBorderColor The border color of the cells
     */
    public void setCellBorderColor(Color cellBorderColor) {
        this.cellBordercolor = cellBorderColor;
    }
 
    /**
     * Creates a new cell.
     * @param value The value of the cell
     * @return a cell
     */
    public Cell createCell(String value) {
        // Each cell copies the table defaults current at creation time. Setters called later
        // affect only cells created after them.
        Cell cell = new Cell(value);
        cell.setCellHeight(this.cellHeight);
        for (int i = 0; i < this.cellBorder.length; i++) {
            cell.setCellBorder(i, this.cellBorder[i]);
        }
        cell.setCellBorderWidth(this.cellBorderWidth);
        cell.setPadding(this.padding);
        cell.setPaddingAction(this.paddingAction);
        cell.setCellBorderColor(this.cellBordercolor);
        cell.setFillColor(this.cellBGColor);

        // List order is drawing order. The first numberOfHeaderCells cells are replayed as the
        // header after every page break.
        this.cells.add(cell);
        return cell;
    }
 
    /**
     * Sets the fill color used for cells created afterwards.
     *
     * The default cell fill color is white.
     * @param cellBGColor The fill color of the cell
     * 
     */
    public void setCellBGColor(Color cellBGColor) {
        this.cellBGColor = cellBGColor;
    }
 
    public void writeSelectedRows(int start, int end, float x, float y) throws PdfWriterSSOException {
        try {
            // The stream is opened in append mode on the current page. draw() closes it through
            // endTable.
            this.tableContentStream = new PDPageContentStream(this.document, this.currentPage, true, this.iscompression);
        } catch (IOException e) {
            throw new PdfWriterSSOException("Cannot write selected rows - Document not open");
        }
        this.firstRow = false;
        this.startSelRow = start;
        this.endSelRow = end;
        this.xSelRow = x;
        this.ySelRow = y;
        this.selRow = true;
        this.selRowComplete = false;
        // Row numbering starts at 1 here. A negative end such as -1 removes the upper limit (see
        // drawCell). x is added to every cell's x, and all columns start at y.
        this.yForRows = this.ySelRow;
        this.numberOfRows = 1;
        this.selRowFlag = false;
        for (int i = 0; i < this.availableHeight.length; i++) {
            this.availableHeight[i] = this.ySelRow;
        }
        draw();
        this.selRowComplete = false;
        this.selRow = false;
    }
 
    /**
     * Draws the table on the current page, starting at the given position.
     *
     * @param yStart The start location (distance from the bottom of the page) of the table.
     * @throws PdfWriterSSOException if the content stream of the page cannot be opened
     */
    public void closeTable(float yStart) throws PdfWriterSSOException {
        try {
            this.tableContentStream = new PDPageContentStream(this.document, this.currentPage, true, this.iscompression);
        } catch (IOException e) {
            throw new PdfWriterSSOException("Cannot close table - PDF file is not open.");
        }
        // yStart is clamped below the top margin. For example, with page height 792, top margin 36
        // and yStart 800, drawing starts at 756 minus spaceBeforeTable.
        float h = this.currentPage.findMediaBox().getHeight();
        if (yStart > h - this.margin[2]) {
            yStart = h - this.margin[2];
        }
        this.yForRows = (yStart - this.spaceBeforeTable);
        for (int i = 0; i < this.availableHeight.length; i++) {
            this.availableHeight[i] = this.yForRows;
        }
        draw();
    }
 
    private void draw() throws PdfWriterSSOException {
        // cellIncrement is reset on every pass because numberOfHeaderCells is derived from it.
        this.cellIncrement = 0;

        // Split row-span continuations never carry over from an earlier pass.
        this.rowSpanCells = new Cell[this.noOfColumns];

        for (Cell cell : this.cells) {
            if (this.selRowComplete) {
               break;
            }
            drawTable(cell);
        }

        // A cell split at a page bottom with no cell after it continues on the next page. In a
        // one-column table that is where a next cell would have drawn it.
        while ((this.noOfColumns == 1) && (this.rowSpanCells[0] != null) && (!this.selRowComplete)) {
            Cell rest = this.rowSpanCells[0];
            this.rowSpanCells[0] = null;
            drawTable(rest);
        }

        // In count mode no stream was opened by the caller, so nothing is closed.
        if (!this.countRows) {
            endTable();
        }
     }
 
    private void endTable() throws PdfWriterSSOException {
        try {
            this.tableContentStream.close();
        } catch (IOException e) {
            throw new PdfWriterSSOException(e.getMessage() + " - Cannot close table");
        }
    }
 
    public void setIscompression(boolean iscompression) {
        this.iscompression = iscompression;
    }
 
    /**
     * Sets the top,bottom,left and right margin for the table .The default value for all the margins is zero.
     * @param left The left margin for the table
     * @param right The right margin for the table
     * @param top The top margin for the table
     * @param bottom The bottom margin for the table
     */
    public void setMargin(float left, float right, float top, float bottom) {
        this.margin[0] = left;
        this.margin[1] = right;
        this.margin[2] = top;
        this.margin[3] = bottom;
    }
 
    /**
     * Overflow pages take the size of the page the table was on.
     */
    protected PDPage createPage() {
        PDPage newPage = new PDPage(new PDRectangle(currentPage.findMediaBox().getWidth(), currentPage.findMediaBox().getHeight()));
        getDocument().addPage(newPage);
        return newPage;
    }
 
    protected PDDocument getDocument() {
        return this.document;
    }
 
    /**
     * Returns the lowest column bottom minus spaceAfterTable, never below 0. For example, heights
     * [300, 250, 280] with spaceAfter 10 give 240.
     */
    public float getPositionY() {
        float yposition = this.availableHeight[0];
        for (int i = 1; i < this.availableHeight.length; i++) {
            if (this.availableHeight[i] < yposition) {
                yposition = this.availableHeight[i];
            }
        }
        yposition -= this.spaceAfterTable;
        if (yposition < 0.0F) {
            yposition = 0.0F;
        }
        return yposition;
    }
 
    private void drawTable(Cell cell) throws PdfWriterSSOException {
        // A return of -1 means the cell fits in no column above the bottom margin, so the table
        // continues on a new page.
        if (getColumnToUse(cell) == -1) {
            if (this.selRow && this.numberOfRows == this.endSelRow) {
                this.selRowComplete = true;
                return;
            } else {
                boolean drawHeader = true;
                // A zero height occurs only on the first pass after the heights were zeroed. No
                // header is replayed then.
                if (this.availableHeight[0] == 0.0F) {
                    drawHeader = false;
                }
                // If the header is configured but no header cells were recorded before the page
                // overflowed, replaying the header could never fit.
                if ((this.headerRows > 0) && (this.numberOfHeaderCells == 0) && (drawHeader)) {
                   throw new PdfWriterSSOException("Infinite loop beacuse header size is more that page size.");
                }
                this.yForRows = (this.currentPage.findMediaBox().getHeight() - this.margin[2]);
                // A page is added only when really drawing, and, for selected rows, only once the
                // start row is reached and not on the first row.
                if ((!this.countRows) && ((!this.selRow) || (this.numberOfRows >= this.startSelRow)) && ((!this.selRow) || (this.numberOfRows != 1)))
                {
                    endTable();
                    this.currentPage = createPage();
                    try
                    {
                        this.tableContentStream = new PDPageContentStream(this.document, this.currentPage, true, this.iscompression);
                    } catch (IOException e) {
                        throw new PdfWriterSSOException("Cannot close table - PDF file is not open.");
                    }
                }
                if ((this.selRow) && (this.numberOfRows == 1)) {
                    if (!this.firstRow) {
                        this.numberOfRows -= 1;
                    }
                    endTable();
                    this.currentPage = createPage();
                    try
                    {
                        this.tableContentStream = new PDPageContentStream(this.document, this.currentPage, true, this.iscompression);
                    } catch (IOException e) {
                        throw new PdfWriterSSOException("Cannot close table - PDF file is not open.");
                    }
                    this.ySelRow = this.yForRows;
                }


                // The first row on a fresh page starts exactly at yForRows, so drawCell does not
                // count it; the +1 counts it. Subtracting headerRows offsets the replayed header
                // rows, all but the first of which drawCell counts again.
                this.numberOfRows = (this.numberOfRows - this.headerRows + 1);
                for (int i = 0; i < this.availableHeight.length; i++) {
                    this.availableHeight[i] = this.yForRows;
                }


                if ((this.headerRows > 0) && (this.numberOfHeaderCells > 0) && (drawHeader)) {
                    for (int headerCells = 0; headerCells < this.numberOfHeaderCells; headerCells++) {
                        this.drawingHeader = true;
                        // drawingHeader stops header cells from flushing pending row-span
                        // continuations.
                        drawTable(cells.get(headerCells));
                    }
                    this.drawingHeader = false;
                }
            }
        }

        drawCell(cell);
    }
 
    private void drawLine(String type, float xStart, float yStart, float xEnd, float yEnd, float borderWidth, Color lineColor) throws IOException {
        this.tableContentStream.setLineWidth(borderWidth);
        this.tableContentStream.setNonStrokingColor(lineColor);
        this.tableContentStream.setStrokingColor(lineColor);
        this.tableContentStream.drawLine(xStart, yStart, xEnd, yEnd);
        this.tableContentStream.closeSubPath();

        // The width is reset to 1 after every stroke, so each border sets its own width.
        this.tableContentStream.setLineWidth(1.0F);
    }
 
    /**
     * Chooses the column with the greatest remaining height above bottom margin plus cell height.
     * Ties go to the lowest index. For example, bottom margin 20, cell height 10 and heights [100,
     * 120, 25] give column 1.
     */
    private int getColumnToUse(Cell cell) {
        float ycell = 0.0F;
        if (cell != null) {
            ycell = this.margin[3] + cell.getCellHeight();
        }
        int columnToUse = -1;
        for (int i = 0; i < this.availableHeight.length; i++) {
            if (this.availableHeight[i] > ycell) {
                ycell = this.availableHeight[i];
                columnToUse = i;
            }
        }
        // An exact fit counts too. With heights [30, 30] and a required 30, column 0 is used.
        if (columnToUse == -1) {
            for (int i = 0; i < this.availableHeight.length; i++)
                if (this.availableHeight[i] == ycell) {
                    ycell = this.availableHeight[i];
                    columnToUse = i;
                    break;
                }
        }
        return columnToUse;
    }
 
    /**
     * For example, left margin 36, no alignment offset and widths [100, 150] put column 2 at x
     * 286.
     */
    private float getXValue(int column) {
        float xValue = this.margin[0] + this.alignTable;
        for (int i = 0; i < column; i++) {
            xValue += this.tableColumnWidth[i];
        }
        return xValue;
    }
 
    private void drawCell(Cell cell) throws PdfWriterSSOException {
        try {
            this.cellIncrement += 1;
            int columnToUse = getColumnToUse(cell);
            if (columnToUse == -1) {
                drawTable(cell);
            } else {
                if ((!this.drawingHeader) && (columnToUse > -1)) {
                    // Continuations of cells split at the previous page bottom are drawn first, in
                    // their own columns, before the new cell.
                    for (; (columnToUse < this.noOfColumns) && (this.rowSpanCells[columnToUse] != null); columnToUse++) {
                        Cell c = this.rowSpanCells[columnToUse];
                        this.rowSpanCells[columnToUse] = null;
                        drawCell(c);
                    }
                }


                // Flushing continuations changes column heights, so the column is chosen again.
                columnToUse = getColumnToUse(cell);
                if (columnToUse == -1) {
                    drawTable(cell);
                } else {
                    float yCell = this.availableHeight[columnToUse];

                    float xCell = getXValue(columnToUse);
                    int effectedSpan = 1;
                    boolean effectiveSpan = false;
                    // A cell taller than the space left is split. For example, height 10, rowSpan
                    // 5, available 50 and bottom margin 20 draw 3 rows here. The same Cell is kept
                    // with rowSpan 2 for the next page. This changes the Cell's own rowSpan.
                    if (cell.getCellHeight() * cell.getRowSpan() > this.availableHeight[columnToUse] - this.margin[3]) {
                        effectedSpan = (int)((this.availableHeight[columnToUse] - this.margin[3]) / cell.getCellHeight());
                        effectiveSpan = true;
                        this.rowSpanCells[columnToUse] = cell;
                        this.rowSpanCells[columnToUse].setRowSpan(cell.getRowSpan() - effectedSpan);
                    } else {
                        effectedSpan = cell.getRowSpan();
                    }
                    float width = 0.0F;
                    float backupHeight = this.availableHeight[columnToUse];

                    if (cell.getColSpan() > 0)
                    {
                        // A span covers only adjacent columns whose height equals the start
                        // column's, meaning they are in the same row. A colSpan of 0 or less gives
                        // zero width and leaves heights unchanged.
                        for (int j = columnToUse; (j < this.noOfColumns) && (backupHeight == this.availableHeight[j]) && (j < columnToUse + cell.getColSpan()); j++)
                        {
                            width += this.tableColumnWidth[j];
                            this.availableHeight[j] -= cell.getCellHeight() * effectedSpan;
                        }
                    }

                    // A cell whose top is below the row cursor starts a new row.
                    if (yCell < this.yForRows) {
                        this.numberOfRows += 1;
                        this.yForRows = yCell;
                        if (this.numberOfRows == 1) {
                            // The cells drawn before the one that makes the count 1 become the
                            // header cells.
                            this.numberOfHeaderCells = (this.cellIncrement - 1);
                        }
                    }

                    if (this.selRow) {
                        // Rows before the start are laid out but not drawn. The first row past the
                        // end stops draw().
                        if (this.numberOfRows < this.startSelRow) {
                            return;
                        }
                        if ((this.numberOfRows > this.endSelRow) && (this.endSelRow != -1)) {
                            this.selRowComplete = true;
                            return;
                        }
                        this.firstRow = true;
                        xCell += this.xSelRow;
                        // The first selected row is moved to ySelRow. A split made at the old
                        // height is undone and recomputed against the new one.
                        if ((this.numberOfRows == this.startSelRow) && (!this.selRowFlag)) {
                            for (int i = 0; i < this.availableHeight.length; i++) {
                                this.availableHeight[i] = this.ySelRow;
                            }
                            if (effectiveSpan) {
                                cell.setRowSpan(cell.getRowSpan() + effectedSpan);
                                effectiveSpan = false;
                            }
                            if (cell.getCellHeight() * cell.getRowSpan() > this.availableHeight[columnToUse] - this.margin[3]) {
                                effectedSpan = (int)((this.availableHeight[columnToUse] - this.margin[3]) / cell.getCellHeight());
                                this.rowSpanCells[columnToUse] = cell;
                                this.rowSpanCells[columnToUse].setRowSpan(cell.getRowSpan() - effectedSpan);
                            } else {
                                effectedSpan = cell.getRowSpan();
                            }
                            for (int k = columnToUse; k < columnToUse + cell.getColSpan(); k++) {
                                if (k < this.noOfColumns) {
                                    this.availableHeight[k] = (this.ySelRow - cell.getCellHeight() * effectedSpan);
                                }
                            }
                            yCell = this.ySelRow;
                            this.yForRows = yCell;
                            this.selRowFlag = true;
                        }
                    }

                    // Counting needs only the layout above, so nothing is drawn.
                    if (this.countRows)
                       return;
 
                    float yCal = yCell - cell.getCellHeight() * effectedSpan;
                    if (cell.isCellBGColor())
                    {
                        this.tableContentStream.setNonStrokingColor(cell.getFillColor());
                        this.tableContentStream.fillRect(xCell, yCal, width, cell.getCellHeight() * effectedSpan);
                        this.tableContentStream.closeSubPath();
                    }
                    if (cell.getCellBorder(0))
                    {
                        drawLine("Left Separator ", xCell, yCell, xCell, yCal, cell.getCellBorderWidth(), cell.getCellBorderColor());
                    }
                    if (cell.getCellBorder(1))
                    {
                        drawLine("Right Separator ", xCell + width, yCell, xCell + width, yCal, cell.getCellBorderWidth(), cell.getCellBorderColor());
                    }
                    if (cell.getCellBorder(2))
                    {
                        drawLine("Row Upper Border ", xCell, yCell, xCell + width, yCell, cell.getCellBorderWidth(), cell.getCellBorderColor());
                    }

                    if (cell.getCellBorder(3))
                    {
                        drawLine("Row Lower Border ", xCell, yCal, xCell + width, yCal, cell.getCellBorderWidth(), cell.getCellBorderColor());
                    }
                    float left = 0.0F;
                    float right = 0.0F;
                    float top = 0.0F;
                    float bottom = 0.0F;

                    switch (cell.getPaddingAction()) {
                    // Padding codes are chars: 'A' pads all sides, 'T' top, 'L' left, 'B' bottom
                    // and 'R' right. Any other code gives no padding.
                    case 'A':
                        left = cell.getPadding();
                        right = cell.getPadding();
                        top = cell.getPadding();
                        bottom = cell.getPadding();
                        break;
                    case 'T':
                        top = cell.getPadding();
                        break;
                    case 'L':
                        left = cell.getPadding();
                        break;
                    case 'B':
                        bottom = cell.getPadding();
                        break;
                    case 'R':
                        right = cell.getPadding();
                    }

                    //Drawing the text
                    float x = 0.0F;
                    float y = 0.0F;
                    // Text is skipped when under 1 point of width remains or when one line plus
                    // vertical padding exceeds the cell.
                    if ((width - left - right < 1.0F) || (cell.getFontHeight() + top + bottom > cell.getCellHeight() * effectedSpan))
                       return;
                    float text_width;
                    cell.setWidth(width - left - right);
                    List<String> lines = cell.getParagraph().getLinesTable();
                    int numLines = cell.getParagraph().getLinesTable().size();
                    // Only lines that fit are drawn. For example, height 20, padding 2+2, font
                    // height 10 and line space 2 give 1 line.
                    int calLines = (int)((cell.getCellHeight() * effectedSpan - top - bottom) / (cell.getFontHeight() + cell.getLineSpace()));
                    if (numLines > calLines) {
                        numLines = calLines;
                    }
 
                    this.tableContentStream.setFont(cell.getFont(), cell.getFontSize());
                    this.tableContentStream.setNonStrokingColor(cell.getTextColor());

                    this.tableContentStream.beginText();
                    float linesHeight = numLines * cell.getFontHeight() + cell.getLineSpace() * (numLines - 1);
                    // With 4, the first baseline is one font height below the top. With 6, the
                    // block rests on the bottom padding. Any other value centres the block.
                    if (cell.getValign() == 4) {
                        y = yCell - cell.getFontHeight() - top - cell.getCellBorderWidth();
                    }
                    else if (cell.getValign() == 6) {
                            y = yCell - cell.getCellHeight() * effectedSpan + cell.getCellBorderWidth() + linesHeight + bottom - cell.getFontHeight();
                    }
                    else {
                        y = yCell - (cell.getCellHeight() * effectedSpan - linesHeight) / 2.0F - cell.getCellBorderWidth() - cell.getFontHeight();
                    }
 
                    // PDFont widths are in thousandths of the font size. For example, 5000 units
                    // at 10 pt give 50 points.
                    text_width = cell.getFont().getStringWidth(lines.get(0).trim()) / 1000.0F * cell.getFontSize();

                    if (cell.getHalign() == 1)
                        x = xCell + (width - cell.getCellBorderWidth() * 2.0F - text_width) / 2.0F;
                    else if (cell.getHalign() == 2)
                        x = xCell + width - text_width - cell.getCellBorderWidth() - right;
                    else {
                        x = xCell + cell.getCellBorderWidth() + left;
                    }
                    // Text moves are relative. The loop below shifts by the change in line start
                    // and goes down by one line pitch.
                    this.tableContentStream.moveTextPositionByAmount(x, y);

                    for (int i = 0; i < numLines; i++) {
                        this.tableContentStream.drawString(lines.get(i).trim());
                        float previousX = x;
                        if (i + 1 < numLines)
                        {
                            text_width = cell.getFont().getStringWidth(lines.get(i + 1).trim()) / 1000.0F * cell.getFontSize();
                            if (cell.getHalign() == 1) {
                                x = xCell + (width - cell.getCellBorderWidth() * 2.0F - text_width) / 2.0F;
                            }
                            else if (cell.getHalign() == 2)
                                x = xCell + width - text_width - cell.getCellBorderWidth() - right;
                            else {
                                x = xCell + cell.getCellBorderWidth() + left;
                            }
                        }
                        float k = x - previousX;
                        y = -(cell.getLineSpace() + cell.getFontHeight());
                        this.tableContentStream.moveTextPositionByAmount(k, y);
                    }
                    this.tableContentStream.endText();
                    this.tableContentStream.closeSubPath();
                    // numberOfRows() reads this to start its next count from a fresh page.
                    this.drawComplete = true;
                }
            } } catch (Exception e) { throw new PdfWriterSSOException(e.getMessage() + " - Cannot close table");
        }
    }
}

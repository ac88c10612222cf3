/*
 * Turns a Swing table or a table model into a document table. Each addTable gathers the column
 * names and cell values into lists, then the private add builds the header cells and body cells
 * with one font size and alignment and adds the table to the document. A JTable is read as it
 * shows, each cell as its renderer's text, while a model gives its raw values. ImageIcon values
 * become embedded images, PNG files for HTML, or empty cells for CSV.
 */
package com.renvaza.common.utils.export;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;

/**
 * Adds a table (of a JTable as it shows, or of a table model) to an exported document: a header
 * row with the column names, then one row per table row. Images of the cells go into the document;
 * for HTML they are written as files into the image folder next to the output file.
 */
public final class TableExportHelper {

    /**
     * Point size of both the header and the body text.
     */
    private static final float FONT_SIZE = 9;

    private TableExportHelper() {
    }

    /** The visible columns of the table in their shown order, each cell as its renderer shows it. */
    public static void addTable(Document document, JTable table, File outputFile, ExportFormat format, Locale locale)
            throws DocumentException, IOException {
        List<String> names = new ArrayList<String>();
        List<Object[]> rows = new ArrayList<Object[]>();
        int columns = table.getColumnCount();
        for (int c = 0; c < columns; c++) {
            TableColumn column = table.getColumnModel().getColumn(c);
            Object header = column.getHeaderValue();
            // A column with no header value falls back to the table's own column name.
            names.add(header == null ? table.getColumnName(c) : header.toString());
        }
        // JTable.getValueAt takes view indexes, so sorted rows and moved columns come out in the
        // order shown.
        for (int r = 0; r < table.getRowCount(); r++) {
            Object[] row = new Object[columns];
            for (int c = 0; c < columns; c++) {
                Object value = table.getValueAt(r, c);
                // Icons stay as objects so that add can turn them into images; every other value
                // becomes text here.
                row[c] = value instanceof ImageIcon ? value : shownText(table, value, r, c);
            }
            rows.add(row);
        }
        add(document, names, rows, outputFile, format, locale, true);
    }

    /**
     * All columns of the model.
     *
     * @param ensureMaxSize whether the table takes the whole width of the page
     */
    public static void addTable(Document document, TableModel model, File outputFile, ExportFormat format, Locale locale,
            boolean ensureMaxSize) throws DocumentException, IOException {
        List<String> names = new ArrayList<String>();
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int c = 0; c < model.getColumnCount(); c++) {
            names.add(model.getColumnName(c));
        }
        for (int r = 0; r < model.getRowCount(); r++) {
            Object[] row = new Object[model.getColumnCount()];
            for (int c = 0; c < row.length; c++) {
                row[c] = model.getValueAt(r, c);
            }
            rows.add(row);
        }
        add(document, names, rows, outputFile, format, locale, ensureMaxSize);
    }

    private static String shownText(JTable table, Object value, int row, int column) {
        TableCellRenderer renderer = table.getCellRenderer(row, column);
        // The cell is rendered as neither selected nor focused; only a JLabel's text is used, and
        // any other renderer falls back to the value's toString.
        Component c = renderer.getTableCellRendererComponent(table, value, false, false, row, column);
        if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        }
        return value == null ? "" : value.toString();
    }

    private static void add(Document document, List<String> names, List<Object[]> rows, File outputFile,
            ExportFormat format, Locale locale, boolean ensureMaxSize) throws DocumentException, IOException {
        // At least one column, even when there are no column names.
        Table table = new Table(Math.max(1, names.size()));
        // Width in percent of the page: 100 with ensureMaxSize, else 80.
        table.setWidth(ensureMaxSize ? 100 : 80);
        table.setPadding(2);
        table.setBorderWidth(1);
        // Worked out once for all cells: left, or right for a right-to-left locale.
        int alignment = ExportFontHelper.convertAlignment(Element.ALIGN_LEFT, locale);
        for (String name : names) {
            Cell cell = new Cell(new Phrase(name, ExportFontHelper.getFont(FONT_SIZE, java.awt.Font.BOLD, Color.black)));
            cell.setHeader(true);
            cell.setHorizontalAlignment(alignment);
            cell.setBackgroundColor(Color.lightGray);
            table.addCell(cell);
        }
        // Marks the rows added so far, the single name row, as the table's header.
        table.endHeaders();
        // Numbers the images of this call in order, so the first is saved as image0.png and the
        // next as image1.png.
        int imageCount = 0;
        for (Object[] row : rows) {
            for (Object value : row) {
                Cell cell;
                // CSV holds only text, so an icon there falls to the branch below and becomes an
                // empty cell.
                if (value instanceof ImageIcon && format != ExportFormat.CSV) {
                    cell = new Cell(image((ImageIcon) value, outputFile, format, imageCount++));
                } else {
                    String text = value == null || value instanceof ImageIcon ? "" : value.toString();
                    cell = new Cell(new Phrase(text, ExportFontHelper.getFont(FONT_SIZE, java.awt.Font.PLAIN, Color.black)));
                }
                cell.setHorizontalAlignment(alignment);
                table.addCell(cell);
            }
        }
        document.add(table);
    }

    private static Image image(ImageIcon icon, File outputFile, ExportFormat format, int number)
            throws BadElementException, IOException {
        if (format != ExportFormat.HTML) {
            // PDF and the other formats embed the AWT image itself; the null means no colour is
            // made transparent.
            return Image.getInstance(icon.getImage(), null);
        }
        // For "out/report.html" the folder is "out/report_images"; the absolute file gives a bare
        // file name a parent folder.
        File dir = new File(outputFile.getAbsoluteFile().getParentFile(), ExportFormat.getImageDirName(outputFile));
        dir.mkdirs();
        File file = new File(dir, "image" + number + ".png");
        // The icon is painted into an ARGB image so that its transparent parts stay transparent in
        // the PNG.
        BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        ImageIO.write(img, "png", file);
        // The image is loaded from the written file, so the document refers to that file's URL.
        return Image.getInstance(file.toURI().toURL());
    }
}

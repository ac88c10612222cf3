package com.renvaza.ihivision.gui.common;

import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.export.ExportFontHelper;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.export.Exporter;
import com.renvaza.common.utils.export.TableExportHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.utils.DateTimeFormatter;
import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A <code>ExportHelper</code> provides some utility functions for exporting
 * different views.
 */
public class ExportHelper {
    public static final String PROPERTY_AUTHOR = "author";

    public static final String PROPERTY_SUBJECT = "subject";

    public static final String PROPERTY_HEADER = "header";

    public static final String PROPERTY_FOOTER = "footer";

    public static final String PROPERTY_SHOW_FOOTER_PAGE_NR = "showFooterPageNr";

    public static final String PROPERTY_SHOW_HEADER_PAGE_NR = "showHeaderPageNr";

    /**
     * The default page is landscape A4. Only the text exports and the extended-intro export switch
     * to portrait.
     */
    private static final Rectangle DEFAULT_PAGESIZE = PageSize.A4.rotate();

    private static final Rectangle PORTRAIT_PAGESIZE = PageSize.A4;
    
    /**
     * This is the margin in points on all four sides. exportSimpleImageDocument relies on it when
     * it adds its frame of 100.
     */
    private static final int DEFAULT_MARGIN = 50;

    private static final int MIN_IMAGE_WIDTH = 400;

    private static final int MIN_IMAGE_HEIGHT = 200;

    private static final int TITLE_FONT_SIZE = 18;

    private static final int INTRO_FONT_SIZE = 14;

    private static final int DATE_TIME_FONT_SIZE = 10;

    private static final int IMAGE_HEADER_VERTICAL_GAP_SIZE = 10;

    public static final String TITLE_PATH_SEPARATOR = "/";
    
    private static final int TITLE_IMAGE_ORIZONTAL_MARGIN = 10;

    /**
     * Creates a white image with default width and given height.
     */
    public static BufferedImage createEmptyImage(int h) {
        // The default content width is 700, so the resulting image is 710 pixels wide after the
        // margin is added.
        return createEmptyImage(700, h);
    }

    /**
     * Creates a white image with given width and height.
     */
    public static BufferedImage createEmptyImage(int w, int h) {
    	// The width is widened by the title margin of 10. For example, createEmptyImage(300, 200)
    	// yields a 310x200 image.
    	BufferedImage img = new BufferedImage(w + TITLE_IMAGE_ORIZONTAL_MARGIN, h,
                BufferedImage.TYPE_3BYTE_BGR);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, img.getWidth() + 1, img.getHeight() + 1);
        g.dispose();
        return img;
    }

    /**
     * Exports a combined document, with the given image reported at the end of
     * the document.
     */
    public static void exportSimpleCombinedDocument(Locale locale,
            File outputFile, ExportFormat exportFormat, Map exportProperties,
            String title, String intro, final JTable table,
            final String imageTitle, final BufferedImage image) {
        try {
            Document document = openBasicDocument(locale, ExportHelper.DEFAULT_PAGESIZE,
                    outputFile, exportFormat, exportProperties, title, intro);
            // For CSV this table is the whole output, and the image part below is skipped.
            TableExportHelper
                    .addTable(document, table, outputFile, exportFormat, locale);
            // for csv no other table could be added
            if (exportFormat != ExportFormat.CSV) {
                // A one-cell table whose header is the image title and whose only cell is the
                // image. TableExportHelper then renders the image the same way as any other table.
                TableModel itm = new AbstractTableModel() {
                    public int getColumnCount() {
                        return 1;
                    }

                    public int getRowCount() {
                        return 1;
                    }

                    public String getColumnName(int column) {
                        return imageTitle;
                    }

                    public Class getColumnClass(int column) {
                        return ImageIcon.class;
                    }

                    public Object getValueAt(int rowIndex, int columnIndex) {
                        return new ImageIcon(image);
                    }
                };
                // The image table always starts on a page of its own after the main table.
                // ensureMaxSize is false for this table.
                document.newPage();
                TableExportHelper.addTable(document, itm, outputFile,
                        exportFormat, locale, false);
            }
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeImage(Locale locale, File outputFile,
            ExportFormat exportFormat, String title, BufferedImage image)
            throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        int type = image.getType();
        Graphics g = image.getGraphics();
        String fontName = Translator.instance().getTranslation(
                "EXPORT_FONT_DEFAULT_NAME", locale);
        Font titleFont = new Font(fontName, Font.BOLD, TITLE_FONT_SIZE);
        Font dateFont = new Font(fontName, Font.BOLD, DATE_TIME_FONT_SIZE);
        FontMetrics metrics = g.getFontMetrics(titleFont);
        int titleHeight = metrics.getHeight();
        int titleWidth = metrics.stringWidth(title);
        metrics = g.getFontMetrics(dateFont);
        int dateHeight = metrics.getHeight();
        int gap;
        // Wrapping and centering below measure with the title font, so metrics must point back to
        // it after the date height was read.
        metrics = g.getFontMetrics(titleFont);
        int headerHeight = 0;
        BufferedImage result = null;
        // Keeps a margin of 10 on each side. For a 710 pixel image made by createEmptyImage(h),
        // titles narrower than 690 stay on one line.
        int maxTitleLength = width - (TITLE_IMAGE_ORIZONTAL_MARGIN * 2);
        ArrayList<String> titleRows = new ArrayList<String>();

        if (titleWidth < maxTitleLength) {
            titleRows.add(title);
        } else {
            // title too large -> split on path separators and spaces
            StringTokenizer titleAcceptedTokens = new StringTokenizer(title,
                    TITLE_PATH_SEPARATOR + " ", true);
            StringBuilder currentRow = new StringBuilder();
            while (titleAcceptedTokens.hasMoreTokens()) {
                String token = titleAcceptedTokens.nextToken();
                String progressRow = currentRow.toString() + token;
                if (metrics.stringWidth(progressRow) < maxTitleLength) {
                    // still room for token
                    currentRow.append(token);
                } else {
                    // no more room for token
                    // add current row to title rows list
                    titleRows.add(currentRow.toString());
                    // erase it
                    currentRow.delete(0, currentRow.length());
                    // add token which didn't fit to next row
                    currentRow.append(token);
                }
            }
            String lastRow = currentRow.toString();
            // This skips an empty last row, which only arises when the loop ended right after
            // flushing a row.
            if (!lastRow.equals("")) {
                titleRows.add(lastRow); // add remaining tokens
            }
        }
        int titleRowsNo = titleRows.size(); // no of title rows
        // header height: one IMAGE_HEADER_VERTICAL_GAP_SIZE per title row plus
        // two more, the title rows and dateHeight
        headerHeight = titleRowsNo * titleHeight
                + ((titleRowsNo + 2) * IMAGE_HEADER_VERTICAL_GAP_SIZE)
                + dateHeight;
        // The header is stacked above the source image, so the result is headerHeight taller. It
        // reuses the source type, and the BufferedImage constructor throws
        // IllegalArgumentException for TYPE_CUSTOM; the exception ends up in the caller's catch.
        result = new BufferedImage(width, height + headerHeight, type);
        g = result.getGraphics();
        g.setColor(Color.white);
        // Only the header band is painted white, because drawImage below covers the rest with the
        // source pixels.
        g.fillRect(0, 0, width, headerHeight);

        g.setColor(Color.black);

        // write title
        g.setFont(titleFont);
        for (int i = 0; i < titleRowsNo; i++) {
            // Centres each row. A row wider than the image, which happens with one oversized
            // token, gets a negative x and is clipped on both sides.
            gap = (width - metrics.stringWidth(titleRows.get(i))) / 2;
            // Baseline of row i is (i+1)*(gap + titleHeight), so with a gap of 10 and a
            // titleHeight of 22 the rows sit at 32 and 64. This must stay in step with the
            // headerHeight formula above.
            g.drawString(titleRows.get(i), gap,
                    ((i + 1) * IMAGE_HEADER_VERTICAL_GAP_SIZE)
                          + ((i+1) * titleHeight));
        }
        // write date and time
        g.setFont(dateFont);
        DateFormat df = DateTimeFormatter.getDateTimeInstance(DateFormat.LONG, 
                DateFormat.LONG);
        String dateTime = df.format(new Date());
        // The date baseline follows the last title row plus one more gap: 10*3 + 44 + 13 = 87 in
        // the two-row example. That leaves exactly one gap of 10 before the image starts at 97.
        gap = IMAGE_HEADER_VERTICAL_GAP_SIZE
                * (titleRowsNo + 1) + (titleHeight * titleRowsNo);
        g.drawString(dateTime, 20, gap + dateHeight);

        g.drawImage(image, 0, headerHeight, null);
        javax.imageio.ImageIO.write(result, exportFormat.getExtension(),
                outputFile);
    }

    /**
     * Export a picture as pdf document.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param outputFile
     *            the result file.
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title of the document.
     * @param intro
     *            the chart description.
     * @param image
     *            the picture to export
     */
    public static void exportSimpleImageDocument(Locale locale, File outputFile,
            ExportFormat exportFormat, Map exportProperties, String title,
            String intro, BufferedImage image) {
        try {
            if (exportFormat.isImage()) {
                writeImage(locale, outputFile, exportFormat, title, image);
            } else {
                if (exportProperties == null) {
                    exportProperties = getDefaultProperties(locale);
                }
                // This removes header and footer from the map the caller passed in, so the caller
                // sees the change. A null map is first replaced by a fresh default map, which
                // keeps shared defaults untouched.
                exportProperties.remove(PROPERTY_FOOTER);
                exportProperties.remove(PROPERTY_HEADER);
                int frame = 100;
                // The page is sized to the image instead of a fixed paper format. The extra 100 in
                // width equals the two 50 point margins, so the image fits the text area exactly.
                // The extra 100 in height leaves room for title, intro and date. Example: a
                // 500x300 image gives a 600x500 page.
                int iw = image.getWidth() + frame;
                int ih = image.getHeight() + frame + 100;
                if (iw < MIN_IMAGE_WIDTH) {
                    iw = MIN_IMAGE_WIDTH;
                }
                if (iw < MIN_IMAGE_HEIGHT) {
                    iw = MIN_IMAGE_HEIGHT;
                }
                Rectangle r = new Rectangle(iw, ih);
                Document document = openBasicDocument(locale, r, outputFile,
                        exportFormat, exportProperties, title, intro);
                // The image reaches the PDF through a temporary PNG that is loaded by path. The
                // file is deleted only after the document is closed.
                File tf = findTempFile();
                javax.imageio.ImageIO.write(image, "png", tf);
                Image i = Image.getInstance(tf.getAbsolutePath());
                document.add(i);
                document.close();
                tf.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write a Table to a pdf document with default parameter.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param outputFile
     *            the result file.
     * @param exportFormat
     *            the export format.
     * @param title
     *            the title for the table
     * @param intro
     *            the description for the table.
     * @param table
     *            the table to write to a pdf.
     */
    public static void exportSimpleTableDocument(Locale locale,
            File outputFile, ExportFormat exportFormat, String title,
            String intro, JTable table) {
        exportSimpleTableDocument(locale, outputFile, exportFormat, null,
                title, intro, table);
    }

    /**
     * Write a Table to a pdf document.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param outputFile
     *            the result file.
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title for the table
     * @param intro
     *            the description for the table.
     * @param table
     *            the table to write to a pdf.
     */
    public static void exportSimpleTableDocument(Locale locale, File outputFile,
            ExportFormat exportFormat, Map exportProperties, String title,
            String intro, JTable table) {
        try {
            Document document = openBasicDocument(locale, ExportHelper.DEFAULT_PAGESIZE,
                    outputFile, exportFormat, exportProperties, title, intro);
            TableExportHelper
                    .addTable(document, table, outputFile, exportFormat, locale);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write a simple table to a pdf document.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param outputFile
     *            the result file.
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title for the table
     * @param intro
     *            the description for the table.
     * @param tableModel
     *            the table model for the table.
     * @param ensureMaxSize
     *            if the table size should extend on the paper vertically or
     *            horizontally.
     */
    public static void exportSimpleTableDocument(Locale locale, File outputFile,
            ExportFormat exportFormat, Map exportProperties, String title,
            String intro, TableModel tableModel, boolean ensureMaxSize) {
        try {
            Document document = openBasicDocument(locale, ExportHelper.DEFAULT_PAGESIZE,
                    outputFile, exportFormat, exportProperties, title, intro);
            TableExportHelper.addTable(document, tableModel, outputFile,
                    exportFormat, locale, ensureMaxSize);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write the given lines of text to a document in portrait format.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param outputFile
     *            the result file.
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title of the document
     * @param text
     *            the lines of text to write.
     */
    public static void exportSimpleTextDocument(Locale locale, File outputFile,
            ExportFormat exportFormat, Map exportProperties, String title,
            List<String> text) {
        try {
            // Portrait A4 is used, and the lines go through the list overload, so no date is
            // written.
            Document document = openBasicDocument(locale, ExportHelper.PORTRAIT_PAGESIZE,
                    outputFile, null, exportFormat, exportProperties, title, text);
            // INFO: no table writing
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Write a Table to a pdf document in portrait format with given extended
     * intro.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param outputFile
     *            the result file.
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title for the table
     * @param intro
     *            the description for the table (extended with several lines).
     * @param tableModel
     *            the table model for the table.
     * @param ensureMaxSize
     *            if the table size should extend on the paper vertically or
     *            horizontally.
     */
    public static void exportSimpleTableDocumentExtendedIntro(Locale locale,
            File outputFile, ExportFormat exportFormat, Map exportProperties,
            String title, List<String> intro, TableModel tableModel,
            boolean ensureMaxSize) {
        try {
            // Portrait A4 is used, each intro entry becomes its own paragraph, and no date line is
            // added.
            Document document = openBasicDocument(locale, ExportHelper.PORTRAIT_PAGESIZE,
                    outputFile, null, exportFormat, exportProperties, title, intro);
            TableExportHelper.addTable(document, tableModel, outputFile,
                    exportFormat, locale, ensureMaxSize);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write several Tables represented by the List <code>tableModelList</code>
     * to a pdf document.
     * 
     * @param outputStream
     *            the stream for the result.
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title for the table
     * @param intro
     *            the description for the table.
     * @param tableModelList
     *            a list of the table models for the table.
     */
    public static void exportMultiTableDocument(Locale locale,
            OutputStream outputStream, final ExportFormat exportFormat,
            Map exportProperties, String title, String intro,
            List tableModelList) {
        try {
            Document document = openBasicDocument(locale, ExportHelper.DEFAULT_PAGESIZE,
                    outputStream, exportFormat, exportProperties, title, intro);
            for (int i = 0; i < tableModelList.size(); i++) {
                // Every model in the list must be a TableModel. No output file is passed, and each
                // table is added with ensureMaxSize true.
                TableExportHelper.addTable(document, (TableModel) tableModelList
                        .get(i), null, exportFormat, locale, true);
            }
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open a pdf document with given header, footer, page size and intro. The
     * result is written to a file.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param pageSize
     *            the format of the pdf document.
     * @param outputFile
     *            the result file
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title of the document.
     * @param intro
     *            the chart description.
     * @return the document to write to.
     * @throws FileNotFoundException
     * @throws DocumentException
     */
    private static Document openBasicDocument(Locale locale, Rectangle pageSize,
            File outputFile, ExportFormat exportFormat, Map exportProperties,
            String title, String intro) throws FileNotFoundException,
            DocumentException {
        // The null stream makes the file the output target. The String type of intro selects the
        // overload that also adds the date.
        return openBasicDocument(locale, pageSize, outputFile, null, exportFormat,
                exportProperties, title, intro);
    }

    /**
     * Open a pdf document with given header, footer, page size and intro. The
     * result is written to an OutputStream.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param pageSize
     *            the format of the pdf document.
     * @param outStream
     *            the stream for the result.
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title of the document.
     * @param intro
     *            the chart description.
     * @return the document to write to.
     * @throws FileNotFoundException
     * @throws DocumentException
     */
    private static Document openBasicDocument(Locale locale, Rectangle pageSize,
            OutputStream outStream, ExportFormat exportFormat,
            Map exportProperties, String title, String intro)
            throws FileNotFoundException, DocumentException {
        // The null file makes the stream the output target, which also rules out HTML.
        return openBasicDocument(locale, pageSize, null, outStream, exportFormat,
                exportProperties, title, intro);
    }

    /**
     * Open a pdf document with given header, footer, page size and intro.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param pageSize
     *            the format of the pdf document.
     * @param outputFile
     *            the result file
     * @param outStream
     *            the stream for the result.
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title of the document.
     * @param intro
     *            the chart description.
     * @return the document to write to.
     * @throws FileNotFoundException
     * @throws DocumentException
     */
    private static Document openBasicDocument(Locale locale, Rectangle pageSize,
            File outputFile, OutputStream outStream, ExportFormat exportFormat,
            Map exportProperties, String title, List<String> intro)
            throws FileNotFoundException, DocumentException {
        Document document = openBasicDocument(locale, pageSize, outputFile,
                outStream, exportFormat, exportProperties, title);
        // The list form of the intro adds no date line, unlike the single-string form below.
        addExtendedIntroToBasicDocument(document, locale, intro);
        return document;
    }

    /**
     * Open a pdf document with given header, footer, page size and intro.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param pageSize
     *            the format of the pdf document.
     * @param outputFile
     *            the result file
     * @param outStream
     *            the stream for the result.
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title of the document.
     * @param intro
     *            the chart description.
     * @return the document to write to.
     * @throws FileNotFoundException
     * @throws DocumentException
     */
    private static Document openBasicDocument(Locale locale, Rectangle pageSize,
            File outputFile, OutputStream outStream, ExportFormat exportFormat,
            Map exportProperties, String title, String intro)
            throws FileNotFoundException, DocumentException {
        Document document = openBasicDocument(locale, pageSize, outputFile,
                outStream, exportFormat, exportProperties, title);
        // The intro comes before the date, directly under the title.
        addIntroToBasicDocument(document, locale, intro);
        addDateToBasicDocument(document, locale);
        return document;
    }

    /**
     * Open a pdf document with given header, footer, page size.
     * 
     * @param locale
     *            the locale used to gather the translation for the headlines
     *            and footers
     * @param pageSize
     *            the format of the pdf document.
     * @param outputFile
     *            the result file
     * @param outStream
     *            the stream for the result.
     * @param exportFormat
     *            the export format.
     * @param exportProperties
     *            the export properties (kind of headline and footer).
     * @param title
     *            the title of the document.
     * @return the document to write to.
     * @throws FileNotFoundException
     * @throws DocumentException
     */
    private static Document openBasicDocument(Locale locale, Rectangle pageSize,
            File outputFile, OutputStream outStream, ExportFormat exportFormat,
            Map exportProperties, String title) throws FileNotFoundException,
            DocumentException {
        Document document = new Document(pageSize, DEFAULT_MARGIN, DEFAULT_MARGIN, 
                DEFAULT_MARGIN, DEFAULT_MARGIN);
        if (exportProperties == null)
            exportProperties = getDefaultProperties(locale);
        // When a stream is given, it is written to and outputFile is not opened. outputFile is
        // then used only for the HTML image directory.
        if (outStream == null)
            outStream = new FileOutputStream(outputFile);
        String charSetName = Translator.instance()
                .getTranslation("CSV_EXPORT_CHARSET", locale);
        // A translation equal to its own key is treated as missing, and the charset then falls
        // back to ISO-8859-1.
        if (charSetName.equals("CSV_EXPORT_CHARSET"))
            charSetName = "ISO-8859-1";
        DocWriter writer = ExportFormat.getWriter(document, exportFormat, outStream,
                charSetName);
        if (exportFormat == ExportFormat.HTML) {
            if (outputFile == null) {
                // HTML writes its images to a directory derived from the output file name, so
                // stream-only callers such as exportMultiTableDocument cannot use HTML. The
                // exception ends in their catch.
                throw new IllegalArgumentException("ExportFormat HTML needs an outputFile");
            }
            ExportFormat.setImagePath(writer, ExportFormat
                    .getImageDirName(outputFile)
                    + "/");
        }
        if (exportProperties.get(ExportHelper.PROPERTY_AUTHOR) != null) {
            document.addAuthor(exportProperties.get(ExportHelper.PROPERTY_AUTHOR)
                    .toString());
        }
        if (exportProperties.get(ExportHelper.PROPERTY_SUBJECT) != null) {
            document.addSubject(exportProperties.get(ExportHelper.PROPERTY_SUBJECT)
                    .toString());
        }
        HeaderFooter header = null;
        HeaderFooter footer = null;
        // HTML output never gets a header or footer, even when the properties ask for one.
        if (exportFormat != ExportFormat.HTML) {
            String headerString = (String) exportProperties.get(ExportHelper.PROPERTY_HEADER);
            String footerString = (String) exportProperties.get(ExportHelper.PROPERTY_FOOTER);
            boolean showHeaderPageNr = getBool(exportProperties,
                    ExportHelper.PROPERTY_SHOW_HEADER_PAGE_NR);
            boolean showFooterPageNr = getBool(exportProperties,
                    ExportHelper.PROPERTY_SHOW_FOOTER_PAGE_NR);
            if (headerString != null) {
                // With the numbered flag set, the page number follows the phrase, and the appended
                // space keeps it from running into the text.
                header = new HeaderFooter(new Phrase(headerString
                        + (showHeaderPageNr ? " " : "")), showHeaderPageNr);
            }
            if (exportProperties.get(ExportHelper.PROPERTY_FOOTER) != null) {
                footer = new HeaderFooter(new Phrase(footerString
                        + (showFooterPageNr ? " " : "")), showFooterPageNr);
            }
        }
        if (header != null) {
            header.setAlignment(Element.ALIGN_CENTER);
            document.setHeader(header);
        }
        if (footer != null) {
            footer.setAlignment(Element.ALIGN_CENTER);
            document.setFooter(footer);
        }
        // Metadata, header and footer are set before open so they apply from the first page on.
        // Everything after this point is page content.
        document.open();
        // write title as a title
        com.lowagie.text.Font titleFont = ExportFontHelper.getFont(TITLE_FONT_SIZE,
                java.awt.Font.BOLD, Color.black);
        Paragraph tp = new Paragraph(title, titleFont);
        tp.setAlignment(Element.ALIGN_CENTER);
        document.add(tp);
        return document;
    }

    /**
     * Adds the date and time in DATE_TIME_FONT_SIZE to the document.
     * 
     * @param document
     *            the document to add the date to
     * @param locale
     *            the locale used to gather the translation for the date
     * @throws DocumentException
     *             if an error occurs
     */
    private static void addDateToBasicDocument(Document document, Locale locale)
            throws DocumentException {
        com.lowagie.text.Font dateFont = ExportFontHelper.getFont(DATE_TIME_FONT_SIZE,
                java.awt.Font.PLAIN, Color.black);
        DateFormat df = DateTimeFormatter.getDateTimeInstance(DateFormat.LONG, 
                DateFormat.LONG);
        String dateTime = df.format(new Date());
        Paragraph dp = new Paragraph(dateTime, dateFont);
        // Left alignment is mapped for the locale through ExportFontHelper rather than used as it
        // is.
        dp.setAlignment(ExportFontHelper.convertAlignment(Element.ALIGN_LEFT, locale));
        document.add(dp);
    }

    /**
     * Adds text in INTRO_FONT_SIZE to the document.
     * 
     * @param document
     *            the document to add intro
     * @param locale
     *            the locale used to gather the translation for the date
     * @param intro
     *            the text to add
     * @throws DocumentException
     *             if an error occurs
     */
    private static void addIntroToBasicDocument(Document document,
            Locale locale, String intro) throws DocumentException {
        com.lowagie.text.Font introFont = ExportFontHelper.getFont(INTRO_FONT_SIZE,
                java.awt.Font.PLAIN, Color.black);
        Paragraph ip = new Paragraph(intro, introFont);
        ip.setAlignment(ExportFontHelper.convertAlignment(Element.ALIGN_LEFT, locale));
        document.add(ip);
    }

    /**
     * Adds an array list of text in INTRO_FONT_SIZE to the document.
     * 
     * @param document
     *            the document to add intro
     * @param locale
     *            the locale used to gather the translation for the date
     * @param intro
     *            the text to add
     * @throws DocumentException
     *             if an error occurs
     */
    private static void addExtendedIntroToBasicDocument(Document document,
            Locale locale, List<String> intro) throws DocumentException {
        com.lowagie.text.Font introFont = ExportFontHelper.getFont(INTRO_FONT_SIZE,
                java.awt.Font.PLAIN, Color.black);
        for (String line : intro) {
            Paragraph ip = new Paragraph(line, introFont);
            ip.setAlignment(ExportFontHelper.convertAlignment(Element.ALIGN_LEFT, locale));
            document.add(ip);
        }
    }

    /**
     * Returns the default properties: the author, the translated page
     * <code>Footer</code> and the footer page number flag.
     * 
     * @param locale
     *            the locale used to translate the footer.
     */
    public static Map getDefaultProperties(Locale locale) {
        // A new map is built on every call, so callers may change it freely. There is no header
        // entry, so only the translated PAGE footer with page numbers appears.
        Map props = new HashMap();
        props.put(ExportHelper.PROPERTY_AUTHOR,
                IndHiVisionConstants.IHV_PROGRAM_VERSION.getString());
        props.put(ExportHelper.PROPERTY_FOOTER, Translator.instance()
                .getTranslation("PAGE", locale));
        props.put(ExportHelper.PROPERTY_SHOW_FOOTER_PAGE_NR, Boolean.TRUE);
        return props;
    }

    /**
     * Returns a boolean for the given property name in the property
     * <code>Map</code>.
     * 
     * @param props
     *            the map witch contains the property.
     * @param property
     *            the property name.
     * @return the <code>boolean</code> value or false.
     */
    private static boolean getBool(Map props, String property) {
        try {
            Boolean b = (Boolean) props.get(property);
            // A missing entry gives a NullPointerException, and a non-Boolean value gives a
            // ClassCastException. Both lead to false.
            return b.booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    public static ExportFormat[] getDefaultListExportFormats() {
        ExportFormat[] result = { ExportFormat.PDF, ExportFormat.HTML,
                ExportFormat.CSV };
        return result;
    }

    public static ExportFormat[] getDefaultInventoryExportFormats() {
        ExportFormat[] result = { ExportFormat.PDF, ExportFormat.CSV };
        return result;
    }

    public static ExportFormat[] getDefaultImageExportFormats() {
        ExportFormat[] result = { ExportFormat.PDF, ExportFormat.JPG,
                ExportFormat.PNG, ExportFormat.GIF };
        return result;
    }

    public static JFileChooser getFileChooser(File dir, String lastExtension,
            ExportFormat[] formats) {
        JFileChooser fc = new JFileChooser(dir);
        CustomFileFilter currentFilter = null;
        if (lastExtension == null) {
            lastExtension = ExportFormat.PDF.getExtension(); // default format
        }
        CustomFileFilter[] filters = getFileFilters(formats);

        for (int i = 0; i < filters.length; i++) {
            CustomFileFilter ff = filters[i];
            // Every filter made by getFileFilters carries its ExportFormat, so this cast holds for
            // all of them.
            ExportFormat ef = (ExportFormat) filters[i].getFormatObject();
            String ext = ef.getExtension();
            // The last filter whose extension matches becomes the preselected one. If none
            // matches, the first filter is preselected below.
            if (ext.equals(lastExtension)) {
                currentFilter = ff;
            }
            fc.addChoosableFileFilter(ff);
        }
        // With accept-all disabled, every selectable filter is a CustomFileFilter, which export()
        // casts without checking.
        fc.setAcceptAllFileFilterUsed(false);
        if (currentFilter == null && filters.length > 0) {
            currentFilter = filters[0];
        }
        fc.setFileFilter(currentFilter);
        fc.applyComponentOrientation(ComponentOrientation
                .getOrientation(Locale.getDefault()));
        return fc;
    }

    private static CustomFileFilter[] getFileFilters(ExportFormat[] exportFormats) {
        CustomFileFilter[] ffs = new CustomFileFilter[exportFormats.length];
        for (int i = 0; i < exportFormats.length; i++) {
            ExportFormat ef = exportFormats[i];
            String descr = Translator.instance().getTranslation(
                    ef.getDescription());
            CustomFileFilter ff = new CustomFileFilter(
                    new String[] { ef.getExtension() }, descr, ef);
            ffs[i] = ff;
        }
        return ffs;
    }

    public static String ensureExtension(String fileName, String extension) {
        // The match is case-sensitive. "report.PDF" with "pdf" becomes "report.PDF.pdf", while
        // "report.pdf" is returned unchanged.
        if (fileName.endsWith("." + extension)) {
            return fileName;
        } else {
            return fileName + "." + extension;
        }
    }

    public static void export(Component parent, Exporter exporter) {
        String dir = UserPrefs.instance().getStringProperty(
                UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
        String ext = UserPrefs.instance().getStringProperty(
                UserPrefs.PROPERTY_LAST_EXPORT_EXTENSION);
        File f = dir == null ? null : new File(dir);
        JFileChooser fc = getFileChooser(f, ext, exporter.getSupportedFormats());
        // The dialog reopens after a declined overwrite. Cancelling or closing the dialog ends the
        // loop without exporting.
        while (fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            CustomFileFilter ff = (CustomFileFilter) fc.getFileFilter();
            ExportFormat exf = (ExportFormat) ff.getFormatObject();
            File file = new File(ensureExtension(
                    fc.getSelectedFile().getAbsolutePath(), exf.getExtension()));
            if (file.exists()) {
                int res = IHVOptionPane.showConfirmDialog(parent, Translator.instance()
                        .getTranslation("SAVE_OVERWRITE_FILE"), Translator.instance()
                        .getTranslation("ATTENTION"),
                        JOptionPane.YES_NO_OPTION);
                // YES_OPTION and OK_OPTION share the value 0, so only "yes" goes on to overwrite.
                if (res != JOptionPane.OK_OPTION) {
                    continue;
                }
            }
            exporter.export(exf, file); // export ...
            // The preferences are stored only after export returns, so the next chooser starts
            // with this format and directory.
            UserPrefs.instance().setProperty(
                    UserPrefs.PROPERTY_LAST_EXPORT_EXTENSION,
                    exf.getExtension());
            UserPrefs.instance().setProperty(
                    UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED,
                    file.getParentFile().getAbsolutePath());
            break;
        }
    }

    public static File findTempFile() {
        return findTempFile("");
    }

    public static File findTempFile(String extension) {
        String tempDir = System.getProperty("java.io.tmpdir");
        // An empty extension adds no dot, giving names ihv0, ihv1 and so on.
        if (extension.length() > 0) {
            extension = "." + extension;
        }
        // The loop returns the first name that does not exist yet. The file itself is not created
        // here.
        for (int i = 0;; i++) {
            String fn = tempDir + File.separator + "ihv" + i + extension;
            File f = new File(fn);
            if (!f.exists()) {
                return f;
            }
        }
    }
}

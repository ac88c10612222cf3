package com.renvaza.common.utils.export;

import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Table;
import com.lowagie.text.html.HtmlWriter;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * The file formats a view can be exported to: documents (PDF, HTML, CSV) written through a
 * document writer, and images written directly.
 */
public enum ExportFormat {

    PDF("pdf", "EXPORT_FORMAT_PDF", false),
    HTML("html", "EXPORT_FORMAT_HTML", false),
    CSV("csv", "EXPORT_FORMAT_CSV", false),
    JPG("jpg", "EXPORT_FORMAT_JPG", true),
    PNG("png", "EXPORT_FORMAT_PNG", true),
    GIF("gif", "EXPORT_FORMAT_GIF", true);

    private final String extension;
    private final String description;
    private final boolean image;

    ExportFormat(String extension, String description, boolean image) {
        this.extension = extension;
        this.description = description;
        this.image = image;
    }

    /** The file extension, without the dot. */
    public String getExtension() {
        return extension;
    }

    /** Translation token of the format's name. */
    public String getDescription() {
        return description;
    }

    public boolean isImage() {
        return image;
    }

    /** The format of the extension (case ignored, a leading dot allowed), or null. */
    public static ExportFormat getExportFormatByExtension(String extension) {
        if (extension == null) {
            return null;
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        for (ExportFormat f : values()) {
            if (f.extension.equalsIgnoreCase(ext)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Creates the writer that puts the document into the stream in the given format.
     *
     * @param charSetName the character set of a CSV file
     */
    public static DocWriter getWriter(Document document, ExportFormat format, OutputStream out, String charSetName)
            throws DocumentException {
        switch (format) {
            case PDF:
                return PdfWriter.getInstance(document, out);
            case HTML:
                return HtmlWriter.getInstance(document, out);
            case CSV:
                return new CsvWriter(document, out, charSetName);
            default:
                throw new IllegalArgumentException("No document writer for " + format);
        }
    }

    /** Sets the path under which an HTML writer refers to the images it writes. */
    public static void setImagePath(DocWriter writer, String path) {
        if (writer instanceof HtmlWriter) {
            ((HtmlWriter) writer).setImagepath(path);
        }
    }

    /**
     * The name of the folder, next to an HTML file, that holds its images: "report.html" gives
     * "report_images".
     */
    public static String getImageDirName(File outputFile) {
        String name = outputFile.getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + "_images";
    }

    /**
     * Writes the tables of a document as comma separated lines, one line per row; all other
     * elements (title, text) are left out.
     */
    private static class CsvWriter extends DocWriter {

        private final String charSetName;

        CsvWriter(Document document, OutputStream out, String charSetName) {
            super(document, out);
            this.charSetName = charSetName;
            document.addDocListener(this);
        }

        @Override
        public boolean add(Element element) throws DocumentException {
            if (!(element instanceof Table)) {
                return false;
            }
            try {
                Table table = (Table) element;
                for (Iterator<?> rows = table.iterator(); rows.hasNext();) {
                    com.lowagie.text.Row row = (com.lowagie.text.Row) rows.next();
                    StringBuilder line = new StringBuilder();
                    for (int c = 0; c < row.getColumns(); c++) {
                        if (c > 0) {
                            line.append(',');
                        }
                        Object cell = row.getCell(c);
                        line.append(quote(cell instanceof Element ? text((Element) cell) : ""));
                    }
                    line.append("\r\n");
                    os.write(line.toString().getBytes(charSetName));
                }
                return true;
            } catch (IOException e) {
                throw new DocumentException(e);
            }
        }

        private static String text(Element e) {
            StringBuilder sb = new StringBuilder();
            for (Object chunk : e.getChunks()) {
                sb.append(((com.lowagie.text.Chunk) chunk).getContent());
            }
            return sb.toString();
        }

        /** Quotes a value holding a comma, a quote or a line break, doubling its quotes. */
        private static String quote(String s) {
            if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0) {
                return s;
            }
            return '"' + s.replace("\"", "\"\"") + '"';
        }
    }
}

/*
 * Prints by writing a PDF to a temporary file and opening it in an external viewer, not by sending
 * it to a printer. Each print method asks ExportHelper for a temp file with the PDF extension and
 * fills it, either through the given Exporter or through one of ExportHelper's simple-document
 * builders. It then calls openAcrobat. openAcrobat picks the viewer from UserPrefs. On Windows
 * with the default-PDF preference set, it hands the file to the system's file protocol handler.
 * Otherwise it runs the configured PDF helper command.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.export.Exporter;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JTable;

public class PrintHelper {

    /**
     * Open a PDF-Document in Acrobat Reader.
     */
    public static void openAcrobat(File file) throws IOException {
        // True means the user wants the system's default PDF program; it only has an effect on
        // Windows.
        boolean def = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_PDF);

        // on Windows, if the PDF Handler is not called DEFAULT,
        // the user won't get his configured default programm...
        if (LookAndFeelHelper.isWindows() && def) {
            String pdfCmd = "rundll32";
            // Passing an array keeps the absolute path as a single argument even when it contains
            // spaces; the process is not waited for, so the method returns once the viewer has
            // started.
            Runtime.getRuntime().exec(
                    new String[] { pdfCmd, "url.dll,FileProtocolHandler", file.getAbsolutePath() });
        } else {
            // The configured helper is run as a program name with the file path as its only
            // argument.
            String pdfCmd = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_PDF);
            Runtime.getRuntime().exec(new String[] { pdfCmd, file.getAbsolutePath() });
        }
    }

    /**
     * Print with pre-configured content.
     */
    public static void print(Exporter exporter) throws IOException {
        File pdfFile = ExportHelper.findTempFile(ExportFormat.PDF.getExtension());
        // The exporter decides what the document contains; only the format and the target file are
        // fixed here.
        exporter.export(ExportFormat.PDF, pdfFile);
        openAcrobat(pdfFile);
    }

    /**
     * Print a simple table document with title.
     */
    public static void printSimpleTableDocument(Locale locale, String title, String subTitle, JTable table)
            throws IOException {

        File pdfFile = ExportHelper.findTempFile(ExportFormat.PDF.getExtension());
        // An IOException from exporting or from starting the viewer goes to the caller; the viewer
        // is not started if exporting fails.
        ExportHelper.exportSimpleTableDocument(locale, pdfFile, ExportFormat.PDF, null, title, subTitle, table);
        openAcrobat(pdfFile);
    }

    /**
     * Print a simple image document with title.
     */
    public static void printSimpleImageDocument(Locale locale, String title, String subTitle, BufferedImage image)
            throws IOException {
        File pdfFile = ExportHelper.findTempFile(ExportFormat.PDF.getExtension());
        ExportHelper.exportSimpleImageDocument(locale, pdfFile, ExportFormat.PDF, null, title, subTitle, image);
        openAcrobat(pdfFile);
    }

    /**
     * Print a simple combined document with title, description text and image.
     */
    public static void printSimpleCombinedDocument(Locale locale, String title, String subTitle, JTable table,
            String descText, BufferedImage image) throws IOException {

        // Table, description text and image all go into one PDF, which is then opened like the
        // others.
        File pdfFile = ExportHelper.findTempFile(ExportFormat.PDF.getExtension());
        ExportHelper.exportSimpleCombinedDocument(locale, pdfFile, ExportFormat.PDF, null, title, subTitle, table,
                descText, image);
        openAcrobat(pdfFile);
    }
}

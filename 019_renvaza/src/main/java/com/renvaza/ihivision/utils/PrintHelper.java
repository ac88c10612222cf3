/*
 * Prints by writing the content to a temporary PDF and opening that file in an external viewer.
 * Each print method follows the same order: get a temp file with the PDF extension, fill it
 * through an Exporter or ExportHelper, and then call openAcrobat. openAcrobat picks the viewer
 * from user preferences. It starts the viewer process and does not wait for it.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.CommandLine;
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
	 * With Windows and the default-PDF preference set, rundll32 FileProtocolHandler hands the file
	 * to the program registered for it. Otherwise the command line from the PDF helper preference
	 * is used, with the file's absolute path appended as its last argument.
	 */
	public static void openAcrobat(File f) throws IOException {
		boolean defaultPdf = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_PDF);
		if (LookAndFeelHelper.isWindows() && defaultPdf)  {
			Runtime
				.getRuntime()
				.exec(
						new String [] { "rundll32", "url.dll,FileProtocolHandler", f.getAbsolutePath() });
		} else {
			CommandLine pdfCmd =
				new CommandLine(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_PDF));
			pdfCmd.addArgument(f.getAbsolutePath());
			Runtime.getRuntime().exec(pdfCmd.getCommandLineArray());
		}
	}

	public static void print(Exporter exporter) throws IOException {
		File f = ExportHelper.findTempFile(ExportFormat.PDF.getExtension());
		// The export must finish before openAcrobat, because the viewer reads this same file.
		exporter.export(ExportFormat.PDF, f);
		openAcrobat(f);
	}

	public static void printSimpleTableDocument(Locale locale, String title, String intro, JTable table)
		throws IOException 
	{
		File tmpFile = ExportHelper.findTempFile(ExportFormat.PDF.getExtension());
		ExportHelper.exportSimpleTableDocument(locale, tmpFile, ExportFormat.PDF, null, title, intro, table);
		openAcrobat(tmpFile);
	}
	
	public static void printSimpleImageDocument(Locale locale, String title, String intro, BufferedImage image)
		throws IOException 
	{
		File tmpFile = ExportHelper.findTempFile(ExportFormat.PDF.getExtension());
		ExportHelper.exportSimpleImageDocument(locale, tmpFile, ExportFormat.PDF, null, title, intro, image);
		openAcrobat(tmpFile);
	}
	
	public static void printSimpleCombinedDocument(Locale locale, String title, String intro, JTable table, 
		String imageTitle, BufferedImage image)
		throws IOException 
	{
		File tmpFile = ExportHelper.findTempFile(ExportFormat.PDF.getExtension());
		ExportHelper.exportSimpleCombinedDocument(locale, tmpFile, ExportFormat.PDF, null, title, intro, table,
			imageTitle, image);
		openAcrobat(tmpFile);
	}
}

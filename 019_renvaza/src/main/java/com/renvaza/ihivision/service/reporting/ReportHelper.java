package com.renvaza.ihivision.service.reporting;

import com.renvaza.common.utils.FileSystemHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class ReportHelper {

	/**
	 * Liefert den Pfad des Reportverzeichnisses aus jasper.properties.
	 * @return Pfad des Reportverzeichnisses, oder null, wenn die Datei nicht gelesen werden kann.
	 */
	public static String getReportRootFolderPath() {
		// A missing file, a read error and a missing report_files key all give null.
		try {
			return getJasperProperties().getProperty("report_files");
		} catch (FileNotFoundException ex) {
			return null;
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * jasper.properties is located and read anew on every call; nothing is cached.
	 */
	private static Properties getJasperProperties() throws FileNotFoundException, IOException {
		File propFile = FileSystemHelper.findFile("jasper.properties");
		FileReader reader = new FileReader(propFile);
		Properties jasperProperties = new Properties();
		jasperProperties.load(reader);

		reader.close();
		return jasperProperties;
	}

}

package com.renvaza.common.utils.locales;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Exports property files with their translations into one CSV file for translators: a row per key
 * with the file, the key, the default text and the text of each locale.
 *
 * Arguments: the property files as comma separated paths without ".properties", the comma
 * separated locales (e.g. "de,fr") and the directory that gets the file translations.csv.
 */
public class PropertyCsvExporter {

	private static final String SEPARATOR = ";";

	public static void main(String[] args) throws IOException {
		String[] locales = splitList(args[1]);
		File out = new File(args[2], "translations.csv");
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8));
		StringBuilder head = new StringBuilder("File" + SEPARATOR + "Key" + SEPARATOR + "default");
		for (String locale : locales) {
			head.append(SEPARATOR).append(locale);
		}
		pw.println(head);
		for (String base : splitList(args[0])) {
			Properties def = load(base, null);
			Properties[] trans = new Properties[locales.length];
			for (int i = 0; i < locales.length; i++) {
				trans[i] = load(base, locales[i]);
			}
			for (String key : new TreeSet<String>(def.stringPropertyNames())) {
				StringBuilder row = new StringBuilder(quote(base)).append(SEPARATOR).append(quote(key));
				row.append(SEPARATOR).append(quote(def.getProperty(key)));
				for (Properties t : trans) {
					row.append(SEPARATOR).append(quote(t.getProperty(key, "")));
				}
				pw.println(row);
			}
		}
		pw.close();
		System.out.println("written: " + out);
	}

	/** The entries of a comma separated list, empty ones left out. */
	static String[] splitList(String list) {
		List<String> result = new ArrayList<String>();
		for (String s : list.split(",")) {
			if (s.trim().length() > 0) {
				result.add(s.trim());
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * The properties of base + "_" + locale + ".properties" (of base + ".properties" for no
	 * locale); none where the file is missing.
	 */
	static Properties load(String base, String locale) throws IOException {
		Properties props = new NetBeansProperties();
		File f = new File(base + (locale == null ? "" : "_" + locale) + ".properties");
		if (f.isFile()) {
			InputStream is = new FileInputStream(f);
			try {
				props.load(is);
			} finally {
				is.close();
			}
		}
		return props;
	}

	/** A CSV field: quoted where it holds the separator, a quote or a line break. */
	private static String quote(String value) {
		if (value.contains(SEPARATOR) || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}
}

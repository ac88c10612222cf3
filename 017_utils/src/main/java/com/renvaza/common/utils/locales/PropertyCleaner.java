/*
 * Cleans Java property files in place, one file per command-line argument, and reports each
 * dropped key on standard output. The constructor loads the file through NetBeansProperties. For a
 * file whose name ends in an underscore, a two-character suffix and ".properties", it drops empty
 * values, trims trailing line breaks and drops keys missing from the base file. It then stores the
 * result over the same file. Only after that does sortFile reread the written file and rewrite its
 * lines sorted, with comment lines removed.
 */
package com.renvaza.common.utils.locales;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Cleanup of property files.
 * - removes empty entries
 * - removes entries, that are not contained in original (source-language) locale file
 * - sorts the resulting file
 *
 * Use this main method directly on property files. You must insert parameters relating to their
 * position in the file system!
 */
public class PropertyCleaner {

	/**
	 * Taken from the running platform, so the sorted file uses that platform's line endings rather
	 * than whatever store wrote.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	public PropertyCleaner(String propertyFileName) throws FileNotFoundException, IOException  {
		File propFile = new File(propertyFileName);
		FileInputStream is = new FileInputStream(propFile);
		Properties props = new NetBeansProperties();
		props.load(is);
		int idx = propertyFileName.lastIndexOf("_");
		// The suffix "_xx.properties" is 14 characters long, so for "msg_de.properties" the last
		// underscore sits 14 characters before the end and the file counts as a translation. A
		// file such as "msg.properties" is left unfiltered.
		if (propertyFileName.length()-idx == new String("_xx.properties").length()) {
			removeEmptyEntries(props);
			// Cuts the language suffix, for example "msg_de.properties" becomes "msg.properties"
			// in the same directory.
			String defaultLangFile = propertyFileName.substring(0, idx) + ".properties";
			FileInputStream dis = new FileInputStream(defaultLangFile);
			Properties defProps = new NetBeansProperties();
			defProps.load(dis);
			removeUnusedEntries(props, defProps);
		} else {
			System.out.println("Default-Bundle");
		}
		// Overwrites the source file, so the filtered properties replace the original content
		// before sorting.
		FileOutputStream os = new FileOutputStream(propFile);
		props.store(os, null);
		os.flush();
		os.close();
		sortFile(propFile);
	}

	/**
	 * Each forbidden character is stripped repeatedly from the end in turn, so "abc\n\n" becomes
	 * "abc". A value that becomes empty only after trimming is kept.
	 */
	private void removeEmptyEntries(Properties props) {
		String[] forbidden = {"\r", "\n"};
		Iterator it = props.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			String val = (String)props.get(key);
			if (val == null || val.length() == 0) {
				System.out.println(key + " ist leer, wird entfernt");
				// Removing through the key-set iterator deletes the entry from props itself
				// without breaking the loop.
				it.remove();
			} else {
				for (int i=0; i<forbidden.length; i++) {
					while (val.endsWith(forbidden[i])) {
						val = val.substring(0, val.length()-1);					
					}
				}
				props.put(key, val);
			}
		}
	}

	/**
	 * Only key presence in the base file matters; the values of the two files are never compared.
	 */
	private void removeUnusedEntries(Properties props, Properties defProps) {
		Iterator it = props.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (defProps.get(key) == null) {
				System.out.println(key + " ist nicht im Default-Bundle");
				it.remove();
			}
		}
	}
	
	public static void main(String[] args) {
		// Every argument is handled on its own, and a failure on one file is printed without
		// stopping the rest.
		for (int i=0; i<args.length; i++) {
			try {
				@SuppressWarnings("unused")
				PropertyCleaner pcl = new PropertyCleaner(args[i]);
			} catch (FileNotFoundException fe) {
				System.out.println("File not found: " + args[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}

	/**
	 * Sorts property file, dropping comment lines.
	 * @param propFile the property file to sort in place
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private void sortFile(File propFile) throws FileNotFoundException, IOException {
		List lines = new ArrayList();
	    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(propFile)));
		while (true) {
			String s = br.readLine();
			if (s == null) break;
			// This also drops the header comment that Properties.store writes at the top.
			if (s.startsWith("#")) continue; //$NON-NLS-1$
			lines.add(s);
		}
		br.close();
	    // Sorting is line by line in natural String order, so it relies on each entry occupying a
	    // single line.
	    Collections.sort(lines);
		PrintWriter pw = new PrintWriter(new FileOutputStream(propFile));
		for (Iterator it = lines.iterator(); it.hasNext(); ) {
			String s = (String)it.next();
			pw.write(s);
			pw.write(LINE_SEPARATOR);
		}
		pw.close();
	}

}

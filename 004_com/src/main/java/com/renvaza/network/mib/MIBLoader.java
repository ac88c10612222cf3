package com.renvaza.network.mib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Parses MIB files into {@link MIBDefinition}s and transfers them into a {@link Mib}: each
 * definition after the MIBs it imports from, whatever order they are given in.
 */
public class MIBLoader {

	/**
	 * Property: "true" skips a MIB that is already loaded; otherwise loading it again fails.
	 */
	public static final String IGNORE_MULTIPLE_DEFINITIONS = "ignoreMultipleDefinitions";

	private MIBLoader() {
	}

	/**
	 * The URLs of the given files; a directory stands for the files in it. A null array, e.g.
	 * from listing a missing directory, gives none.
	 */
	public static URL[] getURLsFromFiles(File[] files) {
		List<URL> urls = new ArrayList<URL>();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					urls.addAll(java.util.Arrays.asList(getURLsFromFiles(file.listFiles(File::isFile))));
				} else {
					try {
						urls.add(file.toURI().toURL());
					} catch (MalformedURLException e) {
						urls.add(null);
					}
				}
			}
		}
		return urls.toArray(new URL[urls.size()]);
	}

	/**
	 * Parses the MIB modules of one file.
	 *
	 * @throws MibException of type IO_ERROR, PARSE_ERROR or LEXICAL_ERROR, with the cause
	 */
	public static List<MIBDefinition> parse(URL url) throws MibException {
		try (Reader reader = new InputStreamReader(url.openStream())) {
			return parse(reader);
		} catch (IOException e) {
			throw new MibException(MibException.Type.IO_ERROR, url + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Parses the MIB modules read from the reader.
	 *
	 * @throws MibException of type PARSE_ERROR or LEXICAL_ERROR, with the cause
	 */
	public static List<MIBDefinition> parse(Reader reader) throws MibException {
		try {
			return new MIBDefParser(reader).parse();
		} catch (ParseException e) {
			throw new MibException(MibException.Type.PARSE_ERROR, e.getMessage(), e);
		} catch (TokenMgrError e) {
			throw new MibException(MibException.Type.LEXICAL_ERROR, e.getMessage(), e);
		}
	}

	public static void load(Mib mib, URL[] urls) throws MibException {
		load(mib, urls, null);
	}

	public static void load(Mib mib, URL[] urls, Properties properties) throws MibException {
		List<MIBDefinition> definitions = new ArrayList<MIBDefinition>();
		for (URL url : urls) {
			definitions.addAll(parse(url));
		}
		transfer(mib, definitions, properties);
	}

	public static void load(Mib mib, Reader[] readers, Properties properties) throws MibException {
		List<MIBDefinition> definitions = new ArrayList<MIBDefinition>();
		for (Reader reader : readers) {
			definitions.addAll(parse(reader));
		}
		transfer(mib, definitions, properties);
	}

	/**
	 * Loads the MIB attributes that {@link MibSerializer} wrote as XML, e.g. a program's
	 * "mib.xml".
	 */
	public static void loadXML(Mib mib, InputStream in, Properties properties) throws MibException {
		if (in == null) {
			throw new MibException(MibException.Type.IO_ERROR, "no MIB XML");
		}
		try {
			transfer(mib, MibSerializer.readDefinitions(in), properties);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing read is lost
			}
		}
	}

	/**
	 * Checks each definition and adds it to the MIB once every MIB it imports from is there. A
	 * definition whose imports stay missing makes a {@link MIBNotFoundException} that names all
	 * missing MIBs; the definitions that could be added stay added.
	 *
	 * @param properties the system properties to test against, and
	 *            {@link #IGNORE_MULTIPLE_DEFINITIONS}; may be null
	 */
	public static void transfer(Mib mib, List<MIBDefinition> definitions, Properties properties)
			throws MibException {
		boolean ignoreMultiple = properties != null
				&& Boolean.parseBoolean(properties.getProperty(IGNORE_MULTIPLE_DEFINITIONS));
		List<MIBDefinition> pending = new ArrayList<MIBDefinition>();
		for (MIBDefinition definition : definitions) {
			if (mib.containsMIB(definition.getName()) || contains(pending, definition.getName())) {
				if (!ignoreMultiple) {
					throw MibException.singleValueException(MibException.Type.MIB_ALREADY_LOADED,
							definition.getName(), "MIB <" + definition.getName() + "> is already loaded");
				}
			} else {
				definition.semanticTestAndRemoveUnusedImports(properties);
				pending.add(definition);
			}
		}
		boolean progress = true;
		while (progress && !pending.isEmpty()) {
			progress = false;
			for (Iterator<MIBDefinition> it = pending.iterator(); it.hasNext();) {
				MIBDefinition definition = it.next();
				try {
					definition.canLoad(mib);
				} catch (MIBNotFoundException e) {
					continue;
				}
				mib.addMIBDefinition(definition);
				it.remove();
				progress = true;
			}
		}
		MIBNotFoundException missing = null;
		for (MIBDefinition definition : pending) {
			try {
				definition.canLoad(mib);
			} catch (MIBNotFoundException e) {
				if (missing == null) {
					missing = e;
				} else {
					missing.add(e);
				}
			}
		}
		if (missing != null) {
			throw missing;
		}
	}

	private static boolean contains(List<MIBDefinition> definitions, String name) {
		for (MIBDefinition definition : definitions) {
			if (definition.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Static helpers for a PSM generator GUI. They turn indexed property keys into JTable data, find
 * FSM jar modules named in fsmlist.txt and read MIB files and icons from them, load and unload
 * private MIBs in the shared Mib singleton, and derive trap tokens and enum maps from whatever
 * MIBs are loaded. Most state is shared through static fields of ProjectData (privateMibsMap,
 * internalMibData, fsmMibsList, traps, mibTreeEnums), which these methods read and replace, so
 * call order matters. loadMibsFromFSMs must fill fsmMibsList before loadMibs can tell private MIBs
 * from FSM MIBs. The rest covers file copying and deletion, string-to-token conversion and cleanup
 * of multi-config labels.
 */
package com.renvaza.tools.psm.utils;

import com.renvaza.apps.simulator.mibsim.agent.data.SimDataConverter;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.Parallelizer;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.fsm.FSMSpec;
import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.MIBDefinition;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.MIBNotFoundException;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.NotificationType;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.ParseException;
import com.renvaza.network.mib.SemanticMIBException;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.TokenMgrError;
import com.renvaza.network.mib.TrapType;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.tools.psm.filefilters.ImageFilter;
import com.renvaza.tools.psm.filefilters.MIBFilter;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.IdentificationDialog;
import com.renvaza.tools.psm.model.MIBVariable;
import com.renvaza.tools.psm.model.MibExceptionURL;
import com.renvaza.tools.psm.model.MibManager;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.SNMPAccessParams;
import com.renvaza.tools.psm.model.Trap;
import com.renvaza.tools.psm.multiconfig.gui.mcpanels.IntegerBooleanEnumPanelBean;
import com.renvaza.tools.psm.multiconfig.model.ConfigDescrTreeNode;
import com.renvaza.tools.psm.multiconfig.model.ConfigValue;
import com.renvaza.tools.psm.multiconfig.model.Configuration;
import com.renvaza.tools.psm.multiconfig.model.Implementation;
import com.renvaza.tools.psm.multiconfig.model.MultiConfig;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;
import com.renvaza.tools.psm.parser.model.PropertyType;
import com.renvaza.tools.psm.parser.model.PropertyTypes;
import com.renvaza.tools.psm.parser.model.Spec;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Every member is static; the only state held here is the lazily filled fsmList cache, while
 * everything else lives in ProjectData's static fields.
 */
public class Utils {

	static int TOKEN_STATIC_COUNTER = 0;

	/**
	 * Gets the2 d table from properties.
	 *
	 * @param props
	 *            the props
	 * @param property
	 *            the property
	 * @return the2 d table from properties
	 */
	public static String[][] get2DTableFromProperties(Properties props, String property) {
		// Keys are expected in the form property.row.col. The scan finds the highest row and
		// column index among keys that start with property, then fills a dense matrix by exact key
		// lookup. Example: keys T.0.0, T.0.1 and T.2.0 give 3 rows and 2 columns, and the missing
		// cells T.1.0, T.1.1 and T.2.1 become "". Each matching key needs integer second and third
		// dot parts, or Integer.parseInt throws NumberFormatException. With no matching key, both
		// counters stay -1 and the result is a 0x0 array.
		int nrCols = -1;
		int nrRows = -1;
		Set keys = props.keySet();
		for (Iterator itr = keys.iterator(); itr.hasNext();) {
			String key = itr.next().toString();
			// startsWith is a plain prefix test, so a property name that is a prefix of another
			// name also picks up that other table's keys.
			if (key.startsWith(property)) {
				String[] s = getTokens(key, ".");
				if (nrRows < Integer.parseInt(s[1])) {
					nrRows = Integer.parseInt(s[1]);
				}
				if (nrCols < Integer.parseInt(s[2])) {
					nrCols = Integer.parseInt(s[2]);
				}
			}
		}

		// The loop found the highest indices, so one is added to each to turn them into counts.
		nrRows++;
		nrCols++;

		String data[][] = new String[nrRows][nrCols];
		for (int i = 0; i < nrRows; i++) {
			for (int j = 0; j < nrCols; j++) {
				data[i][j] = props.getProperty(property + "." + i + "." + j);
				// treat nulls
				if (data[i][j] == null) {
					data[i][j] = "";
				}
			}
		}
		return data;
	}

	/**
	 * Populate2 d table from matrix.
	 *
	 * @param data
	 *            the data
	 * @param table
	 *            the table
	 * @param checkIgnoredFSM
	 *            the check ignored fsm
	 */
	public static void populate2DTableFromMatrix(String[][] data, JTable table, boolean checkIgnoredFSM) {

		// The table's model must be a DefaultTableModel or the cast throws ClassCastException.
		// Existing rows are cleared first, so each call replaces the table contents.
		DefaultTableModel tableModel = ((DefaultTableModel) table.getModel());
		tableModel.setRowCount(0);

		// A null matrix, zero rows or a zero-width first row leaves the table empty; the width of
		// row 0 is taken as the width of every row.
		if (data != null && data.length > 0 && data[0].length > 0) {
			// Only min(model columns, data columns) cells are copied per row. Extra data columns
			// are dropped and extra model columns stay null.
			int minLenght = Math.min(tableModel.getColumnCount(), data[0].length);
			for (int i = 0; i < data.length; i++) {
				boolean found = false;
				// With checkIgnoredFSM set, a row is skipped when any of its cells equals any
				// entry of IConstants.IGNORED_FSMS. Cells are compared with item.equals, so they
				// must be non-null, which matrices built by get2DTableFromProperties satisfy.
				if (checkIgnoredFSM) {
					for (String item : data[i]) {
						for (String IGNORED_FSMS : IConstants.IGNORED_FSMS) {
							if (item.equals(IGNORED_FSMS)) {
								found = true;
								break;
							}
						}
					}
				}

				if (!found) {
					// The new row is appended before its cells are set, so getRowCount() - 1 below
					// always addresses that row.
					tableModel.addRow(new Object[tableModel.getColumnCount()]);
					for (int j = 0; j < minLenght; j++) {

						// Boolean columns get Boolean.valueOf, which is true only for "true" in
						// any letter case; "", "1" or "yes" become false.
						if (tableModel.getColumnClass(j) == Boolean.class) {
							tableModel.setValueAt(Boolean.valueOf(data[i][j]), tableModel.getRowCount() - 1, j);
						} else {
							tableModel.setValueAt(data[i][j], tableModel.getRowCount() - 1, j);
						}
					}
				}
			}
		}
	}

	/**
	 * Gets the tokens.
	 *
	 * @param line
	 *            the line
	 * @param token
	 *            the token
	 * @return the tokens
	 */
	public static String[] getTokens(String line, String token) {

		// The line is trimmed and then split on the literal separator; Pattern.quote keeps "." or
		// "|" from acting as regex operators. String.split drops trailing empty strings but keeps
		// inner ones, so "a..b." with "." gives [a, "", b].
		return line.trim().split(Pattern.quote(token));
	}

	/**
	 * Gets the tokens enhanced.
	 *
	 * @param line
	 *            the line
	 * @param token
	 *            the token
	 * @return the tokens enhanced
	 */
	public static List<String> getTokensEnhanced(String line, String token) {

		// Same split as getTokens, but copied into an ArrayList because Arrays.asList alone would
		// be fixed-size and callers could not add or remove tokens.
		String[] tokens = line.trim().split(Pattern.quote(token));

		List<String> tokensList = new ArrayList<String>(Arrays.asList(tokens));

		return tokensList;

	}

	/**
	 * Gets the table columns.
	 *
	 * @param props
	 *            the props
	 * @param property
	 *            the property
	 * @return the table columns
	 */
	public static String[] getTableColumns(Properties props, String property) {

		// Keys are expected as property.N, and the result has one slot per index from 0 to the
		// highest N. Example: P.0 and P.2 give a 3-slot array whose slot 1 is null; unlike
		// get2DTableFromProperties, gaps are not turned into "". Because nrCols starts at 0, a
		// property with no keys still yields a 1-slot array holding the value of property.0, which
		// is null when absent.
		int nrCols = 0;

		Set keys = props.keySet();
		for (Iterator itr = keys.iterator(); itr.hasNext();) {
			String key = itr.next().toString();
			if (key.startsWith(property)) {
				String[] s = getTokens(key, ".");
				if (nrCols < Integer.parseInt(s[1])) {
					nrCols = Integer.parseInt(s[1]);
				}
			}
		}

		String columNames[] = new String[nrCols + 1];
		for (int i = 0; i <= nrCols; i++) {
			columNames[i] = props.getProperty(property + "." + i);
		}
		return columNames;
	}

	/**
	 * Return all files as list.
	 *
	 * @param files
	 *            the files
	 * @param filePath
	 *            the file path
	 * @param fileFilter
	 *            the file filter
	 * @return the files as list
	 */
	public static List<File> getFilesAsList(List<File> files, File filePath, FileFilter fileFilter) {

		// A null path or a path that is not a directory returns files as given. For a directory,
		// the result is a fixed-size list view over listFiles(fileFilter), and the contents of the
		// passed list are not kept. Callers therefore cannot add to the returned list, and the
		// order is whatever listFiles returns.
		if (filePath == null)
			return files;

		if (files == null) {
			files = new ArrayList<File>();
		}

		if (filePath.isDirectory()) {
			File[] dirFiles = filePath.listFiles(fileFilter);
			files = Arrays.asList(dirFiles);
		} else {
			return files;
		}
		return files;
	}

	/**
	 * Cache filled by the first getFsmJarFiles call. Nothing in this class clears it, so later
	 * changes to ProjectData.compatibilityVersion take effect only if a caller sets it back to
	 * null.
	 */
	public static List<File> fsmList = null;

	/**
	 * Gets the fsm jar files.
	 *
	 * @return the fsm jar files
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static List<File> getFsmJarFiles() throws IOException {
		// The jar lookup reads fsmlist.txt and searches the file system, so it runs once and later
		// calls reuse the same list object.
		if (fsmList == null) {
			fsmList = findFsmJarFiles();
		}
		return fsmList;
	}

	/**
	 * Gets the fsm list.
	 *
	 * @return the fsm list
	 */
	public static List<String> getFsmList() {
		// Any IOException, including the FileNotFoundException raised when fsmlist.txt cannot be
		// found, is logged and turned into a null result, so callers must handle null.
		try {
			return getFsmList(getFsmListFile());
		} catch (IOException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}

	/**
	 * Gets the fsm list file.
	 *
	 * @return the fsm list file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private static File getFsmListFile() throws IOException {
		// FileSystemHelper.findFile signals absence with null; this converts it into an exception
		// so that getFsmList reports it through its single catch block.
		File file = FileSystemHelper.findFile("fsmlist.txt");
		if (file == null) {
			throw new FileNotFoundException("fsmlist.txt not found in classpath");
		}
		return file;
	}

	/**
	 * Gets the fsm list.
	 *
	 * @param fsmListFile
	 *            the fsm list file
	 * @return the fsm list
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private static List<String> getFsmList(File fsmListFile) throws IOException {
		// One FSM jar name per line. Lines are trimmed, and blank lines and lines whose first
		// non-blank character is '#' are skipped. Example: "  # core", "" and " base.jar " give
		// [base.jar]. The reader is closed in finally; a failure while closing is only logged, and
		// the names read so far are still returned.
		BufferedReader reader = new BufferedReader(new FileReader(fsmListFile));
		List<String> result = new ArrayList<String>();
		String fsmName;
		try {
			while ((fsmName = reader.readLine()) != null) {
				fsmName = fsmName.trim();
				if (fsmName.length() > 0 && fsmName.charAt(0) != '#') {
					result.add(fsmName);
				}
			}
		} finally {
			try {
				reader.close();
			} catch (IOException ex) {
				Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, ex.getMessage());
			}
		}
		return result;
	}

	/**
	 * Find fsm jar files.
	 *
	 * @return the list
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private static List<File> findFsmJarFiles() throws IOException {
		// Each listed name is resolved to a jar file, and the result keeps the order of
		// fsmlist.txt but leaves out names whose file is missing.
		List<String> fsms = getFsmList();
		List<File> fsmFileList = new ArrayList<File>();

		// search for module jar files
		for (String fsmName : fsms) {
			File fsmFile;

			// When the project targets the running product's own internal version, the jar is
			// searched directly on the file system. Any other compatibility version is looked up
			// inside legacy_modules/<version folder> as resolved by findFsmFolder.
			if (IndHiVisionConstants.IHV_VERSION.getVersion().getInternalVersion().equals(ProjectData.compatibilityVersion)) {
				fsmFile = FileSystemHelper.findFile(fsmName);
			} else {
				File fsmFolder = findFsmFolder("legacy_modules", ProjectData.compatibilityVersion);

				String kernelPsmFile = fsmFolder.getAbsolutePath() + File.separator + fsmName;
				fsmFile = new File(kernelPsmFile);
			}

			// A missing jar is only logged as a warning, so the result can have fewer entries than
			// fsmlist.txt.
			if (fsmFile == null || !(fsmFile.exists())) {
				Logger.getLogger(Utils.class.getName()).log(Level.WARNING, "FSM {0} not found", fsmName);
				continue;
			}

			fsmFileList.add(fsmFile);
		}

		return fsmFileList;
	}

	/**
	 * List to string.
	 *
	 * @param list
	 *            the list
	 * @param separator
	 *            the separator
	 * @return the string
	 */
	public static String listToString(List<String> list, String separator) {
		// A separator is appended after every element and the last character is then removed,
		// which suits a one-character separator. Example: [a, b] with "," gives "a,b", and an
		// empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			sb.append(s).append(separator);
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Merge traps.
	 *
	 * @param oldTraps
	 *            the old traps
	 * @param newTraps
	 *            the new traps
	 * @param trapsHandledByFsm
	 *            the traps handled by fsm
	 * @return the sets the
	 */
	public static Set<Trap> mergeTraps(Set<Trap> oldTraps, Set<Trap> newTraps, List<String> trapsHandledByFsm) {
		// The old set must be non-null. When it is empty, newTraps itself is returned after
		// FSM-handled traps are removed from it, so the caller's set is modified. Otherwise a new
		// TreeSet is built in which a new trap whose name and token both match an old trap is
		// represented by that old object, keeping its existing settings. Traps present only in the
		// old set are dropped.
		if (oldTraps.isEmpty()) {
			// check for traps from FSMs and remove them from list
			if (trapsHandledByFsm != null) {
				removeTrapsHandledByFsm(newTraps, trapsHandledByFsm);
			}
			return newTraps;
		}

		// TreeSet orders by Trap's natural ordering, so Trap must be Comparable or add throws
		// ClassCastException.
		Set<Trap> traps = new TreeSet<Trap>();

		for (Trap newTrap : newTraps) {
			boolean found = false;
			for (Trap oldTrap : oldTraps) {
				if (newTrap.getName().equals(oldTrap.getName()) && newTrap.getToken().equals(oldTrap.getToken())) {
					found = true;
					traps.add(oldTrap);
					break;
				}
			}
			if (!found) {
				traps.add(newTrap);
			}
		}

		// check for traps from FSMs and remove them from list
		if (trapsHandledByFsm != null) {
			removeTrapsHandledByFsm(traps, trapsHandledByFsm);
		}
		return traps;
	}

	/**
	 * File to array list.
	 *
	 * @param fileName
	 *            the file name
	 * @return the list
	 */
	public static List<String> fileToArrayList(String fileName) {
		// The file is read as UTF-8, and one element is added per line without line terminators.
		// An IOException, including a missing file, is logged and the lines read so far are
		// returned, possibly none.
		List<String> data = new ArrayList<String>();
		String line;
		try (FileInputStream fis = new FileInputStream(new File(fileName));
				InputStreamReader in = new InputStreamReader(fis, "UTF-8");
				BufferedReader br = new BufferedReader(in);) {

			while ((line = br.readLine()) != null) {
				data.add(line);
			}
		} catch (IOException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}
		return data;
	}

	/**
	 * Gets the max value.
	 *
	 * @param numbers
	 *            the numbers
	 * @return the max value
	 */
	public static int getMaxValue(int[] numbers) {
		// The array must hold at least one element, or numbers[0] throws
		// ArrayIndexOutOfBoundsException.
		int maxValue = numbers[0];
		for (int i = 1; i < numbers.length; i++) {
			if (numbers[i] > maxValue) {
				maxValue = numbers[i];
			}
		}
		return maxValue;
	}

	/**
	 * Gets the min value.
	 *
	 * @param numbers
	 *            the numbers
	 * @return the min value
	 */
	public static int getMinValue(int[] numbers) {
		// Same precondition as getMaxValue: an empty array throws on numbers[0].
		int minValue = numbers[0];
		for (int i = 1; i < numbers.length; i++) {
			if (numbers[i] < minValue) {
				minValue = numbers[i];
			}
		}
		return minValue;
	}

	/**
	 * Removes the traps handled by fsm.
	 *
	 * @param traps
	 *            the traps
	 * @param trapsHandledbyFsm
	 *            the traps handledby fsm
	 */
	private static void removeTrapsHandledByFsm(Set<Trap> traps, List<String> trapsHandledbyFsm) {
		// Removal goes through the iterator, so the set can shrink while it is walked without a
		// ConcurrentModificationException. Traps are matched by exact name only; the token is not
		// compared.
		for (Iterator<Trap> it = traps.iterator(); it.hasNext();) {
			Trap element = it.next();
			boolean found = false;
			for (String handledTrap : trapsHandledbyFsm) {
				if (element.getName().equals(handledTrap)) {
					found = true;
					break;
				}
			}
			if (found) {
				it.remove();
			}
		}

	}

	/**
	 * Gets the handled traps.
	 *
	 * @param fsmSpecs
	 *            the fsm specs
	 * @return the handled traps
	 */
	public static ArrayList<String> getHandledTraps(List<FSMSpec> fsmSpecs) {
		// Trap names from all specs are concatenated in spec order. Duplicates are kept, and specs
		// whose trap list is null or empty add nothing.
		ArrayList<String> handledTraps = new ArrayList<>();
		for (FSMSpec fsmSpec : fsmSpecs) {
			if (fsmSpec.getTraps() != null && fsmSpec.getTraps().size() > 0) {
				handledTraps.addAll(fsmSpec.getTraps());
			}
		}
		return handledTraps;
	}

	/**
	 * Load mibs from fsm ss.
	 *
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static void loadMibsFromFSMs() throws IOException {
		// Two passes. The first collects, per jar, the entries whose parent directory is
		// resources/mib and that pass MIBFilter. The second opens readers for those entries plus
		// every file in the additional_mibs directory and passes them all to MIBUtils.loadMIBs in
		// one call. The names loaded at the end become ProjectData.fsmMibsList, which loadMibs
		// later uses to keep FSM MIBs out of the private MIB map.
		List<File> jarFiles = getFsmJarFiles();

		Map<JarFile, List<String>> mibsFromJar = new HashMap<JarFile, List<String>>();
		for (File f : jarFiles) {
			List<String> mibJarFiles = new ArrayList<String>();
			try {
				JarFile jarFile = new JarFile(f);

				Enumeration enumr = jarFile.entries();
				while (enumr.hasMoreElements()) {
					String entry = enumr.nextElement().toString();

					File entryFile = new File(entry);
					if (entryFile.getParent() != null) {
						// new File(entry).getParent() uses the platform separator, so on Windows
						// it yields resources\mib. Converting back to '/' makes the comparison
						// work on every platform. Only direct children of resources/mib match;
						// deeper folders do not.
						if (entryFile.getParent().replace("\\", "/").trim().equals("resources/mib")) {
							MIBFilter mibFilter = new MIBFilter();
							if (mibFilter.accept(entryFile)) {

								mibJarFiles.add(entry);
							}
						}
					}
				}

				if (!mibJarFiles.isEmpty()) {
					mibsFromJar.put(jarFile, mibJarFiles);
				}

			} catch (IOException ex) {
				Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		int mibsNumber = 0;
		for (JarFile key : mibsFromJar.keySet()) {
			mibsNumber += mibsFromJar.get(key).size();
		}

		// additional_mibs must be found, since its listing is used without a null check. Every
		// file in it is counted and read, without MIBFilter.
		File additionslMibsDir = FileSystemHelper.findFile("additional_mibs");
		File[] files = additionslMibsDir.listFiles();
		mibsNumber += files.length;

		// The array is sized to the total of both sources, so the single index i can run through
		// the jar entries and then the extra files.
		InputStreamReader[] isr = new InputStreamReader[mibsNumber];
		int i = 0;
		for (JarFile key : mibsFromJar.keySet()) {
			JarFile jarFile = key;

			for (String entry : mibsFromJar.get(key)) {
				try {
					// Jar MIBs are read as ISO-8859-1, which maps every byte to a character, so no
					// input byte makes decoding fail.
					isr[i++] = new InputStreamReader(jarFile.getInputStream(jarFile.getJarEntry(entry)), "ISO-8859-1");
				} catch (IOException ex) {
					Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}

		for (File file : files) {
			try {
				isr[i++] = new InputStreamReader(new FileInputStream(file), "ISO-8859-1");
			} catch (IOException ex) {
				Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
			}

		}

		// Any failure while parsing the batch is only logged, so fsmMibsList below records
		// whatever did get loaded.
		try {
			MIBUtils.loadMIBs(isr);
		} catch (Exception ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}

		// copy all fsm mibs-names to a list
		ProjectData.fsmMibsList = Mib.getMib().getMibList();
	}

	/**
	 * Load images from fs ms.
	 *
	 * @return the map
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static Map<String, Image> loadImagesFormFSMs() throws IOException {
		// Every entry directly under an icon folder that passes ImageFilter is decoded with
		// ImageIO and stored under its bare file name, e.g. icon/switch.png under switch.png. A
		// later jar in fsmlist order replaces an earlier image with the same name. ImageIO.read
		// returns null when no reader fits, so map values can be null.
		List<File> jarFiles = getFsmJarFiles();

		Map<String, Image> imageMap = new HashMap<String, Image>();
		for (File f : jarFiles) {
			try {
				JarFile jarFile = new JarFile(f);
				Enumeration enumr = jarFile.entries();

				while (enumr.hasMoreElements()) {
					String entry = enumr.nextElement().toString();
					File entryFile = new File(entry);
					if (entryFile.getParent() != null) {
						// Same separator normalisation as for MIB entries, so the icon folder
						// matches on Windows as well.
						if (entryFile.getParent().replace("\\", "/").trim().equals("icon")) {
							ImageFilter imageFilter = new ImageFilter();
							if (imageFilter.accept(entryFile)) {
								try (InputStream inputStream = jarFile.getInputStream(jarFile.getJarEntry(entry))) {
									Image image = ImageIO.read(inputStream);
									String name = entry;
									if (name.contains("/")) {
										name = name.substring(name.lastIndexOf("/") + 1, name.length());
									}
									imageMap.put(name, image);
								} catch (IOException ex) {
									Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
								}
							}
						}
					}
				}
			} catch (IOException ex) {
				Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		return imageMap;
	}

	/**
	 * Gets the new mibs.
	 *
	 * @param oldMibsList
	 *            the old mibs list
	 * @param newMibsList
	 *            the new mibs list
	 * @return the new mibs
	 */
	public static String[] getNewMibs(List<String> oldMibsList, List<String> newMibsList) {
		// Returns the entries of newMibsList that do not occur in oldMibsList, in newMibsList
		// order; duplicates within newMibsList are all kept. Example: old [A, B] and new [B, C, C]
		// give [C, C].
		ArrayList<String> newMibs = new ArrayList<>();

		for (String newMib : newMibsList) {
			boolean found = false;
			for (String oldMib : oldMibsList) {
				if (newMib.equals(oldMib)) {
					found = true;
					break;
				}
			}
			if (!found) {
				newMibs.add(newMib);
			}
		}
		return newMibs.toArray(new String[newMibs.size()]);
	}

	/**
	 * Gets the mib name.
	 *
	 * @param entry
	 *            the entry
	 * @return the mib name
	 * @throws MibExceptionURL
	 *             the mib exception url
	 */
	public static String getMibName(File entry) throws MibExceptionURL {

		// The name is taken only when the file parses to exactly one MIB definition; zero or
		// several definitions give "". Parse and URL errors are logged and also give "", so
		// callers see "" as the name for every failure.
		List<MIBDefinition> mibDefinition;
		try {
			mibDefinition = MIBLoader.parse(entry.toURI().toURL());
			if (mibDefinition.size() != 1) {
				return "";
			} else {
				return mibDefinition.get(0).getName();
			}
		} catch (MalformedURLException | MibException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}

		return "";
	}

	/**
	 * Copy file.
	 *
	 * @param files
	 *            the files
	 * @param folderPath
	 *            the folder path
	 */
	public static void copyFiles(List<File> files, String folderPath) {

		// The target folder is created with mkdir, so its parent must already exist. Existing
		// destination files are overwritten.
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdir();
		}

		for (File file : files) {
			try {
				String source = file.getAbsolutePath();
				File destinationFile = new File(folderPath + File.separator + file.getName());
				String destination = destinationFile.getAbsolutePath();

				// Copying is skipped when source and destination are the same path, because
				// FileOutputStream empties its file on open and the source would be lost before it
				// is read. loadMibs relies on this when private MIBs already live in the project
				// folder.
				if (!source.equals(destination)) {
					System.out.print("COPY FILE  :");
					System.out.print(" SOURCE     =" + source);
					System.out.print("  / DESTINATION=" + destination);
					System.out.println("");

					try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination);) {
						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					}
				}
			} catch (IOException ex) {
				Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Gets the all mibs from directory.
	 *
	 * @param mibFiles
	 *            the mib files
	 * @return the all mibs from directory
	 * @throws MibExceptionURL
	 *             the mib exception url
	 */
	private static String[][] getAllMibsFromDirectory(List<File> mibFiles) throws MibExceptionURL {

		// Only the given files' parent directories are used. Every MIB file found in those
		// directories is parsed, not just the given files, so sibling MIBs become available to
		// resolve imports. The result is an n x 2 array of [MIB name, absolute path] in HashMap
		// order.
		Set<String> parents = new HashSet<>();

		for (File file : mibFiles) {
			parents.add(file.getParent());
		}

		Map<String, String> mibFilesMap = new HashMap<>();

		for (String parent : parents) {
			if (parent != null) {
				List<File> files = Utils.getFilesAsList(new ArrayList<File>(), new File(parent), new MIBFilter());

				for (int i = 0; i < files.size(); i++) {
					if (files.get(i).isFile()) {
						// Keyed by MIB name, so two files that define the same MIB keep the one
						// listed last. Files whose name cannot be read all collapse into one ""
						// entry.
						mibFilesMap.put(Utils.getMibName(files.get(i)), files.get(i).getAbsolutePath());
					}
				}
			}
		}

		String[][] mibs = new String[mibFilesMap.size()][2];
		int i = 0;
		for (String key : mibFilesMap.keySet()) {
			mibs[i][0] = key;
			mibs[i++][1] = mibFilesMap.get(key);
		}
		return mibs;
	}

	/**
	 * Load mib adapted.
	 *
	 * @param mibFile
	 *            the mib file
	 * @throws MalformedURLException
	 *             the malformed url exception
	 * @throws MibException
	 *             the mib exception
	 */
	public static void loadMib(File mibFile) throws MalformedURLException, MibException {

		// The new file and every path already in ProjectData.privateMibsMap are scanned, so
		// ProjectData.internalMibData covers their directories for import resolution. loadMibs
		// reads this array afterwards to map loaded MIB names back to files, so each call replaces
		// it with data for the latest file.
		List<File> internalDataFiles = new ArrayList<>();
		internalDataFiles.add(mibFile);
		for (String oldMib : ProjectData.privateMibsMap.values()) {
			internalDataFiles.add(new File(oldMib));
		}

		ProjectData.internalMibData = getAllMibsFromDirectory(internalDataFiles);
		MibManager mibManager = new MibManager(ProjectData.internalMibData);

		// A set of paths, so a file that is already a private MIB is passed to the loader only
		// once.
		Set<String> urlsSet = new HashSet<>();
		urlsSet.add(mibFile.getAbsolutePath());

		for (String file : ProjectData.privateMibsMap.values()) {
			urlsSet.add(file);
		}

		URL[] urls = new URL[urlsSet.size()];

		int cnt = 0;
		try {
			for (String mib : urlsSet) {
				urls[cnt] = new File(mib).toURI().toURL();
				cnt++;
			}
		} catch (MalformedURLException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
			// The message uses a ${...} placeholder so that loadMibs can run it through Translator
			// when it builds the user-facing error.
			throw new MalformedURLException("${EXCEPTION_GENERIC_MALFORMED_URL_EXCEPTION} <" + urls[cnt] + ">");
		}

		mibManager.loadWithDependedMibs(urls);
	}

	/**
	 * Check unload.
	 *
	 * @param mibsToDelete
	 *            the mibs to delete
	 */
	public static void checkUnload(Vector<String> mibsToDelete) {
		// Grows the given vector into the set of all loaded MIBs that depend on it, directly or
		// indirectly. Example: deleting A, where B imports A and C imports B, turns [A] into [A,
		// B, C]. Each recursive call begins only after a name not yet in the vector was added, and
		// names already present are skipped, so recursion ends once no new dependent is found.
		// Iteration runs over the Mib list, not the vector, so growing the vector does not disturb
		// it.
		Mib mib = Mib.getMib();
		List mibNames = mib.getMibList();
		Iterator it = mibNames.iterator();
		while (it.hasNext()) {

			MIBDefinition def = mib.getMIBDefinition(it.next().toString());
			if (mibsToDelete.contains(def.getName())) {
				continue;
			}

			if (def.usesMIBDefinition(mibsToDelete.toArray(new String[] {}))) {
				mibsToDelete.add(def.getName());
				checkUnload(mibsToDelete);
			}
		}
	}

	/**
	 * Gets the dependent mibs.
	 *
	 * @param mibsToDelete
	 *            the mibs to delete
	 * @return the dependent mibs
	 */
	public static String getDependentMibs(final Vector<String> mibsToDelete) {

		// Works on a clone so the caller's vector keeps its contents. Returns only the MIBs added
		// by checkUnload, one per line with no trailing newline, or "" when nothing depends on the
		// given MIBs.
		Vector<String> dependedMibs = (Vector<String>) mibsToDelete.clone();

		checkUnload(dependedMibs);

		StringBuilder dependedMibsString = new StringBuilder();
		if (dependedMibs.size() != mibsToDelete.size()) {

			dependedMibs.removeAll(mibsToDelete);

			for (Iterator it = dependedMibs.iterator(); it.hasNext();) {

				Object elem = it.next();

				dependedMibsString.append(elem.toString());
				if (it.hasNext()) {
					dependedMibsString.append("\n");
				}
			}

		}

		return dependedMibsString.toString();
	}

	/**
	 * Removes the private mibs.
	 *
	 * @param mibsToDelete
	 *            the mibs to delete
	 * @return the string
	 */
	public static String removePrivateMibs(Vector<String> mibsToDelete) {

		// add dependencies to erasable mib list
		Vector<String> dependedMibs = (Vector<String>) mibsToDelete.clone();
		// Dependents are computed first, because checkUnload needs the definitions that unloadAll
		// discards.
		checkUnload(dependedMibs);

		// unload all mibs
		Mib.getMib().unloadAll();

		// load FSMs mibs
		try {
			// FSM MIBs are reloaded before the private ones, so the private MIBs can resolve
			// imports from them and loadMibs can tell the two groups apart through fsmMibsList.
			loadMibsFromFSMs();
		} catch (IOException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}

		dependedMibs.addAll(mibsToDelete);

		// The deleted MIBs and all their dependents are dropped from the private map; only the
		// remaining entries are reloaded below.
		for (String mibName : dependedMibs) {
			Iterator<Map.Entry<String, String>> entries = ProjectData.privateMibsMap.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> entry = entries.next();
				if (entry.getKey().equals(mibName)) {
					entries.remove();
				}
			}
		}

		// reload private mibs from physical path list
		Collection<String> privateMibsPath = ProjectData.privateMibsMap.values();
		String[] sFiles = privateMibsPath.toArray(new String[privateMibsPath.size()]);
		File[] files = new File[sFiles.length];
		int i = 0;
		for (String file : sFiles) {
			files[i++] = new File(file);
		}

		// Remaining private MIBs are reloaded from their recorded paths with copying on. Their
		// paths already point into the project's MIB folder, so copyFiles skips them as same-path
		// copies. The returned text is loadMibs' error report.
		return loadMibs(files, true);

	}

	/**
	 * Copy directory.
	 *
	 * @param sourceLocation
	 *            the source location
	 * @param targetLocation
	 *            the target location
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {

		// Recursive copy; a directory is created with mkdir, so targetLocation's parent must
		// exist, and existing target files are overwritten. When sourceLocation is a plain file,
		// only that file is copied.
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}

			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
			}
		} else {
			try (InputStream in = new FileInputStream(sourceLocation); OutputStream out = new FileOutputStream(targetLocation);) {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
		}
	}

	/**
	 * Removes the selected rows.
	 *
	 * @param table
	 *            the table
	 */
	public static void removeSelectedRows(JTable table) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int[] rows = table.getSelectedRows();
		if (rows.length > 0) {
			// Rows are removed from the highest selected index down, so each removal leaves the
			// lower indices still to be removed unchanged. Example: selection [1, 3] removes row 3
			// and then row 1.
			for (int i = rows.length - 1; i >= 0; i--) {
				model.removeRow(rows[i]);
			}
		}
	}

	/**
	 * Gets the trap name.
	 *
	 * @param name
	 *            the name
	 * @return the trap name
	 */
	public static String getTrapName(String name) {
		// Builds TRAP_ followed by the name in upper case, with '_' before each capital after the
		// first character. Example: linkDownTrap becomes TRAP_LINK_DOWN_TRAP, the "_TRAP" suffix
		// is cut to give TRAP_LINK_DOWN, and with 3 tokens this is returned. Consecutive capitals
		// are each split, so ifMIB becomes TRAP_IF_M_I_B. An empty name throws on charAt(0).
		StringBuilder sb = new StringBuilder();
		sb.append("TRAP_").append(Character.toUpperCase(name.charAt(0)));
		for (int i = 1; i < name.length(); i++) {
			if (Character.isUpperCase(name.charAt(i))) {
				sb.append("_");
			}
			sb.append(Character.toUpperCase(name.charAt(i)));
		}

		String s = sb.toString();

		if (s.endsWith("_TRAP")) {
			s = s.substring(0, s.lastIndexOf("_TRAP"));
		}

		StringTokenizer st = new StringTokenizer(s, "_");
		String list[] = new String[st.countTokens()];
		int i = 0;
		while (i < list.length) {
			list[i++] = st.nextToken();
		}

		// The leading TRAP counts as a token. Seven or more tokens are shortened to TRAP plus the
		// last four, e.g. TRAP_AA_BB_CC_DD_EE_FF becomes TRAP_CC_DD_EE_FF.
		if (list.length <= 6) {
			return s;
		}

		s = "TRAP";
		for (int k = list.length - 4; k < list.length; ++k) {
			s += "_" + list[k];
		}

		return s;
	}

	/**
	 * Gets the trap frendly name.
	 *
	 * @param name
	 *            the name
	 * @return the trap frendly name
	 */
	public static String getTrapFrendlyName(String name) {
		// Wraps the token in the ${KEY} placeholder form used elsewhere in this class for
		// translatable texts; setEnumsAndTrapsFormMib stores it as the trap token.
		return "${" + getTrapName(name) + "}";

	}

	/**
	 * Gets the supported locales.
	 *
	 * @return the supported locales
	 */
	public static List<Locale> getSupportedLocales() {
		// English is always first. Translator locales whose language is English, such as en_US,
		// are skipped so English appears only once, and the other locales keep Translator's order.
		List<Locale> ret = new ArrayList<Locale>();
		ret.add(Locale.ENGLISH);
		for (Locale locale : Translator.instance().getSupportedLocales()) {
			if (!locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
				ret.add(locale);
			}
		}
		return ret;
	}

	/**
	 * Gets the supported languages.
	 *
	 * @param targetLocale
	 *            the target locale
	 * @return the supported languages
	 */
	public static List<String> getSupportedLanguages(Locale targetLocale) {
		// Display names follow getSupportedLocales order, so index 0 is always English, written in
		// targetLocale's language.
		List<String> ret = new ArrayList<String>();
		for (Locale locale : Utils.getSupportedLocales()) {
			ret.add(locale.getDisplayLanguage(targetLocale));
		}
		return ret;
	}

	/**
	 * Setup table.
	 *
	 * @param columns
	 *            the columns
	 * @param table
	 *            the table
	 */
	public static void setupTable(final Object[] columns, final JTable table) {

		// set found table column names and types into arrays
		String[] columNames = new String[columns.length / 3];
		// columns is a flat array of (name, preferred width as Integer, column Class) triples, as
		// built by getColumnModel. Elements beyond the last full triple are ignored.
		Class[] types = new Class[columns.length / 3];
		int k = 0;
		for (int i = 0; i < columns.length / 3; ++i) {
			columNames[k++] = (String) columns[3 * i];
			types[k - 1] = (Class) columns[3 * i + 2];
		}

		// The model reports each column's class, which makes JTable use class-specific renderers
		// and editors, e.g. check boxes for Boolean columns, and makes populate2DTableFromMatrix
		// convert those cells with Boolean.valueOf.
		table.setModel(new DefaultTableModel(new Object[][] {}, columNames) {
			// store column classes
			Class[] typeC = types;

			@Override
			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}
		});

		// Widths and the viewport background are set later on the Swing event thread, after the
		// new model has replaced the table's columns. Each step is in its own try block, so a
		// failure in one does not stop the other.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// set column witdth's
				try {
					for (int i = 0; i < columns.length; i += 3) {
						// i walks the triples by threes and i / 3 is the column index. Any
						// exception from the width loop is logged and stops the remaining widths.
						if (i <= table.getColumnModel().getColumnCount()) {
							table.getColumnModel().getColumn(i / 3).setPreferredWidth((Integer) columns[i + 1]);
						}
					}
				} catch (Exception ex) {
					Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
				}

				// scroller background change
				try {
					// The table must sit directly in a JViewport, as in a JScrollPane, so the
					// empty area below the rows takes the table's background. Otherwise the
					// ClassCastException is logged.
					JViewport scroller = (JViewport) table.getParent();
					scroller.setBackground(table.getBackground());
				} catch (Exception ex) {
					Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
				}

			}
		});
	}

	/**
	 * Delete.
	 *
	 * @param dir
	 *            the dir
	 * @return true, if successful
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static boolean delete(File dir) throws IOException {

		// Depth-first: children are deleted before their directory, since File.delete only removes
		// empty directories. The first failure returns false and leaves the remaining entries in
		// place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = delete(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * Gets the access params.
	 *
	 * @param model
	 *            the model
	 * @return the access params
	 */
	public static List<SNMPAccessParams> getAccessParams(DefaultTableModel model) {
		// Column 0 is the user and column 1 the password; null cells become "" so every row yields
		// an SNMPAccessParams, blank rows included.
		List<SNMPAccessParams> accessParams = new ArrayList<>();
		for (int i = 0; i < model.getRowCount(); i++) {
			String user = "";
			if (model.getValueAt(i, 0) != null) {
				user = model.getValueAt(i, 0).toString();
			}
			String password = "";
			if (model.getValueAt(i, 1) != null) {
				password = model.getValueAt(i, 1).toString();
			}

			accessParams.add(new SNMPAccessParams(user, password));
		}
		return accessParams;
	}

	/**
	 * Load record data.
	 *
	 * @param fileName
	 *            the file name
	 * @return the array list
	 */
	public static ArrayList<MIBVariable> loadRecordData(String fileName) {
		// Each non-blank line is split on ';'. Three or more fields pass the first three to
		// MIBVariable in order, two fields pass "" as the third, and single-field lines are
		// skipped. err holds the current line so it can be printed if something throws; any
		// exception stops the parse but keeps the records already built.
		ArrayList<MIBVariable> ret = new ArrayList<MIBVariable>();

		String line;

		List<String> lines = Utils.fileToArrayList(fileName);

		String err = null;
		try {
			for (Iterator<String> it = lines.iterator(); it.hasNext();) {
				line = it.next();
				err = line;

				if (line.trim().length() > 0) {
					String[] s = Utils.getTokens(line, ";");
					if (s.length > 2) {
						ret.add(new MIBVariable(s[0], s[1], s[2]));
					} else {
						if (s.length == 2) {
							ret.add(new MIBVariable(s[0], s[1], ""));
						}
					}
				}

			}
		} catch (Exception ex) {
			System.out.println("line " + err);
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}

		return ret;
	}

	/**
	 * Sets the enums from tree mib.
	 */
	public static void setEnumsFromTreeMib() {
		// For every ObjectType with an enumerated syntax in any loaded MIB, the entries are stored
		// as int=label pairs joined by commas under the object's name. Example: up(1), down(2)
		// give "1=up,2=down". Same-named objects in different MIBs keep the last one seen. The map
		// replaces ProjectData.mibTreeEnums, which getEnumMap parses back.
		Map<String, String> mibTreeEnums = new HashMap<>();
		for (String mibName : Mib.getMib().getMibList()) {

			Enumeration e = Mib.getMib().getMIBDefinition(mibName).getAttributeEnumeration();
			while (e.hasMoreElements()) {
				Object obj = e.nextElement();
				if (obj instanceof ObjectType) {
					ObjectType ot = (ObjectType) obj;

					Syntax syntax = ot.getSyntax();

					if (syntax.getEnum() != null)
					{
						StringBuilder sb = new StringBuilder();
						for (MibEnum.Entry entry : syntax.getEnum().getEnumList()) {
							sb.append(entry.getIntValue()).append("=").append(entry.getStringValue())
									.append(",");
						}

						// Only the trailing comma added after the last entry is removed; an empty
						// enum list stores "".
						if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
							sb.deleteCharAt(sb.length() - 1);
						}

						mibTreeEnums.put(ot.getName(), sb.toString());
					}
				}
			}
		}
		ProjectData.mibTreeEnums = mibTreeEnums;
	}

	/**
	 * Gets the column model.
	 *
	 * @param headers
	 *            the headers
	 * @return the column model
	 */
	public static Object[] getColumnModel(String[] headers) {
		// Produces the (header, width, class) triples that setupTable expects, with a 200-pixel
		// width and String cells for every column.
		Object[] colModel = new Object[headers.length * 3];

		for (int i = 0; i < headers.length; ++i) {
			colModel[3 * i] = headers[i];
			colModel[3 * i + 1] = 200;
			colModel[3 * i + 2] = String.class;
		}
		return colModel;
	}

	/**
	 * Map oid to mib variable.
	 *
	 * @param dumpRecords
	 *            the dump records
	 * @param octetStingToHex
	 *            the octet sting to hex
	 */
	public static void mapOidToMibVariable(List<MIBVariable> dumpRecords, boolean octetStingToHex) {

		// The name-to-description map is built single-threaded before the parallel step, so the
		// workers only read a finished map. Only ObjectType attributes that the Mib singleton also
		// resolves by name get an entry.
		final Map<String, String> descriptionByName = new HashMap<>();
		for (final String mibName : Mib.getMib().getMibList()) {
			Enumeration attributeEnumeration = Mib.getMib().getMIBDefinition(mibName).getAttributeEnumeration();
			while (attributeEnumeration.hasMoreElements()) {
				Attribute attr = (Attribute) attributeEnumeration.nextElement();
				// only object types with a known MIB attribute provide a description
				if (!(attr instanceof ObjectType)) {
					continue;
				}

				if (Mib.getMib().getMibAttribute(attr.getName()) == null) {
					continue;
				}

				MibAttribute mibAttribute = Mib.getMib().getMibAttribute(attr.getName());
				descriptionByName.put(attr.getName(), mibAttribute.getFormatedDescription());

			}
		}

		Parallelizer<MIBVariable> recordProcessor = new Parallelizer<>();

		// Each record is processed on its own through Parallelizer and changes only its own
		// MIBVariable, apart from the Mib singleton lookups.
		recordProcessor.execute(dumpRecords, new Parallelizer.Runnable<MIBVariable>() {
			@Override
			public void run(MIBVariable dumpRecord) throws Exception {
				// The OID is resolved to a dotted path name, e.g. an ifDescr instance becomes
				// ifDescr.3, which the description lookup below relies on.
				dumpRecord.setName(MIBUtils.getPathNameFromOid(Mib.getMib(), new Oid(dumpRecord.getOid())));

				MibAttribute attr = Mib.getMib().getMibAttribute(new Oid(dumpRecord.getOid()));

				// A record counts as fully resolved only when its OID lands on an ObjectType; a
				// match on another node type means only a parent was found.
				if (attr instanceof ObjectType) {
					dumpRecord.setIsFullyResolved(true);
				} else {
					dumpRecord.setIsFullyResolved(false);
				}

				String ownerMib = attr.getNamespace();
				// When the nearest attribute belongs to SNMPv2-SMI, only a base node was matched,
				// so the owner is shown as the translated NOT_FOUND text instead of that module.
				if (!ownerMib.equals("SNMPv2-SMI")) {
					dumpRecord.setOwnerMib(attr.getNamespace());
				} else {
					dumpRecord.setOwnerMib(Translator.instance().getTranslation("NOT_FOUND"));
				}

				// With the flag set, an OCTET STRING value is wrapped as an ASN.1 value and
				// re-rendered with the object's display hint and enum format. Values whose OID
				// does not land on an ObjectType keep their raw text.
				if (dumpRecord.getType().equals("OCTET STRING") && octetStingToHex) {

					// convert to octet string
					OctetString octetString = OctetString.create(dumpRecord.getValue());
					VarBind varBind = new VarBind(new Oid(dumpRecord.getOid()), octetString);

					attr = Mib.getMib().getMibAttribute(varBind.getOid());
					if (attr instanceof ObjectType) {
						Object decoded = ((ObjectType) attr).getSyntax().convertAsn1Object2String(varBind.getValue(), Syntax.Format.displayHintAndEnumFormat, null);

						dumpRecord.setValue(decoded.toString());
					}

				}

				// set description using objects information from MIB
				if (dumpRecord.getDescription() == null || dumpRecord.getDescription().trim().isEmpty()) {
					String name = dumpRecord.getName();
					// The instance suffix is cut at the first '.', e.g. ifDescr.3 becomes ifDescr
					// for the map lookup. A name without '.' makes substring throw
					// StringIndexOutOfBoundsException.
					name = name.substring(0, name.indexOf("."));
					String description = descriptionByName.get(name);
					dumpRecord.setDescription(description);
				}
			}
		});

	}

	/**
	 * Gets the project location.
	 *
	 * @return the project location
	 */
	public static String getProjectLocation() {
		try {
			// The workspace is <user.home>/<working dir>/<application UUID>, created with mkdirs
			// when absent; a failed mkdirs is not detected here. Any Throwable, such as a failing
			// OEM constant lookup, falls back to user.home.
			String workspace = System.getProperty("user.home") + File.separator + PsmGenOEMConstants.PROGRAM_WORKING_DIR.getString();

			workspace += File.separator + PsmGeneratorGUI.APPLICATION_UUID;

			if (!new File(workspace).exists()) {
				new File(workspace).mkdirs();
			}
			return workspace;
		} catch (Throwable ex) {
			System.err.println("getProjectLocation  = user.home");
			return System.getProperty("user.home");
		}
	}

	/**
	 * Check mibs availablity.
	 *
	 * @return the list
	 */
	public static List<String[]> checkMibsAvailablity() {
		List<String[]> result = new ArrayList<>();
		Properties props = ProjectData.projectProperties;
		// Rows come from the project's MIB table properties, with column 0 as the MIB name and
		// column 1 as its file path. The table needs at least two columns or strings[1] throws. A
		// project without such keys yields a 0x0 matrix and an empty result.
		String[][] data = Utils.get2DTableFromProperties(props, "MIB_PAN_V1_TABLE_MIBS");
		for (int i = 0; i < data.length; i++) {
			String[] strings = data[i];
			File file = new File(strings[1]);
			// Only missing files are reported, as [name, path] pairs in table row order.
			if (!file.exists()) {
				result.add(new String[] { strings[0], strings[1] });
			}
		}
		return result;

	}

	/**
	 * Delete unused images.
	 *
	 * @param props
	 *            the props
	 * @param iconDir
	 *            the icon dir
	 * @param multiConfigImages
	 *            the multi config images
	 */
	public static void deleteUnusedImages(Properties props, File iconDir, List<String> multiConfigImages) {
		// An image in iconDir is kept when its name contains "symbol", when any property value
		// contains its name as a substring, or when it equals a multi-config image name. Substring
		// matching means a.png is also kept by a value such as "xa.png". Every other image is
		// deleted together with its "symbol"-prefixed twin, the naming uploadImage uses for symbol
		// copies.
		List<File> existingImagesFiles = Utils.getFilesAsList(new ArrayList<File>(), iconDir, new ImageFilter());
		List<String> filesNames = new ArrayList<String>();
		for (File image : existingImagesFiles) {
			filesNames.add(image.getName());
		}
		String[] existingImages = filesNames.toArray(new String[filesNames.size()]);
		List<String> imagesToBeDeleted = new ArrayList<>();

		for (String imageName : existingImages) {

			boolean found = false;
			if (imageName.contains("symbol")) {
				found = true;
			}
			Set keys = props.keySet();
			for (Iterator itr = keys.iterator(); itr.hasNext();) {

				String key = itr.next().toString();

				if (props.get(key).toString().contains(imageName)) {
					found = true;
				}

			}
			for (String multiConfigImage : multiConfigImages) {
				System.out.println("multiConfigImage / imageName " + multiConfigImage + " / " + imageName);
				if (multiConfigImage.equals(imageName)) {
					found = true;
					break;
				}
			}

			if (!found) {
				System.out.println("Image " + imageName + " is not used and will be deleted!");
				imagesToBeDeleted.add(imageName);
				imagesToBeDeleted.add("symbol".concat(imageName));
			}
		}
		// Deletion matches only files that existed at the start, so a queued symbol name with no
		// file is ignored, and File.delete failures go unnoticed.
		for (File image : existingImagesFiles) {
			for (String imageName : imagesToBeDeleted) {
				if (image.getName().equals(imageName)) {
					image.delete();
					System.out.println("delete " + image.getPath());
				}
			}
		}
	}

	/**
	 * Capitalize string.
	 *
	 * @param string
	 *            the string
	 * @return the string
	 */
	public static String capitalizeString(String string) {
		// The whole string is lower-cased and only its first character raised: "hELLO wORLD"
		// becomes "Hello world". A leading space stays first, so " ab" is unchanged, and a blank
		// string returns "".
		if (string.trim().length() > 0) {
			char[] chars = string.toLowerCase().toCharArray();
			chars[0] = Character.toUpperCase(chars[0]);
			return String.valueOf(chars);
		}
		return "";
	}

	/**
	 * Gets the label.
	 *
	 * @param name
	 *            the name
	 * @param specsMap
	 *            the specs map
	 * @return the label
	 */
	public static String getLabel(String name, Map<String, Spec> specsMap) {
		// Returns the label of the first PropertyType with that exact name, searching specs in the
		// map's value order; no match gives "".
		for (Spec spec : specsMap.values()) {
			for (PropertyTypes pTypes : spec.getPropertyTypes()) {
				for (PropertyType pType : pTypes.getPropertyTypes()) {
					if (pType.getName().equals(name)) {
						return pType.getLabel();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Gets the childs.
	 *
	 * @param node
	 *            the node
	 * @param specsMap
	 *            the specs map
	 * @return the childs
	 */
	public static List<String> getChilds(String node, Map<String, Spec> specsMap) {
		// Collects property names whose parentList equals node exactly, leaving out any name
		// listed for node in ProjectData.EXCLUSION_FSM. A comma-separated parentList such as
		// "Agent,Interface" matches neither part here. Names found in several specs are added once
		// per spec.
		List<String> ret = new ArrayList<String>();
		for (Spec spec : specsMap.values()) {
			for (PropertyTypes pTypes : spec.getPropertyTypes()) {
				for (PropertyType property : pTypes.getPropertyTypes()) {
					boolean incompatibility = false;
					if (ProjectData.EXCLUSION_FSM.containsKey(node)) {
						List<String> hiddenProperties = ProjectData.EXCLUSION_FSM.get(node);
						if (hiddenProperties.contains(property.getName())) {
							incompatibility = true;
						}

					}
					if (property.getParentList().equals(node) && !incompatibility) {
						ret.add(property.getName());
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Gets the short country name.
	 *
	 * @param columName
	 *            the colum name
	 * @return the short country name
	 */
	public static String getShortCountryName(String columName) {
		// The header is compared with the English display name of each supported locale in upper
		// case. Example: "GERMAN" gives "de" when German is supported; no match gives "".
		Locale[] locales = Translator.instance().getSupportedLocales();
		for (Locale locale : locales) {
			String lang = locale.getDisplayLanguage(Locale.ENGLISH);
			if (lang.toUpperCase().equals(columName)) {
				return locale.getLanguage().toLowerCase();
			}
		}
		return "";
	}

	/**
	 * Gets the short country name translated.
	 *
	 * @param TRANSLATION_TABLE_HEADERS
	 *            the translation table headers
	 * @param languageTranslated
	 *            the language translated
	 * @return the short country name translated
	 */
	public static String getShortCountryNameTranslated(String[] TRANSLATION_TABLE_HEADERS, String languageTranslated) {
		// Each header is turned into a language code, then into that language's name in the
		// default locale, capitalised, and compared ignoring case with languageTranslated.
		// Example: with an English default locale, header "GERMAN" and input "german" give "de".
		// The inner loop repeats getShortCountryName's lookup to return the code, and no match
		// gives "".
		Locale[] locales = Translator.instance().getSupportedLocales();

		for (String header : TRANSLATION_TABLE_HEADERS) {
			String translatedHeader = Utils.capitalizeString(new Locale(getShortCountryName(header)).getDisplayLanguage(Locale.getDefault()));
			if (translatedHeader.equalsIgnoreCase(languageTranslated)) {
				for (Locale locale : locales) {
					String lang = locale.getDisplayLanguage(Locale.ENGLISH);
					if (lang.toUpperCase().equals(header)) {
						return locale.getLanguage().toLowerCase();
					}
				}
			}
		}

		return "";
	}

	/**
	 * Gets the index.
	 *
	 * @param s
	 *            the s
	 * @param data
	 *            the data
	 * @return the index
	 */
	public static int getIndex(String s, String[] data) {
		// Linear search for the first equal element; -1 when absent. s must be non-null because
		// equals is called on it.
		for (int i = 0; i < data.length; i++) {
			if (s.equals(data[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Split before capital letter.
	 *
	 * @param token
	 *            the token
	 * @return the string
	 */
	public static String splitBeforeCapitalLetter(String token) {

		// Text without lower-case letters is only capitalised: "STATUS" becomes "Status".
		// Otherwise a space goes before every capital and the result is trimmed: "ifOperStatus"
		// becomes "if Oper Status", and "IPAddress" becomes "I P Address".
		if (token.equals(token.toUpperCase())) {
			return Utils.capitalizeString(token);
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < token.length(); i++) {
			if (Character.isUpperCase(token.charAt(i))) {
				sb.append(" ").append(token.charAt(i));
			} else {
				sb.append(token.charAt(i));
			}
		}

		return sb.toString().trim();
	}

	/**
	 * Sets the enums and traps form mib.
	 */
	public static void setEnumsAndTrapsFormMib() {

		// get traps
		Set<Trap> traps = new TreeSet<>();

		// get enums
		HashMap mibTreeEnums = new HashMap();

		// Each loaded MIB's attributes are walked twice: once for enums and once for traps.
		for (String mibName : Mib.getMib().getMibList()) {

			// parsing enums
			Enumeration e1 = Mib.getMib().getMIBDefinition(mibName).getAttributeEnumeration();
			while (e1.hasMoreElements()) {
				Object obj = e1.nextElement();
				if (obj instanceof ObjectType) {
					ObjectType ot = (ObjectType) obj;

					Syntax syntax = ot.getSyntax();

					// Unlike setEnumsFromTreeMib, only INTEGER syntaxes contribute enums here, in
					// the same int=label,... form.
					if (syntax.getName().equals("INTEGER")) {
						if (syntax.getEnum() != null) {
							StringBuilder sb = new StringBuilder();
							for (MibEnum.Entry entry : syntax.getEnum().getEnumList()) {
								sb.append(entry.getIntValue()).append("=").append(entry.getStringValue())
										.append(",");
							}

							if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
								sb.deleteCharAt(sb.length() - 1);
							}

							mibTreeEnums.put(ot.getName(), sb.toString());
						}
					}
				}
			}

			// parsing traps
			Enumeration e = Mib.getMib().getMIBDefinition(mibName).getAttributeEnumeration();

			while (e.hasMoreElements()) {
				Attribute attr = (Attribute) e.nextElement();
				// Notification and trap-type definitions both become Trap entries with handling on
				// and a ${TRAP_...} token. They differ only in whether the bound objects come from
				// getObjectList or getVariableList.
				if (attr instanceof NotificationType) {

					Trap trap = new Trap();
					trap.setName(attr.getName());
					trap.setHandleTrap(true);
					trap.setToken(Utils.getTrapFrendlyName(attr.getName()));
					trap.setMessageDescription(((MibAttribute) attr).getFormatedDescription());
					trap.setObjectList(((NotificationType) attr).getObjectList());

					traps.add(trap);

				}

				if (attr instanceof TrapType) {

					Trap trap = new Trap();
					trap.setName(attr.getName());
					trap.setHandleTrap(true);
					trap.setToken(Utils.getTrapFrendlyName(attr.getName()));
					trap.setMessageDescription(((MibAttribute) attr).getFormatedDescription());
					trap.setObjectList(((TrapType) attr).getVariableList());

					traps.add(trap);

				}

			}

		}

		// The merge keeps settings of traps already in ProjectData.traps that still exist by name
		// and token, and drops the ones handled by FSMs. Both maps are replaced, not added to.
		ProjectData.traps = Utils.mergeTraps(ProjectData.traps, traps, ProjectData.trapsHandledbyFsms);
		ProjectData.mibTreeEnums = mibTreeEnums;
	}

	/**
	 * Display mibs map in table.
	 *
	 * @param privateMibsMap
	 *            the private mibs map
	 * @param jtable
	 *            the jtable
	 */
	public static void displayMibsMapInTable(Map<String, String> privateMibsMap, JTable jtable) {
		// The model is cast to DefaultTableModel, and the table is cleared and refilled on each
		// call.
		DefaultTableModel modelTable = (DefaultTableModel) jtable.getModel();
		if (modelTable != null) {

			Set<String> newMibs = ProjectData.privateMibsMap.keySet();

			modelTable.setRowCount(0);

			if (newMibs.size() > 0) {

				// Rows come from ProjectData.privateMibsMap: column 0 gets the MIB name and column
				// 1 its file path, in the map's key order.
				for (String mibName : newMibs) {

					modelTable.addRow(new Object[modelTable.getColumnCount()]);
					modelTable.setValueAt(mibName, modelTable.getRowCount() - 1, 0);
					modelTable.setValueAt(ProjectData.privateMibsMap.get(mibName), modelTable.getRowCount() - 1, 1);
				}

			}
		}
	}

	/**
	 * Gets the formatted error.
	 *
	 * @param errorList
	 *            the error list
	 * @return the formatted error
	 */
	public static String getFormattedError(Set<String> errorList) {

		// Each entry is followed by a newline, including the last; a null set gives "". Iteration
		// order is the set's, which is insertion order for the LinkedHashSets passed by loadMibs.
		String formattedError = "";

		if (errorList != null) {
			for (String error : errorList) {
				formattedError += error + "\n";
			}
		}

		return formattedError;

	}

	/**
	 * Load mibs.
	 *
	 * @param files
	 *            the files
	 * @param copyFiles
	 *            the copy files
	 * @return the string
	 */
	public static String loadMibs(File[] files, boolean copyFiles) {

		String fullError = "";

		// LinkedHashSets keep messages in the order they occurred and drop repeats, as when the
		// same failure comes up for several files.
		Set<String> alreadyLoadedMibs = new LinkedHashSet<>();
		Set<String> parseErrorMibs = new LinkedHashSet<>();
		Set<String> notFoundMibs = new LinkedHashSet<>();

		Set<String> newMibs = new HashSet<>();

		// Names are read before loading so files whose MIB is already loaded can be reported. A
		// file with no readable name contributes "".
		for (File f : files) {
			try {
				newMibs.add(Utils.getMibName(f));
			} catch (MibExceptionURL mibParseException) {
				Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, mibParseException);
				parseErrorMibs.add(mibParseException.getUrl().toString());
			}
		}

		// This is a report only; files whose MIB is already loaded are still passed to loadMib
		// below.
		for (String mib : Mib.getMib().getMibList()) {
			if (newMibs.contains(mib)) {
				alreadyLoadedMibs.add(mib);
			}
		}

		// Files to be parsed
		List<File> mibsToBeLoaded = new ArrayList<>();
		mibsToBeLoaded.addAll(Arrays.asList(files));
		
		
		for (File mibToBeLoaded : mibsToBeLoaded) {
			try { 
				// Every call to loadMib also reloads all current private MIBs and replaces
				// ProjectData.internalMibData, so private MIBs registered before this call take
				// part in resolving each file.
				Utils.loadMib(mibToBeLoaded);

			} catch (MalformedURLException | MibException ex) {
				// collect a readable error message for the failed MIB
				
				if (ex instanceof MalformedURLException) {
					// The message carries ${...} placeholders from loadMib and is passed through
					// Translator with the default locale before being stored.
					parseErrorMibs.add(Translator.instance().getTranslationWithMnemonics(ex.getMessage(),Locale.getDefault()));
                }
				if (ex instanceof MibException) {

					if(ex instanceof MIBNotFoundException) {
						MIBNotFoundException mibnfe = (MIBNotFoundException)ex;
						StringBuilder s = new StringBuilder();
						int i = 0;
						// One line per missing MIB. The i-th entries of getFromMIB and
						// getImportedName are read in step with the iterator, so those vectors
						// must run parallel to it.
						for(Iterator it = mibnfe.getMIBIterator();it.hasNext(); ) {
							s.append("MIB <").
							  append(it.next()).append(">: ${EXCEPTION_REQUIRED_MIB_NOT_FOUND} <").
							      append((String)mibnfe.getFromMIB().elementAt(i)).
							  append("> (${EXCEPTION_USED_FOR} <").
							      append((String)mibnfe.getImportedName().elementAt(i)).append(">)").
							  append("\n");   

							i++;
						}
						notFoundMibs.add(Translator.instance().getTranslationWithMnemonics(s.toString(), Locale.getDefault()));
						// Missing dependencies go to their own section of the report, so the
						// type-based handling below is skipped.
						continue;
					}


					// For a parse failure, the URL is recorded first. The cause's cause then
					// decides which detail follows: a ParseException or TokenMgrError message, or,
					// for an IOException, this exception's own message.
					if(ex instanceof MibExceptionURL){
						MibExceptionURL mibParseException = ((MibExceptionURL) ex);

						parseErrorMibs.add(mibParseException.getUrl().toString());

						if (mibParseException.getCause() != null) {

							if(mibParseException.getCause().getCause() instanceof ParseException){
								ParseException parseException = (ParseException) mibParseException.getCause().getCause();

								parseErrorMibs.add(parseException.getMessage());

							}else if(mibParseException.getCause().getCause() instanceof TokenMgrError) {

								TokenMgrError  lexicalError = (TokenMgrError) mibParseException.getCause().getCause();
								parseErrorMibs.add(lexicalError.getMessage());

							}else if(mibParseException.getCause().getCause() instanceof IOException){
								parseErrorMibs.add(mibParseException.getMessage());


							} 

						}


						Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
						continue;
					}


					MibException mibException = (MibException) ex;
					String message = null;
                    
					// Other MIB errors are mapped by type to placeholder messages carrying the
					// offending value. Types not listed leave message null, so nothing is recorded
					// for them.
					switch(mibException.getType()) {
					case PARENT_MIB_ATTRIBUTE_NOT_FOUND:
						message = "<" +  ((MibException)ex).getValue() + "> ${EXCEPTION_PARENT_MIB_ATTRIBUTE_NOT_FOUND}";
						break;

					case PARENT_NOT_FOUND:
						message ="<" + ((MibException)ex).getValue() + ">: ${EXCEPTION_PARENT_NAME_NOT_SET}";
						break;

					case IMPORT_NOT_FOUND:

						Map<MibException.ImportNotFound, String> importNotFoundMap = mibException.getImportNotFoundMap();

						message =  importNotFoundMap.get(MibException.ImportNotFound.MIB_NAME) + 
								": ${EXCEPTION_REQUIRED_IMPORT_NOT_FOUND}: <" +
								importNotFoundMap.get(MibException.ImportNotFound.IMPORT_NAME) + "> (" + 
								importNotFoundMap.get(MibException.ImportNotFound.FROM_MIB) + ")";

						break;
					case MIB_ALREADY_LOADED:

						message ="<" + ((MibException)ex).getValue() + ">: ${EXCEPTION_MIB_IS_ALREADY_LOADED}";

						break;

					case NO_PRECEDING_SLIBING:
						message = "${EXCEPTION_NO_PRECEDING_SLIBING} <" + ((MibException)ex).getValue() + ">";
						break;
					case NO_FOLLOWING_SLIBING:
						message = "${EXCEPTION_NO_FOLLOWING_SLIBING} <" + ((MibException)ex).getValue() + ">";
						break;
					case MIB_ENUM_NOT_FOUND_VALUE:
						message = "${EXCEPTION_MIB_ENUM_NOT_FOUND_VALUE}: <" + ((MibException)ex).getValue() + ">";

						break;
					case MIB_ENUM_NOT_FOUND_INDEX:
						message = "${EXCEPTION_MIB_ENUM_NOT_FOUND_INDEX}: <" + ((MibException)ex).getValue() + ">";
						break;
					case NOT_LOADED_DUE_TO:
						
						// The header is followed by one line per semantic error, each prefixed
						// with the owning MIB name and given per-type details.
						message = "${EXCEPTION_NOT_LOADED_DUE_TO}: \n";
						StringBuilder sb = new StringBuilder(message);
						
						List<SemanticMIBException> semanticMIBExceptionsList = mibException.getSemanticMIBExceptionsList();

						if(semanticMIBExceptionsList!= null) {

							for(SemanticMIBException semanticMIBException: semanticMIBExceptionsList) {

								Map<SemanticMIBException.SemanticMapKeysType, String> exceptionDataMap = semanticMIBException.getExceptionDataMap();
								sb.append("MIB <").append(semanticMIBException.getOwnerMibName()).append(">: ");

								switch(semanticMIBException.getSemanticType()) {
								case COULD_NOT_FIND_ENTERPRISE:
									sb.append("TrapType <").
									append(exceptionDataMap.get(SemanticMIBException.SemanticMapKeysType.ATTRIBUTE)).
									append(">: ${EXCEPTION_COULD_NOT_FIND_ENTERPRISE_NEITHER} <").append(exceptionDataMap.get(SemanticMIBException.SemanticMapKeysType.ERROR_DETAIL)).append(">\n");
									break;
								case COULD_NOT_FIND_PARENT:
									sb.append("Attribute <").
									append(exceptionDataMap.get(SemanticMIBException.SemanticMapKeysType.ATTRIBUTE)).
									append(">: ${EXCEPTION_COULD_NOT_FIND_PARENT_NEITHER} <").append(exceptionDataMap.get(SemanticMIBException.SemanticMapKeysType.ERROR_DETAIL)).append(">\n");
									break;
								case COULD_NOT_FIND_INDEX:
									sb.append("Attribute <").
									append(exceptionDataMap.get(SemanticMIBException.SemanticMapKeysType.ATTRIBUTE)).
									append(">: ${EXCEPTION_COULD_NOT_FIND_INDEX_NEITHER} <").append(exceptionDataMap.get(SemanticMIBException.SemanticMapKeysType.ERROR_DETAIL)).append(">\n");
									break;
								case TEXTUAL_CONVENSION_NOT_DEFINED:
									sb.append("${EXCEPTION_TEXTUAL_CONVENSION_NOT_DEFINED} <").append(exceptionDataMap.get(SemanticMIBException.SemanticMapKeysType.ERROR_DETAIL)).append(">\n");
									break;

								case ENTERPRISE_IS_NULL_FOR_TRAP_TYPE:
									sb.append("${EXCEPTION_ENTERPRISE_IS_NULL_FOR_TRAP_TYPE}: <")
									.append(semanticMIBException.getValue()).append(">\n");

									break;
								case PARENT_IS_NULL_FOR_ATTRIBUTE:
									sb.append("${EXCEPTION_PARENT_IS_NULL_FOR_ATTRIBUTE:} <")
									.append(semanticMIBException.getValue()).append(">\n");

									break;
									
								case UNDEFINED:
									// Without a data map, the exception's own value is shown in
									// place of the attribute and detail pair.
									if(exceptionDataMap == null) {
										sb.append("${EXCEPTION_UNDEFINED_EXCEPTION_FOR}<").append(semanticMIBException.getValue()).append(">\n");
									} else {
										sb.append("${EXCEPTION_UNDEFINED_EXCEPTION_FOR}<").
										append(exceptionDataMap.get(SemanticMIBException.SemanticMapKeysType.ATTRIBUTE)).
										append(">, <").append(exceptionDataMap.get(SemanticMIBException.SemanticMapKeysType.ERROR_DETAIL)).append(">\n");
									}
									break;

								default:
									break;
								}

							}
						}
	
						message = sb.toString();
						break;
					case UNDEFINED:
						message = "${EXCEPTION_UNDEFINED_EXCEPTION_FOR}<" + ((MibException)ex).getValue() + ">";
						break;
					default:
						break;
					}
									
							
					if(message != null) {
						parseErrorMibs.add(Translator.instance().getTranslationWithMnemonics(message, Locale.getDefault()));
					}
				}

			}
		}

		// The private map is rebuilt from what is actually loaded. A MIB counts as private when it
		// is not in fsmMibsList and its name appears in ProjectData.internalMibData from the most
		// recent loadMib call; loaded MIBs absent from that array are left out.
		List<String> allLoadedMibs = Mib.getMib().getMibList();
		Map<String, String> tempPrivateMibsMap = new HashMap<>();
		for (String mib : allLoadedMibs) {
			if (!ProjectData.fsmMibsList.contains(mib)) {
				for (int i = 0; i < ProjectData.internalMibData.length; i++) {
					if (mib.equals(ProjectData.internalMibData[i][0])) {
						tempPrivateMibsMap.put(mib, ProjectData.internalMibData[i][1]);
					}
				}
			}
		}

		// Source paths are captured before the map is cleared, because the map values are about to
		// be replaced by copy destinations.
		List<File> privateMibsFiles = new ArrayList<>();
		for (String file : tempPrivateMibsMap.values()) {
			privateMibsFiles.add(new File(file));
		}

		String folderMib = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "mib";
		ProjectData.privateMibsMap.clear();
		for (String key : tempPrivateMibsMap.keySet()) {
			String mibName = new File(tempPrivateMibsMap.get(key)).getName();
			// Map values now point to the file name inside the project's resources/mib folder,
			// with '/' separators from normalize, not to the original location.
			ProjectData.privateMibsMap.put(key, normalize(folderMib + File.separator + mibName));
		}

		// Without copying, the map may point to files not yet present in the project folder.
		if (copyFiles) {
			Utils.copyFiles(privateMibsFiles, folderMib);
		}

		// The report sections always come in this order: already loaded, missing dependencies,
		// parse errors, separated by one blank line. An empty string means every file loaded
		// without a recorded problem.
		if (alreadyLoadedMibs.size() > 0) {
			fullError += Translator.instance().getTranslation("ALREADY_LOADED_MIBS") + "\n" + getFormattedError(alreadyLoadedMibs);
		}

		if (notFoundMibs.size() > 0) {
			if (fullError.trim().length() > 0) {
				fullError += "\n";
			}
			fullError += Translator.instance().getTranslation("CANNOT_FIND_DEPENDEND_MIB:") + "\n" + getFormattedError(notFoundMibs);
		}

		if (parseErrorMibs.size() > 0) {
			if (fullError.trim().length() > 0) {
				fullError += "\n";
			}

			fullError += Translator.instance().getTranslation("CANNOT_LOAD_MIB:") + "\n" + getFormattedError(parseErrorMibs);
		}

		if (fullError.trim().length() > 0) {
			System.err.println("LOAD ERROR : " + fullError);
		}

		// update enum table with values from the loaded MIBs
		Utils.setEnumsFromTreeMib();

		return fullError;
	}

	/**
	 * Normalize.
	 *
	 * @param absolutePath
	 *            the absolute path
	 * @return the string
	 */
	public static String normalize(String absolutePath) {
		// Backslashes become '/', e.g. C:\proj\a.mib becomes C:/proj/a.mib, so stored paths look
		// the same on every platform.
		return absolutePath.replace("\\", "/");
	}

	/**
	 * Delete unused mi bs.
	 */
	public static void deleteUnusedMIBs() {
		System.gc();
		
		// Files in the project's resources/mib folder are deleted when no privateMibsMap value
		// resolves to the same absolute path. This must run after loadMibs has rebuilt the map, or
		// MIBs just added would count as unused.
		File mibsPath = new File(Utils.getProjectLocation() + File.separator + "resources" + File.separator + "mib");
		List<File> mibFiles = Utils.getFilesAsList(new ArrayList<File>(), mibsPath, new MIBFilter());

		for (File mibFile : mibFiles) {
			boolean found = false;
			for (String file : ProjectData.privateMibsMap.values()) {
				File existingTableFile = new File(file);
				if (mibFile.getAbsolutePath().equals(existingTableFile.getAbsolutePath())) {
					found = true;

				}
			}
			if (!found) {
				if (mibFile.exists()) {
					System.out.print("DELETE MIB : " + mibFile.getAbsolutePath());
					System.out.println("result = " + mibFile.delete());
				}
				System.out.println("");
			}
		}
	}

	
    /**
     * String 2 token.
     *
     * @param text            the text
     * @param backupReplacement the backup replacement
     * @return the string
     */

    public static String string2Token(String text, int backupReplacement) {
        // Spaces become '_', then leading digits and underscores are stripped, then every
        // character other than ASCII letters, digits and '_' is dropped, and the rest is
        // upper-cased. Example: "2 link-down state" becomes "2_link-down_state", then
        // "link-down_state", then "LINKDOWN_STATE". Java's \w is ASCII-only by default, so
        // accented letters are removed.
        String initialText = text;
        text = text.replace(" ", "_");
        StringBuilder sb = new StringBuilder();
        Pattern pattern = Pattern.compile("\\w");
        String temp = "";
        boolean modified = false;

        int i = 0;
        // temp always holds the text after the last stripped character, so after the loop it is
        // the string without its digit/underscore prefix. For an all-digit input it ends up "".
        while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '_')) {
            modified = true;
            temp = text.substring(i + 1);
            i++;
        }
        if (modified) {
            text = temp;
        }

        for (i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Matcher matcher = pattern.matcher(String.valueOf(c));
            if (matcher.matches()) {
                sb.append(c);
            }
        }
        // Input that is not empty but reduces to nothing, such as "123" or "--", becomes "TOKEN"
        // plus backupReplacement, e.g. TOKEN5; an empty input returns "".
        if (sb.toString().isEmpty() && !initialText.isEmpty()) {
            return "TOKEN" + backupReplacement;
        }

        return sb.toString().toUpperCase();
    }

	/**
	 * Gets the fsm properties as list.
	 *
	 * @param fsmSpecs the fsm specs
	 * @return the fsm properties as list
	 */
	public static Set<String> getFsmPropertiesAsList(List<FSMSpec> fsmSpecs) {
		// Returns the property names declared by the FSM specs plus the parent containers of those
		// properties found in ProjectData.specsMap. A comma-separated parentList adds each part,
		// untrimmed, so "Agent, Port" adds "Agent" and " Port".
		Set<String> fsmProperties = new HashSet<>();
		for (FSMSpec fsmSpec : fsmSpecs) {
			fsmProperties.addAll(fsmSpec.getPropertyTypes());
		}

		Set<String> fsmPropertiesAndContainers = new HashSet<String>();
		for (Spec spec : ProjectData.specsMap.values()) {
			for (PropertyTypes propTypes : spec.getPropertyTypes()) {
				for (PropertyType propType : propTypes.getPropertyTypes()) {
					if (fsmProperties.contains(propType.getName())) {
						String parent = propType.getParentList();
						List<String> multipleParents = null;
						if (parent.contains(",")) {
							multipleParents = Arrays.asList(parent.split(","));
						}

						if (multipleParents != null) {
							fsmPropertiesAndContainers.addAll(multipleParents);
						} else {
							fsmPropertiesAndContainers.add(parent);
						}

					}
				}
			}

		}
		fsmPropertiesAndContainers.addAll(fsmProperties);
		return fsmPropertiesAndContainers;

	}

	/**
	 * Gets the property lines.
	 *
	 * @param propertiesLines the properties lines
	 * @param CUSTOM_NODE the cUSTO m_ node
	 * @param i the i
	 * @return the property lines
	 */
	public static List<String> getPropertyLines(List<String> propertiesLines, String CUSTOM_NODE, int i) {

		List<String> ret = new ArrayList<String>();

		for (String line : propertiesLines) {
			// The trailing dot keeps index 1 from also matching lines of index 10, such as
			// NODE.10.name.
			if (line.startsWith(CUSTOM_NODE + "." + i + ".")) {
				ret.add(line);
			}
		}
		return ret;
	}

	/**
	 * Trim prefix.
	 *
	 * @param propertiesLines the properties lines
	 * @param CUSTOM_NODE the cUSTO m_ node
	 * @param i the i
	 * @return the list
	 */
	public static List<String> trimPrefix(List<String> propertiesLines, String CUSTOM_NODE, int i) {

		List<String> ret = new ArrayList<String>();

		// Example: with NODE and 2, the line "NODE.2.name=x" becomes "name=x"; lines of other
		// indices are skipped.
		String prefix = CUSTOM_NODE + "." + i + ".";

		for (String line : propertiesLines) {
			if (line.startsWith(prefix)) {
				ret.add(line.substring(prefix.length(), line.length()));
			}
		}
		return ret;

	}

	/**
	 * Gets the polling interval in sec.
	 *
	 * @param pollingIntervalStr the polling interval str
	 * @return the polling interval in sec
	 */
	public static int getPollingIntervalInSec(String pollingIntervalStr) {
		try {
			// The last character is the unit and the rest must be an integer: "5m" gives 300 and
			// "2d" gives 172800. An unknown unit gives 0, and so does a bare number, because its
			// last digit is taken as the unit ("10" parses "1"). A non-numeric count gives -1,
			// which a count of "-1s" also produces. An empty string makes substring throw, which
			// is not caught.
			long seconds = Integer.parseInt(pollingIntervalStr.substring(0, pollingIntervalStr.length() - 1));
			if (pollingIntervalStr.endsWith("d")) {
				seconds *= 86400;
			} else if (pollingIntervalStr.endsWith("h")) {
				seconds *= 3600;
			} else if (pollingIntervalStr.endsWith("m")) {
				seconds *= 60;
			} else if (!pollingIntervalStr.endsWith("s")) {
				seconds = 0;
			}
			// The product is computed in a long; results above int range are clamped, e.g.
			// "30000d" is 2,592,000,000 seconds and returns Integer.MAX_VALUE.
			int ret = (int) seconds;
			if (ret != seconds) {
				return Integer.MAX_VALUE;
			}

			return ret;

		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Sets the path from.
	 *
	 * @param source
	 *            the source
	 * @return the string
	 */
	public static String setPathFrom(File source) {

		// Returns the parent directory, which is null for a bare file name. A null source throws
		// inside the try and falls back to user.home.
		String savePath = null;
		try {
			savePath = source.getParent();
		} catch (Exception ex) {
			savePath = System.getProperty("user.home");
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}
		return savePath;
	}

	/**
	 * Gets the config file location.
	 *
	 * @return the config file location
	 */
	public static String getConfigFileLocation() {

		// Same base folder as getProjectLocation without the application UUID, ending with a
		// separator; the folder is not created here.
		return System.getProperty("user.home") + File.separator + PsmGenOEMConstants.PROGRAM_WORKING_DIR.getString() + File.separator;

	}

	/**
	 * Gets the default icons path.
	 *
	 * @return the default icons path
	 */
	public static String getDefaultIconsPath() {

		// The first two lookups only print whether each candidate exists; only the third lookup
		// decides the result. If it fails, the relative "../data/icons" is returned as is, and an
		// exception falls back to the working directory.
		String iconsDir = "../data/icons";

		try {

			System.out.println("Trying to find \"../data/icons\"");
			File file = FileSystemHelper.findFile("../data/icons");
			if (file != null) {
				System.out.println("not null");
			} else {
				System.out.println("null");
			}

			System.out.println("Trying to find \"data/icons\"");
			file = FileSystemHelper.findFile("data/icons");
			if (file != null) {
				System.out.println("not null");
			} else {
				System.out.println("null");
			}

			file = FileSystemHelper.findFile(iconsDir);
			if (file != null) {
				System.out.println("getDefaultIconsPath=" + file.getAbsolutePath());
				iconsDir = file.getAbsolutePath();
			} else {
				System.out.println("getDefaultIconsPath = NULL");
			}
		} catch (Exception ex) {
			iconsDir = new File(System.getProperty("user.dir")).getAbsolutePath();
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}

		return iconsDir;

	}

	/**
	 * Checks if is oid.
	 *
	 * @param mibVariable the mib variable
	 * @return true, if is oid
	 */
	public static boolean isOid(String mibVariable) {
		// True only for "enterprises." followed by digits and dots: "enterprises.1.2" is true and
		// "enterprises.foo" is false. "enterprises." alone is also true, because nothing is left
		// to check once the dots are removed.
		String enterprises = "enterprises";
		if (!mibVariable.startsWith(enterprises + ".")) {
            return false;     
        }
		if (mibVariable.length() <= enterprises.length()) {
			return false;
		}

		String noEnterprise = mibVariable.substring(enterprises.length(), mibVariable.length());
		 noEnterprise = noEnterprise.replace(".", "");
         for (int i = 0; i < noEnterprise.length(); i++) {
         	if(!Character.isDigit(noEnterprise.charAt(i))) {
         		return false;
         	}
         }
		
		return true;
	}

	/**
	 * To oid.
	 *
	 * @param mibvar the mibvar
	 * @return the string
	 */
	public static String toOID(String mibvar) {
		// Every occurrence of the name is replaced by the numeric prefix, e.g. "enterprises.123.1"
		// becomes "1.3.6.1.4.1.123.1"; strings without the name are returned unchanged.
		String enterprises = "enterprises";
		String enterprisesOID = "1.3.6.1.4.1";
		return mibvar.replace(enterprises, enterprisesOID);

	}

	/**
	 * Gets the fsm containers as list.
	 *
	 * @param fsmSpecs
	 *            the fsm specs
	 * @return the fsm containers as list
	 */
	public static Map<String, String> getFsmContainersAsList(List<FSMSpec> fsmSpecs) {
		// Maps each parent container of an FSM-declared property to the FSM found by getFsm for
		// the full parentList string. A comma-separated parentList maps every part to that same
		// FSM. The Agent and Interface containers are then removed from the map.
		Set<String> fsmProperties = new HashSet<>();
		for (FSMSpec fsmSpec : fsmSpecs) {
			fsmProperties.addAll(fsmSpec.getPropertyTypes());
		}

		Map<String, String> fsmContainers = new HashMap<String, String>();
		for (Spec spec : ProjectData.specsMap.values()) {
			for (PropertyTypes propTypes : spec.getPropertyTypes()) {
				for (PropertyType propType : propTypes.getPropertyTypes()) {
					if (fsmProperties.contains(propType.getName())) {
						String parent = propType.getParentList();
						String fsm = getFsm(parent);
						List<String> multipleParents = null;
						if (parent.contains(",")) {
							multipleParents = Arrays.asList(parent.split(","));
						}

						if (multipleParents != null) {
							for (String mParent : multipleParents) {
								fsmContainers.put(mParent, fsm);
							}
						} else {
							fsmContainers.put(parent, fsm);
						}
					}
				}
			}
		}
		try {
			fsmContainers.remove("Agent");
			fsmContainers.remove("Interface");
		} catch (Exception ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}

		return fsmContainers;
	}

	/**
	 * Gets the fsm.
	 *
	 * @param parent
	 *            the parent
	 * @return the fsm
	 */
	private static String getFsm(String parent) {
		// The last FSM spec in ProjectData.fsmSpecs whose property types contain parent wins; no
		// match gives "".
		String fsm = "";
		for (FSMSpec fsmSpec : ProjectData.fsmSpecs) {
			if (fsmSpec.getPropertyTypes().contains(parent)) {
				fsm = fsmSpec.getName();
			}
		}
		return fsm;
	}

	/**
	 * Gets the versions.
	 *
	 * @param folder
	 *            the folder
	 * @return the versions
	 */
	public static List<MajorMinorBugfixVersion> getVersions(String folder) {

		// Every subdirectory of the found folder whose name starts with a digit is parsed as a
		// whole integer version. A name such as "5a" throws NumberFormatException. The running
		// product's internal version is always appended last.
		List<MajorMinorBugfixVersion> versionsList = new ArrayList<>();

		System.out.println("dir: ");
		File dir = FileSystemHelper.findFile(folder);
		System.out.println("dir: " + dir.getAbsolutePath());

		File[] listOfFiles = dir.listFiles();

		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile() == false) {
				if (Character.isDigit(listOfFiles[i].getName().charAt(0))) {
					versionsList.add(new MajorMinorBugfixVersion(Integer.valueOf(listOfFiles[i].getName())));
				}
			}
		}

		versionsList.add(IndHiVisionConstants.IHV_VERSION.getVersion().getInternalVersion());

		System.out.print("versionList : ");

		for (MajorMinorBugfixVersion version : versionsList) {
			System.out.print(version.toInt() + ",");
		}
		System.out.println();

		return versionsList;

	}

	/**
	 * Find fsm folder.
	 *
	 * @param basedir
	 *            the basedir
	 * @param version
	 *            the version
	 * @return the file
	 */
	public static File findFsmFolder(String basedir, MajorMinorBugfixVersion version) {

		// The folder name from toInt() is tried first, then the three-digit form from toInt(true).
		// The result is null when neither exists, and callers such as findFsmJarFiles use it
		// without a null check.
		String fsmFolderName = mapFsmFolderName(version);
		File fsmFolder = FileSystemHelper.findFile(basedir + File.separator + fsmFolderName);

		if (fsmFolder == null) {
			fsmFolderName = mapFsm3DigitFolderName(version);
			fsmFolder = FileSystemHelper.findFile(basedir + File.separator + fsmFolderName);
		}
		return fsmFolder;
	}

	/**
	 * Gets the compatible version number.
	 *
	 * @param displayedVersion the displayed version
	 * @return the compatible version number
	 */
	public static MajorMinorBugfixVersion getCompatibleVersionNumber(String displayedVersion) {
		// Returns the compatibility version whose display string equals the given text. With no
		// match, the last list entry is returned, so the list must not be empty.
		for (MajorMinorBugfixVersion ihvVersion : ProjectData.compatibilityVersionList) {
			String displayVersion = IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion(ihvVersion);
			if (displayVersion.equals(displayedVersion)) {
				return ihvVersion;
			}
		}
		return ProjectData.compatibilityVersionList.get(ProjectData.compatibilityVersionList.size() - 1);
	}

	/**
	 * Gets the compatible fsm folder name.
	 *
	 * @param displayedVersion the displayed version
	 * @return the compatible fsm folder name
	 */
	public static String getCompatibleFsmFolderName(String displayedVersion) {
		return mapFsmFolderName(getCompatibleVersionNumber(displayedVersion));

	}

	/**
	 * Map fsm folder name.
	 *
	 * @param version the version
	 * @return the string
	 */
	public static String mapFsmFolderName(MajorMinorBugfixVersion version) {
		return String.valueOf(version.toInt());
	}

	/**
	 * Map fsm3 digit folder name.
	 *
	 * @param version the version
	 * @return the string
	 */
	public static String mapFsm3DigitFolderName(MajorMinorBugfixVersion version) {
		return String.valueOf(version.toInt(true));
	}

	/**
	 * Map fsm folder name.
	 *
	 * @param intVersion the int version
	 * @return the major minor bugfix version
	 */
	public static MajorMinorBugfixVersion mapFsmFolderName(String intVersion) {
		// The counterpart of mapFsmFolderName(version): it parses a folder name back to a version,
		// and a non-numeric string throws NumberFormatException.
		return new MajorMinorBugfixVersion(Integer.valueOf(intVersion));
	}

	/**
	 * Gets the column table from properties.
	 *
	 * @param props the props
	 * @param property the property
	 * @return the column table from properties
	 */
	public static String[] getColumnTableFromProperties(Properties props, String property) {

		List<String> columnData = new ArrayList<>();
		// The TreeSet sorts keys as strings, so P.10 comes before P.2. Values are returned in that
		// order, not by numeric index.
		Set<String> keysSet = new TreeSet<>();

		Set keys = props.keySet();
		for (Iterator itr = keys.iterator(); itr.hasNext();) {
			String key = itr.next().toString();
			if (key.startsWith(property)) {
				keysSet.add(key);
			}
		}

		// order keys

		for (String key : keysSet) {
			columnData.add(props.getProperty(key));
		}

		return columnData.toArray(new String[columnData.size()]);
	}

	/**
	 * Gets the enum map.
	 *
	 * @param mibVariable the mib variable
	 * @return the enum map
	 */
	public static Map<String, String> getEnumMap(String mibVariable) {
		// Parses the int=label,... text from mibTreeEnums into label -> number, keeping enum
		// order: "1=up,2=down" gives {up=1, down=2}. Returns null, not an empty map, for a
		// variable without enums.
		Map<String, String> enumsMap = new LinkedHashMap<>();

		String enums = ProjectData.mibTreeEnums.get(mibVariable);
		if (enums != null) {
			String[] enumVals = enums.split(",");
			for (int i = 0; i < enumVals.length; i++) {
				String[] val = enumVals[i].split("=");
				enumsMap.put(val[1], val[0]);
			}
			return enumsMap;
		}
		return null;
	}

	/**
	 * Sets the item in combo box.
	 *
	 * @param typeComboBox the type combo box
	 * @param configValueType the config value type
	 */
	public static void setItemInComboBox(JComboBox typeComboBox, String configValueType) {

		// Selects the first item whose toString equals the given value; with no match, the
		// selection is left as it was.
		for (int i = 0; i < typeComboBox.getItemCount(); i++) {

			if (configValueType.equals(typeComboBox.getItemAt(i).toString())) {
				typeComboBox.setSelectedIndex(i);
				break;
			}

		}

	}

	/**
	 * Copies the dump XML into the project location and converts it to text.
	 *
	 * @param dumpXml the dump xml
	 * @param dumpTxt the dump txt
	 */
	public static void createDumpAndTxtFromDump(String dumpXml, String dumpTxt) {

		SimDataConverter smd = new SimDataConverter();

		//copy content of selected XML to dump.xml
		File source = new File(dumpXml);
		File destination = new File(Utils.getProjectLocation()+File.separator+"dump.xml");



		// Canonical paths resolve relative parts and links, so choosing the project's own dump.xml
		// is seen as the same file and is not copied onto itself. A copy failure is logged and the
		// conversion still runs.
		try {

			// skip copying when the selected file already is the project's dump.xml
			if (!source.getCanonicalPath().equals(destination.getCanonicalPath())) {

				try (InputStream sourceIs = new FileInputStream(source)) {
					Path destinationIs = Paths.get(destination.getCanonicalPath());
					Files.copy(sourceIs, destinationIs, StandardCopyOption.REPLACE_EXISTING);
				}

			}

		} catch (IOException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}

		//create dump.txt from the dump
		smd.convertDumpToTxt(dumpXml, dumpTxt);

	}
	
	/**
	 * Delete recursive.
	 *
	 * @param path the path
	 */
	public static void deleteRecursive(String path) {
		// Files are deleted as they are visited and each directory after its contents, in
		// postVisitDirectory. The first IOException ends the walk and is logged, which can leave
		// part of the tree behind. A plain file path deletes just that file.
		try {
			Path directory = Paths.get(path);
			Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
						throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException exc)
						throws IOException {
					Files.delete(dir);
					return FileVisitResult.CONTINUE;
				}

			});
		} catch (IOException ex) {
			Logger.getLogger(PsmGeneratorGUI.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Gets the mib var name.
	 *
	 * @param fullName the full name
	 * @return the mib var name
	 */
	public static String getMibVarName(String fullName) {
		// Returns the last dot-separated token that is not all digits: "system.sysDescr.0" gives
		// "sysDescr", and an all-numeric OID such as "1.3.6" gives "". StringTokenizer skips empty
		// tokens, so doubled dots do not count.
		StringTokenizer st = new StringTokenizer(fullName, ".");
		String[] tokens = new String[st.countTokens()];

		int contor = 0;
		while (st.hasMoreTokens()) {
			tokens[contor++] = st.nextToken();
		}

		String varName = "";
		if (tokens.length > 0) {

			int i;
			for (i = tokens.length - 1; i >= 0 && tokens[i].matches("\\d+"); --i) {
				;
			}

			if (i >= 0) {
				return tokens[i];
			}
		}

		return varName;

	}

	/**
	 * Gets the mib instance.
	 *
	 * @param fullName the full name
	 * @return the mib instance
	 */
	public static String getMibInstance(String fullName) {
		StringTokenizer st = new StringTokenizer(fullName, ".");
		String[] tokens = new String[st.countTokens()];

		int contor = 0;
		while (st.hasMoreTokens()) {
			tokens[contor++] = st.nextToken();
		}

		String instance = "";
		if (tokens.length > 0) {

			// Trailing all-digit tokens are gathered from the end inward, each with a leading dot,
			// and the first dot is then dropped. Example: "ifEntry.ifDescr.3.7" gives "3.7", and a
			// name without numeric suffix gives "".
			for (int i = tokens.length - 1; i >= 0 && tokens[i].matches("\\d+"); --i) {
				instance = "." + tokens[i] + instance;
			}

			if (instance.length() > 0 && instance.startsWith(".")) {
				instance = instance.substring(1);
			}
		}

		return instance;

	}
	
	/**
	 * Gets the enum token.
	 *
	 * @param value the value
	 * @return the enum token
	 */
	public static String getEnumToken(String value) {

		// Spaces are removed, letters upper-cased and '-' turned into '_': "Link Down-State"
		// becomes "LINKDOWN_STATE".
		return value.replace(" ", "").toUpperCase().replace("-", "_");

	}
	
	/**
	 * Gets the config descr nodes recursive.
	 *
	 * @param returnedList the returned list
	 * @param configDescrTreeNodes the config descr tree nodes
	 * @param multiConfigObject the multi config object
	 */
	public static void getConfigDescrNodesRecursive(List<ConfigDescrTreeNode> returnedList, List<ConfigDescrTreeNode> configDescrTreeNodes, MultiConfig multiConfigObject) {

		// Walks the tree depth-first, adding each node before its children. A node without a label
		// takes the label of the configuration it names; the per-node label cleanup happens inside
		// that branch.
		for (ConfigDescrTreeNode configDescrTreeNode : configDescrTreeNodes) {
			if (configDescrTreeNode.getLabel() == null || configDescrTreeNode.getLabel().isEmpty()) {

				for (Configuration configuration : multiConfigObject.getConfiguration()) {
					if (configuration.getName().equals(configDescrTreeNode.getConfiguration())) {
						String label = configuration.getLabel();
						System.out.println("label : " + label);
						configDescrTreeNode.setLabel(label);
						if (label != null && label.contains("PSM_GEN_") && label.endsWith("}")) {
							// A ${PSM_GEN_X} label is reduced to the text between the prefix and
							// the first '}': "${PSM_GEN_SPEED}" becomes "SPEED".
							label = label.substring(label.indexOf("PSM_GEN_") + "PSM_GEN_".length(), label.indexOf("}"));
							configDescrTreeNode.setLabel(label);
						}
						returnedList.add(configDescrTreeNode);
						break;
					}
				}

			}
			returnedList.add(configDescrTreeNode);

			if (configDescrTreeNode.getConfigdescrtreenode().size() > 0) {
				getConfigDescrNodesRecursive(returnedList, configDescrTreeNode.getConfigdescrtreenode(), multiConfigObject);
			}
		}

	}

	/**
	 * Adds label, parent and identifier data to multi config nodes.
	 *
	 * @param allConfigDescrTreeNodes the all config descr tree nodes
	 */
	public static void addDataToMultiConfigNodes(List<ConfigDescrTreeNode> allConfigDescrTreeNodes) {

		// Works on a flat node list, such as the one getConfigDescrNodesRecursive builds, and does
		// not recurse. Each child's parent field gets the node's parent and then the node's
		// identifier, so a non-null identifier is the value that remains.
		for (ConfigDescrTreeNode cdtn : allConfigDescrTreeNodes) {

			String label = cdtn.getLabel();
			
			if (label != null && label.contains("PSM_GEN_") && label.endsWith("}")) {
				label = label.substring(label.indexOf("PSM_GEN_") + "PSM_GEN_".length(), label.indexOf("}"));
				cdtn.setLabel(label);
			}
			 
			//add parent / identifier to child nodes
			if (cdtn.getConfigdescrtreenode().size() > 0) {

				List<ConfigDescrTreeNode> childs = cdtn.getConfigdescrtreenode();
				for (ConfigDescrTreeNode child : childs) {
					if (cdtn.getParent() != null) {
						child.setParent(cdtn.getParent());
					}
					if (cdtn.getIdentifier() != null) {
						child.setParent(cdtn.getIdentifier());
					}
				}
			}

		}

	}
	
	/**
	 * Normalize tokens.
	 *
	 * @param multiConfig the multi config
	 */
	public static void normalizeTokens(MultiConfig multiConfig) {
		
		// The tree is first flattened so every node is handled, at any depth. Configuration names,
		// parent and identifier references all pass through the same removeUUID, so references
		// that matched a name before still match it afterwards.
		List<ConfigDescrTreeNode> allConfigDescrTreeNodes = new ArrayList<ConfigDescrTreeNode>();
		getConfigDescrNodesRecursive(allConfigDescrTreeNodes, multiConfig.getConfigdescrtreenode(), multiConfig);

		for(ConfigDescrTreeNode node: allConfigDescrTreeNodes) {
			String label = node.getLabel();
			if(label != null && label.contains("PSM_GEN_") && label.endsWith("}")) {
				label = label.substring(label.indexOf("PSM_GEN_") + "PSM_GEN_".length(), label.indexOf("}"));
				 node.setLabel(label);
			}

			// replaceAll removes every PSM_GEN_ in the label, not only the leading one:
			// "PSM_GEN_FAN" becomes "FAN".
			if(node.getLabel() != null && node.getLabel().startsWith("PSM_GEN_")) {
	        	node.setLabel(node.getLabel().replaceAll("PSM_GEN_", ""));
	        }
			
			String configuration = node.getConfiguration();
			if(configuration != null) {
		        String newConfigurationName = removeUUID(configuration);
		        node.setConfiguration(newConfigurationName);
			}
			
			String parent = node.getParent();
			if(parent != null) {
		        String newParentName = removeUUID(parent);
		        node.setParent(newParentName);
			}
	        
			String identifier = node.getIdentifier();
			if(identifier != null) {
				 String newIdentifierName = removeUUID(identifier);
				 node.setIdentifier(newIdentifierName);
			}
			
		}
		
		// Configuration names and labels, and the labels of their values, get the same UUID and
		// PSM_GEN_ stripping as the nodes.
		List<Configuration> configurations = multiConfig.getConfiguration();
		for(Configuration configuration: configurations) {
			
			
			String configurationString = configuration.getName();
			if(configurationString != null) {
				 String newConfigurationName = removeUUID(configurationString);
				 configuration.setName(newConfigurationName);
			}
			
			
	        String label = configuration.getLabel();
			if(label != null && label.contains("PSM_GEN_") && label.endsWith("}")) {
				label = label.substring(label.indexOf("PSM_GEN_") + "PSM_GEN_".length(), label.indexOf("}"));
				configuration.setLabel(label);
			}
			
			if(configuration.getLabel() != null && configuration.getLabel().startsWith("PSM_GEN_")) {
				configuration.setLabel(configuration.getLabel().replaceAll("PSM_GEN_", ""));
	        }
			
			for(ConfigValue configValue : configuration.getConfigvalue()) {
		          
				String labelConfigValue = configValue.getLabel();			
				if(labelConfigValue != null && labelConfigValue.contains("PSM_GEN_") && labelConfigValue.endsWith("}")) {
					labelConfigValue = labelConfigValue.substring(labelConfigValue.indexOf("PSM_GEN_") + "PSM_GEN_".length(), labelConfigValue.indexOf("}"));
					configValue.setLabel(labelConfigValue);
				}
				
	            
				if(configValue.getLabel() != null && configValue.getLabel().startsWith("PSM_GEN_")) {
	            	configValue.setLabel(configValue.getLabel().replaceAll("PSM_GEN_", ""));
	            }
	           
	        }
						
		}
		
		// Implementations lose the UUID from both their configuration reference and their name.
		// The name also loses the panel's IMPLEMENTATION_PREFIX.
		for(Implementation implementation :multiConfig.getImplementation()) {
			String configurationString = implementation.getConfiguration();
			if(configurationString != null) {
				 String newConfigurationName = removeUUID(configurationString);
				 implementation.setConfiguration(newConfigurationName);
			}
			
			String implementationName = implementation.getName();
			if(implementationName != null) {
				 String newImplementationName = removeUUID(implementationName);
				 newImplementationName = newImplementationName.replace(IntegerBooleanEnumPanelBean.IMPLEMENTATION_PREFIX, "");
				 implementation.setName(newImplementationName);
			}

		}

	}
	
	/**
	 * Upload image.
	 *
	 * @param selectedFile the selected file
	 * @param iconDir the icon dir
	 * @param withSymbol the with symbol
	 */
	public static void uploadImage(File selectedFile, File iconDir, boolean withSymbol) {
                List<File> existingImagesFiles = getFilesAsList(new ArrayList<File>(), iconDir, new ImageFilter());
        
		List<String> filesNames = new ArrayList<String>();
                String originalImage = selectedFile.getName();
                
		for (File image : existingImagesFiles) {
			filesNames.add(image.getName());
		}
                
                // On a name clash, the shared ProjectData.contor is incremented and inserted
                // before the extension: "logo.png" becomes "logo3.png" when contor was 2. The
                // counter is global, so numbers are not tied to a specific image.
                if(filesNames.contains(selectedFile.getName())){
                    originalImage = originalImage.substring(0, originalImage.lastIndexOf(".")) + ++ProjectData.contor +
                                originalImage.substring(originalImage.lastIndexOf("."), originalImage.length());
                }

		// save new image
		try (InputStream in = new FileInputStream(selectedFile)) {
            Path out = Paths.get(iconDir + File.separator + originalImage);
            // Files.copy without REPLACE_EXISTING throws FileAlreadyExistsException if the
            // numbered name is taken too; that and any other error is only logged.
            Files.copy(in, out);
            if (withSymbol) {
                // The symbol copy is the same file under "symbol" plus the stored name, the
                // pairing deleteUnusedImages relies on when removing images.
                Path symbolOut = Paths.get(iconDir + File.separator + "symbol" + originalImage);
                Files.copy(new FileInputStream(selectedFile), symbolOut);
                
            }
			
		} catch (Exception ex) {
			Logger.getLogger(IdentificationDialog.class.getName()).log(Level.SEVERE, ex.getMessage());
		}
	}
	
	/**
	 * Gets the scaled image.
	 *
	 * @param srcImg the src img
	 * @param width the width
	 * @param heigth the heigth
	 * @return the scaled image
	 */
	public static Image getScaledImage(Image srcImg, int width, int heigth) {
		// The source is drawn into a new ARGB image of exactly width x heigth with bilinear
		// interpolation, so the aspect ratio is not kept. Non-positive sizes make the
		// BufferedImage constructor throw IllegalArgumentException.
		BufferedImage resizedImg = new BufferedImage(width, heigth, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = resizedImg.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(srcImg, 0, 0, width, heigth, null);
		g2.dispose();
		return resizedImg;
	}

	/**
	 * Removes the.
	 *
	 * @param value the value
	 * @return the string
	 */
	private static String removeUUID(String value) {
		// Removes every "_" followed by a lower-case hex UUID in 8-4-4-4-12 form:
		// "cfg_0123abcd-0000-1111-2222-333344445555" becomes "cfg". Upper-case hex digits are not
		// matched.
		String uuidPattern = "_[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";
        return value.replaceAll(uuidPattern, "");
	}

	/**
	 * Expand node recursive.
	 * @param tree the tree
	 * @param parent the parent
	 * @param expand the expand
	 */
	public static void expandNodeRecursive(JTree tree, TreePath parent, boolean expand) {
		
		// Children are handled before their parent. Every node in the subtree must be a
		// DefaultMutableTreeNode or the casts throw ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getLastPathComponent();      
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandNodeRecursive(tree, path, expand);
            }
        }
        // expandPath also makes the path's ancestors expanded, while collapsePath affects only the
        // given node.
        if (expand) {
            tree.expandPath(parent);
            
        } else {
            tree.collapsePath(parent);
        }	 
				
	}

	/**
	 * Checks if is integer.
	 *
	 * @param s the s
	 * @return true, if is integer
	 */
	public static boolean isInteger(String s) {	     
		// Accepts only digit characters: "" and "-5" are false, and "007" is true.
		// Character.isDigit also accepts non-ASCII Unicode digits, and no length limit is checked,
		// so a true result may still overflow Integer.parseInt.
		if(s.length() == 0) {
	    	return false;
	    }
		
        for(int i = 0; i< s.length(); i++) {
        	if(!Character.isDigit(s.charAt(i))) {
        		return false;
        	}
        }
        return true;	
	}
	            

}

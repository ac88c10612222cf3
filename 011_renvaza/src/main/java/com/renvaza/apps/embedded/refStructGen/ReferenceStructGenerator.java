/*
 * Generates a C source file that declares the hmCfgMIBTable array, built from a reference
 * structure XML checked against MIB definitions. main reads the arguments and calls generate.
 * generate copies the header file verbatim, loads the MIB files into the shared Mib.getMib()
 * instance, parses and validates the reference structure, writes the table, and then appends the
 * tailor file. Every helper that writes the table looks names up in that shared Mib, so the MIBs
 * must be loaded first. If any step throws, the partly written output file is deleted and the
 * exception is passed on.
 */
package com.renvaza.apps.embedded.refStructGen;

import com.renvaza.deviceMgmt.embeddedConfig.IfNameConverter;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.ReferenceStructureParser;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.ReferenceStructureUtilities;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;
import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.Converter;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Ranges;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.TextualConvention;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.ArrayUtils;

public class ReferenceStructGenerator {

	private final boolean verbose;
	private final String mibDir;
	private final String standardMibsDir;
	private final String referenceStructureFile;
	private final String headerFilePath;
	private final String tailorFilePath;
	private final String outputPath;
	/**
	 * Kept as a field so the catch block in generate can delete the file when any later step
	 * fails.
	 */
	private File outputFile;

	/**
	 * C type constants written in the type column of each attribute entry, chosen by getType.
	 */
	private static final String HM_MIB_INTEGER = "HM_MIB_INTEGER";
	private static final String HM_MIB_OCTETSTRING = "HM_MIB_OCTETSTRING";
	private static final String HM_MIB_OID = "HM_MIB_OID";
	private static final String HM_MIB_IPADDR = "HM_MIB_IPADDR";
	private static final String HM_MIB_COUNTER = "HM_MIB_COUNTER";
	private static final String HM_MIB_GAUGE = "HM_MIB_GAUGE";
	private static final String HM_MIB_TIME_TICKS = "HM_MIB_TIME_TICKS";

	/**
	 * C flag names; getFlags joins them with " | " into a bitwise OR expression, or writes "0"
	 * when none apply.
	 */
	private static final String SCALAR_FLAG = "HMCFG_XML_NODE_SCALAR";
	private static final String TABLE_FLAG = "HMCFG_XML_NODE_TABLE";
	private static final String ROW_STATUS_FLAG = "HMCFG_XML_FLG_ISROWSTATUS";
	private static final String ENTRY_STATUS_FLAG = "HMCFG_XML_FLG_ISENTRYSTATUS";
	private static final String STORAGE_TYPE_FLAG = "HMCFG_XML_FLG_ISSTORAGETYPE";
	private static final String INDEX_FLAG = "HMCFG_XML_FLG_ISINDEX";
	private static final String IMPLIED_INDEX_FLAG = "HMCFG_XML_FLG_ISIMPLIEDINDEX";
	private static final String FOREIGN_INDEX_FLAG = "HMCFG_XML_FLG_ISFOREIGNINDEX";
	private static final String READ_CREATE_FLAG = "HMCFG_XML_FLG_ISREADCREATE";
	private static final String SECRET_FLAG = "HMCFG_XML_FLG_ISSECRET";

	/**
	 * Opening C fragments for the nested compound literals; writeOutputFile closes them with
	 * CLOSE, CLOSE_ARRAY or literal "})" strings, so any change to one side must be matched on the
	 * other.
	 */
	private static final String STRUCTURE_START_ELEMENT = "hmcfg_xml_mib_t hmCfgMIBTable[] = {\n";
	private static final String MIB_START_ELEMENT = "\t\t(hmcfg_xml_node_t **) &((hmcfg_xml_node_t []) {\n";
	private static final String ATTRIBUTE_START_ELEMENT = "\t\t\t(hmcfg_xml_attribute_t **) &((hmcfg_xml_attribute_t []) {\n";
	private static final String FEATURE_LIST_START_ELEMENT = "(hmcfg_xml_featureElement_t **) &((hmcfg_xml_featureElement_t[]) {\n";
	private static final String NULL_STR = "NULL";

	private static final String CLOSE = "},\n";
	private static final String CLOSE_ARRAY = "}), ";

	/**
	 * Marks each feature id as required (HM_TRUE) or negated with "!" (HM_FALSE) in
	 * generateFeatureIdList.
	 */
	private static final String TRUE_STR = "HM_TRUE";
	private static final String FALSE_STR = "HM_FALSE";

	public ReferenceStructGenerator(boolean verbose, String mibDir, String standardMibsDir, String referenceStructureFile, String headerFilePath, String tailorFilePath, String outputPath) {
		this.verbose = verbose;
		this.mibDir = mibDir;
		this.standardMibsDir = standardMibsDir;
		this.referenceStructureFile = referenceStructureFile;
		this.headerFilePath = headerFilePath;
		this.tailorFilePath = tailorFilePath;
		this.outputPath = outputPath;
	}

	private void generate() throws Exception {

		try {

			// The writer is closed when this block ends, even on an exception, so the file is
			// released before the catch block deletes it.
			try (PrintWriter p = generateOutputFile()) {
				loadFile(p, new File(this.headerFilePath));
				// Must run before parsing and validation, because validate and writeOutputFile
				// resolve every node and attribute name through the loaded Mib.
				loadMibFiles();

				Root root = parseReferenceStructure();

				List<Root.CONFIGDATA.MIB> mibs = root.getCONFIGDATA().getMIB();
				Root.DefaultConverter defaultConverter = root.getDefaultConverter();

				// Validation runs before the table is written, but the header has already been
				// copied; a failure here still reaches the catch block, which removes the file.
				validate(mibs);

				writeOutputFile(p, mibs, defaultConverter);

				loadFile(p, new File(this.tailorFilePath));
			}

			if (verbose) {
				System.out.println("Finished generating file under: " + outputPath);
			}
		} catch (Exception e) {
			// Removes the partial output so a failed run leaves no incomplete file at outputPath.
			outputFile.delete();
			throw e;
		}
	}

	/**
	 * Wraps the value in double quotes to form a C string literal, and inserts it unchanged;
	 * "ifTable" becomes "\"ifTable\"".
	 */
	private String asString(String string) {
		return String.format("\"%s\"", string);
	}

	@SuppressWarnings("serial")
	private void writeOutputFile(PrintWriter p, List<Root.CONFIGDATA.MIB> mibs, Root.DefaultConverter defaultConverter) {
		if (verbose) {
			System.out.println("Write Structure");
		}

		p.write(STRUCTURE_START_ELEMENT);

		for (Root.CONFIGDATA.MIB m : mibs) {
			p.write("{\t\n");
			p.write(asString(m.getName()));
			p.write(", " + m.getNode().size() + ",\n");
			p.write(MIB_START_ELEMENT);

			for (Root.CONFIGDATA.MIB.Node node : m.getNode()) {
				String m_name = m.getName();
				String nodeName = node.getName();

				// The node's MIB object is used twice: to collect its attributes and, in
				// getConvert, to supply the namespace used to resolve converters.
				MibAttribute nodeObjectType = Mib.getMib().getMibAttribute(nodeName);

				List<String> attributes = getAttributeList(nodeObjectType, node);

				if (!attributes.isEmpty()) {
					p.write("\t\t\t{\"" + node.getName() + "\", " + (isScalar(node.getName()) ? SCALAR_FLAG : TABLE_FLAG) + ", " + attributes.size() + ",\n");
					p.write(ATTRIBUTE_START_ELEMENT);

					for (String name : attributes) {
						ObjectType ot = (ObjectType) Mib.getMib().getMibAttribute(name);

						// This is null for attributes taken from the MIB but not listed in the
						// reference structure. The handlers then become NULL and the feature list
						// becomes "0, NULL".
						Root.CONFIGDATA.MIB.Node.Attribute attr = ReferenceStructureUtilities.getAttributeByName(node, name);

						// When the size range reports a fixed size, its maximum is written. If
						// there is no size range or the size varies, -1 is written.
						Ranges range = ot.getSyntax().getSize(true);
						Integer fixedSize;
						if (range != null && range.hasFixedSize()) {
							fixedSize = range.getMax().intValue();
						} else {
							fixedSize = -1;
						}

						p.write("\t\t\t\t{" + asString(name) + ", " + getType(name, ot.getSyntax()) + ", " + fixedSize.toString() + ", " + getFlags(node, name) + ", " + getConvert(nodeObjectType, attr, ot, defaultConverter) + ", " + getMibHandlerName(attr) + ", " + getSetFactoryHandler(attr) + ", " + generateFeatureIdList(attr != null ? attr.getFeatureId() : "", "\t\t\t\t\t"));
						p.write(CLOSE);
					}

					p.write("\t\t\t})");

					p.write(", " + (node.getMibHandler() != null ? node.getMibHandler() : NULL_STR) + ", " + (node.getSetFactoryHandler() != null ? node.getSetFactoryHandler() : NULL_STR) + ", ");
					
					p.write(generateFeatureIdList(node.getFeatureId(), "\t\t\t\t"));

					p.write(CLOSE);
				} else {
					// An empty node would give a zero-length C array, so generation stops here and
					// generate deletes the output file.
					throw new RuntimeException(node.getName() + " contains no attributes");
				}

			}

			p.write("\t\t}), \n");
			p.write(generateFeatureIdList(m.getFeatureId(), "\t\t\t"));
			p.write(CLOSE);
		}

		p.write("};");

		if (verbose) {
			System.out.println("Write Structure Finished");
		}
	}

	/**
	 * Returns the attribute's handler name from the reference structure, or the literal NULL when
	 * the attribute or its handler is absent.
	 */
	private String getMibHandlerName(Root.CONFIGDATA.MIB.Node.Attribute attr) {
		String mibHandlerName = NULL_STR;
		if (attr != null && attr.getMibHandler() != null) {
			mibHandlerName = attr.getMibHandler();
		}
		return mibHandlerName;
	}

	/**
	 * Same fallback as getMibHandlerName, applied to the set-factory handler.
	 */
	private String getSetFactoryHandler(Root.CONFIGDATA.MIB.Node.Attribute attr) {

		String setFactoryHandler = NULL_STR;
		if (attr != null && attr.getSetFactoryHandler() != null) {
			setFactoryHandler = attr.getSetFactoryHandler();
		}
		return setFactoryHandler;
	}

	/**
	 * Searches every MIB's nodes in order and returns the first node with exactly this name, or
	 * null if there is none.
	 */
	private Root.CONFIGDATA.MIB.Node getNode(List<Root.CONFIGDATA.MIB> mibs, String nodeName) {
		for (Root.CONFIGDATA.MIB m : mibs) {
			for (Root.CONFIGDATA.MIB.Node node : m.getNode()) {
				if (node.getName().equals(nodeName)) {
					return node;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first attribute of the node whose name matches exactly, or null if there is
	 * none.
	 */
	private Root.CONFIGDATA.MIB.Node.Attribute getAttribute(Root.CONFIGDATA.MIB.Node node, String attributeName) {
		for (Root.CONFIGDATA.MIB.Node.Attribute attribute : node.getAttribute()) {
			if (attribute.getName().equals(attributeName)) {
				return attribute;
			}
		}
		return null;
	}

	/**
	 * Picks the converter by precedence. The attribute's own convert setting wins. Next comes a
	 * default converter listed for the object type under its defining MIB. Next comes one listed
	 * for its textual convention. Otherwise the result is HMCFG_XML_CONVERTER_NONE. Each name
	 * found is mapped to its C constant by the String overload.
	 */
	private String getConvert(MibAttribute mibNode, Root.CONFIGDATA.MIB.Node.Attribute attribute, ObjectType ot, Root.DefaultConverter defaultConverter) {
		String c_converterName = null;
		String refStructConvertName = attribute == null ? null : attribute.getConvert();
		// reference structure has a higher precedence
		if (refStructConvertName != null) {
			c_converterName = getConvert(refStructConvertName);
		} else {
			// Resolves the namespace the object type actually comes from, as seen from the node's
			// MIB. An imported object therefore matches default converter entries listed under the
			// MIB that defines it.
			String importedNS = Mib.getMib().getMIBDefinition(mibNode.getNamespace()).getMibAttribute(Mib.getMib(), ot.getName()).getNamespace();
			Root.DefaultConverter.Converter converter = getDefaultObjectTypeConverter(defaultConverter, new ObjectName(ot.getName(), importedNS));
			if (converter != null) {
				c_converterName = getConvert(converter.getName());
			} else {
				// Only reached when no object-type default matched; the textual convention is
				// looked up by the syntax name in the node's MIB definition.
				TextualConvention tc = Mib.getMib().getMIBDefinition(mibNode.getNamespace()).getTextualConvention(ot.getSyntax().getName());
				if (tc != null) {
					importedNS = tc.getNamespace();
					Root.DefaultConverter.Converter tcConverter = getDefaultTextualConventionConverter(defaultConverter, new ObjectName(ot.getSyntax().getName(), importedNS));
					if (tcConverter != null) {
						c_converterName = getConvert(tcConverter.getName());
					}
				}
			}
		}

		if (c_converterName == null) {
			c_converterName = "HMCFG_XML_CONVERTER_NONE";
		}

		return c_converterName;
	}

	/**
	 * Maps a converter name to its C constant. IfNameConverter is constructed only to read its
	 * name. Any unrecognised name throws IllegalArgumentException and so aborts generation.
	 */
	private String getConvert(String convertName) {
		if (convertName.equals(Converter.ASCIIConverter.getName())) {
			return "HMCFG_XML_CONVERTER_ASCII";
		} else if (convertName.equals(Converter.SCRAMBLED_CONVERTER.getName())) {
			return "HMCFG_XML_CONVERTER_SCRAMBLED";
		} else if (convertName.equals(new IfNameConverter(null).getName())) {
			return "HMCFG_XML_CONVERTER_IFNAME";
		} else if (convertName.equals(Converter.PORTLIST_CONVERTER.getName())) {
			return "HMCFG_XML_CONVERTER_PORTLIST";
		} else if (convertName.equals(Converter.IPv6Converter.getName())) {
			return "HMCFG_XML_CONVERTER_IPV6";
		} else if (convertName.equals(Converter.NoneConverter.getName())) {
			return "HMCFG_XML_CONVERTER_NONE";
		} else {
			throw new IllegalArgumentException("Convert method " + convertName + " unknown");
		}
	}

	/**
	 * Example: addFlag("", INDEX) gives "HMCFG_XML_FLG_ISINDEX"; adding ROW_STATUS then gives
	 * "HMCFG_XML_FLG_ISINDEX | HMCFG_XML_FLG_ISROWSTATUS".
	 */
	private String addFlag(String flags, String flag) {
		final String FLAG_SEPERATOR = " | ";

		if (flags == null || flags.equals("")) {
			return flag;
		} else {
			return flags + FLAG_SEPERATOR + flag;
		}
	}

	/**
	 * Scalar nodes always get "0". For table nodes, the attribute is matched against the table's
	 * index elements (or those of the table it augments). It is marked as an implied or plain
	 * index, and as foreign if it is not a child of the table. Flags for row status, entry status,
	 * storage type and read-create are then added in that order.
	 */
	private String getFlags(Root.CONFIGDATA.MIB.Node parentRefNode, String mibAttrName) {
		String parentName = parentRefNode.getName();
		ObjectType mibAttr = (ObjectType) Mib.getMib().getMibAttribute(mibAttrName);

		String flags = "";

		if (isScalar(parentName)) {
			return "0";
		}

		ObjectType parent = (ObjectType) Mib.getMib().getMibAttribute(parentName);
		List<ObjectType.IndexElement> indexNameList = parent.getIndexElementList();

		// A table that uses AUGMENTS has no index list of its own, so the index elements of the
		// augmented table are used.
		if (indexNameList == null) {
			String augment = parent.getAugments();
			if (augment != null) {
				MibAttribute attr = Mib.getMib().getMibAttribute(augment);
				indexNameList = ((ObjectType) attr).getIndexElementList();
			}
		}

		for (ObjectType.IndexElement e : indexNameList) {
			if (e.getName().equals(mibAttrName)) {
				if (e.isImplied()) {
					flags = addFlag(flags, IMPLIED_INDEX_FLAG);
				} else {
					flags = addFlag(flags, INDEX_FLAG);
				}

				if (!parent.isChild(mibAttr)) {
					flags = addFlag(flags, FOREIGN_INDEX_FLAG);
				}
			}
		}

		if (mibAttr.getSyntax().isRowStatus()) {
			flags = addFlag(flags, ROW_STATUS_FLAG);
		}

		if (mibAttr.getSyntax().isEntryStatus()) {
			flags = addFlag(flags, ENTRY_STATUS_FLAG);
		}

		if (mibAttr.getSyntax().isStorageType()) {
			flags = addFlag(flags, STORAGE_TYPE_FLAG);
		}

		if (mibAttr.getAccess().equals(MibAttribute.Access.READ_CREATE)) {
			flags = addFlag(flags, READ_CREATE_FLAG);
		}
		return flags.equals("") ? "0" : flags;
	}

	/**
	 * Exact, case-sensitive name match against the node's attributes in the reference structure.
	 */
	private boolean containsAttribute(Root.CONFIGDATA.MIB.Node node, String name) {
		for (Root.CONFIGDATA.MIB.Node.Attribute attr : node.getAttribute()) {
			if (name.equals(attr.getName())) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("serial")
	private List<String> getAttributeList(MibAttribute attr, Root.CONFIGDATA.MIB.Node node) {

		// Duplicate adds are ignored but report true, so each name keeps the position of its first
		// insertion.
		List<String> returnList = new ArrayList<String>() {
			@Override
			public boolean add(String e) {
				if (!this.contains(e)) {
					return super.add(e);
				} else {
					return true;
				}
			}
		};

		if (!isScalar(node.getName())) {
			List<String> indexNameList = ((ObjectType) attr).getIndexList();

			if (indexNameList == null) {
				String augment = ((ObjectType) attr).getAugments();
				if (augment != null) {
					MibAttribute augmentAttr = Mib.getMib().getMibAttribute(augment);
					indexNameList = ((ObjectType) augmentAttr).getIndexList();
				}
			}

			for (String s : indexNameList) {

				if (containsAttribute(node, s)) {

					Root.CONFIGDATA.MIB.Node.Attribute mAttr = ReferenceStructureUtilities.getAttributeByName(node, s);
					if (!ReferenceStructureUtilities.isExcluded(node, mAttr.getName())) {
						returnList.add(s);
					}

				} else {
					returnList.add(s);
				}

			}

		}

		for (MibAttribute a : attr.getChildList()) {
			if (a.isWriteable() && !a.getStatusType().equals(Attribute.StatusType.OBSOLETE)) {
				if (containsAttribute(node, a.getName())) {

					Root.CONFIGDATA.MIB.Node.Attribute mAttr = ReferenceStructureUtilities.getAttributeByName(node, a.getName());
					if (!ReferenceStructureUtilities.isExcluded(node, mAttr.getName())) {
						returnList.add(a.getName());
					}
				} else {
					returnList.add(a.getName());
				}
			}
		}

		// Explicitly included attributes are appended even if they are neither writable nor
		// children, such as read-only columns.
		for (Root.CONFIGDATA.MIB.Node.Attribute a : node.getAttribute()) {
			if (ReferenceStructureUtilities.isIncluded(node, a.getName())) {
				if (!returnList.contains(a.getName())) {
					returnList.add(a.getName());
				}
			}
		}

		return returnList;
	}

	/**
	 * Checks the encodings in a fixed order and returns the first that matches. Any other syntax
	 * throws, which aborts generation.
	 */
	private String getType(String varName, Syntax syntax) {
		if (syntax.isEncodedAsInteger()) {
			return HM_MIB_INTEGER;
		} else if (syntax.isEncodedAsOctetString()) {
			return HM_MIB_OCTETSTRING;
		} else if (syntax.isEncodedAsObjectIdentifier()) {
			return HM_MIB_OID;
		} else if (syntax.isEncodedAsIpAddress()) {
			return HM_MIB_IPADDR;
		} else if (syntax.isEncodedAsCounter()) {
			return HM_MIB_COUNTER;
		} else if (syntax.isEncodedAsGauge()) {
			return HM_MIB_GAUGE;
		} else if (syntax.isEncodedAsTimeTicks()) {
			return HM_MIB_TIME_TICKS;
		} else {
			if (verbose) {
				System.out.println("Unknown syntax type for mibvar: " + varName);
			}
			throw new RuntimeException("Unknown syntax type for mibvar: " + varName);
		}
	}

	/**
	 * A name counts as a table when its object type has a non-empty index list or an AUGMENTS
	 * clause; otherwise it is a scalar. A name that is not an ObjectType is a table only if it
	 * ends in lowercase "entry". A name not found in the MIB becomes a RuntimeException.
	 */
	private boolean isScalar(String name) {

		boolean value = true;

		try {
			ObjectType ot = (ObjectType) Mib.getMib().getMibAttribute(name);
			if (ot.getIndexList() != null) {
				if (!ot.getIndexList().isEmpty()) {
					value = false;
				}
			}

			if (ot.getAugments() != null) {
				value = false;
			}
		} catch (ClassCastException ex) {
			if (name.endsWith("entry")) {
				value = false;
			} else {
				value = true;
			}
		} catch (NullPointerException ex) {
			throw new RuntimeException("Attribute " + name + " not found");
		}
		return value;
	}

	@SuppressWarnings("boxing")
	private PrintWriter generateOutputFile() throws IOException {
		outputFile = new File(this.outputPath);

		PrintWriter p = new PrintWriter(new FileWriter(outputFile));

		return p;
	}

	/**
	 * Copies the file line by line. readLine strips line terminators and "\n" is appended to each
	 * line, so CRLF input is written with LF endings.
	 */
	private void loadFile(PrintWriter p, File file) throws FileNotFoundException, IOException {

		if (verbose) {
			System.out.println("Header/Tailor File");

		}

		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;

			while ((line = reader.readLine()) != null) {
				p.append(line);
				p.append("\n");
			}
		}

		if (verbose) {
			System.out.println("Finished loading Header/Tailor File");

		}

	}

	private Root parseReferenceStructure() throws FileNotFoundException, ParserConfigurationException, Exception, IOException {
		if (verbose) {
			System.out.println("Start parsing reference structure: " + this.referenceStructureFile);
		}
		Root rs;
		rs = ReferenceStructureParser.parse(new FileInputStream(this.referenceStructureFile));

		if (verbose) {
			System.out.println("Finished parsing reference structure: " + this.referenceStructureFile);
		}
		return rs;
	}

	/**
	 * Project MIBs are only the top-level files in mibDir ending in ".mib". Standard MIBs are
	 * searched recursively for names ending in "mib". Both lists are passed in one load call,
	 * project MIBs first.
	 */
	private void loadMibFiles() throws MibException {

		if (verbose) {
			System.out.println("Start loading mibs");
		}
		File mibDirectory = new File(this.mibDir);

		URL[] hmMibURL = MIBLoader.getURLsFromFiles(mibDirectory.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".mib");
			}
		}));

		mibDirectory = new File(this.standardMibsDir);

		List<File> files = new ArrayList<File>();

		files = listFiles(mibDirectory, files);

		URL[] defaultMibURL = MIBLoader.getURLsFromFiles(files.toArray(new File[0]));

		URL[] allURLS = (URL[]) ArrayUtils.addAll(hmMibURL, defaultMibURL);

		MIBLoader.load(Mib.getMib(), allURLS);

		if (verbose) {
			System.out.println("Finished loading mibs");
			for (URL u : allURLS) {
				System.out.println(u.getFile());
			}
		}
	}

	/**
	 * Recurses into subdirectories and appends matches to the list passed in, which is also
	 * returned. A null listing, such as for a path that is not a directory, is skipped.
	 */
	public List<File> listFiles(File dir, List<File> f) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					listFiles(file, f);
				} else {
					if (file.getName().endsWith("mib")) {
						f.add(file);
					}
				}
			}
		}
		return f;
	}

	/**
	 * @param args
	 *              if only six arguments are given, the switch -v is set to
	 *              false
	 */
	public static void main(String[] args) throws Exception {
		// With six arguments, verbose is off. With seven, the first argument is treated as the
		// verbose switch without checking its text, and the paths shift by one. Any other count
		// prints the usage line.
		if (args.length >= 6 && args.length < 8) {
			ReferenceStructGenerator generator;
			if (args.length < 7) {
				generator = new ReferenceStructGenerator(false, args[0], args[1], args[2], args[3], args[4], args[5]);
			} else {
				generator = new ReferenceStructGenerator(true, args[1], args[2], args[3], args[4], args[5], args[6]);
			}
			generator.generate();
		} else {
			System.out.println("Usage [-v (optional)] [Folder with .mib files] [Folder with std .mib files] [ReferenceStructure file] [Header file] [Tailor file] [Output Path]");
		}
	}

	/**
	 * An attribute belongs in a node if it is a child of the node, or, for object types, if it is
	 * one of the table's index columns, including indexes taken through AUGMENTS.
	 */
	private static boolean isAllowedInNode(MibAttribute parent, MibAttribute child) {
		// in general, this check is done by the method isChild
		if (parent.isChild(child)) {
			return true;
		}
		if (parent instanceof ObjectType) {
			// for indices that are not direct childs ("foreign indices")
			return isForeignIndexAttribute(parent, child.getName());
		}
		return false;
	}

	/**
	 * Returns true when the table's own index list, or else the index list of the table it
	 * augments, contains the name. It returns false when neither list exists.
	 */
	private static boolean isForeignIndexAttribute(MibAttribute attr, String index) {
		List<String> indexNameList = ((ObjectType) attr).getIndexList();
		// An AUGMENTS table shares the index of the table it augments.
		if (indexNameList == null && ((ObjectType) attr).getAugments() != null) {
			indexNameList = ((ObjectType) Mib.getMib().getMibAttribute(((ObjectType) attr).getAugments())).getIndexList();
		}
		return indexNameList != null && indexNameList.contains(index);
	}

	/**
	 * Each node must exist in the MIB named by its enclosing MIB entry. Each listed attribute must
	 * either resolve in that MIB and be allowed in the node, or not resolve there but be an index
	 * of the node. The first violation throws.
	 */
	private void validate(List<Root.CONFIGDATA.MIB> mibs) {
		for (Root.CONFIGDATA.MIB mib : mibs) {
			String mibName = mib.getName();
			for (Root.CONFIGDATA.MIB.Node node : mib.getNode()) {
				String nodeName = node.getName();
				MibAttribute attribute = (MibAttribute) Mib.getMib().getAttribute(new ObjectName(nodeName,
								mibName));
				if (attribute == null) {
					throw new RuntimeException("Validation failed: " + nodeName + " not found, MIB-Defintion is " + mibName);
				} else {
					for (Root.CONFIGDATA.MIB.Node.Attribute attr : node.getAttribute()) {
						MibAttribute child = (MibAttribute) Mib.getMib().getAttribute(
								new ObjectName(attr.getName(), mibName));
						if (child == null) {
							if (!isForeignIndexAttribute(attribute,
											attr.getName())) {
								throw new RuntimeException("Validation failed: " + attr.getName() + " not found, MIB-Defintion is " + mibName);
							}

						} else {
							if (!isAllowedInNode(attribute, child)) {
								throw new RuntimeException("Validation failed: Attribute: " + attr.getName() + " is not a child from " + nodeName + ". MIB-Defintion is: " + mibName);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Example: "A,!B" gives "2, " followed by FEATURE_LIST_START_ELEMENT, the tabs, then "{ A,
	 * HM_TRUE }, { B, HM_FALSE }, }), ". A null or empty list gives "0, NULL". Every "!" in an
	 * item is removed, and the item is marked HM_FALSE.
	 */
	private String generateFeatureIdList(String feature_list, String tabs) {
		if (feature_list == null) {
			feature_list = "";
		}
		String[] slist = feature_list.split(",");
		String output_str = Integer.toString(slist.length) + ", ";
		// "".split(",") returns one empty element, so without this override an empty list would be
		// counted as 1.
		if (feature_list.isEmpty()) {
			output_str = "0, ";
		}

		if (!feature_list.isEmpty() && (slist.length > 0)) {
			output_str = output_str.concat(FEATURE_LIST_START_ELEMENT + tabs);

			for (int i = 0; i < slist.length; i++) {
				String mstring = TRUE_STR;
				if (slist[i].contains("!")) {
					slist[i] = slist[i].replaceAll("!", "");
					mstring = FALSE_STR;
				}

				output_str = output_str.concat("{ " + slist[i] + ", ");
				output_str = output_str.concat(mstring);
				output_str = output_str.concat(" }, ");
			}
			output_str = output_str.concat(CLOSE_ARRAY);
		} else {
			output_str = output_str.concat(NULL_STR);
		}
		return output_str;
	}

	/**
	 * Returns the first converter, in document order, that lists a MIB entry named after the
	 * namespace with an object type of the given name. It returns null when none matches or no
	 * default converter section exists.
	 */
	private Root.DefaultConverter.Converter getDefaultObjectTypeConverter(Root.DefaultConverter defaultConverter, ObjectName name) {
		if (defaultConverter != null) {
			List<Root.DefaultConverter.Converter> converters = defaultConverter.getConverter();
			for (Root.DefaultConverter.Converter converter : converters) {
				List<Root.DefaultConverter.Converter.MIB> mibs = converter.getMIB();
				for (Root.DefaultConverter.Converter.MIB mib : mibs) {
					if (mib.getName().equals(name.getNamespace())) {
						List<Root.DefaultConverter.Converter.MIB.ObjectType> objectTypes = mib.getObjectType();
						for (Root.DefaultConverter.Converter.MIB.ObjectType objectType : objectTypes) {
							if (objectType.getName().equals(name.getName())) {
								return converter;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Same search as getDefaultObjectTypeConverter, but it matches textual convention entries
	 * instead of object types.
	 */
	private Root.DefaultConverter.Converter getDefaultTextualConventionConverter(Root.DefaultConverter defaultConverter, ObjectName name) {
		if (defaultConverter != null) {
			List<Root.DefaultConverter.Converter> converters = defaultConverter.getConverter();
			for (Root.DefaultConverter.Converter converter : converters) {
				List<Root.DefaultConverter.Converter.MIB> mibs = converter.getMIB();
				for (Root.DefaultConverter.Converter.MIB mib : mibs) {
					if (mib.getName().equals(name.getNamespace())) {
						List<Root.DefaultConverter.Converter.MIB.TextualConvention> objectTypes = mib.getTextualConvention();
						for (Root.DefaultConverter.Converter.MIB.TextualConvention tc : objectTypes) {
							if (tc.getName().equals(name.getName())) {
								return converter;
							}
						}
					}
				}
			}
		}

		return null;
	}

}

/*
 * Build-time tool that generates ResourceView.java and mib.xml for one product version. It loads
 * all MIB files into the Mib singleton and collects every target of the version's TOC for the view
 * writer. It then gathers MIB table and node names from five sources: the view attributes,
 * mibNodes.xml, feature-supported ReferenceStructure nodes, listed MIB modules and
 * ExtMibVar.properties. Finally it serializes each named attribute with its sorted children into
 * mib.xml. The MIBs must be loaded first, because every later lookup goes through the Mib
 * singleton.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.deviceMgmt.embeddedConfig.featureXML.FeatureValidator;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.ReferenceStructureParser;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCReader;
import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibSerializer;
import com.renvaza.network.mib.ObjectName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class SerializeResourceFiles {
	public static void main(String[] argv) throws Exception {
		// Expects five arguments: root dir, destination dir, version, company and platform; fewer
		// throws ArrayIndexOutOfBoundsException. Paths are built by string concatenation, so
		// rootDir must end with a separator for the data-deviceconfig paths to resolve.
		final String rootDir = argv[0];
		final String destDir = argv[1];
		final String version = argv[2];
		final String company = argv[3];
		final String platform = argv[4];
		final File referenceStructure = new File(rootDir + "data-deviceconfig-hi-shared/products/" + platform
				+ "/ReferenceStructure.xml");
		final File additionalNodes = new File(destDir + "/src/com/" + company + "/products/apps/" + version
				+ "/mibNodes.xml");
		final String deviceConfigPath = rootDir + "data-deviceconfig-hi-shared/products/" + platform + "/" + company
				+ "/";
		final File extendedErrorMibVar = new File(rootDir + "data-mibs-hi-shared/" + company
				+ "/extCodes/ExtMibVar.properties");
		String mibxmlfile;

		mibxmlfile = additionalNodes.toString();

		System.out.println("Program: SerializeResourceFiles");
		System.out.println("1. RootDir: " + rootDir);
		System.out.println("2. DestDir: " + destDir);
		System.out.println("3. Version: " + version);
		System.out.println("4. MIB-XML-File: " + mibxmlfile);
		System.out.println("5. Company: " + company);
		System.out.println("6. Platform: " + platform);
		System.out.println("ReferenceStructure: " + referenceStructure.toString() + ", hasAccess: "
				+ referenceStructure.canRead());
		System.out.println("Additional Nodes: " + additionalNodes.toString() + ", hasAccess: "
				+ additionalNodes.canRead());
		System.out.println("========================");

		// Example: company x and version v1 give the package com.x.products.apps.v1 and the output
		// directory destDir/src/com/x/products/apps/v1.
		final String packageName = "com." + company + ".products.apps." + version;
		final String tocPath = destDir + "/src/com/" + company + "/products/apps/" + version + "/" + version + ".toc";
		final String outputPath = destDir + File.separator + "src" + File.separator + packageName.replace('.', '/');
		final String inputPath = rootDir + "ihivision/src/com/renvaza/deviceMgmt/products/resources";
		final String mibPath = rootDir + "/data-mibs-hi-shared/";

		System.out.println("TOC-Path: " + tocPath);
		System.out.println("Output-Directory: " + outputPath);
		System.out.println("Input-Directory: " + inputPath);
		System.out.println("MIB-Path: " + mibPath);

		// Load all mibs.

		final Mib mib = Mib.getMib();
		System.out.print("Read MIBs...");

		final ProcessMibFile fileProcessor = new ProcessMibFile();
		// Only files ending in ".mib" under the renvaza and std-mibs subtrees are loaded, in
		// one call.
		Files.walkFileTree(Paths.get(mibPath + "renvaza"), fileProcessor);
		Files.walkFileTree(Paths.get(mibPath + "std-mibs"), fileProcessor);

		// Converts the collected files to URLs, in walk order, for MIBLoader.
		final URL[] urls = new URL[fileProcessor.files.size()];
		for (int i = 0; i < urls.length; i++)
			urls[i] = fileProcessor.files.get(i).toURI().toURL();
		MIBLoader.load(mib, urls);
		System.out.println("ok");

		// load the TOC
		final HashSet<String> setOfTargets = new HashSet<String>();
		final TOCReader tr = new TOCReader();
		System.out.print("read toc definition...");
		final TOCItem root = tr.buildStructure(tocPath).getRootItem();
		// The root's target and optional offline target are added here, because buildTargetSet
		// only walks the children.
		setOfTargets.add(root.getTarget());
		if (root.hasOfflineTarget())
			setOfTargets.add(root.getOfflineTarget());

		final List<TOCItem> topChildren = root.getChildList();
		buildTargetSet(setOfTargets, topChildren);
		System.out.println("ok");

		// read the view-file
		System.out.print("process view definition...");
		final ViewJavaSourceWriter vjsWriter = new ViewJavaSourceWriter(outputPath + "/ResourceView.java",
				setOfTargets, inputPath + "/view.xml", packageName);
		final HashSet<String> parentSet = new HashSet<String>();
		// Every attribute referenced by the view must exist in the loaded MIBs, or the run aborts.
		// Its parent's name is kept, so that the parent and its children are written to mib.xml
		// later.
		for (Iterator it = vjsWriter.getSetOfAttributes().iterator(); it.hasNext();) {
			final String attrName = it.next().toString();
			final MibAttribute mibAttr = mib.getAttribute(attrName);
			if (mibAttr == null)
				throw new RuntimeException("Can\u00b4t find MIB-Attribute: " + attrName);
			parentSet.add(mibAttr.getParent().getName());
		}
		System.out.println("ok");

		// load additional mibs
		final Vector<ObjectName> mibAttributeNames = new Vector<ObjectName>();

		final String mibXmlFileName = mibxmlfile;
		System.out.print("Read " + mibXmlFileName + " ");

		final HashSet<String> tableNames = new HashSet<String>();
		final HashSet<String> mibNames = new HashSet<String>();

		// Fills tableNames and mibNames from mibNodes.xml, then merges in the view attributes'
		// parents; set semantics drop duplicates.
		TableXMLReader.buildStructure(mibXmlFileName, tableNames, mibNames);
		tableNames.addAll(parentSet);
		System.out.println("ok");

		final Root rs = ReferenceStructureParser.parse(new FileInputStream(referenceStructure.toString()));
		final ProcessFeatureXmlFile featureXmlProcessor = new ProcessFeatureXmlFile();
		Files.walkFileTree(Paths.get(deviceConfigPath, version), featureXmlProcessor);
		// For every feature*.xml under the version's device config directory, each
		// ReferenceStructure node whose feature ID that file supports is added. A node supported
		// by any one file is kept, and unsupported nodes are logged once per file.
		for (final File featureXmlFile : featureXmlProcessor.files) {

			System.out
					.println("----| Retrieve supported mibs from the ReferenceStructure.xml using feature.xml at "
							+ featureXmlFile.toString() + " |-------");

			final FeatureValidator validator = new FeatureValidator(new FileInputStream(featureXmlFile.toString()),
					"/products/hmapi_feature_ids.properties");

			for (final Root.CONFIGDATA.MIB referenceMIB : rs.getCONFIGDATA().getMIB()) {
				for (final Root.CONFIGDATA.MIB.Node node : referenceMIB.getNode()) {

					if (validator.isSupported(node.getFeatureId())) {
						tableNames.add(node.getName());
						continue;
					}

					System.out.println("Feature not supported: " + node.getFeatureId() + " Node name: "
							+ node.getName());
				}
			}

		}

		// Adds every MibAttribute of each MIB module named in mibNodes.xml, by its fully qualified
		// name.
		for (final String mibName : mibNames) {
			for (final Enumeration e = Mib.getMib().getMIBDefinition(mibName).getAttributeEnumeration(); e
					.hasMoreElements();) {
				final Attribute attr = (Attribute) e.nextElement();
				if (attr instanceof MibAttribute)
					tableNames.add(attr.getFullyQualifiedName());
			}
		}

		// try to read ExtMibVar.properties
		final Properties prop = new Properties();

		prop.load(new FileReader(extendedErrorMibVar));
		for (final Object property : prop.keySet()) {
			// Each key is expected to start with mibVar., so mibVar.fooBar yields fooBar, whose
			// parent is added. Any failure of the lookup is only logged, and the run continues.
			final String mibVar = ((String) property).substring("mibVar.".length());
			try {
				tableNames.add(Mib.getMib().getAttribute(mibVar).getParent().getName());
			} catch (final Exception ex) {
				System.out.println("Error during ExtMibVar.properties parsing: " + mibVar + " can not be found at any mib definition");
			}
		}

		System.out.print("write MIB-Attributes to mib.xml ...");
		System.out.flush();

		System.out.println("TableNames: " + Arrays.toString(tableNames.toArray(new String[0])));
		// write mib.xml
		for (String name : tableNames) {
			// Each name must resolve to a MIB attribute, or the run fails. The attribute and its
			// sorted children are appended as object names for the serializer.
			final MibAttribute attr = mib.getMibAttribute(name);
			if (attr == null)
				throw new Exception("MIB-Attribute not found: " + name);
			mibAttributeNames.add(new ObjectName(attr.getFullyQualifiedName()));

			final MibAttribute[] childs = attr.getSortedList();
			for (MibAttribute child : childs)
				mibAttributeNames.add(new ObjectName(child.getFullyQualifiedName()));

		}

		final String mibFileName = destDir + File.separator + "src" + File.separator
				+ packageName.replace('.', File.separatorChar) + File.separator + "mib.xml";

		MibSerializer.writeMibAttributesAsXML(mib, mibFileName, mibAttributeNames);
		System.out.println("ok");
	}

	/**
	 * Collects files whose path ends with .mib; every directory is entered.
	 */
	private static final class ProcessMibFile extends SimpleFileVisitor<Path> {
		List<File> files = new ArrayList<File>();

		@Override
		public FileVisitResult visitFile(final Path aFile, final BasicFileAttributes aAttrs) throws IOException {
			if (aFile.toString().endsWith(".mib"))
				files.add(aFile.toFile());

			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult preVisitDirectory(Path aDir, BasicFileAttributes aAttrs) throws IOException {
			return FileVisitResult.CONTINUE;
		}
	}

	/**
	 * Collects files whose name starts with feature and whose path ends with .xml.
	 */
	private static final class ProcessFeatureXmlFile extends SimpleFileVisitor<Path> {
		List<File> files = new ArrayList<File>();

		@Override
		public FileVisitResult visitFile(final Path aFile, final BasicFileAttributes aAttrs) throws IOException {
			if (aFile.toString().endsWith(".xml") && aFile.getFileName().toString().startsWith("feature"))
				files.add(aFile.toFile());

			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult preVisitDirectory(Path aDir, BasicFileAttributes aAttrs) throws IOException {
			return FileVisitResult.CONTINUE;
		}
	}

	/**
	 * Recursively adds each item's target and optional offline target; a null child list ends that
	 * branch.
	 */
	private static void buildTargetSet(Set<String> setOfTargets, List<TOCItem> v) {
		if (v == null)
			return;
		for (final TOCItem t : v) {
			setOfTargets.add(t.getTarget());
			if (t.hasOfflineTarget())
				setOfTargets.add(t.getOfflineTarget());
			buildTargetSet(setOfTargets, t.getChildList());
		}

	}
}

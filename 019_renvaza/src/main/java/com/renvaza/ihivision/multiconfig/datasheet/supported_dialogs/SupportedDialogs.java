/*
 * Prints, for each configured object, a nested English list of the dialogs and values it supports,
 * with version history. main reads FileList.xml, turns the module files named by the
 * app-param-files entries into Fsm objects, installs a translator built from them, and loads their
 * multiconfig descriptions into the shared static manager. It then builds config objects from the
 * property sets in the object-param-files entries, and for each object marks the supported
 * descriptions in a copy of the "root" tree. toNestetString walks the stripped tree recursively,
 * and translate needs the translator installed in main.
 */
package com.renvaza.ihivision.multiconfig.datasheet.supported_dialogs;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.Fsm;
import com.renvaza.ihivision.model.HiVisionRemoteTranslator;
import com.renvaza.ihivision.psm.PsmPool;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionManager;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNode;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueString;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Only static state and a main entry point; the two static blocks run in textual order, so the
 * reflective initializer runs before the manager and translator are created.
 */
@SuppressWarnings("unused")
public class SupportedDialogs
{
	// ==== static imitation of industrial-hivision ==================
	static
	{
		// Failures are printed rather than rethrown, so loading this class continues even when the
		// initializer class or its method cannot be reached.
		try
		{
			Class.forName("com.renvaza.ihivision.IndustrialHiVisionInitializer").getMethod("initConstants").invoke(null);
		}
		catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			System.out.println(ExceptionUtilities.getStackTraceBranchString(e));
		}
	}
	// ================================================================
	
	private static boolean add_if_matchedClassification_expression = false;
	
	/**
	 * Shared by main and toNestetString: each Fsm registers its descriptions here, and later code
	 * asks it for trees, supported descriptions and implement descriptions.
	 */
	private static ConfigDescriptionManager configDesrcManager;
	/**
	 * The singleton whose local translator main replaces; translate goes through this field.
	 */
	private static Translator tr;

	static
	{
		configDesrcManager = new ConfigDescriptionManager();
		tr = Translator.instance();
	}
	
	/**
	 * The steps must run in this order: module list, translator, description loading, property
	 * sets, objects, then the report, since each step reads what the earlier ones filled in.
	 */
	public static void main(String[] args) throws Exception
	{
		List<Fsm> fsmList = new ArrayList<Fsm>();
		// ================================================
		Document flDoc = XmlParser.parse(FileSystemHelper.findFile("com/renvaza/ihivision/multiconfig/datasheet/supported_dialogs/FileList.xml"));
		Element fileListElem = flDoc.getDocumentElement();
		// Each app-param-files entry names an XML file; each cmf-module child may give a single
		// file, a directory, or both, and both attributes are handled independently.
		XmlParser.getChildrenByTagName(fileListElem, "app-param-files").forEach(appParamFilesElem->
		{
			// Errors are caught per listed file, so one unreadable file does not stop the others;
			// Fsm objects already added from it stay in the list.
			try
			{
				Document doc = XmlParser.parse(FileSystemHelper.findFile(appParamFilesElem.getAttribute("file")));
				Element appParams = doc.getDocumentElement();
				for (Element cmfModulesElem : XmlParser.getChildrenByTagName(appParams, "cmf-module"))
				{
					// --------------------------------------------
					String fileName = cmfModulesElem.getAttribute("file");
					// DOM getAttribute returns an empty string for a missing attribute, so this
					// test means the attribute is absent.
					if (!fileName.isEmpty())
					{
						File file = findFile(fileName);
						System.out.println("loading multiconfig from file "+file);
						
						Fsm fsm = new Fsm();
						fsm.setJarFile(file);
						fsmList.add(fsm);
					}
					// ---------------------------------------------
					fileName = cmfModulesElem.getAttribute("dir");
					if (!fileName.isEmpty())
					{
						File dir = findFile(fileName);
						System.out.println("loading multiconfig from directory "+dir);
						
						// -- find files with Fsm or Psm suffix --------
						File[] listFiles =
							dir.listFiles(new FilenameFilter()
							{
								public boolean accept(File dir, String name)
								{
									return name.endsWith(IndHiVisionConstants.OEM_FSM_FILE_SUFFIX.getString()) || name.endsWith(IndHiVisionConstants.OEM_PSM_FILE_SUFFIX.getString());
								}
							});
						// -- load found files --------------------
						for (File file : listFiles)
						{
							System.out.println("loading multiconfig from file "+file);
							
							Fsm fsm = new Fsm();
							fsm.setJarFile(file);
							fsmList.add(fsm);
						}
					}
				}
			}
			catch (Exception e)
			{
				System.err.println("error loading "+appParamFilesElem.getAttribute("file"));
				System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
			}
		});
		// ================================================
		HiVisionRemoteTranslator rt = new HiVisionRemoteTranslator();
		// The translator is built only after every module is listed, then installed at 134 before
		// any translate call, so all translated labels below depend on this setup.
		rt.setPsmHelper(new PsmPool.PsmPoolHelper(fsmList, fsmList));
		for (String bundle : IndHiVisionConstants.IHV_OEM_RESOURCES.getStringArray())
		{
			rt.addPropertyFile(bundle);
		}
		rt.addDefaultPropertyFiles();
		Translator.instance().setLocalTranslator(rt);
		// ================================================
		int totalNumberReadFiles = 0;
		// loadMultiConfigFiles registers descriptions in the shared manager and returns how many
		// it read; modules returning zero are reported but add nothing to the total.
		for (Fsm fsm : fsmList)
		{
			// -------------------------------------------
			int numberReadFiles = fsm.loadMultiConfigFiles(configDesrcManager);
			if (numberReadFiles>0)
			{
				System.out.println("*** found "+numberReadFiles+" multiconfig description files in "+fsm.getJarFile().getName()+" ***");
				totalNumberReadFiles+=numberReadFiles;
			}
			else
			{
				System.out.println("no multiconfig in "+fsm.getJarFile().getName());
			}
		}
		// -------------------------------------------------------
		System.out.println("number of loaded multiconfig description files: "+totalNumberReadFiles);
		configDesrcManager.logFinishCheck();
		// ================================================
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		// Named property sets keyed by their id, filled in the first pass and read by both passes.
		Map<String, Map<String, String>> propertiesByRefId = new HashMap<>();
		// ================================================
		List<Element> objsParamFilesElements = XmlParser.getChildrenByTagName(fileListElem, "object-param-files");
		// First pass reads only properties elements and builds the named sets; objects are built
		// in a second pass so they can refer to sets from any listed file, including later ones.
		objsParamFilesElements.forEach(objsParamFilesElem->
		{
			try
			{
				Document doc = XmlParser.parse(FileSystemHelper.findFile(objsParamFilesElem.getAttribute("file")));
				Element objsParams = doc.getDocumentElement();
				XmlParser.getChildrenByTagName(objsParams, "properties").forEach(propertiesElem->
				{
					String propertiesId = propertiesElem.getAttribute("id");
					if (!propertiesId.isEmpty())
					{
						Map<String, String> properties = new HashMap<>();
						// A repeated id replaces the earlier set for later lookups, while sets
						// that already copied from the old one keep their copied entries.
						propertiesByRefId.put(propertiesId, properties);
						
						XmlParser.getChildrenByTagName(propertiesElem, "property").forEach(property->
						{
							String propertiesRefId = property.getAttribute("refid");
							if (!propertiesRefId.isEmpty())
							{
								if (propertiesByRefId.containsKey(propertiesRefId))
								{
									// A refid is resolved when it is read, so only sets defined
									// earlier in document order are found; entries are copied, and
									// a later property of the same name overrides, e.g. refid
									// giving speed=1 then speed=2 leaves 2.
									properties.putAll(propertiesByRefId.get(propertiesRefId));
								}
								else
								{
									System.err.println("can't find refid: "+propertiesRefId);
								}
							}
							else
							{
								properties.put(property.getAttribute("name"), property.getAttribute("value"));
							}
						});
					}
				});
			}
			catch (Exception e)
			{
				System.err.println("error loading "+objsParamFilesElem.getAttribute("file"));
				System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
			}
		});
		objsParamFilesElements.forEach(objsParamFilesElem->
		{
			try
			{
				Document doc = XmlParser.parse(FileSystemHelper.findFile(objsParamFilesElem.getAttribute("file")));
				Element objsParams = doc.getDocumentElement();
				XmlParser.getChildrenByTagName(objsParams, "objects").forEach(objectsElem->
				{
					// One ConfigObject per objects element, named by its translated label.
					ConfigObject obj = new ConfigObject(translate(objectsElem.getAttribute("label")), 0);
					configObjects.add(obj);
					XmlParser.getChildrenByTagName(objectsElem, "property").forEach(property->
					{
						String propertiesId = property.getAttribute("refid");
						if (!propertiesId.isEmpty())
						{
							if (propertiesByRefId.containsKey(propertiesId))
							{
								// Same copy-and-override rule as the property sets: entries from
								// the referenced set come first, and later named properties
								// replace them.
								obj.objProperties.putAll(propertiesByRefId.get(propertiesId));
							}
							else
							{
								System.err.println("can't find refid: "+propertiesId);
							}
						}
						else
						{
							obj.objProperties.put(property.getAttribute("name"), property.getAttribute("value"));
						}
					});
				});
			}
			catch (Exception e)
			{
				System.err.println("error loading "+objsParamFilesElem.getAttribute("file"));
				System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
			}
		});
		// ================================================
		for (ConfigObject obj : configObjects)
		{
			System.out.println("===============================================");
			System.out.println("properties for "+obj.objName);
			System.out.println("===");
			for (Map.Entry<String, String> entry : obj.objProperties.entrySet())
			{
				System.out.println(entry.getKey()+" = "+entry.getValue());
			}
		}
		// ===============================================
		// ===============================================
		for (ConfigObject configObj : configObjects)
		{
			// The tree is built again for each object from the description tree named root, so
			// used flags and labels set for one object start over for the next; if several trees
			// are named root, the last one wins.
			ConfigDescriptionTreeNode treeNode = null;
			for (ConfigDescriptionTreeNode root : configDesrcManager.getConfigDescriptionTrees())
			{
				if (root.getIdentifier().equals("root"))
				{
					treeNode = ConfigDescriptionTreeNode.buildTree(root);
				}
			}
			
			// Descriptions supported by this single object: those found in the tree are marked
			// used and take the description's label, and the rest are added as used children of
			// the top node so they still appear.
			for (ConfigDescription cd : configDesrcManager.getCommonSupportedConfigDescriptions(Arrays.asList(configObj)))
			{
				ConfigDescriptionTreeNode node = treeNode.findConfigDescriptionTreeNode(cd.identifier);
				if (node!=null)
				{
					node.setIsUsed(true);
					node.setLabel(cd.label);
				}
				else
				{
					ConfigDescriptionTreeNode n = new ConfigDescriptionTreeNode(null, cd.label, null, cd.identifier, null);
					ConfigDescriptionTreeNode newNode = new ConfigDescriptionTreeNode(n);
					newNode.setIsUsed(true);
					treeNode.add(newNode);
				}
			}

			// A null result from strip is reported as nothing found; otherwise the stripped size
			// and the nested list are printed.
			ConfigDescriptionTreeNode r = ConfigDescriptionTreeNode.strip(treeNode);
			System.out.println("##############################");
			System.out.println("Supported dialogs for a "+configObj.objName);
			if (r!=null)
			{
				System.out.println("total: "+r.sizeStripped());
				System.out.println(toNestetString(r,configObj,0));
			}
			else
			{
				System.out.println("total: nothing found!");
			}
		}
	}
	
	/**
	 * Returns this node's lines, each starting with a newline, and then its children one level
	 * deeper; ind is two spaces per level, so level 2 gives four. The ind written before each
	 * child ends up at the end of the previous line, because the child's text starts with a
	 * newline.
	 */
	private static StringBuilder toNestetString(ConfigDescriptionTreeNode root, ConfigObject configObj, int indentationLevel)
	{
		StringBuilder ind = new StringBuilder();
		String indc = "  ";
		for (int i=0; i<indentationLevel; i++)
		{
			ind.append(indc);
		}
		
		// Nodes with no description, such as grouping nodes, print only their translated label.
		ConfigDescription confDescr = configDesrcManager.getConfigDescription(root.getConfiguration());
		StringBuilder buf = new StringBuilder();

		if (confDescr != null)
		{
			// Action and SingleValue descriptions list one value per line; other types get a
			// header line starting with "o " to which each value label is appended as " | label".
			boolean isNoTable = confDescr.type.equals(ConfigDescription.ConfigType.Action) ||
								confDescr.type.equals(ConfigDescription.ConfigType.SingleValue);
			
			StringBuilder matchedClassification = new StringBuilder();
			// The manager fills matchedClassification during this call; it is printed only when
			// the static flag is set.
			ImplementDescription implDescr = configDesrcManager.getImplementDescription(new ConfigIdentity(configObj, confDescr),matchedClassification);
			// ---- set history info -------------------------
			StringBuilder implHistory = new StringBuilder();
			// Each history key is converted to a major.minor display string; entries without
			// comment chain as "since X -> Y", commented ones as "in X: text", so an empty entry
			// then a commented one gives "since X, in Y: text".
			for (Map.Entry<Integer, String> history : implDescr.dataSheetVersionHistory.entrySet())
			{
				String displayVersion = IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersionMajMin(new MajorMinorBugfixVersion(history.getKey()));
				if(history.getValue().isEmpty())
				{
					// entry without comment
					implHistory.append(implHistory.length()==0?"since ":" -> ").append(displayVersion);
				}
				else
				{
					implHistory.append(implHistory.length()==0?"":", ").append("in ").append(displayVersion).append(": ").append(history.getValue());
				}
			}
			// With no history the placeholder text is added, so the length test below always holds
			// and every description line gets a parenthesised note.
			implHistory.append(implHistory.length()==0?"todo: add version-history":"");
			if (implHistory.length()>0)
			{
				implHistory.insert(0, " (").append(')');
			}
			
			buf.append('\n')
			   .append(ind)
			   .append("- ")
			   .append(translate(confDescr.label))
			   .append(implHistory);
			   
			if (add_if_matchedClassification_expression)
			{
				buf.append(" (if ").append(matchedClassification).append(')');
			}
	        if (!isNoTable)
	        {
		        buf.append('\n')
		           .append(ind)
		           .append(ind)
		           .append("o ");
	        }
	            
			for (ConfigDescriptionValue confVal : confDescr)
			{
	            // Separators become their own line, indented one step, with a "----- " prefix.
	            if (confVal.type.equals(ConfigDescriptionValue.ConfigValueType.Separator))
	            {
			        buf.append('\n')
				       .append(ind)
			           .append(indc)
			           .append("----- ")
			           .append(translate(confVal.label));
	            }
	            else
	            {
					try
					{
						// ---- set history info -------------------------
						ImplementDescriptionValue descrVal = implDescr.getImplementDescriptionValue(confVal.identifier);
						StringBuilder valHistory = new StringBuilder();
						for (Map.Entry<Integer, String> history : descrVal.dataSheetVersionHistory.entrySet())
						{
							String displayVersion = IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersionMajMin(new MajorMinorBugfixVersion(history.getKey()));
							if(history.getValue().isEmpty())
							{
								// entry without comment
								valHistory.append(valHistory.length()==0?"since ":" -> ").append(displayVersion);
							}
							else
							{
								valHistory.append(valHistory.length()==0?"":", ").append("in ").append(displayVersion).append(": ").append(history.getValue());
							}
						}
					
						if (isNoTable)
						{
							String label = translate(confVal.label);
	
							// For string values the unit label replaces an empty label or follows
							// a colon, e.g. "Speed" with unit "Mbit/s" gives "Speed: Mbit/s".
							if (ConfigDescriptionValueString.class.isInstance(confVal))
							{
								String unitLabel = ConfigDescriptionValueString.class.cast(confVal).unitLabel;
								if (label.isEmpty())
								{
									label=translate(unitLabel);
								}
								else if(!unitLabel.isEmpty())
								{
									label+=": "+translate(unitLabel);
								}
							}
							// Option values list every option label after the marker, e.g. "Mode:
							// (optionmenu)  | A | B".
							if (ConfigDescriptionValueOptions.class.isInstance(confVal))
							{
								label+=": (optionmenu) ";
								for (ConfigDescriptionValueOptionValue optionValue : ConfigDescriptionValueOptions.class.cast(confVal))
								{
									label+=" | "+translate(optionValue.label);
								}
							}
	
							buf.append('\n')
							   .append(ind)
							   .append(indc)
							   .append("o ")
							   .append(label);
						}
						else
						{
						       buf.append(" | ")
						          .append(translate(confVal.label));
						}
						// Unlike the description history, value history gets no placeholder and is
						// shown only when entries exist.
						if (valHistory.length()>0)
						{
							buf.append(" (")
							   .append(valHistory)
							   .append(')');
						}
					}
					catch (ImplDescrValueNotFound found)
					{
						// just ignore this confVal
					}
				}
			}
	    }
	    else
	    {
	        buf.append('\n').append(ind).append("- ").append(translate(root.getLabel()));
	    }
	    
		for (ConfigDescriptionTreeNode child : root.getChildren())
		{
			buf.append(ind).append(toNestetString(child, configObj, indentationLevel+1));
		}
		
		return buf;
	}
	
	/**
	 * Every label is translated to English through the shared translator, whose local translator
	 * main must have set first.
	 */
	private static String translate(String label)
	{
		return tr.getTranslation(label,Locale.ENGLISH);
	}

	/**
	 * Absolute paths are used as given; relative ones are resolved through
	 * FileSystemHelper.findFile.
	 */
	private static File findFile(String path)
	{
		File pathFile = new File(path);
		if (pathFile.isAbsolute())
		{
			return pathFile;
		}
		return FileSystemHelper.findFile(path);
	}
}

package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.streamstuff.ResourceStreamer;
import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.psm.PsmHelper;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Searches for translations in multiple Property files and all Psm jar files.
 * Implemented as a remote service (CORBA), but can be used locally, too.
 */
public class HiVisionRemoteTranslator extends RemoteTranslatorImpl {
	private final static Logger Logger = LogHelper.getMyLogger();  

	/**
	 * The CORBA variable name of the Translator... 
	 */
	public final static String COSNAME_TRANSLATOR = IndHiVisionConstants.COSNAME_PREFIX + "Translator";

	/**
	 * Each Psm is registered under its name and under its module identifier, with a separate
	 * loader in each map. A later Psm with the same name or identifier replaces the earlier entry.
	 */
	private final Map<String, PsmClassLoader> psmToken2ClassLoaderMap = new HashMap<String, PsmClassLoader>();
	private final Map<String, PsmClassLoader> moduleId2ClassLoaderMap = new HashMap<String, PsmClassLoader>();

	/**
	 * Matches "name:key", where the name starts with a letter and the key may be empty. For
	 * example, "MyPsm:_KEY" gives prefix "MyPsm" and key "_KEY".
	 */
	private static final Pattern psmPattern =  Pattern.compile("[A-Za-z][A-Za-z0-9_\\.\\-]*:[A-Za-z0-9_]*");

	private static final boolean TOKEN_MODE = isTokenMode();

	private final Map<String, String> psmPropertyFiles = new HashMap<String, String>();

	/**
	 * Get a list of property files for the Industrial HiVision Server application.
	 *
	 * @return the list of resource files
	 */
	public static String[] getPropertyFileList() {
		return new String[] {
				"com/renvaza/ihivision/data/properties/Availability",
				"com/renvaza/ihivision/data/properties/Dialogs",
				"com/renvaza/ihivision/data/properties/Locale",
				"com/renvaza/ihivision/data/properties/Events",
				"com/renvaza/ihivision/data/properties/IndHiVisionConstants",
				"com/renvaza/ihivision/data/properties/IndustrialHiVision",
				"com/renvaza/ihivision/data/properties/Menu",
				"com/renvaza/ihivision/data/properties/HiVisionMibManager",
				"com/renvaza/ihivision/data/properties/MultiConfig",
				"com/renvaza/ihivision/data/properties/Psm",
				"com/renvaza/ihivision/data/properties/Reporting",
				"com/renvaza/ihivision/data/properties/ServiceControl",
				"com/renvaza/ihivision/data/properties/Status",
				"com/renvaza/ihivision/data/properties/Toolbar",
				"com/renvaza/ihivision/data/properties/Scheduler",
				"com/renvaza/multiconfig/data/properties/AdditionalTranslations",
				"com/renvaza/multiconfig/data/properties/Translations",
				"com/renvaza/common/userauthorization/data/properties/UserManagement",
				"hmi/dashboard/data/properties/Dashboard"
		};
	}

	/**
	 * Adds all standard resource files to the translator.
	 */
	public void addDefaultPropertyFiles() {
		String[] defaultPropertyFiles = getPropertyFileList();
		for (String file : defaultPropertyFiles) {
			addPropertyFile(file);
		}
	}

	/**
	 * Adds resource bundles for all Psm.
	 */
	public void setPsmHelper(PsmHelper psmHelper) {
		for (Psm psm : psmHelper.getPsmList()) {
			psmToken2ClassLoaderMap.put(psm.getName(), new PsmClassLoader(classLoader, psmHelper.getResourceStreamer(psm)));
			moduleId2ClassLoaderMap.put(psm.getModuleIdentifier(), new PsmClassLoader(classLoader, psmHelper.getResourceStreamer(psm)));
		}
	}

	/**
	 * Load another Property file for HiVision Dialog.
	 * The same as in parent class, but also maps the PSM name to the property file.
	 * 
	 * @param propertyFilename the filename without ".properties"
	 * @param psmName the origin of the property file
	 */
	public void addPropertyFile(String propertyFilename, String psmName) {
		addPropertyFile(propertyFilename);
		if (psmName != null) {
			psmPropertyFiles.put(psmName, propertyFilename);
		}
	}

	/**
	 * Get the translation of the original String.
	 * 
	 * @param originalString the String, mostly "PSM:_KEY"
	 * @param locale the wanted Locale
	 * @return the translation
	 */
	@Override
	public String getTranslation(String originalString, Locale locale) {
		if (originalString.length() == 0) {
			return originalString;
		} else if (originalString.startsWith("__TIME__(") && originalString.endsWith(")")) {
			// The text between the parentheses must be a decimal long, taken as milliseconds since
			// the epoch; anything else throws a NumberFormatException.
			originalString = originalString.substring(originalString.indexOf('(') + 1, originalString.length() - 1);
			DateFormat df = DateTimeFormatter.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.MEDIUM, locale);
			return df.format(Long.valueOf(Long.parseLong(originalString)));
		} else if (psmPattern.matcher(originalString).matches()) {
			String moduleId = originalString.substring(0, originalString.indexOf(':'));
			String psmName = moduleId;
			String origKey = originalString.substring(originalString.indexOf(':') + 1);
			// An empty key after the colon falls through to the parent lookup.
			if (origKey.length() > 0) {
				try {
					PsmClassLoader classLoader;
					// The prefix is tried as a module identifier first, then as a Psm name.
					classLoader = moduleId2ClassLoaderMap.get(moduleId);
					if (classLoader==null) {
						classLoader = psmToken2ClassLoaderMap.get(psmName);
					}					
					if (classLoader != null) {
						return getTranslationWithoutControlChars(classLoader, origKey, locale);
					}
				}
				catch (MissingResourceException e) {
				}
				catch (NullPointerException npe) {
				}

				// Reached when no loader is registered or a lookup throws. A missing _TOOLTIP key
				// is logged at FINE and all others at SEVERE, and the bare key is returned.
				Level level = Level.SEVERE;
				if ("_TOOLTIP".equals(origKey)) {
					level = Level.FINE;
				}
				Logger.log(level, "OrigKey: <{0}> Psm: <{1}>, Key: <{2}> no Translation found... returning: {3}",
						new Object[]{originalString, psmName, origKey, origKey});

				return origKey;
			}
		}

		// If no Psm key was found, we try our default action to find the translation
		return super.getTranslation(originalString, locale);
	}

	/**
	 * Looks in properties/translation first, then properties/Psm. When both miss, the key is
	 * returned without an exception.
	 */
	private String getTranslationWithoutControlChars(PsmClassLoader classLoader, String origKey, Locale locale) throws NullPointerException, MissingResourceException {
		try {
			return replaceControlChars(ResourceBundle.getBundle("properties/translation", locale, classLoader).getString(origKey));
		} catch (MissingResourceException e) {
			try {
				return replaceControlChars(ResourceBundle.getBundle("properties/Psm", locale, classLoader).getString(origKey));
			}
			catch (MissingResourceException e2) {
			}
		}

		return origKey;
	}

	class PsmClassLoader extends ClassLoader {
		private final ResourceStreamer loader;

		public PsmClassLoader(ClassLoader baseClassLoader, ResourceStreamer rs) {
			super(baseClassLoader);
			this.loader = rs;
		}

		@Override
		public InputStream getResourceAsStream(String name) {
			// In token mode no .properties file is served through this loader, so bundle lookups
			// through it find no property file.
			if (TOKEN_MODE && name.endsWith(".properties")) {
				return null;
			}
			return loader.getResourceAsStream(name);
		};
	}
}

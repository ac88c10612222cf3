/*
 * Translates keys for clients in one of three ways. Keys of the form "__TIME__(millis)" become
 * locale-formatted date-time strings. Keys of the form "psm:key" are looked up in bundles loaded
 * through a per-PSM class loader. All other keys go to the inherited RemoteTranslatorImpl.
 * setPsmHelper must run before psm-prefixed keys can resolve, because it fills both loader maps.
 */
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extended RemoteTranslator implementation for IHiVision. <br>
 * Supports translation calls to specific PSM resources as well as
 * the normal translation calls, by parsing the incoming
 * key parameters.
 *
 */
public class HiVisionRemoteTranslator extends RemoteTranslatorImpl {
    private static final Logger Logger = LogHelper.getMyLogger();

    /**
     * Every PSM gets two separate PsmClassLoader instances, one keyed by its name here and one
     * keyed by its module identifier in the next map.
     */
    private final Map<String, HiVisionRemoteTranslator.PsmClassLoader> psmToken2ClassLoaderMap = new HashMap<String, HiVisionRemoteTranslator.PsmClassLoader>();
    private final Map<String, HiVisionRemoteTranslator.PsmClassLoader> moduleId2ClassLoaderMap = new HashMap<String, HiVisionRemoteTranslator.PsmClassLoader>();

    public static final String COSNAME_TRANSLATOR = IndHiVisionConstants.COSNAME_PREFIX + "Translator";

    /**
     * A letter, then letters, digits, '_', '.' or '-', then a colon and an optional key of
     * letters, digits and '_'. For example "Psm1.x:KEY_A" matches, while "a b:c" does not.
     */
    private static final Pattern psmPattern =
            Pattern.compile("[A-Za-z][A-Za-z0-9_\\.\\-]*:[A-Za-z0-9_]*");
    /**
     * Computed once at class load. When true, PsmClassLoader hides every .properties resource.
     */
    private static final boolean TOKEN_MODE = isTokenMode();
    /** psm name -> translation file map */
    private final Map<String, String> psmPropertyFiles = new HashMap<String, String>();

     public static String[] getPropertyFileList() {
        // A new array is built on each call, so callers cannot alter the defaults.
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

    public void addDefaultPropertyFiles() {
        for (final String propertyFile : getPropertyFileList()){
            addPropertyFile(propertyFile);
        }
    }

    /**
     * fill the client class loader hash map with resource streamer objects
     * @param psmHelper
     */
    public void setPsmHelper(final PsmHelper psmHelper) {
        for (final Psm psm : psmHelper.getPsmList()) {
            psmToken2ClassLoaderMap.put(psm.getName(),
                    new PsmClassLoader(classLoader, psmHelper.getResourceStreamer(psm)));
            moduleId2ClassLoaderMap.put(psm.getModuleIdentifier(),
                    new PsmClassLoader(classLoader, psmHelper.getResourceStreamer(psm)));
        }
    }

    /**
     * Additionally stores a mapping of the translation file to
     * specific psm objects.
     * @param psmName name of the psm, may be null.
     * @param propertyFile resource path.
     */
    public void addPropertyFile(final String propertyFile, final String psmName) {
        addPropertyFile(propertyFile);
        if (psmName != null) {
            // A later call with the same psm name replaces the earlier file.
            psmPropertyFiles.put(psmName, propertyFile);
        }
    }

    /*
     *  (non-Javadoc)
     * @see com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl#getTranslation(java.lang.String, java.util.Locale)
     */
    @Override
    public String getTranslation(final String key, final Locale locale) {
        // An empty key is returned as is, before any pattern matching or lookup.
        if (key.length()==0){
            return key;
        }
        if(key.startsWith("__TIME__(")&&key.endsWith(")")) {
           // Example: "__TIME__(0)" takes the text between the first '(' and the final ')', which
           // is "0". A value that is not a number throws NumberFormatException to the caller.
           int pos=key.indexOf('(');
           String time=key.substring(pos+1,key.length()-1);
           time=DateTimeFormatter.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(Long.parseLong(time));
           return time;
        }
        final Matcher m = psmPattern.matcher(key);
        if (m.matches()) {
            final int pos = key.indexOf(':');
            final String psmName = key.substring(0, pos);
            final String newKey = key.substring(pos+1);
            // The module-id lookup and the name lookup both use the text before the colon, with
            // the module-id map tried first.
            String moduleId = psmName;
            // A key with nothing after the colon is not treated as a PSM key and goes to the
            // inherited translator.
            if (newKey.length() > 0) {
                try {
                    PsmClassLoader cl = moduleId2ClassLoaderMap.get(moduleId);
                    if (cl == null) {
                        cl = psmToken2ClassLoaderMap.get(psmName);
                    }
                    if (cl != null) {
                        // If the bundles exist but lack the key, the bare key comes back from here
                        // without the log below. The log runs only when no loader is registered or
                        // a lookup exception escapes.
                        return getTranslationWithoutControlChars(cl, newKey, locale);
                    }
                } catch (final MissingResourceException e1) {
                    // Ignore
                } catch (final NullPointerException e2) {
                    // Ignore
                }
                // A missing "_TOOLTIP" key is logged at FINE and any other missing key at SEVERE.
                // In both cases the part after the colon is returned.
                Level level = "_TOOLTIP".equals(newKey)? Level.FINE: Level.SEVERE;
                Logger.log(
                    level,
                    "OrigKey: <{0}> Psm: <{1}>, Key: <{2}> no Translation found... returning: {3}",
                    new String[] { key, psmName, newKey, newKey });
                return newKey;
            }
        }
        return super.getTranslation(key, locale);
    }

    private String getTranslationWithoutControlChars(PsmClassLoader cl, String key,
            Locale locale) throws NullPointerException, MissingResourceException {
        try {
            // The PSM's "translation" bundle is tried first. Its properties are read through cl,
            // so they come from the PSM's ResourceStreamer.
            final ResourceBundle rb = ResourceBundle.getBundle("properties/translation",
                    locale, cl);
            return replaceControlChars(rb.getString(key));
        } catch (MissingResourceException e) {
            // Ignore
        }
        // fall back to the Psm bundle
        try {
            final ResourceBundle rb = ResourceBundle.getBundle("properties/Psm",
                    locale, cl);
            return replaceControlChars(rb.getString(key));
        } catch (MissingResourceException e) {
            // Ignore
        }
        // Neither bundle held the key, so the key is returned unchanged.
        return key;
    }

    /**
     * Delegates classes and other resources to the parent loader, but serves resource streams from
     * the PSM's ResourceStreamer.
     */
    class PsmClassLoader extends ClassLoader {

        private final ResourceStreamer loader;

        public PsmClassLoader(final ClassLoader parent, final ResourceStreamer loader) {
            super(parent);
            this.loader = loader;
        }

        /*
         *  (non-Javadoc)
         * @see java.lang.ClassLoader#getResourceAsStream(java.lang.String)
         */
        @Override
		public InputStream getResourceAsStream(final String name) {
            // In token mode no PSM properties file is found, so bundle lookups fail and the
            // translation methods above fall back to returning the bare key.
            if (TOKEN_MODE && name.endsWith(".properties")) {
                return null;
            }
            return loader.getResourceAsStream(name);
        }
    }
}

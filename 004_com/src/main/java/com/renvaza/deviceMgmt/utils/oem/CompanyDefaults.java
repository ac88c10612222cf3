package com.renvaza.deviceMgmt.utils.oem;

import java.awt.Color;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.regex.Matcher;

import javax.swing.ImageIcon;

/**
 * The OEM values are stored in the Constants class.
 * This class is just a convenience access to the values.
 */
public abstract class CompanyDefaults
{

    // area: property tokens
    // this is our shared pool of "tokenized" values, which
    // may appear in the constants file... and if this token appears
    // we turn it into value based on our constants file
    public static final String PRODUCT_DEFAULTS = "product.default.class";
    public static final String TOKEN_ACA = "$ACA";
    public static final String TOKEN_AUTOCONFIG_ADAPTER = "$AutoConfigurationAdapter";
    public static final String TOKEN_HIDISCOVERY = "$HiDiscovery";
    public static final String TOKEN_COMPANY = "$Company";
    public static final String TOKEN_FHR = "$FHR";
    public static final String TOKEN_VRRP = "$VRRP";
    /**
     * The array order is the substitution order used by replaceTokens. A token missing from this
     * array is left untouched in the text.
     */
    private static final String[] TOKENS =
        {
            TOKEN_ACA,
            TOKEN_AUTOCONFIG_ADAPTER,
            TOKEN_HIDISCOVERY,
            TOKEN_COMPANY,
            TOKEN_FHR,
            TOKEN_VRRP
        };
    // endarea


    // area: OEM constants

    // global OEM network management attributes
    //@formatter:off
    
    // first part: public constants. These constants are public, so
    // that other packages can access them for example for dialog-specialization
    public static final String GLOBAL_TECHNICAL_SUPPORT_PAGE = "GLOBAL_TECHNICAL_SUPPORT_PAGE";
    /**
     * Each key's string equals its field name, and that string is what Constants is queried with.
     * Renaming a field keeps lookups working, but changing a string does not.
     */
    public static final String DIALOG_FOOTER_SHOW_DATE_AND_LOGO = "DIALOG_FOOTER_SHOW_DATE_AND_LOGO";
    public static final String GLOBAL_DEFAULT_LOGIN_PASSWORD = "GLOBAL_DEFAULT_LOGIN_PASSWORD";
    public static final String LOGINSCREEN_CENTER_MIDDLE_COLOR = "LOGINSCREEN_CENTER_MIDDLE_COLOR";
    public static final String LOGINSCREEN_CENTER_FRAME_COLOR = "LOGINSCREEN_CENTER_FRAME_COLOR";
    public static final String LOGINSCREEN_BANNER_LEFT_COLOR = "LOGINSCREEN_BANNER_LEFT_COLOR";
    public static final String LOGINSCREEN_BANNER_RIGHT_COLOR = "LOGINSCREEN_BANNER_RIGHT_COLOR";
    public static final String LOGINSCREEN_BANNER_TEXT_COLOR = "LOGINSCREEN_BANNER_TEXT_COLOR";
    public static final String LOGINSCREEN_CENTER_BOTTOM_COLOR = "LOGINSCREEN_CENTER_BOTTOM_COLOR";
    public static final String LOGINSCREEN_CENTER_TOP_COLOR = "LOGINSCREEN_CENTER_TOP_COLOR";
    public static final String LOGINSCREEN_BANNER_LEFT_PADDING = "LOGINSCREEN_BANNER_LEFT_PADDING";
    public static final String LOGINSCREEN_BANNER_RIGHT_PADDING = "LOGINSCREEN_BANNER_RIGHT_PADDING";
    public static final String LOGINSCREEN_BANNER_TOP_PADDING = "LOGINSCREEN_BANNER_TOP_PADDING";
    public static final String LOGINSCREEN_BANNER_BOTTOM_PADDING = "LOGINSCREEN_BANNER_BOTTOM_PADDING";
    public static final String DIALOG_TOP_TITLE_TEXT_COLOR = "DIALOG_TOP_TITLE_TEXT_COLOR";
    public static final String LOGINSCREEN_CENTER_TEXT_COLOR = "LOGINSCREEN_CENTER_TEXT_COLOR";
    public static final String DIALOG_DEVICE_IMAGE_DEVICE_COLOR = "DIALOG_DEVICE_IMAGE_DEVICE_COLOR";
    public static final String GLOBAL_COMPANY_BITMAP = "GLOBAL_COMPANY_BITMAP";     
    public static final String DIALOG_FOOTER_COMPANY_BITMAP = "DIALOG_FOOTER_COMPANY_BITMAP";     
    public static final String GLOBAL_COMPANY_NAME = "GLOBAL_COMPANY_NAME"; 
    public static final String GLOBAL_COMPANY_URL = "GLOBAL_COMPANY_URL";
    public static final String DIALOG_TOP_TITLE_LABEL_BORDERLAYOUT_POS = "DIALOG_TOP_TITLE_LABEL_BORDERLAYOUT_POS"; 
    public static final String DIALOG_TOP_COMPANY_ICON_BORDERLAYOUT_POS = "DIALOG_TOP_COMPANY_ICON_BORDERLAYOUT_POS";
    public static final String GLOBAL_MIN_PASSWORD_LENGTH = "GLOBAL_MIN_PASSWORD_LENGTH";
    public static final String GLOBAL_MAX_PASSWORD_LENGTH = "GLOBAL_MAX_PASSWORD_LENGTH";
    public static final String DIALOG_TOP_BANNER_LEFT_COLOR = "DIALOG_TOP_BANNER_LEFT_COLOR";
    public static final String DIALOG_TOP_BANNER_RIGHT_COLOR = "DIALOG_TOP_BANNER_RIGHT_COLOR";
    public static final String GLOBAL_SUPPORT_INFO_WITH_CLI = "GLOBAL_SUPPORT_INFO_WITH_CLI";
    public static final String GLOBAL_SUPPORTED_LANG = "GLOBAL_SUPPORTED_LANG";
    public static final String LOGINSCREEN_CENTER_SHOW_PRODUCTVERSION = "LOGINSCREEN_CENTER_SHOW_PRODUCTVERSION";
    // endarea
    
    
    
    // area: OEM definitions
    // OEM Constants out of OEM definitions
    // OEM Constants for newly defined OEM specific attributes 
    
    // global values for all regards 
    public static final String GLOBAL_STYLESHEET = "GLOBAL_STYLESHEET";
    public static final String GLOBAL_ENTERPRISE_OID = "GLOBAL_ENTERPRISE_OID";    
    public static final String GLOBAL_ENTERPRISE_MAP = "GLOBAL_ENTERPRISE_MAP";    
    public static final String GLOBAL_COMPANY_PLATFORM_NAME_MAPPER = "GLOBAL_COMPANY_PLATFORM_NAME_MAPPER";
    
    // device bitmaps
    public static final String DIALOG_DEVICE_IMAGE_RSP_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_RSP_IMAGE_PATH";     
    public static final String DIALOG_DEVICE_IMAGE_RSPS_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_RSPS_IMAGE_PATH";    
    public static final String DIALOG_DEVICE_IMAGE_RSPL_20_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_RSPL_20_IMAGE_PATH"; 
    public static final String DIALOG_DEVICE_IMAGE_RSPL_30_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_RSPL_30_IMAGE_PATH"; 
    public static final String DIALOG_DEVICE_IMAGE_EAGLE_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_EAGLE_IMAGE_PATH";
    public static final String DIALOG_DEVICE_IMAGE_EAGLE_SHDSL_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_EAGLE_SHDSL_IMAGE_PATH";
    public static final String DIALOG_DEVICE_IMAGE_RSPE_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_RSPE_IMAGE_PATH";    
    public static final String DIALOG_DEVICE_IMAGE_GRS_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_GRS_IMAGE_PATH";    
    public static final String DIALOG_DEVICE_IMAGE_OS2_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_OS2_IMAGE_PATH"; 
    public static final String DIALOG_DEVICE_IMAGE_OS2_SMALL_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_OS2_SMALL_IMAGE_PATH"; 
    public static final String DIALOG_DEVICE_IMAGE_RED_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_RED_IMAGE_PATH";    
    public static final String DIALOG_DEVICE_IMAGE_GRS_MODULE_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_GRS_MODULE_IMAGE_PATH";    
    public static final String DIALOG_DEVICE_IMAGE_MSP_MODULE_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_MSP_MODULE_IMAGE_PATH";  
    public static final String DIALOG_DEVICE_IMAGE_MSP_EMPTY_MODULE_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_MSP_EMPTY_MODULE_IMAGE_PATH";  
    public static final String DIALOG_DEVICE_IMAGE_MSP_MAIN_UNIT_IMAGE_PATH = "DIALOG_DEVICE_IMAGE_MSP_MAIN_UNIT_IMAGE_PATH";
    
        
    // OEM specific variable resource path     
    public static final String GLOBAL_EXT_MIB_VAR_RESSOURCE_PATH = "GLOBAL_EXT_MIB_VAR_RESSOURCE_PATH";
    // OEM specific centralized login feature
    public static final String GLOBAL_CENTRALIZED_LOGIN_FEATURE = "GLOBAL_CENTRALIZED_LOGIN_FEATURE";
    
    // area: HiVIEW specifics
        public static final String GLOBAL_VENDOR = "GLOBAL_VENDOR";
        public static final String HIVIEW_MAIN_STAGE_TITLE = "HIVIEW_MAIN_STAGE_TITLE";
        public static final String HIVIEW_GLOBAL_CSS_PATH = "HIVIEW_GLOBAL_CSS_PATH";
        public static final String HIVIEW_GLOBAL_PROPERTY_FILE_NAME = "HIVIEW_GLOBAL_PROPERTY_FILE_NAME";
        public static final String HIVIEW_GLOBAL_APPLICATION_ICON_NAME = "HIVIEW_GLOBAL_APPLICATION_ICON_NAME";
        public static final String HIVIEW_GLOBAL_IMAGE_RESOLVER = "HIVIEW_GLOBAL_IMAGE_RESOLVER";
        public static final String HIVIEW_GLOBAL_APPLET_SIGNATURE = "HIVIEW_GLOBAL_APPLET_SIGNATURE";
        public static final String HIVIEW_GLOBAL_APPLET_SIGNATURE_SELF_SIGNED = "HIVIEW_GLOBAL_APPLET_SIGNATURE_SELF_SIGNED";
        public static final String HIVIEW_APPLET_LAUNCHER_CLASS = "HIVIEW_APPLET_LAUNCHER_CLASS";
        public static final String HIVIEW_APPLET_LAUNCHER_MENU_EXIT_ICON = "HIVIEW_APPLET_LAUNCHER_MENU_EXIT_ICON";
        public static final String HIVIEW_APPLET_LAUNCHER_MENU_SHOW_CERT_ICON = "HIVIEW_APPLET_LAUNCHER_MENU_SHOW_CERT_ICON";
        
        // global hiview resources
        public static final String HIVIEW_GLOBAL_TITLE = "HIVIEW_GLOBAL_TITLE";      
        public static final String HIVIEW_DEVICE_ICON_PATH = "HIVIEW_DEVICE_ICON_PATH";
        public static final String HIVIEW_GLOBAL_JAR_CLASS_PACKAGE_PREFIX = "HIVIEW_GLOBAL_JAR_CLASS_PACKAGE_PREFIX";
        public static final String HIVIEW_EULA_FILE_NAME = "HIVIEW_ABOUT_FILE_NAME";
        public static final String HIVIEW_ABOUT_FILE_PATH = "HIVIEW_ABOUT_FILE_PATH";      
        // endarea

    // endarea


    // area: static stored OEM values after login
    
    private static Constants CONSTANTS;
    // endarea
    //@formatter:on
    private CompanyDefaults()
    {
    }


    public static String getCompanyLink()
    {
        // Returns null when GLOBAL_COMPANY_URL has no entry.
        return getString(GLOBAL_COMPANY_URL);
    }


    /**
     * Callers get the same Color instance held in Constants.
     */
    public static Color getColor(final String key)
    {
        // A value of another type throws ClassCastException. A missing key returns null.
        return (Color) getOEMObject(key);
    }


    public static ImageIcon getImageIcon(final String key)
    {
        // The value must have been stored as an ImageIcon. A path string under this key throws
        // ClassCastException.
        return (ImageIcon) getOEMObject(key);
    }


    public static InputStream getLocalizedContent(final String key, final Locale locale)
    {
        // The stored value must be a map from language code to stream. A missing key leaves map
        // null, and the next line throws.
        final Map<String, InputStream> map = (Map<String, InputStream>) getOEMObject(key);
        // Only the language part is matched, so "de_CH" and "de_DE" both read the "de" entry. A
        // language with no entry gives null.
        return map.get(locale.getLanguage());
    }


    public static String getString(final String key) throws ClassCastException
    {
        return (String) getOEMObject(key);
    }


    /**
     * Returns a localized string for the provided key.
     * 
     * @param key the OEM key
     * @param locale the locale to look up
     * @return the localized string
     * @throws ClassCastException if the stored value is not a String
     */
    public static String getString(final String key, final Locale locale) throws ClassCastException
    {
        // This reads Constants directly instead of going through getOEMObject. The locale is
        // handed on to Constants.get, and a null CONSTANTS throws here too.
        return (String) CONSTANTS.get(key, locale);
    }


    /**
     * Grabs a string and checks if it contains one of the known tokens.
     * If yes, each token is substituted with its known value.
     * If this value is not found a MissingResource Exception will be thrown.
     * 
     * @param in The String to be parsed.
     * @return parsed String
     * @throws MissingResourceException
     */
    public static String replaceTokens(final String in) throws MissingResourceException
    {
        // grab next token string
        String nextToken;
        // substituted value of token string
        String substitutionValue;
        // regular expression pattern for token string to replace with
        String pattern;
        // all the string replacing is done on this string of course
        String operationString = in;
        // check if string contains token
        for (int i = 0; i < TOKENS.length; i++)
        {
            // Tokens are handled in array order against the already-substituted string. If an
            // earlier token's value contains a later token, for example "$Company" expanding to
            // text with "$FHR", that later token is replaced as well. Later values are never
            // rescanned for earlier tokens.
            nextToken = TOKENS[i];
            if (operationString.contains(nextToken))
            {
                // build pattern to demand "\$" if required
                pattern = "\\" + nextToken;
                // get substitution value
                substitutionValue = CompanyDefaults.getString(nextToken);
                // probe it
                if (substitutionValue == null)
                {
                    // on this condition throw exception
                    // as we cant handle it
                    throw new MissingResourceException("", operationString, nextToken);
                }
                // we have a value to place in - go for it
                operationString = operationString.replaceAll(pattern, Matcher.quoteReplacement(substitutionValue));
            }
        }
        // the parsed string contains the replaced value now
        return operationString;
    }


    public static String getString(final String key, final String defaultValue) throws ClassCastException
    {
        final String field = (String) getOEMObject(key);
        // The default applies only to a null value. An empty string stored under the key is
        // returned as it is.
        if (field == null)
        {
            return defaultValue;
        }
        else
        {
            return field;
        }
    }


    public static Integer getInt(final String key) throws ClassCastException
    {
        return (Integer) getOEMObject(key);
    }


    public static Integer getInt(final String key, final int defaultValue) throws ClassCastException
    {
        // A non-Integer value throws ClassCastException here and does not fall back to the
        // default.
        final Integer field = (Integer) getOEMObject(key);
        if (field == null)
        {
            return defaultValue;
        }
        else
        {
            // The value is unboxed and boxed again for the Integer return type, so the result
            // equals the stored value.
            return field.intValue();
        }
    }


    public static Boolean getBoolean(final String key) throws ClassCastException
    {
        // A missing key returns null rather than false, so unboxing the result directly throws a
        // NullPointerException.
        return (Boolean) getOEMObject(key);
    }


    public static void setCompanyDefault(final Constants constants)
    {
        // This replaces the single static holder, so every later lookup by any caller reads the
        // new Constants.
        CompanyDefaults.CONSTANTS = constants;
    }


    public static Constants getCompanyDefaults()
    {
        return CONSTANTS;
    }


    public static Object getOEMObject(final String key, final Object defaultValue)
    {
        Object objValue = getOEMObject(key);
        // The default replaces only a null result, so a stored value of any type wins over it.
        if (objValue == null)
        {
            objValue = defaultValue;
        }
        return objValue;
    }


    public static Object getOEMObject(final String key)
    {
        // CONSTANTS stays null until setCompanyDefault runs. Every getter that reaches this line
        // throws a NullPointerException before then.
        return CONSTANTS.get(key);
    }

}

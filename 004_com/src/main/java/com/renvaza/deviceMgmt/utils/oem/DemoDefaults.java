/*
 * Holds a fixed set of neutral OEM values in one hash map, filled once in the constructor and read
 * back by key. Both lookups ignore the locale, so every language sees the same value, and put lets
 * callers replace a value or add a key at run time. The values have mixed types (texts, Integer,
 * Boolean, Color and ImageIcon), so a caller must cast to the type stored under each key.
 */
package com.renvaza.deviceMgmt.utils.oem;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * Neutral OEM values for demonstrations and for programs started without a company: plain
 * colours, no company logo in the dialogs, the base enterprise OID.
 */
public class DemoDefaults implements Constants {

    /**
     * Keys are the CompanyDefaults constants; a key that was never put yields null from either
     * get.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    public DemoDefaults() {
        values.put(CompanyDefaults.TOKEN_ACA, "ACA");
        values.put(CompanyDefaults.TOKEN_AUTOCONFIG_ADAPTER, "AutoConfiguration Adapter");
        values.put(CompanyDefaults.TOKEN_HIDISCOVERY, "HiDiscovery");
        values.put(CompanyDefaults.TOKEN_COMPANY, "Demo");
        values.put(CompanyDefaults.TOKEN_FHR, "FHR");
        values.put(CompanyDefaults.TOKEN_VRRP, "VRRP");

        values.put(CompanyDefaults.GLOBAL_COMPANY_NAME, "Demo");
        values.put(CompanyDefaults.GLOBAL_VENDOR, "renvaza");
        values.put(CompanyDefaults.GLOBAL_COMPANY_URL, "http://localhost/");
        // A new 1x1 ARGB image starts with every pixel fully transparent, so no logo is visible
        // while the key still holds an icon.
        values.put(CompanyDefaults.GLOBAL_COMPANY_BITMAP, new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)));
        values.put(CompanyDefaults.GLOBAL_ENTERPRISE_OID, "1.3.6.1.4.1.248");
        values.put(CompanyDefaults.GLOBAL_STYLESHEET, "/com/renvaza/deviceMgmt/utils/oem/demo.css");
        values.put(CompanyDefaults.GLOBAL_DEFAULT_LOGIN_PASSWORD, "private");
        // The numbers are autoboxed to Integer, so readers must cast to Integer and not to Long or
        // Short.
        values.put(CompanyDefaults.GLOBAL_MIN_PASSWORD_LENGTH, 6);
        values.put(CompanyDefaults.GLOBAL_MAX_PASSWORD_LENGTH, 64);
        values.put(CompanyDefaults.GLOBAL_SUPPORTED_LANG, "en,de");
        // Flags are stored as Boolean objects rather than strings, so a caller reads them with a
        // cast to Boolean.
        values.put(CompanyDefaults.GLOBAL_CENTRALIZED_LOGIN_FEATURE, Boolean.FALSE);
        values.put(CompanyDefaults.GLOBAL_EXT_MIB_VAR_RESSOURCE_PATH, "com.renvaza.deviceMgmt.dialog2.Resources");

        values.put(CompanyDefaults.DIALOG_FOOTER_SHOW_DATE_AND_LOGO, Boolean.FALSE);
        // The dialog banner and the login banner use the same left and right colours, so both
        // banners share one look.
        values.put(CompanyDefaults.DIALOG_TOP_BANNER_LEFT_COLOR, new Color(0x1F, 0x3F, 0x6F));
        values.put(CompanyDefaults.DIALOG_TOP_BANNER_RIGHT_COLOR, new Color(0xC8, 0xD4, 0xE4));
        values.put(CompanyDefaults.DIALOG_TOP_TITLE_TEXT_COLOR, Color.WHITE);

        values.put(CompanyDefaults.LOGINSCREEN_BANNER_LEFT_COLOR, new Color(0x1F, 0x3F, 0x6F));
        values.put(CompanyDefaults.LOGINSCREEN_BANNER_RIGHT_COLOR, new Color(0xC8, 0xD4, 0xE4));
        values.put(CompanyDefaults.LOGINSCREEN_BANNER_TEXT_COLOR, Color.WHITE);
        values.put(CompanyDefaults.LOGINSCREEN_BANNER_LEFT_PADDING, 10);
        values.put(CompanyDefaults.LOGINSCREEN_BANNER_RIGHT_PADDING, 10);
        values.put(CompanyDefaults.LOGINSCREEN_BANNER_TOP_PADDING, 5);
        values.put(CompanyDefaults.LOGINSCREEN_BANNER_BOTTOM_PADDING, 5);
        values.put(CompanyDefaults.LOGINSCREEN_CENTER_TOP_COLOR, Color.WHITE);
        values.put(CompanyDefaults.LOGINSCREEN_CENTER_BOTTOM_COLOR, new Color(0xE0, 0xE0, 0xE0));
        values.put(CompanyDefaults.LOGINSCREEN_CENTER_MIDDLE_COLOR, new Color(0xF0, 0xF0, 0xF0));
        values.put(CompanyDefaults.LOGINSCREEN_CENTER_FRAME_COLOR, Color.GRAY);
        values.put(CompanyDefaults.LOGINSCREEN_CENTER_TEXT_COLOR, Color.BLACK);
        values.put(CompanyDefaults.LOGINSCREEN_CENTER_SHOW_PRODUCTVERSION, Boolean.TRUE);

        values.put(CompanyDefaults.HIVIEW_MAIN_STAGE_TITLE, "Device Browser - ");
        values.put(CompanyDefaults.HIVIEW_GLOBAL_CSS_PATH, "/com/renvaza/apps/deviceBrowser/fx/deviceBrowser.css");
        values.put(CompanyDefaults.HIVIEW_GLOBAL_PROPERTY_FILE_NAME, "deviceBrowser.properties");
        values.put(CompanyDefaults.HIVIEW_GLOBAL_APPLICATION_ICON_NAME, "/com/renvaza/apps/deviceBrowser/icon/deviceBrowser");
        values.put(CompanyDefaults.HIVIEW_DEVICE_ICON_PATH, "/com/renvaza/apps/deviceBrowser/icon/device/");
        values.put(CompanyDefaults.HIVIEW_ABOUT_FILE_PATH, "/com/renvaza/apps/deviceBrowser/html/");
        // The EULA keys are the base key plus a language suffix, so a reader must append _EN or
        // _DE itself, because get(key, locale) does not add the suffix.
        values.put(CompanyDefaults.HIVIEW_EULA_FILE_NAME + "_EN", "/com/renvaza/apps/deviceBrowser/html/license_en.html");
        values.put(CompanyDefaults.HIVIEW_EULA_FILE_NAME + "_DE", "/com/renvaza/apps/deviceBrowser/html/license_en.html");
    }

    @Override
    public Object get(final String key) {
        return values.get(key);
    }

    /**
     * The demo values are the same in every language.
     */
    @Override
    public Object get(final String key, final Locale locale) {
        return values.get(key);
    }

    @Override
    public Object put(final String key, final Object value) {
        // Returns the value that was replaced, or null when the key was new; every later get on
        // this instance sees the change.
        return values.put(key, value);
    }

    @Override
    public Set<String> keySet() {
        // Returns the map's live key view, so removing a key through it also removes that key's
        // value.
        return values.keySet();
    }
}

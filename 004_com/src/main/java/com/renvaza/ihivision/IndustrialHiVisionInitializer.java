/*
 * Fills the application's global constants registry at startup: main first fills the constants,
 * then passes the command line arguments to the constants' system output routine. initConstants
 * merges three property resources into one Properties object. It then gives each constant either a
 * direct value or an anonymous resolver, whose resolve method builds the value and hands it to the
 * set method of the constant object it receives. All assignments come before the final
 * freezeConstants call, which closes the setup.
 */
package com.renvaza.ihivision;

import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.common.utils.outputstreams.StringReplacer;
import com.renvaza.ihivision.license.LicenseManager2;
import com.renvaza.ihivision.gui.MenuBuilder;
import com.renvaza.ihivision.gui.dialog.DialogAboutBoxLicense;
import com.renvaza.ihivision.gui.dialog.IndustrialHiVisionEventMessageBoxStarter;
import com.renvaza.ihivision.model.IndustrialHiVisionUserPrefsSetter;
import com.renvaza.ihivision.utils.versionhandling.VersionRenvaza;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.utils.Constants;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Main class of IndustrialHiVision containing various startup routines.
 *
 */
public class IndustrialHiVisionInitializer implements Constants {

    /**
     * Executable main of IndustrialHiVision. Calls {@link #initConstants()} and
     * passes the arguments to {@code IndHiVisionConstants.systemout}.
     *
     * @param args the command line arguments.
     */
    public static void main(String[] args) {

        // initialize constants
        initConstants();

        // Print system information
        IndHiVisionConstants.systemout(args);
    }

    /** initializes the constants */
    public static void initConstants() {

        // loads all different properties files containing constants
        Properties oemProps = new Properties();
        // The three resources are all loaded into the same Properties object, so their keys end up
        // in the single table that is stored as the OEM properties below.
        PropertyFileHelper.loadResourceProperties(oemProps, "/com/renvaza/ihivision/constantspatterns.properties");
        PropertyFileHelper.loadResourceProperties(oemProps, "/com/renvaza/utils/Constants.properties");
        PropertyFileHelper.loadResourceProperties(oemProps, "/com/renvaza/ihivision/Constants.properties");

        IndHiVisionConstants.IHV_OEM_PROPERTIES.set(oemProps);

        IndHiVisionConstants.IHV_VERSION.set(new VersionRenvaza());

        // The about box text is not stored directly: a resolver assembles it when resolve is
        // called with the constant object.
        IndHiVisionConstants.ABOUT_BOX_HTML_CODE.set(new IndHiVisionConstants.IhvConstantResolver() {

            /** {@inheritDoc} */
            @Override
            public void resolve(IndHiVisionConstants ihvc) {

                StringBuffer helpText = new StringBuffer();

                helpText.append("<html><span style=\"font-family: sans-serif;\">");
                // append(Object) writes the title, version display and suffix constants through
                // their toString. The ${...} and $${...} markers stay in the string as literal
                // text, because nothing in this method replaces them.
                helpText.append("<span style=\"font-weight:bold\">").append(IndHiVisionConstants.IHV_PROGRAM_TITLE).append("  -  ${RELEASE} ").append(IndHiVisionConstants.IHV_VERSION_DISPLAY).append(IndHiVisionConstants.IHV_SUFFIX).append("  -  $${COMPILATION_DATE}").append("</span>").append("$${PATCHLEVEL_INFO}");
                helpText.append("<p>").append(IndHiVisionConstants.IHV_COPYRIGHT_STRING);
                helpText.append("<p>${OEM_VENDOR_ADDRESS}<hr>");
                helpText.append("<p>${RENVAZA_SUPPORT_EMAIL}<p>");
                helpText.append("$${TRANSLATOR_INFO}<p>");
                helpText.append("${OPCFOUNDATION_INFO}<p>");
                helpText.append("$${SYSTEM_INFO}<p></span></html>");

                // The resolver returns nothing. The finished HTML reaches the constant only
                // through this set call on the instance passed in.
                ihvc.set(helpText.toString());
            }
        });

        /**
         * First year of the copyright shown in the about box.
         */
        IndHiVisionConstants.IHV_COPYRIGHT_FROM.set("2005");

        /* build the about box license */
        IndHiVisionConstants.IHV_ABOUT_BOX_LICENSE.set(new DialogAboutBoxLicense());

        IndHiVisionConstants.CORPORATE_BACKGROUND_LIGHT.set(Constants.RENVAZA_CORPARATE_COLOR_20);

        /* OEM instance */
        IndHiVisionConstants.IHV_OEM_INSTANCE.set(IndHiVisionConstants.OemInstance.IndHiVision);

        /* Online icon of the device vendor */
        IndHiVisionConstants.IHV_VENDOR_ONLINE_ICON.set("renvaza");

        // Program Icon
        IndHiVisionConstants.IHV_PRG_ICON.set("/com/renvaza/image/ihivision_op16x16.gif");
        // Html banner icon
        IndHiVisionConstants.IHV_HTML_BANNER_ICON.set("/com/renvaza/image/ihivision_op48x48.gif");

        IndHiVisionConstants.PORT_BASE_NUMBER.set(Integer.valueOf(11125));
        IndHiVisionConstants.VENDOR_RFC_ENTERPRISE_ID.set(Integer.valueOf(248));

        IndHiVisionConstants.IHV_IHP_PASSWORD_KEY.set("PASSWORD_KEY_PLACEHOLDER");

        IndHiVisionConstants.IHV_DEMO_ID_WIN.set("2eae5992-ad3f-4bba-a149-3d07b06ac099");

        IndHiVisionConstants.IHV_MENU_BUILDER.set(new MenuBuilder());

        IndHiVisionConstants.IHV_USER_PREFS_SETTER.set(new IndustrialHiVisionUserPrefsSetter());

        // This constant stores only the fully qualified class name as a String, not an instance of
        // the starter class.
        IndHiVisionConstants.IHV_EVENT_MESSAGE_BOX_STARTER.set(IndustrialHiVisionEventMessageBoxStarter.class.getName());

        IndHiVisionConstants.IHV_STRING_REPLACER.set(new StringReplacer());

        // Each call to resolve constructs a fresh LicenseManager2 and stores it through the given
        // constant.
        IndHiVisionConstants.LICENSE_MANAGER.set(new IndHiVisionConstants.IhvConstantResolver() {

            @Override
            public void resolve(IndHiVisionConstants ihvc) {

                ihvc.set(new LicenseManager2());
            }
        });

        // MAC address prefixes of devices that need no license
        IndHiVisionConstants.IHV_UNLICENSED_MAC_ADDR.set(new IndHiVisionConstants.IhvConstantResolver() {

            @Override
            public void resolve(IndHiVisionConstants ihvc) {

                // The list is raw, so it only ever holds the String prefixes added below.
                // LinkedList keeps them in insertion order.
                List devices = new LinkedList<>();

                devices.add("00:80:63");
                devices.add("EC:E5:55");
                devices.add("94:AE:E3");
                devices.add("EC:74:BA");
                devices.add("94:67:7E");
                devices.add("64:60:38");

                ihvc.set(devices);
            }
        });

        // Device vendors whose devices need no license
        IndHiVisionConstants.IHV_UNLICENSED_DEVICE_VENDORS.set(new IndHiVisionConstants.IhvConstantResolver() {

            @Override
            public void resolve(IndHiVisionConstants ihvc) {

                // Holds the vendor names in the same raw-list form as the MAC prefix list above.
                // Each resolve call builds a new list.
                List devices = new LinkedList<>();
                devices.add("Renvaza");
                devices.add("GarrettCom");
                ihvc.set(devices);
            }
        });

        /**
         * Default SNMP credentials.
         */
        IndHiVisionConstants.SNMP_CONFIG_DEFAULT.set(new IndHiVisionConstants.IhvConstantResolver() {

            @Override
            public void resolve(IndHiVisionConstants ihvc) {

                // A new credentials entry is built on each resolve. It sets SNMP version 3 user,
                // authentication and privacy fields together with the community strings, so it
                // carries values for both the community and the user based fields.
                DeviceCredentialsEntry snmpSettings = new DeviceCredentialsEntry();
                snmpSettings.setVersion("3");
                snmpSettings.setGetCommunity("public");
                snmpSettings.setSetCommunity("private");
                snmpSettings.setUsername("admin");
                snmpSettings.setAuthentication("MD5");
                snmpSettings.setAuthenticationPassword("private");
                snmpSettings.setPrivacy("DES");
                snmpSettings.setPrivacyPassword("private");

                ihvc.set(snmpSettings);
            }
        });

        // Comes after every set call in this method, so the constants assigned here are in place
        // before freezeConstants runs.
        IndHiVisionConstants.freezeConstants();
    }
}

/*
 * Populates the shared runtime constants of the OEM instance and then hands over to application
 * startup. main calls initConstants, which merges three property resources into one Properties
 * object, stores fixed values such as icons, port base, vendor ID and helper instances in
 * IndHiVisionConstants, and registers resolver callbacks for values that are built only when a
 * resolver is invoked. The sequence ends with freezeConstants, so every set call must come before
 * it, and main runs initConstants before IndHiVisionConstants.systemout.
 */
package com.renvaza.ihivision;

import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.common.utils.outputstreams.StringReplacer;
import com.renvaza.ihivision.gui.MenuBuilder;
import com.renvaza.ihivision.gui.dialog.DialogAboutBoxLicense;
import com.renvaza.ihivision.gui.dialog.IndustrialHiVisionEventMessageBoxStarter;
import com.renvaza.ihivision.license.LicenseManager;
import com.renvaza.ihivision.model.IndustrialHiVisionUserPrefsSetter;
import com.renvaza.ihivision.utils.versionhandling.VersionRenvaza;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.utils.Constants;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * {@code IndustrialHiVisionInitializer} starts the application after
 * setting the runtime constants of the OEM instance.
 * It calls methods of class {@link IndHiVisionConstants} to define the
 * settings of OEM runtime constants. Default settings like color or icon files
 * are set in the method {@link IndustrialHiVisionInitializer#initConstants}.
 */
public class IndustrialHiVisionInitializer implements Constants  {

    /**
     * Sets the starting point of the application. Simply realizes the settings of
     * OEM runtime constants and then simply calls {@link IndHiVisionConstants#systemout}.
     * @param args
     *            command line arguments
     */
    public static void main(String[] args) {
        // Runs first so that every constant is populated and frozen before systemout receives the
        // command line arguments.
        initConstants();
        IndHiVisionConstants.systemout(args);
    }

    /**
     * Initializes the runtime OEM constants by setting the properties and instances
     * of the constants class {@link IndHiVisionConstants}.
     */
    public static void initConstants() {

        // read properties
        Properties fileProperties = new Properties();
        // All three resources are loaded into the same Properties object, which is then stored as
        // a single constant; the files are read in the order of these calls.
        PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/ihivision/constantspatterns.properties");
        PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/utils/Constants.properties");
        PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/ihivision/Constants.properties");
        IndHiVisionConstants.IHV_OEM_PROPERTIES.set(fileProperties);

        // set values
        IndHiVisionConstants.IHV_VERSION.set(new VersionRenvaza());

        // Registers a resolver instead of a fixed string: resolve builds the HTML from the string
        // forms of other constants when the resolver is invoked, not at this point.
        IndHiVisionConstants.ABOUT_BOX_HTML_CODE.set(new IndHiVisionConstants.IhvConstantResolver() {

            @Override
            public void resolve(IndHiVisionConstants constant) {
                // The ${...} and $${...} tokens stay as literal text in the stored string; nothing
                // in this method substitutes them.
                constant.set("<html><span style=\"font-family: sans-serif;\">"
                                + "<span style=\"font-weight:bold\">"
                                + IndHiVisionConstants.IHV_PROGRAM_TITLE
                                + "  -  ${RELEASE} "
                                + IndHiVisionConstants.IHV_VERSION_DISPLAY
                                + IndHiVisionConstants.IHV_SUFFIX
                                + "  -  $${COMPILATION_DATE}</span>"
                                + "$${PATCHLEVEL_INFO}<p>"
                                + IndHiVisionConstants.IHV_COPYRIGHT_STRING
                                + "<p>${OEM_VENDOR_ADDRESS}<hr>"
                                + "<p>${RENVAZA_SUPPORT_EMAIL}<p>$${TRANSLATOR_INFO}"
                                + "<p>${OPCFOUNDATION_INFO}<p>$${SYSTEM_INFO}"
                                + "<p></span></html>");
            }
        });

        IndHiVisionConstants.IHV_COPYRIGHT_FROM.set("2005");

        IndHiVisionConstants.IHV_ABOUT_BOX_LICENSE.set(new DialogAboutBoxLicense());

        IndHiVisionConstants.CORPORATE_BACKGROUND_LIGHT.set(Constants.RENVAZA_CORPARATE_COLOR_20);

        IndHiVisionConstants.IHV_OEM_INSTANCE.set(IndHiVisionConstants.OemInstance.IndHiVision);

        IndHiVisionConstants.IHV_VENDOR_ONLINE_ICON.set("renvaza");

        IndHiVisionConstants.IHV_PRG_ICON.set("/com/renvaza/image/ihivision_op16x16.gif");

        IndHiVisionConstants.IHV_HTML_BANNER_ICON.set("/com/renvaza/image/ihivision_op48x48.gif");

        IndHiVisionConstants.PORT_BASE_NUMBER.set(Integer.valueOf(11125));

        IndHiVisionConstants.VENDOR_RFC_ENTERPRISE_ID.set(Integer.valueOf(248));

        IndHiVisionConstants.IHV_IHP_PASSWORD_KEY.set("<PASSWORD_KEY>");

        IndHiVisionConstants.IHV_DEMO_ID_WIN.set("2eae5992-ad3f-4bba-a149-3d07b06ac099");

        // The menu builder and the user prefs setter are each created once, at initialization
        // time, and stored as instances.
        IndHiVisionConstants.IHV_MENU_BUILDER.set(new MenuBuilder());

        IndHiVisionConstants.IHV_USER_PREFS_SETTER.set(new IndustrialHiVisionUserPrefsSetter());

        // Stores the fully qualified class name as a String rather than an instance, so the class
        // is named here without being instantiated.
        IndHiVisionConstants.IHV_EVENT_MESSAGE_BOX_STARTER.set(IndustrialHiVisionEventMessageBoxStarter.class.getName());

        IndHiVisionConstants.IHV_STRING_REPLACER.set(new StringReplacer());

        // The LicenseManager is created inside the resolver, so no instance exists until resolve
        // is called, and each resolve call creates and stores a new one.
        IndHiVisionConstants.LICENSE_MANAGER.set(new IndHiVisionConstants.IhvConstantResolver() {

            @Override
            public void resolve(IndHiVisionConstants constant) {
                constant.set(new LicenseManager());
            }
        });

        IndHiVisionConstants.IHV_UNLICENSED_MAC_ADDR.set(new IndHiVisionConstants.IhvConstantResolver() {

            @Override
            public void resolve(IndHiVisionConstants constant) {
                // Each resolve call builds a fresh list of these six strings, exactly as written,
                // and stores it as the constant's value.
                List<String> macs = new LinkedList<String>();
                macs.add("00:80:63");
                macs.add("EC:E5:55");
                macs.add("94:AE:E3");
                macs.add("EC:74:BA");
                macs.add("94:67:7E");
                macs.add("64:60:38");

                constant.set(macs);
            }
        });

        IndHiVisionConstants.IHV_UNLICENSED_DEVICE_VENDORS.set(new IndHiVisionConstants.IhvConstantResolver() {

            @Override
            public void resolve(IndHiVisionConstants constant) {
                // Same pattern as the MAC list: each resolve call builds and stores a new
                // two-entry list.
                List<String> psmNames = new LinkedList<String>();
                psmNames.add("Renvaza");
                psmNames.add("GarrettCom");

                constant.set(psmNames);
            }
        });

        IndHiVisionConstants.SNMP_CONFIG_DEFAULT.set(new IndHiVisionConstants.IhvConstantResolver() {

            @Override
            public void resolve(IndHiVisionConstants constant) {
                // Builds the default credentials entry: SNMP version 3 with get and set
                // communities, a user name, MD5 authentication and DES privacy, each with its own
                // password, all given as strings.
                DeviceCredentialsEntry entry = new DeviceCredentialsEntry();
                entry.setVersion("3");
                entry.setGetCommunity("public");
                entry.setSetCommunity("private");
                entry.setUsername("admin");
                entry.setAuthentication("MD5");
                entry.setAuthenticationPassword("private");
                entry.setPrivacy("DES");
                entry.setPrivacyPassword("private");
                constant.set(entry);
            }
        });

        // Must stay the final step so that every assignment above happens before the freeze; new
        // set calls belong above this line.
        IndHiVisionConstants.freezeConstants();  // mark all constants that the value init is finished.
    }

}

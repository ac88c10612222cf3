/*
 * Fills the shared constants with this variant's values and then freezes them. Three property
 * resources are loaded into one Properties object. Each constant is then set either directly to a
 * value or object, or to a resolver whose resolve method supplies the value through constant.set.
 * The main method runs the same setup and then prints constants for the given arguments.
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

public class IndustrialHiVisionInitializer implements Constants {

    /**
     * A command line for initialisation only IHV constants and showing them.
     * Usage: java com.renvaza.ihivision.IndustrialHiVisionInitializer args
     * 
     * @param args passed on to the constants output
     */
    public static void main(String[] args) {
        // Runs before systemout so that the constants are set before they are printed.
        initConstants();
        IndHiVisionConstants.systemout(args);
    }

    /**
     * Initialisation of the IHV OEM Constants.
     */
    public static void initConstants() {
        // The three resources are loaded in this order into the same object, which is then stored
        // as a single constant.
        Properties fileProperties = new Properties();
        PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/ihivision/constantspatterns.properties");
        PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/utils/Constants.properties");
        PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/ihivision/Constants.properties");

        IndHiVisionConstants.IHV_OEM_PROPERTIES.set(fileProperties);
        IndHiVisionConstants.IHV_VERSION.set( new VersionRenvaza());

        // Uses a resolver rather than a fixed string, so the markup is built from the string forms
        // of other constants when resolve runs.
        IndHiVisionConstants.ABOUT_BOX_HTML_CODE.set(
                new IndHiVisionConstants.IhvConstantResolver() {

                    @Override
                    public void resolve(IndHiVisionConstants constant) {
                        // The ${...} and $${...} markers stay literal in the string; nothing here
                        // substitutes them.
                        constant.set("<html><span style=\"font-family: sans-serif;\"><span style=\"font-weight:bold\">"
                                + IndHiVisionConstants.IHV_PROGRAM_TITLE + "  -  ${RELEASE} "
                                + IndHiVisionConstants.IHV_VERSION_DISPLAY + IndHiVisionConstants.IHV_SUFFIX + "  -  $${COMPILATION_DATE}</span>"
                                + "$${PATCHLEVEL_INFO}"
                                + "<p>" + IndHiVisionConstants.IHV_COPYRIGHT_STRING + "<p>${OEM_VENDOR_ADDRESS}"
                                + "<hr>" + "<p>${RENVAZA_SUPPORT_EMAIL}"
                                + "<p>$${TRANSLATOR_INFO}"
                                + "<p>${OPCFOUNDATION_INFO}"
                                + "<p>$${SYSTEM_INFO}"
                                + "<p></span></html>");
                    }
                });

        IndHiVisionConstants.IHV_COPYRIGHT_FROM.set("2005");

        IndHiVisionConstants.IHV_ABOUT_BOX_LICENSE.set( new DialogAboutBoxLicense());

        IndHiVisionConstants.CORPORATE_BACKGROUND_LIGHT.set( Constants.RENVAZA_CORPARATE_COLOR_20);

        IndHiVisionConstants.IHV_OEM_INSTANCE.set(IndHiVisionConstants.OemInstance.IndHiVision);

        IndHiVisionConstants.IHV_VENDOR_ONLINE_ICON.set("renvaza");

        IndHiVisionConstants.IHV_PRG_ICON.set("/com/renvaza/image/ihivision_op16x16.gif");

        IndHiVisionConstants.IHV_HTML_BANNER_ICON.set("/com/renvaza/image/ihivision_op48x48.gif");

        IndHiVisionConstants.PORT_BASE_NUMBER.set(11125);

        IndHiVisionConstants.VENDOR_RFC_ENTERPRISE_ID.set(248);

        IndHiVisionConstants.IHV_IHP_PASSWORD_KEY.set("HiVision");

        IndHiVisionConstants.IHV_DEMO_ID_WIN.set("2e3e0347-4928-4d96-8fc4-2c0cc7c96943");

        // The menu builder, preferences setter and string replacer are created here, during
        // initConstants, and stored as the constants' values.
        IndHiVisionConstants.IHV_MENU_BUILDER.set( new MenuBuilder());

        IndHiVisionConstants.IHV_USER_PREFS_SETTER.set( new IndustrialHiVisionUserPrefsSetter());

        // Stores a class name rather than an instance, unlike the objects set around it.
        IndHiVisionConstants.IHV_EVENT_MESSAGE_BOX_STARTER.set( IndustrialHiVisionEventMessageBoxStarter.class.getName());

        IndHiVisionConstants.IHV_STRING_REPLACER.set( new StringReplacer());

        // The LicenseManager is constructed inside resolve, not by initConstants itself.
        IndHiVisionConstants.LICENSE_MANAGER.set(new IndHiVisionConstants.IhvConstantResolver() {
            @Override
            public void resolve(IndHiVisionConstants constant) {
                constant.set( new LicenseManager());
            }
        });

        IndHiVisionConstants.IHV_UNLICENSED_MAC_ADDR.set(new IndHiVisionConstants.IhvConstantResolver() {
            @Override
            public void resolve(IndHiVisionConstants constant) {
                // A new list is built each time resolve runs.
                List<String> macs = new LinkedList<String>();
                // MAC address prefixes (OUIs) of devices treated as unlicensed
                macs.add("00:80:63");
                macs.add("EC:E5:55");
                macs.add("94:AE:E3");
                macs.add("EC:74:BA");
                macs.add("94:67:7E");
                macs.add("64:60:38");
                macs.add("A0:B0:86");
                constant.set( macs);
            }
        });

        IndHiVisionConstants.IHV_UNLICENSED_DEVICE_VENDORS.set(new IndHiVisionConstants.IhvConstantResolver() {
            @Override
            public void resolve(IndHiVisionConstants constant) {
                List<String> psmNames = new LinkedList<String>();
                // Device vendors treated as unlicensed
                psmNames.add("Renvaza");
                psmNames.add("GarrettCom");
                constant.set( psmNames);
            }
        });
        
        IndHiVisionConstants.SNMP_CONFIG_DEFAULT.set(new IndHiVisionConstants.IhvConstantResolver() {
            @Override
            public void resolve(IndHiVisionConstants constant) {
                // One entry carries both the community strings and the user, authentication and
                // privacy settings, with the version given as the string "3".
                DeviceCredentialsEntry entry = new DeviceCredentialsEntry();
                
                entry.setVersion( "3");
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
        
        IndHiVisionConstants.SUPPORTS_TSN.set(true);

        // Comes after every set call above, so all constants are assigned before freezing.
        IndHiVisionConstants.freezeConstants();
    }
}

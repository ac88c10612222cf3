/*
 * Fills the IndHiVisionConstants settings for this product edition. It merges three property
 * resources into one Properties object and assigns fixed values and helper objects. It also
 * registers resolver callbacks for the about-box HTML, the license manager, the license-exempt MAC
 * prefixes and vendor names, and the default SNMP credentials. The constants are frozen only as
 * the final step. main runs this setup and then hands its arguments to
 * IndHiVisionConstants.systemout.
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
	 * initConstants runs first, so systemout is called only after every constant has been set and
	 * frozen.
	 */
	public static void main(String[] args) {
		initConstants();
		
		IndHiVisionConstants.systemout(args);
	}
	
	public static void initConstants() {
		
		// load constants properties
		Properties fileProperties = new Properties();
		// The three resources load into the same Properties object in this order, and only then is
		// it stored as IHV_OEM_PROPERTIES.
		PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/ihivision/constantspatterns.properties");
		PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/utils/Constants.properties");
		PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/ihivision/Constants.properties");
		IndHiVisionConstants.IHV_OEM_PROPERTIES.set(fileProperties);
		
		IndHiVisionConstants.IHV_VERSION.set(new VersionRenvaza());
		
		// Passes a resolver instead of a value, and resolve builds the HTML and stores it through
		// constant.set. The ${...} and $${...} markers stay as literal text in the string, because
		// nothing here substitutes them.
		IndHiVisionConstants.ABOUT_BOX_HTML_CODE.set(new IndHiVisionConstants.IhvConstantResolver() {
			@Override
			public void resolve(IndHiVisionConstants constant) {
				constant.set("<html><span style=\"font-family: sans-serif;\">" +
						"<span style=\"font-weight:bold\">"+IndHiVisionConstants.IHV_PROGRAM_TITLE+"  -  ${RELEASE} "+IndHiVisionConstants.IHV_VERSION_DISPLAY+IndHiVisionConstants.IHV_SUFFIX+"  -  $${COMPILATION_DATE}</span>"+
						"$${PATCHLEVEL_INFO}" +
						"<p>"+IndHiVisionConstants.IHV_COPYRIGHT_STRING+"" +
						"<p>${OEM_VENDOR_ADDRESS}" +
						"<hr><p>${RENVAZA_SUPPORT_EMAIL}" +
						"<p>$${TRANSLATOR_INFO}" +
						"<p>${OPCFOUNDATION_INFO}" +
						"<p>$${SYSTEM_INFO}" +
						"<p></span></html>");				
			}
		});
		IndHiVisionConstants.IHV_COPYRIGHT_FROM.set("2005");
		IndHiVisionConstants.IHV_ABOUT_BOX_LICENSE.set(new DialogAboutBoxLicense());
		
		IndHiVisionConstants.CORPORATE_BACKGROUND_LIGHT.set(Constants.RENVAZA_CORPARATE_COLOR_20);
				
		IndHiVisionConstants.IHV_OEM_INSTANCE.set(IndHiVisionConstants.OemInstance.IndHiVision);
		IndHiVisionConstants.IHV_VENDOR_ONLINE_ICON.set("renvaza");
		IndHiVisionConstants.IHV_PRG_ICON.set("/com/renvaza/image/ihivision_op16x16.gif");
		IndHiVisionConstants.IHV_HTML_BANNER_ICON.set("/com/renvaza/image/ihivision_op48x48.gif");
		IndHiVisionConstants.PORT_BASE_NUMBER.set(11125);
		
		IndHiVisionConstants.VENDOR_RFC_ENTERPRISE_ID.set(248);
		IndHiVisionConstants.IHV_IHP_PASSWORD_KEY.set("PASSWORD_KEY_PLACEHOLDER");
		IndHiVisionConstants.IHV_DEMO_ID_WIN.set("2eec117f-dbfd-4178-84d7-c71e863528b9");
		IndHiVisionConstants.IHV_MENU_BUILDER.set(new MenuBuilder());
		IndHiVisionConstants.IHV_USER_PREFS_SETTER.set(new IndustrialHiVisionUserPrefsSetter());
		// Stores the class name as a string, not an instance of the class.
		IndHiVisionConstants.IHV_EVENT_MESSAGE_BOX_STARTER.set(IndustrialHiVisionEventMessageBoxStarter.class.getName());
				
		IndHiVisionConstants.IHV_STRING_REPLACER.set(new StringReplacer());
		
		// As with the about-box entry, the LicenseManager is created only when resolve is called,
		// not at this point.
		IndHiVisionConstants.LICENSE_MANAGER.set(new IndHiVisionConstants.IhvConstantResolver() {
			@Override
			public void resolve(IndHiVisionConstants constant) {
				constant.set(new LicenseManager());
			}
		});
		// Each call to resolve builds a new list. The prefixes use colon-separated upper-case hex
		// pairs.
		IndHiVisionConstants.IHV_UNLICENSED_MAC_ADDR.set(new IndHiVisionConstants.IhvConstantResolver() {
			@Override
			public void resolve(IndHiVisionConstants constant) {
				// MAC address prefixes of devices that need no license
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
				List<String> psmNames = new LinkedList<String>();
				psmNames.add("Renvaza");
				psmNames.add("GarrettCom");
				
				constant.set(psmNames);
			}
		});
		// Each call to resolve creates a new DeviceCredentialsEntry with these fixed version,
		// community, user, authentication and privacy settings.
		IndHiVisionConstants.SNMP_CONFIG_DEFAULT.set(new IndHiVisionConstants.IhvConstantResolver() {
			@Override
			public void resolve(IndHiVisionConstants constant) {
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
		
		// Runs last, after every set call above it in this method.
		IndHiVisionConstants.freezeConstants();
	}

}

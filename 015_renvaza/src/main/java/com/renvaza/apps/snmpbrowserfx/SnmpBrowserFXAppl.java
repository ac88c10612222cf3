/*
 * main collects the -mibDir folders into a static field before launching, then JavaFX calls start,
 * which loads the FXML window, sizes it and shows it. The remaining static members expose the file
 * separator, the property file name and every key name through getters, so code that reads and
 * code that writes the property file use the same spelling of each key. mibDirectorys is only
 * written in main before launch, so it is complete by the time the window exists.
 */
package com.renvaza.apps.snmpbrowserfx;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * The JavaFX SNMP browser: the window of snmpbrowser.fxml, run by {@link SnmpBrowserController}.
 * It also names the keys of the browser's property file in the user's home folder, which the
 * controller reads at start and writes at exit.
 * <p>
 * Arguments: {@code -mibDir DIR} (repeatable) gives folders whose .mib and .my files are loaded
 * when the property file names no MIB files.
 */
public class SnmpBrowserFXAppl extends Application {

    /**
     * Read once when the class loads, for example "/" on Linux and "\" on Windows.
     */
    private static final String FILE_SEP = System.getProperty("file.separator");
    private static final String PROPERTY_FILENAME = "snmpbrowser.properties";

    /**
     * These strings are the key names in the property file; renaming one means a value saved under
     * the old name is no longer found at the next start.
     */
    private static final String INI_MIB_FILENAMES = "mibFileNames";
    private static final String INI_LOGFILECHOOSER_CURRENTDIRECTORY = "logfileChooserCurrentDirectory";
    private static final String INI_MIBFILECHOOSER_CURRENTDIRECTORY = "mibfileChooserCurrentDirectory";
    private static final String INI_IPADDRESS_SELECTEDINDEX = "ipAddressSelectedIndex";
    /**
     * There are exactly four fixed address keys, so at most four addresses can be stored under
     * these names.
     */
    private static final String INI_IPADDRESS_ENTRY1 = "ipAddressEntry1";
    private static final String INI_IPADDRESS_ENTRY2 = "ipAddressEntry2";
    private static final String INI_IPADDRESS_ENTRY3 = "ipAddressEntry3";
    private static final String INI_IPADDRESS_ENTRY4 = "ipAddressEntry4";
    private static final String INI_DEFAULTATTRIBUTE = "defaultAttribute";
    private static final String INI_BASIC_TIMEOUT = "timeout";
    private static final String INI_BASIC_RETRIES = "retries";
    private static final String INI_BASIC_PORTNO = "portNo";
    private static final String INI_SNMP_VERSION = "snmpVersion";
    private static final String INI_AUTH_SETCOMMUNITY = "setCommunity";
    private static final String INI_AUTH_GETCOMMUNITY = "getCommunity";
    private static final String INI_AUTH_V3USERNAME = "v3UserName";
    private static final String INI_AUTH_V3AUTHENTICATIONTYPE = "v3AuthenticationType";
    private static final String INI_AUTH_V3AUTHENTICATIONPASSWORD = "v3AuthenticationPassword";
    private static final String INI_AUTH_V3PRIVACYTYPE = "v3PrivacyType";
    private static final String INI_AUTH_V3PRIVACYPASSWORD = "v3PrivacyPassword";
    private static final String INI_PROTOCOL_TYPE = "protocolType";
    private static final String INI_HTTP_PORT = "httpPort";
    private static final String INI_HTTPS_PORT = "httpsPort";

    /** The -mibDir folders, each followed by ';', or "" when none was given. */
    private static String mibDirectorys = "";

    @Override
    public void start(Stage primaryStage) throws Exception {
        // getResource resolves the name relative to this class's package; if the file is not found
        // it returns null and the load throws, so start fails before any window is shown.
        Parent root = FXMLLoader.load(getClass().getResource("snmpbrowser.fxml"));
        primaryStage.setScene(new Scene(root));
        primaryStage.setTitle(Utilities.getString("browser"));
        // A fixed size of 780 by 900 is set before show, so the window does not open at the
        // preferred size of the loaded layout.
        primaryStage.setWidth(780);
        primaryStage.setHeight(900);
        primaryStage.show();
    }

    public static void main(String[] args) {
        // Each -mibDir takes the next argument as its folder; a -mibDir that is the last argument
        // has no value and is ignored. For example, "-mibDir a -mibDir b" gives "a;b;".
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-mibDir") && i + 1 < args.length) {
                // The pre-increment skips the folder argument, so the loop never reads a folder as
                // a flag.
                mibDirectorys += args[++i] + ";";
            }
        }
        // All arguments, including the -mibDir pairs, are passed on unchanged, and launch returns
        // only after the application exits.
        launch(args);
    }

    /**
     * Returns "" when no folder was given; otherwise there is a ';' after each folder, including
     * the last.
     */
    public static String getMibDirectorys() {
        return mibDirectorys;
    }

    public static String getFILE_SEP() {
        return FILE_SEP;
    }

    public static String getPROPERTY_FILENAME() {
        return PROPERTY_FILENAME;
    }

    public static String getINI_MIB_FILENAMES() {
        return INI_MIB_FILENAMES;
    }

    public static String getINI_LOGFILECHOOSER_CURRENTDIRECTORY() {
        return INI_LOGFILECHOOSER_CURRENTDIRECTORY;
    }

    public static String getINI_MIBFILECHOOSER_CURRENTDIRECTORY() {
        return INI_MIBFILECHOOSER_CURRENTDIRECTORY;
    }

    public static String getINI_IPADDRESS_SELECTEDINDEX() {
        return INI_IPADDRESS_SELECTEDINDEX;
    }

    public static String getINI_IPADDRESS_ENTRY1() {
        return INI_IPADDRESS_ENTRY1;
    }

    public static String getINI_IPADDRESS_ENTRY2() {
        return INI_IPADDRESS_ENTRY2;
    }

    public static String getINI_IPADDRESS_ENTRY3() {
        return INI_IPADDRESS_ENTRY3;
    }

    public static String getINI_IPADDRESS_ENTRY4() {
        return INI_IPADDRESS_ENTRY4;
    }

    public static String getINI_DEFAULTATTRIBUTE() {
        return INI_DEFAULTATTRIBUTE;
    }

    public static String getINI_BASIC_TIMEOUT() {
        return INI_BASIC_TIMEOUT;
    }

    public static String getINI_BASIC_RETRIES() {
        return INI_BASIC_RETRIES;
    }

    public static String getINI_BASIC_PORTNO() {
        return INI_BASIC_PORTNO;
    }

    public static String getINI_SNMP_VERSION() {
        return INI_SNMP_VERSION;
    }

    public static String getINI_AUTH_SETCOMMUNITY() {
        return INI_AUTH_SETCOMMUNITY;
    }

    public static String getINI_AUTH_GETCOMMUNITY() {
        return INI_AUTH_GETCOMMUNITY;
    }

    public static String getINI_AUTH_V3USERNAME() {
        return INI_AUTH_V3USERNAME;
    }

    public static String getINI_AUTH_V3AUTHENTICATIONTYPE() {
        return INI_AUTH_V3AUTHENTICATIONTYPE;
    }

    public static String getINI_AUTH_V3AUTHENTICATIONPASSWORD() {
        return INI_AUTH_V3AUTHENTICATIONPASSWORD;
    }

    public static String getINI_AUTH_V3PRIVACYTYPE() {
        return INI_AUTH_V3PRIVACYTYPE;
    }

    public static String getINI_AUTH_V3PRIVACYPASSWORD() {
        return INI_AUTH_V3PRIVACYPASSWORD;
    }

    public static String getINI_PROTOCOL_TYPE() {
        return INI_PROTOCOL_TYPE;
    }

    public static String getINI_HTTP_PORT() {
        return INI_HTTP_PORT;
    }

    public static String getINI_HTTPS_PORT() {
        return INI_HTTPS_PORT;
    }
}

package com.renvaza.ihivision.data.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

/**
 * @brief this class initialize missing translations for the specified locale. It uses default/en locale.
 * you have to call this peace of code after adding of new properties. 
 */
public class PropertyNewLocaleInit {

    // every property, that begins with this key, would be checked  
    private static String[][] TOKEN_START = {{
        "Psm", "BAT", "EAGLE", "FASTIRON", "GES24TP", "LION", "MACH", "MGUARD", 
        "MICE", "NXS", "PC", "PLATFORM4", "RS2", "SMARTLION", "TCSESM_PSM", "HIDISCOVERY", "PING", "KERNEL", "PROMILLE", "PSM_SPEED_", "PSM_SSID"
    },{
        "IndustrialHiVision", "ABBREV_", "OPC_TAG"
    }};

    /**
     * The first entry of each TOKEN_START row is the base file name, not a prefix. For the row
     * starting with "IndustrialHiVision" and locale "de", IndustrialHiVision_de.properties is
     * filled from IndustrialHiVision.properties. Both files must already exist in path.
     */
    public PropertyNewLocaleInit(String path, String locale) throws FileNotFoundException, IOException {
    	for( int i = 0; i < TOKEN_START.length; i++ ){    		
    		String fn = TOKEN_START[i][0];
	        File propFile = new File(path + File.separator + fn + "_" + locale + ".properties");
	        File defPropFile = new File(path + File.separator + fn + ".properties");
	        setDefaults(propFile, defPropFile, TOKEN_START[i]);
    	}
    }

    /**
     * Properties.store rewrites the whole locale file, so its original comments and key order are
     * not kept.
     */
    private void setDefaults(File propFile, File defPropFile, String[] tokens) throws FileNotFoundException, IOException {
        FileInputStream is = new FileInputStream(propFile);
        Properties props = new Properties();
        props.load(is);
        is = new FileInputStream(defPropFile);
        Properties defProps = new Properties();
        defProps.load(is);

        // every default propery, that isn't yet defined and begins with the specified name would be set as in default properties  
        Iterator it = defProps.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String val = (String) props.get(key);
            String defVal = (String) defProps.get(key);
            if (isIn(key, tokens)) {
                // Only keys absent from the locale file are filled. A key present with an empty
                // value counts as translated and keeps its value.
                if (val == null) {
                    props.put(key, defVal);
                }
            }
        }

        FileOutputStream os = new FileOutputStream(propFile);
        props.store(os, null);
        os.flush();
        os.close();

    }

	private boolean isIn(String token, String[] tokens) {
    	// Starts at 1 to skip the file name. Matching is by prefix, so "PSM_SPEED_" also covers
    	// "PSM_SPEED_10".
    	for( int i = 1; i < tokens.length; i++ ){
    		if( token.startsWith(tokens[i])) return true;    		
    	}
		return false;
	}

	/**
	 * Expects the directory and the locale as arguments. A missing argument ends up as a printed
	 * exception.
	 */
	public static void main(String[] args) {
        try {
            new PropertyNewLocaleInit(args[0], args[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

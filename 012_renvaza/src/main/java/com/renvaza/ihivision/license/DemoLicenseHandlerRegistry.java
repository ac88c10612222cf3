package com.renvaza.ihivision.license;

import com.renvaza.common.utils.LogHelper;
import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Demo license handler using win registry.<br>
 * Class will create a IVX Deamon specific sub key in the CLSID hive using the
 * according class id as key name. The default value of this class id key holds the
 * passed (encrypted) installation date which is checked to ensure a demo product
 * is not used outside a given timeframe.
 *  
 *
 */
class DemoLicenseHandlerRegistry implements DemoLicenseHandler {

    /** Logger.  */ 
    private static Logger LOGGER = LogHelper.getMyLogger(DemoLicenseHandlerRegistry.class);
    
    /**
     * Registry demo license handler constructor. 
     */
    public DemoLicenseHandlerRegistry() {
    }
    
    @Override
    public String getInstallDate(String classId, String dateNow) {
        try {
            
            // access mode 4: full access
            RegistryKey clsid = Registry.openSubkey(Registry.HKEY_CLASSES_ROOT, "CLSID", 4);
            // createSubKey opens an existing key or creates it. wasCreated() tells the two apart,
            // so the date is written only on the first call for a class id. Later calls read back
            // that first value.
            RegistryKey classIdKey = clsid.createSubKey("{" + classId + "}", "", 4);

            if (classIdKey.wasCreated()) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("storing date: " + dateNow);
                }
                // The empty value name addresses the key's default value, which is read back at
                // line 136.
                RegStringValue defVal = new RegStringValue(classIdKey, "", dateNow);  
                classIdKey.setValue(defVal);
            }
            String date = classIdKey.getDefaultValue();
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("found date: " + date);
            }

            clsid.closeKey();
            classIdKey.closeKey();
            
            return date;
            
        } catch (RegistryException e) {
            LOGGER.warning(e.toString() + ": " + e.getMessage());   
        }
        // null on any registry error. The checker then fails parsing and returns -1.
        return null;
    }

    
    @Override
    public void deleteClassIds(String[] classIds) {
        try {
            // access mode 4: full access
            RegistryKey clsid = Registry.openSubkey(Registry.HKEY_CLASSES_ROOT, "CLSID", 4);
            for (int i = 0; i < classIds.length; i++) {
                try {
                    // Braces match the key names built in getInstallDate. A missing key is
                    // skipped, so repeated calls are harmless.
                    clsid.deleteSubKey("{" + classIds[i] + "}");    
                }
                catch (NoSuchKeyException e) {
                    //ok, key for classID does not exist
                }
            }
        } catch (Exception e) {
            LOGGER.warning(e.toString() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    
}

/*
 * Registry-backed store of install dates, using the com.ice.jni.registry library. getInstallDate
 * creates the per-id key under CLSID on its first call and writes the given date into it. Later
 * calls only read the value back. deleteClassIds removes those keys.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.LogHelper;
import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.util.logging.Level;
import java.util.logging.Logger;

class DemoLicenseHandlerRegistry implements DemoLicenseHandler {

    private static Logger LOGGER = LogHelper.getMyLogger(DemoLicenseHandlerRegistry.class);

    public DemoLicenseHandlerRegistry() {

    }

    @Override
    public String getInstallDate(String classId, String dateNow) {
        try {

            // HKEY_CLASSES_ROOT\CLSID\{classId}, default value holds the install date
            RegistryKey clsid = Registry.openSubkey(Registry.HKEY_CLASSES_ROOT, "CLSID", 4);

            // createSubKey opens the key if it exists and creates it otherwise. wasCreated is true
            // only in the second case, which makes this the sole place the date is written.
            RegistryKey classIdKey = clsid.createSubKey("{" + classId + "}", "", 4);

            if (classIdKey.wasCreated()) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("storing date: " + dateNow);
                }
                RegStringValue defVal = new RegStringValue(classIdKey, "", dateNow);
                classIdKey.setValue(defVal);
            }

            // Only RegistryException is caught, turning it into a null result; any other exception
            // reaches the caller.
            String date = classIdKey.getDefaultValue();
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("found date: " + date);
            }

            clsid.closeKey();
            classIdKey.closeKey();

            return date;


        } catch (RegistryException e) {

            LOGGER.warning(e.toString() + ": " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void deleteClassIds(String[] classIds) {
        // A failure to open CLSID, or any exception other than a missing key, stops the loop and
        // skips the remaining ids.
        try {

            RegistryKey clsid = Registry.openSubkey(Registry.HKEY_CLASSES_ROOT, "CLSID", 4);
            for (int i = 0; i < classIds.length; i++) {
                try {
                    // A missing key is ignored for that id alone, so the loop goes on with the
                    // next one.
                    clsid.deleteSubKey("{" + classIds[i] + "}");

                } catch (NoSuchKeyException e) {
                }
            }
        } catch (Exception e) {

            LOGGER.warning(e.toString() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

}

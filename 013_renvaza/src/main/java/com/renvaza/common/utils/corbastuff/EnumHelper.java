package com.renvaza.common.utils.corbastuff;

import java.lang.reflect.Field;

/** Helps getting the names of Corba enum values.
 */
public class EnumHelper {
    /** Returns the String representation of the enum field corresponding to {@code enumObject} (instance of a Corba enum class).
     * The enum elements must be public fields.
     * @param enumObject instance of a Corba enum class.
     * @return the String representation of the enum field corresponding to {@code enumObject} (instance of a Corba enum class).
     */
    public static String getName(Object enumObject) {
        Class clazz = enumObject.getClass();
        Field[] fields = clazz.getFields();
        for (Field f : fields) {
            try {
                // Fields are read with a null receiver, so only static fields match; instance
                // fields throw and are skipped. The identity check relies on each value being one
                // shared instance.
                if (f.get(null) != enumObject)
                    continue;
                return f.getName();
            }
            catch (Exception e) {
                // non-static or inaccessible field, skip it
            }
        }
        // No public static field holds this exact instance.
        return null;
    }
}

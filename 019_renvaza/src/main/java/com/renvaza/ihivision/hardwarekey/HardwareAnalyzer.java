/*
 * Builds a HardwareData filled by a native routine and encodes it as the hardware key string; the
 * native library must be loaded before either call.
 */
package com.renvaza.ihivision.hardwarekey;

public class HardwareAnalyzer {

    private native static synchronized void fillKey(HardwareData hwData);

    public synchronized static HardwareData getHardwareKeyData() {
        HardwareData key = new HardwareData();
        fillKey(key);
        return key;
    }

    public static String getHardwareKey() {
        return HardwareKeyCoder.encodeHardwareKey(HardwareAnalyzer.getHardwareKeyData());
    }
}

package com.renvaza.ihivision.hardwarekey;

/**
 * The purpose of this class is to collect hardware data from the host running
 * this software and to generate a hardware key for this hardware.
 */
public class HardwareAnalyzer {

    /**
     * Collects and returns the hardware data of this machine.
     * @return the hardware data
     */
    static synchronized public HardwareData collectHardwareData() {
        HardwareData result = new HardwareData();
        fillKey(result);
        return result;
    }

    /**
     * Generates a license key based on this machine's hardware configuration.
     * @return the license key
     */
    static public String generateKey() {
        HardwareData data = collectHardwareData();
        return HardwareKey.buildKey(data);
    }
    
    /**
     * Implemented in native code.
     * @param data data the hardware data which will be filled with the
     * information gathered in native code.
     */
    static synchronized private native  void fillKey(HardwareData data);    
}

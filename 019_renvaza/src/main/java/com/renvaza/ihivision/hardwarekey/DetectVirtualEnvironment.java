/*
 * Decides from the display-adapter field whether the machine is virtual. An empty field counts as
 * virtual. Otherwise, any whitespace-separated token whose value after '=' contains one of three
 * listed PCI vendor ids marks it virtual.
 */
package com.renvaza.ihivision.hardwarekey;

import java.util.StringTokenizer;

public class DetectVirtualEnvironment {

    public static boolean isVirtualEnvironment(HardwareData data) {
        boolean isVirtualDevice = false;
        String display = data.getKeyFields().get(HardwareData.FieldID.Display);
        if (display.length() != 0) {
            StringTokenizer st = new StringTokenizer(display);
            while (st.hasMoreElements()) {
                // Compare the value after '=' against PCI vendor ids of virtual hardware.
                String displayElement = (String) st.nextElement();
                // Each token is expected in key=value form; a token without '=' leaves split with
                // one element, and indexing [1] then throws.
                String[] split = displayElement.split("=");
                String pciId = split[1];
                if (pciId.contains("15AD")       // 'VMWare Inc.
                        || pciId.contains("80EE")   // 'Oracle VirutalBox
                        || pciId.contains("1AB8")   // 'Parallel
                        ) {
                    isVirtualDevice = true;
                    break;
                }
            }
        } else {
            isVirtualDevice = true;
        }
        if (isVirtualDevice) {
            return isVirtualDevice;
        }
        return false;
    }
}

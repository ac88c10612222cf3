/*
 * Checks one hardware key and turns the outcome into a process exit status. The constructor
 * computes a result code once, getResult exposes it, and main prints the verdict and exits with
 * that code.
 */
package com.renvaza.ihivision.license;

import com.renvaza.ihivision.hardwarekey.HardwareKeyCoder;

public class CheckHardwareKey {

    /**
     * Every constructor branch overwrites this, so getResult never returns -1 on a constructed
     * object.
     */
    private int result = -1;

    public CheckHardwareKey(String key) {

        if (key == null || key.length() == 0) {
            result = 1;
        } else {

            boolean b = HardwareKeyCoder.isHardwareKey(key);
            if (b) {
                result = 0;
            } else {
                result = 2;
            }
        }
    }

    public int getResult() {
        return result;
    }

    /**
     * @param args args[0] key to check
     * exit status: 0 valid<br>
     * 1 usage<br>
     * 2 invalid
     */
    public static void main(String[] args) {

        if (args.length != 1) {

            System.err.println("Usage: " + CheckHardwareKey.class.getName() + " <hardwarekey>");
            System.exit(1);
        }

        CheckHardwareKey checker = new CheckHardwareKey(args[0]);
        int res = checker.getResult();

        // An empty argument gives result 1 and is treated like a wrong argument count; otherwise
        // main prints "true" for 0 or "false" for 2.
        if (res == 1) {
            System.err.println("Usage: " + CheckHardwareKey.class.getName() + " <hardwarekey>");
        } else {
            System.out.println("" + (res == 0));

        }

        System.exit(res);
    }
}

/*
 * Prints this machine's hardware key to standard output. Unless the first argument is -silent, in
 * any letter case, it also shows the key in an editable dialog so it can be copied.
 */
package com.renvaza.ihivision.hardwarekey;

import com.renvaza.common.utils.LibraryHelper;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class HardwareKeyPrinter {

    public static void main(String[] args) throws IOException {
        // Suppress log output during library loading
        Logger.getLogger(LibraryHelper.class.getName()).setLevel(Level.OFF);

        LibraryHelper.loadLibrary("hardwarekey");

        String key = HardwareAnalyzer.getHardwareKey();
        System.out.println(key);
        
        // Arguments after the first are ignored.
        boolean silent = args.length > 0 && args[0].toLowerCase().equals("-silent");

        if (!silent) {
            JOptionPane.showInputDialog(null, "Hardware Key:", key);
        }
    }
}

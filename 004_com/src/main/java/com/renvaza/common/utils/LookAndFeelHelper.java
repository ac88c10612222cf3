/*
 * Installs the Swing look and feel at startup. On Windows and macOS it uses the platform's system
 * look and feel and narrower tab insets. On other systems it uses the JGoodies Plastic XP look
 * with a theme loaded by class name. It then turns on dynamic layout. It also registers a macOS
 * application handler. Look-and-feel failures print a message and startup goes on.
 */
package com.renvaza.common.utils;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;

import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.UIManager;

import org.ben.macos.OSXAdapter;
import org.ben.macos.OSXApplicationHandler;

/**
 * This class is used to initialize the OS specific look and feel<br>
 */
public abstract class LookAndFeelHelper {
    
    @Deprecated
    public static boolean isWindows() {
        return OSHelper.isWindows();
    }

    @Deprecated
    public static boolean isMacOs() {
        return OSHelper.isMacOs();
    }

    /**
     * Sets the default LookAndFeel
     */
    public static void setLookAndFeel() {
        // This OS check is outside any try. OSHelper throws UnsupportedOperationException for
        // names without linux, mac os or windows, so such a system fails here.
        if (OSHelper.isWindows() || OSHelper.isMacOs()) {
            String lnf = UIManager.getSystemLookAndFeelClassName();
            try {
                UIManager.setLookAndFeel(lnf);
            } 
            catch (Throwable ignored) {
                System.out.println("System Look'n'Feel not available");
            }
            // Set even when setLookAndFeel failed. Insets are top 1, left 9, bottom 1, right 9.
            UIManager.put("TabbedPane.tabInsets", new Insets(1, 9, 1, 9));
        } 
        else {
            try {
                // Loading the theme by name sends a missing theme class into the catch below. The
                // theme is set before the look and feel is installed.
                PlasticTheme t = (PlasticTheme) Class.forName("com.jgoodies.looks.plastic.theme.ExperienceBlue").newInstance();
                PlasticLookAndFeel.setPlasticTheme(t);
                UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");

            } 
            catch (Throwable ignored) {
                System.out.println("Plastic Look'n'Feel not available");
            }

        }
        try {
            // Any failure here is ignored.
            java.awt.Toolkit.getDefaultToolkit().setDynamicLayout(true);
        } 
        catch (Throwable ignored) {
            // nop
        }
    }

    /**
     * registers the given {@link OSXApplicationHandler} with the macOS application
     * @param handler
     */
    public static void macOSXRegistration(OSXApplicationHandler handler) {
        // Runs only on macOS. Anything the adapter throws, including a missing class, is
        // swallowed.
        if (OSHelper.isMacOs()) {
            try {
                org.ben.macos.OSXAdapter.registerMacOSXApplication(handler);
            } 
            catch (Throwable ignored) {
                // registration is optional
            }
        }
    }
}

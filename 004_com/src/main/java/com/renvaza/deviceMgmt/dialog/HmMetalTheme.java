package com.renvaza.deviceMgmt.dialog;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The look of the device dialogs: the metal theme with plain instead of bold control fonts.
 */
public class HmMetalTheme extends DefaultMetalTheme {

    private final FontUIResource controlFont = new FontUIResource(Font.DIALOG, Font.PLAIN, 12);

    @Override
    public String getName() {
        return "HmMetalTheme";
    }

    @Override
    public FontUIResource getControlTextFont() {
        return controlFont;
    }

    @Override
    public FontUIResource getMenuTextFont() {
        return controlFont;
    }

    /**
     * Installs the theme if the metal look and feel is in use.
     */
    public static void setup() {
        if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel) {
            MetalLookAndFeel.setCurrentTheme(new HmMetalTheme());
            try {
                UIManager.setLookAndFeel(new MetalLookAndFeel());
            } catch (Exception e) {
                // keeps the current look and feel
            }
        }
    }
}

/*
 * A toolbar JToggleButton that keeps its 20×20 icon, hover border, trailing-dot trimming and
 * appearance styles in the same way as ToolButton. The icon path is iconTheme followed by
 * iconName, and it is reloaded whenever either one changes. label keeps the trimmed text, so
 * setAppearance can hide and restore it. The button never takes focus or a mnemonic.
 */
package com.renvaza.common.components;

import com.renvaza.common.draw.util.Iconkit;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;

/**
 * Represents a togglebutton for a toolbar.
 * The button can show text and Icon or only Icon.
 *
 */
public class ToolToggleButton extends javax.swing.JToggleButton implements ToolAbstractButton, MouseListener {

    private javax.swing.Icon disabledIcon;
    private javax.swing.Icon icon;

    private String label;
    private String toolTipText;
    private boolean textBySide = false;


    /**
     * init overwrites both fields; changing the theme or icon requires a later call to
     * setIconTheme or setIconName.
     */
    private String iconTheme = "/com/renvaza/ihivision/data/icons/standard/";
    private String iconName = "toolbar/help.png";


    /** Constructor */
    public ToolToggleButton() {
        init("ToggleButton", "this is a tooltogglebutton", "toolbar/help.png", true);
    }


    /** Constructor */
    public ToolToggleButton(Action action, String text, String toolTipText, String fileName) {
        // The Action sets up the button first; init then replaces its text with the given text and
        // loads the icon named by fileName.
        super(action);
        init(text, toolTipText, fileName, true);
    }


    /**
     * This method is public, so calling it again resets the theme to the standard folder, reloads
     * the icon and adds this object once more as its own mouse listener.
     */
    public void init(String text, String toolTipText, String iconName, boolean textBySide) {
        this.textBySide = textBySide;
        this.toolTipText = toolTipText;
        this.iconName = iconName;

        this.iconTheme = "/com/renvaza/ihivision/data/icons/standard/";

        setText(text);
        addMouseListener(this);
        setBorderPainted(false);
        setIcon();

        // reduce insets
        java.awt.Insets insets = getMargin();
        if (insets.left > 5) {
            insets.left = 5;
        }
        if (insets.right > 5) {
            insets.right = 5;
        }

        setMargin(insets);
    }


    @Override
	public void setText(final String newLabel) {
        // null is stored as the empty string; trailing dots are then removed, so "Open..." becomes
        // "Open" and "." becomes "".
        label = (newLabel == null) ? "" : newLabel;

        if (label.length() > 0) {
            while (label.length() > 0 && label.charAt(label.length() - 1) == '.') {
                label = label.substring(0, label.length() - 1);
            }
        }

        super.setText(label);
    }


    /**
     * Both overloads do nothing, so mnemonic calls never set a mnemonic on this button.
     */
    @Override
	public void setMnemonic(char mnemonic) {
        // do nothing
    }


    @Override
	public void setMnemonic(int mnemonic) {
        // do nothing
    }


    /** sets the iconTheme into which the next pictures have to be looked for */
    @Override
	public void setIconTheme(final String iconTheme) {
        this.iconTheme = iconTheme;
        setIcon();
    }


    /** set the Icon with the internal iconName in path of iconTheme */
    public void setIconName(final String iconName) {
        this.iconName = iconName;
        setIcon();
    }


    public String getIconName() {
        return iconName;
    }


    public String getIconTheme() {
        return iconTheme;
    }


    /** get the image from iconkit and add to the button */
    protected void setIcon() {
        // Icons are always scaled to 20 by 20 pixels whatever their source size.
        int width = 20;
        int height = 20;

        final String path = iconTheme + iconName;
        final java.awt.image.BufferedImage image = Iconkit.instance().getImageScaled(path, width, height);

        icon = new javax.swing.ImageIcon(image);
        setIcon(icon);

        // created dynamically on first call and then stored.
        disabledIcon = getDisabledIcon();
    }


    @Override
	public boolean isFocusable() {
        // Returning false means the toggle button never takes keyboard focus.
        return false;
    }


    protected void placeText(boolean textBySide) {
        if (textBySide) {
            this.setHorizontalTextPosition(javax.swing.SwingConstants.TRAILING);
            this.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
        } else {
            this.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
            this.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        }
    }


    @Override
	public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // While disabled the button shows the stored disabled icon and no border, because
        // mouseExited does not clear the border once the button is disabled.
        if (!enabled) {
            setIcon(disabledIcon);
            setBorderPainted(false);
        } else {
            setIcon(icon);
        }
    }


    @Override
	public void mouseEntered(MouseEvent e) {
        if (this.isEnabled()) {
            setBorderPainted(true);
        }
    }


    @Override
	public void mouseExited(MouseEvent e) {
        if (this.isEnabled()) {
            setBorderPainted(false);
        }
    }


    @Override
	public void mouseClicked(MouseEvent e) {
    }


    @Override
	public void mousePressed(MouseEvent e) {
    }


    @Override
	public void mouseReleased(MouseEvent e) {
    }


    /**
     * 2 puts label under the icon at a fixed preferred size; 1 puts it beside the icon only if
     * textBySide is set and removes the size limits; any other value leaves the icon alone. Hiding
     * uses super.setText, because the override would turn null into "" and lose label.
     */
    @Override
	public void setAppearance(int style) {

        if (style == 2) {
            this.placeText(false);
            this.setText(label);
            this.setToolTipText(toolTipText);
            setMaximumSize(getPreferredSize());
            setMinimumSize(getPreferredSize());
        } else if (style == 1) {
            this.placeText(textBySide);
            super.setText(textBySide ? label : null);
            this.setToolTipText(toolTipText);
            setMaximumSize(null);
            setMinimumSize(null);
        } else {
            this.placeText(false);
            super.setText(null);
            this.setToolTipText(toolTipText);
        }
    }

}

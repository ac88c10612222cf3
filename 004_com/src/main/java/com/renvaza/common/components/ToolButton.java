/*
 * A toolbar JButton whose icon is loaded at 20×20 from iconTheme followed by iconName. Its border
 * shows only while the mouse is over it and it is enabled, and it never takes focus or a mnemonic.
 * Its text loses trailing dots and is kept in label, so setAppearance can put the text under the
 * icon, beside it, or hide it and later restore it.
 */
package com.renvaza.common.components;

import com.renvaza.common.draw.util.Iconkit;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;

/**
 * Represents a button for a toolbar.
 * The button can show text and Icon or only Icon.
 *
 */
public class ToolButton extends javax.swing.JButton implements ToolAbstractButton, MouseListener {
    private javax.swing.Icon disabledIcon;
    private javax.swing.Icon icon;
    private String label;
    private String toolTipText;
    private boolean textBySide = false;

    /**
     * init overwrites both fields, so setIconTheme or setIconName must be called after
     * construction to change them.
     */
    private String iconTheme = "/com/renvaza/ihivision/data/icons/standard/";
    private String iconName = "toolbar/help.png";


    /** Default Constructor */
    public ToolButton() {
        init("Button", "this is a toolbutton", "toolbar/help.png", true);
    }


    /** Constructor */
    public ToolButton(Action action, String text, String toolTipText, String iconName) {
        // The Action configures the button first; init then replaces the text with the given text
        // and loads the icon.
        super(action);
        init(text, toolTipText, iconName, true);
    }


    private void init(String text, String toolTipText, String iconName, boolean textBySide) {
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
        // null becomes the empty string, and trailing dots are dropped one at a time: "Save..."
        // becomes "Save" and "..." becomes "".
        label = (newLabel == null) ? "" : newLabel;

        if ((label != null) && (label.length() > 0)) {
            while (label.length() > 0 && label.charAt(label.length() - 1) == '.') {
                label = label.substring(0, label.length() - 1);
            }
        }

        super.setText(label);
    }


    /**
     * Both overloads ignore the call, so no mnemonic is ever set through them.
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
        // Every icon is scaled to 20 by 20 pixels; with the defaults, the path is the standard
        // theme folder followed by toolbar/help.png.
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

        // The button swaps the icon itself and hides the border, because mouseExited leaves the
        // border alone while the button is disabled.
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
     * Style 2 puts label under the icon and fixes the size to the preferred size. Style 1 puts it
     * beside the icon when textBySide is set and removes the size limits. Any other value shows
     * the icon only. super.setText hides the text because this.setText(null) would overwrite label
     * with "" and lose it.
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

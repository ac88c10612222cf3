package com.renvaza.tools.psm.multiconfig.gui;

import java.awt.Graphics;

import javax.swing.JCheckBox;

/**
 * A check box with a third state, DONT_CARE, for a tree node whose children are partly selected;
 * it is shown checked with a bar across.
 */
public class ThreeStateCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    public enum CheckBoxState {
        SELECTED, NOT_SELECTED, DONT_CARE
    }

    private CheckBoxState state = CheckBoxState.NOT_SELECTED;

    public CheckBoxState getState() {
        return state;
    }

    public void setState(CheckBoxState state) {
        this.state = state;
        setSelected(state != CheckBoxState.NOT_SELECTED);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (state == CheckBoxState.DONT_CARE) {
            int y = getHeight() / 2;
            g.fillRect(getInsets().left + 3, y - 1, getIcon() == null ? 8 : getIcon().getIconWidth() - 6, 2);
        }
    }
}

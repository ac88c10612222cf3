package com.renvaza.common.components;

/**
 * A button of a toolbar (push or toggle) whose icon theme and text appearance the toolbar sets.
 */
public interface ToolAbstractButton {

    /** Sets the folder in which the button's icon is looked for, and reloads it. */
    void setIconTheme(String iconTheme);

    /**
     * Sets how text and icon are shown: 2 text under the icon, 1 text beside the icon, otherwise
     * the icon only.
     */
    void setAppearance(int style);
}

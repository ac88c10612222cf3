package com.renvaza.multiconfig.gui.confobjselinfoselection;

import com.renvaza.multiconfig.model.confobjselinfo.ConfigObjectSelectionInfo;
import com.renvaza.multiconfig.model.confobjselinfo.ConfigObjectSelectionInfoSender;

import java.awt.Component;

/**
 * Base interface of widgets which are able to present and manipulate a selection of
 * the relevant {@link ConfigObjectSelectionInfo}.
 * 
 */
public interface ConfigObjectSelectionInfoSelectorView extends ConfigObjectSelectionInfoSender {

    /**
     * Returns the root component of this selection info manipulating widget.
     * 
     * @return the root component of this selection info manipulating widget
     */
    public Component getComponent();

    /**
     * Clears the selection of all objects shown by this widget, but do not alter the gui
     * or any other widgets which depend on the displayed configuration object information.
     */
    public void clearSelectionOnly();

    /**
     * Switches this view to selectable or unselectable.
     * 
     * @param selectable
     *            if true, this view allows the user to select config objects
     */
    public void setSelectable(boolean selectable);

    /**
     * Returns the selection info this widget presents and manipulates. It lets callers read the
     * selection directly besides the sending role inherited from ConfigObjectSelectionInfoSender.
     */
    public ConfigObjectSelectionInfo getSelectionInfo();

}

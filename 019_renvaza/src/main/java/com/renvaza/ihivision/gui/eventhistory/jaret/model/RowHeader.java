/*
 * A row header for the left side of the timeline. It holds a translated label, an image path, and
 * flags and a width that a renderer can read for user rows. ModelCreator creates one header per
 * tree node below the root. It sets the image path from the node's display info and marks rows
 * under the USERS node as user rows.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.eventhistory.IconResourceHelper;

import de.jaret.util.ui.timebars.model.DefaultRowHeader;

/**
 * Way for structuring the events on the left side at "row header"
 * 
 */
public class RowHeader extends DefaultRowHeader {

    private String imagePath;
    private boolean userRow = false;
    private boolean userRowExpanded = false;
    private int arrowAreaWidth = 0;

    public RowHeader(String identif) {
        // The superclass gets an empty label, which the translation of identif replaces right
        // away.
        super("");
        // The image path gets a themed default from IconResourceHelper until setImagePath
        // overrides it.
        this.imagePath = IconResourceHelper.getIconPathWithTheme("");
        this.setLabel(Translator.instance().getTranslation(identif));
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isUserRow() {
        return userRow;
    }

    public void setUserRow(boolean userRow) {
        this.userRow = userRow;
    }

    public boolean isUserRowExpanded() {
        return userRowExpanded;
    }

    public void setUserRowExpanded(boolean userRowIsExpanded) {
        this.userRowExpanded = userRowIsExpanded;
    }

    public void setArrowAreaWidth(int width) {
        // The width only ever grows: setting 10 and then 8 leaves 10.
        if (width > arrowAreaWidth) {
            this.arrowAreaWidth = width;
        }
    }

    public int getArrowAreaWidth() {
        return arrowAreaWidth;
    }
}

/*
 * Row header for one time-bar row. It adds an icon path, a user-row flag, an expanded flag for
 * such rows and an arrow-area width that only grows.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.eventhistory.IconResourceHelper;

import de.jaret.util.ui.timebars.model.DefaultRowHeader;

public class RowHeader extends DefaultRowHeader {

    private String imagePath;
    private boolean userRow = false;
    private boolean userRowExpanded = false;
    private int arrowAreaWidth = 0;

    public RowHeader(String headerName) {
        // The label is set after construction to the translated header name. The image path starts
        // as the theme path for an empty name until setImagePath replaces it.
        super("");
        imagePath = IconResourceHelper.getIconPathWithTheme("");
        setLabel(Translator.instance().getTranslation(headerName));
        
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

    public void setUserRowExpanded(boolean userRowExpanded) {
        this.userRowExpanded = userRowExpanded;
    }

    public void setArrowAreaWidth(int arrowAreaWidth) {
        // set max arrow area width.
        if (arrowAreaWidth > this.arrowAreaWidth) {
            this.arrowAreaWidth = arrowAreaWidth;
        }
    }

    public int getArrowAreaWidth() {
        return arrowAreaWidth;
    }
}

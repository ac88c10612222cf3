package com.renvaza.ihivision.gui.component;

/**
 * This interface must be implemented to get sorted.
 */
public interface GuiSortInfoSortable
{
    /**
     * GuiSortInfoSortableComparator orders by sort info, then label, then image, then link flag.
     */
    public GuiSortInfo getGuiSortInfo();
    public String getLabel();
    public String getImage();
    public boolean isLink();
}

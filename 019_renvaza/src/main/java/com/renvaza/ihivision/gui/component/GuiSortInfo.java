package com.renvaza.ihivision.gui.component;

import com.renvaza.ihivision.model.corba.project.SortInfo;

import java.util.HashMap;

/**
 * This class converts an array of 'hidden' SortInfo into a map of names and values,
 * which makes the access easier.
 */
@SuppressWarnings("serial")
public class GuiSortInfo
    extends HashMap
{
    /**
     * Keys are SortInfo names and values are boxed Longs. For a duplicate name the later entry
     * wins. A null array throws.
     */
    public GuiSortInfo(SortInfo[] sortInfo)
    {
        for (int i=0; i<sortInfo.length; i++)
        {
            this.put(sortInfo[i].name, new Long(sortInfo[i].value));
        }
    }
}

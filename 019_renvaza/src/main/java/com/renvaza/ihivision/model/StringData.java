package com.renvaza.ihivision.model;

/**
 * A row of a user prefs table of strings, such as the management station's IP addresses or
 * network cards: the string, a text for the user, and whether it is the chosen row.
 */
public class StringData
{
    private String data = "";
    private String description = "";
    private boolean selected = false;

    /** An empty row, to be filled by the setters. */
    public StringData()
    {
    }

    public StringData(String data, String description, boolean selected)
    {
        this.data = data;
        this.description = description;
        this.selected = selected;
    }

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}

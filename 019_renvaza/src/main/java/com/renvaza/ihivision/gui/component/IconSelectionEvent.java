package com.renvaza.ihivision.gui.component;

/**
 * Event containing information about a device icon change.
 *
 */
public class IconSelectionEvent
{
    private boolean symbolChanged;
    private boolean iconChanged;
    private String newPath;


    /**
     * Constructor.
     */
    public IconSelectionEvent(boolean symbolChanged, boolean iconChanged, String newPath)
    {
        // Immutable. Both flags may be set together, and newPath is null when nothing changed.
        this.symbolChanged = symbolChanged;
        this.iconChanged = iconChanged;
        this.newPath = newPath;
    }


    /**
     * @return the symbolChanged
     */
    public boolean isSymbolChanged()
    {
        return symbolChanged;
    }


    /**
     * @return the iconChanged
     */
    public boolean isIconChanged()
    {
        return iconChanged;
    }


    /**
     * @return the newPath
     */
    public String getNewPath()
    {
        return newPath;
    }

}

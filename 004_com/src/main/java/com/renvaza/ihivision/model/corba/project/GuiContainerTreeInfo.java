package com.renvaza.ihivision.model.corba.project;

/**
 * Ein Objekt dieses Typs wird in einer CORBA-Any gebettet
 * ueber das Netzwerk verteilt.
 */
public final class GuiContainerTreeInfo implements org.omg.CORBA.portable.IDLEntity
{
    /** eindeutige Gui-Container-ID */
    public int guiContainer = 0;
    /** Knotentyp = PROPERTY  */
    public boolean isProperty = false;
    /** Knotentyp = DRAWING_ELEMENT */
    public boolean isDrawingElement = false;
    /** alle im Gui-Container gespeicherten Eigenschaften */
    public GuiContainerAttributes attributes = null;
    /** alle Knoten, die vom diesem Knoten abhaengen */
    public GuiContainerTreeInfo[] children = null;
    /** eindeutige DB-Id */
    public long dbID = 0;
    /** Beschreibungstext des passenden Parameters */
    public String label = null;
    /** Position in der Bilddatenbank */
    public String image = null;
    
    /**
     * read() starts from this instance and overwrites every field. children then always holds an
     * array, which is empty for a leaf.
     */
    public GuiContainerTreeInfo() { } // ctor

    /**
     * children must be non-null before the node is written; use an empty array for a leaf. Each
     * child is a full node, so the whole tree is marshalled depth-first.
     */
    public GuiContainerTreeInfo(int _guiContainer, boolean _isProperty, boolean _isDrawingElement, GuiContainerAttributes _attributes, GuiContainerTreeInfo[] _children, long _dbID, String _label, String _image)
    {
        this.guiContainer = _guiContainer;
        this.isProperty = _isProperty;
        this.isDrawingElement = _isDrawingElement;
        this.attributes = _attributes;
        this.children = _children;
        this.dbID = _dbID;
        this.label = _label;
        this.image = _image;
    } // ctor

} // struct

package com.renvaza.ihivision.model.corba.project;

/**
 * Ein Objekt dieses Typs wird in einer CORBA-Any gebettet
 * ueber das Netzwerk verteilt.
 */
public final class GuiContainerSearchResult implements org.omg.CORBA.portable.IDLEntity
{
    /** Beschreibungstext des passenden Parameters */
    public String description = null;
    /** Position in der Bilddatenbank */
    public String image = null;
    /** Wert */
    public String value = null;
    /** Wert-Status */
    public int status = 0;
    /** Begruendung zum Wert-Status */
    public String statusReason = null;
    /** eindeutige Gui-Container-ID */
    public int guiContainer = 0;
    
    /**
     * Leaves all strings null and both ints 0. read() starts from this and then sets every field.
     */
    public GuiContainerSearchResult() { } // ctor

    /**
     * Arguments map one-to-one onto the fields, in the same order as the IDL members.
     */
    public GuiContainerSearchResult(String _description, String _image, String _value, int _status, String _statusReason, int _guiContainer)
    {
        this.description = _description;
        this.image = _image;
        this.value = _value;
        this.status = _status;
        this.statusReason = _statusReason;
        this.guiContainer = _guiContainer;
    } // ctor

} // struct

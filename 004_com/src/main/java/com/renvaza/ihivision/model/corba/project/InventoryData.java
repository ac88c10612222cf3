package com.renvaza.ihivision.model.corba.project;

/**
 * Ein Objekt dieses Typs wird in einer CORBA-Any gebettet
 * ueber das Netzwerk verteilt. Die Any dient der Auslieferung
 * des Inventories.
 */
public final class InventoryData implements org.omg.CORBA.portable.IDLEntity
{
    /** Dateiname des Inventory, welches wir von unserem Device erhalten haben */
    public String fileName = null;
    /** wenn das Device gar nicht korrekt antwortet, dann natuerlich auch kein Inventory */
    public boolean deviceResponding = false;
    /**
     * Inhalt des Inventories
     */
    public byte[] fileContents = null;
    
    /**
     * All fields stay at their defaults, so deviceResponding is false until it is set.
     */
    public InventoryData() { } // ctor

    /**
     * fileContents stores the given array reference, so later changes to that array are visible
     * through this object.
     */
    public InventoryData(String _fileName, boolean _deviceResponding, byte[] _fileContents)
    {
        this.fileName = _fileName;
        this.deviceResponding = _deviceResponding;
        this.fileContents = _fileContents;
    } // ctor

} // struct

package com.renvaza.ihivision.model.corba.project;

/**
 * Ein Objekt dieses Typs wird in einer CORBA-Any gebettet
 * ueber das Netzwerk verteilt.
 */
public final class HostFileInfo implements org.omg.CORBA.portable.IDLEntity
{
    /** Voller Pfad mit dem Datei-Namen */
    public String completeHostFileName = null;
    /** voller Pfad mit dem Datei-Namen zur Anzeige */
    public String completeHostFileDisplayName = null;
    /** gibt an, ob die Datei am angegebenen Platz existiert */
    public boolean hostFileExists = false;
    
    public HostFileInfo() { } // ctor

    /**
     * Two separate names: the full path, and a form intended for display. hostFileExists is only
     * carried along; nothing here checks the file.
     */
    public HostFileInfo(String _completeHostFileName, String _completeHostFileDisplayName, boolean _hostFileExists)
    {
        this.completeHostFileName = _completeHostFileName;
        this.completeHostFileDisplayName = _completeHostFileDisplayName;
        this.hostFileExists = _hostFileExists;
    } // ctor

} // struct

package com.renvaza.ihivision.model.corba.project;

/**
 * Ein Historieneintrag: ein Wert mit dem Zeitpunkt, zu dem er
 * gelesen oder gesetzt wurde.
 */
public final class HistoryValueEntry implements org.omg.CORBA.portable.IDLEntity
{
    /** Wert */
    public String value = null;
    /** Uhrzeit, zu der der Wert gelesen oder gesetzt wurde */
    public long timestamp = 0;
    
    public HistoryValueEntry() { } // ctor

    /**
     * timestamp travels as a 64-bit longlong. This class imposes no unit or range on it.
     */
    public HistoryValueEntry(String _value, long _timestamp)
    {
        this.value = _value;
        this.timestamp = _timestamp;
    } // ctor

} // struct

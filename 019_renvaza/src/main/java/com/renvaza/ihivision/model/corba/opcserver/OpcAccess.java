package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * <p>Diese Klasse repräsentiert einen der literalen Werte
 * OPC_READ oder OPC_READ_WRITE, die für die Repräsentation
 * von Schreib- und Lesezugriff auf OPC-Nodes verwendet
 * werden.</p>
 */
public class OpcAccess implements IDLEntity {

    /**
     * <p>Der Wert des Zugriffstyps.</p>
     */
    private int value;

    /**
     * <p>Number der möglichen Zugriffstypen.</p>
     */
    private static int size = 2;

    /**
     * <p>Array mit allen Zugriffstypen, nach ihrem Wert indiziert.</p>
     */
    private static OpcAccess[] array = new OpcAccess[ size ];

    /**
    * <p>Lesezugriff.</p>
    */
    public static final int _OPC_READ = 0;

    /**
     * <p>Lesezugriff als Zugriffstyp.</p>
     */
    public static final OpcAccess OPC_READ = new OpcAccess( _OPC_READ );

    /**
    * <p>Lese- und Schreibzugriff.</p>
    */
    public static final int _OPC_READ_WRITE = 1;
    /**
     * <p>Lese- und Schreibzugriff als Zugriffstyp.</p>
     */
    public static final OpcAccess OPC_READ_WRITE = new OpcAccess( _OPC_READ_WRITE );

    /**
     * <p>Liefer den Integer-Wert des Zugriffstyps zurück.</p>
     *
     * @return Der Integer-Wert des Zugriffstyps.
     */
    public int value() {
        return this.value;
    }

    /**
     * <p>Konvertiert eine Ganzzahl in ein Element der OpcAccess-Enumeration.</p>
     *
     * @param value Eine Ganzzahl.
     *
     * @return Der Zugriffstyp.
     */
    public static OpcAccess from_int( int value ) {
        // Only 0 and 1 are valid. Any other value, including a negative one, raises BAD_PARAM
        // rather than an array index error.
        if( ( value >= 0 ) && ( value < size ) ) {
            return array[value];
        }
        else {
            throw new BAD_PARAM();
        }
    }

    /**
     * <p>Konstruktor für den Zugriffstyp.</p>
     *
     * @param value Ganzzahlwert des Typs.
     */
    protected OpcAccess( int value ) {
        this.value = value;
        // Each instance registers itself under its value, so from_int returns the shared constant.
        // This only works because array is declared above the constants and is built before them.
        array[ this.value ] = this;
    }
}

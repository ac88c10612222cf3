package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * <p>Holder für OpcAccess-Werte zur Übertragung über CORBA-Streams.</p>
 */
public final class OpcAccessHolder
    implements Streamable {

    /**
     * <p>Der gehaltene OpcAccess-Wert.</p>
     */
    public OpcAccess value = null;

    /**
     * <p>Erstellen eines neuen OpcAccessHolder Objektes.</p>
     */
    public OpcAccessHolder() {}

    /**
     * <p>Erstellen eines neuen OpcAccessHolder Objektes mit einem
     * bereits bekannten Parameter.</p>
     *
     * @param initialValue Parameter.
     */
    public OpcAccessHolder( OpcAccess initialValue ) {
        this.value = initialValue;
    }

    /**
     * <p>Lesen aus dem InputStream.</p>
     *
     * @param i Input Stream.
     */
    public void _read( InputStream i ) {
        // Replaces the held value with the access type decoded from the stream; the previous value
        // is dropped.
        this.value = OpcAccessHelper.read( i );
    }

    /**
     * <p>Schreiben in den OutputStream.</p>
     *
     *  @param o Output Stream.
     */
    public void _write( OutputStream o ) {
        // Passes the held value unchanged to OpcAccessHelper, which defines the wire encoding.
        OpcAccessHelper.write( o, this.value );
    }

    /**
     * <p>Erstellen der TypeCode.</p>
     *
     *  @return Liefert den TypeCode.
     */
    public TypeCode _type() {
        // Uses the helper's TypeCode so holder and helper always agree on the type.
        return OpcAccessHelper.type();
    }
}

package com.renvaza.ihivision.model.corba.project;

/**
 * Die Helper-Klasse fuer die Nutzdaten der CORBA-Exception.
 */
public abstract class InvalidSessionExceptionHelper
{
    /**
     * Repository id of the exception. write() puts it on the wire and read() consumes it again.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/InvalidSessionException:1.0";
    
    /**
     * Führt ein Insert der InvalidSessionException in den ihm angegebenen Any durch.
     *
     * @param a     Der Any, in den der Wert eingefügt werden soll
     * @param that  Der Wert der eingesetzt werden soll
     */
    public static void insert(org.omg.CORBA.Any a, InvalidSessionException that)
    {
        // Encodes the exception, which is only its id, then loads it into the Any with the
        // exception TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Führt einen Extract auf einen Any durch.
     *
     * @param a     Der Any, aus dem der Wert entnommen werden soll
     *
     * @return      die InvalidSessionException
     */
    public static InvalidSessionException extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;
    
    /**
     * Ermittelt den TypeCode des Attributwertes (Speicher-Layout aus CORBA-Sicht) der InvalidSessionException.
     *
     * @return      ein TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // A reentrant call made during the build gets a recursive reference to _id.
                    if (__active) return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    __active = true;
                    // Zero members: the exception carries no data fields, so the TypeCode lists
                    // none.
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[0];
                    __typeCode = org.omg.CORBA.ORB.init().create_exception_tc(InvalidSessionExceptionHelper.id(), "InvalidSessionException", _members);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    /**
     * Ermittelt die CORBA-Idl-ID des Typs.
     *
     * @return      die ID, die zur Laufzeit die Eindeutigkeit dieses CORBA-Wertetyps garantieren soll
     */
    public static String id()
    {
        return _id;
    }
    
    /**
     * Always returns a new instance built with the no-argument constructor. Any message the sender
     * attached is not on the wire.
     */
    public static InvalidSessionException read(org.omg.CORBA.portable.InputStream is)
    {
        InvalidSessionException result = new InvalidSessionException();
        // Repository-ID ueberlesen
        is.read_string();
        return result;
    }
    
    public static void write(org.omg.CORBA.portable.OutputStream os, InvalidSessionException value)
    {
        // The repository id is the entire encoded exception; read() consumes exactly this one
        // string.
        os.write_string(id());
    }
}

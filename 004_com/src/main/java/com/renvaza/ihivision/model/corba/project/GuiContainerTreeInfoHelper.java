package com.renvaza.ihivision.model.corba.project;

/**
 * Helferklasse für einen Knoten im GUI-Container-Baum.
 */
public abstract class GuiContainerTreeInfoHelper
{
    /**
     * Repository id of the tree-node struct. It is also the id that a reentrant type() call refers
     * to through a recursive TypeCode.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/GuiContainerTreeInfo:1.0";

    /**
     * Führt ein Insert eines GUIContainers in einem Baum in den ihm angegebenen Any durch.
     *
     * @param a     Der Any, in den der Wert eingefügt werden soll
     * @param that  Der Wert der eingesetzt werden soll
     */
    public static void insert(org.omg.CORBA.Any a, GuiContainerTreeInfo that)
    {
        // Encodes the node with its whole subtree, then loads it into the Any with the struct
        // TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Führt einen Extract auf einen Any durch.
     *
     * @param a     Der Wert aus diesem Any wird zurückgegeben
     *
     * @return      GUI-Container in einem Baum
     */
    public static GuiContainerTreeInfo extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;
    
    /**
     * Ermittelt den TypeCode des Attributwertes (Speicher-Layout aus CORBA-Sicht) in einem Baum.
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
                    // A reentrant call made while this TypeCode is still being built gets a
                    // recursive reference to _id instead of starting a second build.
                    if (__active) return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    __active = true;
                    // Eight members, in the order read() and write() use: guiContainer,
                    // isProperty, isDrawingElement, attributes, children, dbID, label, image.
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[8];
                    org.omg.CORBA.TypeCode _tcOf_member = null;
                    _tcOf_member = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[0] = new org.omg.CORBA.StructMember("guiContainer", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members[1] = new org.omg.CORBA.StructMember("isProperty", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members[2] = new org.omg.CORBA.StructMember("isDrawingElement", _tcOf_member, null);
                    // The attributes TypeCode is built while this build still holds both locks.
                    _tcOf_member = GuiContainerAttributesHelper.type();
                    _members[3] = new org.omg.CORBA.StructMember("attributes", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    _tcOf_member = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_member);
                    _members[4] = new org.omg.CORBA.StructMember("children", _tcOf_member, null);
                    // dbID is tk_longlong, which is 64 bit and matches Java long.
                    _tcOf_member = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
                    _members[5] = new org.omg.CORBA.StructMember("dbID", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[6] = new org.omg.CORBA.StructMember("label", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[7] = new org.omg.CORBA.StructMember("image", _tcOf_member, null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(GuiContainerTreeInfoHelper.id(), "GuiContainerTreeInfo", _members);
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
     * Liest das von CORBA dargestellte Wertschema und erzeugt daraus ein Java-Wert Objekt.
     *
     * @param is    entspricht die von CORBA repraesentierte Wertschema; der Inputstream
     *
     * @return      desirialisierter Java-Wert-Objekt
     */
    public static GuiContainerTreeInfo read(org.omg.CORBA.portable.InputStream is)
    {
        // Reads in member order. The children come between attributes and dbID, so each child's
        // full subtree lies before the parent's dbID on the wire.
        GuiContainerTreeInfo result = new GuiContainerTreeInfo();
        result.guiContainer = is.read_long();
        result.isProperty = is.read_boolean();
        result.isDrawingElement = is.read_boolean();
        result.attributes = GuiContainerAttributesHelper.read(is);
        
        // The child count. A count of 0 gives an empty array, never null. Each tree level adds one
        // level of Java recursion.
        int _len1 = is.read_long();
        result.children = new GuiContainerTreeInfo[_len1];
        for(int _o1 = 0; _o1 < result.children.length; ++_o1)
            result.children[_o1] = GuiContainerTreeInfoHelper.read(is);
        
        result.dbID = is.read_longlong();
        result.label = is.read_wstring();
        result.image = is.read_wstring();
        return result;
    }
    
    /**
     * Zerlegt einen Knoten im GUI-Container-Baum samt Kindknoten und erzeugt das von CORBA darstellbare Wertschema
     *
     * @param os    zerlegt den Java-Wert und schreibt es in den OutputStream 
     * @param value Knoten im GUI-Container-Baum
     */
    public static void write(org.omg.CORBA.portable.OutputStream os, GuiContainerTreeInfo value)
    {
        os.write_long(value.guiContainer);
        os.write_boolean(value.isProperty);
        os.write_boolean(value.isDrawingElement);
        GuiContainerAttributesHelper.write(os, value.attributes);
        
        // children must not be null. Example: a node with two leaf children writes 2, then each
        // child with its own count 0, then the parent's dbID, label and image.
        os.write_long(value.children.length);
        for(int _i1 = 0; _i1 < value.children.length; _i1++)
            GuiContainerTreeInfoHelper.write(os, value.children[_i1]);
        
        os.write_longlong(value.dbID);
        os.write_wstring(value.label);
        os.write_wstring(value.image);
    }
}

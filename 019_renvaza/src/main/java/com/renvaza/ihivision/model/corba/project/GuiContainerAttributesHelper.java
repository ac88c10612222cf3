/*
 * Converts GuiContainerAttributes to and from CORBA streams and Any values, and builds the
 * matching struct TypeCode. read and write walk the same 33 fields in the same order, and that
 * order must also match the member order in type(); changing one of the three without the others
 * misaligns every field after the change. Fields of other generated types are delegated to their
 * own helper classes. The three int sequences are encoded inline as a length followed by the
 * elements. insert and extract route through write and read, and insert also stamps the Any with
 * the cached TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class GuiContainerAttributesHelper
{
    /**
     * Repository id returned by id() and passed to create_struct_tc as the TypeCode's id.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/GuiContainerAttributes:1.0";

    /**
     * Encodes the struct into an output stream obtained from the Any, then loads the Any from an
     * input stream over those bytes. The type is set first and passed again to read_value, so the
     * Any ends up holding both the TypeCode and the encoded value.
     */
    public static void insert (Any a, GuiContainerAttributes that)
    {
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    /**
     * Decodes the Any's contents with read. No TypeCode comparison is made here, so the caller
     * must know the Any holds this struct.
     */
    public static GuiContainerAttributes extract (Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Cached TypeCode, built once by type() and shared by every later call.
     */
    private static TypeCode __typeCode = null;
    /**
     * Set while type() is building the TypeCode, so that a nested call reaching back here during
     * construction can be detected.
     */
    private static boolean __active = false;
    /**
     * Builds the TypeCode lazily under the class lock and a lock on TypeCode.class, checking
     * __typeCode again inside. If type() is re-entered while __active is true, as when a member
     * helper's type() leads back to this struct, it returns a recursive TypeCode by id. That
     * avoids starting a second build inside the first.
     */
    public static synchronized TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        return ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    // One StructMember per field, 33 in all, in the same order read and write use;
                    // each entry's index is that field's position on the wire.
                    StructMember[] _members0 = new StructMember [33];
                    TypeCode            _tcOf_members0 = null;
                    // IDL long is 32-bit and maps to Java int, matching the x field and
                    // write_long.
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[0] = new StructMember (
                        "x",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[1] = new StructMember (
                        "y",
                        _tcOf_members0,
                        null);
                    // A bound of 0 gives an unbounded wide string, matching read_wstring and
                    // write_wstring in the codec.
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[2] = new StructMember (
                        "label",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[3] = new StructMember (
                        "extendedLabel",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[4] = new StructMember (
                        "description",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[5] = new StructMember (
                        "image",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[6] = new StructMember (
                        "symbol",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[7] = new StructMember (
                        "backgroundImage",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[8] = new StructMember (
                        "rawPropertyTypeName",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[9] = new StructMember (
                        "propertyTypeName",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[10] = new StructMember (
                        "ipAddress",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[11] = new StructMember (
                        "value",
                        _tcOf_members0,
                        null);
                    // Sequence members are built in three steps. First the element TypeCode comes
                    // from its helper, then an unbounded sequence of it is created, then an alias
                    // carrying the list helper's id and the name PropertyValueList wraps it. The
                    // SortInfo and LineSegment members below follow the same pattern.
                    _tcOf_members0 = com.renvaza.ihivision.model.corba.project.PropertyValueHelper.type ();
                    _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _tcOf_members0 = ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.project.PropertyValueListHelper.id (), "PropertyValueList", _tcOf_members0);
                    _members0[12] = new StructMember (
                        "propertyHelpValueList",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[13] = new StructMember (
                        "status",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[14] = new StructMember (
                        "statusReason",
                        _tcOf_members0,
                        null);
                    // IDL boolean for statusChanged; lowerThreshold and upperThreshold below use
                    // the same primitive kind.
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[15] = new StructMember (
                        "statusChanged",
                        _tcOf_members0,
                        null);
                    // Taken from ConnectionStateHelper, so the member TypeCode is the one that
                    // helper defines for the nested value.
                    _tcOf_members0 = com.renvaza.ihivision.model.corba.project.ConnectionStateHelper.type ();
                    _members0[16] = new StructMember (
                        "connectionState",
                        _tcOf_members0,
                        null);
                    // tk_longlong is the 64-bit IDL type, matching the Java long attributeFlags
                    // field and write_longlong.
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_longlong);
                    _members0[17] = new StructMember (
                        "attributeFlags",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = com.renvaza.ihivision.model.corba.project.SortInfoHelper.type ();
                    _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _tcOf_members0 = ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.project.SortInfoListHelper.id (), "SortInfoList", _tcOf_members0);
                    _members0[18] = new StructMember (
                        "sortInfos",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[19] = new StructMember (
                        "linkTarget",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[20] = new StructMember (
                        "finalLinkTarget",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[21] = new StructMember (
                        "initializingState",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = com.renvaza.ihivision.model.corba.project.LineSegmentHelper.type ();
                    _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _tcOf_members0 = ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.project.LineSegmentListHelper.id (), "LineSegmentList", _tcOf_members0);
                    _members0[22] = new StructMember (
                        "segments",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[23] = new StructMember (
                        "operState",
                        _tcOf_members0,
                        null);
                    // IDL double maps directly to the Java double speed field.
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_double);
                    _members0[24] = new StructMember (
                        "speed",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[25] = new StructMember (
                        "guiContainer",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = com.renvaza.ihivision.model.corba.project.MediaTypeHelper.type ();
                    _members0[26] = new StructMember (
                        "mediaType",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[27] = new StructMember (
                        "lowerThreshold",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[28] = new StructMember (
                        "upperThreshold",
                        _tcOf_members0,
                        null);
                    // Unlike the list members above, path, children and vlanIds are bare unbounded
                    // sequences of long with no alias. This matches the inline length-plus-array
                    // encoding in read and write.
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _members0[29] = new StructMember (
                        "path",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _members0[30] = new StructMember (
                        "children",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = com.renvaza.ihivision.model.corba.project.MonitoredStateHelper.type ();
                    _members0[31] = new StructMember (
                        "monitored",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = ORB.init().get_primitive_tc (TCKind.tk_long);
                    _tcOf_members0 = ORB.init().create_sequence_tc(0, _tcOf_members0);
                    _members0[32] = new StructMember (
                        "vlanIds",
                        _tcOf_members0,
                        null);
                    // The struct TypeCode is built and cached only after all 33 members exist.
                    // Later calls return it from the first null check without rebuilding.
                    __typeCode = ORB.init ().create_struct_tc (GuiContainerAttributesHelper.id (), "GuiContainerAttributes", _members0);
                    // Cleared so the recursion guard applies only while a build is in progress.
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    /**
     * Creates a fresh object and fills each field in wire order. Every read call consumes bytes,
     * so reading out of order would assign later data to earlier fields.
     */
    public static GuiContainerAttributes read (InputStream istream)
    {
        GuiContainerAttributes value = new GuiContainerAttributes ();
        value.x = istream.read_long ();
        value.y = istream.read_long ();
        value.label = istream.read_wstring ();
        value.extendedLabel = istream.read_wstring ();
        value.description = istream.read_wstring ();
        value.image = istream.read_wstring ();
        value.symbol = istream.read_wstring ();
        value.backgroundImage = istream.read_wstring ();
        value.rawPropertyTypeName = istream.read_wstring ();
        value.propertyTypeName = istream.read_wstring ();
        value.ipAddress = istream.read_wstring ();
        value.value = istream.read_wstring ();
        value.propertyHelpValueList = com.renvaza.ihivision.model.corba.project.PropertyValueListHelper.read (istream);
        value.status = istream.read_long ();
        value.statusReason = istream.read_wstring ();
        value.statusChanged = istream.read_boolean ();
        value.connectionState = com.renvaza.ihivision.model.corba.project.ConnectionStateHelper.read (istream);
        // A 64-bit read, paired with write_longlong in write; reading it with another width would
        // misalign every later field.
        value.attributeFlags = istream.read_longlong ();
        value.sortInfos = com.renvaza.ihivision.model.corba.project.SortInfoListHelper.read (istream);
        value.linkTarget = istream.read_long ();
        value.finalLinkTarget = istream.read_long ();
        value.initializingState = istream.read_long ();
        value.segments = com.renvaza.ihivision.model.corba.project.LineSegmentListHelper.read (istream);
        value.operState = istream.read_long ();
        value.speed = istream.read_double ();
        value.guiContainer = istream.read_long ();
        value.mediaType = com.renvaza.ihivision.model.corba.project.MediaTypeHelper.read (istream);
        value.lowerThreshold = istream.read_boolean ();
        value.upperThreshold = istream.read_boolean ();
        // A sequence arrives as a count followed by that many longs. With a count of 2 followed by
        // 10 and 20, path becomes {10, 20}. A negative count makes the array creation throw
        // NegativeArraySizeException.
        value.path = new int[(int)istream.read_long ()];
        istream.read_long_array (value.path, 0, value.path.length);
        value.children = new int[(int)istream.read_long ()];
        istream.read_long_array (value.children, 0, value.children.length);
        value.monitored = com.renvaza.ihivision.model.corba.project.MonitoredStateHelper.read (istream);
        value.vlanIds = new int[(int)istream.read_long ()];
        istream.read_long_array (value.vlanIds, 0, value.vlanIds.length);
        // Each call returns a new instance; nothing is cached or shared between reads.
        return value;
    }

    /**
     * Emits the fields in exactly the order read expects, delegating each nested type to its
     * helper's write.
     */
    public static void write (OutputStream ostream, GuiContainerAttributes value)
    {
        ostream.write_long (value.x);
        ostream.write_long (value.y);
        ostream.write_wstring (value.label);
        ostream.write_wstring (value.extendedLabel);
        ostream.write_wstring (value.description);
        ostream.write_wstring (value.image);
        ostream.write_wstring (value.symbol);
        ostream.write_wstring (value.backgroundImage);
        ostream.write_wstring (value.rawPropertyTypeName);
        ostream.write_wstring (value.propertyTypeName);
        ostream.write_wstring (value.ipAddress);
        ostream.write_wstring (value.value);
        // Nested values are written by their own helpers, which must produce the form that the
        // matching helper read call in read consumes.
        com.renvaza.ihivision.model.corba.project.PropertyValueListHelper.write (ostream, value.propertyHelpValueList);
        ostream.write_long (value.status);
        ostream.write_wstring (value.statusReason);
        ostream.write_boolean (value.statusChanged);
        com.renvaza.ihivision.model.corba.project.ConnectionStateHelper.write (ostream, value.connectionState);
        ostream.write_longlong (value.attributeFlags);
        com.renvaza.ihivision.model.corba.project.SortInfoListHelper.write (ostream, value.sortInfos);
        ostream.write_long (value.linkTarget);
        ostream.write_long (value.finalLinkTarget);
        ostream.write_long (value.initializingState);
        com.renvaza.ihivision.model.corba.project.LineSegmentListHelper.write (ostream, value.segments);
        ostream.write_long (value.operState);
        ostream.write_double (value.speed);
        ostream.write_long (value.guiContainer);
        com.renvaza.ihivision.model.corba.project.MediaTypeHelper.write (ostream, value.mediaType);
        ostream.write_boolean (value.lowerThreshold);
        ostream.write_boolean (value.upperThreshold);
        // The length goes first so read can size the array before filling it. A null path,
        // children or vlanIds throws NullPointerException here, after the earlier fields have
        // already gone into the stream.
        ostream.write_long (value.path.length);
        ostream.write_long_array (value.path, 0, value.path.length);
        ostream.write_long (value.children.length);
        ostream.write_long_array (value.children, 0, value.children.length);
        com.renvaza.ihivision.model.corba.project.MonitoredStateHelper.write (ostream, value.monitored);
        ostream.write_long (value.vlanIds.length);
        ostream.write_long_array (value.vlanIds, 0, value.vlanIds.length);
    }
}

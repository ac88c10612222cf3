/*
 * Models one SNMP PDU: a type tag plus an ordered list of variable bindings, each an OID paired
 * with a typed value. parseData reads the tag from a BER stream, picks TrapPDU for the trap tag or
 * NonTrapPDU for any other, and lets the subclass parse the body; subclasses call parseVarBindList
 * to fill the list. For sending, values are added through addVarBind or addVarBindData, and
 * getAsn1CodedStringFromVarBindList turns the list back into BER for the subclass's
 * buildCodedBuffer. The list is the only mutable state shared by these paths.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

public abstract class PDU implements Cloneable {

    private static Logger LOGGER = java.util.logging.Logger.getLogger("com.renvaza.snmp");
    public static final int GET_REQUEST = 0xA0;
    public static final int GETNEXT_REQUEST = 0xA1;
    public static final int GET_RESPONSE = 0xA2;
    public static final int SET_REQUEST = 0xA3;
    /**
     * Package-private, unlike the other tags; parseData compares against it to choose TrapPDU.
     */
    final static int TRAP = 0xA4;
    public static final int GETBULK_REQUEST = 0xA5;
    public static final int REPORT_PDU = 0xA8;
    public static final int INFORM_PDU = 0xA6;
    public static final int TRAPv2_PDU = 0xA7;
    int type;
    /**
     * Order is kept on both parse and encode, so varbind positions match between request and
     * response.
     */
    private Vector<VarBind> varBindList = new Vector<VarBind>();

    PDU(int type) {
        this.type = type;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies type and the list reference; the list is replaced below so the
            // clone does not share VarBind objects with this PDU.
            PDU o = (PDU) super.clone();
            //clone varbindlist
            o.varBindList = new Vector<VarBind>();
            for (VarBind vb : varBindList) {
                o.varBindList.add((VarBind) vb.clone());
            }
            return o;
        } catch (CloneNotSupportedException e) {
            // Cannot occur in practice because PDU implements Cloneable.
            throw new RuntimeException();
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Type: ");
        sb.append(getReadablePduTypeName());
        sb.append(System.getProperty("line.separator"));
        for (Iterator<VarBind> iterator = varBindList.iterator(); iterator.hasNext();) {
            VarBind varBind = iterator.next();
            sb.append(varBind.toString());
            sb.append(System.getProperty("line.separator"));
        }
        return sb.toString();
    }

    /**
     * The tag is read through a fresh iterator without consuming the object; a second fresh
     * iterator then parses the object under that same tag, and the result goes to the subclass.
     */
    static PDU parseData(BERBuffer.Iterator bbi) throws BERException, BERException, SnmpException {
        PDU pdu = null;

        int type;
        BERBuffer asn1Object = bbi.getAsn1Object();
        type = asn1Object.getIterator().getAsn1ObjectType();
        if (type == TRAP) {
            pdu = new TrapPDU();
        } else {
            pdu = new NonTrapPDU(type);
        }
        pdu.parseDataWithoutType(asn1Object.getIterator().parse(type));
        return pdu;
    }

    abstract void parseDataWithoutType(BERBuffer bb) throws SnmpException, BERException;

    /**
     * Each element is a sequence holding an OID followed by one value, and the value's BER tag
     * selects the parser. Bindings are appended as they are read, so if an unknown tag throws, the
     * bindings before it stay in the list.
     */
    void parseVarBindList(BERBuffer.Iterator bbi) throws SnmpException, BERException {
        Oid oid = null;
        VarBind vb = null;

        try {
            while (bbi.hasNext()) // loop: for all VarBinds
            {
                // A separate iterator per binding, so a binding whose value is not read (the three
                // exception tags below) leaves the outer iterator in step.
                BERBuffer.Iterator varBindIterator = bbi.parseSequence().getIterator();
                int type;
                oid = varBindIterator.parseObjectID();
                type = varBindIterator.getAsn1ObjectType();
                switch (type) {
                    case 2:
                        vb = new VarBind(oid, varBindIterator.parseInteger());
                        break;
                    case 4:
                        vb = new VarBind(oid, varBindIterator.parseOctetString());
                        break;
                    case 5:
                        vb = new VarBind(oid);
                        // The value carries no data, but the null is still consumed; the VarBind
                        // keeps no value.
                        varBindIterator.parseNull();
                        break;
                    case 6:
                        vb = new VarBind(oid, varBindIterator.parseObjectID());
                        break;
                    case 0x40:
                        vb = new VarBind(oid, varBindIterator.parseIpAddress());
                        break;
                    case 0x41:
                        vb = new VarBind(oid, varBindIterator.parseCounter());
                        break;
                    case 0x42:
                        vb = new VarBind(oid, varBindIterator.parseGauge());
                        break;
                    case 0x43:
                        vb = new VarBind(oid, varBindIterator.parseTimeTicks());
                        break;
                    case 0x44:
                        vb = new VarBind(oid, varBindIterator.parseOpaque());
                        break;
                    case 0x46:
                        vb = new VarBind(oid, varBindIterator.parseCounter64());
                        break;
                    case 0x80:
                        // The exception tags have no content to parse; the shared marker constants
                        // stand in for the value, and the encoder recognises them by equals.
                        vb = new VarBind(oid, VarBind.NO_SUCH_OBJECT);
                        break;
                    case 0x81:
                        vb = new VarBind(oid, VarBind.NO_SUCH_INSTANCE);
                        break;
                    case 0x82:
                        vb = new VarBind(oid, VarBind.END_OF_MIB_VIEW);
                        break;
                    default:
                        throw new SnmpException("Type not supported: " + type + ", 0x" + Integer.toHexString(type));
                }
                LOGGER.finest(vb.toString());
                varBindList.addElement(vb);
            }
        } catch (StringIndexOutOfBoundsException ex) {
            // oid holds the last OID parsed, which may belong to the binding that failed or to the
            // one before it.
            System.err.println("Oid: " + oid);
            throw ex;
        }
    }

    /**
     * Builds a binding from raw parts, reading only the argument that fits the tag: valueLong for
     * numeric tags, valueBytes for strings and addresses, valueArcs for OIDs. Any exception,
     * including an unsupported tag, is printed and swallowed, so nothing is appended and the
     * caller gets no signal.
     */
    public void addVarBindData(int[] arcs, int type, long valueLong, byte[] valueBytes, int[] valueArcs) {
        try {
            VarBind vb;
            Object o = null;
            switch (type) {
                case 2:
                    // Truncates to 32 bits; for example 4294967297L becomes 1.
                    o = new Integer(new Long(valueLong).intValue());
                    break;
                case 4:
                // The opaque tag is stored as a plain OctetString, so it is later encoded as an
                // octet string.
                case 0x44:
                    o = new OctetString(valueBytes);
                    break;
                case 5:
                    // Leaves o null; the encoder writes a BER null for a null value.
                    break;
                case 6:
                    o = new Oid(valueArcs);
                    break;
                case 0x40:
                    o = InetAddressUtility.getAddressFromByte(valueBytes);
                    break;
                case 0x41:
                    o = new Counter(valueLong);
                    break;
                case 0x42:
                    o = new Gauge(valueLong);
                    break;
                case 0x43:
                    o = new TimeTicks(valueLong);
                    break;
                case 0x80:
                    o = VarBind.NO_SUCH_OBJECT;
                    break;
                case 0x81:
                    o = VarBind.NO_SUCH_INSTANCE;
                    break;
                case 0x82:
                    o = VarBind.END_OF_MIB_VIEW;
                    break;
                default:
                    throw new SnmpException("Type not supported: " + type + ", 0x" + Integer.toHexString(type));
            }
            vb = new VarBind(new Oid(arcs), o);
            varBindList.addElement(vb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getType() {
        return type;
    }

    public void setVarBindList(Vector<VarBind> vl) {
        // Stores the caller's vector itself, so later changes through either reference are seen by
        // both.
        varBindList = vl;
    }

    public void addVarBind(Oid oid) {
        addVarBind(new VarBind(oid));
    }

    public void addVarBind(VarBind vb) {
        varBindList.add(vb);
        LOGGER.finest(vb.getOid().toString());
    }

    public void clearVarBindList() {
        varBindList.removeAllElements();
    }

    public Vector<VarBind> getVarBindList() {
        // Vector.clone is a shallow copy: callers can reorder or drop entries without affecting
        // this PDU, but the VarBind objects are shared.
        return (Vector<VarBind>) varBindList.clone();
    }

    /**
     * Returns the concatenated varbind sequences with no enclosing sequence; the caller wraps
     * them.
     */
    BERBuffer getAsn1CodedStringFromVarBindList() throws BERException, SnmpException {
        BERBuffer outerBuffer = new BERBuffer();
        BERBuffer valueBuffer = new BERBuffer();
        VarBind varBind;
        Object o;
        Oid oid;
        for (int j = 0; j < varBindList.size(); j++) {
            varBind = varBindList.elementAt(j);
            // One scratch buffer is reused, so it is cleared first to hold only the current
            // OID/value pair.
            valueBuffer.clear();
            valueBuffer.buildObjectID(varBind.getOid());
            // Get and GetNext requests always carry null values, whatever the bindings hold.
            if (type == GET_REQUEST || type == GETNEXT_REQUEST) {
                valueBuffer.buildNull();
            } else {
                o = varBind.getValue();
                if (o == null) {
                    valueBuffer.buildNull();
                } else if (o.equals(VarBind.END_OF_MIB_VIEW)) {
                    valueBuffer.buildException(0x82);
                } else if (o.equals(VarBind.NO_SUCH_INSTANCE)) {
                    valueBuffer.buildException(0x81);
                } else if (o.equals(VarBind.NO_SUCH_OBJECT)) {
                    valueBuffer.buildException(0x80);
                } else if (o instanceof OctetString) {
                    valueBuffer.buildOctetString((OctetString) o);
                } else if (o instanceof Oid) {
                    oid = (Oid) o;
                    valueBuffer.buildObjectID(oid);
                } else if (o instanceof Integer) {
                    valueBuffer.buildInteger((Integer) o);
                } else if (o instanceof TimeTicks) {
                    valueBuffer.buildTimeTicks((TimeTicks) o);
                } else if (o instanceof InetAddress) {
                    valueBuffer.buildIpAddress((InetAddress) o);
                } else if (o instanceof Counter) {
                    valueBuffer.buildCounter((Counter) o);
                } else if (o instanceof Counter64) {
                    valueBuffer.buildCounter64((Counter64) o);
                } else if (o instanceof Gauge) {
                    valueBuffer.buildGauge((Gauge) o);
                } else {
                    throw new SnmpException("Type not supported: " + o.getClass());
                }
            }
            outerBuffer.buildSequence(valueBuffer);
        }
        return outerBuffer;
    }

    /**
     * The cases use the same numbers as the type constants above; an unknown tag yields a
     * placeholder text.
     */
    public String getReadablePduTypeName() {
        switch (type) {
            case 0xA0:
                return "GetRequest";
            case 0xA1:
                return "GetNextRequest";
            case 0xA2:
                return "GetResponse";
            case 0xA3:
                return "SetRequest";
            case 0xA4:
                return "Trap";
            case 0xA5:
                return "GetBulkRequest";
            case 0xA8:
                return "Report";
            case 0xA6:
                return "Inform";
            case 0xA7:
                return "Trapv2";
            default:
                return "<pduType-Number is not a valid Type>";
        }
    }

    abstract BERBuffer buildCodedBuffer() throws SnmpException, BERException;
}

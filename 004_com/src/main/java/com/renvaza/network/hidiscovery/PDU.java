/*
 * Encodes and decodes a discovery protocol data unit: a header of version, total length, service
 * id and service type, then a body laid out by service and by request or response. build writes
 * the header, has buildData append the body from attrList and the scalar fields, pads to an even
 * size and back-fills the length. parse checks the header, cuts out the declared bytes and has
 * parseData fill the same fields. Both switches use the same body layout per service and type, and
 * list items encode themselves through their own parse and build methods.
 */
package com.renvaza.network.hidiscovery;

import com.renvaza.network.ethernet.Data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class PDU implements Data {

    /**
     * Named after the package, so every class asking for that logger name shares this instance.
     */
    private static Logger LOGGER = Logger.getLogger(PDU.class.getPackage().getName());

    public static final int VERSION = 1;
    
    // errors
    static final int ERR_NO_ERROR = 0;
    static final int ERR_NO_DATABASE = 1;
    static final int ERR_NO_DATASET = 2;
    static final int ERR_PROFINET_ERROR = 3;        static final int ERR_MODIFIER_NOT_AVAILABLE = 5;        static final int ERR_SERVICE_NOT_AVAILABLE = 255;
    private static final int SERVICEID_RESERVED = 0x00;
    private static final int SERVICEID_REPORT = 0x01;
    public static final int SERVICEID_HELLO = 0x02;
    public static final int SERVICEID_GET = 0x03;
    public static final int SERVICEID_SET = 0x04;
    public static final int SERVICEID_IDENTIFY = 0x05;
    public static final int SERVICEID_SIGNAL = 0x06;
    
    /**
     * Written as one byte after the length field; buildData and parseData switch on it to choose
     * the body layout.
     */
    private int serviceID;
    /**
     * Zero (request) by default; any value other than SERVICETYPE_REQUEST takes the response
     * branch of every body layout.
     */
    private int serviceType;
    public static final int SERVICETYPE_REQUEST = 0x00;
    public static final int SERVICETYPE_RESPONSE = 0x01;
    
    public static final int NODETYPE_TCPIP = 0x0007;
    
    private static final int SIGNAL_MODIFIER_ONCE = 0x0001;
    
    public static final int SIGNAL_RESULT_OK = 0;
    public static final int SIGNAL_RESULT_MODIFIER_NOT_AVAILABLE = 5;
    public static final int SIGNAL_RESULT_SERVICE_NOT_AVAILABLE = 255;
    
    private int dataSetId;
    private int modifierSignaling;
    private int resultSignaling;
    /**
     * Body entries shared by build and parse; parse appends to the list without clearing it, and
     * setAttrList replaces it with the caller's list.
     */
    private List attrList;
    /**
     * Two-byte node type written before the body of hello, get and set PDUs; parsing one of those
     * overwrites it with the received value.
     */
    private int nodeTypeId = NODETYPE_TCPIP;
    /**
     * Holds the length field from the last parse; build never sets it, so a PDU that was only
     * built reports 0.
     */
    private int length;

    public PDU() {
        attrList = new ArrayList();
    }
    
    /**
     * A signal PDU starts with the signal-once modifier, so a signal request built without further
     * setup writes 0x0001 as its body.
     */
    public PDU(int serviceId) {
        this();
        this.setServiceID(serviceId);
        if (serviceId == SERVICEID_SIGNAL) {
             this.setSignalModifier(SIGNAL_MODIFIER_ONCE);
        }
    }

    /**
     * The entry must match the type buildData casts to for this service and type, such as an
     * Integer for a get request or a DataSet for a set request; otherwise build throws
     * ClassCastException.
     */
    public PDU(int serviceId, Object attr) {
        this(serviceId);
        if(attr!=null)
             this.getAttrList().add(attr);
    }
    
    /**
     * Returns the same constant for every PDU, whatever its service or content.
     */
    public Long getID()
    {
        return 2153972221L;
    }

    public void write(DataOutputStream output) throws IOException {
        output.write(build());
    }
    
    public List getAttrList() {
        return attrList;
    }
    
    public void setAttrList(List attrList) {
        this.attrList = attrList;
    }
    
    /**
     * The length field is written as zero and patched afterwards, because it holds the size of the
     * whole PDU including version, length field and padding. Example: a hello request has 6 header
     * bytes, a 2-byte node type and a 1-byte data set id, 9 bytes padded to 10, so bytes 2 and 3
     * become 0x00 0x0A. IOException declared by the in-memory streams is rethrown unchecked.
     */
    public byte[] build() {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            output.writeShort(VERSION);
            output.writeShort(0);
            output.writeByte(serviceID);
            output.writeByte(serviceType);
            buildData(output);
            if(buffer.toByteArray().length % 2 == 1){ // the PDU is padded to an even total length
                output.writeByte(0);
            }
            byte[] data = buffer.toByteArray();
            ByteArrayOutputStream buffer2 = new ByteArrayOutputStream();
            DataOutputStream output2 = new DataOutputStream(buffer2);
            // Encoding through a second stream puts the size high byte first and keeps only its
            // low 16 bits.
            output2.writeShort(buffer.size());
            byte[] len = buffer2.toByteArray();
            data[2] = len[0];
            data[3] = len[1];
            return data;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * An unknown service id writes no body and only logs a warning, so the PDU is header-only.
     */
    private void buildData(DataOutputStream output) throws IOException {
        switch(serviceID) {
            case SERVICEID_HELLO:
                writeNodeType(output);
                if (isRequest())
                    output.writeByte(dataSetId);
                else
                    writeDataSetList(output);
                break;
            case SERVICEID_GET:
                writeNodeType(output);
                if (isRequest())
                    writeUnsignedByteList(output);
                else
                    writeAccessResultList(output);
                break;
            case SERVICEID_SET:
                writeNodeType(output);
                if (isRequest())
                    writeDataSetList(output);
                else
                    writeUnsignedByteList(output);
                break;
            case SERVICEID_IDENTIFY:
                writeDeviceAttributeList(output);
                break;
            case SERVICEID_SIGNAL:
                if (isRequest())
                    output.writeShort(modifierSignaling);
                else
                    output.writeByte(resultSignaling);
                break;
            default:
                LOGGER.warning("ServiceID unknown <" + serviceID + ">");
        }
    }

    int getLength()
    {
        return this.length;
    }
    
    /**
     * The declared length includes the four version and length bytes, so the body is that value
     * minus 4, cut down to what is available. A wrong version throws Error rather than
     * IOException.
     */
    public void parse(DataInputStream input) throws IOException
    {
        // version first
        int version = input.readUnsignedShort();
        if(version != VERSION)
        {
            throw new Error("Received wrong version: "+version);
        }
        // PDU length
        this.length = input.readUnsignedShort();
        LOGGER.finer("PDU-Length: " + length);
        // The length of the data ...
        int pduLength = this.length - 2 - 2;
        // Just if the available data is less than the length of the pdu
        // it will be used the available data 
        if(pduLength > input.available())
            pduLength = input.available();
        
        // Copying actual bytes
        byte []all = new byte[input.available()];
        // Reads as many bytes as the stream reports available, so bytes after this PDU are
        // consumed too. Only the first pduLength are kept: a length field of 10 with 20 bytes
        // available keeps 6 and drops 14.
        input.readFully(all);
        
        byte []pduBytes = new byte[pduLength];
        System.arraycopy(all, 0, pduBytes, 0, pduLength);
       
        
        
        // creating stream to read from
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(pduBytes));
        // Service id and type must be read before parseData, which switches on both to pick the
        // body layout.
        serviceID = stream.readUnsignedByte();
        LOGGER.finer("ServiceID: " + serviceID);
        serviceType = stream.readUnsignedByte();
        LOGGER.finer("ServiceType: " + serviceType);
        parseData(stream);
    }
    /**
     * The list readers consume the sub-stream until it is empty, so every remaining byte within
     * the declared length is turned into entries.
     */
    private void parseData(DataInputStream input) throws IOException
    {
        switch(serviceID)
        {
            case SERVICEID_HELLO:
                readNodeType(input);
                if(isRequest())
                    dataSetId = input.readUnsignedByte();
                else
                    readDataSetList(input);
                
                break;
            case SERVICEID_GET:
                readNodeType(input);
                if (isRequest())
                    readUnsignedByteList(input);
                else
                    readAccessResultList(input);
                break;
            case SERVICEID_SET:
                readNodeType(input);
                if (isRequest())
                    readDataSetList(input);
                else
                    readUnsignedByteList(input);
                break;
            case SERVICEID_IDENTIFY:
                readDeviceAttributeList(input);
                break;                
            case SERVICEID_SIGNAL:
                if (isRequest())
                    modifierSignaling = input.readUnsignedShort();
                else
                    resultSignaling = input.readUnsignedByte();
                break;
            default:
                LOGGER.warning("ServiceID unknown <" + serviceID + ">");
        }
        
    }

    public void setDataSetId(int dataSetId) {
        this.dataSetId = dataSetId;
    }
    
    /**
     * Only SERVICETYPE_REQUEST (0) counts as a request; every other value, including unknown ones,
     * selects the response layout.
     */
    public boolean isRequest() {
        return serviceType == SERVICETYPE_REQUEST;
    }
    
    /**
     * Each remaining byte becomes an Integer 0–255; the loop ends when the ByteArrayInputStream
     * built in parse reports no bytes left.
     */
    private void readUnsignedByteList(DataInputStream input) throws IOException {
        while(input.available() > 0) {
            attrList.add(new Integer(input.readUnsignedByte()));
        }
    }
    
    /**
     * Entries must be Integers; writeByte keeps only the low 8 bits, so 256 is written as 0.
     */
    private void writeUnsignedByteList(DataOutputStream output) throws IOException {
        for(Iterator iterator = attrList.iterator(); iterator.hasNext();) {
            output.writeByte(((Integer)iterator.next()).intValue());
        }
    }
    
    private void readDeviceAttributeList(DataInputStream input) throws IOException {
        while(input.available() > 0) {
            attrList.add(DeviceAttribute.parse(input));
        }
    }
    
    private void writeDeviceAttributeList(DataOutputStream output) throws IOException {
        for(Iterator iterator = attrList.iterator(); iterator.hasNext();) {
            DeviceAttribute attr = (DeviceAttribute)iterator.next();
            attr.build(output);
        }
    }
    
    private void readAccessResultList(DataInputStream input) throws IOException {
        while(input.available() > 0) {
            attrList.add(AccessResult.parse(input));
        }
    }
    
    private void writeAccessResultList(DataOutputStream output) throws IOException{
        for(Iterator iterator = attrList.iterator(); iterator.hasNext();) {
            AccessResult result = (AccessResult)iterator.next();
            result.build(output);
        }
    }
    
    private void readDataSetList(DataInputStream input) throws IOException {
        while(input.available()>0) {
            attrList.add(DataSet.parse(input));
        }
    }
    
    private void writeDataSetList(DataOutputStream output) throws IOException {
        for(Iterator iterator = attrList.iterator(); iterator.hasNext();) {
            DataSet dataset = (DataSet)iterator.next();
            dataset.build(output);
        }
    }
    
    private String getServiceTypeName() {
        switch(serviceType) {
            case SERVICETYPE_REQUEST: return "request";
            case SERVICETYPE_RESPONSE: return "response";
            default: return "serviceType unknown";
        }
    }

    private void readNodeType(DataInputStream input) throws IOException {
        nodeTypeId = input.readUnsignedShort();
    }
    
    private void writeNodeType(DataOutputStream output) throws IOException {
        output.writeShort(nodeTypeId);
    }
    
    private String getSignalModifierName() {
        switch(modifierSignaling) {
            case SIGNAL_MODIFIER_ONCE: return "signalOnce";
            default: return "signalModifier unknown";
        }
    }
    
    private void setSignalModifier(int signalModifier) {
        modifierSignaling = signalModifier;
    }
    
    /**
     * Set only by parsing a signal response; otherwise it stays 0, which equals SIGNAL_RESULT_OK.
     */
    int getSignalResult() {
        return resultSignaling;
    }
    
    private String getSignalResultName() {
        switch(resultSignaling) {
            case SIGNAL_RESULT_OK:
                return "ok";
            case SIGNAL_RESULT_MODIFIER_NOT_AVAILABLE:
                return "modifierNotAvailable";
            case SIGNAL_RESULT_SERVICE_NOT_AVAILABLE:
                return "serviceNotAvailable";
            default:
                return "signalResult unknown";
        }
    }

    public void setServiceType(int serviceType){
        this.serviceType = serviceType;
    }
    public int getServiceType(){
        return serviceType;
    }
    public void setServiceID(int serviceID){
        this.serviceID = serviceID;
    }
    
    public int getServiceID(){
        return serviceID;
    }

    private String getServiceIDName(){
        switch(serviceID){
            case SERVICEID_RESERVED:
                return "reserved";
            case SERVICEID_REPORT:
                return "report";
            case SERVICEID_HELLO:
                return "hello";
            case SERVICEID_GET:
                return "get";
            case SERVICEID_SET:
                return "set";
            case SERVICEID_IDENTIFY:
                return "identify";
            case SERVICEID_SIGNAL:
                return "signal";
            default:
                return "serviceId reserved";
        }
    }
    
    /**
     * The name helpers fall back to an "unknown" text for values outside their constants; each
     * list entry is printed through its own toString, followed by a space.
     */
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("PDU: ").append(getServiceIDName()).append("(").append(serviceID).append("), ServiceType: ").append(getServiceTypeName()).append("(");
        buffer.append(serviceType).append("), ").append("ModifierSignaling: ").append(getSignalModifierName()).append(" (");
        buffer.append(modifierSignaling).append("), ResultSignaling: ").append(getSignalResultName()).append(" (");
        buffer.append(resultSignaling).append(") ");
        buffer.append("AttributeList: ");
        for(Iterator iterator = attrList.iterator(); iterator.hasNext();) {
            buffer.append(iterator.next());
            buffer.append(" ");
        }
        return buffer.toString();
    }



}

/*
 * Wraps the SNMP library's message packet so a received trap can cross a CORBA boundary and be
 * rebuilt on the other side. toMessagePacket flattens the wrapped message, its PDU, the receive
 * time and port, and the datagram's sender into an IDL_MessagePacket. The IDL constructor reverses
 * this: msgVersion 0 gives a MessageV1 with a TrapPDU, 1 a MessageV2c and 3 a MessageV3, each of
 * the last two with a NonTrapPDU. Variable bindings travel as oid/value string pairs, so values
 * come back as strings. The class also carries an integer trap id with its own getter and setter.
 */
package com.renvaza.ihivision.service.trap;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket;
import com.renvaza.ihivision.service.trap.corba.trapservice.VarBindObject;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.TrapPDU;
import com.renvaza.network.snmp.VarBind;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class encapsulate the <code>com.renvaza.network.snmp.MessagePacket</code> and extends that one by the
 * following properties:
 * <li>Trap ID<li>
 * <li>possibility to convert the <code>com.renvaza.ihivision.service.trap.MessagePacket</code> into a
 * <code>IDL_MessagePacket</code> data transfer Object<li/>
 * <li>possibility to convert the corba transfer object into a <code>com.renvaza.network.snmp.MessagePacket</code><li/>
 */
public class MessagePacket extends com.renvaza.network.snmp.MessagePacket {
  
    /**
     * Starts at zero and changes only through setId; toMessagePacket also sets it back to zero.
     */
    private int trapId;
  
    /**
     * Converts a <code>com.renvaza.ihivision.service.trap.MessagePacket</code> into a <code>IDL_MessagePacket</code>
     * data transfer object
     * @return the data transfer object <code>IDL_MessagePacket</code>
     */
    public IDL_MessagePacket toMessagePacket() {
        // Returned even when the message is null or an exception occurs, so callers always get an
        // object, with whatever fields were filled before it stopped.
        IDL_MessagePacket mp = new IDL_MessagePacket();
        trapId = 0;
        try {
            // A packet built with a null message, as TrapDaemon does when parsing fails, yields an
            // IDL object with no fields set here.
            if (getMessage() != null) {
                PDU pdu = getMessage().getPDU();
                VarBindObject[] varBindList = new VarBindObject[pdu.getVarBindList().size()];
                for (int i = 0; i < varBindList.length; i++) {
                    VarBind vb = (VarBind) pdu.getVarBindList().elementAt(i);
                    String value;
                    // Addresses are sent as their dotted host form rather than toString, which
                    // would prepend a host name and a slash.
                    if (vb.getValue() instanceof InetAddress) {
                        value = ((InetAddress) vb.getValue()).getHostAddress();
                    } else {
                        value = vb.getValue().toString();
                    }
                    varBindList[i] = new VarBindObject(0, vb.getOid().toString(), value);
                }
                mp.varBindList = varBindList;
                mp.type = pdu.getType();
                // Agent address, generic and specific ids, enterprise and uptime exist only on a
                // TrapPDU, so for v2c and v3 messages these IDL fields keep their defaults.
                if (pdu instanceof TrapPDU) {
                    TrapPDU trapPDU = (TrapPDU) pdu;
                    mp.sysUpTimeStamp = trapPDU.getTimeStamp().longValue();
                    mp.pduSenderAddress = trapPDU.getSenderAddress().getHostAddress();
                    mp.genericId = trapPDU.getGeneric();
                    mp.specificId = trapPDU.getSpecific();
                    mp.enterprise = trapPDU.getEnterprise().toString();
                }
                mp.msgVersion = getMessage().getVersion();
                mp.timeStamp = getReceivedTimeStamp();
                mp.receivePort = getReceivedPort();
                // Packets from the native Windows trap service have no datagram, so the PDU's
                // agent address stands in as sender and the port is 0.
                if (getDatagramPacket() != null) {
                 mp.packetSenderAddress = getDatagramPacket().getAddress().getHostAddress();
                 mp.port = getDatagramPacket().getPort();
                } else {
                 mp.packetSenderAddress = mp.pduSenderAddress;
                 mp.port = 0;
                }
            }
        } catch (Exception e) {
          // The exception is printed and not rethrown, so a failure part way leaves a partly
          // filled result.
          e.printStackTrace();
        }
        return mp;
    }
    
    private byte[] getDataFromDatagramPacket() {
        int l = getDatagramPacket().getLength();
        byte[] data = new byte[l];
        for (int i = 0; i < l; i++) {
            data[i] = getDatagramPacket().getData()[i];
        }
        return data;
    }


    /**
     * {@inheritDoc}
     */
    public MessagePacket(DatagramPacket packet, Message message, long milliSec, int receivePort) {
        super(packet, message, milliSec, receivePort);
        // A packet wrapped for a newly received trap always starts with trap id 0.
        trapId = 0;
    }

    /**
     * Default constructor
     */
    public MessagePacket() {
        super();
    }

    /**
     * Creates a <code>com.renvaza.network.snmp.MessagePacket</code> out of a
     * <code>IDL_MessagePacket</code> data transfer object
     * @param dg, the data transfer object
     * @throws UnknownHostException, is thrown if the host name for the ip address cannot be found
     */
    public MessagePacket(IDL_MessagePacket dg) throws UnknownHostException {
        Message message = null;
        PDU pdu = null;
        byte[] rawData = null;
        // The version numbers match those written by toMessagePacket from
        // getMessage().getVersion(): 0 restores a v1 trap with all its trap-specific fields.
        if (dg.msgVersion == 0) {
            pdu = new TrapPDU();
            message = new MessageV1(pdu);
            ((TrapPDU) pdu).setTimeStamp(new TimeTicks(dg.sysUpTimeStamp));
            ((TrapPDU) pdu).setSenderAddress(InetAddress.getByName(dg.pduSenderAddress));
            ((TrapPDU) pdu).setGeneric(dg.genericId);
            ((TrapPDU) pdu).setSpecific(dg.specificId);
            ((TrapPDU) pdu).setEnterprise(new Oid(dg.enterprise));
        } else {
            // For any version other than 0, dg.type is kept as the PDU type; a version other than
            // 1 or 3 leaves message null, and null is what setMessage receives.
            pdu = new NonTrapPDU(dg.type);
            if (dg.msgVersion == 1) {
                message = new MessageV2c(pdu);
            } else if (dg.msgVersion == 3) {
                message = new MessageV3(pdu);
            }
        }
        // A null list is skipped, so the PDU stays without bindings rather than failing.
        if (dg.varBindList != null) {
            addVarBind(pdu, dg.varBindList);
        }
        // The empty buffer carries only the sender's address and port, so getDatagramPacket on the
        // rebuilt object reports the same sender that toMessagePacket wrote.
        DatagramPacket dp = new DatagramPacket(new byte[0], 0, InetAddress.getByName(dg.packetSenderAddress), dg.port);
        this.setDatagramPacket(dp);
        this.setMessage(message);

        // restore of the timeStamp
        this.setReceivedTimeStamp(dg.timeStamp);
        // Restoring the original receive time and port keeps the rebuilt packet equal in these
        // fields to the one that was sent, not to the time of rebuilding.
        this.setReceivedPort(dg.receivePort);
    }

    /**
     * Appends the bindings in array order, parsing each oid string into an Oid and passing the
     * string value as it is.
     */
    private void addVarBind(PDU pdu, VarBindObject[] vbArray) {
        for (int i = 0; i < vbArray.length; i++) {
            VarBindObject vb = vbArray[i];
            pdu.addVarBind(new VarBind(new Oid(vb.oid), vb.value));
        }
    }

    /**
     * Returns id for the trap
     * @return trap id, an integer
     */
    public int getTrapId() {
        return trapId;
    }

    /**
     * Sets the id for the trap
     * @param id the trapID
     */
    public void setId(int id) {
        this.trapId = id;
    }
}

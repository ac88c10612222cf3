/*
 * Holds the fields of an SNMPv1 trap and converts them to and from BER. buildCodedBuffer writes
 * enterprise, agent address, generic number, specific number and time stamp in that order, then
 * the variable bindings as a nested sequence, and wraps it all under the pdu type.
 * parseDataWithoutType reads the same fields back in the same order, so the two methods must
 * change together. Setters and parsing replace the fields directly.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;

/**
 * An SNMPv1 trap pdu (RFC 1157): the enterprise, the agent address, the generic and the specific
 * trap number and the time stamp, followed by the variable bindings.
 */
public class TrapPDU extends PDU {

    /**
     * The enterprise defaults to an empty Oid and the time stamp to 0 ticks, so a trap encodes
     * without setting them; only senderAddress has no default, which buildCodedBuffer checks.
     */
    private Oid enterprise = new Oid();
    private InetAddress senderAddress;
    private int generic;
    private int specific;
    private TimeTicks timeStamp = new TimeTicks(0);

    public TrapPDU() {
        super(TRAP);
    }

    public Oid getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(Oid enterprise) {
        this.enterprise = enterprise;
    }

    /**
     * @return the agent address of the trap
     */
    public InetAddress getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(InetAddress senderAddress) {
        this.senderAddress = senderAddress;
    }

    public int getGeneric() {
        return generic;
    }

    public void setGeneric(int generic) {
        this.generic = generic;
    }

    public int getSpecific() {
        return specific;
    }

    public void setSpecific(int specific) {
        this.specific = specific;
    }

    public TimeTicks getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(TimeTicks timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * @throws SnmpException if no sender address is set
     */
    @Override
    BERBuffer buildCodedBuffer() throws SnmpException, BERException {
        // Checked before any buffer is created, so a trap without an agent address fails at once
        // with an SnmpException.
        if (senderAddress == null) {
            throw new SnmpException("Trap without sender address");
        }
        BERBuffer content = new BERBuffer();
        content.buildObjectID(enterprise);
        content.buildIpAddress(senderAddress);
        content.buildInt(generic);
        content.buildInt(specific);
        content.buildTimeTicks(timeStamp);
        // The variable bindings come last, as a sequence nested inside the content.
        content.buildSequence(getAsn1CodedStringFromVarBindList());
        BERBuffer pduBuffer = new BERBuffer();
        // The content is wrapped under getType(), which the constructor sets to TRAP.
        pduBuffer.build(getType(), content);
        return pduBuffer;
    }

    @Override
    void parseDataWithoutType(BERBuffer data) throws SnmpException, BERException {
        // The fields are read in exactly the order buildCodedBuffer writes them; reordering only
        // one side breaks the round trip.
        BERBuffer.Iterator iterator = data.getIterator();
        enterprise = iterator.parseObjectID();
        senderAddress = iterator.parseIpAddress();
        generic = iterator.parseInt();
        specific = iterator.parseInt();
        timeStamp = iterator.parseTimeTicks();
        parseVarBindList(iterator.parseSequence().getIterator());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("Enterprise: ").append(enterprise).append("\n");
        // The null check lets toString work on a trap that has no agent address yet, printing
        // "null".
        sb.append("Agent: ").append(senderAddress == null ? null : senderAddress.getHostAddress()).append("\n");
        sb.append("Generic: ").append(generic).append(", Specific: ").append(specific).append("\n");
        sb.append("TimeStamp: ").append(timeStamp).append("\n");
        return sb.toString();
    }
}

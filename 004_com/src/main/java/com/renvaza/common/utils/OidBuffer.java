package com.renvaza.common.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * This is a helper class to work with oids, a collection of convenience methods using Oid.
 * This was written to build up an oid by adding nodes. Especially in cases where an index is built up from
 * different types and lenghts (ip address, strings of lengths).
 */
public class OidBuffer implements Cloneable {

    private Vector<Long> node = new Vector<Long>();

    public OidBuffer() {
    }

    public Integer cutInteger() {
        return new Integer((int) cutSubIdentifier());
    }

    /**
     * Cuts an octet string from the beginning of this oid buffer and returns it.
     * @param length the number of nodes that make up the octet string
     * @return The octet string instance.
     */
    public OctetString cutOctetString(int length) {
        OctetString ret = new OctetString(getOid().subOid(0, length).toByteArray());
        cutFromStart(length);
        return ret;
    }

    public TimeTicks cutTimeTicks() {
        return new TimeTicks(cutSubIdentifier());
    }

    public Counter cutCounter() {
        return new Counter(cutSubIdentifier());
    }

    public Gauge cutGauge() {
        return new Gauge(cutSubIdentifier());
    }

    /**
     * Cuts an octet string from the beginning of this oid buffer and returns it.
     * @param useAllNodes true if this octet string uses all oid nodes, false if the length is defined with the first nodule
     * @return The octet string instance.
     */
    public OctetString cutOctetString(boolean useAllNodes) {
        int length = 0;
        if (useAllNodes) {
            // use complete length
            length = getSize();
        } else {
            // use length defined by first nodule of Oid
            length = cutLength();
        }
        OctetString ret = new OctetString(getOid().subOid(0, length).toByteArray());
        cutFromStart(length);
        return ret;
    }

    /**
     * Cuts an object identifier from the beginning of this oid buffer and returns it.
     * @param lengthPredefined true if length of oid is predefined, false if first nodule determines the length
     * @return The oid instance.
     * @throws ArrayIndexOutOfBoundsException if the cut length is out of range
     */
    public Oid cutObjectIdentifier(boolean lengthPredefined) throws ArrayIndexOutOfBoundsException {
        int length = 0;
        if (lengthPredefined) {
            // use complete length
            length = getSize();
        } else {
            // use length defined by first nodule of Oid
            length = cutLength();
        }
        Oid ret = getOid().subOid(0, length);
        cutFromStart(length);
        return ret;
    }

    /**
     * Cuts an ip address (defined by 4 subnodules) from the beginning of this oid buffer and returns it as InetAddress instance.
     * @return The inet address instance.
     * @throws RuntimeException If the cut subidentifiers can not be converted into an address.
     */
    public InetAddress cutIpAddress() throws RuntimeException {
        try {
            InetAddress ret = getOid().subOid(0, 4).asInetAddress();
            cutFromStart(4);
            return ret;
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cuts an InetAddress out of this oid buffer.
     * @param lengthPredefined true if length of oid is predefined, false if first nodule determines the length
     * @return The InetAddress instance.
     * @throws RuntimeException If the cut subidentifiers can not be converted into an address.
     */
    public InetAddress cutInetAddress(boolean lengthPredefined) throws RuntimeException {
        try {
            int length = 0;
            if (lengthPredefined) {
                // use complete length
                length = getSize();
            } else {
                // use length defined by first nodule of Oid
                length = cutLength();
            }
            return InetAddress.getByAddress(cutOctetString(length).getBytes());
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cuts the length out of a length encoded subid.
     */
    private int cutLength() {
        return (int) cutSubIdentifier();
    }

    /**
     * Cuts the first subid from the oid buffer and returns it.
     */
    private long cutSubIdentifier() {
        long ret = getNodeAt(0);
        cutFromStart(1);
        return ret;
    }

    /**
     * @return A copy of this instance.
     */
    public Object clone() {
        OidBuffer newOb = new OidBuffer();
        for (int i = 0; i < node.size(); i++) {
            long val = node.get(i).longValue();
            newOb.node.add(val);
        }
        return newOb;
    }

    public OidBuffer(int first) throws OidException {
        add(first);
    }

    public OidBuffer(OidBuffer ob) {
        node = (Vector<Long>)ob.node.clone();
    }

    public OidBuffer(Oid oid) {
        set(oid.toString());
    }

    public OidBuffer(String oidString) throws OidException {
        set(oidString);
    }

    /**
     * @param first the first nodule of this oid buffer.
     * @return This instance after adding the node.
     */
    public OidBuffer add(Long first) throws OidException {
        return add(first.longValue());
    }

    /**
     * @param first the first nodule of this oid buffer.
     * @return This instance after adding the node.
     */
    public OidBuffer add(int first) throws OidException {
        return add((long) first);
    }

    /**
     * @param first the first nodule of this oid buffer.
     * @return This instance after adding the node.
     */
    public OidBuffer add(long first) throws OidException {
        if (first < 0) {
            throw new OidException("Negative value <" + first + "> can't be added to oid");
        }

        node.addElement(new Long(first));
        return this;
    }

    public OidBuffer add(Oid oid) {
        int size = oid.getSize();
        for (int i = 0; i < size; i++) {
            add(oid.getNodeAt(i));
        }
        return this;
    }

    public OidBuffer add(OidBuffer oidBuffer) {
        return add(oidBuffer.getOid());
    }

    /**
     * @return True if this instance is equal to other from the beginning to the end of other, false if otherwise or
     * the size of this instance is smaller then the size of other.
     */
    public boolean beginsWith(OidBuffer other) {
        int size = other.getSize();
        if (getSize() >= size && size >= 1) {
            for (int i = 0; i < size; i++) {
                if (getNodeAt(i) != other.getNodeAt(i)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return True if other is equal to this instance from the index offset to the end of this instance.
     */
    public boolean endsWith(OidBuffer other) {
        int size = other.getSize();
        int offset = getSize() - size;

        if (offset >= 0 && size >= 1) {
            for (int i = size - 1; i >= 0; i--) {
                if (getNodeAt(i + offset) != other.getNodeAt(i)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cuts count subnodules from the beginning of this instance.
     * @param count The number of subnodes to cut out from this instance.
     */
    public void cutFromStart(int count) {
        for (int i = 0; i < count; i++) {
            removeAt(0);
        }
    }

    /**
     * @return true if this instance is equal to other
     */
    public boolean equals(OidBuffer other) {
        // no oid given, no match possible
        if (other == null) {
            return false;
        }

        // different length, no match possible
        if (getSize() != other.getSize()) {
            return false;
        }

        for (int i = 0; i < getSize(); i++) {
            if (getNodeAt(i) != other.getNodeAt(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @return true if this instance is equal to other
     */
    public boolean equals(Oid other) {
        // no oid given, no match possible
        if (other == null) {
            return false;
        }

        // different length, no match possible
        if (getSize() != other.getSize()) {
            return false;
        }

        for (int i = 0; i < getSize(); i++) {
            if (getNodeAt(i) != other.getNodeAt(i)) {
                return false;
            }
        }

        return true;
    }


    /**
     * @return true if this instance is equal to other
     */
    public boolean equals(Object other) {
        if (other == null || !(other instanceof OidBuffer)) {
            return false;
        } else {
            return equals((OidBuffer) other);
        }
    }

    /**
     * @param count The absolute number of nodules to return.
     * @return The last count nodules of this oid buffer.
     */
    public OidBuffer getOidBufferFromEnd(int count) {
        OidBuffer ret = new OidBuffer();

        if (count <= getSize()) {
            for (int i = 0; i < count; i++) {
                ret.add(getNodeAt(getSize() - count + i));
            }
        }
        return ret;
    }

    /**
     * @return The number of nodules in this oid buffer.
     */
    public int getSize() {
        return node.size();
    }

    /**
     * Delete the subidentifier with given index from this instance.
     * @param index The index of the subidentifier to delete.
     * @return This instance after deleting the node.
     */
    public OidBuffer deleteNodeAt(int index) {
        node.removeElementAt(index);
        return this;
    }

    /**
     * Delete the range of subidentifiers with given indices from this instance.
     * @param from The index of the first subidentifier to delete.
     * @param to The index of the last subidentifier to delete.
     * @return This instance after deleting the nodes.
     */
    public OidBuffer delete(int from, int to) {
        for (int i = to; i >= from; i--) {
            node.removeElementAt(i);
        }
        return this;
    }

    /**
     * Insert an oid at given index into this instance.
     * @param index The index in this instance where the oid should be inserted.
     * @param oid The oid to insert.
     * @return This instance after inserting the oid.
     */
    public OidBuffer insert(int index, Oid oid) {
        for (int i = 0; i < oid.getSize(); i++) {
            node.add(i + index, new Long(oid.getNodeAt(i)));
        }
        return this;
    }

    /**
     * Replace a range of subidentifies with given indices with given oid.
     * @param from The index of the first subidentifier in this instance.
     * @param to The index of the last subidentifier in this instance.
     * @param oid The oid replaces the subidentifiers of this instance.
     * @return This instance after replacing the subidentifiers.
     */
    public OidBuffer replace(int from, int to, Oid oid) {
        delete(from, to);
        insert(from, oid);
        return this;
    }

    /**
     * @return This instance's hashCode.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Compare this instance with given oid.
     * @param oidBuffer The oid to compare with this instance.
     * @return true if this oid is lexicographical before given oid
     */
    public boolean isLessThen(OidBuffer oidBuffer) {
        int i;
        for (i = 0; i < getSize() && i < oidBuffer.getSize(); i++) {
            if (getNodeAt(i) > oidBuffer.getNodeAt(i)) {
                return false;
            } else if (getNodeAt(i) < oidBuffer.getNodeAt(i)) {
                return true;
            }
        }
        // if bigger or same size return false
        if (i == oidBuffer.getSize()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param nodeNbr The nodule number.
     * @return The nodule.
     */
    public long getNodeAt(int nodeNbr) {
        return node.elementAt(nodeNbr).longValue();
    }

    public long getLastNode() {
        return node.elementAt(getSize() - 1).longValue();
    }

    /**
     * Removes the nodes at index from this oid buffer.
     * @param index The index of the subidentifier to delete.
     */
    public void removeAt(int index) {
        node.removeElementAt(index);
    }

    /**
     * Sets a new vale for this Object.
     * @param oidString The new oid string.
     */
    public void set(OidBuffer oidString) {
        set(oidString.toString());
    }

    /**
     * Sets a new vale for this Object.
     * @param oidString The new oid string.
     */
    public void set(Oid oidString) {
        set(oidString.toString());
    }

    /**
     * Sets a new vale for this Object.
     * @param oidString The new oid string.
     */
    public void set(String oidString) throws OidException {
        setEmpty();

        int lenS = oidString.length();
        int posN = 0;
        long value = -1;

        while (posN < lenS && oidString.charAt(posN) == '.') {
            posN++;
        }

        while (posN < lenS) {
            if (oidString.charAt(posN) == '.') {
                add(value);
                value = -1;
            } else {
                if (value < 0) {
                    value = 0;
                }
                try {
                    value = value * 10 + Long.parseLong(oidString.substring(posN, posN + 1));
                } catch (NumberFormatException e) {
                    throw new OidException("not a valid oid: <" + oidString + ">");
                }
            }
            posN++;
        }
        if (value >= 0) {
            add(value);
        }
    }

    /**
     * Empties this instance.
     */
    private void setEmpty() {
        node.removeAllElements();
    }

    public String toString() {
        String ret = "";

        int vectorSize = node.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < vectorSize; i++) {
            buffer.append(getNodeAt(i));
            if (i < vectorSize - 1) {
                buffer.append(".");
            }
        }
        ret = buffer.toString();
        return ret;
    }

    /**
     * With this method the Oid object is accessible
     * again.
     * @return The oid instance.
     */
    public Oid getOid() {
        return new Oid(toString());
    }
}

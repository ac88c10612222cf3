/*
 * Static helpers that build a short-lived DefaultMibTable for an agent and one or a few
 * attributes, then read, write or list values through its entries. Scalar helpers work on the
 * entry from createScalarEntry, and instance helpers on the entry from createEntry. List helpers
 * refresh the whole table and walk its iterator. writeValues batches several entries' varbinds
 * into one SetRequest and hands each entry its own slice of the response. The list helpers keep
 * two parallel name and value lists aligned by position, so each call changes both lists at the
 * same position.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.VarBindException;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class MibTableUtilities {

    /**
     * The cast throws ClassCastException if the agent's value is not a Gauge. reloadValue2 returns
     * values as VarBind classes such as Gauge.
     */
    public static Gauge readGaugeScalarVariable(AgentModel agentModel, String attributeName) throws SnmpException, InterruptedException, VarBindException {
        return (Gauge) readScalarVariable(agentModel, attributeName);
    }

    public static Object readScalarVariable(SNMPAgent agent, String attributeName) throws SnmpException, InterruptedException, VarBindException {

        // The table holds only the requested attribute, so the reload asks the agent for that one
        // value.
        DefaultMibTable table = new DefaultMibTable(agent, new String[] {attributeName});
        
        return table.createScalarEntry().reloadValue2(attributeName);
    }

    /**
     * Wrapper class for storing data needed for easy multiple set requests.
     */
    public static class Data {

        /**
         * Holds this entry's varbinds within the combined request. writeValues uses its size to
         * find this entry's part of the response.
         */
        Vector<VarBind> varBindList;

        DefaultMibTableEntry entry;

        /**
         * Generate a vector of VarBind objects from a given set of
         * attribute names and associated attribute values.
         *
         * @param attributeName  attribute names whose elements are stored in varbind
         * @param attributeValue vector containing the list of values for the variable binds
         * @throws AttributeNotDefinedException
         * @see com.renvaza.network.snmp.VarBind
         */
        public Data(DefaultMibTableEntry entry, String[] attributeName, Object[] attributeValue) throws AttributeNotDefinedException {
            this.entry = entry;

            // Names and values are paired by their position in the two arrays.
            varBindList = entry.getVarBindList(Arrays.asList(attributeName), Arrays.asList(attributeValue));
        }

        public Data(DefaultMibTableEntry entry, String attributeName, Object attributeValues) throws AttributeNotDefinedException {
            this(entry, new String[] {attributeName}, new Object[] {attributeValues});
        }
    }

    private MibTableUtilities() {
    }

    public static void writeValues(Data[] data) throws SnmpException, InterruptedException {

        Vector<VarBind> varBindList = new Vector<VarBind>();

        // 163: SetRequest PDU
        PDU setRequestPDU = new NonTrapPDU(163);

        // The table comes only from data[0], so every Data is sent to that table's agent. An empty
        // array leaves table null, and performRequest then throws NullPointerException.
        DefaultMibTable table = null;

        for (int i = 0; i < data.length; ++i) {
            Data theData = data[i];

            if (i == 0) {
                table = theData.entry.getMibTable();
            }
            // Varbinds are concatenated in array order. For example, Data A with 2 varbinds and B
            // with 3 give 5, with A at positions 0–1 and B at 2–4.
            varBindList.addAll(theData.varBindList);
        }

        setRequestPDU.setVarBindList(varBindList);

        // Throws on a timeout or on a non-zero error status, so no entry is updated unless the
        // whole SetRequest succeeded.
        NonTrapPDU responsePDU = performRequest(table, setRequestPDU);

        // parse response

        int dataFrom = 0;

        for (int i = 0; i < data.length; ++i) {
            Data theData = data[i];

            // Slices by the same offsets used when building the request, which assumes the
            // response keeps the request's order and count. In the example, B gets subList(2, 5).
            List list = responsePDU.getVarBindList().subList(dataFrom, dataFrom + theData.varBindList.size());
            
            dataFrom += theData.varBindList.size();

            theData.entry.processVarBindList(list);
        }
    }

    /**
     * Uses a v3 message when the agent has SNMPv3 enabled and a v1 message otherwise. A null
     * response means a timeout.
     */
    private static NonTrapPDU performRequest(MibTable table, PDU requestPDU) throws SnmpException, InterruptedException {
        Message message;

        if (table.getAgent().isSNMPv3Enabled()) {
            message = new MessageV3(requestPDU);
        } else {
            message = new MessageV1(requestPDU);
        }

        Message responseMessage = table.getAgent().performRequest(message);

        if (responseMessage == null) {
            throw new TimeoutPduException(message);
        } else {
            NonTrapPDU responsePDU = (NonTrapPDU) responseMessage.getPDU();

            if (responsePDU.getErrorStatus() == 0) {
                return responsePDU;
            } else {
                throw new ErrorPduException(responsePDU);
            }
        }
    }

    //
    // some helper methods
    //

    public static void addAtStart(final List<String> attributeNames, final List<Object> attributeValues, final String attributeName, final Object attributeValue) {
        // Both lists insert at position 0, so the new pair stays aligned.
        attributeNames.add(0, attributeName);
        attributeValues.add(0, attributeValue);
    }

    public static void addAtEnd(final List<String> attributeNames, final List<Object> attributeValues, final String attributeName, final Object attributeValue) {
        attributeNames.add(attributeName);
        attributeValues.add(attributeValue);
    }

    public static void remove(final List<String> attributeNames, final List<Object> attributeValues, final String attributeName) {
        // Only the first matching name is found. An absent name gives -1, and remove then throws
        // IndexOutOfBoundsException. Because position is an int, the remove(int) overload is
        // chosen even on List<Object>.
        int position = attributeNames.indexOf(attributeName);
        attributeNames.remove(position);
        attributeValues.remove(position);
    }

    public static void moveToStart(final List<String> attributeNames, final List<Object> attributeValues, final String attributeName) {
        int position = attributeNames.indexOf(attributeName);
        // remove returns the element, which is reinserted at the front. Doing the same on both
        // lists keeps each name beside its value.
        attributeNames.add(0, attributeNames.remove(position));
        attributeValues.add(0, attributeValues.remove(position));
    }

    public static void moveToEnd(final List<String> attributeNames, final List<Object> attributeValues, final String attributeName) {
        int position = attributeNames.indexOf(attributeName);
        // Same as moveToStart, but the pair is appended at the end.
        attributeNames.add(attributeNames.remove(position));
        attributeValues.add(attributeValues.remove(position));
    }

    //
    // end of helper methods
    //

     public static void setScalarVariable(SNMPAgent agent, String attribute, Object attributeValue) throws SnmpException, InterruptedException {
        // Writes to the agent, not only locally, through the table's single scalar entry.
        new DefaultMibTable(agent, new String[] {attribute}).createScalarEntry().writeValue(attribute, attributeValue);
     }

    public static void setScalarVariables(SNMPAgent agent, String [] attributeNames, Object [] attributeVariables) throws SnmpException, InterruptedException {
        new DefaultMibTable(agent, attributeNames).createScalarEntry().writeValue(attributeNames, attributeVariables);
    }

    public static Object getScalarVariable(SNMPAgent agent, String attributeName) throws SnmpException, InterruptedException {
        return new DefaultMibTable(agent, new String[] {attributeName}).createScalarEntry().reloadValue(attributeName);
    }

    public static void setInstanceVariable(SNMPAgent agent, String attribute, Oid instance, Object attributeValue) throws SnmpException, InterruptedException {
        // The table is newly built for this one call, so the entry exists only to address the
        // given instance.
        new DefaultMibTable(agent, new String[] { attribute }).createEntry(instance).writeValue(attribute, attributeValue);
    }

    public static void setInstanceVariables(SNMPAgent agent, String [] attributeNames, Oid instance, Object [] attributeVariables) throws SnmpException, InterruptedException {
        new DefaultMibTable(agent, attributeNames).createEntry(instance).writeValue(attributeNames, attributeVariables);
    }

    public static Object getInstanceVariable(SNMPAgent agent, final Oid instance, String attribute) throws SnmpException, InterruptedException {
        return new DefaultMibTable(agent, new String[] { attribute }).createEntry(instance).reloadValue(attribute);
    }

    public static List<Oid> getIndexList(SNMPAgent agent, String attributeName) throws SnmpException, InterruptedException {
        List<Oid> result = new Vector<Oid>();

        DefaultMibTable table = new DefaultMibTable(agent, new String[] { attributeName });

        // Blocking walk of the agent's table. Afterwards the iterator yields one entry per row the
        // agent returned.
        table.refreshTable();

        Iterator iterator = table.getIterator();

        while (iterator.hasNext()) {
            MibTableEntry entry = (MibTableEntry) iterator.next();

            // Indices are collected in the table's iteration order.
            result.add(entry.getIndex());
            
        }

        return result;
    }

    public static List<Object> getList(SNMPAgent agent, String attributeName) throws SnmpException, InterruptedException {
        List<Object> result = new ArrayList<Object>();

        final DefaultMibTable table = new DefaultMibTable(agent, new String[] { attributeName });
        table.refreshTable();

        Iterator iterator = table.getIterator();
        while (iterator.hasNext()) {
            MibTableEntry mibTableEntry = (MibTableEntry) iterator.next();

            // getValue2 gives the VarBind-class value, for example a Counter or Gauge, rather than
            // a converted one.
            result.add(mibTableEntry.getValue2(attributeName));
        }
        return result;
    }


    /**
     * Determine the next free index for a given attribute.
     *
     * The attribute can either be the row status or the index itself.
     *
     * @param  attribute the row status attribute if entries exist or the index attribute if no entries exist
     * @param  firstIdentifier a valid lower index to start searching from
     * @return the first index from <code>firstIdentifier</code> on that is not in use
     */
    public static Oid getNextFreeIndex(SNMPAgent agent, String attribute, int firstIdentifier) throws SnmpException, InterruptedException {
        // These assertions run only when assertions are enabled. refreshTable blocks, so this
        // method must not run on the AWT event dispatch thread.
        assert !EventQueue.isDispatchThread();
        assert attribute != null;

        final DefaultMibTable table = new DefaultMibTable(agent, new String[] { attribute });
        // The name only distinguishes this temporary table.
        table.setName(attribute + "_refreshGetNextFreeIndex");
        table.refreshTable();

        final List<Long> indices = new ArrayList<Long>();

        Iterator<MibTableEntry> entryIterator = table.getIterator();
        while (entryIterator.hasNext()) {
            Oid index = entryIterator.next().getIndex();

            // Only single-node indices can be compared with a plain number. Any longer index
            // aborts the search.
            if (index.getSize() == 1) {
                indices.add(index.getNodeAt(0));
            } else {
                throw new RuntimeException("Cannot evaluate a new index with an Oid length > 1");
            }
        }

        // Linear search upward from firstIdentifier. For example, used indices {1, 2, 4} with a
        // start of 1 give 3. A start above every used index is returned unchanged.
        long tmpId = firstIdentifier;
        while (indices.contains(tmpId)) {
            tmpId++;
        }

        return new Oid(tmpId);
    }
}

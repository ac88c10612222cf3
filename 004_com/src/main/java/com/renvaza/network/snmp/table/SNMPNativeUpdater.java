/*
 * Keeps a DefaultMibTable and its entries in step with an SNMP agent. refresh walks the whole
 * table, writeValue sends a Set for one entry, and reload and reloadValue2 send a Get for one
 * entry or one attribute. In a walk, performReload seeds a request and loops: it sends the request
 * through the table's agent and passes each reply to the single-var or multi-var handler. The
 * handler updates entries and builds the next request from the last instance seen, and the loop
 * stops when it returns null. Entries that existed before the walk and never appear in a reply sit
 * in a shared invalid set and are removed when the walk ends. The table state is set to 3 when a
 * walk starts and back to 2 when it ends, with an init-ok or init-failed event fired on the table.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of data exchange protocol using SNMP.
 */
public class SNMPNativeUpdater extends AbstractDataModel {

    /**
     * Named after the package, so the level set for the table package governs this logger.
     */
    private static final Logger LOGGER = LogHelper.getLogger(SNMPNativeUpdater.class.getPackage().getName());

    @Override
    public void refresh(DefaultMibTable table, Integer timeoutMilliSeconds, Integer retryCount) throws InterruptedException, SnmpException {
        // performReload's cleanup has normally reset the state to 2 before the exception arrives
        // here, so the state-3 check keeps a second init-failed event from firing.
        try {
            if (table.getAgent().isSNMPv3Enabled()) {
                this.startSynchronV3(table, timeoutMilliSeconds, retryCount);
            } else {
                this.startSynchronV1(table, timeoutMilliSeconds, retryCount);
            }
        } catch (SnmpException e) {
            // state 3: table is initializing, state 2: table is ready
            if (table.state == 3) {
                this.fireInitFailed(table, new InitEvent(this, -1));
                table.setState(2);
            }
            throw e;
        }
    }

    private void startSynchronV3(DefaultMibTable table, Integer timeoutMilliSeconds, Integer retryCount) throws SnmpException, InterruptedException {
        // GetBulk with the table's maxRepetitions, so one reply can carry several rows.
        this.performReload(table, this.getBulkMessageV3(table.maxRepetitions), timeoutMilliSeconds, retryCount);
    }

    private void startSynchronV2(DefaultMibTable table, Integer timeoutMilliSeconds, Integer retryCount) throws SnmpException, InterruptedException {
        this.performReload(table, this.getBulkMessageV2(table.maxRepetitions), timeoutMilliSeconds, retryCount);
    }

    private void startSynchronV1(DefaultMibTable table, Integer timeoutMilliSeconds, Integer retryCount) throws SnmpException, InterruptedException {
        // GetNext, so each reply carries one successor per requested varbind, that is at most one
        // row.
        this.performReload(table, this.getNextRequestMessageV1(), timeoutMilliSeconds, retryCount);
    }

    /**
     * Non-repeaters is left at the PDU's default here, whereas the v3 builder sets it to 0
     * explicitly.
     */
    private MessageV2c getBulkMessageV2(int maxRepetitions) {
        // 165: GetBulk request
        NonTrapPDU pdu = new NonTrapPDU(165);
        pdu.setMaxRepetitions(maxRepetitions);
        return new MessageV2c(pdu);
    }

    private MessageV1 getNextRequestMessageV1() {
        // 161: GetNext request
        return new MessageV1(new NonTrapPDU(161));
    }

    private MessageV3 getBulkMessageV3(int maxRepetitions) {
        NonTrapPDU pdu = new NonTrapPDU(165);
        MessageV3 message = new MessageV3(pdu);
        // With no non-repeaters every varbind repeats, so the agent returns up to maxRepetitions
        // successors for each requested column.
        pdu.setNonRepeaters(0);
        pdu.setMaxRepetitions(maxRepetitions);
        return message;
    }

    /**
     * Returns an empty request for the next step, or null to end the walk. While continue_update
     * is true and the table is still in state 3, the new request uses the same message class as
     * lastRequest; callers pass the reply there, and they fill in the varbinds. When the walk ends
     * during initialization, unseen entries are dropped, the table is set ready and init-ok fires.
     * If the table has already left state 3, null is returned without any event.
     */
    private Message processResponse(DefaultMibTable table, boolean continue_update, Message lastRequest, HashSet<MibTableEntry> invalidEntries) {
        Message result_req = null;
        if (continue_update) {
            if (table.state == 3) {
                if (lastRequest instanceof MessageV3) {
                    result_req = this.getBulkMessageV3(table.maxRepetitions);
                } else if (lastRequest instanceof MessageV2c) {
                    result_req = this.getBulkMessageV2(table.maxRepetitions);
                } else {
                    result_req = this.getNextRequestMessageV1();
                }
            }
        } else if (table.state == 3) {
            this.removeEntries(table, invalidEntries);
            table.setState(2);
            this.fireInitOk(table, new InitEvent(this));
        } else {
            table.setState(2);
        }
        return result_req;
    }

    /**
     * A GetBulk reply lists the successors of all requested columns, then the next repetition, and
     * so on, so it is cut into one slice per row. Example: 3 non-index columns, a 3-varbind
     * request and maxRepetitions 4. A reply of 12 varbinds gives slices [0,3), [3,6), [6,9) and
     * [9,12). A reply of 10 makes the fourth slice end at 12, past 10, and throws "missing 2
     * elements". For a GetNext reply only slice 0 exists, and the loop breaks at i = 1.
     */
    private Message processMultipleVarResponseMsg(DefaultMibTable table, Message request, Message response_msg, List<VarBind> excpectedIdentifier, HashSet<MibTableEntry> invalidEntries) {
        boolean continue_update = true;
        NonTrapPDU response = (NonTrapPDU) response_msg.getPDU();
        Message result_req = null;
        List<VarBind> responses1 = request.getPDU().getVarBindList();
        List<VarBind> responses2 = response.getVarBindList();
        OidBuffer instanceOid = null;
        try {
            for (int i = 0; i < table.maxRepetitions; i++) {
                // Slice starts step by the count of non-index attributes, while each slice is as
                // long as the current request.
                if ((i * table.getAttributeNamesLengthWithoutIndexAttributes()) < responses2.size()) {
                    int startIndex = (i * table.getAttributeNamesLengthWithoutIndexAttributes());
                    int endIndex = startIndex + responses1.size();
                    List<VarBind> entryResponses;
                    if (endIndex <= responses2.size()) {
                        entryResponses = responses2.subList(startIndex, endIndex);
                    } else {
                        throw new SnmpException("received PDU is missing " + ((startIndex + responses1.size()) - responses2.size()) + " elements", 3);
                    }
                    // excpectedIdentifier is the walk's first request list; it stays the reference
                    // for every reply, while responses1 is the request that produced this reply.
                    instanceOid = this.resolveInstance(excpectedIdentifier, entryResponses);
                    // A null instance means no column of the slice is still under its starting
                    // OID, so the walk has left the table. A failed order check means the agent
                    // did not advance. Either case ends the walk cleanly.
                    if ((instanceOid == null) || (!this.isValidVarBindList(responses1, entryResponses))) {
                        continue_update = false;
                        break;
                    }
                    if (table.startInstance != null) {
                        // The request OIDs already ended in startInstance, so resolveInstance
                        // returned only the part after it. Example: request C.7 and reply C.7.2
                        // yield 2, and prepending 7 gives the row index 7.2.
                        instanceOid.insert(0, table.startInstance);
                    }
                    DefaultMibTableEntry entry = table.getOrCreateEntry0(instanceOid.getOid());

                    // Seen in this reply, so this entry survives the removal at the end of the
                    // walk.
                    invalidEntries.remove(entry);
                    try {
                        // A value the entry rejects is skipped, so one bad column does not stop
                        // the walk.
                        entry.processVarBindList(entryResponses);
                    } catch (IllegalArgumentException e) {
                        // nothing to do
                    }

                } else {
                    break;

                }
            }

            // An empty reply also ends the walk.
            result_req = this.processResponse(table, continue_update && (!response.getVarBindList().isEmpty()), response_msg, invalidEntries);
            if (result_req != null) {
                Vector<VarBind> cmd_vector = new Vector<VarBind>();
                // The next request asks for the successors of the last row this reply delivered,
                // so the walk resumes right after it.
                this.buildVarBindList(table, cmd_vector, instanceOid.getOid());
                result_req.getPDU().setVarBindList(cmd_vector);
            }
            return result_req;
        } catch (final Exception e) {
            // Any failure in this method, including the missing-elements exception, fires
            // init-failed and returns null. performReload then leaves its loop without throwing,
            // and the entries not yet seen stay in the table.
            this.fireInitFailed(table, new InitEvent(this));
            table.setState(2);
        }
        return result_req;
    }

    /**
     * Resolves the instance part of the first response that lies below its request.
     *
     * @param requests  list of requests
     * @param responses list of responses
     * @return a valid instance or <code>null</code> if the parameter are invalid
     */
    private OidBuffer resolveInstance(List<VarBind> requests, List<VarBind> responses) {
        // Only the first column whose reply lies under its request counts. Columns whose reply has
        // moved past them, or that hit end-of-MIB-view, are skipped, and the result stays null if
        // none qualifies.
        OidBuffer resolveInstance = null;
        for (int i = 0; i < requests.size(); i++) {
            VarBind request = requests.get(i);
            VarBind response = responses.get(i);
            // A reply at or before its request OID means the agent did not advance, and this
            // rejects the whole slice, not just this column.
            if (response.getOid().isLessOrEqualThen(request.getOid())) {
                LOGGER.warning("Received VarBindList contains wrong Oids, maybe getNext-Error Problem of Agent?");
                return null;
            } else {
                if ((!response.isEndOfMibView()) && (response.getOid().beginsWith(request.getOid()))) {

                    int initialLength = request.getOid().getSize();
                    int responseLength = response.getOid().getSize();
                    // The instance is whatever follows the request OID. Example: a request of 10
                    // arcs and a reply of 12 arcs give the last 2 arcs.
                    resolveInstance = new OidBuffer(response.getOid().subOid(initialLength, responseLength));
                    break;
                }
            }
        }
        return resolveInstance;
    }

    /**
     * Handles walks whose request is one varbind under the table's parent OID, so the agent
     * returns the following objects in OID order across all columns. Each reply is accepted only
     * if the MIB maps it to the same parent, it is not end-of-MIB-view and its OID begins with the
     * parent. The first reply failing any test ends the walk.
     */
    private Message processSingleVarResponseMsg(DefaultMibTable table, Message response_msg, HashSet<MibTableEntry> invalidEntries) {
        boolean continue_update = true;
        Message result_req = null;
        List<VarBind> responses = ((NonTrapPDU) response_msg.getPDU()).getVarBindList();
        // Both sides of the parent comparison pass through changeEnterpriseOid, so they are
        // compared in the same form.
        Oid parrentOid = DefaultMibTable.changeEnterpriseOid(table.getParentAttribute());
        try {
            for (VarBind response : responses) {
                OidBuffer instanceOid = new OidBuffer(response.getOid());
                Oid responseOid = response.getOid();
                // With company defaults present, the configured enterprise OID text is rewritten
                // to MibTableEntry.RENVAZA_OID for the MIB lookup only. The instance is still
                // cut from the unmodified reply OID.
                if (CompanyDefaults.getCompanyDefaults() != null) {
                    String originOid = response.getOid().toString();
                    String globalEnterpriseOID = CompanyDefaults.getString("GLOBAL_ENTERPRISE_OID");
                    String changedOid = MibTableEntry.RENVAZA_OID.toString();
                    String customOid = originOid.replace(globalEnterpriseOID, changedOid);
                    responseOid = new Oid(customOid);
                }
                if (!DefaultMibTable.changeEnterpriseOid(Mib.getMib().getMibAttribute(responseOid, false).getParent()).equals(parrentOid)) {
                    //oid of the response does not match the table entry
                    // do not process the response
                    continue_update = false;
                    break;
                } else {
                    // response is valid

                    if (response.isEndOfMibView()) {
                        // if the end of the table is reached, do nothing
                        continue_update = false;
                        break;
                    }
                    if (response.getOid().beginsWith(parrentOid)) {
                        // remove the parent oid and the attribute id from the response oid

                        instanceOid.cutFromStart(parrentOid.getSize() + 1);
                        DefaultMibTableEntry entry = table.getOrCreateEntry0(instanceOid.getOid());
                        // remove entry from the invalid entry set
                        invalidEntries.remove(entry);
                        try {
                            entry.processVar(response);
                        } catch (IllegalArgumentException e) {
                            // nothing to do
                        }

                    } else {
                        // received oid value does not match the given parent attribute
                        continue_update = false;
                        break;
                    }
                }
            }
            result_req = this.processResponse(table, continue_update && (!responses.isEmpty()), response_msg, invalidEntries);
            if (result_req != null) {
                // processResponse returns a request only when the reply was non-empty, so the last
                // varbind exists. Its OID becomes the next starting point.
                result_req.getPDU().addVarBind(responses.get(responses.size() - 1).getOid());
            }
            return result_req;
        } catch (final Exception e) {
            // Unlike the multi-var path, a failure here also drops the entries not seen so far
            // before init-failed fires.
            this.removeEntries(table, invalidEntries);
            this.fireInitFailed(table, new InitEvent(this));
            table.setState(2);
        }
        return result_req;
    }

    /**
     * Synchronized on this updater, so one instance runs at most one walk at a time, even for
     * different tables.
     */
    private synchronized void performReload(DefaultMibTable table, final Message request, Integer timeoutMilliSeconds, Integer retryCount) throws SnmpException, InterruptedException {
        Message received = null;
        Message result_req = request;
        Vector<VarBind> requestList = new Vector<VarBind>();
        // State 3 must be set before any reply is handled, because processResponse continues the
        // walk and fires init-ok only in that state.
        table.setState(3);

        if (table.singleVarBulkRequest) {
            requestList.add(new VarBind(DefaultMibTable.changeEnterpriseOid(table.getParentAttribute())));
        } else {
            // One OID per selected column, suffixed with startInstance, so the walk covers only
            // rows under that instance.
            this.buildVarBindList(table, requestList, table.startInstance);
        }
        result_req.getPDU().setVarBindList(requestList);

        // Starts as a copy of every current entry. The handlers remove each entry they see, so
        // what is left at the end no longer exists on the agent.
        HashSet<MibTableEntry> invalidEntries = new HashSet<MibTableEntry>(table.tableEntries);

        try {
            while (result_req != null) {
                received = table.getAgent().performRequest(result_req, timeoutMilliSeconds, retryCount);
                // A null reply is treated as a timeout.
                if (received != null) {
                    NonTrapPDU response = (NonTrapPDU) received.getPDU();
                    switch (response.getErrorStatus()) {
                        case 0:
                            // no error in response
                            if (table.singleVarBulkRequest) {
                                result_req = this.processSingleVarResponseMsg(table, received, invalidEntries);
                            } else {
                                result_req = this.processMultipleVarResponseMsg(table, result_req, received, requestList, invalidEntries);
                            }
                            break;
                        case 2:
                            // error: no such name
                            this.removeEntries(table, invalidEntries);
                            table.setState(2);
                            this.fireInitOk(table, new InitEvent(this));
                            result_req = null;
                            break;
                        default:
                            // Any other status ends the walk as failed: unseen entries are dropped
                            // and the state is reset before the error PDU is thrown.
                            this.removeEntries(table, invalidEntries);
                            this.fireInitFailed(table, new InitEvent(this));
                            table.setState(2);
                            throw new ErrorPduException(received.getNonTrapPDU());
                    }
                } else {
                    this.cleanup(table, invalidEntries);
                    throw new TimeoutPduException(result_req);
                }
            }
        } catch (SnmpException e) {
            // Any SnmpException drops the unseen entries and resets the state before it
            // propagates. cleanup fires init-failed only if the state was still 3, so a failure
            // already reported above is not reported twice.
            this.cleanup(table, invalidEntries);
            throw e;
        }
    }

    /**
     * Fills cmd_vector, which callers pass empty; a non-empty vector would end the first pass
     * unchanged. The first pass takes readable non-index columns. If none qualify, the second pass
     * takes every readable column. If there are still none, it uses the first child of the parent
     * attribute that is readable or accessible-for-notify. startInstance, when present, is
     * appended to every OID.
     */
    private void buildVarBindList(DefaultMibTable table, Vector<VarBind> cmd_vector, Oid startInstance) {
        boolean oneEntryWasAlreadyBuild = false;
        MibAttribute requestAttribute;
        OidBuffer temp;
        search_loop:
        do {
            for (int i = 0; i < table.getAttributeNames().length; i++) {
                temp = new OidBuffer(table.getAttributes()[i].getObjectId());
                if (oneEntryWasAlreadyBuild ? table.getAttributes()[i].isReadable() : this.isRequestable(table, i)) {
                    if (startInstance != null) {
                        temp.add(startInstance);
                    }
                    cmd_vector.add(new VarBind(temp.getOid()));
                }
            }
            if ((!cmd_vector.isEmpty())) {
                //if the oid vector is not empty break the loop
                break search_loop;
            } else {
                if (oneEntryWasAlreadyBuild) {
                    //build an entry with the first readable oid
                    requestAttribute = table.getParentAttribute().getChildList().get(0);

                    // Steps through siblings until one qualifies. A MibException from the lookup
                    // is rethrown unchecked with the table name.
                    while (!requestAttribute.isReadable() && !(requestAttribute.getAccess().equals(MibAttribute.Access.ACCESSIBLE_FOR_NOTIFY))) {
                        try {
                            requestAttribute = requestAttribute.getFollowingSibling();
                        } catch (MibException e) {
                            throw new RuntimeException("TableName <" + table.getName() + ">");
                        }
                    }
                    temp = new OidBuffer(requestAttribute.getObjectId());

                    if (startInstance != null) {
                        temp.add(startInstance);
                    }
                    cmd_vector.add(new VarBind(temp.getOid()));
                    break search_loop;
                }
                oneEntryWasAlreadyBuild = true;
            }
        } while (true);
    }

    private boolean isRequestable(DefaultMibTable table, int id) {
        // Only the first pass of buildVarBindList uses this test; the second pass also accepts
        // index columns.
        return table.getAttributes()[id].isReadable() && (!table.isIndexAttribute(table.getAttributes()[id].getName()));
    }

    /**
     * Compares position by position: each reply OID must lie after its request OID unless it is
     * end-of-MIB-view. A reply shorter than the request fails, and extra reply varbinds are
     * ignored.
     */
    private boolean isValidVarBindList(List<VarBind> responses1, List<VarBind> responses2) {
        Iterator<VarBind> it1 = responses1.iterator();
        Iterator<VarBind> it2 = responses2.iterator();
        VarBind v1;
        VarBind v2;
        while (it1.hasNext()) {
            v1 = it1.next();
            if (it2.hasNext()) {
                v2 = it2.next();
                if (v2.getOid().isLessOrEqualThen(v1.getOid()) && !v2.isEndOfMibView()) {
                    LOGGER.warning("Received VarBindList contains wrong Oids, maybe getNext-Error Problem of Agent?");
                    return false;
                }
            } else {
                LOGGER.warning("Received VarBindList does not contain enough elements");
                return false;
            }
        }
        return true;
    }

    private void cleanup(DefaultMibTable table, HashSet invalidEntries) {
        this.removeEntries(table, invalidEntries);
        // The state is read before it is reset, so init-failed fires only for a walk that was
        // still initializing.
        int previous_state = table.state;
        table.setState(2);
        if (previous_state == 3) {
            this.fireInitFailed(table, new InitEvent(this, -1));
        }
    }

    private void removeEntries(DefaultMibTable table, HashSet invalidEntries) {
        // Removal happens under the table lock so it does not interleave with other code that
        // holds that lock.
        synchronized (table.getTableLock()) {
            for (MibTableEntry entry : (HashSet<MibTableEntry>) invalidEntries) {
                table.removeEntry(entry);
            }
        }
    }

    private void fireInitFailed(DefaultMibTable table, InitEvent e) {
        // The table is the source, so a listener of several tables can tell which one it was.
        table.fireInitFailed(new InitEvent(table, e.getErrorCode()));
    }

    private void fireInitOk(DefaultMibTable table, InitEvent e) {
        // Only the error code is carried over to the event that names the table as its source.
        table.fireInitOk(new InitEvent(table, e.getErrorCode()));
    }

    @Override
    public void refresh(DefaultMibTable table, TableCallback callback) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Write an attribute directly over SNMP using a setPDU.
     *
     * @param entry   Table entry to write
     * @param name    Attribute name e.g. "AdmState"
     * @param value   Attribute value e.g. "2"
     * @param timeout SNMPAgent timeout time in msec.
     * @param retries SNMPAgent retry count for each SNMP set
     * @throws SnmpException  get an errorPdu or TimeoutPdu
     */
    @Override
    public void writeValue(DefaultMibTableEntry entry, List<String> name,
                           List<Object> value, Integer timeout, Integer retries)
            throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
        // 163: Set request
        NonTrapPDU pdu = new NonTrapPDU(163);
        // An empty varbind list makes performRequest return without sending anything.
        pdu.setVarBindList(entry.getVarBindList(entry.getIndex(), name, value));
        this.performRequest(entry, pdu, timeout, retries);
    }

    private void performRequest(DefaultMibTableEntry entry, PDU pdu) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
        // Null timeout and retries are passed on to the agent unchanged.
        this.performRequest(entry, pdu, (Integer) null, (Integer) null);
    }

    /**
     * Sends one PDU, as v3 when the agent has it enabled and as v1 otherwise. For a Set on an
     * entry with extension error handling, a spin lock is added; whenever the agent reports a
     * spin-lock error, it is refilled and the PDU is resent. The reply values are then written
     * back into the entry, which must be a DefaultMibTableEntry.
     */
    private void performRequest(MibTableEntry entry, PDU pdu, Integer timeout, Integer retries) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
        Integer spinLock = null;
        NonTrapPDU response;
        Message newMessage;
        SNMPAgent agent = entry.getMibTable().getAgent();
        if (pdu.getVarBindList().isEmpty()) {
            // SNMP message can have no VarBind entries (e.g. the last VarBind entry is not writable or readable)
            return;
        }

        if (agent.isSNMPv3Enabled()) {
            newMessage = new MessageV3(pdu);
        } else {
            // Non-v3 requests go out as v1, never v2c.
            newMessage = new MessageV1(pdu);
        }
        if ((newMessage.getNonTrapPDU().getType() == 163) && (entry.isExtensionErrorHandling()))
        {
            spinLock = HmSNMPExtUtility.fillSpinLock(agent, newMessage);
        }

        boolean try_again;
        do {
            try_again = false;
            // The varbind text is built only when FINE is enabled.
            if (LOGGER.isLoggable(Level.FINE)) {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (VarBind vb : newMessage.getNonTrapPDU().getVarBindList()) {
                    sb.append("<").append(vb.getOid()).append("=").append(vb.getValueAsString()).append("> ");
                }
                sb.append("]");
                LOGGER.log(Level.FINE, "VarBind(s): {0}", sb.toString());
            }

            Message message = agent.performRequest(newMessage, timeout, retries);

            if (message != null) {
                response = (NonTrapPDU) message.getPDU();
            } else {
                // As in the table walk, a null reply counts as a timeout.
                throw new TimeoutPduException(newMessage);
            }

            // retry with a fresh spin lock if the agent rejected the current one
            if (HmSNMPExtUtility.containsSpinLock(pdu, spinLock) &&
                    HmSNMPExtUtility.isSpinLockError(response)) {
                // The agent rejected the lock, so it handles spin locks; this is recorded before
                // the lock is refilled and the PDU resent.
                agent.setSpinLockSupported(true);
                spinLock = HmSNMPExtUtility.fillSpinLock(agent, newMessage);
                try_again = true;
            }
        } while (try_again);

        if (HmSNMPExtUtility.containsSpinLock(pdu, spinLock)) {
            // When a spin lock was sent, the reply's error status is left to pollAfterSetPDU
            // instead of being checked here.
            HmSNMPExtUtility.pollAfterSetPDU(response, agent, spinLock);
        } else {// <=> no spin_lock since then the agent should not support
            // spin_locks !
            if (response.getErrorStatus() != 0) { // normal case
                LOGGER.fine(response.toString());
                throw new ErrorPduException(response);
            }
        }

        ((DefaultMibTableEntry) entry).processVarBindList(response.getVarBindList());
    }

    /**
     * Reload a whole table entry.
     *
     * @param entry Table entry to reload
     */
    @Override
    public void reload(DefaultMibTableEntry entry) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
        DefaultMibTable table = entry.getMibTable();
        LOGGER.log(Level.FINE, "TableName {0}, Index: {1}, IP: {2}", new Object[]{table.getName(), entry.getIndex().toString(), table.getAgent().getInetAddress().getHostAddress()});
        // 160: Get request
        NonTrapPDU pdu = new NonTrapPDU(160);
        // Requests every readable column of this entry, index columns included.
        this.buildPdu(table, entry.getIndex(), pdu);
        this.performRequest(entry, pdu);
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(entry.dumpEntry());
        }
    }

    /**
     * Appends to whatever the PDU already holds. Each OID is the column OID followed by the row
     * index.
     */
    private void buildPdu(DefaultMibTable table, Oid index, PDU pdu) {
        MibAttribute xmlAttribute;
        for (int i = 0; i < table.getAttributeNames().length; i++) {
            xmlAttribute = table.getAttributes()[i];
            if (xmlAttribute.isReadable()) {
                OidBuffer temp = new OidBuffer(xmlAttribute.getObjectId());
                temp.add(index);
                pdu.addVarBind(new VarBind(temp.getOid()));
            }
        }
    }

    /**
     * Reload a single attribute of a table entry.
     *
     * @param entry Table entry
     * @param name  Attribute name
     */
    @Override
    public void reloadValue2(DefaultMibTableEntry entry, String name) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
        NonTrapPDU pdu = new NonTrapPDU(160);
        // A single varbind: the attribute's column OID joined with the entry's index.
        pdu.addVarBind(new Oid(new Oid[]{entry.getMibTable().getAttribute(name).getObjectId(), entry.getIndex()}));
        this.performRequest(entry, pdu);
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(entry.dumpEntry());
        }
    }
}

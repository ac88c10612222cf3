package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.RENVAZA_SNMP_RETURN_SET_MIB;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Utility for handling Renvaza SNMP Extension Stuff.
 */
public abstract class HmSNMPExtUtility {

    private static final String ATTR_RETCODE = "hmMgmtSeReturnCode";

    private static final String ATTR_PARAMETERVALUE = "hmMgmtSEParameterValue";
    
    private static final String ATTR_SPINLOCK = "hmMgmtSESpinLock";

    /**
     * Resolved through changeEnterpriseOid on first use and then cached.
     */
    private static Oid OID_ERROR_MESSAGE_TYPE_OK;

    private static Oid OID_ERROR_MESSAGE_TYPE_PENDING;

    private static Oid OID_SPINLOCK;
    
    private static final int SLEEPTIME_FOR_PENDING_OPERATIONS_MSEC = 2000;

    private static Oid getSpinlockOid(){
        if (OID_SPINLOCK == null) {
            OID_SPINLOCK = DefaultMibTableEntry.changeEnterpriseOid(RENVAZA_SNMP_RETURN_SET_MIB.OID_HMMGMT_SES_SPINLOCK);
        }
        return OID_SPINLOCK;
    }
    
    private static Oid getMessageTypeOkOid() {
        if (OID_ERROR_MESSAGE_TYPE_OK == null) {
            OID_ERROR_MESSAGE_TYPE_OK = DefaultMibTableEntry.changeEnterpriseOid(RENVAZA_SNMP_RETURN_SET_MIB.OID_HMMGMT_SES_OK_RETURN);
        }
        return OID_ERROR_MESSAGE_TYPE_OK;
    }

    private static Oid getMessageTypePendingOid() {
        if (OID_ERROR_MESSAGE_TYPE_PENDING == null) {
            OID_ERROR_MESSAGE_TYPE_PENDING = DefaultMibTableEntry.changeEnterpriseOid(RENVAZA_SNMP_RETURN_SET_MIB.OID_HMMGMT_SES_PENDING_RETURN);
        }
        return OID_ERROR_MESSAGE_TYPE_PENDING;
    }

    /**
     * Only for SET PDUs (type 163). The first call reads the agent's spin lock; later calls reuse
     * the cached value plus one without reading it again, e.g. read 41, then 42 on the next SET.
     * Returns the value put into the PDU, or null when spin locks are not supported.
     */
    static Integer fillSpinLock(SNMPAgent agent, Message msg) throws RuntimeException {
    	Integer spinLock = null;
    	// 163 = SET-PDU
    	assert msg.getNonTrapPDU().getType() == 163;
    	if (agent.isSpinLockSupported()){
            Integer oldspinlock = agent.getSpinLock();
            if (oldspinlock == null){
                try{
                    spinLock = (Integer) MibTableUtilities.readScalarVariable(agent, ATTR_SPINLOCK);
                    agent.setSpinLock(spinLock);
                }
                catch (Exception e){
                	// Agent unterstuetzt SpinLock offensichtlich nicht 
                    agent.setSpinLockSupported(false);
                    spinLock = null;
                }
            }
            else{
            	spinLock = oldspinlock + 1;
                agent.setSpinLock(spinLock);
            }
            // wenn Spinlock vorhanden, soll er auch bei der Set-Operation gesetzt sein
            if (spinLock != null){
                Oid oid = Oid.createScalarInstance(HmSNMPExtUtility.getSpinlockOid());
                Vector vbl = msg.getNonTrapPDU().getVarBindList();
                // The spin lock must be the first var bind: a PDU that already starts with it has
                // its value replaced, any other PDU gets it prepended. The var bind list must not
                // be empty.
                if (((VarBind) vbl.get(0)).getOid().equals(oid)) 
                {
                	// Spinlock ersetzen
                    ((VarBind) vbl.get(0)).setValue(spinLock);
                } else {
                	// Spinlock hinzufuegen
                	vbl.add(0, new VarBind(oid, spinLock));
                	msg.getNonTrapPDU().setVarBindList(vbl);
                }
            }
        }
    	return spinLock;
    }
    
    static boolean containsSpinLock(PDU pdu, Integer spinLock) {
    	return ((pdu.getType() == 163) && (spinLock != null));
    }    
    
    /**
     * Error status 12 at index 1 points at the first var bind, which is where fillSpinLock puts
     * the spin lock.
     */
    static boolean isSpinLockError(NonTrapPDU pdu) {
    	return ((pdu.getErrorStatus()==12) && (pdu.getErrorIndex()==1));
    }

    /**
     * Liest nach einem SET PDU die Instance Variable <code>hmMgmtSeReturnCode</code>
     * und pollt, solange sie den Typ pending hat. Wenn der Nachrichtentyp nicht dem Typ ok
     * entspricht, wird eine <code>ErrorPduException</code> geworfen.
     * @param pdu <code>SET</code> PDU
     * @param agent der agent auf dem das PDU gesetzt wurde
     * @param spinLock  der SpinLock Wert des Agents
     * @throws ErrorPduException wenn das PDU oder der Rueckgabecode einen Fehler meldet
     * @throws SnmpException bei SNMP-Fehlern
     * @throws InterruptedException wenn waehrend dem Schlafen im Pollen ein Interrupt auftritt
     */
    static void pollAfterSetPDU(NonTrapPDU pdu, SNMPAgent agent, Integer spinLock) throws ErrorPduException, SnmpException, InterruptedException  {
        // spinLock is unboxed here, so it must not be null. The return code is read from the row
        // indexed by the spin lock value, e.g. spin lock 42 gives index 42.
        Oid addr = buildSpinLockOid(spinLock);
        Object result = null;
        Oid enterpriseErrorCode;
        
        // When the SET failed, the return code only adds detail: if one is read, the exception
        // carries the enterprise OID and parameters, otherwise just the PDU.
        if (pdu.getErrorStatus() != 0) {
            enterpriseErrorCode = (Oid)MibTableUtilities.getInstanceVariable(agent,
                    addr, ATTR_RETCODE);
            if (enterpriseErrorCode != null) {
                throw new ErrorPduException(pdu, DefaultMibTableEntry
                        .changeEnterpriseOid(enterpriseErrorCode), getParameterList(addr, agent));
            } else {
                throw new ErrorPduException(pdu);
            }
        } else {
            // if reading the instance variable is not possible, just return
            try {
                enterpriseErrorCode = (Oid)MibTableUtilities
                        .getInstanceVariable(agent, addr, ATTR_RETCODE);
                if (enterpriseErrorCode == null) {
                    return;
                }
                if (enterpriseErrorCode.equals(getMessageTypePendingOid())) {
                    // Reads again every 2000 ms, with no limit on rounds, until the code is no
                    // longer pending; an interrupt ends the wait by throwing InterruptedException.
                    do {
                        Thread.sleep(SLEEPTIME_FOR_PENDING_OPERATIONS_MSEC);
                        enterpriseErrorCode = (Oid)MibTableUtilities
                                .getInstanceVariable(agent, addr, ATTR_RETCODE);
                        if (enterpriseErrorCode == null) {
                            return;
                        }

                    } while (enterpriseErrorCode
                            .equals(getMessageTypePendingOid()));
                }
            } catch (ErrorPduException ex) {
                return;
            }
        }

        // Any final code other than OK is reported as an error together with its parameter list.
        if (!enterpriseErrorCode.equals(HmSNMPExtUtility.getMessageTypeOkOid())) {
            throw new ErrorPduException(pdu, DefaultMibTableEntry
                    .changeEnterpriseOid(enterpriseErrorCode), getParameterList(addr, agent));
        }

    }

    /**
     * Liest Parameterlist.
     * @param addr Die Addresse des SE-Spinlock
     * @param agent Diesen Agent
     * @return Liste von Parametern
     */
	private static List<String> getParameterList(Oid addr, SNMPAgent agent) {
        // Reads the parameter column starting at the spin lock row; a failed refresh is only
        // printed, and the list is built from whatever the table then holds, possibly nothing.
        DefaultMibTable table = new DefaultMibTable(new String[] {ATTR_PARAMETERVALUE});
        table.setAgent(agent);
        table.setStartInstance(addr);
        try {
			table.refreshTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
        List<String> uris = new ArrayList<String>();
        for (Iterator iterator = table.getIterator(); iterator.hasNext();) {
            MibTableEntry entry = (MibTableEntry) iterator.next();
            // Keeps only rows under this spin lock's index, so rows past it that the walk returns
            // are dropped.
            if (entry.getIndex().beginsWith(addr)){
    			uris.add(entry.getValue(ATTR_PARAMETERVALUE).toString());
            }
        }
    	return uris;
	}

	/**
     * Erzeugt den SpinLock-Oid aus dem Agent-Spinlock-Wert.
     * @param spinLock Der SpinLock-Wert des Agents
     * @return Gibt die Oid zurück
     */
    private static Oid buildSpinLockOid(int spinLock) {
        return new Oid(spinLock);
    }
}

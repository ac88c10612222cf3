package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The {@code RowStatusModel} should be used when a {@link MibTableEntry} should
 * be created/removed with the help of the RowStatus element of that table.
 * Entries are created by writing the {@code createMode} value to the
 * {@code rowStatusName} variable and removed by writing {@code DESTROY}.
 */
public class RowStatusModel extends AbstractEntryModel  {
	
    private static final int POLLING_COUNT = 5;
        
    private static final int POLLING_TIME = 500;
        
    private static final Integer RETRY_COUNTER_FOR_POLLING = 6;
    
    protected String rowStatusName;
    
    private CreateMode createMode = CreateMode.CREATE_AND_GO;
    
    private boolean syncCreate = false;
    
    /**
     * Enumeration which contains all values for creating a table entry via 
     * a row status mib variable.
     */
    public static enum CreateMode {
        CREATE_AND_GO(SNMPv2_TC.RowStatus.CREATE_AND_GO), CREATE_AND_WAIT(SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
        private final Integer mode;

        
        CreateMode(final Integer mode) {
            this.mode = mode;
        }

        
        public int getValue() {
            return mode;
        }

    }
    
    /**
     * The {@code Logger} of this class.
     */
    protected static final Logger LOGGER = LogHelper.getLogger(AbstractContainer.class.getPackage().getName());
    
    /**
     * Constructs a {@code RowStatusModel} with the given {@code rowStatusName}.
     * 
     * @param rowStatusName  the {@code String} representation of this mib variable.
     */
    public RowStatusModel(final String rowStatusName) {
        this.rowStatusName = rowStatusName;
    }
    
    /**
     * Constructs a {@code RowStatusModel} with the given {@code rowStatusName}
     * and {@code createMode}.
     * 
     * @param  rowStatusName   the {@code String} representation of this mib variable.
     * @param  createMode       defines how the row status is created.
     */
    public RowStatusModel(final String rowStatusName, final CreateMode createMode) {
        this(rowStatusName);
        this.createMode = createMode;
    }

    
    /**
     * Leaves rowStatusName null. getAttributeName and getNextFreeIndex then return null.
     */
    public RowStatusModel() {
    }

    
    @Override
    public String getAttributeName() {
        return rowStatusName;
    }


    @Override
    public void remove(SNMPAgent agent, Oid entryOid) throws InterruptedException, SnmpException {
        LOGGER.finer("Deleting RowStatus entry. Index: " + entryOid + ", rowStatusName: " + rowStatusName);
        MibTableUtilities.setInstanceVariable(agent, rowStatusName, entryOid, SNMPv2_TC.RowStatus.DESTROY); 
    }


    /**
     * Deletes through the entry itself rather than writing DESTROY as the agent/oid overload does.
     */
    @Override
    public void remove(MibTableEntry e) throws InterruptedException, SnmpException {
        e.delete();
    }

    
    @Override
    public Oid create(SNMPAgent agent, Oid oid) throws InterruptedException, SnmpException, NoMoreEntriesAllowedException {
    	    	    	   
            MibTable mibTable = new DefaultMibTable(agent, new String[] { rowStatusName });
        	mibTable.setName(rowStatusName + "_refreshCheckMax");
        	// Runs before an index is chosen or anything is written to the agent.
        	checkMaxEntryValue(agent, mibTable);
            
            MibTableEntry newEntry;
            // A null oid means the next free index is used. That index is null when rowStatusName
            // is null.
            if (oid == null) {
                newEntry = mibTable.createEntry(getNextFreeIndex(agent));
            } else {
                newEntry = mibTable.createEntry(oid);
            }

            LOGGER.log(Level.FINER, "Creating RowStatus entry. Index: {0}, rowStatusName: {1}, createMode: {2}", 
                    new Object[]{newEntry.getIndex(), rowStatusName, createMode});
            
            // Writing the createMode value to the row status column is what creates the row on the
            // agent. Until this write, newEntry exists only locally.
            newEntry.writeValue(rowStatusName, createMode.getValue());
            // The agent's retry count is saved before polling and restored in the finally block,
            // so it is reset even on timeout or interruption.
            final int retries = agent.getRetries();
        	if (syncCreate) {
                try {
                	// The raised retry count applies only to the polling reads; the create write
                	// above used the agent's own setting.
                	agent.setRetries(RETRY_COUNTER_FOR_POLLING);
                    // Polls until the new row's status can be read back. It sleeps 500 ms before
                    // each read and gives up after the read with i == POLLING_COUNT, so there are
                    // at most 6 reads and about 3 s of sleeping.
                    for (int i = 0; true; i++) {
                        Thread.sleep(POLLING_TIME);
                        final Integer status = (Integer) MibTableUtilities.getInstanceVariable(agent, newEntry.getIndex(), rowStatusName);
                        if (status != null) {
                            break;
                        }
                        if (i >= POLLING_COUNT) {
                            // The timeout is an unchecked RuntimeException, not an SnmpException,
                            // so callers catching only the declared exceptions will not see it.
                            throw new RuntimeException("TimeOut");
                        }
                    }
                } finally {
                    agent.setRetries(retries);
                }
            }

            return newEntry.getIndex();
    }

    
	public Oid getNextFreeIndex(SNMPAgent agent) throws SnmpException, InterruptedException {
		// rowStatusName is null only after the no-arg constructor, and then no index is looked up.
		return rowStatusName == null ? null : MibTableUtilities.getNextFreeIndex(agent, rowStatusName, 1);
	}
	
	
	public void setCreateMode(CreateMode createMode) {
        this.createMode = createMode;
    }


	public void setSyncCreate(boolean syncCreate) {
		this.syncCreate = syncCreate;		
	}

}

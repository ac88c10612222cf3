package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * Runs one file management action of the device in the background: copying, clearing or swapping
 * an item between the system, its memories and a server. The action is started by writing the
 * activation key to hm2FMActionActivate of the action's entry; then its status is polled until it
 * is idle again, and a failed result is reported with its text.
 */
class FileManagementTask extends DataPanel.AbstractBackgroundRunner<Void> {

    private static final int POLL_MS = 500;

    private final AbstractContainer container;
    private final OctetString sourceData;
    private final OctetString destinationData;
    private final Oid entry;

    /**
     * @param container the container the action is started from
     * @param sourceData the name or URL of the source, empty for the system
     * @param destinationData the name or URL of the destination, empty for the system
     * @param entry the index of the action, see {@link #createEntry}
     */
    FileManagementTask(final AbstractContainer container, final OctetString sourceData, final OctetString destinationData,
            final Oid entry) {
        super(container.getComponent());
        this.container = container;
        this.sourceData = sourceData;
        this.destinationData = destinationData;
        this.entry = entry;
    }

    /**
     * @return the index of the action: action type, item, source type and destination type
     */
    static Oid createEntry(final HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE type, final HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE item,
            final HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE source, final HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE destination) {
        return new Oid(new int[] {type.getValue(), item.getValue(), source.getValue(), destination.getValue()});
    }

    void execute() {
        container.getDataPanel().runInBackground(this);
    }

    @Override
    public Void doInBackground() throws Exception {
        final SNMPAgent agent = container.getAgent();
        MibTableUtilities.setScalarVariables(agent, new String[] {"hm2FMActionSourceData", "hm2FMActionDestinationData"},
                new Object[] {sourceData, destinationData});
        final Object key = MibTableUtilities.readScalarVariable(agent, "hm2FMActionActivateKey");
        MibTableUtilities.setInstanceVariable(agent, "hm2FMActionActivate", entry, key);
        while (!HM2_FILEMGMT_MIB.HM2_FM_ACTION_STATUS.IDLE.equals(MibTableUtilities.readScalarVariable(agent, "hm2FMActionStatus"))) {
            Thread.sleep(POLL_MS);
        }
        if (HM2_FILEMGMT_MIB.HM2_FM_ACTION_RESULT.ERROR.equals(MibTableUtilities.readScalarVariable(agent, "hm2FMActionResult"))) {
            throw new Exception(String.valueOf(MibTableUtilities.readScalarVariable(agent, "hm2FMActionResultText")));
        }
        return null;
    }

    @Override
    public void done(final Void result) {
        container.getDataPanel().load();
    }
}

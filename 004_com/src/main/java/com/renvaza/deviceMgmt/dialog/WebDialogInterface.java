package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.OperationListener;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel.HyperlinkResolver;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.table.MibTable;

import java.util.List;

/**
 * A dialog page of the device web interface.
 */
public interface WebDialogInterface {

    void setHyperlinkResolver(HyperlinkResolver hyperlinkResolver);

    /**
     * Shows the named item of the dialog.
     */
    void makeVisible(String itemName);

    void addOperationListener(OperationListener listener);

    /**
     * Marks the instance of the attribute, or removes the mark.
     */
    void selectAttribute(ObjectName attributeName, Oid index, boolean select);

    /**
     * Sets the agent that holds the configuration to compare with.
     */
    void setDefaultAgent(AgentModel agent);

    void getDifference(List<MibTable.Delta> deltas);

    boolean isEqualToDefaultConfig();

    /**
     * Shows the dialog read only, for a stored configuration.
     */
    void enabledSnapshotMode();

    void loadSynchron();

    void writeSynchron();
}

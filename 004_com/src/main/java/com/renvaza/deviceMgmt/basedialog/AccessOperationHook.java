package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl.AccessControlException;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl.ViewType;
import com.renvaza.network.snmp.messageProcessingModel.MessageProcessingModel.UserSubSystemException;

/**
 * Locks a {@link DataPanel} when the user may not access one attribute of the dialog in the given
 * view. The access is checked at once and again after every operation of the panel.
 */
public class AccessOperationHook implements OperationListener {

    private final DataPanel dataPanel;
    private final ViewType viewType;
    private final String attributeName;

    public AccessOperationHook(final DataPanel dataPanel, final ViewType viewType, final String attributeName) {
        this.dataPanel = dataPanel;
        this.viewType = viewType;
        this.attributeName = attributeName;
        dataPanel.addOperationListener(this);
        check();
    }

    @Override
    public void operationOccured(final OperationEvent event) {
        check();
    }

    /**
     * Only a denied access locks the panel; when the access cannot be checked it stays as it is.
     */
    private void check() {
        if (dataPanel.getAgent() == null) {
            return;
        }
        try {
            dataPanel.getAgent().getSecurityModel().isAccessAllowed(viewType,
                    Mib.getMib().getObjectType(attributeName).getObjectId());
            dataPanel.setLocked(false, null);
        } catch (AccessControlException e) {
            dataPanel.setLocked(true, BaseDialogUtilities.getString("lockPane.accessDenied.text"));
        } catch (UserSubSystemException e) {
            // unknown user: the panel stays as it is
        }
    }
}

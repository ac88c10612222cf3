package com.renvaza.deviceMgmt.wizard.igmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Switches IGMP snooping of the device on or off (hm2AgentSwitchSnoopingAdminMode, instance 1),
 * started from the IGMP snooping dialogs; the dialog is reloaded afterwards.
 */
public class IGMPWizard extends AbstractWizard {

    private static final String ADMIN_MODE = "hm2AgentSwitchSnoopingAdminMode";
    private static final Oid INSTANCE = new Oid(1);

    private final JCheckBox snoopingBox = new JCheckBox(BaseDialogUtilities.getString("wizard.igmp.snooping.text"));

    public IGMPWizard(final Component parent) {
        super(parent);
        setTitle(BaseDialogUtilities.getString("wizard.igmp.title"));
        final JPanel panel = new JPanel();
        panel.add(snoopingBox);
        final WizardPanelDescriptor page = new WizardPanelDescriptor() {
            @Override
            public String getPanelHeader() {
                return BaseDialogUtilities.getString("wizard.igmp.header");
            }
        };
        page.setPanelComponent(panel);
        registerWizardPanel("0", page);
        setCurrentPanel("0");
    }

    /**
     * Shows the current admin mode of the device before the wizard opens.
     */
    @Override
    public void run(final Component caller, final AgentModel agent) {
        try {
            snoopingBox.setSelected(Integer.valueOf(1).equals(
                    MibTableUtilities.getInstanceVariable(agent, INSTANCE, ADMIN_MODE)));
        } catch (Exception e) {
            BaseDialogUtilities.showExceptionDialog(caller, e);
            return;
        }
        super.run(caller, agent);
    }

    /**
     * Writes 1 (enabled) or 2 (disabled) and reloads the dialog the wizard was started from.
     */
    @Override
    protected boolean writeSynchron() throws Exception {
        MibTableUtilities.setInstanceVariable(getAgent(), ADMIN_MODE, INSTANCE, snoopingBox.isSelected() ? 1 : 2);
        if (getCaller() instanceof DataPanel) {
            ((DataPanel) getCaller()).load();
        }
        return true;
    }
}

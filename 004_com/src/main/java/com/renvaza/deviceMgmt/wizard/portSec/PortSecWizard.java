package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Secures ports in two pages: first switch port security of the device on or off, then choose the
 * ports whose port security is enabled (hm2AgentPortSecurityMode 1); the other ports get 2. The
 * dialog is reloaded afterwards.
 */
public class PortSecWizard extends AbstractWizard {

    private static final String GLOBAL_MODE = "hm2AgentGlobalPortSecurityMode";
    private static final String PORT_MODE = "hm2AgentPortSecurityMode";

    private final JCheckBox globalBox = new JCheckBox(BaseDialogUtilities.getString("wizard.portSec.global.text"));
    private final DefaultListModel<String> portModel = new DefaultListModel<String>();
    private final JList<String> portList = new JList<String>(portModel);
    private List<Oid> ports;

    public PortSecWizard(final Component parent) {
        super(parent);
        setTitle(BaseDialogUtilities.getString("wizard.portSec.title"));
        final JPanel globalPanel = new JPanel();
        globalPanel.add(globalBox);
        registerWizardPanel("0", new Page(globalPanel, "wizard.portSec.header.global", null, "1"));
        final JPanel portPanel = new JPanel(new BorderLayout());
        portPanel.add(new JScrollPane(portList), BorderLayout.CENTER);
        registerWizardPanel("1", new Page(portPanel, "wizard.portSec.header.ports", "0", null));
        setCurrentPanel("0");
    }

    private static class Page extends WizardPanelDescriptor {
        private final String header;
        private final Object back;
        private final Object next;

        Page(final Component component, final String header, final Object back, final Object next) {
            setPanelComponent(component);
            this.header = header;
            this.back = back;
            this.next = next;
        }

        @Override
        public String getPanelHeader() {
            return BaseDialogUtilities.getString(header);
        }

        @Override
        public Object getBackPanelDescriptor() {
            return back;
        }

        @Override
        public Object getNextPanelDescriptor() {
            return next;
        }
    }

    /**
     * Reads the global mode and the ports with their current mode before the wizard opens.
     */
    @Override
    public void run(final Component caller, final AgentModel agent) {
        try {
            globalBox.setSelected(Integer.valueOf(1).equals(MibTableUtilities.getScalarVariable(agent, GLOBAL_MODE)));
            ports = MibTableUtilities.getIndexList(agent, PORT_MODE);
            for (int i = 0; i < ports.size(); i++) {
                final int ifIndex = (int) ports.get(i).getLastNode();
                portModel.addElement(agent.getIfIndexConverter() == null ? Integer.toString(ifIndex)
                        : agent.getIfIndexConverter().getPortID(ifIndex));
                if (Integer.valueOf(1).equals(MibTableUtilities.getInstanceVariable(agent, ports.get(i), PORT_MODE))) {
                    portList.addSelectionInterval(i, i);
                }
            }
        } catch (Exception e) {
            BaseDialogUtilities.showExceptionDialog(caller, e);
            return;
        }
        super.run(caller, agent);
    }

    @Override
    protected boolean writeSynchron() throws Exception {
        MibTableUtilities.setScalarVariable(getAgent(), GLOBAL_MODE, globalBox.isSelected() ? 1 : 2);
        for (int i = 0; i < ports.size(); i++) {
            MibTableUtilities.setInstanceVariable(getAgent(), PORT_MODE, ports.get(i), portList.isSelectedIndex(i) ? 1 : 2);
        }
        if (getCaller() instanceof DataPanel) {
            ((DataPanel) getCaller()).load();
        }
        return true;
    }
}

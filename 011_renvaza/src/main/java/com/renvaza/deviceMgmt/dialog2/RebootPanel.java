package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Restart: one button per device action, each writing its action object of the device
 * management group: reboot (after a question), and the flushes of the address table, the ARP
 * table and the port counters. The licensed features add the flushes of the IGMP snooping
 * table, the e-mail logging counters and the ACL counters, and the deletion of the event log.
 * The features of the first and fourth flag name no action object, so they add no button.
 */
public class RebootPanel extends AbstractContainer {

    private final JPanel panel = new JPanel(new GridBagLayout());

    private int rows;

    public RebootPanel(boolean watson, boolean eventLog, boolean igmpSnooping, boolean firewall, boolean emailLogging,
            boolean acl) {
        JButton reboot = new JButton(Dialog2Utilities.getString("dialog.reboot.button.reboot.text"));
        reboot.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (OptionPane.showConfirmDialog(panel, Dialog2Utilities.getString("dialog.reboot.message.reboot.text"),
                        Dialog2Utilities.getString("global.string.question"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    write("hm2DevMgmtActionReset", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_RESET.RESET);
                }
            }
        });
        addButton(reboot);
        addActionButton("dialog.reboot.button.resetmac.text", "hm2DevMgmtActionFlushFDB",
                HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_FDB.FLUSH_FDB);
        addActionButton("dialog.reboot.button.resetarp.text", "hm2DevMgmtActionFlushARP",
                HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_ARP.FLUSH_ARP);
        addActionButton("dialog.reboot.button.resetport.text", "hm2DevMgmtActionFlushPortStats",
                HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_PORT_STATS.FLUSH_PORT_STATS);
        if (igmpSnooping) {
            addActionButton("dialog.reboot.button.resetigs.text", "hm2DevMgmtActionFlushIGS",
                    HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_IGS.FLUSH_IGS);
        }
        if (emailLogging) {
            addActionButton("dialog.reboot.button.flushEmailLogging.text", "hm2DevMgmtActionFlushEmailLogStats",
                    HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_EMAIL_LOG_STATS.FLUSH_EMAIL_LOG_COUNTERS.getValue());
        }
        if (acl) {
            addActionButton("dialog.reboot.button.flushAclStatistics.text", "hm2DevMgmtActionFlushAclStats",
                    HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_ACL_STATS.FLUSH_ACL_STATS.getValue());
        }
        if (eventLog) {
            JButton deleteLog = new JButton(Dialog2Utilities.getString("dialog.reboot.button.deletelog.text"));
            deleteLog.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // clears the event log; both ends are the system, so no file names
                    new FileManagementTask(RebootPanel.this, OctetString.EMPTY, OctetString.EMPTY,
                            FileManagementTask.createEntry(HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.CLEAR,
                                    HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.EVENTLOG,
                                    HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SYSTEM,
                                    HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.SYSTEM)).execute();
                }
            });
            addButton(deleteLog);
        }
    }

    private void addActionButton(String textKey, final String attributeName, final Integer value) {
        JButton button = new JButton(Dialog2Utilities.getString(textKey));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                write(attributeName, value);
            }
        });
        addButton(button);
    }

    private void addButton(JButton button) {
        panel.add(button, new GridBagConstraintsExt(new Point(0, rows++), new Insets(3, 3, 3, 3),
                GridBagConstraintsExt.Fill.horizontal));
    }

    /** Writes the action value to its scalar in the background. */
    private void write(final String attributeName, final Integer value) {
        final DataPanel dp = getDataPanel();
        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
            @Override
            public Void doInBackground() throws Exception {
                MibTableUtilities.setScalarVariable(dp.getAgent(), attributeName, value);
                return null;
            }
        });
    }

    @Override
    public Container getComponent() {
        return panel;
    }

    @Override
    protected void preAction1(Action action) {
    }

    @Override
    protected void doAction1(Action action) throws Exception {
        // the panel shows no values; its buttons write at once
    }

    @Override
    protected void postAction1(Action action) {
    }
}

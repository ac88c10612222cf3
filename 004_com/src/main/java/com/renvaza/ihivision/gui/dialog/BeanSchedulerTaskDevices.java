/*
 * Panel for a scheduler task that pairs a task-name text field with a single-selection list of
 * InetAddress values, each shown by its host address. The constructor builds the widgets first.
 * Only then does it install a SortedListModel with an InetAddressComparator and the custom
 * renderer, so deviceList must exist before initDeviceList runs. The public methods forward to the
 * text field or the list, so a dialog can fill, read, enable and listen to them without reaching
 * the widgets.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.InetAddressComparator;
import com.renvaza.ihivision.gui.component.SortedListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public class BeanSchedulerTaskDevices extends JPanel {

    public BeanSchedulerTaskDevices() {
        // initComponents creates deviceList, so it has to run before initDeviceList; swapping the
        // two calls would dereference a null field.
        initComponents();
        initDeviceList();
    }

    private void initDeviceList() {
        // Replaces the model set in initComponents. addDevicesToList casts the model back to
        // SortedListModel, so a later setModel with another model type makes that cast fail.
        deviceList.setModel(new SortedListModel<InetAddress>(new InetAddressComparator()));

        deviceList.setCellRenderer(new DeviceCellRenderer());
    }

    public String getTaskName() {
        // Leading and trailing blanks are dropped, so a field holding "  Backup  " yields "Backup"
        // and a field of only spaces yields an empty string.
        return taskName.getText().trim();
    }

    public void setTaskName(String s) {
        taskName.setText(s);
    }

    public void setTaskNameEnabled(boolean b) {
        taskName.setEnabled(b);
    }

    public void setTaskNameEditable(boolean b) {
        taskName.setEditable(b);
    }

    public boolean isTaskNameEnabled() {
        return taskName.isEnabled();
    }

    /**
     * The raw collection goes straight into the sorted model unchecked; any element that is not an
     * InetAddress fails later in DeviceCellRenderer.
     */
    @SuppressWarnings("unchecked")
    public void addDevicesToList(Collection col) {
        ((SortedListModel<InetAddress>)deviceList.getModel()).addAll(col);
    }

    public Dimension getDeviceListSize() {
        return deviceList.getSize();
    }

    public void setDeviceListSize(final Dimension d) {
        // The resize is queued on the Swing event thread rather than applied now, so
        // getDeviceListSize called right afterwards can still return the old size.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                deviceList.setSize(d);
            }
        });
    }

    public int getDeviceListSelectedIndex() {
        return deviceList.getSelectedIndex();
    }

    public Object getDeviceListSelectedValue() {
        return deviceList.getSelectedValue();
    }

    public void setDeviceListSelectedValue(Object obj, boolean b) {
        deviceList.setSelectedValue(obj, b);
    }

    /**
     * Adds rather than replaces: calling it twice registers two listeners, and both fire on each
     * selection change.
     */
    public void setDeviceListSelectionListener(ListSelectionListener list) {
        deviceList.addListSelectionListener(list);
    }

    /**
     * Overrides the SINGLE_SELECTION mode set in initComponents; getDeviceListSelectedValues can
     * only return more than one entry after a multi-selection mode is set here.
     */
    public void setDeviceListSelectionMode(int n) {
        deviceList.setSelectionMode(n);
    }

    public void setDeviceListSelected(int[] indices) {
        deviceList.setSelectedIndices(indices);
    }

    public List<Object> getDeviceListSelectedValues() {
        return deviceList.getSelectedValuesList();
    }

    public void clearDeviceListSelection() {
        deviceList.clearSelection();
    }

    public void setDeviceListEnabled(boolean b) {
        deviceList.setEnabled(b);
    }

    public boolean isDeviceListEnabled() {
        return deviceList.isEnabled();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        GridBagConstraints gridBagConstraints;

        taskNameLabel = new JLabel();
        taskName = new JTextField();
        deviceLabel = new JLabel();
        deviceListScroll = new JScrollPane();
        deviceList = new JList<>();

        setMinimumSize(new Dimension(580, 350));
        setName(""); // NOI18N
        setPreferredSize(new Dimension(580, 350));
        setLayout(new GridBagLayout());

        taskNameLabel.setText("TASK_NAME:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        add(taskNameLabel, gridBagConstraints);

        taskName.setMinimumSize(new Dimension(20, 20));
        taskName.setPreferredSize(new Dimension(20, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        add(taskName, gridBagConstraints);

        deviceLabel.setText("DEVICE:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        add(deviceLabel, gridBagConstraints);

        deviceListScroll.setMinimumSize(new Dimension(39, 80));
        deviceListScroll.setPreferredSize(new Dimension(39, 80));

        deviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        deviceList.setMaximumSize(new Dimension(20, 130));
        deviceList.setMinimumSize(new Dimension(20, 130));
        deviceListScroll.setViewportView(deviceList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // Only the device list's scroll pane has weights, so it takes all extra space when the
        // panel grows, while the label column and the task-name row keep their preferred sizes.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        add(deviceListScroll, gridBagConstraints);
    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel deviceLabel;
    private JScrollPane deviceListScroll;
    private JTextField taskName;
    private JLabel taskNameLabel;
    // End of variables declaration//GEN-END:variables
    @SuppressWarnings("rawtypes")
    private JList deviceList;

    /**
     * Takes the label from DefaultListCellRenderer, keeping its colours and selection highlight,
     * then overwrites the text with InetAddress.getHostAddress, so entries show the numeric
     * address text rather than a host name.
     */
    class DeviceCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            InetAddress inetAddress= (InetAddress)value;
            label.setText(inetAddress.getHostAddress());
            return label;
        }
    }
}

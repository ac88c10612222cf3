/*
 * A Swing panel with a task-name text field and a scrollable device list, where the list is backed
 * by a SortedListModel ordered by InetAddressComparator and each entry shows its host address. The
 * constructor builds the layout first and then installs the sorted model and renderer, so every
 * later call such as addDevicesToList works on that model. The other public methods forward to the
 * text field or the list, letting an enclosing dialog read and drive the name, selection and
 * enabled state without reaching the components directly.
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

    private JLabel deviceLabel;
    private JList deviceList;
    private JScrollPane deviceListScroll;
    private JTextField taskName;
    private JLabel taskNameLabel;

    public BeanSchedulerTaskDevices() {
        initComponents();
        // initDeviceList must run after initComponents because it replaces the model of the JList
        // that initComponents creates; in the other order deviceList would still be null.
        initDeviceList();
    }

    private void initDeviceList() {
        // The sorted model keeps entries in comparator order, so indexes seen by
        // getDeviceListSelectedIndex or passed to setDeviceListSelected follow address order, not
        // the order in which devices were added.
        deviceList.setModel(new SortedListModel<>(new InetAddressComparator()));
        deviceList.setCellRenderer(new DeviceCellRenderer());
    }

    public String getTaskName() {
        // Surrounding whitespace is trimmed, so a name typed as "  nightly  " comes back as
        // "nightly" and a field of only spaces yields an empty string.
        return taskName.getText().trim();
    }

    public void setTaskName(String name) {
        taskName.setText(name);
    }

    public void setTaskNameEnabled(boolean enabled) {
        taskName.setEnabled(enabled);
    }

    public void setTaskNameEditable(boolean editable) {
        taskName.setEditable(editable);
    }

    public boolean isTaskNameEnabled() {
        return taskName.isEnabled();
    }

    /**
     * Devices go into the SortedListModel installed by the constructor; DeviceCellRenderer casts
     * each element to InetAddress, so the collection is expected to hold only InetAddress objects.
     */
    public void addDevicesToList(Collection devices) {
        ((SortedListModel) deviceList.getModel()).addAll(devices);
    }

    public Dimension getDeviceListSize() {
        return deviceList.getSize();
    }

    public void setDeviceListSize(final Dimension listSize) {
        // The resize is queued on the event dispatch thread, so it has not happened when this
        // method returns, and a getDeviceListSize call right after may still report the old size.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                deviceList.setSize(listSize);
            }
        });
    }

    public int getDeviceListSelectedIndex() {
        return deviceList.getSelectedIndex();
    }

    public Object getDeviceListSelectedValue() {
        return deviceList.getSelectedValue();
    }

    public void setDeviceListSelectedValue(Object value, boolean scroll) {
        deviceList.setSelectedValue(value, scroll);
    }

    /**
     * The listener is added rather than replaced, so calling this twice registers two listeners
     * that both fire on each selection change.
     */
    public void setDeviceListSelectionListener(ListSelectionListener listener) {
        deviceList.addListSelectionListener(listener);
    }

    /**
     * Overrides the SINGLE_SELECTION mode set in initComponents; for example
     * MULTIPLE_INTERVAL_SELECTION lets setDeviceListSelected and getDeviceListSelectedValues deal
     * with several devices.
     */
    public void setDeviceListSelectionMode(int model) {
        deviceList.setSelectionMode(model);
    }

    public void setDeviceListSelected(int[] indexes) {
        deviceList.setSelectedIndices(indexes);
    }

    public List<Object> getDeviceListSelectedValues() {
        return deviceList.getSelectedValuesList();
    }

    public void clearDeviceListSelection() {
        deviceList.clearSelection();
    }

    public void setDeviceListEnabled(boolean enabled) {
        deviceList.setEnabled(enabled);
    }

    public boolean isDeviceListEnabled() {
        return deviceList.isEnabled();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        add(taskNameLabel, gridBagConstraints);

        // The 20 by 20 size does not limit the width, because the HORIZONTAL fill below stretches
        // the field across the two grid columns it spans.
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
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        // Only the scroll pane carries weight, so extra panel space goes to its cell; with
        // HORIZONTAL fill and FIRST_LINE_START anchor it widens but keeps its 80-pixel preferred
        // height at the top of the cell.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        add(deviceListScroll, gridBagConstraints);
    }//GEN-END:initComponents

    class DeviceCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Any element that is not an InetAddress makes this cast throw ClassCastException
            // while the list is painted.
            InetAddress val = (InetAddress)value;
            l.setText(val.getHostAddress());
            return l;
        }
    }

}

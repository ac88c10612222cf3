/*
 * A Swing test panel for scanning a single device. The user enters an IP address and SNMP port,
 * and a scan empties the project, creates one device and makes it the root of a `JTree` drawn by
 * `ModelTreeRenderer`. It then starts `HiVisionModel.runReloadStructure` on that device. A
 * `ContainerListener` on the device hooks each inserted container subtree with a property listener
 * and with itself, so deeper inserts are seen too. Value changes refresh single tree nodes, while
 * each insert batch reloads the whole tree on the event thread, shows the frame and opens and
 * closes a socket to `localHost` on `echoServerPort`. CLOSE halts the JVM.
 */
package com.renvaza.ihivision.service.kernel.ui;

import com.renvaza.ihivision.model.ContainerEvent;
import com.renvaza.ihivision.model.ContainerListener;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * gui for psmtest
 */
public class PsmTestPanel extends javax.swing.JPanel {
    /**
     * Its model is always a `ModelTreeModel`, which `scanButtonActionPerformed` and `update` cast
     * to.
     */
    private JTree deviceTree;
    /**
     * Port opened on `localHost` after each tree reload in `update`.
     */
    private int echoServerPort;

    /**
     * c'tor method
     * @param echoServerPort port number of echo/lock server
     */
    public PsmTestPanel(int echoServerPort) {
        this.echoServerPort = echoServerPort;
        // Must run before `treePanel` is used, because `initComponents` creates it; the `add` call
        // below would otherwise hit a null field.
        initComponents();
        deviceTree = new JTree(new ModelTreeModel());
        deviceTree.setCellRenderer(new ModelTreeRenderer());
        treePanel.add(BorderLayout.CENTER, new JScrollPane(deviceTree));
    }

    /**
     * method to start test
     * @param ipAddr device with this ip will be scanned
     * @param snmpPort snmp port
     */
    public void scan(String ipAddr, String snmpPort) {
        ipField.setText(ipAddr);
        // A null port keeps the current field text, which starts as "161".
        if (snmpPort != null) {
            portField.setText(snmpPort);
        }
        // Takes the same path as the RESCAN button; the null event is fine because the handler
        // never reads it.
        scanButtonActionPerformed(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Layout: the control row holds the IP label, IP field, port label and port field at
        // `gridx` 1 to 4. The tree panel sits in row 1 with both weights 1.0, so it takes all
        // extra space. The buttons sit in row 2, aligned to the line end.
        controlArea = new javax.swing.JPanel();
        ipField = new javax.swing.JTextField();
        portField = new javax.swing.JTextField();
        portLabel = new javax.swing.JLabel();
        ipLabel = new javax.swing.JLabel();
        treePanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        scanButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        java.awt.GridBagConstraints gridBagConstraints1;

        setLayout(new java.awt.GridBagLayout());

        controlArea.setLayout(new java.awt.GridBagLayout());

        ipField.setColumns(18);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        // Gives the IP field the spare width within `controlArea`; the port field stays at its
        // 4-column size.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        controlArea.add(ipField, gridBagConstraints1);

        portField.setColumns(4);
        // 161 is the standard SNMP agent port.
        portField.setText("161");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        controlArea.add(portField, gridBagConstraints1);

        portLabel.setText("SNMP_PORTNO:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(5, 10, 5, 0);
        controlArea.add(portLabel, gridBagConstraints1);

        ipLabel.setText("IP_ADDRESS:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(5, 10, 5, 0);
        controlArea.add(ipLabel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(controlArea, gridBagConstraints1);

        treePanel.setLayout(new java.awt.BorderLayout());

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(treePanel, gridBagConstraints1);

        // One row with as many equal-width columns as buttons, and 5-pixel gaps.
        buttonPanel.setLayout(new java.awt.GridLayout(1, 0, 5, 5));

        scanButton.setText("RESCAN");
        scanButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                scanButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(scanButton);

        closeButton.setText("CLOSE");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(closeButton);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(10, 0, 10, 10);
        add(buttonPanel, gridBagConstraints1);

    }

    /**
     * registers all ModelContainer from a root ModelContainer,
     * for receiving PropertyChangeEvents
     * @param mc root
     * @param mcl listener to register
     */
    private void addPropertyChangeListener(ModelContainer mc, PropertyChangeListener mcl) {
        // Registers on the given container first, then recurses depth-first into its children; a
        // null children list is treated as a leaf.
        mc.addPropertyChangeListener(mcl);
        if (mc.getChildrenList() != null) {
            for (ModelContainer mc2 : mc.getChildrenList()) {
                addPropertyChangeListener(mc2, mcl);
            }
        }
    }

    private void scanButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // find or create the device to scan
        String ipAddr = ipField.getText();
        // Parsed before the IP check, so non-numeric or empty port text throws
        // `NumberFormatException` and no scan starts.
        int snmpPort = Integer.valueOf(portField.getText());

        // An empty IP field makes the scan do nothing.
        if (ipAddr.length() > 0) {

            // remove all devices from model
            Project m = HiVisionModel.instance().getProject();
            // Every existing device is deleted with the flag set to true, so the new device is the
            // only one scanned and shown.
            for (Device d : m.getDeviceList()) {
                    m.deleteDevice(d, true);
            }

            // clear undo buffer
            m.deleteUndoMapContents();
            // prepare device for scan
            Device device = m.createDevice(m.getNewDeviceMap(), 0, 0).getDevice();
            device.setIpAddr(ipAddr);
            device.setSnmpPort(snmpPort);
            device.setUserGenerated(true);

            // update deviceTree
            ((ModelTreeModel)deviceTree.getModel()).setRootDevice(device);
            final PropertyChangeListener pl = new PropertyChangeListener() {
                public void propertyChange(final PropertyChangeEvent pe) {
                    // Only changes to "ModelContainer.value" refresh a node; all other property
                    // changes are ignored.
                    if (pe.getPropertyName().equals("ModelContainer.value")) {
                        updateNode((ModelContainer) pe.getSource());
                    }
                }
            };
            // register ModelContainer recursive for receiving PropertyChangeEvents
                device.addContainerListener(new ContainerListener() {

                    public void containersInserted(ContainerEvent[] cEvents) {
                            System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ public void containersInserted(ContainerEvent[] events) { ~~~~~~~~~~~~~~~~~~~~~");
                        for (ContainerEvent ce : cEvents) {
                            try {
                                // Any exception, including a failed cast for a container that is
                                // not a `ModelContainer`, is swallowed and that container is
                                // skipped.
                                ModelContainer mc = (ModelContainer) ce.getContainer();
                                addPropertyChangeListener(mc, pl);
                                // Adding itself to each inserted container makes inserts beneath
                                // that container also arrive here.
                                mc.addContainerListener(this);
                            } catch (Exception ex) {
                            }
                        }

                        // Called once per insert batch, so each batch reloads the whole tree and
                        // connects to the echo server again.
                        update(device);

                    }

                    public void containersRemoved(ContainerEvent[] cEvents) {
                    }

                    public void containersReleased(ContainerEvent[] cEvents) {
                    }
                });
            // trigger reload and structure alignment
            HiVisionModel.instance().runReloadStructure(device, false);
        }
    }

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // `halt` stops the JVM at once, without running shutdown hooks.
        Runtime.getRuntime().halt(0);
    }

    /**
     * callback for property changes
     * @param mc changed container
     */
    private void updateNode(final ModelContainer mc) {
        // Posted with `invokeLater`, so the tree change runs on the Swing event thread whichever
        // thread fired the property event.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                ((DefaultTreeModel) (deviceTree.getModel())).nodeChanged(mc);
            }
        });
    }

    /**
     * callback for finished snmp communication
     * @param device
     */
    private void update(final Device device) {
            System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ START private void update(final Device device) { ~~~~~~~~~~~~~~~~~~~~~");
        // The reload and everything after it run later on the event thread, so this method returns
        // before the tree is reloaded.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                    System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ device.getProject().getLock().readLock() ~~~~~~~~~~~~~~~~~~~~~");


                    Lock l = device.getProject().getLock().readLock();
                
                try {
                        System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ ((DefaultTreeModel) (modelTree.getModel())).reload(); ~~~~~~~~~~~~~~~~~~~~~");
                    ((DefaultTreeModel) (deviceTree.getModel())).reload();
                } finally {
                        System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ l.unlock(); ~~~~~~~~~~~~~~~~~~~~~");
                        l.unlock();
                    try {
                        System.out.println("~~~~~~~~~~~~~~~~~~~~~ Starting the client ~~~~~~~~~~~~~~~~~~~~~");
                        // The panel must sit inside a `JFrame`; otherwise the cast fails, or the
                        // ancestor is null and `setVisible` throws.
                        JFrame f = (JFrame) SwingUtilities.getWindowAncestor(PsmTestPanel.this);
                        f.setVisible(true);
                        // `startClient` handles its own connection errors, so this catch only
                        // covers its declared `IOException`.
                        startClient("localHost", echoServerPort);
                        System.out.println("~~~~~~~~~~~~~~~~~~~~~ Exit client ~~~~~~~~~~~~~~~~~~~~~");
                    } catch (IOException ex) {
                        Logger.getLogger(PsmTestPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                
                    System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ modelTree.expandRow(0); ~~~~~~~~~~~~~~~~~~~~~");
                // Expands the first row after the reload so the root's children are visible.
                deviceTree.expandRow(0);

            }
        });

            System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ END private void update(final Device device) { ~~~~~~~~~~~~~~~~~~~~~");

    }

    /**
     * Start client
     * @param hostName host name or ip
     * @param portNumber port number
     * @throws java.io.IOException when error occurred
     */
    public void startClient(String hostName, int portNumber) throws IOException {
        // The socket is closed by try-with-resources right after connecting. Opening and closing
        // the connection is the only effect; nothing is read or written.
        try (Socket kkSocket = new Socket(hostName, portNumber);) {
            System.out.println("~~~~~~~~~~~~~~~~~~~~~ Unlocking ~~~~~~~~~~~~~~~~~~~~~");
            
          } catch (UnknownHostException e) {
            System.err.println("Don't know about host " + hostName);
            Logger.getLogger(PsmTestPanel.class.getName()).log(Level.SEVERE, null, e);
        } catch (IOException e) {
             System.err.println("Couldn't get I/O for the connection to " +
                                hostName);
            Logger.getLogger(PsmTestPanel.class.getName()).log(Level.SEVERE, null, e);

        }
      }

    /**
     * make up TreeModel for PsmTestPanel
     */
    class ModelTreeModel extends DefaultTreeModel {

        /**
         * Backs the tree root; null until the first `setRootDevice`, and the tree stays empty
         * until then.
         */
        Device device;

        ModelTreeModel() {
            // Starts with a null root, so the tree shows nothing before a scan.
            super(null);
        }

        /**
         * set root node device
         * @param device actual root node
         */
        void setRootDevice(Device device) {
            this.device = device;
            reload();
        }

        @Override
        public void reload() {
            // Overridden so that a reload re-roots the tree at `device.getDevice()`, and `setRoot`
            // notifies the tree's listeners. While no device is set, the call does nothing.
            if (device != null) {
                setRoot(device.getDevice());
            }
        }
    }
    private JPanel controlArea;
    private JTextField ipField;
    private JLabel ipLabel;
    private JTextField portField;
    private JLabel portLabel;
    private JPanel treePanel;
    private JPanel buttonPanel;
    private JButton scanButton;
    private JButton closeButton;
}

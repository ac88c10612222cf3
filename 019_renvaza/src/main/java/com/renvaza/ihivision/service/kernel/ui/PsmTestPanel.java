/*
 * Loads one device by IP address and SNMP port and shows its model tree. RESCAN, or scan, deletes
 * every device from the shared project, clears its undo store, creates a fresh device as the tree
 * root and starts a structure reload. A container listener adds a value listener to each inserted
 * subtree and schedules a full tree reload. Each reload also shows the enclosing frame and opens
 * and closes a socket to localhost on the echo server port. Tree changes are posted to the Swing
 * event thread, and CLOSE halts the JVM.
 */
package com.renvaza.ihivision.service.kernel.ui;

import com.renvaza.ihivision.model.ContainerEvent;
import com.renvaza.ihivision.model.ContainerListener;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

public class PsmTestPanel extends JPanel
{
    /**
     * Created in the constructor after initComponents, because it is placed into treePanel, which
     * initComponents creates.
     */
    private JTree deviceTree;

    /**
     * Port on localhost that startClient connects to after every tree reload.
     */
    private int echoServerPort;
    public PsmTestPanel(int echoServerPort)
    {
        this.echoServerPort = echoServerPort;
        // Must run first: it creates treePanel and the text fields, and the next lines add to
        // treePanel.
        initComponents();
        
        deviceTree = new JTree(new ModelTreeModel());
        deviceTree.setCellRenderer(new ModelTreeRenderer());
        treePanel.add(BorderLayout.CENTER, new JScrollPane(deviceTree));
    }

    /**
     * Fills the fields and runs the same handler as RESCAN, which ignores its event argument. A
     * null port keeps the current port text, which starts as "161".
     */
    public void scan(String ip, String port)
    {
        ipField.setText(ip);
        if (port != null)
            portField.setText(port);

        scanButtonActionPerformed(null);
    }


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Rows of the panel: controls at gridy 0, the tree at gridy 1 taking all extra space
        // through its weights, and buttons at gridy 2 anchored at the line end.
        java.awt.GridBagConstraints gridBagConstraints;

        controlArea = new javax.swing.JPanel();
        ipField = new javax.swing.JTextField();
        portField = new javax.swing.JTextField();
        portLabel = new javax.swing.JLabel();
        ipLabel = new javax.swing.JLabel();
        treePanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        scanButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        

        setLayout(new java.awt.GridBagLayout());

        controlArea.setLayout(new java.awt.GridBagLayout());

        ipField.setColumns(18);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        // Inside controlArea the order is ipLabel at x 1, ipField at x 2, portLabel at x 3 and
        // portField at x 4. Only ipField has weightx, so it takes the extra width.
        controlArea.add(ipField, gridBagConstraints);

        portField.setColumns(4);
        // Default port text, used when scan is called with a null port.
        portField.setText("161");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        controlArea.add(portField, gridBagConstraints);

        portLabel.setText("SNMP_PORTNO:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        controlArea.add(portLabel, gridBagConstraints);

        ipLabel.setText("IP_ADDRESS:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        controlArea.add(ipLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(controlArea, gridBagConstraints);

        // BorderLayout so the constructor can put the tree's scroll pane at CENTER.
        treePanel.setLayout(new java.awt.BorderLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(treePanel, gridBagConstraints);

        // One row and any number of columns, so the two buttons get equal width with a 5-pixel
        // gap.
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

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 10);
        add(buttonPanel, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * Registers pcl on mc and, recursively, on every descendant from getChildrenList. A null
     * children list ends that branch.
     */
    private void addPropertyChangeListener(ModelContainer mc, PropertyChangeListener pcl)
    {
        mc.addPropertyChangeListener(pcl);
        if (mc.getChildrenList() != null)
        {
            for (ModelContainer c : mc.getChildrenList())
                addPropertyChangeListener(c, pcl);
        }
    }

    private void scanButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanButtonActionPerformed
        final String ipAddr = ipField.getText();
        // Parsed before the IP is checked, so empty or non-numeric port text, for example "abc",
        // throws NumberFormatException and nothing is scanned.
        final int port = Integer.valueOf(portField.getText());

        // An empty IP field does nothing. The project is left untouched.
        if (ipAddr.length() > 0)
        {
            // Get project
            final Project project = HiVisionModel.instance().getProject();

            // Remove devices
            for (Device d : project.getDeviceList())
                project.deleteDevice(d, true);

            // Clear undo memory
            project.deleteUndoMapContents();
            
            // Add device
            final Device device = project.createDevice(project.getNewDeviceMap(), 0, 0).getDevice();
            // The new device is placed at 0, 0 on a new device map. Address, SNMP port and
            // user-generated flag are set before it becomes the tree root and before the reload
            // starts.
            device.setIpAddr(ipAddr);
            device.setSnmpPort(port);
            device.setUserGenerated(true);

            // Update tree
            ((ModelTreeModel)deviceTree.getModel()).setRootDevice(device);
            
            // Refreshes a single tree node when a container's "ModelContainer.value" property
            // changes. Other property names are ignored.
            final PropertyChangeListener pl = new PropertyChangeListener()
                    {
                        public void propertyChange(PropertyChangeEvent evt)
                        {
                            if (evt.getPropertyName().equals("ModelContainer.value"))
                                updateNode(((ModelContainer)evt.getSource()));
                        }
                    };
            
            // On each batch of inserted containers, attaches pl to the whole inserted subtree and
            // registers this same listener on each container, so later inserts below it are seen
            // too. A failure for one event, such as a container that is not a ModelContainer, is
            // swallowed so the rest of the batch is still handled.
            device.addContainerListener
                (
                    new ContainerListener() {
                        public void containersInserted(ContainerEvent[] events) {
                            System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ public void containersInserted(ContainerEvent[] events) { ~~~~~~~~~~~~~~~~~~~~~");
                            for (ContainerEvent e : events) {
                                try
                                {
                                    ModelContainer mc = (ModelContainer)e.getContainer();
                                    addPropertyChangeListener(mc, pl);
                                    mc.addContainerListener(this);
                                }
                                catch (Exception e1)
                                {
                                    // ignored
                                }
                            }
                            // One full reload per batch, after all of its events are handled.
                            update(device);
                        }
                        // Removal and release events are ignored, so listeners added earlier stay
                        // registered.
                        public void containersRemoved(ContainerEvent[] events) {}
                        public void containersReleased(ContainerEvent[] events) {}
                    }
                );
            // Started only after both listeners are attached, so any insert events it raises reach
            // them.
            HiVisionModel.instance().runReloadStructure(device, false);
        }
    }//GEN-LAST:event_scanButtonActionPerformed

    private void closeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        // halt ends the JVM at once, without running shutdown hooks.
        Runtime.getRuntime().halt(0);
    }//GEN-LAST:event_closeButtonActionPerformed

    /**
     * Property changes can come from any thread. nodeChanged is posted to the event thread so the
     * Swing model is only touched there.
     */
    private void updateNode(final ModelContainer mc)
    {
        SwingUtilities.invokeLater
        (
            new Runnable()
            {
                public void run()
                {
                    ((DefaultTreeModel)(deviceTree.getModel())).nodeChanged(mc);
                }
            }
        );
    }

    /**
     * Only the Runnable runs on the event thread. The prints before and after it run on the
     * caller's thread, so "END" can appear before the reload happens.
     */
    private void update(final Device device)
    {
        
        System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ START private void update(final Device device) { ~~~~~~~~~~~~~~~~~~~~~");
        SwingUtilities.invokeLater
        (
            new Runnable()
            {
                public void run()
                {
                    System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ device.getProject().getLock().readLock() ~~~~~~~~~~~~~~~~~~~~~");
                    Lock l = device.getProject().getLock().readLock();
                    try
                    {
                        System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ ((DefaultTreeModel) (modelTree.getModel())).reload(); ~~~~~~~~~~~~~~~~~~~~~");
                        ((DefaultTreeModel)(deviceTree.getModel())).reload();
                    }
                    finally
                    {System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ l.unlock(); ~~~~~~~~~~~~~~~~~~~~~");
                        l.unlock();
                        try {
                            System.out.println("~~~~~~~~~~~~~~~~~~~~~ Starting the client ~~~~~~~~~~~~~~~~~~~~~");
                            // Expects the panel to sit inside a JFrame, and shows that frame after
                            // every reload.
                            JFrame kernelTestGui = (JFrame)SwingUtilities.getWindowAncestor(PsmTestPanel.this);
                            
                            kernelTestGui.setVisible(true);
                            // Runs on the event thread, so the connect blocks the UI until it
                            // succeeds or fails. The echo server gets one connection per update
                            // call.
                            startClient("localHost", echoServerPort);
                            System.out.println("~~~~~~~~~~~~~~~~~~~~~ Exit client ~~~~~~~~~~~~~~~~~~~~~");
                        } catch (IOException ex) {
                            Logger.getLogger(PsmTestPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ modelTree.expandRow(0); ~~~~~~~~~~~~~~~~~~~~~");
                    // Expands the root row so the device's first level is visible after reload
                    // replaced the root.
                    deviceTree.expandRow(0);
                 }
            }
        );
        System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ END private void update(final Device device) { ~~~~~~~~~~~~~~~~~~~~~");
    }

    /**
     * Opens a TCP connection and closes it without sending any data, so the connection itself is
     * the only signal. Failures to resolve or connect are printed and logged, not passed to the
     * caller.
     */
    public void startClient(String hostName, int portNumber) throws IOException {
        
        try (
            Socket echoSocket = new Socket(hostName, portNumber);
         ) {
            System.out.println("~~~~~~~~~~~~~~~~~~~~~ Unlocking ~~~~~~~~~~~~~~~~~~~~~");
            echoSocket.close();

        } catch (UnknownHostException ex) {
            System.err.println("Don't know about host " + hostName);
            Logger.getLogger(PsmTestPanel.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IOException ex) {
            System.err.println("Couldn't get I/O for the connection to " +
                hostName);
            Logger.getLogger(PsmTestPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // SUB CLASSES:

    class ModelTreeModel extends DefaultTreeModel
    {
        /**
         * Null until setRootDevice is called, and reload does nothing while it is null.
         */
        Device device;

        ModelTreeModel()
        {
            // Starts with no root, so the tree is empty until the first scan.
            super(null);
        }

        void setRootDevice(Device device)
        {
            this.device = device;

            reload();
        }

        /**
         * Overrides DefaultTreeModel.reload and sets the root again from device.getDevice()
         * instead of calling super. That is why update's reload picks up the containers inserted
         * since the last call.
         */
        public void reload()
        {
            if (device != null)
                setRoot(device.getDevice());
        }
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JPanel controlArea;
    private javax.swing.JTextField ipField;
    private javax.swing.JLabel ipLabel;
    private javax.swing.JTextField portField;
    private javax.swing.JLabel portLabel;
    private javax.swing.JButton scanButton;
    /**
     * Holds the tree's scroll pane, added at CENTER by the constructor.
     */
    private javax.swing.JPanel treePanel;
    // End of variables declaration//GEN-END:variables

}

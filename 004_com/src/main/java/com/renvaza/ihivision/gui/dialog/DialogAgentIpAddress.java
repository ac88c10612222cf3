/*
 * A panel, shown inside an OK/Cancel dialog, that reads a device's station name, IP address,
 * netmask and gateway from the remote project and writes edited values back. openDialog builds the
 * panel, wraps it in the dialog and calls displayValues, which starts a background read. The read
 * tries SNMP first and falls back to HiDiscovery when SNMP fails or reports the values as
 * read-only. messageOK validates the fields and starts a background write over the protocol that
 * succeeded in reading. Both background jobs share the readWriteThread field; while that thread is
 * alive, new reads, writes and signal toggles are refused, and messageCancel interrupts it.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.JEndlessProgressPanel;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionIpParamsProtocol;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParamsCommand;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.omg.CORBA.UNKNOWN;

/**
 * Dialog for configuring the IP address of a device.
 */
public class DialogAgentIpAddress extends IHVPanel
{

    /**
     * Remote handle of the device's container. displayValues sets it, and every remote call in
     * this class passes it.
     */
    private int guiContainer;

    /**
     * Holds the read or write thread currently running. An alive thread blocks messageOK,
     * displayValues and the signal toggle, and messageCancel interrupts it.
     */
    private Thread readWriteThread = null;

    /**
     * Starts true, so the fields stay editable until a read reports otherwise. The read thread
     * overwrites it from the device's answer, and enableDialog uses it to decide whether the edit
     * fields may be enabled.
     */
    private boolean writable = true;

    /**
     * Protocol that produced the last successful read. It stays null when no read succeeded, and
     * then messageOK starts no write thread.
     */
    ActionIpParamsProtocol usedProtocol;

    /**
     * Null means the signal capability is still unknown or was never queried. Both release and the
     * signal button treat null the same as unsupported.
     */
    private Boolean hidiscoverySupported = null;

    /**
     * Set by the read thread when no read result arrived, and cleared when a non-empty address was
     * read. While it is set, messageOK refuses to proceed.
     */
    private boolean timeout = false;

    /**
     * The write thread clears this before it examines each result and sets it when the device
     * rejects the values.
     */
    private boolean lastError = false;

    private BeanSeparator beanSeparator1;

    private BeanSeparator beanSeparator2;

    private BeanSeparator beanSeparator3;

    private BeanSeparator beanSeparator4;

    private JButton buttonDefaults;

    private JToggleButton buttonSignal;

    private JLabel deviceType;

    private JLabel jLabel5;

    private JLabel jLabel6;

    private JLabel jLabel7;

    /**
     * labelBlanks, labelTf and labelFill sit in the last grid row as spacers. They fix column
     * widths and absorb extra space.
     */
    private JLabel labelBlanks;

    private JLabel labelDefGateway;

    private JLabel labelFill;

    /**
     * Shown together with progressPanel and beanSeparator4 only while a background thread works,
     * as enableDialog controls.
     */
    private JLabel labelInfo;

    private JLabel labelIpAddr;

    private JLabel labelName;

    private JLabel labelNetMask;

    private JLabel labelProtocol;

    private JLabel labelTf;

    private JLabel macAddr;

    private JEndlessProgressPanel progressPanel;

    /**
     * Shows the protocol that was used. It also serves as the status line for timeout and
     * router-mode warnings, in red.
     */
    private JLabel protocol;

    private BeanIpAddressTextField tf_defGateway;

    private BeanIpAddressTextField tf_ipAddr;

    private JTextField tf_name;

    private BeanIpAddressTextField tf_netMask;

    private JLabel vendorName;

    /**
     * Creates new form DialogAgentIpAddress
     * 
     * @param context
     *            the dialogs context
     */
    public DialogAgentIpAddress(IhvDialogContext context)
    {
        // The components must exist before openDialog calls displayValues, which fills them.
        super(context);
        initComponents();
    }

    /**
     * Displays the dialog to configure a devices IP address.
     * 
     * @param owner
     *            the owner of the dialog
     * @param guiContainer
     *            the container that references the device
     * @param context
     *            the dialogs context
     */
    public static void openDialog(Window owner, int guiContainer, IhvDialogContext context)
    {
        // The panel is created and filled before the dialog is packed and shown.
        DialogAgentIpAddress newComponent = new DialogAgentIpAddress(context);
        OkCancelDialog newDialog = new IhvOkCancelDialog(owner, newComponent, new IhvDialogContext(context, true),
                true);
        // The title is a translation key; localizeComponent on the next lines replaces it and
        // every other key text in the panel.
        newDialog.setTitle("IPCFG_CONFIGURATION");
        newDialog.setShowWriteButton(true, true);
        Translator.instance().localizeComponent(newDialog);
        // This starts the background read before the dialog is laid out and shown, so results may
        // arrive while the window is still opening.
        newComponent.displayValues(guiContainer);
        newDialog.pack();
        newDialog.centerToOwner();
        newDialog.setVisible(true);
    }

    @Override
    public void release(ReleaseContext context)
    {
        try
        {
            // The device is told to stop signalling only if signalling is known to be supported
            // and the toggle is still pressed. This keeps it from signalling after the dialog
            // closes.
            if (hidiscoverySupported != null && hidiscoverySupported.booleanValue() && buttonSignal.isSelected())
            {
                ProjectCache.instance().getRemoteProject().enableSignal(guiContainer, false);
            }
        }
        catch (UNKNOWN e)
        {
            System.err.println("UNKNOWN e: " + e);
        }
        super.release(context);
    }

    // <editor-fold defaultstate="collapsed"
    // desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        beanSeparator1 = new BeanSeparator();
        jLabel5 = new JLabel();
        buttonSignal = new JToggleButton();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        labelProtocol = new JLabel();
        protocol = new JLabel();
        beanSeparator2 = new BeanSeparator();
        labelName = new JLabel();
        tf_name = new JTextField();
        beanSeparator3 = new BeanSeparator();
        labelIpAddr = new JLabel();
        tf_ipAddr = new BeanIpAddressTextField();
        buttonDefaults = new JButton();
        labelNetMask = new JLabel();
        tf_netMask = new BeanIpAddressTextField();
        labelDefGateway = new JLabel();
        tf_defGateway = new BeanIpAddressTextField();
        beanSeparator4 = new BeanSeparator();
        macAddr = new JLabel();
        vendorName = new JLabel();
        deviceType = new JLabel();
        labelInfo = new JLabel();
        progressPanel = new JEndlessProgressPanel();
        labelBlanks = new JLabel();
        labelTf = new JLabel();
        labelFill = new JLabel();
        setLayout(new GridBagLayout());
        beanSeparator1.setText("IPCFG_DEVICE");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);
        jLabel5.setText("IPCFG_MACADDR:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel5, gridBagConstraints1);
        buttonSignal.setText("IPCFG_SIGNAL");
        buttonSignal.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                buttonSignalActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 5, 2, 5);
        add(buttonSignal, gridBagConstraints1);
        jLabel6.setText("IPCFG_VENDOR:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel6, gridBagConstraints1);
        jLabel7.setText("IPCFG_TYPE:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel7, gridBagConstraints1);
        labelProtocol.setText("PROTOCOL:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelProtocol, gridBagConstraints1);
        // This placeholder names both protocols until a successful read replaces it with the one
        // actually used.
        protocol.setText(IndHiVisionConstants.HIDISCOVERY_PROTOCOL_NAME.getString() + "/" + "Snmp");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(protocol, gridBagConstraints1);
        beanSeparator2.setText("IPCFG_NAME");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints1);
        labelName.setText("IPCFG_NAME:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelName, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(tf_name, gridBagConstraints1);
        beanSeparator3.setText("IPCFG_CONFIGURATION");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints1);
        labelIpAddr.setText("IPCFG_IPADDR:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelIpAddr, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(tf_ipAddr, gridBagConstraints1);
        buttonDefaults.setText("IPCFG_DEFAULTS");
        buttonDefaults.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                buttonDefaultsActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(1, 5, 1, 5);
        add(buttonDefaults, gridBagConstraints1);
        labelNetMask.setText("IPCFG_NETMASK:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelNetMask, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(tf_netMask, gridBagConstraints1);
        labelDefGateway.setText("IPCFG_DEFGATEWAY:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelDefGateway, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(tf_defGateway, gridBagConstraints1);
        beanSeparator4.setText("ACTION");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator4, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(macAddr, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(vendorName, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(deviceType, gridBagConstraints1);
        // The placeholder text is replaced through setInfoLabel before the label becomes visible.
        labelInfo.setText("Infolabel");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelInfo, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(progressPanel, gridBagConstraints1);
        labelBlanks.setText("   ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 14;
        add(labelBlanks, gridBagConstraints1);
        // A run of blanks that gives column 2 a minimum width even before any values are filled
        // in.
        labelTf.setText("                                                 ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 14;
        add(labelTf, gridBagConstraints1);
        // The only component with weights, so it takes all extra width and height and keeps the
        // form packed at the top left.
        labelFill.setPreferredSize(new Dimension(20, 0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(labelFill, gridBagConstraints1);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Fills the address fields from the user preferences; the change reaches the device only
     * through OK.
     */
    private void buttonDefaultsActionPerformed(ActionEvent evt)// GEN-FIRST:event_buttonDefaultsActionPerformed
    {// GEN-HEADEREND:event_buttonDefaultsActionPerformed
        getDefaultValues();
    }// GEN-LAST:event_buttonDefaultsActionPerformed

    private void buttonSignalActionPerformed(ActionEvent evt)// GEN-FIRST:event_buttonSignalActionPerformed
    {// GEN-HEADEREND:event_buttonSignalActionPerformed
        // While a read or write runs, the click is not sent to the device.
        if (readWriteThread != null && readWriteThread.isAlive())
        {
            return;
        }
        // The toggle's new selection state is sent directly, switching the device's signal on or
        // off.
        ProjectCache.instance().getRemoteProject().enableSignal(guiContainer, buttonSignal.isSelected());
    }// GEN-LAST:event_buttonSignalActionPerformed

    @Override
    public boolean messageCancel()
    {
        // Interrupting makes the running thread return at its next checkInterrupted instead of
        // updating the dialog. Returning true lets the cancel go ahead.
        readWriteThread.interrupt();
        return true;
    }

    @Override
    public boolean messageOK(boolean checkOnly)
    {
        // Clears red marks left by an earlier attempt, so only the current problems are shown.
        resetErrorFields();
        // A second OK while a read or write is still running is ignored.
        if (readWriteThread != null && readWriteThread.isAlive())
        {
            return false;
        }
        // After a failed read there are no device values to write, so the timeout note is shown
        // again and OK is refused.
        if (timeout)
        {
            protocol.setText(Translator.instance().getTranslation("TIMEOUT"));
            protocol.setForeground(Color.RED);
            return false;
        }
        // All three fields are checked before returning, so in a check pass every invalid field
        // gets its label marked at once.
        boolean error = false;
        if (!tf_ipAddr.hasValidContents())
        {
            if (checkOnly)
            {
                labelIpAddr.setForeground(Color.RED);
            }
            error = true;
        }
        if (!tf_netMask.hasValidContents())
        {
            if (checkOnly)
            {
                labelNetMask.setForeground(Color.RED);
            }
            error = true;
        }
        if (!tf_defGateway.hasValidContents())
        {
            if (checkOnly)
            {
                labelDefGateway.setForeground(Color.RED);
            }
            error = true;
        }
        if (error)
        {
            return false;
        }

        String ipAddr = tf_ipAddr.getAddress();
        // The remote project decides whether the new address is acceptable. A rejection is
        // reported to the user as an address already in use.
        if (!ProjectCache.instance().getRemoteProject().checkNewIpAddr(guiContainer, ipAddr))
        {
            if (checkOnly)
            {
                labelIpAddr.setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this,
                        Translator.instance().getTranslation("${IP_ADDR_ALREADY_IN_USE}!"),
                        Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        // A check pass never closes the dialog: every path with checkOnly true returns false.
        if (checkOnly)
        {
            return false;
        }
        else
        {
            // With a known protocol the write runs in the background, and this call returns false
            // so the dialog stays open. On success the write thread itself closes the dialog.
            if (usedProtocol != null)
            {
                readWriteThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final Cursor cursor = getCursor();
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // The fields are disabled and the progress display shown for the duration
                        // of the remote write.
                        enableDialog(false, writable);
                        setInfoLabel("SET_VALUES_ON_DEVICE");
                        // The values are taken from the fields when the thread runs and sent over
                        // the same protocol that the read succeeded with.
                        ActionParamsIpParams actionParam = new ActionParamsIpParams(ActionParamsIpParamsCommand.SetIpParams,
                                tf_ipAddr.getAddress(), tf_netMask.getAddress(), tf_defGateway.getAddress(),
                                tf_name.getText(), usedProtocol);
                        ActionRetValsIpParams actionRet = ProjectCache.instance().getRemoteProject()
                                .actionIpParams(guiContainer, actionParam);
                        try
                        {
                            // If the dialog was cancelled during the remote call, the thread
                            // returns without touching the dialog.
                            Threadtools.checkInterrupted();
                        }
                        catch (InterruptedException e)
                        {
                            return;
                        }
                        enableDialog(true, writable);
                        setCursor(cursor);
                        lastError = false;
                        if (actionRet.success)
                        {
                            getDialog().closeDialog(false);
                        }
                        else
                        {
                            // Only the first flagged field is marked, checked in the order name,
                            // address, netmask, gateway.
                            if (actionRet.errorStationName)
                            {
                                labelName.setForeground(Color.RED);
                            }
                            else if (actionRet.errorIpAddress)
                            {
                                labelIpAddr.setForeground(Color.RED);
                            }
                            else if (actionRet.errorNetMask)
                            {
                                labelNetMask.setForeground(Color.RED);
                            }
                            else if (actionRet.errorGatewayIpAddress)
                            {
                                labelDefGateway.setForeground(Color.RED);
                            }
                            lastError = true;
                            // The red status text is set through the event queue, so this update
                            // runs on the Swing thread.
                            EventQueue.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    protocol.setText(Translator.instance().getTranslation("TIMEOUT"));
                                    protocol.setForeground(Color.RED);
                                }
                            });
                        }
                    }
                }, "IpParams-WriteThread");
                readWriteThread.start();
                return false;
            }
        }
        // Reached only when every check passed and no protocol is known. Nothing is written, and
        // true lets the dialog close.
        return true;
    }

    private boolean displayValues(int guiContainer)
    {
        // The container is stored before the running-thread check, so a refused call still
        // replaces it.
        this.guiContainer = guiContainer;
        if (readWriteThread != null && readWriteThread.isAlive())
        {
            return false;
        }
        // The button is shown when the container supports signalling, but stays disabled until the
        // capability query answers.
        buttonSignal.setVisible(GuiContainerAttributeHelper.supportsActionSignal(this.guiContainer));
        buttonSignal.setEnabled(false);
        // Built here but not started. The read thread starts it either during the HiDiscovery
        // fallback or at its own end, and the NEW-state check there makes sure it is started at
        // most once.
        final Thread hidiSupportedThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Without signal support the flag stays null, which disables the button and
                    // skips the HiDiscovery fallback.
                    if (GuiContainerAttributeHelper.supportsActionSignal(guiContainer))
                    {
                        hidiscoverySupported = ProjectCache.instance().getRemoteProject().isSignalPossible(guiContainer);
                    }

                    Threadtools.checkInterrupted();
                }

                catch (InterruptedException e)
                {
                    return;
                }
                catch (Throwable t)
                {
                    System.err.println("DialogPropertyIpAddress: guiContainer.isSignalPossible(): EXCEPTION!");
                    return;
                }

                // The button state is changed on the Swing event thread.
                SwingUtilities.invokeLater(() -> {

                    buttonSignal.setEnabled(hidiscoverySupported != null ? hidiscoverySupported.booleanValue() : false);
                });
            }
        }, "SignalPossibleThread");

        readWriteThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final Cursor oldCursor = getCursor();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                enableDialog(false, writable);
                setInfoLabel("GET_VALUES_FROM_DEVICE");
                // The first attempt always uses SNMP, with empty value fields, because only the
                // Get command is sent.
                ActionParamsIpParams actionParam = new ActionParamsIpParams(ActionParamsIpParamsCommand.GetIpParams, "", "",
                        "", "", ActionIpParamsProtocol.SNMP);
                ActionRetValsIpParams actionRet = ProjectCache.instance().getRemoteProject()
                        .actionIpParams(guiContainer, actionParam);
                // Fallback: if SNMP failed or reported read-only values, the capability query runs
                // here and is waited for up to 60000 ms (60 s). If HiDiscovery is supported, its
                // result replaces the SNMP one, even when it also fails. Example: SNMP succeeds
                // with writabe false and HiDiscovery is supported, so a second read follows and
                // only its values are shown.
                if (!actionRet.success || !actionRet.writabe)
                {
                    try
                    {
                        Threadtools.checkInterrupted();
                        hidiSupportedThread.start();
                        hidiSupportedThread.join(60000);
                        if (hidiscoverySupported != null && hidiscoverySupported)
                        {
                            actionParam = new ActionParamsIpParams(ActionParamsIpParamsCommand.GetIpParams, "", "", "", "",
                                    ActionIpParamsProtocol.HiDiscovery);
                            actionRet = ProjectCache.instance().getRemoteProject().actionIpParams(guiContainer,
                                    actionParam);
                        }
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
                try
                {
                    // A cancel during either remote read ends the thread before any field is
                    // filled.
                    Threadtools.checkInterrupted();
                }
                catch (InterruptedException e)
                {
                    return;
                }

                // ipAddr stays null unless a read succeeded; null is what marks the timeout case
                // below.
                String ipAddr = null;
                boolean routerMode = false;
                boolean routerModeEagle = false;
                if (actionRet.success)
                {
                    macAddr.setText(actionRet.macAddress);
                    vendorName.setText(actionRet.vendorName);
                    deviceType.setText(actionRet.productName);
                    // SNMP is named literally; any other protocol is shown under the HiDiscovery
                    // name.
                    protocol.setText(actionRet.usedProtocol == ActionIpParamsProtocol.SNMP ? "SNMP" : IndHiVisionConstants.HIDISCOVERY_PROTOCOL_NAME.getString());
                    usedProtocol = actionRet.usedProtocol;
                    tf_name.setText(actionRet.stationName);
                    tf_ipAddr.setAddress(actionRet.ipAddress);
                    tf_netMask.setAddress(actionRet.netMask);
                    tf_defGateway.setAddress(actionRet.gatewayIpAddress);
                    ipAddr = actionRet.ipAddress;
                    // Taken from the device's answer; the final enableDialog call uses it to
                    // decide whether the fields may be edited.
                    writable = actionRet.writabe;
                    routerMode = actionRet.routerMode;
                    routerModeEagle = actionRet.routerModeEagle;
                }
                if (ipAddr != null)
                {
                    // An empty address skips the comparison and the router-mode note, and leaves
                    // timeout unchanged.
                    if (ipAddr.length() > 0)
                    {
                        String agentIpAddr = ProjectCache.instance().getRemoteProject().getIpAddr(guiContainer);
                        boolean wrongIpAddr = false;
                        if (!agentIpAddr.equals("0.0.0.0"))
                        {
                            wrongIpAddr = !ipAddr.equals(agentIpAddr);
                        }
                        if (wrongIpAddr && !routerModeEagle && !routerMode)
                        {
                            System.err.println("agentIpAddr: " + agentIpAddr + ", ipAddr: " + ipAddr + ", wrongIpAddr: "
                                    + wrongIpAddr);
                            ProjectCache.instance().getRemoteProject().ipAddrChanged(guiContainer, ipAddr);
                        }
                        // In either router mode the protocol row becomes an info row with a red
                        // warning in place of the protocol name; the Eagle variant takes
                        // precedence.
                        if (routerModeEagle || routerMode)
                        {
                            labelProtocol.setText(Translator.instance().getTranslation("${INFO}:"));
                            protocol.setForeground(Color.RED);
                            if (routerModeEagle)
                            {
                                protocol.setText(Translator.instance().getTranslation("DEVICE_NOT_IN_TRANSPARENT_MODE"));
                            }
                            else
                            {
                                protocol.setText(Translator.instance().getTranslation("DEVICE_IS_IN_ROUTER_MODE"));
                            }
                        }
                        timeout = false;
                    }
                }
                else
                {
                    // No successful read: OK will be refused until the dialog is reopened.
                    timeout = true;
                    protocol.setText(Translator.instance().getTranslation("TIMEOUT"));
                    protocol.setForeground(Color.RED);
                }

                // Allow GUI updates from within a single thread only
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The fields are re-enabled on the Swing thread, using the writable value
                        // from this read.
                        enableDialog(true, writable);
                        setCursor(oldCursor);
                    }
                });

                // Now start the thread that queries for the signal capability,
                // if it was not already started ...
                if (hidiSupportedThread.getState().equals(Thread.State.NEW))
                {
                    hidiSupportedThread.start();
                }
            }
        }, "IpParams-ReadThread");
        // The method returns true once the read has been started, not once it has finished.
        readWriteThread.start();
        return true;
    }

    /**
     * Sets every label that can turn red back to black; messageOK calls this first on every
     * attempt.
     */
    public void resetErrorFields()
    {
        labelName.setForeground(Color.BLACK);
        labelIpAddr.setForeground(Color.BLACK);
        labelNetMask.setForeground(Color.BLACK);
        labelDefGateway.setForeground(Color.BLACK);
        protocol.setForeground(Color.BLACK);
    }

    /**
     * The edit fields and the defaults button need both enabled and writable, so a read-only
     * device keeps them disabled after loading. The progress display is visible exactly while the
     * dialog is disabled.
     */
    private void enableDialog(boolean enabled, boolean writable)
    {
        tf_name.setEnabled(enabled && writable);
        tf_ipAddr.setEnabled(enabled && writable);
        tf_netMask.setEnabled(enabled && writable);
        tf_defGateway.setEnabled(enabled && writable);
        buttonDefaults.setEnabled(enabled && writable);
        if (enabled)
        {
            progressPanel.stop();
            progressPanel.setVisible(false);
            beanSeparator4.setVisible(false);
            labelInfo.setVisible(false);
        }
        else
        {
            progressPanel.start();
            progressPanel.setVisible(true);
            beanSeparator4.setVisible(true);
            labelInfo.setVisible(true);
        }
    }

    /**
     * The key is translated here, since this label is set after localizeComponent has already run.
     */
    private void setInfoLabel(String i18nKey)
    {
        labelInfo.setText(Translator.instance().getTranslation(i18nKey));
    }

    /**
     * Only fills the fields; nothing is sent until OK, and focus moves to the address field for
     * editing.
     */
    private void getDefaultValues()
    {
        String ipAddr = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
        String netMask = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_NETMASK);
        String defGateway = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_GATEWAY);
        tf_ipAddr.setAddress(ipAddr);
        tf_netMask.setAddress(netMask);
        tf_defGateway.setAddress(defGateway);
        tf_ipAddr.requestFocus();
    }
}

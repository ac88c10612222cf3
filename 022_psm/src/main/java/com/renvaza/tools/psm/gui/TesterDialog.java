package com.renvaza.tools.psm.gui;

import com.renvaza.apps.simulator.common.InputValidator;
import com.renvaza.apps.simulator.mibsim.agent.AgentEvent;
import com.renvaza.apps.simulator.mibsim.agent.AgentListener;
import com.renvaza.apps.simulator.mibsim.agent.AgentState;
import com.renvaza.apps.simulator.mibsim.agent.SnmpAgent;
import com.renvaza.apps.simulator.mibsim.agent.SnmpAgentSettings;
import com.renvaza.apps.simulator.mibsim.agent.TrapSenderSettings;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.exelauncher.ExeLauncher;
import com.renvaza.common.utils.exelauncher.ExeLauncherListener;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.filefilters.DumpFilter;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Dialog for testing PSM File..
 */
public class TesterDialog extends javax.swing.JDialog implements ExeLauncherListener {

    /**
     * Owner frame; it generates the test PSM and stores the last tested IP between openings of
     * this dialog.
     */
    PsmGeneratorGUI parentFrame;
    /**
     * Virtual-agent wrapper, assigned only in startSimulator, so it stays null in real-device
     * mode; the process callbacks check for that.
     */
    Sim simulator;
    /**
     * Launcher of the test kernel process; this dialog is its listener, and
     * cancelTestKernelLoading destroys it.
     */
    ExeLauncher kernelExeLauncher;
    /**
     * Progress dialog shown while the kernel loads; it is created in buttonTestActionPerformed
     * before any launch, and closed by startSocketServer or cancelTestKernelLoading.
     */
    TesterLoadingDialog testerLoadingDialog;
    /**
     * Listening socket the kernel connects back to; it is written from the server thread and reset
     * to null by closeSocketsComunications.
     */
    ServerSocket serverSocket = null;
    /**
     * Connection accepted from the kernel; it only signals that loading succeeded and is closed
     * right away.
     */
    Socket clientSocket = null;
    /** Timeout for waiting on the test kernel to connect. */
    private static final int INTERNAL_AGENT_TEST_TO = 60000; //ms

    /**
     * Constructor.
     *
     * @param parentFrame
     */
    public TesterDialog(PsmGeneratorGUI parentFrame) {
        // Modal, so the parent frame is blocked while this dialog is open.
        super(parentFrame, true);
        System.out.println("\n\n........... Creating TesterDialog dialog");
        this.parentFrame = parentFrame;

        initComponents();

        setIconImage(new javax.swing.ImageIcon(getClass().getResource(PsmGenOEMConstants.PROGRAM_TITLE_ICON.getString())).getImage());
        // The title and the component texts are keys like those passed to getTranslation
        // elsewhere; localizeComponent runs last so it sees every one of them.
        setTitle("TESTER_DIALOG_TITLE");
        setLocationRelativeTo(parentFrame);

        // No ButtonGroup joins the radio buttons, so this start state is set by hand and mirrors
        // radioButtonVirtualDeviceActionPerformed: virtual device with internal dump, and the
        // custom-dump and IP inputs disabled.
        radioButtonVirtualDevice.setSelected(true);
        radioButtonInternalDump.setSelected(true);
        radioButtonCustomDump.setSelected(false);
        textFieldCustomDump.setEnabled(radioButtonCustomDump.isSelected());
        buttonSelect.setEnabled(radioButtonCustomDump.isSelected());
        radioButtonIP.setSelected(false);
        textFieldIpOfRealDevice.setEnabled(radioButtonIP.isSelected());
        // The port checkbox is only usable in IP mode; left unchecked, the default port 161 is
        // passed to the kernel later.
        checkBoxPort.setEnabled(false);
        checkBoxPort.setSelected(false);
        textFieldPort.setEnabled(checkBoxPort.isSelected());

        // prefill the device IP with the last tested IP, otherwise with the agent IP
        if ((parentFrame.getLastTestIP() != null) && (!parentFrame.getLastTestIP().equals(""))) {
            textFieldIpOfRealDevice.setText(parentFrame.getLastTestIP());
        } else if (parentFrame.getAgentIP() != null) {
            textFieldIpOfRealDevice.setText(parentFrame.getAgentIP());
        }

        Translator.instance().localizeComponent(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Builds a GridBag form: rows 0 to 3 hold the mode radio buttons with the dump and IP
        // fields to their right, row 4 holds the port option, row 5 an expanding filler, and row 6
        // the Test and Close buttons.
        radioButtonVirtualDevice = new javax.swing.JRadioButton();
        radioButtonInternalDump = new javax.swing.JRadioButton();
        radioButtonCustomDump = new javax.swing.JRadioButton();
        radioButtonIP = new javax.swing.JRadioButton();
        buttonSelect = new javax.swing.JButton();
        textFieldCustomDump = new javax.swing.JTextField();
        textFieldIpOfRealDevice = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        buttonTest = new javax.swing.JButton();
        buttonClose = new javax.swing.JButton();
        checkBoxPort = new javax.swing.JCheckBox();
        textFieldPort = new javax.swing.JTextField();
        filler = new javax.swing.JLabel();

        // Closing the window disposes it, the same as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        radioButtonVirtualDevice.setText("VIRTUAL_DEVICE");
        radioButtonVirtualDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonVirtualDeviceActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
        getContentPane().add(radioButtonVirtualDevice, gridBagConstraints);

        radioButtonInternalDump.setText("INTERNAL_DUMP");
        radioButtonInternalDump.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonInternalDumpActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        // The left inset of 30 indents the two dump options under the virtual-device option they
        // belong to.
        gridBagConstraints.insets = new java.awt.Insets(5, 30, 5, 5);
        getContentPane().add(radioButtonInternalDump, gridBagConstraints);

        radioButtonCustomDump.setText("CUSTOM_DUMP");
        radioButtonCustomDump.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonCustomDumpActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 30, 5, 5);
        getContentPane().add(radioButtonCustomDump, gridBagConstraints);

        radioButtonIP.setText("IP_OF_REAL_DEVICE");
        radioButtonIP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonIPActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(radioButtonIP, gridBagConstraints);

        buttonSelect.setText("SELECT");
        buttonSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSelectActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        getContentPane().add(buttonSelect, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Extra 300 px of internal width keeps the path field wide enough for file paths; weightx
        // lets it take spare width.
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(textFieldCustomDump, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(textFieldIpOfRealDevice, gridBagConstraints);

        // One row with as many columns as needed and a 10 px gap, so Test and Close get equal
        // widths.
        jPanel1.setLayout(new java.awt.GridLayout(1, 0, 10, 0));

        buttonTest.setText("TEST");
        buttonTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonTestActionPerformed(evt);
            }
        });
        jPanel1.add(buttonTest);

        buttonClose.setText("CLOSE");
        buttonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCloseActionPerformed(evt);
            }
        });
        jPanel1.add(buttonClose);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(9, 10, 10, 10);
        getContentPane().add(jPanel1, gridBagConstraints);

        checkBoxPort.setText("PORT");
        checkBoxPort.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxPortActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(checkBoxPort, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(textFieldPort, gridBagConstraints);

        filler.setText("   ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        // The filler takes all extra vertical space, which keeps the button row at the bottom when
        // the dialog grows.
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(filler, gridBagConstraints);

        pack();
    }

    /**
     * Radio button click action.
     *
     * @param evt ActionEvent
     */
    private void radioButtonInternalDumpActionPerformed(java.awt.event.ActionEvent evt) {
        // Selecting a dump option also selects the virtual-device option and clears IP mode,
        // because exclusivity is kept by hand; each enabled state is then derived from the
        // selections just set.
        radioButtonVirtualDevice.setSelected(true);
        radioButtonInternalDump.setSelected(true);
        radioButtonCustomDump.setSelected(false);
        textFieldCustomDump.setEnabled(radioButtonCustomDump.isSelected());
        buttonSelect.setEnabled(radioButtonCustomDump.isSelected());
        radioButtonIP.setSelected(false);
        textFieldIpOfRealDevice.setEnabled(radioButtonIP.isSelected());
        checkBoxPort.setEnabled(radioButtonIP.isSelected());
    }

    /**
     * Radio button click action.
     *
     * @param evt ActionEvent
     */
    private void radioButtonCustomDumpActionPerformed(java.awt.event.ActionEvent evt) {
        // Same as the internal-dump handler except that the custom dump is chosen, which enables
        // the path field and the Select button.
        radioButtonVirtualDevice.setSelected(true);
        radioButtonInternalDump.setSelected(false);
        radioButtonCustomDump.setSelected(true);
        textFieldCustomDump.setEnabled(radioButtonCustomDump.isSelected());
        buttonSelect.setEnabled(radioButtonCustomDump.isSelected());
        radioButtonIP.setSelected(false);
        textFieldIpOfRealDevice.setEnabled(radioButtonIP.isSelected());
        checkBoxPort.setEnabled(radioButtonIP.isSelected());
    }

    /**
     * Radio button click action.
     *
     * @param evt ActionEvent
     */
    private void radioButtonIPActionPerformed(java.awt.event.ActionEvent evt) {
        // IP mode clears all three virtual-device options and enables the IP field and the port
        // checkbox; the port field keeps its own state, set by checkBoxPortActionPerformed.
        radioButtonVirtualDevice.setSelected(false);
        radioButtonInternalDump.setSelected(false);
        radioButtonCustomDump.setSelected(false);
        textFieldCustomDump.setEnabled(radioButtonCustomDump.isSelected());
        buttonSelect.setEnabled(radioButtonCustomDump.isSelected());
        radioButtonIP.setSelected(true);
        textFieldIpOfRealDevice.setEnabled(radioButtonIP.isSelected());
        checkBoxPort.setEnabled(radioButtonIP.isSelected());
    }

    /**
     * Radio button click action.
     *
     * @param evt ActionEvent
     */
    private void radioButtonVirtualDeviceActionPerformed(java.awt.event.ActionEvent evt) {
        // Choosing the virtual device always resets to the internal dump, matching the start state
        // set in the constructor.
        radioButtonVirtualDevice.setSelected(true);
        radioButtonInternalDump.setSelected(true);
        radioButtonCustomDump.setSelected(false);
        textFieldCustomDump.setEnabled(radioButtonCustomDump.isSelected());
        buttonSelect.setEnabled(radioButtonCustomDump.isSelected());
        radioButtonIP.setSelected(false);
        textFieldIpOfRealDevice.setEnabled(radioButtonIP.isSelected());
        checkBoxPort.setEnabled(radioButtonIP.isSelected());
    }

    /**
     * Close button action.
     *
     * @param evt ActionEvent
     */
    private void buttonCloseActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * Test button action. Validates the input, generates the test PSM and starts the test.
     *
     * @param evt ActionEvent
     */
    private void buttonTestActionPerformed(java.awt.event.ActionEvent evt) {
        System.out.println("........... Test started (Button pressed)");

        // The kernel file name gets .exe only on Windows and is then searched for under a services
        // folder; a null result is reported as an error below.
        String testKernelFileName = PsmGenOEMConstants.PSM_TEST_KERNEL_STARTER.getString();
        testKernelFileName += (OSHelper.isWindows() ? ".exe" : "");

        File testKernel = FileSystemHelper.findFile("../services/" + testKernelFileName);

        List<String> errors = new ArrayList<String>();
        // This path must match the one Sim.stop deletes: project folder, separator,
        // virtualDevice_test, a dot and the PSM suffix.
        String testPsmName = Utils.getProjectLocation() + File.separator + "virtualDevice_test"
                + "." + PsmGenOEMConstants.PSM_FILE_SUFFIX.getString();
        List<String> cmdLine = new ArrayList<String>();

        if (testKernel != null) {
            System.out.println("........... Test Kernel found");
        } else {
            errors.add(Translator.instance().getTranslation("TEST_KERNEL_NOT_FOUND") + "\n");
        }

        // The command line is built even when the kernel is missing, using the bare name, but the
        // error list is then non-empty and nothing is launched.
        String path = testKernelFileName;
        if (testKernel != null) {
            path = testKernel.getPath();
        }
        cmdLine.add(path);
        cmdLine.add("-testpsm");
        cmdLine.add(testPsmName);

        // Starts from the text field; the internal-dump branch replaces it with dump.xml in the
        // project folder. In IP mode the file is not used.
        File customDumpFile = new File(textFieldCustomDump.getText());

        if (radioButtonInternalDump.isSelected()) {
            customDumpFile = new File(Utils.getProjectLocation() + File.separator + "dump.xml");
        }

        if (radioButtonCustomDump.isSelected()) {
            customDumpFile = new File(textFieldCustomDump.getText());
            // Only the custom dump is checked for existence here; a missing internal dump.xml is
            // not reported at this point.
            if (!customDumpFile.exists()) {
                errors.add(Translator.instance().getTranslation("CANNOT_FIND_CUSTOM_DUMP_FILE") + "\n");
            }
        }

        if (radioButtonIP.isSelected()) {
            // Only a valid IP is stored as the last test IP that the constructor prefills next
            // time.
            if (!InputValidator.isIpAdressValid(textFieldIpOfRealDevice.getText())) {
                errors.add(Translator.instance().getTranslation("IP_ADDRESS_NOT_VALID") + "\n");
            } else {
                parentFrame.setLastTestIP(textFieldIpOfRealDevice.getText());
            }

            // The port text is validated only when the checkbox is ticked; otherwise the kernel
            // gets -port 161.
            if (checkBoxPort.isSelected() && !InputValidator.isPortValid(textFieldPort.getText())) {
                errors.add(Translator.instance().getTranslation("PORT_IS_NO_VALID") + "\n");
            }

            cmdLine.add("-ip");
            cmdLine.add(textFieldIpOfRealDevice.getText());
            if (checkBoxPort.isSelected()) {
                cmdLine.add("-port");
                cmdLine.add(textFieldPort.getText());
            } else {
                cmdLine.add("-port");
                cmdLine.add("161"); // add default port
            }
        }

        // Any error cancels the whole test, and all messages are shown together in one dialog,
        // each ending in a line break.
        if (errors.size() > 0) {
            System.out.println("........... Errors detected : " + errors);
            JOptionPane.showMessageDialog(parentFrame, errors.toArray(new String[errors.size()]));
        } else {
            testerLoadingDialog = new TesterLoadingDialog(this);
            // Showing the loading dialog is queued on the event thread, so this handler goes on to
            // generate the PSM and start the test before it appears.
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    System.out.println("........... Invoke later : TesterLoadingDialog");
                    testerLoadingDialog.getProgressBarTester().setIndeterminate(true);
                    testerLoadingDialog.setVisible(true);
                }
            });
            // The test PSM is written before any launch, because the command line names it after
            // -testpsm.
            parentFrame.generateData(testPsmName, true, false);
            System.out.println("........... Done generating virtual PSM");

            // Real device: launch the kernel now. Virtual device: start the agent first; its
            // agentStarted callback appends the local address and port and then launches the
            // kernel.
            if (radioButtonIP.isSelected()) {
                // kernel testing
                String[] args = cmdLine.toArray(new String[cmdLine.size()]);
                startKernelTest(args);
            } else {
                // custom dump or internal dump testing 
                try {
                    // getCanonicalPath can throw IOException; in that case the error is only
                    // logged and no simulator is created.
                    startSimulator(customDumpFile.getCanonicalPath(), cmdLine);
                } catch (IOException ex) {
                    System.out.println("........... Kernel cannot start");
                    Logger.getLogger(TesterDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Check box click action.
     *
     * @param evt ActionEvent
     */
    private void checkBoxPortActionPerformed(java.awt.event.ActionEvent evt) {
        // The port field is editable only while the checkbox is ticked.
        textFieldPort.setEnabled(checkBoxPort.isSelected());
    }

    /**
     * Button select action. It open fileChooser and select used file.
     *
     * @param evt ActionEvent
     */
    private void buttonSelectActionPerformed(java.awt.event.ActionEvent evt) {
        // The chooser opens in the folder held in ProjectData.dumpChooserPath, and a path derived
        // from the chosen file is written back so the next chooser starts there; cancelling leaves
        // the field unchanged.
        CustomFileFilter ff = new CustomFileFilter(DumpFilter.DUMP_EXTENSIONS, Translator.instance().getTranslation("DUMP_FILES"), null);

        JFileChooser fileChooser = new JFileChooser(ProjectData.dumpChooserPath);
        fileChooser.setDialogTitle(Translator.instance().getTranslation("SELECT_DUMP_FILE"));
        fileChooser.setFileFilter(ff);
        fileChooser.setMultiSelectionEnabled(false);

        int returnVal = fileChooser.showDialog(this, Translator.instance().getTranslation("SELECT"));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            ProjectData.dumpChooserPath = Utils.setPathFrom(selectedFile);
            textFieldCustomDump.setText(selectedFile.getPath());
        }
    }

    /**
     * Method checks availability of UDP ports from 12000 up to 32766
     *
     * @return Detected free port, or -1 if none is free
     */
    private int detectFreeUdpPort() {
        System.out.print("........... Detecting free UDP port: ");

        // Probes ports by binding a DatagramSocket. A bind failure moves on to the next port; the
        // first successful bind is closed and that port returned. For example, if 12000 is taken
        // and 12001 binds, 12001 is returned. If every port up to 32766 fails, the result is -1.
        int port = 12000;
        while (port < 32767) {
            DatagramSocket s = null;
            try {
                s = new DatagramSocket(port);
            } catch (SocketException ex) {
                System.out.println(" ############# Catched SocketException : port NOT AVAILABLE : " + port);
                port++;
                continue;
            }
            try {
                // A failure to close is only logged; the port is still returned.
                s.close();
            } catch (Exception ex) {
                System.out.println(" ############# port NOT AVAILABLE : " + port);
            }
            System.out.println(" found : " + port);
            return port;
        }
        System.out.println(" ........... Cannot detect free UDP port");
        return -1;
    }

    /** Virtual SnmpAgent simulator.
     * 
     * @param dumpFilePath
     * @param cmdLine 
     */
    private void startSimulator(String dumpFilePath, List<String> cmdLine) {
        // The dump file supplies the agent's data, and trap sending is switched off for the test.
        SnmpAgentSettings settings = new SnmpAgentSettings();
        settings.setDumpFilepath(dumpFilePath);
        TrapSenderSettings trapSenderSettings = new TrapSenderSettings();
        trapSenderSettings.setEnabled(false); //opt out from sending testing traps;
        settings.setTrapSenderSettings(trapSenderSettings);

        // Sim.init detects a port again and sets it on the same settings object, so the value from
        // that later call is the one the agent gets.
        int detectedPort = detectFreeUdpPort();
        settings.setPort(detectedPort);

        simulator = new Sim();

        // init must run before start, because start hands the stored settings to the new agent.
        simulator.init(settings, cmdLine);
        try {
            System.out.println(" ~~~~~~~~~~~~~~~~~~~~~ Start Agent Simulator ~~~~~~~~~~~~~~~~~~~~~");
            // If starting fails, agentStarted never fires, so no kernel is launched; the loading
            // dialog is closed and a message shown on the event thread.
            simulator.start();
        } catch (Exception ex) {
            Logger.getLogger(TesterDialog.class.getName()).log(Level.SEVERE, null, ex);
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    testerLoadingDialog.dispose();
                    JOptionPane.showMessageDialog(parentFrame, Translator.instance().getTranslation("VIRTUAL_AGENT_SIMULATOR_CANNOT_START"));
                }
            });
        }
    }

    /**
     * Only logs; no state changes when the kernel starts.
     */
    public void processStarted(ExeLauncher launcher) {
        System.out.println("~~~~~~~~~~~~~~~~~~~~~ Agent Simulator processStarted ~~~~~~~~~~~~~~~~~~~~~");
    }

    /**
     * Called when the kernel process ends: stops a running virtual agent, which also deletes the
     * test PSM, then disposes this dialog that startKernelTest had disabled.
     */
    public void processTerminated(ExeLauncher launcher) {
        System.out.println("~~~~~~~~~~~~~~~~~~~~~ Agent Simulator processTerminated ~~~~~~~~~~~~~~~~~~~~~");

        requestFocus();

        if (simulator != null && simulator.agent.getCurrentState() != AgentState.Stopped) {
            simulator.stop();
        }

        dispose();
    }

    /**
     * Same handling as processTerminated; the exit code is not inspected.
     */
    public void processExited(ExeLauncher launcher, int exitCode) {
        System.out.println("~~~~~~~~~~~~~~~~~~~~~Agent Simulator processExited ~~~~~~~~~~~~~~~~~~~~~");

        requestFocus();

        if (simulator != null && simulator.agent.getCurrentState() != AgentState.Stopped) {
            simulator.stop();
        }

        dispose();
    }

    /** Real SnmpAgent engine. 
     * 
     * @param argsParam 
     */
    private void startKernelTest(String[] argsParam) {
        // One port number serves both as the echo server's TCP port and as the -serverEchoPort
        // argument, so kernel and server meet on the same number.
        final int freePort = detectFreeUdpPort();
        System.out.println("~~~~~~~~~~~~~~~~~~~~~ freePort: " + freePort);

        // The server runs on its own thread because accept blocks for up to
        // INTERNAL_AGENT_TEST_TO, 60 seconds.
        new Thread(new Runnable() {

            public void run() {
                try {
                    System.out.println("........... Start startSocketServer");
                    startSocketServer(freePort);
                } catch (IOException ex) {
                    Logger.getLogger(TesterDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }, "serverSocket thread").start();

        List<String> argsList = new ArrayList<String>();
        argsList.addAll(Arrays.asList(argsParam));

        // The kernel receives the current default language, for example -Duser.language en.
        argsList.add("-Duser.language");
        argsList.add(Locale.getDefault().getLanguage());

        argsList.add("-serverEchoPort");
        argsList.add("" + freePort);  // test communication socket

        final String[] args = argsList.toArray(new String[argsList.size()]);

        System.out.println(argsList);
        kernelExeLauncher = new ExeLauncher(args, null);
        try {
            // The dialog stays disabled while the kernel runs; processTerminated or processExited
            // disposes it when the process ends.
            setEnabled(false);
            System.out.println("........... Start kernelExeLauncher");
            // This dialog is registered as listener, so its process callbacks handle the end of
            // the kernel process.
            kernelExeLauncher.addExeLauncherListener(this);
            kernelExeLauncher.start();
            // waitForCompletion runs on a separate thread so the caller of startKernelTest is not
            // blocked while the kernel runs.
            new Thread(new Runnable() {

                public void run() {
                    System.out.println("........... kernelExeLauncher waitForCompletion()");

                    kernelExeLauncher.waitForCompletion();

                    System.out.println("........... kernelExeLauncher waitForCompletion() .... FINISHED");
                }
            }, "waitForCompletion thread").start();
        } catch (IOException ex) {
            // If the launch fails, only a log entry is written; the server thread keeps waiting
            // until its timeout cancels loading.
            Logger.getLogger(TesterDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** Class for creating virtual simulator for testing. 
     * 
     */
    class Sim implements AgentListener {

        /** Virtual agent with settings.
         */
        private SnmpAgent agent;
        /**
         * Settings handed to the agent; init stores them and sets the detected port on them.
         */
        private SnmpAgentSettings settings;
        /**
         * Kernel command line from buttonTestActionPerformed; agentStarted appends -ip and -port
         * to this same list.
         */
        private List<String> cmdLine;
        /**
         * UDP port the agent listens on; it is passed to the kernel so the kernel queries this
         * agent.
         */
        private int port;

        /** Default Constructor.
         * 
         */
        public Sim() {
        }

        /** Init simulator with Settings and the kernel command line.
         * 
         * @param settings SnmpAgentSettings
         * @param cmdLine List<String>
         */
        public void init(SnmpAgentSettings settings, List<String> cmdLine) {
            this.settings = settings;
            this.cmdLine = cmdLine;
            // This detection overrides whatever port the caller already set on the settings.
            port = detectFreeUdpPort();
            settings.setPort(port);
        }

        /** Start Simulator.
         * 
         * @throws Exception
         */
        public void start() throws Exception {
            // The agent is assigned before initialisation so that stop can reach it even if a
            // later step throws.
            agent = new SnmpAgent();
            // Preparing SnmpAgent engine.
            agent.initAgent(settings);
            // The listener is added before startAgent so that agentStarted, which launches the
            // kernel, reaches this object.
            agent.addAgentListener(this);
            agent.startAgent();
        }

        public void agentInitialised(int agentId) {
        }

        public void agentStarted(int agentId) {
            System.out.println("~~~~~~~~~~~~~~~~~~~~~ AGENT started ~~~~~~~~~~~~~~~~~~~~~");
            cmdLine.add("-ip");
            cmdLine.add("127.0.0.1");
            cmdLine.add("-port");
            cmdLine.add("" + port);
            String[] args = cmdLine.toArray(new String[cmdLine.size()]);
            System.out.println("~~~~~~~~~~~~~~~~~~~~~ Starting Kernel test ~~~~~~~~~~~~~~~~~~~~~");
            startKernelTest(args);
        }

        public void agentStopped(int agentId) {
            System.out.println("~~~~~~~~~~~~~~~~~~~~~ AGENT stopped ~~~~~~~~~~~~~~~~~~~~~");
        }

        public void dataSaved(int agentId) {
        }

        public void trapSent(int agentId) {
        }

        public void agentEventOccoured(AgentEvent event) {
            System.out.println("........... agentEventOccoured ");
            System.out.println(event);
            System.out.println("-------------------------------");

            // Events are logged under the dialog's logger so they appear with the other test
            // messages.
            Logger LOGGER = Logger.getLogger(TesterDialog.class.getName());
            Level level;
            // event type 2 is a warning, 3 an error, everything else is logged as info
            switch (event.getType()) {
                case 2:
                    level = Level.WARNING;
                    break;
                case 3:
                    level = Level.SEVERE;
                    break;
                default:
                    level = Level.INFO;
            }

            // The event message fills {0} and the message of its cause fills {1}.
            LOGGER.log(level, "{0} REASON: {1}", new String[]{event.getMessage(), event.getCause().getMessage()});

            // Every agent event, whatever its level, also shows the cannot-start message to the
            // user.
            JOptionPane.showMessageDialog(parentFrame, Translator.instance().getTranslation("VIRTUAL_AGENT_SIMULATOR_CANNOT_START"));
        }

        /** Stop the simulator agent and delete the virtual test PSM.
         * 
         */
        private void stop() {
            // Called from the process callbacks once the kernel has ended; a null agent is
            // skipped.
            System.out.println("~~~~~~~~~~~~~~~~~~~~~ Try to stop agent ~~~~~~~~~~~~~~~~~~~~~");
            if (agent != null) {
                agent.stopAgent();
            }
            System.out.println("........... Agent Stopped ");

            System.out.print("........... Delete  virtualPSm ");
            // Must match testPsmName in buttonTestActionPerformed, or the generated test PSM would
            // be left on disk.
            File virtualPSm = new File(Utils.getProjectLocation() + File.separator + "virtualDevice_test"
                    + "." + PsmGenOEMConstants.PSM_FILE_SUFFIX.getString());

            if (virtualPSm.exists()) {
                virtualPSm.delete();
            }
            System.out.println("Done!");
        }
    }

    /**
     * Start test server socket and listen if kernel loaded successfully
     *
     * @param portNumber Port number dynamically detected from detectFreeUdpPort()
     * @throws IOException
     */
    public void startSocketServer(int portNumber) throws IOException {
        System.out.println("~~~~~~~~~~~~~~~~~~~~~ Try to start Server ~~~~~~~~~~~~~~~~~~~~~");
        // Any listening socket left from an earlier run is closed first, so no earlier server
        // stays open.
        closeSocketsComunications();

        try {
            // A port already in use ends in the BindException branch below.
            serverSocket = new ServerSocket(portNumber);

            // accept gives up after 60000 ms with SocketTimeoutException.
            serverSocket.setSoTimeout(INTERNAL_AGENT_TEST_TO);
            // Any connection from the kernel counts as a successful load; nothing is read from it.
            clientSocket = serverSocket.accept(); // Server wait until get message from Client

            System.out.println("~~~~~~~~~~~~~~~~~~~~~ LOADED ~~~~~~~~~~~~~~~~~~~~~");

            serverSocket.close();
            clientSocket.close();
            // Success: stop the progress animation and close the loading dialog; the kernel keeps
            // running.
            testerLoadingDialog.getProgressBarTester().setIndeterminate(false);
            testerLoadingDialog.dispose();
        } catch (SocketTimeoutException ste) {
            // Timeout: the kernel is destroyed, the loading dialog closed and the sockets
            // released, then a warning with the TIMEOUT title is shown.
            cancelTestKernelLoading();
            Logger.getLogger(TesterDialog.class.getName()).log(Level.WARNING, ste.toString());
            JOptionPane.showMessageDialog(parentFrame, Translator.instance().getTranslation("VIRTUAL_AGENT_SIMULATOR_CANNOT_START"), Translator.instance().getTranslation("TIMEOUT"), JOptionPane.WARNING_MESSAGE);
        } catch (BindException be) {
            // Bind failure: sockets are closed here, and the cancel and the warning run on the
            // event thread.
            Logger.getLogger(TesterDialog.class.getName()).log(Level.WARNING, be.toString());
            closeSocketsComunications();
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    cancelTestKernelLoading();
                    JOptionPane.showMessageDialog(parentFrame, Translator.instance().getTranslation("VIRTUAL_AGENT_SIMULATOR_CANNOT_START"), Translator.instance().getTranslation("TIMEOUT"), JOptionPane.WARNING_MESSAGE);
                }
            });
        } catch (IOException ex) {
            // Other I/O errors only close the server socket; the kernel and the loading dialog are
            // left as they are.
            Logger.getLogger(TesterDialog.class.getName()).log(Level.WARNING, ex.toString());
            closeSocketsComunications();
        }
    }

    /**
     * Closing the open sockets
     */
    public void closeSocketsComunications() {
        System.out.println("........... closeSocketsComunications CALLED ");
        System.out.print("........... serverSocket = " + serverSocket);
        // Only the server socket is handled; a failed close leaves the field non-null and is
        // logged.
        if (serverSocket != null && !serverSocket.isClosed()) {
            System.out.print("........... serverSocket not closed ... Try to close... ");
            try {
                serverSocket.close();
                serverSocket = null;
                System.out.println(" Closed! and maked NULL");
            } catch (IOException ex) {
                Logger.getLogger(TesterDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // A non-null value at this point means the socket had already been closed elsewhere and
        // was not reset.
        if (serverSocket != null) {
            System.out.println("........... serverSocket NOT NULL and ALLREADY CLOSED");
        } else {
            System.out.println("");
        }
    }

    /**
     * Destroy kernel and close SocketServer
     */
    public void cancelTestKernelLoading() {

        // A null launcher is tolerated, since a launch that failed or never began leaves nothing
        // to destroy.
        if (kernelExeLauncher != null) {
            System.out.println("~~~~~~~~~~~~~~~~~~~~~ Try to destroy Kernel ~~~~~~~~~~~~~~~~~~~~~");
            kernelExeLauncher.destroy();
        } else {
            System.out.println("#################### kernelExeLauncher is NULL");
        }

        // testerLoadingDialog is always set here, because buttonTestActionPerformed creates it
        // before any path that can reach this method.
        testerLoadingDialog.dispose();
        System.out.println("~~~~~~~~~~~~~~~~~~~~~ Kernel destroyed  ~~~~~~~~~~~~~~~~~~~~~");
        closeSocketsComunications();
    }

    /**
     * Form components created in initComponents and wired to the action handlers above.
     */
    private javax.swing.JButton buttonClose;
    private javax.swing.JButton buttonSelect;
    private javax.swing.JButton buttonTest;
    private javax.swing.JCheckBox checkBoxPort;
    private javax.swing.JLabel filler;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JRadioButton radioButtonCustomDump;
    private javax.swing.JRadioButton radioButtonIP;
    private javax.swing.JRadioButton radioButtonInternalDump;
    private javax.swing.JRadioButton radioButtonVirtualDevice;
    private javax.swing.JTextField textFieldCustomDump;
    private javax.swing.JTextField textFieldIpOfRealDevice;
    private javax.swing.JTextField textFieldPort;
}

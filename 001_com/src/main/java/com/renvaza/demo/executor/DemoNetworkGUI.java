/*
 * Shows a simulated network of nine SNMP agents as a fixed 1020 by 750 picture with controls, and
 * turns the user's edits into state changes on those agents. main sets TRAP_PORT, builds the frame
 * and constructs the panel. The constructor lays out the widgets, creates each DemoAgent on its
 * own port and then seeds the numeric fields, and that seeding already pushes values into the
 * agents. Sliders copy user drags into their text fields, and each field's document listener calls
 * a change method that range-checks the value, syncs the slider and writes the agent, so every
 * slider move or typed number passes through its field. Buttons and the check box call agents
 * directly, while SignalContactMonitor polls mar1030 once a second on its own thread to drive the
 * signal lamp.
 */
package com.renvaza.demo.executor;

import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.common.utils.remotewindow.RemoteControllable;
import com.renvaza.common.utils.remotewindow.RemoteController;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.TrapPDU;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DemoNetworkGUI extends javax.swing.JPanel implements RemoteControllable {
    /**
     * One agent per simulated device, each created in the constructor on its own port. Most are
     * touched by only one or two controls; rspe32, for example, is changed by the link button and
     * by the consumption and power-class controls.
     */
    private final DemoAgent mar1030, msp30, rspe32, eagle30, eesx30, bat54_1, bat54_2, enddevice, enddevice2;

    /**
     * Holds the same nine agents in creation order, index 0 being mar1030 and index 8 enddevice2.
     * The management-link toggle walks this array, so an added agent must also be stored here,
     * with the length raised.
     */
    private final DemoAgent[] agents = new DemoAgent[9];

    /**
     * Loaded once in the constructor and read by SignalContactMonitor on each poll, so the thread
     * never loads images itself.
     */
    private final ImageIcon lampGreen, lampRed, lampOff;

    /**
     * Port given by "-extraTrapPorts", or -1 if none was given. If set, a
     * coldStart trap is sent as from the management station, using this port
     * plus 1000 as the local socket port.
     */
    public static Integer TRAP_PORT;

    /**
     * Shows the demo network in a new frame.
     */
    public static void main(String[] args) throws Exception {
        main(args, null);
    }

    /**
     * Shows the demo network in a new frame and hands it to the given remote
     * controller, if any.
     */
    public static void main(String[] args, RemoteController remoteController) throws Exception {
        // getIntArg yields null when the flag is absent. Null is turned into -1 because the
        // constructor compares TRAP_PORT with -1 by unboxing it.
        TRAP_PORT = ArgumentHelper.getIntArg(args, "-extraTrapPorts");
        if (TRAP_PORT == null) {
            TRAP_PORT = -1;
        }

        // Stored statically before the panel is built, so getFrame and getSingletonFrame return
        // it; a later call of main replaces it.
        frame = new JFrame();
        // DISPOSE_ON_CLOSE alone would only release the window. The windowClosing listener below
        // ends the whole JVM through exitControllable, which also ends the monitor thread.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        final DemoNetworkGUI instance = new DemoNetworkGUI();
        frame.add(instance);
        frame.addWindowListener(
                new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Goes through exitControllable so closing the window ends the process the same
                // way as any other caller of that method.
                instance.exitControllable(0);
            }
        });
        frame.setTitle("Demo Network");
        // pack sizes the frame from the panel's GroupLayout, whose preferred size of 1015 by 746
        // comes from the layered pane, before resizing is locked.
        frame.pack();
        frame.setResizable(false);
        ImageIcon icon = DataLoader.getImage("/com/renvaza/demo/executor/image/ihivision_op16x16.gif");
        frame.setIconImage(icon.getImage());
        frame.setVisible(true);

        // The controllable is handed over only after the frame is packed and visible, so a
        // controller that asks for getFrame gets a shown window.
        if (remoteController != null) {
            remoteController.setControllable(instance);
        }
    }

    private static JFrame frame;

    /**
     * Returns null until main has run.
     */
    public static Frame getSingletonFrame() {
        return frame;
    }

    @Override
    public Frame getFrame() {
        return frame;
    }

    /**
     * Hides the panel first so it disappears even if exiting is refused. System.exit throws
     * SecurityException when a security manager denies it; the empty catch absorbs that and the
     * process keeps running.
     */
    public void exitControllable(int exitCode) {
        setVisible(false);
        try {
            System.exit(exitCode);
        } catch (Exception e) {
        }

    }

    /**
     * Creates new form DemoNetworkGUI
     */
    public DemoNetworkGUI() throws Exception {
        // Incremented before each agent, so the nine agents get ports 9003 through 9011: mar1030
        // 9003, eagle30 9006, enddevice2 9011. Each port is written into its snmpPort label so the
        // screen shows it.
        int basePort = 9002;
        this.lampGreen = DataLoader.getImage("/com/renvaza/demo/executor/image/signallamp-green.png");
        this.lampRed = DataLoader.getImage("/com/renvaza/demo/executor/image/signallamp-red.png");
        this.lampOff = DataLoader.getImage("/com/renvaza/demo/executor/image/signallamp-off.png");

        // The widgets must exist before the agents are created, because each agent's port is
        // written into a label right after that agent is built.
        initComponents();

        basePort++;
        this.mar1030 = new DemoAgent("configDemoAgent_10.115.51.9_MAR1030.xml", basePort, new Oid("1.3.6.1.4.1.248.14.10.90"), true);
        agents[0] = mar1030;
        snmpPortMar.setText(String.valueOf(basePort));
        basePort++;
        this.msp30 = new DemoAgent("configDemoAgent_10.115.51.10_MSP30.xml", basePort, new Oid("1.3.6.1.4.1.248.11.2.1.4"), false);
        agents[1] = msp30;
        snmpPortMsp.setText(String.valueOf(basePort));
        basePort++;
        this.rspe32 = new DemoAgent("configDemoAgent_10.115.51.11_RSPE32.xml", basePort, new Oid("1.3.6.1.4.1.248.11.2.1.8"), false);
        agents[2] = rspe32;
        snmpPortRspe.setText(String.valueOf(basePort));
        basePort++;
        this.eagle30 = new DemoAgent("configDemoAgent_10.115.51.12_EAGLE30.xml", basePort, new Oid("1.3.6.1.4.1.248.11.2.1.3"), false);
        agents[3] = eagle30;
        snmpPortEagle.setText(String.valueOf(basePort));
        basePort++;
        this.eesx30 = new DemoAgent("configDemoAgent_10.115.51.13_EESX30.xml", basePort, new Oid("1.3.6.1.4.1.248.11.2.1.7"), false);
        agents[4] = eesx30;
        snmpPortEesx.setText(String.valueOf(basePort));
        basePort++;
        this.bat54_1 = new DemoAgent("configDemoAgent_10.115.51.14_BAT54.xml", basePort, new Oid("1.3.6.1.4.1.248.32.18.8.200"), false);
        agents[5] = bat54_1;
        snmpPortBatf.setText(String.valueOf(basePort));
        basePort++;
        this.bat54_2 = new DemoAgent("configDemoAgent_10.115.51.15_BAT54.xml", basePort, new Oid("1.3.6.1.4.1.248.32.18.8.200"), false);
        agents[6] = bat54_2;
        snmpPortBatr.setText(String.valueOf(basePort));
        basePort++;
        this.enddevice = new DemoAgent("configDemoAgent_10.115.51.16_Enddevice.xml", basePort, new Oid("1.3.6.1.4.1.8072.3.2.4711"), false);
        agents[7] = enddevice;
        snmpPortPlc.setText(String.valueOf(basePort));
        basePort++;
        this.enddevice2 = new DemoAgent("configDemoAgent_10.115.51.17_Enddevice2.xml", basePort, new Oid("1.3.6.1.4.1.8072.3.2.4712"), false);
        agents[8] = enddevice2;
        snmpPortRobot.setText(String.valueOf(basePort));

        // Setting these texts runs the document listeners, which call the change methods and so
        // move the sliders and write into the agents; this is why it comes after all agents exist.
        // For example, 45 read from eagle30 moves the temperature slider to 45 and is sent back to
        // eagle30. The load and SNR fields take the slider defaults 0, 0, 63 and 61, so those
        // values are pushed into the agents at start-up.
        textFieldTemperature.setText("" + getTemperature());
        textFieldEagle30Load.setText("" + sliderEagle30Load.getValue());
        textFieldEesx30Load.setText("" + sliderEesx30Load.getValue());
        textFieldBatRConsumption.setText("" + getBatRConsumption());
        // Agent classes 1 to 5 map to indices 0 to 4. Selecting the index fires the combo's action
        // listener, which writes the class back to rspe32.
        comboBoxBatRPowerClass.setSelectedIndex(getBatRPowerClass());
        textFieldBatRSnr.setText("" + sliderBatRSnr.getValue());
        textFieldBatFSnr.setText("" + sliderBatFSnr.getValue());

        // Started only after mar1030 exists, because the first poll reads that agent; the loop
        // runs until an exception ends it.
        new Thread(new SignalContactMonitor()).start();

        // Relies on main having set TRAP_PORT beforehand, because this comparison unboxes it. With
        // -extraTrapPorts 5000 the trap leaves from local port 6000.
        if ((TRAP_PORT != -1)) {
            sendFakeMgmtStationColdStartTrap(TRAP_PORT + 1000);
        }
        // Both power supplies of mar1030 get setPSState at start. The monitor reads hmPSState of
        // instance 1.1, which the power-supply button changes later.
        mar1030.setPSState("1.1");
        mar1030.setPSState("1.2");
    }

    private void sendFakeMgmtStationColdStartTrap(int localSocketPort) {
        TrapPDU trapPDU = new TrapPDU();
        trapPDU.setGeneric(0); // coldStart
        trapPDU.setEnterprise(new Oid("1.3.6.1.2.1")); // RFC1213 MIB
        InetAddress localhost = null;
        try {
            // If the lookup fails, localhost stays null and the sender address is left unset. The
            // socket below then binds to the wildcard address, which is what DatagramSocket does
            // with a null address.
            localhost = InetAddress.getByName("127.0.0.2");
            trapPDU.setSenderAddress(localhost);
        } catch (UnknownHostException uhe) {
        }
        MessageV1 message = new MessageV1(trapPDU);
        message.setCommunity("DemoMgmtStation");

        TAddress taddr = new TAddress("127.0.0.2:162");
        TrapPDU snmpTrap = (TrapPDU) message.getPDU();
        // A fixed uptime of 1234 ticks is stamped on the PDU taken back from the message, before
        // the message is encoded.
        snmpTrap.setTimeStamp(new TimeTicks(1234));
        try {
            // Try-with-resources closes the socket after the single send. A failure, for example a
            // local port that is already taken, is only printed, and the constructor carries on.
            try (DatagramSocket dsocket = new DatagramSocket(localSocketPort, localhost)) {
                byte b[] = message.toCodedByteBuffer();
                DatagramPacket p = new DatagramPacket(b, b.length);
                p.setPort(taddr.getTransportDomain());
                p.setAddress(taddr.getTransportAddress());
                dsocket.send(p);
            }
        } catch (Exception e) {
            System.err.println(e.getLocalizedMessage());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Widgets are placed by absolute bounds on jLayeredPane, whose default null layout applies
        // setBounds as given. The coordinates refer to the 1020 by 750 background image that is
        // added last.
        jLayeredPane = new javax.swing.JLayeredPane();
        textFieldEagle30Load = new javax.swing.JFormattedTextField();
        labelEagle30Load = new javax.swing.JLabel();
        textFieldTemperature = new javax.swing.JFormattedTextField();
        labelTemperature = new javax.swing.JLabel();
        ipMgmtStation = new javax.swing.JLabel();
        snmpPortEagle = new javax.swing.JLabel();
        snmpPortEesx = new javax.swing.JLabel();
        snmpPortBatr = new javax.swing.JLabel();
        snmpPortBatf = new javax.swing.JLabel();
        snmpPortMar = new javax.swing.JLabel();
        snmpPortRobot = new javax.swing.JLabel();
        snmpPortRspe = new javax.swing.JLabel();
        snmpPortMsp = new javax.swing.JLabel();
        snmpPortPlc = new javax.swing.JLabel();
        signalLampLabel = new javax.swing.JLabel();
        buttonChangePowerSupplyState = new javax.swing.JToggleButton();
        buttonChangeLinkState = new javax.swing.JToggleButton();
        buttonChangeLinkStateManagement = new javax.swing.JToggleButton();
        psLabel = new javax.swing.JLabel();
        ringLinkLabel = new javax.swing.JLabel();
        mgmtLinkLabel = new javax.swing.JLabel();
        panelEagle30Load = new javax.swing.JPanel();
        sliderEagle30Load = new javax.swing.JSlider();
        panelTemperature = new javax.swing.JPanel();
        sliderTemperature = new javax.swing.JSlider();
        relayCheckBox = new javax.swing.JCheckBox();
        panelEesx30Load = new javax.swing.JPanel();
        sliderEesx30Load = new javax.swing.JSlider();
        textFieldEesx30Load = new javax.swing.JFormattedTextField();
        labelEesx30Load = new javax.swing.JLabel();
        panelBatRConsumption = new javax.swing.JPanel();
        textFieldBatRConsumption = new javax.swing.JFormattedTextField();
        labelBatRConsumption = new javax.swing.JLabel();
        comboBoxBatRPowerClass = new javax.swing.JComboBox<>();
        sliderBatRSnr = new javax.swing.JSlider();
        labelSNR = new javax.swing.JLabel();
        sliderBatFSnr = new javax.swing.JSlider();
        textFieldBatRSnr = new javax.swing.JFormattedTextField();
        labelBatRSnr = new javax.swing.JLabel();
        textFieldBatFSnr = new javax.swing.JFormattedTextField();
        labelBatFSnr = new javax.swing.JLabel();
        labelBackground = new javax.swing.JLabel();

        setOpaque(false);

        // Each numeric field gets its own IntegerDocument and listener. Insert and remove both
        // matter, because setText and editing fire a remove followed by an insert. The regex skips
        // the empty or partial text in between, so typing 75 calls changeEagle30Load with 7 and
        // then with 75.
        IntegerDocument integerDocumentEagle30Load = new IntegerDocument();
        integerDocumentEagle30Load.setSigned(false);
        integerDocumentEagle30Load.addDocumentListener(new DocumentListener() {
            // Attribute changes bring no new text, so nothing is done here.
            @Override
            public void changedUpdate(DocumentEvent evt) {
            }

            @Override
            public void insertUpdate(DocumentEvent evt) {
                if ((textFieldEagle30Load.getText()).matches("[0-9]+")) {
                    changeEagle30Load();
                }
            }

            @Override
            public void removeUpdate(DocumentEvent evt) {
                if ((textFieldEagle30Load.getText()).matches("[0-9]+")) {
                    changeEagle30Load();
                }
            }
        });
        textFieldEagle30Load.setDocument( integerDocumentEagle30Load );
        textFieldEagle30Load.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jLayeredPane.add(textFieldEagle30Load);
        textFieldEagle30Load.setBounds(750, 120, 50, 20);

        labelEagle30Load.setText("%");
        labelEagle30Load.setMaximumSize(new java.awt.Dimension(18, 14));
        labelEagle30Load.setMinimumSize(new java.awt.Dimension(18, 14));
        labelEagle30Load.setPreferredSize(new java.awt.Dimension(18, 14));
        jLayeredPane.add(labelEagle30Load);
        labelEagle30Load.setBounds(805, 120, 20, 20);

        IntegerDocument integerDocumentTemperature = new IntegerDocument();
        integerDocumentTemperature.addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent evt) {
            }

            @Override
            public void insertUpdate(DocumentEvent evt) {
                // The temperature document is not set unsigned like the others, and the pattern
                // allows one leading minus. A lone "-" fails the pattern and is ignored until
                // digits follow.
                if ((textFieldTemperature.getText()).matches("-?[0-9]+")) {
                    changeTemperature();
                }
            }

            @Override
            public void removeUpdate(DocumentEvent evt) {
                if ((textFieldTemperature.getText()).matches("-?[0-9]+")) {
                    changeTemperature();
                }
            }
        });
        textFieldTemperature.setDocument( integerDocumentTemperature );
        textFieldTemperature.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jLayeredPane.add(textFieldTemperature);
        textFieldTemperature.setBounds(663, 30, 50, 20);

        labelTemperature.setText("°C");
        labelTemperature.setMaximumSize(new java.awt.Dimension(18, 14));
        labelTemperature.setMinimumSize(new java.awt.Dimension(18, 14));
        labelTemperature.setPreferredSize(new java.awt.Dimension(18, 14));
        jLayeredPane.add(labelTemperature);
        labelTemperature.setBounds(718, 30, 20, 20);

        ipMgmtStation.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        ipMgmtStation.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Matches the sender and target address used by sendFakeMgmtStationColdStartTrap.
        ipMgmtStation.setText("127.0.0.2");
        jLayeredPane.add(ipMgmtStation);
        ipMgmtStation.setBounds(220, 490, 70, 16);

        snmpPortEagle.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        snmpPortEagle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Placeholder text; the constructor replaces it with the agent's real port, and the same
        // holds for the other snmpPort labels.
        snmpPortEagle.setText("12345");
        jLayeredPane.add(snmpPortEagle);
        snmpPortEagle.setBounds(660, 180, 70, 16);

        snmpPortEesx.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        snmpPortEesx.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        snmpPortEesx.setText("12345");
        jLayeredPane.add(snmpPortEesx);
        snmpPortEesx.setBounds(880, 220, 60, 16);

        snmpPortBatr.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        snmpPortBatr.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        snmpPortBatr.setText("12345");
        jLayeredPane.add(snmpPortBatr);
        snmpPortBatr.setBounds(860, 540, 60, 16);

        snmpPortBatf.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        snmpPortBatf.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        snmpPortBatf.setText("12345");
        jLayeredPane.add(snmpPortBatf);
        snmpPortBatf.setBounds(460, 590, 60, 16);

        snmpPortMar.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        snmpPortMar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        snmpPortMar.setText("12345");
        jLayeredPane.add(snmpPortMar);
        snmpPortMar.setBounds(200, 390, 60, 16);

        snmpPortRobot.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        snmpPortRobot.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        snmpPortRobot.setText("12345");
        jLayeredPane.add(snmpPortRobot);
        snmpPortRobot.setBounds(860, 370, 60, 16);

        snmpPortRspe.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        snmpPortRspe.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        snmpPortRspe.setText("12345");
        jLayeredPane.add(snmpPortRspe);
        snmpPortRspe.setBounds(570, 390, 60, 16);

        snmpPortMsp.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        snmpPortMsp.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        snmpPortMsp.setText("12345");
        jLayeredPane.add(snmpPortMsp);
        snmpPortMsp.setBounds(410, 235, 60, 16);

        snmpPortPlc.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        snmpPortPlc.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        snmpPortPlc.setText("12345");
        jLayeredPane.add(snmpPortPlc);
        snmpPortPlc.setBounds(130, 150, 60, 16);

        // Starts green; SignalContactMonitor replaces the icon on its first poll.
        signalLampLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/signallamp-green.png"))); // NOI18N
        jLayeredPane.add(signalLampLabel);
        signalLampLabel.setBounds(70, 180, 30, 110);

        buttonChangePowerSupplyState.setBackground(new java.awt.Color(255, 255, 255));
        buttonChangePowerSupplyState.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/greenCircle_40x40.PNG"))); // NOI18N
        buttonChangePowerSupplyState.setBorder(null);
        buttonChangePowerSupplyState.setContentAreaFilled(false);
        buttonChangePowerSupplyState.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        buttonChangePowerSupplyState.setFocusCycleRoot(true);
        buttonChangePowerSupplyState.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // The toggle buttons show green when unselected and red when selected. Their selection
        // state is only visual and is never read back from the agents.
        buttonChangePowerSupplyState.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/redCircle_40x40.PNG"))); // NOI18N
        buttonChangePowerSupplyState.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonChangePowerSupplyStateActionPerformed(evt);
            }
        });
        jLayeredPane.add(buttonChangePowerSupplyState);
        buttonChangePowerSupplyState.setBounds(73, 335, 40, 40);

        buttonChangeLinkState.setBackground(new java.awt.Color(255, 255, 255));
        buttonChangeLinkState.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/greenCircle_40x40.PNG"))); // NOI18N
        buttonChangeLinkState.setBorder(null);
        buttonChangeLinkState.setContentAreaFilled(false);
        buttonChangeLinkState.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        buttonChangeLinkState.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        buttonChangeLinkState.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/redCircle_40x40.PNG"))); // NOI18N
        buttonChangeLinkState.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonChangeLinkStateActionPerformed(evt);
            }
        });
        jLayeredPane.add(buttonChangeLinkState);
        buttonChangeLinkState.setBounds(550, 210, 40, 40);

        buttonChangeLinkStateManagement.setBackground(new java.awt.Color(255, 255, 255));
        buttonChangeLinkStateManagement.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/greenCircle_40x40.PNG"))); // NOI18N
        buttonChangeLinkStateManagement.setBorder(null);
        buttonChangeLinkStateManagement.setContentAreaFilled(false);
        buttonChangeLinkStateManagement.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        buttonChangeLinkStateManagement.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        buttonChangeLinkStateManagement.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/redCircle_40x40.PNG"))); // NOI18N
        buttonChangeLinkStateManagement.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonChangeLinkStateManagementActionPerformed(evt);
            }
        });
        jLayeredPane.add(buttonChangeLinkStateManagement);
        buttonChangeLinkStateManagement.setBounds(285, 410, 40, 40);

        psLabel.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        psLabel.setText("Power Supply");
        jLayeredPane.add(psLabel);
        psLabel.setBounds(30, 310, 120, 16);

        ringLinkLabel.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        ringLinkLabel.setText("Link");
        jLayeredPane.add(ringLinkLabel);
        ringLinkLabel.setBounds(600, 220, 40, 16);

        mgmtLinkLabel.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        mgmtLinkLabel.setText("Link");
        jLayeredPane.add(mgmtLinkLabel);
        mgmtLinkLabel.setBounds(333, 420, 50, 16);

        panelEagle30Load.setBackground(new java.awt.Color(255, 255, 255));
        panelEagle30Load.setBorder(javax.swing.BorderFactory.createTitledBorder("Load"));
        panelEagle30Load.setOpaque(false);
        panelEagle30Load.setLayout(new java.awt.GridBagLayout());

        sliderEagle30Load.setMajorTickSpacing(20);
        sliderEagle30Load.setMinorTickSpacing(10);
        sliderEagle30Load.setOrientation(javax.swing.JSlider.VERTICAL);
        sliderEagle30Load.setPaintLabels(true);
        sliderEagle30Load.setPaintTicks(true);
        // The slider keeps the JSlider default range of 0 to 100, which matches the limit in
        // changeEagle30Load.
        sliderEagle30Load.setValue(0);
        sliderEagle30Load.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliderEagle30LoadStateChanged(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = 43;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        panelEagle30Load.add(sliderEagle30Load, gridBagConstraints);

        jLayeredPane.add(panelEagle30Load);
        panelEagle30Load.setBounds(810, 0, 80, 110);

        panelTemperature.setBackground(new java.awt.Color(255, 255, 255));
        panelTemperature.setBorder(javax.swing.BorderFactory.createTitledBorder("Temperature"));
        panelTemperature.setOpaque(false);
        panelTemperature.setPreferredSize(new java.awt.Dimension(112, 120));
        panelTemperature.setLayout(new java.awt.GridBagLayout());

        sliderTemperature.setMajorTickSpacing(20);
        // A minimum of -20 with the default maximum of 100 matches the range changeTemperature
        // accepts. The initial 30 is overwritten when the constructor seeds the field.
        sliderTemperature.setMinimum(-20);
        sliderTemperature.setMinorTickSpacing(10);
        sliderTemperature.setPaintLabels(true);
        sliderTemperature.setPaintTicks(true);
        sliderTemperature.setValue(30);
        sliderTemperature.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliderTemperatureStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 130;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        panelTemperature.add(sliderTemperature, gridBagConstraints);

        jLayeredPane.add(panelTemperature);
        panelTemperature.setBounds(450, 30, 190, 70);

        relayCheckBox.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        relayCheckBox.setText("Signal Contact");
        relayCheckBox.setOpaque(false);
        // A ChangeListener on a check box fires on every button-model change, such as rollover or
        // press, and not only on selection, so the mode can be set again with the same value.
        relayCheckBox.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                relayCheckBoxStateChanged(evt);
            }
        });
        jLayeredPane.add(relayCheckBox);
        relayCheckBox.setBounds(120, 260, 110, 18);

        panelEesx30Load.setBackground(new java.awt.Color(255, 255, 255));
        panelEesx30Load.setBorder(javax.swing.BorderFactory.createTitledBorder("Load"));
        panelEesx30Load.setOpaque(false);
        panelEesx30Load.setLayout(new java.awt.GridBagLayout());

        sliderEesx30Load.setMajorTickSpacing(20);
        sliderEesx30Load.setMinorTickSpacing(10);
        sliderEesx30Load.setOrientation(javax.swing.JSlider.VERTICAL);
        sliderEesx30Load.setPaintLabels(true);
        sliderEesx30Load.setPaintTicks(true);
        sliderEesx30Load.setValue(0);
        sliderEesx30Load.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliderEesx30LoadStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = 43;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        panelEesx30Load.add(sliderEesx30Load, gridBagConstraints);

        jLayeredPane.add(panelEesx30Load);
        panelEesx30Load.setBounds(900, 0, 80, 110);

        IntegerDocument integerDocumentEesx30Load = new IntegerDocument();
        integerDocumentEesx30Load.setSigned(false);
        integerDocumentEesx30Load.addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent evt) {
            }

            @Override
            public void insertUpdate(DocumentEvent evt) {
                if ((textFieldEesx30Load.getText()).matches("[0-9]+")) {
                    changeEesx30Load();
                }
            }

            @Override
            public void removeUpdate(DocumentEvent evt) {
                if ((textFieldEesx30Load.getText()).matches("[0-9]+")) {
                    changeEesx30Load();
                }
            }
        });
        textFieldEesx30Load.setDocument( integerDocumentEesx30Load );
        textFieldEesx30Load.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jLayeredPane.add(textFieldEesx30Load);
        textFieldEesx30Load.setBounds(880, 130, 50, 20);

        labelEesx30Load.setText("%");
        labelEesx30Load.setMaximumSize(new java.awt.Dimension(18, 14));
        labelEesx30Load.setMinimumSize(new java.awt.Dimension(18, 14));
        labelEesx30Load.setPreferredSize(new java.awt.Dimension(18, 14));
        jLayeredPane.add(labelEesx30Load);
        labelEesx30Load.setBounds(935, 130, 20, 20);

        panelBatRConsumption.setBackground(new java.awt.Color(255, 255, 255));
        panelBatRConsumption.setBorder(javax.swing.BorderFactory.createTitledBorder("Consumption"));
        panelBatRConsumption.setOpaque(false);
        panelBatRConsumption.setLayout(new java.awt.GridBagLayout());

        IntegerDocument integerDocumentBatRConsumption = new IntegerDocument();
        integerDocumentBatRConsumption.setSigned(false);
        integerDocumentBatRConsumption.addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent evt) {
            }

            @Override
            public void insertUpdate(DocumentEvent evt) {
                if ((textFieldBatRConsumption.getText()).matches("[0-9]+")) {
                    changeBatRConsumption();
                }
            }

            @Override
            public void removeUpdate(DocumentEvent evt) {
                if ((textFieldBatRConsumption.getText()).matches("[0-9]+")) {
                    changeBatRConsumption();
                }
            }
        });
        textFieldBatRConsumption.setDocument( integerDocumentBatRConsumption );
        textFieldBatRConsumption.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        textFieldBatRConsumption.setPreferredSize(new java.awt.Dimension(50, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        panelBatRConsumption.add(textFieldBatRConsumption, gridBagConstraints);

        labelBatRConsumption.setText("mW");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelBatRConsumption.add(labelBatRConsumption, gridBagConstraints);

        // The item index plus one is the agent's power class; see getBatRPowerClass.
        comboBoxBatRPowerClass.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Class 0", "Class 1", "Class 2", "Class 3", "Class 4" }));
        comboBoxBatRPowerClass.setMinimumSize(new java.awt.Dimension(70, 20));
        comboBoxBatRPowerClass.setPreferredSize(new java.awt.Dimension(70, 20));
        comboBoxBatRPowerClass.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBoxBatRPowerClassActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        panelBatRConsumption.add(comboBoxBatRPowerClass, gridBagConstraints);

        jLayeredPane.add(panelBatRConsumption);
        panelBatRConsumption.setBounds(390, 430, 120, 90);

        sliderBatRSnr.setMajorTickSpacing(20);
        sliderBatRSnr.setMinorTickSpacing(10);
        sliderBatRSnr.setOrientation(javax.swing.JSlider.VERTICAL);
        sliderBatRSnr.setPaintLabels(true);
        sliderBatRSnr.setPaintTicks(true);
        sliderBatRSnr.setToolTipText("");
        // This value and the 61 below become the starting SNR values for bat54_1 and bat54_2 when
        // the constructor copies them into the fields.
        sliderBatRSnr.setValue(63);
        sliderBatRSnr.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliderBatRSnrStateChanged(evt);
            }
        });
        jLayeredPane.add(sliderBatRSnr);
        sliderBatRSnr.setBounds(630, 550, 50, 79);

        labelSNR.setText("SNR");
        jLayeredPane.add(labelSNR);
        labelSNR.setBounds(715, 560, 30, 14);

        sliderBatFSnr.setMajorTickSpacing(20);
        sliderBatFSnr.setMinorTickSpacing(10);
        sliderBatFSnr.setOrientation(javax.swing.JSlider.VERTICAL);
        sliderBatFSnr.setPaintLabels(true);
        sliderBatFSnr.setPaintTicks(true);
        sliderBatFSnr.setValue(61);
        sliderBatFSnr.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliderBatFSnrStateChanged(evt);
            }
        });
        jLayeredPane.add(sliderBatFSnr);
        sliderBatFSnr.setBounds(770, 520, 50, 79);

        IntegerDocument integerDocumentBatRSnr = new IntegerDocument();
        integerDocumentBatRSnr.setSigned(false);
        integerDocumentBatRSnr.addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent evt) {
            }

            @Override
            public void insertUpdate(DocumentEvent evt) {
                if ((textFieldBatRSnr.getText()).matches("[0-9]+")) {
                    changeBatRSnr();
                }
            }

            @Override
            public void removeUpdate(DocumentEvent evt) {
                if ((textFieldBatRSnr.getText()).matches("[0-9]+")) {
                    changeBatRSnr();
                }
            }
        });
        textFieldBatRSnr.setDocument( integerDocumentBatRSnr );
        textFieldBatRSnr.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jLayeredPane.add(textFieldBatRSnr);
        textFieldBatRSnr.setBounds(550, 600, 50, 20);

        labelBatRSnr.setText("%");
        labelBatRSnr.setMaximumSize(new java.awt.Dimension(18, 14));
        labelBatRSnr.setMinimumSize(new java.awt.Dimension(18, 14));
        labelBatRSnr.setPreferredSize(new java.awt.Dimension(18, 14));
        jLayeredPane.add(labelBatRSnr);
        labelBatRSnr.setBounds(605, 600, 20, 20);

        IntegerDocument integerDocumentBatFSnr = new IntegerDocument();
        integerDocumentBatFSnr.setSigned(false);
        integerDocumentBatFSnr.addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent evt
            ) {
            }

            @Override
            public void insertUpdate(DocumentEvent evt) {
                if ((textFieldBatFSnr.getText()).matches("[0-9]+")) {
                    changeBatFSnr();
                }
            }

            @Override
            public void removeUpdate(DocumentEvent evt) {
                if ((textFieldBatFSnr.getText()).matches("[0-9]+")) {
                    changeBatFSnr();
                }
            }
        });
        textFieldBatFSnr.setDocument( integerDocumentBatFSnr );
        textFieldBatFSnr.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jLayeredPane.add(textFieldBatFSnr);
        textFieldBatFSnr.setBounds(770, 610, 50, 20);

        labelBatFSnr.setText("%");
        labelBatFSnr.setMaximumSize(new java.awt.Dimension(18, 14));
        labelBatFSnr.setMinimumSize(new java.awt.Dimension(18, 14));
        labelBatFSnr.setPreferredSize(new java.awt.Dimension(18, 14));
        jLayeredPane.add(labelBatFSnr);
        labelBatFSnr.setBounds(825, 610, 20, 20);

        labelBackground.setBackground(new java.awt.Color(255, 255, 255));
        // The background is added after every other widget, so it sits last in the container order
        // and is painted beneath them.
        labelBackground.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/demoNetworkBackground.PNG"))); // NOI18N
        labelBackground.setMaximumSize(null);
        labelBackground.setMinimumSize(null);
        labelBackground.setPreferredSize(new java.awt.Dimension(1024, 768));
        jLayeredPane.add(labelBackground);
        labelBackground.setBounds(0, 0, 1020, 750);

        // The layered pane prefers 1015 by 746 and may grow; pack in main uses that preferred
        // size.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLayeredPane, javax.swing.GroupLayout.DEFAULT_SIZE, 1015, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLayeredPane, javax.swing.GroupLayout.DEFAULT_SIZE, 746, Short.MAX_VALUE)
        );
    }

    /**
     * Only power supply 1.1 is toggled, the same instance SignalContactMonitor reads through
     * hmPSState.
     */
    private void buttonChangePowerSupplyStateActionPerformed(java.awt.event.ActionEvent evt) {
        mar1030.changePSState("1.1");
    }

    /**
     * One click changes three agents together: the MRP ring state of mar1030 and one port each on
     * rspe32 and msp30.
     */
    private void buttonChangeLinkStateActionPerformed(java.awt.event.ActionEvent evt) {
        mar1030.changeMRPRingState();      // Change MRP ring port state
        rspe32.changeLinkState(13); // Change link status of port 13
        msp30.changeLinkState(2); // Change link status of port 2
    }

    private void buttonChangeLinkStateManagementActionPerformed(java.awt.event.ActionEvent evt) {
        // Each agent's reachability is flipped on its own rather than set to one shared value, so
        // agents whose states differ stay different.
        for (DemoAgent demoAgent : agents) {
            demoAgent.setReachable(!demoAgent.isReachable());
        }
    }


    private void sliderEagle30LoadStateChanged(javax.swing.event.ChangeEvent evt) {
        // Only user drags are copied into the field, and the field's listener then updates the
        // agent. setValue from changeEagle30Load does not set the adjusting flag, so the field is
        // not rewritten while its own document is still notifying, a change Swing would reject.
        if (sliderEagle30Load.getValueIsAdjusting()) {
            textFieldEagle30Load.setText("" + sliderEagle30Load.getValue());
        }
    }

    private void relayCheckBoxStateChanged(javax.swing.event.ChangeEvent evt) {
        // Selected means mode 2 and unselected means mode 3; the monitor lights the lamp only in
        // mode 2.
        mar1030.changetoMonitoringMode("1", relayCheckBox.isSelected() ? 2 : 3);
    }

    private void sliderEesx30LoadStateChanged(javax.swing.event.ChangeEvent evt) {
        // Copies drags into the field in the same way as sliderEagle30LoadStateChanged.
        if (sliderEesx30Load.getValueIsAdjusting()) {
            textFieldEesx30Load.setText("" + sliderEesx30Load.getValue());
        }
    }

    private void sliderBatRSnrStateChanged(javax.swing.event.ChangeEvent evt) {
        // Copies drags into the field in the same way as sliderEagle30LoadStateChanged.
        if (sliderBatRSnr.getValueIsAdjusting()) {
            textFieldBatRSnr.setText("" + sliderBatRSnr.getValue());
        }
    }

    private void sliderBatFSnrStateChanged(javax.swing.event.ChangeEvent evt) {
        // Copies drags into the field in the same way as sliderEagle30LoadStateChanged.
        if (sliderBatFSnr.getValueIsAdjusting()) {
            textFieldBatFSnr.setText("" + sliderBatFSnr.getValue());
        }
    }

    private void comboBoxBatRPowerClassActionPerformed(java.awt.event.ActionEvent evt) {
        // Also runs once during the constructor, triggered by setSelectedIndex.
        changeBatRPowerClass();
    }

    private void sliderTemperatureStateChanged(javax.swing.event.ChangeEvent evt) {
        // Copies drags into the field in the same way as sliderEagle30LoadStateChanged.
        if (sliderTemperature.getValueIsAdjusting()) {
            textFieldTemperature.setText("" + sliderTemperature.getValue());
        }
    }


    /**
     * Read once in the constructor to seed the field; after that, changes flow only from the field
     * to the agent.
     */
    private int getTemperature() {
        return eagle30.getTemperature();
    }

    /**
     * Called by the temperature document listener once the text matches the integer pattern.
     * Out-of-range input such as 120 turns the text red and beeps, leaving the slider and agent
     * unchanged. Valid input turns the text black again, moves the slider and sends the value to
     * eagle30.
     */
    private void changeTemperature() {
        Integer value = Integer.parseInt(textFieldTemperature.getText());
        if (value < -20 || value > 100) {
            textFieldTemperature.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        textFieldTemperature.setForeground(Color.BLACK);
        sliderTemperature.setValue(value);
        eagle30.changeTemperature(value);
    }

    /**
     * Accepts 0 to 100; the unsigned document and the digits-only pattern keep out negatives.
     * Input such as 150 is shown red and not sent. Accepted values move the slider and set the
     * load of port "5" on eagle30.
     */
    private void changeEagle30Load() {
        Integer value = Integer.parseInt(textFieldEagle30Load.getText());
        if (value > 100) {
            textFieldEagle30Load.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        textFieldEagle30Load.setForeground(Color.BLACK);
        sliderEagle30Load.setValue(value);
        eagle30.changePortInLoad("5", value);
    }

    /**
     * Same rules as changeEagle30Load, applied to port "10" of eesx30.
     */
    private void changeEesx30Load() {
        Integer value = Integer.parseInt(textFieldEesx30Load.getText());
        if (value > 100) {
            textFieldEesx30Load.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        textFieldEesx30Load.setForeground(Color.BLACK);
        sliderEesx30Load.setValue(value);
        eesx30.changePortInLoad("10", value);
    }


    /**
     * Reads port "5" of rspe32, the same port changeBatRConsumption writes.
     */
    private int getBatRConsumption() {
        return rspe32.getConsumption("5");
    }

    /**
     * Accepts 0 to 8000 and has no slider to sync. The value is also written as whole thousands,
     * by integer division, to the module and PSU delivered-power entries: 7500 gives 7 and 999
     * gives 0.
     */
    private void changeBatRConsumption() {
        Integer value = Integer.parseInt(textFieldBatRConsumption.getText());
        if (value > 8000) {
            textFieldBatRConsumption.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        textFieldBatRConsumption.setForeground(Color.BLACK);
        rspe32.setConsumption("5", value);
        rspe32.setModuleDeliveredPower("1.1", value/1000);
        rspe32.setPsuDeliveredPower("0", value/1000);
    }

    /**
     * Agent classes start at 1 and combo indices at 0, so agent class 3 selects index 2, whose
     * label is "Class 2".
     */
    private int getBatRPowerClass() {
        return rspe32.getPowerClass("5") - 1;
    }

    private void changeBatRPowerClass() {
        rspe32.setPowerClass("5", comboBoxBatRPowerClass.getSelectedIndex() + 1);
    }

    /**
     * Accepts 0 to 100, moves the slider and sends the value for entry "1" of bat54_1.
     */
    private void changeBatRSnr() {
        Integer value = Integer.parseInt(textFieldBatRSnr.getText());
        if (value > 100) {
            textFieldBatRSnr.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        textFieldBatRSnr.setForeground(Color.BLACK);
        sliderBatRSnr.setValue(value);
        bat54_1.changeBatSnr("1", value);
    }

    /**
     * Accepts 0 to 100, moves the slider and sends the value for entry "1" of bat54_2.
     */
    private void changeBatFSnr() {
        Integer value = Integer.parseInt(textFieldBatFSnr.getText());
        if (value > 100) {
            textFieldBatFSnr.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        textFieldBatFSnr.setForeground(Color.BLACK);
        sliderBatFSnr.setValue(value);
        bat54_2.changeBatSnr("1", value);
    }


    /**
     * Check the signal contact state and signal it in the lamp.
     *
     */
    class SignalContactMonitor implements Runnable {

        /**
         * Starts true so that each blinking phase opens on red. It is reset whenever the lamp
         * leaves the blinking state.
         */
        private boolean blinkState = true;
        @Override
        public void run() {
            try {
                while (true) {
                    // All three values are read again on every pass, so changes from the check box
                    // or the power-supply button show within about a second.
                    int hmSigConMode = (int) mar1030.getMibTableInstanceValue("hmSigConConfigEntry", "hmSigConMode", new Oid("1"));
                    int hmSigConSensePS1State = (int) mar1030.getMibTableInstanceValue("hmSigConConfigEntry", "hmSigConSensePS1State", new Oid("1"));
                    int hmPSState = (int) mar1030.getMibTableInstanceValue("hmPSEntry", "hmPSState", new Oid("1.1"));
                    // The lamp is lit only when the mode is 2 and PS1 sensing is 1. A PS state of
                    // 2 then alternates red and off, each phase lasting one 1000 ms sleep; any
                    // other PS state shows green.
                    if (hmSigConMode == 2 && hmSigConSensePS1State == 1) {
                        // In monitoring mode, check the Power Supply status
                        if (hmPSState == 2) { // Power Supply is off => lamp blinks red
                            if (blinkState) {
                                signalLampLabel.setIcon(lampRed);
                            } else {
                                signalLampLabel.setIcon(lampOff);
                            }
                            blinkState = !blinkState;
                        } else { // Power Supply is on => lamp is green
                            signalLampLabel.setIcon(lampGreen);
                            blinkState = true;
                        }
                    } else {
                        // Outside monitoring mode the lamp stays off and the blink phase is reset.
                        signalLampLabel.setIcon(lampOff);
                        blinkState = true;
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                /*
                 * the signal contact state could not be evaluated; the
                 * monitor stops
                 */
            }
        }
    }

    /**
     * Widget fields are assigned in initComponents and are null until it runs; the constructor
     * calls it before touching any of them.
     */
    private javax.swing.JToggleButton buttonChangeLinkState;
    private javax.swing.JToggleButton buttonChangeLinkStateManagement;
    private javax.swing.JToggleButton buttonChangePowerSupplyState;
    private javax.swing.JComboBox comboBoxBatRPowerClass;
    private javax.swing.JLabel ipMgmtStation;
    private javax.swing.JLayeredPane jLayeredPane;
    private javax.swing.JLabel labelBackground;
    private javax.swing.JLabel labelBatFSnr;
    private javax.swing.JLabel labelBatRConsumption;
    private javax.swing.JLabel labelBatRSnr;
    private javax.swing.JLabel labelEagle30Load;
    private javax.swing.JLabel labelEesx30Load;
    private javax.swing.JLabel labelSNR;
    private javax.swing.JLabel labelTemperature;
    private javax.swing.JPanel panelBatRConsumption;
    private javax.swing.JPanel panelEagle30Load;
    private javax.swing.JPanel panelEesx30Load;
    private javax.swing.JPanel panelTemperature;
    private javax.swing.JLabel psLabel;
    private javax.swing.JCheckBox relayCheckBox;
    private javax.swing.JLabel ringLinkLabel;
    private javax.swing.JLabel signalLampLabel;
    private javax.swing.JSlider sliderBatFSnr;
    private javax.swing.JSlider sliderBatRSnr;
    private javax.swing.JSlider sliderEagle30Load;
    private javax.swing.JSlider sliderEesx30Load;
    private javax.swing.JSlider sliderTemperature;
    private javax.swing.JLabel snmpPortBatf;
    private javax.swing.JLabel snmpPortBatr;
    private javax.swing.JLabel snmpPortEagle;
    private javax.swing.JLabel snmpPortEesx;
    private javax.swing.JLabel snmpPortMar;
    private javax.swing.JLabel snmpPortMsp;
    private javax.swing.JLabel snmpPortPlc;
    private javax.swing.JLabel snmpPortRobot;
    private javax.swing.JLabel snmpPortRspe;
    private javax.swing.JFormattedTextField textFieldBatFSnr;
    private javax.swing.JFormattedTextField textFieldBatRConsumption;
    private javax.swing.JFormattedTextField textFieldBatRSnr;
    private javax.swing.JFormattedTextField textFieldEagle30Load;
    private javax.swing.JFormattedTextField textFieldEesx30Load;
    private javax.swing.JFormattedTextField textFieldTemperature;
    private javax.swing.JLabel mgmtLinkLabel;

}

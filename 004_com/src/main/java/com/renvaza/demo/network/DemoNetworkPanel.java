/*
 * A Swing panel that simulates a small network of SNMP devices. The constructor builds the form,
 * creates nine TrapAgent instances on consecutive UDP ports and shows each port on a label.
 * Sliders, text fields, toggle buttons, a check box and a combo box write values into chosen
 * agents: temperature, interface load, port power draw and class, receive signal, power supply and
 * interface state. While a slider is dragged it writes its value into its text field. The field's
 * document listener then checks the text, moves the slider back and updates the agent, so both
 * paths end in the same apply method. A background LampBlinker thread reads the signal contact
 * agent once a second and sets the lamp icon. launch must set extraTrapPorts before the panel is
 * built, because the constructor unboxes that static field.
 */
package com.renvaza.demo.network;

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
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements RemoteControllable so that launch can hand the panel to a RemoteController, which
 * reaches the window through getFrame.
 */
public class DemoNetworkPanel extends JPanel implements RemoteControllable {

    /**
     * One agent per simulated device. The constructor assigns each one and also stores it in the
     * agents array, and the event handlers below call into specific agents by field.
     */
    private final TrapAgent signalContactAgent;
    private final TrapAgent mspAgent;
    private final TrapAgent rspeAgent;
    private final TrapAgent eagleAgent;
    private final TrapAgent eesxAgent;
    private final TrapAgent battery1Agent;
    private final TrapAgent battery2Agent;
    private final TrapAgent endDeviceAgent;
    private final TrapAgent endDevice2Agent;
    /**
     * Holds the same nine agents in creation order so toggleAllAgents can loop over them. The
     * constructor fills slots 0 to 8, so the array length must equal the number of agents created
     * there, or the loop meets a null element.
     */
    private final TrapAgent[] agents = new TrapAgent[9];

    /**
     * Loaded once in the constructor and then only swapped onto lampLabel by LampBlinker, so the
     * polling loop never reloads images.
     */
    private final ImageIcon greenLampIcon;
    private final ImageIcon redLampIcon;
    private final ImageIcon offLampIcon;

    /**
     * Set by launch from the -extraTrapPorts argument, with -1 meaning the argument was absent.
     * The constructor compares it with -1 after unboxing, so it must be non-null before any panel
     * is created.
     */
    public static Integer extraTrapPorts;
    /**
     * Shared window set by launch just before the panel is built. Both getFrame and getSharedFrame
     * return it, and it stays null if launch was never called.
     */
    private static JFrame frame;

    /**
     * Steps run in a fixed order. The icons load first, then the components, because the agent
     * setup writes to port labels and fields. The blinker thread starts only after
     * signalContactAgent exists, since its loop reads that agent.
     */
    public DemoNetworkPanel() throws Exception {
        greenLampIcon = DataLoader.getImage("/com/renvaza/demo/executor/image/signallamp-green.png");
        redLampIcon = DataLoader.getImage("/com/renvaza/demo/executor/image/signallamp-red.png");
        offLampIcon = DataLoader.getImage("/com/renvaza/demo/executor/image/signallamp-off.png");

        // Must come before the agent setup: every port label, slider and field touched below is
        // created here, and touching them earlier would throw a NullPointerException.
        initComponents();

        // port is incremented before each agent is created, so the agents get 9003 through 9011.
        // For example, the signal contact agent gets 9003, the MSP agent 9004 and the second end
        // device 9011. Each label shows the port its agent received.
        int port = 9002;
        port++;
        // Only this agent is created with true as its last argument; all eight others pass false.
        signalContactAgent = new TrapAgent("configDemoAgent_10.115.51.9_MAR1030.xml", port, new Oid("1.3.6.1.4.1.248.14.10.90"), true);
        agents[0] = signalContactAgent;
        signalContactPortLabel.setText(String.valueOf(port));

        port++;
        mspAgent = new TrapAgent("configDemoAgent_10.115.51.10_MSP30.xml", port, new Oid("1.3.6.1.4.1.248.11.2.1.4"), false);
        agents[1] = mspAgent;
        mspPortLabel.setText(String.valueOf(port));

        port++;
        rspeAgent = new TrapAgent("configDemoAgent_10.115.51.11_RSPE32.xml", port, new Oid("1.3.6.1.4.1.248.11.2.1.8"), false);
        agents[2] = rspeAgent;
        rspePortLabel.setText(String.valueOf(port));

        port++;
        eagleAgent = new TrapAgent("configDemoAgent_10.115.51.12_EAGLE30.xml", port, new Oid("1.3.6.1.4.1.248.11.2.1.3"), false);
        agents[3] = eagleAgent;
        eaglePortLabel.setText(String.valueOf(port));

        port++;
        eesxAgent = new TrapAgent("configDemoAgent_10.115.51.13_EESX30.xml", port, new Oid("1.3.6.1.4.1.248.11.2.1.7"), false);
        agents[4] = eesxAgent;
        eesxPortLabel.setText(String.valueOf(port));

        port++;
        battery1Agent = new TrapAgent("configDemoAgent_10.115.51.14_BAT54.xml", port, new Oid("1.3.6.1.4.1.248.32.18.8.200"), false);
        agents[5] = battery1Agent;
        battery1PortLabel.setText(String.valueOf(port));

        port++;
        battery2Agent = new TrapAgent("configDemoAgent_10.115.51.15_BAT54.xml", port, new Oid("1.3.6.1.4.1.248.32.18.8.200"), false);
        agents[6] = battery2Agent;
        battery2PortLabel.setText(String.valueOf(port));

        port++;
        endDeviceAgent = new TrapAgent("configDemoAgent_10.115.51.16_Enddevice.xml", port, new Oid("1.3.6.1.4.1.8072.3.2.4711"), false);
        agents[7] = endDeviceAgent;
        endDevicePortLabel.setText(String.valueOf(port));

        port++;
        endDevice2Agent = new TrapAgent("configDemoAgent_10.115.51.17_Enddevice2.xml", port, new Oid("1.3.6.1.4.1.8072.3.2.4712"), false);
        agents[8] = endDevice2Agent;
        endDevice2PortLabel.setText(String.valueOf(port));

        // Fills the fields from the agents and sliders. Each setText also fires the field's
        // document listener, so the matching apply method runs and writes the same value back into
        // its agent and slider. For example, load1Slider starts at 0, which sends interface
        // utilisation 0 to eagleAgent for interface "5".
        temperatureField.setText("" + getTemperature());
        load1Field.setText("" + load1Slider.getValue());
        load2Field.setText("" + load2Slider.getValue());
        consumptionField.setText("" + getConsumption());
        // The agent's class value is shifted down by one to pick a combo index. A class of 3
        // selects index 3, shown as "Class 3".
        powerClassBox.setSelectedIndex(getPowerClassIndex());
        battery1Field.setText("" + battery1Slider.getValue());
        battery2Field.setText("" + battery2Slider.getValue());

        // The blinker loops until an exception or interrupt, so this thread runs for the life of
        // the process unless its reads fail.
        new Thread(new LampBlinker()).start();

        // Sends one trap only when -extraTrapPorts was given, binding the local socket 1000 above
        // the given value. For example, -extraTrapPorts 5000 sends from port 6000.
        if (extraTrapPorts != -1) {
            sendTrap(extraTrapPorts + 1000);
        }

        // Puts both power supply entries, 1.1 and 1.2, into the ok state at startup. LampBlinker
        // reads entry 1.1 to decide between steady green and blinking red.
        signalContactAgent.setPsuOk("1.1");
        signalContactAgent.setPsuOk("1.2");
    }

    /**
     * Convenience entry point that launches without a remote controller.
     */
    public static void launch(String[] args) throws Exception {
        DemoNetworkPanel.launch(args, null);
    }

    /**
     * Builds and shows the window. The argument parsing must finish before the constructor runs,
     * because the constructor reads extraTrapPorts. The static frame is assigned before the panel
     * exists, so getFrame already works during construction.
     */
    public static void launch(String[] args, RemoteController controller) throws Exception {
        extraTrapPorts = ArgumentHelper.getIntArg(args, "-extraTrapPorts");
        // ArgumentHelper returns null when the option is missing. Mapping that to -1 keeps the
        // constructor's unboxing comparison from throwing.
        if (extraTrapPorts == null) {
            extraTrapPorts = -1;
        }
        JFrame frameToRun = new JFrame();
        frame = frameToRun;
        frameToRun.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        final DemoNetworkPanel panel = new DemoNetworkPanel();
        frameToRun.add(panel);
        // windowClosing runs before the DISPOSE_ON_CLOSE disposal. It calls exit(0), which ends
        // the whole process, including the non-stopping blinker thread, not just this window.
        frameToRun.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                panel.exit(0);
            }
        });
        frameToRun.setTitle("Demo Network");
        frameToRun.pack();
        frameToRun.setResizable(false);
        frameToRun.setIconImage(DataLoader.getImage("/com/renvaza/demo/executor/image/ihivision_op16x16.gif").getImage());
        frameToRun.setVisible(true);

        // The controller is attached only after the window is visible, so it always receives a
        // fully built panel.
        if (controller != null) {
            controller.setControllable(panel);
        }
    }

    /**
     * Static access to the same frame as getFrame, usable without a panel instance. It returns
     * null before launch.
     */
    public static Frame getSharedFrame() {
        return frame;
    }

    @Override
    public Frame getFrame() {
        return frame;
    }

    /**
     * Hides the panel, then terminates the JVM with the given code. If System.exit throws, for
     * example a SecurityException, the exception is swallowed and the process keeps running with
     * the panel hidden.
     */
    public void exit(int exitCode) {
        this.setVisible(false);
        try {
            System.exit(exitCode);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a generic trap (type 0) from the given local port to the management station at 127.0.0.2:162.
     */
    private void sendTrap(int port) {
        // Builds an SNMPv1 trap with generic type 0 and a fixed enterprise OID, then wraps it in a
        // message with the community "DemoMgmtStation".
        TrapPDU pdu = new TrapPDU();
        pdu.setGeneric(0);
        pdu.setEnterprise(new Oid("1.3.6.1.2.1"));
        InetAddress senderAddress = null;
        try {
            senderAddress = InetAddress.getByName("127.0.0.2");
            pdu.setSenderAddress(senderAddress);
        } catch (UnknownHostException e) {
            //silently
        }
        MessageV1 message = new MessageV1(pdu);
        message.setCommunity("DemoMgmtStation");
        TAddress target = new TAddress("127.0.0.2:162");
        ((TrapPDU) message.getPDU()).setTimeStamp(new TimeTicks(1234L));

        try {
            // Binds to the given local port so the trap leaves from that exact port. The
            // try-with-resources closes the socket after the single send.
            try (DatagramSocket socket = new DatagramSocket(port, senderAddress)) {
                byte[] buf = message.toCodedByteBuffer();
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                packet.setPort(target.getTransportDomain());
                packet.setAddress(target.getTransportAddress());
                socket.send(packet);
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

        // Every component is created first because the listeners registered further down refer to
        // several of them, such as the fields inside document listeners.
        layeredPane = new JLayeredPane();
        load1Field = new JFormattedTextField();
        load1Unit = new JLabel();
        temperatureField = new JFormattedTextField();
        temperatureUnit = new JLabel();
        ipAddressLabel = new JLabel();
        battery1PortLabel = new JLabel();
        battery2PortLabel = new JLabel();
        eaglePortLabel = new JLabel();
        eesxPortLabel = new JLabel();
        rspePortLabel = new JLabel();
        signalContactPortLabel = new JLabel();
        endDevice2PortLabel = new JLabel();
        endDevicePortLabel = new JLabel();
        mspPortLabel = new JLabel();
        lampLabel = new JLabel();
        powerSupplyButton = new JToggleButton();
        link1Button = new JToggleButton();
        link2Button = new JToggleButton();
        powerSupplyLabel = new JLabel();
        link1Label = new JLabel();
        link2Label = new JLabel();
        load1Panel = new JPanel();
        load1Slider = new JSlider();
        temperaturePanel = new JPanel();
        temperatureSlider = new JSlider();
        signalContactCheckBox = new JCheckBox();
        load2Panel = new JPanel();
        load2Slider = new JSlider();
        load2Field = new JFormattedTextField();
        load2Unit = new JLabel();
        consumptionPanel = new JPanel();
        consumptionField = new JFormattedTextField();
        consumptionUnit = new JLabel();
        powerClassBox = new JComboBox<>();
        battery1Slider = new JSlider();
        snrLabel = new JLabel();
        battery2Slider = new JSlider();
        battery1Field = new JFormattedTextField();
        battery1Unit = new JLabel();
        battery2Field = new JFormattedTextField();
        battery2Unit = new JLabel();
        backgroundLabel = new JLabel();

        setOpaque(false);

        // An unsigned integer document for the load field. setText replaces the text as a remove
        // followed by an insert. The remove event sees empty text, which fails the digits-only
        // regex and is skipped, so only the insert event calls applyLoad1 with the new number.
        final IntegerDocument doc = new IntegerDocument();
        doc.setSigned(false);
        doc.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (load1Field.getText().matches("[0-9]+")) {
                    applyLoad1();
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (load1Field.getText().matches("[0-9]+")) {
                    applyLoad1();
                }
            }

            // Attribute changes carry no text change, so nothing needs to be applied here.
            public void changedUpdate(DocumentEvent e) {
            }
        });
        load1Field.setDocument(doc);
        load1Field.setHorizontalAlignment(SwingConstants.RIGHT);
        layeredPane.add(load1Field);
        // JLayeredPane has no layout manager by default, so every child placed on it needs
        // explicit bounds or it stays zero-sized and invisible.
        load1Field.setBounds(750, 120, 50, 20);

        load1Unit.setText("%");
        load1Unit.setMaximumSize(new Dimension(18, 14));
        load1Unit.setMinimumSize(new Dimension(18, 14));
        load1Unit.setPreferredSize(new Dimension(18, 14));
        layeredPane.add(load1Unit);
        load1Unit.setBounds(805, 120, 20, 20);

        // Unlike the other fields, this document is left signed, and the regex allows a leading
        // minus for temperatures down to -20. A lone "-" does not match, so typing a minus waits
        // for a digit before applying.
        final IntegerDocument docTemp = new IntegerDocument();
        docTemp.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (temperatureField.getText().matches("-?[0-9]+")) {
                    applyTemperature();
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (temperatureField.getText().matches("-?[0-9]+")) {
                    applyTemperature();
                }
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        temperatureField.setDocument(docTemp);
        temperatureField.setHorizontalAlignment(SwingConstants.RIGHT);
        layeredPane.add(temperatureField);
        temperatureField.setBounds(663, 30, 50, 20);

        temperatureUnit.setText("°C");
        temperatureUnit.setMaximumSize(new Dimension(18, 14));
        temperatureUnit.setMinimumSize(new Dimension(18, 14));
        temperatureUnit.setPreferredSize(new Dimension(18, 14));
        layeredPane.add(temperatureUnit);
        temperatureUnit.setBounds(718, 30, 20, 20);

        // Style 0 is Font.PLAIN. The bold labels below use style 1, Font.BOLD.
        ipAddressLabel.setFont(new Font("SansSerif", 0, 12));
        ipAddressLabel.setHorizontalAlignment(SwingConstants.CENTER);
        ipAddressLabel.setText("127.0.0.2");
        layeredPane.add(ipAddressLabel);
        ipAddressLabel.setBounds(220, 490, 70, 16);

        // The constructor overwrites this text, and that of every other port label, with the port
        // number of the matching agent.
        eaglePortLabel.setFont(new Font("SansSerif", 0, 12));
        eaglePortLabel.setHorizontalAlignment(SwingConstants.CENTER);
        eaglePortLabel.setText("12345");
        layeredPane.add(eaglePortLabel);
        eaglePortLabel.setBounds(660, 180, 70, 16);

        eesxPortLabel.setFont(new Font("SansSerif", 0, 12));
        eesxPortLabel.setHorizontalAlignment(SwingConstants.CENTER);
        eesxPortLabel.setText("12345");
        layeredPane.add(eesxPortLabel);
        eesxPortLabel.setBounds(880, 220, 60, 16);

        battery2PortLabel.setFont(new Font("SansSerif", 0, 12));
        battery2PortLabel.setHorizontalAlignment(SwingConstants.CENTER);
        battery2PortLabel.setText("12345");
        layeredPane.add(battery2PortLabel);
        battery2PortLabel.setBounds(860, 540, 60, 16);

        battery1PortLabel.setFont(new Font("SansSerif", 0, 12));
        battery1PortLabel.setHorizontalAlignment(SwingConstants.CENTER);
        battery1PortLabel.setText("12345");
        layeredPane.add(battery1PortLabel);
        battery1PortLabel.setBounds(460, 590, 60, 16);

        signalContactPortLabel.setFont(new Font("SansSerif", 0, 12));
        signalContactPortLabel.setHorizontalAlignment(SwingConstants.CENTER);
        signalContactPortLabel.setText("12345");
        layeredPane.add(signalContactPortLabel);
        signalContactPortLabel.setBounds(200, 390, 60, 16);

        endDevice2PortLabel.setFont(new Font("SansSerif", 0, 12));
        endDevice2PortLabel.setHorizontalAlignment(SwingConstants.CENTER);
        endDevice2PortLabel.setText("12345");
        layeredPane.add(endDevice2PortLabel);
        endDevice2PortLabel.setBounds(860, 370, 60, 16);

        rspePortLabel.setFont(new Font("SansSerif", 0, 12));
        rspePortLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rspePortLabel.setText("12345");
        layeredPane.add(rspePortLabel);
        rspePortLabel.setBounds(570, 390, 60, 16);

        mspPortLabel.setFont(new Font("SansSerif", 0, 12));
        mspPortLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mspPortLabel.setText("12345");
        layeredPane.add(mspPortLabel);
        mspPortLabel.setBounds(410, 235, 60, 16);

        endDevicePortLabel.setFont(new Font("SansSerif", 0, 12));
        endDevicePortLabel.setHorizontalAlignment(SwingConstants.CENTER);
        endDevicePortLabel.setText("12345");
        layeredPane.add(endDevicePortLabel);
        endDevicePortLabel.setBounds(130, 150, 60, 16);

        // Starts with the green lamp. LampBlinker replaces the icon on its first pass, one of
        // green, red or off depending on the agent's state.
        lampLabel.setIcon(new ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/signallamp-green.png"))); // NOI18N
        layeredPane.add(lampLabel);
        lampLabel.setBounds(70, 180, 30, 110);

        // Unselected shows the green circle and selected shows the red one. The button's own
        // toggle state alternates on each click, independent of the agent's power supply value.
        powerSupplyButton.setBackground(new Color(255, 255, 255));
        powerSupplyButton.setIcon(new ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/greenCircle_40x40.PNG"))); // NOI18N
        powerSupplyButton.setBorder(null);
        powerSupplyButton.setContentAreaFilled(false);
        powerSupplyButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        powerSupplyButton.setFocusCycleRoot(true);
        powerSupplyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        powerSupplyButton.setSelectedIcon(new ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/redCircle_40x40.PNG"))); // NOI18N
        // Each click toggles power supply entry 1.1 on the signal contact agent.
        powerSupplyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPowerSupplyClicked(evt);
            }
        });
        layeredPane.add(powerSupplyButton);
        powerSupplyButton.setBounds(73, 335, 40, 40);

        link1Button.setBackground(new Color(255, 255, 255));
        link1Button.setIcon(new ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/greenCircle_40x40.PNG"))); // NOI18N
        link1Button.setBorder(null);
        link1Button.setContentAreaFilled(false);
        link1Button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        link1Button.setHorizontalTextPosition(SwingConstants.CENTER);
        link1Button.setSelectedIcon(new ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/redCircle_40x40.PNG"))); // NOI18N
        // Each click runs onLink1Clicked, which toggles one interface on each of two agents.
        link1Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onLink1Clicked(evt);
            }
        });
        layeredPane.add(link1Button);
        link1Button.setBounds(550, 210, 40, 40);

        link2Button.setBackground(new Color(255, 255, 255));
        link2Button.setIcon(new ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/greenCircle_40x40.PNG"))); // NOI18N
        link2Button.setBorder(null);
        link2Button.setContentAreaFilled(false);
        link2Button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        link2Button.setHorizontalTextPosition(SwingConstants.CENTER);
        link2Button.setSelectedIcon(new ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/redCircle_40x40.PNG"))); // NOI18N
        // Although placed next to a "Link" label, this button flips the active flag of every
        // agent, not a single interface.
        link2Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                toggleAllAgents(evt);
            }
        });
        layeredPane.add(link2Button);
        link2Button.setBounds(285, 410, 40, 40);

        powerSupplyLabel.setFont(new Font("SansSerif", 1, 12));
        powerSupplyLabel.setText("Power Supply");
        layeredPane.add(powerSupplyLabel);
        powerSupplyLabel.setBounds(30, 310, 120, 16);

        link1Label.setFont(new Font("SansSerif", 1, 12));
        link1Label.setText("Link");
        layeredPane.add(link1Label);
        link1Label.setBounds(600, 220, 40, 16);

        link2Label.setFont(new Font("SansSerif", 1, 12));
        link2Label.setText("Link");
        layeredPane.add(link2Label);
        link2Label.setBounds(333, 420, 50, 16);

        load1Panel.setBackground(new Color(255, 255, 255));
        load1Panel.setBorder(BorderFactory.createTitledBorder("Load"));
        load1Panel.setOpaque(false);
        load1Panel.setLayout(new GridBagLayout());

        // Default JSlider range 0 to 100 is kept. It matches the 0 to 100 check in applyLoad1, so
        // every slider position is a valid load.
        load1Slider.setMajorTickSpacing(20);
        load1Slider.setMinorTickSpacing(10);
        load1Slider.setOrientation(SwingConstants.VERTICAL);
        load1Slider.setPaintLabels(true);
        load1Slider.setPaintTicks(true);
        load1Slider.setValue(0);
        load1Slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                onLoad1SliderChanged(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // ipady 43 stretches the vertical slider so it fills the 110-pixel-high panel.
        gridBagConstraints.ipady = 43;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        load1Panel.add(load1Slider, gridBagConstraints);

        layeredPane.add(load1Panel);
        load1Panel.setBounds(810, 0, 80, 110);

        temperaturePanel.setBackground(new Color(255, 255, 255));
        temperaturePanel.setBorder(BorderFactory.createTitledBorder("Temperature"));
        temperaturePanel.setOpaque(false);
        temperaturePanel.setPreferredSize(new Dimension(112, 120));
        temperaturePanel.setLayout(new GridBagLayout());

        temperatureSlider.setMajorTickSpacing(20);
        // Only the minimum is changed. The maximum stays at the default 100, which gives the same
        // -20 to 100 range that applyTemperature accepts.
        temperatureSlider.setMinimum(-20);
        temperatureSlider.setMinorTickSpacing(10);
        temperatureSlider.setPaintLabels(true);
        temperatureSlider.setPaintTicks(true);
        temperatureSlider.setValue(30);
        temperatureSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                onTemperatureSliderChanged(evt);
            }
        });
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.ipadx = 130;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        temperaturePanel.add(temperatureSlider, gridBagConstraints1);

        layeredPane.add(temperaturePanel);
        temperaturePanel.setBounds(450, 30, 190, 70);

        signalContactCheckBox.setFont(new Font("SansSerif", 1, 12));
        signalContactCheckBox.setText("Signal Contact");
        signalContactCheckBox.setOpaque(false);
        // A ChangeListener on a check box also fires on rollover, press and arm, not only on
        // selection changes. onSignalContactChanged can therefore run several times per click,
        // each time writing the mode for the current selection.
        signalContactCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                onSignalContactChanged(evt);
            }
        });
        layeredPane.add(signalContactCheckBox);
        signalContactCheckBox.setBounds(120, 260, 110, 18);

        load2Panel.setBackground(new Color(255, 255, 255));
        load2Panel.setBorder(BorderFactory.createTitledBorder("Load"));
        load2Panel.setOpaque(false);
        load2Panel.setLayout(new GridBagLayout());

        load2Slider.setMajorTickSpacing(20);
        load2Slider.setMinorTickSpacing(10);
        load2Slider.setOrientation(SwingConstants.VERTICAL);
        load2Slider.setPaintLabels(true);
        load2Slider.setPaintTicks(true);
        load2Slider.setValue(0);
        load2Slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                onLoad2SliderChanged(evt);
            }
        });
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.ipady = 43;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(10, 10, 10, 10);
        load2Panel.add(load2Slider, gridBagConstraints2);

        layeredPane.add(load2Panel);
        load2Panel.setBounds(900, 0, 80, 110);

        // Same pattern as the first load field: unsigned, digits-only text goes to applyLoad2, and
        // the empty-text remove event of a setText is skipped.
        final IntegerDocument load2Doc = new IntegerDocument();
        load2Doc.setSigned(false);
        load2Doc.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (load2Field.getText().matches("[0-9]+")) {
                    applyLoad2();
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (load2Field.getText().matches("[0-9]+")) {
                    applyLoad2();
                }
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        load2Field.setDocument(load2Doc);
        load2Field.setHorizontalAlignment(SwingConstants.RIGHT);
        layeredPane.add(load2Field);
        load2Field.setBounds(880, 130, 50, 20);

        load2Unit.setText("%");
        load2Unit.setMaximumSize(new Dimension(18, 14));
        load2Unit.setMinimumSize(new Dimension(18, 14));
        load2Unit.setPreferredSize(new Dimension(18, 14));
        layeredPane.add(load2Unit);
        load2Unit.setBounds(935, 130, 20, 20);

        consumptionPanel.setBackground(new Color(255, 255, 255));
        consumptionPanel.setBorder(BorderFactory.createTitledBorder("Consumption"));
        consumptionPanel.setOpaque(false);
        consumptionPanel.setLayout(new GridBagLayout());

        // Unsigned input in milliwatts, so applyConsumption receives values from 0 upward. It
        // rejects anything above 8000.
        final IntegerDocument consumptionDoc = new IntegerDocument();
        consumptionDoc.setSigned(false);
        consumptionDoc.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (consumptionField.getText().matches("[0-9]+")) {
                    applyConsumption();
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (consumptionField.getText().matches("[0-9]+")) {
                    applyConsumption();
                }
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        consumptionField.setDocument(consumptionDoc);
        consumptionField.setHorizontalAlignment(SwingConstants.RIGHT);
        consumptionField.setPreferredSize(new Dimension(50, 20));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        consumptionPanel.add(consumptionField, gridBagConstraints3);

        consumptionUnit.setText("mW");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.insets = new Insets(0, 5, 0, 0);
        consumptionPanel.add(consumptionUnit, gridBagConstraints4);

        // Item i is shown as "Class i", but applyPowerClass stores i + 1. For example, "Class 2"
        // at index 2 writes 3, and getPowerClassIndex maps an agent value of 3 back to index 2.
        powerClassBox.setModel(new DefaultComboBoxModel<>(new String[]{"Class 0", "Class 1", "Class 2", "Class 3", "Class 4"}));
        powerClassBox.setMinimumSize(new Dimension(70, 20));
        powerClassBox.setPreferredSize(new Dimension(70, 20));
        powerClassBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPowerClassChanged(evt);
            }
        });
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.insets = new Insets(10, 0, 0, 0);
        consumptionPanel.add(powerClassBox, gridBagConstraints5);

        layeredPane.add(consumptionPanel);
        consumptionPanel.setBounds(390, 430, 120, 90);

        battery1Slider.setMajorTickSpacing(20);
        battery1Slider.setMinorTickSpacing(10);
        battery1Slider.setOrientation(SwingConstants.VERTICAL);
        battery1Slider.setPaintLabels(true);
        battery1Slider.setPaintTicks(true);
        battery1Slider.setToolTipText("");
        // Start value 63. The constructor copies it into battery1Field, and that in turn runs
        // applyBattery1 once.
        battery1Slider.setValue(63);
        battery1Slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                onBattery1SliderChanged(evt);
            }
        });
        layeredPane.add(battery1Slider);
        battery1Slider.setBounds(630, 550, 50, 79);

        snrLabel.setText("SNR");
        layeredPane.add(snrLabel);
        snrLabel.setBounds(715, 560, 30, 14);

        battery2Slider.setMajorTickSpacing(20);
        battery2Slider.setMinorTickSpacing(10);
        battery2Slider.setOrientation(SwingConstants.VERTICAL);
        battery2Slider.setPaintLabels(true);
        battery2Slider.setPaintTicks(true);
        // Start value 61, which is copied into battery2Field and applied to battery2Agent at
        // startup in the same way.
        battery2Slider.setValue(61);
        battery2Slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                onBattery2SliderChanged(evt);
            }
        });
        layeredPane.add(battery2Slider);
        battery2Slider.setBounds(770, 520, 50, 79);

        // Unsigned, digits-only input feeding applyBattery1. The 0 to 100 check there matches the
        // default slider range.
        final IntegerDocument battery1Doc = new IntegerDocument();
        battery1Doc.setSigned(false);
        battery1Doc.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (battery1Field.getText().matches("[0-9]+")) {
                    applyBattery1();
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (battery1Field.getText().matches("[0-9]+")) {
                    applyBattery1();
                }
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        battery1Field.setDocument(battery1Doc);
        battery1Field.setHorizontalAlignment(SwingConstants.RIGHT);
        layeredPane.add(battery1Field);
        battery1Field.setBounds(550, 600, 50, 20);

        battery1Unit.setText("%");
        battery1Unit.setMaximumSize(new Dimension(18, 14));
        battery1Unit.setMinimumSize(new Dimension(18, 14));
        battery1Unit.setPreferredSize(new Dimension(18, 14));
        layeredPane.add(battery1Unit);
        battery1Unit.setBounds(605, 600, 20, 20);

        final IntegerDocument battery2Doc = new IntegerDocument();
        battery2Doc.setSigned(false);
        battery2Doc.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (battery2Field.getText().matches("[0-9]+")) {
                    applyBattery2();
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (battery2Field.getText().matches("[0-9]+")) {
                    applyBattery2();
                }
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        battery2Field.setDocument(battery2Doc);
        battery2Field.setHorizontalAlignment(SwingConstants.RIGHT);
        layeredPane.add(battery2Field);
        battery2Field.setBounds(770, 610, 50, 20);

        battery2Unit.setText("%");
        battery2Unit.setMaximumSize(new Dimension(18, 14));
        battery2Unit.setMinimumSize(new Dimension(18, 14));
        battery2Unit.setPreferredSize(new Dimension(18, 14));
        layeredPane.add(battery2Unit);
        battery2Unit.setBounds(825, 610, 20, 20);

        // Added last, so within the layered pane's default layer it has the highest index and is
        // painted beneath every earlier child, acting as the backdrop.
        backgroundLabel.setBackground(new Color(255, 255, 255));
        backgroundLabel.setIcon(new ImageIcon(getClass().getResource("/com/renvaza/demo/executor/image/demoNetworkBackground.PNG"))); // NOI18N
        backgroundLabel.setMaximumSize(null);
        backgroundLabel.setMinimumSize(null);
        backgroundLabel.setPreferredSize(new Dimension(1024, 768));
        layeredPane.add(backgroundLabel);
        backgroundLabel.setBounds(0, 0, 1020, 750);

        // The layered pane fills the whole panel, with a preferred size of 1015 by 746 and room to
        // grow. The window is made non-resizable in launch, so pack fixes that size.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(layeredPane, GroupLayout.DEFAULT_SIZE, 1015, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(layeredPane, GroupLayout.DEFAULT_SIZE, 746, Short.MAX_VALUE)
        );
    }

    private JToggleButton link1Button;
    private JToggleButton link2Button;
    private JToggleButton powerSupplyButton;
    private JComboBox powerClassBox;
    private JLabel ipAddressLabel;
    private JLayeredPane layeredPane;
    private JLabel backgroundLabel;
    private JLabel battery2Unit;
    private JLabel consumptionUnit;
    private JLabel battery1Unit;
    private JLabel load1Unit;
    private JLabel load2Unit;
    private JLabel snrLabel;
    private JLabel temperatureUnit;
    private JLabel link2Label;
    private JPanel consumptionPanel;
    private JPanel load1Panel;
    private JPanel load2Panel;
    private JPanel temperaturePanel;
    private JLabel powerSupplyLabel;
    private JCheckBox signalContactCheckBox;
    private JLabel link1Label;
    private JLabel lampLabel;
    private JSlider battery2Slider;
    private JSlider battery1Slider;
    private JSlider load1Slider;
    private JSlider load2Slider;
    private JSlider temperatureSlider;
    private JLabel battery1PortLabel;
    private JLabel battery2PortLabel;
    private JLabel eaglePortLabel;
    private JLabel eesxPortLabel;
    private JLabel signalContactPortLabel;
    private JLabel mspPortLabel;
    private JLabel endDevicePortLabel;
    private JLabel endDevice2PortLabel;
    private JLabel rspePortLabel;
    private JFormattedTextField battery2Field;
    private JFormattedTextField consumptionField;
    private JFormattedTextField battery1Field;
    private JFormattedTextField load1Field;
    private JFormattedTextField load2Field;
    private JFormattedTextField temperatureField;

    /**
     * Toggles power supply entry 1.1. LampBlinker reads the same entry, so when its state becomes
     * 2 and monitoring is on, the lamp starts blinking red.
     */
    private void onPowerSupplyClicked(ActionEvent evt) {
        signalContactAgent.togglePsu("1.1");
    }

    /**
     * Calls addChangeListeners on the signal contact agent on every click, then toggles interface
     * 13 on the RSPE agent and interface 2 on the MSP agent.
     */
    private void onLink1Clicked(ActionEvent evt) {
        signalContactAgent.addChangeListeners();
        rspeAgent.toggleInterface(13);
        mspAgent.toggleInterface(2);
    }

    /**
     * Flips each agent on its own, so agents whose states differ stay different. When all start
     * active they all become inactive together, and the next click reverses that.
     */
    private void toggleAllAgents(ActionEvent evt) {
        for (TrapAgent a : agents) {
            a.setActive(!a.isActive());
        }
    }

    /**
     * Only copies values while the user drags. The final non-adjusting event is ignored, and the
     * setValue call inside applyLoad1 also fires no copy. This stops a field-to-slider-to-field
     * update loop.
     */
    private void onLoad1SliderChanged(ChangeEvent evt) {
        if (load1Slider.getValueIsAdjusting()) {
            load1Field.setText("" + load1Slider.getValue());
        }
    }

    /**
     * A selected box writes mode 2 and a cleared box writes mode 3. LampBlinker shows green or red
     * only in mode 2 and turns the lamp off otherwise.
     */
    private void onSignalContactChanged(ChangeEvent evt) {
        signalContactAgent.setSigConMode("1", (Object) Integer.valueOf(signalContactCheckBox.isSelected() ? 2 : 3));
    }

    /**
     * Same drag-only copy as the first load slider, here into load2Field.
     */
    private void onLoad2SliderChanged(ChangeEvent evt) {
        if (load2Slider.getValueIsAdjusting()) {
            load2Field.setText("" + load2Slider.getValue());
        }
    }

    /**
     * Drag-only copy into battery1Field, which then applies the value through the field's
     * listener.
     */
    private void onBattery1SliderChanged(ChangeEvent evt) {
        if (battery1Slider.getValueIsAdjusting()) {
            battery1Field.setText("" + battery1Slider.getValue());
        }
    }

    /**
     * Drag-only copy into battery2Field, which then applies the value through the field's
     * listener.
     */
    private void onBattery2SliderChanged(ChangeEvent evt) {
        if (battery2Slider.getValueIsAdjusting()) {
            battery2Field.setText("" + battery2Slider.getValue());
        }
    }

    private void onPowerClassChanged(ActionEvent evt) {
        applyPowerClass();
    }

    /**
     * Drag-only copy into temperatureField. The applied value then also reaches eagleAgent through
     * applyTemperature.
     */
    private void onTemperatureSliderChanged(ChangeEvent evt) {
        if (temperatureSlider.getValueIsAdjusting()) {
            temperatureField.setText("" + temperatureSlider.getValue());
        }
    }

    /**
     * The starting temperature is the int that eagleAgent.sortTables returns.
     */
    private int getTemperature() {
        return eagleAgent.sortTables();
    }

    /**
     * Accepts -20 to 100 inclusive. For example, 25 turns the text black, moves the slider to 25
     * and sets the agent's temperature to 25. A value of 120 turns the text red and beeps, leaving
     * the slider and agent unchanged.
     */
    private void applyTemperature() {
        Integer value = Integer.parseInt(temperatureField.getText());
        if ((value >= -20) && (value <= 100)) {
            temperatureField.setForeground(Color.BLACK);
            temperatureSlider.setValue(value);
            eagleAgent.setTemperature(value);
        } else {
            temperatureField.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * The unsigned document and digits-only regex already exclude negatives, so only the upper
     * limit of 100 is checked. A valid value goes to interface "5" on eagleAgent.
     */
    private void applyLoad1() {
        Integer value = Integer.parseInt(load1Field.getText());
        if (value > 100) {
            load1Field.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
        } else {
            load1Field.setForeground(Color.BLACK);
            load1Slider.setValue(value);
            eagleAgent.setInterfaceUtilization("5", value);
        }
    }

    /**
     * Same rule as applyLoad1, but the value goes to interface "10" on eesxAgent.
     */
    private void applyLoad2() {
        Integer value = Integer.parseInt(load2Field.getText());
        if (value > 100) {
            load2Field.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
        } else {
            load2Field.setForeground(Color.BLACK);
            load2Slider.setValue(value);
            eesxAgent.setInterfaceUtilization("10", value);
        }
    }

    /**
     * The starting consumption is the port power value of port "5" on rspeAgent.
     */
    private int getConsumption() {
        return rspeAgent.getPortPowerConsumption("5");
    }

    /**
     * Accepts up to 8000 mW. Port "5" gets the full value, while module 1.1 and power supply 0 get
     * it in whole watts by integer division. For example, 6500 stores 6500 and 6, and 999 stores
     * 999 and 0.
     */
    private void applyConsumption() {
        Integer value = Integer.parseInt(consumptionField.getText());
        if (value > 8000) {
            consumptionField.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
        } else {
            consumptionField.setForeground(Color.BLACK);
            rspeAgent.setPortPowerConsumption("5", value);
            rspeAgent.setModuleDeliveredPower("1.1", Integer.valueOf(value / 1000));
            rspeAgent.setPsuDeliveredPower("0", Integer.valueOf(value / 1000));
        }
    }

    /**
     * Converts the agent's classification, which runs one higher than the combo index, into an
     * index. A result of -1 clears the combo selection.
     */
    private int getPowerClassIndex() {
        return rspeAgent.getPortPowerClassification("5") - 1;
    }

    /**
     * Writes the selected index plus one. With no selection the index is -1, so 0 would be
     * written.
     */
    private void applyPowerClass() {
        rspeAgent.setPortPowerClassification("5", Integer.valueOf(powerClassBox.getSelectedIndex() + 1));
    }

    /**
     * Limited to 0 to 100 like the slider. A valid value is written as the receive signal of entry
     * "1" on battery1Agent, which matches the SNR label placed near the slider.
     */
    private void applyBattery1() {
        Integer value = Integer.parseInt(battery1Field.getText());
        if (value > 100) {
            battery1Field.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
        } else {
            battery1Field.setForeground(Color.BLACK);
            battery1Slider.setValue(value);
            battery1Agent.setRxPhySignal("1", value);
        }
    }

    /**
     * Same rule as applyBattery1, applied to entry "1" of battery2Agent.
     */
    private void applyBattery2() {
        Integer value = Integer.parseInt(battery2Field.getText());
        if (value > 100) {
            battery2Field.setForeground(Color.RED);
            Toolkit.getDefaultToolkit().beep();
        } else {
            battery2Field.setForeground(Color.BLACK);
            battery2Slider.setValue(value);
            battery2Agent.setRxPhySignal("1", value);
        }
    }

    /**
     * Polls the signal contact agent once a second and shows its state on the lamp:
     * blinking red while the power supply has failed, green otherwise, off when not monitored.
     */
    class LampBlinker implements Runnable {

        /**
         * Alternates on each one-second tick while power supply 1.1 has failed, giving a
         * two-second red and off cycle. Every other branch resets it to true so a new failure
         * always starts with red.
         */
        private boolean blinkOn = true;

        public void run() {
            while (true) {
                try {
                    // All three values are cast to Integer. A null or non-Integer result throws,
                    // and the catch below then ends the thread for good.
                    int mode = (Integer) signalContactAgent.getTableValue("hmSigConConfigEntry", "hmSigConMode", new Oid("1"));
                    int sensePS1 = (Integer) signalContactAgent.getTableValue("hmSigConConfigEntry", "hmSigConSensePS1State", new Oid("1"));
                    int power1 = (Integer) signalContactAgent.getTableValue("hmPSEntry", "hmPSState", new Oid("1.1"));

                    // The lamp is only live when the signal contact mode is 2, as set by the check
                    // box, and the sense flag for power supply 1 is 1. Inside that, a power supply
                    // state of 2 blinks red and any other state shows steady green.
                    if (mode == 2 && sensePS1 == 1) {
                        if (power1 == 2) {
                            if (blinkOn) {
                                lampLabel.setIcon(redLampIcon);
                            } else {
                                lampLabel.setIcon(offLampIcon);
                            }
                            blinkOn = !blinkOn;
                        } else {
                            lampLabel.setIcon(greenLampIcon);
                            blinkOn = true;
                        }
                    } else {
                        lampLabel.setIcon(offLampIcon);
                        blinkOn = true;
                    }

                    // Sleeping here sets the once-a-second rate. An interrupt during the sleep, or
                    // any failure in the reads above, returns from run and stops the lamp updates.
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}

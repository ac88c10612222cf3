/*
 * Finds devices on a chosen local network interface by sending one multicast SNMPv2c get request
 * and listing each usable reply in a sortable table, then lets the user act on the selected row.
 * At initialization the usable interfaces fill the combo box and the table columns are bound to
 * Device getters and properties. scan builds the request packet and hands it to a NetworkService
 * that is reused across scans; when it succeeds, evaluatePackets parses the replies through
 * evaluatePDU into Device rows and resizes the text columns. Reply bindings are read by position,
 * so the INDEX_ constants must match the order in which buildRequestPacket adds them. The action
 * handlers pass the selected row's IP address to collaborators injected through the setters, which
 * must be set before those actions fire.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class ScanPaneController implements Initializable {

    //// Indices of the variable bindings in a response ////
    private static final int INDEX_MAC_ADDRESS = 0;
    /**
     * Each index is the zero-based position of the matching getScalarOid call in
     * buildRequestPacket; positions 4, 5 and 8 hold the protocol and the two address-type
     * bindings, which are requested but never read.
     */
    private static final int INDEX_SW_VERSION = 1;
    private static final int INDEX_DESCR = 2;
    private static final int INDEX_UUID = 3;
    private static final int INDEX_IP_ADDRESS = 6;
    private static final int INDEX_PREF_LEN = 7;
    private static final int INDEX_GATEWAY_ADDRESS = 9;
    private static final int INDEX_DISC_MODE = 10;

    /**
     * Uses a fixed logger name rather than the class name, so its output follows whatever logging
     * configuration applies to that name.
     */
    private static final Logger LOGGER = Logger.getLogger("HiDiscoveryV2");

   
    /**
     * Set through setAppletLauncherManager; open calls it directly, so it must be set before any
     * open action.
     */
    private AppletLauncherManager appletLauncherManager;

    @FXML
    private StackPane root;
    /**
     * Busy overlay placed over root in initialize, started with each scan and stopped by every
     * scan outcome handler; also lent to the applet launcher and the configuration pane.
     */
    private final LoadPanel loadPane = new LoadPanel();
    
    private StartUtilities startUtilities;
    
    

    /**
     * Given to each new NetworkServiceDatagram as its timeout; 5000 ms is five seconds per scan.
     */
    private static final int SCAN_TIMEOUT_MSEC = 5000;
    @FXML
    private ComboBox<CaptureDevice> networkInterfaceComboBox;
    @FXML
    private Button scanButton;
    /**
     * Declared without a type argument, so every handler casts the selected item to Device.
     */
    @FXML
    private TableView tableView;
    @FXML
    private TableColumn<Device, Integer> counterCol;
    @FXML
    private TableColumn<Device, String> macCol;
    @FXML
    private TableColumn<Device, Boolean> modeCol;
    @FXML
    private TableColumn<Device, String> ipAddressCol;
    @FXML
    private TableColumn<Device, String> netmaskCol;
    @FXML
    private TableColumn<Device, String> gatewayCol;
    @FXML
    private TableColumn<Device, String> productCol;
    @FXML
    private TableColumn<Device, String> softwareVersionCol;
    /**
     * Forwarded to the applet launcher by open; it stays null until addWindowListener is called.
     */
    private WindowListener windowListener;
    /**
     * Owner window for the error dialog in scan and for the ping utility.
     */
    private Window mainStage;
 
    private MainWindowController mainWindowController;

    void setMainStage(Stage mainStage) {
        this.mainStage = mainStage;
    }
    
  

    /**
     * Looks up the object identifier of a named MIB object and appends the instance suffix 0,
     * which addresses the single instance of a scalar.
     */
    static Oid getScalarOid(final String attrName) {

        return new Oid(Mib.getMib().getObjectType(attrName).getObjectId(), 0);
    }

    void setMainWindowController(MainWindowController mainWindowController) {
        this.mainWindowController = mainWindowController;
    }

    /**
     * Assembles the discovery request: eleven scalar bindings in a fixed order, wrapped in a v2c
     * message with a community string, encoded once to bytes and addressed to the multicast group
     * and port from HiDiscoveryV2Constants, so the packet targets the group rather than any one
     * device.
     */
    private DatagramPacket buildRequestPacket() throws SnmpException {

        NonTrapPDU pdu = new NonTrapPDU(160);

        // The order of these calls fixes the positions evaluatePDU reads through the INDEX_
        // constants; inserting or moving a call shifts every later index.
        pdu.addVarBind(getScalarOid("hmMgmtDiscMacAddr"));
        pdu.addVarBind(getScalarOid("hmMgmtDiscSwVersion"));
        pdu.addVarBind(getScalarOid("hmMgmtDiscProductDescr"));
        pdu.addVarBind(getScalarOid("hmMgmtDiscCfgUUID"));
        pdu.addVarBind(getScalarOid("hmMgmtDiscCfgProto"));
        pdu.addVarBind(getScalarOid("hmMgmtDiscCfgIPAddrType"));
        pdu.addVarBind(getScalarOid("hmMgmtDiscCfgIPAddr"));
        pdu.addVarBind(getScalarOid("hmMgmtDiscCfgPrefLen"));
        pdu.addVarBind(getScalarOid("hmMgmtDiscCfgGwIPAddrType"));
        pdu.addVarBind(getScalarOid("hmMgmtDiscCfgGwIPAddr"));
        pdu.addVarBind(getScalarOid("hmMgmtDiscMode"));

        MessageV2c msg = new MessageV2c(pdu);
        msg.setCommunity("@discover@");
        byte[] b = msg.toCodedByteBuffer();

        return new DatagramPacket(b, b.length, HiDiscoveryV2Constants.MULTICAST_ADDRESS,
                HiDiscoveryV2Constants.PORT);
    }

    /**
     * Turns the replies collected by one scan into numbered table rows, skipping any packet that
     * does not parse as an SNMP message.
     */
    private void evaluatePackets(Collection<DatagramPacket> receivedMessageList) {
        List<Device> entryList = new ArrayList<>();
        // Row number that advances only when evaluatePDU reports it used; for replies A, B with an
        // unreadable MAC, and C, the rows are numbered 1 and 2.
        int no = 1;
        for (DatagramPacket recPacket : receivedMessageList) {
            try {
                // Only the received length is parsed, since the packet buffer can be longer than
                // the datagram.
                MessageV2c v2Msg = (MessageV2c) Message.parseCodedData(recPacket.getData(), recPacket.getLength());
                NonTrapPDU rpdu = v2Msg.getNonTrapPDU();

                List<VarBind> varBindList = rpdu.getVarBindList();
                if (evaluatePDU(rpdu, varBindList, recPacket, no, entryList)) {
                    no++;
                }
            } catch (SnmpException e) {
                LOGGER.log(Level.WARNING, "Not a valid PDU, sender is: " + recPacket.getSocketAddress(), e);
            }
        }
        // Rows are added in one batch after the loop, and the column widths are then measured over
        // the full item list.
        tableView.getItems().addAll(entryList);
        calculatePrefColumnSize();
    }

    /**
     * Converts one reply into a Device appended to entryList and returns whether the row number no
     * was used. A nonzero error status returns true without adding a row. Each binding is
     * extracted in its own try block so the log names the field that failed; any of those failures
     * returns false, and the packet adds nothing.
     */
    private boolean evaluatePDU(NonTrapPDU rpdu, List<VarBind> varBindList, DatagramPacket recPacket, int no, List<Device> entryList) {
        if (rpdu.getErrorStatus() != 0) {
            return true;
        }

        // Bindings are taken by position, relying on the reply listing them in request order.
        VarBind description = varBindList.get(INDEX_DESCR);
        VarBind macAddress = varBindList.get(INDEX_MAC_ADDRESS);
        VarBind ipAddress = varBindList.get(INDEX_IP_ADDRESS);
        VarBind gatewayAddress = varBindList.get(INDEX_GATEWAY_ADDRESS);
        VarBind swVersion = varBindList.get(INDEX_SW_VERSION);
        VarBind uuid = varBindList.get(INDEX_UUID);
        VarBind prefLen = varBindList.get(INDEX_PREF_LEN);
        VarBind discMode = varBindList.get(INDEX_DISC_MODE);

        OctetString macAddressValue;

        try {
            macAddressValue = macAddress.getOctetStringValue();
        } catch (Exception e) {
            LOGGER.warning("MAC address inside PDU is invalid, sender is: : " + recPacket.getSocketAddress());
            return false;
        }

        InetAddress ipAddressValue;

        try {
            // getByAddress accepts only 4 or 16 bytes; any other length throws
            // UnknownHostException, which is handled here as an invalid address.
            ipAddressValue = InetAddress.getByAddress(ipAddress.getOctetStringValue().getBytes());
        } catch (Exception e) {
            LOGGER.warning("IP address inside PDU is invalid, sender is: : " + recPacket.getSocketAddress());
            return false;

        }

        InetAddress gatewayAddressValue;
        try {
            gatewayAddressValue = InetAddress.getByAddress(gatewayAddress.getOctetStringValue().getBytes());
        } catch (Exception e) {
            LOGGER.warning("Gateway address inside PDU is invalid, sender is: : " + recPacket.getSocketAddress());
            return false;
        }

        String swVersionValue;
        try {
            // The software version becomes a display string here, while the description and UUID
            // stay OctetString values for the Device constructor.
            swVersionValue = swVersion.getOctetStringValue().toDisplayString();
        } catch (Exception e) {
            LOGGER.warning("Software version inside PDU is invalid, sender is: : " + recPacket.getSocketAddress());
            return false;
        }

        OctetString descriptionValue;
        try {
            descriptionValue = description.getOctetStringValue();
        } catch (Exception e) {
            LOGGER.warning("Description inside PDU is invalid, sender is: : " + recPacket.getSocketAddress());
            return false;
        }

        OctetString uuidValue;
        try {
            uuidValue = uuid.getOctetStringValue();
        } catch (Exception e) {
            LOGGER.warning("UUID inside PDU is invalid, sender is: : " + recPacket.getSocketAddress());
            return false;
        }

        // The prefix length arrives as a gauge and is converted to a netmask address; this
        // conversion and the constructor share one try block, so a failure here is logged with its
        // exception and the method still returns true.
        try {
            Device entry = new Device(no, macAddressValue, ipAddressValue,
                    InetAddressUtility.getNetmaskFromSuffix(prefLen.getGaugeValue().intValue()),
                    gatewayAddressValue, swVersionValue, descriptionValue, discMode.getIntegerValue(), uuidValue);
            entryList.add(entry);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "PDU contains not the required information, sender is: : " + recPacket.getSocketAddress(), e);
        }

        return true;

    }

    /**
     * Adds one combo entry per address of n that has a broadcast address and a known prefix
     * length; getBroadcast is null for IPv6 addresses, so only IPv4 addresses qualify. Every added
     * entry becomes the selected value, so the last qualifying address ends up preselected.
     */
    private void addCaptureDevice(NetworkInterface n) {
        for (final InterfaceAddress address : n.getInterfaceAddresses()) {
            LOGGER.log(Level.FINER, "InterfaceAddress, Broadcast {0}, Address {1}, PrefixLength {2}", new Object[]{address.getBroadcast(), address.getAddress(), address.getNetworkPrefixLength()});

            InetAddress broadcast = address.getBroadcast();

            if (broadcast != null && address.getNetworkPrefixLength() != -1) {
                CaptureDevice device = new CaptureDevice(n, address.getAddress(), address.getNetworkPrefixLength());
                networkInterfaceComboBox.getItems().add(device);
                networkInterfaceComboBox.setValue(device);
                LOGGER.log(Level.FINER, "displayNetworkInterface: {0}", device.toString());
            }
        }
    }

    /**
     * Runs after FXML injection: overlays the load panel, fills the interface list, wires
     * double-click, binds each column to a Device value and installs address-aware sorting.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb
    ) {
        root.getChildren().add(loadPane);
        

        initNetworkSelection();

        // With no qualifying interface nothing can be scanned, and scan reads the selected combo
        // value directly, so the button is disabled.
        if (networkInterfaceComboBox.getItems().size() == 0) {
            scanButton.setDisable(true);
        }

        // Maps a null selection to an empty label; typed text is turned back into a CaptureDevice
        // by its parseString.
        networkInterfaceComboBox.converterProperty().setValue(new StringConverter<CaptureDevice>() {

            @Override
            public String toString(CaptureDevice t) {
                return t == null ? "" : t.toString();
            }

            @Override
            public CaptureDevice fromString(String string) {
                return CaptureDevice.parseString(string);
            }
        });

        // A primary-button double click opens the configuration window for the selected row, using
        // the same path as the configure action with a null event.
        tableView.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                    onConfigure(null);
                }
            }
        });

        // PropertyValueFactory first looks for a nameProperty() method on Device and otherwise
        // uses the getter; only discMode has such a method, so the other columns show values read
        // from getters.
        counterCol.setCellValueFactory(new PropertyValueFactory<>("id"));
        counterCol.setMinWidth(20);

        macCol.setCellValueFactory(new PropertyValueFactory<>("macAddress"));
        macCol.setMinWidth(110);

        modeCol.setCellValueFactory(new PropertyValueFactory<Device, Boolean>("discMode"));
        // The check box binds to discModeProperty and is ticked when the reply's mode value was 1.
        modeCol.setCellFactory(CheckBoxTableCell.<Device> forTableColumn(modeCol));
        modeCol.setMinWidth(50);

        ipAddressCol.setCellValueFactory(new PropertyValueFactory<>("ipAddress"));
        ipAddressCol.setMinWidth(120);

        netmaskCol.setCellValueFactory(new PropertyValueFactory<>("subnet"));
        netmaskCol.setMinWidth(120);

        gatewayCol.setCellValueFactory(new PropertyValueFactory<>("gatewayAddress"));
        gatewayCol.setMinWidth(120);

        productCol.setCellValueFactory(new PropertyValueFactory<>("productName"));

        softwareVersionCol.setCellValueFactory(new PropertyValueFactory<>("softwareVersion"));

        macCol.setComparator(new MacAddressAsStringComparator());
        ipAddressCol.setComparator(new InetAddressAsStringComparator());
        netmaskCol.setComparator(new InetAddressAsStringComparator());
        gatewayCol.setComparator(new InetAddressAsStringComparator());
        
        

    }

    void setAppletLauncherManager(AppletLauncherManager appletLauncherManager) {
        this.appletLauncherManager = appletLauncherManager;
    }

    /**
     * Walks every system interface and offers those that are not loopback, virtual or
     * point-to-point, together with their sub-interfaces that pass the same test.
     */
    private void initNetworkSelection() {
        try {
            Enumeration<NetworkInterface> ni = NetworkInterface.getNetworkInterfaces();
            while (ni.hasMoreElements()) {
                NetworkInterface n = ni.nextElement();
                LOGGER.log(Level.FINER, "Name: {0}, Loopback {1}, PointToPoint {2}, Virtual {3}, Up {4}", new Object[]{n.getDisplayName(), Boolean.toString(n.isLoopback()), Boolean.toString(n.isPointToPoint()), Boolean.toString(n.isVirtual()), Boolean.toString(n.isUp())});

                if (!n.isLoopback() && !n.isVirtual() && !n.isPointToPoint()) {
                    addCaptureDevice(n);

                    // Sub-interfaces are checked only under a parent that qualified itself.
                    Enumeration<NetworkInterface> subInterfaceEnum = n.getSubInterfaces();
                    while (subInterfaceEnum.hasMoreElements()) {
                        n = subInterfaceEnum.nextElement();
                        LOGGER.log(Level.FINER, "SubInterface: Name: {0}, Loopback {1}, PointToPoint {2}, Virtual {3}, Up {4}", new Object[]{n.getDisplayName(), Boolean.toString(n.isLoopback()), Boolean.toString(n.isPointToPoint()), Boolean.toString(n.isVirtual()), Boolean.toString(n.isUp())});

                        if (!n.isLoopback() && !n.isVirtual() && !n.isPointToPoint()) {
                            addCaptureDevice(n);
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            // Enumeration failure is rethrown unchecked, so it escapes initialize.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Table row for one discovered device, holding display strings in JavaFX properties so columns
     * can read them by name.
     */
    public static class Device {

        private final SimpleIntegerProperty id;
        private final SimpleStringProperty macAddress;
        private final SimpleStringProperty ipAddress;
        private final SimpleStringProperty subnet;
        private final SimpleStringProperty gatewayAddress;
        private final SimpleStringProperty productName;
        private final SimpleStringProperty softwareVersion;
        private OctetString uuid;
        private final SimpleBooleanProperty discMode;

        /**
         * Converts the raw reply values into display strings once, at construction; the UUID is
         * kept raw.
         */
        private Device(int id, OctetString macAddress, InetAddress ipAddress,
                InetAddress subnet, InetAddress gatewayAddress, String softwareVersion,
                OctetString productName, Integer discMode, OctetString uuid) {
            this.id = new SimpleIntegerProperty(id);
            this.macAddress = new SimpleStringProperty(new MacAddress(macAddress).toFormattedString());
            this.productName = new SimpleStringProperty(productName.toDisplayString());
            this.ipAddress = new SimpleStringProperty(ipAddress.getHostAddress());
            this.subnet = new SimpleStringProperty(subnet.getHostAddress());
            this.gatewayAddress = new SimpleStringProperty(gatewayAddress.getHostAddress());
            this.softwareVersion = new SimpleStringProperty(softwareVersion);
            this.uuid = uuid;
            // Only the value 1 maps to true; 0, 2 or any other value gives false.
            this.discMode = new SimpleBooleanProperty(discMode == 1);
        }

        @Override
        public String toString() {
            return new StringBuffer().append("MacAddress: ").append(getMacAddress())
                    .append(", IpAddress: ").append(getIpAddress())
                    .append(", Subnet: ").append(getSubnet())
                    .append(", Gateway: ").append(getGatewayAddress())
                    .append(", Writeable: ")
                    .append(", ProductName: ").append(productName).toString();
        }

        /**
         * @return the id
         */
        public Integer getId() {
            return id.get();
        }

        /**
         * @param id the id to set
         */
        public void setId(Integer id) {
            this.id.set(id);
        }

        /**
         * @return the macAddress
         */
        public String getMacAddress() {
            return macAddress.get();
        }

        /**
         * @param macAddress the macAddress to set
         */
        public void setMacAddress(String macAddress) {
            this.macAddress.set(macAddress);
        }

        /**
         * @return the ipAddress
         */
        public String getIpAddress() {
            return ipAddress.get();
        }

        /**
         * @param ipAddress the ipAddress to set
         */
        public void setIpAddress(String ipAddress) {
            this.ipAddress.set(ipAddress);
        }

        /**
         * Read by the netmask column through PropertyValueFactory("subnet").
         */
        public String getSubnet() {
            return subnet.get();
        }

        /**
         * @param subnet the subnet to set
         */
        public void setSubnet(String subnet) {
            this.subnet.set(subnet);
        }

        /**
         * @return the gatewayAddress
         */
        public String getGatewayAddress() {
            return gatewayAddress.get();
        }

        /**
         * @param gatewayAddress the gatewayAddress to set
         */
        public void setGatewayAddress(String gatewayAddress) {
            this.gatewayAddress.set(gatewayAddress);
        }

        /**
         * @return the productName
         */
        public String getProductName() {
            return productName.get();
        }

        /**
         * @param productName the productName to set
         */
        public void setProductName(String productName) {
            this.productName.set(productName);
        }

        /**
         * @return the softwareVersion
         */
        public String getSoftwareVersion() {
            return softwareVersion.get();
        }

        /**
         * @param softwareVersion the softwareVersion to set
         */
        public void setSoftwareVersion(String softwareVersion) {
            this.softwareVersion.set(softwareVersion);
        }

        /**
         * Not shown in any column; kept as the raw OctetString for whoever receives the Device
         * through setEntry.
         */
        public OctetString getUuid() {
            return uuid;
        }

        public void setUuid(OctetString uuid) {
            this.uuid = uuid;
        }

        /**
         * @return the discMode
         */
        public boolean getDiscMode() {
            return discMode.get();
        }

        /**
         * @param discMode the discMode to set
         */
        public void setDiscMode(boolean discMode) {
            this.discMode.set(discMode);
        }

        /**
         * Found by PropertyValueFactory("discMode"), so the check box cell binds to this live
         * property and changes to it show in the table.
         */
        public BooleanProperty discModeProperty() {
            return discMode;
        }

    }

    /**
     * Sizes the product and software columns to their widest text plus 10 pixels; for widths of 80
     * and 120 the preferred width becomes 130, and an empty table gives 0.
     */
    private void calculatePrefColumnSize() {
        double maxProductSize = 0;
        double maxSWSize = 0;

        ObservableList<ScanPaneController.Device> tableData = tableView.getItems();
        for (Device device : tableData) {
            String value = device.getProductName();
            Text text = new Text(value);
            // The snapshot processes the Text node so its layout bounds reflect the rendered width
            // before they are read.
            text.snapshot(null, null);
            maxProductSize = Math.max(maxProductSize, text.getLayoutBounds().getWidth() + 10);
            
            value = device.getSoftwareVersion();
            text = new Text(value);
            text.snapshot(null, null);
            maxSWSize = Math.max(maxSWSize, text.getLayoutBounds().getWidth() + 10);
        }

        productCol.prefWidthProperty().set(maxProductSize);
        softwareVersionCol.prefWidthProperty().set(maxSWSize);
    }
    
    /**
     * Created by the first scan, reused while the interface stays the same, and handed to the
     * configuration pane by onConfigure.
     */
    private NetworkService service;
    
    
    /**
     * Clears the table and runs one discovery round in the background; results arrive through the
     * succeeded handler, which fills the table.
     */
    @FXML
    private void scan(ActionEvent event) {
        LOGGER.fine("scan");
        tableView.getItems().clear();

        try {

            // First scan creates the service; a changed interface shuts the old one down and
            // creates a new one; otherwise the existing service is reset so it can be started
            // again.
            if (service == null) {
                service = new NetworkServiceDatagram(networkInterfaceComboBox.getValue().networkInterface, SCAN_TIMEOUT_MSEC);
            } else if (!service.getNetworkInterface().equals(networkInterfaceComboBox.getValue().networkInterface)) {
                service.shutdown();
                service = new NetworkServiceDatagram(networkInterfaceComboBox.getValue().networkInterface, SCAN_TIMEOUT_MSEC);
            } else {
                service.reset();
            }

            service.setSendPacket(buildRequestPacket());

            service.setOnSucceeded(new EventHandler<WorkerStateEvent>() {

                @Override
                public void handle(WorkerStateEvent t) {
                    // The worker's value is the collection of datagrams received before the
                    // timeout.
                    Collection<DatagramPacket> msgList = (Collection<DatagramPacket>) t.getSource().getValue();
                    LOGGER.fine("scan finished: received packets: " + msgList.size());
                    evaluatePackets(msgList);
                    // Resetting after every outcome returns the service to a state where the next
                    // scan can start it.
                    service.reset();
                    loadPane.stop();
                }
            });

            // Shared by failure and cancellation: logs the worker's exception, resets the service
            // and hides the overlay.
            EventHandler<WorkerStateEvent> onScanEnded = new EventHandler<WorkerStateEvent>() {

                @Override
                public void handle(WorkerStateEvent t) {
                    LOGGER.log(Level.WARNING, "scan did not complete", t.getSource().getException());
                    service.reset();
                    loadPane.stop();
                }
            };
            service.setOnFailed(onScanEnded);
            service.setOnCancelled(onScanEnded);

            ProgressBar bar = new ProgressBar();
            Scene scene = new Scene(bar);
            scene.setFill(null);

            // Handlers and the send packet are set before start, so an early completion still
            // finds them.
            service.start();
            loadPane.start();
        } catch (IllegalArgumentException | SnmpException | IOException ex) {
            OptionPane.showInformationDialog(mainStage, "Failed to set the parameter", "Error");
            LOGGER.log(Level.WARNING, "Error on evaluationg the responses", ex);
        }

    }

    /**
     * Opens the selected device's applet without adding it.
     */
    @FXML
    private void onSelection(ActionEvent event) {
        open(false);
 

    }
    
    /**
     * Opens the selected device's applet with the add flag set.
     */
    @FXML
    private void openAndAdd(ActionEvent event) {
        open(true);
 

    }
    
    
    /**
     * Starts a telnet session to the selected row's IP address through the injected utilities.
     */
    @FXML
    private void openTelnet(ActionEvent event) throws IOException {
        final Device selectedDevice = (Device) tableView.getSelectionModel().getSelectedItem();
        startUtilities.telnet(selectedDevice.getIpAddress());
      
    }
    
    /**
     * Starts an SSH session to the selected row's IP address through the injected utilities.
     */
    @FXML
    private void openSSH(ActionEvent event) throws IOException {
        final Device selectedDevice = (Device) tableView.getSelectionModel().getSelectedItem();
        startUtilities.ssh(selectedDevice.getIpAddress());
      
    }
    
    
    /**
     * Hands the current service, the selected row (null when nothing is selected) and the load
     * panel to the configuration pane before showing its stage, so the pane works on the same
     * socket service as the scan.
     */
    @FXML
    private void onConfigure(ActionEvent event) {
        final Device selectedDevice = (Device) tableView.getSelectionModel().getSelectedItem();
        
        mainWindowController.configurationPaneController.setNetworkService(service);
        mainWindowController.configurationPaneController.setEntry(selectedDevice);
        mainWindowController.configurationPaneController.setLoadPanel(loadPane);
        mainWindowController.configurationStage.show();

    }
    
    /**
     * Pings the selected row's IP address, with mainStage as the owner window.
     */
    @FXML
    private void ping(ActionEvent event) throws IOException {
        final Device selectedDevice = (Device) tableView.getSelectionModel().getSelectedItem();
        startUtilities.ping(selectedDevice.getIpAddress(), mainStage);
      
    }

    public void setStartUtilities(StartUtilities startUtilities) {
        this.startUtilities = startUtilities;
    }
    
    /**
     * Shared by both open actions: passes the selected row's IP address, the load panel, the
     * window listener and the add flag to the applet launcher.
     */
    private void open(boolean addDevice) {
        final Device selectedDevice = (Device) tableView.getSelectionModel().getSelectedItem();

        appletLauncherManager.startAppletLauncher(selectedDevice.getIpAddress(), loadPane, windowListener, addDevice);

    }

    protected void addWindowListener(WindowListener windowListener) {
        this.windowListener = windowListener;
    }

    
    
    /**
     * Compares address strings by their numeric value; if either string cannot be turned into an
     * address, the pair counts as equal.
     */
    private static class InetAddressAsStringComparator implements Comparator<String> {

        public InetAddressAsStringComparator() {
        }
        
        @Override
        public int compare(String o1, String o2) {
            try {
                // For numeric address literals getByName only parses the text, so no lookup is
                // needed for the values stored in these columns.
                return Long.compare(InetAddressUtility.getLong(InetAddress.getByName(o1)), InetAddressUtility.getLong(InetAddress.getByName(o2)));
            } catch (UnknownHostException ex) {
                return 0;
            }
        }
        
    }

    /**
     * Compares formatted MAC strings by their value as a long, so ordering follows the address
     * bytes rather than the characters.
     */
    private static class MacAddressAsStringComparator implements Comparator<String> {

        public MacAddressAsStringComparator() {
        }
        
        @Override
        public int compare(String o1, String o2) {
           long la = MacAddress.create(o1).toLong();
           long lb = MacAddress.create(o2).toLong();
           if (la > lb) {
               return 1;
           } else if (la < lb) {
               return -1;
           } 

           return 0;
        }
        
    }
    
    /**
     * Orders numeric strings by their parsed int values; a non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    private static class NumberAsStringComparator implements Comparator<String> {

        public NumberAsStringComparator() {
        }
        
        @Override
        public int compare(String o1, String o2) {
            return Integer.parseInt(o1) - Integer.parseInt(o2);
        }
        
    }
}

/*
 * A dialog that edits a discovered device's IP address, netmask and gateway and sends them in one
 * SNMPv2c SetRequest to the discovery multicast group. setStage, setEntry, setNetworkService and
 * setLoadPanel must be called before onOk. onOk builds the packet, hands it to the network
 * service, closes the dialog and starts the service and the loading panel. When the service
 * succeeds, the received packets are checked for a reply carrying the device's UUID with no error.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class ConfigurationPaneController implements Initializable {

    private final static Logger LOGGER = Logger.getLogger("HiDiscoveryV2");
    private Stage stage;
    @FXML
    private TextField macAddressField;
    @FXML
    private TextField nameField;
    @FXML
    private TextField ipAddressField;
    private String ipAddress;
    /**
     * Names the target device in the request and is used to match the replies to it.
     */
    private OctetString uuid;
    @FXML
    private TextField netmaskField;
    @FXML
    private TextField gatewayField;
    private NetworkService service;
    private LoadPanel loadPanel;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    @FXML
    private void onOk(ActionEvent event) throws SnmpException {
        try {
            service.setSendPacket(buildSetRequestPacket());
            service.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
                @Override
                public void handle(WorkerStateEvent t) {
                    // The service's value is the collection of datagrams received in reply to the
                    // sent packet.
                    Collection<DatagramPacket> msgList = (Collection<DatagramPacket>) t.getSource().getValue();
                    evaluatePackets(msgList);
                    loadPanel.stop();
                }
            });
            ProgressBar bar = new ProgressBar();
            Scene scene = new Scene(bar);
            scene.setFill(null);
            stage.close();
            service.start();
            loadPanel.start();
        } catch (IllegalArgumentException | IOException ex) {
            OptionPane.showInformationDialog(stage.getOwner(), "Failed to set the parameter", "Error");
            LOGGER.log(Level.WARNING, "Error on evaluationg the responses", ex);
        }
    }

    /**
     * A reply counts as success when its first varbind equals the UUID and its error status is 0,
     * and each such reply shows a success dialog. Replies with another UUID and unparsable packets
     * are only logged. If no reply succeeds, including an empty collection, the user is told to
     * check with a rescan.
     */
    private void evaluatePackets(Collection<DatagramPacket> receivedMessageList) {
        boolean ok = false;
        for (DatagramPacket recPacket : receivedMessageList) {
            try {
                MessageV2c responseMessage = (MessageV2c) Message.parseCodedData(recPacket.getData(), recPacket.getLength());
                NonTrapPDU rpdu = responseMessage.getNonTrapPDU();
                VarBind uuidVarBind = rpdu.getVarBindList().get(0);
                if (uuidVarBind.getValue().equals(uuid)) {
                    if (rpdu.getErrorStatus() == 0) {
                        ok = true;
                        OptionPane.showInformationDialog(stage.getOwner(), "Parameter successfully changed", "Information");
                    }
                } else {
                    LOGGER.warning("protocol error in received PDU, sender is: " + recPacket.getSocketAddress());
                }
            } catch (SnmpException ex) {
                LOGGER.log(Level.WARNING, "Cannot parse datagram packet as a PDU, sender is: " + recPacket.getSocketAddress(), ex);
            }
        }
        if (!ok) {
            OptionPane.showInformationDialog(stage.getOwner(), "No response received, Parameter maybe set. Check with rescan", "Information");
        }
    }

    private DatagramPacket buildSetRequestPacket() throws UnknownHostException, SnmpException, IllegalArgumentException {
        // 163 is the SNMP SetRequest PDU type
        NonTrapPDU pdu = new NonTrapPDU(163);
        // The UUID goes first, and evaluatePackets reads the first varbind of each reply to match
        // against it.
        pdu.addVarBind(new VarBind(ScanPaneController.getScalarOid("hmMgmtDiscCfgUUID"), uuid));
        pdu.addVarBind(new VarBind(ScanPaneController.getScalarOid("hmMgmtDiscCfgProto"), Integer.valueOf(1)));
        pdu.addVarBind(new VarBind(ScanPaneController.getScalarOid("hmMgmtDiscCfgIPAddrType"), Integer.valueOf(1)));
        pdu.addVarBind(new VarBind(ScanPaneController.getScalarOid("hmMgmtDiscCfgIPAddr"), new OctetString(InetAddress.getByName(ipAddressField.getText()).getAddress())));
        // The prefix length is derived from the netmask text and sent as a Gauge.
        pdu.addVarBind(new VarBind(ScanPaneController.getScalarOid("hmMgmtDiscCfgPrefLen"), new Gauge(InetAddressUtility.getSuffixFromNetmask(InetAddress.getByName(netmaskField.getText())))));
        pdu.addVarBind(new VarBind(ScanPaneController.getScalarOid("hmMgmtDiscCfgGwIPAddrType"), Integer.valueOf(1)));
        pdu.addVarBind(new VarBind(ScanPaneController.getScalarOid("hmMgmtDiscCfgGwIPAddr"), new OctetString(InetAddress.getByName(gatewayField.getText()).getAddress())));
        pdu.addVarBind(new VarBind(ScanPaneController.getScalarOid("hmMgmtDiscCfgAction"), Integer.valueOf(2)));
        MessageV2c msg = new MessageV2c(pdu);
        // The discovery community string must match what the devices accept.
        msg.setCommunity("@discover@");
        byte[] b = msg.toCodedByteBuffer();
        DatagramPacket packet = new DatagramPacket(b, b.length);
        // Sent to the fixed discovery multicast address and port, not to the device's own address.
        packet.setAddress(HiDiscoveryV2Constants.MULTICAST_ADDRESS);
        packet.setPort(HiDiscoveryV2Constants.PORT);
        return packet;
    }

    @FXML
    private void onCancel(ActionEvent event) {
        stage.close();
    }

    void setStage(Stage stage) {
        this.stage = stage;
    }

    void setEntry(ScanPaneController.Device entry) {
        // The MAC address is shown in formatted form, and the UUID is kept so the request reaches
        // this device.
        macAddressField.setText(new MacAddress(entry.getMacAddress()).toFormattedString());
        nameField.setText(entry.getProductName());
        ipAddressField.setText(entry.getIpAddress());
        ipAddress = ipAddressField.getText();
        netmaskField.setText(entry.getSubnet());
        gatewayField.setText(entry.getGatewayAddress());
        uuid = entry.getUuid();
    }

    void setNetworkService(NetworkService service) {
        this.service = service;
    }

    void setLoadPanel(LoadPanel loadPanel) {
        this.loadPanel = loadPanel;
    }
}

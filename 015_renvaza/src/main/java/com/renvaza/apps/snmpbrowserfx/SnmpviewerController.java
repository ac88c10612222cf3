/*
 * Drives an SNMP browsing view in JavaFX. It turns the address combo box, the OID field and the
 * instance and value fields into get, get-next walk, table walk and set requests, and shows the
 * replies in a text area and a var-bind list model. Button handlers copy the form into a
 * NetworkRunner and submit it to a one-thread executor, so only one request sequence at a time
 * uses the shared request PDU, start OID, connection and V3 engine. initConnection picks the
 * transport from the selected address and protocol settings and runs again before each sequence;
 * performRequest wraps the shared PDU in a v1, v2c or v3 message according to the configuration
 * entry. Workers post text and button state back through Platform.runLater, and the ProtocolWriter
 * and VarBindTableModel must be injected through their setters before the first runner starts.
 */
package com.renvaza.apps.snmpbrowserfx;

import com.renvaza.apps.snmpbrowser.ConfigurationEditor;
import com.renvaza.apps.snmpbrowser.ProtocolConfiguration;
import com.renvaza.apps.snmpbrowser.SNMPV3SecurityConfiguration;
import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.common.utils.TransportAddress;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.network.ethernet.MacAddressAndCapDevice;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.ValueOutOfRangeException;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.V3Engine;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.components.ProtocolWriter;
import com.renvaza.network.snmp.components.VarBindTableModel;
import com.renvaza.network.snmp.snmpOverHTTP.SNMPoverHTTPConnection;
import com.renvaza.network.snmp.snmpOverL2.L2PacketConnection;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.FileChooser;

import javax.swing.JFrame;

public class SnmpviewerController implements Initializable {

    /**
     * Built on first use by getFileChooserFx and reused afterwards, so a default directory set
     * later does not reach an existing chooser.
     */
    private FileChooser fileChooser;

    private ProtocolConfiguration protocolConfiguration;
    /**
     * Records the address that the current ssC and engine were built for. initConnection rebuilds
     * both only when the selected address differs, so setting this to null forces a rebuild on the
     * next call.
     */
    private TransportAddress lastTransportAddress = null;
    /**
     * Owns the SnmpConfigurationEntry (version, communities, user, passwords, retries, timeout,
     * transport address) that every request reads through getSnmpConfigurationEntry1.
     */
    private ConfigurationEditor snmpConfigurationEntryEditor;
    /**
     * When it is non-null, it receives the new target after each address selection and is disposed
     * once the three v3 MIBs are found missing.
     */
    private SNMPV3SecurityConfiguration snmpV3SecurityConfiguration;

    /**
     * The one request PDU that all runners reuse. Each runner clears its var binds and resets its
     * request id and type before filling it, so two runners must never build into it at the same
     * time, which the one-thread executor ensures.
     */
    private NonTrapPDU nonTrapPDU;
    /**
     * Root OID of the current operation. WalkRunner stops once a returned OID leaves this subtree,
     * and showOutputAsTable looks up its MIB node.
     */
    private OidBuffer startOid;

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private ProtocolWriter protocolWriter;
    private VarBindTableModel varBindTableModel;

    /**
     * The transport picked by initConnection: Layer 2, UDP, or SNMP over HTTP or HTTPS.
     * performRequest sends v1 and v2c messages through it directly.
     */
    private SNMPSyncConnection ssC;

    /**
     * Sends version 3 messages only. It is rebuilt together with ssC, using the retries and
     * timeout that the entry holds at that moment.
     */
    private V3Engine engine;

    /**
     * Holds the path of the last saved file and is offered as the initial directory when the file
     * chooser is first created.
     */
    private String logFileDefaultDirectory;

    /**
     * A pool of one thread runs submitted runners strictly one after another. The stop handler
     * replaces it after shutting it down, because a pool that has been shut down rejects new
     * tasks.
     */
    private ExecutorService workerExecutor = Executors.newFixedThreadPool(1);

    private TableColumn tc1, tc2, tc3;

    @FXML
    private Label messLbl, ipAddrOrHNLbl, idLbl;

    @FXML
    private Tab listTab, tableTab;

    @FXML
    private Label instanceLabel;

    @FXML
    private TextField instanceTextField;

    @FXML
    private Label valueLabel;

    @FXML
    private TextField valueTextField;

    @FXML
    private Button setButton, setWithSpinlockButton;

    @FXML
    private Button getButton, walkButton, stopButton;

    @FXML
    private IncrementComboBox ipAddressComboBox;

    @FXML
    private TextField ivjMIBObjectIDTextField;

    @FXML
    private BorderPane snmpViewerRoot, ivjJPanel1;

    @FXML
    private CheckBox multipleVarBindPdu;

    @FXML
    private TabPane tabPane;

    @FXML
    private TableView outputList, outputTable;

    @FXML
    private FlowPane buttonPane;

    @FXML
    private TextArea messageTextArea;

    @FXML
    protected void handleGetButtonAction(ActionEvent e) {
        // The runner gets a snapshot of the OID and instance text in startWorker, before it leaves
        // the JavaFX thread.
        startWorker(new GetRunner());
    }

    @FXML
    protected void handleWalkButtonAction(ActionEvent e) {
        // The table walk is chosen only when the combine box is both ticked and visible.
        // MIBObjectIDTextFieldSetText shows the box only for a MIB node whose children are all
        // leaves, so a ticked box left over from an earlier OID does not count.
        if (multipleVarBindPdu.isSelected() && multipleVarBindPdu.isVisible()) {
            startWorker(new TableRunner());
        } else {
            startWorker(new WalkRunner());
        }
    }

    @FXML
    protected void handleStopButtonAction(ActionEvent e) {
        System.out.println("TODO");
    }

    /**
     * Events from the Mib update whether the spinlock set button is usable, based on whether the
     * two extension MIBs are loaded. A "GUIupdate" event checks the v3 MIBs again, which may close
     * the security configuration window.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof Mib) {
            setWithSpinlockButton.setDisable(!hmSnmpExtMibsLoaded());
        } else if (evt.getPropertyName().equals("GUIupdate")) {
            checkLoadedMibsForSnmpV3SecurityConfiguration();
        }
    }

    private boolean hmSnmpExtMibsLoaded() {
        // Both named MIBs must be loaded; one alone leaves the spinlock button disabled.
        return MibtreeviewerController.getMib().isMibLoaded("RENVAZA-GENERIC-ERROR-MIB") && MibtreeviewerController.getMib().isMibLoaded("RENVAZA-SNMP-RETURN-SET-MIB");
    }

    //Check if the following MIBs are loaded:SNMP-VIEW-BASED-ACM-MIB, SNMP-FRAMEWORK-MIB, SNMP-USER-BASED-SM-MIB
    private boolean checkLoadedMibsForSnmpV3SecurityConfiguration() {
        boolean mibCheck = MibtreeviewerController.getMib().isMibLoaded("SNMP-VIEW-BASED-ACM-MIB") && MibtreeviewerController.getMib().isMibLoaded("SNMP-FRAMEWORK-MIB") && MibtreeviewerController.getMib().isMibLoaded("SNMP-USER-BASED-SM-MIB");
        // Only an open security configuration window is disposed, and the error dialog appears
        // only in that case. With no window open, the method simply returns false.
        if (snmpV3SecurityConfiguration != null && mibCheck == false) {
            snmpV3SecurityConfiguration.dispose();
            snmpV3SecurityConfiguration = null;
            showMibsNotLoadedError(new String[] { "SNMP-VIEW-BASED-ACM-MIB", "SNMP-FRAMEWORK-MIB", "SNMP-USER-BASED-SM-MIB" });
        }
        return mibCheck;
    }

    public void showMibsNotLoadedError(String[] mibs) {
        // The dialog text is the localized header plus a colon, followed by each MIB name on its
        // own line. For example, two names A and B give "header:\nA\nB", and an empty array leaves
        // the header alone.
        StringBuffer msg = new StringBuffer(Utilities.getString("errorMsgMibsNotLoaded") + ":");
        int i = 0;
        for (i = 0; i < mibs.length; i++) {
            msg.append("\n");
            msg.append(mibs[i]);
        }
        com.renvaza.apps.deviceBrowser.fx.components.OptionPane.showInformationDialog(
                snmpViewerRoot.getScene().getWindow(), msg.toString(), Utilities.getString("info"));
    }

    /**
     * Runs once after FXML injection. It localizes the labels, wires the stop button, the address
     * combo and the combine check box, and finally leaves the view idle, with the stop button
     * disabled.
     */
    public void initialize(URL url, ResourceBundle rb) {

        messLbl.setText(Utilities.getString("mess") + ":");
        ipAddrOrHNLbl.setText(Utilities.getString("ipAddrOrHN"));
        idLbl.setText(Utilities.getString("id"));

        listTab.setText(Utilities.getString("list"));
        tableTab.setText(Utilities.getString("table"));

        multipleVarBindPdu.setText(Utilities.getString("combineVar"));

        instanceLabel.setText(Utilities.getString("instance"));
        instanceLabel.setTooltip(new Tooltip(Utilities.getString("multiset")));
        valueLabel.setText(Utilities.getString("value"));
        setButton.setText(Utilities.getString("set"));
        setWithSpinlockButton.setText(Utilities.getString("setWithSpinlock"));
        // The spinlock button starts outside the button bar; the width listener in
        // addListenerToWidth puts it back when the window is wider than 900.
        buttonPane.getChildren().remove(setWithSpinlockButton);
        getButton.setText(Utilities.getString("startGet"));
        walkButton.setText(Utilities.getString("startWalk"));

        stopButton.setText(Utilities.getString("stop"));
        stopButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // shutdownNow interrupts the running worker. The runners end quietly on
                // InterruptedException and still run their finally blocks.
                workerExecutor.shutdownNow();
                try {
                    // Blocks the JavaFX thread until the interrupted worker has finished, so the
                    // new executor never runs beside the old one.
                    workerExecutor.awaitTermination(1, TimeUnit.DAYS);
                    workerExecutor = Executors.newFixedThreadPool(1);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                // This handler already runs on the JavaFX thread, so it calls setWorking directly
                // instead of setWorkingThreadSafe.
                setWorking(false);
            }
        });

        ipAddressComboBox.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // The connection for the new address is built before the security configuration
                // window is told about the new target.
                initConnection();

                System.out.println("OnAction");
                InetAddress ia = getSnmpConfigurationEntry1().getTarget();
                if (snmpV3SecurityConfiguration != null)
                    snmpV3SecurityConfiguration.agentDataChange(ia);
            }
        });

        multipleVarBindPdu.selectedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                // While combined requests are chosen, the list view is disabled and the table tab
                // is brought to the front, because the table walk fills only the table.
                listTab.setDisable(multipleVarBindPdu.isSelected());
                if (multipleVarBindPdu.isSelected()) {
                    tabPane.getSelectionModel().select(tableTab);
                }
                boolean enabled = multipleVarBindPdu.isVisible();
                // A hidden check box never locks the list tab, even if it stayed ticked from an
                // earlier OID.
                if (!enabled) {
                    listTab.setDisable(false);
                } else if (enabled && multipleVarBindPdu.isSelected()) {
                    listTab.setDisable(true);
                }

            }
        });

        initConnections();
        setWorking(false);
    }

    public void setProtocolWriter(ProtocolWriter protocolWriter) {
        this.protocolWriter = protocolWriter;
    }

    public void setVarBindTableModel(VarBindTableModel varBindTableModel) {
        this.varBindTableModel = varBindTableModel;
    }

    /**
     * While a request runs, get, walk and both set buttons are disabled and only stop is enabled;
     * an idle view is the reverse. This touches controls, so it must run on the JavaFX thread.
     */
    public void setWorking(boolean working) {
        getButton.setDisable(working);
        walkButton.setDisable(working);
        setButton.setDisable(working);
        setWithSpinlockButton.setDisable(working);
        stopButton.setDisable(!working);
    }

    /**
     * Reading the transport address first means an entry without an address fails here: the
     * exception is printed, and no worker is queued nor buttons changed.
     */
    private void startWorker(NetworkRunner netWorker) {
        try {
            getSnmpConfigurationEntry1().getTransportAddress().toString();
            netWorker.setInstance(instanceTextField.getText());
            netWorker.setOid(ivjMIBObjectIDTextField.getText());
            clearOutputArea();
            setWorking(true);

            // Brings ssC and engine up to date with the current selection before the runner uses
            // them on the worker thread.
            initConnection();
            workerExecutor.submit(netWorker);
        } catch (Exception e) {
            System.out.println("Exception: " + e);
        }
    }

    // Open configuration edit window
    public void startSnmpConfig() {
        // The editor is loaded with the current entry before it is shown, so it starts from the
        // values that requests use.
        getSnmpConfigurationEntryEditor1().setConfigValues(getSnmpConfigurationEntry1());
        getSnmpConfigurationEntryEditor1().setVisible(true);
    }

    private void initConnections() {
        outputList.setItems(null);
    }

    class TableRunner extends NetworkRunner {
        public void run() {

            try {
                protocolWriter.captureGetNext(getSnmpConfigurationEntry1().getTransportAddress().toString(), oidText);

                getNonTrapPDU1().clearVarBindList();
                getNonTrapPDU1().setRequestId(0);
                getNonTrapPDU1().setType(161);

                // build list with MibAttribute - List
                getStartOid().set(oidText);

                // Only readable children of the start node become columns; the others are left out
                // of every request.
                MibAttribute attr = MibtreeviewerController.getMib().getMibAttribute(getStartOid().getOid());
                MibAttribute[] childAttributes = attr.getSortedList();
                for (int i = 0; i < childAttributes.length; i++) {
                    if (childAttributes[i].isReadable()) {
                        getNonTrapPDU1().addVarBind(childAttributes[i].getObjectId());
                    }
                }
                // Keeps the bare column OIDs in request order. The shared PDU's list is cleared
                // and refilled each round, and isInWalk and computeSmallestInstance compare
                // replies with this copy index by index.
                Vector orgVarBindList = (Vector) getNonTrapPDU1().getVarBindList().clone();
                NonTrapPDU receivedPdu = performRequest();

                Vector<NonTrapPDU> pdus = new Vector<NonTrapPDU>();
                // Leaves only through one of the returns or an exception; each pass sends exactly
                // one request.
                for (;;) {
                    if (receivedPdu == null) {
                        printPduError();
                        return;
                    }

                    // Any reply whose type is not the response type 162 is reported with its type
                    // name and first var bind, and the walk stops.
                    if (receivedPdu.getType() != 162) {
                        printSNMPv3PduError(receivedPdu);
                        return;
                    }

                    if (receivedPdu.getErrorStatus() != 0) {
                        appendTextThreadSafe(Utilities.getString("walkError") + receivedPdu.getErrorStatusText());
                        return;
                    }

                    // check if value returned is only one new OID instance for parent
                    if (isInWalk(receivedPdu.getVarBindList(), orgVarBindList)) {
                        pdus.add((NonTrapPDU) receivedPdu.clone());
                    } else {
                        showOutputAsTable(pdus);
                        setPreferredColumnSize(outputList, true);
                        return;
                    }

                    getNonTrapPDU1().setType(161);
                    getNonTrapPDU1().setRequestId(0);
                    getNonTrapPDU1().clearVarBindList();

                    // get smallest instance of all subOid's
                    Oid instance = computeSmallestInstance(receivedPdu.getVarBindList(), orgVarBindList);

                    // for all children of row we need the column oids
                    for (int i = 0; i < childAttributes.length; i++) {
                        if (childAttributes[i].isReadable()) {
                            getNonTrapPDU1()
                                    .addVarBind(new Oid(new Oid[] { childAttributes[i].getObjectId(), instance }));
                        }
                    }

                    receivedPdu = performRequest();
                }
            } catch (InterruptedException ie) {
            } catch (Exception e) {
                printSNMPExceptionOnTextArea(Utilities.getString("walkException"), e);
            } finally {
                // Posted to the JavaFX thread, so the buttons change after any text this runner
                // has already posted.
                setWorkingThreadSafe(false);
            }
        }
    }

    /**
     * A classic get-next walk of one OID: each reply's OID becomes the next request, until a reply
     * leaves the start subtree or reports end of MIB view. For example, with start 1.3.6.1.2.1.1,
     * a reply of 1.3.6.1.2.1.2.1.0 fails beginsWith, so the collected replies are shown and the
     * walk stops.
     */
    class WalkRunner extends NetworkRunner {
        public void run() {

            try {
                protocolWriter.captureGetNext(getSnmpConfigurationEntry1().getTransportAddress().toString(), oidText);

                getNonTrapPDU1().clearVarBindList();
                getNonTrapPDU1().setRequestId(0);
                getNonTrapPDU1().setType(161);
                getNonTrapPDU1().addVarBind(new Oid(ivjMIBObjectIDTextField.getText()));

                // Store of startOid because a walk sends getNextRequests until the smallest
                // value
                // is outside the sub tree of the startOid.
                getStartOid().set(oidText);
                // The list model gets the start OID before any addPdu call of this walk.
                getSnmpClient2ListModel1().setSubtractOid(getStartOid().getOid());

                // Build PDU object and send it
                NonTrapPDU receivedPdu = performRequest();

                Vector<NonTrapPDU> pdus = new Vector<NonTrapPDU>();
                for (;;) {
                    if (receivedPdu == null) {
                        printPduError();
                        return;
                    }

                    if (receivedPdu.getType() != 162) {
                        printSNMPv3PduError(receivedPdu);
                        return;
                    }

                    if (receivedPdu.getErrorStatus() != 0) {
                        appendTextThreadSafe(Utilities.getString("walkError") + receivedPdu.getErrorStatusText());
                        return;
                    }

                    // If we hit mibview end we are done too
                    VarBind snmpVal = receivedPdu.getVarBindList().elementAt(0);

                    // Both tests are needed: a v2c or v3 agent may answer with an end-of-MIB-view
                    // value at an OID still inside the subtree.
                    if (snmpVal.getOid().beginsWith(getStartOid().getOid()) && !snmpVal.isEndOfMibView()) {
                        // A value that fails the MIB check is reported and left out of the list,
                        // but the walk goes on from its OID, so one bad value does not end the
                        // walk.
                        String err = checkValue(snmpVal);

                        if (err == null) {
                            // Add only correct entries
                            pdus.add((NonTrapPDU) receivedPdu.clone());
                            protocolWriter.capture(receivedPdu);

                            getSnmpClient2ListModel1().addPdu(receivedPdu);
                        } else {
                            appendTextThreadSafe(err + "\n");
                            protocolWriter.capture(err);
                        }
                    } else {
                        showOutputAsTable(pdus);
                        setPreferredColumnSize(outputList, true);
                        return;
                    }

                    // Change last entrie in PDU and send it again
                    getNonTrapPDU1().setType(161);
                    getNonTrapPDU1().setRequestId(0);
                    getNonTrapPDU1().clearVarBindList();
                    // The next get-next starts from the OID just returned, whether or not its
                    // value passed checkValue.
                    getNonTrapPDU1().addVarBind(snmpVal.getOid());

                    receivedPdu = performRequest();
                }
            } catch (InterruptedException ie) {
            } catch (Exception e) {
                printSNMPExceptionOnTextArea(Utilities.getString("walkException"), e);
            } finally {
                setWorkingThreadSafe(false);
            }
        }
    }

    /**
     * Holds the OID and instance text that startWorker copies from the form on the JavaFX thread
     * before submission; subclasses read these fields on the worker thread.
     */
    abstract class NetworkRunner implements Runnable {
        String oidText;
        String instanceText;

        void setOid(String oidText) {
            this.oidText = oidText;
        }

        void setInstance(String instanceText) {
            this.instanceText = instanceText;
        }
    }

    /**
     * For each comma-separated instance, it builds a one-column DefaultMibTable on a fresh
     * SNMPAgent for the entered OID's MIB name and writes the value through that table entry. For
     * example, the text "1, 2" writes instances 1 and 2, since each token is trimmed.
     */
    class SetWithSpinLockRunner extends NetworkRunner {
        public void run() {

            StringTokenizer st = new StringTokenizer(instanceText, ",");
            try {

                while (st.hasMoreTokens()) {

                    String instance = st.nextToken().trim();

                    Oid oid = new Oid(ivjMIBObjectIDTextField.getText());
                    MibAttribute attr = MibtreeviewerController.getMib().getMibAttribute(oid);
                    SNMPAgent agent = new SNMPAgent();
                    agent.setSnmpConfig(getSnmpConfigurationEntry1());

                    DefaultMibTable table = new DefaultMibTable(agent, new String[] { attr.getName() });
                    DefaultMibTableEntry entry = (DefaultMibTableEntry) table.createEntry(new Oid(instance));

                    entry.writeValue(attr.getName(), valueTextField.getText());
                }

            } catch (Exception ex) {
                // An error reply carrying an extended error OID is turned into text. If the MIB
                // knows that OID, the resource "mibVar.<name>" is used as a MessageFormat pattern
                // filled with the error's parameters, so a pattern "{0} above {1}" with parameters
                // 7 and 5 gives "7 above 5"; otherwise the raw OID is shown.
                if (ex instanceof ErrorPduException) {
                    ErrorPduException errEx = (ErrorPduException) ex;
                    StringBuilder s = new StringBuilder();
                    Oid extError = errEx.getExtendErrorObjectIdentity();
                    MibAttribute attribute = Mib.getMib().getMibAttribute(extError, true);
                    if (attribute == null) {
                        s.append(extError.toString());
                    } else {
                        String errorText = com.renvaza.deviceMgmt.utils.Utilities
                                .getString("mibVar." + attribute.getName(), "com.renvaza.deviceMgmt.dialog2.ExtMibVar");
                        MessageFormat form = new MessageFormat(errorText, Locale.getDefault());
                        s.append(form.format(errEx.getParameterList().toArray(new String[0])));
                    }
                    appendTextThreadSafe(s.toString());
                } else {
                    // Any other exception is rethrown unchecked; the finally block below still
                    // re-enables the buttons first.
                    throw new RuntimeException(ex);
                }
            } finally {
                setWorkingThreadSafe(false);
            }

        }
    }

    class SetRunner extends NetworkRunner {
        public void run() {

            try {

                StringTokenizer st = new StringTokenizer(instanceText, ",");

                while (st.hasMoreTokens()) {

                    String instance = st.nextToken().trim();

                    // Build PDU object and send it iteratively
                    getNonTrapPDU1().clearVarBindList();
                    getNonTrapPDU1().setRequestId(0);
                    // Type 163 also makes performRequest use the set community instead of the get
                    // community for v1 and v2c.
                    getNonTrapPDU1().setType(163);

                    // The log entry carries the whole instance text, not just the current token.
                    protocolWriter.captureOperation(getNonTrapPDU1().getType(),
                            getSnmpConfigurationEntry1().getTransportAddress().toString(), oidText, instanceText);

                    Oid oid = new Oid(ivjMIBObjectIDTextField.getText());
                    MibAttribute attr = MibtreeviewerController.getMib().getMibAttribute(oid);

                    // An OID unknown to the MIB is reported and skipped; the loop goes on with the
                    // next instance.
                    if (attr == null) {
                        appendTextThreadSafe(Utilities.getString("ASN1UnknownOnSetPDU"));
                        continue;
                    }
                    Oid setOid = new Oid(ivjMIBObjectIDTextField.getText() + "." + instance);
                    VarBind val = new VarBind(setOid, valueTextField.getText());

                    getNonTrapPDU1().addVarBind(val);

                    // Store of startOid because a walk sends getNextRequests until the smallest
                    // value
                    // is outside the sub tree of the startOid.
                    getStartOid().set(ivjMIBObjectIDTextField.getText());
                    getSnmpClient2ListModel1().setSubtractOid(getStartOid().getOid());

                    // Build PDU object and send it
                    NonTrapPDU receivedPdu = performRequest();

                    protocolWriter.capture(receivedPdu);

                    // A timed-out instance is reported and the next instance is still tried, while
                    // a reply of an unexpected type below ends all remaining sets.
                    if (receivedPdu == null) {
                        printPduError();
                        continue;
                    }

                    if (receivedPdu.getType() != 162) {
                        printSNMPv3PduError(receivedPdu);
                        return;
                    }

                    if (receivedPdu.getErrorStatus() == 0) {

                        appendTextThreadSafe(Utilities.getString("setSucc") + "\n" + receivedPdu.toString());
                    } else {
                        appendTextThreadSafe(Utilities.getString("setErrors") + receivedPdu.getErrorStatusText()
                                + LINE_SEPARATOR + receivedPdu.toString());
                    }
                }
            } catch (InterruptedException ie) {
            } catch (Exception e) {
                printSNMPExceptionOnTextArea(Utilities.getString("setException"), e);
            } finally {
                setWorkingThreadSafe(false);
            }
        }
    }

    /**
     * Sends one get for the OID followed by a dot and the instance, so an OID of 1.3.6.1.2.1.1.5
     * with instance 0 requests 1.3.6.1.2.1.1.5.0. Only the first returned var bind is shown.
     */
    class GetRunner extends NetworkRunner {
        public void run() {

            try {
                // Build PDU object and send it

                getNonTrapPDU1().clearVarBindList();
                getNonTrapPDU1().setRequestId(0);
                // Type 160 is the get request; the walks use 161 for get-next instead.
                getNonTrapPDU1().setType(160);

                protocolWriter.captureOperation(getNonTrapPDU1().getType(),
                        getSnmpConfigurationEntry1().getTransportAddress().toString(), oidText, instanceText);

                getNonTrapPDU1().addVarBind(new Oid(oidText + "." + instanceText));

                // Store of startOid because a walk sends getNextRequests until the smallest
                // value
                // is outside the sub tree of the startOid.
                getStartOid().set(oidText);
                getSnmpClient2ListModel1().setSubtractOid(getStartOid().getOid());

                // Build PDU object and send it
                NonTrapPDU receivedPdu = performRequest();

                System.out.println("Received: " + receivedPdu);
                protocolWriter.capture(receivedPdu);

                if (receivedPdu == null) {
                    printPduError();
                    return;
                }

                if (receivedPdu.getType() != 162) {
                    printSNMPv3PduError(receivedPdu);
                    return;
                }

                if (receivedPdu.getErrorStatus() == 0) {
                    VarBind snmpVal = receivedPdu.getVarBindList().elementAt(0);
                    String err = null;
                    String rec = "";
                    System.out.println("Counter: " + snmpVal.getValue().getClass());
                    Object recVal = snmpVal.getValue();
                    // The text for known value classes comes from the matching typed getter; any
                    // other class falls back to getValueAsString. The text is written before
                    // checkValue runs, so even a value that fails the MIB check is shown.
                    if (recVal instanceof Counter) {
                        rec = snmpVal.getCounterValue().toString();
                    } else if (recVal instanceof Gauge) {
                        rec = snmpVal.getGaugeValue().toString();
                    } else if (recVal instanceof InetAddress) {
                        rec = snmpVal.getInetAddressValue().toString();
                    } else if (recVal instanceof Integer) {
                        rec = snmpVal.getIntegerValue().toString();
                    } else if (recVal instanceof OctetString) {
                        rec = snmpVal.getOctetStringValue().toString();
                    } else if (recVal instanceof TimeTicks) {
                        rec = snmpVal.getTimeTicksValue().toString();
                    } else {
                        rec = snmpVal.getValueAsString();
                    }
                    appendTextThreadSafe(rec + "\n");

                    // Only a value that passes the MIB check is added to the list model; a failing
                    // one is reported in the text area and the capture instead.
                    err = checkValue(snmpVal);
                    if (err == null) {
                        System.out.println("Err==null");
                        // No errers found
                        TableColumn tc1 = new TableColumn();
                        TableColumn tc2 = new TableColumn();
                        TableColumn tc3 = new TableColumn();
                        System.out.println("TableColumns");
                        tc1.setUserData(snmpVal.getOid());
                        tc2.setUserData(rec);
                        tc3.setUserData(recVal.toString());
                        System.out.println("SetData");
                        // Show get result in list view
                        protocolWriter.capture(receivedPdu);

                        getSnmpClient2ListModel1().addPdu(receivedPdu);
                    } else {
                        appendTextThreadSafe(err + "\n");
                        protocolWriter.capture(err);
                    }
                } else {
                    // An agent error status is reported as text; nothing is added to the list.
                    appendTextThreadSafe(Utilities.getString("getError") + receivedPdu.getErrorStatusText());
                }
            } catch (InterruptedException ie) {
            } catch (Exception e) {
                printSNMPExceptionOnTextArea(Utilities.getString("getException"), e);
            } finally {
                setWorkingThreadSafe(false);
            }
        }
    }

    /**
     * setWorking is posted to the JavaFX application thread instead of running on the worker thread.
     */
    public void setWorkingThreadSafe(final boolean working) {
        Platform.runLater(new Runnable() {
            public void run() {
                setWorking(working);
            }
        });
    }

    /**
     * The runners' results and errors are appended on the JavaFX application thread, after the
     * text already posted.
     */
    private void appendTextThreadSafe(final String text) {
        Platform.runLater(new Runnable() {
            public void run() {
                messageTextArea.appendText(text);
            }
        });
    }

    /**
     * Must be called once the root has a scene. The check uses the window width: at 900 or below
     * the spinlock button is removed, above it is added at the end of the button bar. The contains
     * checks matter because JavaFX rejects adding a node that is already a child of the same
     * parent.
     */
    public void addListenerToWidth() {

        snmpViewerRoot.getScene().widthProperty().addListener(new ChangeListener() {

            @Override
            public void changed(ObservableValue ov, Object t, Object t1) {
                if (snmpViewerRoot.getScene().getWindow().getWidth() <= 900.0) {
                    if (buttonPane.getChildren().contains(setWithSpinlockButton)) {
                        buttonPane.getChildren().remove(setWithSpinlockButton);
                    }
                } else if (!buttonPane.getChildren().contains(setWithSpinlockButton)) {
                    buttonPane.getChildren().add(setWithSpinlockButton);
                }
            }
        });
    }

    /**
     * Lets the user choose a file and writes the information to it.
     */
    public void saveInformationToFileFx() {
        if (snmpViewerRoot != null) {
            // A cancelled dialog returns null and leaves both the file and the remembered path
            // unchanged.
            File ret = getFileChooserFx().showSaveDialog(snmpViewerRoot.getScene().getWindow());
            if (ret != null) {
                saveInformationToFileFx(ret);
                // Only a chooser created after this is set uses the path, because getFileChooserFx
                // keeps the first chooser it builds.
                logFileDefaultDirectory = ret.getPath();
            }
        }
    }

    /**
     * Besides setting the text, it decides whether combined requests are possible: the combine box
     * shows only for a MIB node that has children and none of whose children have children. An
     * unknown OID, a leaf, or a node with a deeper subtree hides it.
     */
    public void MIBObjectIDTextFieldSetText(String t) {
        ivjMIBObjectIDTextField.setText(t);

        // get all children to check if multiple get is possible
        boolean enabled = true;
        MibAttribute attr = MibtreeviewerController.getMib().getMibAttribute(new Oid(t));
        if (attr != null && !attr.getChildList().isEmpty()) {
            for (int i = 0; i < attr.getSortedList().length; i++) {
                if (!attr.getSortedList()[i].getChildList().isEmpty()) {
                    enabled = false;
                    break;
                }
            }
        } else {
            enabled = false;
        }

        // A hidden box re-enables the list tab; a visible, ticked box disables it; a visible,
        // unticked box leaves the tab as it is.
        if (!enabled) {
            listTab.setDisable(false);
        } else if (enabled && multipleVarBindPdu.isSelected()) {
            listTab.setDisable(true);
        }

        multipleVarBindPdu.setVisible(enabled);
    }

    private void clearOutputArea() {
        // Clears the text and both views before every new request, so output never mixes two runs.
        messageTextArea.setText("");
        outputList.setItems(null);
        outputTable.setItems(null);
    }

    private void printSNMPExceptionOnTextArea(String s, Exception e) {
        if (e instanceof SnmpException) {
            SnmpException snmpE = (SnmpException) e;
            // An unknown engine ID is shown as a dialog instead of a stack trace. Clearing
            // lastTransportAddress makes initConnection build a new connection and V3Engine for
            // the same address, so the next request starts with a new engine.
            if (snmpE.getError() == SnmpException.ERR_UNKNOWN_ENGINE_ID) {
                // The runners call this on the worker thread; the dialog and the new connection
                // are made on the JavaFX application thread.
                Platform.runLater(new Runnable() {
                    public void run() {
                        com.renvaza.apps.deviceBrowser.fx.components.OptionPane.showInformationDialog(
                                snmpViewerRoot.getScene().getWindow(), "Message",
                                Utilities.getString("error.unknownEngineID.message"));
                        lastTransportAddress = null;
                        initConnection();
                    }
                });
                return;
            }
        }

        // Every other exception is shown with its full stack trace, appended to the text area on
        // the JavaFX thread.
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        appendTextThreadSafe(sw.toString());
    }

    void setCaptureStream(FileWriter writer) {
        // Capture output from then on goes to the given writer.
        protocolWriter.setWriter(writer);
    }

    /**
     * Write information to a file.
     */
    public void saveInformationToFileFx(File f) {
        FileWriter s = null;
        // Overwriting an existing file needs confirmation, and only a CANCEL answer stops the
        // save.
        if (f.exists()) {
            com.renvaza.apps.deviceBrowser.fx.components.OptionPane.ReturnType ret = com.renvaza.apps.deviceBrowser.fx.components.OptionPane
                    .showConfirmDialog(snmpViewerRoot.getScene().getWindow(), Utilities.getString("fileExista"),
                            Utilities.getString("question"));

            if (ret.equals(com.renvaza.apps.deviceBrowser.fx.components.OptionPane.ReturnType.CANCEL)) {
                return;
            }
        }

        try {
            // create new File
            s = new FileWriter(f);

            // print ip address e.g.
            s.write(Utilities.getString("ipAddr"));
            s.write(ipAddressComboBox.getValue().toString());
            s.write(LINE_SEPARATOR);
            s.write(LINE_SEPARATOR);

            // print MIB object ID e.g.
            s.write(Utilities.getString("MIB_ID"));
            s.write(ivjMIBObjectIDTextField.getText());
            s.write(LINE_SEPARATOR);
            s.write(LINE_SEPARATOR);

            // print MIB variable and its value
            s.write(Utilities.getString("MIB_Val"));
            s.write(LINE_SEPARATOR);
            // Each list model row is written as its first two columns separated by a tab, one row
            // per line, after the address and OID blocks, which are each followed by a blank line.
            for (int row = 0; row < getSnmpClient2ListModel1().getRowCount(); row++) {
                s.write(getSnmpClient2ListModel1().getValueAt(row, 0).toString());
                s.write("\t");
                s.write(getSnmpClient2ListModel1().getValueAt(row, 1).toString());
                s.write(LINE_SEPARATOR);
            }
            // On an IOException the writer is not closed here; the error is shown in a dialog
            // instead.
            s.close();
        } catch (IOException e) {
            com.renvaza.apps.deviceBrowser.fx.components.OptionPane.showInformationDialog(
                    snmpViewerRoot.getScene().getWindow(), Utilities.getString("errorOnWrite") + e,
                    Utilities.getString("error"));
        }

    }

    private FileChooser getFileChooserFx() {
        // Built once; the remembered directory is applied only at that moment.
        if (fileChooser == null) {
            fileChooser = new FileChooser();
            if (logFileDefaultDirectory != null) {
                fileChooser.setInitialDirectory(new File(logFileDefaultDirectory));
            }
        }
        return fileChooser;
    }

    public void setUnchangableHostName(String hostName) {
        // The host is added at the end, but index 0 is selected, which is the new host only if the
        // list was empty. Disabling the box then keeps every request on that selection.
        getIpAddressComboBox().addItemAtEnd(hostName);
        getIpAddressComboBox().setSelectedIndex(0);
        getIpAddressComboBox().setDisable(true);

    }

    public void setMessageAreaDisplayed(boolean displayed) {
        // Shows or hides the panel that holds the message area.
        ivjJPanel1.setVisible(displayed);
    }

    public String getLogFileDefaultDirectory() {
        return logFileDefaultDirectory;
    }

    public void setLogFileDefaultDirectory(String dir) {
        logFileDefaultDirectory = dir;
    }

    public IncrementComboBox getIpAddressComboBox() {
        return ipAddressComboBox;
    }

    public ProtocolConfiguration getProtocolConfiguration() {
        // Built once through the overridable initProtocolConfiguration, and placed relative to a
        // new JFrame.
        if (protocolConfiguration == null) {
            protocolConfiguration = initProtocolConfiguration();
            protocolConfiguration.setLocationRelativeTo(new JFrame());
        }
        return protocolConfiguration;
    }

    public void startProtocolConfiguration() {
        // Uses the field directly, so getProtocolConfiguration must have created the window before
        // this is called.
        protocolConfiguration.setVisible(true);
    }

    protected ProtocolConfiguration initProtocolConfiguration() {
        // A subclass can override this to supply its own protocol configuration;
        // getProtocolConfiguration calls it only once.
        return new ProtocolConfiguration();
    }

    protected void initConnection() {
        // A null address, from an empty selection or a name that cannot be resolved, leaves the
        // current connection and engine in place.
        TransportAddress currentTransportAddress = buildCurrentTransportAddress();
        if (currentTransportAddress == null) {
            return;
        }
        if (!currentTransportAddress.equals(lastTransportAddress)) {
            // A MAC address always uses Layer 2. Other addresses take the first enabled protocol
            // in this order: UDP SNMP, then HTTP, then HTTPS, the same order
            // getProtocolConfigurationPort uses for the port.
            if (currentTransportAddress instanceof MacAddressAndCapDevice) {
                ssC = new L2PacketConnection();
            } else if (getProtocolConfiguration().isSNMPEnabled()) {
                ssC = DatagramPacketConnection.getInstance();
            }

            else if (getProtocolConfiguration().isHTTPEnabled()) {
                ssC = new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP);
            } else if (getProtocolConfiguration().isHTTPSEnabled()) {
                ssC = new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTPS);
            }
            // The entry receives the new address before the engine is built, because the engine
            // reads it back from the entry.
            getSnmpConfigurationEntry1().setTransportAddress(currentTransportAddress);
            lastTransportAddress = currentTransportAddress;
            engine = new V3Engine(ssC, getSnmpConfigurationEntry1().getTransportAddress(),
                    getSnmpConfigurationEntry1().getRetries(), getSnmpConfigurationEntry1().getTimeOut());
        }
    }

    private TransportAddress buildCurrentTransportAddress() {
        // The selected item's text is first tried as a MAC address, bound to the capture device
        // chosen in the protocol settings. If MacAddress.create rejects it, the text is resolved
        // as a host name or IP address with the port of the enabled protocol.
        Object o = getIpAddressComboBox().getSelectedItem();
        if (o == null) {
            return null;
        }
        String address = String.valueOf(o);
        try {
            return new MacAddressAndCapDevice(MacAddress.create(address),
                    getProtocolConfiguration().getSelectedCaptureDevice());
        } catch (Exception e) {
            try {
                return new TAddress(InetAddress.getByName(address), getProtocolConfigurationPort());
            } catch (Exception ex) {
                // If the text is neither a MAC address nor a resolvable host, an exception dialog
                // is shown and the caller gets null.
                BaseDialogUtilities.showExceptionDialog(new JFrame(), ex);
                return null;
            }
        }
    }

    protected VarBindTableModel initVarBindTableModel(Mib mib) {
        // A subclass can override this to supply its own table model for the given MIB.
        return new VarBindTableModel(mib);
    }

    private int getProtocolConfigurationPort() {
        // SNMP takes priority over HTTP, and HTTPS is the fallback port when neither of the others
        // is enabled.
        if (getProtocolConfiguration().isSNMPEnabled()) {
            return getProtocolConfiguration().getSNMPPort();
        }
        if (getProtocolConfiguration().isHTTPEnabled()) {
            return getProtocolConfiguration().getHttpPort();
        }
        return getProtocolConfiguration().getHttpsPort();
    }

    public SnmpConfigurationEntry getSnmpConfigurationEntry1() {
        // The first call also creates the editor window, because the entry lives inside it.
        return getSnmpConfigurationEntryEditor1().getSnmpConfigurationEntry();
    }

    public int getSnmpConfigurationEntry1Port() {
        return getSnmpConfigurationEntry1().getPort();
    }

    public ConfigurationEditor getSnmpConfigurationEntryEditor1() {
        if (snmpConfigurationEntryEditor == null) {
            snmpConfigurationEntryEditor = new ConfigurationEditor();
            snmpConfigurationEntryEditor.setLocationRelativeTo(new JFrame());
        }
        return snmpConfigurationEntryEditor;
    }

    VarBindTableModel getSnmpClient2ListModel1() {
        // Stays null until setVarBindTableModel is called, and the runners rely on it being set.
        return this.varBindTableModel;
    }

    private NonTrapPDU getNonTrapPDU1() {
        if (nonTrapPDU == null) {
            // Created with type 161; every runner sets its own type before sending.
            nonTrapPDU = new NonTrapPDU(161);
        }
        return nonTrapPDU;
    }

    private OidBuffer getStartOid() {
        if (startOid == null) {
            startOid = new OidBuffer();
        }
        return startOid;
    }

    private NonTrapPDU performRequest() throws SnmpException, InterruptedException, IOException, LoginException {
        // An HTTP or HTTPS connection logs in again before every request, using the entry's user
        // name and authentication password.
        if (ssC instanceof SNMPoverHTTPConnection) {
            ((SNMPoverHTTPConnection) ssC).login(getSnmpConfigurationEntry1().getTAddress(),
                    getSnmpConfigurationEntry1().getUsername(), getSnmpConfigurationEntry1().getAuthenticationPassword());
        } // initi connection

        // send message//////////
        Message rcvMsg = null;
        String version = getSnmpConfigurationEntry1().getVersion();

        // Version 1 and 2c messages both get a community string: the set community for a set
        // request, the get community otherwise. They are sent through ssC with the entry's retries
        // and timeout.
        if (version.equals("1") || version.equals("2c")) {
            MessageV1 sendMsg = null;

            if (version.equals("1")) {
                sendMsg = new MessageV1(getNonTrapPDU1());
            } else if (version.equals("2c")) {
                sendMsg = new MessageV2c(getNonTrapPDU1());
            }

            if (getNonTrapPDU1().getType() == 163) {
                sendMsg.setCommunity(getSnmpConfigurationEntry1().getSetCommunity());
            } else {
                sendMsg.setCommunity(getSnmpConfigurationEntry1().getGetCommunity());
            }

            rcvMsg = ssC.performRequest(sendMsg, getSnmpConfigurationEntry1().getTransportAddress(),
                    getSnmpConfigurationEntry1().getRetries(), getSnmpConfigurationEntry1().getTimeOut());

        } else if (version.equals("3")) {
            MessageV3 sendMsg = new MessageV3(getNonTrapPDU1());

            sendMsg.getUSM().setAuthentication(getSnmpConfigurationEntry1().getAuthentication());
            sendMsg.getUSM().setPrivacy(getSnmpConfigurationEntry1().getPrivacy());
            sendMsg.getUSM().setMsgUserName(OctetString.valueOf(getSnmpConfigurationEntry1().getUsername()));
            sendMsg.getUSM().setAuthenticationPassword(getSnmpConfigurationEntry1().getAuthenticationPassword());
            sendMsg.getUSM().setPrivacyPassword(getSnmpConfigurationEntry1().getPrivacyPassword());

            rcvMsg = engine.request(sendMsg);

        }
        // A version other than "1", "2c" or "3", or no reply at all, gives null, which every
        // runner reports as a timeout.
        return rcvMsg == null ? null : rcvMsg.getNonTrapPDU();
    }

    private void printPduError() {
        // A null reply is always shown as a timeout, whatever its cause.
        appendTextThreadSafe(Utilities.getString("timeout"));
    }

    private void printSNMPv3PduError(PDU receivedPdu) {
        // Used for any reply whose type is not a response. The message holds the PDU type name and
        // then the first var bind as "name = value", using the MIB name when the OID is known and
        // the raw OID otherwise.
        VarBind snmpVal = receivedPdu.getVarBindList().elementAt(0);
        String txt = Utilities.getString("requestError") + receivedPdu.getReadablePduTypeName() + LINE_SEPARATOR;
        if (receivedPdu.getVarBindList().size() > 0) {
            snmpVal = receivedPdu.getVarBindList().elementAt(0);

            MibAttribute attr = MibtreeviewerController.getMib().getMibAttribute(snmpVal.getOid());
            if (attr == null) {
                txt += snmpVal.getOid() + " = " + snmpVal.getValue();
            } else {
                txt += attr.getName() + " = " + snmpVal.getValue();
            }
        }
        appendTextThreadSafe(txt);
    }

    public static boolean isInWalk(Vector varBindListWithInstance, Vector varBindListWithoutInstance) {
        for (int i = 0; i < varBindListWithInstance.size(); i++) {
            Oid oidWith = ((VarBind) varBindListWithInstance.get(i)).getOid();
            Oid oidCompareWithout = ((VarBind) varBindListWithoutInstance.get(i)).getOid();
            if (oidWith.beginsWith(oidCompareWithout)) {
                return true;
            }
        }
        return false;
    }

    public static Oid computeSmallestInstance(Vector varBindListWithInstance, Vector compareVarBindListWithoutInstance) {

        Vector<Oid> v = new Vector<Oid>();
        for (int i = 0; i < varBindListWithInstance.size(); i++) {
            VarBind vbWith = (VarBind) varBindListWithInstance.get(i);
            Oid oidWith = vbWith.getOid();
            VarBind vbCompareWithout = (VarBind) compareVarBindListWithoutInstance.get(i);
            Oid oidCompareWithout = vbCompareWithout.getOid();
            if (oidWith.beginsWith(oidCompareWithout)) {
                v.add(oidWith.subOid(oidCompareWithout.getSize(), oidWith.getSize()));
            }
        }
        Oid[] instance = v.toArray(new Oid[0]);
        Arrays.sort(instance);
        return instance[0];
    }

    private void showOutputAsTable(Vector pdus) {
        try {
            // The selected row index is read before the update and selected again afterwards, so
            // the user's place in the table is kept.
            int selectedRow = outputTable.getSelectionModel().getSelectedIndex();
            List items = new ArrayList();
            items.add(pdus); // first time (all values are instances)
            items.add(MibtreeviewerController.getMib().getMibAttribute(getStartOid().getOid()));

            if (selectedRow != -1) {
                outputTable.getSelectionModel().select(selectedRow);
            }
            setPreferredColumnSize(outputTable, true);
        } catch (Exception t) {
            t.printStackTrace();
            // Ignore all errors.
        }
    }

    private void setPreferredColumnSize(TableView outputTable, boolean expandLastColumn) {
        // With expandLastColumn, every column but the last gets one fixed preference and the last
        // gets -1.0; otherwise all columns get the same fixed preference.
        if (expandLastColumn) {
            for (int i = 0; i < outputTable.getColumns().size() - 1; i++) {
                ((TableColumn) outputTable.getColumns().get(i))
                        .setPrefWidth(-2.147483648E09);
            }

            ((TableColumn) outputTable.getColumns().get(outputTable.getColumns().size() - 1))
                    .setPrefWidth(-1.0);
        } else {
            for (int i = 0; i < outputTable.getColumns().size(); i++) {
                ((TableColumn) outputTable.getColumns().get(i))
                        .setPrefWidth(-2.147483648E09);
            }
        }
    }

    String checkValue(VarBind varBind) {
        // Returns null when the value passes, or when the OID is not an ObjectType known to the
        // MIB. Otherwise the result is the MIB path name of the OID, a colon and the message.
        MibAttribute attr = MibtreeviewerController.getMib().getMibAttribute(varBind.getOid());
        String err = null;

        if (attr != null && attr instanceof ObjectType) {
            Object value = varBind.getValue();
            Syntax syntax = ((ObjectType) attr).getSyntax();

            Class asn1Class = syntax.getAsn1Class();
            // A syntax without an ASN.1 class accepts any value type; otherwise a value of the
            // wrong class fails at once with its ASN.1 name, and the range and enum checks are
            // skipped.
            if (asn1Class == null || Beans.isInstanceOf(value, asn1Class)) {
                try {
                    syntax.checkSize(varBind.getValue());
                } catch (ValueOutOfRangeException e) {
                    err = Utilities.getString("outOfRange");
                }

                // if we got an integer, we must check if we
                // have an enum and the value of the enum
                if (syntax.isEncodedAsInteger()) {
                    // An integer-encoded enum value must name a defined label. For example, a
                    // value of 7 in an enum that defines only 1 and 2 gives the undefined-value
                    // message containing "<7>". That message replaces an out-of-range message
                    // found just before.
                    int v = varBind.getIntegerValue();

                    if (syntax.isEnum()) {
                        try {
                            syntax.getEnum().getEnumString(v);
                        } catch (MibException e) {
                            err = Utilities.getString("undefVal") + " <" + v + "> " + Utilities.getString("forEnum");
                        }
                    }
                }
            } else {
                err = Utilities.getString("invalidASN1") + " " + VarBind.getASN1Name(value);
            }
        }

        // construct message text
        return (err == null)
                ? null
                : MIBUtils.getPathNameFromOid(MibtreeviewerController.getMib(), varBind.getOid()) + ": " + err;
    }
}

/*
 * Provides a Swing panel for sending SNMP get, walk, table-walk and set requests to the agent
 * selected in an address combo box, and for showing the replies as a list, a table and message
 * text. A button press goes to startWorker, which captures the typed OID and instance, clears the
 * output, disables the buttons, calls initConnection and submits a runner to a one-thread
 * executor. The runners share one NonTrapPDU and one OidBuffer and send through performRequest,
 * which wraps the shared PDU for the configured SNMP version. Results reach the list model
 * directly or the table model via the event queue. Every runner ends by re-enabling the buttons
 * through setWorkingThreadSafe.
 */
package com.renvaza.apps.snmpbrowser;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.SortableTableHeaderRenderer;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.JIncrementComboBox;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.TransportAddress;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.network.ethernet.MacAddressAndCapDevice;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.SyntaxComparator;
import com.renvaza.network.mib.TextualConvention;
import com.renvaza.network.mib.ValueOutOfRangeException;
import com.renvaza.network.mib.components.MibManagerIf;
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
import com.renvaza.network.snmp.components.AttributeAsColumnTableModel;
import com.renvaza.network.snmp.components.OidValue;
import com.renvaza.network.snmp.components.ProtocolWriter;
import com.renvaza.network.snmp.components.SNMPUtilities;
import com.renvaza.network.snmp.components.VarBindTableModel;
import com.renvaza.network.snmp.snmpOverHTTP.SNMPoverHTTPConnection;
import com.renvaza.network.snmp.snmpOverL2.L2PacketConnection;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Serves as the ActionListener for the get and walk buttons, the address combo box and the two
 * configuration dialogs. It is also the PropertyChangeListener for MIB load and unload events and
 * for the manager's GUI updates.
 */
public class SnmpViewer extends JPanel implements ActionListener, PropertyChangeListener {
	/**
	 * Fired with a null old value, so PropertyChangeSupport reports every edit of the object ID
	 * field, even when the new text equals the previous text.
	 */
	public static final String PROP_OBJECTID_CONTENT = "propObjectIDContent";

	/**
	 * A single thread means submitted runners run one after another and never in parallel. The
	 * stop button replaces this pool after shutting it down.
	 */
	private ExecutorService workerExecutor = Executors.newFixedThreadPool(1);
	private JScrollPane messageScrollPane;
	protected JLabel valueLabel;
	private JPanel messagePanel;
	private VarBindTableModel varBindTableModel;
	/**
	 * Start OID of the current operation, shared across threads. A runner sets it on the worker
	 * thread, and showOutputAsTable reads it later on the event thread.
	 */
	private OidBuffer startOid;
	private JTextField objectIdTextField;
	private JIncrementComboBox ipAddressComboBox;
	private ConfigurationEditor snmpConfigurationEntryEditor;
	private JPanel buttonPanel;
	private JPanel setPanel;
	private JPanel actionPanel;
	private JPanel inputPanel;
	private JScrollPane outputListScrollPane;
	/**
	 * Chosen by initConnection from the kind of address and the enabled protocol. It is reused
	 * until the selected address changes.
	 */
	private SNMPSyncConnection connection;
	private JScrollPane outputTableScrollPane;
	private JTabbedPane outputArea;
	private JSortableTable outputTable;
	private SNMPV3SecurityConfiguration snmpV3SecurityConfiguration;
	private String logFileDefaultDirectory;
	private JSortableTable outputList;
	private JTextArea messageTextArea;
	/**
	 * One PDU reused by every runner. Each runner clears its varbinds, resets its request id and
	 * sets its type before each send, and performRequest wraps this same object.
	 */
	private NonTrapPDU nonTrapPdu;
	private JTextField instanceTextField;
	private JButton walkButton;
	private JButton getButton;
	private JButton stopButton;
	private JButton saveButton;
	private JButton setButton;
	private JButton setWithSpinLockButton;
	private JFileChooser chooser;
	/**
	 * Records requests, replies and errors for a capture stream. Its writer is attached through
	 * setCaptureStream.
	 */
	private ProtocolWriter protocolWriter;
	private JCheckBox autoScrollCheckBox;

	private Mib mib;
	/**
	 * Address that connection and engine were last built for. Setting it to null forces the next
	 * initConnection to rebuild both.
	 */
	private TransportAddress lastTransportAddress = null;
	private JCheckBox multipleVarBindPdu;
	/**
	 * SNMPv3 engine bound to the current connection, address, retries and timeout. performRequest
	 * uses it only when the version is "3".
	 */
	private V3Engine engine;
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Created lazily by getProtocolConfiguration through the overridable
	 * initProtocolConfiguration.
	 */
	private ProtocolConfiguration protocolConfiguration;

	/**
	 * Events whose source is the Mib re-evaluate, on the event thread, whether the spin-lock set
	 * button is enabled. A "GUIupdate" event from the MIB manager re-checks the MIBs needed by the
	 * SNMPv3 dialog.
	 */
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		if (propertyChangeEvent.getSource() instanceof Mib) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setWithSpinLockButton.setEnabled(hmSnmpExtMibsLoaded());
				}
			});
		} else if (propertyChangeEvent.getPropertyName().equals("GUIupdate")) {
			checkLoadedMibsForSnmpV3SecurityConfiguration();
		}
	}

	/**
	 * True only when both named extension MIBs are loaded. propertyChange uses the result to
	 * enable the spin-lock set button.
	 */
	private boolean hmSnmpExtMibsLoaded() {
		return mib.isMibLoaded("RENVAZA-GENERIC-ERROR-MIB") && mib.isMibLoaded("RENVAZA-SNMP-RETURN-SET-MIB");
	}

	/**
	 * Returns whether all three security MIBs are loaded. As a side effect, if the SNMPv3 dialog
	 * exists and any of them is missing, the dialog is disposed, dropped and an error listing the
	 * three MIBs is shown.
	 */
	private boolean checkLoadedMibsForSnmpV3SecurityConfiguration() {
		boolean loaded = mib.isMibLoaded("SNMP-VIEW-BASED-ACM-MIB")
				&& mib.isMibLoaded("SNMP-FRAMEWORK-MIB")
				&& mib.isMibLoaded("SNMP-USER-BASED-SM-MIB");
		if ((snmpV3SecurityConfiguration != null) && !loaded) {
			snmpV3SecurityConfiguration.dispose();
			snmpV3SecurityConfiguration = null;
			showMibsNotLoadedError(new String[] { "SNMP-VIEW-BASED-ACM-MIB",
					"SNMP-FRAMEWORK-MIB", "SNMP-USER-BASED-SM-MIB" });
		}
		return loaded;
	}

	/**
	 * Tries the selected text as a MAC address first. Any exception from MacAddress.create makes
	 * it fall back to resolving the text as a host name or IP address, using the port from
	 * getProtocolConfigurationPort. It returns null both when nothing is selected and after
	 * showing a dialog for an unresolvable host or a rejected argument.
	 */
	private TransportAddress buildCurrentTransportAddress() {
		Object selectedItem = getIpAddressComboBox().getSelectedItem();
		if (selectedItem == null) {
			return null;
		}
		String selectedAddress = String.valueOf(selectedItem);
		try {
			MacAddress macAddress = MacAddress.create(selectedAddress);
			return new MacAddressAndCapDevice(macAddress, getProtocolConfiguration().getSelectedCaptureDevice());
		} catch (Exception e) {
			try {
				return new TAddress(InetAddress.getByName(selectedAddress), getProtocolConfigurationPort());
			} catch (UnknownHostException exp) {
				BaseDialogUtilities.showExceptionDialog(this, exp);
				return null;
			} catch (IllegalArgumentException exp) {
				BaseDialogUtilities.showExceptionDialog(this, exp);
				return null;
			}
		}
	}

	/**
	 * Rebuilds the connection and engine only when the selected address differs from
	 * lastTransportAddress, so repeated requests to the same agent reuse them. A MAC address gets
	 * a layer-2 connection. An IP address gets UDP, HTTP or HTTPS, checked in that order. If none
	 * of the three is enabled, the previous connection object stays in place.
	 */
	protected void initConnection() {
		TransportAddress transportAddress = buildCurrentTransportAddress();
		if (transportAddress == null) {
			return;
		}
		if (!transportAddress.equals(lastTransportAddress)) {
			if (transportAddress instanceof MacAddressAndCapDevice) {
				connection = new L2PacketConnection();
			} else {
				if (getProtocolConfiguration().isSNMPEnabled()) {
					connection = DatagramPacketConnection.getInstance();
				} else if (getProtocolConfiguration().isHTTPEnabled()) {
					connection = new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP);
				} else if (getProtocolConfiguration().isHTTPSEnabled()) {
					connection = new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTPS);
				}
			}
			// The address must be stored in the configuration entry first, because the engine
			// below reads it back from the entry.
			getSnmpConfigurationEntry1().setTransportAddress(transportAddress);
			lastTransportAddress = transportAddress;

			engine = new V3Engine(connection, getSnmpConfigurationEntry1().getTransportAddress(),
					getSnmpConfigurationEntry1().getRetries(), getSnmpConfigurationEntry1().getTimeOut());
		}
	}

	/**
	 * Overridable factory for the list model. The constructor calls it before initialize, so an
	 * override must not rely on any Swing fields.
	 */
	protected VarBindTableModel initVarBindTableModel(Mib mib) {
		return new VarBindTableModel(mib);
	}

	/**
	 * Walks a whole table in rows. The first request asks for the successor of every readable
	 * column under the start OID. Each later round asks for all columns at the smallest instance
	 * seen in the previous reply. Reply PDUs are collected until no varbind is still under its own
	 * column, and the collection is then shown in the table tab.
	 */
	class TableRunner extends NetworkRunner {
		public void run() {
			// Logs the operation before the shared PDU is reset.
			try {
				protocolWriter.captureGetNext(
					getSnmpConfigurationEntry1().getTransportAddress().toString(), oidText);
				getNonTrapPdu().clearVarBindList();
				getNonTrapPdu().setRequestId(0);
				getNonTrapPdu().setType(161);
				getStartOid().set(oidText);

				// add all readable nodes below the start node into the
				// GetNext request
				MibAttribute[] sortedList = mib.getMibAttribute(getStartOid().getOid()).getSortedList();
				for (int i = 0; i < sortedList.length; i++) {
					if (sortedList[i].isReadable()) {
						getNonTrapPdu().addVarBind(sortedList[i].getObjectId());
					}
				}
				// Cloned because clearVarBindList on the shared PDU would otherwise empty the seed
				// list that later rounds compare against.
				Vector startVarBinds = (Vector) getNonTrapPdu().getVarBindList().clone();
				NonTrapPDU npdu = performRequest();

				Vector resultPdus = new Vector();

				while (true) {

					// performRequest returns null when no reply message came back, which is
					// reported as a timeout.
					if (npdu == null) {
						printPduError();
						break;
					}

					// Any reply whose type is not 162 is printed with its first varbind and ends
					// the table walk.
					if (npdu.getType() != 162) {
						printSNMPv3PduError(npdu);
						break;
					}

					if (npdu.getErrorStatus() == 0) {

						// Continues while at least one returned varbind still begins with the OID
						// of its seed column in the same position.
						if (isInWalk(npdu.getVarBindList(), startVarBinds)) {
							resultPdus.add((NonTrapPDU) npdu.clone());
							getNonTrapPdu().setType(161);
							getNonTrapPdu().setRequestId(0);
							getNonTrapPdu().clearVarBindList();

							// build sequential index list
							Oid seqIndexList = computeSmallestInstance(npdu.getVarBindList(), startVarBinds);
							for (int i = 0; i < sortedList.length; i++) {
								if (sortedList[i].isReadable()) {
									getNonTrapPdu().addVarBind(new Oid(new Oid[] { sortedList[i].getObjectId(), seqIndexList }));
								}
							}
							npdu = performRequest();
						} else {
							// we're not in walk() any longer
							showOutputAsTable(resultPdus);
							SwingTableUtilities.setPreferredColumnSize(getOutputList(), true);
							break;
						}

					} else {
						messageTextArea.append(Utilities.getString("walkError")
								+ npdu.getErrorStatusText());
						break;
					}

				}

			} catch (InterruptedException e) {
			} catch (IOException | IllegalArgumentException | OidException | SnmpException | LoginException e1) {
				printSNMPExceptionOnTextArea(Utilities.getString("walkError"), e1);
			} finally {
				// Runs on every exit path, so the get, walk and set buttons become usable again
				// and the stop button is disabled.
				setWorkingThreadSafe(false);
			}

		}
	}

	/**
	 * Plain walk with one varbind per request. Each reply OID becomes the next request OID. The
	 * walk stops at the first OID outside the start subtree or at an end-of-MIB-view marker, and
	 * the collected PDUs are then shown in the table tab.
	 */
	class WalkRunner extends NetworkRunner {
		public void run() {
			try {
				protocolWriter.captureGetNext(
						getSnmpConfigurationEntry1().getTransportAddress().toString(), oidText);
				getNonTrapPdu().clearVarBindList();
				getNonTrapPdu().setRequestId(0);
				getNonTrapPdu().setType(161);
				// The varbind comes from the live text field, while the start OID below comes from
				// oidText captured by startWorker.
				getNonTrapPdu().addVarBind(new Oid(objectIdTextField.getText()));
				getStartOid().set(oidText);
				getSnmpClient2ListModel1().setSubtractOid(getStartOid().getOid());

				NonTrapPDU npdu = performRequest();

				Vector resultPdus = new Vector();

				while (true) {

					if (npdu == null) {
						printPduError();
						break;
					}

					if (npdu.getType() != 162) {
						printSNMPv3PduError(npdu);
						break;
					}

					if (npdu.getErrorStatus() == 0) {

						VarBind vb = npdu.getVarBindList().elementAt(0);

						// With start 1.3.6.1.2.1.1, a reply of 1.3.6.1.2.1.2.1.0 does not begin
						// with the start OID, so the table is shown and the loop ends.
						if (vb.getOid().beginsWith(getStartOid().getOid()) && !vb.isEndOfMibView()) {
							// A value that does not fit its MIB syntax is logged instead of
							// listed, but the walk still advances from that OID.
							String error = checkValue(vb);
							if (error == null) {
								resultPdus.add((NonTrapPDU) npdu.clone());
								protocolWriter.capture(npdu);
								getSnmpClient2ListModel1().addPdu(npdu);
							} else {
								messageTextArea.append(error + "\n");
								protocolWriter.capture(error);
							}

							getNonTrapPdu().setType(161);
							getNonTrapPdu().setRequestId(0);
							getNonTrapPdu().clearVarBindList();
							// The next request starts from the OID just returned, which is what
							// moves the walk forward.
							getNonTrapPdu().addVarBind(vb.getOid());
							npdu = performRequest();

						} else {
							showOutputAsTable(resultPdus);
							SwingTableUtilities.setPreferredColumnSize(getOutputList(), true);
							break;
						}

					} else {
						messageTextArea.append(Utilities.getString("walkError")
								+ npdu.getErrorStatusText());
						break;
					}

				}

			} catch (InterruptedException e) {
			} catch (IOException | IllegalArgumentException | OidException | SnmpException | LoginException | MibException e1) {
				printSNMPExceptionOnTextArea(Utilities.getString("walkError"), e1);
			} finally {
				setWorkingThreadSafe(false);
			}

		}
	}

	/**
	 * Treats an unknown engine ID specially. It informs the user, clears lastTransportAddress and
	 * calls initConnection so a fresh V3Engine is built, then returns without printing a trace.
	 * Every other exception has its full stack trace appended to the message area.
	 */
	private void printSNMPExceptionOnTextArea(String text, Exception runtimeException) {
		if (runtimeException instanceof SnmpException) {
			if (((SnmpException) runtimeException).getError() == SnmpException.ERR_UNKNOWN_ENGINE_ID) {
				JOptionPane.showMessageDialog(this, Utilities
						.getString("error.unknownEngineID.message"));
				lastTransportAddress = null;
				initConnection();
				return;
			}
		}
		StringWriter out = new StringWriter();
		runtimeException.printStackTrace(new PrintWriter(out));
		messageTextArea.append(out.toString());
	}

	/**
	 * Base for all request runners. startWorker fills oidText and instanceText on the event thread
	 * before the runner is submitted.
	 */
	abstract class NetworkRunner implements Runnable {
		String oidText;
		String instanceText;

		void setOid(String oid) {
			this.oidText = oid;
		}

		void setInstance(String instanceId) {
			this.instanceText = instanceId;
		}

	}

	/**
	 * Value editor shown at position 4 of the set panel. Both set runners read their value from
	 * it, and setSetEditor replaces it.
	 */
	private Editor editorField = TextFieldEditor.createOctetStringTextEditor(0, 20);

	/**
	 * Performs a set through a DefaultMibTable entry of an SNMPAgent built from the current
	 * configuration, instead of filling the shared PDU. It handles each comma-separated instance
	 * in turn.
	 */
	class SetWithSpinLockRunner extends NetworkRunner {
		public void run() {
			// An instance text of "1, 2" yields the tokens "1" and "2" once each token is trimmed.
			StringTokenizer tokenizer = new StringTokenizer(instanceText, ",");
			try {
				while (tokenizer.hasMoreTokens()) {
					String singleInstanceOId = tokenizer.nextToken().trim();
					Oid oid = new Oid(objectIdTextField.getText());
					MibAttribute mibAttribute = mib.getMibAttribute(oid);
					SNMPAgent snmpAgent = new SNMPAgent();
					snmpAgent.setSnmpConfig(getSnmpConfigurationEntry1());

					// For an address editor, whichever of the type or address attribute was
					// chosen, MIBUtils supplies the partner column so both values are written in
					// one entry update.
					if (editorField instanceof InetAddrEditor) { // check if we have an multiEditor
						MibAttribute inetAddrTypeMibAttribute = null;
						MibAttribute inetAddrMibAttribute = null;
						if (MIBUtils.isInetAddress(mibAttribute)) {
							inetAddrMibAttribute = mibAttribute;
							inetAddrTypeMibAttribute = MIBUtils.getInetAddressDependency(mibAttribute);
						} else {
							inetAddrTypeMibAttribute = MIBUtils.getInetAddressTypeDependency(mibAttribute);
							inetAddrMibAttribute = mibAttribute;
						}
						DefaultMibTable defaultMibTable = new DefaultMibTable(snmpAgent, new String[] {
								inetAddrTypeMibAttribute.getName(), inetAddrMibAttribute.getName() });
						DefaultMibTableEntry entry = (DefaultMibTableEntry) defaultMibTable
								.createEntry(new Oid(singleInstanceOId));
						Integer inetAddrTypeValue = ((InetAddrEditor) editorField).getInetAddrType();
						OctetString inetAddrValue = ((InetAddrEditor) editorField).getInetAddr();

						TableEntryList entryList = new TableEntryList();
						entryList.add(inetAddrTypeMibAttribute.getName(), inetAddrTypeValue);
						entryList.add(inetAddrMibAttribute.getName(), inetAddrValue);
						entry.writeValue(entryList);
					} else {
						DefaultMibTable defaultMibTable = new DefaultMibTable(snmpAgent,
								new String[] { mibAttribute.getName() });
						DefaultMibTableEntry entry = (DefaultMibTableEntry) defaultMibTable
								.createEntry(new Oid(singleInstanceOId));
						entry.writeValue(mibAttribute.getName(), editorField.getValue());
					}
				}
			} catch (OidException | IllegalArgumentException | InterruptedException | SnmpException
					| Editor.InvalidValueException e) {
				// For an error PDU, the extended error object named by the exception is reported.
				// If the MIB knows it, the report uses the resource text for that attribute filled
				// with the exception's parameters. Otherwise the raw OID is printed.
				if (e instanceof ErrorPduException) {
					ErrorPduException ex = (ErrorPduException) e;
					StringBuilder str = new StringBuilder();
					Oid extErrorOid = ex.getExtendErrorObjectIdentity();
					MibAttribute extErrorMibAttr = Mib.getMib().getMibAttribute(extErrorOid, true);
					if (extErrorMibAttr == null) {
						str.append(extErrorOid.toString());
					} else {
						String rawValue = com.renvaza.deviceMgmt.utils.Utilities.getString(
								"mibVar." + extErrorMibAttr.getName(),
								"com.renvaza.deviceMgmt.dialog2.ExtMibVar");
						// MessageFormat replaces placeholders such as {0} and {1} with the
						// parameters in list order.
						MessageFormat format = new MessageFormat(rawValue, JPanel.getDefaultLocale());
						String message = format.format(ex.getParameterList().toArray(new String[] {}));
						str.append(message);
					}

					messageTextArea.append(str.toString());
				} else if (!(e instanceof InterruptedException)) {
					// Any other listed exception is shown in the message area; finally still
					// resets the buttons.
					printSNMPExceptionOnTextArea(Utilities.getString("setErrors"), e);
				}
			} finally {
				setWorkingThreadSafe(false);
			}
		}
	}

	/**
	 * Sends one set request per comma-separated instance and reports success or the error status
	 * for each one.
	 */
	class SetRunner extends NetworkRunner {
		public void run() {
			try {
				StringTokenizer tokenizer = new StringTokenizer(instanceText, ",");
				while (tokenizer.hasMoreTokens()) {
					String singleInstanceOId = tokenizer.nextToken().trim();
					getNonTrapPdu().clearVarBindList();
					getNonTrapPdu().setRequestId(0);
					getNonTrapPdu().setType(163);
					// The whole instance text is logged for each token, not only the current one.
					protocolWriter.captureOperation(getNonTrapPdu().getType(),
							getSnmpConfigurationEntry1().getTransportAddress().toString(), oidText,
							instanceText);

					Oid oid = new Oid(objectIdTextField.getText());
					MibAttribute mibAttribute = mib.getMibAttribute(oid);
					// An OID the MIB does not know is reported, and the loop moves on to the next
					// instance.
					if (mibAttribute == null) {
						messageTextArea
							.append(Utilities.getString("ASN1UnknownOnSetPDU"));
						continue;
					}

					// For example, the field text 1.3.6.1.2.1.1.5 with the token 0 gives the
					// instance OID 1.3.6.1.2.1.1.5.0.
					Oid instanceOid = new Oid(objectIdTextField.getText() + "."
							+ singleInstanceOId);
					if (editorField instanceof InetAddrEditor) { // check if we have an multiEditor
						MibAttribute inetAddrTypeMibAttribute = null;
						MibAttribute inetAddrMibAttribute = null;
						if (MIBUtils.isInetAddress(mibAttribute)) {
							inetAddrMibAttribute = mibAttribute;
							inetAddrTypeMibAttribute = MIBUtils.getInetAddressDependency(mibAttribute);
						} else {
							inetAddrTypeMibAttribute = MIBUtils.getInetAddressTypeDependency(mibAttribute);
							inetAddrMibAttribute = mibAttribute;
						}

						Oid inetAddrTypeInstanceOid = new Oid(inetAddrTypeMibAttribute.getObjectId()
								+ "." + singleInstanceOId);
						Integer inetAddrTypeValue = ((InetAddrEditor) editorField).getInetAddrType();

						Oid inetAddrInstanceOid = new Oid(inetAddrMibAttribute.getObjectId() + "."
								+ singleInstanceOId);
						OctetString inetAddrValue = ((InetAddrEditor) editorField).getInetAddr();

						// The address type is added before the address, so both travel in the same
						// request.
						getNonTrapPdu().addVarBind(new VarBind(inetAddrTypeInstanceOid, inetAddrTypeValue));
						getNonTrapPdu().addVarBind(new VarBind(inetAddrInstanceOid, inetAddrValue));

					} else { // Single SetVarBind
						VarBind vb = new VarBind(instanceOid, editorField.getValue());
						getNonTrapPdu().addVarBind(vb);
					}

					getStartOid().set(objectIdTextField.getText());
					getSnmpClient2ListModel1().setSubtractOid(getStartOid().getOid());

					NonTrapPDU npdu = performRequest();

					protocolWriter.capture(npdu);

					// A missing reply is reported as a timeout and only skips this instance. A
					// reply of the wrong type, checked next, ends the whole loop.
					if (npdu == null) {
						printPduError();
						continue;
					}

					if (npdu.getType() != 162) {
						printSNMPv3PduError(npdu);
						break;
					}

					if (npdu.getErrorStatus() == 0) {
						messageTextArea.append(Utilities.getString("setSucc") + "\n"
								+ npdu.toString());
					} else {
						messageTextArea.append(Utilities.getString("setErrors")
								+ npdu.getErrorStatusText() + LINE_SEPARATOR + npdu.toString());
					}

				}

			} catch (InterruptedException e) {
			} catch (IllegalArgumentException | IOException | OidException | Editor.InvalidValueException | SnmpException | LoginException e) {
				printSNMPExceptionOnTextArea(Utilities.getString("setErrors"), e);
			} finally {
				setWorkingThreadSafe(false);
			}

		}
	}

	/**
	 * Sends one get for oidText plus "." plus instanceText. If the returned value passes
	 * checkValue, it is added to the list; otherwise the reason goes to the message area.
	 */
	class GetRunner extends NetworkRunner {
		public void run() {
			try {
				getNonTrapPdu().clearVarBindList();
				getNonTrapPdu().setRequestId(0);
				getNonTrapPdu().setType(160);
				protocolWriter.captureOperation(getNonTrapPdu().getType(),
						getSnmpConfigurationEntry1().getTransportAddress().toString(), oidText,
						instanceText);
				// For example, the OID 1.3.6.1.2.1.1.1 with the instance 0 is requested as
				// 1.3.6.1.2.1.1.1.0.
				getNonTrapPdu().addVarBind(new Oid(oidText + "." + instanceText));
				getStartOid().set(oidText);
				getSnmpClient2ListModel1().setSubtractOid(getStartOid().getOid());

				NonTrapPDU npdu = performRequest();

				protocolWriter.capture(npdu);

				if (npdu == null) {
					printPduError();
					return;
				}

				if (npdu.getType() != 162) {
					printSNMPv3PduError(npdu);
					return;
				}

				if (npdu.getErrorStatus() == 0) {

					// Only the first varbind is examined, matching the single varbind that was
					// sent.
					VarBind vb = npdu.getVarBindList().elementAt(0);
					String error = checkValue(vb);
					if (error == null) {
						protocolWriter.capture(npdu);
						getSnmpClient2ListModel1().addPdu(npdu);
					} else {
						messageTextArea.append(error + "\n");

						protocolWriter.capture(error);
					}

				} else {
					messageTextArea.append(Utilities.getString("getError")
							+ npdu.getErrorStatusText());
					return;
				}

			} catch (InterruptedException e) {
			} catch (IllegalArgumentException | IOException | OidException | SnmpException | LoginException | MibException e) {
				printSNMPExceptionOnTextArea(Utilities.getString("getError"), e);
			} finally {
				setWorkingThreadSafe(false);
			}

		}
	}

	/**
	 * Validates a returned value against the MIB definition of its OID. It returns null when the
	 * value fits or when the OID is not an ObjectType. Otherwise it returns the MIB path name, a
	 * colon and the reason.
	 */
	String checkValue(VarBind vb) {
		MibAttribute ma = mib.getMibAttribute(vb.getOid());
		String errorMsg = null;
		if (ma != null && ma instanceof ObjectType) {
			Object value = vb.getValue();
			Syntax syntax = ((ObjectType) ma).getSyntax();
			Class syntaxAsn1Class = syntax.getAsn1Class();
			// A syntax without an ASN.1 class skips the type test and goes straight to the size
			// and enum checks.
			if (syntaxAsn1Class == null || Beans.isInstanceOf(value, syntaxAsn1Class)) {
				try {
					syntax.checkSize(vb.getValue());
				} catch (ValueOutOfRangeException e) {
					errorMsg = Utilities.getString("outOfRange");
				}

				// The enum check runs after the size check, so an undefined enum value replaces an
				// out-of-range message.
				if (syntax.isEncodedAsInteger()) {
					if (syntax.isEnum()) {
						int i = vb.getIntegerValue();
						try {
							syntax.getEnum().getEnumString(i);
						} catch (MibException e) {
							errorMsg = Utilities.getString("undefVal") + " <" + i + "> "
									+ Utilities.getString("forEnum");
						}
					}
				}

			} else {
				errorMsg = Utilities.getString("invalidASN1") + " "
						+ VarBind.getASN1Name(value);
			}
		}

		if (errorMsg != null) {
			return MIBUtils.getPathNameFromOid(mib, vb.getOid()) + ": " + errorMsg;
		}

		return null;
	}

	/**
	 * Builds a viewer with no MIB manager, so no "GUIupdate" events arrive.
	 */
	public SnmpViewer(Mib mibTree) throws SocketException {
		this(mibTree, null);
	}

	/**
	 * The listeners are registered for MIB additions and unloads so the spin-lock button follows
	 * the loaded MIBs. The protocol writer and list model must exist before initialize, because
	 * initConnections attaches the model and the runners log through the writer.
	 */
	public SnmpViewer(Mib mibTree, MibManagerIf mibMgr) throws SocketException {
		mib = mibTree;
		mib.addPropertyChangeListener(this, "mibDefinitionAdded");
		mib.addPropertyChangeListener(this, "unloadAll");
		if (mibMgr != null) {
			mibMgr.addPropertyChangeListener(this, "GUIupdate");
		}
		protocolWriter = new ProtocolWriter(mibTree);
		varBindTableModel = initVarBindTableModel(mibTree);
		initialize();
	}

	public void setMessageAreaDisplayed(boolean visible) {
		messagePanel.setVisible(visible);
		messagePanel.invalidate();
	}

	public void setLogFileDefaultDirectory(String name) {
		logFileDefaultDirectory = name;
	}

	/**
	 * Compares reply and seed varbinds pairwise by position. It returns true as soon as any reply
	 * OID still begins with its seed OID. For seeds a.2 and a.3, replies a.2.7 and b.1 give true
	 * because of the first pair.
	 */
	public static boolean isInWalk(Vector pduVarBinds, Vector seedVarBinds) {
		for (int i = 0; i < pduVarBinds.size(); i++) {
			VarBind pduVarBind = (VarBind) pduVarBinds.get(i);
			VarBind seedVarBind = (VarBind) seedVarBinds.get(i);
			Oid allOid = pduVarBind.getOid();
			Oid oid = seedVarBind.getOid();
			if (allOid.beginsWith(oid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For each reply varbind still under its start OID, takes the suffix after the start OID. It
	 * then sorts these suffixes with Oid's natural order and returns the first. For example, the
	 * suffixes 3.1 and 2.9 sort to 2.9.
	 */
	public static Oid computeSmallestInstance(Vector npduVarBinds, Vector startVarBinds) {
		Vector oidVector = new Vector();
		for (int i = 0; i < npduVarBinds.size(); i++) {
			VarBind varBind = (VarBind) npduVarBinds.get(i);
			VarBind startVarBind = (VarBind) startVarBinds.get(i);

			Oid allInstanceOid = varBind.getOid();
			Oid startOid = startVarBind.getOid();
			if (allInstanceOid.beginsWith(startOid)) { // only add results still below their start OID
				oidVector.add(allInstanceOid.subOid(startOid.getSize(), allInstanceOid.getSize()));
			}
		}
		Oid[] sortedOidArray = (Oid[]) oidVector.toArray(new Oid[0]);
		Arrays.sort(sortedOidArray);
		// sortedOidArray[0] always holds smallest Oid.
		return sortedOidArray[0];
	}

	public String getLogFileDefaultDirectory() {
		return logFileDefaultDirectory;
	}

	/**
	 * Created on first use. The default directory is applied only at that moment, so later changes
	 * to logFileDefaultDirectory do not move an existing chooser.
	 */
	private JFileChooser getFileChooser() {
		if (chooser == null) {
			chooser = new JFileChooser();
			if (logFileDefaultDirectory != null) {
				chooser.setCurrentDirectory(new File(logFileDefaultDirectory));
			}
		}
		return chooser;
	}

	/**
	 * Treats the OID as a table entry when it has children and none of those children has children
	 * of its own. Only then is the combine checkbox shown. The list tab is disabled only when that
	 * checkbox is also selected.
	 */
	public void MIBObjectIDTextFieldSetText(String text) {
		objectIdTextField.setText(text);
		boolean isMibObjectIdTable = true;
		MibAttribute mibAtt = mib.getMibAttribute(new Oid(text));
		if (mibAtt == null || mibAtt.getChildList().isEmpty()) {
			isMibObjectIdTable = false;
		} else {
			for (int i = 0; i < mibAtt.getSortedList().length; i++) {
				if (!mibAtt.getSortedList()[i].getChildList().isEmpty()) {
					isMibObjectIdTable = false;
					break;
				}
			}
		}
		if (!isMibObjectIdTable) {
			outputArea.setEnabledAt(0, true);
		} else {
			if (isMibObjectIdTable && multipleVarBindPdu.isSelected()) {
				outputArea.setEnabledAt(0, false);
			}
		}
		multipleVarBindPdu.setVisible(isMibObjectIdTable);
	}

	/**
	 * Clears the message text and the list rows but leaves the table tab as it is. The table tab
	 * is replaced when a walk finishes.
	 */
	private void clearOutputArea() {
		messageTextArea.setText("");
		getSnmpClient2ListModel1().getDataVector().removeAllElements();
		getOutputList().clearSorting();
		getOutputList().repaint();
	}

	void setCaptureStream(FileWriter writer) {
		protocolWriter.setWriter(writer);
	}

	/**
	 * Used whenever performRequest returned null.
	 */
	private void printPduError() {
		messageTextArea.append(Utilities.getString("timeout"));
	}

	/**
	 * Must be called off the event thread, as the assert states. The model update is posted to the
	 * event thread. The selected row index, not its contents, is restored after the data is
	 * replaced.
	 */
	private void showOutputAsTable(final Vector pdus) {
		assert !SwingUtilities.isEventDispatchThread();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					int currentRow = outputTable.getSelectedRow();
					((AttributeAsColumnTableModel) outputTable.getModel()).setData(
							pdus, mib.getMibAttribute(getStartOid().getOid()));
					outputTable.clearSorting();
					if (currentRow != -1) {
						outputTable.setRowSelectionInterval(currentRow, currentRow);
					}
					SwingTableUtilities.setPreferredColumnSize(outputTable, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Sends the shared PDU once and returns the PDU of the reply. HTTP-based connections log in
	 * before every request. Versions "1" and "2c" use community strings over the connection with
	 * the entry's retries and timeout, and "3" goes through the engine with user-based security
	 * settings. Any other version string leaves the message null, so null is returned.
	 */
	private NonTrapPDU performRequest() throws SnmpException, InterruptedException, IOException,
			LoginException {
		if (connection instanceof SNMPoverHTTPConnection) {
			((SNMPoverHTTPConnection) connection).login(
					getSnmpConfigurationEntry1().getTAddress(), getSnmpConfigurationEntry1()
							.getUsername(), getSnmpConfigurationEntry1().getAuthenticationPassword());
		}
		Message message = null;
		final String version = getSnmpConfigurationEntry1().getVersion();
		if (version.equals("1")
				|| version.equals("2c")) {
			MessageV1 mess = null;
			if (version.equals("1")) {
				mess = new MessageV1(getNonTrapPdu());
			} else if (version.equals("2c")) {
				mess = new MessageV2c(getNonTrapPdu());
			}
			// A PDU of type 163 is sent with the set community; every other type uses the get
			// community.
			if (getNonTrapPdu().getType() == 163) {
				mess.setCommunity(getSnmpConfigurationEntry1().getSetCommunity());
			} else {
				mess.setCommunity(getSnmpConfigurationEntry1().getGetCommunity());
			}
			message = connection.performRequest(mess,
					getSnmpConfigurationEntry1().getTransportAddress(), getSnmpConfigurationEntry1()
							.getRetries(), getSnmpConfigurationEntry1().getTimeOut());
		} else if (version.equals("3")) {
			MessageV3 mess = new MessageV3(getNonTrapPdu());
			// Authentication, privacy, user name and both passwords all come from the current
			// configuration entry.
			mess.getUSM().setAuthentication(getSnmpConfigurationEntry1().getAuthentication());
			mess.getUSM().setPrivacy(getSnmpConfigurationEntry1().getPrivacy());
			mess.getUSM().setMsgUserName(
					OctetString.valueOf(getSnmpConfigurationEntry1().getUsername()));
			mess.getUSM().setAuthenticationPassword(
					getSnmpConfigurationEntry1().getAuthenticationPassword());
			mess.getUSM().setPrivacyPassword(getSnmpConfigurationEntry1().getPrivacyPassword());
			message = engine.request(mess);
		}
		return message == null ? null : message.getNonTrapPDU();

	}

	/**
	 * Reports an unexpected reply by its readable PDU type name and, if present, its first
	 * varbind. The MIB name is used for that varbind when the OID is known.
	 */
	private void printSNMPv3PduError(PDU pdu) {
		String txt = Utilities.getString("requestError") + pdu.getReadablePduTypeName()
				+ LINE_SEPARATOR;
		if (pdu.getVarBindList().size() > 0) {
			VarBind vb = pdu.getVarBindList().elementAt(0);
			MibAttribute ma = mib.getMibAttribute(vb.getOid());
			if (ma == null) {
				txt += vb.getOid() + " = " + vb.getValue();
			} else {
				txt += ma.getName() + " = " + vb.getValue();
			}
		}
		messageTextArea.append(txt);
	}

	/**
	 * For worker threads: the button update is queued on the event thread instead of touching
	 * Swing directly.
	 */
	public void setWorkingThreadSafe(final boolean working) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				setWorking(working);
			}
		});
	}

	/**
	 * The stop button is enabled exactly when the get, walk and two set buttons are disabled.
	 */
	public void setWorking(boolean working) {
		getButton.setEnabled(!working);
		walkButton.setEnabled(!working);
		getSetButton().setEnabled(!working);
		getSetWithSpinLockButton().setEnabled(!working);
		stopButton.setEnabled(working);
	}

	/**
	 * Created lazily because initialize and the set runners both reach it through this getter.
	 */
	public JTextField getInstanceTextField() {
		if (instanceTextField == null) {
			instanceTextField = new JTextField(10);
			instanceTextField.setName("instanceField");
		}
		return instanceTextField;
	}

	/**
	 * Dereferencing the transport address first means a null address throws here, and the dialog
	 * is shown before anything is cleared or submitted. The instance and OID texts are copied into
	 * the runner on the event thread before the worker starts.
	 */
	private void startWorker(NetworkRunner worker) {
		try {
			getSnmpConfigurationEntry1().getTransportAddress().toString();
			worker.setInstance(getInstanceTextField().getText());
			worker.setOid(objectIdTextField.getText());
			clearOutputArea();
			setWorking(true);
			initConnection();
			workerExecutor.submit(worker);
		} catch (Exception ex) {
			BaseDialogUtilities.showExceptionDialog(this, ex);
		}
	}

	/**
	 * Dispatches by event source. A change of address rebuilds the connection and passes the new
	 * target to an open SNMPv3 dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == walkButton) {

			// The table walk is only used if the combine option is visible
			// and selected
			if (!multipleVarBindPdu.isSelected() || !multipleVarBindPdu.isVisible()) {
				startWorker(new WalkRunner());
			} else {
				startWorker(new TableRunner());
			}

		} else if (e.getSource().equals(getButton)) {
			startWorker(new GetRunner());
		} else if (e.getSource() == getSnmpConfigurationEntryEditor1()) {
			snmpConfigurationEntryEditor1_actionPerformed(e);
		} else if (e.getSource() == getProtocolConfiguration()) {
			protocolConfiguration_actionPerformed(e);
		} else if (e.getSource() == getIpAddressComboBox()) {
			initConnection();
			if (snmpV3SecurityConfiguration != null) {
				snmpV3SecurityConfiguration.agentDataChange(getSnmpConfigurationEntry1().getTarget());
			}
		}
	}

	/**
	 * Shows the SNMPv3 security dialog only when the three security MIBs are loaded. The dialog is
	 * created and set up once. A failed setup discards it and is rethrown unchecked, and each
	 * showing reloads its data.
	 */
	public void showSNMPv3Configuration() {
		if (!checkLoadedMibsForSnmpV3SecurityConfiguration()) {
			showMibsNotLoadedError(new String[] { "SNMP-VIEW-BASED-ACM-MIB",
					"SNMP-FRAMEWORK-MIB", "SNMP-USER-BASED-SM-MIB" });
		} else {
			try {
				if (snmpV3SecurityConfiguration == null) {
					snmpV3SecurityConfiguration = new SNMPV3SecurityConfiguration();
					snmpV3SecurityConfiguration.setSnmpConfig(getSnmpConfigurationEntry1());
					snmpV3SecurityConfiguration.setup();
				}
			} catch (Exception e) {
				snmpV3SecurityConfiguration = null;
				throw new RuntimeException(e);
			}
			try {
				if (snmpV3SecurityConfiguration != null) {
					snmpV3SecurityConfiguration.setLocationRelativeTo(this);
					snmpV3SecurityConfiguration.setVisible(true);
					snmpV3SecurityConfiguration.reload();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Loads the current entry into the editor before showing it, so the dialog starts from the
	 * values in use.
	 */
	public void startSnmpConfig() {
		getSnmpConfigurationEntryEditor1().setConfigValues(getSnmpConfigurationEntry1());
		getSnmpConfigurationEntryEditor1().setVisible(true);
	}

	public void startProtocolConfig() {
		getProtocolConfiguration().setVisible(true);
	}

	/**
	 * The localized heading is followed by one MIB name per line.
	 */
	public void showMibsNotLoadedError(String[] mibsNames) {
		StringBuffer strBuffer = new StringBuffer(Utilities.getString("errorMsgMibsNotLoaded") + ":");
		for (int i = 0; i < mibsNames.length; i++) {
			strBuffer.append("\n");
			strBuffer.append(mibsNames[i]);
		}
		JOptionPane.showMessageDialog(this, strBuffer, Utilities.getString("info"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	public void contentsChanged(ListDataEvent e) {
	}

	/**
	 * Created on first call with its own listener, which starts a SetRunner.
	 */
	public JButton getSetButton() {
		if (setButton == null) {
			setButton = new JButton(Utilities.getString("set"));
			setButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					startWorker(new SetRunner());
				}
			});
		}
		return setButton;
	}

	/**
	 * Created on first call. Its listener starts a SetWithSpinLockRunner, and propertyChange
	 * toggles its enabled state.
	 */
	public JButton getSetWithSpinLockButton() {
		if (setWithSpinLockButton == null) {
			setWithSpinLockButton = new JButton(Utilities.getString("setWithSpinlock"));
			setWithSpinLockButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					startWorker(new SetWithSpinLockRunner());
				}
			});
		}
		return setWithSpinLockButton;
	}

	public JIncrementComboBox getIpAddressComboBox() {
		if (ipAddressComboBox == null) {
			ipAddressComboBox = new JIncrementComboBox();
			ipAddressComboBox.setName("IpAddressComboBox");
		}
		return ipAddressComboBox;
	}

	/**
	 * Lazily builds the read-only list table. New rows scroll into view when auto-scroll is
	 * selected. A double-click selects the attribute and copies the instance part of the row's OID
	 * text into the instance field. Ctrl+C and related keys copy the selected rows.
	 */
	private JSortableTable getOutputList() {
		if (outputList == null) {
			outputList = new JSortableTable() {
				protected javax.swing.table.TableCellRenderer getTableHeaderCellRenderer() {
					return (new SortableTableHeaderRenderer(true));
				}

				public boolean isCellEditable(int row, int col) {
					return false;
				}

				public void tableChanged(TableModelEvent e) {
					super.tableChanged(e);
					// The scroll is deferred so it runs after the table has laid out the inserted
					// row.
					if (e.getType() == TableModelEvent.INSERT
							&& autoScrollCheckBox.isSelected()) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								scrollRectToVisible(getCellRect(getRowCount(), 0, true));
							}
						});
					}
				}

			};

			getOutputList().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Any even click count, such as 2 or 4, counts as a double-click here.
					if ((e.getClickCount() % 2) == 0) {

						Point p = e.getPoint();
						JTable table = (JTable) e.getSource();
						int row = table.rowAtPoint(p);
						OidValue oidValue = (OidValue) table.getValueAt(row, 0);
						attributeSelected(oidValue.getMibAttribute());
						
						String oid = table.getValueAt(row, 0).toString();
						// Drops leading dotted segments until the text starts with a digit. For
						// example, "ifDescr.3" becomes "3". The loop stops when no dot is left and
						// the length stops changing.
						while (oid.charAt(0) != '0' && oid.charAt(0) != '1' && oid.charAt(0) != '2' && oid.charAt(0) != '3' && 
								oid.charAt(0) != '4' && oid.charAt(0) != '5' && oid.charAt(0) != '6' && oid.charAt(0) != '7' &&
								oid.charAt(0) != '8' && oid.charAt(0) != '9') {
							
							int oldLength = oid.length();
							oid = oid.substring(oid.indexOf(".")+1);
							if(oldLength == oid.length()) break;
						}
						instanceTextField.setText(oid);
					}
				}

			});

			getOutputList().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			getOutputList().setShowGrid(true);
			getOutputList().addKeyListener(new KeyListener() {

				public void keyTyped(KeyEvent e) {

				}

				public void keyReleased(KeyEvent e) {

				}

				public void keyPressed(KeyEvent e) {
					tableKeyPressed(e);
				}

			});
			// String cells use ListRenderer, which colours each row by whether its OID is
			// writable.
			outputList.setDefaultRenderer(String.class, new ListRenderer());
		}
		return outputList;

	}

	/**
	 * Hook called on double-click in either output tab; it does nothing here, and subclasses
	 * override it.
	 */
	protected void attributeSelected(MibAttribute mibAttribute) {
		
	}

	/**
	 * Copies the selected rows using the text each cell renderer would display. Cells are
	 * separated by tabs, including a trailing one, and each row ends with a line separator. A row
	 * with cells a and b becomes "a", tab, "b", tab, newline. Non-label renderers contribute only
	 * the tab.
	 */
	private void copyContentsToSystemClipboard() {
		try {
			TableModel model = getOutputList().getModel();
			int[] selectedRows = getOutputList().getSelectedRows();
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			String resultsBuffer = new String();
			for (int rowCount = 0; rowCount < selectedRows.length; rowCount++) {
				int rowId = selectedRows[rowCount];
				for (int columnCount = 0; columnCount < model.getColumnCount(); columnCount++) {
					TableCellRenderer renderer = getOutputList().getCellRenderer(rowId,
							columnCount);
					Component component = renderer
							.getTableCellRendererComponent(getOutputList(), model.getValueAt(
									rowId, columnCount), false, false, rowId, columnCount);
					if (component instanceof JLabel) {
						resultsBuffer += ((JLabel) component).getText();
					}
					resultsBuffer += "\t";
				}
				resultsBuffer += LINE_SEPARATOR;
			}
			StringSelection stringSelection = new StringSelection(resultsBuffer);
			clipboard.setContents(stringSelection, null);
		} catch (SecurityException e) {
			JOptionPane.showMessageDialog(this, Utilities.getString("secException"));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, Utilities.getString("copyException") + ex);
		}
	}

	/**
	 * Copies on the Copy key, on Ctrl+C and on Ctrl+Insert.
	 */
	private void tableKeyPressed(KeyEvent e) {
		if ((e.getKeyCode() == KeyEvent.VK_COPY)
				|| (e.getKeyCode() == KeyEvent.VK_C && e.isControlDown())
				|| (e.getKeyCode() == KeyEvent.VK_INSERT && e.isControlDown())) {
			copyContentsToSystemClipboard();
		}
	}

	public Editor getSetEditor() {
		return editorField;
	}

	/** Set's the editor for the SetButton panel. Removes a different one, if set before. */
	public void setSetEditor(ObjectType objectType, Editor setEditor) {
		// The old editor's component is removed first, so the panel does not end up with two
		// editors.
		if (editorField != null) {
			setPanel.remove(editorField.getComponent());
		}
		this.editorField = setEditor;
		if (editorField == null) {
			// Index 4 is the editor slot in the set panel, after the checkbox, the instance label,
			// the instance field and the value label. A null editor gets an empty label in its
			// place.
			setPanel.add(new JLabel(), 4);
		} else {
			setPanel.add(editorField.getComponent(), 4);
		}
		setPanel.invalidate();
		setPanel.revalidate();
		setPanel.repaint();

		// Builds the value label text. An enum gives "Value". A textual convention with a display
		// hint gives its name and hint. Otherwise the syntax name is shown with an input format,
		// so a numeric syntax reads "Value (name => decimal)".
		if (objectType != null) {
			StringBuilder toolTip = new StringBuilder();
			Syntax syntax = objectType.getSyntax();
			TextualConvention tc = objectType.getTextualConvention();
			if (syntax.isEnum()) {
				toolTip.append("Value");
			} else {
				if (tc != null && tc.getDisplayHint() != null) {
					toolTip.append("Value (");
					toolTip.append(objectType.getTextualConvention().getName());
					toolTip.append(" => ");
					toolTip.append(objectType.getTextualConvention().getDisplayHint());
					toolTip.append(")");
				} else {
					toolTip.append("Value (");
					toolTip.append(syntax.getName());
					toolTip.append(" => ");
					if (syntax.isEncodedAsNumber()) {
						toolTip.append("decimal");
					} else if (syntax.isEncodedAsObjectIdentifier()) {
						toolTip.append("Oid (ex.: \"1.3.4\"");
					} else if (syntax.isEncodedAsOctetString()) {
						toolTip.append("hex (ex.: \"05 AB\"");
					} else if (syntax.isEncodedAsIpAddress()) {
						toolTip.append("host notation (ex.: \"255.255.240.0\"");
					}
					toolTip.append(")");
				}
			}
			valueLabel.setText(toolTip.toString());
		} else {
			valueLabel.setText("Value ");
		}
	}

	/**
	 * Lazily builds the table tab, with columns sorted by comparators derived from each column's
	 * MIB syntax. Because every model change can rebuild the columns, tableChanged installs the
	 * renderers again each time. A double-click selects the column's attribute and copies the
	 * row's instance.
	 */
	private JScrollPane getOutputTable() {
		if (outputTableScrollPane == null) {
			AttributeAsColumnTableModel model = new AttributeAsColumnTableModel(mib);
			outputTable = new JSortableTable(model) {
				protected javax.swing.table.TableCellRenderer getTableHeaderCellRenderer() {
					return (new SortableTableHeaderRenderer(true));
				}

				public Comparator getComparator(final int column) {
					return SyntaxComparator.getComparator(((ObjectType) mib
							.getMibAttribute(getModel().getColumnName(
									convertColumnIndexToModel(column)))).getSyntax());
				};

				public void tableChanged(TableModelEvent e) {
					super.tableChanged(e);
					TableModel model = ((TableModel) e.getSource());

					if (model.getColumnCount() > 0) {
						InstanceRenderer instanceRenderer = new InstanceRenderer();
						TableColumn instanceCol = getColumnModel().getColumn(0);
						instanceCol.setCellRenderer(instanceRenderer);
					}

					// Renderers go to columns 1 through count minus 2. With 5 columns, that is
					// columns 1, 2 and 3.
					for (int i = 1; i < getModel().getColumnCount() - 1; i++) {
						getColumnModel().getColumn(i).setCellRenderer(new TableRenderer());
					}
					return;
				}

			};
			outputTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			outputTable.setShowGrid(true);
			class TableMouseListener extends MouseAdapter {
				public void mouseClicked(MouseEvent e) {
					// The column name is looked up in the MIB, and the raw instance value of
					// column 0 goes into the instance field.
					if (e.getClickCount() == 2) { // select the clicked attribute and
						// take over its instance
						int rowIndex = outputTable.rowAtPoint(e.getPoint());
						int colIndex = outputTable.convertColumnIndexToModel(outputTable
								.columnAtPoint(e.getPoint()));
						String colName = outputTable.getColumnName(colIndex);
						Object rowName = outputTable.getValueAt(rowIndex, 0);
						attributeSelected(mib.getAttribute(colName));
						instanceTextField.setText(rowName.toString());
					}
				}
			}
			outputTable.addMouseListener(new TableMouseListener());
			outputTableScrollPane = new JScrollPane(outputTable);
		}
		return outputTableScrollPane;
	}

	public boolean getSaveButtonVisible() {
		return saveButton.isVisible();
	}

	VarBindTableModel getSnmpClient2ListModel1() {
		return varBindTableModel;
	}

	public SnmpConfigurationEntry getSnmpConfigurationEntry1() {
		return getSnmpConfigurationEntryEditor1().getSnmpConfigurationEntry();
	}

	public int getSnmpConfigurationEntry1Port() {
		return getSnmpConfigurationEntry1().getPort();
	}

	/**
	 * Only when isWithHttps is set is the port taken from the first enabled protocol, checked in
	 * the order SNMP, HTTP, then HTTPS. Otherwise the configuration entry's port is used.
	 */
	private int getProtocolConfigurationPort() {
		if (getProtocolConfiguration().isWithHttps()) {
			if (getProtocolConfiguration().isSNMPEnabled()) {
				return getProtocolConfiguration().getSNMPPort();
			} else if (getProtocolConfiguration().isHTTPEnabled()) {
				return getProtocolConfiguration().getHttpPort();
			} else {
				return getProtocolConfiguration().getHttpsPort();
			}
		}
		return getSnmpConfigurationEntry1Port();
	}

	/**
	 * The dialog is created once and positioned relative to this panel.
	 */
	public ConfigurationEditor getSnmpConfigurationEntryEditor1() {
		if (snmpConfigurationEntryEditor == null) {
			snmpConfigurationEntryEditor = new ConfigurationEditor();
			snmpConfigurationEntryEditor.setLocationRelativeTo(this);
		}
		return snmpConfigurationEntryEditor;
	}

	public ProtocolConfiguration getProtocolConfiguration() {
		if (protocolConfiguration == null) {
			protocolConfiguration = initProtocolConfiguration();
			protocolConfiguration.setLocationRelativeTo(this);
		}
		return protocolConfiguration;
	}

	/**
	 * Overridable factory used by getProtocolConfiguration on first access.
	 */
	protected ProtocolConfiguration initProtocolConfiguration() {
		return new ProtocolConfiguration();
	}

	private NonTrapPDU getNonTrapPdu() {
		if (nonTrapPdu == null) {
			// Starts as type 161, though each runner sets its own type before sending.
			nonTrapPdu = new NonTrapPDU(161);
		}
		return nonTrapPdu;
	}

	private OidBuffer getStartOid() {
		if (startOid == null) {
			startOid = new OidBuffer();
		}
		return startOid;
	}

	/**
	 * Wires the listeners and attaches the list model. The two width settings need that model to
	 * have at least two columns.
	 */
	private void initConnections() {
		walkButton.addActionListener(this);
		getButton.addActionListener(this);
		getIpAddressComboBox().addActionListener(this);
		getSnmpConfigurationEntryEditor1().addActionListener(this);
		getProtocolConfiguration().addActionListener(this);
		getOutputList().setModel(getSnmpClient2ListModel1());
		getOutputList().getColumnModel().getColumn(0).setPreferredWidth(200);
		getOutputList().getColumnModel().getColumn(1).setPreferredWidth(450);
	}

	/**
	 * Lays out the address and OID inputs at the top, the output tabs in the centre and the action
	 * panel at the bottom. The list tab gets index 0 and the table tab index 1, which setEnabledAt
	 * relies on.
	 */
	private void initialize() {
		setName("SnmpViewer");
		setLayout(new BorderLayout());
		setSize(670, 250);

		inputPanel = new JPanel();
		inputPanel.setName("InputPanel");
		inputPanel.setLayout(new GridLayout(2, 2));
		inputPanel.add(new JLabel(Utilities.getString("ipAddrOrHN")));
		inputPanel.add(getIpAddressComboBox());
		inputPanel.add(new JLabel(Utilities.getString("id")));
		objectIdTextField = new JTextField();
		objectIdTextField.setName("objectIDField");
		inputPanel.add(objectIdTextField);
		// Each insert or removal posts the current field text as a property change. changedUpdate
		// is ignored because only text edits matter.
		objectIdTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						firePropertyChange(PROP_OBJECTID_CONTENT, null, objectIdTextField.getText());
					}
				});
			}

			public void removeUpdate(DocumentEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						firePropertyChange(PROP_OBJECTID_CONTENT, null, objectIdTextField.getText());
					}
				});
			}

			public void changedUpdate(DocumentEvent e) {
			}

		});
		add("North", inputPanel);

		// *** Output-Liste ********
		outputListScrollPane = new JScrollPane(getOutputList());
		outputListScrollPane.setRequestFocusEnabled(false);
		autoScrollCheckBox = new JCheckBox();
		// The auto-scroll toggle sits in the list's lower-right corner and starts selected.
		outputListScrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, autoScrollCheckBox);
		autoScrollCheckBox.setToolTipText(Utilities.getString("autoScrollActIfSel"));
		autoScrollCheckBox.setSelected(true);
		outputListScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		outputArea = new JTabbedPane();
		outputArea.addTab(Utilities.getString("list"), outputListScrollPane);
		outputArea.addTab(Utilities.getString("table"), getOutputTable());
		add("Center", outputArea);

		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(getButton = new JButton(Utilities.getString("startGet")));
		buttonPanel.add(walkButton = new JButton(Utilities.getString("startWalk")));
		buttonPanel.add(stopButton = new JButton(Utilities.getString("stop")));
		// shutdownNow interrupts the running runner, and the handler waits for it to end before
		// creating a fresh one-thread pool and resetting the buttons.
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workerExecutor.shutdownNow();
				try {
					workerExecutor.awaitTermination(1, TimeUnit.DAYS);
					workerExecutor = Executors.newFixedThreadPool(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				setWorking(false);
			}
		});

		saveButton = new JButton(Utilities.getString("save"));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveInformationToFile();
			}
		});
		buttonPanel.add(saveButton);

		setPanel = new JPanel(new FlowLayout());
		setPanel.add(multipleVarBindPdu = new JCheckBox(Utilities.getString("combineVar")));
		// Selecting combine disables the list tab and switches to the table tab. The visibility
		// check then re-enables the list whenever the checkbox is hidden.
		multipleVarBindPdu.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				outputArea.setEnabledAt(0, !multipleVarBindPdu.isSelected());
				if (multipleVarBindPdu.isSelected()) {
					outputArea.setSelectedIndex(1);
				}
				boolean isMibObjectIdTable = multipleVarBindPdu.isVisible();
				if (!isMibObjectIdTable) {
					outputArea.setEnabledAt(0, true);
				} else {
					if (isMibObjectIdTable && multipleVarBindPdu.isSelected()) {
						outputArea.setEnabledAt(0, false);
					}
				}
			}
		});
		JLabel instanceIdLabel = new JLabel(Utilities.getString("instance"));
		instanceIdLabel.setToolTipText(Utilities.getString("multiset"));
		setPanel.add(instanceIdLabel);
		setPanel.add(getInstanceTextField());
		valueLabel = new JLabel(Utilities.getString("value"));
		setPanel.add(valueLabel);
		setPanel.add(editorField.getComponent());
		setPanel.add(getSetButton());
		if (getSetWithSpinLockButton() != null) {
			setPanel.add(getSetWithSpinLockButton());
		}

		JPanel topPanel = new JPanel(new GridLayout(2, 1));
		topPanel.add(setPanel);
		topPanel.add(buttonPanel);

		messageScrollPane = new JScrollPane();
		messageScrollPane.setPreferredSize(new Dimension(100, 100));
		// Text appended here passes through FilterForbiddenWordsDocument, which deletes the listed
		// words before insertion.
		messageTextArea = new JTextArea(new FilterForbiddenWordsDocument());
		messageScrollPane.setViewportView(messageTextArea);
		messagePanel = new JPanel(new BorderLayout());
		messagePanel.add(new JLabel(Utilities.getString("mess") + ":"), "North");
		messagePanel.add(messageScrollPane, "Center");

		actionPanel = new JPanel(new BorderLayout());
		actionPanel.add("North", topPanel);
		actionPanel.add("South", messagePanel);
		add ("South", actionPanel);

		initConnections();
		// Starts in the idle state, with the request buttons enabled and stop disabled.
		setWorking(false);
	}

	public void saveButtonDoClick(int pressTime) {
		saveButton.doClick(pressTime);
	}

	// ask for a saveFileName before switching to saveFile.
	public void saveInformationToFile() {
		// The chosen directory is remembered only after a file was approved.
		if (getFileChooser().showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			saveInformationToFile(getFileChooser().getSelectedFile());
			logFileDefaultDirectory = getFileChooser().getCurrentDirectory().getAbsolutePath();
		}
	}

	/**
	 * Writes the address, the OID and every list row to the file, with each row as column 0, a tab
	 * and column 1. Only an explicit No aborts the overwrite; closing the question dialog still
	 * overwrites. Write failures are shown in a dialog.
	 */
	public void saveInformationToFile(File file) {
		// Check if file already exists
		if (file.exists()) {
			int answer = JOptionPane.showConfirmDialog(this,
					Utilities.getString("fileExista"),
					Utilities.getString("question"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (answer == JOptionPane.NO_OPTION) {
				return;
			}
		}
		try {
			FileWriter writer = new FileWriter(file);
			// Write header info
			writer.write(Utilities.getString("ipAddr"));
			writer.write(getIpAddressComboBox().getSelectedItem().toString());
			writer.write(LINE_SEPARATOR);
			writer.write(LINE_SEPARATOR);
			writer.write(Utilities.getString("MIB_ID"));
			writer.write(objectIdTextField.getText());
			writer.write(LINE_SEPARATOR);
			writer.write(LINE_SEPARATOR);
			writer.write(Utilities.getString("MIB_Val"));
			writer.write(LINE_SEPARATOR);
			// Write data
			for (int i = 0; i < getSnmpClient2ListModel1().getRowCount(); i++) {
				writer.write(getSnmpClient2ListModel1().getValueAt(i, 0).toString());
				writer.write("\t");
				writer.write(getSnmpClient2ListModel1().getValueAt(i, 1).toString());
				writer.write(LINE_SEPARATOR);
			}
			writer.close();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(messagePanel, Utilities.getString("errorOnWrite") + ex, Utilities.getString("error"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public void setSaveButtonVisible(boolean visible) {
		saveButton.setVisible(visible);
	}

	/**
	 * Adds the host, selects the first entry and disables the combo box so the address cannot be
	 * changed.
	 */
	public void setUnchangableHostName(String hostName) {
		getIpAddressComboBox().addItemAtEnd(hostName);
		getIpAddressComboBox().setSelectedIndex(0);
		getIpAddressComboBox().setEnabled(false);
	}

	/**
	 * Reacts to the configuration editor by making the panel visible.
	 */
	public void snmpConfigurationEntryEditor1_actionPerformed(ActionEvent evt) {
		setVisible(true);
	}

	public void protocolConfiguration_actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals("ApproveSelection")) {
		}
		setVisible(true);
	}

	/**
	 * Colours by the writability of the row's OidValue in column 0: writable rows are blue, or red
	 * when selected, and other rows are black, or white when selected.
	 */
	class ListRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			boolean writable = ((OidValue) table.getValueAt(row, 0)).isWriteable();
			if (writable) {
				if (isSelected) {
					c.setForeground(Color.red);
				} else {
					c.setForeground(Color.blue);
				}
			} else {
				if (isSelected) {
					c.setForeground(Color.white);
				} else {
					c.setForeground(Color.black);
				}
			}
			return c;
		}

	}

	/**
	 * Renders one table cell. A null cell gets a grey background. An address cell is converted
	 * using the address type in its dependency column of the same model row; the row index is
	 * converted because sorting reorders view rows. Other values are formatted through
	 * SNMPUtilities with their MIB definition.
	 */
	class TableRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (value == null) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (isSelected) {
					setBackground(table.getSelectionBackground());
				} else {
					setBackground(Color.lightGray);
				}
			} else {
				ObjectType objectType = mib.getObjectType(table.getColumnName(column));
				if (objectType != null) {
					if (MIBUtils.isInetAddress(objectType)) {
						TableModel model = table.getModel();
						// Convert Value to IP Address
						int dependOnColumn = ((AttributeAsColumnTableModel) model)
								.getColumn(MIBUtils.getInetAddressDependency(objectType));
						// Without this conversion, a sorted view would read the address type of a
						// different agent row.
						int dependOnRow = table.convertRowIndexToModel(row);
						Integer inetAddrType = (Integer) ((AttributeAsColumnTableModel) model)
								.getValueAt(dependOnRow, dependOnColumn);

						value = EditorUtilities.getInetAddressConverter(inetAddrType)
								.convert2String((OctetString) value);
					} else {
						value = SNMPUtilities.getValue(new VarBind(objectType.getObjectId(), value), mib);
					}
				}
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setBackground(table.getBackground());
				if (objectType != null && objectType.isWriteable()) {
					if (isSelected) {
						setForeground(Color.red);
					} else {
						setForeground(Color.blue);
					}
				} else {
					if (isSelected) {
						setForeground(table.getSelectionForeground());
						setBackground(table.getSelectionBackground());
					} else {
						setForeground(Color.black);
					}
				}
			}
			return this;
		}
	}

	/**
	 * Decodes the row's instance OID into the values of the table's INDEX objects. Each value is
	 * displayed in brackets, so an instance with two index objects shows as two bracketed parts. A
	 * conversion failure falls back to String.valueOf, and a table without an index list shows
	 * empty text.
	 */
	class InstanceRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(final JTable table, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			AttributeAsColumnTableModel model = (AttributeAsColumnTableModel) table.getModel();

			ObjectType conceptualTable = model.getObjectType(0);
			StringBuffer strBuffer = new StringBuffer();
			OidBuffer oidBuffer = new OidBuffer(value.toString());
			java.util.List<DefaultMibTable.IndexAttribute> indexList = new ArrayList<DefaultMibTable.IndexAttribute>();
			if (conceptualTable.getIndexList() != null) {
				// build IndexList
				for (ObjectType.IndexElement indexElement : conceptualTable.getIndexElementList()) {
					ObjectType objectType = Mib.getMib().getObjectType(indexElement
							.getName());
					indexList.add(new DefaultMibTable.IndexAttribute(objectType, indexElement.isImplied()));
				}
				for (ObjectType.IndexElement indexElement : conceptualTable.getIndexElementList()) {

					ObjectType indexReferencedObjectType = (ObjectType) Mib.getMib()
							.getAttribute(indexElement.getName());

					Object indexObject = DefaultMibTableEntry.getValueFromIndex(
							indexReferencedObjectType.getName(), oidBuffer.getOid(),
							indexList.toArray(new DefaultMibTable.IndexAttribute[0]));
					strBuffer.append("[");
					String indexString = null;
					try {
						indexString = indexReferencedObjectType.getSyntax().convertAsn1Object2String(indexObject, Syntax.Format.displayHintAndEnumFormat, null);
					} catch (Exception e) {
						indexString = String.valueOf(indexObject);
					}
					strBuffer.append(indexString);
					strBuffer.append("]");
				}
			}
			super.getTableCellRendererComponent(table, strBuffer, isSelected, hasFocus, row, column);
			return this;
		}
	}
	
	/**
	 * Words stripped from all text inserted into the message area.
	 */
	final static String FORBIDDEN_WORDS[] = {"renvaza", "ihivision"};
	
	static class FilterForbiddenWordsDocument extends PlainDocument {
	    
        /**
         * Each word is removed with replaceAll, so entries are treated as case-sensitive regular
         * expressions before the text is inserted.
         */
        public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
	    	for (String string : FORBIDDEN_WORDS) {
	    		str = str.replaceAll(string, "");
			}
	        super.insertString(offset, str, a);
	    }
	}
}

/*
 * Builds the Swing configuration pages for access control lists that are read and written over
 * SNMP: IPv4 and MAC rule tables in a reduced and a full form, ACL assignments to ports and VLANs,
 * time ranges and ARP lists, plus an overview page. Each public factory joins an ACL table with
 * its rule table into one row list, maps model columns to MIB variables, sets enable and mask
 * conditions by column index, installs cell editors and renderers, and returns a DataPanel. The
 * create buttons follow one pattern: read the current names in a background runner, show an input
 * panel, write rows with CREATE_AND_GO in a second runner, then reload the panel asynchronously.
 * The nested classes are the input panels, value holders, converters and editors that these steps
 * share.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.ACLPortElement;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressMaskElement;
import com.renvaza.deviceMgmt.basedialog.table.MacAddressMaskElement;
import com.renvaza.deviceMgmt.basedialog.table.TOSElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfXConverter;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.HM2_PLATFORM_QOS_ACL_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.FullJoinedMibTable;
import com.renvaza.network.snmp.table.FullJoinedMibTableEntry;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;
import com.renvaza.network.snmp.table.TwoDimensionalComparator;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.freixas.jcalendar.JCalendar;

/**
 * Holds only static members. Each factory call builds its own DataPanel, table model and
 * container, so pages share nothing but the static formats, the protocol constants and the
 * operation set.
 */
public class ACLDialogs {

    /**
     * IP protocol numbers as stored in the rule protocol column. The enable conditions compare the
     * protocol cell with them and getProtocolEnum labels them, so changing a value here changes
     * both what is displayed and which port, ICMP and IGMP cells unlock.
     */
    static final int PORT_PROTOCOL_ICMP = 1;
    static final int PORT_PROTOCOL_IGMP = 2;
    static final int PORT_PROTCOL_TCP = 6;
    static final int PORT_PROTCOL_UDP = 17;
    /**
     * Shared by DateAndTimeEditor and convertDateToOctetString: the first pattern serves absolute
     * date-and-time values, the second periodic times. Neither pads with zeros, so a time of 9:05
     * formats as "9:5" before a display-hint converter turns the text into an OctetString.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'-'M'-'d','H:m");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("H':'m");
    /**
     * Operation ids offered by the four rule-table pages: load, write, remove and both move
     * directions.
     */
    static final BitSet RULE_OPERATION_SET;

    static {
        // Filled once when the class is initialised, before any factory can pass the set to
        // createDataPanel.
        RULE_OPERATION_SET = new BitSet();
        RULE_OPERATION_SET.set(Operation.LOAD.getId());
        RULE_OPERATION_SET.set(Operation.WRITE.getId());
        RULE_OPERATION_SET.set(Operation.REMOVE.getId());
        RULE_OPERATION_SET.set(Operation.MOVEDOWN.getId());
        RULE_OPERATION_SET.set(Operation.MOVEUP.getId());
    }

    /**
     * Wraps a NetworkSecurityOverviewContainer in a DataPanel that offers only the load button set
     * and is created in online mode. The container serves both as the panel's model and as the
     * source of its main component.
     */
    public static Component createOverviewDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET, WebInterfaceMode.online);
        NetworkSecurityOverviewContainer overview = new NetworkSecurityOverviewContainer();
        dp.setModel(overview);
        dp.addMainModelComponent(overview.getComponent(), false);
        return dp;
    }

    /**
     * Builds the reduced IPv4 rule page: ACL rows and their rule rows in one table of ten columns,
     * with name and rule index fixed on the left. Rules are edited in place and written row by
     * row; new ACLs and rules come from the create button placed at position 2 of the main
     * buttons.
     */
    public static Component createEasyACLIPv4Dialog(String target) {
        // Indices follow the order of the elements passed to setAttributes below, name 0 through
        // logging 9. The enable and mask conditions use these model indices, while lookups in the
        // scrollable column model subtract FIXED_COLUMNS.
        final int COL_NAME = 0;
        final int COL_INDEX = COL_NAME + 1;
        final int COL_MATCH_EVERY = COL_INDEX + 1;
        final int COL_SOURCE_IP = COL_MATCH_EVERY + 1;
        final int COL_DEST_IP = COL_SOURCE_IP + 1;
        final int COL_PROTOCOL = COL_DEST_IP + 1;
        final int COL_SOURCE_TCP_PORT = COL_PROTOCOL + 1;
        final int COL_DEST_TCP_PORT = COL_SOURCE_TCP_PORT + 1;
        final int COL_ACTION = COL_DEST_TCP_PORT + 1;
        final int COL_LOGGING = COL_ACTION + 1;
        // The first two model columns live in the fixed table, so the scrollable column model
        // starts at model column 2; COL_SOURCE_IP 3, for example, is scrollable column 1.
        final int FIXED_COLUMNS = 2;
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, RULE_OPERATION_SET);
        // Substituted for the name cell of rows without a rule index, which sets the ACL rows
        // apart from their rules; see the renderer control below.
        final DefaultTableCellRenderer nullRenderer = new TableCellChangedRenderer();
        final MibTable aclTable = DefaultMibTable.createStandardMibTable("hm2AgentAclEntry");
        DefaultMibTable ruleTable = DefaultMibTable.createStandardMibTable("hm2AgentAclRuleEntry");
        // The rule table is fetched with bulk requests of one variable each, starting at 100
        // repetitions.
        ruleTable.setSingleVarBulkRequest(true);
        ruleTable.setInitialMaxRepetitions(100);
        // Merges the ACL table and the rule table into one entry list, so each row is either an
        // ACL entry or a rule entry. The renderer control and the move control tell them apart by
        // testing the rule index or the name for null.
        FullJoinedMibTable fjmT = new FullJoinedMibTable(aclTable,
                ruleTable);

        // One column can then read and write whichever status variable the row owns: ACL status on
        // ACL rows, rule status on rule rows.
        fjmT.setAlias("rowStatus", "hm2AgentAclStatus", "hm2AgentAclRuleStatus");
        // Orders rows by ACL index and then by rule index, which keeps the rules of one ACL
        // together.
        fjmT.setSorter(new TwoDimensionalComparator<>("hm2AgentAclIndex", "hm2AgentAclRuleIndex"));
        MtTableModel tm = new MtTableModel() {

            // Adds the mask variables that the two InetAddressMaskElement columns combine with
            // their address, so every entry carries them. The cast requires the base method to
            // return a HashSet.
            @Override
            protected Collection<String> getAttributeNames() {
                HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
                attributes.add("hm2AgentAclRuleSrcIpAddress");
                attributes.add("hm2AgentAclRuleSrcIpMask");
                attributes.add("hm2AgentAclRuleDestIpAddress");
                attributes.add("hm2AgentAclRuleDestIpMask");
                return attributes;
            }
        };
        tm.setTable(fjmT);
        // The element order fixes the model column order and must stay in step with the COL_
        // constants above.
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2AgentAclName"),
                Dialog2Utilities.createElement("hm2AgentAclRuleIndex"),
                Dialog2Utilities.createElement("hm2AgentAclRuleMatchEvery"),
                new InetAddressMaskElement("hm2AgentAclRuleSrcIpAddress", "hm2AgentAclRuleSrcIpMask"),
                new InetAddressMaskElement("hm2AgentAclRuleDestIpAddress", "hm2AgentAclRuleDestIpMask"),
                Dialog2Utilities.createElement("hm2AgentAclRuleProtocol"),
                Dialog2Utilities.createElement("hm2AgentAclRuleSrcL4Port"),
                Dialog2Utilities.createElement("hm2AgentAclRuleDestL4Port"),
                Dialog2Utilities.createElement("hm2AgentAclRuleAction"),
                Dialog2Utilities.createElement("hm2AgentAclRuleLogging"));
        // Rows are written one at a time through their row status. The first write-mode flag is
        // the one createIPv4Dialog passes as ignoreRowStatusForWriting; here it is fixed to true.
        tm.setEntryModel(new RowStatusModel(), new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, true)));

        // The name column gets a constant false condition. ACL names are therefore set only
        // through the create button.
        CellConditionEnabledModel m = new CellConditionEnabledModel();
        m.setCondition(CellConditionEnabledModel.falseCondition(), COL_NAME);
        // Both port cells need two conditions to hold: the rule must not match every packet, and
        // the protocol must be TCP (6) or UDP (17). A rule with protocol 1, for example, keeps
        // both port cells disabled.
        List<CellConditionEnabledModel.BaseCondition> portConditions = new ArrayList<>();
        portConditions.add(CellConditionEnabledModel.valueCondition(COL_MATCH_EVERY, SNMPv2_TC.TruthValue.FALSE));
        portConditions.add(CellConditionEnabledModel.valueCondition(COL_PROTOCOL, PORT_PROTCOL_TCP, PORT_PROTCOL_UDP));
        m.setCondition(CellConditionEnabledModel.andCondition(portConditions), COL_SOURCE_TCP_PORT, COL_DEST_TCP_PORT);
        // Address and protocol cells are enabled only while match-every is false.
        m.setCondition(CellConditionEnabledModel.valueCondition(COL_MATCH_EVERY, SNMPv2_TC.TruthValue.FALSE), COL_SOURCE_IP, COL_DEST_IP, COL_PROTOCOL);
        tm.setCellEnabledModel(m);
        // The mask condition is true where the name cell holds null and covers every column after
        // the name. The move control below treats rows with a null name as rules.
        CellConditionEnabledModel maskedModel = new CellConditionEnabledModel();
        maskedModel.setCondition(CellConditionEnabledModel.valueCondition(COL_NAME, new Object[]{null}), COL_INDEX, COL_MATCH_EVERY, COL_SOURCE_IP, COL_DEST_IP, COL_PROTOCOL, COL_SOURCE_TCP_PORT, COL_DEST_TCP_PORT, COL_ACTION, COL_LOGGING);
        tm.setCellMaskedModel(maskedModel);

        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(FIXED_COLUMNS);
        // Only column 0 is customised. On rows whose rule index is null, the name cell uses
        // nullRenderer; returning null everywhere else leaves the table's normal renderer choice
        // in place.
        tc.getTable().setCellRendererControl(new JTableExt.CellRendererControl() {
            @Override
            public TableCellRenderer getCellRenderer(TableModel model, int row, int col) {
                if (col == 0) {
                    MtTableModel mtModel = (MtTableModel) model;
                    MibTableEntry entry = mtModel.getEntryAtIndex(row);

                    if (entry.getValue2("hm2AgentAclRuleIndex") == null) {
                        return nullRenderer;
                    }
                }
                return null;
            }
        });
        // Both tables get the same taller header, so their rows line up.
        tc.getTable().setPreferredHeaderHeight(50);
        tc.getFixedTable().setPreferredHeaderHeight(50);
        // User sorting is disabled on both tables. The display then keeps the joined table's
        // ACL-then-rule order, which the move control works on.
        tc.getTable().disableUserSorting();
        tc.getFixedTable().disableUserSorting();
        // Installs the standard MIB editors first; the calls below replace them where a column
        // needs a special editor or renderer.
        tc.setDefaultMibEditors();
        // the column model of the scrollable table starts after the fixed columns
        TableColumnModel cM = tc.getTable().getColumnModel();
        // Match-every is shown and edited as an enabled/disabled check box. Model column 2 minus
        // the two fixed columns is scrollable column 0.
        cM.getColumn(COL_MATCH_EVERY - FIXED_COLUMNS).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        cM.getColumn(COL_MATCH_EVERY - FIXED_COLUMNS).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        // Address cells show address and mask together through the wildcard converter, and are
        // edited as IPv4 address-plus-mask text.
        cM.getColumn(COL_SOURCE_IP - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(Converter.WILDCARD_IPADDRESS_CONVERTER));
        cM.getColumn(COL_SOURCE_IP - FIXED_COLUMNS).setCellEditor(new TextCellEditor<>(new TextFieldFormat.Inet4AddressAndMaskFormat()));
        cM.getColumn(COL_DEST_IP - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(Converter.WILDCARD_IPADDRESS_CONVERTER));
        cM.getColumn(COL_DEST_IP - FIXED_COLUMNS).setCellEditor(new TextCellEditor<>(new TextFieldFormat.Inet4AddressAndMaskFormat()));
        // Protocol uses an editable combo box of the names in getProtocolList. The renderer maps
        // stored numbers back to the labels of getProtocolEnum, so 17 shows as "udp".
        cM.getColumn(COL_PROTOCOL - FIXED_COLUMNS).setCellEditor(createProtocolEditor());
        cM.getColumn(COL_PROTOCOL - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(EditorUtilities.convertMibEnumToEntryList(getProtocolEnum()), true)));
        // The editor maps "any" to the port value -1, and the renderer shows -1 as "any".
        cM.getColumn(COL_SOURCE_TCP_PORT - FIXED_COLUMNS).setCellEditor(new Dialog2Utilities.MappingEditor("hm2AgentAclRuleSrcL4Port", -1, "any"));
        cM.getColumn(COL_SOURCE_TCP_PORT - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(-1, "any")));
        cM.getColumn(COL_DEST_TCP_PORT - FIXED_COLUMNS).setCellEditor(new Dialog2Utilities.MappingEditor("hm2AgentAclRuleDestL4Port", -1, "any"));
        cM.getColumn(COL_DEST_TCP_PORT - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(-1, "any")));
        // Logging uses the same enabled/disabled check box pair as match-every.
        cM.getColumn(COL_LOGGING - FIXED_COLUMNS).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        cM.getColumn(COL_LOGGING - FIXED_COLUMNS).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

        // The model is applied to the panel first; the move control and the create button, at
        // position 2 of the main button row, are attached afterwards.
        dp.applyModel(tc);
        setMoveControl(tc, "hm2AgentAclName");
        dp.getButtonArea().addToMainButtons(getIPCreateButton(dp, tc), 2);
        return dp;
    }

    /**
     * Builds the full IPv4 rule page with up to 29 columns; several appear only when the agent's
     * license manager reports the matching feature. When noInactiveRows is true, the status column
     * is not editable and rows are written with the ignore-row-status flag. The page adds a create
     * button and, with statistics support, a counter reset button.
     */
    public static Component createIPv4Dialog(final String target, final boolean noInactiveRows) {
        final int COL_NAME = 0;
        final int COL_INDEX = COL_NAME + 1;
        final int COL_STATUS = COL_INDEX + 1;
        final int COL_MATCH_EVERY = COL_STATUS + 1;
        final int COL_SOURCE_IP = COL_MATCH_EVERY + 1;
        final int COL_DEST_IP = COL_SOURCE_IP + 1;
        final int COL_PROTOCOL = COL_DEST_IP + 1;
        final int COL_SOURCE_TCP_PORT = COL_PROTOCOL + 1;
        final int COL_DEST_TCP_PORT = COL_SOURCE_TCP_PORT + 1;
        final int COL_DSCP = COL_DEST_TCP_PORT + 1;
        final int COL_IP_PRECEDENCE = COL_DSCP + 1;
        final int COL_TOS = COL_IP_PRECEDENCE + 1;
        final int COL_ICMP_TYPE = COL_TOS + 1;
        final int COL_ICMP_CODE = COL_ICMP_TYPE + 1;
        // These indices are not final because they are shifted down below for every optional
        // column that is left out. The values here assume every option is present, so COL_ACTION
        // starts at 18.
        int COL_IGMP_TYPE = COL_ICMP_CODE + 1;
        int COL_ESTABLISHED = COL_IGMP_TYPE + 1;
        int COL_FRAGMENTED = COL_ESTABLISHED + 1;
        int COL_TCP_FLAGS = COL_FRAGMENTED + 1;
        int COL_ACTION = COL_TCP_FLAGS + 1;
        int COL_REDIRECTION_PORT = COL_ACTION + 1;
        int COL_MIRROR_PORT = COL_REDIRECTION_PORT + 1;
        int COL_ASSIGN_QUEUE = COL_MIRROR_PORT + 1;
        int COL_LOGGING = COL_ASSIGN_QUEUE + 1;
        int COL_TIME_BASED = COL_LOGGING + 1;
        int col_rate_limit = COL_TIME_BASED + 1;
        int col_rate_limit_unit = col_rate_limit + 1;
        int col_burst_size = col_rate_limit_unit + 1;
        int col_hit_count = col_burst_size + 1;
        int col_hit_count_time = col_hit_count + 1;

        // Name, rule index and status form the fixed table, so a scrollable column is the model
        // column minus 3. The literal 3 in later lookups is the same offset.
        final int FIXED_COLUMNS = 3;
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, RULE_OPERATION_SET);
        final DefaultTableCellRenderer nullRenderer = new TableCellChangedRenderer();
        // Each flag gates one or more optional columns. The element list, the index shifts, the
        // conditions and the editor setup below must all test the same flags, or indices point at
        // the wrong columns.
        final boolean timeBasedAclSupported = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_003");
        final boolean statisticsSupported = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_008");
        final boolean operatorsSupported = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_009_01");
        final boolean fragmentedSupported = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_009_02");
        final boolean igmpTypeSupported = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_009_03");
        final boolean icmpTypeAndCodeSupported = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_009_04");
        final boolean tcpFlagsSupported = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_009_05");
        MibTable aclTable = DefaultMibTable.createStandardMibTable("hm2AgentAclEntry");
        DefaultMibTable ruleTable = DefaultMibTable.createStandardMibTable("hm2AgentAclRuleEntry");
        ruleTable.setSingleVarBulkRequest(true);
        ruleTable.setInitialMaxRepetitions(100);
        FullJoinedMibTable fjmT = new FullJoinedMibTable(aclTable, ruleTable);
        fjmT.setAlias("rowStatus", "hm2AgentAclStatus", "hm2AgentAclRuleStatus");
        fjmT.setSorter(new TwoDimensionalComparator<>("hm2AgentAclIndex", "hm2AgentAclRuleIndex"));
        // Extends the requested attributes with the mask companions of the address columns, the
        // TOS bits and mask, and the TCP flag bits and mask. It also adds the ACL and rule
        // stats-action variables that the counter reset button looks for on each entry.
        MtTableModel tm = new MtTableModel() {

            @Override
            protected Collection<String> getAttributeNames() {
                HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
                attributes.add("hm2AgentAclRuleSrcIpAddress");
                attributes.add("hm2AgentAclRuleSrcIpMask");
                attributes.add("hm2AgentAclRuleDestIpAddress");
                attributes.add("hm2AgentAclRuleDestIpMask");
                attributes.add("hm2AgentAclRuleIpTosBits");
                attributes.add("hm2AgentAclRuleIpTosMask");
                attributes.add("hm2AgentAclStatsAction");
                attributes.add("hm2AgentAclRuleStatsAction");
                attributes.add("hm2AgentAclRuleTcpFlagBits");
                attributes.add("hm2AgentAclRuleTcpFlagMask");
                return attributes;
            }
        };
        tm.setTable(fjmT);
        // Elements are collected in a list because optional ones are inserted conditionally. An
        // element's position in this list is its model column, which the shifted COL_ values must
        // match.
        List<BaseElement> elements = new ArrayList<>();
        elements.add(Dialog2Utilities.createElement("hm2AgentAclName"));
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleIndex"));
        // The status column reads the alias, so it resolves to ACL status on ACL rows and to rule
        // status on rule rows.
        elements.add(new MtTableModel.AliasElement("rowStatus",
                Dialog2Utilities.getString("mibVar.hm2AgentAclStatus"), "hm2AgentAclStatus", "hm2AgentAclRuleStatus"));
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleMatchEvery"));
        elements.add(new InetAddressMaskElement("hm2AgentAclRuleSrcIpAddress", "hm2AgentAclRuleSrcIpMask"));
        elements.add(new InetAddressMaskElement("hm2AgentAclRuleDestIpAddress", "hm2AgentAclRuleDestIpMask"));
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleProtocol"));
        // With operator support, each port column is an ACLPortElement that pairs the port number
        // with its operator variable, and it is edited with ACLPortFormat further down. Without
        // it, plain port elements are used with the -1/"any" mapping.
        if (operatorsSupported) {
            elements.add(new ACLPortElement(Dialog2Utilities.getMibString("hm2AgentAclRuleSrcL4Port"), "hm2AgentAclRuleSrcL4Port", "hm2AgentAclRuleSrcL4PortOperator"));
            elements.add(new ACLPortElement(Dialog2Utilities.getMibString("hm2AgentAclRuleDestL4Port"), "hm2AgentAclRuleDestL4Port", "hm2AgentAclRuleDstL4PortOperator"));
        } else {
            elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleSrcL4Port"));
            elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleDestL4Port"));
        }
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleIPDSCP"));
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleIpPrecedence"));
        // TOS bits and TOS mask are combined into one column.
        elements.add(new TOSElement("hm2AgentAclRuleIpTosBits", "hm2AgentAclRuleIpTosMask"));
        // ICMP type and code are added together, which is why their absence shifts the later
        // columns by 2.
        if (icmpTypeAndCodeSupported) {
            elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleIcmpType"));
            elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleIcmpCode"));
        }
        if (igmpTypeSupported) {
            elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleIgmpType"));
        }
        // The established column depends on the TCP flag license. Together with the flag column
        // added below, missing TCP flag support removes two columns.
        if (tcpFlagsSupported) {
            elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleEstablished"));
        }
        if (fragmentedSupported) {
            elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleFragments"));
        }
        if (tcpFlagsSupported) {
            // A synthetic column that shows the TCP flag bits and mask variables as one
            // TCPFlagObject, headed with the mask variable's label.
            elements.add(new MtTableModel.Element(Dialog2Utilities.getMibString("hm2AgentAclRuleTcpFlagMask"), TCPFlagObject.class) {

                @Override
                public Object getValue(MibTableEntry entryAtIndex, int row, int column) {
                    if (entryAtIndex.getIntegerValue("hm2AgentAclRuleTcpFlagBits") != null && entryAtIndex.getIntegerValue("hm2AgentAclRuleTcpFlagBits") != -1) {
                        return new TCPFlagObject(BitSet.valueOf(new long[]{entryAtIndex.getIntegerValue("hm2AgentAclRuleTcpFlagBits")}),
                                BitSet.valueOf(new long[]{entryAtIndex.getIntegerValue("hm2AgentAclRuleTcpFlagMask")}));
                    }
                    return new TCPFlagObject(new BitSet(), new BitSet());
                }

                @Override
                public TableEntryList getWriteableList(MibTableEntry entry, Object value) {
                    TableEntryList list = new TableEntryList();
                    TCPFlagObject obj = (TCPFlagObject) value;
                    list.add("hm2AgentAclRuleTcpFlagMask", obj.maskValue.cardinality() != 0 ? Long.valueOf(obj.maskValue.toLongArray()[0]).intValue() : 0);
                    list.add("hm2AgentAclRuleTcpFlagBits", obj.flagValue.cardinality() != 0 ? Long.valueOf(obj.flagValue.toLongArray()[0]).intValue() : 0);
                    return list;
                }
            });
        }
        // Action and the port, queue and logging columns follow the optional match columns; the
        // permit conditions below refer to these columns.
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleAction"));
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleRedirectIntf"));
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleMirrorIntf"));
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleAssignQueueId"));
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleLogging"));
        // The time range column sits between logging and rate limit, which is why its absence
        // shifts only the rate-limit and hit-count indices.
        if (timeBasedAclSupported) {
            elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleTimeRangeName"));
        }
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleRateLimitCrate"));
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleRateLimitCrateUnit"));
        elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleRateLimitCburst"));
        // Hit-count columns come last, so leaving them out shifts no other index.
        if (statisticsSupported) {
            elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleHitCount"));
            elements.add(Dialog2Utilities.createElement("hm2AgentAclRuleHitCountDiscontinuityTime"));
        }
        tm.setAttributes(elements.toArray(new BaseElement[0]));
        // Becomes the first write-mode flag; with noInactiveRows, rows are written with it set.
        boolean ignoreRowStatusForWriting = false;
        if (noInactiveRows) {
            tm.setCellEnabledModel(new MtCellEnabledModel("rowStatus", false));
            ignoreRowStatusForWriting = true;
        }
        // shift the indices of the columns following unsupported features
        if (!timeBasedAclSupported) {
            col_rate_limit--;
            col_rate_limit_unit--;
            col_burst_size--;
            col_hit_count--;
            col_hit_count_time--;
        }
        // Type and code both vanish, so everything from the IGMP column on moves down by 2.
        if (!icmpTypeAndCodeSupported) {
            COL_IGMP_TYPE -= 2;
            COL_ESTABLISHED -= 2;
            COL_FRAGMENTED -= 2;
            COL_TCP_FLAGS -= 2;
            COL_ACTION -= 2;
            COL_REDIRECTION_PORT -= 2;
            COL_MIRROR_PORT -= 2;
            COL_ASSIGN_QUEUE -= 2;
            COL_LOGGING -= 2;
            COL_TIME_BASED -= 2;
            col_rate_limit -= 2;
            col_rate_limit_unit -= 2;
            col_burst_size -= 2;
            col_hit_count -= 2;
            col_hit_count_time -= 2;
        }
        // Only the IGMP type column vanishes, so every later index moves down by 1.
        if (!igmpTypeSupported) {
            COL_ESTABLISHED -= 1;
            COL_FRAGMENTED -= 1;
            COL_TCP_FLAGS -= 1;
            COL_ACTION -= 1;
            COL_REDIRECTION_PORT -= 1;
            COL_MIRROR_PORT -= 1;
            COL_ASSIGN_QUEUE -= 1;
            COL_LOGGING -= 1;
            COL_TIME_BASED -= 1;
            col_rate_limit -= 1;
            col_rate_limit_unit -= 1;
            col_burst_size -= 1;
            col_hit_count -= 1;
            col_hit_count_time -= 1;
        }
        // The fragments column vanishes, so the flag column and everything after it move down by
        // 1.
        if (!fragmentedSupported) {
            COL_TCP_FLAGS -= 1;
            COL_ACTION -= 1;
            COL_REDIRECTION_PORT -= 1;
            COL_MIRROR_PORT -= 1;
            COL_ASSIGN_QUEUE -= 1;
            COL_LOGGING -= 1;
            COL_TIME_BASED -= 1;
            col_rate_limit -= 1;
            col_rate_limit_unit -= 1;
            col_burst_size -= 1;
            col_hit_count -= 1;
            col_hit_count_time -= 1;
        }
        // Two columns vanish: established, which precedes fragments, and the flag column, which
        // follows it. Fragments and the flag index therefore move down by 1, while action and
        // every later column move down by 2.
        if (!tcpFlagsSupported) {
            COL_FRAGMENTED -= 1;
            COL_TCP_FLAGS -= 1;
            COL_ACTION -= 2;
            COL_REDIRECTION_PORT -= 2;
            COL_MIRROR_PORT -= 2;
            COL_ASSIGN_QUEUE -= 2;
            COL_LOGGING -= 2;
            COL_TIME_BASED -= 2;
            col_rate_limit -= 2;
            col_rate_limit_unit -= 2;
            col_burst_size -= 2;
            col_hit_count -= 2;
            col_hit_count_time -= 2;
        }
        // Same entry model as the reduced page, except that the ignore-row-status flag follows
        // noInactiveRows.
        tm.setEntryModel(new RowStatusModel(), new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(ignoreRowStatusForWriting, true)));
        CellConditionEnabledModel m = new CellConditionEnabledModel();
        m.setCondition(CellConditionEnabledModel.falseCondition(), COL_NAME);

        // With noInactiveRows, the status cell gets a constant false condition and cannot be
        // edited.
        if (noInactiveRows) {
            m.setCondition(CellConditionEnabledModel.falseCondition(), COL_STATUS);
        }
        List<CellConditionEnabledModel.BaseCondition> portConditions = new ArrayList<>();
        // Same port rule as the reduced page: not match-every, and protocol TCP or UDP.
        portConditions.add(CellConditionEnabledModel.valueCondition(COL_MATCH_EVERY, SNMPv2_TC.TruthValue.FALSE));
        portConditions.add(CellConditionEnabledModel.valueCondition(COL_PROTOCOL, PORT_PROTCOL_TCP, PORT_PROTCOL_UDP));
        m.setCondition(CellConditionEnabledModel.andCondition(portConditions), COL_SOURCE_TCP_PORT, COL_DEST_TCP_PORT);
        // ICMP type and code are enabled only for non-match-every rules whose protocol is ICMP
        // (1). Conditions for optional columns are set only when the column exists, because their
        // indices would otherwise point at a different column.
        if (icmpTypeAndCodeSupported) {
            List<CellConditionEnabledModel.BaseCondition> icmpConditions = new ArrayList<>();
            icmpConditions.add(CellConditionEnabledModel.valueCondition(COL_MATCH_EVERY, SNMPv2_TC.TruthValue.FALSE));
            icmpConditions.add(CellConditionEnabledModel.valueCondition(COL_PROTOCOL, PORT_PROTOCOL_ICMP));
            m.setCondition(CellConditionEnabledModel.andCondition(icmpConditions), COL_ICMP_TYPE, COL_ICMP_CODE);
        }
        // The IGMP type likewise needs a non-match-every rule with protocol IGMP (2).
        if (igmpTypeSupported) {
            List<CellConditionEnabledModel.BaseCondition> igmpConditions = new ArrayList<>();
            igmpConditions.add(CellConditionEnabledModel.valueCondition(COL_MATCH_EVERY, SNMPv2_TC.TruthValue.FALSE));
            igmpConditions.add(CellConditionEnabledModel.valueCondition(COL_PROTOCOL, PORT_PROTOCOL_IGMP));
            m.setCondition(CellConditionEnabledModel.andCondition(igmpConditions), COL_IGMP_TYPE);
        }
        // DSCP, precedence and TOS follow the same match-every rule as the addresses and the
        // protocol.
        m.setCondition(CellConditionEnabledModel.valueCondition(COL_MATCH_EVERY, SNMPv2_TC.TruthValue.FALSE), COL_SOURCE_IP, COL_DEST_IP, COL_PROTOCOL, COL_DSCP, COL_IP_PRECEDENCE, COL_TOS);
        if (fragmentedSupported) {
            m.setCondition(CellConditionEnabledModel.valueCondition(COL_MATCH_EVERY, SNMPv2_TC.TruthValue.FALSE), COL_FRAGMENTED);
        }
        if (tcpFlagsSupported) {
            m.setCondition(CellConditionEnabledModel.valueCondition(COL_MATCH_EVERY, SNMPv2_TC.TruthValue.FALSE), COL_ESTABLISHED);
            // The TCP flag column has a constant true condition, so unlike established it stays
            // editable on match-every rules.
            m.setCondition(CellConditionEnabledModel.trueCondition(), COL_TCP_FLAGS);
        }
        // Queue assignment and the three rate-limit columns are enabled only when the action is
        // permit.
        m.setCondition(CellConditionEnabledModel.valueCondition(COL_ACTION, HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_RULE_ACTION.PERMIT.getValue()), COL_ASSIGN_QUEUE, col_rate_limit, col_rate_limit_unit, col_burst_size);
        // Redirection and mirroring exclude each other. The redirection port is enabled only on
        // permit rules whose mirror port is 0, and the mirror port only on permit rules whose
        // redirection port is 0; 0 is the "-" entry that createPortList puts first.
        List<CellConditionEnabledModel.BaseCondition> redirectionPortConditions = new ArrayList<>();
        redirectionPortConditions.add(CellConditionEnabledModel.valueCondition(COL_ACTION, HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_RULE_ACTION.PERMIT.getValue()));
        redirectionPortConditions.add(CellConditionEnabledModel.valueCondition(COL_MIRROR_PORT, 0));
        m.setCondition(CellConditionEnabledModel.andCondition(redirectionPortConditions), COL_REDIRECTION_PORT);
        List<CellConditionEnabledModel.BaseCondition> mirrorPortConditions = new ArrayList<>();
        mirrorPortConditions.add(CellConditionEnabledModel.valueCondition(COL_ACTION, HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_RULE_ACTION.PERMIT.getValue()));
        mirrorPortConditions.add(CellConditionEnabledModel.valueCondition(COL_REDIRECTION_PORT, 0));
        m.setCondition(CellConditionEnabledModel.andCondition(mirrorPortConditions), COL_MIRROR_PORT);

        tm.setCellEnabledModel(m);
        // Same mask rule as the reduced page, extended to every later column. The shifted indices
        // are used, so the rule covers the columns actually present.
        CellConditionEnabledModel maskedModel = new CellConditionEnabledModel();
        maskedModel.setCondition(CellConditionEnabledModel.valueCondition(COL_NAME, new Object[]{null})
                , COL_INDEX, COL_MATCH_EVERY, COL_SOURCE_IP, COL_DEST_IP, COL_PROTOCOL
                , COL_SOURCE_TCP_PORT, COL_DEST_TCP_PORT, COL_DSCP, COL_IP_PRECEDENCE, COL_TOS, COL_ICMP_TYPE, COL_ICMP_CODE, COL_IGMP_TYPE
                , COL_ESTABLISHED, COL_FRAGMENTED, COL_TCP_FLAGS, COL_ACTION, COL_REDIRECTION_PORT, COL_MIRROR_PORT, COL_ASSIGN_QUEUE, COL_LOGGING
                , COL_TIME_BASED, col_rate_limit, col_rate_limit_unit, col_burst_size, col_hit_count, col_hit_count_time);
        tm.setCellMaskedModel(maskedModel);

        // Final copies of the shifted indices for the anonymous container below, which cannot
        // capture the mutable locals.
        final int COL_REDIRECTION_PORT_FINAL = COL_REDIRECTION_PORT;
        final int COL_MIRROR_PORT_FINAL = COL_MIRROR_PORT;
        final int COL_TIME_BASED_FINAL = COL_TIME_BASED;
        // Container subclass. On LOAD it first fetches the assignable ports and, with time-based
        // support, the time range names, then runs the normal load; afterwards it rebuilds the
        // combo editors from those lists. The two fields carry the lists from doAction1 to
        // postAction1.
        final TableContainer tc = new TableContainer(tm) {
            List<Integer> ifIndexList;
            List<OctetString> timeBasedNames;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // Port choices come from the interface list filtered by
                    // createPhysicalLAGNonMemberOfLAGFilter and are read again on every load.
                    ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
                    if (timeBasedAclSupported) {
                        // The empty name is the first choice, so the combo can offer a blank time
                        // range.
                        timeBasedNames = new ArrayList<>();
                        timeBasedNames.add(OctetString.EMPTY);
                        // A table of only the time range names is read directly through the
                        // container's agent.
                        DefaultMibTable hm2AgentTimeRangeTable = new DefaultMibTable(getAgent(), new String[]{"hm2AgentTimeRangeName"});
                        hm2AgentTimeRangeTable.refreshTable();
                        Iterator<MibTableEntry> it = hm2AgentTimeRangeTable.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry e = it.next();
                            timeBasedNames.add(e.getOctetStringValue("hm2AgentTimeRangeName"));
                        }
                    }
                }
                // The base load runs after the extra lists are read, so postAction1 can use both.
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // One combo editor, built from the ports plus the 0 "-" entry, is shared by
                    // the redirection and mirror columns. Subtracting 3 converts the shifted model
                    // index to its scrollable column.
                    ComboBoxCellEditor<Integer> editor = EditorUtilities.
                            createComboBoxCellPortEditor(createPortList(ifIndexList, this, true), getAgent().getIfIndexConverter());
                    getTable().getColumnModel().getColumn(COL_REDIRECTION_PORT_FINAL - 3).setCellEditor(editor);
                    getTable().getColumnModel().getColumn(COL_MIRROR_PORT_FINAL - 3).setCellEditor(editor);
                    if (timeBasedAclSupported) {
                        // The time range editor is rebuilt with the names read in doAction1.
                        getTable().getColumnModel().getColumn(COL_TIME_BASED_FINAL - 3).setCellEditor(new ComboBoxCellEditor<>(timeBasedNames));
                    }
                }
                super.postAction1(action);
            }
        };
        // Name, rule index and status go to the fixed table.
        tc.setFixedColumns(FIXED_COLUMNS);
        tc.getTable().setCellRendererControl(new JTableExt.CellRendererControl() {
            @Override
            public TableCellRenderer getCellRenderer(TableModel model, int row, int col) {
                // Same rule as the reduced page: the name cell of rows without a rule index uses
                // nullRenderer.
                if (col == 0) {
                    MtTableModel mtModel = (MtTableModel) model;
                    MibTableEntry entry = mtModel.getEntryAtIndex(row);

                    if (entry.getValue2("hm2AgentAclRuleIndex") == null) {
                        return nullRenderer;
                    }
                }
                return null;
            }
        });
        // Same header height on both tables, and user sorting disabled to keep the ACL-then-rule
        // order.
        tc.getTable().setPreferredHeaderHeight(50);
        tc.getFixedTable().setPreferredHeaderHeight(50);
        tc.getTable().disableUserSorting();
        tc.getFixedTable().disableUserSorting();
        tc.setDefaultMibEditors();
        // Fixed column 2 is the status alias; it is shown and edited as an enabled/disabled check
        // box.
        tc.getFixedTable().getColumnModel().getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        tc.getFixedTable().getColumnModel().getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        TableColumnModel cM = tc.getTable().getColumnModel();
        // Scrollable column 0 is match-every, because model column 3 minus 3 fixed columns is 0.
        cM.getColumn(COL_MATCH_EVERY - FIXED_COLUMNS).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        cM.getColumn(COL_MATCH_EVERY - FIXED_COLUMNS).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        cM.getColumn(COL_SOURCE_IP - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(Converter.WILDCARD_IPADDRESS_CONVERTER));
        cM.getColumn(COL_SOURCE_IP - FIXED_COLUMNS).setCellEditor(new TextCellEditor<>(new TextFieldFormat.Inet4AddressAndMaskFormat()));
        cM.getColumn(COL_DEST_IP - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(Converter.WILDCARD_IPADDRESS_CONVERTER));
        cM.getColumn(COL_DEST_IP - FIXED_COLUMNS).setCellEditor(new TextCellEditor<>(new TextFieldFormat.Inet4AddressAndMaskFormat()));
        // Protocol editor and renderer as on the reduced page.
        cM.getColumn(COL_PROTOCOL - FIXED_COLUMNS).setCellEditor(createProtocolEditor());
        cM.getColumn(COL_PROTOCOL - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(EditorUtilities.convertMibEnumToEntryList(getProtocolEnum()), true)));
        // The DSCP list gets an extra -1 entry shown as "-". One list feeds both the renderer and
        // the combo editor, so displayed and selectable values match.
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = L2Dialogs.createQosPriorityDSCPList();
        l.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<>(-1, "-"));
        cM.getColumn(COL_DSCP - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
        cM.getColumn(COL_DSCP - FIXED_COLUMNS).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
        // IP precedence choices are -1 shown as "any", followed by 0 to 7.
        l = new ArrayList<>();
        l.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<>(-1, "any"));
        for (int i = 0; i <= 7; i++) {
            l.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<>(i, Integer.toString(i)));
        }
        cM.getColumn(COL_IP_PRECEDENCE - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
        cM.getColumn(COL_IP_PRECEDENCE - FIXED_COLUMNS).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
        // With operators, the port cells hold text handled by ACLPortFormat and
        // ACL_PORT_CONVERTER; without, the -1/"any" mapping fits the plain elements. The branch
        // must agree with the element choice made for the same flag above.
        if (operatorsSupported) {
            cM.getColumn(COL_SOURCE_TCP_PORT - FIXED_COLUMNS).setCellEditor(new TextCellEditor<>(new TextFieldFormat.ACLPortFormat()));
            cM.getColumn(COL_SOURCE_TCP_PORT - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(Converter.ACL_PORT_CONVERTER));
            cM.getColumn(COL_DEST_TCP_PORT - FIXED_COLUMNS).setCellEditor(new TextCellEditor<>(new TextFieldFormat.ACLPortFormat()));
            cM.getColumn(COL_DEST_TCP_PORT - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(Converter.ACL_PORT_CONVERTER));
        } else {
            cM.getColumn(COL_SOURCE_TCP_PORT - FIXED_COLUMNS).setCellEditor(new Dialog2Utilities.MappingEditor("hm2AgentAclRuleSrcL4Port", -1, "any"));
            cM.getColumn(COL_SOURCE_TCP_PORT - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(-1, "any")));
            cM.getColumn(COL_DEST_TCP_PORT - FIXED_COLUMNS).setCellEditor(new Dialog2Utilities.MappingEditor("hm2AgentAclRuleDestL4Port", -1, "any"));
            cM.getColumn(COL_DEST_TCP_PORT - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(-1, "any")));
        }
        // The combined TOS column is rendered with TOS_CONVERTER and edited as TOSFormat text.
        cM.getColumn(COL_TOS - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(Converter.TOS_CONVERTER));
        cM.getColumn(COL_TOS - FIXED_COLUMNS).setCellEditor(new TextCellEditor<>(new TextFieldFormat.TOSFormat()));
        // TCP flag text such as "+syn,-ack" is parsed and printed by TCPFlagConverter.
        if (tcpFlagsSupported) {
            cM.getColumn(COL_TCP_FLAGS - 3).setCellRenderer(new TextCellRenderer<>(new TCPFlagConverter()));
            cM.getColumn(COL_TCP_FLAGS - 3).setCellEditor(new TextCellEditor<>(new TCPFlagFormat()));
        }
        // Both port columns render interface indices as port names with a tooltip. Their editors
        // are installed later in postAction1, once the port list has been read.
        cM.getColumn(COL_REDIRECTION_PORT - 3).setCellRenderer(new ACLPortCellRenderer(tc));
        cM.getColumn(COL_MIRROR_PORT - 3).setCellRenderer(new ACLPortCellRenderer(tc));
        // Logging is an enabled/disabled check box, placed with the shifted index.
        cM.getColumn(COL_LOGGING - 3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        cM.getColumn(COL_LOGGING - 3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

        dp.applyModel(tc);
        setMoveControl(tc, "hm2AgentAclName");
        dp.getButtonArea().addToMainButtons(getIPCreateButton(dp, tc), 2);
        // The counter reset button exists only with statistics support, the same flag that adds
        // the hit-count columns.
        if (statisticsSupported) {
            dp.getButtonArea().addToMainButtons(getACLCounterResetButton(dp, tc));
        }
        return dp;
    }

    /**
     * Restricts drag moves to rule rows. doMove accepts only when every selected row and the
     * destination row have a null group name, so ACL rows stay in place and rules cannot be
     * dropped onto an ACL row or past the last row.
     */
    private static void setMoveControl(final TableContainer tc, final String groupNameVar) {
        tc.getTable().setMoveControl(new JTableExt.MoveControl() {
            @Override
            public boolean doMove(int[] sRows, int destRow) {
                MtTableModel tableModel = (MtTableModel) tc.getTable().getModel();
                for (int i : sRows) {
                    MibTableEntry entry = tableModel.getEntryAtIndex(i);
                    // Any selected row with a name is an ACL row and cancels the whole move.
                    if (entry.getValue2(groupNameVar) != null) {
                        return false;
                    }
                }
                // A destination at or beyond the row count is rejected before getEntryAtIndex is
                // called with it.
                if (tableModel.getRowCount() <= destRow) {
                    return false;
                }
                MibTableEntry entry = tableModel.getEntryAtIndex(destRow);
                return entry.getValue2(groupNameVar) == null;
            }
        });
    }

    /**
     * Builds the page that lists ACL assignments to ports and VLANs. Port and VLAN assignment rows
     * are full-joined, then each row's ACL name is looked up in the IP or the MAC ACL table. New
     * assignments are made through the assign button.
     */
    public static Component createAssignmentDialog(String target, final boolean noInactiveRows) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
        MtTableModel tm = new MtTableModel();

        // The aliases give each shared column one name that reads the interface variable on port
        // rows and the VLAN variable on VLAN rows.
        FullJoinedMibTable fjTable = new FullJoinedMibTable(DefaultMibTable.createStandardMibTable("hm2AgentAclIfEntry"),
                DefaultMibTable.createStandardMibTable("hm2AgentAclVlanEntry"));
        fjTable.setAlias("aclType", "hm2AgentAclIfAclType", "hm2AgentAclVlanAclType");
        fjTable.setAlias("aclDirection", "hm2AgentAclIfDirection", "hm2AgentAclVlanDirection");
        fjTable.setAlias("aclSequence", "hm2AgentAclIfSequence", "hm2AgentAclVlanSequence");
        fjTable.setAlias("aclStatus", "hm2AgentAclIfStatus", "hm2AgentAclVlanStatus");
        fjTable.setAlias("aclAclId", "hm2AgentAclIfAclId", "hm2AgentAclVlanAclId");


        // Each client table supplies the name for the rows its postfix condition matches. The
        // first condition requires aclAclId to equal hm2AgentAclIndex and aclType to be 1; the
        // second requires hm2AgentAclMacIndex and aclType 2. The aclName alias then reads
        // whichever name was joined in.
        JoinedMibTable jmTable = new JoinedMibTable(null, fjTable,
                new JoinedMibTable.ClientTable(new DefaultMibTable(new String[]{"hm2AgentAclName"}), 0, null, "\"aclAclId\" getValue \"hm2AgentAclIndex\" getValue == \"aclType\" getValue 1 == &&"),
                new JoinedMibTable.ClientTable(new DefaultMibTable(new String[]{"hm2AgentAclMacName"}), 0, null, "\"aclAclId\" getValue \"hm2AgentAclMacIndex\" getValue == \"aclType\" getValue 2 == &&"));
        jmTable.setAlias("aclName", "hm2AgentAclName", "hm2AgentAclMacName");
        tm.setTable(jmTable);
        // Columns are ACL name, type, interface index, VLAN index, direction, sequence and status.
        // Column 2 holds the interface index and gets the port renderer below.
        tm.setAttributes(
                new MtTableModel.AliasElement("aclName",
                Dialog2Utilities.getString("mibVar.hm2AgentAclName"), "hm2AgentAclName"),
                new MtTableModel.AliasElement("aclType",
                Dialog2Utilities.getString("mibVar.hm2AgentAclIfAclType"), "hm2AgentAclIfAclType"),
                Dialog2Utilities.createElement("hm2AgentAclIfIndex"),
                Dialog2Utilities.createElement("hm2AgentAclVlanIndex"),
                new MtTableModel.AliasElement("aclDirection",
                Dialog2Utilities.getString("mibVar.hm2AgentAclIfDirection"), "hm2AgentAclIfDirection"),
                new MtTableModel.AliasElement("aclSequence",
                Dialog2Utilities.getString("mibVar.hm2AgentAclIfSequence"), "hm2AgentAclIfSequence"),
                new MtTableModel.AliasElement("aclStatus",
                Dialog2Utilities.getString("mibVar.hm2AgentAclIfStatus"), "hm2AgentAclIfStatus"));

        // The looked-up name is marked not writable.
        MtCellEnabledModel cellEnabledModel = new MtCellEnabledModel("aclName", false);

        boolean ignoreRowStatusForWriting = false;
        // With noInactiveRows, the status alias is also made read-only and rows are written with
        // the ignore-row-status flag.
        if (noInactiveRows) {
            tm.setCellEnabledModel(new MtCellEnabledModel("rowStatus", false));
            ignoreRowStatusForWriting = true;
        }
        if (noInactiveRows) {
            cellEnabledModel.setWriteable("aclStatus", false);
        }
        tm.setCellEnabledModel(cellEnabledModel);
        tm.setEntryModel(new RowStatusModel(), new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(ignoreRowStatusForWriting, true)));
        TableContainer tc = new TableContainer(tm);
        // Registers the IP and MAC ACL tables, which the joined name lookup reads, as optional
        // tables of the container.
        tc.addOptionalTable("hm2AgentAclEntry");
        tc.addOptionalTable("hm2AgentAclMacEntry");

        tc.setDefaultMibEditors();

        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // There are no fixed columns on this page, so scrollable column 2 is model column 2, the
        // interface index.
        columnModel.getColumn(2).setCellRenderer(new TextCellRenderer.PortCellRenderer());

        // Assign flow: collect ports, VLANs and ACLs in the background, warn when no ACL exists,
        // otherwise show AssignmentPanel in an OK/Cancel dialog, create the chosen row with
        // CREATE_AND_GO and reload.
        JButton createButton = new JButton(Dialog2Utilities.getString("dialog.packetFilterDynamicIfMapping.button.assign.text"));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<RuleMappingDataObject>(dp) {
                    @Override
                    public RuleMappingDataObject doInBackground() throws Exception {
                        // Ports come from the interface list filtered by
                        // createPhysicalLRELAGNonMemberOfLRENonMemberOfLAGFilter, VLANs from
                        // getDynamicVlanList. The constructor also reads both ACL tables.
                        return new RuleMappingDataObject(dp.getAgent(),
                                Dialog2Utilities.getIfIndexList(dp.getAgent(), Dialog2Utilities.createPhysicalLRELAGNonMemberOfLRENonMemberOfLAGFilter()),
                                Dialog2Utilities.getDynamicVlanList(dp.getAgent()));
                    }

                    @Override
                    public void done(RuleMappingDataObject backgroundData) {
                        // rules holds both IP and MAC ACLs, so the warning appears only when
                        // neither kind exists.
                        if (backgroundData.rules.isEmpty()) {
                            OptionPane.showMessageDialog(dp,
                                    Dialog2Utilities.getString("dialog.packetFilterDynamicIfMapping.errorText.noRule"),
                                    Dialog2Utilities.getString("global.string.warning"), JOptionPane.WARNING_MESSAGE);
                        } else {

                            final AssignmentPanel p = new AssignmentPanel(backgroundData, dp.getAgent());
                            // Only OK leads to a write; Cancel or closing the dialog leaves the
                            // agent unchanged.
                            if (JOptionPane.showOptionDialog(dp,
                                    p,
                                    Dialog2Utilities.getString("dialog.packetFilterDynamicIfMapping.button.assign.text"),
                                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
                                // The write runs in a second background runner tied to the panel
                                // p, and the reload afterwards targets the data panel.
                                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(p) {
                                    @Override
                                    public Void doInBackground() throws Exception {
                                        AssignmentInputElement inputElement = p.getInput();
                                        // A port choice writes the interface table's status
                                        // variable, a VLAN choice the VLAN table's. The index from
                                        // getInput carries interface or VLAN, direction, sequence,
                                        // ACL type and ACL index.
                                        MibTableUtilities.setInstanceVariable(dp.getAgent(), inputElement.type.equals(Type.PORT) ? "hm2AgentAclIfStatus" : "hm2AgentAclVlanStatus",
                                                inputElement.index, SNMPv2_TC.RowStatus.CREATE_AND_GO);
                                        return null;
                                    }

                                    @Override
                                    public void done(Void backgroundData) {
                                        // Reloading after the write brings the new row into the
                                        // table.
                                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
        dp.getButtonArea().addToMainButtons(createButton, 2);
        dp.applyModel(tc);
        return dp;
    }
    /**
     * Builds the reduced MAC rule page: name and rule index fixed, then match-all flag, source and
     * destination MAC with mask, action and logging. It mirrors createEasyACLIPv4Dialog on the MAC
     * tables and uses the MAC create button.
     */
    public static Component createEasyACLMACDialog(String target) {
        // Model columns 0 to 6 follow the attribute order below; a scrollable column is the model
        // column minus 2.
        final int COL_NAME = 0;
        final int COL_INDEX = COL_NAME + 1;
        final int COL_FILTER_ALL_PACKETS = COL_INDEX + 1;
        final int COL_SRC_ADDRESS = COL_FILTER_ALL_PACKETS + 1;
        final int COL_DST_ADDRESS = COL_SRC_ADDRESS + 1;
        final int COL_ACTION = COL_DST_ADDRESS + 1;
        final int COL_LOGGING = COL_ACTION + 1;
        final int FIXED_COLUMNS = 2;

        final DataPanel dp = Dialog2Utilities.createDataPanel(target, RULE_OPERATION_SET);
        final DefaultTableCellRenderer nullRenderer = new TableCellChangedRenderer();
        final MibTable aclTable = DefaultMibTable.createStandardMibTable("hm2AgentAclMacEntry");
        DefaultMibTable ruleTable = DefaultMibTable.createStandardMibTable("hm2AgentAclMacRuleEntry");
        ruleTable.setSingleVarBulkRequest(true);
        ruleTable.setInitialMaxRepetitions(100);
        // ACL rows and rule rows are merged as on the IPv4 page, with the same status alias and
        // ACL-then-rule ordering.
        FullJoinedMibTable fjmT = new FullJoinedMibTable(aclTable,
                ruleTable);
        fjmT.setAlias("rowStatus", "hm2AgentAclMacStatus", "hm2AgentAclMacRuleStatus");
        fjmT.setSorter(new TwoDimensionalComparator<>("hm2AgentAclMacIndex", "hm2AgentAclMacRuleIndex"));
        MtTableModel tm = new MtTableModel() {

            @Override
            protected Collection<String> getAttributeNames() {
                // Adds the mask variables of the two MacAddressMaskElement columns to every entry.
                HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
                attributes.add("hm2AgentAclMacRuleSrcMacAddr");
                attributes.add("hm2AgentAclMacRuleSrcMacMask");
                attributes.add("hm2AgentAclMacRuleDestMacAddr");
                attributes.add("hm2AgentAclMacRuleDestMacMask");
                return attributes;
            }
        };
        tm.setTable(fjmT);
        List<BaseElement> attrList = new ArrayList<>();
        attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacName"));
        attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacRuleIndex"));
        attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacRuleMatchEvery"));

        attrList.addAll(Arrays.asList(new MacAddressMaskElement("hm2AgentAclMacRuleSrcMacAddr", "hm2AgentAclMacRuleSrcMacMask"),
                new MacAddressMaskElement("hm2AgentAclMacRuleDestMacAddr", "hm2AgentAclMacRuleDestMacMask"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleAction"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleLogging")));
        tm.setAttributes(attrList.toArray(new BaseElement[0]));
        // Rows are written one at a time with the ignore-row-status flag set.
        tm.setEntryModel(new RowStatusModel(), new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, true)));

        CellConditionEnabledModel m = new CellConditionEnabledModel();
        m.setCondition(CellConditionEnabledModel.falseCondition(), COL_NAME);
        // The MAC address cells are enabled only when the rule does not match all packets.
        m.setCondition(CellConditionEnabledModel.valueCondition(COL_FILTER_ALL_PACKETS, SNMPv2_TC.TruthValue.FALSE), COL_SRC_ADDRESS, COL_DST_ADDRESS);
        tm.setCellEnabledModel(m);

        CellConditionEnabledModel maskedModel = new CellConditionEnabledModel();
        // Masked where the name cell is null, covering every column after it.
        maskedModel.setCondition(CellConditionEnabledModel.valueCondition(COL_NAME, new Object[]{null})
                , COL_INDEX, COL_FILTER_ALL_PACKETS, COL_SRC_ADDRESS, COL_DST_ADDRESS, COL_ACTION, COL_LOGGING);
        tm.setCellMaskedModel(maskedModel);

        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(FIXED_COLUMNS);
        tc.getTable().setCellRendererControl(new JTableExt.CellRendererControl() {
            @Override
            public TableCellRenderer getCellRenderer(TableModel model, int row, int col) {
                // The name cell of rows without a MAC rule index uses nullRenderer, as on the IPv4
                // pages.
                if (col == 0) {
                    MtTableModel mtModel = (MtTableModel) model;
                    MibTableEntry entry = mtModel.getEntryAtIndex(row);

                    if (entry.getValue2("hm2AgentAclMacRuleIndex") == null) {
                        return nullRenderer;
                    }
                }
                return null;
            }
        });
        tc.getTable().setPreferredHeaderHeight(50);
        tc.getFixedTable().setPreferredHeaderHeight(50);
        tc.getTable().disableUserSorting();
        tc.getFixedTable().disableUserSorting();
        tc.setDefaultMibEditors();
        TableColumnModel cM = tc.getTable().getColumnModel();
        // Scrollable column 0 is the match-all flag, shown as an enabled/disabled check box.
        cM.getColumn(COL_FILTER_ALL_PACKETS - FIXED_COLUMNS).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        cM.getColumn(COL_FILTER_ALL_PACKETS - FIXED_COLUMNS).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        // Address cells show MAC address and mask through the wildcard converter and are edited as
        // address-plus-mask text.
        cM.getColumn(COL_SRC_ADDRESS - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(Converter.WILDCARD_MACADDRESS_CONVERTER));
        cM.getColumn(COL_SRC_ADDRESS - FIXED_COLUMNS).setCellEditor(new TextCellEditor<>(new TextFieldFormat.MacAddressAndMaskFormat()));
        cM.getColumn(COL_DST_ADDRESS - FIXED_COLUMNS).setCellRenderer(new TextCellRenderer<>(Converter.WILDCARD_MACADDRESS_CONVERTER));
        cM.getColumn(COL_DST_ADDRESS - FIXED_COLUMNS).setCellEditor(new TextCellEditor<>(new TextFieldFormat.MacAddressAndMaskFormat()));
        dp.applyModel(tc);
        setMoveControl(tc, "hm2AgentAclMacName");
        dp.getButtonArea().addToMainButtons(getMACCreateButton(dp, tc), 2);
        return dp;
    }
    /**
     * Builds the full MAC rule page. withMatchEvery decides whether the match-all column exists;
     * time-based and statistics support add the time range and hit-count columns; noInactiveRows
     * locks the status column and sets the ignore-row-status write flag. A completed write reloads
     * the page.
     */
    public static Component createMACDialog(String target, final boolean noInactiveRows, final boolean withMatchEvery) {
        final int COL_NAME = 0;
        final int COL_INDEX = COL_NAME + 1;
        final int COL_STATUS = COL_INDEX + 1;
        final int COL_FILTER_ALL_PACKETS = COL_STATUS + 1;
        // These indices assume the match-all and time range columns are present, giving colAction
        // 10, and are shifted down below when either is left out.
        int colSrcAddress = COL_FILTER_ALL_PACKETS + 1;
        int colDstAddress = colSrcAddress + 1;
        int colEtype = colDstAddress + 1;
        int colUserEtypeValue = colEtype + 1;
        int colVlanId = colUserEtypeValue + 1;
        int colCos = colVlanId + 1;
        int colAction = colCos + 1;
        int colRedirectionPort = colAction + 1;
        int colMirrorPort = colRedirectionPort + 1;
        int colAssignQueue = colMirrorPort + 1;
        int colLogging = colAssignQueue + 1;
        int colTimeBased = colLogging + 1;
        int colRateLimit = colTimeBased + 1;
        int colRateLimitUnit = colRateLimit + 1;
        int colBurstSize = colRateLimitUnit + 1;
        int col_hit_count = colBurstSize + 1;
        int col_hit_count_time = col_hit_count + 1;
        final int FIXED_COLUMNS = 3;

        final DataPanel dp = Dialog2Utilities.createDataPanel(target, RULE_OPERATION_SET);
        final DefaultTableCellRenderer nullRenderer = new TableCellChangedRenderer();
        // Only these two license flags gate columns on the MAC page.
        final boolean timeBasedAclSupported = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_003");
        final boolean statisticsSupported = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_008");
        MibTable aclTable = DefaultMibTable.createStandardMibTable("hm2AgentAclMacEntry");
        DefaultMibTable ruleTable = DefaultMibTable.createStandardMibTable("hm2AgentAclMacRuleEntry");
        ruleTable.setSingleVarBulkRequest(true);
        ruleTable.setInitialMaxRepetitions(100);
        FullJoinedMibTable fjmT = new FullJoinedMibTable(aclTable, ruleTable);
        fjmT.setAlias("rowStatus", "hm2AgentAclMacStatus", "hm2AgentAclMacRuleStatus");
        fjmT.setSorter(new TwoDimensionalComparator<>("hm2AgentAclMacIndex", "hm2AgentAclMacRuleIndex"));
        MtTableModel tm = new MtTableModel() {

            @Override
            protected Collection<String> getAttributeNames() {
                // Adds the MAC mask variables and the ACL and rule stats-action variables that the
                // counter reset button tests for.
                HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
                attributes.add("hm2AgentAclMacRuleSrcMacAddr");
                attributes.add("hm2AgentAclMacRuleSrcMacMask");
                attributes.add("hm2AgentAclMacRuleDestMacAddr");
                attributes.add("hm2AgentAclMacRuleDestMacMask");
                attributes.add("hm2AgentAclMacStatsAction");
                attributes.add("hm2AgentAclMacRuleStatsAction");
                return attributes;
            }
        };
        tm.setTable(fjmT);
        List<BaseElement> attrList = new ArrayList<>();
        attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacName"));
        attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacRuleIndex"));
        attrList.add(new MtTableModel.AliasElement("rowStatus",
                Dialog2Utilities.getString("mibVar.hm2AgentAclMacStatus"), "hm2AgentAclMacStatus", "hm2AgentAclMacRuleStatus"));
        // Without match-all, the address columns follow the status column directly.
        if (withMatchEvery) {
            attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacRuleMatchEvery"));
        }
        attrList.addAll(Arrays.asList(new MacAddressMaskElement("hm2AgentAclMacRuleSrcMacAddr", "hm2AgentAclMacRuleSrcMacMask"),
                new MacAddressMaskElement("hm2AgentAclMacRuleDestMacAddr", "hm2AgentAclMacRuleDestMacMask"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleEtypeKey"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleEtypeValue"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleVlanId"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleCos"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleAction"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleRedirectIntf"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleMirrorIntf"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleAssignQueueId"),
                Dialog2Utilities.createElement("hm2AgentAclMacRuleLogging")));
        // The time range column sits between logging and rate limit.
        if (timeBasedAclSupported) {
            attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacRuleTimeRangeName"));
        }
        attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacRuleRateLimitCrate"));
        attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacRuleRateLimitCrateUnit"));
        attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacRuleRateLimitCburst"));
        if (statisticsSupported) {
            attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacRuleHitCount"));
            attrList.add(Dialog2Utilities.createElement("hm2AgentAclMacRuleHitCountDiscontinuityTime"));
        }
        tm.setAttributes(attrList.toArray(new BaseElement[0]));
        
        // Becomes the first write-mode flag, as on the IPv4 page.
        boolean ignoreRowStatusForWriting = false;
        if (noInactiveRows) {
            ignoreRowStatusForWriting = true;
        }
        tm.setEntryModel(new RowStatusModel(), new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(ignoreRowStatusForWriting, true)));

        // Without the match-all column, every later index moves down by 1, so colAction 10 becomes
        // 9. COL_FILTER_ALL_PACKETS stays 3 and then refers to the source address column.
        if (!withMatchEvery) {
            colSrcAddress -= 1;
            colDstAddress -= 1;
            colEtype -= 1;
            colUserEtypeValue -= 1;
            colVlanId -= 1;
            colCos -= 1;
            colAction -= 1;
            colRedirectionPort -= 1;
            colMirrorPort -= 1;
            colAssignQueue -= 1;
            colLogging -= 1;
            colTimeBased -= 1;
            colRateLimit -= 1;
            colRateLimitUnit -= 1;
            colBurstSize -= 1;
            col_hit_count -= 1;
            col_hit_count_time -= 1;
        }
        // Without time range support, only rate limit and the columns after it move down.
        if (!timeBasedAclSupported) {
            colRateLimit -= 1;
            colRateLimitUnit -= 1;
            colBurstSize -= 1;
            col_hit_count -= 1;
            col_hit_count_time -= 1;
        }

        CellConditionEnabledModel m = new CellConditionEnabledModel();
        m.setCondition(CellConditionEnabledModel.falseCondition(), COL_NAME);
        // With noInactiveRows, the status cell gets a constant false condition.
        if (noInactiveRows) {
            m.setCondition(CellConditionEnabledModel.falseCondition(), COL_STATUS);
        }
        // Address, EtherType, VLAN and priority cells depend on match-all only when that column
        // exists.
        if (withMatchEvery) {
            m.setCondition(CellConditionEnabledModel.valueCondition(COL_FILTER_ALL_PACKETS, SNMPv2_TC.TruthValue.FALSE),
                    colSrcAddress, colDstAddress, colEtype, colVlanId, colCos);
        }
        // The user EtherType value is enabled only for the custom EtherType key and, when
        // match-all exists, only while match-all is false. The capacity of 2 covers both
        // conditions.
        List<CellConditionEnabledModel.BaseCondition> conditions = new ArrayList<>(2);
        if (withMatchEvery) {
            conditions.add(CellConditionEnabledModel.valueCondition(COL_FILTER_ALL_PACKETS, SNMPv2_TC.TruthValue.FALSE));
        }
        conditions.add(CellConditionEnabledModel.valueCondition(colEtype, HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.CUSTOM.getValue()));
        m.setCondition(CellConditionEnabledModel.andCondition(conditions), colUserEtypeValue);

        // Queue and rate-limit cells need the permit action, as on the IPv4 page.
        m.setCondition(CellConditionEnabledModel.valueCondition(colAction, HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ACTION.PERMIT.getValue()), colAssignQueue, colRateLimit, colRateLimitUnit, colBurstSize);
        // Redirection and mirror ports exclude each other: each is enabled only on permit rules
        // whose other port is 0.
        List<CellConditionEnabledModel.BaseCondition> redirectionPortConditions = new ArrayList<>();
        redirectionPortConditions.add(CellConditionEnabledModel.valueCondition(colAction, HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ACTION.PERMIT.getValue()));
        redirectionPortConditions.add(CellConditionEnabledModel.valueCondition(colMirrorPort, 0));
        m.setCondition(CellConditionEnabledModel.andCondition(redirectionPortConditions), colRedirectionPort);
        List<CellConditionEnabledModel.BaseCondition> mirrorPortConditions = new ArrayList<CellConditionEnabledModel.BaseCondition>();
        mirrorPortConditions.add(CellConditionEnabledModel.valueCondition(colAction, HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ACTION.PERMIT.getValue()));
        mirrorPortConditions.add(CellConditionEnabledModel.valueCondition(colRedirectionPort, 0));
        m.setCondition(CellConditionEnabledModel.andCondition(mirrorPortConditions), colMirrorPort);

        tm.setCellEnabledModel(m);
        CellConditionEnabledModel maskedModel = new CellConditionEnabledModel();
        // Masked where the name is null, using the shifted indices of the columns present.
        maskedModel.setCondition(CellConditionEnabledModel.valueCondition(COL_NAME, new Object[]{null})
                , COL_INDEX, COL_FILTER_ALL_PACKETS, colSrcAddress, colDstAddress, colEtype
                , colUserEtypeValue, colVlanId, colCos, colAction, colRedirectionPort, colMirrorPort, colAssignQueue
                , colLogging, colTimeBased, colRateLimit, colRateLimitUnit, colBurstSize, col_hit_count, col_hit_count_time);
        tm.setCellMaskedModel(maskedModel);

        // Final copies for the anonymous container below.
        final int colRedirectionPort_final = colRedirectionPort;
        final int colMirrorPort_final = colMirrorPort;
        final int colTimeBased_final = colTimeBased;
        // Same container extension as createIPv4Dialog, except that a completed WRITE also starts
        // an asynchronous LOAD, so the page shows the agent's state after writing.
        final TableContainer tc = new TableContainer(tm) {
            List<Integer> ifIndexList;
            List<OctetString> timeBasedNames;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
                    if (timeBasedAclSupported) {
                        timeBasedNames = new ArrayList<>();
                        timeBasedNames.add(OctetString.EMPTY);
                        DefaultMibTable hm2AgentTimeRangeTable = new DefaultMibTable(getAgent(), new String[]{"hm2AgentTimeRangeName"});
                        hm2AgentTimeRangeTable.refreshTable();
                        Iterator<MibTableEntry> it = hm2AgentTimeRangeTable.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry e = it.next();
                            timeBasedNames.add(e.getOctetStringValue("hm2AgentTimeRangeName"));
                        }
                    }
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The combined port list includes the 0 "-" entry that the enable conditions
                    // and ACLPortCellRenderer treat as no port.
                    ComboBoxCellEditor<Integer> editor = EditorUtilities.
                            createComboBoxCellPortEditor(createPortList(ifIndexList, this, true), dp.getAgent().getIfIndexConverter());
                    // Subtracting the three fixed columns gives the scrollable column of the
                    // shifted index.
                    getTable().getColumnModel().getColumn(colRedirectionPort_final - 3).setCellEditor(editor);
                    getTable().getColumnModel().getColumn(colMirrorPort_final - 3).setCellEditor(editor);
                    if (timeBasedAclSupported) {
                        getTable().getColumnModel().getColumn(colTimeBased_final - 3).setCellEditor(new ComboBoxCellEditor<>(timeBasedNames));
                    }
                } else if (action.getOperation().equals(Operation.WRITE)) {
                    getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                }
                super.postAction1(action);
            }
        };
        tc.setFixedColumns(FIXED_COLUMNS);
        tc.getTable().setCellRendererControl(new JTableExt.CellRendererControl() {
            @Override
            public TableCellRenderer getCellRenderer(TableModel model, int row, int col) {
                if (col == 0) {
                    MtTableModel mtModel = (MtTableModel) model;
                    MibTableEntry entry = mtModel.getEntryAtIndex(row);

                    // The name cell of rows without a MAC rule index uses nullRenderer.
                    if (entry.getValue2("hm2AgentAclMacRuleIndex") == null) {
                        return nullRenderer;
                    }
                }
                return null;
            }
        });
        tc.getTable().setPreferredHeaderHeight(50);
        tc.getFixedTable().setPreferredHeaderHeight(50);
        tc.getTable().disableUserSorting();
        tc.getFixedTable().disableUserSorting();
        tc.setDefaultMibEditors();
        // Fixed column 2 is the status alias, shown as an enabled/disabled check box.
        tc.getFixedTable().getColumnModel().getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        tc.getFixedTable().getColumnModel().getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        TableColumnModel cM = tc.getTable().getColumnModel();
        // When withMatchEvery is false, scrollable column 0 is the source address; the MAC
        // renderer and editor set on colSrcAddress - 3 two lines down then replace this check box.
        cM.getColumn(COL_FILTER_ALL_PACKETS - FIXED_COLUMNS).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        cM.getColumn(COL_FILTER_ALL_PACKETS - FIXED_COLUMNS).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        cM.getColumn(colSrcAddress - 3).setCellRenderer(new TextCellRenderer<>(Converter.WILDCARD_MACADDRESS_CONVERTER));
        cM.getColumn(colSrcAddress - 3).setCellEditor(new TextCellEditor<>(new TextFieldFormat.MacAddressAndMaskFormat()));
        cM.getColumn(colDstAddress - 3).setCellRenderer(new TextCellRenderer<>(Converter.WILDCARD_MACADDRESS_CONVERTER));
        cM.getColumn(colDstAddress - 3).setCellEditor(new TextCellEditor<>(new TextFieldFormat.MacAddressAndMaskFormat()));
        // The EtherType value column shows 0 as "any". Editing starts with an empty field, which
        // EtherTypeValueEditor turns back into 0.
        cM.getColumn(colUserEtypeValue - 3).setCellRenderer(new TextCellRenderer<>(new EtherTypeValueConverter()));
        cM.getColumn(colUserEtypeValue - 3).setCellEditor(new EtherTypeValueEditor("hm2AgentAclMacRuleEtypeValue", new Gauge(0L)));
        // VLAN ID and priority use Gauge.MAX_VALUE as the "any" value in both renderer and editor.
        cM.getColumn(colVlanId - 3).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(Gauge.MAX_VALUE, "any")));
        cM.getColumn(colVlanId - 3).setCellEditor(new Dialog2Utilities.MappingEditor("hm2AgentAclMacRuleVlanId", Gauge.MAX_VALUE, "any"));
        cM.getColumn(colCos - 3).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(Gauge.MAX_VALUE, "any")));
        cM.getColumn(colCos - 3).setCellEditor(new Dialog2Utilities.MappingEditor("hm2AgentAclMacRuleCos", Gauge.MAX_VALUE, "any"));
        // Port columns render interface indices as port names; their editors come from postAction1
        // after a load.
        cM.getColumn(colRedirectionPort - 3).setCellRenderer(new ACLPortCellRenderer(tc));
        cM.getColumn(colMirrorPort - 3).setCellRenderer(new ACLPortCellRenderer(tc));

        dp.applyModel(tc);
        setMoveControl(tc, "hm2AgentAclMacName");
        dp.getButtonArea().addToMainButtons(getMACCreateButton(dp, tc), 2);
        if (statisticsSupported) {
            dp.getButtonArea().addToMainButtons(getACLCounterResetButton(dp, tc));
        }
        return dp;
    }

    /**
     * Builds the time range page: each range row is joined with its absolute and periodic entries,
     * which are shown with date, day and time editors that open modal pickers. The create button
     * adds a new range name, one absolute or periodic entry, or both, under a free entry index and
     * reloads.
     */
    @SuppressWarnings("unchecked")
    public static Component createTimeACLDialog(String target) {
        // Model columns are name, entry index, absolute start and end, periodic start day, start
        // time, end day and end time. With two fixed columns, the scrollable column model runs 0
        // to 5 from ABSOLUTE_START to PERIODIC_END_TIME, which the literal lookups below rely on.
        final int COL_NAME = 0;
        final int COL_INDEX = COL_NAME + 1;
        final int ABSOLUTE_START = COL_INDEX + 1;
        final int ABSOLUTE_END = ABSOLUTE_START + 1;
        final int PERIODIC_START_DAY = ABSOLUTE_END + 1;
        final int PERIODIC_START_TIME = PERIODIC_START_DAY + 1;
        final int PERIODIC_END_DAY = PERIODIC_START_TIME + 1;
        final int PERIODIC_END_TIME = PERIODIC_END_DAY + 1;
        final int FIXED_COLUMNS = 2;

        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
        final MibTable hm2AgentTimeRangeTable = DefaultMibTable.createStandardMibTable("hm2AgentTimeRangeEntry");
        // Three tables are joined, so a row is a range row, an absolute entry or a periodic entry.
        FullJoinedMibTable fjmT = new FullJoinedMibTable(hm2AgentTimeRangeTable,
                DefaultMibTable.createStandardMibTable("hm2AgentTimeRangeAbsoluteEntry"),
                DefaultMibTable.createStandardMibTable("hm2AgentTimeRangePeriodicEntry"));
        // ruleIndex reads whichever entry index the row has. The sorter orders by range index
        // first and this entry index second.
        fjmT.setAlias("ruleIndex", "hm2AgentTimeRangeAbsoluteEntryIndex", "hm2AgentTimeRangePeriodicEntryIndex");
        fjmT.setSorter(new TwoDimensionalComparator<>("hm2AgentTimeRangeIndex", "ruleIndex"));
        MtTableModel tm = new MtTableModel();
        tm.setTable(fjmT);
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2AgentTimeRangeName"),
                new MtTableModel.AliasElement("ruleIndex",
                Dialog2Utilities.getString("mibVar.hm2AgentTimeRangeAbsoluteEntryIndex"), "hm2AgentTimeRangeAbsoluteEntryIndex"),
                Dialog2Utilities.createElement("hm2AgentTimeRangeAbsoluteStartDateAndTime"),
                Dialog2Utilities.createElement("hm2AgentTimeRangeAbsoluteEndDateAndTime"),
                Dialog2Utilities.createElement("hm2AgentTimeRangePeriodicStartDay"),
                Dialog2Utilities.createElement("hm2AgentTimeRangePeriodicStartTime"),
                Dialog2Utilities.createElement("hm2AgentTimeRangePeriodicEndDay"),
                Dialog2Utilities.createElement("hm2AgentTimeRangePeriodicEndTime"));
        // Rows are written one at a time with the ignore-row-status flag set.
        tm.setEntryModel(new RowStatusModel(), new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, true)));
        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(FIXED_COLUMNS);
        CellConditionEnabledModel m = new CellConditionEnabledModel();
        // Each group of cells is enabled only where it already holds a value: the name on range
        // rows, start and end on absolute rows, the four periodic cells on periodic rows. A
        // periodic row therefore cannot receive absolute times in the table.
        m.setCondition(CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(COL_NAME, new Object[]{null})), COL_NAME);
        m.setCondition(CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(ABSOLUTE_START, new Object[]{null})), ABSOLUTE_START, ABSOLUTE_END);
        m.setCondition(CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(PERIODIC_START_DAY, new Object[]{null})), PERIODIC_START_DAY, PERIODIC_START_TIME, PERIODIC_END_DAY, PERIODIC_END_TIME);
        tm.setCellEnabledModel(m);
        CellConditionEnabledModel maskedModel = new CellConditionEnabledModel();
        // Masked where the name is null, covering the index and all time columns.
        maskedModel.setCondition(CellConditionEnabledModel.valueCondition(COL_NAME, new Object[]{null})
                , COL_INDEX, COL_INDEX, ABSOLUTE_START, ABSOLUTE_END, PERIODIC_START_DAY, PERIODIC_END_DAY, PERIODIC_START_TIME, PERIODIC_END_TIME);
        tm.setCellMaskedModel(maskedModel);
        tc.getTable().disableUserSorting();
        tc.getFixedTable().disableUserSorting();
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Absolute start and end are shown through Hm2AgentTimeRangeAbsoluteDateAndTimeConverter
        // and edited with DateAndTimeEditor in mode 3, which selects the date-and-time pattern.
        columnModel.getColumn(0).setCellRenderer(new TextCellRenderer<>(new Hm2AgentTimeRangeAbsoluteDateAndTimeConverter("hm2AgentTimeRangeAbsoluteStartDateAndTime")));
        columnModel.getColumn(0).setCellEditor(new DateAndTimeEditor("hm2AgentTimeRangeAbsoluteStartDateAndTime", 3));
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(new Hm2AgentTimeRangeAbsoluteDateAndTimeConverter("hm2AgentTimeRangeAbsoluteEndDateAndTime")));
        columnModel.getColumn(1).setCellEditor(new DateAndTimeEditor("hm2AgentTimeRangeAbsoluteEndDateAndTime", 3));
        // Entry 0 is empty, so the labels line up with the bit numbers DayPanel writes: 1 for
        // Sunday through 7 for Saturday.
        final String[] dayString = new String[]{"",
            Dialog2Utilities.getString("global.string.sundayShort"),
            Dialog2Utilities.getString("global.string.mondayShort"),
            Dialog2Utilities.getString("global.string.tuesdayShort"),
            Dialog2Utilities.getString("global.string.wednesdayShort"),
            Dialog2Utilities.getString("global.string.thursdayShort"),
            Dialog2Utilities.getString("global.string.fridayShort"),
            Dialog2Utilities.getString("global.string.saturdayShort")};
        // Day cells show the set bits as day labels and are edited through the day check box
        // dialog.
        columnModel.getColumn(2).setCellRenderer(new TextCellRenderer<>(new Converter.BITSConverter(dayString)));
        columnModel.getColumn(2).setCellEditor(new TimePeriodicDayEditor());
        // Periodic times use mode 2, which selects the hour-and-minute pattern, and are displayed
        // zero-padded.
        columnModel.getColumn(3).setCellRenderer(new TextCellRenderer<>(new Hm2AgentTimeRangePeriodicTimeConverter("hm2AgentTimeRangePeriodicStartTime")));
        columnModel.getColumn(3).setCellEditor(new DateAndTimeEditor("hm2AgentTimeRangePeriodicStartTime", 2));
        columnModel.getColumn(4).setCellRenderer(new TextCellRenderer<>(new Converter.BITSConverter(dayString)));
        columnModel.getColumn(4).setCellEditor(new TimePeriodicDayEditor());
        columnModel.getColumn(5).setCellRenderer(new TextCellRenderer<>(new Hm2AgentTimeRangePeriodicTimeConverter("hm2AgentTimeRangePeriodicEndTime")));
        columnModel.getColumn(5).setCellEditor(new DateAndTimeEditor("hm2AgentTimeRangePeriodicEndTime", 2));
        dp.applyModel(tc);

        // One EntryDialog is made per page and reused on every click of the create button.
        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);
        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<AclNameObject>>(dp) {
                    @Override
                    public List<AclNameObject> doInBackground() throws Exception {
                        // Reads all three tables to list the existing range names, each marked OLD
                        // with its Gauge index. It also records, per range, whether an absolute
                        // entry exists and how many periodic entries it has.
                        List<AclNameObject> groupNames = new ArrayList<>();
                        DefaultMibTable aclEntry = DefaultMibTable.createStandardMibTable("hm2AgentTimeRangeEntry");
                        DefaultMibTable hm2AgentTimeRangeAbsoluteEntry = DefaultMibTable.createStandardMibTable("hm2AgentTimeRangeAbsoluteEntry");
                        DefaultMibTable hm2AgentTimeRangePeriodicEntry = DefaultMibTable.createStandardMibTable("hm2AgentTimeRangePeriodicEntry");
                        aclEntry.setAgent(dp.getAgent());
                        hm2AgentTimeRangeAbsoluteEntry.setAgent(dp.getAgent());
                        hm2AgentTimeRangePeriodicEntry.setAgent(dp.getAgent());
                        // The tables are refreshed before the lookups, because getEntry searches
                        // the loaded rows.
                        aclEntry.refreshTable();
                        hm2AgentTimeRangeAbsoluteEntry.refreshTable();
                        hm2AgentTimeRangePeriodicEntry.refreshTable();
                        Iterator<MibTableEntry> it = aclEntry.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry entry = it.next();
                            groupNames.add(new TimeBasedAclNameObject(entry.getGaugeValue("hm2AgentTimeRangeIndex"),
                                    entry.getOctetStringValue("hm2AgentTimeRangeName"), AclNameObject.NameType.OLD));
                        }
                        for (AclNameObject o : groupNames) {
                            TimeBasedAclNameObject to = (TimeBasedAclNameObject) o;
                            // A missing absolute entry surfaces as MibTableEntryException, which
                            // leaves the flag false.
                            try {
                                hm2AgentTimeRangeAbsoluteEntry.getEntry("hm2AgentTimeRangeIndex", to.getIndex());
                                to.hasAbsoluteEntry = true;
                            } catch (MibTableEntryException ex) {
                            }
                            // Counts the periodic rows whose range index matches.
                            Vector<MibTableEntry> periodicEntries = hm2AgentTimeRangePeriodicEntry.getEntry(
                                    new String[]{"hm2AgentTimeRangeIndex"}, new Object[]{to.getIndex()});
                            to.numberOfPeriodicEntries = periodicEntries.size();
                        }
                        return groupNames;
                    }

                    @Override
                    public void done(List<AclNameObject> backgroundData) {
                        // A single selected range row in the fixed table preselects its name in
                        // the dialog. No selection, several selections or a row without a name
                        // leave the combo as it is.
                        int[] selectedRows = tc.getFixedTable().getSelectedRows();
                        AclNameObject preSelectedGroup = null;
                        if (selectedRows.length == 1) {
                            MibTableEntry e = ((MtTableModel) tc.getFixedTable().getModel()).getEntryAtIndex(selectedRows[0]);
                            if (e.getOctetStringValue("hm2AgentTimeRangeName") != null) {
                                preSelectedGroup = new AclNameObject(
                                        e.getGaugeValue("hm2AgentTimeRangeIndex"),
                                        e.getOctetStringValue("hm2AgentTimeRangeName"),
                                        AclNameObject.NameType.OLD);
                            }
                        }
                        // A null result, which getInput returns for an invalid absolute range,
                        // skips all writes.
                        final TimeBasedAclCreatorInput input = (TimeBasedAclCreatorInput) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new TimeBasedAclCreatorPanel(backgroundData, preSelectedGroup));
                        if (input != null) {
                            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                                @Override
                                public Void doInBackground() throws Exception {
                                    // A new name first gets a row at the agent's next free range
                                    // index, created and named with one setInstanceVariables call.
                                    // The index is stored as a Gauge because the entry writes
                                    // below cast it to Gauge.
                                    if (input.nameObject.nameType.equals(AclNameObject.NameType.NEW)) {
                                        Integer nextFreeGroupIndex = (Integer) MibTableUtilities.readScalarVariable(dp.getAgent(), "hm2AgentTimeRangeIndexNextFree");
                                        MibTableUtilities.setInstanceVariables(dp.getAgent(), new String[]{"hm2AgentTimeRangeStatus", "hm2AgentTimeRangeName"},
                                                new Oid(nextFreeGroupIndex), new Object[]{SNMPv2_TC.RowStatus.CREATE_AND_GO, input.nameObject.name});
                                        input.nameObject.index = new Gauge(nextFreeGroupIndex);
                                    }
                                    // The entry index is computed after any new range row exists,
                                    // so the same step serves a range picked from the list.
                                    Integer nextFreeIndex = getNextFreeIndex();
                                    if (input.timeInput.timeType.equals(TimeType.ABSOLUTE)) {
                                        final DefaultMibTable hm2AgentTimeRangeAbsoluteEntry = DefaultMibTable.createStandardMibTable("hm2AgentTimeRangeAbsoluteEntry");
                                        hm2AgentTimeRangeAbsoluteEntry.setAgent(dp.getAgent());
                                        // The entry row index is the range index followed by the
                                        // entry index; status CREATE_AND_GO is written together
                                        // with start and end.
                                        MibTableEntry e = hm2AgentTimeRangeAbsoluteEntry.createEntry(new Oid(new Oid[]{
                                            new Oid(((Gauge) input.nameObject.index).longValue()), new Oid(nextFreeIndex)}));
                                        e.writeValue(new String[]{
                                            "hm2AgentTimeRangeAbsoluteStatus",
                                            "hm2AgentTimeRangeAbsoluteStartDateAndTime",
                                            "hm2AgentTimeRangeAbsoluteEndDateAndTime"
                                        }, new Object[]{
                                            SNMPv2_TC.RowStatus.CREATE_AND_GO,
                                            ((AbsoluteTimeInput) input.timeInput).startDateAndTime,
                                            ((AbsoluteTimeInput) input.timeInput).endDateAndTime
                                        });
                                    } else if (input.timeInput.timeType.equals(TimeType.PERIODIC)) {
                                        // The periodic entry stores the day bit sets and the
                                        // formatted times in one write together with its status.
                                        final PeriodicTimeInput in = (PeriodicTimeInput) input.timeInput;
                                        final DefaultMibTable hm2AgentTimeRangePeriodicEntry = DefaultMibTable.createStandardMibTable("hm2AgentTimeRangePeriodicEntry");
                                        hm2AgentTimeRangePeriodicEntry.setAgent(dp.getAgent());
                                        MibTableEntry e = hm2AgentTimeRangePeriodicEntry.createEntry(new Oid(new Oid[]{
                                            new Oid(((Gauge) input.nameObject.index).longValue()), new Oid(nextFreeIndex)}));
                                        e.writeValue(new String[]{
                                            "hm2AgentTimeRangePeriodicStatus",
                                            "hm2AgentTimeRangePeriodicStartDay",
                                            "hm2AgentTimeRangePeriodicStartTime",
                                            "hm2AgentTimeRangePeriodicEndDay",
                                            "hm2AgentTimeRangePeriodicEndTime"
                                        }, new Object[]{
                                            SNMPv2_TC.RowStatus.CREATE_AND_GO,
                                            in.startDays, in.startTime, in.endDays, in.endTime
                                        });
                                    }
                                    return null;
                                }

                                @Override
                                public void done(Void backgroundData) {
                                    // The reload shows the new range and entry.
                                    dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                                }

                                // Absolute and periodic entries of one range share one index
                                // space. The result is one more than the higher of the last
                                // absolute and last periodic entry index for this range, or 1 when
                                // it has neither; last indices 2 and 4, for example, give 3 after
                                // the first table and 5 after the second.
                                private Integer getNextFreeIndex() throws SnmpException, InterruptedException {
                                    Integer nextFreeIndex = 1;
                                    DefaultMibTable t = DefaultMibTable.createStandardMibTable("hm2AgentTimeRangeAbsoluteEntry");
                                    t.setAgent(dp.getAgent());
                                    t.refreshTable();
                                    Vector<MibTableEntry> v = t.getEntry(new String[]{"hm2AgentTimeRangeIndex"}, new Object[]{input.nameObject.index});
                                    // The last entry of the matches is taken as the highest index,
                                    // relying on the table's row order.
                                    if (!v.isEmpty()) {
                                        MibTableEntry e = v.get(v.size() - 1);
                                        nextFreeIndex = e.getIntegerValue("hm2AgentTimeRangeAbsoluteEntryIndex") + 1;
                                    }
                                    t = DefaultMibTable.createStandardMibTable("hm2AgentTimeRangePeriodicEntry");
                                    t.setAgent(dp.getAgent());
                                    t.refreshTable();
                                    v = t.getEntry(new String[]{"hm2AgentTimeRangeIndex"}, new Object[]{input.nameObject.index});
                                    if (!v.isEmpty()) {
                                        MibTableEntry e = v.get(v.size() - 1);
                                        // The periodic index replaces the running value only when
                                        // it is at least as large.
                                        if (e.getIntegerValue("hm2AgentTimeRangePeriodicEntryIndex") >= nextFreeIndex) {
                                            nextFreeIndex = e.getIntegerValue("hm2AgentTimeRangePeriodicEntryIndex") + 1;
                                        }
                                    }
                                    return nextFreeIndex;
                                }
                            });
                        }
                    }
                });
            }
        });
        dp.getButtonArea().addToMainButtons(createButton, 2);
        return dp;
    }

    /**
     * Builds the ARP ACL page: list rows and their rules, where each rule matches one sender IP
     * and MAC pair. Only the status cell is editable. Lists and rules are added through the create
     * button, and a rule needs both addresses.
     */
    @SuppressWarnings("unchecked")
    public static Component createARPACLDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);
        // Renderer that ignores the value and draws an empty cell; it is used for the name on rule
        // rows.
        final DefaultTableCellRenderer nullRenderer = new TableCellChangedRenderer() {

            @Override
            public synchronized Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                return super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
            }
        };

        final DefaultMibTable aclTable = DefaultMibTable.createStandardMibTable("hm2AgentArpAclEntry");
        // Joins list rows and rule rows, with one status alias across both tables.
        FullJoinedMibTable fjmT = new FullJoinedMibTable(aclTable, DefaultMibTable.createStandardMibTable("hm2AgentArpAclRuleEntry"));
        fjmT.setAlias("rowStatus", "hm2AgentArpAclRowStatus", "hm2AgentArpAclRuleRowStatus");
        // Orders all rows by the display string of the list name, keeping the rules next to their
        // list. No rule-level key is compared.
        fjmT.setSorter(new Comparator<MibTableEntry>() {
            @Override
            public int compare(MibTableEntry o1, MibTableEntry o2) {
                FullJoinedMibTableEntry fj1 = (FullJoinedMibTableEntry) o1;
                FullJoinedMibTableEntry fj2 = (FullJoinedMibTableEntry) o2;
                OctetString aclName1 = fj1.getOctetStringValue("hm2AgentArpAclName");
                try {
                    if (aclName1 == null) {
                        aclName1 = aclTable.getEntry("hm2AgentArpAclName", aclName1).getOctetStringValue("hm2AgentArpAclName");
                    }
                } catch (MibTableEntryException ex) {
                    ex.printStackTrace();
                }
                OctetString aclName2 = fj2.getOctetStringValue("hm2AgentArpAclName");
                try {
                    if (aclName2 == null) {
                        aclName2 = aclTable.getEntry("hm2AgentArpAclName", aclName2).getOctetStringValue("hm2AgentArpAclName");
                    }
                } catch (MibTableEntryException ex) {
                    ex.printStackTrace();
                }
                Integer ret = null;
                int aclNameCompare = aclName1.toDisplayString().compareTo(aclName2.toDisplayString());
                ret = aclNameCompare;
                return ret;
            }
        });
        MtTableModel tm = new MtTableModel();
        tm.setTable(fjmT);

        // Columns 0 to 3 are name, sender IP, sender MAC and the status alias.
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2AgentArpAclName"),
                Dialog2Utilities.createElement("hm2AgentArpAclRuleMatchSenderIpAddr"),
                Dialog2Utilities.createElement("hm2AgentArpAclRuleMatchSenderMacAddr"),
                new MtTableModel.AliasElement("rowStatus",
                Dialog2Utilities.getString("mibVar.hm2AgentArpAclRowStatus"), "hm2AgentArpAclRowStatus", "hm2AgentArpAclRuleRowStatus"));
        // Row-based writing with the default write mode.
        tm.setEntryModel(new RowStatusModel(), new MtTableModel.RowBasedWrite());
        CellConditionEnabledModel m = new CellConditionEnabledModel();
        // Name and both addresses have a constant false condition, leaving status as the only
        // editable column.
        m.setCondition(CellConditionEnabledModel.falseCondition(), 0, 1, 2);
        tm.setCellEnabledModel(m);
        CellConditionEnabledModel maskedModel = new CellConditionEnabledModel();
        // The address cells are masked where the sender IP is not null.
        maskedModel.setCondition(CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(1, new Object[]{null})), 1, 2);
        tm.setCellMaskedModel(maskedModel);

        TableContainer tc = new TableContainer(tm);
        tc.setDefaultMibEditors();
        tc.getTable().disableUserSorting();
        // Column 0 of rows that carry a sender IP, which are the rule rows, uses the blank
        // renderer, so a list name appears once per list.
        tc.getTable().setCellRendererControl(new JTableExt.CellRendererControl() {
            @Override
            public TableCellRenderer getCellRenderer(TableModel model, int row, int col) {
                if (col == 0) {
                    MtTableModel mtModel = (MtTableModel) model;
                    MibTableEntry entry = mtModel.getEntryAtIndex(row);

                    if (entry.getValue2("hm2AgentArpAclRuleMatchSenderIpAddr") != null) {
                        return nullRenderer;
                    }
                }
                return null;
            }
        });
        dp.applyModel(tc);
        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);
        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<AclNameObject>>(dp) {
                    @Override
                    public List<AclNameObject> doInBackground() throws Exception {
                        // Existing list names are marked OLD without an index, because ARP rows
                        // are indexed by the name itself.
                        List<AclNameObject> groupNames = new ArrayList<>();
                        DefaultMibTable aclEntry = DefaultMibTable.createStandardMibTable("hm2AgentArpAclEntry");
                        aclEntry.setAgent(dp.getAgent());
                        aclEntry.refreshTable();
                        Iterator<MibTableEntry> it = aclEntry.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry entry = it.next();
                            groupNames.add(new AclNameObject(
                                    entry.getOctetStringValue("hm2AgentArpAclName"),
                                    AclNameObject.NameType.OLD));
                        }
                        return groupNames;
                    }

                    @Override
                    public void done(List<AclNameObject> backgroundData) {
                        // ArpAclCreatorPanel returns both addresses, either of which may be null
                        // when its field was left empty.
                        final ArpAclCreatorInput input = (ArpAclCreatorInput) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new ArpAclCreatorPanel(backgroundData));
                        if (input != null) {
                            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                                @Override
                                public Void doInBackground() throws Exception {
                                    // A new list's row index is its name encoded by
                                    // Oid.createV2Instance.
                                    if (input.nameObject.nameType.equals(AclNameObject.NameType.NEW)) {
                                        MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2AgentArpAclRowStatus",
                                                new Oid(Oid.createV2Instance(input.nameObject.name)),
                                                SNMPv2_TC.RowStatus.CREATE_AND_GO);
                                    }
                                    // A rule row is created only when both addresses are present.
                                    // Its index is the encoded list name followed by the IP
                                    // address parsed from getHostAddress and the MAC address as
                                    // integers.
                                    if (input.macAddress != null && input.inetAddress != null) {
                                        MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2AgentArpAclRuleRowStatus",
                                                new Oid(new Oid[]{Oid.createV2Instance(input.nameObject.name),
                                                    new Oid(input.inetAddress.getHostAddress()),
                                                    new Oid(input.macAddress.getInts())}),
                                                SNMPv2_TC.RowStatus.CREATE_AND_GO);
                                    }
                                    return null;
                                }

                                @Override
                                public void done(Void backgroundData) {
                                    // Reloading shows the new list and rule.
                                    dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                                }
                            });
                        }
                    }
                });
            }
        });
        dp.getButtonArea().addToMainButtons(createButton, 2);

        return dp;
    }

    /**
     * Input panel for the ARP create dialog: an editable combo of the existing names and text
     * editors for IP and MAC address.
     */
    private static class ArpAclCreatorPanel extends EntryDialog.InputComponent {

        private JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        private ComboBoxEditor.ComboBoxEditor2<OctetString, AclNameObject> editor;
        private TextFieldEditor<InetAddress> ipAddressEditor = new TextFieldEditor<>(new TextFieldFormat.InetAddressFormat(true));
        private TextFieldEditor<OctetString> macAddressEditor = new TextFieldEditor<>(new TextFieldFormat.MacAddressFormat(true));

        /**
         * The combo lists the names; AclNameObjectComboBoxConverter maps a selection back to the
         * matching AclNameObject or to a NEW one.
         */
        public ArpAclCreatorPanel(List<AclNameObject> names) {
            List<OctetString> n = new ArrayList<>();
            for (AclNameObject o : names) {
                n.add(o.getName());
            }
            editor = new ComboBoxEditor.ComboBoxEditor2<>(n, new AclNameObjectComboBoxConverter(names));
            editor.setEditable(true);
            panel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentArpAclName")));
            panel.add(editor);
            panel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentArpAclRuleMatchSenderIpAddr")));
            panel.add(ipAddressEditor);
            panel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentArpAclRuleMatchSenderMacAddr")));
            panel.add(macAddressEditor);
        }

        /**
         * Packs the three editor values for the create step.
         */
        @Override
        public Object getInput() {
            return new ArpAclCreatorInput((AclNameObject) editor.getValue(),
                    ipAddressEditor.getValue(), macAddressEditor.getValue());
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            return editor;
        }
    }

    /**
     * Value holder passed from ArpAclCreatorPanel to the ARP create step.
     */
    private static class ArpAclCreatorInput {

        private AclNameObject nameObject;
        private InetAddress inetAddress;
        private OctetString macAddress;

        public ArpAclCreatorInput(AclNameObject nameObject, InetAddress inetAddress, OctetString macAddress) {
            this.nameObject = nameObject;
            this.inetAddress = inetAddress;
            this.macAddress = macAddress;
        }
    }

    /**
     * Translates between the editable combo's selection and AclNameObject.
     */
    private static class AclNameObjectComboBoxConverter implements ComboBoxConverter<AclNameObject> {

        private List<AclNameObject> names;

        public AclNameObjectComboBoxConverter(List<AclNameObject> names) {
            this.names = names;
        }

        /**
         * Linear search on name equality; returns null when no existing name matches.
         */
        private AclNameObject getNameObject(OctetString name) {
            for (AclNameObject o : names) {
                if (o.name.equals(name)) {
                    return o;
                }
            }
            return null;
        }

        /**
         * Typed text arrives as a String and is wrapped with OctetString.valueOf. A name equal to
         * an existing one returns that OLD object with its index; any other name becomes a NEW
         * object with a null index, so typing "x" when only "a" exists yields NEW "x".
         */
        @Override
        public AclNameObject getSelectedItem(JComboBox editorComponent) throws Editor.InvalidValueException {
            OctetString selectedName;
            if (editorComponent.getSelectedItem() instanceof String) {
                selectedName = OctetString.valueOf((String) editorComponent.getSelectedItem());
            } else {
                selectedName = (OctetString) editorComponent.getSelectedItem();
            }
            if (getNameObject(selectedName) != null) {
                return getNameObject(selectedName);
            } else {
                return new AclNameObject(null, selectedName, AclNameObject.NameType.NEW);
            }
        }

        @Override
        public void setSelectedItem(JComboBox editorComponent, AclNameObject value) throws Editor.InvalidValueException {
            // Only the name is placed in the combo.
            editorComponent.setSelectedItem(value.name);
        }
    }

    /**
     * A name offered in the create dialogs, with its table index and whether it already exists on
     * the agent.
     */
    private static class AclNameObject {

        /**
         * Integer for IP and MAC ACLs, Gauge for time ranges, and null for ARP names and for NEW
         * names until the create step stores the index assigned by the agent.
         */
        private Number index;
        private OctetString name;
        private NameType nameType;

        /**
         * OLD names came from the agent's table; NEW names were typed and must be created first.
         */
        private enum NameType {

            OLD, NEW
        };

        public AclNameObject(OctetString name, NameType nameType) {
            this(null, name, nameType);
        }

        public AclNameObject(Number index, OctetString name, NameType nameType) {
            this.index = index;
            this.name = name;
            this.nameType = nameType;
        }

        /**
         * Used wherever the object is shown as text; the name must be non-null here.
         */
        @Override
        public String toString() {
            return getName().toDisplayString();
        }

        public Number getIndex() {
            return index;
        }

        public OctetString getName() {
            return name;
        }
    }

    /**
     * Range name plus the facts collected by the time range create button's background step, which
     * sets the two fields after construction.
     */
    private static class TimeBasedAclNameObject extends AclNameObject {

        private boolean hasAbsoluteEntry = false;
        private int numberOfPeriodicEntries = 0;

        public TimeBasedAclNameObject(OctetString name, AclNameObject.NameType nameType) {
            this(null, name, nameType);
        }

        public TimeBasedAclNameObject(Number index, OctetString name, AclNameObject.NameType nameType) {
            super(index, name, nameType);
        }
    }

    /**
     * Input panel for the IPv4 and MAC create dialogs: an editable name combo, optionally
     * preselected, and a rule index field that accepts only digits and commas.
     */
    static class CreatorPanel extends EntryDialog.InputComponent {

        private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        private final ComboBoxEditor.ComboBoxEditor2<OctetString, AclNameObject> editor;
        private final JTextField indexTextField = new JTextField(10);

        public CreatorPanel(List<AclNameObject> names, AclNameObject preSelectedGroup) {
            List<OctetString> n = new ArrayList<>();
            for (AclNameObject o : names) {
                n.add(o.getName());
            }
            editor = new ComboBoxEditor.ComboBoxEditor2<>(n, new AclNameObjectComboBoxConverter(names));
            editor.setEditable(true);
            // The preselection is set by name, so the converter finds the matching OLD object when
            // the value is read.
            if (preSelectedGroup != null) {
                editor.setSelectedItem(preSelectedGroup.name);
            }
            panel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentAclName")));
            panel.add(editor);
            panel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentAclRuleIndex")));
            // The document rejects any input other than digits and commas.
            indexTextField.setDocument(new CommaSepartedIntegerDocument());
            panel.add(indexTextField);
        }

        /**
         * Splits the index field on commas and keeps the parts that parse as integers, skipping
         * empty parts and numbers too large for an int; "3,,5" yields [3, 5]. An empty field
         * yields a null list, so only the ACL is created; a field of commas only yields an empty
         * list.
         */
        @Override
        public Object getInput() {
            String[] indexInput = indexTextField.getText().split(",");
            List<Integer> indexList = new ArrayList<>();
            for (String s : indexInput) {
                try {
                    indexList.add(Integer.parseInt(s));
                } catch (NumberFormatException e) {
                }
            }
            return new AclCreatorInput((AclNameObject) editor.getValue(),
                    indexTextField.getText().isEmpty() ? null : indexList);
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            return editor;
        }
    }

    /**
     * Cell editor for the custom EtherType value. An empty field or "any" in any letter case
     * becomes inactiveValue; other text is parsed with the variable's display hint.
     */
    private static class EtherTypeValueEditor extends TextCellEditor<Object> {

        public EtherTypeValueEditor(String mibVar, final Number inactiveValue) {
            super(new TextFieldFormat.DisplayHintFormat(mibVar) {
                @Override
                public Object getValue(JTextField editor) throws Editor.InvalidValueException {
                    if (editor.getText().isEmpty()) {
                        return inactiveValue;
                    }
                    if (editor.getText().equalsIgnoreCase("any")) {
                        return inactiveValue;
                    }
                    return super.getValue(editor);
                }
            });
        }

        /**
         * The text is cleared each time editing starts, so the user types a fresh value and
         * leaving the field empty stores inactiveValue.
         */
        @Override
        public Component getTableCellEditorComponent(JTable tab, Object value,
                boolean isSelected, int row, int column) {
            Component editor = super.getTableCellEditorComponent(tab, value,
                    isSelected, row, column);
            ((JTextField) editor).setText("");
            return editor;
        }
    }

    /**
     * Sends null and 0 through the map, which shows 0 as "any". Other values are formatted with
     * the display hint of the EtherType value variable.
     */
    private static class EtherTypeValueConverter extends Converter.MapConverter<Gauge> {

        public EtherTypeValueConverter() {
            super(new Gauge(0L), "any");
        }

        @Override
        public String convert2String(Gauge value) throws Editor.InvalidValueException {
            if (value == null || value.equals(new Gauge(0L))) {
                return super.convert2String(value);
            }
            return new Converter.DisplayHintConverter<Gauge>("hm2AgentAclMacRuleEtypeValue").convert2String(value);
        }
    }

    /**
     * Shows an interface index as a port name with a tooltip giving the port's alias and MAU type.
     * 0 shows as "-", and null shows an empty cell without a tooltip.
     */
    private static class ACLPortCellRenderer extends TextCellRenderer {

        private final TableContainer tc;

        public ACLPortCellRenderer(TableContainer tc) {
            super(new Converter.DefaultConverter());
            this.tc = tc;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            String txt;
            // null is tested first, because the other branches call methods on the value.
            if (value == null) {
                txt = "";
            } else if (value.equals(0)) {
                txt = "-";
            } else {
                // Other values must be Numbers; the converter turns the int into the port ID.
                txt = tc.getAgent().getIfIndexConverter().getPortID(((Number) value).intValue());
            }
            JLabel c = (JLabel) super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, column);
            if (value != null) {
                c.setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip", new Object[]{
                    tc.getAgent().getIfIndexConverter().getAlias(((Number) value).intValue()),
                    Converter.MAU_TYPE_CONVERTER.convert2String(tc.getAgent().getIfIndexConverter().getMauType(((Number) value).intValue()))
                }));
            }
            return c;
        }
    }

    /**
     * Builds combo entries: 0 labelled "-" first when withInactive is set, then each interface
     * index labelled with its port ID in list order. The renderer and the enable conditions treat
     * 0 as no port.
     */
    private static List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> createPortList(List<Integer> ifIndexList, AbstractContainer container, boolean withInactive) {
        MibEnum mibEnum = new MibEnum();
        if (withInactive) {
            mibEnum.addEntry(new MibEnum.Entry(0, "-"));
        }
        for (Integer i : ifIndexList) {
            mibEnum.addEntry(new MibEnum.Entry(i, container.getAgent().getIfIndexConverter().getPortID(i)));
        }
        return EditorUtilities.convertMibEnumToEntryList(mibEnum);
    }

    /**
     * The editable combo lists the getProtocolList names, and MibEnumConverter over
     * getProtocolEnum maps between names and numbers.
     */
    private static ComboBoxCellEditor.ComboBoxCellEditor2<String, Integer> createProtocolEditor() {
        ComboBoxCellEditor.ComboBoxCellEditor2<String, Integer> editor = new ComboBoxCellEditor.ComboBoxCellEditor2<>(getProtocolList(), new ComboBoxConverter.MibEnumConverter(getProtocolEnum(), true));
        editor.getComponent().setEditable(true);
        return editor;
    }

    /**
     * Each name here is a label in getProtocolEnum, in the same order.
     */
    private static List<String> getProtocolList() {
        return Arrays.asList("any", "icmp", "igmp", "ip-in-ip", "tcp", "udp", "ip");
    }

    /**
     * -1 is labelled "any" and 255 "ip"; the other numbers are the IP protocol numbers of the
     * named protocols.
     */
    static MibEnum getProtocolEnum() {
        MibEnum e = new MibEnum();
        e.addEntry(new MibEnum.Entry(-1, "any"));
        e.addEntry(new MibEnum.Entry(PORT_PROTOCOL_ICMP, "icmp"));
        e.addEntry(new MibEnum.Entry(PORT_PROTOCOL_IGMP, "igmp"));
        e.addEntry(new MibEnum.Entry(4, "ip-in-ip"));
        e.addEntry(new MibEnum.Entry(PORT_PROTCOL_TCP, "tcp"));
        e.addEntry(new MibEnum.Entry(PORT_PROTCOL_UDP, "udp"));
        e.addEntry(new MibEnum.Entry(255, "ip"));
        return e;
    }

    /**
     * Panel of the assign dialog: target port or VLAN, sequence number, direction and ACL.
     * getInput turns the choices into the row index of the interface or VLAN assignment table.
     */
    private static class AssignmentPanel extends JPanel {

        private ComboBoxEditor<AssignmentElement> comboBoxEditor;
        private final ComboBoxEditor<Integer> directionEditor;
        private final JTextField sequenceField;
        private final JComboBox ruleIndexEditor;

        private AssignmentPanel(RuleMappingDataObject o, final AgentModel agent) {
            comboBoxEditor = new ComboBoxEditor<>(o.list);
            // Ports are listed by port ID with an alias and MAU type tooltip, VLANs by number
            // without a tooltip. The renderer swaps the displayed object before the default
            // renderer draws it.
            comboBoxEditor.setRenderer(new DefaultListCellRenderer() {

                @Override
                public Component getListCellRendererComponent(JList jlist, Object o, int i, boolean bln, boolean bln1) {
                    AssignmentElement a = (AssignmentElement) o;
                    if (a.type.equals(Type.PORT)) {
                        o = agent.getIfIndexConverter().getPortID(a.value);
                        setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip", new Object[]{
                            agent.getIfIndexConverter().getAlias(a.value),
                            Converter.MAU_TYPE_CONVERTER.convert2String(agent.getIfIndexConverter().getMauType(a.value))
                        }));
                    } else {
                        o = a.value;
                        setToolTipText(null);
                    }
                    return super.getListCellRendererComponent(jlist, o, i, bln, bln1);
                }
            });
            // Direction choices come from the enumeration of hm2AgentAclIfDirection in the MIB.
            directionEditor = new ComboBoxEditor<>(Mib.getMib().getObjectType("hm2AgentAclIfDirection").getSyntax().getEnum());
            // The ACL combo shows each RuleInfo's toString, the name with its index.
            ruleIndexEditor = new JComboBox(o.rules.toArray());
            sequenceField = new JTextField(3);
            add(new JLabel("Port/ VLAN"));
            add(comboBoxEditor);
            add(new JLabel(Dialog2Utilities.getMibString("hm2AgentAclIfSequence")));
            add(sequenceField);
            add(new JLabel(Dialog2Utilities.getMibString("hm2AgentAclIfDirection")));
            add(directionEditor);
            add(new JLabel(Dialog2Utilities.getMibString("hm2AgentAclName")));
            add(ruleIndexEditor);
        }

        /**
         * Index components, in order: interface or VLAN number, direction, sequence as typed, ACL
         * type, then the ACL index obtained through getOidFromStart(1). The sequence text is
         * passed to the Oid constructor unchanged.
         */
        private AssignmentInputElement getInput() {
            RuleInfo ruleInfo = (RuleInfo) ruleIndexEditor.getSelectedItem();
            AssignmentElement a = (AssignmentElement) comboBoxEditor.getSelectedItem();
            return new AssignmentInputElement(a.type, new Oid(new Oid[]{
                new Oid(a.value.intValue()),
                new Oid(((Integer) directionEditor.getValue()).intValue()),
                new Oid(sequenceField.getText()),
                new Oid(ruleInfo.type),
                ruleInfo.index.getOidFromStart(1)
            }));
        }
    }

    /**
     * Table choice and row index produced by AssignmentPanel for the assign write.
     */
    private static class AssignmentInputElement {

        Type type;
        Oid index;

        public AssignmentInputElement(Type type, Oid index) {
            this.type = type;
            this.index = index;
        }
    }

    /**
     * Data gathered in the background for AssignmentPanel: every port, then every VLAN, as
     * AssignmentElement, and every IP ACL, then every MAC ACL, as RuleInfo.
     */
    private static class RuleMappingDataObject {

        private List<AssignmentElement> list = new ArrayList<>();
        private List<RuleInfo> rules;

        private RuleMappingDataObject(AgentModel agentModel, List<Integer> ifIndex, List<Integer> vlan) throws Exception {
            for (Integer i : ifIndex) {
                list.add(new AssignmentElement(i, Type.PORT));
            }
            for (Integer i : vlan) {
                list.add(new AssignmentElement(i, Type.VLAN));
            }
            this.rules = new ArrayList<>();
            // Index list and name list are read separately and paired by position, so both must
            // come back in the same order and length.
            List<Oid> indices = MibTableUtilities.getIndexList(agentModel, "hm2AgentAclStatus");
            List<Object> descriptions = MibTableUtilities.getList(agentModel, "hm2AgentAclName");
            for (int i = 0; i < indices.size(); i++) {
                // IP ACLs carry the IP value of the interface ACL-type enum, MAC ACLs the MAC
                // value of the VLAN enum; that number becomes the type component of the assignment
                // index.
                rules.add(new RuleInfo(descriptions.get(i).toString(), indices.get(i),
                        HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_IF_ACL_TYPE.IP.getValue().intValue()));
            }

            // The same two lists are cleared and refilled for the MAC ACLs.
            indices.clear();
            descriptions.clear();
            indices.addAll(MibTableUtilities.getIndexList(agentModel, "hm2AgentAclMacStatus"));
            descriptions.addAll(MibTableUtilities.getList(agentModel, "hm2AgentAclMacName"));
            for (int i = 0; i < indices.size(); i++) {
                rules.add(new RuleInfo(descriptions.get(i).toString(), indices.get(i),
                        HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_VLAN_ACL_TYPE.MAC.getValue().intValue()));
            }
            ((IfXConverter) agentModel.getIfIndexConverter()).refresh();
        }
    }

    /**
     * Chooses between the interface and VLAN variants in the assign write and in the list
     * renderer.
     */
    private enum Type {

        PORT, VLAN
    };

    private static class AssignmentElement {

        private Integer value;
        private Type type;

        public AssignmentElement(Integer value, Type type) {
            this.value = value;
            this.type = type;
        }
    }

    /**
     * ruleIndexList is null when the index field was empty, which tells the create step to add no
     * rules.
     */
    private static class AclCreatorInput {

        private final AclNameObject nameObject;
        private final List<Integer> ruleIndexList;

        public AclCreatorInput(AclNameObject nameObject, List<Integer> ruleIndexList) {
            this.nameObject = nameObject;
            this.ruleIndexList = ruleIndexList;
        }
    }

    /**
     * Create panel for time ranges: a name combo and a radio choice between absolute and periodic,
     * each showing its own card of calendars; the periodic card also carries day check boxes.
     */
    @SuppressWarnings("unchecked")
    private static class TimeBasedAclCreatorPanel extends EntryDialog.InputComponent {

        private final JPanel panel = new JPanel(new GridBagLayout());
        private final ComboBoxEditor.ComboBoxEditor2<OctetString, AclNameObject> editor;
        private final JRadioButton absoluteButton;
        private final JRadioButton periodicButton;
        private final JCalendar startDateCalendar;
        private final JCalendar endDateCalendar;
        private final JCalendar startTimeCalendar;
        private final JCalendar endTimeCalendar;
        private final DayPanel startDayPanel;
        private final DayPanel endDayPanel;

        public TimeBasedAclCreatorPanel(List<AclNameObject> names, AclNameObject preSelectedGroup) {
            // Every calendar starts at the current moment.
            Date actualDate = new Date();
            List<OctetString> n = new ArrayList<>();
            for (AclNameObject o : names) {
                n.add(o.getName());
            }
            editor = new ComboBoxEditor.ComboBoxEditor2<>(n, new AclNameObjectComboBoxConverter(names));
            editor.setEditable(true);
            if (preSelectedGroup != null) {
                editor.setSelectedItem(preSelectedGroup.name);
            }

            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            topPanel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentTimeRangeName")));
            topPanel.add(editor);
            // The two radio buttons are grouped so that exactly one card is chosen.
            topPanel.add(absoluteButton = new JRadioButton(Dialog2Utilities.getString("dialog.timeACLNames.create.radioButton.absolute")));
            topPanel.add(periodicButton = new JRadioButton(Dialog2Utilities.getString("dialog.timeACLNames.create.radioButton.periodic")));
            ButtonGroup bg = new ButtonGroup();
            bg.add(absoluteButton);
            bg.add(periodicButton);
            // Absolute is preselected, matching the first card added to the CardLayout, which is
            // the one it shows initially.
            absoluteButton.setSelected(true);
            panel.add(topPanel, new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal));

            // The card names "ABSOLUTE" and "PERIODIC" must match the strings passed to show in
            // the radio listeners.
            final JPanel bottomPanel = new JPanel(new CardLayout());
            JPanel absolutePanel = new JPanel(new GridLayout());
            JPanel absoluteStartPanel = new JPanel();
            absoluteStartPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.start")));
            // Absolute calendars use mode 3 and periodic ones mode 2, the same values that select
            // the date-and-time or time pattern in convertDateToOctetString.
            startDateCalendar = new JCalendar(3, false);
            startDateCalendar.setNullAllowed(false);
            startDateCalendar.setDate(actualDate);
            absoluteStartPanel.add(startDateCalendar);
            JPanel absoluteEndPanel = new JPanel();
            absoluteEndPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.end")));
            endDateCalendar = new JCalendar(3, false);
            endDateCalendar.setNullAllowed(false);
            endDateCalendar.setDate(actualDate);
            absoluteEndPanel.add(endDateCalendar);
            absolutePanel.add(absoluteStartPanel);
            absolutePanel.add(absoluteEndPanel);
            bottomPanel.add(absolutePanel, "ABSOLUTE");
            absoluteButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CardLayout cl = (CardLayout) bottomPanel.getLayout();
                    cl.show(bottomPanel, "ABSOLUTE");
                }
            });

            final JPanel periodicPanel = new JPanel(new GridBagLayout());
            JPanel periodicStartPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            periodicStartPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.start")));
            startTimeCalendar = new JCalendar(2, false);
            startTimeCalendar.setNullAllowed(false);
            startTimeCalendar.setDate(actualDate);
            periodicStartPanel.add(startTimeCalendar);
            // Start and end each get their own DayPanel, so start and end days are chosen
            // separately.
            periodicStartPanel.add(startDayPanel = new DayPanel());
            JPanel periodicEndPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            periodicEndPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.end")));
            endTimeCalendar = new JCalendar(2, false);
            endTimeCalendar.setNullAllowed(false);
            endTimeCalendar.setDate(actualDate);
            periodicEndPanel.add(endTimeCalendar);
            periodicEndPanel.add(endDayPanel = new DayPanel());
            periodicPanel.add(periodicStartPanel,
                    new GridBagConstraintsExt(new Point(0, 0),
                    GridBagConstraintsExt.Anchor.north));
            periodicPanel.add(periodicEndPanel,
                    new GridBagConstraintsExt(new Point(0, 1),
                    GridBagConstraintsExt.Anchor.north));
            bottomPanel.add(periodicPanel, "PERIODIC");
            periodicButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CardLayout cl = (CardLayout) bottomPanel.getLayout();
                    cl.show(bottomPanel, "PERIODIC");
                }
            });
            panel.add(bottomPanel, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.both));
        }

        /**
         * Periodic input is returned without a range check. Absolute input needs an end strictly
         * after the start; otherwise an information message appears and null is returned, so
         * nothing is created.
         */
        @Override
        public Object getInput() {
            if (periodicButton.isSelected()) {
                Date startTime = this.startTimeCalendar.getDate();
                Date endTime = this.endTimeCalendar.getDate();
                // Times go through the shared time pattern and the display-hint converter of each
                // variable; the day panels' bits become OctetStrings.
                return new TimeBasedAclCreatorInput((AclNameObject) editor.getValue(),
                        new PeriodicTimeInput(convertDateToOctetString(2, panel, startTime,
                        new Converter.DisplayHintConverter<OctetString>("hm2AgentTimeRangePeriodicStartTime")),
                        convertDateToOctetString(2, panel, endTime,
                        new Converter.DisplayHintConverter<OctetString>("hm2AgentTimeRangePeriodicEndTime")),
                        new OctetString(startDayPanel.getBitSet()), new OctetString(endDayPanel.getBitSet())));
            }
            if (absoluteButton.isSelected()) {
                Date startTime = startDateCalendar.getDate();
                Date endTime = endDateCalendar.getDate();
                // Equal start and end also count as invalid.
                if (endTime.before(startTime) || startTime.equals(endTime)) {
                    OptionPane.showMessageDialog(panel,
                            Dialog2Utilities.getString("dialog.timeACLNames.creator.errorMessage"),
                            Dialog2Utilities.getString("global.string.information"), JOptionPane.INFORMATION_MESSAGE);
                    return null;
                } else {
                    return new TimeBasedAclCreatorInput((AclNameObject) editor.getValue(),
                            new AbsoluteTimeInput(convertDateToOctetString(3, panel, startDateCalendar.getDate(),
                            new Converter.DisplayHintConverter<OctetString>("hm2AgentTimeRangeAbsoluteStartDateAndTime")),
                            convertDateToOctetString(3, panel, endDateCalendar.getDate(),
                            new Converter.DisplayHintConverter<OctetString>("hm2AgentTimeRangeAbsoluteEndDateAndTime"))));
                }
            }
            // Reached only when neither radio button is selected.
            return null;
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            return editor;
        }
    }

    /**
     * Chosen name plus absolute or periodic time data for the time range create step.
     */
    private static class TimeBasedAclCreatorInput {

        private AclNameObject nameObject;
        private TimeInput timeInput;

        public TimeBasedAclCreatorInput(AclNameObject nameObject, TimeInput timeInput) {
            this.nameObject = nameObject;
            this.timeInput = timeInput;
        }
    }

    private enum TimeType {

        ABSOLUTE, PERIODIC
    };

    /**
     * timeType lets the create step choose the table and the subclass to cast to.
     */
    private abstract static class TimeInput {

        private TimeType timeType;

        public TimeInput(TimeType timeType) {
            this.timeType = timeType;
        }
    }

    /**
     * Start and end already converted to the display-hint encoding of the absolute variables.
     */
    private static class AbsoluteTimeInput extends TimeInput {

        private OctetString startDateAndTime, endDateAndTime;

        public AbsoluteTimeInput(OctetString startDateAndTime, OctetString endDateAndTime) {
            super(TimeType.ABSOLUTE);
            this.startDateAndTime = startDateAndTime;
            this.endDateAndTime = endDateAndTime;
        }
    }

    /**
     * Formatted start and end times plus the start and end day bit sets, written in one row.
     */
    private static class PeriodicTimeInput extends TimeInput {

        private OctetString startTime, endTime, startDays, endDays;

        public PeriodicTimeInput(OctetString startTime, OctetString endTime,
                OctetString startDays, OctetString endDays) {
            super(TimeType.PERIODIC);
            this.startTime = startTime;
            this.endTime = endTime;
            this.startDays = startDays;
            this.endDays = endDays;
        }
    }

    /**
     * An ACL offered in the assign dialog: its full index, its name and its ACL-type number.
     */
    private static class RuleInfo {

        Oid index;
        String description;
        final int type;

        private RuleInfo(String description, Oid index, int type) {
            this.description = description;
            this.index = index;
            this.type = type;
        }

        /**
         * Shows "name (index)", or only the index when there is no name.
         */
        @Override
        public String toString() {
            return description == null ? index.toString() : description + " (" + index.toString() + ")";
        }
    }

    /**
     * Document that rejects any insertion leaving characters other than digits and commas, and
     * beeps instead.
     */
    private static class CommaSepartedIntegerDocument extends PlainDocument {

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            // The pattern is checked against the current text with the new string appended rather
            // than inserted at its offset; for a test of allowed characters only, the position
            // does not matter. Pasting "1a" is rejected whole.
            Pattern p = java.util.regex.Pattern.compile("([0-9,])*");
            Matcher m = p.matcher(getText(0, getLength()).concat(str));
            if (m.matches()) {
                super.insertString(offs, str, a);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Renders absolute date-and-time values: display-hint text in "yyyy-M-d,H:m" form is parsed
     * and reformatted with the default pattern of SimpleDateFormat. Empty text passes through, and
     * unparsable text raises InvalidValueException.
     */
    private static class Hm2AgentTimeRangeAbsoluteDateAndTimeConverter extends Converter.DisplayHintConverter<OctetString> {

        private final SimpleDateFormat parsingFormat = new SimpleDateFormat("yyyy'-'M'-'d','H:m");
        private final SimpleDateFormat displayFormat = new SimpleDateFormat();

        public Hm2AgentTimeRangeAbsoluteDateAndTimeConverter(String attributeName) {
            super(attributeName);
        }

        @Override
        public String convert2String(OctetString value) throws Editor.InvalidValueException {
            String s = super.convert2String(value);
            if (s.equals("")) {
                return s;
            }
            try {
                return displayFormat.format(parsingFormat.parse(s));
            } catch (ParseException ex) {
                throw new Editor.InvalidValueException(ex);
            }
        }
    }

    /**
     * Renders periodic times zero-padded: display-hint text "9:5" is parsed and shown as "09:05".
     * Empty text passes through.
     */
    private static class Hm2AgentTimeRangePeriodicTimeConverter extends Converter.DisplayHintConverter<OctetString> {

        private final SimpleDateFormat parsingFormat = new SimpleDateFormat("H':'m");
        private final SimpleDateFormat displayFormat = new SimpleDateFormat("HH':'mm");

        public Hm2AgentTimeRangePeriodicTimeConverter(String attributeName) {
            super(attributeName);
        }

        @Override
        public String convert2String(OctetString value) throws Editor.InvalidValueException {
            String s = super.convert2String(value);
            if (s.equals("")) {
                return s;
            }
            try {
                return displayFormat.format(parsingFormat.parse(s));
            } catch (ParseException ex) {
                throw new Editor.InvalidValueException(ex);
            }
        }
    }

    /**
     * TCP flag setting: the mask marks which flags are tested, and flagValue says whether each
     * tested flag must be set. Bit i refers to TCPFlagConverter.mappingStrings[i].
     */
    private static class TCPFlagObject {

        private final BitSet flagValue;
        private final BitSet maskValue;

        public TCPFlagObject(BitSet flagValue, BitSet maskValue) {
            this.flagValue = flagValue;
            this.maskValue = maskValue;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TCPFlagObject) {
                return ((TCPFlagObject) obj).flagValue.equals(flagValue) && ((TCPFlagObject) obj).maskValue.equals(maskValue);
            }
            throw new IllegalArgumentException();
        }

        /**
         * Combines both BitSets, matching equals, which compares both.
         */
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 79 * hash + Objects.hashCode(this.flagValue);
            hash = 79 * hash + Objects.hashCode(this.maskValue);
            return hash;
        }
    }

    /**
     * Text field format that delegates both directions to a new TCPFlagConverter and reports
     * conversion failures as InvalidValueException.
     */
    private static class TCPFlagFormat extends TextFieldFormat.AbstractTextFieldFormat<TCPFlagObject> {

        @Override
        public void setValue(JTextField editor, TCPFlagObject value) throws Editor.InvalidValueException {
            editor.setText(new TCPFlagConverter().convert2String(value));
        }

        @Override
        public TCPFlagObject getValue(JTextField editor) throws Editor.InvalidValueException {
            try {
                return new TCPFlagConverter().convert2ASN1Object(editor.getText());
            } catch (NotConvertableException ex) {
                throw new Editor.InvalidValueException();
            }
        }
    }

    /**
     * Converts between TCPFlagObject and text such as "+syn,-ack".
     */
    private static class TCPFlagConverter implements Converter<TCPFlagObject> {

        /**
         * Array position is bit position: fin 0, syn 1, rst 2, psh 3, ack 4, urg 5.
         */
        private final static String[] mappingStrings = {"fin", "syn", "rst", "psh", "ack", "urg"};
        /**
         * A comma-separated list in which each item starts with + or - followed by a flag name;
         * spaces are not accepted.
         */
        private final Pattern pattern = java.util.regex.Pattern.compile("^(\\+|\\-)(fin|syn|rst|psh|ack|urg)+(?:,(\\+|\\-)(fin|syn|rst|psh|ack|urg)+)*$");

        @Override
        public String convert2String(TCPFlagObject value) throws Editor.InvalidValueException {
            StringBuilder txt = new StringBuilder();
            // An empty mask prints "-", the same text convert2ASN1Object turns back into an empty
            // object.
            if (value.maskValue.isEmpty()) {
                return "-";
            }
            BitSet bs = value.maskValue;
            // Walks the set mask bits upward, writing "+" when the flag bit is set and "-"
            // otherwise, separated by commas: mask {0,1} with flag {1} gives "-fin,+syn".
            for (int i = bs.nextSetBit(0); i >= 0; i = bs.nextSetBit(i + 1)) {
                String mask = value.flagValue.get(i) ? "+" : "-";
                if (txt.length() == 0) {
                    txt.append(mask).append(mappingStrings[i]);
                } else {
                    txt.append(",").append(mask).append(mappingStrings[i]);
                }
            }
            return txt.toString();
        }

        @Override
        public TCPFlagObject convert2ASN1Object(String s) throws NotConvertableException {
            Matcher matcher = pattern.matcher(s);
            BitSet mask = new BitSet(), flag = new BitSet();
            // "-" is handled before the pattern, which would not accept it.
            if (s.equals("-")) {
                return new TCPFlagObject(flag, mask);
            }
            if (matcher.matches()) {
                String[] values = s.split(",");
                for (String value : values) {
                    // Signs are stripped to find the flag name, and setBits reads the sign from
                    // the original item: "+ack,-fin" gives mask {0,4} and flag {4}.
                    switch (value.replace("+", "").replace("-", "")) {
                        case "fin":
                            setBits(0, value, mask, flag);
                            break;
                        case "syn":
                            setBits(1, value, mask, flag);
                            break;
                        case "rst":
                            setBits(2, value, mask, flag);
                            break;
                        case "psh":
                            setBits(3, value, mask, flag);
                            break;
                        case "ack":
                            setBits(4, value, mask, flag);
                            break;
                        case "urg":
                            setBits(5, value, mask, flag);
                            break;
                        default:
                            break;
                    }
                }
                return new TCPFlagObject(flag, mask);
            }
            // Any other text, including an empty string, fails the pattern.
            throw new Editor.InvalidValueException();
        }

        /**
         * Every named flag sets its mask bit; only a "+" item also sets its flag bit.
         */
        private void setBits(int pos, String value, BitSet mask, BitSet flag) {
            mask.set(pos);
            if (value.contains("+")) {
                flag.set(pos);
            }
        }
    }

    /**
     * Cell editor that opens a modal calendar dialog as soon as editing starts and returns a
     * placeholder text field. Mode 3 reads and writes the date-and-time pattern, any other mode
     * the time pattern.
     */
    private static class DateAndTimeEditor extends DefaultCellEditor {

        /**
         * The last confirmed choice, read by getCellEditorValue.
         */
        private Date date;
        private final Integer displayFormat;
        private final Converter<OctetString> c;

        public DateAndTimeEditor(String mibVar, Integer displayFormat) {
            super(new JTextField());
            this.displayFormat = displayFormat;
            c = new Converter.DisplayHintConverter<>(mibVar);

        }

        /**
         * Formats the cell's OctetString with the display hint and parses the text with the shared
         * pattern. A failure shows an exception dialog and returns null.
         */
        private Date convertToDate(OctetString value) {
            String s = c.convert2String(value);
            try {
                return displayFormat.intValue() == 3 ? dateFormat.parse(s) : timeFormat.parse(s);
            } catch (Exception ex) {
                BaseDialogUtilities.showExceptionDialog(getComponent(), ex);
                return null;
            }
        }

        /**
         * Converts the chosen date back through the shared pattern and the display-hint converter.
         */
        @Override
        public Object getCellEditorValue() {
            return convertDateToOctetString(displayFormat, getComponent(), date, c);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // A new calendar is built for each edit and loaded with the cell's current value.
            JCalendar calendar = new JCalendar(displayFormat, false);
            calendar.setNullAllowed(false);
            Date d = convertToDate((OctetString) value);
            calendar.setDate(d);
            int result = OptionPane.showOptionDialog(editorComponent, calendar, table.getColumnName(column),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
            if (result == JOptionPane.OK_OPTION) {
                date = calendar.getDate();
                // Stopping or cancelling is posted to the event queue, so it runs after the table
                // has installed the returned component and started editing; fired inside this
                // method, it would end an edit that has not begun.
                java.awt.EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fireEditingStopped();
                    }
                });
            } else {
                java.awt.EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fireEditingCanceled();
                    }
                });
            }
            // Placeholder only: the value is chosen in the dialog, not typed here.
            return new JTextField();
        }
    }

    /**
     * Formats the date with the pattern chosen by displayFormat and converts it through the
     * display hint. A conversion failure shows an exception dialog on component and returns null.
     */
    private static OctetString convertDateToOctetString(Integer displayFormat, Component component, Date date, Converter<OctetString> c) {
        try {
            String s = displayFormat.intValue() == 3 ? dateFormat.format(date) : timeFormat.format(date);
            return c.convert2ASN1Object(s);
        } catch (NotConvertableException ex) {
            BaseDialogUtilities.showExceptionDialog(component, ex);
            return null;
        }
    }

    /**
     * Day-of-week cell editor: loads the cell's bits into a DayPanel in a modal dialog and returns
     * the confirmed bits as a new OctetString.
     */
    private static class TimePeriodicDayEditor extends DefaultCellEditor {

        private BitSet bitSet;

        public TimePeriodicDayEditor() {
            super(new JTextField());
        }

        @Override
        public Object getCellEditorValue() {
            return new OctetString(bitSet);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // bitSet starts from the cell's value before the dialog opens.
            bitSet = ((OctetString) value).toBitSet();
            DayPanel dayPanel = new DayPanel();
            dayPanel.setBitSet(bitSet);
            int result = OptionPane.showOptionDialog(editorComponent, dayPanel, table.getColumnName(column),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
            // Only OK replaces bitSet with the panel's choice; the stop or cancel is deferred to
            // the event queue as in DateAndTimeEditor.
            if (result == JOptionPane.OK_OPTION) {
                bitSet = dayPanel.getBitSet();
                java.awt.EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fireEditingStopped();
                    }
                });
            } else {
                java.awt.EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fireEditingCanceled();
                    }
                });
            }
            return new JTextField();
        }
    }

    /**
     * Seven labelled check boxes for Sunday through Saturday, keyed 1 to 7, so bit 0 is never read
     * or written.
     */
    private static class DayPanel extends JPanel {

        private final String[] names;
        private final Map<Integer, JCheckBox> checkBoxes = new HashMap<>();

        public DayPanel() {
            names = new String[]{Dialog2Utilities.getString("global.string.sundayShort"), Dialog2Utilities.getString("global.string.mondayShort"), Dialog2Utilities.getString("global.string.tuesdayShort"), Dialog2Utilities.getString("global.string.wednesdayShort"), Dialog2Utilities.getString("global.string.thursdayShort"), Dialog2Utilities.getString("global.string.fridayShort"), Dialog2Utilities.getString("global.string.saturdayShort")};
            for (int i = 0; i < names.length; i++) {
                add(new JLabel(names[i]));
                JCheckBox c = new JCheckBox();
                // Keys start at 1 to match the empty first label in the day strings of the time
                // range page.
                checkBoxes.put(i + 1, c);
                add(c);
            }
        }

        /**
         * Only bits 1 to 7 are read; other bits of the argument are ignored.
         */
        public void setBitSet(BitSet bitSet) {
            for (Integer i : checkBoxes.keySet()) {
                JCheckBox c = checkBoxes.get(i);
                c.setSelected(bitSet.get(i));
            }
        }

        /**
         * Builds a new BitSet with bit k set when box k is checked; Monday and Friday checked give
         * bits 2 and 6.
         */
        public BitSet getBitSet() {
            BitSet b = new BitSet();
            for (Integer i : checkBoxes.keySet()) {
                JCheckBox c = checkBoxes.get(i);
                b.set(i, c.isSelected());
            }
            return b;
        }
    }

    /**
     * Reset button: for each selected row of the scrollable table, writes the flush action of the
     * first stats-action attribute the entry has, then reloads.
     */
    private static JButton getACLCounterResetButton(final DataPanel dp, final TableContainer tc) {
        JButton resetButton = new JButton(Dialog2Utilities.getString("dialog.reboot.button.flushAclStatistics.text"));
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int[] selectedRows = tc.getTable().getSelectedRows();
                final MtTableModel tm = (MtTableModel) tc.getTable().getModel();
                // With no selection, a message is shown and nothing runs in the background.
                if (selectedRows.length == 0) {
                    OptionPane.showMessageDialog(dp.getParent(),
                            BaseDialogUtilities.getString("infoDialog.table.noRowsSelected.text"));
                } else {
                    dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<Void>>(dp) {
                        @Override
                        public List<Void> doInBackground() throws Exception {
                            // The checks run in the order IP ACL, IP rule, MAC ACL, MAC rule, and
                            // the attribute overrides in the dialogs put these names into the
                            // entries. A row with none of them is skipped.
                            for (int index : selectedRows) {
                                MibTableEntry e = tm.getEntryAtIndex(index);
                                if (e.containsAttributeName("hm2AgentAclStatsAction")) {
                                    e.writeValue(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_STATS_ACTION.FLUSH_ACL_HIT_COUNT);
                                } else if (e.containsAttributeName("hm2AgentAclRuleStatsAction")) {
                                    e.writeValue(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_RULE_STATS_ACTION.FLUSH_RULE_HIT_COUNT);
                                } else if (e.containsAttributeName("hm2AgentAclMacStatsAction")) {
                                    e.writeValue(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_STATS_ACTION.FLUSH_ACL_HIT_COUNT);
                                } else if (e.containsAttributeName("hm2AgentAclMacRuleStatsAction")) {
                                    e.writeValue(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_MAC_RULE_STATS_ACTION.FLUSH_RULE_HIT_COUNT);
                                }
                            }
                            return null;
                        }

                        @Override
                        public void done(List<Void> backgroundData) {
                            // Reloading refreshes the hit counts after the flush.
                            dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                        }
                    });
                }
            }
        });
        return resetButton;
    }

    /**
     * Create button for IPv4 ACLs and rules: lists the existing names in the background and shows
     * CreatorPanel. A new name gets an ACL at the agent's next free index; then each requested
     * rule is created under that ACL and the page reloads.
     */
    private static JButton getIPCreateButton(final DataPanel dp, final TableContainer tc) {
        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);
        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<AclNameObject>>(dp) {
                    @Override
                    public List<AclNameObject> doInBackground() throws Exception {
                        // Existing ACLs are marked OLD with their Integer index, which the rule
                        // creation casts to Integer.
                        List<AclNameObject> groupNames = new ArrayList<>();
                        DefaultMibTable aclEntry = DefaultMibTable.createStandardMibTable("hm2AgentAclEntry");
                        aclEntry.setAgent(dp.getAgent());
                        aclEntry.refreshTable();
                        Iterator<MibTableEntry> it = aclEntry.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry entry = it.next();
                            groupNames.add(new AclNameObject(
                                    entry.getIntegerValue("hm2AgentAclIndex"),
                                    entry.getOctetStringValue("hm2AgentAclName"),
                                    AclNameObject.NameType.OLD));
                        }
                        return groupNames;
                    }

                    @Override
                    public void done(List<AclNameObject> backgroundData) {
                        // A single selected row that has a name preselects that ACL in the dialog.
                        int[] selectedRows = tc.getFixedTable().getSelectedRows();
                        AclNameObject preSelectedGroup = null;
                        if (selectedRows.length == 1) {
                            MibTableEntry e = ((MtTableModel) tc.getFixedTable().getModel()).getEntryAtIndex(selectedRows[0]);
                            if (e.getOctetStringValue("hm2AgentAclName") != null) {
                                preSelectedGroup = new AclNameObject(
                                        e.getIntegerValue("hm2AgentAclIndex"),
                                        e.getOctetStringValue("hm2AgentAclName"),
                                        AclNameObject.NameType.OLD);
                            }
                        }
                        final AclCreatorInput input = (AclCreatorInput) entryDialog.showOwnDialog(EntryDialog.Type.CREATE,
                                dp, new CreatorPanel(backgroundData, preSelectedGroup));
                        // A null result skips all writes.
                        if (input != null) {
                            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                                @Override
                                public Void doInBackground() throws Exception {
                                    if (input.nameObject.nameType.equals(AclNameObject.NameType.NEW)) {
                                        // The ACL row is created first and named with a second
                                        // set. If naming fails, the error is shown, the new row is
                                        // destroyed again and no rules are created.
                                        Integer nextFreeGroupIndex = (Integer) MibTableUtilities.readScalarVariable(dp.getAgent(), "hm2AgentAclNamedIpv4IndexNextFree");
                                        MibTableUtilities.setInstanceVariable(
                                                dp.getAgent(), "hm2AgentAclStatus", new Oid(nextFreeGroupIndex),
                                                SNMPv2_TC.RowStatus.CREATE_AND_GO);
                                        try {
                                            MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2AgentAclName", new Oid(nextFreeGroupIndex), input.nameObject.name);
                                        } catch (OidException | SnmpException | InterruptedException ex) {
                                            BaseDialogUtilities.showExceptionDialog(null, ex);
                                            MibTableUtilities.setInstanceVariable(
                                                    dp.getAgent(), "hm2AgentAclStatus", new Oid(nextFreeGroupIndex),
                                                    SNMPv2_TC.RowStatus.DESTROY);
                                            return null;
                                        }
                                        // The assigned index goes into the name object, so the
                                        // rule loop below can use it.
                                        input.nameObject.index = nextFreeGroupIndex;
                                    }
                                    // Each rule row index is the ACL index followed by the rule
                                    // index: ACL 3 with rules "1,5" creates rows 3.1 and 3.5 with
                                    // CREATE_AND_GO. An exception from one rule ends the loop and
                                    // propagates out of doInBackground.
                                    if (input.ruleIndexList != null) {
                                        for (Integer index : input.ruleIndexList) {
                                            MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2AgentAclRuleStatus",
                                                    new Oid(new Oid[]{new Oid(((Integer) input.nameObject.index).intValue()), new Oid(index)}),
                                                    SNMPv2_TC.RowStatus.CREATE_AND_GO);
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                public void done(Void backgroundData) {
                                    dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                                }
                            });
                        }
                    }
                });
            }
        });
        return createButton;
    }

    /**
     * Same flow as getIPCreateButton against the MAC ACL and MAC rule variables and the MAC
     * next-free index.
     */
    private static JButton getMACCreateButton(final DataPanel dp, final TableContainer tc) {
        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);
        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<AclNameObject>>(dp) {
                    @Override
                    public List<AclNameObject> doInBackground() throws Exception {
                        List<AclNameObject> groupNames = new ArrayList<>();
                        DefaultMibTable aclEntry = DefaultMibTable.createStandardMibTable("hm2AgentAclMacEntry");
                        aclEntry.setAgent(dp.getAgent());
                        aclEntry.refreshTable();
                        Iterator<MibTableEntry> it = aclEntry.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry entry = it.next();
                            groupNames.add(new AclNameObject(
                                    entry.getIntegerValue("hm2AgentAclMacIndex"),
                                    entry.getOctetStringValue("hm2AgentAclMacName"),
                                    AclNameObject.NameType.OLD));
                        }
                        return groupNames;
                    }

                    @Override
                    public void done(List<AclNameObject> backgroundData) {
                        int[] selectedRows = tc.getFixedTable().getSelectedRows();
                        AclNameObject preSelectedGroup = null;
                        if (selectedRows.length == 1) {
                            MibTableEntry e = ((MtTableModel) tc.getFixedTable().getModel()).getEntryAtIndex(selectedRows[0]);
                            if (e.getOctetStringValue("hm2AgentAclMacName") != null) {
                                preSelectedGroup = new AclNameObject(
                                        e.getIntegerValue("hm2AgentAclMacIndex"),
                                        e.getOctetStringValue("hm2AgentAclMacName"),
                                        AclNameObject.NameType.OLD);
                            }
                        }
                        final AclCreatorInput input = (AclCreatorInput) entryDialog.showOwnDialog(EntryDialog.Type.CREATE,
                                dp, new CreatorPanel(backgroundData, preSelectedGroup));
                        if (input != null) {
                            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                                @Override
                                public Void doInBackground() throws Exception {
                                    if (input.nameObject.nameType.equals(AclNameObject.NameType.NEW)) {
                                        // The MAC ACL index comes from its own next-free scalar,
                                        // separate from the IPv4 one.
                                        Integer nextFreeGroupIndex = (Integer) MibTableUtilities.readScalarVariable(dp.getAgent(), "hm2AgentAclMacIndexNextFree");
                                        MibTableUtilities.setInstanceVariable(
                                                dp.getAgent(), "hm2AgentAclMacStatus", new Oid(nextFreeGroupIndex),
                                                SNMPv2_TC.RowStatus.CREATE_AND_GO);
                                        try {
                                            // As for IPv4, a failed naming destroys the newly
                                            // created MAC ACL row and skips the rules.
                                            MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2AgentAclMacName", new Oid(nextFreeGroupIndex), input.nameObject.name);
                                        } catch (OidException | SnmpException | InterruptedException ex) {
                                            BaseDialogUtilities.showExceptionDialog(null, ex);
                                            MibTableUtilities.setInstanceVariable(
                                                    dp.getAgent(), "hm2AgentAclMacStatus", new Oid(nextFreeGroupIndex),
                                                    SNMPv2_TC.RowStatus.DESTROY);
                                            return null;
                                        }
                                        input.nameObject.index = nextFreeGroupIndex;
                                    }
                                    if (input.ruleIndexList != null) {
                                        for (Integer index : input.ruleIndexList) {
                                            // Each MAC rule row index is the MAC ACL index
                                            // followed by the rule index.
                                            MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2AgentAclMacRuleStatus",
                                                    new Oid(new Oid[]{new Oid(((Integer) input.nameObject.index).intValue()), new Oid(index)}),
                                                    SNMPv2_TC.RowStatus.CREATE_AND_GO);
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                public void done(Void backgroundData) {
                                    dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                                }
                            });
                        }
                    }
                });
            }
        });
        return createButton;
    }
}

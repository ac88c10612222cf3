package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.WildCardIpAddress;
import com.renvaza.common.utils.WildCardMacAddress;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.constants.HM2_FW_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_QOS_ACL_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class NetworkSecurityOverviewContainer extends AbstractContainer implements ActionListener {

	/**
	 * Has no equals override, so Ids compare by identity. Only the NAME_ constants below match in
	 * isSelected; a new Id with the same text would not.
	 */
	private static class Id {

		private final String id;

		private Id(String id) {
			this.id = id;
		}
	};

	private static final Id NAME_ACL = new Id("ACL");

	private static final Id NAME_LAYER3 = new Id("Layer3");

	private static final Id NAME_DOS = new Id("DoS");

	private static final Id NAME_DNAT = new Id("DNAT");

	private static final Id NAME_DOUBLE_NAT = new Id("DOUBLE_NAT");

	private static final Id NAME_MASQ_NAT = new Id("MASQ_NAT");

	private static final Id NAME_1to1NAT = new Id("1to1NAT");

	/**
	 * Hidden top node (see setRootVisible in the constructor). Its single visible child is root,
	 * so root shows as the top level.
	 */
	private final DefaultMutableTreeNode firstNode = new DefaultMutableTreeNode("Root");

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode(
			Dialog2Utilities.getString("dialog.networkSecurityOverview.rootNode"));

	private final JTree tree = new JTree(firstNode);

	private JScrollPane scrollPane = new JScrollPane();

	private final JPanel mainPanel = new JPanel(new BorderLayout());

	private final JPanel buttonArea = new JPanel();


	private final JButton selectAllButton =
        new JButton(Dialog2Utilities.getString("dialog.networkSecurityOverview.button.all"));

	private final JButton deselectAllButton =
        new JButton(Dialog2Utilities.getString("dialog.networkSecurityOverview.button.none"));

	private final Converter protocolConverter = new Converter.MapConverter<>(EditorUtilities
			.convertMibEnumToEntryList(ACLDialogs.getProtocolEnum()), true);

	private final FilterPanel filterElement;

	/**
	 * Current combo box choice. ALL uses index -1, and the index is only read for PORT and VLAN.
	 */
	private FilterElement filter = new FilterElement(-1, FilterType.ALL);

	private List<Feature> featureList = new ArrayList<Feature>();

	/**
	 * One selectable section of the tree. It pairs a checkbox with every MIB table the section
	 * reads.
	 */
	private static class Feature {

		private JCheckBox checkBox;

		private final MibTable[] table;

		private final Id id;

		private Feature(Id name, JCheckBox checkBox, MibTable... table) {
			this.id = name;
			this.checkBox = checkBox;
			this.table = table;
		}

		/**
		 * A feature counts only when every one of its tables exists in the MIB.
		 * createStandardTable yields null for unknown nodes, so one missing table hides the whole
		 * feature.
		 */
		private boolean isAvailable() {
			for (MibTable t : table) {
				if (t == null) {
					return false;
				}
			}
			return true;
		}
	}

	public NetworkSecurityOverviewContainer() {

		// ACL
		this.featureList.add(new Feature(NAME_ACL, new JCheckBox("ACL"), createStandardTable("hm2AgentAclIfEntry"),
				createStandardTable("hm2AgentAclVlanEntry"), createStandardTable("hm2AgentAclEntry"),
				createStandardTable("hm2AgentAclMacEntry"), createStandardTable("hm2AgentAclRuleEntry"),
				createStandardTable("hm2AgentAclMacRuleEntry")));

		// layer3 packet filter
		this.featureList.add(new Feature(NAME_LAYER3, new JCheckBox(Dialog2Utilities
				.getString("dialog.networkOverview.packetFilter")), createStandardTable("hm2L3RuleIfMappingEntry"),
				createStandardTable("hm2L3RuleEntry")));

		// DoS
		this.featureList.add(new Feature(NAME_DOS, new JCheckBox("DoS"), createStandardTable("hm2DosMitigationLimiterRuleEntry")));

		// DNAT
		this.featureList.add(new Feature(NAME_DNAT, new JCheckBox("DNAT"), createStandardTable("hm2DnatRuleEntry"),
				createStandardTable("hm2DnatRuleIfMappingEntry")));

		// Double NAT
		this.featureList.add(new Feature(NAME_DOUBLE_NAT, new JCheckBox("Double NAT"), createStandardTable("hm2DoubleNatRuleEntry"),
				createStandardTable("hm2DonatRuleIfMappingEntry")));

		// Masquerading NAT
		this.featureList.add(new Feature(NAME_MASQ_NAT, new JCheckBox("Masquerading NAT"), createStandardTable("hm2MasqRuleEntry"),
				createStandardTable("hm2MasqRuleIfMappingEntry")));

		// 1to1
		this.featureList.add(new Feature(NAME_1to1NAT, new JCheckBox("1to1 NAT"), createStandardTable("hm21to1RuleEntry")));

		// create user interface
		scrollPane = new JScrollPane(tree);

		this.mainPanel.add(BorderLayout.CENTER, this.scrollPane);

		this.mainPanel.add(BorderLayout.SOUTH, this.buttonArea);

		// add filter at first position
		filterElement = new FilterPanel(this);
		buttonArea.add(filterElement);

		// Only available features get a visible checkbox. Unavailable ones still exist and are
		// toggled by the buttons, but isSelected ignores them.
		for (Feature feature : this.featureList) {
			if (feature.isAvailable()) {
				this.buttonArea.add(feature.checkBox);
			}
		}
		this.buttonArea.add(this.selectAllButton);
		this.buttonArea.add(this.deselectAllButton);

		this.selectAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Unavailable features are toggled too; isSelected checks availability, so this
				// has no effect on the tree.
				for (Feature feature : featureList) {
					feature.checkBox.setSelected(true);
				}
				rebuildTree(false);
			}
		});
		this.deselectAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				for (Feature feature : featureList) {
					feature.checkBox.setSelected(false);
				}
				rebuildTree(false);
			}
		});

		// finally attach this listener to all the checkboxes, all selected by default
		for (Feature feature : this.featureList) {
			// The listener is attached before setSelected. setSelected does not fire an
			// ActionEvent, so no rebuild runs during construction.
			feature.checkBox.addActionListener(this);
			feature.checkBox.setSelected(true);
		}

		// hide root node
		tree.setRootVisible(false);
	}

	@Override
	public void setAgent(AgentModel agent) {
		super.setAgent(agent);
		// be sure to set the agent model for all tables
		for (Feature feature : this.featureList) {
			// Tables of unavailable features are null and are skipped.
			for (MibTable table : feature.table) {
				if (table != null) {
					table.setAgent(agent);
				}
			}
		}
	}

	/**
	 * Creates a standard table for the given node if the MIB knows it.
	 *
	 * @param nodeName the name of the standard table to be created.
	 * @return the created table, or null if the node is not part of the MIB.
	 */
	private MibTable createStandardTable(String nodeName) {
        // Checking the MIB first keeps unknown nodes from producing a table; the caller gets null
        // instead.
        boolean exists = Mib.getMib().getMibAttribute(nodeName) != null;
        return (exists) ? DefaultMibTable.createStandardMibTable(nodeName) : null;
	}

	/**
	 * Search for a table with the given name which is maintained by this container.
	 *
	 * @param name the name of the table.
	 * @return a table with the given name that is maintained by this controller. May be null.
	 */
	private MibTable getTable(String name) {
		// Returns null when the owning feature is unavailable. Callers rely on checking the
		// feature's selection first.
		for (Feature feature : this.featureList) {
			for (MibTable table : feature.table) {
				if ((table != null) && table.getName().equals(name)) {
					return table;
				}
			}
		}
		return null;
	}

	@Override
	protected void preAction1(SNMPContainer.Action action) {
		// empty
	}

	@Override
	protected void doAction1(SNMPContainer.Action action) throws Exception {
		// Refresh the data of all MIB tables maintained by this container.
		for (Feature feature : this.featureList) {
			// Tables of unavailable features are null and are skipped.
			for (MibTable table : feature.table) {
				if (table != null) {
					table.refreshTable();
				}
			}
		}
	}

	// helper method to insert the MAC rule into the tree
	private void insertMacRule(DefaultMutableTreeNode parent, MibTableEntry entry) {
		// A match-every rule has no meaningful address fields, so only one summary node is added.
		if (entry.getValue2("hm2AgentAclMacRuleMatchEvery").equals(SNMPv2_TC.TruthValue.TRUE)) {
			parent.add(new DefaultMutableTreeNode("Every MAC packet"));
		} else {
			// in order to present the data in a well formatted manner, it is better to use specific methods to access the data
			parent.add(new DefaultMutableTreeNode("Assign QueueId: " + entry.getValue2("hm2AgentAclMacRuleAssignQueueId")));
			OctetString address = entry.getOctetStringValue("hm2AgentAclMacRuleSrcMacAddr");
			OctetString mask = entry.getOctetStringValue("hm2AgentAclMacRuleSrcMacMask");
			parent.add(new DefaultMutableTreeNode("Source: " + new WildCardMacAddress(address, mask).getCompactAddress()));
			address = entry.getOctetStringValue("hm2AgentAclMacRuleDestMacAddr");
			mask = entry.getOctetStringValue("hm2AgentAclMacRuleDestMacMask");
			parent.add(new DefaultMutableTreeNode("Destination: " + new WildCardMacAddress(address, mask).getCompactAddress()));
		}
	}

	private void insertIPRule(DefaultMutableTreeNode parent, MibTableEntry entry) {
		// A match-every rule has no meaningful protocol or address fields, so only one summary
		// node is added.
		if (entry.getValue2("hm2AgentAclRuleMatchEvery").equals(SNMPv2_TC.TruthValue.TRUE)) {
			parent.add(new DefaultMutableTreeNode("Every IP packet"));
		} else {
			// protocolConverter maps the numeric protocol enum of the ACL MIB to its display name.
			parent.add(new DefaultMutableTreeNode("Protocol: "
					+ protocolConverter.convert2String(entry.getValue2("hm2AgentAclRuleProtocol"))));

			// in order to present the data in a well formatted manner, it is better to use specific methods to access the data
			// since this could be an IPV6 address, the type is not an OctetString but InetAddress
			InetAddress address = (InetAddress) entry.getValue2("hm2AgentAclRuleSrcIpAddress");
			InetAddress mask = (InetAddress) entry.getValue2("hm2AgentAclRuleSrcIpMask");
			parent.add(new DefaultMutableTreeNode("Source: " + new WildCardIpAddress(address, mask).getCompactAddress()));
			address = (InetAddress) entry.getValue2("hm2AgentAclRuleDestIpAddress");
			mask = (InetAddress) entry.getValue2("hm2AgentAclRuleDestIpMask");
			parent.add(new DefaultMutableTreeNode("Destination: " + new WildCardIpAddress(address, mask).getCompactAddress()));
		}
	}

	// helper method to insert all ip rules of a given ip name into the tree
	private void addIPRules(DefaultMutableTreeNode ipNode, int aclId) {
		// Only ACTIVE rule rows of this ACL are shown.
		List<MibTableEntry> list = this.getTable("hm2AgentAclRuleEntry").getEntry(
				new String[] { "hm2AgentAclIndex", "hm2AgentAclRuleStatus" },
				new Object[] { aclId, SNMPv2_TC.RowStatus.ACTIVE });
		for (MibTableEntry entry : list) {
			DefaultMutableTreeNode ipRuleNode = new DefaultMutableTreeNode("IP-Rule: "
					+ entry.getValue2("hm2AgentAclRuleIndex"));
			ipNode.add(ipRuleNode);
			this.insertIPRule(ipRuleNode, entry);
		}

	}

	// helper method to insert all mac rules of a given mac name into the tree-sub-node named parent
	private void addMacRules(DefaultMutableTreeNode parent, int aclId) {
		// Only ACTIVE MAC rule rows of this ACL are shown.
		List<MibTableEntry> list = this.getTable("hm2AgentAclMacRuleEntry").getEntry(
				new String[] { "hm2AgentAclMacIndex", "hm2AgentAclMacRuleStatus" },
				new Object[] { aclId, SNMPv2_TC.RowStatus.ACTIVE });
		for (MibTableEntry entry : list) {
			DefaultMutableTreeNode macRuleNode = new DefaultMutableTreeNode("MAC-Rule: "
					+ entry.getValue2("hm2AgentAclMacRuleIndex"));
			parent.add(macRuleNode);
			this.insertMacRule(macRuleNode, entry);
		}
	}

	/* Helper method to insert all Ip acls at the current interface or vlan tree-node. */
	private void addIPNames(DefaultMutableTreeNode parent, int aclId, int direction) {
		// Every matching ACL row gets its rules from addIPRules with the same aclId.
		List<MibTableEntry> list = this.getTable("hm2AgentAclEntry").getEntry(
				new String[] { "hm2AgentAclIndex", "hm2AgentAclStatus" },
				new Object[] { aclId, SNMPv2_TC.RowStatus.ACTIVE });
		for (MibTableEntry entry : list) {
			DefaultMutableTreeNode ipNode = new DefaultMutableTreeNode("IP-Name: "
					+ entry.getValue2("hm2AgentAclName") + getDirectionLabel(direction));
			parent.add(ipNode);
			// add ip rules of this ip name
			this.addIPRules(ipNode, aclId);
		}
	}

	/* Helper method to insert all Mac acls at the current parent tree-node. */
	private void addMacNames(DefaultMutableTreeNode parent, int aclId, int direction) {
		List<MibTableEntry> list = this.getTable("hm2AgentAclMacEntry").getEntry(
				new String[] { "hm2AgentAclMacIndex", "hm2AgentAclMacStatus" },
				new Object[] { aclId, SNMPv2_TC.RowStatus.ACTIVE });

		for (MibTableEntry entry : list) {
			DefaultMutableTreeNode macNode = new DefaultMutableTreeNode("MAC-Name: "
					+ entry.getValue2("hm2AgentAclMacName") + getDirectionLabel(direction));
			parent.add(macNode);
			this.addMacRules(macNode, aclId);
		}
	}

	/**
	 * Any value other than TRUE reads "is disabled". A null value throws.
	 */
	private String getTruthValue(Integer truthValue) {
		return (truthValue.equals(SNMPv2_TC.TruthValue.TRUE)) ? "is enabled" : "is disabled";
	}

	/**
	 * Maps the NAT and packet filter direction values 1 to 3. Anything else reads "unknown"
	 * instead of failing.
	 */
	private static String getDirectionText(int direction) {
		switch (direction) {
			case 1: // inbound
				return "ingress";
			case 2: // outbound
				return "egress";
			case 3: // both
				return "both";
			default:
				return "unknown";
		}
	}

	/**
	 * Reads the enum label from the attribute's MIB syntax. A MibException yields "not defined" so
	 * one bad attribute does not abort the tree.
	 */
	private String getProtocolText(String attributeName, MibTableEntry entry) {
		try {
			return Mib.getMib().getObjectType(attributeName).getSyntax().getEnum()
					.getEnumString(entry.getIntegerValue(attributeName));
		} catch (MibException ex) {
			return "not defined";
		}
	}

	/**
	 * Helper method to insert 1:1 NAT information of the given rule into the tree.
	 *
	 * @param parent Parent tree node
	 * @param _1to1RuleIndex Index of this rule
	 */
	private void add1to1Rules(DefaultMutableTreeNode parent, int _1to1RuleIndex) {

		List<MibTableEntry> list = this.getTable("hm21to1RuleEntry").getEntry(
				new String[] { "hm21to1RuleIndex", "hm21to1RowStatus" },
				new Object[] { _1to1RuleIndex, SNMPv2_TC.RowStatus.ACTIVE });

		// Rule index plus ACTIVE status selects at most one row. With assertions disabled, more
		// than one match draws nothing, since only size 1 is handled.
		assert (list.size() <= 1); // at most one, never more!
		if (list.size() == 1) {
			MibTableEntry entry = list.get(0);
			// add title
			DefaultMutableTreeNode assignNode = createRuleEntry("1:1-NAT", entry, "hm21to1Description", "hm21to1RuleIndex");
			parent.add(assignNode);
			// egress port and addresses
			String portID = this.getAgent().getIfIndexConverter().getPortID(entry.getIntegerValue("hm21to1EgressIntf"));
			assignNode.add(new DefaultMutableTreeNode("Egress Port " + portID));
			assignNode.add(new DefaultMutableTreeNode(entry.getValue2("hm21to1TargetAddress") + " => "
					+ entry.getValue2("hm21to1NewTargetAddress")));

			// add security part directly
			// trap enabled / disabled and log enabled / disabled
			assignNode.add(new DefaultMutableTreeNode("Trap " + getTruthValue(entry.getIntegerValue("hm21to1Trap")) + " Log "
					+ getTruthValue(entry.getIntegerValue("hm21to1Log"))));
		}
	}

	/**
	 * Helper method to insert masquerading information into the tree.
	 *
	 * @param parent Parent tree node
	 * @param masqRuleIndex Index of this rule
	 * @param direction Direction in which this rule has been assigned
	 */
	private void addMasqRules(DefaultMutableTreeNode parent, int masqRuleIndex, int direction) {

		List<MibTableEntry> list = this.getTable("hm2MasqRuleEntry").getEntry(
				new String[] { "hm2MasqRuleIndex", "hm2MasqRowStatus" },
				new Object[] { masqRuleIndex, SNMPv2_TC.RowStatus.ACTIVE });

		// Rule index plus ACTIVE status selects at most one row; more than one match draws nothing
		// when assertions are off.
		assert (list.size() <= 1); // at most one, never more!
		if (list.size() == 1) {
			MibTableEntry entry = list.get(0);
			// add title
			DefaultMutableTreeNode assignNode = createRuleEntry("Masquerading NAT", entry, "hm2MasqDescription", "hm2MasqRuleIndex",
					direction);
			parent.add(assignNode);

			// protocol
			assignNode.add(new DefaultMutableTreeNode("Protocol: " + getProtocolText("hm2MasqProto", entry)));

			// add security part directly
			// trap enabled / disabled and log enabled / disabled
			assignNode.add(new DefaultMutableTreeNode("Trap " + getTruthValue(entry.getIntegerValue("hm2MasqTrap"))
					+ " Log " + getTruthValue(entry.getIntegerValue("hm2MasqLog"))));
		}
	}

	/**
	 * Creates a rule entry in the direction with the given type
	 *
	 * @param text the name of the rule entry
	 * @param entry the table entry of the rule
	 * @param nameAttribute attribute holding the description of the rule
	 * @param indexAttribute attribute holding the index of the rule
	 * @param direction the direction in which this rule has been assigned
	 * @return tree node object of this rule
	 */
	private DefaultMutableTreeNode createRuleEntry(String text, MibTableEntry entry, String nameAttribute, String indexAttribute,
			int direction) {
		// Example: text "D-NAT", description "web", index 4, direction 2 gives: D-NAT "web(4)"
		// direction egress.
		return new DefaultMutableTreeNode(text + " \"" + entry.getValue2(nameAttribute) + "(" + entry.getValue2(indexAttribute)
				+ ")\" direction " + getDirectionText(direction));
	}

	private DefaultMutableTreeNode createRuleEntry(String text, MibTableEntry entry, String nameAttribute, String indexAttribute) {
		return new DefaultMutableTreeNode(text + " \"" + entry.getValue2(nameAttribute) + "(" + entry.getValue2(indexAttribute)
				+ ")\"");
	}

	/**
	 * Helper method to insert dnat rules into the tree
	 *
	 * @param parent Parent tree node
	 * @param ruleIndex Index of this rule
	 * @param direction Direction in which this rule has been assigned
	 */
	private void addDNatRules(DefaultMutableTreeNode parent, int ruleIndex, int direction) {

		List<MibTableEntry> list = this.getTable("hm2DnatRuleEntry").getEntry(
				new String[] { "hm2DnatRuleIndex", "hm2DnatRowStatus" },
				new Object[] { ruleIndex, SNMPv2_TC.RowStatus.ACTIVE });

		assert (list.size() <= 1); // at most one, never more!
		if (list.size() == 1) {
			MibTableEntry entry = list.get(0);
			// add title
			DefaultMutableTreeNode assignNode = createRuleEntry("D-NAT", entry, "hm2DnatDescription", "hm2DnatRuleIndex", direction);
			parent.add(assignNode);

			// target ip, port, protocol
			assignNode.add(new DefaultMutableTreeNode(entry.getValue2("hm2DnatTargetAddress") + ":"
					+ entry.getValue2("hm2DnatTargetPort") + " => " + entry.getValue2("hm2DnatNewTargetAddress") + ":"
					+ entry.getValue2("hm2DnatNewTargetPort")));
			assignNode.add(new DefaultMutableTreeNode("Protocol: " + getProtocolText("hm2DnatProto", entry)));

			// add security part directly
			// trap enabled / disabled and log enabled / disabled
			assignNode.add(new DefaultMutableTreeNode("Trap " + getTruthValue(entry.getIntegerValue("hm2DnatTrap")) + " Log "
					+ getTruthValue(entry.getIntegerValue("hm2DnatLog"))));
		}

	}

	/**
	 * Helper method to insert layer 3 information into the tree.
	 *
	 * @param parent Parent tree node
	 * @param ruleIndex Index of this rule
	 * @param direction Direction in which this rule has been assigned
	 */
	private void addLayer3Rules(DefaultMutableTreeNode parent, int ruleIndex, int direction) {

		List<MibTableEntry> list = this.getTable("hm2L3RuleEntry").getEntry(
				new String[] { "hm2L3RuleIndex", "hm2L3RowStatus" },
				new Object[] { ruleIndex, SNMPv2_TC.RowStatus.ACTIVE });

		assert (list.size() <= 1); // at most one, never more!
		if (list.size() == 1) {
			MibTableEntry entry = list.get(0);
			// add title
			DefaultMutableTreeNode assignNode = createRuleEntry(Dialog2Utilities.getString("dialog.networkOverview.packetFilter"),
					entry, "hm2L3Description", "hm2L3RuleIndex", direction);
			parent.add(assignNode);

			assignNode.add(new DefaultMutableTreeNode(entry.getValue2("hm2L3SourceAddress") + ":"
					+ entry.getValue2("hm2L3SourcePort") + " => " + entry.getValue2("hm2L3TargetAddress") + ":"
					+ entry.getValue2("hm2L3TargetPort")));
			// The node label comes from the MIB string for hm2L3Action, and the value is the enum
			// constant's name in lower case.
			assignNode.add(new DefaultMutableTreeNode(Dialog2Utilities.getMibString("hm2L3Action") + ": "
					+ HM2_FW_MIB.HM2_L3_ACTION
                    .fromValue(entry.getIntegerValue("hm2L3Action").intValue()).toString().toLowerCase()));

			// add security part directly
			// trap enabled / disabled and log enabled / disabled
			assignNode.add(new DefaultMutableTreeNode("Trap " + getTruthValue(entry.getIntegerValue("hm2L3Trap")) + " Log "
					+ getTruthValue(entry.getIntegerValue("hm2L3Log"))));
		}
	}

	/**
	 * Helper method to insert double NAT information into the tree.
	 *
	 * @param parent Parent tree node
	 * @param masqRuleIndex Index of this rule
	 * @param direction Direction in which this rule has been assigned
	 */
	private void addDoubleNatRules(DefaultMutableTreeNode parent, int masqRuleIndex, int direction) {

		List<MibTableEntry> list = this.getTable("hm2DoubleNatRuleEntry").getEntry(
				new String[] { "hm2DonatRuleIndex", "hm2DonatRowStatus" },
				new Object[] { masqRuleIndex, SNMPv2_TC.RowStatus.ACTIVE });

		assert (list.size() <= 1); // at most one, never more!
		if (list.size() == 1) {
			MibTableEntry entry = list.get(0);
			// add title
			DefaultMutableTreeNode assignNode = createRuleEntry("Double-NAT", entry, "hm2DonatDescription", "hm2DonatRuleIndex",
					direction);
			parent.add(assignNode);

			assignNode.add(new DefaultMutableTreeNode("intern: " + entry.getValue2("hm2DonatLocalInternalIp") + " => "
					+ entry.getValue2("hm2DonatLocalExternalIp") + " extern: "
					+ entry.getValue2("hm2DonatRemoteInternalIp") + " => "
					+ entry.getValue2("hm2DonatRemoteExternalIp")));

			// add security part directly
			// trap enabled / disabled and log enabled / disabled
			assignNode.add(new DefaultMutableTreeNode("Trap " + getTruthValue(entry.getIntegerValue("hm2DonatTrap")) + " Log "
					+ getTruthValue(entry.getIntegerValue("hm2DonatLog"))));
		}
	}

	private void addDos(DefaultMutableTreeNode parent, int ifIndex) {

		List<MibTableEntry> list = this.getTable("hm2DosMitigationLimiterRuleEntry").getEntry(
				new String[] { "hm2DosMitigationLimiterInterface", "hm2DosMitigationLimiterRowStatus" },
				new Object[] { ifIndex, SNMPv2_TC.RowStatus.ACTIVE });

		// At most one limiter row per interface. When assertions are off, a second row suppresses
		// the node.
		assert (list.size() <= 1); // at most one, never more!
		if (list.size() == 1) {
			MibTableEntry entry = list.get(0);
			// add title
			DefaultMutableTreeNode assignNode = new DefaultMutableTreeNode("DoS, TCP Syn-Limit: "
					+ entry.getValue2("hm2DosMitigationLimiterTcpSynLimit") + ", ARP Limit: "
					+ entry.getValue2("hm2DosMitigationLimiterArpLimit"));
			parent.add(assignNode);
		}
	}

	/**
	 * Attribute values must be Numbers; a null or other type throws here. Comparing longValue
	 * avoids overflow that subtracting could cause. Collections.sort is stable, so equal
	 * priorities keep table order.
	 */
	private void sort(List<MibTableEntry> list, final String attributeName) {
		Collections.sort(list, new Comparator<MibTableEntry>() {

			@Override
			public int compare(MibTableEntry o1, MibTableEntry o2) {
				Number i1 = (Number) o1.getValue2(attributeName);
				Number i2 = (Number) o2.getValue2(attributeName);
				if (i1.longValue() == i2.longValue()) {
					return 0;
				} else {
					return (i1.longValue() < i2.longValue()) ? -1 : 1;
				}
			}
		});
	}

	private void add1to1Nat(DefaultMutableTreeNode parent, int ifIndex) {
		// 1:1 rules have no interface mapping table. The rule table is searched by ingress
		// interface directly.
		List<MibTableEntry> list = this.getTable("hm21to1RuleEntry").getEntry(
				new String[] { "hm21to1RowStatus", "hm21to1IngressIntf" },
				new Object[] { SNMPv2_TC.RowStatus.ACTIVE, ifIndex });

		// sorted by priority to get a reproducible ordering
		sort(list, "hm21to1Priority");

		for (MibTableEntry entry : list) {
			this.add1to1Rules(parent, entry.getIntegerValue("hm21to1RuleIndex").intValue());
		}
	}

	private void addMasqNat(DefaultMutableTreeNode parent, int ifIndex) {
		List<MibTableEntry> list = this.getTable("hm2MasqRuleIfMappingEntry").getEntry(
				new String[] { "hm2MasqIfmRowStatus", "hm2MasqIfmInterface" },
				new Object[] { SNMPv2_TC.RowStatus.ACTIVE, ifIndex });

		// one can assign the same nat rule several times at one interface but with different directions

		sort(list, "hm2MasqIfmPriority");

		for (MibTableEntry entry : list) {
			this.addMasqRules(parent, entry.getIntegerValue("hm2MasqIfmRuleIndex").intValue(),
					entry.getIntegerValue("hm2MasqIfmDirection").intValue());
		}
	}

	private void addDoubleNat(DefaultMutableTreeNode parent, int ifIndex) {
		List<MibTableEntry> list = this.getTable("hm2DonatRuleIfMappingEntry").getEntry(
				new String[] { "hm2DonatIfmRowStatus", "hm2DonatIfmInterface" },
				new Object[] { SNMPv2_TC.RowStatus.ACTIVE, ifIndex });

		// one can assign the same nat rule several times at one interface but with different directions

		sort(list, "hm2DonatIfmPriority");

		for (MibTableEntry entry : list) {
			this.addDoubleNatRules(parent, entry.getIntegerValue("hm2DonatIfmRuleIndex").intValue(),
					entry.getIntegerValue("hm2DonatIfmDirection").intValue());
		}
	}

	private void addDnat(DefaultMutableTreeNode parent, int ifIndex) {
		List<MibTableEntry> list = this.getTable("hm2DnatRuleIfMappingEntry").getEntry(
				new String[] { "hm2DnatIfmRowStatus", "hm2DnatIfmInterface" },
				new Object[] { SNMPv2_TC.RowStatus.ACTIVE, ifIndex });

		// one can assign the same nat rule several times at one interface but with different directions

		sort(list, "hm2DnatIfmPriority");

		for (MibTableEntry entry : list) {
			this.addDNatRules(parent, entry.getIntegerValue("hm2DnatIfmRuleIndex").intValue(),
					entry.getIntegerValue("hm2DnatIfmDirection").intValue());
		}
	}

	private void addLayer3(DefaultMutableTreeNode parent, int ifIndex) {
		List<MibTableEntry> list = this.getTable("hm2L3RuleIfMappingEntry").getEntry(
				new String[] { "hm2L3IfmRowStatus", "hm2L3IfmInterface" },
				new Object[] { SNMPv2_TC.RowStatus.ACTIVE, ifIndex });

		// one can assign the same rule several times at one interface but with different directions

		sort(list, "hm2L3IfmPriority");

		for (MibTableEntry entry : list) {
			this.addLayer3Rules(parent, entry.getIntegerValue("hm2L3IfmRuleIndex").intValue(),
					entry.getIntegerValue("hm2L3IfmDirection").intValue());
		}
	}

	/* Helper method to insert ACL information into the tree, specified in the AgentAclIfTables. */
	private void addInterfaceNames(DefaultMutableTreeNode parent, int ifIndex) {
		// use the acl-if-table to obtain the acl data

		List<MibTableEntry> list = this.getTable("hm2AgentAclIfEntry").getEntry(
				new String[] { "hm2AgentAclIfStatus", "hm2AgentAclIfIndex" },
				new Object[] { SNMPv2_TC.RowStatus.ACTIVE, ifIndex });

		// sorted by sequence to get a reproducible ordering
		sort(list, "hm2AgentAclIfSequence");

		for (MibTableEntry entry : list) {
			// ACL types other than IP and MAC are skipped.
			Integer type = entry.getIntegerValue("hm2AgentAclIfAclType");
			int direction = entry.getIntegerValue("hm2AgentAclIfDirection").intValue();
			if (type.equals(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_IF_ACL_TYPE.IP.getValue())) {
				this.addIPNames(parent, entry.getIntegerValue("hm2AgentAclIfAclId").intValue(), direction);
			} else if (type.equals(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_IF_ACL_TYPE.MAC.getValue())) {
				this.addMacNames(parent, entry.getIntegerValue("hm2AgentAclIfAclId").intValue(), direction);
			}
		}
	}

	/* Helper method to insert ACL information into the tree, specified in the AgentAclVlanTables. */
	private void addVlanNames(DefaultMutableTreeNode parent, int vlanIndex) {
		// use the acl-vlan-table to obtain the acl data

		List<MibTableEntry> list = this.getTable("hm2AgentAclVlanEntry").getEntry(
				new String[] { "hm2AgentAclVlanStatus", "hm2AgentAclVlanIndex" },
				new Object[] { SNMPv2_TC.RowStatus.ACTIVE, vlanIndex });

		// Unlike the interface case, VLAN rows are not sorted and keep table order.
		for (MibTableEntry entry : list) {
			Integer type = entry.getIntegerValue("hm2AgentAclVlanAclType");
			int direction = entry.getIntegerValue("hm2AgentAclVlanDirection").intValue();
			if (type.equals(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_IF_ACL_TYPE.IP.getValue())) {
				this.addIPNames(parent, entry.getIntegerValue("hm2AgentAclVlanAclId").intValue(), direction);
			} else if (type.equals(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_IF_ACL_TYPE.MAC.getValue())) {
				this.addMacNames(parent, entry.getIntegerValue("hm2AgentAclVlanAclId").intValue(), direction);
			}
		}
	}

	@Override
	protected void postAction1(SNMPContainer.Action action) {

		// update the filter by the available values
		rebuildTree(true);
	}

	/**
	 * With rebuildFilter true, the combo box is refilled from the current data. With false, only
	 * the tree is redrawn under the current filter.
	 */
	private void rebuildTree(boolean rebuildFilter) {

		if (rebuildFilter) {
			// Refills the box with just "All". The emptied model selects that entry, so its
			// listener resets filter to ALL and runs a nested rebuildTree(false) before this call
			// continues.
			filterElement.removeAllEntries();
		}

		root.removeAllChildren();

		// add detaches root from its parent first, so firstNode keeps exactly one child however
		// often this runs.
		firstNode.add(root);
		((DefaultTreeModel) tree.getModel()).nodeStructureChanged(firstNode);

		// filterSet collects every port with data and is never narrowed, so it feeds the combo
		// box. indexSet is the copy that the selected filter narrows.
		Set<Integer> filterSet = new HashSet<Integer>();

		Set<Integer> indexSet = new HashSet<Integer>();

		if (isACLSelected()) {
			// fill it with all possible interface values of various tables
			this.getTable("hm2AgentAclIfEntry").collectActiveValues("hm2AgentAclIfIndex", filterSet);
			indexSet.addAll(filterSet);
		}

		if (is1to1NATSelected()) {
			// fill it with all possible interface values of various tables
			this.getTable("hm21to1RuleEntry").collectActiveValues("hm21to1IngressIntf", filterSet);
			indexSet.addAll(filterSet);
		}

		if (isDoubleNatSelected()) {
			// fill it with all possible interface values of various tables
			this.getTable("hm2DonatRuleIfMappingEntry").collectActiveValues("hm2DonatIfmInterface", filterSet);
			indexSet.addAll(filterSet);
		}

		if (isMasqSelected()) {
			// fill it with all possible interface values of various tables
			this.getTable("hm2MasqRuleIfMappingEntry").collectActiveValues("hm2MasqIfmInterface", filterSet);
			indexSet.addAll(filterSet);
		}

		if (isDosSelected()) {
			// fill it with all possible interface values of various tables
			this.getTable("hm2DosMitigationLimiterRuleEntry").collectActiveValues("hm2DosMitigationLimiterInterface", filterSet);
			indexSet.addAll(filterSet);
		}

		if (isDnatSelected()) {
			// fill it with all possible interface values of various tables
			this.getTable("hm2DnatRuleIfMappingEntry").collectActiveValues("hm2DnatIfmInterface", filterSet);
			indexSet.addAll(filterSet);
		}

		if (isLayer3Selected()) {
			// fill it with all possible interface values of various tables
			this.getTable("hm2L3RuleIfMappingEntry").collectActiveValues("hm2L3IfmInterface", filterSet);
			indexSet.addAll(filterSet);
		}

		// now, tune the set, if a filter has been selected
		if (filter.type == FilterType.PORT) {
			// Keeps only the chosen port. An empty set results when that port has no data for the
			// selected features.
			indexSet.retainAll(Arrays.asList(new Integer[] { filter.index }));
		} else if (filter.type == FilterType.VLAN) {
			// remove all entries, since this is _not_ a vlan
			indexSet.clear();
		}

		// now, insert all available nodes into the tree
		for (Integer index : indexSet) {
			String portID = this.getAgent().getIfIndexConverter().getPortID(index.intValue());
			DefaultMutableTreeNode ifNode = new DefaultMutableTreeNode("Port: " + portID);
			root.add(ifNode);

			// Sections under a port follow this call order, not the checkbox order.
			if (is1to1NATSelected()) {
				add1to1Nat(ifNode, index.intValue());
			}
			if (isACLSelected()) {
				addInterfaceNames(ifNode, index.intValue());
			}
			if (isMasqSelected()) {
				addMasqNat(ifNode, index.intValue());
			}
			if (isDoubleNatSelected()) {
				addDoubleNat(ifNode, index.intValue());
			}
			if (isDosSelected()) {
				addDos(ifNode, index.intValue());
			}
			if (isDnatSelected()) {
				addDnat(ifNode, index.intValue());
			}
			if (isLayer3Selected()) {
				addLayer3(ifNode, index.intValue());
			}
		}

		// Must run before filterSet is cleared below, since the same set is reused for VLANs.
		if (rebuildFilter) {
			// update the filter object
			filterElement.setPorts(filterSet);
		}

		// now also insert all vlans
		indexSet.clear();
		filterSet.clear();
		// VLANs are collected whether or not ACL is selected, so the combo box lists them even
		// when the tree omits them.
		this.getTable("hm2AgentAclVlanEntry").collectActiveValues("hm2AgentAclVlanIndex", filterSet);
		if (isACLSelected()) {
			indexSet.addAll(filterSet);
		}

		// now, tune the set, if a filter has been selected
		if (filter.type == FilterType.VLAN) {
			// Keeps only the chosen VLAN; a VLAN with no entries leaves nothing.
			indexSet.retainAll(Arrays.asList(new Integer[] { filter.index }));
		} else if (filter.type == FilterType.PORT) {
			// remove all entries, since this is _not_ a port
			indexSet.clear();
		}

		for (Integer index : indexSet) {
			DefaultMutableTreeNode vlanNode = new DefaultMutableTreeNode("VLAN: " + index);
			root.add(vlanNode);
			if (isACLSelected()) {
				this.addVlanNames(vlanNode, index.intValue());
			}
		}

		// refresh the model
		((DefaultTreeModel) tree.getModel()).nodeStructureChanged(firstNode);

		// and expand all rows
		for (int i = 0; i <= 10000; i++) {
			tree.expandRow(i);
		}

		if (rebuildFilter) {
			// update the filter object
			filterElement.setVLANs(filterSet);
		}
	}

	@Override
	public Container getComponent() {
		return this.mainPanel;
	}

	private String getDirectionLabel(int direction) {
		// only direction inbound or outbound are allowed
		return " Direction: " + ((direction == 1) ? "inbound" : "outbound");
	}

	/**
	 * Checks whether the feature with the given id is available (all its tables
	 * exist) and its checkbox is selected.
	 *
	 * @param id The feature id of the feature to be checked if the checkbox is selected.
	 * @return "true" if the feature is available and selected or "false" if the feature
	 *         is not available or the checkbox has not been set.
	 */
	private boolean isSelected(Id id) {
		// Ids compare by identity, so only the NAME_ constants match. An unavailable feature
		// reports false even when its checkbox is ticked.
		for (Feature feature : this.featureList) {
			if (feature.isAvailable() && feature.id.equals(id)) {
				return feature.checkBox.isSelected();
			}
		}
		return false;
	}

	private boolean isACLSelected() {
		return isSelected(NAME_ACL);
	}

	private boolean isLayer3Selected() {
		return isSelected(NAME_LAYER3);
	}

	private boolean is1to1NATSelected() {
		return isSelected(NAME_1to1NAT);
	}

	private boolean isDnatSelected() {
		return isSelected(NAME_DNAT);
	}

	private boolean isDoubleNatSelected() {
		return isSelected(NAME_DOUBLE_NAT);
	}

	private boolean isDosSelected() {
		return isSelected(NAME_DOS);
	}

	private boolean isMasqSelected() {
		return isSelected(NAME_MASQ_NAT);
	}

	// the container itself is registered as the action listener for the checkbox
	@Override
	public void actionPerformed(ActionEvent ae) {
		// the checkbox has been clicked, reinsert the data
		rebuildTree(false);
	}

	/**
	 * Panel with a combo box to filter the tree by port or VLAN.
	 */
	private class FilterPanel extends JPanel {

		JComboBox comboBox;

		public FilterPanel(AbstractContainer container) {

			setLayout(new FlowLayout(FlowLayout.LEFT));

			add(new JLabel("Port / VLAN"));

			comboBox = new JComboBox();

			comboBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					FilterElement value = (FilterElement) ((JComboBox) e.getSource()).getSelectedItem();
					// removeAllItems leaves no selection and fires this listener with null, which
					// must not replace filter.
					if (value != null) {
						filter = value;
						// refresh display
						rebuildTree(false);
					}
				}
			});

			add(comboBox);
		}

		/**
		 * Add all vlans found in the network.
		 *
		 * @param indexSet the vlan indices
		 */
		private void setVLANs(Set<Integer> indexSet) {
			for (Integer i : indexSet) {
				comboBox.addItem(new FilterElement(i.intValue(), FilterType.VLAN));
			}
		}

		private void setPorts(Set<Integer> indexSet) {
			for (Integer i : indexSet) {
				comboBox.addItem(new FilterElement(i.intValue(), FilterType.PORT));
			}
		}

		private void removeAllEntries() {
			comboBox.removeAllItems();
			// An empty model selects the first added item, so "All" becomes the selection after
			// every refill.
			this.comboBox.addItem(new FilterElement(-1, FilterType.ALL));
		}
	}

	enum FilterType {
		PORT,
		VLAN,
		ALL;
	}

	/**
	 * Inner class because toString needs the agent to turn a port's ifIndex into its port ID. The
	 * agent must be set before the combo box renders a port entry.
	 */
	class FilterElement {

		int index;
		FilterType type;

		public FilterElement(int index, FilterType type) {
			this.index = index;
			this.type = type;
		}

		@Override
		public String toString() {
			switch (type) {
				case PORT:
					String portID = getAgent().getIfIndexConverter().getPortID(index);
					return "Port: " + portID;
				case VLAN:
					return "VLAN: " + index;
				case ALL:
					return "All";
				default:
					return "";
			}
		}
	}
}

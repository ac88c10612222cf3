/*
 * Presents one master SNMP table and any number of client tables as a single joined table whose
 * rows follow the master's rows. Configuration calls such as agent, attribute names, bulk settings
 * and entry creation are passed on to the master and each client, and attribute names are sorted
 * to whichever table's parent attribute owns them. Each master row gets a JoinedMibTableEntry, and
 * the whole joined entry list is rebuilt whenever the master reports an "EntryCount" change or a
 * refresh finishes. Init events from all member tables are counted down in initTabs, and this
 * table fires its own init event once every member has reported.
 */
package com.renvaza.network.snmp.table;

import com.a.a.a.a.a;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.RPNExpression;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JoinedMibTable extends AbstractMibTable implements InitListener, PropertyChangeListener {

	/**
	 * Pairs a client DefaultMibTable with the rule for finding its row from a master row: either
	 * an instance type with an oid builder expression, or an RPN boolean expression, or both.
	 */
	public static class ClientTable {
		private final DefaultMibTable table;
		private final int compare;
		private final String oidBuilderExpression;
		
		/**
		 * Always false for every instance.
		 */
		boolean isAttribute() {
			return false;
		}

		String getOidBuilderExpression() {
			return oidBuilderExpression;
		}

		String getBooleanExpression() {
			return booleanExpression;
		}

		int getCompare() {
			return compare;
		}

		private final String booleanExpression;

		public ClientTable(DefaultMibTable table, int compare, String oidBuilderExpression, String booleanExpression) {
			this.compare = compare;
			this.oidBuilderExpression = oidBuilderExpression;
			this.booleanExpression = booleanExpression;
			this.table = table;
		}

		/**
		 * Builds an RPN test comparing the named attribute's value with the given value, e.g.
		 * attribute ifType and value 6 give "\"ifType\" getValue 6 == ", with instance type 0 and
		 * no oid builder expression; the null checks run only after the delegated constructor has
		 * already built that string.
		 */
		public ClientTable(DefaultMibTable table, String attributeName, String value) throws IllegalArgumentException {
			this(table, 0, null, "\"" + attributeName + "\" getValue " + value + " == ");
			if (table == null) {
				throw new IllegalArgumentException("table == null");
			}
			if (attributeName == null) {
				throw new IllegalArgumentException("key == null");
			}
			if (value == null) {
				throw new IllegalArgumentException("expression == null");
			}
		}

		/** Uses instance type 1 together with the given oid builder expression. */
		public ClientTable(DefaultMibTable table, String oidBuilderExpression) throws IllegalArgumentException {
			this(table, 1, oidBuilderExpression, null);
			if (table == null) {
				throw new IllegalArgumentException("table == null");
			}
		}
		
		/**
		 * Accepts only instance types 1, 2 and 3 and needs a non-null builder expression; the
		 * boolean expression stays null.
		 */
		public ClientTable(DefaultMibTable table, int instanceType, String oidBuilderExpression) throws IllegalArgumentException {
			this(table, instanceType, oidBuilderExpression, null);
			if (table == null) {
				throw new IllegalArgumentException("table == null");
			}
			if (oidBuilderExpression == null) {
				throw new IllegalArgumentException("expression == null");
			}
			if (instanceType != 2 && instanceType != 1 && instanceType != 3) {
				throw new IllegalArgumentException("instanceType has invalid value");
			}
		}

		DefaultMibTable getTable() {
			return table;
		}

		/**
		 * Deep copy: the client table itself is cloned, while the expressions and instance type
		 * are shared as immutable values.
		 */
		private ClientTable cloneTable() {
			return new ClientTable(table.cloneTable(), compare, oidBuilderExpression, booleanExpression);
		}

	}

	public static final String MASTER_INDEX = "masterIndex";

	private static final Logger LOGGER = Logger.getLogger(JoinedMibTable.class
			.getName());
	/**
	 * Tables that have not finished their initialization
	 */
	private Vector initTabs;
	/**
	 * table that is the primary index of the join
	 */
	private MibTable masterTable;
	/**
	 * Stored as passed to the constructor; every method that forwards to members walks this array
	 * in order.
	 */
	private ClientTable[] clientTables;

	@Override
	public void collectActiveValues(final String filterRpnString, final Collection collection) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Compares entry counts first, then entries pairwise by position, so two tables with the same
	 * rows in a different order are not equal.
	 */
	@Override
	public boolean isEqual(MibTable table) {
		if (getNoOfEntries() != table.getNoOfEntries()) {
			return false;
		}
		for (int i = 0; i < getNoOfEntries(); i++) {
			MibTableEntry entry = getEntryAtIndex(i);
			MibTableEntry actualEntry = table.getEntryAtIndex(i);
			if (!entry.isEqual(actualEntry)) {
				return false;
			}
		}
		return true;
	}
	
	private Collection getOidList() {
		List collection = new ArrayList();
		for (MibTableEntry entry : tableEntries) {
			collection.add(entry.getIndex());
		}
		return collection;
	}
	
	/**
	 * The other table must be a JoinedMibTable because of the cast. Its row indexes are merged
	 * with this table's in a sorted set, so each index is checked once even if both tables have
	 * it.
	 */
	@Override
	public void getDifference(List<Delta> list, MibTable table) {
		TreeSet oidSet = new TreeSet();
		oidSet.addAll(getOidList());
		JoinedMibTable joinedMibTable = (JoinedMibTable) table;
		oidSet.addAll(joinedMibTable.getOidList());
		
		for (Object object : oidSet) {
			Oid oid = (Oid) object;
			try {
				// If this table has no row for the index, the catch below reports an ADDED delta
				// for every object name, using the other table's values.
				MibTableEntry entry = getEntry(oid, 1);
				try {
					entry.getDifference(list, table.getEntry(oid, 1));
				} catch (MibTableEntryException mibTableEntryException) {
					for (ObjectName objectName : getObjectNames()) {
						list.add(new Delta(objectName, oid, Delta.Reason.REMOVED, entry.getValue2(objectName.getName()), null));
					}
				}
			} catch (MibTableEntryException mibTableEntryException) {
				for (ObjectName objectName : getObjectNames()) {
					list.add(new Delta(objectName, oid, Delta.Reason.ADDED, null, table.getEntry0(oid, 1).getValue2(objectName.getName())));
				}
			}
		}
		
	}

	/**
	 * Union of master and client attribute names through a HashSet, so duplicates collapse and the
	 * order is unspecified; the master must be a DefaultMibTable.
	 */
	private ObjectName[] getObjectNames() {
		HashSet set = new HashSet(Arrays.asList(((DefaultMibTable)masterTable).attributeNames));
		for (int i = 0; i < getClientTables().length; i++) {
			ClientTable clientTable = getClientTables()[i];
			set.addAll(Arrays.asList(clientTable.getTable().attributeNames));
		}
		return (ObjectName[]) set.toArray(new ObjectName[set.size()]);
	}

	/**
	 * getIndexForEntry returns a negative insertion point when the index is absent, so -idx - 1
	 * keeps the list sorted: idx = -3 inserts at position 2.
	 */
	void addEntry(JoinedMibTableEntry entry) {
		if (entry.getMibTable() != this) {
			throw new IllegalArgumentException(
					"cannot manage an entry from another table");
		}
		int idx = getIndexForEntry(entry.getIndex());
		if (idx >= 0) {
			throw new IllegalArgumentException("Entry with Instance exists: "
					+ entry.getIndex());
		}
		int entryNo = tableEntries.size();
		tableEntries.add(-idx - 1, entry);
		changes.firePropertyChange("EntryCount", entryNo, tableEntries.size());
		changes.firePropertyChange("Added", null, entry);
	}

	/**
	 * The master gets the setting only when it is a DefaultMibTable; clients always get it.
	 */
	public void setSingleVarBulkRequest(final boolean singleVarRequest) {
		if (getMasterTable() instanceof DefaultMibTable) {
			((DefaultMibTable) getMasterTable()).setSingleVarBulkRequest(singleVarRequest);
		}		
		for (ClientTable clientTable : clientTables) {
			clientTable.getTable().setSingleVarBulkRequest(singleVarRequest);
		}
	}

	public void setInitialMaxRepetitions(final int maxRepetitions) {
		if (getMasterTable() instanceof DefaultMibTable) {
			((DefaultMibTable) getMasterTable()).setInitialMaxRepetitions(maxRepetitions);
		}		
		for (ClientTable clientTable : clientTables) {
			clientTable.getTable().setInitialMaxRepetitions(maxRepetitions);
		}
	}

	/**
	 * @param mibObjectType not allowed to be null
	 */
	private boolean containsChild(final MibAttribute mibAttribute, MibAttribute mibObjectType) {
		if (mibAttribute instanceof ObjectType) {
			Vector indexList = ((ObjectType) mibAttribute).getIndexList();
			if (indexList != null && indexList.contains(mibObjectType.getName())) {
				return true;
			}
		}
		return mibAttribute.getChildList().contains(mibObjectType);
	}

	@Override
	@SuppressWarnings("unchecked")	
	public void getInvalidValueElements(List<OIDPath> oidPaths, EntryFilter filter, List<String> rpnStrings) throws RPNExpression.InvalidRPNException{
		for (MibTableEntry entry : tableEntries) {
			if (filter != null) {
				if (filter.isFiltered(entry)) {
					continue;
				}
			}
			((JoinedMibTableEntry)entry).getInvalidValueElements(oidPaths, rpnStrings);
		}
	}
	
	/**
	 * Distributes the passed in attribute names to the master table and the
	 * dependent tables and sets them as their attribute names
	 * 
	 * @param attrNames
	 *            The master table attribute names plus all attribute names of
	 *            the dependent tables
	 */
	public void setAttributes(String[] attrNames) throws IllegalArgumentException {

		// Slot 0 of tabOidList collects master attributes and slot j + 1 collects those of client
		// j.
		attrNames = DefaultMibTable.getWithoutDuplicates(attrNames);

		int lenght = getClientTables().length + 1;
		List tabOidList = new ArrayList(lenght);
		for (int i = 0; i < lenght; i++) {
			tabOidList.add(i, new Vector());
		}
		for (int i = 0; i < attrNames.length; i++) {
			MibAttribute parentAttribute = getMasterTable()
					.getParentAttribute();
			Mib mib = Mib.getMib();
			MibAttribute foundAttribute = mib.getAttribute(attrNames[i]);
			// A name unknown to the MIB fails at once with a RuntimeException, before any table is
			// changed.
			if (foundAttribute == null) {
				throw new RuntimeException("No Attribute found for: "
						+ attrNames[i]);
			}
			// The master is tried first, so an attribute that also belongs to a client table goes
			// to the master; among clients the first match wins.
			if (containsChild(parentAttribute, foundAttribute)) {
				((Vector) tabOidList.get(0)).add(attrNames[i]);
				attrNames[i] = null;
				continue;
			}
			for (int j = 0; j < getClientTables().length; j++) {
				ClientTable clientTable = getClientTables()[j];
				MibAttribute tabNode = clientTable.getTable()
						.getParentAttribute();

				if (containsChild(tabNode, foundAttribute)) {
					((Vector) tabOidList.get(j + 1)).add(attrNames[i]);
					attrNames[i] = null;
					break;
				}
			}
		}

		// Assigned names were set to null above, so any name still present belongs to no member
		// table; this check also runs before any table's attribute names are changed.
		for (int i = 0; i < attrNames.length; i++) {
			if (attrNames[i] != null) {
				throw new IllegalArgumentException("Cannot find table for attribute: " + attrNames[i]);
			}
		}

		((Vector) tabOidList.get(0)).addAll(Arrays.asList(getMasterTable()
				.getAttributeNames()));

		((DefaultMibTable) getMasterTable()).setAttributeNames(Mib.getMib(),
				(String[]) ((Vector) tabOidList.get(0))
						.toArray(new String[0]));

		// Each table keeps its current attribute names and gains the newly assigned ones.
		for (int i = 1; i < lenght; i++) {
			((Vector) tabOidList.get(i)).addAll(Arrays
					.asList(getClientTables()[i - 1].getTable()
							.getAttributeNames()));
			getClientTables()[i - 1].getTable()
					.setAttributeNames(Mib.getMib(),
							(String[]) ((Vector) tabOidList.get(i))
									.toArray(new String[0]));
		}
	}

	@Override
	public void setAgent(Agent agent) {
		getMasterTable().setAgent(agent);
		for (int i = 0; i < clientTables.length; i++) {
			clientTables[i].getTable().setAgent(agent);
		}
	}

	@Override
	public MibAttribute getParentAttribute() {
		return getMasterTable().getParentAttribute();
	}

	@a
	@Override
	public void refreshTable(Integer bulkSize, Integer maxReps)
			throws SnmpException, InterruptedException {
		// The master listener is removed for the whole refresh so that its entry-count events do
		// not rebuild the joined entries part-way through; they are rebuilt once by
		// refreshAssignment after the listener is added back.
		LOGGER.log(Level.FINE, "TableName <{0}>", new Object[] { getName() });
		masterTable.removePropertyChangeListener(this);
		int i;
		for (i = 0; i < clientTables.length; i++) {
			MibTable actTable = clientTables[i].getTable();
			if (bulkSize == null && maxReps == null) {
				actTable.refreshTable(bulkSize, maxReps);
			} else {
				actTable.refreshTable(bulkSize, maxReps);
			}
		}
		// A start instance set on this table is passed to the master before it is refreshed, so
		// the master limits which rows the join starts from.
		if (startInstance != null) {
			masterTable.setStartInstance(startInstance);
		}
		if (bulkSize == null && maxReps == null) {
			masterTable.refreshTable();
		} else {
			masterTable.refreshTable(bulkSize, maxReps);
		}
		masterTable.addPropertyChangeListener(this);

		refreshAssignment();

		if (comparator != null) {
			Collections.sort(tableEntries, comparator);
		}
	}

	@a
	@Override
	public void refreshTable() throws SnmpException, InterruptedException {
		refreshTable(null, null);
	}

	/**
	 * Checks clients first, then the master; true if any member table has the name.
	 */
	@Override
	public boolean containsAttributeName(String attrName) {
		for (int i = 0; i < clientTables.length; i++) {
			ClientTable clientTable = clientTables[i];
			if (clientTable.getTable().containsAttributeName(attrName)) {
				return true;
			}
		}
		return getMasterTable().containsAttributeName(attrName);
	}

	// rebuilds the joined entries from the entries of the master table
	private void refreshAssignment() {
		LOGGER.log(Level.FINEST, "TableName <{0}>", new Object[] { getName() });

		// Takes this table's lock and then the master's, so the master's rows cannot change while
		// joined entries are rebuilt from them.
		synchronized (getTableLock()) {
			synchronized (masterTable.getTableLock()) {
				// Iterates over a copy because removeEntry changes tableEntries; each removal
				// fires its own EntryCount and Removed events.
				for (Iterator iter = new HashSet(tableEntries).iterator(); iter
						.hasNext();) {
					MibTableEntry entry = (MibTableEntry) iter.next();
					removeEntry(entry);
				}

				// Make JoinedMibTableEntries for each entry of the masterTable
				for (Iterator iter = masterTable.getIterator(); iter.hasNext();) {
					MibTableEntry masterEntry = (MibTableEntry) iter.next();
					JoinedMibTableEntry jEntry = new JoinedMibTableEntry(this,
							masterEntry);
					int entryNo = tableEntries.size();
					tableEntries.add(jEntry);
					jEntry.refreshAssignment();
					changes
							.firePropertyChange("EntryCount", entryNo,
									tableEntries.size());
					changes.firePropertyChange("Added", null, jEntry);
					jEntry.refreshAssignment();
				}
			}
		}
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.finest(dumpEntries());
		}

	}

	public MibTable getMasterTable() {
		return masterTable;
	}

	public List<String> getTableNames() {
		Vector names = new Vector();

		names.add(masterTable.getName());
		for (int i = 0; i < clientTables.length; i++) {
			names.add(clientTables[i].getTable().getName());
		}
		return names;
	}

	/**
	 * Matches by equals against the master and every client table.
	 */
	public boolean containsTable(MibTable tab) {
		if (masterTable.equals(tab)) {
			return true;
		}
		for (int i = 0; i < clientTables.length; i++) {
			if (clientTables[i].getTable().equals(tab)) {
				return true;
			}
		}
		return false;
	}

	ClientTable[] getClientTables() {
		return clientTables;
	}

	/**
	 * Union of the current attribute names of every member table, without duplicates and in no set
	 * order.
	 */
	@Override
	public String[] getAttributeNames() {
		HashSet set = new HashSet(Arrays.asList(masterTable.getAttributeNames()));
		for (int i = 0; i < getClientTables().length; i++) {
			ClientTable clientTable = getClientTables()[i];
			set.addAll(Arrays.asList(clientTable.getTable().getAttributeNames()));
		}
		return (String[]) set.toArray(new String[set.size()]);
	}

	/**
	 * @param name
	 *            the table name
	 * @param masterTable
	 *            the MibTable used to build the JoinedMibTable
	 * @param clientTables
	 *            the client tables to join with the master table
	 */
	public JoinedMibTable(String name, MibTable masterTable,
			ClientTable... clientTables) throws IllegalArgumentException {
		// The name is set before the null check, and init then registers this table as a listener
		// and builds the first joined entries.
		setName(name);
		if (masterTable == null) {
			throw new IllegalArgumentException("masterTable == null");
		}
		this.masterTable = masterTable;
		this.clientTables = clientTables;
		initTabs = new Vector();
		init();
	}

	/**
	 * Clones the master and each client, so the copy's constructor registers its listeners on the
	 * new tables and not on these.
	 */
	@Override
	public JoinedMibTable cloneTable() {
		return new JoinedMibTable(getName(), masterTable.cloneTable(),
				cloneTables(clientTables));
	}

	private ClientTable[] cloneTables(final ClientTable... clientTables) {
		final ClientTable[] result = new ClientTable[clientTables.length];
		for (int i = 0; i < clientTables.length; i++) {
			result[i] = clientTables[i].cloneTable();
		}
		return result;
	}

	/**
	 * Only clients with a boolean expression add names; those built from an oid builder alone add
	 * nothing, and a name needed by two expressions appears twice.
	 */
	public List<String> getRequiredAttributes() {
		List dAtt = new Vector();

		for (int i = 0; i < clientTables.length; i++) {
			String bedExpr = clientTables[i].getBooleanExpression();
			if (bedExpr != null) {
				RPNEntryExpression bedExpression = new RPNEntryExpression(
						bedExpr);
				dAtt.addAll(bedExpression.getRequiredAttributes());
			}
		}
		return dAtt;
	}

	/**
	 * If any client entry has no table, registration stops at that client and no joined entries
	 * are built, so later clients get no listener and initOk cannot empty initTabs.
	 */
	public void init() {
		initTabs.add(masterTable);
		masterTable.addInitListener(this);
		// Only the master gets a property change listener, since only its entry-count changes
		// rebuild the join.
		masterTable.addPropertyChangeListener(this);
		for (int i = 0; i < clientTables.length; i++) {
			if (clientTables[i].getTable() == null) {
				return;
			}
			initTabs.add(clientTables[i].getTable());
			clientTables[i].getTable().addInitListener(this);
		}
		refreshAssignment();
	}

	@Override
	public MibTableEntry createEntry(Oid oid) {
		return new JoinedMibTableEntry(this, oid);
	}

	@Override
	public MibTableEntry getOrCreateEntry(Oid oid) {
		int idx = getIndexForEntry(oid);
		if (idx < 0) {
			// does not exist -> create a new one
			return createEntry(oid);
		}
		// table entry does exist already
		return tableEntries.get(idx);
	}

	/**
	 * Ready only when every client and the master are ready; isNew and isInitializing below use
	 * the same all-members rule.
	 */
	@Override
	public boolean isReady() {
		for (int i = 0; i < clientTables.length; i++) {
			ClientTable clientTable = clientTables[i];
			if (!clientTable.getTable().isReady()) {
				return false;
			}

		}
		return masterTable.isReady();
	}

	@Override
	public boolean isNew() {
		for (int i = 0; i < clientTables.length; i++) {
			ClientTable clientTable = clientTables[i];
			if (!clientTable.getTable().isNew()) {
				return false;
			}

		}
		return masterTable.isNew();
	}

	@Override
	public boolean isInitializing() {
		for (int i = 0; i < clientTables.length; i++) {
			ClientTable clientTable = clientTables[i];
			if (!clientTable.getTable().isInitializing()) {
				return false;
			}
		}
		return masterTable.isInitializing();
	}

	@Override
	public void initOk(InitEvent e) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("JoinedMibTable.initOk called, TableName is: "
					+ getName());
			LOGGER.finer("InitOk comes from: "
					+ ((MibTable) e.getSource()).getName());
			LOGGER.finer("initTabs: " + initTabs);
		}
		// initOk and initFailed drain the same set, so whichever event removes the last member
		// decides which event this table fires.
		initTabs.remove(e.getSource());

		if (initTabs.isEmpty()) {
			this.fireInitOk(new InitEvent(this));
		}
	}

	@Override
	public void initFailed(InitEvent e) {
		initTabs.remove(e.getSource());
		if (initTabs.isEmpty()) {
			this.fireInitFailed(new InitEvent(this));
		}
	}

	@Override
	public void removeEntry(MibTableEntry entry) {
		int entryNo = tableEntries.size();
		tableEntries.remove(entry);
		changes.firePropertyChange("EntryCount", entryNo, tableEntries.size());
		changes.firePropertyChange("Removed", entry, null);
	}

	@Override
	public void propertyChange(PropertyChangeEvent pe) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("JoinedMibTable.propertyChange called, TableName is: "
					+ getName());
		}
		// Only entry-count changes from the master trigger a rebuild; events from other sources or
		// properties are ignored.
		if (pe.getPropertyName().equals("EntryCount")) {
			if (pe.getSource().equals(masterTable)) {

				refreshAssignment();
			}
		}
	}

	@Override
	public void destroy() {
		// Clients only ever received an init listener, so only that one is removed from them.
		masterTable.removeInitListener(this);
		masterTable.removePropertyChangeListener(this);
		for (int i = 0; i < clientTables.length; i++) {
			clientTables[i].getTable().removeInitListener(this);
		}
	}

	@Override
	@a
	public SNMPAgent getAgent() {
		return getMasterTable().getAgent();
	}

	@Override
	public void addEntry(Oid oid) throws IllegalArgumentException {
		// Each client row index comes from running that client's oid builder expression on a
		// temporary entry holding the new index.
		for (ClientTable clientTable : this.clientTables) {
			String theBed = clientTable.getOidBuilderExpression();
			DefaultMibTableEntry mibTableEntry = new DefaultMibTableEntry(oid);
			Oid theOid = OidBuilder.evaluate(theBed, mibTableEntry);
			clientTable.getTable().addEntry(theOid);
		}

		// The master row is added last, so client rows already exist if the master fires an
		// "EntryCount" event and propertyChange rebuilds the joined entries.
		getMasterTable().addEntry(oid);

	}

	@Override
	public boolean isIndexAttribute(String string) {
		MibTable master = getMasterTable();
		if (master.isIndexAttribute(string)) {
			return true;
		}
		for (ClientTable clientTable : getClientTables()) {
			if (clientTable.getTable().isIndexAttribute(string)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public ObjectType getRowStatusAttribute() {
		// Needs the master's parent attribute to be an ObjectType, because of the cast.
		return ((ObjectType) getParentAttribute()).getRowStatusAttribute();
	}

	@Override
	public String[] getIndexAttributes() {
		// Concatenates master then client index attributes in table order; unlike
		// getAttributeNames, duplicates are kept.
		List ia = new ArrayList(Arrays.asList(getMasterTable()
				.getIndexAttributes()));
		for (ClientTable clientTable : getClientTables()) {
			ia.addAll(Arrays.asList(clientTable.getTable().getIndexAttributes()));
		}
		return (String[]) ia.toArray(new String[ia.size()]);
	}
}

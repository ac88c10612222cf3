/*
 * Keeps an in-memory SNMP table whose columns are MIB object types and whose rows are entries kept
 * sorted by instance index. Construction resolves the column names against a Mib, picks the table
 * entry that parents them, and derives the index attributes from it, rewriting enterprise object
 * ids as it goes. setAgent installs the agent and a data model, and refreshTable or refresh loads
 * rows through that model before filtering and sorting them. Adding and removing rows fires
 * property change events, and getDifference compares two tables row by row to produce Delta
 * records.
 */
package com.renvaza.network.snmp.table;

import com.a.a.a.a.BlockingCall;
import com.renvaza.common.utils.CollectionHelper;
import com.renvaza.common.utils.FP;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.RPNExpression;
import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultMibTable extends AbstractMibTable implements Serializable {

	/**
	 * Maps a namespace to a pair of Oids: element 0 is the prefix to match and element 1 is the
	 * prefix put in its place. While it is null, changeEnterpriseOid delegates to
	 * DefaultMibTableEntry instead.
	 */
	private static Map<String, Oid[]> ENTERPRISE_MAP;
	private DataModel model;

	/**
	 * Lifecycle values kept in state: a table starts NEW, isReady means IDLE, and deleteData puts
	 * it back to NEW.
	 */
	final static int IDLE = 2;
	final static int INITIALIZING = 3;
	final static int NEW = 1;
	private static int MAX_REPETITIONS = 2;
	/**
	 * Copies the static default when the table is built, so setDefaultMaxRepetitions affects only
	 * tables created afterwards.
	 */
	int maxRepetitions = MAX_REPETITIONS;
	int state = NEW;
	private Agent agent;
	ObjectName[] attributeNames;
	/**
	 * Both lookup maps are transient and built lazily by getIndexForAttributeName, so they are
	 * rebuilt after deserialization.
	 */
	private transient Map<String, Integer> attributeNameTable;
	private transient Map<ObjectName, Integer> attributeNameAndNamespaceTable;
	/**
	 * -1 means not yet counted, so the cached count is recomputed after deserialization.
	 */
	private transient int nonIndexAttributes = -1;
	protected final static Logger LOGGER = Logger.getLogger(DefaultMibTable.class.getName());
	private HashMap<Oid, ObjectType> oidToAttributeNameMap;
	/**
	 * Parallel to attributeNames: position i in both arrays describes the same column.
	 */
	ObjectType[] attributes;
	boolean singleVarBulkRequest = false;
	public void setSingleVarBulkRequest(boolean mode) {
		singleVarBulkRequest = mode;
	}

	/**
	 * The copy has the same name and columns, but no agent, model or rows.
	 */
	public DefaultMibTable cloneTable() {
		return new DefaultMibTable(getName(), getAttributeNames());
	}

	/**
	 * Compares only row count and rows pair by pair in their sorted order, not the column
	 * definitions.
	 */
	public boolean isEqual(MibTable table) {
		if (this.getNoOfEntries() != table.getNoOfEntries())
			return false;
		for (int i = 0; i < this.getNoOfEntries(); i++) {
			if (!this.getEntryAtIndex(i).isEqual(table.getEntryAtIndex(i)))
				return false;
		}
		return true;
	}

	private Collection getOidList() {
		List l = new ArrayList();
		for (MibTableEntry entry : tableEntries) {
			l.add(entry.getIndex());
		}
		return l;
	}

	/**
	 * Walks the sorted union of both tables' indexes. A row found only in the other table yields
	 * ADDED deltas for every column, one found only here yields REMOVED deltas, and rows in both
	 * delegate to the entry comparison. The argument must be a DefaultMibTable because of the
	 * cast.
	 */
	public void getDifference(List<Delta> list, MibTable table) {
		TreeSet set = new TreeSet();
		set.addAll(getOidList());
		set.addAll(((DefaultMibTable)table).getOidList());
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			Oid oid = (Oid) iterator.next();
			try {
				MibTableEntry entry = getEntry(oid, 1);
				try {
					entry.getDifference(list, table.getEntry(oid, 1));
				} catch (MibTableEntryException e) {
					for (ObjectName s : attributeNames) {
						list.add(new Delta(s, oid, Delta.Reason.REMOVED, entry.getValue2(s.getName()), null));
					}
				}
			} catch (MibTableEntryException e) {
				for (ObjectName s : attributeNames) {
					list.add(new Delta(s, oid, Delta.Reason.ADDED, null, table.getEntry0(oid, 1).getValue2(s.getName())));
				}
			}
		}
	}

	/**
	 * Iterates over a copy, so removing from tableEntries does not break the iteration. Entries
	 * for which the filter test returns true are dropped.
	 */
	private void filterEntries() {
		if (entryFiler != null) {
			List clonedEntries = new ArrayList();
			clonedEntries.addAll(tableEntries);
			for (Iterator iterator = clonedEntries.iterator(); iterator.hasNext();) {
				MibTableEntry entry = (MibTableEntry) iterator.next();
				try {
					if (entryFiler.test(entry)) {
						tableEntries.remove(entry);
					}
				} catch (AttributeNotDefinedException e) {
					throw new RuntimeException("Error during entry filtering " + e.getCause());
				}
			}
		}
	}

	ObjectType getIndexAttribute(String attributeName){
		for (IndexAttribute attribute : indexAttributes){
			if (attribute.getName().equals(attributeName))
				return attribute.getAttribute();
		}
		return null;
	}

	/**
	 * Pairs an index element's name and IMPLIED flag with the resolved ObjectType, so the index
	 * namespace can be read from the object type.
	 */
	public static class IndexAttribute extends ObjectType.IndexElement {
		private ObjectType attr;

		public IndexAttribute(ObjectType attr, boolean implied) {
			super(attr.getName(), implied);
			this.attr = attr;
		}

        String getNamespace() {
        	return getAttribute().getNamespace();
		}

        public ObjectType getAttribute() {
        	return attr;
		}

	}

	IndexAttribute[] indexAttributes = new IndexAttribute[0];
	private MibAttribute parentAttribute;


	public DefaultMibTable(Agent agent, String[] standardVarNames) throws IllegalArgumentException {
		this(Mib.getMib(), standardVarNames);
		setAgent(agent);
	}

	public DefaultMibTable(Agent agent, String[] standardVarNames, Oid startInstance) throws IllegalArgumentException {
		this(Mib.getMib(), agent, standardVarNames, startInstance);
	}

	/**
	 * Sets startInstance only after the chained constructor has resolved the columns and installed
	 * the agent.
	 */
	public DefaultMibTable(Mib mib, Agent agent, String[] standardVarNames, Oid startInstance) throws IllegalArgumentException {
		this(mib, agent, standardVarNames);
		this.startInstance = startInstance;
	}

	public DefaultMibTable(Agent agent, String mainName, String[] standardVarNames) throws IllegalArgumentException {
		this(mainName, standardVarNames);
		setAgent(agent);
	}

	@BlockingCall
	public void deleteEntry(MibTableEntry entry) throws SnmpException, InterruptedException {
		ObjectType status = ((ObjectType) getParentAttribute()).getRowStatusAttribute();
		MibTable table = new DefaultMibTable(getAgent(), new String[] { status.getName() });
		table.createEntry(entry.getIndex()).writeValue(status.getName(), SNMPv2_TC.RowStatus.DESTROY);
	}

	/**
	 * Uses only the first RowStatus column found and collects the named column's values from rows
	 * whose status is ACTIVE. If no column has RowStatus syntax, c is left unchanged.
	 */
	public void collectActiveValues(String attributeName, Collection c) {
		for (ObjectType o : getAttributes()) {
			if (o.getSyntax().isRowStatus()) {
				Iterator iterator = getEntry(new String[] { o.getName() }, new Object[] { SNMPv2_TC.RowStatus.ACTIVE }).iterator();
				while (iterator.hasNext()) {
					MibTableEntry entry = (MibTableEntry) iterator.next();
					c.add(entry.getValue2(attributeName));
				}
				return;
			}
		}
	}

	/**
	 * The table name and parent come from the main table that setAttributeNames derives from the
	 * columns.
	 */
	DefaultMibTable(Mib mib, String[] standardVarNames) throws IllegalArgumentException {
		initNameAndParentAttribute(setAttributeNames(mib, standardVarNames));
	}

	public DefaultMibTable(Mib mib, Agent agent, String[] standardVarNames) throws IllegalArgumentException {
		this(mib, standardVarNames);
		setAgent(agent);
	}

	/**
	 * The explicit name is set after the derived one, so it overrides the main table's name.
	 */
	public DefaultMibTable(String name, String[] standardVarNames) throws IllegalArgumentException {
		initNameAndParentAttribute(setAttributeNames(Mib.getMib(), standardVarNames));
		setName(name);
	}

	public DefaultMibTable(String name) throws IllegalArgumentException {
		this(Mib.getMib(), name);
	}

	/**
	 * Installs only the parent and its name. No columns are set and the index attributes are not
	 * computed here, so createStandardMibTable follows up with setAttributeNames.
	 */
	public DefaultMibTable(Mib mib, String name) throws IllegalArgumentException {
		MibAttribute mt = mib.getMibAttribute(name);
		if (mt == null) {
			throw new IllegalArgumentException("No Attribute for Parent found: " + name);
		}
		attributeNames = new ObjectName[0];
		initNameAndParentAttribute(mt);
	}

	public DefaultMibTable(String[] standardVarNames) throws IllegalArgumentException {
		initNameAndParentAttribute(setAttributeNames(Mib.getMib(), standardVarNames));
	}

	public DefaultMibTable(String[] standardVarNames, Oid startInstance) throws IllegalArgumentException {
		this(standardVarNames);
		this.startInstance = startInstance;
	}

	public static DefaultMibTable createStandardMibTable(String name) {
		DefaultMibTable defaultMibTable = new DefaultMibTable(name);
		// The parent attribute is already set at this point, so the namespace fallback in
		// setAttributeNames can search its namespace.
		defaultMibTable.setAttributeNames(Mib.getMib(), defaultMibTable.getParentAttribute().getAccessibleLeafObjects());
		return defaultMibTable;
	}

	public void getInvalidValueElements(List<OIDPath> oidPaths, EntryFilter filter, List<String> optionalTables) throws RPNExpression.InvalidRPNException {
		if (!optionalTables.isEmpty())
			throw new UnsupportedOperationException("Optional tables not allowed in DefaultMibTable");
		else
			getInvalidValueElements(oidPaths, filter);
	}

	/**
	 * Keeps the first occurrence of each name in its original order. Example: {"a","b","a"} gives
	 * a set of size 2, not 3, so the loop copies "a", removes it from the set, copies "b", and
	 * skips the second "a". Input without duplicates is returned as the same array.
	 */
	static String[] getWithoutDuplicates(String[] standardVarNames) {
		Set set = new HashSet(Arrays.asList(standardVarNames));
		if (set.size() != standardVarNames.length) {
			// std var names contains duplicates
			List l = new ArrayList();
			for (int i = 0; i < standardVarNames.length; i++) {
				if (set.contains(standardVarNames[i])) {
					l.add(standardVarNames[i]);
					set.remove(standardVarNames[i]);
				}
			}
			standardVarNames = (String[]) l.toArray(new String[0]);
		}
		return standardVarNames;
	}

	/**
	 * A null or non-ObjectType parent leaves indexAttributes as the empty array.
	 */
	protected final void initIndices(Mib mib, MibAttribute parent) {
		if (parent instanceof ObjectType) {
			ObjectType parentObjectType = (ObjectType) parent;
			List<ObjectType.IndexElement> indexList = DefaultMibTable.getIndexList(mib, parentObjectType);
			if (indexList != null) {
				setIndex(mib, indexList, DefaultMibTable.getIndexNamespace(mib, parentObjectType));
			}
		}
	}

	/**
	 * An entry that augments another takes its index from the augmented entry, so the namespace is
	 * read from that entry.
	 */
	private static String getIndexNamespace(Mib mib, ObjectType parent) {
		String namespace = parent.getNamespace();
		final String augments = parent.getAugments();
		if (augments != null && !augments.isEmpty()){
			parent = mib.getObjectType(parent.getNamespace(), augments);
			namespace = parent.getNamespace();
		}
		return namespace;
	}

	private static List<ObjectType.IndexElement> getIndexList(Mib mib, ObjectType parent) {
		final String augments = parent.getAugments();
		if (augments != null && !augments.isEmpty()){
			parent = mib.getObjectType(augments);
		}
		return parent.getIndexElementList();
	}

	public MibAttribute getParentAttribute() {
		return parentAttribute;
	}

	private void initNameAndParentAttribute(MibAttribute parent) {
		if (parent != null) {
			setName(parent.getName());
			this.parentAttribute = parent;
		}
	}

	void setState(int state) {
		this.state = state;
	}

	public boolean isReady() {
		return state == IDLE;
	}

	public boolean isNew() {
		return state == NEW;
	}

	public boolean isInitializing() {
		return state == INITIALIZING;
	}

	public static void setDefaultMaxRepetitions(int max) {
		MAX_REPETITIONS = max;
	}

	public static int getDefaultMaxRepetitions() {
		return MAX_REPETITIONS;
	}

	public void setInitialMaxRepetitions(int max) {
		maxRepetitions = max;
	}

	public int getInitialMaxRepetitions() {
		return maxRepetitions;
	}

	/**
	 * Every index element must resolve in the given namespace; otherwise construction fails. Index
	 * object ids get the same enterprise rewrite as the columns.
	 */
	private void setIndex(Mib mib, List<ObjectType.IndexElement> indices, String namespace) throws IllegalArgumentException {
		indexAttributes = new IndexAttribute[indices.size()];
		for (int i = 0; i < indices.size(); i++) {
			ObjectType.IndexElement indexElement = indices.get(i);
			ObjectType indexObject = mib.getObjectType(namespace, indexElement.getName());
			if (indexObject == null) {
				// has to exist
				throw new IllegalArgumentException("No ObjectType found for Attribute <" + indexElement.getName() + ">in namespace: "
						+ "<" + namespace + "> ");
			}
			indexObject.setObjectId(changeEnterpriseOid(indexObject));
			indexAttributes[i] = new IndexAttribute(indexObject, indexElement.isImplied());
		}
	}

	public static void setEnterpriseMap(Map<String, Oid[]> newMap) {
		ENTERPRISE_MAP = newMap;
	}

	/**
	 * When the attribute's namespace has a mapping and its Oid begins with mapping element 0,
	 * leading components counted from that prefix's size are deleted and mapping element 1 is
	 * inserted in front. Oids that do not begin with the prefix are returned as they are.
	 */
	public static Oid changeEnterpriseOid(MibAttribute attribute) {
		Oid p = attribute.getObjectId();
		if (ENTERPRISE_MAP != null) {
			Oid[] oids = ENTERPRISE_MAP.get(attribute.getNamespace());
			if (oids != null && p.beginsWith(oids[0])) {
				// change enterprise
				OidBuffer sb = new OidBuffer(p);
				sb.delete(0, oids[0].getSize() - 1);
				sb.insert(0, oids[1]);
				p = sb.getOid();
			}
		} else {
			p = DefaultMibTableEntry.changeEnterpriseOid(p);
		}
		return p;
	}

	public String[] getIndexAttributes() {
		String[] index = new String[indexAttributes.length];
		for (int i = 0; i < index.length; i++) {
			index[i] = indexAttributes[i].getName();
		}
		return index;
	}

	public IndexAttribute[] getIndexAttributesArray() {
		return indexAttributes;
	}

	public void deleteData() {
		super.deleteData();
		setState(NEW);
	}

	/**
	 * Checks the parent's declared index list, which holds names, for the given name.
	 */
	private boolean isIndexAttribute(MibAttribute choice, String indx) {
		if (choice instanceof ObjectType) {
			List indexAttributes = ((ObjectType) choice).getIndexList();
			if (indexAttributes == null)
				return false;
			else
				return indexAttributes.contains(indx);
		} else
			return false;
	}

	/**
	 * Accepts the parent only if every name is one of its index attributes or one of its direct
	 * children.
	 */
	private boolean isValidTableDefinition(MibAttribute parent, String[] entryNames) {
		for (int i = 0; i < entryNames.length; i++) {
			if (isIndexAttribute(parent, entryNames[i]))
				continue;
			boolean foundEntryName = false;
			for (MibAttribute child : parent.getChildList()) {
				if (child.getName().equals(entryNames[i])) {
					foundEntryName = true;
					break;
				}
			}
			if (!foundEntryName)
				return false;
		}
		return true;
	}

	/**
	 * Resolves each distinct name by plain lookup first, then within the parent's namespace (""
	 * while no parent is set yet). Each object id is rewritten and each distinct parent is
	 * recorded. With several parents, a single parent covering all names is preferred, then a base
	 * entry with augmenting or index-sharing companions. With no names the parent set is empty,
	 * toArray puts null in slot 0, and null is returned with no indices set.
	 */
	MibAttribute setAttributeNames(Mib mib, String[] standardVarNames) throws IllegalArgumentException {
		String[] attributeNames = getWithoutDuplicates(standardVarNames);
		this.attributes = new ObjectType[attributeNames.length];
		this.attributeNames = new ObjectName[attributeNames.length];
		MibAttribute mainTable = null;
		Set parents = new HashSet(attributeNames.length);
		for (int i = 0; i < attributeNames.length; i++) {
			ObjectType objType = null;
			try {
				objType = mib.getObjectType(attributeNames[i]);
				if (objType == null) {
					// search in main table namespace
					objType = mib.getObjectType(parentAttribute == null ? "" : parentAttribute.getNamespace(), attributeNames[i]);
					if (objType == null)
						throw new IllegalArgumentException("Attribute <" + attributeNames[i] + "> not found in MIB");
				}
			} catch (ClassCastException e) {
				throw new IllegalArgumentException("Attribute is not an ObjectType " + "<" + attributeNames[i] + "> ");
			}
			objType.setObjectId(changeEnterpriseOid(objType));
			try {
				parents.add(objType.getParent());
			} catch (MibException e) {
				throw new IllegalArgumentException();
			}
			this.attributes[i] = objType;
			this.attributeNames[i] = new ObjectName(objType.getName(), objType.getNamespace());
		}
		if (parents.size() > 1) {
			mainTable = getParentFromSingleTableDefinition(parents, attributeNames);
			if (mainTable == null) {
				try {
					mainTable = getParentFromManyTableDefinition(parents, attributes);
				} catch (IllegalArgumentException e) {
					StringBuilder sb = new StringBuilder();
					for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
						MibAttribute parent = (MibAttribute) iterator.next();
						sb.append(parent.getName());
						sb.append(" ");
					}
					throw new IllegalArgumentException("Cannot determine a main table for these entries:  " + sb.toString(), e);
				}
			}
		} else {
			mainTable = (MibAttribute) parents.toArray(new MibAttribute[1])[0];
		}
		// search index attributes for table
		initIndices(mib, mainTable);
		return mainTable;
	}

	private MibAttribute getParentFromSingleTableDefinition(Set parents, String[] attributeNames) {
		for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
			MibAttribute parent = (MibAttribute) iterator.next();
			if (isValidTableDefinition(parent, attributeNames))
				return parent;
		}
		return null;
	}

	/**
	 * A candidate is accepted when every other parent augments it or contributes only attributes
	 * that are its index attributes. lastEx is reset for each candidate, so the first candidate
	 * without a failure wins. If every candidate fails, the last candidate's failure is thrown. A
	 * parent that is not an ObjectType aborts at once.
	 */
	private MibAttribute getParentFromManyTableDefinition(Set parents, ObjectType[] objTypes) throws IllegalArgumentException {
		IllegalArgumentException lastEx = null;
		List<ObjectType> parentObjectTypes = getNonAugmentObjectTypeList(parents);
		if (parentObjectTypes.isEmpty())
			throw new IllegalArgumentException("AttributeNames have different parents" + Arrays.asList(this.attributeNames).toString());
		for (ObjectType parentType : parentObjectTypes) {
			lastEx = null;

			Set alllevelObjectTypes = new HashSet(parents);
			alllevelObjectTypes.remove(parentType);
			for (Iterator iterator = alllevelObjectTypes.iterator(); iterator.hasNext();) {
				MibAttribute component = (MibAttribute) iterator.next();
				if (component instanceof ObjectType) {
					ObjectType cmpType = (ObjectType) component;
					if (!parentType.getName().equals(cmpType.getAugments())) {
						if (cmpType.getAugments() == null) {
							if (!parentType.areIndexAttributes(cmpType.getAttributeList(objTypes)))
								lastEx = new IllegalArgumentException("Not an Index Attribute");
						} else
							lastEx = new IllegalArgumentException("Binding for Augments failed, Parentname <" + parentType.getName() + ">, required name <"
									+ cmpType.getAugments() + ">");
					}
				} else {
					throw new IllegalArgumentException("Binding for Augments only valid for ObjectType-Parents");
				}
			}
			if (lastEx == null) {
				return parentType;
			}
		}
		if (lastEx != null)
			throw lastEx;
		else
			return null;
	}

	private List<ObjectType> getNonAugmentObjectTypeList(Set parents) {
		List<ObjectType> l = new ArrayList<ObjectType>();
		for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
			MibAttribute parent = (MibAttribute) iterator.next();
			if (parent instanceof ObjectType && ((ObjectType) parent).getAugments() == null)
				l.add((ObjectType) parent);
		}
		return l;
	}

	public String[] getAttributeNames() {
		String[] result = new String[attributeNames.length];
		for (int i = 0; i < attributeNames.length; i++) {
			result[i] = attributeNames[i].getName();
		}
		return result;
	}

	public ObjectType[] getAttributes() {
		return attributes;
	}

	/**
	 * Also creates a fresh data model from the agent, replacing any model set earlier; refreshing
	 * needs one of these two setters first.
	 */
	public void setAgent(Agent agent) {
		this.agent = agent;
		setModel(agent.newDataModelInstance());
	}

	/**
	 * The Oid map is built once from the columns' enterprise-rewritten object ids and reused on
	 * later calls.
	 */
	ObjectType getAttributeFromOid(Oid oid) throws AttributeNotDefinedException {
		if (oidToAttributeNameMap == null) {
			oidToAttributeNameMap = new HashMap(attributes.length);
			for (int i = 0; i < attributes.length; i++) {
				Oid o = attributes[i].getObjectId();
				oidToAttributeNameMap.put(o, attributes[i]);
			}
		}
		ObjectType name = oidToAttributeNameMap.get(oid);
		if (name != null) {
			return name;
		} else {
			throw new AttributeNotDefinedException("No Attributename for Oid <" + oid + "> found");
		}
	}

	/**
	 * Accepts aliases, then column names with or without a namespace, then index attribute names.
	 */
	public boolean containsAttributeName(String attributeName) {
		if (isAlias(attributeName))
			return true;
		try {
			getIndexForAttributeName(attributeName);
			return true;
		} catch (AttributeNotDefinedException e) {
			return isIndexAttribute(attributeName);
		}
	}

	public void setModel(DataModel model) {
		this.model = model;
	}

	DataModel getModel() {
		return model;
	}

	@BlockingCall
	public void refreshTable(Integer tries, Integer timeoutms) throws SnmpException, java.lang.InterruptedException {
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.log(Level.FINE, "TableName " + getName());
		model.refresh(this, tries, timeoutms);
		filterEntries();
		if (comparator != null)
			Collections.sort(tableEntries, comparator);
		if (LOGGER.isLoggable(Level.FINEST))
			LOGGER.finest(dumpEntries());
	}

	/**
	 * Wraps the caller's callback so filtering and sorting finish before onSuccess. Failures are
	 * passed on without any post-processing.
	 */
	public void refresh(final TableCallback callback) {
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.log(Level.FINE, "TableName " + getName());
		model.refresh(this, new TableCallback() {
			public void onFailure(Throwable caught) {
				callback.onFailure(caught);
			}

			public void onSuccess() {
				filterEntries();
				if (comparator != null)
					Collections.sort(tableEntries, comparator);
				if (LOGGER.isLoggable(Level.FINEST))
					LOGGER.finest(dumpEntries());
				callback.onSuccess();
			}
		});
	}

	@BlockingCall
	public void refreshTable() throws SnmpException, java.lang.InterruptedException {
		// Uses the agent's configured retries and timeout; getAgent casts the agent to SNMPAgent.
		refreshTable(new Integer(getAgent().getRetries()), new Integer(getAgent().getTimeout()));
	}

	/**
	 * A bare name matches an index attribute by name alone; a name with a namespace also needs the
	 * namespace to be equal.
	 */
	public boolean isIndexAttribute(String attributeName) {
		if (indexAttributes == null)
			return false;
		ObjectName objectName = new ObjectName(attributeName);
		for (int i = 0; i < indexAttributes.length; i++) {
			if (indexAttributes[i].getName().equals(objectName.getName())) {
				if (!objectName.isNamespaceSet()) {
					return true;
				}
				if (indexAttributes[i].getNamespace().equals(objectName.getNamespace()))
					return true;
			}
		}
		return false;
	}

	public String toString() {
		return FP.forAllElementsToString(FP.ToString.INSTANCE, tableEntries).toString();
	}

	/**
	 * getIndexForEntry returns a negative value encoding the insertion point, decoded as -pos - 1.
	 * For example, pos -3 inserts at position 2, which keeps tableEntries sorted. The entry must
	 * belong to this table and its index must not exist yet.
	 */
	public void addEntry(MibTableEntry tableEntry) throws IllegalArgumentException {
		if (tableEntry.getMibTable() != this)
			throw new IllegalArgumentException("cannot manage an entry from another table");
		int pos = getIndexForEntry(tableEntry.getIndex());
		if (pos >= 0)
			throw new IllegalArgumentException("Entry with Instance exists: " + tableEntry.getIndex());
		int p = tableEntries.size();
		tableEntries.add(-pos - 1, tableEntry);
		changes.firePropertyChange("EntryCount", p, tableEntries.size());
		changes.firePropertyChange("Added", null, tableEntry);
	}

	/**
	 * Unlike getOrCreateEntry, this inserts the new entry at its sorted position and fires
	 * EntryCount.
	 */
	DefaultMibTableEntry getOrCreateEntry0(Oid instance) {
		int pos = getIndexForEntry(instance);
		DefaultMibTableEntry entry = null;
		if (pos < 0) {
			entry = new DefaultMibTableEntry(this, instance);
			int p = tableEntries.size();
			tableEntries.add(-pos - 1, entry);
			changes.firePropertyChange("EntryCount", p, tableEntries.size());
		} else {
			entry = (DefaultMibTableEntry) tableEntries.get(pos);
		}
		return entry;
	}

	public MibTableEntry getOrCreateEntry(Oid instance) {
		int pos = getIndexForEntry(instance);
		MibTableEntry entry = null;
		// createEntry only constructs the entry; this method does not insert it into tableEntries.
		if (pos < 0) {
			entry = createEntry(instance);
		} else {
			entry = (DefaultMibTableEntry) tableEntries.get(pos);
		}
		return entry;
	}

	public MibTableEntry createEntry(Oid instance) {
		return new DefaultMibTableEntry(this, instance);
	}

	public boolean removeEntry(Oid idx) {
		return removeEntry(idx, 1);
	}

	/**
	 * Mode 1 finds the exact index by sorted lookup. Modes 2 and 3 scan under the table lock and
	 * remove only the first entry whose index begins or ends with idx. Any other mode removes
	 * nothing. The events are fired even when nothing was removed.
	 */
	public boolean removeEntry(Oid idx, int optimization) {
		boolean removed = false;
		int p = tableEntries.size();
		MibTableEntry entry = null;
		if (optimization == 1) {
			int pos = getIndexForEntry(idx);
			if (pos >= 0) {
				entry = tableEntries.get(pos);
				tableEntries.remove(pos);
				removed = true;
			}
		} else {
			// 2 matches a leading part of the index, 3 a trailing part
			synchronized (getTableLock()) {
				for (Iterator iterator = tableEntries.iterator(); iterator.hasNext();) {
					entry = (MibTableEntry) iterator.next();
					Oid index = entry.getIndex();
					if ((optimization == 2 && index.beginsWith(idx))
							|| (optimization == 3 && index.endsWith(idx))) {
						iterator.remove();
						removed = true;
						break;
					}
				}
			}
		}
		// The scan leaves entry pointing at the last row visited, so it is cleared to keep the
		// Removed event from naming a row that stayed.
		if (!removed)
			entry = null;
		changes.firePropertyChange("EntryCount", p, tableEntries.size());
		changes.firePropertyChange("Removed", entry, null);
		return removed;
	}

	/**
	 * The events fire whether or not the entry was present.
	 */
	public void removeEntry(MibTableEntry entry) {
		int p = tableEntries.size();
		tableEntries.remove(entry);
		changes.firePropertyChange("EntryCount", p, tableEntries.size());
		changes.firePropertyChange("Removed", entry, null);
	}

	/**
	 * Example: with columns a, b and c, where a is an index attribute, the count is 2. The result
	 * is cached after the first call.
	 */
	int getAttributeNamesLengthWithoutIndexAttributes() {
		if (nonIndexAttributes == -1) {
			nonIndexAttributes = 0;
			for (int i = 0; i < this.attributes.length; i++) {
				if (!isIndexAttribute(attributes[i].getName())) {
					nonIndexAttributes++;
				}
			}
		}
		return nonIndexAttributes;
	}

	/**
	 * Only the agent is dropped; the data model set with it stays in place.
	 */
	public void destroy() {
		if (agent != null) {
			agent = null;
		}
	}

	ObjectName getAttributeNameForIndexPos(int pos) {
		return attributeNames[pos];
	}

	/**
	 * Matches by fully qualified name and returns -1 when the attribute is not a column.
	 */
	int getIndexForAttribute(Attribute attr) {
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getFullyQualifiedName().equals(attr.getFullyQualifiedName()))
				return i;
		}
		return -1;
	}

	ObjectType getAttribute(String attributeName) throws AttributeNotDefinedException {
		int pos = getIndexForAttributeName(attributeName);
		return attributes[pos];
	}

	/**
	 * A name with a namespace is looked up by its ObjectName. A bare name uses the name-only map,
	 * where a later column with the same name in another namespace overwrites the earlier
	 * position.
	 */
	int getIndexForAttributeName(String attributeName) throws AttributeNotDefinedException {
		if (attributeNameTable == null) {
			attributeNameTable = CollectionHelper.synchronizedMap(new HashMap<String, Integer>());
			for (int i = 0; i < attributeNames.length; i++) {
				attributeNameTable.put(attributeNames[i].getName(), new Integer(i));
			}
			attributeNameAndNamespaceTable = CollectionHelper.synchronizedMap(new HashMap<ObjectName, Integer>());
			for (int i = 0; i < attributeNames.length; i++) {
				attributeNameAndNamespaceTable.put(attributeNames[i], new Integer(i));
			}
		}
		ObjectName objectName = new ObjectName(attributeName);
		Object s = objectName.isNamespaceSet() ? attributeNameAndNamespaceTable.get(objectName) : attributeNameTable.get(attributeName);
		if (s == null) {
			throw new AttributeNotDefinedException(attributeName);
		} else {
			return ((Integer) s).intValue();
		}
	}

    @Override
    @BlockingCall
	public SNMPAgent getAgent() {
		return (SNMPAgent) agent;
	}

	public Agent getBasicAgent() {
		return agent;
	}

	public Object clone() throws java.lang.CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	@Override
	public void addEntry(Oid entryKey) throws IllegalArgumentException {
		addEntry(createEntry(entryKey));
	}

	/**
	 * The parent attribute must be an ObjectType for this cast to succeed.
	 */
	public ObjectType getRowStatusAttribute() {
		return ((ObjectType)getParentAttribute()).getRowStatusAttribute();
	}



}

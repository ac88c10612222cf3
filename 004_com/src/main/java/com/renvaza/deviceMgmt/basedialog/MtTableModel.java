/*
 * Shows the entries of an SNMP MIB table in a Swing table model, with one MibTableEntry per row
 * and one MtElement per column. Each element names the MIB object types it depends on and reads or
 * writes its cell. Setup order matters: an optional table name and client tables come first, then
 * setAttributes builds a DefaultMibTable or JoinedMibTable from the columns, filters and RowStatus
 * column, then setAgent. Container actions drive the model: preAction, then doAction (load,
 * create, remove, write or duplicate through SNMPEntryModel and WriteModel), then postAction on
 * the event dispatch thread to refresh the view. Edited cells are kept as CellValue objects until
 * a WriteModel sends them, and the nested RowFilter classes hide rows.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.table.editable.EditableTableModel;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.RPNExpression;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.filter.BaseLAGFilter;
import com.renvaza.deviceMgmt.basedialog.filter.BaseLREFilter;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.IfXConverter;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.SNMPv2_TC.RowStatus;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AbstractMibTable;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.InitEvent;
import com.renvaza.network.snmp.table.InitListener;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.RowFilter;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * This TableModel displays/edits objectTypes of MibTableEntries in a JTable.<br />
 * <br />
 * <b>Constructor</b><br />
 * 1. create an empty instance via the denoted construcot<br />
 * 2. set the table: <code>setTable(new DefaultMibTable("mindsphere")</code><br />
 * 3. set the agent: <code>setAgent(agentModel)</code><br />
 * 4. set attributes (columns): <code>setAttributes(...)</code><br />
 *
 */
public class MtTableModel extends AbstractEditableTableModel implements EditableTableModel, InitListener,
        PropertyChangeListener {

    public static final long serialVersionUID = -5489948716200045877L;

    /**
     * The logger is named after the package of AbstractContainer, not this class, so it follows
     * that package's logging configuration.
     */
    protected static final Logger LOGGER = LogHelper.getLogger(AbstractContainer.class.getPackage().getName());



    /**
     * Column descriptor. getObjectTypeNames lists the MIB attributes the column needs; they are
     * used to build the table, to check a table that is already set, and to map property-change
     * events to columns. getValue produces the cell value, and getWriteableList turns an edited
     * value into name/value pairs to write.
     */
    public static interface MtElement extends BaseElementInterface {

        public String getID();

        public List<String> getObjectTypeNames();

        @Override
        public String getText();

        /**
         * Returns the attribute name/value pairs to send for an edited cell;
         * CellValue.getWriteableList calls it with the entry captured at edit time.
         */
        public TableEntryList getWriteableList(MibTableEntry mibTableEntry, Object value);


        public Class<?> getElementClass();

        /**
         *
         * @param entry
         * @param row
         *            the row in the JTable: a combperator must overwrite this field. Therefor no Mibtable-Entry present
         * @param column
         * @return
         */
        public Object getValue(MibTableEntry entry, int row, int column);
    }

    /**
     * Column with no MIB attribute behind it. getValue and getWriteableList throw
     * UnsupportedOperationException, so reading such a cell needs a model subclass that overrides
     * getExtraValueAt, or an Element subclass that overrides getValue.
     */
    public static class Element extends BaseElement implements MtElement {

        Class<?> classType;

        /**
         * Hint: if you want to use this element in a renderer you have to set the ID (use: Element(String text, Class<?> classType, String id))
         *
         * @param text
         * @param classType
         */
        public Element(String text, Class<?> classType) {
            // The object type name is null; setAttributes resolves only instances whose class is
            // exactly BaseElement, so an Element is kept as it is.
            super(null /* objectTypeName */, text);
            this.classType = classType;
        }

        /**
         * Returned by getID; it stays null when the two-argument constructor is used.
         */
        String id;

        public Element(String text, Class<?> classType, String id) {
            this(text, classType);
            this.id = id;
        }

        @Override
        public Class<?> getElementClass() {
            return classType;
        }

        @Override
        public List<String> getObjectTypeNames() {
            // A new empty list, so the column adds no attribute to the table and getColumnIndex
            // never maps an event to it.
            return new ArrayList<>();
        }

        @Override
        public TableEntryList getWriteableList(MibTableEntry mibTableEntry, Object value) {
            throw new UnsupportedOperationException("Not supported.");
        }

        @Override
        public Object getValue(MibTableEntry entry, int row, int column) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getID() {
            return id;
        }
    };

    /**
     * Column whose value is computed by combine from several attributes of the same entry; the row
     * and column arguments of getValue are ignored. Editing is not supported, and getID is the
     * bracketed name list, for example names a and b give "[a, b]".
     */
    public static abstract class CombinedAttributeElement implements BaseElementInterface, MtElement {

        /**
         * Kept as passed in; getAttributeNames and getColumnIndex read this list directly.
         */
        private List<String> objectTypeNames;

        Class<?> classType;
        private String text;

        public CombinedAttributeElement(String text, List<String> objectTypeNames, Class<?> classType) {
            this.text = text;
            this.objectTypeNames = objectTypeNames;
            this.classType = classType;
        }

        /**
         * Called for every cell read of this column, with the row's entry; it must only read
         * attributes listed in objectTypeNames, because only those are added to a table that
         * setAttributes builds.
         */
        protected abstract Object combine(MibTableEntry entry);

        @Override
        public Object getValue(MibTableEntry entry, int row, int column) {
            return combine(entry);
        }

        @Override
        public List<String> getObjectTypeNames() {
            return objectTypeNames;
        }

        @Override
        public TableEntryList getWriteableList(MibTableEntry mibTableEntry, Object value) {
            throw new UnsupportedOperationException("Not supported.");
        }

        @Override
        public Class<?> getElementClass() {
            return classType;
        }

        @Override
        public String getID() {
            return Arrays.toString(getObjectTypeNames().toArray());
        }

        @Override
        public String getText() {
            return text;
        }
    };

    /**
     * Column backed by exactly one MIB object type. The value is read from the entry by that name,
     * and an edit is written as a single name/value pair. getAttribute exposes objectType, and
     * that is how getOriginalValueAt and duplicate recognize plain attribute columns.
     */
    private static class AttributeElement extends BaseElement implements MtElement {

        private ObjectType objectType;

        /**
         * The object type supplies both the name handed to BaseElement and the syntax that
         * getElementClass reports.
         */
        public AttributeElement(ObjectType objectType, String text) {
            super(objectType.getName(), text);
            if (objectType == null) {
                throw new IllegalArgumentException("MibAttribute not found ");
            } else {
                this.objectType = objectType;
            }
        }

        @Override
        public List<String> getObjectTypeNames() {
            return Arrays.asList(getObjectTypeName());
        }

        @Override
        public TableEntryList getWriteableList(MibTableEntry mibTableEntry, Object value) {
            TableEntryList list = new TableEntryList();
            list.add(getObjectTypeName(), value);
            return list;
        }

        @Override
        public Class<?> getElementClass() {
            // The column class is the ASN.1 class of the attribute's syntax, so JTable chooses its
            // default renderer and editor from the MIB type.
            return this.objectType.getSyntax().getAsn1Class();
        }

        @Override
        public Object getValue(MibTableEntry entry, int row, int column) {
            return entry.getValue2(getObjectTypeName());
        }

        @Override
        public String getID() {
            return getObjectTypeName();
        }
    };

    /**
     * Attribute column that carries its own renderer, which is required, and an editor, which may
     * be null. The object type is looked up by name in the global Mib, so the name must be known
     * there.
     */
    public static class ExtendedAttributeElement extends AttributeElement {

        private TableCellRenderer renderer;
        private DefaultCellEditor editor;

        public ExtendedAttributeElement(String objectTypeName, String text, TableCellRenderer renderer,
                DefaultCellEditor editor) {
            super(Mib.getMib().getObjectType(objectTypeName), text);

            if (renderer == null) {
                throw new IllegalArgumentException("renderer should not be null");
            }
            this.renderer = renderer;
            this.editor = editor;
        }

        public TableCellRenderer getRenderer() {
            return renderer;
        }

        public DefaultCellEditor getEditor() {
            return editor;
        }
    }

    /**
     * Attribute column whose value is read under an alias, for example a column that a joined
     * client table appends, while its syntax and getAttribute come from the first object type
     * name. All given names are reported, so with names x and y the table fetches x and y and an
     * event for either updates this column. At least one name is required, because
     * objectTypeNames[0] is read.
     */
    public static class AliasElement extends AttributeElement {

        String alias;
        List<String> objectTypeNames;

        public AliasElement(String alias, String text, String... objectTypeNames) {
            super(Mib.getMib().getObjectType(objectTypeNames[0]), text);
            this.alias = alias;
            this.objectTypeNames = Arrays.asList(objectTypeNames);
        }

        /**
         * Declared final so that subclasses keep reading by the alias and not by the object type
         * name.
         */
        @Override
        final public Object getValue(MibTableEntry entry, int row, int column) {
            return entry.getValue2(alias);
        }

        @Override
        public String getID() {
            return alias;
        }

        @Override
        public List<String> getObjectTypeNames() {
            return objectTypeNames;
        }
    }

    /**
     * Extra data source that is loaded with the agent on every LOAD, before the MIB tables are
     * refreshed, in the order it was added.
     */
    public static interface Requestable {

        void load(SNMPAgent agent) throws Exception;
    }

    private List<Requestable> requestableList = new ArrayList<>();

    public void addRequestable(Requestable requestable) {
        requestableList.add(requestable);
    }

    /**
     * Lets a row filter add the attribute names it reads to getAttributeNames, so the table
     * fetches them even when no column shows them; it must be added before setAttributes builds
     * the table.
     */
    public static interface FilterExt {

        public Collection<String> getAttrNames();
    }

    private List<FilterExt> filterExtList = new ArrayList<>();

    public void addFilterExt(FilterExt filterExt) {
        filterExtList.add(filterExt);
    }

    /**
     * Strategy used by WRITE to send the model's pending edits (getModifiedValues) to the agent.
     */
    public static interface WriteModel {

        public void write(MtTableModel model) throws InterruptedException, SnmpException;
    }

    private WriteModel writeableEntryModel;
    private SNMPEntryModel entryModel;

    public SNMPEntryModel getEntryModel() {
        return entryModel;
    }

    public WriteModel getWriteModel() {
        return writeableEntryModel;
    }

    /**
     * Neither constructor sets these. doAction uses entryModel for CREATE, REMOVE and DUPLICATE,
     * and write uses writeableEntryModel for WRITE, so one of the setters must run before those
     * actions.
     */
    public void setEntryModel(SNMPEntryModel entryModel, WriteModel writeableEntryModel) {
        this.entryModel = entryModel;
        this.writeableEntryModel = writeableEntryModel;
    }

    /**
     * Rows are created and removed through a RowStatusModel for the named table, and edits are
     * written row by row with the default WriteMode.
     */
    public void initEntryModel(String xtableName) {
        setEntryModel(new RowStatusModel(xtableName), new RowBasedWrite());
    }

    /**
     * makes this listener be the first one to be called
     * <p>
     * All other listeners will be removed and registered in the listed order again.
     * <p>
     * this is not thread save! so get sure this listener is added during initialization phase! <br>
     * this is not the best solution, so please refactore after a while
     */
    public final void addTableModelListenerAtFirstPosition(TableModelListener l) {
        // The listeners are captured in an array before they are removed, so they can be added
        // back in their earlier order after l.
        final TableModelListener[] tableModelListeners = getTableModelListeners();
        for (TableModelListener tableModelListener : tableModelListeners) {
            removeTableModelListener(tableModelListener);
        }
        addTableModelListener(l);
        for (TableModelListener tableModelListener : tableModelListeners) {
            addTableModelListener(tableModelListener);
        }
    }

    /**
     * Always true; this model never reports itself as unreadable.
     */
    public boolean isReadable() {
        return true;
    }

    /**
     * Calls setAttributes at once, while no client table or table name can have been added yet, so
     * this constructor always ends up with a DefaultMibTable; a joined table needs the default
     * constructor.
     */
    public MtTableModel(BaseElementInterface... elements) throws IllegalArgumentException {
        setAttributes(elements);
    }

    /**
     * The Default Constructor. Table, agent and attributes have to be set afterwards.
     */
    public MtTableModel() {
    }

    /**
     * Read by setTable and by every data refresh, so it must be set before setAttributes or
     * setTable for entries to be listened to.
     */
    private boolean updateOnCallback = false;
    private MibTable mibTable;
    private MibTable diffMibTable;
    /**
     * retries and timeout stay null until they are set and are passed to refreshTable unchanged.
     */
    private Integer retries;
    private Integer timeout;
    private List<JoinedMibTable.ClientTable> clientTables = new ArrayList<>();
    private String mibTableName;
    private SNMPAgent agent;

    /**
     * While true, getRowCount reports 0 rows whatever the table holds.
     */
    void setIncompleteData(boolean incompleteData) {
        this.incompleteData = incompleteData;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Converts the given elements into columns and makes sure a table can serve them. An element
     * whose class is exactly BaseElement is resolved by its object type name into an
     * AttributeElement; any other element must already be an MtElement. With no table yet, one is
     * built from getAttributeNames; with an existing table, only the columns' attribute names are
     * checked against it.
     */
    public void setAttributes(BaseElementInterface... attributesAndOrMtElements) throws IllegalArgumentException {
        if (attributesAndOrMtElements == null) {
            throw new IllegalArgumentException("attributeNames are null");
        }

         // The columns are replaced before the table is built, because getAttributeNames reads
         // them.
         this.columns = new MtElement[attributesAndOrMtElements.length];

         // The cell-enabled model is replaced on every call.
         setCellEnabledModel(new MtCellEnabledModel());

          for (int i = 0; i < attributesAndOrMtElements.length; i++) {
              BaseElementInterface baseElementInterface = attributesAndOrMtElements[i];
              // An exact class check, so subclasses such as Element or AttributeElement skip the
              // name lookup and are cast directly.
              if (baseElementInterface.getClass().equals(BaseElement.class)) {
                  ObjectType objectType = Mib.getMib().getObjectType(((BaseElement) baseElementInterface).getObjectTypeName());
                  if (objectType == null) {
                      throw new IllegalArgumentException("ObjectType <" + ((BaseElement) baseElementInterface).getObjectTypeName() + "> not found");
                  }
                  this.columns[i] = new AttributeElement(objectType, baseElementInterface.getText());
              } else {
                  this.columns[i] = (MtElement) baseElementInterface;
              }
          }

          if (getTable() == null) {
              Collection<String> objectTypeNames = getAttributeNames();

              // For example, columns made only of Element instances, with no filter extension and
              // no RowStatus attribute under the parent, give an empty set and fail here.
              if (objectTypeNames.isEmpty()) {
                  throw new IllegalStateException("no Attributes");
              }
              String[] attrs = objectTypeNames.toArray(new String[] {});

            AbstractMibTable table;
            // Without client tables a plain DefaultMibTable is built from the attribute names;
            // with client tables the base table is mibTableName joined with each client.
            if (clientTables.isEmpty()) {
                table = new DefaultMibTable(attrs);
            } else {
                table = new JoinedMibTable("", new DefaultMibTable(mibTableName), clientTables.toArray(
                        new JoinedMibTable.ClientTable[] {}));

                // The join's own required attributes are merged in, and the set removes
                // duplicates, so the attribute order after this point is not defined.
                Set<String> tmpSet = new HashSet(Arrays.asList(attrs));
                tmpSet.addAll(((JoinedMibTable) table).getRequiredAttributes());
                attrs = tmpSet.toArray(new String[] {});

                ((JoinedMibTable) table).setAttributes(attrs);
            }
            // setTable also clones the table for difference checks and registers listeners when
            // updateOnCallback is set.
            setTable(table);
        } else {
            List<String> objectTypeNames = new ArrayList<>();
            for (BaseElementInterface baseElementInterface : attributesAndOrMtElements) {
                if (baseElementInterface instanceof MtElement) {
                    objectTypeNames.addAll(((MtElement) baseElementInterface).getObjectTypeNames());
                }
            }

            // Only the columns are checked here; for example a column that needs attribute a on a
            // table that offers only b raises IllegalArgumentException. Filter and RowStatus names
            // are not checked.
            if (!Arrays.asList(getTable().getAllAttributeNames()).containsAll(objectTypeNames)) {
                throw new IllegalArgumentException("MibTable does not contain required Attributes");
            }
        }

        // A structure change makes the JTable rebuild its columns from getColumnCount,
        // getColumnName and getColumnClass.
        fireTableStructureChanged();
    }

    /**
     * Takes the parent from the table once one is set, otherwise from the configured table name;
     * before either is set it is null.
     */
    private MibAttribute getParent() {
        if (getTable() != null) {
            return getTable().getParentAttribute();
        } else if (mibTableName != null) {
            return Mib.getMib().getAttribute(mibTableName);
        } else {
            return null;
        }
    }

    private String getRowStatusAttributeName() {
        MibAttribute parent = getParent();
        if (parent == null) {
            return null;
        }
        return getRowStatusAttributeName(parent);
    }

    /**
     * Returns the first child of the parent whose syntax is RowStatus, or null; each child is cast
     * to ObjectType.
     */
    private String getRowStatusAttributeName(MibAttribute mibAttribute) {
        for (MibAttribute attr : mibAttribute.getChildList()) {
            ObjectType objectType = (ObjectType) attr;
            if (objectType.getSyntax().isRowStatus()) {
                return objectType.getName();
            }
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return getMtElement(columnIndex).getElementClass();
    }

    /**
     * Union of the column attributes, the filter-extension attributes and the RowStatus attribute,
     * held in a HashSet, so a name requested twice appears once and the order carries no meaning.
     */
    protected Collection<String> getAttributeNames() {
        Collection<String> objectTypeNames = new HashSet<>();
        for (MtElement element : columns) {
            objectTypeNames.addAll(element.getObjectTypeNames());
        }
        for (FilterExt filterExt : filterExtList) {
            objectTypeNames.addAll(filterExt.getAttrNames());
        }
        String rowStatusAttributeName = getRowStatusAttributeName();
        if (rowStatusAttributeName != null) {
            objectTypeNames.add(rowStatusAttributeName);
        }
        return objectTypeNames;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the columns array, not a copy.
     */
    public List<MtElement> getElements() {
        return Arrays.asList(columns);
    }

    /**
     * Must be called before setAttributes to name the base table of a join and to let getParent
     * find the RowStatus attribute.
     */
    public void setTableName(String tableName) throws IllegalArgumentException {
        if (tableName == null) {
            throw new IllegalArgumentException();
        }
        mibTableName = tableName;
    }

    public void addClientTable(final String tableName, final String appendAttr) {
        // Same as the three-argument form with no alias.
        addClientTable(tableName, appendAttr, (String) null);
    }

    /**
     * Adds a client table joined at the given position; no argument is checked here.
     */
    public void addClientTable(String tableName, int position, String appendAttr) throws IllegalArgumentException {
        this.clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName), position, appendAttr));
    }

    /**
     * Adds a client table joined by an expression at position 0 with no appended attribute.
     */
    public void addClientTableFromExpression(String tableName, String expression) {
        this.clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName), 0, null, expression));
    }

    /**
     * tableName and appendAttr are required; a null alias selects the ClientTable constructor
     * without an alias. It only takes effect if it runs before setAttributes builds the table.
     */
    public void addClientTable(final String tableName, final String appendAttr, final String alias) {
        if (tableName == null) {
            throw new IllegalArgumentException("tableName == null");
        }
        if (appendAttr == null) {
            throw new IllegalArgumentException("expression == null");
        }
        if (alias == null) {
            this.clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName), appendAttr));
        } else {
            this.clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName), alias, appendAttr));
        }
    }

    public SNMPAgent getAgent() {
        return agent;
    }

    /**
     * Requires a table and passes the agent on to it; the difference table gets its agent
     * separately through setDefaultAgent.
     */
    public void setAgent(SNMPAgent agent) throws IllegalStateException {
        if (getTable() == null) {
            throw new IllegalStateException("No Attributes are set");
        }
        this.agent = agent;
        getTable().setAgent(agent);
    }

    /**
     * Returns null for every column that is not an AttributeElement, and also for an index out of
     * range, because getMtElement then gives null.
     */
    public ObjectType getAttribute(int column) {
        MtElement element = getMtElement(column);
        if (element instanceof AttributeElement) {
            return ((AttributeElement) element).objectType;
        } else {
            return null;
        }
    }

    /**
     * Returns null for an index outside the columns, for example the -1 that getColumnIndex
     * returns when nothing matches.
     */
    public MtElement getMtElement(int column) {
        try {
            return columns[column];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return null;
        }
    }

    /**
     * The main table is refreshed whenever it is set. The difference table is refreshed only after
     * setDefaultAgent has given it an agent. retries and timeout may still be null here.
     */
    private void loadTables() throws SnmpException, InterruptedException {
        if (mibTable != null) {
            mibTable.refreshTable(retries, timeout);
        }

        if (diffMibTable != null && diffMibTable.getAgent() != null) {
            diffMibTable.refreshTable(retries, timeout);
        }
    }

    /**
     * Fills deltas with the differences between the live table and its clone; it requires setTable
     * to have run.
     */
    void getDifference(List<MibTable.Delta> deltas) {
        mibTable.getDifference(deltas, diffMibTable);
    }

    void setDefaultAgent(AgentModel agentModel) {
        this.diffMibTable.setAgent(agentModel);
    }

    /**
     * For each selected row, creates a new entry through entryModel, copies the values of the
     * row's writable attribute columns into it, and writes RowStatus NOT_IN_SERVICE first and the
     * other values after it. A failure removes the entry whose OID newEntryOid holds and is
     * rethrown as a plain Exception. It must run off the event dispatch thread, since every step
     * is an SNMP request.
     */
    private void duplicate(List<Integer> selectedRows) throws Exception {
        assert (!EventQueue.isDispatchThread());

        Oid newEntryOid = null;

        try {

            for (Integer row : selectedRows) {
                int lastRow = row;
                newEntryOid = entryModel.create(agent, null);
                MibTableEntry entry = getTable().createEntry(newEntryOid);

                List<String> attrStringList = new ArrayList<String>();
                List<Object> valueStringList = new ArrayList<Object>();
                String rowStatusName = null;

                // Only columns that return an ObjectType are copied; Element and combined columns
                // are skipped, and a writable RowStatus column is remembered by name instead of
                // being copied.
                for (int i = 0; i < getColumnCount(); i++) {
                    ObjectType objectType = getAttribute(i);
                    if (objectType != null && objectType.isWriteable()) {
                        if (objectType.getSyntax().isRowStatus()) {
                            rowStatusName = objectType.getName();
                        } else {
                            String attrName = objectType.getName();
                            attrStringList.add(attrName);
                            Object value = getValueAt(lastRow, i);
                            valueStringList.add(value);
                        }
                    }
                }
                // The row status goes first, so the new row is in a not-active state while its
                // columns are set.
                entry.writeValue(rowStatusName, RowStatus.NOT_IN_SERVICE);
                entry.writeValue(attrStringList, valueStringList);
            }
        } catch (InterruptedException | SnmpException | NoMoreEntriesAllowedException | AttributeNotDefinedException ex) {
            entryModel.remove(agent, newEntryOid);
            throw new Exception(ex.getMessage(), ex.getCause());
        }
    }

    private void write() throws Exception {
        writeableEntryModel.write(this);
    }

    public void setUpdateOnCallback(boolean updateOnCallback) {
        this.updateOnCallback = updateOnCallback;

    }

    /**
     * Holds the table lock while iterating, and removes the listener before adding it again, so
     * each entry ends up with exactly one registration however often this runs.
     */
    private void addPropertyChangeListenerToAllEntries() {
        synchronized (mibTable.getTableLock()) {
            Iterator it = mibTable.getIterator();
            while (it.hasNext()) {
                MibTableEntry entry = (MibTableEntry) it.next();
                entry.removePropertyChangeListener(this); // to avoid double registration
                entry.addPropertyChangeListener(this);
            }
        }
    }

    /**
     * An EntryCount change refreshes the whole table. Any other event whose source is not the
     * table itself is taken to come from an entry. For example, entry index 3 changing property b,
     * which column 2 lists, updates cell (3, 2); an unmatched property gives column -1, which
     * Swing treats as all columns of that row.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("EntryCount")) {
            fireTableDataChanged();
        } else if (!evt.getSource().equals(mibTable)) {
            fireTableCellUpdated(getRowFromPropertyChangeEvent(evt), getColumnFromPropertyChangeEvent(evt));
        }
    }

    /**
     * The row is the entry's position in mibTable, in model coordinates; converting it to view
     * rows is left to the JTable.
     */
    protected int getRowFromPropertyChangeEvent(PropertyChangeEvent event) {
        return mibTable.indexOfEntry((MibTableEntry) event.getSource());
    }

    protected int getColumnFromPropertyChangeEvent(PropertyChangeEvent event) {
        return getColumnIndex(event.getPropertyName());
    }

    /**
     * Returns the first column whose elements list the property, so when two columns share an
     * attribute only the first one is updated.
     */
    private int getColumnIndex(String propertyName) {
        for (int column = 0; column < columns.length; column++) {
            final MtElement mtElement = getMtElement(column);
            if (mtElement != null && mtElement.getObjectTypeNames().contains(propertyName)) {
                return column;
            }
        }
        return -1;
    }

    /**
     * May be called only once. The clone becomes the difference table, and listeners are
     * registered only if updateOnCallback was already true.
     */
    public void setTable(MibTable mibTable) throws IllegalStateException {
        if (this.mibTable != null) {
            throw new IllegalStateException("mibTable is already set");
        }
        this.mibTable = mibTable;
        this.diffMibTable = mibTable.cloneTable();

        if (updateOnCallback) {
            mibTable.addPropertyChangeListener(this);
            mibTable.addInitListener(this);
            addPropertyChangeListenerToAllEntries();
        }

    }

    public MibTable getTable() {
        return mibTable;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return getMtElement(column).getText();
    }

    /**
     * One pending edit, holding the entry and element that applied when it was made, so a later
     * reload or row shift does not change which entry it writes to.
     */
    public static class CellValue extends AbstractEditableTableModel.CValue {

        private MibTableEntry entry;

        private MtElement element;

        public CellValue(int row, int column, MibTableEntry entry, MtElement element, Object value) {
            super(row, column, value);
            this.entry = entry;
            this.element = element;

        }

        public boolean containsObjectTypeName(String objectTypeName) {
            return element.getObjectTypeNames().contains(objectTypeName);
        }

        public TableEntryList getWriteableList() {
            // Delegates to the element, so edits of Element or combined columns throw
            // UnsupportedOperationException when written.
            return element.getWriteableList(getEntry(), getValue());
        }

        public void write() throws InterruptedException, AttributeNotDefinedException, SnmpException {
            getEntry().writeValue(getWriteableList());
        }

        public MibTableEntry getEntry() {
            return entry;
        }

        public String getPropertyName() {
            // The first object type name; for an AliasElement this is the first listed object
            // type, not the alias.
            return element.getObjectTypeNames().get(0);
        }

    };

    public String getAttributeName(int column) {
        ObjectType objectType = getAttribute(column);
        return objectType == null ? null : objectType.getName();
    }

    /**
     * AttributeElement columns are read through their element, and every other column goes to
     * getExtraValueAt, which subclasses can override to supply values for Element columns.
     */
    @Override
    public Object getOriginalValueAt(int row, int column) {
        return getAttributeName(column) != null ? getMtElement(column).getValue(getEntryAtIndex(row), row, column)
                : getExtraValueAt(row, column);
    }

    protected Object getExtraValueAt(int row, int column) {
        return getMtElement(column).getValue(getEntryAtIndex(row), row, column);
    }

    @Override
    protected void addModifiedValue(int row, int column, Object value) {
        // The entry is looked up by model index at the moment of the edit and stored in the
        // CellValue.
        getModifiedValues().add(new CellValue(row, column, getEntryAtIndex(row), getMtElement(column), value));
    }

    @Override
    public void initFailed(InitEvent e) {

    }

    /**
     * Undoes the registrations made by setTable and addPropertyChangeListenerToAllEntries under
     * the table lock; the table and its entries stay as they are.
     */
    public void destroy() {
        if (mibTable != null) {
            synchronized (mibTable.getTableLock()) {
                Iterator it = mibTable.getIterator();
                while (it.hasNext()) {
                    MibTableEntry entry = (MibTableEntry) it.next();
                    entry.removePropertyChangeListener(this);
                }
            }

            mibTable.removePropertyChangeListener(this);
            mibTable.removeInitListener(this);
        }
    }

    private MtElement[] columns = new MtElement[] {};

    private boolean incompleteData;

    private CellConditionEnabledModel maskedModel;

    public void setCellMaskedModel(CellConditionEnabledModel maskedModel) {
        this.maskedModel = maskedModel;
    }

    /**
     * A cell is masked when the masked model reports it as not editable; with no masked model
     * nothing is masked.
     */
    @Override
    public boolean isCellMasked(int row, int column) {
        return maskedModel == null ? false : !maskedModel.isCellEditable(this, row, column).booleanValue();
    }

    @Override
    public int getRowCount() {
        // Incomplete data hides all rows, even when the table has entries.
        if (incompleteData) {
            return 0;
        }

        return mibTable == null ? 0 : mibTable.getNoOfEntries();
    }

    private boolean isDataInitialized() {
        // Data counts as initialized when the table is ready or new.
        return mibTable != null && (mibTable.isReady() || mibTable.isNew());
    }

    @Override
    public void initOk(InitEvent e) {
        // The initialization callback triggers a refresh only when the table reports itself ready
        // or new.
        if (isDataInitialized()) {
            initCompleteAndStateOkOfMibTable();
        }
    }

    /**
     * Strips one pair of surrounding double quotes, so the text "abc" in quotes becomes abc; text
     * without both quotes raises IllegalArgumentException.
     */
    private static String removeQuotes(String value) throws IllegalArgumentException {
        if (value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
            return value.substring(1, value.length() - 1);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public MibTableEntry getEntryAt(int row) throws MibTableEntryException {
        return mibTable.getEntryAt(row);
    }

    public MibTableEntry getEntryAtIndex(int row) throws IndexOutOfBoundsException {
        return mibTable.getEntryAtIndex(row);
    }

    /**
     * Must run on the event dispatch thread. It registers the listener again so that entries added
     * by a load, create or duplicate are observed, then refreshes all rows.
     */
    private void initCompleteAndStateOkOfMibTable() {
        assert (EventQueue.isDispatchThread());
        if (updateOnCallback) {
            addPropertyChangeListenerToAllEntries();
        }

        fireTableDataChanged();
    }

    boolean isModified() {
        return !modifiedValues.isEmpty();
    }

    /**
     * Before a LOAD, pending edits are dropped so that they do not cover the freshly loaded
     * values; the view is refreshed only if there were any.
     */
    public void preAction(SNMPContainer.Action action) {
        LOGGER.fine(action.toString());
        switch (action.getOperation()) {
            case LOAD:
                if (!modifiedValues.isEmpty()) {
                    getModifiedValues().clear();
                    fireTableDataChanged();
                }
                break;

        }

    }

    public void doAction(SNMPContainer.Action action) throws Exception {
        LOGGER.fine(action.toString());
        // The user data may be null; CREATE handles that, while REMOVE and DUPLICATE read its
        // selected rows.
        JTableExt.TableUserData data = (JTableExt.TableUserData) action.getUserData();
        switch (action.getOperation()) {
            case LOAD:
                // Requestables load first, so filters that depend on extra agent data are ready
                // when the refreshed rows are filtered.
                for (Requestable requestable : requestableList) {
                    requestable.load(getAgent());
                }
                loadTables();

                // special case if the IfIndexConverter is IfX
                if (agent instanceof AgentModel) {
                    IfIndexConverter ifIndexConverter = ((AgentModel) agent).getIfIndexConverter();
                    if (ifIndexConverter instanceof IfXConverter) {
                        ((IfXConverter) ifIndexConverter).refresh();
                    }
                }
                break;
            case CREATE:
                // Creates an entry at the index given in the user data, or with no index, then
                // reloads so the new row appears.
                entryModel.create(agent, data == null ? null : (Oid) data.index);
                loadTables();
                break;
            case REMOVE:
                // There is no reload here; postAction reports the deleted rows and then refreshes.
                removeEntry(data.selectedRows);
                break;
            case WRITE:
                write();
                break;
            case DUPLICATE:
                duplicate(data.selectedRows);
                loadTables();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after doAction. REMOVE first reports the rows from the first to the last selected row
     * as deleted, in list order; for example the selection [2, 5] reports rows 2 to 5. It then
     * falls through to the same full refresh that the other operations use.
     */
    public void postAction(SNMPContainer.Action action) {
        LOGGER.fine(action.toString());
        final JTableExt.TableUserData data = (JTableExt.TableUserData) action.getUserData();
        switch (action.getOperation()) {
            case REMOVE:
                fireTableRowsDeleted(data.selectedRows.get(0), data.selectedRows.get(data.selectedRows.size() - 1));
                // falls through
            case LOAD:
            case CREATE:
            case WRITE:
            case DUPLICATE:
                initCompleteAndStateOkOfMibTable();
                break;
        }

    }

    /**
     * Sorts a copy of the selection and works from the highest index down; for example rows [5, 2,
     * 7] are removed in the order 7, 5, 2. The pending edits of each removed row are dropped as
     * well.
     */
    private void removeEntry(List<Integer> rows) throws Exception {
        Integer[] indices = rows.toArray(new Integer[] {});
        Arrays.sort(indices);

        // remove from the highest row downwards so lower row indices stay valid
        for (int i = indices.length - 1; i >= 0; i--) {
            MibTableEntry entry = getEntryAt(indices[i]);
            entryModel.remove(entry);
            removeModifiedValues(indices[i]);
        }
    }

    /**
     * Writes pending edits grouped by row. Each writeRow call takes the row of the first remaining
     * edit and consumes every edit of that row, and write repeats until none are left.
     */
    public static class RowBasedWrite implements WriteModel {

        /**
         * ignoreRowStatusForWriting writes the row status as an ordinary value; onePDUperAttribute
         * is passed through to the entry write. The defaults are false and true.
         */
        public static class WriteMode {

            private boolean ignoreRowStatusForWriting = false;
            private boolean onePDUperAttribute = true;

            public WriteMode() {

            }

            public WriteMode(boolean ignoreRowStatusForWriting, boolean onePDUperAttribute) {
                this.ignoreRowStatusForWriting = ignoreRowStatusForWriting;
                this.onePDUperAttribute = onePDUperAttribute;
            }
        }

        private WriteMode writeMode = new WriteMode();

        public RowBasedWrite() {

        }

        public RowBasedWrite(WriteMode writeMode) {
            this.writeMode = writeMode;
        }

        /**
         * Wraps the value write in RowStatus transitions. ACTIVE to ACTIVE writes NOT_IN_SERVICE,
         * then the values, then ACTIVE. ACTIVE to NOT_IN_SERVICE or NOT_READY writes
         * NOT_IN_SERVICE and then the values. NOT_IN_SERVICE to ACTIVE, and NOT_READY or
         * CREATE_AND_WAIT to ACTIVE or NOT_IN_SERVICE, write the values and then the requested
         * status. Every other combination writes only the values.
         */
        private void writeEntry(MibTableEntry entry, Object currentRowStatus, Object requestedRowStatus, TableEntryList list,
                String rowStatusAttributeName) throws InterruptedException, SnmpException {
            assert (!writeMode.ignoreRowStatusForWriting);

            Integer preWrite = null;
            Integer postWrite = null;

            if (RowStatus.ACTIVE.equals(currentRowStatus)) {
                if (RowStatus.ACTIVE.equals(requestedRowStatus)) {
                    preWrite = RowStatus.NOT_IN_SERVICE;
                    postWrite = RowStatus.ACTIVE;
                } else if (RowStatus.NOT_IN_SERVICE.equals(requestedRowStatus)) {
                    preWrite = RowStatus.NOT_IN_SERVICE;
                } else if (RowStatus.NOT_READY.equals(requestedRowStatus)) {
                    preWrite = RowStatus.NOT_IN_SERVICE;
                }
            } else if (RowStatus.NOT_IN_SERVICE.equals(currentRowStatus)) {
                if (RowStatus.ACTIVE.equals(requestedRowStatus)) {
                    postWrite = RowStatus.ACTIVE;
                }
            } else if (RowStatus.NOT_READY.equals(currentRowStatus) || RowStatus.CREATE_AND_WAIT.equals(currentRowStatus)) {
                if (RowStatus.ACTIVE.equals(requestedRowStatus)) {
                    postWrite = RowStatus.ACTIVE;
                } else if (RowStatus.NOT_IN_SERVICE.equals(requestedRowStatus)) {
                    postWrite = RowStatus.NOT_IN_SERVICE;
                }
            }

            if (preWrite != null) {
                entry.writeValue(rowStatusAttributeName, preWrite);
            }
            writeValue(entry, list, writeMode.onePDUperAttribute, null);
            if (postWrite != null) {
                entry.writeValue(rowStatusAttributeName, postWrite);
            }
        }

        /**
         * The first remaining edit fixes the row, the entry and the name of the RowStatus
         * attribute. Edits for other rows stay in the list for the next call.
         */
        private void writeRow(MtTableModel dialog) throws InterruptedException, SnmpException {
            Integer row = null;
            MibTableEntry entry = null;
            Integer newRowStatus = null;

            String rowStatusAttributeName = null;

            TableEntryList list = new TableEntryList();
            Iterator iterator = dialog.getModifiedValues().iterator();
            while (iterator.hasNext()) {
                CellValue cellValue = (CellValue) iterator.next();
                if (row == null) {
                    row = cellValue.getRow();
                    entry = cellValue.getEntry();
                    ObjectType rowStatusAttribute = entry.getRowStatusAttribute();
                    if (rowStatusAttribute == null) {
                        // An entry without a RowStatus attribute has all its values written as
                        // plain values.
                        writeMode.ignoreRowStatusForWriting = true;
                    } else {
                        rowStatusAttributeName = rowStatusAttribute.getName();
                    }
                }

                if (row == cellValue.getRow()) {
                    // A RowStatus edit is held apart and becomes the requested status instead of a
                    // normal value.
                    if (cellValue.containsObjectTypeName(rowStatusAttributeName)) {
                        newRowStatus = (Integer) cellValue.getValue();
                    } else {
                        list.add(cellValue.getWriteableList());
                    }
                    iterator.remove();
                }
            }

            if (writeMode.ignoreRowStatusForWriting) {
                if (newRowStatus != null) {
                    list.add(rowStatusAttributeName, newRowStatus);
                }
                writeValue(entry, list, writeMode.onePDUperAttribute, row);
            } else {
                // The current status is the value last loaded into the table for this row, not the
                // edited one; when no status was edited, the request equals it.
                Integer currentRowStatus = dialog.getEntryAtIndex(row).getIntegerValue(rowStatusAttributeName);

                if (newRowStatus == null) {
                    newRowStatus = currentRowStatus;
                }
                // write old RowStatus
                // write values exceped rowStatus
                // write newRowStatus old and new differ
                writeEntry(entry, currentRowStatus, newRowStatus, list, rowStatusAttributeName);
            }
        }

        /**
         * Hook for subclasses: row is null when called from writeEntry and the edited row
         * otherwise.
         */
        protected void writeValue(MibTableEntry entry, TableEntryList list, boolean onePDUperAttribute, Integer row)
                throws InterruptedException, SnmpException {
            entry.writeValue(list.getNameList(), list.getValueList(), onePDUperAttribute);
        }

        @Override
        public void write(MtTableModel dialog) throws InterruptedException, SnmpException {
            try {
                // The finally block clears the edits, so if one row fails, the edits not yet
                // written are dropped too.
                while (dialog.getModifiedValues().size() > 0) {
                    writeRow(dialog);
                }
            } finally {
                dialog.getModifiedValues().clear();
            }
        }

    }

    /**
     * Writes each pending edit alone, in the order the edits were made, each through its own
     * element's name/value pairs; a failure drops the remaining edits.
     */
    public static class CellBasedWrite implements WriteModel {

        @Override
        public void write(MtTableModel dialog) throws InterruptedException, SnmpException {
            try {
                while (dialog.getModifiedValues().size() > 0) {
                    ((CellValue) dialog.getModifiedValues().remove(0)).write();
                }
            } finally {
                dialog.getModifiedValues().clear();
            }
        }
    }




// ##################### Filter ##############################################

    public static class UniqueFilter extends RowFilter<MtTableModel, Integer> implements Requestable {

        /**
         * A row is kept only if no earlier row has the same value. For example, the values A, B, A
         * keep rows 0 and 1 and hide row 2.
         */
        private final String objectTypeName;

        public UniqueFilter(String objectTypeName) {
            this.objectTypeName = objectTypeName;
        }

        /**
         * The identifier is the model index, so "earlier" means earlier in the MibTable, not in
         * the sorted view. Values are compared with Objects.equals, so two null values count as
         * duplicates, and each row is checked against all rows before it.
         */
        @Override
        public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
            final MtTableModel model = entry.getModel();
            final int identifier = entry.getIdentifier();
            final Object value = model.getEntryAtIndex(identifier).getValue2(objectTypeName);
            for (int i = 0; i < identifier; i++) {
                if (Objects.equals(value, model.getEntryAtIndex(i).getValue2(objectTypeName))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void load(SNMPAgent agent) throws Exception {
            // Nothing to request: include compares each row with the rows before it.
        }
    }

    /**
     * Filters rows with an EntryFilter expression. It reports the attributes the expression reads
     * through FilterExt, so they are fetched once the filter is passed to addFilterExt before
     * setAttributes.
     */
    public static class UPNEntryFilter extends RowFilter<MtTableModel, Integer> implements FilterExt {

        private final EntryFilter entryFilter;

        public UPNEntryFilter(String expression) {
            entryFilter = new EntryFilter(expression);
        }

        @Override
        public Collection<String> getAttrNames() {
            return entryFilter.getFilterNames();
        }

        @Override
        public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
            final int identifier = entry.getIdentifier();
            final MibTableEntry mibTableEntry = entry.getModel().getEntryAtIndex(identifier);
            try {
                return entryFilter.include(mibTableEntry);
            } catch (AttributeNotDefinedException | RPNExpression.InvalidRPNException ex) {
                // Evaluation errors become unchecked exceptions that name the model row, because
                // RowFilter.include cannot throw checked ones.
                throw new RuntimeException("Row = " + identifier, ex);
            }
        }

        public EntryFilter getEntryFilter() {
            return entryFilter;
        }

    }

    /**
     * Delegates to BaseLAGFilter. Added with addRequestable, its data is loaded on each LOAD
     * before the tables are refreshed.
     */
    public static class LAGFilter extends RowFilter<MtTableModel, Integer> implements Requestable {

        BaseLAGFilter filter = new BaseLAGFilter();

        @Override
        public void load(SNMPAgent agent) throws Exception {
            filter.load(agent);
        }

        @Override
        public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
            final int identifier = entry.getIdentifier();
            final MibTableEntry mibTableEntry = entry.getModel().getEntryAtIndex(identifier);
            return filter.include(mibTableEntry);

        }

    }

    /**
     * Delegates to BaseLREFilter. Added with addRequestable, its data is loaded on each LOAD
     * before the tables are refreshed.
     */
    public static class LREFilter extends RowFilter<MtTableModel, Integer> implements Requestable {

        BaseLREFilter filter = new BaseLREFilter();

        @Override
        public void load(SNMPAgent agent) throws Exception {
            filter.load(agent);
        }

        @Override
        public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
            final int identifier = entry.getIdentifier();
            final MibTableEntry mibTableEntry = entry.getModel().getEntryAtIndex(identifier);
            return filter.include(mibTableEntry);

        }

    }
}

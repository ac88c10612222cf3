/*
 * Shows one row of a MIB table as labelled editors and moves values between those editors and the
 * table entry of the current instance. setAttributeName turns the given elements into Elements and
 * assigns default grid positions. It creates a label and an editor chosen by each object type's
 * syntax, and it creates the backing table unless one has already been set. Each operation passes
 * through preAction1, which moves the instance or collects editor values on the event dispatch
 * thread, doAction1, which reloads or writes the entry, and postAction1, which copies entry values
 * back into the editors. A MIBElementModifier decides which editors are enabled, which values are
 * written and which invalid inputs are skipped, and an optional cloned table from setDefaultAgent
 * supplies a second entry that getDifference compares against.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Diese Klasse speichert die Attribute, Editoren und Werte von Elementen
 * eines Tabelleneintrags.<br>
 * <br>
 * Das grafische Layout wird zur Laufzeit standardmaessig mittels GridBagLayout erzeugt.
 */
public class RecordContainer extends AbstractContainer
{
    /**
     * Grid columns of the default constraints: labels go in column 1 and editors in column 2, and
     * the row is the element's index.
     */
    public static final int LABEL_POS = 1;
    public static final int EDITOR_POS = 2;
    public static final Insets LABEL_INSETS = new Insets(3, 3, 3, 0);
    public static final Insets EDITOR_INSETS = new Insets(3, 3, 3, 3);
    
    /**
     * Kept in the order given to setAttributeName; index i is row i of the default layout and the
     * index used by getEditor and setEditor.
     */
    private Element[] elements = new Element[0];
    private LayoutManager layoutManager = new GridBagLayoutManager();
    
    /**
     * Assigned at most once, by setTable or by setAttributeName; setAgent, setDefaultAgent and
     * getRowStatusAttributeName need it to be non-null.
     */
    private MibTable mibTable;
    /**
     * Created only by setDefaultAgent; while it is null, getDefaultEntry returns null.
     */
    private MibTable clonedTable;
    /**
     * Row index of the displayed entry; while it is null, updateElements shows default values and
     * getEntry and getDefaultEntry throw IllegalStateException.
     */
    private Oid instance;
    protected MibTableEntry entry;
    private MibTableEntry clonedEntry;
    private Integer retries = null;
    private Integer timeout = null;
    private MIBElementModifier elementModifier = new MIBElementModifier();
    /**
     * Only read when setAttributeName creates the table, so client tables must be added before
     * that call.
     */
    private List<JoinedMibTable.ClientTable> clientTables = new ArrayList<JoinedMibTable.ClientTable>();
    private String tableName;
    
    /**
     * A single saved color is shared by all elements: each select overwrites it, and deselecting
     * restores the color saved by the most recent select.
     */
    private Color savedBackgroundColor = null;
    
    /**
     * Modifies behavior of MIB elements.
     */
    public static class MIBElementModifier
    {
        /**
         * Returns if element is read-writeable.
         * 
         * @param element Element.
         * @return Returns if element is read-writeable.
         */
        protected boolean isReadWriteable(Element element)
        {
            return element.objectAttribute.isWriteable();
        }

        /**
         * Returns if editor for given element should be enabled.
         * 
         * @param element Element.
         * @return Returns if editor for given element should be enabled.
         */
        protected boolean isEditable(Element element)
        {
            // Delegates to isReadWriteable, as isPartOfSetPDU does, so a subclass that overrides
            // only isReadWriteable changes both enabling and writing.
            return isReadWriteable(element);
        }

        /**
         * Returns if given element is part of a SetPDU when data are written.
         * 
         * @param element Element.
         * @return Returns if given element is part of a SetPDU when data are
         * written.
         */
        protected boolean isPartOfSetPDU(Element element)
        {
            return isReadWriteable(element);
        }

        /**
         * Returns default value for given element.
         * 
         * @param element Element.
         * @return Returns default value for given element.
         */
        public Object getDefaultValue(Element element)
        {
            return element.objectAttribute.getDefaultValue();
        }

        /**
         * Returns if exception should be ignored when entering editor fails.
         * 
         * @return Returns if exception should be ignored when entering editor
         * fails.
         */     
        public boolean ignoreIfInvalidValue(Element element)
        {
            // By default false, so an invalid editor value shows an error dialog and stops the
            // write in getWriteableElements.
            return false;
        }
    }
    
    /**
     * Holds all Container-Specific Configuration Information about 
     * used attributes.
     *
     */
    public static class Element extends BaseElement
    {
        /**
         * True only for elements built with the two-argument constructor; setAttributeName then
         * gives them default grid positions.
         */
        private boolean initWithDefaultValues;

        private ObjectType objectAttribute;
        private Editor editor;
        private Object labelConstraints;
        private Object editorConstraints;
        
        /**
         * 
         * @param objectTypeName name of the objectType which is displayed
         *      inside this Element
         */
        public Element(String objectTypeName,String text)
        {
            super(objectTypeName,text);
            
            // Alle relevanten Informationen aus der Mib lesen
            objectAttribute = Mib.getMib().getObjectType(objectTypeName);
            // The lookup runs for every Element, including those created by morphInto, so an
            // object type name that the MIB does not know fails with IllegalArgumentException.
            if (objectAttribute == null)
                throw new IllegalArgumentException("No ObjectType-Definition found for: " + objectTypeName);

            initWithDefaultValues = true;
        }
        
        /**
         * 
         * @param objectTypeName name of the objectType which is displayed
         *      inside this Element
         * @param labelConstraints Layout Information are depending on the 
         *      Layoutmanager
         * @param textfieldConstraints Layout Information are depending on the 
         *      Layoutmanager
         */
        public Element(String objectTypeName,Object labelConstraints, Object textfieldConstraints,String text)
        {
            this(objectTypeName,text);
            this.labelConstraints = labelConstraints;
            this.editorConstraints = textfieldConstraints;
            this.initWithDefaultValues = false;
        }
        
        /**
         * Keeps Element instances as they are and builds a new Element from the name and text of
         * any other BaseElement, so those always get default positions; the result keeps the
         * input's length and order.
         */
        private static Element[] morphInto(BaseElement... baseElements)
        {
            List<Element> elements = new ArrayList<Element>();
            for (BaseElement baseElement:baseElements)
                elements.add(baseElement instanceof Element?(Element)baseElement:new Element(baseElement.getObjectTypeName(),baseElement.getText()));
            return elements.toArray(new Element[elements.size()]);
        }
    }
    
    public static class RecordUserData implements UserData
    {
        private TableEntryList tableEntryList;

        /**
         * A null argument leaves the list null, another RecordUserData shares its list reference,
         * and any other UserData type is rejected with its class name.
         */
        public RecordUserData(UserData userData)
        {
            if (userData != null)
            {
                if (userData instanceof RecordUserData)
                    this.tableEntryList = ((RecordUserData)userData).tableEntryList;
                else
                    throw new IllegalArgumentException(userData.getClass().getName());
            }
        }
        
        private RecordUserData(TableEntryList tableEntryList)
        {
            this.tableEntryList = tableEntryList;
        }
        
        public TableEntryList getTableEntryList()                      
        {
            return tableEntryList;
        }
        
        @Override
        public String toString()
        {
            return "RecordUserData, TableEntryList: " + tableEntryList;
        }
    }

    /**
     * setAttributeName runs at once, before a table name or client tables can be registered, so
     * this constructor always ends up with a DefaultMibTable.
     */
    public RecordContainer(BaseElement... baseElements)
    {
        setAttributeName(baseElements);
    }
    
    public RecordContainer()
    {
    }
    
    public RecordContainer(AbstractLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }
    
    /**
     * 
     * @param elementModifier Must not be NULL
     */    
    public void setMIBElementModifier(MIBElementModifier elementModifier)
    {
        if (elementModifier == null)
            throw new IllegalArgumentException("Cannot be null");
        this.elementModifier = elementModifier;
        // Re-evaluates the enabled state of the existing editors under the new modifier; editors
        // set later get it through setEditor.
        for (Element element: elements)
        {
            element.editor.setEnabled(elementModifier.isEditable(element));
        }
    }
   
    /**
     * 
     * @param gridPos position of the JLabel
     * @return position of the JLabel
     */
    public static GridBagConstraintsExt createLabelConstraints(Point gridPos)
    {
        return new GridBagConstraintsExt(gridPos, LABEL_INSETS,
                GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.line_start,
                GridBagConstraintsExt.Fill.horizontal);
    }

    /**
     * 
     * @param gridPos position of the EditorField
     * @return position of the EditorField
     */
    public static GridBagConstraintsExt createEditorConstraints(Point gridPos)
    {
        return new GridBagConstraintsExt(gridPos, EDITOR_INSETS,
                GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.line_start,
                GridBagConstraintsExt.Fill.horizontal);
    }

    /**
     * Example: for attributes [ifAlias, ifSpeed, ifAlias], the editor at index 2 is named
     * "editor2_ifAlias", while ifSpeed gets "editor_ifSpeed". The index is added only when the
     * name occurs more than once.
     */
    private String getEditorComponentName(String attrName, int index)
    {
        int dups = 0;
        for (String attr: getAttrNames())
        {
            if (attr.equals(attrName))
                dups++;
        }
        if (dups > 1)
        {
            return "editor" + index + "_" + attrName;
        }
        else
        {
            return "editor_" + attrName;
        }
    }
    
    protected void setLayoutManager(AbstractLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }
    
    public LayoutManager getLayoutManager()
    {
        return layoutManager;
    }
    
    public void setTableName(String tableName)
    {
        if (tableName == null)
            throw new IllegalArgumentException("tableName == null");
        this.tableName = tableName;
    }
    
    private String getTableName()
    {
        return tableName;
    }
    
    public void addClientTable(String tableName, String indexTableName)
    {
        clientTables.add( new JoinedMibTable.ClientTable(new DefaultMibTable(tableName), indexTableName) );
    }
    
    public void addClientTableFromExpression(String tableName, String expression)
    {
        clientTables.add( new JoinedMibTable.ClientTable(new DefaultMibTable(tableName), 0, null, expression) );
    }

    public void setEnabled(boolean enabled)
    {
    }

    /**
     * Runs before doAction1: setDoAction(false) stops the operation, and setUserData hands data on
     * to doAction1.
     */
    public void preAction1(Action action)
    {
        LOGGER.fine(action.toString());

        switch (action.getOperation())
        {
            case PREVIOUS:
            case NEXT:
                // Example: with a last node of 5, PREVIOUS gives 4 and NEXT gives 6. The new
                // instance is built from this number alone.
                long index = instance.getLastNode();
                if (action.getOperation() == Operation.PREVIOUS)
                    index--;
                else
                    index++;

                instance = new Oid(index);
                // Cleared so getEntry() and getDefaultEntry() create the entries for the new instance.
                entry = null;
                clonedEntry = null;
                action.setDoAction(true);
                break;

            case REMOVE:
                if (getRowStatusAttributeName() == null)
                {
                    JOptionPane.showMessageDialog(getComponent(),"Cannot remove entry, no RowStatus defined");
                }
                // REMOVE is never carried out here; if the table has no RowStatus column, the user
                // also sees a message.
                action.setDoAction(false);
                break;

            case LOAD:
                action.setDoAction(true);
                break;

            case WRITE:
                TableEntryList tableEntryList = getWriteableElements();
                // A null list means an editor held an invalid value and the error has already been
                // shown, so the write is stopped.
                if (tableEntryList != null)
                    action.setUserData(new RecordUserData(tableEntryList));
                else
                    action.setDoAction(false);
                break;

            default:
                action.setDoAction(false);
                break;
        }
    }

    public void doAction1(Action action) throws Exception
    {
        LOGGER.fine(action.toString());

        // If the properties define this key, its value is parsed as milliseconds and the thread
        // sleeps that long first; a value that is not a number throws NumberFormatException.
        String infoMsgId = "recordContainer.doAction1.sleep";
        String infoMsg = (String) PROPERTIES.get(infoMsgId);
        if (infoMsg != null)
        {
            Thread.sleep(Integer.parseInt(infoMsg));
        }

        // User data is only set for WRITE, so this may be null for the other operations; it is
        // dereferenced only in the WRITE case.
        RecordUserData recordUserData = (RecordUserData) action.getUserData();
        switch (action.getOperation())
        {
            case PREVIOUS:
            case NEXT:
            case LOAD:
                // getEntry creates the entry lazily for the instance that was set or moved in
                // preAction1.
                getEntry().reload();
                // wenn vorhanden Default reloaden
                MibTableEntry defaultEntry = getDefaultEntry();
                if (defaultEntry != null)
                    defaultEntry.reload();

                // alle Elemente auf ungueltige Values pruefen
                List<OIDPath> invalidValueElements = new ArrayList<OIDPath>();
                // After the reload, the paths of the elements with invalid received values are
                // collected, and if there are any, the whole load fails with InvalidDataException.
                getEntry().getInvalidValueElements(invalidValueElements);
                if (!invalidValueElements.isEmpty())
                {
                    throw new InvalidDataException(invalidValueElements.toArray(new OIDPath[invalidValueElements.size()]));
                }
                break;
            case WRITE:
                // Writes the names and values that preAction1 collected on the event dispatch
                // thread, not the current contents of the editors.
                getEntry().writeValue(recordUserData.getTableEntryList().getNameList(),
                        recordUserData.getTableEntryList().getValueList(),retries,timeout);
                break;
        }
    }

    protected TableEntryList getWriteableElements()
    {
        // Editors are Swing components, so they are read only on the event dispatch thread.
        assert EventQueue.isDispatchThread();
        TableEntryList tableEntryList = new TableEntryList();
        for (Element element:elements)
        {
            if (elementModifier.isPartOfSetPDU(element))
            {
                try
                {
                    Object value =  element.editor.getValue();
                    // A null editor value leaves the attribute out of the write instead of sending
                    // null.
                    if (value != null)
                    {
                        tableEntryList.add(getAttributeName(element), value);
                    }
                }
                catch (Editor.InvalidValueException ex)
                {
                    // When the modifier allows it, the invalid value is skipped and the remaining
                    // elements are still collected.
                    if (elementModifier.ignoreIfInvalidValue(element))
                    {
                        // Nichts tun => ungueltigen Wert ueberspringen
                    }
                    else
                    {
                        ex.setSource(element);
                        BaseDialogUtilities.showExceptionDialog(getComponent(), ex);
                        return null;
                    }
                }
            }
        }
        return tableEntryList;
    }          
        
    public void postAction1(Action action)
    {
        LOGGER.fine(action.toString());
        // Runs after doAction1 for every operation, including REMOVE and the others that
        // preAction1 stops.
        updateElements();
    }
    
    /**
     * Instanz wird im PreAction-Aufruf gesetzt<br>
     * PreAction1 => SetInstance
     * PostAction1 => SetElements
     */
    public MibTableEntry getEntry()
    {
        if (instance == null)
            throw new IllegalStateException("Can\u00b4t return Entry, because Instance is NULL");
        
        if (entry == null)
        {
            // The entry is created lazily and cached until preAction1 clears it for PREVIOUS or
            // NEXT.
            entry = mibTable.getOrCreateEntry(instance);
            setEntry(entry);
        }
        return entry;
    }

    /**
     * Nimmt bei jedem GET neue Werte entgegen
     */
    public void updateElements()
    {
        assert EventQueue.isDispatchThread();
        // Without an instance, editors get the modifier's default values; a null default leaves
        // the editor's content unchanged.
        if (instance == null)
        {
            for (Element element:elements)
            {
                Object defaultValue = elementModifier.getDefaultValue(element);
                if (defaultValue != null)
                {
                    element.editor.setValue(defaultValue);
                }
            }
        }
        else
        {
            if (entry == null)
                getEntry();
            for (Element element:elements)
            {
                // With an instance, every editor is overwritten with the entry's value for its
                // object type.
                element.editor.setValue(entry.getValue2(element.getObjectTypeName()));
            }
        }
    }

    public void setEntry(MibTableEntry entry)
    {
        this.entry = entry;
    }

    public void setInstance(Oid instance)
    {
        this.instance = instance;
    }
        
    public Container getComponent()
    {
        return layoutManager.getRootComponent();
    }            


    /**
     * Methode legt die Elemente (Attributnamen) fest, die in diesem Bean
     * benutzt werden sollen, und ihre Anordnung im Raster
     * <em>komplett neu!</em>.
     * 
     * @param baseElements Elemente.
     */
    public void setAttributeName(BaseElement... baseElements) throws IllegalArgumentException
    {
        // Replaces all elements; the loop below can index both arrays with i because morphInto
        // keeps the input's order and length.
        elements = Element.morphInto(baseElements);
        
        // und Constraints setzen, falls die Default-Bean-Konstruktoren
        // benutzt wurden
        for (int i = 0; i < baseElements.length; i++)
        {
            Element element = elements[i];
            if (element.initWithDefaultValues)
            {
                // Example: the element at index 2 gets its label at grid (1, 2) and its editor at
                // (2, 2).
                element.labelConstraints = createLabelConstraints(new Point(LABEL_POS,i));
                element.editorConstraints = createEditorConstraints(new Point(EDITOR_POS,i));
            }
            
            // Both constraints record the element's index when they are GridBagConstraintsExt.
            if (element.labelConstraints instanceof GridBagConstraintsExt)
            {
                ((GridBagConstraintsExt)element.labelConstraints).index = i;
            }
            if (element.editorConstraints instanceof GridBagConstraintsExt)
            {
                ((GridBagConstraintsExt)element.editorConstraints).index = i;
            }
        }

        // init must run after the constraints are set, because it adds the labels and editors to
        // the layout with them.
        init();

        String[] attrNames = getAttrNames().toArray(new String[0]);
        if (mibTable == null)
        {
            // A plain DefaultMibTable over the attribute names, unless client tables were added;
            // then a JoinedMibTable is used, whose main table is named by setTableName, so that
            // name must be set first.
            if (clientTables.isEmpty())
            {
                setTable(new DefaultMibTable(attrNames));
            }
            else
            {
                JoinedMibTable joinedTable = new JoinedMibTable("",new DefaultMibTable(getTableName()),clientTables.toArray(new JoinedMibTable.ClientTable[0]));
                joinedTable.setAttributes(attrNames);
                setTable(joinedTable);
            }
        }
        else
        {
            // A table set earlier through setTable is kept, but it must contain every attribute
            // shown here.
            if (!Arrays.asList(getTable().getAllAttributeNames()).containsAll(getAttrNames()))
                throw new IllegalArgumentException("MibTable does not contain required Attributes");
        }

    }

    public void setAgent(AgentModel agent)
    {
        super.setAgent(agent);
        // Needs the table, so setAttributeName or setTable must run before setAgent.
        getTable().setAgent(agent);
    }
    
    public void setRetries(Integer retries)
    {
        this.retries = retries;
    }
    
    public void setTimeout(Integer timeout)
    {
        this.timeout = timeout;
    }
    
    protected List<String> getAttrNames()
    {
        List<String> attrNames = new ArrayList<String>();
        for (int i = 0; i < elements.length; i++)
            attrNames.add(elements[i].getObjectTypeName());
        return attrNames;
    }

    public void setTable(MibTable mibTable) throws IllegalArgumentException, IllegalStateException
    {
        if (mibTable == null)
            throw new IllegalArgumentException("mibTable is null");
        // The table can be set only once; a second call throws IllegalStateException.
        if (this.mibTable != null)
            throw new IllegalStateException("mibTable is already set");
        this.mibTable = mibTable;
    }
    
    public MibTable getTable()
    {
        return mibTable;
    }

    /**
     * Labels und Editoren werden hier erzeugt.
     */
    private void init()
    {
        for (int i = 0; i < elements.length; i++)
        {
            Element element = elements[i];

            // Zuerst Label, falls vorhanden:
            String attrName = element.getObjectTypeName();

            // A label is added only when the element has both label constraints and text.
            if (element.labelConstraints != null && element.getText() != null)
            {
                JLabel label = new JLabel(element.getText());
                label.setName("label_" + attrName);
                add(label, element.labelConstraints);
            }

            // Editor-Instanziierung:

            Editor editor = element.editor;
            
            // ACHTUNG! Es reicht nicht EnumType = Boolean zu benutzen, da in Mibs verschiedene
            // Formate zu finden sind
            // ACHTUNG! HmEnabledStatus wird wie TruthValue als CheckBox dargestellt
            if (!element.objectAttribute.getSyntax().getName().equals("HmEnabledStatus") && !element.objectAttribute.getSyntax().hasName(SNMPv2_TC.TRUTH_VALUE))
            {
                // Enumerated syntaxes get a combo box filled with the enum entries, and
                // MapRenderer uses the same entries for display; syntaxes that are not enums get a
                // text field formatted by the MIB type of the attribute.
                if (element.objectAttribute.getSyntax().isEnum())
                {
                    ComboBoxEditor comboBoxEditor = new ComboBoxEditor();
                    editor = comboBoxEditor;
                    
                    // Enum-Werte der MIB in die ComboBox uebernehmen
                    List<Entry<Integer, String>> entries = EditorUtilities.convertMibEnumToEntryList(element.objectAttribute.getSyntax().getEnum());
                    for (Entry<Integer, String> entry:entries)
                    {
                        comboBoxEditor.addItem(entry.getValue());
                    }
                    
                    comboBoxEditor.setRenderer(new MapRenderer<>(entries));
                }
                else
                {
                     editor = new TextFieldEditor(new TextFieldFormat.MIBFormat(attrName));
                }
            }
            else
            {
                // HmEnabledStatus and TruthValue syntaxes get a standard check box editor.
                editor = CheckBoxEditor.createStdCheckBoxEditor();
                
            }
            setEditor(i, editor);
        }
    }

    /**
     * Liefert den Editor an der angegebenen Position zurück.
     *
     * @param index Position des Elements.
     * @return Editor an der Position.
     */
    public Editor getEditor(int index)
    {
        return getElement(index).editor;
    }

    /**
     * Setzt den Editor an der angegebenen Position und fügt ihn in die
     * Komponente ein.
     *
     * @param index Position des Elements.
     * @param editor Neuer Editor.
     */
    public void setEditor(int index, Editor editor)
    {
        Element element = getElement(index);
        // Any previous editor component is removed from the layout before the new one is added at
        // the same constraints.
        if (element.editor != null)
            remove(element.editor.getComponent());

        element.editor = editor;
        element.editor.setEnabled(elementModifier.isEditable(element));
        editor.setName(getEditorComponentName(element.getObjectTypeName(),index));
        add(element.editor.getComponent(), element.editorConstraints);
    }

    private void add(JComponent component, Object constraints)
    {
        layoutManager.add(component, constraints);
    }

    private void remove(JComponent component)
    {
        layoutManager.remove(component);
    }

    /**
     * Liefert das Element an der angegebenen Position zurück.
     *
     * @param index Position des Elements.
     * @return Element an der Position.
     */
    protected Element getElement(int index)
    {
        return elements[index];
    }

    /**
     * Liefert den Attributnamen des gegebenen Elements zurück.
     *
     * @param element Element.
     * @return Attributname des Elements.
     */
    private String getAttributeName(Element element)
    {
        return element.getObjectTypeName();
    }
    
    private String getRowStatusAttributeName()
    {
        // Scans the children of the table's parent attribute and returns the name of the first one
        // with a RowStatus syntax, or null if none has one; each child is cast to ObjectType.
        MibAttribute attr = getTable().getParentAttribute();
        for (MibAttribute sub: attr.getChildList())
        {
            ObjectType objectType = (ObjectType)sub;
            if (objectType.getSyntax().isRowStatus())
                return objectType.getName();
        }
        return null;
    }
    
    /**
     * Hebt den Editor des Attributs rot hervor bzw. stellt die gemerkte
     * Hintergrundfarbe wieder her.
     */
    public void selectAttribute(ObjectName name, Oid oid, boolean select)
    {
        for (Element element: elements)
        {
            // Matches the fully qualified object name, so every element showing that object type
            // is highlighted.
            if (element.objectAttribute.getFullyQualifiedName2().equals(name))
            {
                JComponent component = element.editor.getComponent();
                if (select)
                {
                    savedBackgroundColor = component.getBackground();
                    component.setBackground(Color.red);
                }
                else if (savedBackgroundColor != null)
                {
                    component.setBackground(savedBackgroundColor);
                }
            }
        }
    }
    
    public MibTableEntry getDefaultEntry()
    {
        if (instance == null)
            throw new IllegalStateException("Can\u00b4t return Entry, because Instance is NULL");
        
        if (clonedEntry == null )
        {
            // Created lazily like getEntry; this stays null until setDefaultAgent has created the
            // cloned table.
            if(clonedTable !=null)
                clonedEntry = clonedTable.getOrCreateEntry(instance);
        }
        return clonedEntry;
    }
    
    public void getDifference(List<MibTable.Delta> diff)
    {
        // Nothing is compared before an entry exists; the entry is compared with the cloned entry,
        // which may still be null.
        if (entry != null)
            entry.getDifference(diff,clonedEntry);
    }
    
    public void setDefaultAgent(AgentModel agent)
    {
        // Copies the current table and binds the copy to a separate agent; the table must already
        // be set.
        clonedTable= getTable().cloneTable();
        clonedTable.setAgent(agent);
    }

}

/*
 * Turns a list of SNMP response PDUs into a read-only Swing table model for one MIB table. setData
 * first scans every varbind to build the columns: an instance column for the parent attribute, one
 * column per distinct attribute that isParent reports as its child, then a trailing Parent OID
 * column. A second scan places each varbind value into a row keyed by instance and parent OID.
 * Attributes are resolved through the Mib given at construction. Listeners receive a data-changed
 * event when the same parent attribute is shown again and a structure-changed event otherwise.
 */
package com.renvaza.network.snmp.components;

import com.renvaza.common.components.table.editable.AbstractEditableTableModel;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.VarBind;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * A <code>TableModel</code> which is used to view tables.
 * 
 */
public class AttributeAsColumnTableModel extends AbstractEditableTableModel {

    /**
     * All column names of this table model.
     */
    private Vector columnNames = new Vector();

    /**
     * Contains all raw data this table model holds.
     */
    private Vector data = new Vector();

    /**
     * The mib used for this table model.
     */
    private Mib mib;

    /**
     * The parent attribute this table model represents.
     */
    private MibAttribute currentParentAttribute;

    /**
     * Header of a table column: its name and the attribute shown in it.
     */
    static class ColumnHeader {
        String name;

        ObjectType attribute;

        ColumnHeader(String s) {
            this.name = s;
        }

        public ColumnHeader(String string, ObjectType objectType) {
            this(string);
            this.attribute = objectType;
        }

        /**
         * Headers are equal when both name and attribute are equal, which lets setData skip
         * duplicates; hashCode uses the name alone, which stays consistent because equal headers
         * have equal names.
         */
        public boolean equals(Object object) {
            if (object == null || !(object instanceof ColumnHeader)) {
                return false;
            }
            ColumnHeader c = (ColumnHeader) object;
            if (c.name.equals(this.name) && c.attribute.equals(attribute)) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            return name.hashCode();
        }

    }

    /**
     * Constructor.
     */
    public AttributeAsColumnTableModel(Mib mib) {
        super();
        this.mib = mib;
    }

    /**
     * @see com.renvaza.common.components.table.editable.AbstractEditableTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int arg0, int arg1) {
        // Cells are never editable, and isReadable and isWriteable also report false, while rows
        // may still be deleted.
        return false;
    }

    /**
     * @see com.renvaza.common.components.table.editable.AbstractEditableTableModel#isDeleteable()
     */
    public boolean isDeleteable() {
        return true;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int i) {
        return ((ColumnHeader) columnNames.elementAt(i)).name;
    }

    /**
     * @param position the column index
     * @return the attribute shown in the given column
     */
    public ObjectType getObjectType(int position) {
        // Column 0 returns the parent attribute and the last column returns null, because the
        // Parent OID header is built without an attribute; the columns between hold child
        // attributes.
        return ((ColumnHeader) columnNames.elementAt(position)).attribute;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return columnNames.size();
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int i) {
        // Both OID columns report Oid, and every other column reports the ASN.1 class of its
        // attribute's syntax; any failure is printed and leaves null as the result.
        Class c = null;
        try {
            if (i == 0 || i == getColumnCount() - 1) {
                c = Oid.class;
            } else {
                c = getObjectType(i).getSyntax().getAsn1Class();
            }
            if (c == null) {
                System.err.println("Columnclass for " + i + " is NULL");
            }
        } catch (Exception e) {
            System.err.println("Cant get ColumnClass for Column: " + i);
        }
        return c;
    }

    /**
     * @see com.renvaza.common.components.table.editable.AbstractEditableTableModel#getOriginalValueAt(int, int)
     */
    public Object getOriginalValueAt(int row, int col) {
        // Each row is a Vector with exactly one slot per column, so col addresses the same
        // positions as the headers; cells never set stay null.
        return ((Vector) data.elementAt(row)).elementAt(col);
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return data.size();
    }

    /**
     * @see com.renvaza.common.components.table.editable.AbstractEditableTableModel#isReadable()
     */
    public boolean isReadable() {
        return false;
    }

    /**
     * @see com.renvaza.common.components.table.editable.AbstractEditableTableModel#isWriteable()
     */
    public boolean isWriteable() {
        return false;
    }

    /**
     * Creates a name for the column which shows the parent instance name with
     * its indices thereby declaring the table structure. 
     * 
     * @return the name of the parent instance
     */
    private String getInstanceColumnName(MibAttribute parentAttribute) {
        // Example: an ObjectType with index list entries a and b yields "Instance (a, b)"; without
        // an ObjectType or an index list the name is just "Instance".
        StringBuffer sb = new StringBuffer("Instance");
        if (parentAttribute instanceof ObjectType) {
            ObjectType objecttype = (ObjectType) parentAttribute;
            if (objecttype.getIndexList() != null) {
                sb.append(" (");
                Iterator iter = objecttype.getIndexList().iterator();
                do {
                    sb.append(iter.next().toString());
                    if (iter.hasNext()) {
                        sb.append(", ");
                    } else {
                        break;
                    }
                } while (true);
                sb.append(")");
            }
        }
        return sb.toString();
    }

    /**
     * @param attribute the attribute to look for
     * @return the index of the column showing the attribute, or -1
     */
    public int getColumn(MibAttribute attribute) {
        // Matches by name only and returns the first hit; the Parent OID column is skipped because
        // its attribute is null, and the parent attribute itself resolves to column 0.
        for (int i = 0; i < getColumnCount(); i++) {
            if (getObjectType(i) != null && getObjectType(i).getName().equals(attribute.getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the data for this <code>TableModel</code>.
     * 
     * @param pdus - the <code>PDU</code>s containing the raw data which
     *            should be shown in this table model
     * @param parentAttribute - the parent attribute of the shown columns
     */
    public void setData(Vector pdus, MibAttribute parentAttribute) {

        try {
            int oldColCount = columnNames.size();
            columnNames.removeAllElements();
            data.removeAllElements();

            // The parent attribute must be an ObjectType, or the cast fails and the catch block
            // below empties the model.
            columnNames.add(new ColumnHeader(getInstanceColumnName(parentAttribute),
                    (ObjectType) parentAttribute));

            // Create columnNames
            Iterator i = pdus.iterator();
            while (i.hasNext()) {
                PDU pdui = (PDU) i.next();
                Iterator it = pdui.getVarBindList().iterator();
                while (it.hasNext()) {

                    VarBind vb = (VarBind) it.next();

                    // Headers for attributes that are not children of the parent, or that already
                    // exist, are skipped, so the column order follows first appearance across the
                    // PDUs.
                    MibAttribute o = mib.getMibAttribute(vb.getOid());
                    String name = o.getName();
                    ColumnHeader glue = new ColumnHeader(name, (ObjectType) o);
                    if (o.isParent(parentAttribute) && !columnNames.contains(glue)) {
                        columnNames.add(glue);
                    }
                }
            }
            // Added last so that its index is maxColId - 1, the slot every row uses for the OID
            // shared by its attributes.
            columnNames.add(new ColumnHeader("Parent OID"));

            ColumnHeader[] columns =
                    (ColumnHeader[]) columnNames.toArray(new ColumnHeader[0]);
            int maxColId = columns.length;

            i = pdus.iterator();
            while (i.hasNext()) {

                PDU pdui = (PDU) i.next();
                Iterator it = pdui.getVarBindList().iterator();
                // only the first varbind of a pdu may start a new row
                boolean addRow = true;
                while (it.hasNext()) {

                    VarBind vb = (VarBind) it.next();

                    MibAttribute ma = mib.getMibAttribute(vb.getOid());
                    String name = ma.getName();
                    int columnPosition = 0;

                    // The column is found by name alone; a varbind whose attribute has no column
                    // leaves columnPosition equal to the length and is ignored.
                    while (columnPosition < columns.length) {
                        if (columns[columnPosition].name.equals(name)) {
                            break;
                        }
                        columnPosition++;
                    }
                    if (columnPosition != columns.length) {
                        // parentOID is taken from the end of the varbind OID, with a length of the
                        // varbind size minus the attribute OID size, so a 12-node varbind under an
                        // 11-node attribute gives a one-node instance. restOid is the attribute
                        // OID without its last node, so all columns of one table share it.
                        Oid parentOID =
                                vb.getOid().getOidFromEnd(
                                        vb.getOid().getSize() - ma.getObjectId().getSize());
                        Oid restOid =
                                ma.getObjectId().getOidFromStart(
                                        ma.getObjectId().getSize() - 1);
                        boolean foundRow = false;
                        Vector rowVector = null;
                        Enumeration e = data.elements();
                        // A row is reused only when both its instance cell and its Parent OID cell
                        // match as strings, so the same instance in two different tables yields
                        // separate rows.
                        while (e.hasMoreElements()) {
                            Vector row = (Vector) e.nextElement();
                            if (row.elementAt(0).toString().equals(parentOID.toString()) &&
                                    row.elementAt(maxColId - 1)
                                            .toString()
                                            .equals(restOid.toString())) {
                                foundRow = true;
                                rowVector = row;
                                break;
                            }
                        }
                        // A varbind that finds no row is dropped unless it is the first in its
                        // PDU; because addRow is cleared even when that first varbind had no
                        // column, such a PDU adds no rows.
                        if (!foundRow && !addRow) {
                            addRow = false;
                            continue;
                        }

                        if (!foundRow) {
                            // New rows are filled with nulls up to the column count so the set
                            // calls below can address any column.
                            Vector emptyRow = new Vector();
                            data.add(emptyRow);
                            for (int j = 0; j < columns.length; j++) {
                                emptyRow.addElement(null);
                            }
                            rowVector = emptyRow;
                        }

                        // The instance and Parent OID cells are rewritten with equal values on
                        // each hit, and the value lands in its attribute's column; a later varbind
                        // for the same cell overwrites an earlier one.
                        rowVector.set(0, parentOID);
                        rowVector.set(columnPosition, vb.getValue());
                        rowVector.set(maxColId - 1, restOid);

                    }
                    addRow = false;
                }
            }

            // For the same parent attribute as last time only a data change is fired; a new parent
            // fires a structure change and is remembered for the next call.
            if (parentAttribute.equals(currentParentAttribute)) {
                fireTableDataChanged();
            } else {
                fireTableStructureChanged();
                currentParentAttribute = parentAttribute;
            }
        } catch (Exception e) {
            // On any failure the model is emptied and reported as restructured, so views show no
            // stale rows; currentParentAttribute keeps its previous value.
            e.printStackTrace();
            columnNames.removeAllElements();
            data.removeAllElements();
            fireTableStructureChanged();
        }
    }

}

package com.renvaza.common.components.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes have a value in each column of a table. The column whose class is
 * TreeTableModel shows the tree itself.
 */
public interface TreeTableModel extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object aValue, Object node, int column);
}

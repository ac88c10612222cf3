/*
 * Shows 1-based row numbers beside another table by sharing its model and selection model, so row
 * count and selection follow that table, while getValueAt returns the row number instead of model
 * data. Its single column is drawn with the main table's header renderer and uses the main table's
 * row height.
 */
package com.renvaza.common.components.table;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Row header table showing the line numbers of another table.
 * 
 * Usage:
 * scrollPane.setRowHeaderView(new LineNumberTable(jTable));
 */
public class LineNumberTable extends JTable
{
    private JTable mainTable;

    public LineNumberTable(JTable table)
    {
        super();
        mainTable = table;
        // Must come before setModel, or setting the model would add a column for each model
        // column.
        this.setAutoCreateColumnsFromModel(false);
        this.setModel(mainTable.getModel());
        this.setSelectionModel(mainTable.getSelectionModel());
        this.setAutoscrolls(false);
        // The column's model index does not matter because getValueAt is overridden.
        this.addColumn(new TableColumn());
        this.getColumnModel().getColumn(0).setCellRenderer(mainTable.getTableHeader().getDefaultRenderer());
        this.getColumnModel().getColumn(0).setPreferredWidth(50);
        // Set after the 50-pixel width so the row header viewport matches that column.
        this.setPreferredScrollableViewportSize(this.getPreferredSize());
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        return new Integer(row + 1);
    }

    @Override
    public int getRowHeight(int row)
    {
        // Every row takes the main table's default row height.
        return mainTable.getRowHeight();
    }

    public static void main(String args[]) throws Exception
    {
        // Demo with 100 rows by 5 columns, numbered in the scroll pane's row header.
        DefaultTableModel model = new DefaultTableModel(100, 5);
        JTable mainTable = new JTable(model);
        JScrollPane scrollPane = new JScrollPane(mainTable);
        scrollPane.setRowHeaderView(new LineNumberTable(mainTable));
        JFrame frame = new JFrame("Line Number Table");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
        frame.setSize(400, 300);
        frame.setVisible(true);
    }
}

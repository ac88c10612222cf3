package com.renvaza.ihivision.tool.tokentracker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * GUI to find tokens
 * 
 */
public class TokenFinderBean extends JPanel {
    
    static final int DATA_COLUMN_LENGTH = 3;    

    private JScrollPane jScrollPane1;
    private JTable tableMain;

    /**
     * Creates new form TokenFinderBean
     */
    public TokenFinderBean() {
        initComponents();

        // With sorting on, view rows differ from model rows, so row indices read from the view
        // must be converted with convertRowIndexToModel.
        tableMain.setAutoCreateRowSorter(true); // sort list after click on column header
        tableMain.setRowHeight(30); // 30 Pixel
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tableMain = new JTable();

        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        // Starts with four empty rows in two columns; users of getTableMain fill the table or
        // replace this model.
        tableMain.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Tokens", "Duplicates"
            }
        ));
        tableMain.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                tableMainPropertyChange(evt);
            }
        });
        // A JTable shows its column header only when placed in a JScrollPane.
        jScrollPane1.setViewportView(tableMain);

        add(jScrollPane1);
    }

    private void tableMainPropertyChange(PropertyChangeEvent evt) {                                         
    }   

    /**
     * Returns the table itself, so changes made through it appear directly in this panel and
     * should be made on the Swing event thread.
     */
    public JTable getTableMain() {
        return tableMain;
    }
    
}

/*
 * Adapts one inventory output list to a Swing table model whose columns all hold String. A flat
 * list of LabelValue gives a two-column property/value table with translated labels and values. A
 * list of row lists gives one column per entry of the first row, with headers taken from that
 * row's labels and cells from each row's values. The shape is decided once, from the first
 * element.
 */
package com.renvaza.ihivision.model.inventory;

import com.renvaza.common.utils.translation.Translator;

import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class TableModelInventory extends AbstractTableModel {
    
    private static final int COL_LABEL = 0;
    private static final int COL_VALUE = 1;
    /**
     * tableModus is true if the inventory list contains lists of LabelValue entries.
     * tableModus is false if the inventory list contains LabelValues directly
     */
    private boolean     tableModus = false;
    /**
     * number of columns
     */
    private int         numColumns = 2;
    private List        inventoryList;
    private final Locale    locale;        
    
    /**
     * create inventory table
     * @param inventoryList     List of table entries
     */
    public TableModelInventory(List inventoryList, Locale locale) {
        this.inventoryList = inventoryList;
        this.locale = locale;
        // An empty list stays in two-column flat mode with zero rows. The column count comes from
        // the first row only, so every later row needs at least that many entries.
        if(inventoryList.size() > 0){
            Object o = inventoryList.get(0);
            if(o instanceof List){
                tableModus = true;
                numColumns = ((List)o).size();
            }
        }
    }

    @Override
    public int getColumnCount() {
        return numColumns;
    }
    
    @Override
    public Class getColumnClass(int column) {
        return String.class;
    }

    @Override
    public String getColumnName(int column) {
        Translator tl = Translator.instance();
        // Flat mode uses fixed translated PROPERTY and VALUE headers; columns past the second get
        // an empty name.
        if(!tableModus)
            switch (column) {
                case COL_LABEL:
                    return tl.getTranslation("PROPERTY", locale);
                case COL_VALUE:
                    return tl.getTranslation("VALUE", locale);
                default:
                    return "";
            }
        else{
            // In table mode the header is the translated label of the first row's entry at this
            // column.
            List list = (List) inventoryList.get(0);
            InventoryHelper.LabelValue lv = (InventoryHelper.LabelValue)list.get(column);
            return tl.getTranslation(lv.getLabel(), locale);
        }
    }

    @Override
    public int getRowCount() {
        return inventoryList.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        if(!tableModus){
            InventoryHelper.LabelValue labelValue = (InventoryHelper.LabelValue) inventoryList.get(row);
            switch (column) {
                case COL_LABEL: {
                    String label = labelValue.getLabel();
                    // Null labels and values are translated as "" so the cell never holds null.
                    return Translator.instance().getTranslation(label == null ? "" : label, locale);
                }
                case COL_VALUE: {
                    String value = labelValue.getValue();
                    return Translator.instance().getTranslation(value == null ? "" : value, locale);
                }
                default:
                    return "";
            }
        }
        else{
            // In table mode only values are shown, since labels already serve as column headers.
            List list = (List) inventoryList.get(row);
            InventoryHelper.LabelValue labelValue = (InventoryHelper.LabelValue) list.get(column);
            String value = labelValue.getValue();
            return Translator.instance().getTranslation(value == null ? "" : value, locale);
            
        }
    }
}

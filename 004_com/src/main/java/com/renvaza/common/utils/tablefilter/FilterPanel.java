/*
 * Builds a grid with one row per table column: the column name, a combo box of match methods, and
 * a combo box for the filter value, both preset from the column's TableFilterColumn. When the
 * dialog confirms, messageOK calls setFilters, which first normalises and validates every entered
 * value and only then writes values and match methods back into the TableFilter. Each value box
 * takes its options, editability, tool tip and rendering from its column filter. Labels pass
 * through the dialog's translator.
 */
package com.renvaza.common.utils.tablefilter;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.translation.NonTranslatableComponent;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Panel to set filter.
 * 
 */
public class FilterPanel extends HPanel {
    private static final int MIN_TEXTFIELD_SIZE = 300;
    /**
     * Translation key of the 'all' entry at the top of non-editable value boxes; setFilters
     * compares selections against its translated text to mean no filter.
     */
    private static final String FILTER_WILDCARD = "${FILTER_ALL}";
    
    private final TableFilter tableFilter;
    /**
     * Both arrays are indexed by table column and filled by initGui, so setFilters can pair column
     * i's value box with its method box.
     */
    private JComboBox[] filters;
    private JComboBox[] matchMethods;
    private final TranslationProvider translator;


    public FilterPanel(TableFilter tableFilter, DialogContext context) {
        super(context);
        this.tableFilter = tableFilter;
        this.translator = context.getTranslator();
        initGui();
    }
    
    /**
     * The first pass turns the wildcard entry and empty text into null and runs checkFilter on
     * every column, so a value the converter rejects throws before any column is changed.
     */
    public void setFilters() throws Exception {
        Object[] filterValues = new Object[filters.length];
        for (int i = 0; i < filters.length; i++) {
            Object filterBoxEntry = filters[i].getSelectedItem();
            if (filterBoxEntry != null) {
                if (filterBoxEntry.equals(translator.getTranslation(FILTER_WILDCARD))) {
                    filterBoxEntry = null;
                }
            }
            if (filterBoxEntry != null && filterBoxEntry.equals("")) {
                filterBoxEntry = null;
            }
            tableFilter.getFilter(i).checkFilter(filterBoxEntry);
            filterValues[i] = filterBoxEntry;
        }
        // The second pass stores values and methods. The selected index serves as the match method
        // number because initGui filled each method box in the order of getMatchMethods.
        for (int i = 0; i < filters.length; i++) {
            // match method index 3 expects a range of two values separated by '-'
            if (matchMethods[i].getSelectedIndex() == 3) {
                String[] dates = ((String)filterValues[i]).split("-");
                if (dates.length < 2) {
                    throw new Exception("Not enough arguments!");
                }
            }
            tableFilter.getFilter(i).setFilter(filterValues[i]);
            tableFilter.getFilter(i).getFilterMatcher().setMatchMethod(matchMethods[i].getSelectedIndex());
        }
    }

    public TableFilter getTableFilter() {
        return tableFilter;
    }
    
    private void initGui() {

        setLayout(new GridBagLayout());
        // Each model column is expected to have a TableFilterColumn set, since its matcher is read
        // for every row.
        int numColums = tableFilter.getTableModel().getColumnCount();
        filters = new JComboBox[numColums];
        matchMethods = new JComboBox[numColums];
        int row = 0;
        Insets insets = new Insets(5, 5, 5, 5);
        for (int i = 0; i < numColums; i++) {
            int col = 0;
            String colName = tableFilter.getTableModel().getColumnName(i);
            add(new JLabel(colName + ":"), new GridBagConstraints(col++, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, insets, 0, 0));

            FilterMatcher filterMatcher = tableFilter.getFilter(i).getFilterMatcher();
            String[] matchMethods1 = filterMatcher.getMatchMethods();
            JComboBox matchMethodsComboBox = new JComboBox();
            for (String method : matchMethods1) {
                matchMethodsComboBox.addItem(method);
            }
            matchMethodsComboBox.setSelectedIndex(filterMatcher.getMatchMethod());
            add(matchMethodsComboBox, new GridBagConstraints(col++, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, insets, 0, 0));
            matchMethods[i] = matchMethodsComboBox;

            JComboBox filterField = createField(tableFilter.getFilter(i));

            GridBagConstraints fieldGc = new GridBagConstraints(col++, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, insets, 0, 0);
            // Value boxes are widened to at least MIN_TEXTFIELD_SIZE pixels. The field's weightx
            // of 1 lets it take any extra width of the panel.
            Dimension dim = filterField.getPreferredSize();
            if (dim.width < MIN_TEXTFIELD_SIZE) {
                dim.width = MIN_TEXTFIELD_SIZE;
                filterField.setPreferredSize(dim);
            }

            add(filterField, fieldGc);
            
            filters[i] = filterField;
            row++;
        }


    }

    /**
     * Non-editable boxes start with the translated wildcard entry ahead of the column's options.
     * Editable ones have no such entry and show the translated syntax help as a tool tip instead.
     */
    private JComboBox createField(TableFilterColumn tableFilterColumn) {
        JComboBox field = new FilterComboBox();
        field.setEditable(tableFilterColumn.isEditable());
        field.setRenderer(new FilterComboBoxRenderer(tableFilterColumn.getStringifier(), tableFilterColumn.needsTranslation()));
        if (!field.isEditable()) {
            field.addItem(translator.getTranslation(FILTER_WILDCARD));
        } else {
            field.setToolTipText(translator.getTranslation(tableFilterColumn.getSyntaxHelp()));
        }
        List options = tableFilterColumn.getOptions();
        for (Object object : options) {
            field.addItem(object);
        }
        // The stored filter comes back through convertFromFilterData, for example as the text
        // '1-3, 7' for a number list. A missing filter in a non-editable box selects the wildcard
        // entry.
        Object filterValue = tableFilterColumn.getFilter();
        if (filterValue == null && !field.isEditable()) {
            field.setSelectedItem(translator.getTranslation(FILTER_WILDCARD));
        } else {
            field.setSelectedItem(filterValue);
        }
        return field;
    }

    @Override
    public boolean messageOK(boolean showMessage) {
        try {
            setFilters();
        } catch (Exception e) {
            if (showMessage) {
                JOptionPane.showMessageDialog(this, translator.getTranslation("${INVALID_FILTER}"), 
                    translator.getTranslation("${ERROR}"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        return true;
    }
    
    @Override
    public String getHelpTag() {
        return "DialogEventFilter";
    }
    
    private class FilterComboBox extends JComboBox implements NonTranslatableComponent {

    }
    
    private class FilterComboBoxRenderer extends BasicComboBoxRenderer {
        private final Stringifier stringifier;
        private final boolean needsTranslation;
        public FilterComboBoxRenderer(final Stringifier stringifier, final boolean needsTranslation) {
            this.stringifier = stringifier;
            this.needsTranslation = needsTranslation;
        }
        /**
         * Non-String values are shown through the column's stringifier when one is set. The
         * resulting text is translated only for columns that ask for translation.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            String label = value.toString();
            if (stringifier != null && ! (value instanceof String)) {
                label = stringifier.stringify(value);
            }
            if (needsTranslation) {
                label = translator.getTranslation(label);
            }
            setText(label);
            return c;
        }
    }

}

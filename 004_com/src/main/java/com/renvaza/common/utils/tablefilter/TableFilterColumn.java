/*
 * Base for a column's filter. It keeps the current filter in the form produced by its
 * FilterMatcher's converter, turns it back for display, and asks the matcher whether a value
 * passes. It also keeps the options offered in the filter panel, a history list and a dynamic
 * list, which getOptions joins with a separator. The nested subclasses differ in where options
 * come from and whether typed values join the history. StaticFilter uses a given list,
 * DynamicFilter records typed values, and the two table-column variants read distinct values from
 * a TableModel column.
 */
package com.renvaza.common.utils.tablefilter;

import com.renvaza.common.components.table.LazyTableModel;
import com.renvaza.common.utils.WildcardMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Filter for a table column.
 * 
 */
public abstract class TableFilterColumn {
    protected static final WildcardMatch MATCHER = new WildcardMatch();
    protected FilterMatcher filterMatcher;
    /**
     * Holds the converted filter data, or null when no filter is set; null makes matches accept
     * every value.
     */
    protected Object filter;
    protected Stringifier stringifyer;
    protected List historyOptions = new ArrayList();
    protected List dynamicOptions = new ArrayList();
    protected boolean needsTranslation = true;
    /**
     * Number of leading table rows scanned for options; a negative value scans every row.
     */
    protected int maxRowsForOptions = -1;
    
    public boolean needsTranslation() {
        return needsTranslation;
    }
    
    public void setFilter(Object filter) throws Exception {
        this.filter = filterMatcher.convertToFilterData(filter);
    }
    
    public void setStringifier(Stringifier stringifyer) {
        this.stringifyer = stringifyer;
    }

    /**
     * Runs the conversion only so that parse errors surface, and discards the result. Null is not
     * checked because it means no filter.
     */
    public void checkFilter(Object filter) throws Exception {
        if (filter != null) {
            filterMatcher.convertToFilterData(filter);
        }
    }
    
    public Stringifier getStringifier() {
        return stringifyer;
    }

    public Object getFilter() {
        return filterMatcher.convertFromFilterData(this.filter);
    }
    
    public String getSyntaxHelp() {
        return filterMatcher.getSyntaxHelp();
    }

    public void reset() {
        filter = null;
        filterMatcher.setMatchMethod(filterMatcher.getDefaultMatchMethod());
    }
    
    /**
     * The '-----' separator is added only when both lists are non-empty, so history [a] with
     * dynamic [b, c] gives [a, '-----', b, c].
     */
    public List getOptions() {
        List res = new ArrayList(historyOptions);
        if (historyOptions.size() > 0 && dynamicOptions.size() > 0) {
            res.add("-----");
        }
        res.addAll(dynamicOptions);
        return res;
    }
    
    public boolean matches(Object value) {
        if (filter == null) {
            return true;
        } else {
            return filterMatcher.match(filter, value);
        }
    }

    /**
     * Should be overridden by FilterColumns that want to save user entered
     * values automatically.
     */
    public boolean isEditable() {
        return false;
    }

    public void updateOptions() {
    }
    
    public FilterMatcher getFilterMatcher() {
        return filterMatcher;
    }

    protected void setOptions(List options) {
        historyOptions.clear();
        if (options != null) {
            historyOptions.addAll(options);
        }
    }

    /**
     * Gives null when no filter is set, which TableFilter uses to skip the column. Otherwise it
     * gives the current method's label followed by the quoted value, e.g. "${FILTER_EQUALS}
     * 'abc'".
     */
    @Override
    public String toString() {
        if (this.filter == null) {
            return null;
        }
        Object convertedFilter = getFilter();
        String filterItem = convertedFilter.toString();
        if (stringifyer != null && ! (convertedFilter instanceof String)) {
            filterItem = stringifyer.stringify(convertedFilter);
        }
        return filterMatcher.getMatchMethods()[filterMatcher.getMatchMethod()] + " '" + filterItem + "'";
    }
    
    /**
     * Collects distinct non-null values from the first maxRows rows. A row whose read throws is
     * skipped, including rows past the end when maxRows exceeds the row count. The collected
     * values must be mutually Comparable for the final sort.
     */
    protected static List getOptions(TableModel tableModel, int col, int maxRows) {
        if (maxRows < 0) {
            maxRows = tableModel.getRowCount();
        }
        List options = new ArrayList();
        for (int i = 0; i < maxRows; i++) {
            try {
                Object string = null;
                if (tableModel instanceof LazyTableModel) {
                    string = ((LazyTableModel)tableModel).getValueAtImmediately(i, col);
                } else {
                    string = tableModel.getValueAt(i, col);
                }
                if (string != null && !options.contains(string)) {
                    options.add(string);
                }
            } catch (Exception ex) {
                // value not available; skip this row
            }
        }
        Collections.sort(options);
        return options;
    }
    
    /**
     * The history keeps the display form, stringified for non-String values, and is re-sorted
     * after each addition, so its entries must be comparable with each other.
     */
    protected void addToHistory(Object convertedFilter) {
        Object filterItem = filterMatcher.convertFromFilterData(convertedFilter);
        if (stringifyer != null && ! (filterItem instanceof String)) {
            filterItem = stringifyer.stringify(filterItem);
        }
        historyOptions.add(filterItem);
        Collections.sort(historyOptions);
    }
    
    
    /**
     * Filter with a fixed list of options.
     */
    public static class StaticFilter extends TableFilterColumn {

        public StaticFilter() {
            this(null, new DefaultFilterMatcher());
        }
        
        public StaticFilter(FilterMatcher matcher) {
            this(null, matcher);
        }
        
        /**
         * The options become the history list; a null list leaves it empty.
         */
        public StaticFilter(List options, FilterMatcher FilterMatcher) {
            setOptions(options);
            this.filterMatcher = FilterMatcher;
        }

    }
    
    /**
     * Filter that has options from the filter history. filled after the filter has 
     * been set.
     */
    public static class DynamicFilter extends StaticFilter {

        public DynamicFilter(List options) {
            super(options, new DefaultFilterMatcher());
        }

        public DynamicFilter() {
            this((List)null);
        }

        public DynamicFilter(FilterMatcher matcher) {
            super(matcher);
        }
        
        @Override
        public boolean isEditable() {
            return true;
        }
        
        
        /**
         * The value is added only when it is non-null, non-empty and not already present. The
         * presence check uses the converted value while the history stores the converted-back
         * form; these coincide with the pass-through converter.
         */
        @Override
        public void setFilter(Object filter) throws Exception {
            super.setFilter(filter);
            if (!historyOptions.contains(this.filter) && this.filter != null && !this.filter.equals("")) {
                addToHistory(this.filter);
            }
        }

    }

    
    /**
     * filter whose options are filled from table column.
     */
    public static class StaticTableColumnFilter extends StaticFilter {
        protected TableModel tableModel;
        protected int column;
        
        public StaticTableColumnFilter(TableModel tableModel, int col) {
            this(tableModel, col, new DefaultFilterMatcher(), -1, true);
        }
        
        public StaticTableColumnFilter(TableModel tableModel, int col, int maxRowsForOptions, boolean needsTranslation) {
            this(tableModel, col, new DefaultFilterMatcher(), maxRowsForOptions, needsTranslation);
        }
        public StaticTableColumnFilter(TableModel tableModel, int col, FilterMatcher matcher, int maxRowsForOptions, boolean needsTranslation) {
            // Options are read from the column once here and kept in the history list.
            // updateOptions reads them again and replaces that list.
            super(getOptions(tableModel, col, maxRowsForOptions), matcher);
            this.maxRowsForOptions = maxRowsForOptions;
            this.tableModel = tableModel;
            this.column = col;
            this.needsTranslation = needsTranslation;
        }
        
        @Override
        public void updateOptions() {
            setOptions(getOptions(tableModel, column, maxRowsForOptions));
        }


        
    }
    
    /**
     * Filter whose options are filled from table column. The column values
     * are kept as dynamic options instead of in the filter history.
     */
    public static class DynamicTableColumnFilter extends StaticTableColumnFilter {

        public DynamicTableColumnFilter(TableModel tableModel, int col) {
            this(tableModel, col, new DefaultFilterMatcher(), -1, true);
        }
        
        public DynamicTableColumnFilter(TableModel tableModel, int col, int maxRowsForOptions, boolean needsTranslation) {
            this(tableModel, col, new DefaultFilterMatcher(), maxRowsForOptions, needsTranslation);
        }
        
        /**
         * The values the superclass put into the history are cleared and read again into
         * dynamicOptions, so the history holds only values the user entered.
         */
        public DynamicTableColumnFilter(TableModel tableModel, int col, FilterMatcher matcher, int maxRowsForOptions, boolean needsTranslation) {
            super(tableModel, col, matcher, maxRowsForOptions, needsTranslation);
            this.historyOptions.clear();
            updateOptions();
        }
        
        @Override
        public boolean isEditable() {
            return true;
        }

        @Override
        public void updateOptions() {
            this.dynamicOptions = getOptions(tableModel, column, maxRowsForOptions);
        }
        @Override
        public void setFilter(Object filter) throws Exception {
            super.setFilter(filter);
            // A typed value is recorded only if it is neither one of the column's values nor
            // already in the history.
            if (!dynamicOptions.contains(this.filter) && !historyOptions.contains(this.filter) && this.filter != null && !this.filter.equals("")) {
                addToHistory(this.filter);
            }
        }
        
    }

}

package com.renvaza.common.utils.tablefilter;

/**
 * FilterData converter that passes the data through unchanged.
 */
public class NullFilterDataConverter implements FilterDataConverter {


    /**
     * Identity conversion in both directions, so the filter data is the raw table or user value.
     */
    @Override
    public Object convertToFilterData(Object tableData) throws Exception {
        return tableData;
    }

    @Override
    public Object convertFromFilterData(Object filter) {
        return filter;
    }


    /**
     * Returns null, so the default syntax help is used.
     */
    @Override
    public String getSyntaxHelp() {
        return null;
    }

}

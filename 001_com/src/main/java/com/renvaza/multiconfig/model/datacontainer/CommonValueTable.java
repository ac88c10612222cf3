package com.renvaza.multiconfig.model.datacontainer;

import com.renvaza.multiconfig.model.CommonValue;

/**
 * {@link CommonValueTable} is just a specific derivation from {@link TableDataContainer} (without any new
 * functionality) for type-specific usage of {@link CommonValue} as data type, to enable more specific iteration over
 * table elements of type {@link CommonValue}.
 * <p>
 * Using javadoc inheritance.
 */
public interface CommonValueTable extends TableDataContainer<CommonValue> {

    @Override
    Iterable<? extends CommonValueRow> getRowIterable();

    @Override
    CommonValueRow getRow(int rowIndex);

    /**
     * @see com.renvaza.multiconfig.model.datacontainer.TableDataContainer#toConfigSingleDataContainer()
     */
    @Override
    CommonValueRow toConfigSingleDataContainer();
}

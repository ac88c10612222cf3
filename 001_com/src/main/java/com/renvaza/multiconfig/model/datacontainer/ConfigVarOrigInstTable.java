package com.renvaza.multiconfig.model.datacontainer;

/**
 * This is a subinterface of {@link CommonValueTable} for usage of {@link ConfigValueOrigInst} as data value objects.
 * <p>
 * Using javadoc inheritance.
 */
public interface ConfigVarOrigInstTable extends CommonValueTable {

    /**
     * Derived from {@link com.renvaza.multiconfig.model.datacontainer.TableDataContainer#cloneMe()}
     */
    ConfigVarOrigInstTable cloneMe();

    @Override
    Iterable<? extends ConfigVarOrigInstRow> getRowIterable();

    @Override
    ConfigVarOrigInstRow getRow(int rowIndex);

    /**
     * @see com.renvaza.multiconfig.model.datacontainer.CommonValueTable#toConfigSingleDataContainer()
     * @return a ConfigValueOrigInstRow
     */
    @Override
    ConfigVarOrigInstRow toConfigSingleDataContainer();

    /**
     * Tests if given row is not empty and part of the content of this table.
     * @param _rowToTest the row object to test.
     * @return <code>true</code> if given row is a member of the table content.
     */
    boolean contains(ConfigValueRow _rowToTest);

}

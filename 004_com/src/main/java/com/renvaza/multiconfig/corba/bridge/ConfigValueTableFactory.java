/*
 * Converts a value table between model and CORBA form by converting its list of rows element by
 * element with ConfigValueRowFactory. The table carries nothing besides its rows, so both
 * directions only wrap or unwrap that list.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.multiconfig.model.table.factory.ResultFactory;
import com.renvaza.multiconfig.model.table.ValueRow;
import com.renvaza.multiconfig.model.table.ValueTable;
import com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorba;
import com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorba;

import java.util.List;

/**
 * Transforms a {@link ValueTable} into a {@link ConfigValueTableCorba}
 * (and vice versa).
 * 
 * 
 */
class ConfigValueTableFactory implements BridgeFactory<ValueTable, ConfigValueTableCorba> {

    private static ConfigValueTableFactory singleton;
    
    /**
     * Returns the instance of this class (singleton).
     */
    static ConfigValueTableFactory instance(){
        // The first call creates the instance; later calls return that same object.
        if(singleton != null){
            return singleton;
        }else{
            singleton = new ConfigValueTableFactory();
            return singleton;
        }
    }

    /** {@inheritDoc} */    
    @Override
    public ValueTable toModelType(ConfigValueTableCorba configValueTableCorba) {
        // Each CORBA row becomes a ValueRow through ConfigValueRowFactory, which in turn
        // deserializes the row's entries.
        List<ValueRow> changeValues = BridgeTransformer.toModelTypeList(configValueTableCorba.valueRows, ConfigValueRowFactory.instance());

        // ResultFactory creates the empty table, which then receives the converted rows.
        ValueTable valueTable = ResultFactory.createValueTable();
        valueTable.setValueRows(changeValues);

        return valueTable;
    }

    /** {@inheritDoc} */
    @Override
    public ConfigValueTableCorba toBridgeType(ValueTable valueTable) {
        // Reverse path: each ValueRow becomes a ConfigValueRowCorba before the table struct wraps
        // the array.
        ConfigValueRowCorba[] configValueRowCorba = BridgeTransformer.toBridgeTypeArray(valueTable.getValueRows(), ConfigValueRowFactory.instance());
        return new ConfigValueTableCorba(configValueRowCorba);
    }

    /** {@inheritDoc} */
    @Override
    public ConfigValueTableCorba[] createBridgeTypeArray(int size) {
        // Lets generic code allocate typed ConfigValueTableCorba arrays despite type erasure.
        return new ConfigValueTableCorba[size];
    }
}

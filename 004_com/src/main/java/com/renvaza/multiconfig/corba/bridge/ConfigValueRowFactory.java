/*
 * Converts one value row between its model form and its CORBA struct. The config values travel as
 * one serialized byte array per ConfigValueEntry, and the unique id is copied as is;
 * ConfigValueTableFactory uses this factory for each row of a table.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.model.table.factory.ResultFactory;
import com.renvaza.multiconfig.model.table.ValueRow;
import com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorba;

import java.util.List;

/**
 * Transforms a {@link ValueRow} into a {@link ConfigValueRowCorba}
 * (and vice versa).
 * 
 * 
 */
class ConfigValueRowFactory implements BridgeFactory<ValueRow, ConfigValueRowCorba> {

    /**
     * Created by instance() on first use and returned by every later call.
     */
    private static ConfigValueRowFactory singleton;
    
    /**
     * Returns the instance of this class (singleton).
     */
    static ConfigValueRowFactory instance(){
        // The first call creates the instance; later calls return that same object.
        if(singleton != null){
            return singleton;
        }else{
            singleton = new ConfigValueRowFactory();
            return singleton;
        }
    }

    /** {@inheritDoc} */    
    @Override
    public ValueRow toModelType(ConfigValueRowCorba configValueRowCorba) {
        List<ConfigValueEntry> configValues = BridgeTransformer.toModelTypeList(configValueRowCorba.configValues, SerializableFactory.instance(ConfigValueEntry.class));
        // ResultFactory creates the empty row, which is then filled with the id and the decoded
        // values.
        ValueRow valueRow = ResultFactory.createValueRow();
        valueRow.setUniqueId(configValueRowCorba.uniqueId);
        valueRow.setConfigValues(configValues);
        return valueRow;
    }

    /** {@inheritDoc} */
    @Override
    public ConfigValueRowCorba toBridgeType(ValueRow valueRow) {
        // Reverse path: the entries are serialized one by one, and the id goes into the struct
        // unchanged.
        byte[][] byteConfigValues = BridgeTransformer.toBridgeTypeArray(valueRow.getConfigValues(), SerializableFactory.instance(ConfigValueEntry.class));
        return new ConfigValueRowCorba(byteConfigValues, valueRow.getUniqueId());
    }

    /** {@inheritDoc} */
    @Override
    public ConfigValueRowCorba[] createBridgeTypeArray(int size) {
        // Lets generic code allocate typed ConfigValueRowCorba arrays, which it cannot do from an
        // erased type parameter.
        return new ConfigValueRowCorba[size];
    }
}

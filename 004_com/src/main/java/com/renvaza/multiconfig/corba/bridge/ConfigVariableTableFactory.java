/*
 * Converts a ConfigValueSet to and from its CORBA table struct by converting its variable rows one
 * by one with ConfigVariableRowFactory. The set carries nothing besides its rows, so both
 * directions only unwrap or wrap that row list.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.multiconfig.model.table.ChangeItem;
import com.renvaza.multiconfig.model.table.ConfigValueSet;
import com.renvaza.multiconfig.model.table.factory.ResultFactory;
import com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba;
import com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba;

import java.util.List;

/**
 * Transforms a {@link ConfigValueSet} into a {@link ConfigVariableTableCorba}
 * (and vice versa).
 * 
 * 
 */
class ConfigVariableTableFactory implements BridgeFactory<ConfigValueSet, ConfigVariableTableCorba> {

    private static ConfigVariableTableFactory singleton;
    
    /**
     * Returns the instance of this class (singleton).
     */
    static ConfigVariableTableFactory instance(){
        // The first call creates the instance; later calls return that same object.
        if(singleton != null){
            return singleton;
        }else{
            singleton = new ConfigVariableTableFactory();
            return singleton;
        }
    }

    /** {@inheritDoc} */
    @Override
    public ConfigValueSet toModelType(ConfigVariableTableCorba variableTableCorba) {
        // Each CORBA row becomes a ChangeItem through ConfigVariableRowFactory, which deserializes
        // the row's config items.
        List<ChangeItem> changeValues = BridgeTransformer.toModelTypeList(variableTableCorba.variableRows,
                ConfigVariableRowFactory.instance());

        // ResultFactory creates the empty set, which then receives the converted rows.
        ConfigValueSet configValueSet = ResultFactory.createConfigValueSet();
        configValueSet.setVariableRows(changeValues);

        return configValueSet;
    }

    /**{@inheritDoc} */
    @Override
    public ConfigVariableTableCorba toBridgeType(ConfigValueSet configValueSet) {
        // Reverse path: each ChangeItem becomes a ConfigVariableRowCorba before the table struct
        // wraps the array.
        ConfigVariableRowCorba[] commonVariableRowBytes = BridgeTransformer.toBridgeTypeArray(configValueSet.getVariableRows(), ConfigVariableRowFactory.instance());
        return new ConfigVariableTableCorba(commonVariableRowBytes);
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVariableTableCorba[] createBridgeTypeArray(int size) {
        // Lets generic code allocate typed ConfigVariableTableCorba arrays despite type erasure.
        return new ConfigVariableTableCorba[size];
    }
}

/*
 * Converts one ChangeItem between model and CORBA form, carrying its config items as one
 * serialized ConfigItem byte array each. ConfigVariableTableFactory uses this factory for every
 * row of a ConfigValueSet.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.model.ConfigItem;
import com.renvaza.multiconfig.model.table.ChangeItem;
import com.renvaza.multiconfig.model.table.factory.ResultFactory;
import com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba;

import java.util.List;

/**
 * Transforms a {@link ChangeItem} into a {@link ConfigVariableRowCorba}
 * (and vice versa).
 * 
 * 
 */
class ConfigVariableRowFactory implements BridgeFactory<ChangeItem, ConfigVariableRowCorba> {

    private static ConfigVariableRowFactory singleton;
    
    /**
     * Returns the instance of this class (singleton).
     */
    static ConfigVariableRowFactory instance(){
        // The first call creates the instance; later calls return that same object.
        if(singleton != null){
            return singleton;
        }else{
            singleton = new ConfigVariableRowFactory();
            return singleton;
        }
    }

    /** {@inheritDoc} */
    @Override
    public ChangeItem toModelType(ConfigVariableRowCorba variableRowCorba) {
        // Each byte array is deserialized into one ConfigItem, keeping array order.
        List<ConfigItem> configItemData = BridgeTransformer.toModelTypeList(variableRowCorba.configVars, SerializableFactory.instance(ConfigItem.class)); 
        // ResultFactory creates the empty item, which then receives the decoded config items.
        ChangeItem changeItem = ResultFactory.createChangeItem();
        changeItem.setConfigItems(configItemData);
        return changeItem;
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVariableRowCorba toBridgeType(ChangeItem changeItem) {
        // Reverse path: each ConfigItem is serialized to its own byte array, and these are wrapped
        // in the row struct.
        byte[][] configVarBytes = BridgeTransformer.toBridgeTypeArray(changeItem.getConfigItems(), SerializableFactory.instance(ConfigItem.class));
        return new ConfigVariableRowCorba(configVarBytes);
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVariableRowCorba[] createBridgeTypeArray(int size) {
        // Lets generic code allocate typed ConfigVariableRowCorba arrays despite type erasure.
        return new ConfigVariableRowCorba[size];
    }
}

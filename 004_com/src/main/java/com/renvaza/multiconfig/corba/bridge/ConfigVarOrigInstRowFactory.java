/*
 * Converts one CommonData row between model and CORBA form. The common values travel as serialized
 * CommonDataEntry byte arrays, the original instances as a string array and the equality flag as a
 * boolean. ConfigVarOrigInstTableFactory applies this factory to each row of a ConfigRequest.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.model.CommonDataEntry;
import com.renvaza.multiconfig.model.table.CommonData;
import com.renvaza.multiconfig.model.table.factory.ResultFactory;
import com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba;

import java.util.List;

/**
 * Transforms a {@link CommonData} into a {@link ConfigVarOrigInstRowCorba}
 * (and vice versa).
 *
 *
 */
class ConfigVarOrigInstRowFactory implements BridgeFactory<CommonData, ConfigVarOrigInstRowCorba> {

    private static ConfigVarOrigInstRowFactory singleton;
    
    /**
     * Returns the instance of this class (singleton).
     */
    static ConfigVarOrigInstRowFactory instance(){
        // The first call creates the instance; later calls return that same object.
        if(singleton != null){
            return singleton;
        }else{
            singleton = new ConfigVarOrigInstRowFactory();
            return singleton;
        }
    }

    /** {@inheritDoc} */
    @Override
    public CommonData toModelType(ConfigVarOrigInstRowCorba commonDataCorba) {
        // Each byte array is deserialized into one CommonDataEntry, in array order.
        List<CommonDataEntry> commonValues = BridgeTransformer.toModelTypeList(commonDataCorba.commonValues, SerializableFactory.instance(CommonDataEntry.class));
        CommonData commonData = ResultFactory.createCommonData();
        commonData.setCommonValues(commonValues);
        // Instances are added one at a time through addOrigInstance, in array order.
        for (String origInstance : commonDataCorba.origInstances) {
            commonData.addOrigInstance(origInstance);
        }
        // The equality flag is copied unchanged in both directions.
        commonData.setEqual(commonDataCorba.isEqual);
        return commonData;
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVarOrigInstRowCorba toBridgeType(CommonData commonData) {
        byte[][] byteCommonValues = BridgeTransformer.toBridgeTypeArray(commonData.getCommonValues(), SerializableFactory.instance(CommonDataEntry.class));
        // The instance collection is copied into a String[] sized to it, so an empty collection
        // gives an empty array.
        return new ConfigVarOrigInstRowCorba(byteCommonValues, commonData.getOrigInstances().toArray(new String[commonData.getOrigInstances().size()]), commonData.isEqual());
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVarOrigInstRowCorba[] createBridgeTypeArray(int size) {
        // Lets generic code allocate typed ConfigVarOrigInstRowCorba arrays despite type erasure.
        return new ConfigVarOrigInstRowCorba[size];
    }
}

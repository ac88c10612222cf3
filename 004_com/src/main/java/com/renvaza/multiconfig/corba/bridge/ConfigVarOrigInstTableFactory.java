/*
 * Converts a ConfigRequest to and from its CORBA table struct by converting its variable rows one
 * by one with ConfigVarOrigInstRowFactory. ConfigPerformerServiceCorbaImpl uses this factory for
 * the change tables passed to writeObjsData and for every intersection and union result it
 * returns.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.multiconfig.model.table.CommonData;
import com.renvaza.multiconfig.model.table.ConfigRequest;
import com.renvaza.multiconfig.model.table.factory.ResultFactory;
import com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba;
import com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba;

import java.util.List;

/**
 * Transforms a {@link ConfigRequest} into a {@link ConfigVarOrigInstTableCorba}
 * (and vice versa).
 * 
 * 
 */
class ConfigVarOrigInstTableFactory implements BridgeFactory<ConfigRequest, ConfigVarOrigInstTableCorba> {

    private static ConfigVarOrigInstTableFactory singleton;
    
    /**
     * Returns the instance of this class (singleton).
     */
    static ConfigVarOrigInstTableFactory instance(){
        // The first call creates the instance; later calls return that same object.
        if(singleton != null){
            return singleton;
        }else{
            singleton = new ConfigVarOrigInstTableFactory();
            return singleton;
        }
    }

    /** {@inheritDoc} */
    @Override
    public ConfigRequest toModelType(ConfigVarOrigInstTableCorba variableTableCorba) {
        // Each CORBA row becomes a CommonData through ConfigVarOrigInstRowFactory.
        List<CommonData> commonData = BridgeTransformer.toModelTypeList(variableTableCorba.variableRows, ConfigVarOrigInstRowFactory.instance());
        
        // ResultFactory creates the empty request, which then receives the converted rows.
        ConfigRequest configRequest = ResultFactory.createConfigRequest();
        configRequest.setVariableRows(commonData);
        return configRequest;
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVarOrigInstTableCorba toBridgeType(ConfigRequest configRequest) {
        // Reverse path: each CommonData becomes a ConfigVarOrigInstRowCorba before the table
        // struct wraps the array.
        ConfigVarOrigInstRowCorba[] configVarOrigInstRowCorba = BridgeTransformer.toBridgeTypeArray(configRequest.getVariableRows(), ConfigVarOrigInstRowFactory.instance());
        return new ConfigVarOrigInstTableCorba(configVarOrigInstRowCorba);
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVarOrigInstTableCorba[] createBridgeTypeArray(int size) {
        // Lets generic code allocate typed ConfigVarOrigInstTableCorba arrays despite type
        // erasure.
        return new ConfigVarOrigInstTableCorba[size];
    }
}

/*
 * MIB attribute that gathers Module objects in insertion order; getModuleList returns the live
 * Vector, not a copy.
 */
package com.renvaza.network.mib;

import java.util.Vector;

public class ModuleCompliance extends MibAttribute{
    private Vector moduleList=new Vector();

    public ModuleCompliance(MIBDefinition definition, String name){
        super(definition, name);
    }
    public void addModule(Module newModul){
        moduleList.add(newModul);
    }
    public Vector getModuleList(){
        return moduleList;
    }
}

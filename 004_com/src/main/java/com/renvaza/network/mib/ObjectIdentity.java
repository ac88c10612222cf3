/*
 * MIB attribute that adds nothing to what MibAttribute holds.
 */
package com.renvaza.network.mib;

public class ObjectIdentity extends MibAttribute{

    public ObjectIdentity(MIBDefinition definition, String name){
        super(definition, name);
    }
}

/*
 * MIB attribute holding an object list that stays null until setObjectList stores the caller's
 * list.
 */
package com.renvaza.network.mib;

import java.util.List;

public class ObjectGroup extends MibAttribute{
    private List objectList;

    public ObjectGroup(MIBDefinition definition, String name){
        super(definition, name);
    }
	public void setObjectList(List newObjectList){
		objectList=newObjectList;
	}
	public List getObjectList(){
		return objectList;
	}
}

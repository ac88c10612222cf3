/*
 * MIB attribute holding an object list that stays null until the package-private setObjectList
 * stores the caller's list.
 */
package com.renvaza.network.mib;

import java.util.List;

public class NotificationType extends MibAttribute{
    private List objectList;

    NotificationType(MIBDefinition definition, String name){
        super(definition, name);
    }
	void setObjectList(List newObjectList){
		objectList=newObjectList;
	}
	public List getObjectList(){
		return objectList;
	}
}

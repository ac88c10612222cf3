/*
 * MIB attribute holding a notification list that starts as an empty Vector; setNotificationList
 * replaces it with the caller's list itself, not a copy.
 */
package com.renvaza.network.mib;

import java.util.List;
import java.util.Vector;

public class NotificationGroup extends MibAttribute{
    private List notificationList=new Vector();

    public NotificationGroup(MIBDefinition definition, String name){
        super(definition, name);
    }
    public void setNotificationList(List newObjectList){
        notificationList=newObjectList;
    }
    public List getNotificationList(){
        return notificationList;
    }
}

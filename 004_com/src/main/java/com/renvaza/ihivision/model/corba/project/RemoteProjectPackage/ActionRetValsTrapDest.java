/*
 * Value struct carried over CORBA for an action's trap-destination result: three flags and a
 * wide-string list, all public, starting as false and null until a constructor or caller sets
 * them.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionRetValsTrapDest
	implements org.omg.CORBA.portable.IDLEntity
{

        
    public boolean success = false;
    public boolean isTrapDest = false;
    public java.lang.String trapDestList = null;
    public boolean checkTrapReception = false;

    public ActionRetValsTrapDest () {
    }

    public ActionRetValsTrapDest (boolean success, boolean isTrapDest, java.lang.String trapDestList, boolean checkTrapReception) 
    {
        this.success = success;
        this.isTrapDest = isTrapDest;
        this.trapDestList = trapDestList;
        this.checkTrapReception = checkTrapReception;
    };
}

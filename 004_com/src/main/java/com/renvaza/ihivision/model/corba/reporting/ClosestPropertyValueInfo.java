/*
 * CORBA struct of a property ID, a 64-bit timestamp and a lookForward flag, marshalled by
 * ClosestPropertyValueInfoHelper in declared order.
 */
package com.renvaza.ihivision.model.corba.reporting;

public final class ClosestPropertyValueInfo
	implements org.omg.CORBA.portable.IDLEntity
{

        
    public long propertyID = 0;
    public long timestamp = 0;
    public boolean lookForward = false;

    public ClosestPropertyValueInfo () {
    }

    public ClosestPropertyValueInfo (long propertyID, long timestamp, boolean lookForward)
    {
        this.propertyID = propertyID;
        this.timestamp = timestamp;
        this.lookForward = lookForward;
    }
}

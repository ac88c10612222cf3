/*
 * CORBA struct of eleven public fields: 64-bit IDs and times, an int interval, a
 * PropertyValueType, three flags and two wide strings. MonitoredPropertyCorbaHelper marshals them
 * in declared order.
 */
package com.renvaza.ihivision.model.corba.reporting;

public final class MonitoredPropertyCorba
	implements org.omg.CORBA.portable.IDLEntity
{

        
    public long monitoredPropertyID = 0;
    public long guiContainer = 0;
    public long startTime = 0;
    public long stopTime = 0;
    public int interval = 0;
    /**
     * Starts null, unlike the primitive fields, and is handed to PropertyValueTypeHelper for
     * marshalling.
     */
    public PropertyValueType type = null;
    public boolean active = false;
    public boolean valid = false;
    public java.lang.String container = null;
    public java.lang.String key = null;
    public boolean numericType = false;

    public MonitoredPropertyCorba () {
    }

    /**
     * Parameters follow the field and wire order, so positional arguments land in the matching
     * struct members.
     */
    public MonitoredPropertyCorba (
    							 long monitoredPropertyID
    							,long guiContainer
	                           ,long startTime
	                           ,long stopTime
	                           ,int interval
	                           ,PropertyValueType type
	                           ,boolean active
	                           ,boolean valid
	                           ,java.lang.String container
	                           ,java.lang.String key
	                           ,boolean numericType)
    {
    	this.monitoredPropertyID = monitoredPropertyID;
    	this.guiContainer = guiContainer;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.interval = interval;
        this.type = type;
        this.active = active;
        this.valid = valid;
        this.container = container;
        this.key = key;
        this.numericType = numericType;
    };
}

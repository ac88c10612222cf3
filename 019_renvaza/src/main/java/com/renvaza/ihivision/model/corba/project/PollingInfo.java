/*
 * Holds the polling settings and current state of one property as a flat public struct. It covers
 * ids, labels, a text value, trap, polling and status flags, a polling interval, a history ring
 * buffer size, a status and a category.
 */
package com.renvaza.ihivision.model.corba.project;

public final class PollingInfo
    implements org.omg.CORBA.portable.IDLEntity
{
    //  Instance variables

    public int propertyId = 0;

    /**
     * Like every field here, it defaults to zero, false or null when the no-argument constructor
     * is used.
     */
    public int guiId = 0; 

    public String componentLabel = null; 

    public String propertyLabel = null; 

    public String value = null; 

    public boolean adjustTrap = false; 

    public boolean polling = false; 

    public int pollingInterval = 0; 

    public int recordHistoryRingbufferSize = 0; 

    public int status = 0; 

    public boolean determineStatus = false; 

    public boolean forwardStatus = false; 

    public boolean isVariable = false; 

    public boolean isChangableByTrap = false; 

    public boolean isPollingEnabled = false; 

    public int category = 0; 

    //  Constructors

    public PollingInfo()
    {
    } // ctor

    /**
     * Takes one argument per field in declaration order and assigns each to the field of the same
     * name. The three strings are kept as given, including null, and no value is checked or
     * limited to a range.
     */
    public PollingInfo(int _propertyId, int _guiId, String _componentLabel, String _propertyLabel,
    		String _value, boolean _adjustTrap, boolean _polling, int _pollingInterval,
            int _recordHistoryRingbufferSize, int _status, boolean _determineStatus,
            boolean _forwardStatus, boolean _isVariable, boolean _isChangableByTrap,
            boolean _isPollingEnabled, int _category)
    {
    	propertyId = _propertyId;
        guiId = _guiId;
        componentLabel = _componentLabel;
        propertyLabel = _propertyLabel;
        value = _value;
        adjustTrap = _adjustTrap;
        polling = _polling;
        pollingInterval = _pollingInterval;
        recordHistoryRingbufferSize = _recordHistoryRingbufferSize;
        status = _status;
        determineStatus = _determineStatus;
        forwardStatus = _forwardStatus;
        isVariable = _isVariable;
        isChangableByTrap = _isChangableByTrap;
        isPollingEnabled = _isPollingEnabled;
        category = _category;
    } // ctor

} // class PollingInfo

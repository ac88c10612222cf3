/*
 * Public-field holder describing how one property is polled and reported. It holds identifiers and
 * labels, the current value as text, polling switches and interval, a history ring buffer size, a
 * status code with flags for status handling, trap changes and a category. Fields start at zero,
 * false or null, and the full constructor assigns its sixteen arguments to the fields of the same
 * names.
 */
package com.renvaza.ihivision.model.corba.project;

public final class PollingInfo implements org.omg.CORBA.portable.IDLEntity
{
    public int propertyId = (int) 0;
    public int guiId = (int) 0;
    public String componentLabel = null;
    public String propertyLabel = null;
    public String value = null;
    public boolean adjustTrap = false;
    public boolean polling = false;
    /**
     * Stored as given. Nothing here bounds pollingInterval or recordHistoryRingbufferSize, so zero
     * and negative values pass through unchanged.
     */
    public int pollingInterval = (int) 0;
    public int recordHistoryRingbufferSize = (int) 0;
    public int status = (int) 0;
    public boolean determineStatus = false;
    public boolean forwardStatus = false;
    public boolean isVariable = false;
    public boolean isChangableByTrap = false;
    public boolean isPollingEnabled = false;
    public int category = (int) 0;

    /**
     * Leaves the three strings null, so code that reads them must handle null or fill them first.
     */
    public PollingInfo ()
    {
    } // ctor

    /**
     * Copies each of the sixteen arguments into the field of the same name, with no validation.
     */
    public PollingInfo (int _propertyId, int _guiId, String _componentLabel, String _propertyLabel, String _value, boolean _adjustTrap, boolean _polling, int _pollingInterval, int _recordHistoryRingbufferSize, int _status, boolean _determineStatus, boolean _forwardStatus, boolean _isVariable, boolean _isChangableByTrap, boolean _isPollingEnabled, int _category)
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

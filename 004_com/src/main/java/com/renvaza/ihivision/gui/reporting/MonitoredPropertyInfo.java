/*
 * Mutable client-side copy of a MonitoredPropertyCorba record. The struct constructor copies each
 * field in, getMontoredProperty builds a new struct from the current fields, and clone copies
 * every field into a fresh instance. keyEquals matches on monitoredPropertyID alone, while equals
 * and hashCode cover all eleven fields, so two records for the same monitored property can be
 * key-equal yet unequal. getDisplayString turns the record into a translated label.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.PropertyValueType;

public class MonitoredPropertyInfo implements KeyComparable {
	
	private long monitoredPropertyID = 0;
	private long propertyID = 0;
	private long startTime = 0;
	private long stopTime = 0;
	private int interval = 0;
	private PropertyValueType type = null;
	private boolean active = false;
	private boolean valid = false;
	private String container = "";
	private String key = "";
	/**
	 * Public as well as exposed through isNumericType and setNumericType, so it can be changed
	 * without going through the setter.
	 */
	public boolean numericType = false;
	
	/**
	 * Leaves every field at its default: zeros, false, a null type and empty container and key
	 * strings.
	 */
	public MonitoredPropertyInfo() {
		
	}
	
	public MonitoredPropertyInfo(MonitoredPropertyCorba property) {

		this.monitoredPropertyID = property.monitoredPropertyID;
		// propertyID is taken from the struct's guiContainer field and is handed back as the
		// second constructor argument in getMontoredProperty.
		this.propertyID = property.guiContainer;
		this.startTime = property.startTime;
		this.stopTime = property.stopTime;
		this.interval = property.interval;
		this.active = property.active;
		this.valid = property.valid;
		this.type = property.type;
		this.container = property.container;
		this.key = property.key;
		this.numericType = property.numericType;
	}

	public boolean isActive() {
    	return active;
    }

	public void setActive(boolean active) {
    	this.active = active;
    }

	public String getContainer() {
    	return container;
    }

	public void setContainer(String container) {
    	this.container = container;
    }

	public int getInterval() {
    	return interval;
    }

	public void setInterval(int interval) {
    	this.interval = interval;
    }

	public String getKey() {
    	return key;
    }

	public void setKey(String key) {
    	this.key = key;
    }

	public long getMonitoredPropertyID() {
    	return monitoredPropertyID;
    }

	public void setMonitoredPropertyID(long monitoredPropertyID) {
    	this.monitoredPropertyID = monitoredPropertyID;
    }

	public long getPropertyID() {
    	return propertyID;
    }

	/**
	 * The int argument is widened to the long field.
	 */
	public void setPropertyID(int guiContainer) {
    	this.propertyID = guiContainer;
    }

	public long getStartTime() {
    	return startTime;
    }

	public void setStartTime(long startTime) {
    	this.startTime = startTime;
    }

	public long getStopTime() {
    	return stopTime;
    }

	public void setStopTime(long stopTime) {
    	this.stopTime = stopTime;
    }

	public PropertyValueType getType() {
    	return type;
    }

	public void setType(PropertyValueType type) {
    	this.type = type;
    }

	public boolean isValid() {
    	return valid;
    }

	public void setValid(boolean valid) {
    	this.valid = valid;
    }
	
	public boolean isNumericType() {
		
		return this.numericType;
	}

	public void setNumericType(boolean numericType) {

		this.numericType = numericType;
	}

	/**
	 * This method determines if this object represents the same data instance
	 * as the object given as parameter.
	 * @param other The object to be compared to.
	 * @return True if both objects represent the same data instance.
	 */
	@Override
    public boolean keyEquals(KeyComparable other) {

	    try {
	    	// A non-MonitoredPropertyInfo argument fails this cast and a null one fails on the
	    	// field read below; both exceptions are caught and give false.
	    	MonitoredPropertyInfo otherMonProp = (MonitoredPropertyInfo) other;
	    	
	    	if (this.monitoredPropertyID != otherMonProp.monitoredPropertyID)
	    		return false;
	    } catch (Exception e) {
	    	return false;
	    }
	    
	    return true;
    }
	
	/**
	 * Creates a copy of this instance of MonitoredPropertyInfo.
	 * @return A cloned instance of this MonitoredPropertyInfo.
	 */
	@Override
    public MonitoredPropertyInfo clone() {
		// Built through the no-argument constructor, then every field is overwritten; container,
		// key and type are copied as references, not as new objects.
		MonitoredPropertyInfo other = new MonitoredPropertyInfo();
		
		other.monitoredPropertyID = this.monitoredPropertyID;
		other.propertyID = this.propertyID;
		other.startTime = this.startTime;
		other.stopTime = this.stopTime;
		other.interval = this.interval;
		other.active = this.active;
		other.valid = this.valid;
		other.container = this.container;
		other.key = this.key;
		other.type = this.type;
		other.numericType = this.numericType;
		
		return other;
	}
	
	public MonitoredPropertyCorba getMontoredProperty() {
		
		// Each call creates a new struct, so later changes to this object's fields do not reach
		// structs returned earlier.
		return new MonitoredPropertyCorba(this.monitoredPropertyID, this.propertyID, this.startTime, this.stopTime,
				this.interval, this.type, this.active, this.valid, this.container, this.key, this.numericType);
	}

	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    // Booleans contribute 1231 or 1237 and each long is folded into an int by XOR of its upper
	    // and lower halves; for example a startTime of 0x100000002 contributes 1 ^ 2 = 3.
	    result = prime * result + (this.active ? 1231 : 1237);
	    result = prime * result + ((this.container == null) ? 0 : this.container.hashCode());
	    result = prime * result + this.interval;
	    result = prime * result + ((this.key == null) ? 0 : this.key.hashCode());
	    result = prime * result + (int) (this.monitoredPropertyID ^ (this.monitoredPropertyID >>> 32));
	    result = prime * result + (int) (this.propertyID ^ (this.propertyID >>> 32));
	    result = prime * result + (int) (this.startTime ^ (this.startTime >>> 32));
	    result = prime * result + (int) (this.stopTime ^ (this.stopTime >>> 32));
	    result = prime * result + ((this.type == null) ? 0 : (int) (this.type.value() ^ (this.type.value() >>> 32)));
	    result = prime * result + (this.valid ? 1231 : 1237);
	    result = prime * result + (this.numericType ? 1231 : 1237);
	    return result;
    }

	@Override
    public boolean equals(Object obj) {
	    if (this == obj)
		    return true;
	    if (obj == null)
		    return false;
	    if (this.getClass() != obj.getClass())
		    return false;
	    MonitoredPropertyInfo other = (MonitoredPropertyInfo) obj;
	    if (this.active != other.active)
		    return false;
	    if (this.container == null) {
		    if (other.container != null)
			    return false;
	    } else if (!this.container.equals(other.container))
		    return false;
	    if (this.interval != other.interval)
		    return false;
	    if (this.key == null) {
		    if (other.key != null)
			    return false;
	    } else if (!this.key.equals(other.key))
		    return false;
	    if (this.monitoredPropertyID != other.monitoredPropertyID)
		    return false;
	    if (this.propertyID != other.propertyID)
		    return false;
	    if (this.startTime != other.startTime)
		    return false;
	    if (this.stopTime != other.stopTime)
		    return false;
	    // type is compared by value() rather than by identity, so two distinct type objects with
	    // equal values count as equal.
	    if (this.type == null) {
	    	if (other.type != null)
	    		return false;
	    } else if (other.type == null || this.type.value() != other.type.value())
	    	return false;
	    if (this.valid != other.valid)
		    return false;
	    if (this.numericType != other.numericType)
	    	return false;
	    return true;
    }

	public String getDisplayString() {

	    try {
	    	Translator ttt = Translator.instance();
	    	
	    	String guiLabel = null;
	    	String keyLabel = null;
	    	// For a valid record both labels come from ProjectCache, looked up by propertyID cast
	    	// to int; otherwise the stored container and key strings are translated directly.
	    	if (this.valid) {
	    		ProjectCache pc = ProjectCache.instance();
		    	guiLabel = ttt.getTranslation(pc.getInfo((int) this.propertyID).description);
		    	keyLabel = ttt.getTranslation(pc.getRemoteProject().getPropertyTypeLabel((int) this.getPropertyID()));
	    	} else {
	    		guiLabel = ttt.getTranslation(this.container);
	    		keyLabel = ttt.getTranslation(this.key);
	    	}
	    	
	    	StringBuilder sb = new StringBuilder();
	    	
	    	sb.append(guiLabel);
	    	sb.append(" - ");
	    	sb.append(keyLabel);
	    	sb.append(" - ");
	    	// Any type other than VT_VALUE is labelled as a status, giving text of the form
	    	// guiLabel - keyLabel - Status. A null type throws here and ends in the catch below.
	    	if (this.type.equals(PropertyValueType.VT_VALUE))
	    		sb.append(ttt.getTranslation("Value"));
	    	else
	    		sb.append(ttt.getTranslation("Status"));
	    	
	    	return sb.toString();
	    } catch (Exception e) {
	    	// Any failure in lookup or translation is printed and the method returns null, so
	    	// callers must handle a null label.
	    	e.printStackTrace();
	    }
	    
	    return null;
    }
	
	@Override
	public String toString() {
		
		// Lists all eleven fields as name=value pairs separated by semicolons, for example
		// MonitoredPropertyInfo [monitoredPropertyID=5; propertyID=7; ...].
		StringBuilder sb = new StringBuilder("MonitoredPropertyInfo [");
		
		sb.append("monitoredPropertyID="); sb.append(this.monitoredPropertyID);
		sb.append("; propertyID="); sb.append(this.propertyID);
		sb.append("; startTime="); sb.append(this.startTime);
		sb.append("; stopTime="); sb.append(this.stopTime);
		sb.append("; interval="); sb.append(this.interval);
		sb.append("; type="); sb.append(this.type);
		sb.append("; active="); sb.append(this.active);
		sb.append("; valid="); sb.append(this.valid);
		sb.append("; container="); sb.append(this.container);
		sb.append("; key="); sb.append(this.key);
		sb.append("; numericType="); sb.append(this.numericType);
		sb.append(']');
		
		return sb.toString();
	}
}

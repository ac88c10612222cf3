package com.renvaza.common.layout.common;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.ReadOnlyProperty;
import com.renvaza.common.layout.util.UnknownProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is made to centralizing the properties for every object it belongs to.
 * It is designed to be synchronized between several graphs, and every object
 * need to set its own value. Readonly properties can be specified.
 * Definition of a readonly property depends on the object the property belongs to.
 * Typically, this class can be used to allow aditional fields to every objects. 
 * 
 * IMPORTANT : This class can be shared between threads. All accecss tp the properties list
 * must be synchronized.
 */
public class PropertyInfo implements DebugConstants, Serializable {
	
	/**
	 * Debug information
	 */
	private static Debug s_debug = new Debug("PropertyInfo");
	
	/**
	 * Owner.
	 */
	private Object owner;
	
	/**
	 * Properties list
	 * key/value
	 */
	protected HashMap properties = new HashMap();
	
	/**
	 * Property change listener
	 * key/List[Module]
	 */
	protected HashMap listeners = new HashMap();
	
	/**
	 * Keys declared as read only
	 */
	protected HashSet readOnlyProperties;
	
	/**
	 * Constructor
	 * Creates a new PropertyInfo for an object.
	 * @param owner Object, the object the property belongs to
	 */
	public PropertyInfo(Object owner){
		// The owner is passed as the subject of every PropertyChangeInfo that this instance
		// raises.
		this.owner = owner;
	}
	
	/**
	 * Returns the owner of the properties.
	 * @return <code>Object</code>, the owner object
	 */
	public Object getOwner(){
		return owner;
	}

    /**
	 * Declares a read only property key
	 * @param key Object, the key for the property
	 */
	public void declareROKey(Object key){
		// The set is created on the first declaration, so a null set means no key was ever
		// declared read only.
		if(readOnlyProperties==null)
			readOnlyProperties = new HashSet();
		
		readOnlyProperties .add(key);
	}

	/**
	 * Tests if a property is read only. 
	 * @param key Object, the property key
	 * @return <code>boolean</code>, true if the property is read only
	 */
	public boolean isReadOnly(Object key){

		// With no set, no key has been declared read only, so every key counts as writable.
		if(readOnlyProperties == null)
			return false;

		if(readOnlyProperties.contains(key))
			return true;
		else
			return false;

	}

	
	/**
	 * Add a property to the properties list. If the key was declared as
	 * ReadOnly, a ReadOnlyProperty exception is raised
	 * @param key Object
    	 * @throws ReadOnlyProperty
	 */
	public void addProperty(Object key){
		// In this class only addProperty checks the read-only set before writing.
		if(isReadOnly(key)){
			throw new ReadOnlyProperty(key+" refers to a read only property");
		}
		
		// The "EMPTY" placeholder marks the key as present. Until a real value is set,
		// getPropertyAsString returns "EMPTY" and the other typed getters report it as the wrong
		// type.
		synchronized(properties){
			properties.put(key, "EMPTY");
		}
	}
	
	/**
	 * Gives information about the existence of a property key.
	 * @param key Object
	 * @return <code>boolean</code> true if the property key exists
	 */
	public boolean hasProperty(Object key){
		synchronized(properties){
			if(properties.containsKey(key))
				return true;
			else
				return false;
		}
	}	
	
	/**
	 * Gives access to the property list associated to the object.
	 * @return <code>HashMap</code> the property list associated to the object
	 */
	public HashMap getProperties(){
		return properties;
		
	}
	
	
	/**
	 * Getr the property corresponding to the given key.
	 * @param key Object the requested key
	 * @return <code>Object</code> the corresponding property. null if no 
	 * property exists
	 */
	public Object getProperty(Object key){
		synchronized(properties){
			// A missing key and a key mapped to null both return null here. Use hasProperty to
			// tell them apart.
			if(properties.containsKey(key))
				return properties.get(key);
			else
				return null;
		}
	}
	
	/**
	 * Gets a property corresponding to a given key as a String object.
	 * @param key Object
	 * @return <code>String</code> the property corresponding to the key
	 * @throws UnknownProperty
	 */
	public String getPropertyAsString(Object key) throws UnknownProperty{
		synchronized(properties){
			// Unlike getProperty, a missing key throws here instead of returning null. A key
			// present with a null value returns null.
			if(!properties.containsKey(key)) { 
				throw new UnknownProperty("Property called \""+key+"\" not found");
			} else {
				String result;
				try 
				{
					result = (String) properties.get(key);
	
				} 
				catch (java.lang.ClassCastException r) 
				{
					throw new UnknownProperty("Property \""+key+"\" isn't a String object");
				}
				return result;
			}
		}
		
	}
	
	/**
	 * Gets a property corresponding to a given key as a boolean
	 * @param key Object 
	 * @return <code>boolean</code> the property corresponding to the key
	 * @throws UnknownProperty
	 */
	public boolean getPropertyAsBoolean(Object key)throws UnknownProperty{
		synchronized(properties){
			if(!properties.containsKey(key)) { 
				throw new UnknownProperty("Property called \""+key+"\" not found");
			} else {
				Boolean result;
				try {
					result = (Boolean) properties.get(key);
				} catch (java.lang.ClassCastException r) {
					throw new UnknownProperty("Property \""+key+"\" isn't a Boolean object");
				}
				// A key present but mapped to null passes the cast and then throws
				// NullPointerException on unboxing, not UnknownProperty.
				return result.booleanValue();
			}
		}
	}

	/**
	 * Gets the property corresponding to a given key as an integer.
	 * @param key Object
	 * @return <code>int</code> the property corresponding to the key
	 * @throws UnknownProperty
	 */
	public int getPropertyAsInt(Object key)throws UnknownProperty{
		synchronized(properties){
			if(!properties.containsKey(key)) { 
				throw new UnknownProperty("Property called \""+key+"\" not found");
			} else {
				Integer result;
				try {
					result = (Integer) properties.get(key);
				} catch (java.lang.ClassCastException r) {
					throw new UnknownProperty("Property \""+key+"\" isn't an Integer object");
				}
				// Only an Integer passes. A Long or Short value fails the cast and is reported as
				// UnknownProperty. Null values behave as in getPropertyAsBoolean.
				return result.intValue();
			}
		}
	}

	/**
	 * Gets the property corresponding to a given key as a double.
	 * @param key Object
	 * @return <code>double</code> the property corresponding to the key
	 * @throws UnknownProperty
	 */
	public double getPropertyAsDouble(Object key)throws UnknownProperty{
		synchronized(properties){
			if(!properties.containsKey(key)) { 
				throw new UnknownProperty("Property called \""+key+"\" not found");
			} else {
				Double result;
				try {
					result = (Double) properties.get(key);
				} catch (java.lang.ClassCastException r) {
					throw new UnknownProperty("Property \""+key+"\" isn't a Double object");
				}
				// Only a Double passes. A Float or Integer value is reported as UnknownProperty.
				return result.doubleValue();
			}
		}
	}

	/**
	 * Sets the property corresponding to a given key.
	 * A PropertyChange event is raised if the value changed.
	 * @param key Object
	 * @param value Object
	 * @throws ReadOnlyProperty
	 */
	public void setProperty(Object key, Object value) throws ReadOnlyProperty{
		setProperty(key, value, true);
	}
	
	/**
	 * Sets the property corresponding to a given key.
	 * If the value changed and triggerEvent is true, a PropertyChange event is raised.
	 * @param key Object
	 * @param value Object
	 * @param triggerEvent boolean true to raise a PropertyChange event on change
	 * @throws ReadOnlyProperty
	 */
	public void setProperty(Object key, Object value, boolean triggerEvent) throws ReadOnlyProperty{
		s_debug.log(2, "setProperty()", key);
		boolean change = false;
		Object oldValue;
		synchronized(properties){
			oldValue = properties.get(key);
			// Values are compared with equals. For example, replacing Integer 3 with another
			// Integer 3 writes nothing and raises no event. Replacing a value with null counts as
			// a change and stores null. Null to null is not a change.
			if ((oldValue == null && value != null) || (oldValue != null && !oldValue.equals(value))) {
				properties.put(key, value);
            change = true;
				s_debug.log(2, "setProperty()", "Changing: "+key);
			}          
		}

		// The event is raised after the properties lock is released, so listeners run without
		// holding it.
		if((triggerEvent) && (change)){
			s_debug.log(2, "setProperty()", "Triggering change: "+key);
			triggerPropertyChange(key, oldValue, value);
		}

	}

	/**
	 * Triggers the PropertyChange event on a given property.
	 * @param name Object the property
	 * @param oldValue Object the old value
	 * @param newValue Object the new value
	 */
	public void triggerPropertyChange(Object name, Object oldValue, Object newValue){

		// Only String keys can be passed on. A changed non-String key throws ClassCastException
		// here, after the new value has already been stored.
		PropertyChangeInfo pci = new PropertyChangeInfo((String)name, owner, oldValue, newValue);
		raiseEvent(new PropertyChange(this, pci));

		s_debug.log(2, "setProperty()", "Triggered: "+name);		

	}
	
	/**
	 * Removes a property from the list.
	 * @param key Object
	 */
	public void removeProperty(Object key){
      if (key != null)
		  synchronized(properties){
			  properties.remove(key);
		  }
	}
	
	/**
	 * Gives the list of the existing keys.
	 * @return <code>Set</code> list of the property keys
	 */
	public Set keySet(){
		return properties.keySet();
	}

   /**
	 * The size of the property list
	 * 
	 * @return int The number of elements in the list. If the list is empty, the result is 0.
    */
   public int size()
   {
	  return properties == null ? 0 : properties.size();
   }

	/**
	 * Adds a PropertyChange listener. Several listeners can be set for the PropertyChange
	 * event.
	 * @param listener PropertyChangeListener
	 * @param name String the name of the property.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener, String name){
		ArrayList listenList;
		synchronized(listeners){

			// Returns corresponding list.
			Object o = listeners.get(name);
			// The first listener for a name creates that name's list under the map lock. After
			// that, the list is changed only under its own lock.
			if (o==null) {
				listenList = new ArrayList();
				listeners.put(name, listenList);
			} else {
				listenList = (ArrayList) o;
			}
		}
		synchronized(listenList){
			if(!listenList.contains(listener))
				listenList.add(listener);
		}
	}
	
	/**
	 * Removes a PropertyChange listener. Several listeners can be set for the PropertyChange
	 * event.
	 * @param listener PropertyChangeListener
	 * @param name String the name of the property.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener, String name){
		ArrayList a;
		Object o;
		synchronized(listeners){
			// Returns corresponding list.
			o = listeners.get(name);
		}
		if (o != null) {
			a = (ArrayList) o;
			synchronized(a){
				a.remove(listener);
			}
		}
	}
	
	/**
	 * Raise the event.
	 * @param event PropertyChange the message to catch
	 */
	protected void raiseEvent(PropertyChange event){
		Object o;

		s_debug.log(3, "raiseEvent()");

		// Listeners are looked up by the property key given to setProperty, not by the event
		// class.
		String eventClassName = ((PropertyChangeInfo)event.getData()).getName();

		try {
			synchronized(listeners){

				o = listeners.get(eventClassName);
			}
			if (o==null) {
				s_debug.log(2, "raiseEvent()", "bkpt 1: NO LISTENERS");
				return;/* Nothing to do. */
			}

			s_debug.log(2, "raiseEvent()", "bkpt 1: listener = '"+o+"'");

			ArrayList<Module> listen = (ArrayList<Module>) o;

			// The list lock is held while every receiver runs, so adding or removing listeners for
			// this name from another thread waits until dispatch ends.
			synchronized(listen){
							
				for(Module receiver: new ArrayList<Module>(listen)) {
					s_debug.log(2, "raiseEvent()", "bkpt 2");
					receiver.catchRoyereEvent(event);
					s_debug.log(2, "raiseEvent()", "bkpt 3");
				}
			
			}
		
		} catch (Exception e) {
			// Any exception from a receiver is logged and passed on, unchecked, to the caller of
			// setProperty.
			s_debug.log(1, e);			
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new RuntimeException(e);
		}
	}
	
   /**
	 * Converts the object to a string
	 * @return A string representation of the object
	 */
	public String toString()
	{
	  boolean first = true;
	  Object key, value;
	  StringBuffer result = new StringBuffer();
	  
	  result.append("[");
	  // The output looks like "[a:1,b: null]": pairs are comma separated, a null value is written
	  // after a space, and the order follows HashMap iteration.
	  for(Iterator i = properties.keySet().iterator(); i.hasNext();)
	  {
		 if(first == false)
			result.append(",");
		 else 
			 first = false;
		 key = i.next();
		 value = properties.get(key);
		 if(value == null)
			result.append(key.toString() + ": null");
		 else result.append(key.toString() + ":" + value.toString());
	  }

	  result.append("]");
	  return result.toString();
	}
}

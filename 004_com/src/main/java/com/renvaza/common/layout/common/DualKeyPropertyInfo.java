/*
 * Stores values under a pair of keys for an owner object and tells listeners when a value changes.
 * setProperty passes the read-only check, skips unchanged values, then builds a PropertyChange
 * named with the text "(key1, key2)" and hands it to raiseEvent, which looks up listeners
 * registered under exactly that name. Reads and writes lock the properties map; listener
 * registration locks the listener map, then the list for that name.
 */
package com.renvaza.common.layout.common;

import com.renvaza.common.layout.structure.BiHashMap;
import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.ReadOnlyProperty;
import com.renvaza.common.layout.util.UnknownProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * DualKeyPropertyInfo is various different kinds of information about the owner
 * of the DualKeyPropertyInfo that require updating as the layout process progresses. These properties
 * are related by 2 keys, rather than a simple key in a PropertyInfo
 *
 */
public class DualKeyPropertyInfo implements DebugConstants, Serializable
{
  private static Debug s_debug = new Debug ("DualKeyPropertyInfo");

  /*
   * All different kinds of properties this owner holds.
   */
  protected BiHashMap properties = new BiHashMap();

  /**
   * Passed as the source object in each PropertyChangeInfo built by setProperty.
   */
  private Object owner = null;
  
  public DualKeyPropertyInfo(Object owner)
  {
    super();
    this.owner = owner;
  }

  public boolean hasProperty (Object key1, Object key2)
  {
    synchronized (properties)
    {
      if(properties.get(key1,key2) != null)
        return true;
      else
        return false;
    }
  }

  public Object getProperty (Object key1, Object key2)
  {
    synchronized (properties)
    {
    	return properties.get(key1, key2);
    }
  }


  public String getPropertyAsString (Object key1, Object key2) throws UnknownProperty
  {
    synchronized (properties)
    {
      try
      {
        return (String)properties.get(key1, key2);
      }
      catch (ClassCastException e)
      {
        throw new UnknownProperty ("Property with key (" + key1 +", " + key2 + ") isn't a String object");
      }
    }
  }


  /**
   * An absent key pair yields false rather than an exception, unlike getPropertyAsInt.
   */
  public boolean getPropertyAsBoolean (Object key1, Object key2) throws UnknownProperty
  {
    synchronized (properties)
    {
      boolean propertyValue = false;

      if (properties.containsKeys(key1, key2))
      {
        try
        {
          Boolean b = (Boolean)properties.get(key1, key2);
          propertyValue = b.booleanValue();
        }
        catch (ClassCastException e)
        {
          throw new UnknownProperty ("Property with key (" + key1 +", " + key2 + ") isn't a Boolean object");
        }
      }
      return propertyValue;
    }
  }


  /**
   * An absent key pair throws UnknownProperty, and so does a present value that is not an Integer.
   */
  public int getPropertyAsInt (Object key1, Object key2) throws UnknownProperty
  {
    synchronized (properties)
    {
      int propertyValue = 0;

      if (properties.containsKeys(key1,key2))
      {
        try
        {
          Integer i = (Integer)(properties.get(key1, key2));
          propertyValue = i.intValue();
        }
        catch (ClassCastException e)
        {
          throw new UnknownProperty ("Property with key (" + key1 +", " + key2 + ") isn't an Integer object");
        }
      }
      else
        throw new UnknownProperty ("Property with key (" + key1 +", " + key2 + ") not found");

      return propertyValue;
    }
  }

  public void setProperty (Object key1, Object key2, Object value) throws ReadOnlyProperty
  {
    synchronized (properties)
    {
      Object oldValue,newValue;
      
      if (isReadOnly(key1,key2))
      {
        throw new ReadOnlyProperty ("Property with key (" + key1 + ", " + key2 + ") refers to a read-only property");
      }

      oldValue = properties.get(key1,key2);
      // Equal values are skipped so no event fires; for example, setting 5 over 5 does nothing,
      // while any value over an absent pair is stored and announced.
      if ((oldValue == null) ||
          (!oldValue.equals(value)))
      {
        newValue = value;
        
        properties.put(key1,key2,newValue);

        // This name must match the key given to addEventListener; for example, keys "a" and 3 give
        // the name "(a, 3)".
        PropertyChangeInfo pci = new PropertyChangeInfo ("("+key1+", "+key2+")",owner,oldValue,newValue);
        raiseEvent (new PropertyChange (this, pci));
      }
    }
  }


  /**
   * Removes the value without taking the properties lock and without raising a change event.
   */
  public void removeProperty(Object key1, Object key2)
  {
    properties.remove(key1, key2);
  }

  /**
   * Returns false for every pair, so setProperty throws ReadOnlyProperty only if a subclass
   * overrides this.
   */
  public boolean isReadOnly (Object key1, Object key2)
  {
    return false;
  }

  private HashMap listeners = new HashMap();

	/**
	 * Listeners are grouped by event name; the list is created on first use, and a listener
	 * already in it is not added again.
	 */
	public void addEventListener (PropertyChangeListener listener, String key)
	{
		ArrayList al;

		synchronized (listeners)
		{
			Object lo = listeners.get(key);
			if (lo == null)
			{
				al = new ArrayList();
				listeners.put(key, al);
			}
			else
				al = (ArrayList)lo;
		}

		synchronized (al)
		{
			if (!al.contains(listener))
				al.add(listener);
		}
	}

	public void removeEventListener (PropertyChangeListener listener, String key)
	{
		Object o;

		synchronized (listeners)
		{
			o = listeners.get(key);
		}

		if (o != null)
		{
			ArrayList al = (ArrayList)o;

			synchronized(al)
			{
				al.remove(listener);
			}
		}
}

	/**
	 * Each listener in the list for the event name gets the event through catchRoyereEvent, called
	 * while that list is locked; any exception prints its stack trace and ends the process with
	 * status -1.
	 */
	protected void raiseEvent (PropertyChange e)
	{
    String s = ((PropertyChangeInfo)e.getData()).getName();

		try
		{
			Object o1;
			ArrayList l;

			synchronized (listeners)
			{
				o1 = listeners.get(s);
			}

			// With no listeners registered under this name, the change goes unannounced.
			if (o1 == null)
				return;
			else
				l = (ArrayList)o1;

			synchronized (l)
			{
				for (Iterator i = l.iterator(); i.hasNext(); )
				{
					((com.renvaza.common.layout.common.Module)i.next()).catchRoyereEvent(e);
				}
			}
		}
		catch (Exception _e)
		{
			System.err.println(_e.toString());
			_e.printStackTrace(System.err);
			System.exit(-1);
		}
	}

  public String toString()
  {
    StringBuffer b = new StringBuffer();

    b.append("DKPI [");
    b.append(properties.toString());
    b.append("]");
 
    return b.toString();
  }

}

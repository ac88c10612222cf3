package com.renvaza.apps.snmpbrowserfx;

import java.util.Vector;

/**
 * An ordered list of items with a selected item.
 */
public class IncrementComboBoxModel
{

	// members
	Vector objects = new Vector();
	Object selectedObject;

	public void addItemAtEnd(Object anObject)
	{
		objects.addElement(anObject);
	}

	public Object getElementAt(int index)
	{
		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < objects.size())
		{
			return objects.elementAt(index);
		}
		else
		{
			return null;
		}
	}

	public Object getSelectedItem()
	{
		return selectedObject;
	}

	public int getSize()
	{
		return objects.size();
	}

	/**
	 * Moves the given object to the first position.
	 */
	public void setFirstObject(Object anObject)
	{
		// Only the first equal element is removed. If the object was absent, it is still inserted,
		// so the size grows by one.
		objects.removeElement(anObject);
		objects.insertElementAt(anObject, 0);
	}

	public void setSelectedItem(Object anObject)
	{
		selectedObject = anObject;
	}
}

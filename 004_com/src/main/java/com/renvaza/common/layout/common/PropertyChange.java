/*
 * Event carrying a PropertyChangeInfo, raised by either single-key or dual-key property holders.
 */
package com.renvaza.common.layout.common;

public class PropertyChange extends RoyereEvent
{
  public PropertyChange(PropertyInfo pi, PropertyChangeInfo pci) 
	{
		super(pi, pci);
	}

  public PropertyChange(DualKeyPropertyInfo pi, PropertyChangeInfo pci)
	{
		super(pi, pci);
	}
}

/*
 * Holds the int 4; the sibling category constants hold 1 and 2.
 */
package com.renvaza.ihivision.model.corba.project;

public interface CONFIG_CATEGORY_PROP_DEVICE_GROUP 
{
  public static final int value = 4;
}

/*
 * Holds the int 1; the sibling category constants hold 2 and 4.
 */
package com.renvaza.ihivision.model.corba.project;

public interface CONFIG_CATEGORY_PROP_PORT_GROUP 
{
  public static final int value = 1;
}

/*
 * Holds the int 2; the sibling category constants hold 1 and 4.
 */
package com.renvaza.ihivision.model.corba.project;

public interface CONFIG_CATEGORY_PROP_MODULE_GROUP 
{
  public static final int value = 2;
}

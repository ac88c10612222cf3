/*
 * Property change support that brackets each overridden firePropertyChange overload with
 * transactionBegin and transactionEnd on the model's database connection, so listeners run inside
 * one transaction.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;

import java.beans.PropertyChangeEvent;

public class PropertyChangeSupportDb extends SafePropertyChangeSupport
{
  public PropertyChangeSupportDb(Object sourceBean)
  {
    super(sourceBean);
  }

  @Override
  public void firePropertyChange(PropertyChangeEvent event)
  {
    // The finally block ends the transaction even when a listener throws, so each transactionBegin
    // stays paired with one transactionEnd.
    HiVisionModel.instance().getDbConnection().transactionBegin();
    try
    {
      super.firePropertyChange(event);
    }
    finally
    {
      HiVisionModel.instance().getDbConnection().transactionEnd();
    }
  }

  /**
   * The boolean, int and Object overloads repeat the same bracketing, so a notification entering
   * through any of them is covered.
   */
  @Override
  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
  {
    HiVisionModel.instance().getDbConnection().transactionBegin();
    try
    {
      super.firePropertyChange(propertyName, oldValue, newValue);
    }
    finally
    {
      HiVisionModel.instance().getDbConnection().transactionEnd();
    }
  }

  @Override
  public void firePropertyChange(String propertyName, int oldValue, int newValue)
  {
    HiVisionModel.instance().getDbConnection().transactionBegin();
    try
    {
      super.firePropertyChange(propertyName, oldValue, newValue);
    }
    finally
    {
      HiVisionModel.instance().getDbConnection().transactionEnd();
    }
  }

  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    HiVisionModel.instance().getDbConnection().transactionBegin();
    try
    {
      super.firePropertyChange(propertyName, oldValue, newValue);
    }
    finally
    {
      HiVisionModel.instance().getDbConnection().transactionEnd();
    }
  }
}

/*
 * Plain data struct that pairs a guiContainer number with an array of ConnectionElsewhereInfo
 * entries; its fields are public and the constructors assign them without any check.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class GuiContainerConnectionsElsewhereInfo implements IDLEntity
{
  public int guiContainer = 0;
  public ConnectionElsewhereInfo connections[] = null;

  public GuiContainerConnectionsElsewhereInfo ()
  {
  } // ctor

  public GuiContainerConnectionsElsewhereInfo (int _guiContainer, ConnectionElsewhereInfo[] _connections)
  {
    guiContainer = _guiContainer;
    connections = _connections;
  } // ctor

} // class GuiContainerConnectionsElsewhereInfo

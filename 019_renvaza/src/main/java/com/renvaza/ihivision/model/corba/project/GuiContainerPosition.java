package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Plain struct whose three int fields default to 0 until they are set.
 */
public final class GuiContainerPosition implements IDLEntity
{
  public int guiContainer = (int)0;
  public int x = (int)0;
  public int y = (int)0;

  public GuiContainerPosition ()
  {
  } // ctor

  public GuiContainerPosition (int _guiContainer, int _x, int _y)
  {
    guiContainer = _guiContainer;
    x = _x;
    y = _y;
  } // ctor

} // class GuiContainerPosition

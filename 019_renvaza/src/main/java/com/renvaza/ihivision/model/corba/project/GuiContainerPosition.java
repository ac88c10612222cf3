/*
 * Struct that pairs a guiContainer number with integer x and y values; the no-argument constructor
 * leaves all three at 0.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class GuiContainerPosition implements IDLEntity
{
  public int guiContainer = 0;
  public int x = 0;
  public int y = 0;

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

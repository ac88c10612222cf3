/*
 * Tree node struct: children holds nested GuiContainerTreeInfo nodes of this same type, so one
 * value can carry a whole subtree. The no-argument constructor leaves children null, which
 * GuiContainerTreeInfoHelper.write cannot encode because it reads children.length; dbID is a
 * 64-bit long.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class GuiContainerTreeInfo implements IDLEntity
{
  public int guiContainer = (int)0;
  public boolean isProperty = false;
  public boolean isDrawingElement = false;
  public GuiContainerAttributes attributes = null;
  public GuiContainerTreeInfo children[] = null;
  public long dbID = (long)0;
  public String label = null;
  public String image = null;

  public GuiContainerTreeInfo ()
  {
  } // ctor

  public GuiContainerTreeInfo (int _guiContainer, boolean _isProperty, boolean _isDrawingElement, GuiContainerAttributes _attributes, GuiContainerTreeInfo[] _children, long _dbID, String _label, String _image)
  {
    guiContainer = _guiContainer;
    isProperty = _isProperty;
    isDrawingElement = _isDrawingElement;
    attributes = _attributes;
    children = _children;
    dbID = _dbID;
    label = _label;
    image = _image;
  } // ctor

} // class GuiContainerTreeInfo

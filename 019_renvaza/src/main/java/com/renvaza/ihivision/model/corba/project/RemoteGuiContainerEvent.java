/*
 * Mutable data record whose nine public fields RemoteGuiContainerEventHelper streams in
 * declaration order. The no-argument constructor leaves action, path and both strings null; that
 * helper's write reads path.length, so path must be set before the event is sent.
 */
package com.renvaza.ihivision.model.corba.project;

final public class RemoteGuiContainerEvent
  implements org.omg.CORBA.portable.IDLEntity
{
  public com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction action = null;
  public int parent = 0;
  public int guiContainer = 0;
  public boolean isProperty = false;
  public boolean isDrawingElement = false;
  public int index = 0;
  /**
   * Sent as a length-prefixed sequence of 32-bit ints; an empty array is allowed and is encoded as
   * length zero.
   */
  public int[] path = null;
  public String propertyTypeName = null;
  public String psmName = null;

  public RemoteGuiContainerEvent ()
  {
  } // ctor

  public RemoteGuiContainerEvent (com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction _action, int _parent, int _guiContainer, boolean _isProperty, boolean _isDrawingElement, int _index, int[] _path, String _propertyTypeName, String _psmName)
  {
    action = _action;
    parent = _parent;
    guiContainer = _guiContainer;
    isProperty = _isProperty;
    isDrawingElement = _isDrawingElement;
    index = _index;
    path = _path;
    propertyTypeName = _propertyTypeName;
    psmName = _psmName;
  } // ctor

} // class RemoteGuiContainerEvent

/*
 * Public-field struct of four strings and two ints: description, image, value and statusReason,
 * plus status and guiContainer. The no-argument constructor leaves the strings null and the ints
 * 0, and GuiContainerSearchResultHelper transfers the fields in its own fixed order.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class GuiContainerSearchResult implements IDLEntity
{
  public String description = null;
  public String image = null;
  public String value = null;
  public int status = (int)0;
  public String statusReason = null;
  public int guiContainer = (int)0;

  public GuiContainerSearchResult ()
  {
  } // ctor

  public GuiContainerSearchResult (String _description, String _image, String _value, int _status, String _statusReason, int _guiContainer)
  {
    description = _description;
    image = _image;
    value = _value;
    status = _status;
    statusReason = _statusReason;
    guiContainer = _guiContainer;
  } // ctor

} // class GuiContainerSearchResult

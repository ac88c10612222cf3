/*
 * A CORBA struct carrying a locale as four public strings: language, country, variant and display
 * name. The no-argument constructor leaves all four null.
 */
package com.renvaza.common.utils.translation.corba.translator;


public final class LocaleInfo implements org.omg.CORBA.portable.IDLEntity
{
  public String language = null;
  public String country = null;
  public String variant = null;
  public String displayName = null;

  public LocaleInfo ()
  {
  } // ctor

  public LocaleInfo (String _language, String _country, String _variant, String _displayName)
  {
    language = _language;
    country = _country;
    variant = _variant;
    displayName = _displayName;
  } // ctor

} // class LocaleInfo

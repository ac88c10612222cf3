package com.renvaza.common.utils;

public class SystemPropertyHelper
{
  /**
   * Return a integer value for the given system property name or
   * if no system property with the provided name exists the given
   * default value.
   *
   * Attention: If the value could not be parsed to an int from the
   * PropertyVlaue string the defaultValue will be returned.
   *
   * @param propName System property name
   * @param defaultValue Default value.
   * @return the parsed property value or defaultValue
   */
  public static int getSystemPropertyIntValue(String propName, int defaultValue)
  {
    String systemPropertyValue = System.getProperty(propName);
    if(systemPropertyValue != null)
    {
      try
      {
        // parseInt accepts only an optional sign and decimal digits. " 5", "5.0" or values beyond
        // int range give defaultValue; "-5" gives -5.
        Integer value = Integer.parseInt( systemPropertyValue );
        return value.intValue();
      }
      catch( NumberFormatException nfe )
      {
        return defaultValue;
      }
    }
    return defaultValue;
  }

  /**
   * Checks if SystemProperty is set
   * @param propName Name of property
   * @param globalExpert expert
   * @param globalAdvanced advanced
   * @return globalExpert if the property is set, otherwise globalAdvanced
   */
  public static <T> T isSystemPropertySet(String propName, T globalExpert, T globalAdvanced)
  {
    // With value null and equals false, any defined property, even an empty one, differs from
    // null. So a set property gives globalExpert and an unset one gives globalAdvanced.
    return getSystemProperty(propName, null, false, globalExpert, globalAdvanced);
  }

  /**
   * Checks if the property matches a certain value. If the property is not defined or if it does not match
   * the value the <i>noMatchValue</i> will be returned. A <i>matchValue</i> will only be returned <u>if</u> a
   * system property exists <u>and</u> matches the value.
   * @param propName Name of the property
   * @param value The value to check against
   * @param matchValue The return value when the property value does match
   * @param noMatchValue The return value when the property value does not match
   * @return Depending on the matching <i>matchValue</i> or <i>noMatchValue</i>
   */
  public static <T> T getSystemProperty(String propName, String value, T matchValue, T noMatchValue)
  {
    // The comparison is case-sensitive, and a null value never matches.
    return getSystemProperty(propName, value, true, matchValue, noMatchValue);
  }

  /**
   * Checks the property against a certain value. If the property is not defined the <i>noMatchValue</i> will be
   * returned. A <i>matchValue</i> will only be returned <u>if</u> a system property exists <u>and</u> its comparison
   * with the value gives the result requested by <i>equals</i>.
   * @param propName Name of the property
   * @param value The value to check against
   * @param equals Boolean value if SystemProperty value and parameter 'value' should be equal ('true') or not
   *               equal ('false')
   * @param matchValue The return value when the property value does match
   * @param noMatchValue The return value when the property value does not match
   * @return Depending on the matching <i>matchValue</i> or <i>noMatchValue</i>
   */
  public static <T> T getSystemProperty(String propName, String value, boolean equals, T matchValue, T noMatchValue)
  {
    String propVal = System.getProperty(propName);
    // An undefined property gives noMatchValue whatever equals says.
    if( propVal == null)
    {
      return noMatchValue;
    }
    else
    {
      if (equals)
      {
        if( propVal.equals( value ) )
        {
          return matchValue;
        }
      }
      else
      {
        if (!propVal.equals(value))
        {
          return matchValue;
        }
      }
    }
    return noMatchValue;
  }
}

/*
 * Converts in both directions between the text a JComboBox shows and a typed value V, so an editor
 * can read and write typed values while the box holds display strings. Each nested class handles
 * one kind of value: interface indexes through an IfIndexConverter, MIB enum names, IPv4 CIDR
 * text, InetAddress, and inet addresses as OctetString. getSelectedItem parses the current
 * selection and reports text it cannot convert as Editor.InvalidValueException. setSelectedItem
 * puts a value's display text into the box. InetAddrConverter2 keeps state between calls: the
 * address type found by its last read decides how its next write is formatted.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.ip.Inet4CidrAddress;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.INET_ADDRESS_MIB;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public interface ComboBoxConverter<V>
{
  /**
   * Turns the current selection into a V, throwing Editor.InvalidValueException when the text
   * cannot be converted.
   */
  V getSelectedItem(JComboBox component) throws Editor.InvalidValueException;

  /**
   * Selects the display form of selectedItem in component.
   */
  void setSelectedItem(JComboBox component, V selectedItem) throws Editor.InvalidValueException;

  /**
   * Maps the port ID text shown in the box to an ifIndex and back, and hands both directions to
   * the IfIndexConverter.
   */
  public static class PortConverter implements ComboBoxConverter<Integer>
  {

    private IfIndexConverter converter;

    public PortConverter(final IfIndexConverter conv)
    {
      converter = conv;
    }

    @Override
    public Integer getSelectedItem(JComboBox component) throws Editor.InvalidValueException
    {
      // The selection is cast to String and resolved to its ifIndex by the converter.
      return converter.getIfIndex((String) component.getSelectedItem());
    }

    @Override
    public void setSelectedItem(JComboBox component, Integer selectedItem) throws Editor.InvalidValueException
    {
      component.setSelectedItem(converter.getPortID(selectedItem));
    }
  }

  /**
   * Maps MIB enum names to their integer values. With otherValuesAllowed, plain decimal numbers
   * that are not in the enum are accepted too.
   */
  public static class MibEnumConverter implements ComboBoxConverter<Integer>
  {
    private MibEnum enumList;

    /**
     * False by default, so the one-argument constructor accepts only names from the enum.
     */
    private boolean otherValuesAllowed = false;

    public MibEnumConverter(final MibEnum enumList)
    {
      this.enumList = enumList;
    }

    public MibEnumConverter(final MibEnum enumList, final boolean otherAllowed)
    {
      this.enumList = enumList;
      otherValuesAllowed = otherAllowed;
    }

    @Override
    public Integer getSelectedItem(JComboBox component) throws Editor.InvalidValueException
    {
      Integer value;
      try
      {
        value = enumList.getEnumInt((String) component.getSelectedItem());
      }
      catch (MibException e)
      {
        // Example: with other values allowed, the text "42" that is not an enum name parses to 42,
        // while "abc" throws InvalidValueException.
        if (otherValuesAllowed)
        {
          try
          {
            value = Integer.parseInt((String) component.getSelectedItem());
          }
          catch (NumberFormatException nfe)
          {
            throw new Editor.InvalidValueException(new NotConvertableException());
          }
        }
        else
          throw new Editor.InvalidValueException(new NotConvertableException());
      }
      return value;
    }

    @Override
    public void setSelectedItem(JComboBox component, Integer selectedItem) throws Editor.InvalidValueException
    {
      try
      {
        component.setSelectedItem(enumList.getEnumString(selectedItem));
      }
      catch (MibException e)
      {
        // An integer with no enum name is shown as its decimal text when other values are allowed,
        // so 42 becomes "42"; otherwise the write is rejected.
        if (otherValuesAllowed)
          component.setSelectedItem(Integer.toString(selectedItem));
        else
          throw new Editor.InvalidValueException(new NotConvertableException());
      }
    }
  }

  /**
   * Converts IPv4 CIDR text to its OctetString encoding. Strings listed as exclusions are not
   * parsed and are kept as their own text.
   */
  public static class Inet4CidrAddrConverter implements ComboBoxConverter<OctetString>
  {

    /**
     * List of specials excluded from default Inet4CidrAddr conversion
     */
    private List<String> exclusions = new ArrayList<>();

    public Inet4CidrAddrConverter(List<String> exclusions)
    {
      this.exclusions.addAll(exclusions);
    }

    public void addExclusions(List<String> exclusions)
    {
      this.exclusions.addAll(exclusions);
    }

    public void setExclusions(List<String> exclusions)
    {
      // Stores the caller's own list object, so later changes to that list affect which strings
      // are excluded.
      this.exclusions = exclusions;
    }

    @Override
    public OctetString getSelectedItem(JComboBox component) throws Editor.InvalidValueException
    {
      // Uses toString, so an item of any type is matched by its text.
      String cidr = component.getSelectedItem().toString();
      OctetString cidrAddr;

      if (exclusions.contains(cidr))
      {
        // use cidr string for excluded specials
        cidrAddr = OctetString.valueOf(cidr);
      }
      else
      {
        try
        {
          // else use cidr conversion
          cidrAddr = (new Inet4CidrAddress(cidr)).toOctetString();
        }
        catch (IllegalArgumentException e)
        {
          // When parsing fails, the message is built from resource text plus the exclusions: a
          // single exclusion uses the singular text, and any other count uses the plural text with
          // the names joined.
          String errorMsg = "";
          if (exclusions.size() == 1)
          {
            errorMsg = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressSingular"), cidr,
                    exclusions.get(0));
          }
          else
          {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < exclusions.size(); i++)
            {
              sb.append(exclusions.get(i));
              // Joins with commas and puts " & " before the last name: ["a","b","c"] gives "a, b &
              // c", and ["a","b"] gives "a & b".
              if (i < exclusions.size() - 2)
              {
                sb.append(", ");
              }
              else if (i == exclusions.size() - 2)
              {
                sb.append(" & ");
              }
            }
            errorMsg = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressPlural"), cidr,
                    sb);
          }
          throw new Editor.InvalidValueException(new NotConvertableException(errorMsg, cidr));
        }
      }
      return cidrAddr;
    }

    @Override
    public void setSelectedItem(JComboBox component, OctetString selectedItem) throws Editor.InvalidValueException
    {
      // Selects the OctetString's display string.
      component.setSelectedItem(selectedItem.toDisplayString());
    }

  }

  /**
   * Converts between host address text and InetAddress. Only text accepted by
   * InetAddressUtility.isValidHostAddress is passed to InetAddress.getByName.
   */
  public static class InetAddrConverter implements ComboBoxConverter<InetAddress>
  {
    @Override
    public InetAddress getSelectedItem(JComboBox component) throws Editor.InvalidValueException
    {
      String addr = component.getSelectedItem().toString();
      try
      {
        if (InetAddressUtility.isValidHostAddress(addr))
          return InetAddress.getByName(addr);
        else
          throw new Editor.InvalidValueException();
      }
      catch (UnknownHostException e)
      {
        // A rejected string and an UnknownHostException both end as an InvalidValueException with
        // no cause attached.
        throw new Editor.InvalidValueException();
      }
    }

    @Override
    public void setSelectedItem(JComboBox component, InetAddress selectedItem) throws Editor.InvalidValueException
    {
      // Writes the textual address from getHostAddress.
      component.setSelectedItem(selectedItem.getHostAddress());
    }
  }

  /**
   * Converts address text to an OctetString according to its detected InetAddressType, and formats
   * an OctetString back by the stored type.
   */
  public static class InetAddrConverter2 implements ComboBoxConverter<OctetString>
  {

    /**
     * Set by each getSelectedItem call or by setAddressType. setSelectedItem reads it to choose
     * the formatting converter.
     */
    private Integer addressType;

    @Override
    public OctetString getSelectedItem(JComboBox component) throws Editor.InvalidValueException
    {
      String addr = component.getSelectedItem().toString();

      try
      {
        // Classifies against all four types and stores the result in the field, which the next
        // setSelectedItem relies on.
        addressType = EditorUtilities.getInetAddressType(addr, EditorUtilities.AddressType.ALL_ADDRESS_TYPES);

        OctetString value;
        // Empty text becomes an empty OctetString, and the type recorded for it is UNKNOWN.
        if (addr.length() == 0)
          value = new OctetString();
        else if (addressType.equals(INET_ADDRESS_MIB.InetAddressType.DNS))
          value = OctetString.valueOf(addr);
        else if (addressType.equals(INET_ADDRESS_MIB.InetAddressType.IPv4))
          value = new OctetString(InetAddress.getByName(addr).getAddress());
        else if (addressType.equals(INET_ADDRESS_MIB.InetAddressType.IPv6))
          value = new OctetString(InetAddress.getByName(addr).getAddress());
        else if (addressType.equals(INET_ADDRESS_MIB.InetAddressType.UNKNOWN))
          value = OctetString.decode(addr);
        else
          throw new Editor.InvalidValueException(new NotConvertableException("Not convertable InetAddress", addr));

        return value;
      }
      catch (UnknownHostException e)
      {
        throw new Editor.InvalidValueException(e);
      }
    }

    @Override
    public void setSelectedItem(JComboBox component, OctetString selectedItem) throws Editor.InvalidValueException
    {
      // Formats with the converter for the last recorded type. The type must therefore be set by
      // setAddressType or an earlier read before this is called.
      component.setSelectedItem(EditorUtilities.getInetAddressConverter(addressType).convert2String(selectedItem));
    }

    public void setAddressType(Integer addressType)
    {
      this.addressType = addressType;
    }

    public Integer getAddressType()
    {
      return this.addressType;
    }

  }
}

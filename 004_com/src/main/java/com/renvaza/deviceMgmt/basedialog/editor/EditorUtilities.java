/*
 * Provides static helpers for the editor layer. They build combo box editors and table cell
 * editors from enum entry lists, turn a table cell editor into a standalone Editor, and pick a
 * text Converter and an alignment for a MIB Syntax. They also classify and format inet address
 * text. getInetAddressType finds an address's InetAddressType from its text, limited by an
 * AddressType bit mask, and getInetAddressConverter then picks the converter that formats an
 * OctetString of that type. InetAddrConverter2 uses the two together.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.Ranges;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.constants.INET_ADDRESS_MIB;

import java.awt.Component;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class EditorUtilities
{
  /**
   * InetAddressType's of InetAddress textfield.
   *
   */
  public static enum AddressType
  {
    IPv4(INET_ADDRESS_MIB.InetAddressType.IPv4),
    IPv6(INET_ADDRESS_MIB.InetAddressType.IPv6),
    //special representation of empty text field
    UNKNOWN(INET_ADDRESS_MIB.InetAddressType.UNKNOWN),
    DNS(INET_ADDRESS_MIB.InetAddressType.DNS);

    private int type;
    /**
     * all valid address types
     */
    public static final BitSet ALL_ADDRESS_TYPES;
    /**
     * IPv4 only
     */
    public static final BitSet IPv4_TYPE;
    /**
     * Enum constants are constructed before static blocks run, so getType can be used here.
     * ALL_ADDRESS_TYPES sets all four bits, and IPv4_TYPE sets only the IPv4 bit.
     */
    static
    {
      ALL_ADDRESS_TYPES = new BitSet();
      ALL_ADDRESS_TYPES.set(IPv4.getType());
      ALL_ADDRESS_TYPES.set(IPv6.getType());
      ALL_ADDRESS_TYPES.set(DNS.getType());
      ALL_ADDRESS_TYPES.set(UNKNOWN.getType());
      IPv4_TYPE = new BitSet();
      IPv4_TYPE.set(IPv4.getType());
    }

    /**
     * IPv4 and DNS.
     */
    public static final BitSet IPv4_DNS_TYPE;
    /**
     * Without the UNKNOWN bit, text made only of hex digits is rejected. Empty text is still typed
     * UNKNOWN, because that check ignores the mask.
     */
    static
    {
      IPv4_DNS_TYPE = new BitSet();
      IPv4_DNS_TYPE.set(IPv4.getType());
      IPv4_DNS_TYPE.set(DNS.getType());
    }

    private AddressType(int type)
    {
      this.type = type;
    }

    /**
     * Gets the type.
     */
    public int getType()
    {
      return type;
    }
  }

  /**
   * Eine MibEnum in eine Liste String/Integer-Werte konvertieren.
   */
  public static List<Entry<Integer, String>> convertMibEnumToEntryList(MibEnum mibEnum)
  {
    List<Entry<Integer, String>> converted = new ArrayList<>();
    // Keeps the enum's order, and each entry pairs an integer value with its string name.
    for (MibEnum.Entry e : mibEnum.getEnumList())
    {
      converted.add(new Entry<>(e.getIntValue(), e.getStringValue()));
    }
    return converted;
  }

  /**
   * Adds each entry's getValue as an item and hands the whole list to the MapRenderer, in the same
   * way as ComboBoxEditor's MibEnum constructor.
   */
  public static ComboBoxCellEditor<Integer> createComboBoxCellEditor(List<Entry<Integer, String>> enums)
  {
    ComboBoxCellEditor<Integer> cellEditor = new ComboBoxCellEditor<>();

    for (Entry<Integer, String> e : enums)
    {
      cellEditor.getComponent().addItem(e.getValue());
    }
    cellEditor.getComponent().setRenderer(new MapRenderer<>(enums));

    return cellEditor;
  }

  public static ComboBoxCellEditor<Integer> createComboBoxCellPortEditor(List<Entry<Integer, String>> enums,
          final IfIndexConverter ifIndexConverter)
  {
    ComboBoxCellEditor<Integer> cellEditor = new ComboBoxCellEditor<>();

    for (Entry<Integer, String> e : enums)
    {
      cellEditor.getComponent().addItem(e.getValue());
    }
    // The anonymous renderer gives each item a tooltip. It casts the rendered value to Number and
    // fills the "port.tooltip" resource text with the alias and the converted getMauType result
    // that ifIndexConverter returns for that int.
    cellEditor.getComponent().setRenderer(new MapRenderer<Integer, String>(enums)
    {
      @Override
      public Component getListCellRendererComponent(
              JList list,
              Object value,
              int index,
              boolean isSelected,
              boolean cellHasFocus)
      {
        setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip",
                new Object[]{ifIndexConverter.getAlias(((Number) value).intValue()),
                Converter.MAU_TYPE_CONVERTER.convert2String(ifIndexConverter.getMauType(((Number) value).intValue()))}));
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }
    });

    return cellEditor;
  }

  /**
   * Does the same as createComboBoxCellEditor, but fills a standalone ComboBoxEditor instead of a
   * cell editor.
   */
  public static ComboBoxEditor<Integer> createComboBoxEditor(List<Entry<Integer, String>> enums)
  {
    ComboBoxEditor<Integer> editor = new ComboBoxEditor<>();

    for (Entry<Integer, String> e : enums)
    {
      editor.addItem(e.getValue());
    }
    editor.setRenderer(new MapRenderer<>(enums));

    return editor;
  }

  /**
   * Does the same as createComboBoxCellPortEditor, with the same tooltip renderer, but for a
   * standalone ComboBoxEditor.
   */
  public static ComboBoxEditor<Integer> createComboBoxPortEditor(List<Entry<Integer, String>> enums,
          final IfIndexConverter ifIndexConverter)
  {
    ComboBoxEditor<Integer> editor;

    editor = new ComboBoxEditor<>();
    for (Entry<Integer, String> e : enums)
    {
      editor.addItem(e.getValue());
    }
    editor.setRenderer(new MapRenderer<Integer, String>(enums)
    {
      @Override
      public Component getListCellRendererComponent(
              JList list,
              Object value,
              int index,
              boolean isSelected,
              boolean cellHasFocus)
      {
        setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip",
                new Object[]{ifIndexConverter.getAlias(((Number) value).intValue()),
                Converter.MAU_TYPE_CONVERTER.convert2String(ifIndexConverter.getMauType(((Number) value).intValue()))}));
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }
    });

    return editor;
  }

  /**
   * Builds a standalone Editor from a table cell editor of one of three known kinds. Any other
   * kind throws IllegalArgumentException.
   */
  public static Editor morphIntoEditor(TableCellEditor editor)
  {

    Editor result;

    if (editor instanceof TextCellEditor)
    {
      result = new TextFieldEditor(((TextCellEditor) editor).getFormat());
    }
    else if (editor instanceof ComboBoxCellEditor)
    {
      // The new editor is built on the cell editor's own model and given its renderer, so both
      // show the same items.
      result = new ComboBoxEditor(((ComboBoxCellEditor) editor).getComponent().getModel());
      ((ComboBoxEditor) result).setRenderer(((ComboBoxCellEditor) editor).getComponent().getRenderer());
    }
    else if (editor instanceof CheckBoxCellEditor)
    {
      result = new CheckBoxEditor<>(((CheckBoxCellEditor) editor).getSelectedValue(),
              ((CheckBoxCellEditor) editor).getUnselectedValue());
    }
    else
    {
      throw new IllegalArgumentException("Cannot morph " + editor.getClass() + " to " + Editor.class);
    }


    return result;
  }

  /**
   * Picks a Converter by testing, in order, a null name, integer encoding, known
   * textual-convention names and then base encodings. The first match wins, so the order of the
   * tests decides which converter a syntax gets.
   */
  public static Converter<?> getSyntaxConverter(Syntax syntax)
  {
    String name = syntax.getName();
    Converter<?> converter;

    if (name == null)
    {
      converter = Converter.ASCII_CONVERTER;
    }
    else if (syntax.isEncodedAsInteger())
    {
      // Enumerated integers are shown by name through a MapConverter, and plain integers use
      // INTEGER_CONVERTER.
      if (syntax.isEnum())
      {
        converter = new Converter.MapConverter<>(
                convertMibEnumToEntryList(syntax.getEnum()));
      }
      else
      {
        converter = Converter.INTEGER_CONVERTER;
      }
    }
    else if (name.equals("DisplayString") || name.endsWith("LargeDisplayString") || name.equals("SnmpAdminString"))
    {
      converter = Converter.ASCII_CONVERTER;

    }
    else if (name.equals("TAddress"))
    {
      converter = Converter.TADDRESS_CONVERTER;
    }
    else if (name.equals("MacAddress") || name.equals("MemberID"))
    {
      converter = Converter.MAC_ADDRESS_CONVERTER;
    }
    else if (name.equals("SnmpTagList") || name.equals("SnmpTagValue"))
    {
      converter = Converter.SNMP_TAG_CONVERTER;
    }
    else if (name.equals("BridgeId"))
    {
      converter = Converter.BRIDGE_ID_CONVERTER;
    }
    else if (name.equals("PTPSubdomainName"))
    {
      // Takes the first range of the syntax's size constraint and passes its value, as an int, to
      // the ASCIIConverter constructor.
      Ranges.Range range = syntax.getSize(true).getUnmodifiableRangeList().get(0);
      converter = new Converter.ASCIIConverter((int) range.getValue());
    }
    else if (name.equalsIgnoreCase("PTPTimeInterval"))
    {
      converter = Converter.PTP_TIME_INTERVAL_CONVERTER;
    }
    else if (name.equalsIgnoreCase("IEEE8021STPTPtimeValue"))
    {
      converter = Converter.IEEE8021ST_PTP_TIME_VALUE_CONVERTER;
    }
    else if (syntax.isEncodedAsCounter())
    {
      converter = Converter.COUNTER_CONVERTER;
    }
    else if (syntax.isEncodedAsCounter64())
    {
      converter = Converter.COUNTER64_CONVERTER;
    }
    else if (syntax.isEncodedAsGauge())
    {
      converter = Converter.GAUGE_CONVERTER;
    }
    else if (syntax.isEncodedAsObjectIdentifier())
    {
      converter = Converter.OID_CONVERTER;
    }
    else if (syntax.isEncodedAsTimeTicks())
    {
      converter = Converter.TIME_TICKS_CONVERTER;
    }
    else if (syntax.isEncodedAsIpAddress())
    {
      converter = Converter.INET_ADDRESS_CONVERTER;
    }
    // octet strings other than PortList are shown as hex
    else if (!name.equals("PortList") && syntax.isEncodedAsOctetString())
    {
      converter = Converter.HEX_OCTETSTRING_CONVERTER;
    }
    else if (name.equals("PortList") && syntax.isEncodedAsOctetString())
    {
      converter = Converter.PORTLIST_OCTETSTRING_CONVERTER;
    }
    else
    {


      // No rule matched, so the syntax it derives from is tried. The recursion climbs the chain
      // until a rule matches or a syntax has no parent, which throws.
      Syntax subSyntax = syntax.getSyntax();

      if (subSyntax == null)
      {
        throw new IllegalArgumentException("No Converter for syntax: " + syntax.getName());
      }

      converter = getSyntaxConverter(subSyntax);
    }



    return converter;
  }

  public static int getAlignmentForSyntax(Syntax syntax)
  {
    // Numeric and Counter64 values are right-aligned, and everything else is centered.
    return syntax.isEncodedAsNumber() || syntax.isEncodedAsCounter64() ? SwingConstants.RIGHT : SwingConstants.CENTER;
  }

  /**
   * Gets the converter for InetAddress type.
   */
  public static Converter<OctetString> getInetAddressConverter(final Integer type)
  {
    // IPv4 and IPv6 share one converter. Any type other than the four handled constants throws
    // IllegalArgumentException.
    Converter<OctetString> converter = null;
    if (type.equals(INET_ADDRESS_MIB.InetAddressType.IPv4) || type.equals(INET_ADDRESS_MIB.InetAddressType.IPv6))
    {
      converter = Converter.INET_ADDRESS2_CONVERTER;
    }
    else if (type.equals(INET_ADDRESS_MIB.InetAddressType.DNS))
    {
      converter = Converter.ASCII_CONVERTER;
    }
    else if (type.equals(INET_ADDRESS_MIB.InetAddressType.UNKNOWN))
    {
      converter = Converter.HEX_OCTETSTRING_CONVERTER;
    }
    else
    {
      throw new IllegalArgumentException("Unsupported InetAddressType");
    }
    return converter;
  }

  /**
   * Classifies address text by checking, in order, empty, DNS, IPv4, IPv6 and hex. A type counts
   * only if its bit is set in addressMask, and text that matches nothing throws
   * InvalidValueException.
   */
  public static Integer getInetAddressType(String addr, BitSet addressMask)
          throws Editor.InvalidValueException
  {
    Integer addressType;
    // Empty text is UNKNOWN whatever the mask holds.
    if (addr.length() == 0)
    {
      addressType = INET_ADDRESS_MIB.InetAddressType.UNKNOWN;
    }
    else if (Pattern.matches(
            "^((?!-)[A-Za-z0-9-_]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$", addr) && addressMask.get(INET_ADDRESS_MIB.InetAddressType.DNS))
    {
      // The DNS pattern needs dot-separated labels of 1 to 63 letters, digits, hyphens or
      // underscores, none starting or ending with a hyphen, plus a final label of 2 to 6 letters,
      // as in host.example.com. Dotted numbers fail it because the last label must be letters.
      addressType = INET_ADDRESS_MIB.InetAddressType.DNS;
    }// Validierung einer IPv4-Adresse mit regulärem Audruck
    else if ((Pattern.matches(
            "^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})"
            + "(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$", addr) || Pattern.matches("^(([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\/(\\d{1}|[0-2]{1}\\d{1}|3[0-2])$", addr)) && addressMask.get(INET_ADDRESS_MIB.InetAddressType.IPv4))
    {
      addressType = INET_ADDRESS_MIB.InetAddressType.IPv4;
    }
    else if (Pattern.matches("(?i)^(((?=(?>.*?::)(?!.*::)))(::)?([0-9A-F]{1,4}::?){0,5}|([0-9A-F]{1,4}:){6})(\\2([0-9A-F]{1,4}(::?|$)){0,2}|(((2[0-4]|1\\d|[1-9])?\\d|25[0-5])(\\.|$)){4}|[0-9A-F]{1,4}:[0-9A-F]{1,4})(?<![^:]:|\\.)\\z", addr) && addressMask.get(INET_ADDRESS_MIB.InetAddressType.IPv6))
    {
      // The case-insensitive pattern covers compressed "::" forms and forms that end in a dotted
      // IPv4 part.
      addressType = INET_ADDRESS_MIB.InetAddressType.IPv6;
    }
    else if (Pattern.matches("^([0-9a-fA-F\\s])*$", addr) && addressMask.get(INET_ADDRESS_MIB.InetAddressType.UNKNOWN))
    {
      // Fallback for text made only of hex digits and whitespace, such as "0a 1b", which is kept
      // as UNKNOWN when that bit is allowed.
      addressType = INET_ADDRESS_MIB.InetAddressType.UNKNOWN;
    }
    else
    {
      // Example: "0a 1b" checked against IPv4_DNS_TYPE ends here, because that mask lacks the
      // UNKNOWN bit.
      throw new Editor.InvalidValueException(new NotConvertableException("Not convertable InetAddress", addr));
    }

    return addressType;
  }
}

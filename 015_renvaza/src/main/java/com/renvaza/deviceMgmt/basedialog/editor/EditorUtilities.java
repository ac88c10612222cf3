/*
 * Static helpers that turn MIB syntax information into editing and conversion objects. MIB enums
 * become Integer/String entry lists, and those lists feed combo box editors in table-cell and
 * standalone form, with optional per-port tooltips. Table-cell editors can be turned into
 * standalone Editors. A Syntax is mapped to a Converter, first by its name and then by its
 * encoding, falling back to its base syntax. AddressType maps INET-ADDRESS-MIB type codes to
 * BitSet masks, and those masks limit which types getInetAddressType may return for a text.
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
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JList;
import javax.swing.table.TableCellEditor;

/**
 * EditorUtilities class to convert Syntax
 */
public class EditorUtilities {

  public enum AddressType {
    IPv4(INET_ADDRESS_MIB.InetAddressType.IPv4),
    IPv6(INET_ADDRESS_MIB.InetAddressType.IPv6),
    UNKNOWN(INET_ADDRESS_MIB.InetAddressType.UNKNOWN),
    DNS(INET_ADDRESS_MIB.InetAddressType.DNS);

    /**
     * The INET-ADDRESS-MIB type code; it is used as a BitSet index below, so it must not be
     * negative.
     */
    private int type;

    //~ Static values/initializers -----------------------------------------------------------------

    public static final BitSet ALL_ADDRESS_TYPES = new BitSet();
    static {
      // Enum constants are initialized before these static blocks, so getType already returns the
      // right code here.
      ALL_ADDRESS_TYPES.set(IPv4.getType());
      ALL_ADDRESS_TYPES.set(IPv6.getType());
      ALL_ADDRESS_TYPES.set(DNS.getType());
      ALL_ADDRESS_TYPES.set(UNKNOWN.getType());
    }

    /**
     * Mask that allows IPv4 only.
     */
    public static final BitSet IPv4_TYPE = new BitSet();
    static {
      IPv4_TYPE.set(IPv4.getType());
    }

    /**
     * Mask that allows IPv4 or DNS names.
     */
    public static final BitSet IPv4_DNS_TYPE = new BitSet();
    static {
      IPv4_DNS_TYPE.set(IPv4.getType());
      IPv4_DNS_TYPE.set(DNS.getType());
    }

    //~ Constructors -------------------------------------------------------------------------------

    private AddressType(int type) {
      this.type = type;
    }

    //~ Methods ------------------------------------------------------------------------------------

    public int getType() {
      return type;
    }

  }

  //~ Methods ------------------------------------------------------------------------------------

  /**
   * Converts a MibEnum to a List of Entry<Integer, String>
   * @param mibEnum to convert
   * @return List of Entry<Integer, String>
   */
  public static List<Entry<Integer,String>> convertMibEnumToEntryList(MibEnum mibEnum) {
    // Produces one entry per enum value, in getEnumList order, with the int value as key and the
    // string value as label.
    List<Entry<Integer,String>> l = new ArrayList<>();
    for (MibEnum.Entry t : mibEnum.getEnumList()) {
      l.add(new Entry<>(t.getIntValue(), t.getStringValue()));
    }

    return l;
  }

  /**
   * Creates a ComboBoxCellEditor<Integer> with a list of Entry<Integer, String>
   * @param entryList to put in the editor
   * @return ComboBoxCellEditor<Integer>
   */
  public static ComboBoxCellEditor<Integer> createComboBoxCellEditor(List<Entry<Integer,String>> entryList) {
    ComboBoxCellEditor<Integer> editor = new ComboBoxCellEditor<>();

    final Iterator<Entry<Integer,String>> iter = entryList.iterator();
    while (iter.hasNext()) {
      final Entry<Integer,String> e = iter.next();
      // Items are added in list order, and the renderer below gets the same list.
      editor.getComponent().addItem(e.getValue());
    }

    editor.getComponent().setRenderer(new MapRenderer<Integer, String>(entryList));

    return editor;
  }

  /**
   * Creates a ComboBoxCellEditor<Integer> with a list of Entry<Integer, String>
   * The ComboBoxCellEditor will contain ToolTip (port.tooltip)
   * @param entryList to put in the editor
   * @return ComboBoxCellEditor<Integer>
   */
  public static ComboBoxCellEditor<Integer> createComboBoxCellPortEditor(List<Entry<Integer,String>> entryList, final IfIndexConverter ifIndexConverter) {
    ComboBoxCellEditor<Integer> editor = new ComboBoxCellEditor<>();

    final Iterator<Entry<Integer,String>> iter = entryList.iterator();
    while (iter.hasNext()) {
      final Entry<Integer,String> e = iter.next();
      editor.getComponent().addItem(e.getValue());
    }

    editor.getComponent().setRenderer(new MapRenderer<Integer, String>(entryList) {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // One renderer serves every row, so the tooltip is recomputed on each call; the item is
        // cast to Number, so a non-numeric item throws ClassCastException.
        setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip",
                                                              new Object[]{
                                                                ifIndexConverter.getAlias(((Number)value).intValue()),
                                                                Converter.MAU_TYPE_CONVERTER.convert2String(ifIndexConverter.getMauType(((Number)value).intValue()))
                                                              }));
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }

    });

    return editor;
  }

  /** Creates a ComboBoxEditor with a list of Entry<Integer, String>
   * @param entryList to put in the editor
   * @return ComboBoxEditor<Integer>
   */
  public static ComboBoxEditor<Integer> createComboBoxEditor(List<Entry<Integer,String>> entryList) {
    // Fills the standalone ComboBoxEditor the same way as the cell-editor variant above.
    ComboBoxEditor<Integer> editor = new ComboBoxEditor<>();

    final Iterator<Entry<Integer,String>> iter = entryList.iterator();
    while (iter.hasNext()) {
      final Entry<Integer,String> e = iter.next();
      editor.addItem(e.getValue());
    }

    editor.setRenderer(new MapRenderer<Integer, String>(entryList));

    return editor;
  }

  /**
   * Creates a ComboBoxEditor with a list of Entry<Integer, String>
   * The ComboBoxEditor will contain ToolTip (port.tooltip)
   * @param entryList to put in the ComboBoxEditor
   * @return ComboBoxEditor
   */
  public static ComboBoxEditor<Integer> createComboBoxPortEditor(List<Entry<Integer,String>> entryList, final IfIndexConverter ifIndexConverter) {
    ComboBoxEditor<Integer> editor = new ComboBoxEditor<>();

    final Iterator<Entry<Integer,String>> iter = entryList.iterator();
    while (iter.hasNext()) {
      final Entry<Integer,String> e = iter.next();
      editor.addItem(e.getValue());
    }

    editor.setRenderer(new MapRenderer<Integer, String>(entryList) {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Same per-item tooltip as the cell-editor port variant: the item's int is passed to
        // getAlias and getMauType.
        setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip",
                                                              new Object[]{
                                                                ifIndexConverter.getAlias(((Number)value).intValue()),
                                                                Converter.MAU_TYPE_CONVERTER.convert2String(ifIndexConverter.getMauType(((Number)value).intValue()))
                                                              }));
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }
    });

    return editor;
  }

  /**
   * Converts a TableCellEditor to an Editor (If possible)
   * @param tce to convert to an Editor
   * @return Editor
   */
  public static Editor morphIntoEditor(TableCellEditor tce) {
    // Only text, combo box and check box cell editors are supported; a combo editor passes its
    // model and renderer on to the new ComboBoxEditor.
    Editor ed = null;
    if (tce instanceof TextCellEditor) {
      ed = new TextFieldEditor<>(((TextCellEditor)tce).getFormat());
    } else if (tce instanceof ComboBoxCellEditor) {
      ed = new ComboBoxEditor<>(((ComboBoxCellEditor)tce).getComponent().getModel());
      ((ComboBoxEditor)ed).setRenderer(((ComboBoxCellEditor)tce).getComponent().getRenderer());
    } else if (tce instanceof CheckBoxCellEditor) {
      ed = new CheckBoxEditor<>(((CheckBoxCellEditor)tce).getSelectedValue(), ((CheckBoxCellEditor)tce).getUnselectedValue());
    } else {
      throw new IllegalArgumentException("Cannot morph " + tce.getClass() + " to " + Editor.class);
    }
    return ed;
  }

  /** Returns a Converter for a Syntax
   * @param syntax to get a Converter from
   * @return Converter<?>
   */
  public static Converter<?> getSyntaxConverter(Syntax syntax) {
    // The order of the checks decides the result. A null name gives ASCII. Integer encoding is
    // checked before any name, so an enum integer type gets a MapConverter whatever its name.
    // Named text, address and PTP types come next, then encodings, and then the base syntax
    // recursively. For example, an octet-string syntax named "PortList" gets
    // PORTLIST_OCTETSTRING_CONVERTER, and any other octet string gets the hex converter.
    Converter<?> converter;
    final String name = syntax.getName();
    if(name == null) {
      converter = Converter.ASCII_CONVERTER;
    } else if(syntax.isEncodedAsInteger()) {
      if(syntax.isEnum()) {
        converter = new Converter.MapConverter(convertMibEnumToEntryList(syntax.getEnum()));
      } else {
        converter = Converter.INTEGER_CONVERTER;
      }
    } else if(name.equals("DisplayString") || (name.endsWith("LargeDisplayString")) || ( name.equals("SnmpAdminString") ) ) {      
      converter = Converter.ASCII_CONVERTER;
    } else if(name.equals("TAddress")) {
      converter = Converter.TADDRESS_CONVERTER;
    } else if (name.equals("MacAddress") || name.equals("MemberID")) {
      converter = Converter.MAC_ADDRESS_CONVERTER;
    } else if (name.equals("SnmpTagList") || name.equals("SnmpTagValue")) {
      converter = Converter.SNMP_TAG_CONVERTER;
    } else if(name.equals("BridgeId")) {
      converter = Converter.BRIDGE_ID_CONVERTER;
    }else if(name.equals("PTPSubdomainName")){
        // The value of the first entry in the size range list sets the ASCIIConverter's length.
        Ranges.Range range = (Ranges.Range)syntax.getSize(true).getUnmodifiableRangeList().get(0);
        converter = new Converter.ASCIIConverter((int)range.getValue());
    }else if (name.equalsIgnoreCase("PTPTimeInterval")){
        converter = Converter.PTP_TIME_INTERVAL_CONVERTER;
    }else if (name.equalsIgnoreCase("IEEE8021STPTPtimeValue")){
        converter = Converter.IEEE8021ST_PTP_TIME_VALUE_CONVERTER;
    }  else if(syntax.isEncodedAsCounter()) {
      converter = Converter.COUNTER_CONVERTER;
    } else if(syntax.isEncodedAsCounter64()) {
      converter = Converter.COUNTER64_CONVERTER;
    } else if(syntax.isEncodedAsGauge()) {
      converter = Converter.GAUGE_CONVERTER;
    } else if (syntax.isEncodedAsObjectIdentifier()) {
      converter = Converter.OID_CONVERTER;
    } else if (syntax.isEncodedAsTimeTicks()) {
      converter = Converter.TIME_TICKS_CONVERTER;
    } else if (syntax.isEncodedAsIpAddress()) {
      converter = Converter.INET_ADDRESS_CONVERTER;
    }
    else if (!name.equals("PortList") && syntax.isEncodedAsOctetString()) {
        converter = Converter.HEX_OCTETSTRING_CONVERTER;
    }
    else if (name.equals("PortList") && syntax.isEncodedAsOctetString()) {
        converter = Converter.PORTLIST_OCTETSTRING_CONVERTER;
    }
    else {
      // Recursion moves up the chain of base syntaxes until one matches, and throws once getSyntax
      // returns null.
      final Syntax s = syntax.getSyntax();
      if(s != null) {
        converter = getSyntaxConverter(s);
      } else {
        throw new IllegalArgumentException("No Converter for syntax: " + syntax.getName() );
      }
    }
    return converter;
  }

  /** Returns an padding alignment for a Syntax
   * @param syntax for padding
   * @return alignment
   */
  public static int getAlignmentForSyntax(Syntax syntax) {
    // Gives 4 for number or Counter64 encodings and 0 for all others.
    return (syntax.isEncodedAsNumber() || syntax.isEncodedAsCounter64() ? 4 : 0);
  }

  /** Returns a response Converter for a addressType
   * @param addrType
   * @return response converter
   */
  public static Converter<OctetString> getInetAddressConverter (Integer addrType) {
    // IPv4 and IPv6 share one converter; a null addrType throws NullPointerException at this first
    // equals.
    if (addrType.equals(INET_ADDRESS_MIB.InetAddressType.IPv4) || addrType.equals(INET_ADDRESS_MIB.InetAddressType.IPv6)) {
      return Converter.INET_ADDRESS2_CONVERTER;
    }
    else if (addrType.equals((INET_ADDRESS_MIB.InetAddressType.DNS))) {
      return Converter.ASCII_CONVERTER;
    }
    else if (addrType.equals(INET_ADDRESS_MIB.InetAddressType.UNKNOWN)) {
      return Converter.HEX_OCTETSTRING_CONVERTER;
    }
    else {
      // Any other type code is rejected.
      throw new IllegalArgumentException("Unsupported InetAddressType");
    }
  }

  /**
   * Returns the InetAddressType for a streing, parsed with Regex or conversion
   * @param text to parsed
   * @param allowedAddressTypes BitSet of allowed AddressTypes
   * @return addressType of the text
   */
  public static Integer getInetAddressType (String text, BitSet allowedAddressTypes) throws Editor.InvalidValueException {
    // Empty text returns UNKNOWN even when the mask does not allow UNKNOWN.
    if (text.length() == 0) {
      return INET_ADDRESS_MIB.InetAddressType.UNKNOWN;
    }
    else if (Pattern.matches("^((?!-)[A-Za-z0-9-_]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$", text ) && allowedAddressTypes.get(INET_ADDRESS_MIB.InetAddressType.DNS.intValue())) {
      return INET_ADDRESS_MIB.InetAddressType.DNS;
    }    
    else if ((Pattern.matches("^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$", text) 
            || Pattern.matches("^(([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\/(\\d{1}|[0-2]{1}\\d{1}|3[0-2])$", text))
            && allowedAddressTypes.get(INET_ADDRESS_MIB.InetAddressType.IPv4.intValue())) {
      return INET_ADDRESS_MIB.InetAddressType.IPv4;
    }     
    else if (Pattern.matches("(?i)^(((?=(?>.*?::)(?!.*::)))(::)?([0-9A-F]{1,4}::?){0,5}|([0-9A-F]{1,4}:){6})(\\2([0-9A-F]{1,4}(::?|$)){0,2}|(((2[0-4]|1\\d|[1-9])?\\d|25[0-5])(\\.|$)){4}|[0-9A-F]{1,4}:[0-9A-F]{1,4})(?<![^:]:|\\.)\\z", text) 
            && allowedAddressTypes.get(INET_ADDRESS_MIB.InetAddressType.IPv6.intValue())) {       
      return INET_ADDRESS_MIB.InetAddressType.IPv6;
    }    
    else if (Pattern.matches("^([0-9a-fA-F\\s])*$", text) && allowedAddressTypes.get(INET_ADDRESS_MIB.InetAddressType.UNKNOWN.intValue())) {
      return INET_ADDRESS_MIB.InetAddressType.UNKNOWN;
    }        
    else {
      // The rejected text is kept in the wrapped NotConvertableException.
      throw new Editor.InvalidValueException(new NotConvertableException("Not convertable InetAddress", text));
    }
  }

}

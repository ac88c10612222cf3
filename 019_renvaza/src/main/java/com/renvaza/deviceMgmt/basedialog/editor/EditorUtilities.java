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

/**
 * Collection of static editor helper methods.
 * 
 * @see Editor
 * 
 */
public class EditorUtilities {
	/**
	 * Address types that can be edited, each mapped to its InetAddressType value.
	 */
	public enum AddressType {

		IPv4(INET_ADDRESS_MIB.InetAddressType.IPv4),

		IPv6(INET_ADDRESS_MIB.InetAddressType.IPv6),

		UNKNOWN(INET_ADDRESS_MIB.InetAddressType.UNKNOWN),

		DNS(INET_ADDRESS_MIB.InetAddressType.DNS);

		private int type;
		public static final BitSet ALL_ADDRESS_TYPES = new BitSet();
		static {
			ALL_ADDRESS_TYPES.set(IPv4.getType());
			ALL_ADDRESS_TYPES.set(IPv6.getType());
			ALL_ADDRESS_TYPES.set(DNS.getType());
			ALL_ADDRESS_TYPES.set(UNKNOWN.getType());
		}

		public static final BitSet IPv4_TYPE = new BitSet();
		static {
			IPv4_TYPE.set(IPv4.getType());
		}

		public static final BitSet IPv4_DNS_TYPE = new BitSet();
		static {
			IPv4_DNS_TYPE.set(IPv4.getType());
			IPv4_DNS_TYPE.set(DNS.getType());
		}

		AddressType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

	}

	/**
	 * Convenience methode to convert a MibEnum to a List of Entries.
	 * 
	 * @param enum2
	 *            MIB enum
	 * @return List<Entry<Integer, String>>
	 */
	public static List<Entry<Integer, String>> convertMibEnumToEntryList(MibEnum enum2) {

		List<Entry<Integer, String>> result = new ArrayList<Entry<Integer, String>>();

		for (MibEnum.Entry entry : enum2.getEnumList()) {
			result.add(new Entry<Integer, String>(entry.getIntValue(), entry.getStringValue()));
		}

		return result;
	}

	public static ComboBoxCellEditor<Integer> createComboBoxCellEditor(List<Entry<Integer, String>> enums) {

		ComboBoxCellEditor<Integer> result = new ComboBoxCellEditor<Integer>();
		for (Entry<Integer, String> entry : enums) {
			result.getComponent().addItem(entry.getValue());
		}
		result.getComponent().setRenderer(new MapRenderer<Integer, String>(enums));
		return result;
	}

	/**
	 * Creates a combo box cell editor for ports, showing alias and MAU type of
	 * the port as tooltip.
	 * 
	 * @param enums
	 *            port entries
	 * @param converter
	 *            converter providing alias and MAU type of a port
	 * @return combo box cell editor for ports
	 */
	public static ComboBoxCellEditor<Integer> createComboBoxCellPortEditor(final List<Entry<Integer, String>> enums,
			final IfIndexConverter converter) {

		ComboBoxCellEditor<Integer> result = new ComboBoxCellEditor<Integer>();
		for (Entry<Integer, String> entry : enums) {
			result.getComponent().addItem(entry.getValue());
		}
		result.getComponent().setRenderer(new MapRenderer<Integer, String>(enums) {
			/**
			 * {@inheritDoc}
			 * 
			 * Creates the Tooltip for the portlist entry.
			 * 
			 */
			@Override
			public Component getListCellRendererComponent(final JList list, final Object value, final int index,
					final boolean isSelected, final boolean cellHasFocus) {
				this.setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip", converter
						.getAlias(((Number) value).intValue()), Converter.MAU_TYPE_CONVERTER.convert2String(converter
						.getMauType(((Number) value).intValue()))));
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}

		});
		return result;
	}

	/**
	 * Creates a ComboBoxEditor for the given map entries.
	 * 
	 * @param entries
	 *            map entries
	 * 
	 * @return A ComboBoxEditor showing the values of the entries
	 */
	public static ComboBoxEditor<Integer> createComboBoxEditor(List<Entry<Integer, String>> entries) {

		ComboBoxEditor<Integer> result = new ComboBoxEditor<Integer>();
		for (Entry<Integer, String> entry : entries) {
			result.addItem(entry.getValue());
		}
		result.setRenderer(new MapRenderer<Integer, String>(entries));
		return result;
	}

	/**
	 * Creates a combo box editor for ports, showing alias and MAU type of the
	 * port as tooltip.
	 * 
	 * @param enums
	 *            port entries
	 * @param converter
	 *            converter providing alias and MAU type of a port
	 * @return combo box editor for ports
	 */
	public static ComboBoxEditor<Integer> createComboBoxPortEditor(final List<Entry<Integer, String>> enums,
			final IfIndexConverter converter) {

		ComboBoxEditor<Integer> result = new ComboBoxEditor<Integer>();
		for (Entry<Integer, String> entry : enums) {
			result.addItem(entry.getValue());
		}
		result.setRenderer(new MapRenderer<Integer, String>(enums) {
			/**
			 * {@inheritDoc}
			 * 
			 * Creates the Tooltip for the portlist entry.
			 * 
			 */
			@Override
			public Component getListCellRendererComponent(final JList list, final Object value, final int index,
					final boolean isSelected, final boolean cellHasFocus) {
				this.setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip", converter
						.getAlias(((Number) value).intValue()), Converter.MAU_TYPE_CONVERTER.convert2String(converter
						.getMauType(((Number) value).intValue()))));
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}

		});
		return result;
	}

	/**
	 * Procedure to replace TableCellEditors by the corresponding
	 * {@link Editor Editors}.
	 * 
	 * @param f_cellEditor
	 *            Cell editor to be replaced
	 * 
	 * @return Equivalent editor. Either a text field, a combo box or a check
	 *         box editor
	 * @throws IllegalArgumentException
	 *             if the cell editor type is not supported
	 */
	public static Editor<?> morphIntoEditor(TableCellEditor f_cellEditor) {
		Editor<?> result = null;

		if (f_cellEditor instanceof TextCellEditor) {
			result = new TextFieldEditor<Object>(((TextCellEditor) f_cellEditor).getFormat());
		}
		else if (f_cellEditor instanceof ComboBoxCellEditor) {
			result = new ComboBoxEditor<Integer>(((ComboBoxCellEditor<Integer>) f_cellEditor).getComponent().getModel());
			((ComboBoxEditor<?>) result).setRenderer(((ComboBoxCellEditor<?>) f_cellEditor).getComponent().getRenderer());

		}
		else if (f_cellEditor instanceof CheckBoxCellEditor) {
			result = new CheckBoxEditor<Object>(((CheckBoxCellEditor) f_cellEditor).getSelectedValue(),
					((CheckBoxCellEditor) f_cellEditor).getUnselectedValue());

		}
		else {
			throw new IllegalArgumentException("Cannot morph " + f_cellEditor.getClass() + " to " + Editor.class);
		}

		return result;
	}

	/**
	 * Get converter from syntax object.
	 *
	 * @param syntax
	 *            MIB tree syntax object
	 * @return converter for the passed <code>syntax</code> object
	 */
	@SuppressWarnings({"boxing"})
	public static Converter<?> getSyntaxConverter(Syntax syntax) {
		Converter<?> result = null;

		String syntaxName = syntax.getName();
		if (syntaxName == null) {
			result = Converter.ASCII_CONVERTER;
		}
		else if (syntax.isEncodedAsInteger()) {
			if (syntax.isEnum()) {
				result = new Converter.MapConverter<>(convertMibEnumToEntryList(syntax.getEnum()));
			}
			else {
				result = Converter.INTEGER_CONVERTER;
			}
		}
		else if (syntaxName.equals("DisplayString") || syntaxName.endsWith("LargeDisplayString")
				|| syntaxName.equals("SnmpAdminString") || syntaxName.equals("OwnerString")
				|| syntaxName.equals("HISCOMDisplayString") || syntaxName.equals("HISCOMInetAddress")
				|| syntaxName.equals("HISCOMIpAddress")) {
			result = Converter.ASCII_CONVERTER;
		}
		else if (syntaxName.equals("TAddress")) {
			result = Converter.TADDRESS_CONVERTER;
		}
		else if (syntaxName.equals("MacAddress") || syntaxName.equals("MemberID")) {
			result = Converter.MAC_ADDRESS_CONVERTER;
		}
		else if (syntaxName.equals("SnmpTagList") || syntaxName.equals("SnmpTagValue")) {
			result = Converter.SNMP_TAG_CONVERTER;
		}
		else if (syntaxName.equals("BridgeId")) {
			result = Converter.BRIDGE_ID_CONVERTER;
		}
		else if (syntaxName.equals("PTPSubdomainName")) {
			Ranges.Range range = (Ranges.Range) syntax.getSize(true).getUnmodifiableRangeList().get(0);
			result = new Converter.ASCIIConverter((int) range.getValue());
		}
		else if (syntaxName.equalsIgnoreCase("PTPTimeInterval")) {
			result = Converter.PTP_TIME_INTERVAL_CONVERTER;
		}
		else if (syntaxName.equalsIgnoreCase("IEEE8021STPTPtimeValue")) {
			result = Converter.IEEE8021ST_PTP_TIME_VALUE_CONVERTER;
		}

		else if (syntax.isEncodedAsCounter()) {
			result = Converter.COUNTER_CONVERTER;
		}
		else if (syntax.isEncodedAsCounter64()) {
			result = Converter.COUNTER64_CONVERTER;
		}
		else if (syntax.isEncodedAsGauge()) {
			result = Converter.GAUGE_CONVERTER;
		}
		else if (syntax.isEncodedAsObjectIdentifier()) {
			result = Converter.OID_CONVERTER;
		}
		else if (syntax.isEncodedAsTimeTicks()) {
			result = Converter.TIME_TICKS_CONVERTER;
		}
		else if (syntax.isEncodedAsIpAddress()) {
			result = Converter.INET_ADDRESS_CONVERTER;
		}
		else if (!syntaxName.equals("PortList") && syntax.isEncodedAsOctetString())
		{
			result = Converter.HEX_OCTETSTRING_CONVERTER;
		}
		else if (syntaxName.equals("PortList") && syntax.isEncodedAsOctetString()) {
			result = Converter.PORTLIST_OCTETSTRING_CONVERTER;
		}
		else {
			Syntax innerSyntax = syntax.getSyntax();
			if (innerSyntax == null) {
				// Converter not known
				throw new IllegalArgumentException("No Converter for syntax: " + syntax.getName());
			}
			else {
				return getSyntaxConverter(innerSyntax);
			}
		}

		return result;
	}

	public static int getAlignmentForSyntax(Syntax syntax) {
		int result = SwingConstants.CENTER;

		if (syntax.isEncodedAsNumber() || syntax.isEncodedAsCounter64()) {
			result = SwingConstants.RIGHT;
		}

		return result;
	}

	/**
	 * Returns the converter for the given InetAddressType.
	 *
	 * @param integer
	 *            InetAddressType value
	 * @return converter for addresses of the given type
	 * @throws IllegalArgumentException
	 *             if the type is not supported
	 */
	public static Converter<OctetString> getInetAddressConverter(Integer integer) {
		Converter<OctetString> result = null;

		if (integer.equals(INET_ADDRESS_MIB.InetAddressType.IPv4)
				|| integer.equals(INET_ADDRESS_MIB.InetAddressType.IPv6)) {
			result = Converter.INET_ADDRESS2_CONVERTER;
		}
		else if (integer.equals(INET_ADDRESS_MIB.InetAddressType.DNS)) {
			result = Converter.ASCII_CONVERTER;
		}
		else if (integer.equals(INET_ADDRESS_MIB.InetAddressType.UNKNOWN)) {
			result = Converter.HEX_OCTETSTRING_CONVERTER;
		}
		else {
			throw new IllegalArgumentException("Unsupported InetAddressType");
		}

		return result;
	}

	public static Integer getInetAddressType(final String inetAddress, final BitSet typesToEdit)
			throws Editor.InvalidValueException {
		Integer result = INET_ADDRESS_MIB.InetAddressType.UNKNOWN;

		if (inetAddress.length() == 0) {
			result = INET_ADDRESS_MIB.InetAddressType.UNKNOWN;
		}
		else if (Pattern.matches("^((?!-)[A-Za-z0-9-_]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$", inetAddress)
				&& typesToEdit.get(INET_ADDRESS_MIB.InetAddressType.DNS.intValue())) {
			result = INET_ADDRESS_MIB.InetAddressType.DNS;
		}
		else if ((Pattern.matches(
				"^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$",
				inetAddress) || Pattern.matches(
				"^(([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\/(\\d{1}|[0-2]{1}\\d{1}|3[0-2])$",
				inetAddress))
				&& typesToEdit.get(INET_ADDRESS_MIB.InetAddressType.IPv4.intValue())) {
			result = INET_ADDRESS_MIB.InetAddressType.IPv4;
		}
		else if (Pattern.matches(
				"(?i)^(((?=(?>.*?::)(?!.*::)))(::)?([0-9A-F]{1,4}::?){0,5}|([0-9A-F]{1,4}:){6})(\\2([0-9A-F]{1,4}(::?|$)){0,2}|(((2[0-4]|1\\d|[1-9])?\\d|25[0-5])(\\.|$)){4}|[0-9A-F]{1,4}:[0-9A-F]{1,4})(?<![^:]:|\\.)\\z",
				inetAddress)
				&& typesToEdit.get(INET_ADDRESS_MIB.InetAddressType.IPv6.intValue())) {
			result = INET_ADDRESS_MIB.InetAddressType.IPv6;
		}
		else if (Pattern.matches("^([0-9a-fA-F\\s])*$", inetAddress)
				&& typesToEdit.get(INET_ADDRESS_MIB.InetAddressType.UNKNOWN.intValue())) {
			result = INET_ADDRESS_MIB.InetAddressType.UNKNOWN;
		}
		else {
			throw new Editor.InvalidValueException(new NotConvertableException("Not convertable InetAddress",
					inetAddress));
		}

		return result;
	}
}

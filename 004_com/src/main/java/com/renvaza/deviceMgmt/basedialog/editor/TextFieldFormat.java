/*
 * Converts between Swing text fields and typed values such as MIB objects, addresses, times and
 * port numbers through a three-step contract: init sets up the field's width and document,
 * setValue renders a value as text, and getValue parses the text back, turning conversion failures
 * into InvalidValueException. Most implementations hand both directions to a Converter, either a
 * shared constant on Converter or one built in the constructor from sizes, patterns or hints.
 * AbstractTextFieldFormat gives a no-op init and a getValue that throws, so display-only formats
 * override just setValue. Some formats keep state between calls: InetAddress2Format remembers the
 * address type found by its last getValue, and IntegerFormat gets its converter only in init, so
 * init must run before the other two methods.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import static com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities.getSyntaxConverter;

import com.renvaza.common.components.textEditor.FixedLengthPlainDocument;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.common.utils.WildCardIpAddress;
import com.renvaza.common.utils.WildCardMacAddress;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.data.ACLPortObject;
import com.renvaza.deviceMgmt.basedialog.data.Inet4CidrDataObject;
import com.renvaza.deviceMgmt.basedialog.data.InetAddressDataObject;
import com.renvaza.deviceMgmt.basedialog.data.TOSObject;
import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities.AddressType;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.ASCIIConverter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.BitCodedConverter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.DecimalConverter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.DisplayHintConverter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.InetAddressConverter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.OctetStringConverter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.PatternConverter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.ReflectToClassConverter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.SubStringConverter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.TimeConverter;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.ip.Inet4CidrAddress;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.Ranges;
import com.renvaza.network.mib.Ranges.Range;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.constants.INET_ADDRESS_MIB;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import javax.swing.JTextField;

public interface TextFieldFormat<V> {
	/**
	 * Interface fields are implicitly public, static and final, so these two instances are shared
	 * by every caller; INTEGER_FORMAT has no converter until some caller has run init on it, and
	 * it then uses 20 columns with unsigned input.
	 */
	static BridgeIdFormat BRIDGE_ID_FORMAT = new BridgeIdFormat();
	static IntegerFormat INTEGER_FORMAT = new IntegerFormat(20);

	/**
	 * Sets up the field's column count and, in some formats, its Document. Replacing the Document
	 * empties the field, so this call belongs before setValue.
	 */
	abstract public void init(JTextField textField);

	/**
	 * Parses the field's current text into a value. Text that cannot be converted is reported as
	 * InvalidValueException, usually wrapping the converter's NotConvertableException.
	 */
	abstract public V getValue(JTextField textField) throws InvalidValueException;

	/**
	 * Renders the value as the field's text, usually through a Converter's convert2String.
	 */
	abstract public void setValue(JTextField textField, V value) throws InvalidValueException;

	/**
	 * Defaults for display-only formats: init leaves the field untouched, and getValue is
	 * unsupported unless a subclass overrides it.
	 */
	static abstract class AbstractTextFieldFormat<V> implements TextFieldFormat<V> {
		@Override
		public void init(JTextField textField) {
		}

		@Override
		public V getValue(JTextField textField) throws InvalidValueException {
			// Unchecked, so any caller that reads back from a format that does not override
			// getValue fails at run time, not at compile time.
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}

	/**
	 * Shows the string as it is; reading back is not supported.
	 */
	static class StringTextFieldFormat extends AbstractTextFieldFormat<String> {
		@Override
		public void setValue(JTextField textField, String value) throws InvalidValueException {
			textField.setText(value);
		}
	}

	/**
	 * This class is a help class for displaying a Gauge timestamp data type a human readable date format.
	 * 
	 */
	static class UnsignedTimeStampFormat extends AbstractTextFieldFormat<Gauge> {
		@Override
		public void setValue(JTextField textField, Gauge value) throws InvalidValueException {
			// The shared UNSIGNED_TIMESTAMP_CONVERTER turns the Gauge into its date text.
			textField.setText(Converter.UNSIGNED_TIMESTAMP_CONVERTER.convert2String(value));
		}
	}

	static class OctetStringPatternFormat extends AbstractTextFieldFormat<OctetString> {

		private Converter<OctetString> converter;

		public OctetStringPatternFormat(String[][] replacements) {
			// Built once from the replacement table and used in both directions.
			converter = new PatternConverter(replacements);
		}

		@Override
		public OctetString getValue(JTextField textField) throws InvalidValueException {
			// Reading back also goes through convert2String: the typed text is wrapped as an
			// OctetString, passed through the pattern converter, and the resulting string is
			// wrapped again.
			return OctetString.valueOf(converter.convert2String(OctetString.valueOf(textField.getText())));
		}

		@Override
		public void setValue(JTextField textField, OctetString octetString) throws InvalidValueException {
			textField.setText(converter.convert2String(octetString));
		}
	}

	/**
	 * Format for a given object type
	 */
	static class MIBFormat implements TextFieldFormat<Object> {

		/**
		 * Governs size checks in getValue, and the width and input filter chosen in init.
		 */
		private Syntax syntax;
		private Converter<Object> converter;
		/**
		 * Null means init derives the width from the syntax instead of using a fixed count.
		 */
		private Integer columns = null;

		/**
		 * The named object must have an enum syntax, otherwise IllegalArgumentException is thrown.
		 * The given enumeration is set on the syntax before getSyntaxConverter runs, so the
		 * converter is chosen with that enumeration already in place.
		 */
		public MIBFormat(String objectName, MibEnum enumeration) {
			this.syntax = Mib.getMib().getObjectType(objectName).getSyntax();
			if (!syntax.isEnum())
				throw new IllegalArgumentException("Given attribute is not a MibEnum: " + objectName);
			syntax.setEnum(enumeration);
			// Unchecked cast: getSyntaxConverter's result is treated as a Converter of plain
			// Objects.
			this.converter = (Converter<Object>) getSyntaxConverter(syntax);
		}

		public MIBFormat(Syntax syntax) {
			this.syntax = syntax;
			this.converter = (Converter<Object>) getSyntaxConverter(syntax);
		}

		public MIBFormat(String objectName) {
			// Looks up the object's syntax in the MIB and lets getSyntaxConverter pick the
			// converter for it.
			this(Mib.getMib().getObjectType(objectName).getSyntax());
		}

		/**
		 * For a given ASN.1 object name the {@link Syntax} is loaded from the MIB. The syntax is needed for maximal string length
		 * and special encoding like numbers or ip addresses.
		 * 
		 * @param objectName
		 * @param columns
		 */
		public MIBFormat(String objectName, Integer columns) {
			// A non-null columns value replaces the width that init would otherwise derive from
			// the syntax.
			this(objectName);
			this.columns = columns;
		}

		/**
		 * The given converter is used as it is, without getSyntaxConverter, while the syntax still
		 * drives checkSize and the document choice in init.
		 */
		public MIBFormat(Syntax syntax, Converter converter, Integer columns) {
			this.syntax = syntax;
			this.converter = converter;
			this.columns = columns;
		}

		@Override
		public Object getValue(JTextField textField) throws InvalidValueException {

			try {
				String text = textField.getText();
				// Empty text is rejected before conversion for syntaxes encoded as an IP address;
				// other syntaxes pass empty text on to the converter.
				if (syntax.isEncodedAsIpAddress() && text.length() == 0)
					throw new InvalidValueException();
				Object value = converter.convert2ASN1Object(textField.getText());
				// The converted value is checked against the syntax's size constraints before it
				// is returned.
				syntax.checkSize(value);
				return value;
			} catch (NotConvertableException ex) {
				// Only NotConvertableException is translated here; other exceptions from the
				// converter or checkSize reach the caller unchanged.
				throw new InvalidValueException(ex);
			}
		}

		@Override
		public void setValue(JTextField textField, Object object) throws InvalidValueException {
			textField.setText(converter.convert2String(object));
		}

		/**
		 * Only numeric, non-enum syntaxes get a width: the digit count of the largest allowed
		 * value plus one. For example, a maximum of 65535 gives five digits and so 6 columns; with
		 * no size range, 10. Every other syntax gets null, which leaves the field's own width.
		 */
		private Integer getMaxTextFieldLength(Syntax syntax) {
			Ranges ranges = syntax.getSize(true);
			Long maxValue = null;
			if (ranges != null)
				maxValue = ranges.getMax();
			if (!syntax.isEnum() && syntax.isEncodedAsNumber()) {
				if (maxValue != null) {
					return maxValue.toString().length() + 1;
				} else
					return 10;
			}
			return null;
		}

		/**
		 * Explicit columns take priority over the width derived from the syntax.
		 */
		@Override
		public void init(JTextField textField) {
			// Set length by syntax
			if (columns != null)
				textField.setColumns(columns);
			else {
				Integer length = getMaxTextFieldLength(syntax);
				if (length != null)
					textField.setColumns(length);
			}

			// Numeric, non-enum syntaxes get an IntegerDocument, which replaces the field's
			// content with an empty document.
			if (!syntax.isEnum() && syntax.isEncodedAsNumber()) {
				textField.setDocument(new IntegerDocument());
			}

			if (syntax.isEncodedAsOctetString()) {
				Ranges ranges = syntax.getSize(true);
				if (ranges != null) {
					List<Range> rangeList = ranges.getUnmodifiableRangeList();
					// A length cap is set only when the size is a single range with an upper
					// bound, for example SIZE(0..32) caps input at 32 characters; several ranges
					// leave the length unlimited.
					if (rangeList.size() == 1) {
						Long upperLimit = rangeList.get(0).getUpperValue();
						if (upperLimit != null)
							textField.setDocument(new FixedLengthPlainDocument(upperLimit.intValue()));
					}
				}
			}
		}
	}

	/**
	 * Shows only a sub string of an OCTET STRING.
	 * 
	 */
	static class SubStringFormat extends AbstractTextFieldFormat<OctetString> {

		private Converter<OctetString> converter;

		/**
		 * The converter is built from the two names and used only for display; getValue is not
		 * supported.
		 */
		public SubStringFormat(String enumName, String indexName) {
			converter = new SubStringConverter(enumName, indexName);
		}

		@Override
		public void setValue(JTextField textField, OctetString octetString) throws InvalidValueException {
			textField.setText(converter.convert2String(octetString));
		}
	}

	/**
	 * Base for formats that show a port ID resolved through an agent's interface-index converter;
	 * the agent comes either from a fixed AgentModel or from a container.
	 */
	static abstract class AbstractPortFormat<V> extends AbstractTextFieldFormat<V> {

		@Override
		public void init(JTextField textField) {
			textField.setColumns(8);
		}

		/**
		 * Exactly one of these is set, depending on which constructor ran.
		 */
		private AgentModel agent;
		private AbstractContainer container;

		public AbstractPortFormat(AgentModel agent) {
			this.agent = agent;
		}

		public AbstractPortFormat(AbstractContainer container) {
			this.container = container;
		}

		/**
		 * The container is asked on every call, so the agent it returns at that moment is used. If
		 * neither source was given, an IllegalStateException is thrown.
		 */
		private AgentModel getAgent() {
			if (container != null)
				return container.getAgent();
			else if (agent != null)
				return agent;
			else
				throw new IllegalStateException("Agent is not ascertainable");
		}

		/**
		 * Maps a numeric port through the agent's ifIndex converter to the displayed port ID.
		 */
		protected String getPortID(int port) {
			return getAgent().getIfIndexConverter().getPortID(port);
		}
	}

	static class PortIdFormat extends AbstractPortFormat<OctetString> {

		public PortIdFormat(AgentModel agent) {
			super(agent);
		}

		public PortIdFormat(AbstractContainer container) {
			super(container);
		}

		@Override
		public void setValue(JTextField textField, OctetString value) {
			// The port number is the element at index 1 of the octet string's ints; the element at
			// index 0 is not used.
			int port = value.getInts()[1];
			textField.setText(getPortID(port));
		}
	}

	static class PortFormat extends AbstractPortFormat<Number> {

		public PortFormat(AgentModel agent) {
			super(agent);
		}

		public PortFormat(AbstractContainer container) {
			super(container);
		}

		@Override
		public void setValue(JTextField textField, Number value) {
			// intValue() truncates fractions, so 3.7 is shown as port 3.
			int port = value.intValue();
			textField.setText(getPortID(port));
		}
	}

	static class TimeTicksFormat extends AbstractTextFieldFormat<TimeTicks> {
		@Override
		public void init(JTextField textField) {
			textField.setColumns(16);
		}

		@Override
		public void setValue(JTextField textField, TimeTicks value) {
			// Display only, through the shared TIME_TICKS_CONVERTER.
			textField.setText(Converter.TIME_TICKS_CONVERTER.convert2String(value));
		}

	}

	/**
	 * Shows a bridge id in a { priority | mac address } representation.
	 * 
	 */
	static class BridgeIdFormat extends AbstractTextFieldFormat<OctetString> {
		@Override
		public void init(JTextField textField) {
			textField.setColumns(16);
		}

		@Override
		public void setValue(JTextField textField, OctetString value) {
			// Display only; the shared BRIDGE_ID_CONVERTER formats the whole bridge id.
			textField.setText(Converter.BRIDGE_ID_CONVERTER.convert2String(value));
		}
	}

	/**
	 * Shows the priority part of a bridge id in a 5-column field; display only.
	 */
	static class BridgePriorityFormat extends AbstractTextFieldFormat<OctetString> {

		@Override
		public void init(JTextField textField) {
			textField.setColumns(5);
		}

		@Override
		public void setValue(JTextField textField, OctetString value) {
			textField.setText(Converter.BRIDGE_PRIORITY_CONVERTER.convert2String(value));
		}
	}

	/**
	 * Shows the MAC portion of a bride id in standard MAC representation
	 * 
	 */
	static class BridgeMacFormat extends AbstractTextFieldFormat<OctetString> {
		@Override
		public void init(JTextField textField) {
			textField.setColumns(12);
		}

		@Override
		public void setValue(JTextField textField, OctetString value) {
			// Display only; the shared BRIDGE_MAC_CONVERTER extracts and formats the MAC part.
			textField.setText(Converter.BRIDGE_MAC_CONVERTER.convert2String(value));
		}
	}

	static class OctetStringFormat extends AbstractTextFieldFormat<OctetString> {
		private Converter<OctetString> converter;

		public OctetStringFormat(int minSize, int maxSize) {
			// The minimum and maximum sizes are given to the converter, which is used only when
			// displaying.
			converter = new OctetStringConverter(minSize, maxSize);
		}

		@Override
		public void setValue(JTextField textField, OctetString objectValue) throws InvalidValueException {
			textField.setText(converter.convert2String(objectValue));
		}

		@Override
		public OctetString getValue(JTextField textField) throws InvalidValueException {
			// The raw text is wrapped directly, without the converter, so the size bounds are not
			// applied when reading back.
			return OctetString.valueOf(textField.getText());
		}
	}

	static class BitCodedFormat extends AbstractTextFieldFormat<Number> {

		private String[] mappedStrings;
		int columns;

		/**
		 * 
		 * @param mappedStrings
		 *          The strings mapped to the bits of the value
		 * @param columns
		 *          The number of columns for the text field
		 */
		public BitCodedFormat(String[] mappedStrings, int columns) {
			// A copy is stored, so later changes to the caller's array do not change the labels
			// shown.
			this.mappedStrings = Arrays.copyOf(mappedStrings, mappedStrings.length);
			this.columns = columns;
		}

		@Override
		public void init(JTextField textField) {
			textField.setColumns(columns);
		}

		@Override
		public void setValue(JTextField textField, Number value) throws InvalidValueException {
			// A new BitCodedConverter is built from the stored labels on every call.
			textField.setText(new BitCodedConverter(mappedStrings).convert2String(value));
		}

	}

	/**
	 * Shows an OCTET STRING as ASCII
	 * 
	 */
	static class ASCIIFormat extends AbstractTextFieldFormat<OctetString> {

		private Converter converter;

		public ASCIIFormat(int length) {
			// The length goes to ASCIIConverter, which is used in both directions.
			converter = new ASCIIConverter(length);
		}

		@Override
		public OctetString getValue(JTextField textField) throws InvalidValueException {

			try {
				// The converter's result is cast to OctetString; conversion errors become
				// InvalidValueException.
				return (OctetString) converter.convert2ASN1Object(textField.getText());
			} catch (NotConvertableException ex) {
				throw new InvalidValueException(ex);
			}
		}

		@Override
		public void setValue(JTextField textField, OctetString value) throws InvalidValueException {
			textField.setText(converter.convert2String(value));
		}
	}

	/**
	 * Implements the interface directly, so init is an explicit no-op and both directions go
	 * through a DecimalConverter.
	 */
	static class DecimalFormat implements TextFieldFormat<Integer> {

		private DecimalConverter converter;

		public DecimalFormat() {
			this.converter = new DecimalConverter();
		}

		public DecimalFormat(int maxValueLength, int maxIntegerLength, int maxFractionLength, int stringLength) {
			// All four limits are passed straight to DecimalConverter.
			this.converter = new DecimalConverter(maxValueLength, maxIntegerLength, maxFractionLength, stringLength);
		}

		@Override
		public void setValue(JTextField textField, Integer value) throws InvalidValueException {
			textField.setText(converter.convert2String(value));
		}

		@Override
		public void init(JTextField textField) {
		}

		@Override
		public Integer getValue(JTextField textField) throws InvalidValueException {
			try {
				// DecimalConverter already returns an Integer, so no cast is needed.
				return converter.convert2ASN1Object(textField.getText());
			} catch (NotConvertableException ex) {
				throw new InvalidValueException(ex);
			}
		}
	}

	static class TimeFormat implements TextFieldFormat<TimeTicks> {

		private Converter.TimeConverter converter;

		public TimeFormat(int stringLength) {
			// The string length is passed to TimeConverter, which handles both directions.
			converter = new TimeConverter(stringLength);
		}

		@Override
		public void init(JTextField textField) {
		}

		@Override
		public TimeTicks getValue(JTextField textField) throws InvalidValueException {
			try {
				return converter.convert2ASN1Object(textField.getText());
			} catch (NotConvertableException ex) {
				throw new InvalidValueException(ex);
			}
		}

		@Override
		public void setValue(JTextField textField, TimeTicks value) throws InvalidValueException {
			textField.setText(converter.convert2String(value));
		}
	}

	/**
	 * Reads an IPv4 CIDR address, but also accepts a fixed set of literal words that are stored as
	 * typed.
	 */
	static class Inet4CidrAddressFormat extends AbstractTextFieldFormat<OctetString> {

		/**
		 * Texts accepted verbatim in place of an address; an empty list means only CIDR addresses
		 * are accepted.
		 */
		private List<String> exclusions = new ArrayList<String>();

		public Inet4CidrAddressFormat() {
		}

		public Inet4CidrAddressFormat(String... exclusion) {
			this.exclusions.addAll(Arrays.asList(exclusion));
		}

		public Inet4CidrAddressFormat(List<String> exclusion) {
			// Keeps the given list itself rather than a copy, so later changes to that list change
			// what is accepted.
			this.exclusions = exclusion;
		}

		@Override
		public OctetString getValue(JTextField textField) throws InvalidValueException {
			OctetString oct = null;
			String text = textField.getText();
			// Exact, case-sensitive match through List.contains; a matching word is stored as an
			// OctetString of the text itself.
			if (exclusions.contains(text)) {
				oct = OctetString.valueOf(text);
			} else {
				try {
					oct = new Inet4CidrAddress(text).toOctetString();
				} catch (IllegalArgumentException iae) {
					// The error text names the rejected input and the accepted words: with one
					// word the singular message is used; otherwise the words are joined, e.g. [a,
					// b, c] gives "a, b & c", and no words gives an empty list in the plural
					// message.
					String message;
					if (exclusions.size() == 1)
						message = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressSingular"), text,
								exclusions.get(0));
					else {
						StringBuilder excludeStringBuider = new StringBuilder();
						for (int i = 0; i < exclusions.size(); i++) {
							excludeStringBuider.append(exclusions.get(i));
							// Every word except the last two is followed by ", ", the next-to-last
							// by " & ", and the last by nothing.
							if (i < exclusions.size() - 2)
								excludeStringBuider.append(", ");
							else if (i == exclusions.size() - 2)
								excludeStringBuider.append(" & ");
						}
						message = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressPlural"), text,
								excludeStringBuider);
					}
					// The localized message travels inside a NotConvertableException cause, so
					// callers can show why the text was rejected.
					throw new InvalidValueException(new NotConvertableException(message, text));
				}
			}
			return oct;
		}

		@Override
		public void setValue(JTextField textField, OctetString value) throws InvalidValueException {
			textField.setText(Converter.INET4_CIDR_ADDRESS_CONVERTER.convert2String(value));
		}
	}

	static class Inet4AddressAndMaskFormat extends AbstractTextFieldFormat<WildCardIpAddress> {
		@Override
		public WildCardIpAddress getValue(JTextField textField) throws InvalidValueException {
			WildCardIpAddress value = null;
			String text = textField.getText();
			try {
				// Any exception from parsing, checked or not, becomes the same generic "Not
				// convertable InetAddress" error.
				value = new WildCardIpAddress(text);
			} catch (Exception iae) {
				throw new InvalidValueException(new NotConvertableException("Not convertable InetAddress", text));
			}
			return value;
		}

		@Override
		public void setValue(JTextField textField, WildCardIpAddress value) throws InvalidValueException {
			textField.setText(Converter.WILDCARD_IPADDRESS_CONVERTER.convert2String(value));
		}
	}

	static class MacAddressAndMaskFormat extends AbstractTextFieldFormat<WildCardMacAddress> {
		@Override
		public WildCardMacAddress getValue(JTextField textField) throws InvalidValueException {
			// Only IllegalArgumentException is translated; other runtime exceptions from
			// WildCardMacAddress reach the caller.
			try {
				return new WildCardMacAddress(textField.getText());
			} catch (IllegalArgumentException ex) {
				throw new InvalidValueException(ex);
			}
		}

		@Override
		public void setValue(JTextField textField, WildCardMacAddress value) throws InvalidValueException {
			textField.setText(Converter.WILDCARD_MACADDRESS_CONVERTER.convert2String(value));
		}
	}

	/**
	 * If {@linkplain #setHostnameResolution(boolean)} is set to {@code true} the getValue of this format will resolve a given dns
	 * name to the according ip address.
	 * 
	 */
	static class InetAddress2Format extends AbstractTextFieldFormat<OctetString> {
		/**
		 * Chooses the converter for setValue; each getValue overwrites it with the type found in
		 * the typed text, even when conversion then fails.
		 */
		private Integer addressType;
		/**
		 * By default every address type is accepted when reading.
		 */
		private BitSet allowedAddressTypes = EditorUtilities.AddressType.ALL_ADDRESS_TYPES;
		private boolean hostnameResolution = false;

		public InetAddress2Format() {
			this(INET_ADDRESS_MIB.InetAddressType.IPv4);
		}

		public InetAddress2Format(Integer addressType) {
			this.addressType = addressType;
		}

		/**
		 * IPv4 is only the display type until the first getValue; reading is limited to the given
		 * set of types.
		 */
		public InetAddress2Format(BitSet allowedAddressTypes) {
			this(INET_ADDRESS_MIB.InetAddressType.IPv4);
			this.allowedAddressTypes = allowedAddressTypes;
		}

		@Override
		public void setValue(JTextField textField, OctetString value) throws InvalidValueException {
			// Renders with the converter for the current addressType, so set it first when showing
			// an address of another type.
			textField.setText(EditorUtilities.getInetAddressConverter(addressType).convert2String(value));
		}

		@Override
		public OctetString getValue(JTextField textField) throws InvalidValueException {
			try {
				String ip = textField.getText();
				// The type is found from the text, limited to the allowed types.
				addressType = EditorUtilities.getInetAddressType(ip, allowedAddressTypes);
				// With resolution on, a DNS name is looked up through InetAddress.getByName, a
				// blocking lookup, and the type is found again from the resulting literal, so a
				// name that resolves to an IPv4 address is stored as IPv4.
				if (hostnameResolution && addressType.equals(INET_ADDRESS_MIB.InetAddressType.DNS)) {
					ip = InetAddress.getByName(ip).getHostAddress();
					addressType = EditorUtilities.getInetAddressType(ip, allowedAddressTypes);
				}

				return EditorUtilities.getInetAddressConverter(addressType).convert2ASN1Object(ip);
			} catch (NotConvertableException | UnknownHostException ex) {
				// Both conversion errors and failed name lookups are reported as
				// InvalidValueException.
				throw new InvalidValueException(ex);
			}
		}

		public void setAddressType(Integer addressType) {
			this.addressType = addressType;
		}

		public Integer getAddressType() {
			return addressType;
		}

		public void setHostnameResolution(boolean hostnameResolution) {
			this.hostnameResolution = hostnameResolution;
		}

	}

	static class InetAddressFormat extends AbstractTextFieldFormat<InetAddress> {

		private Converter converter;
		private boolean nullValueAllowed;

		public InetAddressFormat(boolean nullValueAllowed) {
			this(nullValueAllowed, InetAddressUtility.NULL_ADDRESS);
		}
		
		public InetAddressFormat(boolean nullValueAllowed, InetAddress defaultAddress) {
			// Both the null flag and the default address go to InetAddressConverter; the flag is
			// also kept for the empty-text check in getValue.
			this.converter = new InetAddressConverter(nullValueAllowed, defaultAddress);
			this.nullValueAllowed = nullValueAllowed;
		}

		@Override
		public void setValue(JTextField textField, InetAddress value) throws InvalidValueException {
			textField.setText(converter.convert2String(value));
		}

		@Override
		public InetAddress getValue(JTextField textField) throws InvalidValueException {
			try {
				// With nulls allowed, empty text yields null without calling the converter.
				if (nullValueAllowed && textField.getText().isEmpty())
					return null;
				return (InetAddress) converter.convert2ASN1Object(textField.getText());
			} catch (NotConvertableException ex) {
				throw new InvalidValueException(ex);
			}
		}
	}

	static class MacAddressFormat extends AbstractTextFieldFormat<OctetString> {

		@Override
		public void init(JTextField textField) {
			textField.setColumns(15);
		}

		private boolean nullValueAllowed = false;

		public MacAddressFormat(boolean nullValueAllowed) {
			this.nullValueAllowed = nullValueAllowed;
		}

		@Override
		public void setValue(JTextField textField, OctetString value) throws InvalidValueException {
			// A reflection-based converter calls MacAddress's toFormattedString for display;
			// toOctetString is the name given for the other direction.
			textField.setText(new ReflectToClassConverter<>(MacAddress.class, "toFormattedString", "toOctetString")
					.convert2String(value));
		}

		@Override
		public OctetString getValue(JTextField textField) throws InvalidValueException {
			try {
				// With nulls allowed, empty text yields null; otherwise the text must parse as a
				// MacAddress.
				if (nullValueAllowed && textField.getText().isEmpty())
					return null;
				return new MacAddress(textField.getText()).toOctetString();
			} catch (Exception ex) {
				// Any failure, including runtime exceptions, becomes an InvalidValueException with
				// no cause attached.
				throw new InvalidValueException();
			}
		}
	}

	static class IntegerFormat extends AbstractTextFieldFormat<Integer> {

		/**
		 * The default of 20 is always overwritten, since both constructors assign columns.
		 */
		private int columns = 20;
		private boolean signed = false;
		private Converter converter;

		public IntegerFormat(int columns) {
			this.columns = columns;
		}

		public IntegerFormat(int columns, boolean signed) {
			this.columns = columns;
			this.signed = signed;
		}

		@Override
		public void init(JTextField textField) {
			textField.setColumns(columns);
			// A fresh IntegerDocument filters input to digits, allowing a sign only when signed is
			// true; it also clears any text already in the field.
			IntegerDocument document = new IntegerDocument();
			document.setSigned(signed);
			textField.setDocument(document);
			// The converter is assigned only here, so setValue and getValue need init to have run
			// on this instance first.
			converter = Converter.INTEGER_CONVERTER;
		}

		@Override
		public void setValue(JTextField textField, Integer value) throws InvalidValueException {
			textField.setText(converter.convert2String(value));
		}

		@Override
		public Integer getValue(JTextField textField) throws InvalidValueException {
			try {
				return (Integer) converter.convert2ASN1Object(textField.getText());
			} catch (NotConvertableException ex) {
				throw new InvalidValueException(ex);
			}
		}
	}

	static class TOSFormat extends AbstractTextFieldFormat<TOSObject> {
		@Override
		public TOSObject getValue(JTextField textField) throws InvalidValueException {
			try {
				// The shared TOS_CONVERTER parses the text; conversion errors become
				// InvalidValueException.
				return Converter.TOS_CONVERTER.convert2ASN1Object(textField.getText());
			} catch (NotConvertableException ex) {
				throw new InvalidValueException(ex);
			}
		}

		@Override
		public void setValue(JTextField textField, TOSObject value) throws InvalidValueException {
			textField.setText(Converter.TOS_CONVERTER.convert2String(value));
		}
	}

	static class ACLPortFormat extends AbstractTextFieldFormat<ACLPortObject> {
		@Override
		public ACLPortObject getValue(JTextField textField) throws InvalidValueException {
			try {
				// The shared ACL_PORT_CONVERTER parses the text; conversion errors become
				// InvalidValueException.
				return Converter.ACL_PORT_CONVERTER.convert2ASN1Object(textField.getText());
			} catch (NotConvertableException ex) {
				throw new InvalidValueException(ex);
			}
		}

		@Override
		public void setValue(JTextField textField, ACLPortObject value) throws InvalidValueException {
			textField.setText(Converter.ACL_PORT_CONVERTER.convert2String(value));
		}
	}

	/**
	 * Adds an address-type tag to an address by delegating the text work to an inner
	 * InetAddress2Format.
	 */
	static class InetAddressObjectFormat extends AbstractTextFieldFormat<InetAddressDataObject> {

		/**
		 * The default inner format is built from AddressType.IPv4_TYPE.
		 */
		private InetAddress2Format format = new InetAddress2Format(AddressType.IPv4_TYPE);

		public InetAddressObjectFormat() {
		}

		public InetAddressObjectFormat(BitSet allowedAddressTypes) {
			this.format = new InetAddress2Format(allowedAddressTypes);
		}

		@Override
		public void setValue(JTextField textField, InetAddressDataObject value) throws InvalidValueException {
			// The object's type must be set on the inner format first, because its setValue picks
			// the converter from that type.
			format.setAddressType(value.getAddressType());
			format.setValue(textField, value.getAddress());
		}

		@Override
		public InetAddressDataObject getValue(JTextField textField) throws InvalidValueException {
			OctetString address = format.getValue(textField);
			// getAddressType is read after the inner getValue because that call stores the type it
			// found in the text.
			return new InetAddressDataObject(format.getAddressType(), address);
		}

		public void setHostnameResolution(boolean hostnameResolution) {
			// Writes the inner format's private field directly, which is allowed because both
			// classes are nested in the same interface.
			format.hostnameResolution = hostnameResolution;
		}
	}

	static class Inet4CidrAddressObjectFormat extends AbstractTextFieldFormat<Inet4CidrDataObject> {

		@Override
		public void setValue(JTextField textField, Inet4CidrDataObject value) throws InvalidValueException {
			// Shows the data object's toString text.
			textField.setText(value.toString());
		}

		@Override
		public Inet4CidrDataObject getValue(JTextField textField) throws InvalidValueException {
			// Both the IPv4 address-type check and the CIDR parse read the same text; exceptions
			// thrown by either are not translated into InvalidValueException here.
			Inet4CidrDataObject obj = new Inet4CidrDataObject(EditorUtilities.getInetAddressType(textField.getText(), AddressType.IPv4_TYPE),
					new Inet4CidrAddress(textField.getText()));
			return obj;
		}
	}

	/**
	 * Raw type: values of any class are passed to a DisplayHintConverter built from the hint
	 * string.
	 */
	static class DisplayHintFormat extends AbstractTextFieldFormat {

		private Converter converter;

		public DisplayHintFormat(String hint) {
			converter = new DisplayHintConverter<>(hint);
		}

		@Override
		public void setValue(JTextField textField, Object value) throws InvalidValueException {
			textField.setText(converter.convert2String(value));
		}

		@Override
		public Object getValue(JTextField textField) throws InvalidValueException {
			try {
				return converter.convert2ASN1Object(textField.getText());
			} catch (NotConvertableException ex) {
				throw new InvalidValueException(ex);
			} catch (RuntimeException ex) {
				// A runtime exception caused by a NumberFormatException becomes an
				// InvalidValueException with no cause attached; any other runtime exception is
				// rethrown unchanged.
				if (ex.getCause() instanceof NumberFormatException) {
					throw new InvalidValueException();
				} else {
					throw ex;
				}
			}
		}
	}
}

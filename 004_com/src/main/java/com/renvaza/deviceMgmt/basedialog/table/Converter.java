/*
 * Collects the converters that turn SNMP-style values such as octet strings, OIDs, counters,
 * gauges, time ticks, addresses and bit maps into text for dialog tables, and, where supported,
 * parse edited text back into those values. Most converters extend AbstractConverter, whose final
 * convert2String applies the null policy and passes every non-null value to the subclass's
 * convert2StringIntern. Converters without a reverse direction keep a convert2ASN1Object that
 * throws UnsupportedOperationException. Shared instances are constants on the interface, and the
 * converters with private constructors can be obtained outside this file only through those
 * constants. Configurable converters are built per use with their own tables, tokens or formats.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.utils.BridgeId;
import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.PortList;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.common.utils.TimeTicksFormatter;
import com.renvaza.common.utils.WildCardIpAddress;
import com.renvaza.common.utils.WildCardMacAddress;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.data.ACLPortObject;
import com.renvaza.deviceMgmt.basedialog.data.TOSObject;
import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.utils.MauTypeConstants;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

/**
 * Implementing of this interface makes it possible to convert a custom ASN1Type
 * <V> to a String and back.
 *
 */
public interface Converter<V> {

    /**
     * These constants are single shared instances. AbstractConverter.setNullValueAllowed is
     * public, so calling it on one of these constants changes the null handling for every table
     * that uses the same constant.
     */
    public static final ASCIIConverter ASCII_CONVERTER = new ASCIIConverter();
    public static final BridgeIdConverter BRIDGE_ID_CONVERTER = new BridgeIdConverter();
    public static final BridgePriorityConverter BRIDGE_PRIORITY_CONVERTER = new BridgePriorityConverter();
    public static final BridgeMacConverter BRIDGE_MAC_CONVERTER = new BridgeMacConverter();

    public static final InetAddress2Converter INET_ADDRESS2_CONVERTER = new InetAddress2Converter();
    public static final TimeTicksConverter TIME_TICKS_CONVERTER = new TimeTicksConverter();
    public static final NumberTimeTicksConverter NUMBER_TIME_TICKS_CONVERTER = new NumberTimeTicksConverter();
    public static final SnmpTagConverter SNMP_TAG_CONVERTER = new SnmpTagConverter();
    /**
     * The three OctetStringConverter constants pass start 0 and length 0 through
     * OctetStringConverter(Format). Length 0 makes the converter take the length from each value,
     * so the whole octet string is rendered.
     */
    public static final OctetStringConverter HEX_OCTETSTRING_CONVERTER = new OctetStringConverter(OctetStringConverter.Format.HEX);
    public static final OctetStringConverter PORTLIST_OCTETSTRING_CONVERTER = new OctetStringConverter(OctetStringConverter.Format.PORTLIST);
    public static final OctetStringConverter DEC_OCTETSTRING_CONVERTER = new OctetStringConverter(OctetStringConverter.Format.DECIMAL);

    /**
     * Renders with toString and has no parse direction, so a column that uses it cannot be edited
     * back into a value.
     */
    public static final DefaultConverter<Object> DEFAULT_CONVERTER = new DefaultConverter<Object>();

    /**
     * Each ReflectToClassConverter looks up its two methods when it is constructed, with no extra
     * arguments. A missing method raises IllegalArgumentException, and because these are interface
     * constants that error would surface while the interface is being initialized.
     */
    public static final ReflectToClassConverter<OctetString> MAC_ADDRESS_CONVERTER = new ReflectToClassConverter<OctetString>(MacAddress.class, "toFormattedString", "toOctetString");
    public static final ReflectToClassConverter<OctetString> PORTLIST_CONVERTER = new ReflectToClassConverter<OctetString>(PortList.class, "toString", "getAsn1TypeClear");
    public static final ReflectToClassConverter<OctetString> TADDRESS_CONVERTER = new ReflectToClassConverter<OctetString>(TAddress.class, "toString", "toOctetString");

    public static final Inet4CidrAddressConverter INET4_CIDR_ADDRESS_CONVERTER = new Inet4CidrAddressConverter();

    public static final InetAddressConverter INET_ADDRESS_CONVERTER = new InetAddressConverter();

    public static final MauTypeConverter MAU_TYPE_CONVERTER = new MauTypeConverter();
    public static final IntegerConverter INTEGER_CONVERTER = new IntegerConverter();
    public static final ObjectIdentifierConverter OID_CONVERTER = new ObjectIdentifierConverter();
    public static final GaugeConverter GAUGE_CONVERTER = new GaugeConverter();
    public static final CounterConverter COUNTER_CONVERTER = new CounterConverter();
    public static final Counter64Converter COUNTER64_CONVERTER = new Counter64Converter();
    public static final PasswordConverter PASSWORD_CONVERTER = new PasswordConverter();
    public static final UnsignedTimeStampConverter UNSIGNED_TIMESTAMP_CONVERTER = new UnsignedTimeStampConverter();
    public static final Converter WILDCARD_IPADDRESS_CONVERTER = new WildCardIpAddressConverter();
    public static final Converter WILDCARD_MACADDRESS_CONVERTER = new WildCardMacAddressConverter();
    public static final IPAddrPrefixGaugeConverter IPADDR_PREFIX_GAUGE_CONVERTER = new IPAddrPrefixGaugeConverter();
    public static final TOSConverter TOS_CONVERTER = new TOSConverter();
    public static final ACLPortConverter ACL_PORT_CONVERTER = new ACLPortConverter();
    public static final PTPTimeIntervalConverter PTP_TIME_INTERVAL_CONVERTER = new PTPTimeIntervalConverter();
    public static final IEEE8021ST_PtpTimeValueConverter IEEE8021ST_PTP_TIME_VALUE_CONVERTER = new IEEE8021ST_PtpTimeValueConverter();

    /**
     * Converts the ASN1Type Object V to a String.
     *
     * @param data the ASN1Type Object V which should be converted
     * @return the String representation of the data Object
     */
    public String convert2String(V data) throws InvalidValueException;

    /**
     * Converts the given String to a ASN1Type Object V.
     *
     * @param data the String which should be converted to a ASN1Type Object
     * @return the ASN1Type Object V representation of the data String
     */
    public V convert2ASN1Object(String data) throws NotConvertableException;

    /**
     * Plain fallback. Null becomes an empty string and any other value its toString. Parsing is
     * not supported.
     */
    public static class DefaultConverter<V> implements Converter<V> {

        @Override
        public String convert2String(V o) throws InvalidValueException {

            return o == null ? "" : o.toString();
        }

        @Override
        public V convert2ASN1Object(String s) throws NotConvertableException {

            throw new UnsupportedOperationException("Not supported yet.");
        }

    }

    /**
     * Template for most converters. The final convert2String decides what happens to null, so
     * convert2StringIntern only ever receives non-null values through that path.
     */
    public static abstract class AbstractConverter<V> implements Converter<V> {

        /**
         * Defaults to true, so an unconfigured converter turns null into the text from
         * returnNullValue and never throws for it.
         */
        private boolean nullValueAllowed = true;

        public final void setNullValueAllowed(boolean b) {

            nullValueAllowed = b;
        }

        public final boolean isNullValueAllowed() {

            return nullValueAllowed;
        }

        /**
         * Hook for the text that stands for null. Nothing in this file overrides it, so null shows
         * as an empty string unless a subclass changes that.
         */
        protected String returnNullValue() {

            return "";
        }

        /**
         * Final, so no subclass can skip the null policy. Example: with nullValueAllowed false,
         * convert2String(null) throws InvalidValueException; with it true, the result is
         * returnNullValue().
         */
        @Override
        public final String convert2String(V o) throws InvalidValueException {

            if (o == null && !isNullValueAllowed()) {
                // The NullPointerException is only wrapped as the cause. It is never thrown
                // itself, so callers see a single checked exception type for rejected values.
                throw new InvalidValueException(new NullPointerException());
            } else if (o == null && isNullValueAllowed()) {
                return returnNullValue();
            } else {
                return convert2StringIntern(o);
            }
        }

        public abstract String convert2StringIntern(V o) throws InvalidValueException;

        @Override
        public V convert2ASN1Object(String s) throws NotConvertableException {

            throw new UnsupportedOperationException("Not supported yet.");
        }

    }

    /**
     * Hides the value. Any non-null octet string, whatever its length, is shown as the same fixed
     * mask, so the display reveals neither content nor size. There is no parse direction, so the
     * real value cannot be read back from the cell.
     */
    static class PasswordConverter extends AbstractConverter<OctetString> {

        private final static String REPLACE_STRING = "*****";

        private PasswordConverter() {
            ;
        }

        @Override
        public String convert2StringIntern(OctetString os) throws InvalidValueException {
            return REPLACE_STRING;
        }
    }

    /**
     * Formats a value by the MIB syntax of the object type named by the OID string. Both
     * directions use the display-hint-and-enum format of that Syntax.
     */
    public static class DisplayHintConverter<V> implements Converter<V> {

        private Syntax syntax;

        public DisplayHintConverter(final String oid) {
            // The syntax is read before the textual-convention check. An OID without one still
            // fails construction with IllegalArgumentException, and an unknown OID fails earlier
            // if getObjectType returns null.
            syntax = Mib.getMib().getObjectType(oid).getSyntax();
            if (Mib.getMib().getObjectType(oid).getTextualConvention() == null) {
                throw new IllegalArgumentException(oid + " has no Display Hint");
            }
        }

        @Override
        public String convert2String(V data) throws InvalidValueException {
            if (data == null) {
                return "";
            }
            // Null gives an empty string. Otherwise the MIB Syntax formats the value, so the
            // output follows the display hint and enum labels defined for that object.
            return syntax.convertAsn1Object2String(data, Syntax.Format.displayHintAndEnumFormat, null);
        }

        @Override
        public V convert2ASN1Object(String data) throws NotConvertableException {
            // The cast is unchecked. The runtime type of the result is whatever the Syntax builds,
            // and a mismatch with V only shows up later when the caller uses the value.
            return (V) syntax.convertString2ASN1Object(data, Syntax.Format.displayHintAndEnumFormat, null);
        }
    }

    /**
     * Keeps tag text on one line. Display replaces line breaks and tabs with spaces, and parsing
     * stores the text unchanged through OctetString.valueOf.
     */
    public static class SnmpTagConverter extends AbstractConverter<OctetString> {

        private final static String pattern = "[\\r\\n\\t]";
        private final static String replacement = " ";

        @Override
        public String convert2StringIntern(OctetString o) throws InvalidValueException {
            // Each carriage return, line feed or tab is replaced separately. Example: "a\tb\r\nc"
            // becomes "a b  c", with two spaces where the CR LF pair was.
            return o.toString().replaceAll(pattern, replacement);
        }

        @Override
        public OctetString convert2ASN1Object(String data) throws NotConvertableException {
            try {
                // Any IllegalArgumentException from valueOf becomes NotConvertableException, which
                // keeps the rejected text for the caller.
                return OctetString.valueOf(data);
            } catch (IllegalArgumentException e) {
                throw new NotConvertableException(e.getMessage(), e, data);
            }
        }

    }

    public static class IntegerConverter extends AbstractConverter<Integer> {

        @Override
        public String convert2StringIntern(Integer integer) throws InvalidValueException {
            return integer.toString();
        }

        @Override
        public Integer convert2ASN1Object(String data) throws NotConvertableException {
            try {
                // parseInt rejects empty text, spaces and values outside the int range. Each of
                // these ends as NotConvertableException that carries the input.
                return Integer.parseInt(data);
            } catch (NumberFormatException e) {
                throw new NotConvertableException(e.getMessage(), e, data);
            }
        }
    }

    /**
     * Converts a Oid to String and back.
     *
     */
    public static class ObjectIdentifierConverter extends AbstractConverter<Oid> {

        /**
         * Private, so the shared OID_CONVERTER is the only instance reachable outside this file.
         */
        private ObjectIdentifierConverter() {
        }

        @Override
        public String convert2StringIntern(Oid oid) throws InvalidValueException {
            return oid.toString();
        }

        @Override
        public Oid convert2ASN1Object(String data) throws NotConvertableException {
            try {
                // Malformed dotted text makes the Oid constructor throw OidException, which is
                // rewrapped with the original text.
                return new Oid(data);
            } catch (OidException e) {
                throw new NotConvertableException(e.getMessage(), e, data);
            }
        }
    }

    /**
     * Converts a gauge to String and back.
     *
     */
    public static class GaugeConverter extends AbstractConverter<Gauge> {

        private GaugeConverter() {
        }

        @Override
        public String convert2StringIntern(Gauge gauge) throws InvalidValueException {
            return gauge.toString();
        }

        @Override
        public Gauge convert2ASN1Object(String data) throws NotConvertableException {
            try {
                return new Gauge(data);
            } catch (IllegalArgumentException e) {
                throw new NotConvertableException(e.getMessage(), e, data);
            }
        }
    }

    /**
     * Shows a prefix-length Gauge as a netmask address and parses a netmask back into a prefix
     * length, both through InetAddressUtility.
     */
    public static class IPAddrPrefixGaugeConverter extends AbstractConverter<Gauge> {

        private IPAddrPrefixGaugeConverter() {
        }

        @Override
        public String convert2StringIntern(Gauge gauge) throws InvalidValueException {
            // The gauge's decimal text is parsed back into an int, handed to getNetmaskFromSuffix,
            // and the resulting address is shown as its host-address text.
            return InetAddressUtility.getNetmaskFromSuffix(Integer.parseInt(gauge.toString())).getHostAddress();
        }

        @Override
        public Gauge convert2ASN1Object(String data) throws NotConvertableException {
            try {
                // InetAddress.getByName accepts a literal address, but a host name instead of a
                // literal can start a name lookup. An unresolvable name ends as
                // UnknownHostException, which is converted below.
                int suffix = InetAddressUtility.getSuffixFromNetmask(InetAddress.getByName(data));
                return new Gauge(suffix);
            } catch (UnknownHostException | IllegalArgumentException e) {
                throw new NotConvertableException(e.getMessage(), e, data);
            }

        }
    }

    /**
     * Converts a Counter to String and back.
     *
     */
    public static class CounterConverter extends AbstractConverter<Counter> {

        /**
         * Lets a column reject null counters. The no-argument constructor is private, so the
         * shared COUNTER_CONVERTER always keeps the default of allowing null.
         */
        public CounterConverter(boolean allowNull) {
            setNullValueAllowed(allowNull);
        }

        private CounterConverter() {
        }

        @Override
        public String convert2StringIntern(Counter counter) throws InvalidValueException {
            return counter.toString();
        }

        @Override
        public Counter convert2ASN1Object(String data) throws NotConvertableException {
            try {
                // NumberFormatException is a subclass of IllegalArgumentException, so this one
                // catch covers both bad digits and values the Counter constructor refuses.
                return new Counter(Long.parseLong(data));
            } catch (IllegalArgumentException e) {
                throw new NotConvertableException(e.getMessage(), e, data);
            }
        }
    }

    /**
     * Converts a Counter64 to String and back.
     *
     */
    public static class Counter64Converter extends AbstractConverter<Counter64> {

        private Counter64Converter() {
        }

        @Override
        public String convert2StringIntern(Counter64 counter64) throws InvalidValueException {
            return counter64.toString();
        }

        @Override
        public Counter64 convert2ASN1Object(String data) throws NotConvertableException {
            try {
                // The text is read as a signed long. Input above Long.MAX_VALUE or containing
                // non-digits ends as NotConvertableException.
                return new Counter64(Long.parseLong(data));
            } catch (NumberFormatException e) {
                throw new NotConvertableException(e.getMessage(), e, data);
            }
        }
    }

    /**
     * Converts a Decimal number (like 10.12) to an integer (1012).
     *
     */
    public static class DecimalConverter extends AbstractConverter<Integer> {

        /**
         * Holds a locale-aware number format. The integer value is divided by factor for display
         * and multiplied by it on parse.
         */
        private NumberFormat df;
        private int factor;

        /**
         * Factor 100 with exactly one fraction digit. Example: 1050 is shown as "10.5" in an
         * English locale.
         */
        public DecimalConverter() {
            this(100, 1, 1, 1);
        }

        public DecimalConverter(int factor, int minIntegerDigits, int minFractionDigits, int maxFractionDigits) {
            this.factor = factor;
            // JPanel.getDefaultLocale is the Swing default locale, so the decimal separator
            // follows it. With a German default, 1050 is shown as "10,5".
            this.df = DecimalFormat.getNumberInstance(JPanel.getDefaultLocale());
            df.setMinimumIntegerDigits(minIntegerDigits);
            df.setMinimumFractionDigits(minFractionDigits);
            df.setMaximumFractionDigits(maxFractionDigits);
        }

        private String getFormattedValue(int value) {
            // The cast to double comes before the division so the fraction survives. Example: 1050
            // / 100 as ints would give 10, while as a double it gives 10.5.
            return df.format((double) value / factor);
        }

        public int getFactor() {
            return factor;
        }

        public NumberFormat getNumberFormat() {
            return df;
        }

        @Override
        public String convert2StringIntern(Integer i) throws InvalidValueException {
            return getFormattedValue(i);
        }

        @Override
        public Integer convert2ASN1Object(String data) throws NotConvertableException {
            try {
                // NumberFormat.parse may stop before the end of the text. The double product is
                // rounded to the nearest integer. Example: "10.5" gives 1050.
                return (int) Math.round(getNumberFormat().parse(data).doubleValue() * getFactor());
            } catch (ParseException e) {
                // The message is null and the ParseException is kept only as the cause, so the
                // failing text is not recorded in the exception.
                throw new NotConvertableException(null, e);
            }
        }
    }

    /**
     * This Converter handels substrings, wich are found after a given String
     * startToken or before a given String endToken.
     *
     */
    public static class SubStringConverter extends AbstractConverter<OctetString> {

        /**
         * Either token may be null. A null start token means the beginning of the string and a
         * null end token means its end.
         */
        private String startToken;
        private String endToken;

        public SubStringConverter(String startToken, String endToken) {
            this.startToken = startToken;
            this.endToken = endToken;
        }

        @Override
        public String convert2StringIntern(OctetString data) throws InvalidValueException {
            // The start position is just after the first startToken and the end is the first
            // endToken, each searched from the start of the display string. Example: start "=",
            // end ";" and text "a=5;b" give "5". Both tokens, when set, must occur with the end
            // token after the start token's end, or substring throws.
            String s = data.toDisplayString();
            int startPos, endPos;
            if (startToken == null) {
                startPos = 0;
            } else {
                startPos = s.indexOf(startToken) + startToken.length();
            }
            if (endToken == null) {
                endPos = s.length();
            } else {
                endPos = s.indexOf(endToken);
            }
            return s.substring(startPos, endPos);
        }
    }

    /**
     * Each row of the table is {regex, replacement}. The regexes are compiled once, in row order,
     * and the replacement column is read from the copied table.
     */
    public static class PatternConverter extends AbstractConverter<OctetString> {

        private final Pattern[] pattern;
        private final String[][] patternAndReplacement;

        public PatternConverter(String[][] pattern) {
            this.pattern = new Pattern[pattern.length];
            for (int i = 0; i < pattern.length; i++) {
                this.pattern[i] = Pattern.compile(pattern[i][0]);
            }
            // Arrays.copyOf is shallow, so the inner arrays are still shared with the caller.
            // Changing a replacement string in the caller's rows would change this converter too.
            patternAndReplacement = Arrays.copyOf(pattern, pattern.length);
        }

        @Override
        public String convert2StringIntern(OctetString data) throws InvalidValueException {
            Matcher m;
            int i;
            String s = data.toString();
            // The first row whose regex matches the whole text wins, and only that row's
            // replacement is applied. Example: {"(\\d+)M", "$1 MB"} turns "10M" into "10 MB".
            for (i = 0; i < pattern.length; ++i) {
                m = pattern[i].matcher(s);
                if (m.matches()) {
                    s = m.replaceAll(patternAndReplacement[i][1]);
                    break;
                }
            }
            // i reaches pattern.length only when the loop ended without a break, meaning no row
            // matched. Text outside every pattern is therefore rejected instead of being shown as
            // is.
            if (i == pattern.length) {
                throw new InvalidValueException();
            }
            return s;
        }
    }

    /**
     * Base for converters that turn interface indexes into port labels through the agent's ifIndex
     * converter. Parsing is not supported.
     */
    public static abstract class AbstractPortConverter<V> implements Converter<V> {

        private AgentModel agent;
        private AbstractContainer container;

        public AbstractPortConverter(AgentModel agent) {
            this.agent = agent;
        }

        public AbstractPortConverter(AbstractContainer container) {
            this.container = container;
        }

        /**
         * The container takes precedence and is asked again on every call, so the label follows
         * whatever agent the container currently holds. With neither a container nor an agent set,
         * every conversion throws IllegalStateException.
         */
        private AgentModel getAgent() {
            if (container != null) {
                return container.getAgent();
            } else if (agent != null) {
                return agent;
            }
            throw new IllegalStateException("Agent is not ascertainable");
        }

        public String getPortID(int ifIndex) {
            return getAgent().getIfIndexConverter().getPortID(ifIndex);
        }

        @Override
        public V convert2ASN1Object(String data) throws NotConvertableException {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    public static class PortIdConverter extends AbstractPortConverter<OctetString> {

        public PortIdConverter(AgentModel agent) {
            super(agent);
        }

        public PortIdConverter(AbstractContainer container) {
            super(container);
        }

        /**
         * This overrides convert2String directly, with no null policy. The ifIndex is element 1 of
         * ds.getInts(), so the array must have at least two elements.
         */
        @Override
        public String convert2String(OctetString ds) {
            int[] i = ds.getInts();
            return getPortID(i[1]);
        }
    }

    public static class PortConverter extends AbstractPortConverter<Number> {

        public PortConverter(AgentModel agent) {
            super(agent);
        }

        public PortConverter(AbstractContainer container) {
            super(container);
        }

        @Override
        public String convert2String(Number value) {
            // intValue truncates, so a Long or Double index is narrowed before the lookup.
            return getPortID(value.intValue());
        }
    }

    public static class TimeTicksConverter extends AbstractConverter<TimeTicks> {

        /**
         * False by default, which selects the 10 ms string form. True selects the form without
         * milliseconds.
         */
        private boolean interprete = false;

        public TimeTicksConverter() {
        }

        public TimeTicksConverter(boolean interprete) {
            this.interprete = interprete;
        }

        @Override
        public TimeTicks convert2ASN1Object(String data) throws NotConvertableException {
            try {
                // The TimeTicks constructor reports bad text as NumberFormatException. That is
                // rewrapped with a fixed message and the input text.
                return new TimeTicks(data);
            } catch (NumberFormatException e) {
                throw new NotConvertableException("Can't convert to TimeTicks", e, data);
            }
        }

        @Override
        public String convert2StringIntern(TimeTicks timeticks) {
            if (interprete) {
                return TimeTicksFormatter.interpreteWithoutMSec(timeticks);
            } else {
                return TimeTicksFormatter.interpreteAs10msecString(timeticks);
            }
        }
    }

    public static class BridgeIdConverter extends AbstractConverter<OctetString> {

        private BridgeIdConverter() {
        }

        @Override
        public String convert2StringIntern(OctetString oc) {
            // Joins both parts as "priority / mac", using the same BridgeId helpers as the two
            // converters below.
            return BridgeId.parsePriorityFromBridgeId(oc) + " / " + BridgeId.parseMacAddrFromBridgeId(oc);
        }
    }

    public static class BridgePriorityConverter extends AbstractConverter<OctetString> {

        private BridgePriorityConverter() {
        }

        @Override
        public String convert2StringIntern(OctetString oc) {
            // Shows only the priority part of a bridge id, taken from the same octet string the
            // combined converter reads.
            return BridgeId.parsePriorityFromBridgeId(oc);
        }
    }

    public static class BridgeMacConverter extends AbstractConverter<OctetString> {

        private BridgeMacConverter() {
        }

        @Override
        public String convert2StringIntern(OctetString oc) {
            // Shows only the MAC address part of a bridge id.
            return BridgeId.parseMacAddrFromBridgeId(oc);
        }
    }

    public static class OctetStringConverter extends AbstractConverter<OctetString> {

        public enum Format {

            HEX, DECIMAL, PORTLIST
        }
        /**
         * startPos and length select a slice of the value. A length of 0 means the value's own
         * length is used.
         */
        private int startPos, length;
        /**
         * DECIMAL is the default for the two constructors that take no Format.
         */
        private Format format = Format.DECIMAL;

        public OctetStringConverter(int startPos, int length) {
            this.startPos = startPos;
            this.length = length;
        }

        public OctetStringConverter(int startPos, int length, Format format) {
            this(startPos, length);
            this.format = format;
        }

        public OctetStringConverter(Format format) {
            this(0, 0, format);
        }

        @Override
        public String convert2StringIntern(OctetString data) throws InvalidValueException {
            // Example: the three-argument constructor with start 2, length 4 and HEX renders only
            // four bytes beginning at offset 2.
            int dataSize = length == 0 ? data.getLength() : length;
            try {
                switch (format) {
                    case HEX:
                        // Only the selected bytes are copied into a new OctetString and shown as
                        // hex.
                        return new OctetString(data.getBytes(startPos, dataSize)).toHexString();
                    case DECIMAL:
                        // BigInteger reads the bytes as an unsigned value. Example: the
                        // single byte ff prints as "255".
                        return new BigInteger(1, data.getBytes(startPos, dataSize)).toString();
                    case PORTLIST:
                        // PORTLIST ignores startPos and length and always renders the whole value
                        // as a PortList.
                        return new PortList(data).toString();
                }
            } catch (IndexOutOfBoundsException ex) {
                throw new InvalidValueException(ex);
            }
            return "";
        }

        @Override
        public OctetString convert2ASN1Object(String data) throws NotConvertableException {
            // Only HEX can be parsed back. DECIMAL and PORTLIST throw
            // UnsupportedOperationException, so columns that use them must be read-only.
            if (format == Format.HEX) {
                try {
                    return OctetString.create(data);
                } catch (Exception e) {
                    throw new NotConvertableException(e.getMessage(), e, data);
                }
            } else {
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Maps bit flags to labels. Index 0 is the label for a value of zero, and index k (k ≥ 1) is
     * the label for bit k−1. Labels are joined with " * ".
     */
    public static class BitCodedConverter extends AbstractConverter<Number> {

        private String[] mappedStrings;

        public BitCodedConverter(final String[] mappedStrings) {
            // Copies the array so later changes by the caller do not alter the labels. The strings
            // themselves are shared.
            this.mappedStrings = Arrays.copyOf(mappedStrings, mappedStrings.length);
        }

        @Override
        public String convert2StringIntern(Number data) throws InvalidValueException {
            StringBuilder sb = new StringBuilder();
            // The Number is cast to Integer, so it must really be an Integer at runtime. A Long or
            // Short raises ClassCastException here.
            List<String> matches = getMatchedStrings(((Integer) data).longValue());
            for (String s : matches) {
                if (sb.length() == 0) {
                    sb.append(s);
                } else {
                    sb.append(" * ").append(s);
                }
            }

            return sb.toString();
        }

        private List<String> getMatchedStrings(long data) {

            List<String> retList = new ArrayList<String>();
            // Zero maps to entry 0, so the array must not be empty when zero can occur.
            if (data == 0L) {
                retList.add(mappedStrings[0]);
            } else {
                long value = 1;
                // Example: labels {"none","a","b","c"} and value 5 test bits 1, 2 and 4. Bits 1
                // and 4 are set, giving "a * c". An empty label hides its bit, and bits above the
                // last label are ignored.
                for (int i = 1; i < mappedStrings.length; ++i) {

                    String s = mappedStrings[i];
                    if (s.length() > 0 && (data & value) != 0L) {
                        retList.add(s);
                    }
                    value <<= 1;
                }
            }
            return retList;
        }
    }

    public static class ASCIIConverter extends AbstractConverter<OctetString> {

        /**
         * Zero means no padding. A positive value is the minimum byte length that parsed text is
         * padded up to.
         */
        private int fixedReturnLength = 0;

        private ASCIIConverter() {
        }

        public ASCIIConverter(int fixedLength) {
            this.fixedReturnLength = fixedLength;
        }

        @Override
        public String convert2StringIntern(OctetString data) throws InvalidValueException {
            // Shows the bytes as display text without any padding removal, so trailing zero bytes
            // added on parse stay part of the value.
            return data.toDisplayString();
        }

        @Override
        public OctetString convert2ASN1Object(String data) throws NotConvertableException {
            try {
                OctetString os = OctetString.valueOf(data);
                // Example: fixed length 8 and text "abc" give 3 bytes plus 5 zero bytes. Longer
                // text is kept whole and never truncated.
                int missing = fixedReturnLength - os.getLength();
                if (missing > 0) {
                    byte[] byteArray = new byte[missing];
                    os = os.concat(new OctetString(byteArray));
                }
                return os;
            } catch (IllegalArgumentException e) {
                throw new NotConvertableException(e.getMessage(), e, data);
            }
        }
    }

    /**
     * Lookup table from values to display labels, checked with equals. Unknown values give null,
     * or their own toString when showOriginalValue is set.
     */
    public static class MapConverter<V> implements Converter<V> {

        /**
         * The initializer matters for the constructors that do not pass a list, since add() needs
         * an existing list.
         */
        private List<Entry<V, String>> valueList = new ArrayList<Entry<V, String>>();
        private boolean showOriginalValue;

        public MapConverter(List<Entry<V, String>> valueList) {
            this(valueList, false);
        }

        /**
         * A single-pair map turns showOriginalValue on, so every other value is still shown as
         * itself.
         */
        public MapConverter(V orig, String str) {
            this.showOriginalValue = true;
            add(new Entry<V, String>(orig, str));
        }

        public MapConverter(List<Entry<V, String>> valueList, boolean showOriginalValue) {
            // The caller's list is kept by reference, so add() and the caller's own changes to
            // that list both affect the lookups.
            this.valueList = valueList;
            this.showOriginalValue = showOriginalValue;
        }

        public MapConverter() {
        }

        MapConverter(boolean showOriginalValue) {
            this.showOriginalValue = showOriginalValue;
        }

        public void add(Entry<V, String> entry) {
            this.valueList.add(entry);
        }

        @Override
        public String convert2String(V data) throws InvalidValueException {
            if (data == null) {
                return "";
            }
            String retStr = null;
            // The loop does not stop at a match, so with duplicate keys the last matching entry's
            // label wins.
            for (Entry<V, String> e : valueList) {
                // The table key's equals is used, so types must match. Example: an Integer 1 key
                // does not match a Long 1 value.
                if (e.getValue().equals(data)) {
                    retStr = e.getDisplayValue();
                }
            }
            // Without showOriginalValue an unknown value returns null instead of an empty string,
            // so callers must handle null.
            if (showOriginalValue && retStr == null) {
                return data.toString();
            } else {
                return retStr;
            }
        }

        @Override
        public V convert2ASN1Object(String data) throws NotConvertableException {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    /**
     * Shows each listed value as "-" and any other value as its own toString.
     */
    public static class NAConverter<V> extends MapConverter<V> {

        /**
         * Example: NAConverter(0, -1) shows 0 and -1 as "-" and 5 as "5".
         */
        public NAConverter(V... values) {
            super(true);
            for (V v : values) {
                add(new Entry<V, String>(v, "-"));
            }
        }
    }

    public static class InterfaceArrayListConverter extends AbstractPortConverter<ArrayList<Integer>> {

        public InterfaceArrayListConverter(AgentModel agent) {
            super(agent);
        }

        /**
         * Example: indexes [1, 2] give the two port labels separated by a single space. An empty
         * list gives "", and a null element fails when getPortID unboxes it.
         */
        @Override
        public String convert2String(ArrayList<Integer> v) throws InvalidValueException {
            StringBuilder builder = new StringBuilder();
            for (Integer i : v) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getPortID(i));
            }
            return builder.toString();
        }
    }

    public static class InetAddress2Converter extends AbstractConverter<OctetString> {

        private InetAddress2Converter() {
        }

        @Override
        public String convert2StringIntern(OctetString os) throws InvalidValueException {
            try {
                return InetAddress.getByAddress(os.getBytes()).getHostAddress();
            } catch (UnknownHostException e) {
                throw new InvalidValueException(e);
            }
        }

        @Override
        public OctetString convert2ASN1Object(String s) throws NotConvertableException {
            try {
                // getAddress yields 4 bytes for an IPv4 literal and 16 for IPv6, so the stored
                // octet string length follows the address family.
                InetAddress addr = InetAddress.getByName(s);
                return new OctetString(addr.getAddress());
            } catch (UnknownHostException e) {
                throw new NotConvertableException(e.getMessage(), e, s);
            }
        }
    }

    public static class WildCardIpAddressConverter extends AbstractConverter<WildCardIpAddress> {

        private WildCardIpAddressConverter() {
        }

        @Override
        public String convert2StringIntern(WildCardIpAddress addr) throws InvalidValueException {
            // An address and mask that are both unset give an empty cell. Otherwise the wildcard's
            // compact form is shown.
            if (addr.getAddress() == null && addr.getMask() == null) {
                return "";
            } else {
                return addr.getCompactAddress();
            }
        }

    }

    public static class WildCardMacAddressConverter extends AbstractConverter<WildCardMacAddress> {

        private WildCardMacAddressConverter() {
        }

        @Override
        public String convert2StringIntern(WildCardMacAddress addr) throws InvalidValueException {
            if (addr == null) {
                return "";
            } else {
                // Shows the wildcard MAC in its compact form. There is no parse direction.
                return addr.getCompactAddress();
            }
        }
    }

    public static class Inet4CidrAddressConverter extends AbstractConverter<OctetString> {

        private Inet4CidrAddressConverter() {
        }

        @Override
        public String convert2StringIntern(OctetString addr) throws InvalidValueException {
            // Shows the address bytes as display text, with no parsing of the CIDR form.
            return addr.toDisplayString();
        }

    }

    public static class UnsignedTimeStampConverter extends AbstractConverter<Gauge> {

        @Override
        public String convert2StringIntern(Gauge data) throws InvalidValueException {
            // Zero shows as "-" rather than being formatted as a time.
            if (data.equals(new Gauge(0L))) {
                return "-";
            }
            // The gauge value is handed on as TimeTicks seconds. A new TimeConverter, and with it
            // a new DateFormat, is built on every call.
            TimeTicks ticks = new TimeTicks(data.longValue());
            // In OUTPUT_LOCAL_TIME mode the value is multiplied by 1000 and formatted with the
            // formatter's zone set to GMT.
            return new Converter.TimeConverter(TimeConverter.OUTPUT_LOCAL_TIME).convert2StringIntern(ticks);
        }
    }

    public static class NumberTimeTicksConverter extends AbstractConverter<Number> {

        private boolean interprete = false;
        /**
         * Fixed scale. Example: 5 becomes TimeTicks 500 before formatting.
         */
        private int factor = 100;

        public NumberTimeTicksConverter() {
        }

        public NumberTimeTicksConverter(boolean interprete) {
            this.interprete = interprete;
        }

        @Override
        public String convert2StringIntern(Number data) {
            if (interprete) {
                return TimeTicksFormatter.interpreteWithoutMSec(new TimeTicks(data.longValue() * factor));
            } else {
                return TimeTicksFormatter.interpreteAs10msecString(new TimeTicks(data.longValue() * factor));
            }
        }
    }

    /**
     * Time converter for converting TimeTicks to time strings in a given dateformat
     *
     */
    public static class TimeConverter extends AbstractConverter<TimeTicks> {

        /**
         * Medium date and time styles are combined with the Swing default locale in the
         * constructor.
         */
        private final static int dateStyle = DateFormat.MEDIUM;
        private final static int timeStyle = DateFormat.MEDIUM;
        /**
         * Offset in seconds that is subtracted from the value in UTC output and added back on
         * parse.
         */
        private final static long EPOCHE = 2208988800L;

        public final static int OUTPUT_UTC_TIME = 1;
        public final static int OUTPUT_LOCAL_TIME = 2;

        private int outputFormat;
        /**
         * DateFormat instances are not synchronized, so one TimeConverter must not format or parse
         * from several threads at once.
         */
        private DateFormat df;

        public TimeConverter(int outputFormat) {
            this.outputFormat = outputFormat;
            // The formatter is built once per converter and reused by both directions.
            df = DateFormat.getDateTimeInstance(dateStyle, timeStyle, JPanel.getDefaultLocale());
        }

        @Override
        public TimeTicks convert2ASN1Object(String s) throws NotConvertableException {
            try {
                // getDateFormat returns the same object as df, so setting the time zone here also
                // changes the formatter used for display.
                DateFormat df2 = getDateFormat();

                df2.setTimeZone(TimeZone.getTimeZone("GMT"));

                // Text the locale format cannot read throws ParseException, which becomes an empty
                // NotConvertableException without the input.
                long time = df2.parse(s).getTime();
                // The parsed milliseconds become whole seconds. For OUTPUT_UTC_TIME, EPOCHE is
                // added back so the result matches the display mapping.
                long sec = time / 1000 + (outputFormat == OUTPUT_UTC_TIME ? EPOCHE : 0);
                return new TimeTicks(sec);
            } catch (ParseException e) {
                throw new NotConvertableException();
            }
        }

        @Override
        public String convert2StringIntern(TimeTicks data) throws InvalidValueException {
            
            Date d = null;
            // The zone is set to GMT on every call, overriding any zone a caller may have put on
            // the shared formatter.
            df.setTimeZone(TimeZone.getTimeZone("GMT"));

            // outputFormat must be one of the two constants, or d stays null and format fails.
            // Example: in local mode the value 60 becomes 60000 ms after the Java epoch.
            if (outputFormat == OUTPUT_UTC_TIME) {
                d = new Date((data.longValue() - EPOCHE) * 1000);
            } else if (outputFormat == OUTPUT_LOCAL_TIME) {
                d = new Date(data.longValue() * 1000);
            }

            return df.format(d);
        }

        /**
         * Returns the live formatter, so changes made through it affect later conversions.
         */
        public DateFormat getDateFormat() {
            return df;
        }

        public int getOutputFormat() {
            return outputFormat;
        }
    }

    /**
     * This converter use the given reflect methods convertMethodName and
     * convertBackMethodName of the given Class.
     *
     */
    public static class ReflectToClassConverter<V> extends AbstractConverter<V> {

        /**
         * The class that wraps the value, the arguments passed to both methods, and the two public
         * methods resolved once in the constructor.
         */
        private Class<?> c;
        private Class<?>[] methodTypes;
        private Object[] methodArgs;
        private Method convertMethod;
        private Method convertBackMethod;

        public ReflectToClassConverter(Class<?> c, String convertMethodName, String convertBackMethodName, Object... methodArgs) {
            this.c = c;
            this.methodArgs = methodArgs;
            // Parameter types come from the arguments' runtime classes, so a method declared with
            // a primitive int is not found for an Integer argument. A null argument throws
            // NullPointerException here.
            methodTypes = new Class[methodArgs.length];
            for (int i = 0; i < methodArgs.length; ++i) {
                methodTypes[i] = methodArgs[i].getClass();
            }
            try {
                // Both methods must be public on c, or on a superclass, and take exactly these
                // types.
                convertMethod = c.getMethod(convertMethodName, methodTypes);
                convertBackMethod = c.getMethod(convertBackMethodName, methodTypes);
            } catch (NoSuchMethodException | SecurityException ex) {
                throw new IllegalArgumentException(ex.toString());
            }
        }

        @Override
        public String convert2StringIntern(V data) throws InvalidValueException {
            if (data == null && isNullValueAllowed()) {
                return "";
            }
            try {
                // getConstructor needs an exact parameter type, so c must declare a public
                // constructor for the value's own runtime class, not just a supertype. Example:
                // MAC_ADDRESS_CONVERTER runs new MacAddress(value).toFormattedString().
                Constructor<?> con = c.getConstructor(data.getClass());
                Object toConvertObject = con.newInstance(data);
                // The method must return a String, or the cast throws ClassCastException, which is
                // not among the caught types.
                return (String) convertMethod.invoke(toConvertObject, methodArgs);
            } catch (IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchMethodException | SecurityException | InvocationTargetException e) {
                throw new InvalidValueException(e);
            }
        }

        @Override
        public V convert2ASN1Object(String data) throws NotConvertableException {
            try {
                Object obj;
                // data.getClass() is always String here, so c needs a public constructor taking a
                // String.
                Constructor<?> con = c.getConstructor(data.getClass());
                obj = con.newInstance(data);
                return (V) convertBackMethod.invoke(obj, methodArgs);
            } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // Every reflective failure, including an exception thrown inside c's constructor
                // and wrapped as InvocationTargetException, becomes an empty
                // NotConvertableException.
                throw new NotConvertableException();
            }
        }
    }

    public static class InetAddressConverter extends AbstractConverter<InetAddress> {

        /**
         * Value returned when the parsed text is empty. It defaults to
         * InetAddressUtility.NULL_ADDRESS unless the three-argument constructor replaces it.
         */
        private InetAddress returnValue = InetAddressUtility.NULL_ADDRESS;


        private InetAddressConverter() {
            ;
        }

        public InetAddressConverter(boolean nullAllowed) {
            setNullValueAllowed(nullAllowed);
        }

        public InetAddressConverter(boolean nullAllowed, InetAddress returnValue) {
            this(nullAllowed);
            this.returnValue = returnValue;
        }



        @Override
        public String convert2StringIntern(InetAddress addr) throws InvalidValueException {
            if (addr == null && isNullValueAllowed()) {
                return "";
            }
            try {
                // Any failure while reading the host address is passed on as
                // InvalidValueException.
                return addr.getHostAddress();
            } catch (Exception e) {
                throw new InvalidValueException(e);
            }
        }

        @Override
        public InetAddress convert2ASN1Object(String s) throws NotConvertableException {
            try {
                // Empty text maps to returnValue instead of an error. Any other text goes through
                // InetAddressUtility.getFromHostAddress.
                return s.length() == 0 ? returnValue : InetAddressUtility.getFromHostAddress(s);
            } catch (UnknownHostException e) {
                // The message is a localized template with the rejected text filled in, so the
                // dialog can show which entry was invalid.
                final String msg = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddress"), s);
                throw new NotConvertableException(msg, s);
            }
        }
    }

    /**
     * Converter for MauTypes.
     */
    public static class MauTypeConverter extends AbstractConverter<Oid> {

        /**
         * Sentinel OID shown as "-". The constant is public so other code can compare against the
         * same value.
         */
        public final static Oid MAU_NOTAVAILABLE_OID = new Oid("0.1");
        private final static String MAU_NOTAVAILABLE = "-";

        private MauTypeConverter() {
            ;
        }

        @Override
        public String convert2StringIntern(Oid oid) throws InvalidValueException {
            if (oid.equals(MAU_NOTAVAILABLE_OID)) {
                return MAU_NOTAVAILABLE;
            }
            // An OID that is neither the sentinel nor known to MauTypeConstants fails as
            // InvalidValueException with a NotConvertableException as its cause.
            MauTypeConstants.MauType type = MauTypeConstants.getMauType(oid);
            if (type == null) {
                throw new InvalidValueException(new NotConvertableException("Unknown MauType"));
            }
            return type.toString();
        }
    }

    /**
     * Names each set bit of a BITS value. Bit i maps to mappedStrings[i], the names are joined
     * with ", ", and an optional text stands for a value with no bits set.
     */
    public static class BITSConverter extends AbstractConverter<OctetString> {

        private final String[] mappedStrings;
        /**
         * Null leaves an empty result for a value with no bits set. A non-null value replaces that
         * empty result.
         */
        private String emptyString = null;

        public BITSConverter(String[] mappedStrings) {
            this.mappedStrings = Arrays.copyOf(mappedStrings, mappedStrings.length);
        }

        public BITSConverter(String[] mappedStrings, String emptyBitMap) {
            this.mappedStrings = Arrays.copyOf(mappedStrings, mappedStrings.length);
            this.emptyString = emptyBitMap;
        }

        @Override
        public String convert2StringIntern(OctetString data) throws InvalidValueException {
            if (data == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            BitSet bitSet = data.toBitSet();
            // Set bits are visited in ascending index order. Example: names {"a","b","c"} with
            // bits 0 and 2 set give "a, c", while a set bit 3 throws because no name exists for
            // it.
            for (int i = bitSet.nextSetBit(0); i >= 0; i = bitSet.nextSetBit(i + 1)) {
                if (i >= mappedStrings.length) {
                    throw new InvalidValueException(new IllegalArgumentException("No mapping defined for Bit: " + Integer.toString(i)));
                }
                if (sb.length() == 0) {
                    sb.append(mappedStrings[i]);
                } else {
                    sb.append(", ").append(mappedStrings[i]);
                }
            }
            if (emptyString != null && sb.length() == 0) {
                sb.append(emptyString);
            }
            return sb.toString();
        }
    }

    public static class TOSConverter implements Converter<TOSObject> {

        private TOSConverter() {
            ;
        }
        /**
         * Each half must be exactly two hex digits, so "1c-fc" parses but "5-ff" and "any" do not.
         */
        private final static String TOS_REG_EXP = "([0-9A-Fa-f]{2})-([0-9A-Fa-f]{2})";

        @Override
        public String convert2String(TOSObject t) throws InvalidValueException {
            // A missing bits or mask value gives an empty cell.
            if (t.getBits() == null || t.getMask() == null) {
                return "";
            }
            if (t.getBits().equals(-1)) {
                return "any";
            } else {
                // Bits of -1 mean "any". A mask of -1 is shown as "00". toHexString does not pad,
                // so bits 5 with mask 255 show as "5-ff".
                return Integer.toHexString(t.getBits()) + "-" + (t.getMask().equals(-1) ? "00" : Integer.toHexString(t.getMask()));
            }
        }

        @Override
        public TOSObject convert2ASN1Object(String data) throws NotConvertableException {
            if (Pattern.matches(TOS_REG_EXP, data)) {
                String[] tmp = data.split("-");
                // After the regex check both halves are valid hex, so parseInt cannot fail here.
                // The split on "-" always yields exactly two parts.
                return new TOSObject(Integer.parseInt(tmp[0], 16), Integer.parseInt(tmp[1], 16));
            } else {
                throw new InvalidValueException();
            }
        }
    }

    public static class ACLPortConverter implements Converter<ACLPortObject> {

        /**
         * The whole text must match either "any" or an optional operator followed by digits.
         * Example: "!=22" and "22" match, "=22" does not.
         */
        private final Pattern pattern = Pattern.compile("(==|!=|<|>)?([0-9]+)|any");

        private ACLPortConverter() {
            ;
        }

        @Override
        public String convert2String(ACLPortObject t) throws InvalidValueException {
            // A missing port or operator gives an empty cell.
            if (t.getPort() == null || t.getOperator() == null) {
                return "";
            }
            // A port of -1 means any port and is shown as "any" whatever the operator is.
            if (t.getPort().equals(Integer.valueOf("-1"))) {
                return "any";
            } else {
                StringBuilder sb = new StringBuilder();
                // Operator codes are 0 for ==, 1 for !=, 2 for < and 3 for >. Code 0, and any code
                // outside 0 to 3, prints no prefix. Example: port 80 with code 2 gives "<80".
                switch (t.getOperator()) {
                    case 0:
                        break;
                    case 1:
                        sb.append("!=");
                        break;
                    case 2:
                        sb.append("<");
                        break;
                    case 3:
                        sb.append(">");
                }
                return sb.append(t.getPort()).toString();
            }
        }

        @Override
        public ACLPortObject convert2ASN1Object(String data) throws NotConvertableException {
            Matcher m = pattern.matcher(data);
            if (m.matches()) {
                // group() is the whole match, so "any" maps to port -1 with operator 0.
                if (m.group().equals("any")) {
                    return new ACLPortObject(-1, 0);
                } else if (m.group(1) == null) {
                    // No operator means code 0, so "22" and "==22" give the same object. A digit
                    // string beyond the int range throws NumberFormatException from parseInt.
                    return new ACLPortObject(Integer.parseInt(m.group(2)), 0);
                } else {
                    return new ACLPortObject(Integer.parseInt(m.group(2)), getOperator(m.group(1)));
                }
            } else {
                throw new InvalidValueException();
            }
        }

        /**
         * Only the four operators the pattern allows reach this method, so the default branch
         * covers ">".
         */
        private Integer getOperator(String s) {
            switch (s) {
                case "==":
                    return 0;
                case "!=":
                    return 1;
                case "<":
                    return 2;
                default:
                    return 3;
            }
        }
    }

    /**
     * Reads a PTP time interval as a signed 48-bit number. The value's hex form loses the four hex
     * digits at positions 12 to 15 and the remaining 12 digits are read as two's complement.
     * Parsing builds 12 hex digits and appends "0000".
     */
    public static class PTPTimeIntervalConverter extends AbstractConverter<OctetString> {

        @Override
        public String convert2StringIntern(OctetString t) throws InvalidValueException {
            // the hex string representation of the number
            String hexString;
            try {
                // ISO-8859-1 encodes each char from 0 to 255 as one byte, so the byte array
                // follows the characters of t.toString() one to one.
                hexString = getHexString(t.toString().getBytes("ISO-8859-1"));
            } catch (UnsupportedEncodingException excp) {
                return "";
            }
            // remove the hex digits 12 to 16
            StringBuilder stringRepresentation = new StringBuilder(hexString);
            // The hex text must have at least 12 digits, or delete throws. Example: bytes 00 00 00
            // 00 00 05 00 00 give "0000000000050000", then "000000000005".
            stringRepresentation.delete(12, 16);
            // if the first char is 'f' the number is a complement of 2
            boolean isNegativNumber = false;
            if (stringRepresentation.charAt(0) == 'f') {
                isNegativNumber = true;
                // all digits are the same: keep only the last one
                if (containsSameChar(stringRepresentation)) {
                    // Only all "f" digits reach this, and keeping one "f" leads to the result -1
                    // below.
                    stringRepresentation.delete(0, stringRepresentation.length() - 1);
                } else {
                    stringRepresentation = removeFirstCharApearances(stringRepresentation, 'f');
                }
            } // if the first char is '0' the number is positive, leading 0s are removed
            else if (stringRepresentation.charAt(0) == '0') {
                stringRepresentation = removeFirstCharApearances(stringRepresentation, '0');
            }
            // Two's complement magnitude: all-f of the same width, minus r, plus one. Example:
            // "fffffffffffb" strips to "b", and f − b + 1 = 5, giving "-5".
            if (isNegativNumber) {
                String maxRange = getStringOfCharWithSize('f', stringRepresentation.toString().length());
                BigInteger r = new BigInteger(stringRepresentation.toString(), 16);
                BigInteger maxNumber = new BigInteger(maxRange, 16);
                BigInteger dec = (maxNumber.subtract(r)).add(new BigInteger("1", 16));
                return "-" + dec.toString();
            } else {
                // All zeros were stripped, so an empty builder stands for the value 0.
                if (stringRepresentation.length() == 0) {
                    return "0";
                }
                BigInteger dec = new BigInteger(stringRepresentation.toString(), 16);
                return dec.toString();
            }
        }

        @Override
        public OctetString convert2ASN1Object(String dec) throws NotConvertableException {
            StringBuilder hex;
            if (dec.startsWith("-")) {
                // subtract the BigInteger constant 1 = 0x0000 ... 0001
                BigInteger r = new BigInteger(dec.substring(1), 10).subtract(new BigInteger("1", 10));
                // sets the hex String form the big integer
                String sizeString = r.toString(16);
                int size = sizeString.length();
                BigInteger maxNumber = new BigInteger(getStringOfCharWithSize('f', size), 16);
                hex = new StringBuilder((maxNumber.subtract(r)).toString(16));
                // pad with 'f' as a prefix
                hex = addCharPrefix(hex, 'f');
            } else {
                BigInteger r = new BigInteger(dec, 10);
                // Example: "5" becomes "5" and is padded with "0" to "000000000005". Text that is
                // not a base-10 integer throws NumberFormatException, which is not caught here.
                hex = new StringBuilder((r.toString(16)));
                hex = addCharPrefix(hex, '0');
            }
            {
                // Appends the four hex digits the display side drops, giving 16 hex digits (8
                // bytes) for values that fit in 12 digits. addCharPrefix only pads, so longer hex
                // is kept as it is.
                hex.append("0000");
                return OctetString.create(hex.toString());
            }
        }

        //get the hex String of a given byte array
        private static String getHexString(byte[] b) {
            String result = "";
            for (int i = 0; i < b.length; i++) {
                // Adding 0x100 and dropping the first digit keeps a leading zero. Example: byte
                // 0x05 gives 261, "105", then "05".
                result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
            }
            return result;
        }

        /**
          *
          * @param ch
          * @param size must be possitive
          * @return a String of char ch repeated size times
          */
         private static String getStringOfCharWithSize(char ch, int size) {
             // A non-positive size is rejected. Both callers pass at least 1: addCharPrefix checks
             // add > 0, and the display path uses the length of a non-empty string.
             if (size <= 0) {
                 throw new IllegalArgumentException("getStringOfCharWithSize(char ch, int size): size (" + size + ") should be greater than zero");
             }
             StringBuilder b = new StringBuilder(size);
             for (int i = 0; i < size; i++) {
                 b.append(ch);
             }
             return b.toString();
         }

         /**
          * Removes the leading run of ch from the builder in place and returns the same builder.
          * The result can be empty, as with an all-zero value.
          */
         private static StringBuilder removeFirstCharApearances(StringBuilder r, char ch) {
             int p = 0;
             for (; p < r.length(); p++) {
                 if (r.charAt(p) != ch) {
                     break;
                 }
             }
             return r.delete(0, p);
         }

         private static StringBuilder addCharPrefix(StringBuilder hex, char ch) {
             // Pads to 12 hex digits, which is 6 bytes. Example: "b" gets 11 copies of the prefix
             // char.
             int add = 12 - hex.length();
             if (add > 0) {
                 hex.insert(0, getStringOfCharWithSize(ch, add));
             }
             return hex;
         }

         /**
          * Reads charAt(0), so the builder must not be empty. The display path calls it only after
          * the first char was found to be 'f'.
          */
         private boolean containsSameChar(StringBuilder r) {
             char ch = r.charAt(0);
             for (int i = 1; i < r.length(); i++) {
                 if (r.charAt(i) != ch) {
                     return false;
                 }
             }
             return true;
         }
    }

    /**
     * A PTP time value is 10 octets: 6 big-endian octets of seconds followed by 4 of nanoseconds.
     * It is shown as a decimal number of seconds.
     */
    public static class IEEE8021ST_PtpTimeValueConverter extends AbstractConverter<OctetString> {

        private static final int NUM_OCTETS_SECONDS = 6;
        private static final int NUM_OCTETS_NANOS = 4;

        @Override
        public String convert2StringIntern(OctetString t) throws InvalidValueException {
            // The value is first brought to exactly 10 octets with
            // OctetString.toBigEndianFixedLength, so the fixed offsets below line up.
            t = OctetString.toBigEndianFixedLength(t, 10);
            // Each array has one extra leading zero byte, so BigInteger reads the octets as
            // unsigned and never yields a negative number.
            byte[] sec = new byte[NUM_OCTETS_SECONDS + 1];
            byte[] nsec = new byte[NUM_OCTETS_NANOS + 1];
            System.arraycopy(t.getBytes(), 0, sec, 1, NUM_OCTETS_SECONDS);
            System.arraycopy(t.getBytes(), NUM_OCTETS_SECONDS, nsec, 1, NUM_OCTETS_NANOS);
            BigInteger seconds = new BigInteger(sec);
            BigInteger nanoSeconds = new BigInteger(nsec);

            // Example: seconds 1 and nanoseconds 500000000 give 1 + 0.5, shown as "1.5".
            return Double.toString(seconds.doubleValue() + nanoSeconds.doubleValue() / 1000000000);
        }

        @Override
        public OctetString convert2ASN1Object(String dec) throws NotConvertableException {
            // A leading minus is stripped, so "-1.5" encodes the same octets as "1.5". Text Double
            // cannot read throws NumberFormatException, which is not caught here.
            Double d = Double.valueOf(dec.startsWith("-") ? dec.substring(1, dec.length()) : dec);
            long sec = d.longValue();
            // The fraction is scaled to nanoseconds and truncated toward zero. Example: 1.5 gives
            // 500000000.
            int nsec = Double.valueOf(Double.valueOf(d - sec) * 1000000000).intValue();
            // Seconds are fitted to 6 octets and nanoseconds to 4, then joined, giving the same
            // 10-octet layout the display side reads.
            return OctetString.toBigEndianFixedLength(
                    OctetString.decode(Long.toString(sec, 16), 16),
                    NUM_OCTETS_SECONDS).concat(
                            OctetString.toBigEndianFixedLength(
                            OctetString.decode(Integer.toString(nsec, 16), 16),
                            NUM_OCTETS_NANOS));
        }
    }
}

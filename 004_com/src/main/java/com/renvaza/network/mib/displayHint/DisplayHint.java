/*
 * Turns MIB display hint strings into Number or OctetString objects, then uses those objects to
 * format ASN.1 values as text and to parse text back into ASN.1 values. The two static parse
 * methods first point one static DisplayHintParser at the format and then call its static parse
 * method, so each parse reads only the most recently supplied format. A Number hint holds one
 * radix and optional decimal places and converts a whole value. An OctetString hint holds parallel
 * per-element lists of byte count, format and separator. It applies each element once in order,
 * then repeats the last element until the input is used up.
 */
package com.renvaza.network.mib.displayHint;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.mib.NotConvertableException;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Parser for the display hints to convert from a value to a string and
 * back.
 * </p>
 */
public class DisplayHint {

    /**
     * Shared by every parse call: it is created once and afterwards re-pointed at new input
     * through the static ReInit, since the parse methods used below are static on
     * DisplayHintParser.
     */
    private static DisplayHintParser parser;

    private static void initParser(String format) {
        StringReader reader = new StringReader(format);
        // The first call builds the parser around the reader; later calls reuse it and only swap
        // in the new input.
        if (parser == null) {
            parser = new DisplayHintParser(reader);
        } else {
            DisplayHintParser.ReInit(reader);
        }
    }

    /**
     * @param format
     *            format string to parse
     * @return parsed {@link OctetString} entity
     * @throws ParseException
     *             if <code>format</code> string has an invalid structure
     */
    public static OctetString parseOctetStringFormat(final String format) throws ParseException {
        initParser(format);
        // Reads from the input set by initParser just above, so these two calls must stay in this
        // order.
        return DisplayHintParser.parseOctetStringFormat();
    }

    /**
     * @param format
     *            format string to parse
     * @return parsed {@link Number} entity
     * @throws ParseException
     *             if <code>format</code> string has an invalid structure
     */
    public static Number parseNumberFormat(final String format) throws ParseException {
        initParser(format);
        return DisplayHintParser.parseNumberFormat();
    }

    /**
     * Entity of a parsed display hint for a number
     */
    public static class Number {

        enum Format {
            HEX('x'), DECIMAL('d'), OCTAL('o'), BINARY('b');

            /**
             * Maps a hint character to its format; any character other than x, d, o and b raises
             * IllegalArgumentException.
             */
            public static Format fromValue(final int i) {
                if (i == 'x') {
                    return HEX;
                } else if (i == 'd') {
                    return DECIMAL;
                } else if (i == 'o') {
                    return OCTAL;
                } else if (i == 'b') {
                    return BINARY;
                } else {
                    throw new IllegalArgumentException();
                }
            }

            private char value;

            Format(final char value) {
                this.value = value;
            }

            /**
             * Used by BigInteger.toString and the BigInteger string constructor; the zero default
             * is never reached for the four declared constants.
             */
            public int getRadix() {
                switch (this) {
                case HEX:
                    return 16;
                case DECIMAL:
                    return 10;
                case OCTAL:
                    return 8;
                case BINARY:
                    return 2;
                default:
                    return 0;
                }
            }

            /**
             * Yields the single hint character, so HEX prints as "x".
             */
            @Override
            public String toString() {
                return value + "";
            }
        }

        private Format format;
        /**
         * Null when the hint has no "-n" suffix; boxed so that absence can be told apart from
         * zero.
         */
        private Integer decimalPlaces;

        void setFormat(final Format format) {
            this.format = format;
        }

        void setDecimalPlaces(final int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
        }

        /**
         * Rebuilds the hint text, e.g. DECIMAL with 2 places gives "d-2" and HEX alone gives "x".
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(format.toString());
            if (decimalPlaces != null) {
                sb.append("-").append(decimalPlaces);
            }
            return sb.toString();
        }

        /**
         * Converts an ASN.1 object in to a String object based on the display
         * hint.
         * 
         * @param asn1Object
         *            ASN.1 object to convert
         * @return converted string
         */
        public String convert2String(final Object asn1Object) {
            // The value's toString must be a base-10 integer; any other text makes the BigInteger
            // constructor throw NumberFormatException.
            BigInteger valueAsBigInteger = new BigInteger(asn1Object.toString());
            if (Format.DECIMAL == format && decimalPlaces != null) {
                // Shifts the decimal point left by decimalPlaces: 1234 under "d-2" becomes 1234 /
                // 100 = 12.34.
                return new BigDecimal(valueAsBigInteger).divide(
                        new BigDecimal(Math.pow(10, decimalPlaces))).toString();
            } else {
                // Decimal places are only applied to decimal numbers; hex,
                // octal and binary values are output without them.
                return valueAsBigInteger.toString(format.getRadix()).toUpperCase();
            }

        }

        /**
         * Parses a string and converts it in to an ASN.1 format depending on
         * the display hint format.
         * 
         * @param targetType
         *            ASN.1 type to be converted
         * @param value
         *            content of the value to be converted
         * @return converted value
         */
        @SuppressWarnings("unchecked")
        public Object convert2ASN1Object(final Class targetType, final String value) {
            String valueToParse = value;
            if (Format.DECIMAL == format && decimalPlaces != null) {
                // Undoes the scaling of convert2String: "12.345" under "d-2" becomes 1234.5, and
                // toBigInteger truncates that to 1234, so extra fraction digits are dropped
                // without rounding.
                valueToParse = new BigDecimal(value)
                        .multiply(new BigDecimal(Math.pow(10, decimalPlaces))).toBigInteger()
                        .toString();
            }
            try {
                // Without decimal places the text is read in the hint's radix, e.g. "FF" under "x"
                // gives 255; fractional text here fails with NumberFormatException.
                BigInteger numberValue = new BigInteger(valueToParse, format.getRadix());
                // Integer needs the value to fit in 32 bits; Counter64 receives the BigInteger
                // itself, while the other wrappers are built from its decimal text.
                if (targetType.equals(Integer.class)) {
                    return new Integer(numberValue.toString());
                }
                if (targetType.equals(Gauge.class)) {
                    return new Gauge(numberValue.toString());
                }
                if (targetType.equals(TimeTicks.class)) {
                    return new TimeTicks(numberValue.toString());
                }
                if (targetType.equals(Counter.class)) {
                    return new Counter(numberValue.toString());
                }
                if (targetType.equals(Counter64.class)) {
                    return new Counter64(numberValue);
                }
                // Any other target class ends here and, like parse and range failures, leaves the
                // method wrapped in a RuntimeException.
                throw new IllegalArgumentException();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Entity of a parsed display hint for a octet string.
     */
    public static class OctetString {

        enum Format {
            ASCII('a'), TEXT('t'), DECIMAL('d'), BINARY('b'), OCTAL('o'), HEX('x');

            private char value;

            Format(final char value) {
                this.value = value;
            }

            @Override
            public String toString() {
                return value + "";
            }
        }

        /**
         * The three lists are parallel, one entry per hint element in order, so index i of each
         * describes the same element.
         */
        private List<Integer> numberList = new ArrayList<Integer>();
        /**
         * May be shorter than the other lists or hold nulls; getSepChar treats both cases as no
         * separator.
         */
        private List<String> sepCharList = new ArrayList<String>();
        private List<Format> formatList = new ArrayList<Format>();

        /**
         * Return the unsigned (0 - 255) representation of a byte.
         * 
         * @param b
         *            the byte
         * @return the related unsigned byte
         */
        private int getUnsignedByte(final byte b) {
            // Java bytes are signed, so e.g. -1 maps to 255 and -128 maps to 128.
            if (b < 0) {
                return (int) b + 256;
            } else {
                return (int) b;
            }
        }

        /**
         * List.add inserts at i, so indices must arrive in ascending order from zero; an index
         * beyond the current size throws IndexOutOfBoundsException.
         */
        void setFormat(final int i, final Format f) {
            formatList.add(i, f);
        }

        /**
         * Follows the same insertion rule as setFormat.
         */
        void setNumber(final int i, final int number) {
            numberList.add(i, number);
        }

        void setSepChar(final int i, final String sepChar) {
            // Fills skipped positions with null so the separator lands at index i even when
            // earlier elements had none, e.g. a first call with i = 2 yields [null, null, sep].
            for (int j = sepCharList.size(); j < i; j++) {
                sepCharList.add(j, null);
            }
            sepCharList.add(i, sepChar);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            // Emits count, format character and separator for each element, e.g. a one-byte hex
            // element with separator ":" prints "1x:".
            for (int i = 0; i < formatList.size(); i++) {
                if (numberList.get(i) != null) {
                    sb.append(numberList.get(i));
                }
                sb.append(formatList.get(i).toString());
                String sepChar = getSepChar(i);
                if (sepChar != null) {
                    sb.append(sepChar);
                }
            }

            return sb.toString();
        }
        
        /**
         * @return <code>false</code>, if the display hint contains a BINARY or
         *         OCTAL format, which {@link #convert2ASN1Object(String)}
         *         cannot handle, <code>true</code> otherwise
         */
        public boolean canConvertToASN1Object() {
            // A single BINARY or OCTAL element anywhere rejects the whole hint, because the
            // private converter has no branch for either.
            for (int i = 0; i < formatList.size(); i++) {
                Format format = formatList.get(i);
                if (format == Format.BINARY || format == Format.OCTAL) {
                    return false;
                }
            }
            return true;
        }
        
        /**
         * Parses a string and converts it in to an ASN.1 format depending on
         * the display hint format.
         * 
         * @param value
         *            string to be converted
         * @return converted ASN.1 object
         * @exception NotConvertableException
         *                occurs, if the display hint format contains BINARY or
         *                OCTAL, or if the value does not match the format
         */
        public com.renvaza.common.utils.OctetString convert2ASN1Object(final String value)
                throws NotConvertableException {
            // Checked before any input is read, so an OCTAL or BINARY hint fails even on empty
            // input.
            if (!canConvertToASN1Object()) {
                throw new NotConvertableException();
            }
            try {

                List<Byte> byteList = new ArrayList<Byte>();
                int i = 0;
                int ptr = 0;

                // Each element is applied once in order; each call returns the input position just
                // past what it consumed, including its separator.
                for (i = 0; i < numberList.size(); i++) {
                    ptr = convert2Asn1Object(numberList.get(i), formatList.get(i), getSepChar(i),
                            value, byteList, ptr);

                }
                // Steps i back to the last element, which the loop below reuses. For example, hint
                // "1x:" on "0a:ff" takes "0a" and ":" in the first pass, then "ff" in the repeat,
                // giving bytes 0x0A 0xFF.
                i--;

                // the last format is repeated for the remaining input
                while (ptr < value.length()) {
                    ptr = convert2Asn1Object(numberList.get(i), formatList.get(i), getSepChar(i),
                            value, byteList, ptr);
                }

                // Unboxes the collected bytes into the array that the OctetString constructor
                // takes.
                byte[] b = new byte[byteList.size()];
                for (int j = 0; j < byteList.size(); j++) {
                    b[j] = byteList.get(j);
                }
                return new com.renvaza.common.utils.OctetString(b);
            } catch (UnsupportedEncodingException ex) {
                // Encoding failures from the ASCII branch are reported as not convertible.
                throw new NotConvertableException();
            }
        }

        /**
         * Converts an ASN.1 object in to a String object based on the display
         * hint.
         * 
         * @param oct
         *            ASN.1 object to convert
         * @return converted string
         */
        public String convert2String(final com.renvaza.common.utils.OctetString oct) {
            StringBuilder sb = new StringBuilder();

            int ptr = 0;
            int i = 0;

            // Mirrors convert2ASN1Object: each element runs once, then the last one repeats, and
            // each call returns the next unread byte index.
            for (i = 0; i < numberList.size(); i++) {
                ptr = convert2String(numberList.get(i), formatList.get(i), getSepChar(i), oct, sb,
                        ptr);

            }
            // Leaves i on the last element; e.g. hint "1x:" on bytes 0A FF first writes "0a:" and
            // then, on the repeat, "ff", giving "0a:ff".
            i--;

            // the last format is repeated for the remaining bytes
            while (ptr < oct.getLength()) {
                ptr = convert2String(numberList.get(i), formatList.get(i), getSepChar(i), oct, sb,
                        ptr);
            }
            return sb.toString();
        }

        /**
         * Elements past the end of sepCharList have no separator.
         */
        private String getSepChar(final int i) {
            return sepCharList.size() > i ? sepCharList.get(i) : null;
        }

        private int convert2String(final int n, final Format format, final String sepChar,
                final com.renvaza.common.utils.OctetString oct, final StringBuilder sb, final int ptr) {
            int i = 0;
            int p = ptr;

            List<Byte> l = new ArrayList<Byte>();
            // Takes up to n bytes, or fewer if the octet string runs out, so the last element may
            // be short.
            while (i < n && p < oct.getLength()) {
                l.add(oct.getBytes()[p]);
                i++;
                p++;
            }

            // Each byte becomes one char through a plain cast, with no character set decoding.
            if (format == Format.ASCII || format == Format.TEXT) {
                for (Byte b : l) {
                    sb.append((char) b.byteValue());
                }
            } else if (format == Format.DECIMAL) {
                byte[] a = new byte[l.size()];
                for (int j = 0; j < l.size(); j++) {
                    a[j] = l.get(j);
                }
                // The n bytes are read as one big-endian unsigned number, e.g. bytes 01 00
                // under "2d" print 256.
                sb.append(a.length == 0 ? "" : new BigInteger(1, a).toString()); 
            } else if (format == Format.OCTAL) {
                // Octal digits are not padded, so 8 prints "10" and 7 prints "7".
                for (Byte b : l) {
                    sb.append(Integer.toString(getUnsignedByte(b), 8));
                }
            } else if (format == Format.HEX) {
                for (Byte b : l) {
                    // Padded to two lowercase digits, e.g. 10 prints "0a".
                    String colon = Integer.toString(getUnsignedByte(b), 16);
                    if (colon.length() == 1) {
                        colon = "0" + colon;
                    }
                    sb.append(colon);
                }
            } else if (format == Format.BINARY) {
                for (Byte b : l) {
                    // Always writes eight digits per byte, most significant bit first.
                    sb.append(toBinaryString(b));
                }
            }

            // A separator is written only when bytes remain, so the text never ends with one.
            if (sepChar != null && p < oct.getLength()) {
                sb.append(sepChar);
            }

            return p;
        }

        private int convert2Asn1Object(final int noOfElements, final Format format,
                final String sepChar, final String value, final List<Byte> byteList, final int ptr)
                throws UnsupportedEncodingException, NotConvertableException {

            int p = ptr;
            // A decimal element reads the text up to the next separator, or to the end, as one
            // number and spreads it over noOfElements bytes.
            if (format == Format.DECIMAL) {

                Integer endSep = null;
                if (sepChar != null) {
                    endSep = value.indexOf(sepChar, p);
                }
                // With no separator found, the number runs to the end of the text; p then becomes
                // length + 1, which still stops the caller's repeat loop.
                if (endSep == null || endSep == -1) {
                    endSep = value.length();
                }

                Long decimal;
                try {
                    // Integer.decode also accepts "0x", "#" and leading-zero octal forms, so "010"
                    // gives 8; non-numeric text or text beyond the int range raises
                    // NotConvertableException.
                    decimal = Integer.decode(value.substring(p, endSep)).longValue();
                } catch (NumberFormatException ex) {
                    throw new NotConvertableException("Invalid decimal value", ex, value);
                }

                // Writes big-endian and keeps only the lowest bytes: 256 under "2d" gives 01 00,
                // while under "1d" only 00 remains.
                for (int i = noOfElements - 1; i >= 0; i--) {
                    byteList.add((byte) ((decimal >> (8 * i)) & 0xFF));
                }

                // + 1 for separator
                p = endSep + 1;

            } else {
                int i = 0;
                while (i < noOfElements && p < value.length()) {

                    if (format == Format.ASCII || format == Format.TEXT) {
                        // Each character contributes the first byte of its UTF-8 encoding, one
                        // byte per character.
                        byteList.add(value.substring(p, p + 1).getBytes("UTF-8")[0]);
                    } else if (format == Format.HEX) {
                        String s;
                        try {
                            // Two hex digits make one byte; a lone trailing digit raises "Invalid
                            // length".
                            s = value.substring(p, p + 2);
                        } catch (IndexOutOfBoundsException ex) {
                            throw new NotConvertableException("Invalid length", ex, value);
                        }
                        try {
                            // Values above 127 wrap to negative bytes, e.g. "ff" stores -1, which
                            // has the same bit pattern.
                            byteList.add((byte) Integer.parseInt(s, 16));
                        } catch (NumberFormatException ex) {
                            throw new NotConvertableException("Invalid hex value", ex, value);
                        }

                        // Together with the shared p++ below, this advances two characters for
                        // each hex byte.
                        p++;
                    } else {
                        // OCTAL and BINARY land here; the public convert2ASN1Object already
                        // rejects them through canConvertToASN1Object.
                        throw new NotConvertableException();
                    }
                    i++;
                    p++;
                }

                if (sepChar != null) {
                    // Only one character is compared, and the check is skipped at the end of the
                    // text, so a missing final separator is accepted.
                    if (value.length() > p && !value.substring(p, p + 1).equals(sepChar)) {
                        throw new NotConvertableException("Invalid format, missing separator character", value);
                    }
                    // Steps over the separator, or one past the end when the text is exhausted,
                    // which stops the caller's loop.
                    p++;
                }
            }

            return p;
        }

        /**
         * A byte argument is sign-extended to int, but only the low eight bits are tested, so -1
         * gives "11111111" and 5 gives "00000101".
         */
        private static String toBinaryString(final int value) {
            StringBuilder sb = new StringBuilder();
            sb.append((value & 0x80) == 0 ? "0" : "1");
            sb.append((value & 0x40) == 0 ? "0" : "1");
            sb.append((value & 0x20) == 0 ? "0" : "1");
            sb.append((value & 0x10) == 0 ? "0" : "1");
            sb.append((value & 0x08) == 0 ? "0" : "1");
            sb.append((value & 0x04) == 0 ? "0" : "1");
            sb.append((value & 0x02) == 0 ? "0" : "1");
            sb.append((value & 0x01) == 0 ? "0" : "1");
            return sb.toString();
        }
    }
}

/*
 * Translates MIB values between the stored, ASN.1-side string form and a display string. Each
 * converter is a shared constant that getName identifies. AbstractConverter passes values through
 * unchanged, and "none" and "portlist" keep that behaviour. The other converters turn
 * blank-separated hex bytes into dotted IPv4, IPv6 text, MAC or bridge-id form, or enum labels,
 * and back. The scrambled converter turns text into an XOR-masked Base64 form and back. In each
 * class the two methods work in opposite directions, and only the enum converter reads the Syntax
 * argument.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Base64;
import com.renvaza.common.utils.BridgeId;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;

import java.io.UnsupportedEncodingException;

public interface Converter {

	/**
	 * Fields of an interface are implicitly public, static and final. These instances hold no
	 * per-call state, so every caller shares them.
	 */
	final Converter SCRAMBLED_CONVERTER = new ScrambledConverter();
	final Converter ASCIIConverter = new ASCIIConverter();
	final Converter IPv4Converter = new IPv4Converter();
	final Converter IPv6Converter = new IPv6Converter();
	final Converter NoneConverter = new NoneConverter();
	final Converter EnumConverter = new EnumConverter();
	final Converter MacAddressConverter = new MacAddressConverter();
	final Converter BridgeIdConverter = new BrigedIdConverter();
	final Converter PORTLIST_CONVERTER = new PortlistConvertor();

	String toDisplayString(String value, Syntax syntax);

	String toAsn1String(String str, Syntax syntax);

	String getName();

	/**
	 * By default both directions return the input unchanged.
	 */
	abstract class AbstractConverter implements Converter {

		public String toDisplayString(String str, Syntax syntax) {
			return str;
		}

		public String toAsn1String(String str, Syntax syntax) {
			return str;
		}
	}

	class NoneConverter extends AbstractConverter {

		private NoneConverter() {
		}

		public String getName() {
			return "none";
		}
	}

	class ScrambledConverter extends AbstractConverter {

		private final String UTF8_CHARSET = "UTF-8";

		public String toDisplayString(String str, Syntax syntax) {
			// An empty string is returned as is instead of being encoded.
			if (str.isEmpty()) {
				return super.toDisplayString(str, syntax);
			}

			byte[] utf8Bytes;
			try {
				utf8Bytes = str.getBytes(UTF8_CHARSET);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			int length = utf8Bytes.length;
			byte bytes[] = new byte[length];

			// Each UTF-8 byte is XORed with its 1-based position, then the bytes are
			// Base64-encoded. For example, "AB" is 0x41,0x42, which becomes 0x40,0x40.
			for (int i = 0; i < length; i++) {
				bytes[i] = (byte) (utf8Bytes[i] ^ (i + 1));
			}
			return Base64.encodeToString(bytes, false);
		}

		public String toAsn1String(String str, Syntax syntax) {
			// Reverses toDisplayString: it decodes the Base64, XORs each byte with the same
			// position value again and reads the result as UTF-8.
			byte[] bytes = Base64.decode(str);
			for (int i = 0, length = bytes.length; i < length; i++) {
				bytes[i] ^= (i + 1);
			}
			try {
				return new String(bytes, UTF8_CHARSET);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		public String getName() {
			return "scrambled";
		}
	}

	class ASCIIConverter extends AbstractConverter {

		private ASCIIConverter() {
		}

		public String toDisplayString(String str, Syntax syntax) {
			if (str.isEmpty()) {
				return super.toDisplayString(str, syntax);
			}
			return OctetString.decode(str).toDisplayString();
		}

		public String toAsn1String(String str, Syntax syntax) {
			return OctetString.valueOf(str).toHexString();
		}

		public String getName() {
			return "ascii";
		}
	}

	class IPv4Converter extends AbstractConverter {

		private IPv4Converter() {
		}

		public String toDisplayString(String str, Syntax syntax) {
			String strs[] = str.split(" ");
			StringBuilder builder = new StringBuilder();
			int index = 0;
			for (String s : strs) {
				Integer intValue = Integer.valueOf(s, 16);
				builder.append(index != 3 ? (intValue + ".") : intValue);
				index++;
			}
			return builder.toString();
		}

		public String toAsn1String(String str, Syntax syntax) {
			String strs[] = str.split("\\.");
			StringBuilder builder = new StringBuilder();

			for (String s : strs) {
				String valueInHex = Integer.toString(Integer.parseInt(s), 16);
				builder.append(builder.length() > 0 ? " " : "").append(valueInHex.length() != 2 ? ("0" + valueInHex) : valueInHex);
			}
			return builder.toString();
		}

		public String getName() {
			return "ipv4";
		}
	}

	/**
	 * An IPv6 address: sixteen hex bytes (separated by blanks) shown as an IPv6 address such
	 * as 2001:db8:0:0:0:0:0:1, and back.
	 */
	class IPv6Converter extends AbstractConverter {

		private IPv6Converter() {
		}

		public String toDisplayString(String str, Syntax syntax) {
			if (str.isEmpty()) {
				return super.toDisplayString(str, syntax);
			}
			try {
				// InetAddress.getByAddress accepts only 4 or 16 bytes. Any other length throws
				// UnknownHostException, which is rethrown as IllegalArgumentException carrying the
				// input.
				return java.net.InetAddress.getByAddress(OctetString.create(str).getBytes()).getHostAddress();
			} catch (java.net.UnknownHostException e) {
				throw new IllegalArgumentException(str, e);
			}
		}

		public String toAsn1String(String str, Syntax syntax) {
			if (str.isEmpty()) {
				return str;
			}
			try {
				// A literal address is parsed directly, while other text is resolved as a host
				// name by InetAddress. Failure is rethrown as IllegalArgumentException.
				return new OctetString(java.net.InetAddress.getByName(str).getAddress()).toHexString();
			} catch (java.net.UnknownHostException e) {
				throw new IllegalArgumentException(str, e);
			}
		}

		public String getName() {
			return "ipv6";
		}
	}

	class EnumConverter extends AbstractConverter {

		private EnumConverter() {
		}

		public String toDisplayString(String str, Syntax syntax) {
			try {
				// The number is mapped to its label through the syntax's enum, and the input is
				// returned unchanged when that lookup throws MibException. Non-numeric input
				// throws NumberFormatException because that exception is not caught.
				return syntax.getEnum().getEnumString(Integer.parseInt(str));
			} catch (MibException e) {
				return str.toString();
			}
		}

		public String toAsn1String(String str, Syntax syntax) {
			try {
				// Reverse lookup from label to number. An unknown label falls back to the input
				// text when the lookup throws MibException.
				return Integer.toString(syntax.getEnum().getEnumInt(str));
			} catch (MibException e) {
				return str.toString();
			}
		}

		public String getName() {
			return "enum";
		}
	}

	class MacAddressConverter extends AbstractConverter {

		private MacAddressConverter() {
		}

		public String toDisplayString(String str, Syntax syntax) {
			return new MacAddress(str).toFormattedString();
		}

		public String toAsn1String(String str, Syntax syntax) {
			// Colons become blanks and outer whitespace is trimmed: "00:1a:2b" becomes "00 1a 2b".
			return str.replace(":", " ").trim();
		}

		public String getName() {
			return "macAddress";
		}
	}

	class BrigedIdConverter extends AbstractConverter {

		private BrigedIdConverter() {
		}

		@Override
		public String toDisplayString(String str, Syntax syntax) {
			return BridgeId.parseBridgeId(OctetString.decode(str));
		}

		@Override
		public String toAsn1String(String str, Syntax syntax) {
			return BridgeId.decodeBridgeId(str).toHexString();
		}

		public String getName() {
			return "bridgeId";
		}
	}

	class PortlistConvertor extends AbstractConverter {

		private PortlistConvertor() {
		}

		public String getName() {
			return "portlist";
		}
	}
}

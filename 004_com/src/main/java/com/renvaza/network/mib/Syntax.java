/*
 * Models the declared syntax of a MIB object: a name that is either an ASN.1 or SMI type name or a
 * textual-convention name, with an optional enumeration, size ranges and an owning attribute. Most
 * type questions follow a chain: getSyntax asks the owner for its textual convention and returns
 * that convention's syntax, and the predicates recurse along it until a base type name matches.
 * Values move between three string formats and the ASN.1 value classes (Integer, OctetString, Oid,
 * Counter, Gauge, TimeTicks, Counter64, InetAddress), and are checked for class, size and enum
 * membership. Chain resolution needs setOwner to have been called; with no owner, getSyntax
 * returns null and only this Syntax's own name and fields count.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Asn1Class;
import com.renvaza.common.utils.BridgeId;
import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.PortList;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.mib.constants.RMON_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.mib.displayHint.DisplayHint;
import com.renvaza.network.mib.displayHint.ParseException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.VarBind;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Serializable, but owner is transient, so a deserialized instance cannot resolve its
 * textual-convention chain until setOwner is called again.
 */
public class Syntax implements Serializable
{
	/**
	 * Checks run in this order: size first, then class, then enum membership. checkClass throws
	 * ClassCastException for a value of the wrong class before the Integer cast below runs. For an
	 * enum {up(1), down(2)}, the value 3 makes getEnumString throw MibException, and that becomes
	 * a ValueOutOfRangeException with a null message.
	 */
	public void checkValue(Object value) throws ValueOutOfRangeException
	{
		checkSize(value);
		checkClass(value);
		if (isEnum(true))
		{
			try
			{
				getEnum().getEnumString(((Integer) value).intValue());
			}
			catch (MibException e)
			{
				throw new ValueOutOfRangeException(null);
			}
		}
	}

	/**
	 * Wraps the type name string. isASN1Type compares typeName with a Syntax's name by equals, not
	 * by instance identity. The private constructor limits instances to the constants declared
	 * here.
	 */
	public static class ASN1TypeName
	{
		private String typeName;

		private ASN1TypeName(final String typeName)
		{
			this.typeName = typeName;
		}
	}

	public static final ASN1TypeName ASN1BASETYPE_INTEGER = new ASN1TypeName("INTEGER");

	public static final ASN1TypeName ASN1BASETYPE_OCTETSTRING =
			new ASN1TypeName("OCTETSTRING");

	public static final ASN1TypeName ASN1BASETYPE_OBJECTIDENTIFIER =
			new ASN1TypeName("OBJECTIDENTIFIER");

	public static final ASN1TypeName APPLTYPE_GAUGE = new ASN1TypeName("Gauge");

	public static final ASN1TypeName APPLTYPE_TIMETICKS =
			new ASN1TypeName("TimeTicks");

	public static final ASN1TypeName APPLTYPE_IPADDRESS =
			new ASN1TypeName("IpAddress");

	public static final ASN1TypeName APPLTYPE_COUNTER = new ASN1TypeName("Counter");

	/**
	 * Private and used only by isEncodedAsNetworkAddress; isInetAddress matches the same text
	 * through NAME_NETWORKADDRESS.
	 */
	private static final ASN1TypeName APPLTYPE_NETWORKADDRESS = new ASN1TypeName("NetworkAddress");

	public static final ASN1TypeName APPLTYPE_INTEGER32 = new ASN1TypeName("Integer32");

	public static final ASN1TypeName APPLTYPE_COUNTER32 =
			new ASN1TypeName("Counter32");

	public static final ASN1TypeName APPLTYPE_GAUGE32 = new ASN1TypeName("Gauge32");

	public static final ASN1TypeName APPLTYPE_UNSIGNED32 =
			new ASN1TypeName("Unsigned32");

	public static final ASN1TypeName APPLTYPE_COUNTER64 =
			new ASN1TypeName("Counter64");

	public static final ASN1TypeName PSEUDO_TYPE_BITS = new ASN1TypeName("BITS");

	/**
	 * The TC_ names are compared with this Syntax's own name only, so a textual convention derived
	 * from one of them does not take these branches by name.
	 */
	private static final String TC_MACADDRESS = "MacAddress";

	private static final String TC_PHYSADDRESS = "PhysAddress";

	private static final String TC_TADDRESS = "TAddress";

	private static final String TC_DISPLAYSTRING = "DisplayString";

	private static final String TC_INETADDRESSIPV4 = "InetAddressIPv4";

	private static final String TC_MEMBERID = "MemberID";

	private static final String TC_PORTLIST = "PortList";

	private static final String TC_BRIDGEID = "BridgeId";

	private static final String TC_SNMPADMINSTRING = "SnmpAdminString";

	private static final String TC_SNMPTAGLIST = "SnmpTagList";

	private static final String TC_SNMPTAGVALUE = "SnmpTagValue";

	private static final String TC_INETADDRESS = "InetAddress";

	private static final String NAME_NETWORKADDRESS = "NetworkAddress";

	/**
	 * Own enumeration; getEnum falls back to the nearest one along the referenced-syntax chain
	 * when this is null.
	 */
	private MibEnum enumDefinition;

	/**
	 * A second enumeration kept apart from enumDefinition; only getKibbles reads it, and no
	 * conversion here uses it.
	 */
	private MibEnum kibbles;

	private String name;

	/**
	 * Own size constraint; checkSize and getSize(true) use the nearest non-null one on the chain.
	 */
	private Ranges sizeValue;

	/**
	 * Either an ObjectType or a TextualConvention in the branches of getSyntax; several methods
	 * cast it to ObjectType directly.
	 */
	private transient Attribute owner;

	private boolean sequence = false;

	/**
	 * hasName also searches the referenced syntaxes, so this is true for any syntax whose chain
	 * reaches ROW_STATUS.
	 */
	public boolean isRowStatus()
	{
		return hasName(SNMPv2_TC.ROW_STATUS);
	}

	public boolean isEntryStatus()
	{
		return hasName(RMON_MIB.ENTRY_STATUS);
	}

	public boolean isStorageType()
	{
		return hasName(SNMPv2_TC.STORAGE_TYPE);
	}

	public boolean isTruthValue()
	{
		return hasName(SNMPv2_TC.TRUTH_VALUE);
	}

	/**
	 * displayHintAndEnumFormat uses enum labels or the owner's DISPLAY-HINT, asn1Format is the
	 * plain form (decimal, dotted, hex), and converter delegates to a Converter that works on top
	 * of asn1Format.
	 */
	public enum Format
	{
		displayHintAndEnumFormat, asn1Format, converter
	}

	/**
	 * Dispatches on format; null is the only format value that falls through to the final return
	 * of null.
	 */
	public Object convertString2ASN1Object(final String string, final Format format,
																				 final Converter converter) throws NotConvertableException
	{
		if (format == Format.converter)
		{
			// The Converter first turns the user string into asn1Format, and that result is parsed
			// by the asn1Format branch; converter must be non-null here.
			return convertString2ASN1Object(converter.toAsn1String(string, this),
																			Format.asn1Format, null);
		}
		else if (format == Format.asn1Format)
		{
			return convertAsn1String2Asn1Object(string);
		}
		else if (format == Format.displayHintAndEnumFormat)
		{
			// An enum label is mapped to its number, e.g. "down" in {up(1), down(2)} gives Integer
			// 2; an unknown label throws NotConvertableException.
			if (isEnum())
			{
				try
				{
					return Integer.valueOf(getEnum().getEnumInt(string));
				}
				catch (MibException e)
				{
					throw new NotConvertableException();
				}
			}
			else
			{
				if (owner == null)
				{
					throw new NotConvertableException("No conversion for ASN.1 types: " +
																						getName());
				}
				// The local variable shadows the field; the cast needs the owner to be an
				// ObjectType.
				ObjectType owner = (ObjectType) this.owner;
				TextualConvention textualConvention = owner.getTextualConvention();
				if (textualConvention == null)
				{
					throw new NotConvertableException("No textual convention defined for: " +
																						getName());
				}
				else
				{
					if (textualConvention.getDisplayHint() == null)
					{
						throw new NotConvertableException("No display hint in textual convention: " +
																							textualConvention.getName());
					}
				}
				// The encoding is taken from the owner's syntax, and the display hint from the
				// owner's textual convention.
				if (owner.getSyntax().isEncodedAsNumber())
				{
					try
					{
						return DisplayHint.parseNumberFormat(textualConvention.getDisplayHint())
								.convert2ASN1Object(getAsn1Class(), string);
					}
					catch (ParseException e)
					{
						throw new NotConvertableException("Display-Hint not parseable", e);
					}
				}
				else if (owner.getSyntax().isEncodedAsOctetString())
				{
					try
					{
						return DisplayHint.parseOctetStringFormat(textualConvention.getDisplayHint())
								.convert2ASN1Object(string);
					}
					catch (ParseException e)
					{
						throw new NotConvertableException("Display-Hint not parseable", e);
					}
				}
				else
				{
					throw new NotConvertableException();
				}
			}
		}
		return null;
	}

	/**
	 * A number-encoded syntax is accepted whenever a display hint exists; an octet-string syntax
	 * is accepted only if its parsed hint can convert input back. The owner is cast to ObjectType
	 * before anything else.
	 */
	public boolean supportsDisplayHintInputFormat()
	{
		TextualConvention textualConvention =
				((ObjectType) owner).getTextualConvention();
		if (textualConvention != null)
		{
			String displayHint = textualConvention.getDisplayHint();
			if (displayHint != null)
			{
				if (isEncodedAsNumber())
				{
					return true;
				}
				else if (isEncodedAsOctetString())
				{
					try
					{
						return DisplayHint.parseOctetStringFormat(displayHint)
								.canConvertToASN1Object();
					}
					catch (ParseException e)
					{
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Falls back to VarBind.getValueAsString when there is no owner, no textual convention or no
	 * hint, or when the hint does not parse. For an enum value with no label, e.g. 7, the text "7"
	 * is returned.
	 */
	private String convertAsn1Object2DisplayHint(final Object asn1Object)
	{
		if (isEnum())
		{
			try
			{
				return getEnum().getEnumString(Integer.parseInt(asn1Object.toString()));
			}
			catch (MibException e)
			{
				return asn1Object.toString();
			}
		}
		else
		{
			if (owner == null)
			{

				return VarBind.getValueAsString(asn1Object);
			}
			else
			{
				TextualConvention textualConvention =
						((ObjectType) owner).getTextualConvention();
				if (textualConvention != null &&
						textualConvention.getDisplayHint() != null)
				{
					try
					{
						if (isEncodedAsNumber())
						{
							return DisplayHint.parseNumberFormat(textualConvention.getDisplayHint())
									.convert2String(new BigInteger(asn1Object.toString()));
						}
						else if (isEncodedAsOctetString())
						{
							return DisplayHint.parseOctetStringFormat(textualConvention.getDisplayHint())
									.convert2String((OctetString) asn1Object);
						}
						else
						{
							// Only ParseException is caught below, so this exception reaches the
							// caller.
							throw new UnsupportedOperationException();
						}
					}
					catch (ParseException e)
					{
						return VarBind.getValueAsString(asn1Object);
					}
				}
				else
				{
					return VarBind.getValueAsString(asn1Object);
				}
			}
		}
	}

	/**
	 * Both class checks run first, so a value of the wrong class raises ClassCastException before
	 * any formatting. The converter format formats to asn1Format and then hands that text to the
	 * Converter.
	 */
	public String convertAsn1Object2String(final Object asn1Object,
																				 final Format inputFormat,
																				 final Converter converter)
	{
		VarBind.checkClass(asn1Object);
		checkClass(asn1Object);
		if (inputFormat == Format.displayHintAndEnumFormat)
		{
			return convertAsn1Object2DisplayHint(asn1Object);
		}
		else if (inputFormat == Format.asn1Format)
		{
			return convertAsn1Object2Asn1String(asn1Object);
		}
		else if (inputFormat == Format.converter)
		{
			return converter.toDisplayString(
					convertAsn1Object2String(asn1Object, Format.asn1Format, null), this);
		}
		throw new RuntimeException("format is not implemented");
	}

	/**
	 * Numbers, OIDs and Counter64 use toString, addresses use getHostAddress, and octet strings
	 * use hex. The result is upper-cased, so the hex digits come out upper case.
	 */
	private String convertAsn1Object2Asn1String(final Object asn1Object)
			throws ClassCastException
	{
		String string = null;
		if (asn1Object != null)
		{
			if (isEncodedAsNumber() || isEncodedAsObjectIdentifier() ||
					isEncodedAsCounter64())
			{
				string = asn1Object.toString();
			}
			else if (isEncodedAsIpAddress() || isEncodedAsNetworkAddress())
			{
				string = ((InetAddress) asn1Object).getHostAddress();
			}
			else if (isEncodedAsOctetString())
			{
				string = ((OctetString) asn1Object).toHexString();
			}
		}
		return string.toUpperCase();
	}

	/**
	 * Looks up the namespace of this name in the owner's MIB definition and falls back to the
	 * owner's namespace. Needs a non-null owner.
	 */
	public ObjectName getFullyQualifiedName()
	{
		String namespace = null;
		namespace = owner.getMIBDefintion().getNamespace(name);
		if (namespace == null)
		{
			namespace = owner.getNamespace();
		}
		return new ObjectName(getName(), namespace);
	}

	/**
	 * Same namespace lookup, but the name is suffixed with the owner's name, e.g. syntax "Foo"
	 * owned by "bar" gives "Foo_bar".
	 */
	public ObjectName getFullyQualifiedName2()
	{
		String namespace = null;
		namespace = owner.getMIBDefintion().getNamespace(name);
		if (namespace == null)
		{
			namespace = owner.getNamespace();
		}
		return new ObjectName(getName() + '_' + owner.getName(), namespace);
	}

	/**
	 * Matches when the names are equal and either no namespace was found (no owner) or it equals
	 * the argument's namespace. The namespace is looked up by the argument's name, not by this
	 * name. Without a match the referenced syntax is asked, recursively.
	 */
	public boolean hasName(final ObjectName name)
	{
		String s = null;
		if (owner != null)
		{
			s = owner.getMIBDefintion().getNamespace(name.getName());
			if (s == null)
			{
				s = owner.getNamespace();
			}
		}

		if (s == null && name.getName().equals(getName()) || name.getName().equals(getName()) &&
																												s.equals(name.getNamespace()))
		{
			return true;
		}
		else
		{
			Syntax syntax = getSyntax();
			return (syntax == null) ? false : syntax.hasName(name);
		}
	}

	/**
	 * Package-private; getSyntax and every inherited lookup depend on this being set.
	 */
	void setOwner(final Attribute owner)
	{
		this.owner = owner;
	}

	public Syntax(final String name, final MibEnum enumDefinition)
	{
		setName(name);
		setEnum(enumDefinition);
	}

	public void setSequence(final boolean sequence)
	{
		this.sequence = sequence;
	}

	/**
	 * Whether this is a "SEQUENCE OF" the named type.
	 */
	boolean isSequence()
	{
		return sequence;
	}

	public Syntax()
	{
	}

	public Syntax(final String name)
	{
		setName(name);
	}

	public Syntax(final String name, final Ranges size)
	{
		setName(name);
		setSize(size);
	}

	/**
	 * Returns only the own size constraint, not an inherited one.
	 */
	public Ranges getSize()
	{
		return getSize(false);
	}

	/**
	 * With inherited set, returns the own ranges or else the nearest ones found down the
	 * referenced chain, or null if none.
	 */
	public Ranges getSize(boolean inherited)
	{
		if (inherited)
		{
			if (sizeValue != null)
			{
				return sizeValue;
			}
			else
			{
				Syntax syntax = getSyntax();
				return syntax == null ? null : syntax.getSize(true);
			}
		}
		else
		{

			return sizeValue;
		}
	}

	public void setSize(final Ranges sizeValue)
	{
		this.sizeValue = sizeValue;
	}

	public void setEnum(final MibEnum enumDefinition)
	{
		this.enumDefinition = enumDefinition;
	}

	public void setKibbles(final MibEnum kibbles)
	{
		this.kibbles = kibbles;
	}

	public MibEnum getKibbles()
	{
		return getKibbles(false);
	}

	/**
	 * With inherited set, the referenced syntax is asked first, so the result is the kibbles of
	 * the last syntax in the chain; own kibbles are returned only when there is no referenced
	 * syntax.
	 */
	public MibEnum getKibbles(boolean inherited)
	{
		if (inherited)
		{
			Syntax syntax = getSyntax();
			if (syntax != null)
			{
				return syntax.getKibbles(true);
			}
			else
			{
				return kibbles;
			}
		}
		else
		{

			return kibbles;
		}
	}

	private void setName(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Joins name, size and enum with spaces; gives an empty string when all three are null.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (name != null)
		{
			sb.append(name).append(' ');
		}
		if (sizeValue != null)
		{
			sb.append(sizeValue.toString()).append(' ');
		}
		if (enumDefinition != null)
		{
			sb.append("Enum: ").append(enumDefinition.toString());
		}
		return sb.toString();
	}

	/**
	 * Returns this or referenced Enumeration.
	 */
	public MibEnum getEnum()
	{
		// Own enumeration wins; otherwise the recursion returns the nearest one down the chain, or
		// null.
		MibEnum e = enumDefinition;
		if (e == null)
		{
			Syntax syntax = getSyntax();
			if (syntax != null)
			{
				e = syntax.getEnum();
			}
		}
		return e;
	}

	/**
	 * Returns whether this or, if inherited is true, the referred Syntax is an
	 * Enumeration.
	 */
	public boolean isEnum(boolean inherited)
	{
		// isEnum() means isEnum(true), so with inherited set the whole chain is searched, not just
		// one level.
		if (enumDefinition != null)
		{
			return true;
		}
		else
		{
			if (inherited)
			{
				Syntax syntax = getSyntax();
				if (syntax != null && syntax.isEnum())
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns isEnum(true)
	 */
	public boolean isEnum()
	{
		return isEnum(true);
	}

	/**
	 * If this Syntax is a Textual-Convention, this method returns the refered
	 * Syntax.
	 * Otherwise, null is returned.
	 */
	public Syntax getSyntax()
	{
		Syntax syntax = null;
		// A referenced syntax exists only when both name and owner are set; both owner kinds
		// supply it through their textual convention.
		if (name != null && owner != null)
		{
			if (owner instanceof ObjectType)
			{
				TextualConvention textualConvention =
						((ObjectType) owner).getTextualConvention();
				if (textualConvention != null)
				{
					syntax = textualConvention.getSyntax();
				}
			}
			else if (owner instanceof TextualConvention)
			{
				TextualConvention textualConvention =
						((TextualConvention) owner).getTextualConvention();
				if (textualConvention != null)
				{
					syntax = textualConvention.getSyntax();
				}
			}
		}
		return syntax;
	}

	/**
	 * Only the nearest size constraint is applied: with own SIZE(0..10) over an inherited
	 * SIZE(0..255), only 0..10 is checked.
	 */
	public void checkSize(final Object value) throws ValueOutOfRangeException
	{
		if (sizeValue != null)
		{
			sizeValue.check(value);
		}
		else
		{
			Syntax syntax = getSyntax();
			if (syntax != null)
			{
				syntax.checkSize(value);
			}
		}
	}

	/**
	 * A value with no label, e.g. 9, gives "9"; only a non-enum syntax throws.
	 */
	public String convertValueToEnumString(final Integer intValue)
			throws NotConvertableException
	{
		if (isEnum(true) == false)
		{
			throw new NotConvertableException(name + " is not a Enumeration");
		}
		try
		{
			return getEnum().getEnumString(intValue);
		}
		catch (MibException e)
		{

			return intValue.toString();
		}
	}

	/**
	 * The first matching encoding wins, with octet string tested first. A parse failure such as
	 * "abc" for an INTEGER raises NumberFormatException, which is wrapped below. Counter64 goes
	 * through BigInteger, so values above Long.MAX_VALUE parse. InetAddress.getByName accepts host
	 * names as well as literals.
	 */
	private Object convertAsn1String2Asn1Object(final String asn1String)
			throws NotConvertableException, ValueOutOfRangeException
	{
		try
		{
			Object value;
			if (isEncodedAsOctetString())
			{
				value = OctetString.create(asn1String);
			}
			else if (isEncodedAsInteger())
			{
				value = Integer.valueOf(Integer.parseInt(asn1String));
			}
			else if (isEncodedAsTimeTicks())
			{
				value = new TimeTicks(asn1String);
			}
			else if (isEncodedAsCounter())
			{
				value = new Counter(asn1String);
			}
			else if (isEncodedAsGauge())
			{
				value = new Gauge(asn1String);
			}
			else if (isEncodedAsObjectIdentifier())
			{
				value = new Oid(asn1String);
			}
			else if (isEncodedAsCounter64())
			{
				value = new Counter64(new BigInteger(asn1String));
			}
			else if (isEncodedAsIpAddress())
			{
				try
				{
					value = InetAddress.getByName(asn1String);
				}
				catch (UnknownHostException e)
				{
					throw new NotConvertableException();
				}
			}
			else
			{
				throw new NotConvertableException();
			}
			return value;
		}
		catch (Exception e)
		{
			// Rethrows NotConvertableException unchanged so it is not wrapped twice.
			if (e instanceof NotConvertableException)
			{
				throw (NotConvertableException) e;
			}
			else
			{
				// The message includes the owner's qualified name, so this path needs a non-null
				// owner.
				throw new NotConvertableException(owner.getFullyQualifiedName() +
																						", Syntax: " + getName() +
																						", Value: <" + asn1String + ">", e,
																					asn1String);
			}
		}
	}

	/**
	 * Each isEncodedAs predicate follows the textual-convention chain through isASN1Type(true,
	 * ...).
	 */
	public boolean isEncodedAsInteger()
	{
		return isASN1Type(true, ASN1BASETYPE_INTEGER) ||
					 isASN1Type(true, APPLTYPE_INTEGER32);
	}

	/**
	 * Counter64, OID and IpAddress do not count as numbers, so a display hint is not applied to
	 * them as a number format.
	 */
	public boolean isEncodedAsNumber()
	{
		return isEncodedAsInteger() || isEncodedAsTimeTicks() ||
					 isEncodedAsCounter() || isEncodedAsGauge();
	}

	public boolean isEncodedAsTimeTicks()
	{
		return isASN1Type(true, APPLTYPE_TIMETICKS);
	}

	public boolean isEncodedAsNetworkAddress()
	{
		return isASN1Type(true, APPLTYPE_NETWORKADDRESS);
	}

	/**
	 * BITS values are carried as octet strings, so BITS counts here.
	 */
	public boolean isEncodedAsOctetString()
	{
		return isASN1Type(true, ASN1BASETYPE_OCTETSTRING) ||
					 isASN1Type(true, PSEUDO_TYPE_BITS);
	}

	public boolean isEncodedAsCounter()
	{
		return isASN1Type(true, APPLTYPE_COUNTER) ||
					 isASN1Type(true, APPLTYPE_COUNTER32);
	}

	public boolean isEncodedAsGauge()
	{
		return isASN1Type(true, APPLTYPE_GAUGE) ||
					 isASN1Type(true, APPLTYPE_GAUGE32) ||
					 isASN1Type(true, APPLTYPE_UNSIGNED32);
	}

	public boolean isEncodedAsCounter64()
	{
		return isASN1Type(true, APPLTYPE_COUNTER64);
	}

	public boolean isEncodedAsObjectIdentifier()
	{
		return isASN1Type(true, ASN1BASETYPE_OBJECTIDENTIFIER);
	}

	public boolean isEncodedAsIpAddress()
	{
		return isASN1Type(true, APPLTYPE_IPADDRESS);
	}

	/**
	 * With following enabled, the own name is tested first, then each referenced syntax in turn. A
	 * null name never matches because equals is called on the constant's string.
	 */
	public boolean isASN1Type(final boolean followTextualConvention,
														final ASN1TypeName asn1TypeName)
	{
		if (followTextualConvention)
		{
			if (isASN1Type(false, asn1TypeName))
			{
				return true;
			}
			Syntax refer = getSyntax();
			return refer == null ? false : refer.isASN1Type(true, asn1TypeName);
		}
		return asn1TypeName.typeName.equals(name);
	}

	/**
	 * The first matching encoding decides the class; null is returned when none matches, e.g. for
	 * NetworkAddress.
	 */
	public Class getAsn1Class()
	{
		Class asnClass = null;
		if (isEncodedAsInteger())
		{
			asnClass = Integer.class;
		}
		else if (isEncodedAsObjectIdentifier())
		{
			asnClass = Oid.class;
		}
		else if (isEncodedAsOctetString())
		{
			asnClass = OctetString.class;
		}
		else if (isEncodedAsTimeTicks())
		{
			asnClass = TimeTicks.class;
		}
		else if (isEncodedAsCounter())
		{
			asnClass = Counter.class;
		}
		else if (isEncodedAsIpAddress())
		{
			asnClass = InetAddress.class;
		}
		else if (isEncodedAsGauge())
		{
			asnClass = Gauge.class;
		}
		else if (isEncodedAsCounter64())
		{
			asnClass = Counter64.class;
		}
		return asnClass;
	}

	/**
	 * A null value gives "". The branches test this Syntax's own name, and names not listed here
	 * are handed to the referenced syntax. With no name or no referenced syntax, the generic
	 * formatting is used.
	 */
	public String getDisplayValue(final Object value)
	{
		String display = "";
		if (value != null)
		{
			if (name == null)
			{
				display = getVarBindValueAsString(value);
			}
			else if (isTimeTicks())
			{
				display = ((Number) value).toString();
			}
			else
			{

				if (isInteger())
				{
					if (isEnum())
					{
						try
						{
							int intValue = ((Integer) value).intValue();
							display = getEnum().getEnumString(intValue);
						}
						catch (MibException e)
						{
							display = ((Integer) value).toString();
						}
					}
					else
					{
						display = ((Integer) value).toString();
					}
				}
				else if (name.equals(TC_TADDRESS))
				{
					display = new TAddress((OctetString) value).toString();
				}
				else if (name.equals(TC_INETADDRESSIPV4))
				{
					try
					{
						display = InetAddress.getByAddress(((OctetString) value).getBytes()).getHostAddress();
					}
					catch (UnknownHostException e)
					{
						display = "";
					}
				}
				else if (name.equals(PSEUDO_TYPE_BITS.typeName))
				{
					display = ((OctetString) value).toHexString();
				}
				else if (name.equals(ASN1BASETYPE_OCTETSTRING.typeName))
				{
					// With a TextualConvention owner, a hint containing 'a' (e.g. "255a") shows
					// text; otherwise hex is shown.
					if (owner instanceof TextualConvention)
					{
						TextualConvention owner = (TextualConvention) this.owner;
						if (owner != null)
						{
							String displayHint = owner.getDisplayHint();
							if (displayHint != null && displayHint.contains("a"))
							{
								display = ((OctetString) value).toString();
							}
							else
							{
								display = ((OctetString) value).toHexString();
							}
						}
					}
					else
					{
						display = ((OctetString) value).toHexString();
					}
				}
				else if (name.equals(TC_DISPLAYSTRING) ||
								 name.equals(TC_SNMPADMINSTRING))
				{
					display = ((OctetString) value).toString();
				}
				else if (isInetAddress())
				{
					display = ((InetAddress) value).getHostAddress();
				}
				else if (isMACAddress())
				{
					// A 17-character string form (six octet pairs with five separators) is parsed;
					// otherwise a 6-byte OctetString is used; anything else shows the all-zero
					// address.
					final String s = value.toString();
					if (s.length() == 17)
					{
						if (s.length() == 0)
						{
							display = new MacAddress(0L).toFormattedString();
						}
						else
						{
							display = new MacAddress(s).toFormattedString();
						}
					}
					else if (((OctetString) value).getLength() == 6)
					{
						display = new MacAddress((OctetString) value).toFormattedString();
					}
					else
					{
						display = new MacAddress(0L).toFormattedString();
					}
				}
				else if (name.equals(TC_SNMPTAGLIST) || name.equals(TC_SNMPTAGVALUE))
				{
					// Tab, CR and LF become spaces so a tag list shows on one line.
					display = ((OctetString) value).toString().replace('\t', ' ')
										.replace('\r', ' ').replace('\n', ' ');
				}
				else if (name.equals(TC_PORTLIST))
				{
					display = (new PortList((OctetString) value)).toString();
				}
				else if (name.equals(TC_BRIDGEID))
				{
					display = BridgeId.parseBridgeId((OctetString) value);
				}
				else
				{
					Syntax syntax = getSyntax();
					if (syntax != null)
					{
						display = syntax.getDisplayValue(value);
					}
					else
					{
						display = getVarBindValueAsString(value);
					}
				}
			}
		}

		return display;
	}

	/**
	 * Generic formatting: host address for InetAddress, hex for OctetString, toString for
	 * everything else.
	 */
	private static String getVarBindValueAsString(final Object value)
	{
		String s = null;
		if (value instanceof InetAddress)
		{
			s = ((InetAddress) value).getHostAddress();
		}
		else if (value instanceof OctetString)
		{
			s = ((OctetString) value).toHexString();
		}
		else
		{
			s = value.toString();
		}
		return s;
	}

	/**
	 * Unlike getDisplayValue, a null value gives null and failures throw NotConvertableException.
	 * Integer is tested first through the chain. The name-specific branches come before the
	 * generic octet-string hex branch, so DisplayString is shown as text.
	 */
	public String convert2DisplayValue(final Object value)
			throws ClassCastException, NotConvertableException
	{
		String display = null;
		if (value != null)
		{
			if (isInteger())
			{
				Integer integer = (Integer) value;
				if (isEnum())
				{
					try
					{
						display = getEnum().getEnumString(integer);
					}
					catch (MibException e)
					{
						display = integer.toString();
					}
				}
				else
				{
					display = integer.toString();
				}
			}
			else if (name.equals(TC_DISPLAYSTRING) ||
							 name.equals(TC_SNMPADMINSTRING))
			{
				display = ((OctetString) value).toString();
			}
			else if (name.equals(TC_TADDRESS))
			{
				display = new TAddress((OctetString) value).toString();
			}
			else if (isMACAddress())
			{
				try
				{
					display = new MacAddress((OctetString) value).toFormattedString();
				}
				catch (IllegalArgumentException e)
				{
					throw new NotConvertableException("", e);
				}
			}
			else if (name.equals(TC_SNMPTAGLIST) ||
							 name.equals(TC_SNMPTAGVALUE))
			{
				display = ((OctetString) value).toString().replace('\t', ' ')
										.replace('\r', ' ').replace('\n', ' ');
			}
			else if (name.equals(TC_PORTLIST))
			{
				display = (new PortList((OctetString) value)).toString();
			}
			else if (name.equals(TC_BRIDGEID))
			{
				try
				{
					display = BridgeId.parseBridgeId((OctetString) value);
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					throw new NotConvertableException("", e);
				}
			}
			else if (isObjectIdentifier())
			{
				display = ((Oid) value).toString();
			}
			else if (isTimeTicks())
			{
				display = ((TimeTicks) value).toString();
			}
			else if (isCounter())
			{
				display = ((Counter) value).toString();
			}
			else if (isCounter64())
			{
				display = ((Counter64) value).toString();
			}
			else if (isGauge())
			{
				display = ((Gauge) value).toString();
			}
			else if (isInetAddress())
			{
				display = ((InetAddress) value).getHostAddress();
			}
			else if (isOctetString())
			{
				display = ((OctetString) value).toHexString();
			}
			else
			{
				// Reached when nothing matched; the referenced syntax is asked, and a missing one
				// is an error.
				Syntax refer = getSyntax();
				if (refer == null)
				{
					throw new NotConvertableException();
				}
				display = refer.convert2DisplayValue(value);
			}
		}
		return display;
	}

	/**
	 * When any encoding matches through the chain, the value is passed through unchanged without
	 * conversion. Otherwise an Asn1Class converts itself, or the string form is parsed by name.
	 * Any exception is wrapped in NotConvertableException.
	 */
	public Object convertValue2Asn1Class(final Object value)
			throws NotConvertableException, ValueOutOfRangeException
	{
		Object data = null;
		try
		{
			if (value == null)
			{
				data = null;
			}
			else if (isEncodedAsInteger() || isEncodedAsObjectIdentifier() ||
							 isEncodedAsOctetString() || isEncodedAsTimeTicks() ||
							 isEncodedAsCounter() || isEncodedAsIpAddress() ||
							 isEncodedAsGauge() || isEncodedAsCounter64())
			{
				data = value;
			}
			else if (value instanceof Asn1Class)
			{
				data = ((Asn1Class) value).toAsn1();
			}
			else
			{
				String string = value.toString();
				if (isObjectIdentifier())
				{

					data = new Oid(string);
				}
				else if (isTimeTicks())
				{
					// Long.decode also reads hex and octal prefixes, e.g. "0x10" gives 16.
					data = new TimeTicks(Long.decode(string).longValue());
				}
				else if (name.equals(TC_DISPLAYSTRING) ||
								 name.equals(TC_SNMPADMINSTRING) ||
								 name.equals(TC_SNMPTAGVALUE) || name.equals(TC_SNMPTAGLIST))
				{
					data = new OctetString(string);
				}
				else if (name.equals(TC_TADDRESS))
				{
					data = new TAddress(string).toOctetString();
				}
				else if (isGauge())
				{
					data = new Gauge(Long.parseLong(string));
				}
				else if (isInetAddress())
				{
					// An empty string maps to InetAddressUtility.NULL_ADDRESS instead of being
					// resolved.
					data = string.length() == 0 ? InetAddressUtility.NULL_ADDRESS : InetAddress.getByName(string);
				}
				else if (name.equals(TC_PORTLIST))
				{
					data = (new PortList(string)).getAsn1Type();
				}
				else if (isMACAddress())
				{
					data = (new MacAddress(string)).toOctetString();
				}
				else if (isOctetString())
				{
					data = OctetString.decode(string);
				}
				else if (isInteger())
				{
					String numberString = string;
					if (isEnum())
					{
						// An enum label is taken by name, e.g. "up" gives 1.
						data = getEnum().getEnumInt(string);
					}
					else
					{
						// Leading zeros are stripped so Integer.decode does not read the text as
						// octal: "010" becomes "10" and gives 10, while "0" is kept.
						while (numberString.length() > 1 && numberString.startsWith("0"))
						{
							numberString = numberString.substring(1);
						}
						Integer number = Integer.decode(numberString);
						data = number;
					}
				}
				else
				{
					Syntax refer = getSyntax();
					if (refer != null)
					{
						data = refer.convertValue2Asn1Class(value);
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new NotConvertableException("Can't convert Syntax(" + name +
																				") to ASN1-Type", e,
																				value);
		}
		// This call is outside the try, so a ValueOutOfRangeException reaches the caller
		// unwrapped; a null result is checked as well.
		checkSize(data);
		return data;
	}

	public boolean isTimeTicks()
	{
		return isEncodedAsTimeTicks();
	}

	public boolean isCounter()
	{
		return isEncodedAsCounter();
	}

	/**
	 * Matches by name, IpAddress or NetworkAddress, then recurses down the chain; a null name
	 * gives false.
	 */
	public boolean isInetAddress()
	{
		return (name != null) &&
					 (name.equals(APPLTYPE_IPADDRESS.typeName) ||
						name.equals(NAME_NETWORKADDRESS) ||
						(getSyntax() != null && getSyntax().isInetAddress()));
	}

	public boolean isTAddress()
	{
		return (name != null) &&
					 (name.equals(TC_TADDRESS) ||
						(getSyntax() != null && getSyntax().isTAddress()));
	}

	public boolean isGauge()
	{
		return isEncodedAsGauge();
	}

	public boolean isCounter64()
	{
		return isEncodedAsCounter64();
	}

	public boolean isObjectIdentifier()
	{
		return isEncodedAsObjectIdentifier();
	}

	/**
	 * Compares only the own name, without the chain, and needs a non-null name.
	 */
	public boolean isMACAddress()
	{
		return name.equals(TC_MACADDRESS) || name.equals(TC_MEMBERID) ||
					 name.equals(TC_PHYSADDRESS);
	}

	public boolean isInteger()
	{
		return isEncodedAsInteger();
	}

	/**
	 * Matches by name, counting BITS, then recurses; a null name gives false.
	 */
	public boolean isOctetString()
	{
		return (name != null) &&
					 (name.equals(ASN1BASETYPE_OCTETSTRING.typeName) ||
						name.equals(PSEUDO_TYPE_BITS.typeName) ||
						(getSyntax() != null && getSyntax().isOctetString()));
	}

	public boolean isBITS()
	{
		return (name != null) &&
					 (name.equals(PSEUDO_TYPE_BITS.typeName) ||
						(getSyntax() != null &&
						 getSyntax().isBITS()));
	}

	/**
	 * The value passes if its class fits any encoding this syntax has through the chain, so a
	 * convention over INTEGER accepts Integer. A null value fails every instanceof test and is
	 * reported as NULL.
	 */
	public void checkClass(final Object value) throws ClassCastException
	{
		if ((isEncodedAsCounter() && value instanceof Counter) ||
				(isEncodedAsCounter64() && value instanceof Counter64) ||
				(isEncodedAsGauge() && value instanceof Gauge) ||
				(isEncodedAsInteger() && value instanceof Integer) ||
				(isEncodedAsIpAddress() && value instanceof InetAddress) ||
				(isEncodedAsNetworkAddress() && value instanceof InetAddress) ||
				(isEncodedAsObjectIdentifier() && value instanceof Oid) ||
				(isEncodedAsOctetString() && value instanceof OctetString) ||
				(isEncodedAsTimeTicks() && value instanceof TimeTicks))
		{
			return;
		}



		throw new ClassCastException(
				"Class does not match to Syntax type: " + name + ", Classtype from value is: " +
				((value == null) ? "NULL" : value.getClass().getName()));
	}
}

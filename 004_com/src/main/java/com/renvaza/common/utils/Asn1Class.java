package com.renvaza.common.utils;

/**
 * A value that stands for an SNMP (ASN.1) value of another type, e.g. a MAC address for an
 * OCTET STRING; toAsn1 gives that value.
 */
public interface Asn1Class
{
  Object toAsn1();
}

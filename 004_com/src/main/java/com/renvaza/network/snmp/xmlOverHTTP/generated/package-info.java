/**
 * JAXB classes of the MIB operations over XML: NETCONF (RFC 6241) messages in the NETCONF base
 * namespace carrying MIB requests and responses in the namespace urn:x-mops:1.0.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "urn:ietf:params:xml:ns:netconf:base:1.0", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.renvaza.network.snmp.xmlOverHTTP.generated;

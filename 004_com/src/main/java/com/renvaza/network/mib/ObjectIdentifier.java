package com.renvaza.network.mib;

/**
 * A node of the OID tree that is only named, "name OBJECT IDENTIFIER ::= { parent n }", and the
 * nodes that an OID value names on its way, including the three root nodes.
 */
public class ObjectIdentifier extends MibAttribute {

	public ObjectIdentifier(MIBDefinition definition, String name) {
		super(definition, name);
	}
}

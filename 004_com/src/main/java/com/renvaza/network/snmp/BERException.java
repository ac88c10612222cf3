/*
 * Error for malformed or unsupported BER data, carrying only a message.
 */
package com.renvaza.network.snmp;

public class BERException
	extends SnmpException {
	public BERException (String a_message) {
		super (a_message);
	}
}

package com.renvaza.network.snmp.snmpOverUDP;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * UDP channel of the command generator (manager) side: it sends requests from an ephemeral port
 * and receives the responses there.
 */
public class DatagramCommandGeneratorChannel extends DatagramSocket {

	public DatagramCommandGeneratorChannel() throws SocketException {
		super();
	}
}

/*
 * Echo message with its type fixed to ICMP_ECHOREPLY (0); IcmpProtocol.decodeEchoReply returns it.
 */
package com.renvaza.network.icmp.protocol.message;

import com.renvaza.network.icmp.protocol.IcmpEncoding;

public class EchoReply extends AbstractEchoMessage {
	public  EchoReply (int pid, short seq, long threadId) {
		super(IcmpEncoding.ICMP_ECHOREPLY, pid, seq, threadId);
	}
}

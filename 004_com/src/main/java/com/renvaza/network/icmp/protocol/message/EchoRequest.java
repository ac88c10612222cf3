/*
 * Echo message with its type fixed to ICMP_ECHOREQUEST (8), the type IcmpProtocol encodes and
 * decodes as a request.
 */
package com.renvaza.network.icmp.protocol.message;

import com.renvaza.network.icmp.protocol.IcmpEncoding;

public class EchoRequest extends AbstractEchoMessage{
	public  EchoRequest (int pid, short seq, long threadId) {
		super(IcmpEncoding.ICMP_ECHOREQUEST,pid, seq, threadId);
	}
}

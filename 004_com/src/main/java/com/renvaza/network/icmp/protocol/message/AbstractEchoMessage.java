/*
 * Holds the identifier, sequence number and thread id that echo requests and replies share; the
 * fields are final. It passes the given type and a zero byte to the superclass constructor.
 */
package com.renvaza.network.icmp.protocol.message;

/**
 * Abstract base class for EchoRequest and EchoReply messages.
 */
public abstract class AbstractEchoMessage extends AbstractIcmpMessage {
	protected final int pid;
	protected final short seq;
	protected final long threadId;
	
	protected AbstractEchoMessage(byte type, int pid, short seq, long threadId) {
		super(type, (byte) 0);
		this.pid = pid;
		this.seq = seq;
		this.threadId = threadId;
	}

	
	public int getPid() {
		return pid;
	}

	public short getSeq() {
		return seq;
	}
	public long getThreadId() {
		return threadId;
	}
	/**
	 * Appends the three echo fields to the superclass list, for example ", pid=12, seq=3,
	 * threadId=7".
	 */
	@Override
	protected String getParams() {
		return  super.getParams() + ", pid=" + pid + ", seq=" + seq + ", threadId=" + threadId;
	}
}

/*
 * Plain CORBA struct for one trap message; IDL_MessagePacketHelper reads and writes its public
 * fields in declaration order. The no-argument constructor leaves zero and null defaults for read
 * to fill in, and the full constructor stores each argument as given, including the varBindList
 * array itself.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import org.omg.CORBA.portable.IDLEntity;

public final class IDL_MessagePacket implements IDLEntity {
	public IDL_MessagePacket() {
	}

	public long trapId = 0;
	public long timeStamp = 0;
	public int receivePort = 0;
	/**
	 * A null here cannot be marshalled as a CORBA string, which is why the trap service's copy
	 * swaps null strings for empty ones.
	 */
	public java.lang.String packetSenderAddress = null;
	public int port = 0;
	public long sysUpTimeStamp = 0;
	public int msgVersion = 0;
	public int type = 0;
	public java.lang.String pduSenderAddress = null;
	public int genericId = 0;
	public int specificId = 0;
	public java.lang.String enterprise = null;
	public VarBindObject[] varBindList = null;

	public IDL_MessagePacket(long _trapId, long _timeStamp, int _receivePort, java.lang.String _packetSenderAddress,
			int _port, long _sysUpTimeStamp, int _msgVersion, int _type, java.lang.String _pduSenderAddress,
			int _genericId, int _specificId, java.lang.String _enterprise, VarBindObject[] _varBindList) {
		trapId = _trapId;
		timeStamp = _timeStamp;
		receivePort = _receivePort;
		packetSenderAddress = _packetSenderAddress;
		port = _port;
		sysUpTimeStamp = _sysUpTimeStamp;
		msgVersion = _msgVersion;
		type = _type;
		pduSenderAddress = _pduSenderAddress;
		genericId = _genericId;
		specificId = _specificId;
		enterprise = _enterprise;
		varBindList = _varBindList;
	}

}

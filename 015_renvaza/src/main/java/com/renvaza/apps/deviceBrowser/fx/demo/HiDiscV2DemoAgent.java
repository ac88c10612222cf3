/*
 * Plays a device for the discovery protocol. main loads the MIB and then runs scanDemo and setDemo
 * one after the other. Each opens its own multicast socket on the discovery port, joins the group
 * on the network interface parsed from the first argument, and closes the socket through
 * try-with-resources. scanDemo replies with a fixed description of the device, and setDemo replies
 * by echoing the set request's bindings, shaped by the error constant. Both replies go straight
 * back to the sender's socket address, and datagrams arriving between the two sockets are missed.
 */
package com.renvaza.apps.deviceBrowser.fx.demo;

import com.renvaza.apps.deviceBrowser.fx.CaptureDevice;
import com.renvaza.apps.deviceBrowser.fx.HiDiscoveryV2Constants;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.util.Properties;

/**
 * Minimal agent that answers exactly one scan request and then one set request on UDP port 51973;
 * requests between the two that are no set request get no answer.
 */
public class HiDiscV2DemoAgent {

	/**
	 * noError sends the echo reply, noSetReplay receives the set request but sends nothing, and
	 * sendBadValue sets error index 1 and error status 3 on the reply.
	 */
	enum Error{noError,noSetReplay,sendBadValue};

	/**
	 * Fixed at compile time; change it to exercise the other replies.
	 */
	final static Error error = Error.noError;

	/**
	 * Parsed by CaptureDevice.parseString, e.g. "192.0.2.2 / 24: eth0". The resulting network
	 * interface is where the multicast group is joined. It is the first argument.
	 */
	private static String ADDRESS;


	public static void main(String...args) throws Exception {
		// There is no argument check: running without one throws ArrayIndexOutOfBoundsException.
		ADDRESS = args[0];

		// Must come before both demos, because building their replies looks objects up by name in
		// the loaded MIB.
		initMib();

		scanDemo();
		setDemo();
	}

	private static void setDemo() throws SnmpException, IOException, Exception {
		CaptureDevice d = CaptureDevice.parseString(ADDRESS);

		try(MulticastSocket socket = new MulticastSocket(HiDiscoveryV2Constants.PORT)) {
			socket.joinGroup(new InetSocketAddress(HiDiscoveryV2Constants.MULTICAST_ADDRESS, 0), d.networkInterface);
			System.out.println("started, listen on port: 51973 on networkInterface: " + d.networkInterface + " address: " + ADDRESS );
			byte[] recData = new byte[8000];
			DatagramPacket recPacket = new DatagramPacket(recData, recData.length);
			MessageV2c recMsg;
			// A repeated scan (the device browser sends each scan twice) is not the set request:
			// wait for the SetRequest PDU.
			do {
				// receive shrinks the packet length to the datagram it got, so the length is reset
				// before each wait.
				recPacket.setLength(recData.length);
				socket.receive(recPacket);
				// The cast throws ClassCastException if the datagram parses as another kind of
				// message.
				recMsg = (MessageV2c) Message.parseCodedData(recPacket.getData(), recPacket.getLength());
			} while (recMsg.getNonTrapPDU().getType() != 0xa3);

			System.out.println("Received: " + recMsg);

			// Returning here still closes the socket through try-with-resources.
			if(error == Error.noSetReplay)
				return;

			System.out.println("send");

			socket.send(buildSetResponsePacket(recPacket.getSocketAddress(),recMsg));

			System.out.println("ok, sended");
			socket.disconnect();
		}
	}

	/**
	 * Answers the first datagram on the port whatever its PDU type; only its sender address is
	 * used.
	 */
	private static void scanDemo() throws SnmpException, IOException, Exception {
		CaptureDevice d = CaptureDevice.parseString(ADDRESS);
		try(MulticastSocket socket = new MulticastSocket(HiDiscoveryV2Constants.PORT)) {
			socket.joinGroup(
					new InetSocketAddress(HiDiscoveryV2Constants.MULTICAST_ADDRESS, 0),
					d.networkInterface);
			System.out.println("started, listen on port: 51973 on networkInterface: " + d.networkInterface + " address: " + ADDRESS );
			byte[] recData = new byte[8000];
			DatagramPacket recPacket = new DatagramPacket(recData, recData.length);
			socket.receive(recPacket);
			MessageV2c recMsg = (MessageV2c) Message.parseCodedData(recPacket.getData(), recPacket.getLength());

			System.out.println("Received: " + recMsg);

			System.out.println("send");

			socket.send(buildScanResponsePacket(recPacket.getSocketAddress()));

			System.out.println("ok, sended");
			socket.disconnect();
		}
	}

	/**
	 * Lists the ten objects of Demo's scan request in the same order, plus the mode.
	 */
	private static DatagramPacket buildScanResponsePacket(SocketAddress receiverAddress) throws Exception {

		// SNMP Response PDU
		NonTrapPDU pdu = new NonTrapPDU(0xa2);

		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscMacAddr"), OctetString.create("01 02 03 04 05 06")));
		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscSwVersion"), OctetString.valueOf("demo Agent V1")));
		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscProductDescr"), OctetString.valueOf("demo Agent")));
		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscCfgUUID"), OctetString.valueOf("uuid")));
		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscCfgProto"), 1));
		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscCfgIPAddrType"), 1));
		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscCfgIPAddr"), OctetString.create("01 02 03 04")));
		// Prefix length 24, as a Gauge.
		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscCfgPrefLen"), new Gauge(24L)));
		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscCfgGwIPAddrType"), 1));
		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscCfgGwIPAddr"), OctetString.create("00 00 00 01")));
		// readWrite(1): the browser reads the mode after the gateway address
		pdu.addVarBind(new VarBind(getScalarOid("hmMgmtDiscMode"), 1));

		MessageV2c msg = new MessageV2c(pdu);
		msg.setCommunity("@discover@");
		byte[] b = msg.toCodedByteBuffer();

		return new DatagramPacket(b, b.length, receiverAddress);
	}

	/**
	 * A scalar's instance is its object identifier with a trailing 0, the usual SNMP form for
	 * scalars.
	 */
	static Oid getScalarOid(String attrName) {
		return new Oid(Mib.getMib().getObjectType(attrName).getObjectId(), 0);
	}

	/**
	 * Same modules and properties as Demo.initMIB, read through this class's resources; both fill
	 * the one Mib singleton.
	 */
	private static void initMib() {


		Properties p = new Properties();
		p.setProperty("ignoreMultipleDefinitions", Boolean.TRUE.toString());

		Reader[] r = new Reader[] {
				new InputStreamReader(HiDiscV2DemoAgent.class.getResourceAsStream("/data/mibdata/RENVAZA-MGMT-MIB.mib")),
				new InputStreamReader(HiDiscV2DemoAgent.class.getResourceAsStream("/data/mibdata/RENVAZA-DISCOVERY-MGMT-MIB.mib")),
				new InputStreamReader(HiDiscV2DemoAgent.class.getResourceAsStream("/data/mibdata/rfc1903.mib")),
				new InputStreamReader(HiDiscV2DemoAgent.class.getResourceAsStream("/data/mibdata/rfc2578.mib")),
				new InputStreamReader(HiDiscV2DemoAgent.class.getResourceAsStream("/data/mibdata/rfc3411.mib")),
				new InputStreamReader(HiDiscV2DemoAgent.class.getResourceAsStream("/data/mibdata/rfc4001.mib")), };

		Mib mib = Mib.getMib();
		try {
			MIBLoader.load(mib, r, p);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The reply uses the Response tag and the received VarBind objects themselves, so the bindings
	 * sent in the set request come back unchanged.
	 */
	private static DatagramPacket buildSetResponsePacket(SocketAddress receiverAddress,MessageV2c recMsg) throws Exception {

		NonTrapPDU pdu = new NonTrapPDU(0xa2);

		// echo the received variable bindings back to the sender
		for(VarBind v : recMsg.getNonTrapPDU().getVarBindList())
			pdu.addVarBind(v);

		MessageV2c msg = new MessageV2c(pdu);

		// Applied to the PDU before encoding, so the encoded reply carries the error fields.
		if(error == Error.sendBadValue) {
			pdu.setErrorIndex(1);
			pdu.setErrorStatus(3);
		}

		msg.setCommunity("@discover@");
		byte[] b = msg.toCodedByteBuffer();

		return new DatagramPacket(b, b.length, receiverAddress);
	}
}

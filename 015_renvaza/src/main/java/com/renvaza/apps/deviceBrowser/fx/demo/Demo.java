/*
 * Helpers shared by the demo clients for building discovery-protocol SNMPv2c datagrams. initMIB
 * loads the MIB modules into the Mib singleton. Both packet builders turn object names into scalar
 * instance OIDs through HiDiscV2DemoAgent.getScalarOid, so initMIB has to run first. Each builder
 * wraps its PDU in a v2c message with the community "@discover@", encodes it, and addresses the
 * datagram to the multicast group and port in HiDiscoveryV2Constants.
 */
package com.renvaza.apps.deviceBrowser.fx.demo;

import com.renvaza.apps.deviceBrowser.fx.HiDiscoveryV2Constants;
import com.renvaza.apps.deviceBrowser.fx.MainApplication;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.VarBind;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Properties;

public class Demo {

	static void initMIB() {

		Properties p = new Properties();
		p.setProperty("ignoreMultipleDefinitions", Boolean.TRUE.toString());

		// Six modules are read from the classpath and handed to MIBLoader.load together with the
		// properties above.
		Reader[] r = new Reader[] {
				new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/RENVAZA-MGMT-MIB.mib")),
				new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/RENVAZA-DISCOVERY-MGMT-MIB.mib")),
				new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/rfc1903.mib")),
				new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/rfc2578.mib")),
				new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/rfc3411.mib")),
				new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/rfc4001.mib")), };

		Mib mib = Mib.getMib();
		try {
			MIBLoader.load(mib, r, p);
		} catch (Exception ex) {
			// Load failures are rethrown unchecked, so initMIB declares nothing and callers fail
			// at once instead of later in name lookups.
			throw new RuntimeException(ex);
		}	
	}
	
	
	
	/**
	 * The request names ten scalars without values; the demo agent's scan response lists the same
	 * objects in the same order and then adds the mode.
	 */
	static DatagramPacket buildScanPacket() throws Exception {
		
		// SNMP GetRequest PDU
		NonTrapPDU pdu = new NonTrapPDU(0xa0);
		
		pdu.addVarBind(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscMacAddr"));
		pdu.addVarBind(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscSwVersion"));
		pdu.addVarBind(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscProductDescr"));
		pdu.addVarBind(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgUUID"));
		pdu.addVarBind(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgProto"));
		pdu.addVarBind(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgIPAddrType"));
		pdu.addVarBind(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgIPAddr"));
		pdu.addVarBind(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgPrefLen"));
		pdu.addVarBind(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgGwIPAddrType"));
		pdu.addVarBind(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgGwIPAddr"));
		
		MessageV2c msg = new MessageV2c(pdu);
		msg.setCommunity("@discover@");
		byte[] b = msg.toCodedByteBuffer();
		return new DatagramPacket(b, b.length, HiDiscoveryV2Constants.MULTICAST_ADDRESS, HiDiscoveryV2Constants.PORT);
	}

	
	/**
	 * Carries a sample configuration: UUID, protocol, address type and address, prefix length,
	 * gateway type and gateway address, ending with the action object.
	 */
	static DatagramPacket buildSetPacket() throws Exception {
		
		OctetString uuid = OctetString.valueOf("a");
		
		// SNMP SetRequest PDU
		NonTrapPDU pdu = new NonTrapPDU(0xa3);
		pdu.addVarBind(new VarBind(
				HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgUUID"), uuid
				));
		pdu.addVarBind(new VarBind(
				HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgProto"), 1
				));
		pdu.addVarBind(new VarBind(
				HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgIPAddrType"), 1
				));

		pdu.addVarBind(new VarBind(
				HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgIPAddr"), OctetString.valueOf("1.1.1.1")
				));

		pdu.addVarBind(new VarBind(
				HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgPrefLen"), new Gauge(InetAddressUtility.getSuffixFromNetmask(InetAddress.getByName("255.255.240.0")))
				));
		
		pdu.addVarBind(new VarBind(
				HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgGwIPAddrType"), 1
				));
		
		pdu.addVarBind(new VarBind(
				HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgGwIPAddr"), OctetString.valueOf("1.1.1.1")
				));
		
		pdu.addVarBind(new VarBind(
				HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscCfgAction"), 2
				));
		
		MessageV2c msg = new MessageV2c(pdu);
		msg.setCommunity("@discover@");
		byte[] b = msg.toCodedByteBuffer();
		
		// Address and port are set on the packet afterwards; the result matches the four-argument
		// constructor used in buildScanPacket.
		DatagramPacket packet = new DatagramPacket(b, b.length);
		packet.setAddress(HiDiscoveryV2Constants.MULTICAST_ADDRESS);
		packet.setPort(HiDiscoveryV2Constants.PORT);

		return packet;
	}

}

/*
 * Command-line SNMP get: the constructor parses options, builds a GetRequest PDU with one variable
 * binding per trailing object identifier, wraps it in a v1, v2c or v3 message, sends it over the
 * datagram connection and prints the reply. Option parsing, message building and binding creation
 * run inside one try block. Any bad argument, or running past the end of args, prints a stack
 * trace and the usage text and stops without sending. Version 3 requests go through a V3Engine,
 * while v1 and v2c go straight to the connection. The reply text is kept for getRequestResult.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.common.utils.logging14.MSecFormatter;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;

import java.net.InetAddress;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SnmpGet {
	public static void main(String[] args) throws Exception {

		new SnmpGet(args);

	}

	public SnmpGet(String[] args) throws Exception {
		int timeout = 8;
		;
		int retries = 3;
		int port = 161;
		int i = -1;
		Integer errorstatus = null;
		String community = "public";
		String version = SnmpConfigurationEntry.VERSION1;
		Message m = null;
		InetAddress targetIP;
		String user = "";
		String authentication = "";
		String privacy = "";

		boolean print = true;

		try {
			// Options are consumed until the first argument that is not one, and that argument is
			// taken as the host. For -v 2c -c public host 1.3.6.1.2.1.1.1.0, i ends at 4 on host
			// and the object identifiers start at 5. Options that take a value advance i one extra
			// step.
			while (true) {
				i++;

				if (args[i].equals("-noPrint")) {
					print = false;
				} else if (args[i].equals("-verbose")) {
					Level level = Level.FINE;
					LogHelper.setConsoleHandlerLevelTo(level);
					LogHelper.setOnAllHandlers(ConsoleHandler.class, new MSecFormatter());

					Logger.getLogger("SNMP-CONNECTION").setLevel(level);
				} else if (args[i].equals("-t")) {
					i++;
					timeout = Integer.parseInt(args[i]);
				} else if (args[i].equals("-s")) {
					i++;
					errorstatus = new Integer(args[i]);
				} else if (args[i].equals("-r")) {
					i++;
					retries = Integer.parseInt(args[i]);
				} else if (args[i].equals("-a")) {
					i++;
					authentication = args[i];
				} else if (args[i].equals("-x")) {
					i++;
					privacy = args[i];
				} else if (args[i].equals("-p")) {
					i++;
					port = Integer.parseInt(args[i]);
				} else if (args[i].equals("-v")) {
					i++;
					version = args[i];
				} else if (args[i].equals("-c")) {
					i++;
					community = new String(args[i]);
				} else if (args[i].equals("-u")) {
					i++;
					user = args[i];
				} else {
					break;
				}
			}

			targetIP = InetAddress.getByName(args[i]);

			// 1. PDU Objekt anlegen
			// NonTrapPDU(pduType) pduType:
			// 160=GetRequest-PDU; 161=GetNextRequest-PDU; 162=Response-PDU; 163=SetRequest-PDU
			NonTrapPDU pdu = new NonTrapPDU(0xa0);

			// 2. Message Objekt anlegen
			if (version.equals(SnmpConfigurationEntry.VERSION2C)) {
				m = new MessageV2c(pdu);
				((MessageV2c) m).setCommunity(community);
			} else if (version.equals("1")) {
				m = new MessageV1(pdu);
				((MessageV1) m).setCommunity(community);
			} else if (version.equals(SnmpConfigurationEntry.VERSION3)) {
				// For version 3 the -c value is passed as both the authentication and the privacy
				// password, and -u, -a and -x fill the user name and the two protocols.
				m = new MessageV3(pdu);

				((MessageV3) m).getUSM().setMsgUserName(OctetString.valueOf(user));
				((MessageV3) m).getUSM().setAuthentication(authentication);
				((MessageV3) m).getUSM().setPrivacy(privacy);
				((MessageV3) m).getUSM().setAuthenticationPassword(community);
				((MessageV3) m).getUSM().setPrivacyPassword(community);
			} else {
				SnmpGet.usage();
			}
			if (errorstatus != null) {
				pdu.setErrorStatus(errorstatus);
			}

			// 3. Variablenbindings erzeugen
			i++;
			while (i < args.length) {
				pdu.addVarBind(new Oid(args[i]));
				i++;
			} // 4. Message uebertragen und Antwort empfangen

		} catch (Exception e) {
			e.printStackTrace();
			SnmpGet.usage();
			return;
		}
		// Connection holen
		PacketBasedConnection connection = DatagramPacketConnection.getInstance();
		// create the engine
		V3Engine engine;

		Message answer = null;
		if (version.equals(SnmpConfigurationEntry.VERSION3)) {
			engine = new V3Engine(connection, new TAddress(targetIP, port), retries, timeout);
			answer = engine.request((MessageV3) m);
		} else {
			answer = connection.performRequest(m, new TAddress(targetIP, port), retries, timeout);
		}

		String resultString;
		// A null answer means no reply arrived, and requestResult then keeps its empty default.
		if (answer == null) {
			resultString = "no reply from Agent";
		} else {
			resultString = "arrived Message: " + answer;
			requestResult = answer.toString();
		}

		// -noPrint only suppresses console output; requestResult is still filled, so the
		// constructor can be called from code and followed by getRequestResult.
		if (print) {
			System.out.println(resultString);
		}
	}

	private String requestResult = "";

	/**
	 * The result of the SNMP request represented by a String.
	 *
	 * @return the response PDU transcoded into a String.
	 */
	public String getRequestResult() {
		return requestResult;
	}

	/**
	 * Method to show the help to start this class from console.
	 */
	public static void usage() {
		System.out.println("snmpget: too few arguments: 0, expect at least 2.");
		System.out.println("usage: snmpget [-v 2c | 1 | 3]" + "[-d]" + "[-s errCode]" + "[-a SHA]" + "[-u userName]"
				+ "[-t timeout] [-r retries] [-p port] [-c community] node object-id [object-id ...]");

	}

	/**
	 * show the bytes of the result.
	 *
	 * @param message
	 *            which should be dumped.
	 * @throws Exception
	 *             if the coding goes wrong.
	 */
	@SuppressWarnings("unused")
	private static void dumpMessage(Message message) throws Exception {
		System.out.println("==============================");
		byte[] b = message.toCodedByteBuffer();
		for (int i = 0; i < b.length; i++) {
			// Signed bytes are shifted into 0..255 and single hex digits are padded, so -1 prints
			// as ff and 5 as 05, one byte per line.
			String s = Integer.toHexString((b[i] < 0 ? b[i] + 0x100 : b[i]));
			if (s.length() == 1) {
				System.out.print("0");
			}
			System.out.println(s);
		}
		System.out.println("==============================");
	}
}

/*
 * Command-line SNMP set: the constructor parses options and the target host, then reads the
 * remaining arguments as triples of object identifier, type name and value. It builds one variable
 * binding per triple in a SetRequest PDU and sends it as a version 1 message with the given
 * community over a synchronous connection, printing the reply. Any parse failure prints only the
 * usage text and returns without sending.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;

/** Diese Klasse ist ein Kommandozeilentool, um ueber einen
    SnmpSyncConnection-Handler per SnmpSet Requests an SNMPv1-Agenten
 senden zu koennen. Es erlaubt nicht, Requests mit leeren oder
    komplexen VarBind abzusetzen.

 */

public class SnmpSet {
    public static void main(String[] args) throws Exception {
	new SnmpSet(args);
    }

    public SnmpSet(String[] args) throws Exception {
	int timeout = 8;;
	int retries = 3;
	int port    = 161;
	int i	    = -1;
	String community = "private";
	InetAddress targetIP;
	PDU         pdu;
	
	try {
	    while (true) {
		i++;

		if   (args[i].equals("-t")) {
		    i++;
		    timeout = Integer.parseInt(args[i]);
		} else if (args[i].equals("-r")) {
		    i++;
		    retries = Integer.parseInt(args[i]);
		} else if (args[i].equals("-p")) {
		    i++;
		    port = Integer.parseInt(args[i]);
		} else if (args[i].equals("-c")) {
		    i++;
		    community = new String(args[i]);
		} else
		    break;
	    }
	    targetIP = InetAddress.getByName(args[i]);
		
	    // PDU type 163, listed as SetRequest-PDU in the PDU type comment of SnmpGet.
	    pdu = new NonTrapPDU(0xa3);

	    i++;

	    while (i < args.length) {
		VarBind varBind	   = null;
		Oid     oid	   = new Oid(args[i]);
		
		i++;

		// A triple without its type or value runs past args and, like an unknown type name, ends
		// in the catch block with the usage text. For 1.3.6.1.2.1.1.5.0 octetstring name, the
		// value becomes a String binding; octetstringascii instead wraps it with
		// OctetString.valueOf.
		String valueType = args[i];
		if (valueType.equals("octetstring")) {
		    i++;
		    varBind = new VarBind(oid, new String(args[i]));
		} else if (valueType.equals("integer")) {
		    i++;
		    varBind = new VarBind(oid, new Integer(args[i]));
		} else if (valueType.equals("objectidentifier")) {
		    i++;
		    varBind = new VarBind(oid, new Oid(args[i]));
		} else if (valueType.equals("octetstringascii")) {
		    i++;
		    varBind = new VarBind(oid, OctetString.valueOf(args[i]));
			
		} else if (valueType.equals("InetAddress")) {
		    i++;
		    varBind = new VarBind(oid, InetAddress.getByName(args[i]));
		} else if (valueType.equals("timeticks")) {
		    i++;
		    varBind = new VarBind(oid, new TimeTicks(Long.parseLong(args[i])));
		} else {
		    throw new RuntimeException("Sorry, not implemented yet (Type == " + valueType + ")");
		}
		
		pdu.addVarBind(varBind);

		i++;
	    }
	} catch (Exception e) {
	    usage();
	    return;
	}

	// Connection holen
	SNMPSyncConnection connection = NetSyncConnection.getConnection();
	
	// PDU uebertragen
	MessageV1 m = new MessageV1(pdu, community);
	System.out.println("arrived Pdu: " + connection.performRequest(m, new TAddress(targetIP, port), retries, timeout));

	System.out.println("SnmpSet-Programm terminated normally");
    }

    public static void usage() {
	System.out.println("snmpset: too few arguments: 0, expect at least 4.");
	System.out.println("usage: snmpset [-d] [-t timeout] [-r retries] [-p port] [-c community] node variable type value [variable type value ...]");
	System.out.println("Valid variable types: integer octetstring octetstringhex octetstringoctal octetstringascii objectidentifier null ipaddress counter gauge timeticks opaque opaquehex opaqueoctal opaqueascii");
    }
}

/*
 * Walks an SNMP subtree with repeated GetNext requests and prints each returned varbind. It stops
 * when no reply arrives, the reply has no varbinds, or the returned OID leaves the start subtree.
 * parseArguments builds the first request, or leaves pdu null on failure, and the constructor
 * calls run only when a request exists. run resends each reply as the next request after resetting
 * its type.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Oid;

import java.net.InetAddress;

/**
 * <i>snmpwalk</i> is a classic SNMP command line application used
 * to get lists of management data by successively sending
 * GetNext requests.
 * <pre>
 *   java com.renvaza.network.snmp.snmpwalk -c public localhost 1.3.6.1.2.1.1
 * </pre>
 * <i>snmpwalk</i> starts at the specified management ( sub )-tree
 * and continues until no reply arrives or the
 * specified subtree is exhausted.
 **/

public class snmpwalk {
  /**
   * Static, so a start OID parsed by one instance stays in place for later instances in the same
   * JVM. The default is 1.3.
   */
  private static Oid startOid = new Oid("1.3");
  private InetAddress target;
  private int port = 161;
  private NonTrapPDU pdu;
  private int timeout = 8;
  private int retries = 3;
  private String community = "public";

  public snmpwalk (String args[])throws Exception{
      parseArguments(args);
      // pdu is null after a parsing failure, so nothing is sent.
      if (pdu != null) {
          run();
      }
  }


  public void parseArguments(String args[])throws Exception {
    /*Optionen abarbeiten*/
    int i=-1;
    try{
        // Options must precede the node, and the first unknown token is taken as the host. Running
        // out of arguments throws and leads to usage.
        while(true){
            i++;
            if(args[i].equals("-t")){
                i++;
                timeout=Integer.parseInt(args[i]);

            } else if(args[i].equals("-r")){
                i++;
                retries=Integer.parseInt(args[i]);
            } else if(args[i].equals("-p")){
                i++;
                port=Integer.parseInt(args[i]);
                System.err.println("Use port: "+port);
            } else if(args[i].equals("-c")){
                i++;
                community=new String(args[i]);
            } else {
                break;
            }
        }
        target = InetAddress.getByName(args[i]);
        // 161 is the GetNextRequest PDU tag
        pdu = new NonTrapPDU(161);
        i++;
        // The start OID is optional. Without it the walk begins at the current startOid.
        if(i<args.length){
            startOid=new Oid(args[i]);
        }
        // The first request carries only the start OID with a null value.
        pdu.addVarBind(new VarBind(startOid));
    }catch(Exception e){
        // Clearing pdu is how the constructor learns that parsing failed.
        pdu = null;
        usage();
        return;
    }
  }

  public void run() throws Exception {
    TAddress ta = new TAddress(target, port);
    pdu.setType(161);
    MessageV1 m = new  MessageV1(pdu);
    m.setCommunity(community);
    SNMPSyncConnection con = NetSyncConnection.getConnection();
	Message msg = con.performRequest(m,ta, retries , timeout);
    while(msg != null){
        VarBind vb = null;
        try {
            // Only the first varbind is examined. An empty list makes elementAt throw, which is
            // reported as an empty subtree.
            vb = msg.getPDU().getVarBindList().elementAt(0);
        } catch (ArrayIndexOutOfBoundsException e) {
            System.err.println("no MIB objects contained under subtree.");
            break;
        } catch(Exception ex){
            System.err.println("Exception on parsing pdu: " + ex);
            break;
        }
            // Stops once the returned OID no longer starts with startOid. For example, a start of
            // 1.3.6.1.2.1.1 and a reply of 1.3.6.1.2.1.2.1.0 prints "done".
            if(!vb.getOid().beginsWith(startOid)){
                System.err.println("done");
                break;
            }
            System.out.println(vb.toString());
            (msg.getNonTrapPDU()).setType(161);
			// The reply is sent back after its PDU type is reset to GetNext, so the OID it carries
			// becomes the starting point of the next step. A null reply ends the loop.
			msg = con.performRequest(msg,ta, retries , timeout);

        }
    }


  public static void usage() {
    System.out.println(
      "snmpwalk: too few arguments: 0, expect at least 1.");
    System.out.println(
      "usage: snmpwalk "
      + " [-t timeout] "
      + "[-r retries] "
      + "[-p port] "
      + "[-c community] "
      + "node [object-id]");
  }
  
    public static void main(String args[])throws Exception {
        new snmpwalk (args);
    }
}

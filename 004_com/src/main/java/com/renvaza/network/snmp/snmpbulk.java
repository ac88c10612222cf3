/*
 * Sends a single GetBulk request built from command-line arguments and prints the reply, or "no
 * reply from Agent", before exiting. All the work happens in the constructor, and main only
 * creates an instance. Options must come before the node name. The first token that is not an
 * option is taken as the host, and every later token becomes a requested OID. Any failure while
 * parsing or building the request prints usage and returns without sending anything.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Oid;

import java.net.InetAddress;

/**
 * <i>snmpbulk</i> is a classic SNMP command line application used
 * to get bulk lists of management data.
 * <pre>
 *   java com.renvaza.network.snmp.snmpbulk -c public localhost 1.3.6.1.2.1.1
 * </pre>
 *
 * @see com.renvaza.network.snmp.NonTrapPDU
 **/

public class snmpbulk {

    /** the communication settings */
    private int timeout = 8;
    private int retries = 3;
    private int port = 161;

    /*PDU-Init*/
    private int nonRepeaters = 0;
    private int maxRepetitions = 1;
    /**
     * Stays null unless -s is given, and in that case the PDU's error status is left as the PDU
     * sets it.
     */
    private Integer errCode = null;
    /*Community*/
    private String community = "public";

  /**
   * Standard application method.
   *
   * @param args Command line arguments. Run without arguments to get
   *             a usage statement.
   **/

  public static void main(String args[]) throws Exception {
            new snmpbulk(args);
  }

  public snmpbulk(String[] args)throws Exception{


    /*Some Vars*/
    int i = -1;
    InetAddress target = null;
    MessageV2c m = null;
    Message message = null;
    /*Optionen abarbeiten*/
    try{
        // Each option consumes its value token, and the loop stops at the first unknown token.
        // With no arguments, or an option missing its value, args[i] throws
        // ArrayIndexOutOfBoundsException, which the catch below turns into usage output.
        while(true){
        	i++;
            if(args[i].equals("-t")){
                i++;
                timeout = Integer.parseInt(args[i]);
            }else if(args[i].equals("-nonRepeaters")){
                i++;
                nonRepeaters = Integer.parseInt(args[i]);
            }else if(args[i].equals("-maxRepetitions")){
                i++;
                maxRepetitions = Integer.parseInt(args[i]);
            }else if(args[i].equals("-s")){
                i++;
                errCode = new Integer(args[i]);
            }else if(args[i].equals("-r")){
                i++;
                retries = Integer.parseInt(args[i]);
            }else if(args[i].equals("-p")){
                i++;
                port = Integer.parseInt(args[i]);
            }else if(args[i].equals("-c")){
                i++;
                community = new String(args[i]);
            }else{
                break;
            }
        }
        // The token that ended the option loop is resolved as the agent host, so an unresolvable
        // name also ends in usage.
        target = InetAddress.getByName(args[i]);
        // 165 is the GetBulkRequest PDU tag
        NonTrapPDU pdu = new NonTrapPDU(165);
        pdu.setNonRepeaters(nonRepeaters);
        pdu.setMaxRepetitions(maxRepetitions);
        m = new MessageV2c(pdu,community);
        if(errCode != null){
            pdu.setErrorStatus(errCode.intValue());
        }
        // Skips past the host. Each remaining argument is parsed as an Oid, and if only a host is
        // given, the request is sent with no varbinds.
        i++;
        for(;i<args.length;i++){
            pdu.addVarBind(new Oid(args[i]));
        }
    }catch(Exception e){
        usage();
        return;
    }
    SNMPSyncConnection con = NetSyncConnection.getConnection();

    // retries and timeout are passed through unchanged, and a null result is treated as no reply.
    message = con.performRequest(m,new TAddress(target,port),retries,timeout);

    if(message == null){
        System.out.println("no reply from Agent");
    }else{
        System.out.println("arrived Message: "+message);
    }

	System.out.println("Programm terminated normally");
    // Exits with status 0 whether or not a reply arrived.
    System.exit(0);
  }

  /**
   * Prints the current field values labelled as defaults, so options parsed before a failure
   * appear here. For example, "-t 20 -p" shows a default timeout of 20.
   */
  public void usage() {
    System.out.println(
      "snmpbulk: too few arguments: 0, expect at least 2.");
    System.out.println("default nonRepeaters: " + nonRepeaters);
    System.out.println("default maxRepetitions: " + maxRepetitions);
    System.out.println("default timeout (1/10s): " + timeout);
    System.out.println("default port: " + port);
    System.out.println("default retries: " + retries);
    System.out.println("default community : " + community);
    System.out.println(
      "usage: snmpbulk "
      + "[-s errCode] "
      + "[-t timeout] "
      + "[-r retries] "
      + "[-p port] "
      + "[-nonRepeaters nonRepeaters] "
      + "[ -maxRepetitions maxRepetitions] "
      + "[-c community] "
      + "node object-id [object-id ...]");
  }
}

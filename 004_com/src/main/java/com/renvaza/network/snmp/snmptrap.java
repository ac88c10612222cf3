/*
 * Builds and sends one SNMP notification from command-line options: a v1 trap, a v2c trap or
 * inform, or a v3 message through a V3Engine. The constructor sets the default target, parses the
 * options into fields, and chooses the PDU class by version. It then fills in either the v1 trap
 * header or the two leading v2 varbinds, appends the user varbinds as OctetStrings, and sends the
 * message. Results are printed through println, which -noOutput silences. Any exception prints
 * "Cannot send trap", a stack trace and usage.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

/**
 * <i>snmptrap</i> is a classic SNMP command line application used
 * to get send traps using SNMP.
 * <pre>
 * 	Example:
 * 	java com.renvaza.network.snmp.snmptrap -v 1 -t 127.0.0.1 -ts 5 -g 1 -s 2 -e 1.3.6.1 -varBind 1.3 "text"
 * </pre>
 *
 **/



public class snmptrap {

    private InetAddress target;
    private int port = 162;
    private int specific = 0;
    private int generic = 0;
    private long timestamp = 0;
    /**
     * Used only by the v1 TrapPDU. For v2 and v3 the -e option has no effect.
     */
    private Oid enterprise = new Oid("1.3.6.1.2.1");
    private Vector varBindList = new Vector();
    /**
     * parseArguments accepts only 1 to 3. Any other value prints usage and stops construction.
     */
    private int version = 1; /*1 = V1, 2 = V2, 3 = V3*/
    private int retries = 1;
    /**
     * Used on both send paths. retries above is passed only to the V3 engine, while the v1/v2c
     * path uses a literal single retry.
     */
    private int timeout = 50;

    /**
     * Sent as the value of snmpTrapOID.0 for v2 and v3 only.
     */
    private Oid trapOid = new Oid("0.0");

    private String type = ARG_TYPE_TRAP;

    /**
     * Controls println and errprintln only. usage() and the exception stack trace are printed
     * regardless.
     */
    private boolean output=true;

    /**
     * Set by -? and by an out-of-range -v. When true, the constructor returns before building any
     * PDU.
     */
    private boolean usageShown = false;


    /**
     * Holds the raw option strings. They become an Oid and an OctetString only when the PDU is
     * filled, so a malformed OID fails there and reaches the constructor's catch.
     */
    class Entry{
        String oid;
        String value;

        public Entry(String oid, String value){
            this.oid=oid;
            this.value=value;
        }
    }

    public static final String ARG_TYPE_INFORM = "inform";
    public static final String ARG_TYPE_TRAP = "trap";


    /**
     * Returns at the end of the arguments and stops at the first unknown token, ignoring
     * everything after it. For example, "-v 2 foo -t host" never reads -t, so the target stays
     * 127.0.0.1. A missing value or a non-numeric number throws to the constructor.
     */
    private void parseArguments(String[] args)throws UnknownHostException{

        int i=-1;
        while(true){
            i+=1;
            if (i==args.length){
                return;
            }
            if (args[i].equals("-v")){
                i+=1;
                version=Integer.parseInt(args[i]);
                if ((version<1) || (version>3)){
                    usage();
                    usageShown = true;
                    return;
                }
            } else if (args[i].equals("-y")){
                i+=1;
                type = args[i];
                if (!type.equals(ARG_TYPE_INFORM) && !type.equals(ARG_TYPE_TRAP)){
                    usage();
                    return;
                }
            } else if (args[i].equals("-trapOid")){
                i+=1;
                trapOid = new Oid(args[i]);
            } else if(args[i].equals("-varBind")){
                i+=1;
                String oid = args[i];
                i+=1;
                String arg = args[i];
                // Each -varBind consumes two tokens, and entries keep command-line order in the
                // PDU.
                Entry entry = new Entry(oid,arg);
                varBindList.add(entry);

            } else if(args[i].equals("-?")){
                usage();
                usageShown = true;
                return;
            }else if(args[i].equals("-noOutput")){
                output=false;
            }else if (args[i].equals("-p")){
                i+=1;
                port=Integer.parseInt(args[i]);
            }else if(args[i].equals("-g")){
                i+=1;
                generic=Integer.parseInt(args[i]);
            }else if(args[i].equals("-s")){
                i+=1;
                specific=Integer.parseInt(args[i]);
            }else if(args[i].equals("-e")){
                i+=1;
                enterprise=new Oid(args[i]);
            }else if(args[i].equals("-t")){
                i+=1;
                target = InetAddress.getByName(args[i]);
            }else if(args[i].equals("-ts")){
                i+=1;
                timestamp=Long.parseLong(args[i]);
            }else{
                break;
            }
        }
    }

    public snmptrap(String[] argv){
        PDU myPDU = null;

        try{
            target = InetAddress.getByName("127.0.0.1");
            parseArguments(argv);
            if (usageShown){
                return;
            }

            // Version 1 gets a TrapPDU, while versions 2 and 3 share the NonTrapPDU path.
            if (isVersion1()){
                myPDU = new TrapPDU();
            } else {
                // 166 is the InformRequest PDU tag, 167 the SNMPv2-Trap PDU tag
                myPDU = new NonTrapPDU(type.equals(ARG_TYPE_INFORM) ? 166 : 167);
            }

            // Only the v1 trap receives generic, specific, enterprise and timestamp, with the
            // local host as sender address. -g, -s, -e and -ts are ignored for other versions.
            if (myPDU instanceof TrapPDU){
                ((TrapPDU)myPDU).setGeneric(generic);
                ((TrapPDU)myPDU).setSpecific(specific);
                ((TrapPDU)myPDU).setEnterprise(enterprise);
                ((TrapPDU)myPDU).setTimeStamp(new TimeTicks(timestamp));
                ((TrapPDU)myPDU).setSenderAddress(InetAddress.getLocalHost());
            }


            /*add varbinds*/
            if (!isVersion1()){
                // SNMPv2 notifications begin with sysUpTime.0 followed by snmpTrapOID.0. The
                // uptime is sent as TimeTicks 0, not as the -ts value.
                myPDU.addVarBind(new VarBind(new Oid("1.3.6.1.2.1.1.3.0"), new TimeTicks(0)));
                myPDU.addVarBind(new VarBind(new Oid("1.3.6.1.6.3.1.1.4.1.0"), trapOid));
            }

            // User varbinds follow the two v2 leading ones, and every value is sent as an
            // OctetString whatever its content.
            for(Iterator it = varBindList.iterator();it.hasNext();){
                Entry entry = (Entry)it.next();
                myPDU.addVarBind(new VarBind(new Oid(entry.oid), new OctetString(entry.value)));
            }

            if (isVersion3()){
            	MessageV3 req = new MessageV3(myPDU);
                // The v3 path creates a V3Engine for the target with the configured retries and
                // timeout.
                MessageV3 msg = (new V3Engine(NetSyncConnection.getConnection(), new TAddress(target, port), retries ,timeout)).request(req);

                if (type.equals(ARG_TYPE_INFORM)){
                    this.println("InformPDU successfully sended, received:\n"+msg);

                }else{
                    this.println("Trap successfully sended");
                }

            }else {
            	// Version 2 is wrapped in MessageV2c and version 1 in MessageV1. No community is
            	// set here, unlike snmpbulk.
            	Message m = (isVersion1()) ? new MessageV1(myPDU) : new MessageV2c(myPDU);
                Message msg = NetSyncConnection.getConnection().performRequest(m,new TAddress(target, port), 1, timeout);

                // The success text is printed whenever no exception occurred, whatever
                // performRequest returned. An inform with no reply therefore prints "null" as the
                // received message.
                if (type.equals(ARG_TYPE_INFORM)){
                    this.println("InformPDU successfully sended, received:\n"+msg);

                }else{
                    this.println("Trap successfully sended");
                }
            }
         }catch(Exception e){
            // Goes to stderr unless -noOutput was given.
            this.errprintln("Cannot send trap");
            e.printStackTrace();
            usage();
        }
    }

    private void println(String s){
        if(output){
            System.out.println(s);
        }
    }

    private void errprintln(String s){
        if(output){
            System.err.println(s);
        }
    }
    public static void main(String[] args) {
            new snmptrap(args);
    }


    public boolean isVersion1(){return (version == 1);}
    public boolean isVersion2(){return (version == 2);}
    public boolean isVersion3(){return (version == 3);}

    public void usage() {
        System.out.println(
            "usage: snmptrap "+
            " \n[-v 1 | 2 | 3 default: 1]"+
            "\n[-y "+ARG_TYPE_INFORM+" | "+ARG_TYPE_TRAP+" default: "+ARG_TYPE_TRAP+"]"+
            "\n[-trapOid default: 0.0 (only for V2 & V3)]"+
            "\n[-p <port> default: 162] "+
            "\n[-t <target> default: 127.0.0.1]"+
            "\n[-ts <timestamp> default: 0]"+
            "\n[-g <generic> default: 0] "+
            "\n[-s <specific> default: 0] "+
            "\n[-e <enterprise-oid> default: 1.3.6.1.2.1]"+
            "\n[-noOutput]"+
            "\n[ { -varBind <oid> <string-value> } ] + "+
            "\nExample: -v 1 -t 127.0.0.1 -ts 5 -g 1 -s 2 -e 1.3.6.1 -varBind 1.3.2 t1 -varBind 1.1 t2");
    }
}

/*
 * Runs a console CORBA client against the OPC service. The constructor calls initCorba, which
 * first looks up the service through the naming service. It then activates a local listener
 * servant, registers it as the service's callback, prints the root node name and the children of a
 * fixed path under the OPC root tag, and asks for several of that path's values. main then calls
 * run, which hands control to the ORB so that replies reach the servant, which prints them.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.AnyHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.model.corba.opcserver.OpcEvent;
import com.renvaza.ihivision.model.corba.opcserver.OpcNode;
import com.renvaza.ihivision.model.corba.opcserver.OpcService;
import com.renvaza.ihivision.model.corba.opcserver.OpcServiceHelper;
import com.renvaza.ihivision.model.corba.opcserver.OpcServiceListener;
import com.renvaza.ihivision.model.corba.opcserver.OpcServiceListenerHelper;
import com.renvaza.ihivision.model.corba.opcserver.OpcServiceListenerPOA;
import com.renvaza.ihivision.model.corba.opcserver.OpcValue;
import com.renvaza.ihivision.utils.CosNamingHelper;

import org.omg.CORBA.ORB;

public class Client {

    public Client(String[] argv) throws Exception {
        initCorba(argv);
    }

    /**
     * Set by initCorba and used by run, so run only works once the constructor has finished.
     */
    private ORB orb;

    public OpcService initCorba(String[] argv) throws Exception {
        // The servant is turned into a callback reference through this ORB's root POA, so this ORB
        // must also be the one that run serves.
        orb = CosNamingHelper.createLocalORBOrGet(argv);

        // 1. Get a reference to the OpcService object
        // ----------------------------------------------------------------
        OpcService opcSevice = OpcServiceHelper.narrow(CosNamingHelper.resolveObject(orb,
                OpcServiceImpl.COSNAME_OPCSERVICE));

        // 2. Get a reference to a local servant
        // that implements the OpcServiceListener interface
        // ----------------------------------------------------------------
        OpcServiceListenerImpl callbackServant = new OpcServiceListenerImpl();
        // Activate it ...
        OpcServiceListener callback = OpcServiceListenerHelper.narrow(CosNamingHelper.getRootPOA(orb)
                .servant_to_reference(callbackServant));

        // 3.1 register
        // -------------------------------------------------------------------
        OpcNode rootNode = opcSevice.registerCallback(callback);
        System.out.println("Rootnode: " + rootNode.name);

        String testPath = IndHiVisionConstants.OPC_ROOT_TAG
                + "._Project._New_Devices._Verteiler_1__OG._Port_3._Out_Load";
        // Lists only the direct children returned for the path, one path per line.
        OpcNode[] children = opcSevice.getChildren(testPath);
        for (int i = 0; i < children.length; i++) {
            System.out.println(children[i].path);
        }

        // Asks for seven tags in one request: six suffixes of the path plus the path itself, with
        // 0 as the second argument.
        opcSevice.requestValues(new String[] { testPath + ".Status", testPath + ".StatusString",
                testPath + ".StatusChanged", testPath + ".StatusReason", testPath + ".Value", testPath + ".Label",
                testPath, }, 0);

        // The constructor discards this return value; only the stored ORB is kept.
        return opcSevice;
    }

    public void run() {
        // Blocks the calling thread while the ORB serves incoming callbacks such as
        // processOpcEvents.
        orb.run();
    }

    public static void main(String argv[]) throws Exception {
        // Runs before the constructor, whose initCorba reads IndHiVisionConstants.
        IndustrialHiVisionInitializer.initConstants();
        new Client(argv).run();
    }

    // --------------------------------------------------------------------------------------
    // OpcServiceListenerImpl
    // --------------------------------------------------------------------------------------

    class OpcServiceListenerImpl extends OpcServiceListenerPOA {
        @Override
        public void processOpcEvents(OpcEvent[] opcEvents, int requestId) {
            // The request id is appended only when it is positive; for ids of 0 or below only the
            // event count is printed.
            System.out.println("processOpcEvent: " + opcEvents.length + (requestId > 0 ? "" + requestId : ""));
            for (int i = 0; i < opcEvents.length; i++) {
                OpcEvent e = opcEvents[i];
                System.out.println("   " + i + ". " + e.path + " = " + asString(e.value));
            }
        }

        @Override
        public void setLoggingState(boolean opcLoggingEnabled) {
            System.out.println("Set loggingh state to " + opcLoggingEnabled);
        }

        @Override
        public void terminate() {
            // Ends the whole JVM, so run never returns through this path.
            System.exit(0);
        }
    }

    private String asString(OpcValue v) {
        // Turns the CORBA Any held in the OpcValue into a plain Java object for printing;
        // concatenating with an empty string prints a null result as "null".
        Object o = AnyHelper.getAny(v.value, true);
        return "" + o;
    }
}

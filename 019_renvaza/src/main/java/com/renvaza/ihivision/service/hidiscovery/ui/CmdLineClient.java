/*
 * Interactive console client for the HiDiscovery service: the constructor reads commands from
 * standard input forever and dispatches each line by its first letter to a helper method. Every
 * helper resolves the service by its naming-service name on each call, narrows it, uses it and
 * releases the local reference, so no service state is kept between commands. Only the ORB and the
 * listener servant are held for the client's lifetime. Most output goes to standard error; the
 * naming-service listing goes to standard output.
 */
package com.renvaza.ihivision.service.hidiscovery.ui;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.service.hidiscovery.HiDiscoveryDeviceImpl;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryDevice;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryDeviceHelper;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtenderHelper;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtenderPOA;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.Listener;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.ListenerHelper;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.ListenerPOA;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.Binding;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.BindingType;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

/**
 * Kommandozeilen-Client für den HiDiscovery-Service.
 */
public class CmdLineClient {

    /**
     * Created once in the constructor and used by every command to resolve objects and activate
     * servants.
     */
    private ORB orb;
    /**
     * Single listener servant, activated each time the "s" command runs.
     */
    private ListenerImpl cb = new ListenerImpl();

    public static void main(String args[]) throws Exception {
        // the service names come from the constants, as in the service starts
        IndustrialHiVisionInitializer.initConstants();
        // The constructor never returns normally; it runs the command loop until "q" calls
        // System.exit.
        new CmdLineClient(args);
    }

    /**
     * Prompts on standard error and returns one line of input.
     */
    private String getUserInput() throws IOException{
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.err.print("\n>  ");
        System.err.flush();
        return in.readLine();
    }

    public CmdLineClient(String[] args) throws Exception{

        HiDiscoveryDevice service = null;

        // Creates the local ORB or reuses an existing one, passing the command-line arguments to
        // it.
        orb = CosNamingHelper.createLocalORBOrGet(args);

        String input = "";
        System.err.println("h for help");
        // "h" must match exactly, while the other commands match on their first letter. So "quit"
        // quits, "cfg 5 x" configures and "hello" is ignored. An exception from any command
        // propagates out of this loop.
        while(true){
            input = getUserInput();
            if (input.equals("h")){
                System.err.println("h for help");
                System.err.println("n show all Classes from NameService");
                System.err.println("s set callback");
                System.err.println("g get all devices");
                System.err.println("c configure with:  pollCycleWaittime deviceName");
                System.err.println("i interrupt scanner");
                System.err.println("q Quit");
            }else if (input.startsWith("n")){
                this.printAllClassesFromNameService();
            }else if (input.startsWith("s")){
                this.installCallback();
            }else if (input.startsWith("i")) {
                this.interruptScanner();
            }else if (input.startsWith("g")) {
                this.getAllDevices();
            } else if (input.startsWith("c")) {
                this.configureScanner(input);
            }else if(input.startsWith("q")) {
                System.exit(0);
            }
        }


    }

    /**
     * Expects "c <pollCycleWaittime> <deviceName>", e.g. "c 500 eth0". A missing token throws
     * NoSuchElementException, and a non-numeric wait time throws NumberFormatException.
     */
    private void configureScanner(String cmdLine) throws Exception {
        HiDiscoveryDevice service = HiDiscoveryDeviceHelper.narrow(
            CosNamingHelper.resolveObject(orb, HiDiscoveryDeviceImpl.COSNAME_HIDISCOVERYSERVICE));
        StringTokenizer st = new StringTokenizer(cmdLine);
        // Kommando-Token überspringen
        st.nextToken();
        int pollCycleWaittime = Integer.parseInt(st.nextToken());
        final String deviceName = st.nextToken();

        // Registers an extender servant before starting the scan. For the card question it returns
        // the device name typed on the command line, and its scan start and finish callbacks do
        // nothing.
        service.setHiDiscoveryServiceClientExtender(HiDiscoveryServiceClientExtenderHelper.narrow(CosNamingHelper.getRootPOA().servant_to_reference(
            new HiDiscoveryServiceClientExtenderPOA()
            {

                public void scanStarted() {}

                public String determineManagementNetworkCard()
                {
                    return deviceName;
                }

                public void scanFinished() {}

            })));
        // The scan starts only after the extender is set, so the service can already ask it for
        // the network card.
        service.start(pollCycleWaittime);
        service._release();
    }

    private void interruptScanner() throws Exception{
        HiDiscoveryDevice service = HiDiscoveryDeviceHelper.narrow(
                CosNamingHelper.resolveObject(orb,
                        HiDiscoveryDeviceImpl.COSNAME_HIDISCOVERYSERVICE));
        // Stops a scan started with the "c" command.
        service.stop();
        service._release();
    }

    private void getAllDevices() throws Exception{
        CaptureDevice[] devices;
        HiDiscoveryDevice service = HiDiscoveryDeviceHelper.narrow(
                        CosNamingHelper.resolveObject(orb,
                                HiDiscoveryDeviceImpl.COSNAME_HIDISCOVERYSERVICE));

        // Prints each capture device, followed by every address entry it carries.
        devices = service.getCaptureDeviceList();
        for (int i =0; i<devices.length;i++){
            System.err.println("Name: "+devices[i].name);
            System.err.println("Description: "+devices[i].description);
            System.err.println("MAC-Address: "+devices[i].macAddress);
            System.err.println("isLoopback: "+devices[i].loopback);
            //Addressen des devices
            for (int j = 0; j < devices[i].addressList.length;j++){
                System.err.println("Address: " +devices[i].addressList[j].address);
                System.err.println("Netmask: " + devices[i].addressList[j].netmask);
                System.err.println("BroadcastAddress: " + devices[i].addressList[j].broadcastAddress);
                System.err.println("DestinationAddress: " + devices[i].addressList[j].destinationAddress);
            }
        }
        service._release();
    }

    private void installCallback() throws Exception{

        // Activates the listener servant on the root POA, so the service can call
        // hidiscoveryResult back on this client.
        Listener ref = ListenerHelper.narrow(CosNamingHelper.getRootPOA(orb).servant_to_reference(cb));
        final HiDiscoveryDevice service = HiDiscoveryDeviceHelper.narrow(
                CosNamingHelper.resolveObject(orb,
                        HiDiscoveryDeviceImpl.COSNAME_HIDISCOVERYSERVICE));



        // The registration call runs on its own thread, so the command loop keeps reading input
        // however long the remote call takes.
        new Thread(new Runnable() {
            public void run() {
               service.addIhvServiceClient(ref);
            }
        }).start();
    }

    private void printAllClassesFromNameService() throws Exception{
        NamingContext nc = NamingContextHelper.narrow(orb.resolve_initial_references("NameService"));

        BindingListHolder bl = new BindingListHolder();
        BindingIteratorHolder blIt = new BindingIteratorHolder();
        // Fetches at most 1000 bindings into bl; any further bindings are handed back through the
        // iterator in blIt.
        nc.list( 1000, bl, blIt);

        Binding[] bindings =  bl.value;
        // With an empty naming context nothing is printed.
        if (bindings.length == 0){
            return;
        }
        for ( int i = 0; i < bindings.length; i++ ) {
            org.omg.CORBA.Object obj = nc.resolve( bindings[i].binding_name );
            orb.object_to_string( obj );
            // Only the id of the binding name's last component is printed, labelled as a context
            // or an object by its binding type.
            int lastIx = bindings[i].binding_name.length - 1;
            if ( bindings[i].binding_type == BindingType.ncontext ) {
                System.out.println("Context: " + bindings[i].binding_name[lastIx].id);
            } else {
                System.out.println("Object: " + bindings[i].binding_name[lastIx].id);
            }
        }
    }


    /**
     * Callback servant that prints the IP address of each discovery result to standard error.
     */
    class ListenerImpl extends ListenerPOA {

        public void hidiscoveryResult(HiDiscoveryInfo hidiscoveryInfo){
            System.err.println("IP-Adress: "+hidiscoveryInfo.ipAddress);
        }
    }
}

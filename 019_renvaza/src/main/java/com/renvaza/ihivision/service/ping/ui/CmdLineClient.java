/*
 * An interactive console client for the CORBA ping service. It reads one command per line from
 * standard input in an endless loop and dispatches on the first letter. For each command it looks
 * up the ping service again by its naming-service name, makes one remote call (start, stop or
 * register a listener), and then drops the proxy. The ORB is created once in the constructor
 * before the loop, and every command uses it. A single listener servant prints scan events and
 * ping results once it has been registered with the service.
 */
package com.renvaza.ihivision.service.ping.ui;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.service.ping.PingDeviceImpl;
import com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange;
import com.renvaza.ihivision.service.ping.corba.pingservice.Listener;
import com.renvaza.ihivision.service.ping.corba.pingservice.ListenerHelper;
import com.renvaza.ihivision.service.ping.corba.pingservice.ListenerPOA;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingDevice;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingDeviceHelper;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.Binding;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.BindingType;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

public class CmdLineClient {
	private ORB				orb;
	
	/**
	 * Every "s" command passes this same servant to the root POA, so all listener registrations
	 * report through one object.
	 */
	private ListenerImpl	cb	= new ListenerImpl();
	
	private static String	IOR;

	private String			iorpath;

	
	public static void main(String[] args) throws Exception {
		// the service names come from the constants, as in the service starts
		IndustrialHiVisionInitializer.initConstants();
		new CmdLineClient(args);
	}

	/**
	 * The prompt goes to stderr and is flushed so it shows before readLine blocks.
	 */
	private String getUserInput() throws IOException {
		BufferedReader d = new BufferedReader(new InputStreamReader(System.in));
		System.err.print("\n>  ");
		System.err.flush();
		return d.readLine();
	}

	private void parseArguments(String[] args){
		
		// only leading "-IORPATH <path>" pairs are read
		for (int i = 0; i < args.length && args[i].equals("-IORPATH"); i++) {
			// This skips to the value, and the loop's own increment then moves past it. For
			// example, {"-IORPATH","a","-IORPATH","b"} sets iorpath to "a" and then to "b", while
			// {"-x","-IORPATH","a"} stops at once and leaves it null.
			i++;
			iorpath = args[i];
		}
		
	}
	
	/**
	 * Runs the command loop and never returns normally: only "q" ends it, through System.exit. "h"
	 * must match exactly, while the other commands match by prefix, so "quit" quits and "help" is
	 * ignored. Exceptions from "n", "s" and "i" leave the constructor and end the program.
	 */
	public CmdLineClient(String[] args) throws Exception {
		PingDevice service = null;
		
		parseArguments(args);
		
		// The full argument array is passed on, including any -IORPATH pair.
		orb = CosNamingHelper.createLocalORBOrGet(args);


		String input = "";
		System.err.println("h for help");
		while (true) {
			input = getUserInput();
			if (input.equals("h")) {
				System.err.println("h for help");
				System.err.println("n show all Classes from NameService");
				System.err.println("s set callback");
				System.err.println("c configure with initialWaittime(msec), waittime(msec), pingTimeout(msec), cycleTime(msec), (startAddress, endAddress, netmask)* ");
				System.err.println("i interrupt pingscanner");
				System.err.println("q Quit");
			} else if (input.startsWith("n")) {
				printAllClassesFromNameService();
			} else if (input.startsWith("s")) {
				installCallback();
			} else if (input.startsWith("i")) {
				interruptPingscanner();
			} else if (input.startsWith("c")) {
				// Only bad numbers and missing tokens are reported here; any other failure leaves
				// the loop.
				try {
					configurePingscanner(input);
				} catch (NumberFormatException e) {
					System.err.println("invalid number: " + e.getMessage());
				} catch (NoSuchElementException e) {
					System.err.println("missing arguments, h for help");
				}
			} else if (input.startsWith("q")) {
				System.exit(0);
			}
		}
	}

	private void configurePingscanner(String cmdLine) throws Exception {

		PingDevice service = PingDeviceHelper.narrow( CosNamingHelper.resolveObject(orb, PingDeviceImpl.COSNAME_PINGSERVICE));
		StringTokenizer st = new StringTokenizer(cmdLine);
		
		// Skips the command word itself.
		st.nextToken();
		int initialWaittime = Integer.parseInt(st.nextToken());
		int waittime = Integer.parseInt(st.nextToken());
		int pingTimeout = Integer.parseInt(st.nextToken());
		int cycleTime = Integer.parseInt(st.nextToken());
		
		Vector v = new Vector();
		while (st.hasMoreTokens()) {
			v.add(new AddressRange(st.nextToken(), st.nextToken(), st.nextToken()));
		}
		AddressRange[] ar =  (AddressRange[]) v.toArray( new AddressRange[0] );
	
		service.startEx(initialWaittime,
				waittime,
				pingTimeout,
				cycleTime,
				ar );
		// Releases the proxy; if startEx throws, this line is not reached.
		service._release();
	}

	private void interruptPingscanner() throws Exception {
		PingDevice service = PingDeviceHelper.narrow( CosNamingHelper.resolveObject(orb, PingDeviceImpl.COSNAME_PINGSERVICE));
		service.stop();
		service._release();
	}

	/**
	 * Its methods are invoked remotely by the ping service: ping results are printed to stderr,
	 * and scan start and end to stdout.
	 */
	class ListenerImpl extends ListenerPOA {
		public void pingResult(PingInfo pingInfo) {
			System.err.println("IP-Adress: " + pingInfo.ipAddress
					+ ", reachable: " + pingInfo.reachable);
		}

		public void scanStart() {
			System.out.println("Starte Scan");
		}

		public void scanEnd() {
			System.out.println("Scan beendet");
		}
	}

	private void installCallback() throws Exception {
		final Listener ref = ListenerHelper.narrow( CosNamingHelper.getRootPOA(orb).servant_to_reference( cb ) );
		final PingDevice service = PingDeviceHelper.narrow( CosNamingHelper.resolveObject( orb, PingDeviceImpl.COSNAME_PINGSERVICE ) );
		// The registration runs in its own thread, so the prompt returns at once, and an exception
		// from this remote call ends only that thread.
		new Thread(new Runnable(){
			public void run() {
				service.addIhvServiceClient(ref);
			}
		}).start();
	}

	private void printAllClassesFromNameService() throws Exception {
	    NamingContext nc = NamingContextHelper.narrow(orb.resolve_initial_references("NameService"));
	    BindingListHolder bl = new BindingListHolder();
	    BindingIteratorHolder blIt = new BindingIteratorHolder();
	    // Lists the root naming context; up to 1000 bindings come back in bl.
	    nc.list(1000, bl, blIt);
	    Binding[] bindings = bl.value;
	    // An empty context prints nothing.
	    if (bindings.length == 0) {
	      return;
	    }
	    for (int i = 0; i < bindings.length; i++) {
	      org.omg.CORBA.Object obj = nc.resolve(bindings[i].binding_name);
	      orb.object_to_string(obj);
	      // Only the id of the last name component is printed.
	      int lastIx = bindings[i].binding_name.length - 1;
	      if (bindings[i].binding_type == BindingType.ncontext) 
	        System.out.println("Context: " + bindings[i].binding_name[lastIx].id);
	      else
	        System.out.println("Object: " + bindings[i].binding_name[lastIx].id ); 
	    }
	  }

}

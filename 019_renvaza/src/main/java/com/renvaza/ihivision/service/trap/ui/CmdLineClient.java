/*
 * Runs an interactive console client for the CORBA trap service: the constructor builds or reuses
 * an ORB and then loops reading one-letter commands from standard input. The command "n" walks the
 * root naming context and prints each binding, while "s" resolves the trap service by its
 * naming-service name and registers the inner listener servant so that the service's callbacks are
 * printed here. Both commands use the one ORB field, so it must be set before the loop starts, and
 * "q" ends the whole process with System.exit.
 */
package com.renvaza.ihivision.service.trap.ui;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.service.trap.TrapServiceImpl;
import com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket;
import com.renvaza.ihivision.service.trap.corba.trapservice.Listener;
import com.renvaza.ihivision.service.trap.corba.trapservice.ListenerHelper;
import com.renvaza.ihivision.service.trap.corba.trapservice.ListenerPOA;
import com.renvaza.ihivision.service.trap.corba.trapservice.TrapService;
import com.renvaza.ihivision.service.trap.corba.trapservice.TrapServiceHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.Binding;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.BindingType;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

public class CmdLineClient
{

	public static void main(String[] args) throws Exception
	{
		// the service names come from the constants, as in the service starts
		IndustrialHiVisionInitializer.initConstants();
		new CmdLineClient(args);
	}

	private ORB orb;
	/**
	 * One listener servant for the client's lifetime; each "s" command turns this same object into
	 * a reference and registers it with the service again.
	 */
	private ListenerImpl cb = new ListenerImpl();

	/**
	 * Prompts on standard error, so standard output carries only the listing and part of the
	 * callback text; returns the typed line without its line terminator.
	 */
	private String getUserInput() throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		System.err.print("\n>  ");
		System.err.flush();
		return reader.readLine();
	}

	public CmdLineClient(String[] args) throws Exception
	{
		TrapService service = null;

		// Set before the loop because both command handlers read the orb field.
		orb = CosNamingHelper.createLocalORBOrGet(args);

		String input = "";

		System.err.println("h for help");
		// Only "q" leaves this loop, so the constructor never returns normally; unrecognised input
		// is ignored and the prompt is shown again.
		while (true)
		{
			input = getUserInput();
			if (input.equals("h"))
			{
				System.err.println("h for help");
				System.err.println("n show all Classes from NameService");
				System.err.println("s set callback");
				System.err.println("q Quit");
			}
			else if (input.equals("n"))
			{
				printAllClassesFromNameService();
			}
			else if (input.equals("s"))
			{
				getFromNameService();
			}
			else if (input.equals("q"))
			{
				System.exit(0);
			}
		}
	}

	private void getFromNameService() throws Exception
	{
		TrapService service = TrapServiceHelper.narrow(CosNamingHelper.resolveObject(orb, TrapServiceImpl.COSNAME_TRAPSERVICE));

		// The root POA turns the servant into a CORBA object reference, which the trap service
		// then uses to call addTrap and the other callbacks on this process.
		Listener ref = ListenerHelper.narrow(CosNamingHelper.getRootPOA(orb).servant_to_reference(cb));
		service.addIhvServiceClient(ref);
	}

	private void printAllClassesFromNameService() throws Exception
	{
		NamingContext nc = NamingContextHelper.narrow(orb.resolve_initial_references("NameService"));

		BindingListHolder bl = new BindingListHolder();
		BindingIteratorHolder blIt = new BindingIteratorHolder();

		// Asks for up to 1000 bindings in one batch; any beyond that stay behind the iterator
		// holder, which is not read here.
		nc.list(1000, bl, blIt);
		Binding bindings[] = bl.value;
		if (bindings.length == 0)
		{
			return;
		}

		for (int i = 0; i < bindings.length; i++)
		{
			org.omg.CORBA.Object obj = nc.resolve(bindings[i].binding_name);
			orb.object_to_string(obj);
			// A binding name is a path of components, and only the last component's id is printed.
			int lastIx = bindings[i].binding_name.length -1;
			if (bindings[i].binding_type == BindingType.ncontext)
			{
				System.out.println("Context: " + bindings[i].binding_name[lastIx].id);
			}
			else
			{
				System.out.println("Object: " + bindings[i].binding_name[lastIx].id);
			}
		}
	}
	
	/**
	 * Callbacks run when the trap service invokes this servant through the ORB; each one only
	 * prints, and the two trap-source setters ignore their arguments.
	 */
	class ListenerImpl extends ListenerPOA
	{
		public void addTrap(IDL_MessagePacket mp)
		{
			System.err.println(mp);
		}
		public void connected()
		{
			System.out.println("connected");
		}
		public void setIsTrapSourceSocket(boolean enable, int socketPort)
		{
			System.out.println("Trap Source: Socket");
		}
		public void setIsTrapSourceService(boolean enable)
		{
			System.out.println("Trap Source: Service");
		}
	
	}

}

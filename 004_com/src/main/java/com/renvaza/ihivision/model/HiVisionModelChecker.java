/*
 * Walks the in-memory HiVisionModel and the database behind it and returns findings as
 * newline-separated text, empty when nothing is found. checkModelConsistency descends from each
 * Device into its ModelContainer tree and checks the links between containers, ModelStatus and
 * GuiContainer objects; it can also re-add an orphaned GuiContainer to the New Devices map.
 * checkDoubleIpAddrs looks for duplicate device addresses. The database checks create a DbCheck on
 * the model's connection, which is cast to DbConnectionHibernate, and compare row counts with
 * counts gathered from the model. Every check reads the single model passed to the constructor.
 */
package com.renvaza.ihivision.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Check the consistency of the HiVisionModel.
 */
public class HiVisionModelChecker {

	/**
	 * Every check and collector in this class reads this model, set once by the constructor.
	 */
	HiVisionModel model = null;

	private static final Logger LOGGER = Logger.getLogger(HiVisionModelChecker.class.getName());

	
	/**
	 * Constructor
	 * 
	 * @param model the HiVisionModel
	 */
	public HiVisionModelChecker(HiVisionModel model) {
		this.model = model;
	}
	
	/**
	 * Checks the base consistency of the model.
	 * 
	 * @param lenient if true, don't check for Psm etc.
	 * @param repair if true, try to repair the model errors
	 * @return a list of errors, one error per line, empty if no error found
	 */
	public String checkModelConsistency(boolean lenient, boolean repair) {
		// Findings are appended through addLine, so a run with no problems returns an empty
		// string.
		StringBuffer sb=new StringBuffer();
		
		// In lenient mode the four project maps are not checked, and neither are the Psm links or
		// the ModelContainer's own device reference below.
		if (lenient==false) {
			if (model.getRootMap()==null) {
				addLine(sb,"Project: no Root map");	
			}
			if (model.getTrashMap()==null) {
				addLine(sb,"Project: no Unused Devices map");
			}
			if (model.getNewDeviceMap()==null) {
				addLine(sb,"Project: no New Devices map");
			}
			if (model.getUndoMap()==null) {
				addLine(sb,"Project: no Undo map");
			}
		}
		
		List device_list=model.getDeviceList();
		
		for (int i=0;i<device_list.size();i++) {
			Device device=(Device)device_list.get(i);
			String ipaddr=device.getIpAddr();
			ModelContainer mc=device.getDevice();
			Psm psm=device.getPsm();
			
			// A device's Psm is reported missing only in strict mode, but it is still passed down
			// as the reference Psm for every container of that device.
			if (lenient==false && psm==null) {
				addLine(sb,ipaddr+": Device: no Psm");
			}			
			if (mc==null) {
				addLine(sb,ipaddr+": Device: no ModelContainer");
			} else {
				
				if (lenient==false && mc.getDevice()==null) {
					addLine(sb,ipaddr+": no Device, ModelContainer: "+mc);
				}
				// The device's address and Psm are passed down so that every finding in the
				// container tree is prefixed with the address of the device that owns it.
				checkModelContainer(sb,ipaddr,mc,psm,lenient,repair);
			}
			
		}
		
		return sb.toString();
	}
	
	/**
	 * Checks one container, then recurses into its children with the same address and Psm, so a
	 * whole device subtree is visited depth-first.
	 */
	private void checkModelContainer(StringBuffer sb,String ipaddr,ModelContainer mc,Psm psm,boolean lenient,boolean repair) {

		if (lenient==false) {
			PropertyType pt=mc.getPropertyType();
			
			if (pt==null) {
				addLine(sb,ipaddr+": no PropertyType, ModelContainer: "+mc);
			} else {
				Psm pt_psm=pt.getPsm();
				if (pt_psm==null) {
					addLine(sb,ipaddr+": no Psm, ModelContainer: "+mc);
				} else if (pt_psm!=psm) {
					// The Psm comparison uses identity. A mismatch is not reported when the
					// container's Psm is named KERNEL, so kernel property types can sit under any
					// device Psm.
					if (!pt_psm.getName().equals("KERNEL"))
						addLine(sb,ipaddr+": wrong Psm, ModelContainer: "+mc);
				}
			}
			
		}
		
		List ms_list=mc.getModelStatusList();
		
		if (ms_list==null) {
			addLine(sb,ipaddr+": no ModelStatus list, ModelContainer: "+mc);
			// Without a ModelStatus list, this container's children are not visited either.
			return;
		}
		
		for (int i=0;i<ms_list.size();i++) {
			ModelStatus ms=(ModelStatus)ms_list.get(i);
			
			if (ms.getModelContainer()==null) {
				addLine(sb,ipaddr+": no ModelContainer, ModelStatus: "+ms);
			}
			List gui_list=ms.getGuiContainerList();
			
			if (gui_list==null) {
				addLine(sb,ipaddr+": no GuiContainer liste, ModelStatus: "+ms);
			} else {
				for (int j=0;j<gui_list.size();j++) {
					GuiContainerImpl gc=(GuiContainerImpl)gui_list.get(j);
					
					if (gc.getModelStatus()==null) {
						addLine(sb,ipaddr+": no ModelStatus, GuiContainer: "+gc);
					}
					
					if (gc.getParentGuiContainer()==null) {
						addLine(sb,ipaddr+": not in Gui, GuiContainer: "+gc);
						
						// Repair only acts on a GuiContainer with no parent: it is added to the
						// New Devices map, and the finding is still reported.
						if (repair==true) {
							System.err.println("Repair: GuiContainer: "+gc+", Device: "+gc.getDevice());
							
							model.getNewDeviceMap().add(gc, true);
						}
					}
				}
			}
		}
		
		List cc_list=mc.getChildrenList();
		
		// A null children list ends the recursion at this container.
		if (cc_list==null) {
			return;
		}
		
		for (int i=0;i<cc_list.size();i++) {
			ModelContainer cc_mc=(ModelContainer)cc_list.get(i);
			checkModelContainer(sb,ipaddr,cc_mc,psm,lenient,repair);
			

		}

	}

	
	/**
	 * Checks if two Devices of the same Project will get the same IP-Address.
	 * 
	 * @return a list of errors, one error per line, empty if no error found 
	 */
	public String checkDoubleIpAddrs() {
		// Two structures are filled in one pass: a set of addresses that appear on more than one
		// device, and a count of how many devices carry each address.
		StringBuilder sb=new StringBuilder();
		
		HashSet<String> ipaddr_double_hs=new HashSet<String>();
		HashMap ipaddr_num_hm=new HashMap();
		
		List device_list=model.getDeviceList();
		
		for (int i=0;i<device_list.size();i++) {
			Device d1=(Device)device_list.get(i);
			
			for (int j=0;j<device_list.size();j++) {
				Device d2=(Device)device_list.get(j);
				
				// Each device is compared with every other one, so a duplicate pair is found from
				// both sides, and the set keeps only one copy of the address.
				if (i==j) {
					continue;
				}
				
				// Devices ohne IP-Addresse (Device 0) werden ignoriert.
				
				if (d1.getIpAddr().equals("0.0.0.0")) {
					continue;
				}
				
				if (d1.getIpAddr().equals(d2.getIpAddr())) {
					ipaddr_double_hs.add(d1.getIpAddr());
				}
				
			}
			
			String ipaddr=d1.getIpAddr();
			
			if (ipaddr_num_hm.containsKey(ipaddr)) {
				Integer num=(Integer)ipaddr_num_hm.get(ipaddr);
				ipaddr_num_hm.put(ipaddr, new Integer(num.intValue()+1));
			} else {
				ipaddr_num_hm.put(ipaddr, new Integer(1));
			}
			
		}
		
		// The header is written only when at least one duplicate exists, so a clean project
		// returns an empty string.
		if (ipaddr_double_hs.isEmpty()==false) {
			sb.append("Double IP-Addrs:\n");
		}

		for (String ipaddr : ipaddr_double_hs) {
			sb.append(ipaddr).append(" (").append(ipaddr_num_hm.get(ipaddr)).append(") \n");
		}
	
		return sb.toString();
	}
	
	/**
	 * The result is whatever DbCheck.checkDevicesWithoutModelContainer writes into the builder;
	 * this class adds no text of its own.
	 */
	public String checkHibernateLoadProblem() {
		StringBuilder sb=new StringBuilder();

		DbCheck check=new DbCheck((DbConnectionHibernate)model.getDbConnection());
		
		check.checkDevicesWithoutModelContainer(sb);
		
		return sb.toString();
	}

	public String checkImages() {
		DbCheck check=new DbCheck((DbConnectionHibernate)model.getDbConnection());
		
		return check.checkImages();
	}
	
	/**
	 * Checks all tables for entries with negative DB-IDs.
	 * 
	 * @return a list of errors, one error per line, empty if no error found
	 */
	public String checkDbIds() {
		// Each table is checked through checkNegativeCount, which adds a line only when that table
		// has a positive count.
		StringBuffer sb=new StringBuffer();
		
		DbCheck check=new DbCheck((DbConnectionHibernate)model.getDbConnection());

		checkNegativeCount(sb, "project", check);

		checkNegativeCount(sb, "psm", check);
		checkNegativeCount(sb, "propertytype", check);
		checkNegativeCount(sb, "userdefpropertytype", check);
		checkNegativeCount(sb, "enumtype", check);
		checkNegativeCount(sb, "mib", check);
		checkNegativeCount(sb, "snmpconfigguess", check);

		checkNegativeCount(sb, "device", check);
		checkNegativeCount(sb, "ipmacaddr", check);
		checkNegativeCount(sb, "modelcontainer", check);
		checkNegativeCount(sb, "modelstatus", check);
		checkNegativeCount(sb, "guicontainer", check);
		checkNegativeCount(sb, "statusconfiguration", check);
		checkNegativeCount(sb, "statusconfigentry", check);
		checkNegativeCount(sb, "historyvalue", check);

		checkNegativeCount(sb, "userprefs", check);
		checkNegativeCount(sb, "schemaversion", check);
		checkNegativeCount(sb, "event", check);
		checkNegativeCount(sb, "resource", check);

		checkNegativeCount(sb, "trap", check);
		checkNegativeCount(sb, "trapvarbind", check);

		return sb.toString();
	}
	
	/**
	 * The count returned by getNumTableEntries with the flag true is reported as the number of
	 * negative IDs; zero adds no line.
	 */
	private void checkNegativeCount(StringBuffer sb, String tablename, DbCheck check) {
		int n=check.getNumTableEntries(tablename, true);
		
		if (n>0) {
			addLine(sb,"Table "+tablename+" with negative DB-IDs: "+n);			
		}
	}

	/**
	 * Check the number of entries of the DB and the in-memory ModelContainer for every class.
	 * 
	 * @return a list of errors, one error per line, empty if no error found
	 */
	public String checkModelAndDb() {
		StringBuffer sb = new StringBuffer();

		DbCheck check = new DbCheck((DbConnectionHibernate)model.getDbConnection());
		
		// DbCheck.deleteSqlFile runs once, before any of the count comparisons below.
		DbCheck.deleteSqlFile();

		checkCount(sb, "IpMacAddr", getNumIpMacAddr(), check, "ipmacaddr");
		checkCount(sb, "GuiContainerImpl", getNumGuiContainer(), check, "guicontainer");
		checkCount(sb, "ModelStatus", getNumModelStatus(), check, "modelstatus");
		checkCount(sb, "ModelContainer", getNumModelContainer(), check, "modelcontainer");
		checkCount(sb, "Device", model.getDeviceList().size(), check, "device");
		
		return sb.toString();
	}
	
	/**
	 * Check if counts from DB and Model are OK.
	 * 
	 * @param sb string buffer for output
	 * @param classname name of test class
	 * @param num_model number of elements found from the Model class
	 * @param check where to check
	 * @param table on which table to check
	 */
	private void checkCount(StringBuffer sb, String classname, int num_model, DbCheck check, String table) {
		// The database count is taken with the flag false and compared directly with the model's
		// count.
		int num_db = check.getNumTableEntries(table, false);

		if (num_model!=num_db) {
			// diff is the database count minus the model count. For example, model 10 and DB 12
			// give diff 2, meaning the database holds two more rows.
			addLine(sb,"number of "+classname+" counter different: Model: "+num_model+", DB: "+num_db+", diff: "+(num_db-num_model));

			// Only after a count mismatch is the model's full object set handed to
			// checkTableEntries. The class name chosen by the caller decides which collector
			// supplies that set.
			if (classname.equals("ModelContainer")) {
				check.checkTableEntries(sb, classname, table, getAllModelContainer());
			}
			else if (classname.equals("ModelStatus")) {
				check.checkTableEntries(sb, classname, table, model.getAllModelStatus());
			}
			else if (classname.equals("GuiContainerImpl")) {
				check.checkTableEntries(sb, classname, table, model.getAllGuiContainer());
			}
			else if (classname.equals("Device")) {
				HashSet<AbstractPersistable> hs = new HashSet<AbstractPersistable>();
				hs.addAll(model.getDeviceList());
				check.checkTableEntries(sb, classname, table, hs);
			}
			else if (classname.equals("IpMacAddr")) {
				check.checkTableEntries(sb, classname, table, getAllIpMacAddr());
			}
			else if (classname.equals("StatusConfiguration")) {
				check.checkTableEntries(sb, classname, table, getAllStatusConfiguration(false));
			}			
			else if (classname.equals("StatusConfigEntry")) {
				check.checkTableEntries(sb, classname, table, getAllStatusConfiguration(true));
			}			
		}
	}

	/**
	 * Adds an error to the StringBuffer.
	 * 
	 * @param sb the buffer to append to
	 * @param line an error message
	 */
	public static void addLine(StringBuffer sb,String line) {
		
		// The separator goes before each line except the first, so the text never ends with a
		// newline: "a" then "b" gives "a\nb".
		if (sb.length()!=0) {
			sb.append("\n");
		}
		
		sb.append(line);
	}
	
	/**
	 * Calculates the number of PropertyType or UserDefPropertyType.
	 * 
	 * @param user_defined true for UserDefPropertyType
	 * @return numbers of PropertyType or UserDefPropertyType
	 */
	private int getNumPropertyType(boolean user_defined) {
		// Sums the PropertyType lists, or the UserDefPropertyType lists, across all Psm in the
		// model's Psm list.
		int n=0;
		
		List psm_list=model.getPsmList();
		for (int i=0;i<psm_list.size();i++) {
			Psm psm=(Psm)psm_list.get(i);
			
			if (user_defined==true) {
				n+=psm.getUserDefPropertyTypeList().size();
			} else {
				n+=psm.getPropertyTypeList().size();
			}
			
		}
		
		return n;
	}
	
	private int getNumEnumType() {
		int n=0;
		
		for (Iterator pi=model.getPsmList().iterator();pi.hasNext();) {
			Psm psm=(Psm)pi.next();
			
			for (Iterator pti=psm.getPropertyTypeList().iterator();pti.hasNext();) {
				PropertyType pt=(PropertyType)pti.next();
				
				// A PropertyType without an enum list adds nothing to the total.
				List enumtype_list=pt.getEnumTypeList();
				if (enumtype_list!=null) {
					n+=enumtype_list.size();
				}
			}
		}
		
		return n;
	}
	
	
	private int getNumMib() {
		int n=0;
		
		List psm_list=model.getPsmList();
		for (int i=0;i<psm_list.size();i++) {
			Psm psm=(Psm)psm_list.get(i);
			n+=psm.getMibList().size();
		}
		
		return n;
	}
	
	private int getNumSnmpConfigGuess() {
		int n=0;
		
		List psm_list=model.getPsmList();
		for (int i=0;i<psm_list.size();i++) {
			Psm psm=(Psm)psm_list.get(i);
			n+=psm.getSnmpConfigList().size();
		}
		
		return n;
	}
	
	/**
	 * Sums each device's IpMacAddr list size.
	 */
	private int getNumIpMacAddr() {
		int n=0;
		
		for (Device device : model.getDeviceList()) {
			n+=device.getIpMacAddrListSize();
		}
		
		return n;
	}
	
	private int getNumModelContainer() {
		return getAllModelContainer().size();
	}
	
	private int getNumModelStatus() {
		return model.getAllModelStatus().size();
	}
	
	private int getNumGuiContainer() {
		return model.getAllGuiContainer().size();
	}
	
	/**
	 * Gathers containers reachable from the root map and from every device's container tree. The
	 * HashSet removes containers that are reached both ways.
	 */
	public HashSet<ModelContainer> getAllModelContainer() {
		HashSet<ModelContainer> hs = new HashSet<ModelContainer>(200000);

		GuiContainerImpl root = model.getRootMap();
		if (root!=null) {
			// When a root map exists, its recursive set replaces the presized empty set, and
			// device containers are then added into it.
			hs=root.getModelContainerRecursive();
			if (hs==null) {
				LOGGER.severe("hs is null!!!");
				// A null recursive set ends the collection, and callers receive null instead of a
				// set.
				return null;
			}
		}

		List device_list = model.getDeviceList(); 
		for (int i = 0; i < device_list.size(); i++) {
			Device device=(Device)device_list.get(i);
			
			ModelContainer device_mc=device.getDevice();
			if (device_mc!=null) {
				HashSet<ModelContainer> hs2=device_mc.getAllChildrenRecursive(false);
				
				hs.addAll(hs2);
			} else {
				// A device without a container is logged and skipped, so the result can undercount
				// without failing.
				LOGGER.log(Level.SEVERE, "deviceMc is null! device: {0}", device.toString());
			}

		}
	
		return hs;
	}
	
	
	
	/**
	 * Get all unique StatusConfiguration or StatusConfigEntries of this project 
	 * 
	 * @param entries true if StatusConfigEntries should be returned
	 * @return HashSet with StatusConfigurations or StatusConfigEntries
	 */
	protected HashSet<? extends AbstractPersistable> getAllStatusConfiguration(boolean entries) {
		// Configurations come from two sources: each PropertyType's default configuration and each
		// ModelStatus's own configuration. The set keeps shared configurations or entries only
		// once.
		HashSet<AbstractPersistable> hs=new HashSet<AbstractPersistable>();
		
		List psm_list=model.getPsmList();
		for (int i=0;i<psm_list.size();i++) {
			Psm psm=(Psm)psm_list.get(i);
			
			List pt_list=psm.getPropertyTypeList();
			for (int j=0;j<pt_list.size();j++) {
				PropertyType pt=(PropertyType)pt_list.get(j);

				StatusConfiguration sc=pt.getDefaultStatusConfiguration();
				if (sc!=null) {
					if (entries==true) {
						hs.addAll(sc.getStatusConfigEntryList());
					} else {
						hs.add(sc);
					}
				}
				
			}
		}
		
		// The device container trees are flattened into a list first, then every ModelStatus of
		// every container is visited.
		List mc_list=new ArrayList();
		
		List device_list = model.getDeviceList(); 
		for (int i = 0; i < device_list.size(); i++) {
			Device device=(Device)device_list.get(i);
			
			ModelContainer device_mc=device.getDevice();
			if (device_mc!=null) {
				HashSet<ModelContainer> hs2=device_mc.getAllChildrenRecursive(false);
				mc_list.addAll(hs2);
			}
		}
		
		for (int i=0;i<mc_list.size();i++) {
			ModelContainer mc=(ModelContainer)mc_list.get(i);
			
			List ms_list=mc.getModelStatusList();
			for (int j=0;j<ms_list.size();j++) {
				ModelStatus ms=(ModelStatus)ms_list.get(j);
				
				StatusConfiguration sc=ms.getStatusConfiguration();
				if (sc!=null) {
					if (entries==true) {
						hs.addAll(sc.getStatusConfigEntryList());
					} else {
						hs.add(sc);
					}
				}
			}
		}

		return hs;
	}

	protected HashSet getAllIpMacAddr() {
		HashSet hs = new HashSet();
		
		for (Device device : model.getDeviceList()) {
			hs.addAll(device.getIpMacAddrList());
		}
		
		return hs;
	}

	/**
	 * Counters filled by getHistoryInfo; all four start at zero.
	 */
	public class HistoryInfo {
		public int numHistoryEntries;
		public int numPropertiesWithHistory;
		public int numPropertiesWithHistoryMoreThan1000;
		public int maxConfiguredNumberOfHistroyEntries;
	}
	
	/**
	 * Builds the complete HistoryInfo only to return its entry count.
	 */
	public int getNumHistoryValue() {
		return getHistoryInfo().numHistoryEntries;
	}

	/**
	 * Collects containers the same way as getAllModelContainer, from the root map plus every
	 * device tree, then counts distinct history values and the ring buffer sizes of polling
	 * containers.
	 */
	public HistoryInfo getHistoryInfo() {
		HistoryInfo historyInfo = new HistoryInfo();
		HashSet<ModelContainer> hs = new HashSet<ModelContainer>(200000);

		GuiContainerImpl root = model.getRootMap();
		if (root!=null) {
			hs=root.getModelContainerRecursive();
		}

		List device_list = model.getDeviceList(); 
		for (int i = 0; i < device_list.size(); i++) {
			Device device=(Device)device_list.get(i);
			
			ModelContainer device_mc=device.getDevice();
			if (device_mc!=null) {
				hs.addAll(device_mc.getAllChildrenRecursive(false));
			}
		}
	
		HashSet<HistoryValue> hvhs = new HashSet<HistoryValue>(200000);
		
		for (ModelContainer mc: hs) {
			List history_list=mc.getHistoryValueList();
			synchronized (history_list) {
				// Copy the entries while holding the list's lock to avoid concurrent modification exceptions.
				hvhs.addAll(history_list);
			}
			// Only containers with polling enabled affect the three property counters. For
			// example, sizes 0, 500 and 2000 give 2 properties with history, 1 with at least 1000
			// entries, and a maximum of 2000.
			if (mc.isPollingEnabled()) {
				int numEntries = mc.getRecordHistoryRingbufferSize();
				if (numEntries > 0) {
					historyInfo.numPropertiesWithHistory++;
				}
				if (numEntries >= 1000) {
					historyInfo.numPropertiesWithHistoryMoreThan1000++;
				}
				if (numEntries > historyInfo.maxConfiguredNumberOfHistroyEntries) {
					historyInfo.maxConfiguredNumberOfHistroyEntries = numEntries;
				}
			}
		}

		// A history value shared by several containers is counted only once, because hvhs is a
		// set.
		historyInfo.numHistoryEntries = hvhs.size();
		return historyInfo;
	}
}

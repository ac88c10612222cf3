/*
 * Runs diagnostic checks over the HiVisionModel given to the constructor and over its database,
 * and most checks return a report string built with addLine that is empty when nothing was found.
 * checkModelConsistency walks each device's ModelContainer tree recursively, checking the links
 * between containers, statuses and GUI containers, and in repair mode re-adds unattached GUI
 * containers to the New Devices map. checkModelAndDb and checkDbIds compare counts gathered by
 * traversing the model with per-table counts from a DbCheck built on the model's Hibernate
 * connection. The remaining checks report duplicate IP addresses, image and load problems, and
 * history-buffer usage.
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
 * Helps to find inconsistencies in the model and database
 */
public class HiVisionModelChecker {

	/**
	 * The model that every check reads; it is set once by the constructor and is not null-checked
	 * before use.
	 */
	HiVisionModel model = null;
	
	/**
	 * Used only by getAllModelContainer to report a null container set or a device without a
	 * container.
	 */
	private static final Logger LOGGER = 
			Logger.getLogger(HiVisionModelChecker.class.getName());

	public HiVisionModelChecker(HiVisionModel model) {
		this.model = model;
	}

	/**
	 * @param checkOnlyRepairableThings
	 * @param repair
	 * @return empty string if no error, otherwise the error messages
	 */
	public String checkModelConsistency(boolean checkOnlyRepairableThings, boolean repair){

		// A StringBuffer rather than a builder because addLine and checkModelContainer take a
		// StringBuffer.
		StringBuffer ret = new StringBuffer();

		// The project-level maps are reported only in the full check, because the repair path has
		// no way to recreate them.
		if (!checkOnlyRepairableThings){
			if (model.getRootMap() == null){
				addLine(ret,"Project: no Root map");
			}
			if (model.getTrashMap() == null){
				addLine(ret,"Project: no Unused Devices map");
			}
			if (model.getNewDeviceMap() == null){
				addLine(ret,"Project: no New Devices map");
			}
			if (model.getUndoMap() == null){
				addLine(ret,"Project: no Undo map");
			}
		}


		// The device's IP address prefixes every message for that device so the report lines can
		// be traced back to it.
		List<Device> deviceList = model.getDeviceList();
		for (int i=0; i<deviceList.size(); i++){
			Device device = deviceList.get(i);
			String ipAddr = device.getIpAddr();
			ModelContainer deviceMc = device.getDevice();

			Psm psm = device.getPsm();
			// A missing Psm is reported only in the full check, but the null psm is still passed
			// down and compared against each container's property type.
			if (!checkOnlyRepairableThings){
				if (psm == null){
					addLine(ret,ipAddr + ": Device: no Psm");
				}
			}

			// A device without a container is reported in both modes, and its subtree cannot be
			// walked.
			if (deviceMc == null){
				addLine(ret,ipAddr + ": Device: no ModelContainer");
			}else{
				if (!checkOnlyRepairableThings){
					// Checks the back-reference from the container to its device.
					if (deviceMc.getDevice() == null){
						addLine(ret,ipAddr + ": no Device, ModelContainer: " + deviceMc);
					}
				}
				// Starts the recursive walk at the device's root container with the device's psm
				// as the expected one.
				checkModelContainer(ret, ipAddr, deviceMc, psm, checkOnlyRepairableThings, repair);
			}
		}

		return ret.toString();
	}

	/**
	 * recursive ModelChecker
	 * @param message
	 * @param ipAddr
	 * @param mc
	 * @param psm
	 * @param checkOnlyRepairableThings
	 * @param repair
	 */
	private void checkModelContainer(StringBuffer message, String ipAddr, ModelContainer mc, Psm psm, boolean checkOnlyRepairableThings, boolean repair){

		// The chain is else-if, so only the first property-type problem of a container is
		// reported. The psm is compared by identity, and a property type whose psm is named
		// "KERNEL" is accepted under any device.
		if (!checkOnlyRepairableThings){
			PropertyType pt = mc.getPropertyType();
			if (pt == null){
				addLine(message,ipAddr + ": no PropertyType, ModelContainer: " + mc);
			}else if (pt.getPsm() == null){
				addLine(message,ipAddr + ": no Psm, ModelContainer: " + mc);
			}else if (pt.getPsm() != psm && !pt.getPsm().getName().equals("KERNEL")){
				addLine(message,ipAddr + ": wrong Psm, ModelContainer: " + mc);
			}
		}


		// A missing status list is reported and ends the walk for this container, so its children
		// are not visited.
		List msList = mc.getModelStatusList();
		if (msList == null){
			addLine(message,ipAddr + ": no ModelStatus list, ModelContainer: " + mc);
			return;
		}
		for (int j=0; j<msList.size(); j++){
			ModelStatus ms = (ModelStatus)msList.get(j);
			// Each status must point back to a container.
			if (ms.getModelContainer() == null){
				addLine(message,ipAddr + ": no ModelContainer, ModelStatus: " + ms);
			}

			List gcList = ms.getGuiContainerList();
			if (gcList == null){
				addLine(message,ipAddr + ": no GuiContainer liste, ModelStatus: " + ms);
			}else{
				for (int k=0; k<gcList.size(); k++){
					GuiContainerImpl gc = (GuiContainerImpl)gcList.get(k);
					if (gc.getModelStatus() == null){
						addLine(message,ipAddr + ": no ModelStatus, GuiContainer: " + gc);
					}
					// A GUI container without a parent is not shown in any map. With repair it is
					// added to the New Devices map and logged to stderr, and the problem line
					// still stays in the report.
					if (gc.getParentGuiContainer() == null){
						addLine(message,ipAddr + ": not in Gui, GuiContainer: " + gc);
						if (repair){
							System.err.println("Repair: GuiContainer: " + gc + ", Device: " + gc.getDevice());
							model.getNewDeviceMap().add(gc,true);
						}
					}
				}
			}


		}

		// Unlike a missing status list, a missing children list is not reported; it simply ends
		// this branch.
		List childList = mc.getChildrenList();
		if (childList == null){
			return;
		}

		for (int l=0; l<childList.size(); l++){
			ModelContainer childMc = (ModelContainer)childList.get(l);
			// The same device psm is passed down, so the whole subtree is checked against the
			// device's Psm.
			checkModelContainer(message, ipAddr, childMc, psm, checkOnlyRepairableThings, repair);
		}
	}

	/**
	 * Check if two Devices habe same IP-Adress
	 */
	public String checkDoubleIpAddrs(){

        // hs collects the addresses that occur on more than one device, and map counts how often
        // each address occurs.
        StringBuilder ret = new StringBuilder();
        HashSet<String> hs = new HashSet<String>();

        HashMap<String, Integer> map = new HashMap<String, Integer>();

        List<Device> deviceList = model.getDeviceList();
        for (int i=0; i<deviceList.size(); i++){
        	Device device1 = deviceList.get(i);
        	for (int j=0; j<deviceList.size(); j++){
            	Device device2 = deviceList.get(j);

            	if (i != j && !device1.getIpAddr().equals("0.0.0.0")){
            		if (device1.getIpAddr().equals(device2.getIpAddr())){
            			hs.add(device1.getIpAddr());
            		}
            	}
            }
        	String ipAddr = device1.getIpAddr();
        	if (map.containsKey(ipAddr)){
        		Integer count = map.get(ipAddr);
        		map.put(ipAddr, new Integer(count.intValue() + 1));
        	} else {
        		map.put(ipAddr, new Integer(1));
        	}
        }

        if (!hs.isEmpty()){
        	ret.append("Double IP-Addrs:\n");
        }
        Iterator<String> i = hs.iterator();
        while(i.hasNext()){
        	String ipAddr = i.next();
        	ret.append(ipAddr).append(" (").append(map.get(ipAddr)).append(") \n");
        }

        return ret.toString();
	}

	/**
	 * Check for Devices whose ModelContainer was not saved correctly to the DB
	 */
	public String checkHibernateLoadProblem(){
		// DbCheck appends its findings straight into sb. The cast throws ClassCastException if the
		// connection is not a DbConnectionHibernate.
		StringBuilder sb = new StringBuilder();

		DbCheck dbCheck = new DbCheck((DbConnectionHibernate) model.getDbConnection());
		dbCheck.checkDevicesWithoutModelContainer(sb);

		return sb.toString();
	}

	/**
	 * Check if images, ModelContainerIcon, GuiContainerImpl and Device BG image are consistent
	 * in the DB
	 */
	public String checkImages(){
		// The report text comes entirely from DbCheck.
		DbCheck dbCheck = new DbCheck((DbConnectionHibernate) model.getDbConnection());
		return dbCheck.checkImages();
	}

	/**
	 * Search for Db-IDs with negative counter
	 */
	public String checkDbIds(){
		StringBuffer ret = new StringBuffer();

		DbCheck dbCheck = new DbCheck((DbConnectionHibernate) model.getDbConnection());

		// Report lines appear in the order of these calls, one line per table with a positive
		// count.
		checkNegativeCount(ret,dbCheck,"project");
		checkNegativeCount(ret,dbCheck,"psm");
		checkNegativeCount(ret,dbCheck,"propertytype");
		checkNegativeCount(ret,dbCheck,"userdefpropertytype");
		checkNegativeCount(ret,dbCheck,"enumtype");
		checkNegativeCount(ret,dbCheck,"mib");
		checkNegativeCount(ret,dbCheck,"snmpconfigguess");
		checkNegativeCount(ret,dbCheck,"device");
		checkNegativeCount(ret,dbCheck,"ipmacaddr");
		checkNegativeCount(ret,dbCheck,"modelcontainer");
		checkNegativeCount(ret,dbCheck,"modelstatus");
		checkNegativeCount(ret,dbCheck,"guicontainer");
		checkNegativeCount(ret,dbCheck,"statusconfiguration");
		checkNegativeCount(ret,dbCheck,"statusconfigentry");
		checkNegativeCount(ret,dbCheck,"historyvalue");
		checkNegativeCount(ret,dbCheck,"userprefs");
		checkNegativeCount(ret,dbCheck,"schemaversion");
		checkNegativeCount(ret,dbCheck,"event");
		checkNegativeCount(ret,dbCheck,"resource");
		checkNegativeCount(ret,dbCheck,"trap");
		checkNegativeCount(ret,dbCheck,"trapvarbind");

		return ret.toString();
	}

	/**
	 * Count entries with negative DB-IDs in the table and report them
	 * @param message
	 * @param dbCheck
	 * @param tableName
	 */
	private void checkNegativeCount(StringBuffer message, DbCheck dbCheck, String tableName){
		// Called with true here and with false in checkCount. Only a positive result adds a line,
		// so zero adds nothing.
		int dbCount = dbCheck.getNumTableEntries(tableName, true);
		if (dbCount > 0){
			addLine(message,"Table " + tableName + " with negative DB-IDs: " + dbCount);
		}
	}

	/**
	 * Compare Number of Entries in Model and DB
	 * @return error string or empty string (if no errors)
	 */
	public String checkModelAndDb(){
		StringBuffer ret = new StringBuffer();

		DbCheck dbCheck = new DbCheck((DbConnectionHibernate) model.getDbConnection());

		// Runs once before any of the comparisons below, some of which call
		// DbCheck.checkTableEntries.
		DbCheck.deleteSqlFile();

		// Each model count comes from a fresh full traversal of the model, so this check is slow
		// on large models.
		checkCount(ret,"IpMacAddr", getNumIpMacAddr(),dbCheck,"ipmacaddr");
		checkCount(ret,"GuiContainerImpl", getNumGuiContainer(),dbCheck,"guicontainer");
		checkCount(ret,"ModelStatus", getNumModelStatus(),dbCheck,"modelstatus");
		checkCount(ret,"ModelContainer", getNumModelContainer(),dbCheck,"modelcontainer");
		checkCount(ret,"Device", model.getDeviceList().size(), dbCheck,"device");

		return ret.toString();
	}

	/**
	 * Count number of Entries and compare with Model
	 * @param message
	 * @param className
	 * @param modelCount
	 * @param dbCheck
	 * @param tableName
	 */
	private void checkCount(StringBuffer message, String className, int modelCount, DbCheck dbCheck, String tableName){
		// The false flag gives the count compared against the model total, as opposed to the
		// negative-ID count used by checkNegativeCount.
		int dbCount = dbCheck.getNumTableEntries(tableName, false);

		if (modelCount != dbCount){
			// Example: Model 10 and DB 12 give "diff: 2"; a positive diff means the table holds
			// more rows than the model.
			addLine(message,"number of " + className + " counter different: Model: " + modelCount + ", DB: " + dbCount + ", diff: " + (dbCount - modelCount));

            // for better debugging of the error
            if (className.equals("ModelContainer")){
                // Only the class names listed here get a detailed entry-by-entry comparison after
                // the count line.
                dbCheck.checkTableEntries(message, className, tableName, getAllModelContainer());
            }else if (className.equals("ModelStatus")){
                dbCheck.checkTableEntries(message, className, tableName, model.getAllModelStatus());
            }else if (className.equals("GuiContainerImpl")){
            	dbCheck.checkTableEntries(message, className, tableName, model.getAllGuiContainer());
            }else if (className.equals("Device")){
            	// The device list is copied into a HashSet, matching the set arguments passed in
            	// the other branches.
            	HashSet<Device> hs = new HashSet<Device>();
            	hs.addAll(model.getDeviceList());
            	dbCheck.checkTableEntries(message, className, tableName, hs);
            }else if (className.equals("IpMacAddr")){
            	dbCheck.checkTableEntries(message, className, tableName, getAllIpMacAddr());
            }else if (className.equals("StatusConfiguration")){
            	dbCheck.checkTableEntries(message, className, tableName, getAllStatusConfiguration(false));
            }else if (className.equals("StatusConfigEntry")){
            	dbCheck.checkTableEntries(message, className, tableName, getAllStatusConfiguration(true));
            }
		}
	}

	/**
	 * Appends a line, separated by a newline from previous content
	 * @param message
	 * @param line
	 */
	public static void addLine(StringBuffer message, String line){
		// Example: on an empty buffer "a" is appended as is; adding "b" then gives "a\nb", so no
		// trailing newline is ever written.
		if (message.length() != 0){
			message.append("\n");
		}
		message.append(line);
	}

	@SuppressWarnings("unused")
    private int getNumPropertyType(boolean userDef){
		int ret = 0;
		List psmList = model.getPsmList();
		for (int i=0; i<psmList.size(); i++){
			Psm psm = (Psm)psmList.get(i);
			if (userDef){
				ret += psm.getUserDefPropertyTypeList().size();
			}else{
				ret += psm.getPropertyTypeList().size();
			}
		}
		return ret;
	}

	private int getNumEnumType(){
		int ret = 0;
		for (Psm psm : model.getPsmList()) {

			 for (PropertyType pt : psm.getPropertyTypeList()) {

				// A null enum list counts as zero.
				List l = pt.getEnumTypeList();
				if (l != null){
					ret += l.size();
				}
			}
		}
		return ret;
	}

	private int getNumMib(){
		int ret = 0;
		List psmList = model.getPsmList();
		for (int i=0; i<psmList.size(); i++){
			Psm psm = (Psm)psmList.get(i);
			// Sums the MIB list sizes of every Psm.
			ret += psm.getMibList().size();
		}
		return ret;
	}

	private int getNumSnmpConfigGuess(){
		int ret = 0;
		List psmList = model.getPsmList();
		for (int i=0; i<psmList.size(); i++){
			Psm psm = (Psm)psmList.get(i);
			ret += psm.getSnmpConfigList().size();
		}
		return ret;
	}

	private int getNumIpMacAddr(){
		int ret = 0;
		Iterator<Device> iter = model.getDeviceList().iterator();
		while (iter.hasNext()) {
			Device d = iter.next();
			// Adds each device's own IP/MAC entry count.
			ret += d.getIpMacAddrListSize();
		}
		return ret;
	}

	private int getNumModelContainer(){
		// Counts distinct containers, because the set removes any container reached both through
		// the maps and through a device.
		return getAllModelContainer().size();
	}

    /**
     * Collects all ModelContainers of the whole model, independent of the tree.
     * You shouldn't call this method in the GUI, except you want to have
     * a lot of slow down
     * @return A set of all ModelContainers, or null if the root map returns none
     */
    public HashSet<ModelContainer> getAllModelContainer(){

        // The pre-sized set is used only when there is no root map. Otherwise the set returned by
        // the root map replaces it, and the device subtrees are added into that set.
        HashSet<ModelContainer> hs = new HashSet<ModelContainer>(200000);

        GuiContainerImpl rootGuiContainer = model.getRootMap();
        if (rootGuiContainer != null){
        	hs = rootGuiContainer.getModelContainerRecursive();

        	// Callers must handle the null that is returned here after logging.
        	if (hs == null) {
        		LOGGER.severe("hs is null!!!");
        		return null;
        	}
        }

        List<Device> deviceList = model.getDeviceList();
        for (int i=0; i<deviceList.size(); i++){
        	Device device = deviceList.get(i);
        	ModelContainer deviceMc = device.getDevice();
        	if(deviceMc != null){
        		// Adds the device subtree. Containers already reached through the maps are not
        		// counted twice.
        		hs.addAll(deviceMc.getAllChildrenRecursive(false));
        	}else{
        		// A device without a container is logged and skipped, so the result can miss
        		// containers that checkModelConsistency reports.
        		LOGGER.log( Level.SEVERE,"deviceMc is null! device: {0}", device.toString() );
        	}
        }

        return hs;
   }

	private int getNumModelStatus(){
		return model.getAllModelStatus().size();
	}

	private int getNumGuiContainer(){
		return model.getAllGuiContainer().size();
	}



	/**
	 * @param configEntries true to collect the StatusConfigEntries instead of the StatusConfigurations
	 */
	protected HashSet<? extends AbstractPersistable> getAllStatusConfiguration(boolean configEntries){
		// Gathers configurations from two sources: the default configuration of every property
		// type, and the configuration of every ModelStatus in each device subtree. The set merges
		// any configuration shared by both.
		HashSet<AbstractPersistable> hs = new HashSet<AbstractPersistable>();

		List psmList = model.getPsmList();
		for (int i=0; i<psmList.size(); i++){
			Psm psm = (Psm)psmList.get(i);
			List ptList = psm.getPropertyTypeList();

			for (int j=0; j<ptList.size(); j++){
				PropertyType pt = (PropertyType)ptList.get(j);
				StatusConfiguration sc = pt.getDefaultStatusConfiguration();
				if (sc != null){
                    // With configEntries true, the entries of each configuration are collected
                    // instead of the configuration itself.
                    if (configEntries){
                        hs.addAll(sc.getStatusConfigEntryList());
                    }else{
                        hs.add(sc);
                    }
				}
			}
		}

        // mcList may hold the same container more than once; that is harmless because the results
        // go into the set.
        List<ModelContainer> mcList = new ArrayList<ModelContainer>();
        List<Device> deviceList = model.getDeviceList();
        for (int i=0; i<deviceList.size(); i++){
            Device device = deviceList.get(i);
            ModelContainer deviceMc = device.getDevice();
            if (deviceMc != null) {
                mcList.addAll(deviceMc.getAllChildrenRecursive(false));
            }
        }

        for (int i=0; i<mcList.size(); i++){
            ModelContainer mc = mcList.get(i);
            List<ModelStatus> msList = mc.getModelStatusList();
            for (int j=0; j<msList.size(); j++){
                ModelStatus ms = msList.get(j);
                StatusConfiguration sc = ms.getStatusConfiguration();
                if (sc != null){
                    if (configEntries){
                        hs.addAll(sc.getStatusConfigEntryList());
                    }else{
                        hs.add(sc);
                    }
                }
            }
        }
		return hs;
	}

	protected HashSet getAllIpMacAddr(){
		// A raw set holding the IP/MAC entries of all devices; entries that compare equal are kept
		// once.
		HashSet hs = new HashSet();

        Iterator<Device> i = model.getDeviceList().iterator();
		while(i.hasNext()){
			Device d = i.next();
			hs.addAll(d.getIpMacAddrList());
		}
		return hs;
	}




	/***************************************************************************************************
	 * HistoryValue Methods
	 ***************************************************************************************************/

	/**
	 * Count HistoryValues
	 */
	public int getNumHistoryValue(){
		// Builds the full HistoryInfo, which includes a traversal of all containers, just to read
		// the entry count.
		return getHistoryInfo().numHistoryEntries;
	}

    /**
     * Result holder filled by getHistoryInfo. It is an inner class, so it can only be created
     * through a checker instance.
     */
    public class HistoryInfo
    {
        public int numHistoryEntries;
        public int numPropertiesWithHistory;
        public int numPropertiesWithHistoryMoreThan1000;
        public int maxConfiguredNumberOfHistroyEntries;
    }

    /**
     * Count HistoryValues with information about usage
     */
    public HistoryInfo getHistoryInfo(){

        HistoryInfo ret = new HistoryInfo();

        // get first all ModelContainer
        HashSet<ModelContainer> hsModelContainer = new HashSet<ModelContainer>(200000);
        GuiContainerImpl rootGuiContainer = model.getRootMap();
        if (rootGuiContainer != null){
            // The same collection as getAllModelContainer, but without its null check or logging.
            hsModelContainer = rootGuiContainer.getModelContainerRecursive();
        }

        // get all Device and ModelContainer
        for (Device device : model.getDeviceList()){
            ModelContainer deviceMc = device.getDevice();
            if (deviceMc != null) {
                hsModelContainer.addAll(deviceMc.getAllChildrenRecursive(false));
            }
        }

        // check each ModelContainer for HistoryValues
        HashSet<HistoryValue> hsHistoryValue = new HashSet<HistoryValue>(200000);
        // History values go into a set, so numHistoryEntries counts distinct values.
        for (ModelContainer modelContainer : hsModelContainer) {
        	// treated the get... and adding of the list as one atomic operation!
        	List<HistoryValue> l = modelContainer.getHistoryValueList();
        	// The lock is the list object itself, so it only excludes writers that also
        	// synchronize on that list.
        	synchronized (l) {
        		hsHistoryValue.addAll(l);
			}

            // Only containers with polling enabled feed the three buffer statistics, while their
            // history values are counted either way. Example: sizes 0, 500 and 2000 give 2
            // properties with history, 1 at 1000 or more, and a maximum of 2000.
            if (modelContainer.isPollingEnabled()){
                int historySize = modelContainer.getRecordHistoryRingbufferSize();
                if (historySize > 0){
                    ret.numPropertiesWithHistory++;
                }
                if (historySize >= 1000){
                    ret.numPropertiesWithHistoryMoreThan1000++;
                }
                if (historySize > ret.maxConfiguredNumberOfHistroyEntries){
                    ret.maxConfiguredNumberOfHistroyEntries = historySize;
                }
            }

        }
        ret.numHistoryEntries =  hsHistoryValue.size();
        return ret;
    }


}

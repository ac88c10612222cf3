package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.IpMacPair;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorba;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This task represents a check, whether a MAC address for a certain IP address
 * was changed or not.
 * If a change was detected then a warning service event is fired.
 * 
 * 
 */
public class IpMacPairChangeCheckTask extends AbstractTask {

	/**
	 * Static, so it is shared by all instances and carried from one run to the next. It starts
	 * empty, so the first run reports no changes.
	 */
	private static Map<String, IpMacPair> oldData = new HashMap<>();
	private Map<String, IpMacPair> currentData = new HashMap<>();

	/**
	 * Logger for this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(IpMacPairChangeCheckTask.class.getName());
	
	/**
	 * Creates an object of {@link IpMacPairChangeCheckTask}
	 * @param taskDefinitionCorba
	 *            task definition
	 * @param env
	 *            task executor environment
	 */
	public IpMacPairChangeCheckTask(TaskDefinitionCorba taskDefinitionCorba, ExecutorEnv env) {
		super(taskDefinitionCorba, env);
	}

	@Override
	public void execute() {

		long checkTime = System.nanoTime();
			// Steps must run in this order: reload, read current data, merge user data into old
			// data, compare, then store.
			LOGGER.log(Level.INFO,"start IP mac address checking task");

			// Reloads the IP-MAC address list at the beginning in case something has changed
			reloadAllIpMacAddresses();
			
			// Gets the current data and puts it into a map for better process
			currentData = pair2InternalData(filterBlankIpAddresses(getExistentIpMacAddrList()));

			// Gets the user data and incorporates this data
			mergeUserData(pair2InternalData(getUserIpMacAddrList()));

			// Performs the check of IP-MAC Address pairs
			performCheck();

			// When the previous part is finished we store the current data into the static oldData field.
			oldData = currentData;
			
		checkTime = System.nanoTime() - checkTime;
		
		// Conversion truncates: 1,999,999 ns is logged as 1 ms.
		long checkTimeMillis = TimeUnit.MILLISECONDS.convert(checkTime, TimeUnit.NANOSECONDS);
		LOGGER.log(Level.INFO,"IP mac address checking task completed in {0} msec", checkTimeMillis);
	}

	private void reloadAllIpMacAddresses() {
		env.getKernelCallsSupport().reloadIpMacAddrList();
	}
	
	private IpMacPairCorba[] getExistentIpMacAddrList(){
		return env.getKernelCallsSupport().getExistentIpMacAddrList();
	}

	private IpMacPairCorba[] getUserIpMacAddrList(){
		return env.getKernelCallsSupport().getUserIpMacAddrList();
	}
	
	/**
	 * Checks if the MAC address changed for an IP address.
	 * 1. Entry exists in current data and entry exists in old data <br>
	 * 2. Entry exists in current data and no entry exists in old data  <br>
	 * In the case 1 a warning is logged and a service event is fired if the MAC address was changed for a specific IP address. <br>
	 * In the case 2 no action is performed because the result of the check is not known initially <br>
	 */
	private void performCheck(){

		// For every IP address from current data
		for(Map.Entry<String,IpMacPair> cdEntry : currentData.entrySet()){

			String cdIPAddress = cdEntry.getKey();

			// Condition only true when IP-MAC pairs from current and old data have the same IP address
			if(oldData.containsKey(cdIPAddress)){

				// MAC address of current data
				String cdMacAddress = cdEntry.getValue().getMACAddress();
				
				// MAC address of old data
				String odMacAddress = oldData.get(cdIPAddress).getMACAddress();

				// Compare if MAC addresses of old and current data referencing to the same IP have different MAC address
				if(!odMacAddress.equals(cdMacAddress)){

					// Write warning to LOGGER
					LOGGER.log(Level.WARNING,"For IP Address {0} the MAC address was changed. Old value {1} -> New value {2}", new String[]{cdIPAddress,odMacAddress,cdMacAddress});

					// Create a new event for the GUI
					env.fireServiceEvent(Severity.ES_WARNING, "${EVENT_IP_MAC_PAIR_CHANGED}:" + cdIPAddress + "/" + odMacAddress + "->" + cdMacAddress);
				}
			}
		}
	}

	/**
	 * Merges the user data into the old data: user generated pairs are put
	 * into the old data, other pairs are removed from it.
	 * 
	 * @param userData User data
	 */
	private void mergeUserData(Map<String, IpMacPair> userData){

		// A user-generated pair overrides the previous MAC, so a current MAC that differs from the
		// user-defined one is reported. For other types the IP is dropped from old data, so that
		// IP is not compared this run.
		for(Map.Entry<String,IpMacPair> userEntry : userData.entrySet()){

			String IPAddressOfUserData = userEntry.getKey();
			IpMacPair ipMacPairObjectOfUserdata = userEntry.getValue();

			// Condition only true when IP-MAC pair is USR_GEN, that means user defined IP-MAC pair
			if(ipMacPairObjectOfUserdata.getType() == IpMacPair.IpMacPairType.USR_GEN){
				// The user defined IP-MAC pair is included in the old data
				oldData.put(IPAddressOfUserData, ipMacPairObjectOfUserdata);
			} else {
				// Condition true when the old data contains IP address from user data
				if(oldData.containsKey(IPAddressOfUserData)){
					// Then the old IP address has to be removed from old data
					oldData.remove(IPAddressOfUserData);
				}
			}
		}
	}


	

	/**
	 * Returns a map object whose keys represent the IP addresses and values
	 * represent an IpMacPair object containing the information's (ip, mac,
	 * type).
	 * 
	 * @param ipMacPairCorbaObjectArray
	 *            corba object array
	 * @return Map object containing pair instances
	 */
	static Map<String, IpMacPair> pair2InternalData(IpMacPairCorba[] ipMacPairCorbaObjectArray){

		Map<String,IpMacPair> internalData = new HashMap<String,IpMacPair>();

		for(final IpMacPairCorba pair : ipMacPairCorbaObjectArray){
			// The type is an index into IpMacPairType.values(); a value outside that range throws.
			// For duplicate IP addresses, the last pair wins.
			internalData.put(pair.ipAddress, new IpMacPair(pair.ipAddress, pair.macAddress , IpMacPair.IpMacPairType.values()[pair.type]));
		}

		return internalData;
	}

	/**
	 * Filters a generic IP-MAC address array and returns the remaining elements
	 * whose IP address is not empty.
	 * 
	 * @param ipMacPairCorbaObjectArray
	 *            Array to filter
	 * @return A filtered array
	 */
	static IpMacPairCorba[] filterBlankIpAddresses(IpMacPairCorba[] ipMacPairCorbaObjectArray){
		// Removes only empty strings; whitespace-only addresses are kept. The user list is not
		// passed through this filter.
		return Arrays.stream(ipMacPairCorbaObjectArray).filter(IpMacPairCorba -> !IpMacPairCorba.ipAddress.isEmpty()).toArray(IpMacPairCorba[]::new);
	}
}

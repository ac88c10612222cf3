package com.renvaza.ihivision.service.master;

import com.renvaza.ihivision.IndHiVisionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceConfig {
	/**
	 * serviceList holds start order and services maps each name to its Service; both must be
	 * changed together.
	 */
	private List<String> serviceList = new ArrayList<String>();
	private Map<String, Service> services = new HashMap<String, Service>();
	private String orbd;
	/**
	 * Ports are kept as text. A config element without the attribute replaces this default with
	 * null.
	 */
	private String initialPort = "" + CosNamingService.DEFAULT_ORB_PORT;
	private String initialPortUnsecure = "" + IndHiVisionConstants.CORBA_PORT_UNSECURE.getInt();
	private String iorpath;
	private String initialHost;
	private String logPath;
	private String orbDbPath;
	private boolean orbdEnabled;
	private boolean nameServiceInternal;
	private boolean allowRemoteIors;

	public String getLogPath() {
		return logPath;
	}
	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}
	public String getOrbd() {
		return orbd;
	}
	public void setOrbd(String orbd) {
		this.orbd = orbd;
	}

	/**
	 * Returns the initial port number.
	 *
	 * @return initial port number
	 */
	public String getInitialPort() {
		return initialPort;
	}

	/**
	 * Returns the initial port number used for unsecured links.
	 *
	 * @return initial port number
	 */
	public String getInitialPortUnsecure() {
		return initialPortUnsecure;
	}

	public void setIORPath(String iorpath) {
		this.iorpath = iorpath;
	}
	public String getIORPath() {
		return iorpath;
	}
	public void setInitialPort(String initialPort) {
		this.initialPort = initialPort;
	}

	public void setInitialPortUnsecure(String initialPortUnsecure) {
		this.initialPortUnsecure = initialPortUnsecure;
	}
	public String getInitialHost() {
		return initialHost;
	}
	public void setInitialHost(String initialHost) {
		this.initialHost = initialHost;
	}


	public Service getService(String name) {
		return services.get(name);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0..getNumServices()-1.
	 */
	public Service getService(int index) {
		String name = serviceList.get(index);
		return services.get(name);
	}

	public int getNumServices() {
		return serviceList.size();
	}

	public Iterator<String> getServices() {
		return serviceList.iterator();
	}

	/**
	 * This is the internal list, so changes to it alter service order directly.
	 */
	public List<String> getServiceList() {
		return serviceList;
	}

	public void setService(String serviceName, Service info) {
		// Removing first keeps names unique; setting an existing name again moves it to the end.
		serviceList.remove(serviceName);
		serviceList.add(serviceName);
		services.put(serviceName, info);
	}

	public void setSystemService( int index, String serviceName, Service info ) {
		// The index applies after removal and must be within 0..size, or add throws
		// IndexOutOfBoundsException.
		serviceList.remove(serviceName);
		serviceList.add(index, serviceName);
		services.put(serviceName, info);
	}


	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("orbd=").append(orbd).append("\n");
		s.append("orbd.enabled=").append(orbdEnabled).append("\n");
		s.append("log.path=").append(logPath).append("\n");
		s.append("initial.port=").append(initialPort).append("\n");
		s.append("initial.port.unsecure=").append(initialPortUnsecure).append("\n");
		s.append("initial.host=").append(initialHost).append("\n");
		s.append("iorpath=").append(iorpath).append("\n");
		s.append("nameServiceInternal=").append(nameServiceInternal).append("\n");
		for (String n: serviceList) {
			// A listed name with no map entry prints as "null".
			s.append(getService(n)).append("\n");
		}
		return s.toString();
	}

	/**
	 * Returns the database path to use.
	 *
	 * @return Database path
	 */
	public String getOrbDbPath() {
		return orbDbPath;
	}
	/**
	 * Sets the database path to use.
	 * @param orbDbPath orbDbPath to set
	 */
	public void setOrbDbPath(String orbDbPath) {
		this.orbDbPath = orbDbPath;
	}
	/**
	 * Returns true when the internal orbd shall be used.
	 * @return orbdEnabled
	 */
	public boolean isOrbdEnabled() {
		return orbdEnabled;
	}
	/**
	 * Sets if the internal orbd shall be used.
	 * @param orbdEnabled orbdEnabled to set
	 */
	public void setOrbdEnabled(boolean orbdEnabled) {
		this.orbdEnabled = orbdEnabled;
	}
	/**
	 * @return the nameServiceInternal
	 */
	public boolean isNameServiceInternal() {
		return nameServiceInternal;
	}
	/**
	 * @param nameServiceInternal the nameServiceInternal to set
	 */
	public void setNameServiceInternal(boolean nameServiceInternal) {
		this.nameServiceInternal = nameServiceInternal;
	}
	/**
	 * Returns whether the CORBA ServiceControl should expose remote IORs to connected clients
	 * or only local IORs.
	 *
	 * @return whether to allow remote IORs for ServiceControl.
	 */
	public boolean isAllowRemoteIors() {
		return allowRemoteIors;
	}
	/**
	 * Sets whether the CORBA ServiceControl should expose remote IORs to connected clients
	 * or only local IORs.
	 *
	 * @param allowRemoteIors whether to allow remote IORs for ServiceControl.
	 */
	public void setAllowRemoteIors(boolean allowRemoteIors) {
		this.allowRemoteIors = allowRemoteIors;
	}
}

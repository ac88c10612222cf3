package com.renvaza.ihivision.service.master;

import com.renvaza.ihivision.IndHiVisionConstants;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Diese Klasse dient zum Speichern der Konfiguration der Services.
 */
public class ServiceConfig {

    /**
     * serviceList keeps the order of the services, and services maps each name to its Service.
     * setService() and setSystemService() keep the two in step.
     */
    private Vector<String>        serviceList = new Vector<String>();

    private Hashtable<String, Service>     services    = new Hashtable<String, Service>();

    private String        orbd;

    /**
     * These defaults last only until a Corba element is read, because ServiceConfigReader then
     * sets every port, including a missing one as null.
     */
    private String        initialPort = "" + CosNamingService.DEFAULT_ORB_PORT;

    private String        initialPortUnsecure = "" + IndHiVisionConstants.CORBA_PORT_UNSECURE.getInt();

    private String        iorpath;

    private String        initialHost;

    private String        logPath;
    
    private String        orbDbPath;
    
    private boolean orbdEnabled;
    private boolean nameServiceInternal;
    private boolean allowRemoteIors;
 
    public String getLogPath(){
    	return logPath;
    }
    
    public void setLogPath(String path){
    	logPath=path;
    }
    
    /**
     * Getter fuer <code>orbd</code>.
     * @return <code>String</code>
     */
    public String getOrbd() {
        return orbd;
    }

    /**
     * Setter fuer <code>orbd</code>.
     * @param orbd Der Name der <code>orbd</code>
     */
    public void setOrbd(String orbd) {
        this.orbd = orbd;
    }

    public String getInitialPort() {
        return initialPort;
    }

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

    /**
     * Setter fuer <code>initialHost</code>.
     * @param initialHost Der Name des <code>initialHost</code>
     */
    public void setInitialHost(String initialHost) {
        this.initialHost = initialHost;
    }

    /**
     * Liefert einen Service mit einem bestimmten Namen.
     * @param name Der Name des gesuchten Services
     * @return Der Service mit dem uebergebenen Namen
     */
    public Service getService(String name) {
        // Returns null for an unknown name. A null name throws NullPointerException from
        // Hashtable.
        return services.get(name);
    }

    /**
     * Liefert einen Service anhand seines Index.
     * @param index Der Index des gesuchten Services
     * @return Der Service mit dem uebergebenen Index
     */
    public Service getService(int index) {
        // An index outside 0..getNumServices()-1 throws ArrayIndexOutOfBoundsException.
        String name = serviceList.elementAt(index);
        return services.get(name);
    }

    /**
     * Liefert die Anzahl der enthaltenen Services zurueck
     * @return Die Anzahl der enthaltenen Services
     */
    public int getNumServices() {
        return serviceList.size();
    }

    /**
     * Liefert eine Enumeration mit den Namen der enthaltenen Services zurueck
     * @return Eine Enumeration mit den Namen der enthaltenen Services
     */
    public Enumeration<String> getServices() {
        return serviceList.elements();
    }

    /**
     * Liefert die Namen aller (System-)Services.
     * @return Die Namen aller Services
     */
    public Vector<String> getServiceList() {
        // This is the internal vector itself, so changes to it bypass the services map.
        return serviceList;
    }

    /**
     * Setzt einen neuen Service
     * @param serviceName Der Servicename
     * @param info Das <code>Service</code>-Objekt, das zu diesem Service gehoert
     */
    public void setService(String serviceName, Service info) {
        // Removing and re-adding moves an existing name to the end while keeping one entry per
        // name. For example, [a, b] with a set again becomes [b, a].
        serviceList.removeElement(serviceName);
        serviceList.addElement(serviceName);
        services.put(serviceName, info);
    }

    /**
     * Setzt einen neuen Service an der angegebenen Position
     * @param serviceName Der Servicename
     * @param info Das <code>Service</code>-Objekt, das zu diesem Service gehoert
     */
    public void setSystemService(int index, String serviceName, Service info) {
        // The index applies after the removal: [a, b, c] with c inserted at 0 becomes [c, a, b].
        // An index greater than the size throws.
        serviceList.removeElement(serviceName);
        serviceList.add(index, serviceName);
        services.put(serviceName, info);
    }

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("orbd=" + orbd + "\n");
        s.append("orbd.enabled=" + orbdEnabled + "\n");
        s.append("log.path=" + logPath + "\n");
        s.append("initial.port=" + initialPort + "\n");
        s.append("initial.port.unsecure=" + initialPortUnsecure + "\n");
        s.append("initial.host=" + initialHost + "\n");
        s.append("iorpath=" + iorpath + "\n");
        s.append("nameServiceInternal=" + nameServiceInternal + "\n");
        // Services are printed in list order, not in map order.
        Enumeration e = getServices();
        while (e.hasMoreElements()) {
            String serviceName = (String) e.nextElement();
            s.append(getService(serviceName) + "\n");
        }
        return s.toString();
    }

    /**
     * orbDbPath holen.
     * @return orbDbPath holt den Pfad in dem orbd auch die Namensregistrierung speichert
     */
    public String getOrbDbPath() {
        return orbDbPath;
    }

    /**
     * orbDbPath speichern
     * @param orbDbPath Zum Speichern von orbDbPath
     */
    public void setOrbDbPath(String orbDbPath) {
        this.orbDbPath = orbDbPath;
    }

    public boolean isOrbdEnabled() {
        return orbdEnabled;
    }

    public void setOrbdEnabled(boolean orbdEnabled) {
        this.orbdEnabled = orbdEnabled;
    }

    /**
     * orbd internal Flag holen.
     * @return boolean true, wenn internal
     */
    public boolean isNameServiceInternal() {
        return nameServiceInternal;
    }

    /**
     * nameServiceInternal speichern
     * @param orbInternal Zum Speichern von nameServiceInternal
     */
    public void setNameServiceInternal(boolean orbInternal) {
        this.nameServiceInternal = orbInternal;
    }

	public boolean isAllowRemoteIors() {
		return allowRemoteIors;
	}

	public void setAllowRemoteIors(boolean allowRemoteListed) {
		this.allowRemoteIors = allowRemoteListed;
	}
}

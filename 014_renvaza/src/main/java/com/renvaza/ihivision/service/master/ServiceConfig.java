/*
 * Holds the parsed service configuration: ORB and naming-service settings, the log path, and the
 * Service objects. Services live in a name-keyed map, and a separate list records their order;
 * both setters keep the two in step, so name lookups use the map and positional or ordered access
 * uses the list.
 */
package com.renvaza.ihivision.service.master;

import com.renvaza.ihivision.IndHiVisionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceConfig
{
    /**
     * Each name appears at most once here, because both setters remove a name before inserting it.
     */
    private List<String>         serviceList     = new ArrayList<String>();

    private Map<String, Service> services        = new HashMap<String, Service>();

    private String               orbd;

    /**
     * The default port is stored as a string. ServiceConfigReader overwrites it with the Corba
     * element's attribute, which becomes null when that attribute is absent, and a null port is
     * then left out of service parameters.
     */
    private String               initialPort     = "" + CosNamingService.DEFAULT_ORB_PORT;
    private String               initialPortUnsecure     = "" + IndHiVisionConstants.CORBA_PORT_UNSECURE.getInt();
    private String               iorpath;
    private String               initialHost;
    private String               logPath;
    private String               orbDbPath;
    private boolean              orbdEnabled;
    private boolean              nameServiceInternal;
    private boolean              allowRemoteIors;

    public String getLogPath()
    {
        return logPath;
    }

    public void setLogPath(String logPath)
    {
        this.logPath = logPath;
    }

    public String getOrbd()
    {
        return orbd;
    }

    public void setOrbd(String orbd)
    {
        this.orbd = orbd;
    }

    public String getInitialPort()
    {
        return initialPort;
    }
    
    public String getInitialPortUnsecure()
    {
        return initialPortUnsecure;
    }

    public void setIORPath(String iorpath)
    {
        this.iorpath = iorpath;
    }

    public String getIORPath()
    {
        return iorpath;
    }

    public void setInitialPort(String initialPort)
    {
        this.initialPort = initialPort;
    }

    public void setInitialPortUnsecure(String initialPortUnsecure)
    {
        this.initialPortUnsecure = initialPortUnsecure;
    }

    public String getInitialHost()
    {
        return initialHost;
    }

    public void setInitialHost(String initialHost)
    {
        this.initialHost = initialHost;
    }

    public Service getService(String name)
    {
        return services.get(name);
    }
    
    /**
     * pos must lie within the list, otherwise List.get throws IndexOutOfBoundsException.
     */
    public Service getService(int pos)
    {
        String sname = serviceList.get(pos);
        return services.get(sname);
    }

    public int getNumServices()
    {
        return serviceList.size();
    }

    public Iterator<String> getServices()
    {
        // Both this iterator and getServiceList expose the live list, so changes made through them
        // alter this configuration's order.
        return serviceList.iterator();
    }

    public List<String> getServiceList()
    {
        return serviceList;
    }
    
    public void setService(String name, Service s)
    {
        /** this is to order like given in services.xml */
        serviceList.remove(name);
        // Re-adding an existing name replaces its Service and moves it to the end, e.g. [a,b,c]
        // after setService("a", s) becomes [b,c,a].
        serviceList.add(name);
        services.put(name, s);

    }
    
    public void setSystemService(int pos, String name, Service s)
    {
        serviceList.remove(name);
        // Inserts at pos after removing any earlier entry, e.g. [a,b,c] with setSystemService(0,
        // "c", s) gives [c,a,b]; pos must not exceed the list size after that removal.
        serviceList.add(pos,name);
        
        services.put(name, s);
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("orbd=").append(orbd).append("\n");
        sb.append("orbd.enabled=").append(orbdEnabled).append("\n");
        sb.append("log.path=").append(logPath).append("\n");
        sb.append("initial.port=").append(initialPort).append("\n");
        sb.append("initial.port.unsecure=").append(initialPortUnsecure).append("\n");
        sb.append("initial.host=").append(initialHost).append("\n");
        sb.append("iorpath=").append(iorpath).append("\n");
        sb.append("nameServiceInternal=").append(nameServiceInternal).append("\n");
        String key;
        // Services are listed in list order, each through its own multi-line toString.
        for (Iterator it = serviceList.iterator(); it.hasNext();)
        {
            key = (String) it.next();

            sb.append(getService(key)).append("\n");
        }
        return sb.toString();
    }

    public String getOrbDbPath()
    {
        return orbDbPath;
    }

    public void setOrbDbPath(String orbDbPath)
    {
        this.orbDbPath = orbDbPath;
    }

    public boolean isOrbdEnabled()
    {
        return orbdEnabled;
    }

    public void setOrbdEnabled(boolean orbdEnabled)
    {
        this.orbdEnabled = orbdEnabled;
    }

    public boolean isNameServiceInternal()
    {
        return nameServiceInternal;
    }

    public void setNameServiceInternal(boolean nameServiceInternal)
    {
        this.nameServiceInternal = nameServiceInternal;
    }

    public boolean isAllowRemoteIors()
    {
        return allowRemoteIors;
    }

    public void setAllowRemoteIors(boolean allowRemoteIors)
    {
        this.allowRemoteIors = allowRemoteIors;
    }


}

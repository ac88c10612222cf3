/*
 * Holds the master service's settings and its registry of services. Ports and paths are kept as
 * strings, and both ports start from the platform constants. CosNamingService reads the orbd
 * command, port, database path and flags from here to build and reach the name service. Services
 * are stored twice: serviceList fixes their order and the services table maps each name to its
 * Service, and the two setters update both.
 */
package com.renvaza.ihivision.service.master;

import com.renvaza.ihivision.IndHiVisionConstants;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ServiceConfig
{
   /**
    * Both setters remove a name before inserting it, so they never create a duplicate.
    */
   private Vector<String> serviceList = new Vector<String>();
   private Hashtable<String, Service> services = new Hashtable<String, Service>();
   private String orbd;
   /**
    * A null port makes CosNamingService leave -ORBInitialPort off the orbd command and use
    * DEFAULT_ORB_PORT for its ORB.
    */
   private String initialPort = "" + CosNamingService.DEFAULT_ORB_PORT;
   private String initialPortUnsecure = "" + IndHiVisionConstants.CORBA_PORT_UNSECURE.getInt();
   private String iorpath;
   private String initialHost;
   private String logPath;
   /**
    * CosNamingService deletes and recreates this directory before each orbd launch.
    */
   private String orbDbPath;
   private boolean orbdEnabled;
   private boolean nameServiceInternal;
   private boolean allowRemoteIors;
   
   public String getLogPath()
   {
      return logPath;
   }

   public void setLogPath(String s)
   {
      logPath = s;
   }

   public String getOrbd()
   {
      return orbd;
   }

   public void setOrbd(String s)
   {
      orbd = s;
   }

   public String getInitialPort()
   {
      return initialPort;
   }

   public String getInitialPortUnsecure()
   {
      return initialPortUnsecure;
   }

   public void setIORPath(String p)
   {
      iorpath = p;
   }

   public String getIORPath()
   {
      return iorpath;
   }

   public void setInitialPort(String initialPort)
   {
      this.initialPort = initialPort;
   }

   public void setInitialPortUnsecure(String initialPortSecondary)
   {
      this.initialPortUnsecure = initialPortSecondary;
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

   public Service getService(int index)
   {
      // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getNumServices()-1.
      String name = serviceList.elementAt(index);
      return services.get(name);
   }

   public int getNumServices()
   {
      return serviceList.size();
   }

   public Enumeration<String> getServices()
   {
      return serviceList.elements();
   }

   /**
    * Returns the field itself, so changes made through it change this configuration's order.
    */
   public Vector<String> getServiceList()
   {
      return serviceList;
   }

   /**
    * Moves an existing name to the end: [A, B, C] with A set again becomes [B, C, A], and the
    * table entry is replaced.
    */
   public void setService(String name, Service service)
   {
      serviceList.removeElement(name);
      serviceList.addElement(name);
      // Hashtable rejects a null name or service with NullPointerException.
      services.put(name, service);
   }

   /**
    * The index applies after removal: [A, B, C] with C set at 0 becomes [C, A, B]; an index beyond
    * the shortened list throws from Vector.add.
    */
   public void setSystemService(int index, String name, Service service)
   {
      serviceList.removeElement(name);
      serviceList.add(index, name);
      services.put(name, service);
   }

   @Override
   public String toString()
   {
      // Writes one key=value line per listed setting, then each service's own text in list order.
      StringBuffer buffer = new StringBuffer();
      buffer.append("orbd=" + orbd + "\n");
      buffer.append("orbd.enabled=" + orbdEnabled + "\n");
      buffer.append("log.path=" + logPath + "\n");
      buffer.append("initial.port=" + initialPort + "\n");
      buffer.append("initial.port.unsecure=" + initialPortUnsecure + "\n");
      buffer.append("initial.host=" + initialHost + "\n");
      buffer.append("iorpath=" + iorpath + "\n");
      buffer.append("nameServiceInternal=" + nameServiceInternal + "\n");
      Enumeration services = getServices();
      while (services.hasMoreElements())
      {
         String sn = (String) services.nextElement();
         buffer.append(getService(sn) + "\n");
      }
      return buffer.toString();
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

/*
 * Runs the orbd naming service as a child process managed by the Service base class and connects
 * this master process to it. The constructor reads ServiceConfig from the MasterService and builds
 * the orbd command line. startService wipes the ORB database directory, launches the process
 * through the superclass, then has initOrb poll the name service until it answers or five minutes
 * pass, and hands the ORB to MasterService. stopService destroys the process and marks the service
 * SS_FINISHED.
 */
package com.renvaza.ihivision.service.master;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceStatus;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.File;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Logger;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosNaming.NamingContextHelper;

public class CosNamingService extends Service
{
   /**
    * Read once at class load; it is also the initial ServiceConfig.initialPort and the port
    * initOrb falls back to when the configured port is null.
    */
   public static final int DEFAULT_ORB_PORT = IndHiVisionConstants.CORBA_PORT.getInt();
   /**
    * 300000 ms, the deadline initOrb allows for the name service to answer.
    */
   public static final int COSNAMING_TIMEOUT = 60 * 5 * 1000; // 5 min

   private ServiceConfig serviceConfig;
   private MasterService masterService;
   /**
    * Created or fetched in initOrb and then passed to MasterService.setOrb.
    */
   private ORB orb;
   private static Logger logger = Logger.getLogger(CosNamingService.class.getName());

   public CosNamingService(MasterService masterservice)
   {
      // The service is enabled only when the configuration enables orbd, and it depends on no
      // other service.
      super("CosNaming", //serviceName
         "", //logPrefix
         masterservice.getServiceConfig().getLogPath(), //path
         new Vector<String>(), //dependOn
         masterservice.getServiceConfig().isOrbdEnabled(), //enabled
         false, //databaseSufficient
         false, //internal
         true); //systemService

      masterService = masterservice;
      serviceConfig = masterService.getServiceConfig();

      // Both builders run only after serviceConfig is assigned, because buildCmdLine reads it.
      buildCmdLine();
      buildCmdString();
   }

   @Override
   protected void buildCmdLine()
   {
      String cmdstr;

      // serviceConfig is null until the constructor assigns it, so an earlier call leaves cmd
      // unchanged; the constructor calls again once it is set.
      if (serviceConfig == null)
      {
         return;
      }

      cmdstr = serviceConfig.getOrbd();

      // With no orbd command configured, the service is marked inactive and cmd is left as it was.
      if (cmdstr == null)
      {
         active = false;
         return;
      }

      cmd = null;

      // Example: with a port and a DB path set, cmd becomes [orbd, -ORBInitialPort, port,
      // -defaultdb, path, -J-Xrs]; a null port or path drops that pair of arguments.
      Vector<String> cmdv = new Vector<String>();

      cmdv.add(cmdstr);

      if (serviceConfig.getInitialPort() != null)
      {
         cmdv.add("-ORBInitialPort");
         cmdv.add(serviceConfig.getInitialPort());
      }

      if (serviceConfig.getOrbDbPath() != null)
      {
         cmdv.add("-defaultdb");
         cmdv.add(serviceConfig.getOrbDbPath());
      }

      // The -J prefix hands -Xrs to the JVM that runs orbd.
      cmdv.add("-J-Xrs");

      cmd = cmdv.toArray(new String[cmdv.size()]);
   }

   /**
    * Starts the CosNaming process and waits until CosNaming can be contacted,
    * then sets the status to running.
    */
   @Override
   public void startService()
   {
      // When orbd is disabled, nothing is launched and the status is left unchanged.
      if (masterService.getServiceConfig().isOrbdEnabled())
      {
         // delete dirs before the process is launched
         if (serviceConfig.getOrbDbPath() != null)
         {
            logger.info("Deleting ORB DB...");
            try
            {
               // The directory is removed and recreated so orbd starts on an empty database;
               // failures are only logged, and the launch goes ahead.
               File f = new File(serviceConfig.getOrbDbPath());
               if (!FileSystemHelper.deleteDir(f))
               {
                  logger.warning("Cannot delete ORB DB");
               }
               if (!f.mkdirs())
               {
                  logger.warning("Cannot create new ORB DB");
               }
            }
            catch (Exception e)
            {
               logger.warning("Error recreating ORB DB " + e.getMessage());
            }
         }
         super.startService(); // Start Process
         // Blocks for up to COSNAMING_TIMEOUT while initOrb polls.
         initOrb(); // and wait, till process is ready to work and set running
         // Only a service still in SS_STARTING is promoted; a status the launch or polling
         // changed, such as SS_UNSTARTABLE, is kept.
         if (getStatus() == ServiceStatus.SS_STARTING)
         {
            setStatus(ServiceStatus.SS_RUNNING);
         }
      }
   }

   @Override
   public void stopService()
   {
      // process is null when orbd was never launched; the status still becomes SS_FINISHED.
      if (process != null)
      {
         process.destroy();
         try
         {
            // Gives the destroyed process two seconds to end; an interrupt only cuts the wait
            // short.
            Thread.sleep(2000); // wait for destroy
         }
         catch (InterruptedException e)
         {
            // ignore
         }
      }
      exitCB = null;
      setStatus(ServiceStatus.SS_FINISHED);
   }

   private void initOrb()
   {
      logger.info("Initialize ORB...");

      // The ORB targets the configured port or DEFAULT_ORB_PORT; the second argument is the
      // negated allow-remote-IORs setting.
      orb = CosNamingHelper.createORBOrGet( //
            new String[]
            { "-ORBInitialPort", "" + (serviceConfig.getInitialPort() != null ? serviceConfig.getInitialPort()
                  : String.valueOf(DEFAULT_ORB_PORT)) }, !serviceConfig.isAllowRemoteIors());

      // An unstartable service skips polling, but its ORB is still handed to MasterService below.
      if (getStatus() != ServiceStatus.SS_UNSTARTABLE)
      {
         org.omg.CORBA.Object o = null;
         Date now = new Date();
         // Absolute deadline, compared below with System.currentTimeMillis, which reads the same
         // clock as Date.
         Date nowPlusCosNamingTimeout = new Date(now.getTime() + COSNAMING_TIMEOUT);
         while (true)
         {
            // Retry until timeout has occurred

            try
            {
               logger.info("Trying to connect to CosNaming Service...");

               o = orb.resolve_initial_references("NameService");
               // narrow checks that the reference is a naming context; its result is not kept.
               NamingContextHelper.narrow(o);

               logger.info("Connected to CosNaming. OK.");
               break;
            }

            catch (COMM_FAILURE e)
            {
               // CosNaming service is not available yet
            }
            catch (InvalidName e)
            {
               // CosNaming service is not available yet
            }
            catch (Exception e)
            {
               // COMM_FAILURE and InvalidName mean the name service is not answering yet and lead
               // to a retry; any other exception aborts the master service.
               logger.severe(e.getMessage());
               MasterService.abort("Exception contacting CosNaming");
            }

            // Retries happen only while the process is starting or running; any other status, such
            // as a process that already ended, ends the loop at once.
            if ((getStatus() == ServiceStatus.SS_STARTING) || (getStatus() == ServiceStatus.SS_RUNNING))
            {
               logger.warning("Cannot contact CosNaming. Will retry in 1 sec.");
               try
               {
                  Thread.sleep(1000);
               }
               catch (InterruptedException e)
               {
                  // ignore
               }

               // Checked after each one-second pause, so roughly 300 attempts fit before the
               // master goes on without the name service.
               if (System.currentTimeMillis() > nowPlusCosNamingTimeout.getTime())
               {
                  logger.warning("Could not contact CosNaming after " + (COSNAMING_TIMEOUT / 1000)
                        + " sec. Continuing without CosNaming.");
                  break;
               }
            }
            else
            {
               logger.warning("CosNaming could not be started. Continuing without CosNaming.");
               break;
            }
         }
      }

      // Runs whether or not the name service answered; a failure here aborts the master service.
      try
      {
         // give orb to masterservice
         masterService.setOrb(orb);
      }
      catch (Exception e)
      {
         MasterService.abort(e.getMessage());
      }
   }

}

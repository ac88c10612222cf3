/*
 * Answers the management interface for one Project. Devices are found by scanning the project's
 * device list, agents through its agent list, and model containers by id through
 * ModelContainer.getById. searchModelContainerId walks a slash-separated path from a start
 * container, and the search, contents and property-list methods build on it or on
 * getModelContainer to return management DTOs. Missing containers are reported as -1, null or a
 * log entry. The device-based methods call the found device directly. evaluate parses an
 * expression and resolves its identifiers from a caller-supplied map.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.DeviceHandlerMgmtIf;
import cmf.psm.mgmtif.dto.ModelContainerContentsMgmt;
import cmf.psm.mgmtif.dto.ModelContainerMgmt;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.expressions.EvaluationException;
import com.renvaza.common.utils.expressions.ExpressionParser;
import com.renvaza.common.utils.expressions.IEvaluationContext;
import com.renvaza.common.utils.expressions.IExpression;
import com.renvaza.common.utils.expressions.ParsingException;
import com.renvaza.common.utils.expressions.Result;
import com.renvaza.ihivision.psm.Agent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceHandler implements DeviceHandlerMgmtIf
{
   private static final Logger LOGGER = LogHelper.getMyLogger(DeviceHandler.class);
   
   /**
    * All device and agent lookups go through this project.
    */
   private final Project m_project;

   public DeviceHandler(Project project)
   {
      m_project = project;
   }


   @Override
   public String getIpAddr(long deviceId)
   {
      // MCTD: support
      return "1.2.3.4";
   }
   
   @Override
   public void setIpAddr(long deviceId, String ipAddr)
   {
      // MCTD: support
   }
   
   @Override
   public List<Long> getDeviceIdList()
   {
      // Ids come out in the order of the project's device list.
      List<Long> deviceIdList = new ArrayList<Long>();
      for (Device device : m_project.getDeviceList())
      {
         deviceIdList.add(device.getDeviceId());
      }

      return deviceIdList;
   }

   
   @Override
   public long getAgentId(long deviceId)
   {
      Device device = getDevice(deviceId);
      if (device != null)
      {
         // Returns -1 when either the device or its agent is missing.
         Agent agent = m_project.getAgentList().getAgentForDevice(device);
         if (agent != null)
         {
            return agent.getAgentId();
         }
      }

      return -1;
   }


   public Device getDevice(long deviceId)
   {
      // Linear scan that returns null when no device has this id.
      for (Device device : m_project.getDeviceList())
      {
         if (device.getDeviceId() == deviceId)
         {
            return device;
         }
      }
      
      return null;
   }

   
   @Override
   public long searchModelContainerId(long mcIdStart, String path)
   {
      // mcStart keeps the start container for the log message below, while mc moves along the
      // path.
      ModelContainer mcStart = getModelContainerIntern(mcIdStart);
      ModelContainer mc = mcStart;
      if (mc == null)
      {
         LOGGER.log(Level.WARNING, "ModelContainer not found: start mc-id: {0}, path: ''{1}''", new Object[]{mcIdStart, path});
         return -1;
      }

      // shortcut for start-root-path
      if (path.equals("/"))
      {
         // "/".split("/") yields an empty array, so without this shortcut the loop would not run
         // and the start container itself would be returned.
         return mc.getRootContainer().getMcId();
      }

      boolean firstTry = true;

      // split drops trailing empty strings, so "a/b/" walks the same as "a/b". Example: "/a/b"
      // splits into "", "a" and "b", giving the root first, then getProperty for "a" and then for
      // "b".
      for (String split : path.split("/"))
      {
         switch (split)
         {
            case ".": 
               // stay at current mc
               break;

            case "..":
               // get parent mc if exists
               mc = mc.getParentModelContainer();
               break;

            case "":
               // get root-mc if exists
               if (firstTry)
               {
                  // An empty segment moves to the root only as the first segment. A later one, as
                  // in "a//b", is skipped.
                  mc = mc.getRootContainer();
               }
               break;

            default:
               if (firstTry)
               {
                  // Only the first segment uses getPropertySearchAll. Every later name, including
                  // one after a leading "/", "." or "..", uses getProperty.
                  mc = mc.getPropertySearchAll(split);
               }
               else
               {
                  mc = mc.getProperty(split);
               }
         }

         if (mc == null)
         {
            // A step that finds nothing ends the walk, and the check below turns that into -1.
            break;
         }
         
         firstTry = false;
      }

      if (mc == null)
      {
         LOGGER.log(Level.FINE, "path not found: start mc: {0} ({1}), path: ''{2}''", new Object[]{mcStart.getPropertyType(), mcIdStart, path});
         return -1;
      }

      long resultMcId = mc.getMcId();
      return resultMcId;
   }
   
   
   @Override
   public ModelContainerMgmt getModelContainer(long mcId)
   {
      ModelContainer mc = getModelContainerIntern(mcId);
      if (mc == null)
         return null;
      else
         return mc.buildModelContainerMgmt();
   }

   
   @Override
   public void setModelContainerDict(ModelContainerContentsMgmt modelContainerContentsMgmt)
   {
      ModelContainer mc = getModelContainerIntern(modelContainerContentsMgmt.getModelContainerId());
      if (mc != null)
      {
         // add each key-value-pair (will overwrite existing entries with identical keys, this is a 'add' operation)
         for (String key : modelContainerContentsMgmt.getValueDictionary().keySet())
         {
            // Keys already present are overwritten, and other keys in the container are kept.
            mc.setDictValue(key, modelContainerContentsMgmt.getValueDictionary().get(key));
         }
      }
      else
      {
         // A missing container is only logged, and the call returns normally.
         LOGGER.severe("ModelContainer not found");
      }
   }

   
   @Override
   public ModelContainerMgmt searchModelContainer(long mcIdStart, String path)
   {
      long mcId = searchModelContainerId(mcIdStart, path);
      // -1 marks a path that did not resolve.
      if (mcId == -1)
         return null;
      return getModelContainer(mcId);
   }
   
   
   @Override
   public ModelContainerContentsMgmt searchModelContainerContents(long mcIdStart, String path)
   {
      ModelContainerMgmt mc = searchModelContainer(mcIdStart, path);
      if (mc == null)
         return null;
      
      return mc.getModelContainerContents();
   }

   
   @Override
   public List<ModelContainerContentsMgmt> getPropertyList(long mcId, String propertyType)
   {
      List<ModelContainerContentsMgmt> resultList = new ArrayList<>();
      
      ModelContainer mc = getModelContainerIntern(mcId);
      if (mc == null)
      {
         LOGGER.log(Level.INFO, "ModelContainer not found! ID: {0}", mcId);
         // Returns null, not an empty list, when the start container is missing.
         return null;
      }

      List<ModelContainer> list = mc.getAllChildrenRecursive(false);
      for (ModelContainer mcChild : list)
      {
         try
         {
            // A child whose check or conversion throws is skipped, so the remaining children are
            // still collected.
            if (mcChild.getPropertyTypeName().equals(propertyType))
            {
               resultList.add(mcChild.buildModelContainerMgmt().getModelContainerContents());
            }
         }
         catch (Exception e)
         {
         }
      }
      
      return resultList;
   }
   
   @Override
   public List<Long> getPropertyIdList(long mcId, String propertyType)
   {
      List<ModelContainerContentsMgmt> mcList = getPropertyList(mcId, propertyType);
      
      List<Long> mcIdList = new ArrayList<Long>();
      // Maps each contents entry to its model container id, in the order getPropertyList returned
      // them.
      for (ModelContainerContentsMgmt mccMgmt : mcList)
      {
         mcIdList.add(mccMgmt.getModelContainerId());
      }
      
      return mcIdList;
   }
   
   
   @Override
   public void removeAllDictValues(long deviceId)
   {
      // deviceId must be in the project's list because getDevice returns null otherwise. The same
      // holds for setSnmpNameSpaces and addIpMacAddrEntry.
      getDevice(deviceId).getDevice().removeAllDictValues(true);
   }


   @Override
   public void setSnmpNameSpaces(long deviceId, String nsNames)
   {
      getDevice(deviceId).setSnmpNameSpaces(nsNames);
   }
   
   @Override
   public boolean evaluate(String expression, final HashMap<String, Object> valueDictionary)
   {
      IExpression expr;
      try
      {
         // A parse failure is printed to standard error and gives false.
         expr = ExpressionParser.parse(expression);
      }
      catch (ParsingException ex)
      {
         System.err.println("ParsingException (DHandler): for <" + expression + ">" + ex.getMessage());
         return false;
      }

      IEvaluationContext ec = new IEvaluationContext()
      {
         @Override
         public Object findSymbolValue(String identifier)
         {
            // Identifiers that are not in the map resolve to null.
            return valueDictionary.get(identifier);
         }
      };

      Result res = null;
      try
      {
         res = expr.evaluate(ec);
      }
      catch (EvaluationException ex)
      {
         System.err.println("EvaluationException (DHandler): for <" + expression + ">" + ex.getMessage());
         return false;
      }

      // A false result does not show whether it came from a parse error, an evaluation error or a
      // non-boolean result.
      if (!res.isTypeBoolean())
         return false;
      else
         return (Boolean) res.getValue();
   }
   
   
   // ************************************************************************************************
   // ************************************* HELPER ***************************************************
   // ************************************************************************************************

   
   private ModelContainer getModelContainerIntern(long mcId)
   {
      // All id-to-container lookups in this class go through this helper.
      return ModelContainer.getById(mcId);
   }


   @Override
   public void addIpMacAddrEntry(long deviceId, String ipAddr, String macAddr, boolean mac2ipMapping, int vlanId, String portNr, boolean isDynamic)
   {
      getDevice(deviceId).addIpMacAddrEntry(ipAddr, macAddr, mac2ipMapping, vlanId, portNr, isDynamic);
   }


   @Override
   public long getDeviceId(long attachId)
   {
      // attachId is used as a model container id, and the device id comes from that container's
      // device.
      return getModelContainerIntern(attachId).getDevice().getDeviceId();
   }

}

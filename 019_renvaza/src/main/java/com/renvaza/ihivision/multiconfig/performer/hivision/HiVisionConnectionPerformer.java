/*
 * Reads and writes the connection-monitoring settings of one GUI container as string-valued
 * configuration entries, each keyed by a fixed identifier. readDataRow sends every
 * ImplementDescriptionValue through readValue, which takes its value from the project's
 * ConnectionInfo, the container's persistent attributes, or the status entries of its linked load
 * children. writeData first copies the current ConnectionInfo into a MonitorConnectionData and
 * applies each requested value with writeValue. It holds threshold values back until they pass an
 * ordering check, then passes the data to the project's manageConnection and waits for its
 * callback. Finally it reads every requested value back, warns on mismatches, and fires result and
 * status callbacks.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.corba.project.ConnectionInfo;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Action;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status;

import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Relies on implDescription, getGuiContainer() and the two callback supports inherited from the
 * superclass; those members hold all of the state, and each call fetches fresh ConnectionInfo from
 * the model singleton's project.
 */
public class HiVisionConnectionPerformer extends HiVisionPerformer
{
    /**
     * Identifiers compared with ImplementDescriptionValue identifiers and ConfigVariable names;
     * for an identifier outside this set, readValue returns an empty string and writeValue changes
     * nothing.
     */
    private static final String STR_MONITOR_PORT_LINK = "ConnMonitorPortLink";
    private static final String STR_MONITOR_PORT_LOAD = "ConnMonitorPortLoad";
    private static final String STR_PORT_LOWER_THRESHOLD = "ConnPortLowerThreshold";
    private static final String STR_PORT_UPPER_THRESHOLD = "ConnPortUpperThreshold";
    private static final String STR_MONITOR_PORT_REDUNDANCY = "ConnMonitorPortRedundancy";
    private static final String STR_MONITOR_PORT_WLAN = "ConnMonitorPortWlan";
    private static final String STR_MONITOR_PORT_WLAN_SNR = "ConnMonitorPortWlanSnr";
    private static final String STR_LINK_HISTORY = "ConnLinkHistory";
    private static final String STR_LOAD_HISTORY = "ConnLoadHistory";
    private static final String STR_SNR_HISTORY = "ConnSnrHistory";
    private static final String STR_POLLING_INTERVAL = "ConnPollingInterval";
    private static final String STR_HISTORY_BUFFER_SIZE = "ConnHistoryBufferSize";
    private static final String STR_LINE_WIDTH_BY_SPEED = "ConnLineWidthBySpeed";
    /**
     * Ring buffer size used when a history switch is written as on, and reported as the history
     * buffer size when the load and SNR buffers are both zero.
     */
    private static final int BUFFER_SIZE = 100;
    /**
     * Persistent attribute stored on the container itself rather than in the connection data.
     */
    private static final String STR_CONNECTION_LINE_TERMINATION_SYMBOL = "ConnLineTerminationSymbol"; 
    
    private static final Logger LOGGER = Logger.getLogger(HiVisionConnectionPerformer.class.getName());

    @Override
    protected ConfigValueRow readDataRow()
    {
        GuiContainerImpl gc = getGuiContainer();
        Project p = HiVisionModel.instance().getProject();
        // One ConnectionInfo snapshot is shared by every readValue call in the loop below.
        ConnectionInfo connInfo = p.getConnectionInfo(gc);
        gc.getMtbf();
        gc.getMttr();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        
        for (ImplementDescriptionValue valImplDescr : implDescription)
        {
            try
            {
                String loadedVal = readValue(gc, connInfo, valImplDescr.identifier);
                // Reverse lookup from device value to configuration value; a value with no key
                // keeps its raw form, so an unmapped "1" stays "1".
                String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
                mappedLoadedVal = (mappedLoadedVal == null) ? loadedVal : mappedLoadedVal;
                
                result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));
                
                // The guard avoids building the long message string when FINE logging is off.
                if(LOGGER.isLoggable(Level.FINE))
                    LOGGER.fine("Reading ImplementDescription " + implDescription.identifier + ", ImplementDescriptionValue " + valImplDescr.identifier + ", value=='" + mappedLoadedVal + "(unmapped:'" + loadedVal + "')'");
            }
            catch (Exception ex)
            {
                Exception valImplEx = new Exception("Error while reading ImplementDescriptionValue: " + valImplDescr.identifier, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                // Progress stays at 0 because the warning refers to a single value, not to the
                // whole read.
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_READ, Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        return result;
    }
    
    /**
     * Turns one identifier into the string form the configuration uses: flags become "1" or "0",
     * and numbers use Integer.toString or Double.toString. Port flags, interval and buffer sizes
     * come from connInfo, thresholds from the linked children of gc, and the two display settings
     * from gc's persistent attributes.
     */
    public String readValue(GuiContainerImpl gc, ConnectionInfo connInfo, String identifier)
    {
        String ret = "";
        if (identifier.equals(STR_MONITOR_PORT_LINK))
        {
            ret = connInfo.pollingPortLink ? "1" : "0";
        }
        else if (identifier.equals(STR_MONITOR_PORT_LOAD))
        {
            ret = connInfo.pollingPortLoad ? "1" : "0";
        }
        else if (identifier.equals(STR_MONITOR_PORT_REDUNDANCY))
        {
            ret = connInfo.pollingPortRedundancy ? "1" : "0";
        }
        else if (identifier.equals(STR_MONITOR_PORT_WLAN))
        {
            ret = connInfo.pollingPortWlan ? "1" : "0";
        }
        else if (identifier.equals(STR_MONITOR_PORT_WLAN_SNR))
        {
            ret = connInfo.pollingPortWlanSnr ? "1" : "0";
        }
        else if (identifier.equals(STR_POLLING_INTERVAL))
        {
            ret = Integer.toString(connInfo.pollingInterval);
        }
        else if (identifier.equals(STR_LINK_HISTORY))
        {
            // Each history switch reads as "1" for any positive ring buffer size, so a size
            // written through the buffer-size identifier also reads back as on.
            ret = connInfo.recordLinkHistoryRingbufferSize > 0 ? "1" : "0";
        }
        else if (identifier.equals(STR_LOAD_HISTORY))
        {
            ret = connInfo.recordLoadHistoryRingbufferSize > 0 ? "1" : "0";
        }
        else if (identifier.equals(STR_SNR_HISTORY))
        {
            ret = connInfo.recordSnrHistoryRingbufferSize > 0 ? "1" : "0";
        }
        else if (identifier.equals(STR_HISTORY_BUFFER_SIZE))
        {
            // Reports the larger of the load and SNR buffer sizes; the link buffer is not
            // consulted here. Example: load 0 and SNR 50 gives 50, while both at 0 gives
            // BUFFER_SIZE, 100.
            int bufSize = connInfo.recordLoadHistoryRingbufferSize;
            if (connInfo.recordSnrHistoryRingbufferSize > bufSize)
                bufSize = connInfo.recordSnrHistoryRingbufferSize;
            else if (bufSize == 0)
                bufSize = BUFFER_SIZE;
            ret = Integer.toString(bufSize);
        }
        else if (identifier.equals(STR_PORT_LOWER_THRESHOLD))
        {
            // the lowest lower threshold of the children
            double lowerThreshold = calcThresholds(gc)[0];
            // Double.toString renders a whole number with a decimal part, for example 80.0 for 80;
            // this is the text that writeData's read-back compares with the written value.
            ret = Double.toString(lowerThreshold);
        }
        else if (identifier.equals(STR_PORT_UPPER_THRESHOLD))
        {
            // the greatest upper threshold of the children
            double upperThreshold = calcThresholds(gc)[1];
            ret = Double.toString(upperThreshold);
        }
        else if (identifier.equals(STR_LINE_WIDTH_BY_SPEED))
        {
            String prop = gc.getPersistentAttribute("lineWidthSpeed");
        	Boolean b = false;
            // A missing attribute counts as false; Boolean.parseBoolean yields true only for
            // "true" in any letter case.
            if (prop!=null) {
            	b = Boolean.parseBoolean(prop);
            }
            ret = b ? "1" : "0";
        }
        else if (identifier.equals(STR_CONNECTION_LINE_TERMINATION_SYMBOL))
        {
        	String prop = gc.getPersistentAttribute("lineTerminationSymbol");
        	// An absent or empty attribute reads as "0"; any other stored text is returned
        	// unchanged.
        	if (prop != null && ! prop.isEmpty()) {
        		ret = prop;
        	}
        	else
        	{
        		ret = String.valueOf(0);
        	}
        }
        return ret;
    }

    /*
     * Reads the minimum and maximum threshold values:
     * the constituent parts are parsed for the lowest 'min' and the greatest 'max' value
     * Default values are 0 and 100
     */
    public double[] calcThresholds(GuiContainerImpl gc)
    {
    	// Starting min above max means that, when no load child is found, min stays greater than
    	// max and the default range is used.
    	double min = 100; 
    	double max = 0;
    	
    	double[] thresholds = new double[2];
    	
    	// Visits each child of gc, then the children of the container that child links to, and
    	// uses only those labelled PSM_IN_LOAD or PSM_OUT_LOAD.
    	for(GuiContainerImpl gci : gc.getChildList())
    	{
    		for (GuiContainerImpl gcil : gci.getLinkedGuiContainerImpl().getChildList()) {
    			if(gcil.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_IN_LOAD") ||
    			   gcil.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_OUT_LOAD")){
    				  // opt 05 is the 'min' operator, opt 04 is the 'max' operator
    				  gcil.setDetermineStatus(true); 
    				  gcil.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(0); 
    				  
    				  // Entry 0 supplies the lower candidate and entry 2 the upper one. Each
    				  // matching container needs at least three entries with numeric ref values;
    				  // otherwise get or parseDouble throws out of this method.
    				  if (Double.parseDouble(gcil.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(0).getRefValue()) < min){
    					  min = Double.parseDouble(gcil.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(0).getRefValue()); 
    				  }
    				  
    				  if (Double.parseDouble(gcil.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(2).getRefValue()) > max){
    					  max = Double.parseDouble(gcil.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(2).getRefValue());
    				  }    				  
    			   }
    			}
    		}
    	// Example: one load child with lower 20 and upper 80 gives [20, 80]. With no load
    	// children, or with lower 20 and upper 10, min exceeds max and the result is [0, 100].
    	if (min > max) {
    		min = 0;
    		max = 100;
    	}
    	
    	thresholds[0] = min;
    	thresholds[1] = max;
        return thresholds;
    }
    
    
    
    /**
     * Reports progress only through callbacks: BUSY first, then a WARNING for each failed,
     * rejected or mismatching value, and finally the read-back row and OK at 100. Non-threshold
     * values are applied as the loop reaches them; thresholds are applied only after the ordering
     * check.
     */
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable)
    {
        // data for real performer
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();

        // BUSY is fired before anything is changed, at progress 0.
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_BUSY, 0));

        // get connection data
        GuiContainerImpl gc = getGuiContainer();
        
        Project p = HiVisionModel.instance().getProject();
        // The connection data starts as a copy of the current settings, so identifiers missing
        // from the request keep their present values when the whole object is applied.
        ConnectionInfo connInfo = p.getConnectionInfo(gc);
        // create MonitorConnectionData and set connection data
        MonitorConnectionData monConnData = new MonitorConnectionData();
        monConnData.pollingPortLink = connInfo.pollingPortLink;
        monConnData.pollingPortLoad = connInfo.pollingPortLoad;
        monConnData.pollingPortRedundancy = connInfo.pollingPortRedundancy;
        monConnData.pollingPortWlan = connInfo.pollingPortWlan;
        monConnData.pollingPortWlanSnr = connInfo.pollingPortWlanSnr;
        // Computed from the current flags; writeValue can set this to true but never sets it to
        // false.
        monConnData.monitorConnection = 
                connInfo.pollingPortLink ||
                connInfo.pollingPortLoad ||
                connInfo.pollingPortRedundancy ||
                connInfo.pollingPortWlan ||
                connInfo.pollingPortWlanSnr;
        monConnData.pollingInterval = connInfo.pollingInterval;
        // The clamp also applies to the copied value, so an existing interval of 2 is sent as 5
        // even when the request does not touch the interval.
        if (monConnData.pollingInterval < 5 ) /* HiVision minimum for polling is 5 */
            monConnData.pollingInterval = 5;
        monConnData.recordLinkHistoryBufferSize = connInfo.recordLinkHistoryRingbufferSize;
        monConnData.recordLoadHistoryBufferSize = connInfo.recordLoadHistoryRingbufferSize;
        monConnData.recordSnrHistoryBufferSize = connInfo.recordSnrHistoryRingbufferSize;
        
        /* the boolean values are used to check if values were deployed for ImplementDescription values STR_PORT_LOWER_THRESHOLD and/or
         * STR_PORT_UPPER_THRESHOLD and lowVar and upVar represent the corresponding values to be deployed for later consistency checks 
         */
        boolean low = false;
        // The default texts let the parseDouble calls after the loop succeed when a threshold is
        // absent; only the low and up flags decide whether a threshold is written.
        ConfigVariable lowVar = new ConfigVariable(STR_PORT_LOWER_THRESHOLD, "0");
        boolean up = false;
        ConfigVariable upVar = new ConfigVariable(STR_PORT_UPPER_THRESHOLD, "100");

        // set data received from GUI
        for (ConfigVariable value : singleData.getElementIterable())
        {
            try
            {
                // Throws ImplDescrValueNotFound for a name that the description lacks; the
                // matching catch only logs it at FINE.
                ImplementDescriptionValue valImplDescr = implDescription.getImplementDescriptionValue(value.varName);
                // Forward mapping from configuration value to device value; a value with no
                // mapping passes through as is.
                String remappedWriteVal = valImplDescr.mapping.get(value.varValue);
                boolean noRemappedWrite = (remappedWriteVal == null);
                remappedWriteVal = noRemappedWrite ? value.varValue : remappedWriteVal;
                
                // save the values for STR_PORT_LOWER_THRESHOLD and STR_PORT_UPPER_THRESHOLD 
                if (value.varName.equals(STR_PORT_LOWER_THRESHOLD)) {
                	// A threshold is only remembered at this point; if the same name appears
                	// twice, the later variable wins.
                	low = true;
                	lowVar = value;
                }
                if (value.varName.equals(STR_PORT_UPPER_THRESHOLD)) {
                	up = true;
                	upVar = value;
                }
                
                if (!value.varName.equals(STR_PORT_LOWER_THRESHOLD) && !value.varName.equals(STR_PORT_UPPER_THRESHOLD)) {   
                	if(LOGGER.isLoggable(Level.FINE))
                		LOGGER.fine("Writing ImplementDescription " + implDescription.identifier + ", ImplementDescriptionValue " + valImplDescr.identifier + ", value=='" + value.varValue + "(unmapped:'" + remappedWriteVal + "')'");
                    // Values are applied in request order, so a later identifier can overwrite
                    // fields set by an earlier one.
                    writeValue(gc, monConnData, value.varName, remappedWriteVal);
                }
            }
            catch (ImplDescrValueNotFound ex)
            {
                // is normal when using params, which are not implemented in this implement description
                if (LOGGER.isLoggable(Level.FINE))
                {
                    LOGGER.fine(ex.toString());
                }
            }
            catch (Exception ex)
            {
                // A parse error for one value, such as a non-numeric interval, is reported while
                // the loop continues with the next value.
                Exception valImplEx = new Exception("Error while writing Value: " + value.varName, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        
        // check if the threshold values in the ConfigVariables are correctly set
        double lowerValue = Double.parseDouble(lowVar.varValue);
        // A non-numeric threshold text throws NumberFormatException at these parse calls, outside
        // any catch, and ends writeData before manageConnection runs.
        double upperValue = Double.parseDouble(upVar.varValue);
        
        
        // When both thresholds are given, they are checked against each other. Example: 20 and 80
        // writes both, while 80 and 20 writes neither and warns "Lower Threshold > Upper
        // Threshold".
        if (low && up) {
        	if (lowerValue == upperValue) { 
        		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,Action.ACTION_WRITE,
                        Status.STATUS_WARNING, 0, "Lower Threshold = Upper Threshold"));
        	}
        	
        	else if (lowerValue > upperValue) { 
        		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,Action.ACTION_WRITE,
                        Status.STATUS_WARNING, 0, "Lower Threshold > Upper Threshold"));
        	}
        	
        	else {
	            // The lower threshold is written before the upper one; each write recalculates
	            // status and saves to the database.
	            ImplementDescriptionValue valImplDescr = implDescription.getImplementDescriptionValue(lowVar.varName);
	            String remappedWriteVal = valImplDescr.mapping.get(lowVar.varValue);
	            boolean noRemappedWrite = (remappedWriteVal == null);
	            remappedWriteVal = noRemappedWrite ? lowVar.varValue : remappedWriteVal;
	        	
	            if(LOGGER.isLoggable(Level.FINE))
	            	LOGGER.fine("Writing ImplementDescription " + implDescription.identifier + ", ImplementDescriptionValue " + valImplDescr.identifier + ", value=='" + lowVar.varValue + "(unmapped:'" + remappedWriteVal + "')'");
	            writeValue(gc, monConnData, lowVar.varName, remappedWriteVal);
	            
	            valImplDescr = implDescription.getImplementDescriptionValue(upVar.varName);
	            remappedWriteVal = valImplDescr.mapping.get(upVar.varValue);
	            noRemappedWrite = (remappedWriteVal == null);
	            remappedWriteVal = noRemappedWrite ? upVar.varValue : remappedWriteVal;
	            
	            if(LOGGER.isLoggable(Level.FINE))
	            	LOGGER.fine("Writing ImplementDescription " + implDescription.identifier + ", ImplementDescriptionValue " + valImplDescr.identifier + ", value=='" + upVar.varValue + "(unmapped:'" + remappedWriteVal + "')'");
	            writeValue(gc, monConnData, upVar.varName, remappedWriteVal);
	        }
        }
        
        else if (low) {
        	// get the current maxVal
        	double upVal = calcThresholds(gc)[1];
        	
        	// With only a lower value, the check uses the upper bound derived now from the load
        	// children. Example: children give 80, so a lower value of 90 only warns.
        	if (lowerValue == upVal) { 
        		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,Action.ACTION_WRITE,
                        Status.STATUS_WARNING, 0, "Lower Threshold = Upper Threshold"));
        	}
        	
        	else if (lowerValue > upVal) { 
        		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,Action.ACTION_WRITE,
                        Status.STATUS_WARNING, 0, "Lower Threshold > Upper Threshold"));
        	}
        	else {
	            ImplementDescriptionValue valImplDescr = implDescription.getImplementDescriptionValue(lowVar.varName);
	            String remappedWriteVal = valImplDescr.mapping.get(lowVar.varValue);
	            boolean noRemappedWrite = (remappedWriteVal == null);
	            remappedWriteVal = noRemappedWrite ? lowVar.varValue : remappedWriteVal;
	        	
	            if(LOGGER.isLoggable(Level.FINE))
	            	LOGGER.fine("Writing ImplementDescription " + implDescription.identifier + ", ImplementDescriptionValue " + valImplDescr.identifier + ", value=='" + lowVar.varValue + "(unmapped:'" + remappedWriteVal + "')'");
	            writeValue(gc, monConnData, lowVar.varName, remappedWriteVal);
        	}
        }
        else if (up) {
        	// get the current lowVal
        	double lowVal = calcThresholds(gc)[0];
        	
        	// With only an upper value, the current lower bound is used. Example: children give
        	// 20, so an upper value of 10 only warns and nothing is written.
        	if (lowVal == upperValue) { 
        		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,Action.ACTION_WRITE,
                        Status.STATUS_WARNING, 0, "Lower Threshold = Upper Threshold"));
        	}
        	
        	else if (lowVal > upperValue) { 
        		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,Action.ACTION_WRITE,
                        Status.STATUS_WARNING, 0, "Lower Threshold > Upper Threshold"));
        	}
        	
        	else {
        		ImplementDescriptionValue valImplDescr = implDescription.getImplementDescriptionValue(upVar.varName);
	            String remappedWriteVal = valImplDescr.mapping.get(upVar.varValue);
	            boolean noRemappedWrite = (remappedWriteVal == null);
	            remappedWriteVal = noRemappedWrite ? upVar.varValue : remappedWriteVal;
	        	
	            if(LOGGER.isLoggable(Level.FINE))
	            	LOGGER.fine("Writing ImplementDescription " + implDescription.identifier + ", ImplementDescriptionValue " + valImplDescr.identifier + ", value=='" + upVar.varValue + "(unmapped:'" + remappedWriteVal + "')'");
	            writeValue(gc, monConnData, upVar.varName, remappedWriteVal);
        	}
        }

        // do manageConnection
        final ThreadSemaphore finishedWaiter = new ThreadSemaphore();

        
        // manageConnection reports completion through the Runnable. Blocking on the semaphore
        // ensures the read-back below sees the applied settings.
        HiVisionModel.instance().getProject().manageConnection(gc, monConnData,
            new Runnable()
            {
                @Override
            public void run()
                {
                    // The callback only wakes the waiting thread; it carries no result.
                    finishedWaiter.notifyAllWaiters();
                }
            }
        );
        // wait for notifyAllWaiters() or timeout
        try
        {
            // If no notification arrives within 10000 ms, the unchecked exception skips the
            // verification and both final callbacks. An interrupt ends the wait silently, and
            // verification then runs at once.
            if (!finishedWaiter.waitForNotify(10000L))
            {
                throw new RuntimeException(new TimeoutException("No response from call Project.manageConnection"));
            }
        }
        catch (InterruptedException e)
        {
            // ignored
        }

        // Fetched again because the earlier snapshot predates manageConnection.
        connInfo = HiVisionModel.instance().getProject().getConnectionInfo(gc);
        // receive result (check values)
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        // The result row contains only the requested names that the description knows, not every
        // description value.
        for (ConfigVariable value : singleData.getElementIterable())
        {
            try
            {
                ImplementDescriptionValue valImplDescr = implDescription.getImplementDescriptionValue(value.varName);
                String loadedVal = readValue(gc, connInfo, valImplDescr.identifier);
                // Uses the same reverse mapping as readDataRow, so both sides of the comparison
                // below are in configuration form.
                String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
                boolean noMappedLoaded = (mappedLoadedVal == null);
                mappedLoadedVal = noMappedLoaded ? loadedVal : mappedLoadedVal;

                result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));

                // The comparison is plain text equality. A threshold that was rejected by the
                // ordering check is compared too, so it also produces a mismatch warning.
                if (!mappedLoadedVal.equals(value.varValue))
                {
                    String remappedWriteVal = valImplDescr.mapping.get(value.varValue);
                    boolean noRemappedWrite = (remappedWriteVal == null);
                    remappedWriteVal = noRemappedWrite ? value.varValue : remappedWriteVal;
                    // The unmapped parts are added to the message only when a mapping actually
                    // changed the value.
                    String remappedWriteValMsg = noRemappedWrite ? "" : "(unmapped:'" + remappedWriteVal + "')";            
                    String unmappedLoadedValMsg = noMappedLoaded ? "" : "(unmapped:'" + loadedVal + "')";

                    String warn = "For ImplementDescription: " + implDescription.identifier + ", ImplementDescriptionValue " + valImplDescr.identifier + ", value '" + value.varValue + "'" + remappedWriteValMsg + " was written but object returned value '" + mappedLoadedVal + "'" + unmappedLoadedValMsg;
                    
                    LOGGER.warning(warn);
                    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_WARNING, 0, warn));
                }
            }
            catch (ImplDescrValueNotFound ex)
            {
                // is normal when using params, which are not implemented in this implement description
                if (LOGGER.isLoggable(Level.FINE))
                {
                    LOGGER.fine(ex.toString());
                }
            }
            catch (Exception ex)
            {
                Exception valImplEx = new Exception("Error while verifing Value: " + value.varName, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        
        
        // fire result by callback
        performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, Action.ACTION_WRITE));

        // set ready/finished state
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_OK, 100));
    }

    /**
     * Applies one identifier's value. Port flags, interval and history sizes only change
     * monConnData and take effect when writeData passes it on. Thresholds are written at once into
     * the linked children's status entries and the database. The two display settings go to gc's
     * persistent attributes.
     */
    private void writeValue(GuiContainerImpl gc, MonitorConnectionData monConnData, String identifier, String value)
    {
        if (identifier.equals(STR_MONITOR_PORT_LINK))
        {
            // "1" turns monitoring on; "0" clears only the individual port flag.
            if (value.equals("1"))
                monConnData.monitorConnection = true;
            monConnData.pollingPortLink = value.equals("1");
        }
        else if (identifier.equals(STR_MONITOR_PORT_LOAD))
        {
            if (value.equals("1"))
                monConnData.monitorConnection = true;
            monConnData.pollingPortLoad = value.equals("1");
        }
        else if (identifier.equals(STR_MONITOR_PORT_REDUNDANCY))
        {
            if (value.equals("1"))
                monConnData.monitorConnection = true;
            monConnData.pollingPortRedundancy = value.equals("1");
        }
        else if (identifier.equals(STR_MONITOR_PORT_WLAN))
        {
            if (value.equals("1"))
                monConnData.monitorConnection = true;
            monConnData.pollingPortWlan = value.equals("1");
        }
        else if (identifier.equals(STR_MONITOR_PORT_WLAN_SNR))
        {
            if (value.equals("1"))
                monConnData.monitorConnection = true;
            monConnData.pollingPortWlanSnr = value.equals("1");
        }
        else if (identifier.equals(STR_POLLING_INTERVAL))
        {
            // Integer.parseInt throws on non-numeric text, and writeData's loop reports that as a
            // warning. Example: "3" is stored as 5.
            monConnData.pollingInterval = Integer.parseInt(value);
            if (monConnData.pollingInterval < 5 ) /* HiVision minimum for polling is 5 */
                monConnData.pollingInterval = 5;
        }
        else if (identifier.equals(STR_LINK_HISTORY))
        {
            // Any text other than "0" turns history on with BUFFER_SIZE, so the switch alone
            // cannot choose another size. Example: "1" gives 100.
            if (value.equals("0"))
                monConnData.recordLinkHistoryBufferSize = 0; 
            else
                monConnData.recordLinkHistoryBufferSize = BUFFER_SIZE;
        }
        else if (identifier.equals(STR_LOAD_HISTORY))
        {
            if (value.equals("0"))
                monConnData.recordLoadHistoryBufferSize = 0; 
            else
                monConnData.recordLoadHistoryBufferSize = BUFFER_SIZE;
        }
        else if (identifier.equals(STR_SNR_HISTORY))
        {
            if (value.equals("0"))
                monConnData.recordSnrHistoryBufferSize = 0; 
            else
                monConnData.recordSnrHistoryBufferSize = BUFFER_SIZE;
        }
        else if (identifier.equals(STR_HISTORY_BUFFER_SIZE))
        {
            // Sets the load and SNR sizes but not the link size; a later load or SNR history
            // switch in the same request overrides this with 0 or 100.
            monConnData.recordLoadHistoryBufferSize = Integer.parseInt(value);
            monConnData.recordSnrHistoryBufferSize = Integer.parseInt(value);
        }
        else if (identifier.equals(STR_PORT_LOWER_THRESHOLD))
        {
			// Visits the same load children that calcThresholds reads from.
			for (GuiContainerImpl gci : gc.getChildList()) {
				for (GuiContainerImpl gcil : gci.getLinkedGuiContainerImpl().getChildList()) {
					if (gcil.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_IN_LOAD") ||
					    gcil.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_OUT_LOAD")) {
						List<StatusConfigEntry> statusConfigEntries = gcil.getModelStatus()
										       .getStatusConfiguration().getStatusConfigEntryList();
						boolean valueSetAtLeastOnce = false;
						// Only the entry at index 0 can change, and only when its operator code is
						// 5.
						for (int j = 0; j < statusConfigEntries.size(); j++) {
							StatusConfigEntry sce = statusConfigEntries.get(j);	
							// first entry with the 'min' operator holds the lower threshold
							if ((sce.getOperator() == 5) && (j == 0)) {
								sce.setRefValue(value);
								valueSetAtLeastOnce = true;
							}
						}

						// Status is recalculated, and the whole status configuration saved, only
						// for containers where an entry changed.
						if (valueSetAtLeastOnce) {
							gcil.getModelStatus().setDetermineStatus(true);
							gcil.getModelStatus().calcStatus();
							HiVisionModel.instance().getDbConnection()
										.writeDbStatusConfiguration(gcil.getModelStatus().getStatusConfiguration());
						}
					}
				}
			}
        }
        else if (identifier.equals(STR_PORT_UPPER_THRESHOLD))
        {
			for (GuiContainerImpl gci : gc.getChildList()) {
				for (GuiContainerImpl gcil : gci.getLinkedGuiContainerImpl().getChildList()) {
					if (gcil.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_IN_LOAD") ||
					    gcil.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_OUT_LOAD")) {
						List<StatusConfigEntry> statusConfigEntries = gcil.getModelStatus()
										       .getStatusConfiguration().getStatusConfigEntryList();
						boolean valueSetAtLeastOnce = false;
						// Index 1 with operator code 5 and index 2 with operator code 4 both
						// receive the value; calcThresholds later reads the upper bound from index
						// 2.
						for (int j = 0; j < statusConfigEntries.size(); j++) {
							StatusConfigEntry sce = statusConfigEntries.get(j);	
							// second entry ('min' operator) and third entry ('max' operator) hold the upper threshold
							if ((sce.getOperator() == 5) && (j == 1)) {
								sce.setRefValue(value);
								valueSetAtLeastOnce = true;
							}
							if ((sce.getOperator() == 4) && (j == 2)) {
								sce.setRefValue(value);
								valueSetAtLeastOnce = true;
							}
						}

						// As for the lower threshold, unchanged containers are neither
						// recalculated nor saved.
						if (valueSetAtLeastOnce) {
							gcil.getModelStatus().setDetermineStatus(true);
							gcil.getModelStatus().calcStatus();
							HiVisionModel.instance().getDbConnection()
										.writeDbStatusConfiguration(gcil.getModelStatus().getStatusConfiguration());
						}
					}
				}
			}
        }
        else if (identifier.equals(STR_LINE_WIDTH_BY_SPEED))
        {
        	// The mapped value must be numeric: 1 stores true, any other number stores false, and
        	// non-numeric text throws.
        	int v = Integer.parseInt(value);
        	gc.setPersistentAttribute("lineWidthSpeed", v==1, true);
        }
        else if (identifier.equals(STR_CONNECTION_LINE_TERMINATION_SYMBOL))
        {
        	// Stored exactly as given; readValue returns it back unless it is empty.
        	gc.setPersistentAttribute("lineTerminationSymbol", value, true);
        } 
    }
}

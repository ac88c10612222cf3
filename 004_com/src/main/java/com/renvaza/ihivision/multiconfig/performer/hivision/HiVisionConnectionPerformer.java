/*
 * Maps a HiVision connection's monitoring settings to and from the string key/value rows used by
 * the multi-config framework. readDataRow goes through the inherited implDescription values, reads
 * each one with readValue from the project's ConnectionInfo and the GUI container's attributes,
 * maps it back to a framework key and collects a DataRow. writeData seeds a MonitorConnectionData
 * from the current ConnectionInfo and applies each incoming value through writeValue. It holds the
 * lower and upper port thresholds back so they can be checked as a pair, then passes the data to
 * the project's manageConnection, waits up to ten seconds for its callback, and reads every value
 * back to verify and report it. Thresholds are not part of the connection data: they live in
 * status configuration entries of PSM_IN_LOAD/PSM_OUT_LOAD containers, which calcThresholds reads
 * and writeValue changes and stores.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.corba.project.ConnectionInfo;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.multiconfig.data.CommonDataValue;
import com.renvaza.multiconfig.data.DataRowValue;
import com.renvaza.multiconfig.data.callback.CBData.ActionType;
import com.renvaza.multiconfig.data.callback.CBData.StatusCode2;
import com.renvaza.multiconfig.data.container.CommonData;
import com.renvaza.multiconfig.data.container.DataRow;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.data.container.factory.DataRowFactory;
import com.renvaza.multiconfig.data.description.ImplDescriptionValue;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultData;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusData;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;

import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Performer for HiVision connection.
 * Responsible for loading/writing connections.
 */
public class HiVisionConnectionPerformer extends HiVisionPerformer
{
	/**
	 * Names of the description values this performer understands; readValue and writeValue
	 * dispatch on them by exact string equality, so any other name reads as "" and is ignored on
	 * write.
	 */
	private static final String STR_MONITOR_PORT_LINK = "ConnMonitorPortLink";
	private static final String STR_MONITOR_PORT_LOAD = "ConnMonitorPortLoad";
	private static final String STR_PORT_LOWER_THRESHOLD = "ConnPortLowerThreshold";
	private static final String STR_PORT_UPPER_THRESHOLD = "ConnPortUpperThreshold";
	private static final String STR_MONITOR_PORT_REDUNDANCY = "ConnMonitorPortRedundancy";
	private static final String STR_MONITOR_PORT_WLAN = "ConnMonitorPortWlan";
	private static final String STR_MONITOR_PORT_WLAN_SNR = "ConnMonitorPortWlanSnr";
	private static final String STR_LOAD_HISTORY = "ConnLoadHistory";
	private static final String STR_SNR_HISTORY = "ConnSnrHistory";
	private static final String STR_POLLING_INTERVAL = "ConnPollingInterval";
	private static final String STR_HISTORY_BUFFER_SIZE = "ConnHistoryBufferSize";
	private static final String STR_LINE_WIDTH_BY_SPEED = "ConnLineWidthBySpeed";
	/**
	 * Ring buffer size set when a history switch is turned on, and reported as the buffer size
	 * when neither history is being recorded.
	 */
	private static final int BUFFER_SIZE = 100;
	private static final String STR_CONNECTION_LINE_TERMINATION_SYMBOL = "ConnLineTerminationSymbol";
	private final static Logger LOGGER = Logger.getLogger(HiVisionConnectionPerformer.class.getName());
	
	/**
	 * Reads the connection accordingly to the ImplementDescription.
	 * @return the read values.
	 */
	@Override
	protected DataRow readDataRow()
	{
		// One ConnectionInfo object is fetched here and used for every value of this read pass.
		GuiContainerImpl guiContainerImpl = getGuiContainer();
		ConnectionInfo connectionInfo = 
			HiVisionModel.instance().getProject().getConnectionInfo(guiContainerImpl);
		guiContainerImpl.getMtbf();
		guiContainerImpl.getMttr();
		
		// The row only gets values whose read did not throw; a failing value is left out and
		// reported as a warning status instead.
		DataRow commonData = DataRowFactory.create();
		for (ImplDescriptionValue implDescriptionValue : implDescription)
		{
			try
			{
				//Determine value
				String value = readValue(guiContainerImpl, connectionInfo, implDescriptionValue.name);
				
				//Map the read value back to its key, if a mapping exists
				String mappedValue = implDescriptionValue.mapping.getKey(value);
				// getKey reverses the description's mapping, turning the internal value produced
				// by readValue back into the framework's key; without a matching key the raw value
				// is passed on unchanged.
				mappedValue = mappedValue != null ? mappedValue : value;
				
				//Create new Element and Log it
				commonData.add(new DataRowValue(implDescriptionValue.name, mappedValue));
				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine("Reading ImplementDescription " + implDescription.name
								+ ", ImplementDescriptionValue " + implDescriptionValue.name
								+ ", value=='" + mappedValue + "(unmapped:'" + value + "')'");
				}
			}
			catch (Exception e)
			{
				//Just log Exception, continue with loop
				e = new Exception("Error while reading ImplementDescriptionValue: "
						   + implDescriptionValue.name, e);
				// The wrapping exception names the failing description value; STATUS_WARNING with
				// progress 0 reports it while the loop goes on with the next value.
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_READ, StatusCode2.STATUS_WARNING, 0 , e));
			}
		}
		return commonData;
	}
	
	/**
	 * Turns one named setting into text: flags become "1" or "0", the interval and buffer size
	 * decimal text, thresholds Double text such as "30.0". readDataRow and the read-back in
	 * writeData both use it, so both ends of a write compare the same encoding.
	 */
	public String readValue(GuiContainerImpl gui, ConnectionInfo ci, String name)
	{
		String value = "";
		if (name.equals(STR_MONITOR_PORT_LINK))
		{
			value = ci.pollingPortLink ? "1" : "0";
		}
		else if (name.equals(STR_MONITOR_PORT_LOAD))
		{
			value = ci.pollingPortLoad ? "1" : "0";
		}
		else if (name.equals(STR_MONITOR_PORT_REDUNDANCY))
		{
			value = ci.pollingPortRedundancy ? "1" : "0";
		}
		else if (name.equals(STR_MONITOR_PORT_WLAN))
		{
			value = ci.pollingPortWlan ? "1" : "0";
		}
		else if (name.equals(STR_MONITOR_PORT_WLAN_SNR))
		{
			value = ci.pollingPortWlanSnr ? "1" : "0";
		}
		else if (name.equals(STR_POLLING_INTERVAL))
		{
			value = Integer.toString(ci.pollingInterval);
		}
		else if (name.equals(STR_LOAD_HISTORY))
		{
			// A history counts as enabled whenever its ring buffer size is above 0, matching
			// writeValue, which sets either 0 or BUFFER_SIZE.
			value = ci.recordLoadHistoryRingbufferSize > 0 ? "1" : "0";
		}
		else if (name.equals(STR_SNR_HISTORY))
		{
			value = ci.recordSnrHistoryRingbufferSize > 0 ? "1" : "0";
		}
		else if (name.equals(STR_HISTORY_BUFFER_SIZE))
		{
			// Reports the larger of the two buffer sizes, using BUFFER_SIZE only when the load
			// size is 0 and the SNR size is not larger. Examples: load 50, SNR 200 gives "200";
			// load 0, SNR 0 gives "100"; load 0, SNR 30 gives "30"; load 50, SNR 0 gives "50".
			int bufSz = ci.recordLoadHistoryRingbufferSize;
			if (ci.recordSnrHistoryRingbufferSize > bufSz)
				bufSz = ci.recordSnrHistoryRingbufferSize;
			else if (bufSz == 0)
				bufSz = BUFFER_SIZE;
			value = Integer.toString(bufSz);
		}
		else if (name.equals(STR_PORT_LOWER_THRESHOLD))
		{
			// Each threshold read walks the whole container tree again; index 0 of the returned
			// pair is the lower bound, index 1 the upper.
			value = Double.toString(calcThresholds(gui)[0]);
		}
		else if (name.equals(STR_PORT_UPPER_THRESHOLD))
		{
			value = Double.toString(calcThresholds(gui)[1]);
		}
		else if (name.equals(STR_LINE_WIDTH_BY_SPEED))
		{
			// An absent attribute reads as "0"; parseBoolean is true only for "true" in any case,
			// so any other text also reads as "0".
			String s = gui.getPersistentAttribute("lineWidthSpeed");
			Boolean b = false;
			if (s != null)
				b = Boolean.parseBoolean(s);
			value = b ? "1" : "0";
		}
		else if (name.equals(STR_CONNECTION_LINE_TERMINATION_SYMBOL))
		{
			// An absent or empty attribute reads as "0"; any other text is returned as stored.
			String s = gui.getPersistentAttribute("lineTerminationSymbol");
			if ((s != null) && (!s.isEmpty())) value = s;
			else value = String.valueOf(0);
		}
		return value;
	}
	
	
	/**
	 * Returns {lower, upper} over every PSM_IN_LOAD or PSM_OUT_LOAD container found under the
	 * linked containers of gui's children: lower is the smallest refValue of status entry 0, upper
	 * the largest of entry 2. Each matched entry list needs at least three entries with numeric
	 * refValues. Example: entries (20, _, 80) and (10, _, 90) give {10, 90}.
	 */
	public double[] calcThresholds(GuiContainerImpl gui)
	{
		double lThreshold = 100;
		double uThreshold = 0;
		double[] ret = new double[2];
		for (Object obj : gui.getChildList())
		{
			// Load containers are not children of gui itself but children of the container linked
			// to each of its children.
			GuiContainerImpl gcS = (GuiContainerImpl) obj;
			List<GuiContainerImpl> gCImplList = gcS.getLinkedGuiContainerImpl().getChildList();
			for (GuiContainerImpl gc : gCImplList)
			{
				if (gc.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_IN_LOAD") 
						|| gc.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_OUT_LOAD"))
				{
					// Reading thresholds also sets the determine-status flag on every matched
					// container.
					gc.setDetermineStatus(true);
					gc.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(0);
					if (Double.parseDouble(gc.getModelStatus().getStatusConfiguration()
							.getStatusConfigEntryList().get(0).getRefValue()) < lThreshold)
					{
						lThreshold = Double.parseDouble(gc.getModelStatus().getStatusConfiguration()
								.getStatusConfigEntryList().get(0).getRefValue());
					}
					if (Double.parseDouble(gc.getModelStatus().getStatusConfiguration()
							.getStatusConfigEntryList().get(2).getRefValue()) > uThreshold)
					{
						   uThreshold = Double.parseDouble(gc.getModelStatus().getStatusConfiguration()
								   .getStatusConfigEntryList().get(2).getRefValue());
					}
				}
			}

		}
		// Starting at lower 100 and upper 0 means that with no load containers lower stays above
		// upper; that case and any inverted pair both report the full range {0, 100}.
		if (lThreshold > uThreshold)
		{
			lThreshold = 0;
			uThreshold = 100;
		}
		ret[0] = lThreshold;
		ret[1] = uThreshold;
		return ret;
	}
	
	/**
	 * Writes the connection accordingly to the ImplementDescription.
	 * @param data the container for the modified data values.
	 * @param oldData the container for the old data values.
	 */
	@Override
	public void writeData(PerformerData data, PerformerData oldData)
	{
		CommonData commonData = data.getCommonData();
		// Order of the write: busy status, seed mci, apply plain values, apply thresholds,
		// manageConnection, read back, publish the result, then OK status.
		performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
												  StatusCode2.STATUS_BUSY, 0));
		GuiContainerImpl gui = getGuiContainer();
		ConnectionInfo ci = HiVisionModel.instance().getProject().getConnectionInfo(gui);
		// mci starts from the current connection fields, so settings absent from the incoming data
		// keep their present values; monitorConnection starts true if any port polling is on.
		MonitorConnectionData mci = new MonitorConnectionData();
		
		mci.pollingPortLink = ci.pollingPortLink;
		mci.pollingPortLoad = ci.pollingPortLoad;
		mci.pollingPortRedundancy = ci.pollingPortRedundancy;
		mci.pollingPortWlan = ci.pollingPortWlan;
		mci.pollingPortWlanSnr = ci.pollingPortWlanSnr;
		mci.monitorConnection = mci.pollingPortLink || mci.pollingPortLoad || mci.pollingPortRedundancy || mci.pollingPortWlan || mci.pollingPortWlanSnr;
		mci.pollingInterval = ci.pollingInterval;
		// The polling interval has a floor of 5: a stored 2 is sent as 5. writeValue applies the
		// same floor to new values.
		mci.pollingInterval = mci.pollingInterval < 5 ? 5 : mci.pollingInterval;
		mci.recordLoadHistoryBufferSize = ci.recordLoadHistoryRingbufferSize;
		mci.recordSnrHistoryBufferSize = ci.recordSnrHistoryRingbufferSize;

		// bCalcOld and bCalcNew record whether a lower or upper threshold arrived;
		// oldlowerThreshold holds the lower value and newlowerThreshold the upper one, with
		// defaults "0" and "100".
		boolean bCalcOld = false;
		boolean bCalcNew = false;
		CommonDataValue oldlowerThreshold = new CommonDataValue(STR_PORT_LOWER_THRESHOLD, "0");
		CommonDataValue newlowerThreshold = new CommonDataValue(STR_PORT_UPPER_THRESHOLD, "100");
		for (CommonDataValue commonDataValue : commonData.getItems())
		{
			try
			{
				//Determine mapping of the given value, if no mapping exists, use value as given
				ImplDescriptionValue implDescriptionValue = implDescription.findValue(commonDataValue.name);
				// The reverse of readDataRow: mapping.get turns the framework key into the
				// internal value, falling back to the key itself.
				String mappedValue = implDescriptionValue.mapping.get(commonDataValue.value);
				mappedValue = mappedValue == null ? commonDataValue.value : mappedValue;

				//Check to write both THRESHOLDS
				if (commonDataValue.name.equals(STR_PORT_LOWER_THRESHOLD))
				{
					bCalcOld = true;
					oldlowerThreshold = commonDataValue;
				}
				if (commonDataValue.name.equals(STR_PORT_UPPER_THRESHOLD))
				{
					bCalcNew = true;
					newlowerThreshold = commonDataValue;
				}

				// Thresholds are skipped here because whether they are valid depends on the pair,
				// and the two may arrive in any order.
				if (!commonDataValue.name.equals(STR_PORT_LOWER_THRESHOLD) &&
					!commonDataValue.name.equals(STR_PORT_UPPER_THRESHOLD))
				{
					//Write given value
					{
						if (LOGGER.isLoggable(Level.FINE))
						{
							LOGGER.fine("Writing ImplementDescription " + implDescription.name
										+ ", ImplementDescriptionValue " + implDescriptionValue.name
										+ ", value=='" + commonDataValue.value + "(unmapped:'" + mappedValue + "')'");
						}
						//Write value to GUI-Model
						writeValue(gui, mci, commonDataValue.name, mappedValue);
					}
				}
			}
			catch (ImplDescrValueNotFound e)
			{
				//Just log and continue with loop
				if (LOGGER.isLoggable(Level.FINE))
				{
					// A name unknown to the description is skipped and logged only at FINE level,
					// with no warning status.
					LOGGER.fine(e.toString());
				}
			}
			catch (Exception e)
			{
				//Just log Exception and continue with loop
				e = new Exception("Error while writing Value: " + commonDataValue.name, e);
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
														  StatusCode2.STATUS_WARNING, 0, e));
			}
		}
		
		//Write THRESHOLDS
		double oldLow = Double.parseDouble(oldlowerThreshold.value);
		// Both values are parsed whether sent or not; when one was not sent its default keeps the
		// parse numeric, and it is replaced by calcThresholds below.
		double newUp = Double.parseDouble(newlowerThreshold.value);
		CommonDataValue thresholdValue;
		// Both sent: they are checked against each other; equal or inverted values give a warning
		// and neither is written. Example: lower 30 and upper 80 are both written, lower first.
		if (bCalcOld &&  bCalcNew)
		{
			if (oldLow == newUp)
			{
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
						  StatusCode2.STATUS_WARNING, 0, "Lower Threshold = Upper Threshold"));
			} else if (oldLow > newUp)
			{
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
						  StatusCode2.STATUS_WARNING, 0, "Lower Threshold > Upper Threshold"));
			} else
			{
				thresholdValue = oldlowerThreshold;
				ImplDescriptionValue implDescriptionValue = implDescription.findValue(thresholdValue.name);
				String mappedValue = implDescriptionValue.mapping.get(thresholdValue.value);
				mappedValue = mappedValue == null ? thresholdValue.value : mappedValue;
				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine("Writing ImplementDescription " + implDescription.name
								+ ", ImplementDescriptionValue " + implDescriptionValue.name
								+ ", value=='" + thresholdValue.value + "(unmapped:'" + mappedValue + "')'");
				}
				//Write value to GUI-Model
				writeValue(gui, mci, thresholdValue.name, mappedValue);
				thresholdValue = newlowerThreshold;
				implDescriptionValue = implDescription.findValue(thresholdValue.name);
				mappedValue = implDescriptionValue.mapping.get(thresholdValue.value);
				mappedValue = mappedValue == null ? thresholdValue.value : mappedValue;
				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine("Writing ImplementDescription " + implDescription.name
								+ ", ImplementDescriptionValue " + implDescriptionValue.name
								+ ", value=='" + thresholdValue.value + "(unmapped:'" + mappedValue + "')'");
				}
				//Write value to GUI-Model
				writeValue(gui, mci, thresholdValue.name, mappedValue);
			}
		}else if (bCalcOld)
		{
			// Only the lower bound sent: it is checked against the current upper from
			// calcThresholds. Example: current upper 90 and new lower 95 give a warning and
			// nothing is written.
			oldLow = Double.parseDouble(oldlowerThreshold.value);
			newUp =  calcThresholds(gui)[1];
			if (oldLow == newUp)
			{
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
						  StatusCode2.STATUS_WARNING, 0, "Lower Threshold = Upper Threshold"));
			} else if (oldLow > newUp)
			{
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
						  StatusCode2.STATUS_WARNING, 0, "Lower Threshold > Upper Threshold"));
			} else
			{
				thresholdValue = oldlowerThreshold;
				ImplDescriptionValue implDescriptionValue = implDescription.findValue(thresholdValue.name);
				String mappedValue = implDescriptionValue.mapping.get(thresholdValue.value);
				mappedValue = mappedValue == null ? thresholdValue.value : mappedValue;
				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine("Writing ImplementDescription " + implDescription.name
								+ ", ImplementDescriptionValue " + implDescriptionValue.name
								+ ", value=='" + thresholdValue.value + "(unmapped:'" + mappedValue + "')'");
				}
				//Write value to GUI-Model
				writeValue(gui, mci, thresholdValue.name, mappedValue);
			}
		} else if (bCalcNew)
		{
			// Only the upper bound sent: it is checked against the current lower from
			// calcThresholds, and only the upper is written.
			oldLow = calcThresholds(gui)[0];
			newUp = Double.parseDouble(newlowerThreshold.value);
			if (oldLow == newUp)
			{
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
						  StatusCode2.STATUS_WARNING, 0, "Lower Threshold = Upper Threshold"));
			} else if (oldLow > newUp)
			{
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
						  StatusCode2.STATUS_WARNING, 0, "Lower Threshold > Upper Threshold"));
			} else
			{
				thresholdValue = newlowerThreshold;
				ImplDescriptionValue implDescriptionValue = implDescription.findValue(thresholdValue.name);
				String mappedValue = implDescriptionValue.mapping.get(thresholdValue.value);
				mappedValue = mappedValue == null ? thresholdValue.value : mappedValue;
				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine("Writing ImplementDescription " + implDescription.name
								+ ", ImplementDescriptionValue " + implDescriptionValue.name
								+ ", value=='" + thresholdValue.value + "(unmapped:'" + mappedValue + "')'");
				}
				//Write value to GUI-Model
				writeValue(gui, mci, thresholdValue.name, mappedValue);
			}
		}

		//Really Write new config-data with HiVisionProject
		final ThreadSemaphore finishedWaiter = new ThreadSemaphore();
		// manageConnection gets mci and a Runnable that releases finishedWaiter; this thread
		// blocks below until that Runnable runs.
		HiVisionModel.instance().getProject().manageConnection(gui, mci, new Runnable()
		{
			@Override
			public void run()
			{
				finishedWaiter.notifyAllWaiters();
			}
		});
		try
		{
			// Waits at most 10*1000 = 10000 ms. On timeout the RuntimeException leaves writeData,
			// so no read-back, result or OK status is sent; on interruption the read-back runs
			// without confirmation.
			if (!finishedWaiter.waitForNotify(10*1000))
			{
				throw new RuntimeException(new TimeoutException("No response from call Project.manageConnection"));
			}
		}
		catch (InterruptedException e)
		{
			//interrupted just return result
		}
		
		//Read back the connection info
		ci = HiVisionModel.instance().getProject().getConnectionInfo(gui);
		// The result row holds the values read back after the write, for the incoming names only,
		// not the requested values.
		DataRow result = DataRowFactory.create();
		for (CommonDataValue commonDataValue : commonData.getItems())
		{
			try
			{
				//Determine mapping for read values
				ImplDescriptionValue implDescriptionValue = implDescription.findValue(commonDataValue.name);
				String mappedValue = readValue(gui, ci, implDescriptionValue.name);
				// Same reverse mapping as readDataRow, so the read-back key can be compared with
				// the key that was written.
				String key = implDescriptionValue.mapping.getKey(mappedValue);
				boolean valueUnmapped =  key == null;
				key = key != null ? key : mappedValue;
				
				//Compare the read value with the expected
				result.add(new DataRowValue(implDescriptionValue.name, key));
				// The comparison is on text, so a threshold written as "30" and read back as
				// "30.0" is reported as a mismatch unless the mapping turns one into the other. A
				// threshold refused above also shows up here.
				if (!key.equals(commonDataValue.value))
				{
					//Log mismatch Warning
					String expectedDesc = implDescriptionValue.mapping.get(commonDataValue.value);
					boolean expectedUnamapped = expectedDesc == null;
					expectedDesc = expectedUnamapped ? commonDataValue.value : expectedDesc;
					String expectedUnamppedStr = expectedUnamapped ?
												"" :
												("(unmapped:'" + expectedDesc + "')");
					String receivedUnamppedStr = valueUnmapped ?
												 "" :
												 ("(unmapped:'" + mappedValue + "')"); 
					
					String desc = "For ImplementDescription: " + implDescription.name
						+ ", ImplementDescriptionValue " + implDescriptionValue.name
						+ ", value '" + commonDataValue.value + "'"
						+ expectedUnamppedStr + " was written but object returned value '"
						+ key	+ "'" + receivedUnamppedStr;
					LOGGER.warning(desc);
					performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
															  StatusCode2.STATUS_WARNING, 0, desc));
				}
			}
			catch (ImplDescrValueNotFound e)
			{
				//Just log and continue with loop
				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine(e.toString());
				}
			}
			catch (Exception e)
			{
				//Just log and continue with loop
				e = new Exception("Error while verifing Value: " + commonDataValue.name, e);
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
														  StatusCode2.STATUS_WARNING, 0, e));
			}
		}
		
		//Return result
		performerResultCBSupport.fireCBData(new PerformerResultData(this, result, ActionType.ACTION_WRITE));
		performerStatusCBSupport.fireCBData(new PerformerStatusData(this, ActionType.ACTION_WRITE,
												  StatusCode2.STATUS_OK, 100));
	}
	
	/**
	 * Applies one value written by the caller: port flags, interval and history sizes only change
	 * mci, which takes effect when manageConnection runs, while thresholds and line attributes
	 * change the model right away, thresholds also being stored through the database connection.
	 */
	private void writeValue(GuiContainerImpl gui,
									   MonitorConnectionData mci,
									   String name, String value)
	{
		if (name.equals(STR_MONITOR_PORT_LINK))
		{
			// A flag of "1" turns monitorConnection on, but "0" never clears it: it keeps the
			// value computed when mci was seeded. Example: link polling on, write link "0", then
			// pollingPortLink is false and monitorConnection stays true.
			if (value.equals("1"))
			{
				mci.monitorConnection = true;
			}
			mci.pollingPortLink = value.equals("1");
		}
		else if (name.equals(STR_MONITOR_PORT_LOAD))
		{
			if (value.equals("1"))
			{
				mci.monitorConnection = true;
			}
			mci.pollingPortLoad = value.equals("1");
		}
		else if (name.equals(STR_MONITOR_PORT_REDUNDANCY))
		{
			if (value.equals("1"))
			{
				mci.monitorConnection = true;
			}
			mci.pollingPortRedundancy = value.equals("1");
		}
		else if (name.equals(STR_MONITOR_PORT_WLAN))
		{
			if (value.equals("1"))
			{
				mci.monitorConnection = true;
			}
			mci.pollingPortWlan = value.equals("1");
		}
		else if (name.equals(STR_MONITOR_PORT_WLAN_SNR))
		{
			if (value.equals("1"))
			{
				mci.monitorConnection = true;
			}
			mci.pollingPortWlanSnr = value.equals("1");
		}
		else if (name.equals(STR_POLLING_INTERVAL))
		{
			// Non-numeric text throws NumberFormatException, which writeData's loop catches and
			// reports as a warning.
			mci.pollingInterval = Integer.parseInt(value);
			mci.pollingInterval = mci.pollingInterval < 5 ? 5 : mci.pollingInterval;
		}
		else if (name.equals(STR_LOAD_HISTORY))
		{
			// Only "0" turns the history off; any other value turns it on with BUFFER_SIZE,
			// replacing any other stored size with 100.
			if (value.equals("0"))
			{
				mci.recordLoadHistoryBufferSize = 0;
			}
			else
			{
				mci.recordLoadHistoryBufferSize = BUFFER_SIZE;
			}
		}
		else if (name.equals(STR_SNR_HISTORY))
		{
			if (value.equals("0"))
			{
				mci.recordSnrHistoryBufferSize = 0;
			}
			else
			{
				mci.recordSnrHistoryBufferSize = BUFFER_SIZE;
			}
		}
		else if (name.equals(STR_HISTORY_BUFFER_SIZE))
		{
			// One size is set for both buffers. Values are applied in the order of the incoming
			// items, so a later ConnLoadHistory "1" resets the load size to 100 and a later "0"
			// resets it to 0.
			mci.recordLoadHistoryBufferSize = Integer.parseInt(value);
			mci.recordSnrHistoryBufferSize = Integer.parseInt(value);
		}
		else if (name.equals(STR_PORT_LOWER_THRESHOLD))
		{
			for (Object obj : gui.getChildList())
			{
				GuiContainerImpl gcS = (GuiContainerImpl) obj;
				List<GuiContainerImpl> gCImplList = gcS.getLinkedGuiContainerImpl().getChildList();
				for (GuiContainerImpl gc : gCImplList)
				{
					if (gc.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_IN_LOAD") 
							|| gc.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_OUT_LOAD"))  
					{
						// Only index 0 can match, so a list whose first entry has another operator
						// leaves the lower bound unchanged.
						List<StatusConfigEntry> gList = gc.getModelStatus().getStatusConfiguration().getStatusConfigEntryList();
						//The lower threshold is the first entry with operator 5
						boolean dbl = false;
						for (int i = 0; i < gList.size(); i++){
							StatusConfigEntry entry = gList.get(i);
							if (entry.getOperator() == 5 && (i == 0))
							{
								entry.setRefValue(value);
								dbl = true; 
							} 
						}
						// The status is recalculated and the configuration written to the database
						// only for containers whose entries changed.
						if (dbl)
						{
						  //Recalculate the status and store the changed status configuration
						  gc.getModelStatus().setDetermineStatus(true);
						  gc.getModelStatus().calcStatus();
						  HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(gc.getModelStatus().getStatusConfiguration());
						}
					}

				}		
			}		
		}
		else if (name.equals(STR_PORT_UPPER_THRESHOLD))
		{
			for (Object obj : gui.getChildList())
			{
				GuiContainerImpl gcS = (GuiContainerImpl) obj;
				List<GuiContainerImpl> gCImplList = gcS.getLinkedGuiContainerImpl().getChildList();
				for (GuiContainerImpl gc : gCImplList)
				{
					if (gc.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_IN_LOAD") 
							|| gc.getModelStatus().getModelContainer().getPropertyType().getLabel().equals("PSM_OUT_LOAD"))
					{
						// calcThresholds reads the upper bound from index 2 alone, so the
						// read-back reflects this write only when that entry has operator 4.
						List<StatusConfigEntry> gList = gc.getModelStatus().getStatusConfiguration().getStatusConfigEntryList();
						//The upper threshold is held by the second entry (operator 5) and the third entry (operator 4)
						boolean dbl = false;
						for (int i = 0; i < gList.size(); i++){
							StatusConfigEntry entry = gList.get(i);
							if (entry.getOperator() == 5 && (i == 1))
							{
								entry.setRefValue(value);
								dbl = true; 
							} 
							if (entry.getOperator() == 4 && (i == 2))
							{
								entry.setRefValue(value);
								dbl = true; 
							} 
						}
						if (dbl)
						{
						  //Recalculate the status and store the changed status configuration
						  gc.getModelStatus().setDetermineStatus(true);
						  gc.getModelStatus().calcStatus();
						  HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(gc.getModelStatus().getStatusConfiguration());
						}
					}

				}		
			}		
		}
		else if (name.equals(STR_LINE_WIDTH_BY_SPEED))
		{
			// The value must be integer text: "1" stores true, any other integer false, and
			// non-integer text throws.
			gui.setPersistentAttribute("lineWidthSpeed", Integer.parseInt(value) == 1, true);
		}
		else if (name.equals(STR_CONNECTION_LINE_TERMINATION_SYMBOL))
		{
			// Stored as given; readValue reads an empty value back as "0".
			gui.setPersistentAttribute("lineTerminationSymbol", value, true);
		}
	}
}

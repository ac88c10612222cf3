/*
 * Reads and writes a device's local time offset and sets its clock over SNMP, with the variable
 * names taken from the implementation description's properties. setImplementDescription must run
 * first to fill the three variable-name fields. readDataRow and writeData touch the device only
 * when INSTANCE, the local-offset variable and at least one of the SNTP or system time variables
 * are set. writeData sends each requested item by name to a direct offset write, setTimeFromPc or
 * setOffsetFromPc, then calls readDataRow to report what the device now holds.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.deviceMgmt.dialog.ModelTime;
import com.renvaza.multiconfig.core.ConfigItem;
import com.renvaza.multiconfig.core.ConfigValueEntry;
import com.renvaza.multiconfig.core.implementation.ImplDescrValue;
import com.renvaza.multiconfig.core.implementation.ImplementationDescription;
import com.renvaza.multiconfig.core.data.CommonData;
import com.renvaza.multiconfig.core.data.ConfigRequest;
import com.renvaza.multiconfig.core.data.ValueRow;
import com.renvaza.multiconfig.core.data.factory.ResultFactory;
import com.renvaza.multiconfig.core.callback.CBData;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.Iterator;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public class AgentSnmpSystemTimePerformer extends AgentSnmpPerformer
{
	private static final Logger LOGGER = Logger.getLogger(AgentSnmpSystemTimePerformer.class.getName());
	/**
	 * Variable names read from the description properties; each stays null when its property is
	 * missing, which sends reads and writes into the error path.
	 */
	private String MIBVAR_LOCAL_OFFSET;
	private String MIBVAR_SNTP_TIME;
	private String MIBVAR_SYSTEM_TIME;
	
	private static final String TAG_MIBVAR_LOCAL_OFFSET		= "MIBVAR_LOCAL_OFFSET";
	private static final String TAG_MIBVAR_SNTP_TIME		= "MIBVAR_SNTP_TIME";
	private static final String TAG_MIBVAR_SYSTEM_TIME		= "MIBVAR_SYSTEM_TIME";
	
	private static final String STR_LOCAL_TIME_FROM_PC		= "LocalTimeFromPc";
	private static final String STR_LOCAL_OFFSET			= "LocalOffset";
	private static final String STR_LOCAL__OFFSET_FROM_PC	= "LocalOffsetFromPc";
	
	@Override
	public void setImplementDescription(ImplementationDescription desc)
	{
		super.setImplementDescription(desc);
		this.MIBVAR_LOCAL_OFFSET = desc.properties.get(TAG_MIBVAR_LOCAL_OFFSET);
		this.MIBVAR_SNTP_TIME	= desc.properties.get(TAG_MIBVAR_SNTP_TIME);
		this.MIBVAR_SYSTEM_TIME	= desc.properties.get(TAG_MIBVAR_SYSTEM_TIME);
	}

	@Override
	protected ValueRow readDataRow()
	{
		this.getAgent();
		ValueRow dataRow = ResultFactory.createValueRow();
		//check if the device implements SNTP or SYSTEM TIME
		if(INSTANCE != null && MIBVAR_LOCAL_OFFSET != null && (MIBVAR_SNTP_TIME != null || MIBVAR_SYSTEM_TIME != null))
		{
			// Every description value produces an entry, but only the one named LocalOffset is
			// read from the device; for the others val stays empty, so the entry holds the
			// mapper's key for an empty string, or the empty string itself, still tagged with the
			// local-offset variable and INSTANCE.
			Iterator<ImplDescrValue> it = implDescription.iterator();
			while ( it.hasNext())
			{
				ImplDescrValue implValue = it.next();
				try
				{
					String val = "";
					if ( implValue.name.equals( STR_LOCAL_OFFSET))
					{
						val = readValue( getAgent(), MIBVAR_LOCAL_OFFSET, INSTANCE );
					}
					// An unmapped reading is kept as read, so the entry never holds a null key.
					String key = implValue.valueMapper.getKey(val);
					if(key == null){
						key = val;
					}
					ConfigValueEntry vEntry = new ConfigValueEntry(implValue.name, key, MIBVAR_LOCAL_OFFSET, INSTANCE);
					dataRow.add( vEntry );
				}
				catch (TimeoutPduException e)
				{
					// A PDU timeout stops the whole read by escaping as a RuntimeException
					// carrying a TimeoutException; any other failure is logged and reported as a
					// warning, and the loop moves on.
					TimeoutException ex = new TimeoutException();
					ex.initCause(e);
					throw new RuntimeException(ex);
				}
				catch (Exception e)
				{
					Exception ex = new Exception("Error while reading ImplementDescriptionValue: "+implValue.name, e);
					LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
					Exception msgEx = new Exception("${CM_ERROR_READING_IMPLEMENTATION}: ${" + implDescription.getValues().getValue(implValue.name).valueMapper + "}", e);
					performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_READ, CBData.StatusCode2.STATUS_WARNING, 0, msgEx));
				}
			}
			
			return dataRow;
		}
		else
		{
			// With incomplete properties nothing is read; an error is reported and the empty row
			// falls through to the final return.
			String msg = "ImplementDescription " + implDescription.id + " needs both properties " + "INSTANCE" + " and " + TAG_MIBVAR_LOCAL_OFFSET + " and " + TAG_MIBVAR_SNTP_TIME + " or " + TAG_MIBVAR_SYSTEM_TIME;
			LOGGER.severe( msg + "\n" + implDescription.describe(1) );
			performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_READ,CBData.StatusCode2.STATUS_ERROR, 0, msg));
		}
		
		return dataRow;
	}

	@Override
	public void writeData(ConfigRequest dataRequest, ConfigRequest expectedData)
	{
		this.getAgent();
		CommonData commonData = dataRequest.getCommonData();
		if ( INSTANCE == null || MIBVAR_LOCAL_OFFSET == null || ( MIBVAR_SNTP_TIME == null && MIBVAR_SYSTEM_TIME == null ) )
		{
			String msg = "ImplementDescription " + implDescription.id + " needs both properties " + "INSTANCE" + " and " + TAG_MIBVAR_LOCAL_OFFSET + " and " + TAG_MIBVAR_SNTP_TIME + " or " + TAG_MIBVAR_SYSTEM_TIME;
			LOGGER.severe( msg + "\n" + implDescription.describe(1) );
			performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE,CBData.StatusCode2.STATUS_ERROR, 0, msg));
			return;
		}

		try
		{
			performerStatusCBSupport.fireCBData( new PerformerMessage(this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode2.STATUS_BUSY,0) );

			// Each requested item is matched by name against every description value; items with
			// no match, or matching a name other than the three handled ones, are ignored.
			Iterator<ConfigItem> it = commonData.getItems().iterator();
			while ( it.hasNext() )
			{
				ConfigItem item = it.next();
				try
				{
					Iterator<ImplDescrValue> itImpl = implDescription.iterator();
					while ( itImpl.hasNext())
					{
						ImplDescrValue implValue = itImpl.next();
						if ( item.name.equals( implValue.name) )
						{
							if(implValue.name.equals( STR_LOCAL_OFFSET)){
								writeValue(getAgent(), MIBVAR_LOCAL_OFFSET, INSTANCE, item.value);
							}
							else if(implValue.name.equals( STR_LOCAL_TIME_FROM_PC)){
								setTimeFromPc();
							}
							else if(implValue.name.equals( STR_LOCAL__OFFSET_FROM_PC)){
								setOffsetFromPc();
							}
						}
					}
				}
				catch (TimeoutPduException e)
				{
					// The checked TimeoutException is wrapped by the outer catch in a
					// RuntimeException, so the remaining items, the read-back and the OK message
					// are skipped; any exception other than SnmpException ends the write the same
					// way, while an SnmpException only skips the current item.
					TimeoutException ex = new TimeoutException();
					ex.initCause(e);
					throw ex;
				}
				catch (SnmpException e)
				{
					Exception ex = new Exception("Error while writing Value: "+item.name, e);
					LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
					performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE,CBData.StatusCode2.STATUS_WARNING, 0, ex));
				}
			}
			
			// Daten lesen und zurückschreiben
			ValueRow dataRow = this.readDataRow();
			// The read-back reuses readDataRow, so the result reflects the device after writing,
			// and any read problems arrive as read-action messages.
			performerResultCBSupport.fireCBData( new PerformerData(this, dataRow, CBData.ActionType.ACTION_WRITE));
			
			// Fertigstellen
			performerStatusCBSupport.fireCBData( new PerformerMessage(this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode2.STATUS_OK,100) );
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * set the offset to the system time zone offset value
	 * 
	 * @throws InterruptedException
	 * @throws NotConvertableException
	 * @throws SnmpException
	 */
	private void setOffsetFromPc() throws InterruptedException, NotConvertableException, SnmpException
	{
		// Integer division by 60 truncates toward zero, e.g. 3600 gives 60 and -5430 gives -90.
		int val = (ModelTime.getSystemTimeOffset() / 60);
		writeValue( getAgent(), MIBVAR_LOCAL_OFFSET, INSTANCE, Integer.toString(val));
	}
	
	/**
	 * sets the device time from the system time
	 * 
	 * @throws InterruptedException
	 * @throws NotConvertableException
	 * @throws SnmpException
	 */
	private void setTimeFromPc() throws InterruptedException, NotConvertableException, SnmpException
	{
		configObjHelper.getAgent();
		
		//get correct time with correct offset
		int offsetCfg = 0;
		// The device's current offset is multiplied by 60, reversing the division in
		// setOffsetFromPc, and subtracted from the PC offset before ModelTime is asked for the
		// time; e.g. a PC offset of 3600 and a device offset of 60 give an argument of 0.
		long curtime = ModelTime.getSystemTime(ModelTime.getSystemTimeOffset() - (60 * ConversionUtils.convertToInt(readValue(getAgent(), this.MIBVAR_LOCAL_OFFSET, this.INSTANCE), offsetCfg)));
		
		// When both variable names are non-empty both are written: the SNTP variable gets curtime
		// unchanged, the system time variable gets it reduced by the 1900-to-1970 span.
		if ( MIBVAR_SNTP_TIME != null && !MIBVAR_SNTP_TIME.isEmpty() ) 
		{
			writeValue( getAgent(), MIBVAR_SNTP_TIME, INSTANCE, Long.toString(curtime));
		}
		if ( MIBVAR_SYSTEM_TIME != null && !MIBVAR_SYSTEM_TIME.isEmpty() ) 
		{
			//seconds between 01.01.1900 and 01.01.1970
			long secondsFrom1900To1970 = 2208988800L;
			
			writeValue( getAgent(), MIBVAR_SYSTEM_TIME, INSTANCE, Long.toString(curtime - secondsFrom1900To1970));
		}
	}
}

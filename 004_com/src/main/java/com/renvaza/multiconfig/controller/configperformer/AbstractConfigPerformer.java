/*
 * Base for performers that read and write a configuration table through a TableHandler and a
 * ConfigTableAccessor supplied by the subclass. setConfigObj and setImplementDescription forward
 * their values to those helpers. Both must precede readData or writeData, because mapping iterates
 * the implementation description. Each read or write fires a busy status at 0, delegates to the
 * handler, publishes the handler's table translated to view values, and then fires an OK status at
 * 100. mapTable converts model values for the view, and remapTable converts request values back
 * before writing.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.multiconfig.model.ConfigItem;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.description.ImplDescrValue;
import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.multiconfig.model.performer.status.ActionType;
import com.renvaza.multiconfig.model.performer.status.StatusCode;
import com.renvaza.multiconfig.model.table.CommonData;
import com.renvaza.multiconfig.model.table.ConfigRequest;
import com.renvaza.multiconfig.model.table.ValueRow;
import com.renvaza.multiconfig.model.table.ValueTable;

import java.util.Iterator;
import java.util.logging.Logger;

public abstract class AbstractConfigPerformer<T_IMPL extends ImplementationDescription> implements ConfigPerformer<T_IMPL> {

	/**
	 * Per-instance logger named after the runtime subclass, so messages show the concrete
	 * performer.
	 */
	protected Logger LOGGER = Logger.getLogger(this.getClass().getName());
	
	protected ConfigObject configObj;
	
	/**
	 * Status listeners get the busy and OK messages. Result listeners get the translated table
	 * after each read or write.
	 */
	protected CBDataSupport<PerformerMessage> performerStatusCBSupport = new CBDataSupport<PerformerMessage>();
	protected CBDataSupport<PerformerData> performerResultCBSupport = new CBDataSupport<PerformerData>();
	
	protected abstract ConfigTableAccessor<T_IMPL> getRequester();
	
	@Override
	public void setConfigObj(ConfigObject configObj) {
		if(configObj != null) {
			this.configObj = configObj;
			getRequester().setConfigObj(configObj);
		}
		else {
			// Null is rejected before anything is stored, so the requester never receives null.
			throw new NullPointerException("ConfigObject is null");
		}
	}


	protected abstract TableHandler<T_IMPL> getHandler();

	protected T_IMPL implDescription;
	
	@Override
	public void setImplementDescription(T_IMPL implDescription) {
		this.implDescription = implDescription;
		getHandler().setImplementDescription(implDescription);
		getRequester().setImplementDescription(implDescription);
	}
	
	
	@Override
	public void notifyCachedModelValueTable(ValueTable table) {
		// to be overridden
	}
	
    @Override
    public ValueTable prepareModelDataToView(ValueTable table) {
    	// to be overridden
        return table;
    }
    
    @Override
    public ConfigRequest prepareViewDataToModel(ConfigRequest table) {
    	// to be overridden
        return table;
    }

	/**
	 * For each row entry named by a value description, applies the value map in reverse with
	 * getKey and then the converter's toView. Example with map {On→1}: the entry 1 becomes On. If
	 * the converter then throws on On, the error is ignored because On is a map key, and the value
	 * stays On.
	 */
	private ValueTable mapTable(ValueTable table) {
		// needsCopy stays true only when no value description has a map entry or a converter. In
		// that case nothing needs translating, and the same table is returned.
		boolean needsCopy = true;
		
		for (ImplDescrValue val : implDescription) {
			if (val.valueMap.size() > 0 || val.converter != null) {
				needsCopy = false;
				break;
			}
		}
		
		if (needsCopy) {
			return table;
		}
		
		// Edits go to table.copy() rather than to the table passed in.
		final ValueTable copyTable = table.copy();
		
		for (ValueRow row : copyTable.getRows()) {
			for (ImplDescrValue val : implDescription) {
				try {
					ConfigValueEntry entry = row.getEntry(val.valueName);
					if (entry == null) {
						continue;
					}
					
					if (val.valueMap.size() > 0) {
						String mappedValue = val.valueMap.getKey(entry.value);
						if (mappedValue != null) {
							entry.value = mappedValue;
						}
					}
					
					if (val.converter != null) {
						try {
							entry.value = val.converter.toView(val.converter.convertValue(entry.value, configObj.values));
						}
						catch (Exception e) {
							if (!val.valueMap.containsKey(entry.value)) {
								throw e;
							}
						}						
					}
				}
				catch (Exception e) {
					// A failure on one entry is logged, and that entry keeps whatever value it had
					// reached; other entries continue.
					LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
				}
			}
		}
		
		return copyTable;
	}
	
	/**
	 * The reverse of mapTable, applied in reverse order: the converter's toModel first, then a
	 * forward map lookup with get. Example with map {On→1}: On fails conversion, which is
	 * tolerated because On is a map key, and is then mapped to 1. Values that are not in the map
	 * keep the converter's result.
	 */
	private ConfigRequest remapTable(ConfigRequest table) {
		boolean needsCopy = true;
		
		for (ImplDescrValue val : implDescription) {
			if (val.valueMap.size() > 0 || val.converter != null) {
				needsCopy = false;
				break;
			}
		}
		
		if (needsCopy) {
			return table;
		}
		
		final ConfigRequest copyTable = table.copy();
		
		Iterator<CommonData> rowIter = copyTable.getEntries().iterator();
		
		while (rowIter.hasNext()) {
			final CommonData entry = rowIter.next();
			for (final ConfigItem item : entry.getItems()) {
				try {
					
					final ImplDescrValue val = implDescription.findValue(item.name);
				
					if (val.converter != null) {
						try {
							item.value = val.converter.toModel(val.converter.convertValue(item.value, configObj.values));
						}
						catch (Exception e) {
							if (!val.valueMap.containsKey(item.value)) {
								throw e;
							}							
						}													
					}
				
					if (val.valueMap.size() > 0) {						
						String mappedValue = val.valueMap.get(item.value);
						
						if (mappedValue != null) {
							item.value = mappedValue;
						}
					}
				}
				catch (Exception e) {
					LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
				}
			}
		}
		
		return copyTable;
	}
	

	@Override
	public void readData() {
		// If the handler throws, the exception propagates after only the busy status has been
		// fired. No result or OK status is sent.
		performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_READ, StatusCode.STATUS_BUSY, 0));
		getHandler().readData();
		performerResultCBSupport.fireCBData(new PerformerData(this, mapTable(getHandler().getData()), ActionType.ACTION_READ));
		performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_READ, StatusCode.STATUS_OK, 100));
	}

	@Override
	public void writeData(ConfigRequest valueTable, ConfigRequest deleteTable) {
		performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_BUSY, 0));		
		// Only the value table is remapped; the delete table reaches the handler as given.
		getHandler().writeData(remapTable(valueTable), deleteTable);
		// The published result is the handler's table after the write, translated the same way as
		// for a read.
		performerResultCBSupport.fireCBData(new PerformerData(this, mapTable(getHandler().getData()), ActionType.ACTION_WRITE));
		performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_OK, 100));
	}	
	
	@Override
	public void reloadPropertyAfterWrite(ConfigDescription descr) {
		// to be overridden
	}

	@Override
	public void addPerformerStatusCBListener(CBDataListener<PerformerMessage> listener) {
		performerStatusCBSupport.addCBDataListener(listener);
	}

	@Override
	public void removePerformerStatusCBListener(CBDataListener<PerformerMessage> listener) {
		performerStatusCBSupport.removeCBDataListener(listener);
	}

	@Override
	public void addPerformerResultCBListener(CBDataListener<PerformerData> listener) {
		performerResultCBSupport.addCBDataListener(listener);
	}

	@Override
	public void removePerformerResultCBListener(CBDataListener<PerformerData> listener) {
		performerResultCBSupport.removeCBDataListener(listener);
	}

	@Override
	public void release(ReleaseContext context) {
		// Releases both listener supports with the given context.
		performerStatusCBSupport.release(context);
		performerResultCBSupport.release(context);
	}

}

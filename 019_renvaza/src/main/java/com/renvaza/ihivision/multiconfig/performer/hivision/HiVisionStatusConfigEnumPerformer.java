/*
 * Turns the comma-separated "statusConfigEnumList" property into one "Status_"-prefixed value per
 * enum entry, then reads and writes the status of the status config entries whose operator is 1
 * and whose reference value equals that entry's key. setConfigObj must run before any read or
 * write, because it builds the identifiers the other methods receive. A write updates the matching
 * entries, turns on determined status, recalculates the status and stores the configuration in the
 * database.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;

/** 
 * Special Configuration Performer for enumerated Status Parameters;
 * the values are built from the "statusConfigEnumList" property of the config object.
 */
public class HiVisionStatusConfigEnumPerformer extends HiVisionStatusConfigPerformer	{	
  
	@Override
	public void setConfigObj(ConfigObject configObj) {
		super.setConfigObj(configObj);
       
		// create correct Implement Description
		String enumList = configObj.objProperties.get("statusConfigEnumList");
		
		// Each comma-separated item is split on "/" and only the first token is kept, so "a/x,b/y"
		// adds "Status_a" and "Status_b"; the property must be present, since split is called on
		// it directly.
		ImplementDescription id = createDynamicConfigDescr(implDescription, enumList, "Status_");
		
		setImplementDescription(id);
	}
	
	@Override
	protected String readValue(ModelStatus ms, String identifier) {
		// replace removes every occurrence of "Status_", not only the leading one.
		String id = identifier.replace("Status_", "");
		
		StatusConfiguration sc = ms.getStatusConfiguration();
		if(sc != null){
			for(StatusConfigEntry sce : sc.getStatusConfigEntryList()){
				if(sce.getOperator() == 1){
					if(sce.getRefValue().equals(id)){
						return ModelStatusUtils.getStatusLabel(sce.getStatus());
					}
				}
			}
		}
		
		// The empty string is returned when there is no status configuration or no entry matches.
		return "";
	}

	
	@Override
	protected void writeValue(ModelStatus ms, String identifier, String value){
		String id = identifier.replace("Status_", "");
		
		StatusConfiguration sc = ms.getStatusConfiguration();
		// With no configuration, a default one is created first; if that still yields none,
		// nothing is written.
		if(sc == null) {
			ms.setDefaultStatusConfig();
			sc= ms.getStatusConfiguration();
			if(sc == null) {
				return;
			}
		}
		for(StatusConfigEntry sce : sc.getStatusConfigEntryList()){
			if(sce.getOperator() == 1){
				if(sce.getRefValue().equals(id)){
					// Every matching entry is updated, not just the first one.
					sce.setStatus(ModelStatusUtils.getStatusLabelInt(value));
				}
			}
		}
		
		// enable determined status which will be calculated by the model 
		ms.setDetermineStatus(true);
		ms.calcStatus();
		HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(sc);
	}
	
	
	
	/**
	 * Adds the values to the description that is passed in and returns that same object, rather
	 * than building a new description.
	 */
	private ImplementDescription createDynamicConfigDescr(ImplementDescription descr, String enumList, String idPrefx){
		String[] enums = enumList.split(",");
		for (String string : enums) {
			String[] tokens = string.split("/");
			
			ImplementDescriptionValue idv = new ImplementDescriptionValue();
			idv.identifier = idPrefx+tokens[0];
			
			descr.addImplementDescriptionValue(idv);
		}
		
		return descr;
	}

}

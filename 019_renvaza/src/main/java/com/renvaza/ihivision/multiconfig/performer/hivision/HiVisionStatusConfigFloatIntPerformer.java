/*
 * Reads and writes five logical values (RefValue1, RefValue2 and Status1 to Status3) that map onto
 * fixed positions in the status entry list. Index 0 with operator 5 holds RefValue1/Status1, index
 * 1 with operator 5 holds RefValue2/Status2, and index 2 with operator 4 holds Status3 and shares
 * RefValue2. A write changes only the one field named by the identifier, turns on determined
 * status, recalculates the status and stores the configuration in the database.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;

/** 
 * Special Configuration Performer for Status Parameters
 * configured by two reference values and three status entries.
 */

public class HiVisionStatusConfigFloatIntPerformer extends HiVisionStatusConfigPerformer	{	

   
	@Override
	protected String readValue(ModelStatus ms, String identifier) {
		String ret = "";
		
		StatusConfiguration sc = ms.getStatusConfiguration();
		if(sc != null){
			String refValue1 ="";
			String refValue2 ="";
			String status1 = "";
			String status2 ="";
			String status3 ="";
			
			for(int i=0; i < sc.getStatusConfigEntryList().size(); i++) {
				StatusConfigEntry sce  = sc.getStatusConfigEntryList().get(i);
				// Entries are matched by both position and operator; an entry at index 3 or
				// beyond, or one with an unexpected operator, is ignored.
				if(sce.getOperator() == 5 && i == 0) {
						status1 = ModelStatusUtils.getStatusLabel(sce.getStatus());
						refValue1 = sce.getRefValue();
						
				 }else if(sce.getOperator() == 5 && i == 1) {
					status2 = ModelStatusUtils.getStatusLabel(sce.getStatus());
					refValue2 = sce.getRefValue();
				 }else if(sce.getOperator() == 4 && i == 2) {
					 status3 = ModelStatusUtils.getStatusLabel(sce.getStatus());
					 // Index 2 also assigns refValue2, so when that entry exists, RefValue2 is
					 // read from it rather than from index 1.
					 refValue2 = sce.getRefValue();
				 }
			}
    
			if(identifier.equals("RefValue1")){
				return refValue1;
			}else if(identifier.equals("RefValue2")){
				return refValue2;
			}else if(identifier.equals("Status1")){
				return status1;
			}else if(identifier.equals("Status2")){
				return status2;
			}else if(identifier.equals("Status3")){
				return status3;
			}
		}
		
		// The empty string is returned when there is no configuration or the identifier is
		// unknown.
		return ret;
	}

	
		@Override
		protected void writeValue(ModelStatus ms, String identifier, String value){
			StatusConfiguration sc = ms.getStatusConfiguration();
			if(sc == null) {
				ms.setDefaultStatusConfig();
				sc= ms.getStatusConfiguration();
				if(sc == null) {
					return;
				}
			}
			
			// Only one of these is set per call; a null leaves the matching entry field unchanged.
			String refValue1 = null;
			String refValue2 = null;
			String status1 = null;
			String status2 = null;
			String status3 = null;
			
			
			if(identifier.equals("RefValue1")){
				refValue1 = value;
			}else if(identifier.equals("RefValue2")){
				refValue2 = value;
			}else if(identifier.equals("Status1")){
				status1 =  value;
			}else if(identifier.equals("Status2")){
				status2 = value;
			}else if(identifier.equals("Status3")){
				status3 = value;
				
			}
			
			for(int i=0; i < sc.getStatusConfigEntryList().size(); i++) {
				StatusConfigEntry sce  = sc.getStatusConfigEntryList().get(i);
				
				if(sce.getOperator() == 5 && i == 0) {
					if(refValue1!=null)sce.setRefValue(refValue1);
					if(status1!=null)sce.setStatus(ModelStatusUtils.getStatusLabelInt(status1));
						
				 }
				if(sce.getOperator() == 5 && i == 1) {
					if(refValue2!=null)sce.setRefValue(refValue2);
					if(status2 != null)sce.setStatus(ModelStatusUtils.getStatusLabelInt(status2));
				 }else 
					if(sce.getOperator() == 4 && i == 2) {
						// Writing RefValue2 sets both the index 1 and index 2 reference values,
						// which keeps them equal.
						if(refValue2!=null)sce.setRefValue(refValue2);
						if(status3!=null)sce.setStatus(ModelStatusUtils.getStatusLabelInt(status3));
					}

			}
			// enable determined status which will be calculated by the model 
			ms.setDetermineStatus(true);
			// The status is recalculated before saving, so the stored configuration and the model
			// status agree.
			ms.calcStatus();
			HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(sc);
		}
	
	

}

/*
 * Maps the feature status codes 1 to 4 of hm2LMFeatureStatus to an enum. fromValue scans the
 * constants and throws IllegalArgumentException for any other code, such as 0 or 5.
 */
package com.renvaza.network.mib.constants;

public abstract class  HM2_LICENSE_MGMT_MIB {

	public static enum HM2_LM_FEATURE_STATUS implements MIBEnumeration {
		ACTIVE (1),
		INACTIVE (2),
		EXPIRED (3),
		ERROR (4);	

		public final static String NAME = "hm2LMFeatureStatus";

		private int value;

		private HM2_LM_FEATURE_STATUS(int v) {
			this.value = v;
		}

		public Integer getValue(){ return this.value; }
		public static HM2_LM_FEATURE_STATUS fromValue(int v){
			for (HM2_LM_FEATURE_STATUS a : HM2_LM_FEATURE_STATUS.values()){
				if (a.getValue() == v) return a;	
			}
			throw new IllegalArgumentException();
		}

		public String getName ()
		{
			return NAME; 
		}
	}

}

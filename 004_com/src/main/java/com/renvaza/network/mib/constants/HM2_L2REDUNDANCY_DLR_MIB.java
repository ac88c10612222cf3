/*
 * Maps the codes of the hm2DlrService MIB object to an enum with getValue, fromValue and getName.
 * The private constructor leaves the outer class as a holder only.
 */
package com.renvaza.network.mib.constants;

public abstract class  HM2_L2REDUNDANCY_DLR_MIB {
	
	private HM2_L2REDUNDANCY_DLR_MIB() {}
	
	public static enum HM2_DLR_SERVICE implements MIBEnumeration {
		/**
		 * Numbering starts at 0, so fromValue(0) returns NO_SERVICE, while codes above 4 throw.
		 */
		NO_SERVICE (0),
		VERIFY_FAULT_LOCATION (1),
		CLEAR_RAPID_FAULTS (2),
		RESTART_SIGN_ON (3),
		CLEAR_GATEWAY_PARTIAL_FAULT (4);
		
		public final static String NAME = "hm2DlrService"; 
	
		private final int value;
		
		private HM2_DLR_SERVICE(int v) {
			this.value = v;
		}

		public Integer getValue(){ return this.value; }
		
		public static HM2_DLR_SERVICE fromValue(int v){
			for (HM2_DLR_SERVICE ds : HM2_DLR_SERVICE.values()){
				if (ds.getValue() == v) return ds;	
			}
			throw new IllegalArgumentException();
		}
		
		public String getName ()
		{
			return NAME; 
		}

	}

}

/*
 * Maps the numeric codes of file-management MIB objects to Java enums and plain Integer constants.
 * Each nested enum pairs every constant with its integer code. getValue returns that code and
 * fromValue turns a code back into a constant. getName reports one object name shared by all of an
 * enum's constants. The nested abstract classes only hold raw Integer codes, with no lookup and no
 * name.
 */
package com.renvaza.network.mib.constants;

public abstract class HM2_FILEMGMT_MIB implements MIBEnumeration{
	
	
	/**
	 * The private constructor leaves the class with no instances, so it serves only as a holder
	 * for the nested types.
	 */
	private HM2_FILEMGMT_MIB ()
    {}
	
		/**
		 * Profile storage uses codes 1 and 2, but the same labels NVM and ENVM carry codes 2 and 3
		 * in the action source and destination enums, so a code must be converted through the enum
		 * it belongs to.
		 */
		public static enum HM2_FM_PROFILE_STORAGE_TYPE implements MIBEnumeration  {
			NVM (1),
			ENVM (2);
			
			/**
			 * Shared by both constants, so getName returns this string whichever constant it is
			 * called on.
			 */
			public final static String NAME = "hm2FMProfileStorageType"; 
	
			private int value;
			
			private HM2_FM_PROFILE_STORAGE_TYPE(int v) {
				this.value = v;
			}
			
			public Integer getValue(){ return this.value; }
			/**
			 * Scans values() in declaration order and returns the first constant whose code equals
			 * v. Because v is an int, the Integer from getValue is unboxed and the comparison is
			 * numeric. A code with no constant, such as 0 or 3, throws IllegalArgumentException
			 * with no message.
			 */
			public static HM2_FM_PROFILE_STORAGE_TYPE fromValue(int v){
				for (HM2_FM_PROFILE_STORAGE_TYPE st : HM2_FM_PROFILE_STORAGE_TYPE.values()){
					if (st.getValue() == v) return st;
				}
				throw new IllegalArgumentException();
			}
			
			public String getName ()
		    {
		        return NAME;
		    }
		}
	
	/**
	 * Action codes run 1 to 4 with no gaps, so fromValue(4) returns SWAP and fromValue(5) throws.
	 */
	public static enum HM2_FM_ACTION_TYPE implements MIBEnumeration {
		 NOP (1),
		 COPY (2),
		 CLEAR (3),
		 SWAP (4);

		 public final static String NAME = "hm2FMActionType"; 
		
		 private int value;
		
		 private HM2_FM_ACTION_TYPE(int v) {
			this.value = v;
		 }
		
		 public Integer getValue(){ return this.value; }
		 /**
		  * Same lookup as the storage enum: a linear scan, a numeric match, and
		  * IllegalArgumentException for an unknown code.
		  */
		 public static HM2_FM_ACTION_TYPE fromValue(int v){
			 for (HM2_FM_ACTION_TYPE at : HM2_FM_ACTION_TYPE.values()){
				if (at.getValue() == v) return at;	
			 }
			 throw new IllegalArgumentException();
		 }
		
		 public String getName ()
		 {
			 return NAME;
		 }
	}
	
	/**
	 * Codes are sparse blocks rather than a sequence, so fromValue(10) gives CONFIG while
	 * fromValue(2) or fromValue(11) throws. A new item needs its exact code added here.
	 */
	public static enum HM2_FM_ACTION_ITEM_TYPE implements MIBEnumeration {
		 NONE (1),
		 CONFIG (10),
		 SCRIPT (20),
		 FIRMWARE (30),
		 BOOTCODE (31),
		 EVENTLOG (40),
		 AUDITTRAIL (41),
		 TRAPLOG (42),
		 SYSINFO (50),
		 SFP_WHITE_LIST (51),
		 CLI_BANNER (52),
		 SSH_KEY (60),
		 HTTPS_SERVER_CERT (65),
		 TCP_DUMP_CAP (70),
		 TCP_DUMP_FILTER (71),
		 CAM_CERT (80),
		 LDAP_CERT (81),
		 MAIL_CERT (82),
		 SYSLOG_CA_CERT (83),
		 EDS_FILE (90),
		 GSDML_FILE (100);
		
		public final static String NAME = "hm2FMActionItemType"; 
		
		private final int value;
		
		private HM2_FM_ACTION_ITEM_TYPE(int v) {
			this.value = v;
		}
		
		public Integer getValue(){ return this.value; }
		
		/**
		 * The scan is linear over all 21 constants, so fromValue(100) checks every constant before
		 * returning GSDML_FILE.
		 */
		public static HM2_FM_ACTION_ITEM_TYPE fromValue(int v){
			for (HM2_FM_ACTION_ITEM_TYPE it : HM2_FM_ACTION_ITEM_TYPE.values()){
				if (it.getValue() == v) return it;	
			}
			throw new IllegalArgumentException();
		}
		
		public String getName ()
		 {
			 return NAME;
		 }
	}
	
	/**
	 * Source codes include BUFFERED (6) and PERSISTENT (7), which the destination enum lacks.
	 * Codes 4, 5, 8 and 9 have no constant and throw from fromValue.
	 */
	public static enum HM2_FM_ACTION_SOURCE_TYPE implements MIBEnumeration {
		NONE (1),
		NVM (2),
		ENVM (3),
		BUFFERED (6),
		PERSISTENT (7),
		RUNNING_CONFIG	(10),
		SYSTEM		(11),
		SERVER		(20);
	
		public final static String NAME = "hm2FMActionSourceType"; 
	
		private int value;
		
		private HM2_FM_ACTION_SOURCE_TYPE(int v) {
			this.value = v;
		}
		
		public Integer getValue(){ return this.value; }
		
		public static HM2_FM_ACTION_SOURCE_TYPE fromValue(int v){
			for (HM2_FM_ACTION_SOURCE_TYPE ns : HM2_FM_ACTION_SOURCE_TYPE.values()){
				if (ns.getValue() == v) return ns;	
			}
			throw new IllegalArgumentException();
	    }
		
		public String getName ()
		 {
			 return NAME;
		 }
	}
	
	/**
	 * Uses the same codes as the source enum minus 6 and 7, so a source value read here with
	 * fromValue(6) throws.
	 */
	public static enum HM2_FM_ACTION_DESTINATION_TYPE implements MIBEnumeration {
		NONE (1),
		NVM (2),
		ENVM (3),
		RUNNING_CONFIG	(10),
		SYSTEM		(11),
		SERVER		(20);
	
		public final static String NAME = "hm2FMActionDestinationType"; 
	
		private int value;
		
		private HM2_FM_ACTION_DESTINATION_TYPE(int v) {
			this.value = v;
		}
		
		public Integer getValue(){ return this.value; }
		
		public static HM2_FM_ACTION_DESTINATION_TYPE fromValue(int v){
			for (HM2_FM_ACTION_DESTINATION_TYPE nd : HM2_FM_ACTION_DESTINATION_TYPE.values()){
				if (nd.getValue() == v) return nd;	
			}
			throw new IllegalArgumentException();
	    }
		
		public String getName ()
		{
			 return NAME;
		}
	}
	
	/**
	 * These are plain Integer fields, not an enum, so there is no fromValue or object name and
	 * callers check raw codes against them directly.
	 */
	public static abstract class HM2_FM_ACTION_ACTIVATE_RESULT {
		public final static Integer	OK = new Integer(1);
		public final static Integer PARAM_ERROR = new Integer(2);
		public final static Integer BUSY = new Integer(3);
	}
	
	/**
	 * Only two status codes exist; any other value has no field here.
	 */
	public static abstract class HM2_FM_ACTION_STATUS {
		public final static Integer	IDLE = new Integer(1);
		public final static Integer	RUNNING = new Integer(2);
	}

	public static abstract class HM2_FM_ACTION_RESULT {
		public final static Integer	OK = new Integer(1);
		public final static Integer	ERROR = new Integer(2);
	}
	
	   
	/**
	 * NVM and ENVM states share codes 1 and 2 for OK and OUT_OF_SYNC. Code 3, however, means BUSY
	 * here but ABSENT for ENVM, so the code alone does not say which applies.
	 */
	public static abstract class HM2_FM_NVM_STATE {
		public final static Integer	OK = new Integer(1);
		public final static Integer	OUT_OF_SYNC = new Integer(2);
		public final static Integer	BUSY = new Integer(3);        
	}
	
	
	   
	public static abstract class HM2_FM_ENVM_STATE {
		public final static Integer	OK = new Integer(1);
		public final static Integer	OUT_OF_SYNC = new Integer(2);
		public final static Integer	ABSENT = new Integer(3);
	}
	
	
	/**
	 * The constructor is declared after the methods, but the behaviour matches the other enums,
	 * with codes 1 and 2 only.
	 */
	public static enum HM2_FM_PROFILE_ACTION implements MIBEnumeration {
		OTHER  (1),
		DELETE (2);
	
		public final static String NAME = "hm2FMProfileAction";

		private int value;
		
		public Integer getValue(){ return this.value; }

		public String getName ()
		 {
			return NAME; 
		 }
		public static HM2_FM_PROFILE_ACTION fromValue(int v){
			for (HM2_FM_PROFILE_ACTION pa : HM2_FM_PROFILE_ACTION.values()){
				if (pa.getValue() == v) return pa;	
			}
			throw new IllegalArgumentException();
	    }
		
		private HM2_FM_PROFILE_ACTION(int v) {
			this.value = v;
		}

	}

	public static enum HM2_FM_PROFILE_ACTIVE implements MIBEnumeration {
		ACTIVE  (1),
		INACTIVE (2);
	
		public final static String NAME = "hm2FMProfileActive";

		private int value;
		
		public Integer getValue(){ return this.value; }

		public String getName ()
		 {
			return NAME; 
		 }
		public static HM2_FM_PROFILE_ACTIVE fromValue(int v){
			for (HM2_FM_PROFILE_ACTIVE pa : HM2_FM_PROFILE_ACTIVE.values()){
				if (pa.getValue() == v) return pa;	
			}
			throw new IllegalArgumentException();
	    }
		
		private HM2_FM_PROFILE_ACTIVE(int v) {
			this.value = v;
		}

	}
	

	/**
	 * Boot parameter state codes are 1 and 2, and fromValue throws for any other code.
	 */
	public static enum HM2_FM_BOOT_PARAM_STATE implements MIBEnumeration {
		OK (1), 
		OUT_OF_SYNC (2);
		
		public final static String NAME = "hm2FMBootParamState"; 
		
		private int value;
		
		private HM2_FM_BOOT_PARAM_STATE(int v) {
			this.value = v;
		}
		
		public Integer getValue(){ return this.value; }
		
		public static HM2_FM_BOOT_PARAM_STATE fromValue(int v){
			for (HM2_FM_BOOT_PARAM_STATE bps : HM2_FM_BOOT_PARAM_STATE.values()){
				if (bps.getValue() == v) return bps;	
			}
			throw new IllegalArgumentException();
	    }	
		
		public String getName ()
		{
			 return NAME;
		}
	}
}

/*
 * Maps the codes of three e-mail logging MIB objects to enums, each with getValue, fromValue and
 * getName. The private constructor keeps the outer class as a holder only.
 */
package com.renvaza.network.mib.constants;

public abstract class HM2_LOGGING_MIB {

	private HM2_LOGGING_MIB() {}

	/**
	 * The subject and recipient enums use identical codes, URGENT 1 and NON_URGENT 2, but are
	 * separate types whose getName tells which object a value belongs to.
	 */
	public static enum HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE implements MIBEnumeration {
		URGENT (1),
		NON_URGENT (2);

		public final static String NAME = "hm2LogEmailSubjectMessageType"; 

		private int value;

		private HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE(int v) {
			this.value = v;
		}

		public Integer getValue(){ return this.value; }
		
		public static HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE fromValue(int v){
			for (HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE ms : HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.values()){
				if (ms.getValue() == v) return ms;	
			}
			throw new IllegalArgumentException();
		}

		public String getName ()
		{
			 return NAME;
		}
	}

	public static enum HM2_LOG_EMAIL_TO_ADDR_MESSAGE_TYPE implements MIBEnumeration {
		URGENT (1),
		NON_URGENT (2);

		public final static String NAME = "hm2LogEmailToAddrMessageType"; 

		private int value;

		private HM2_LOG_EMAIL_TO_ADDR_MESSAGE_TYPE(int v) {
			this.value = v;
		}

		public Integer getValue(){ return this.value; }
		
		public static HM2_LOG_EMAIL_TO_ADDR_MESSAGE_TYPE fromValue(int v){
			for (HM2_LOG_EMAIL_TO_ADDR_MESSAGE_TYPE tm : HM2_LOG_EMAIL_TO_ADDR_MESSAGE_TYPE.values()){
				if (tm.getValue() == v) return tm;	
			}
			throw new IllegalArgumentException();
		}

		public String getName ()
		{
			 return NAME;
		}
	}

	/**
	 * Here NON_URGENT is code 3, not 2 as in the two enums above, so a code must be decoded
	 * through the enum of the object it came from.
	 */
	public static enum HM2_LOG_EMAIL_ACTION implements MIBEnumeration {
		OTHER (1),
		TEST (2),
		NON_URGENT (3);

		public final static String NAME = "hm2LogEmailAction"; 

		private int value;

		private HM2_LOG_EMAIL_ACTION(int v) {
			this.value = v;
		}

		public Integer getValue(){ return this.value; }
		
		/**
		 * fromValue(2) returns TEST in this enum but NON_URGENT in the others.
		 */
		public static HM2_LOG_EMAIL_ACTION fromValue(int v){
			for (HM2_LOG_EMAIL_ACTION a : HM2_LOG_EMAIL_ACTION.values()){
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

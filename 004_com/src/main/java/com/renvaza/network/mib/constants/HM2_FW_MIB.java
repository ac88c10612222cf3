/*
 * Maps the numeric codes of several MIB objects to enums: default policy, action value, layer 3
 * protocol and action, interface direction, application state and info, action, and a profile
 * function type. Each enum stores a code per constant, returns it from getValue, finds the
 * constant for a code in fromValue by linear scan, and returns one shared object name from
 * getName. The abstract outer class declares no members of its own beyond grouping these enums.
 */
package com.renvaza.network.mib.constants;

public abstract class  HM2_FW_MIB implements MIBEnumeration {

	public static enum HM2_DEFAULT_POLICY implements MIBEnumeration {
		ACCEPT (1),
		DROP (2),
		REJECT (3);
		
		/**
		 * Private, so outside the enclosing class this name is reachable only through getName.
		 * HM_ACTION_VALUE and the three HM2_L3 enums expose theirs as public fields instead.
		 */
		private static final String NAME = "hm2DefaultPolicy";

		private final int value;

		private HM2_DEFAULT_POLICY(int v) {
			this.value = v;
		}
		
		public Integer getValue(){ return this.value; }
		
		/**
		 * Matches numerically because the int argument unboxes the Integer from getValue. Codes
		 * outside 1 to 3 throw IllegalArgumentException with no message.
		 */
		public static HM2_DEFAULT_POLICY fromValue(int v){
			for (HM2_DEFAULT_POLICY dp : HM2_DEFAULT_POLICY.values()){
				if (dp.getValue() == v) return dp;	
			}
			throw new IllegalArgumentException();
		}
		
		public String getName ()
		{
			 return NAME;
		}
	}
	/**
	 * Only codes 1 and 2 exist, so fromValue(0) throws like any unknown code.
	 */
	public static enum HM_ACTION_VALUE implements MIBEnumeration {
		NOOP (1),
		ACTION (2);

		public final static String NAME = "HmActionValue";

		private final int value;
		
		private HM_ACTION_VALUE(int v) {
			this.value = v;
		}
		public Integer getValue(){ return this.value; }
		
		public static HM_ACTION_VALUE fromValue(int v){
			for (HM_ACTION_VALUE av : HM_ACTION_VALUE.values()){
				if (av.getValue() == v) return av;	
			}
			throw new IllegalArgumentException();
	    }
		
		public String getName ()
		{
			 return NAME;
		}
	}
	/**
	 * Codes run 1 to 9 in declaration order and are this enum's own sequence, so fromValue(6)
	 * gives ESP, not TCP.
	 */
	public static enum HM2_L3_PROTO implements MIBEnumeration {
		ICMP (1),
		IGMP (2),
		IPIP (3),
		TCP (4),
		UDP (5),
		ESP (6),
		AH (7),
		IPv6_ICMP (8),
		ANY (9);
		
		public final static String NAME = "hm2L3Proto";
		
		private final int value;
		
		private HM2_L3_PROTO(int v) {
			this.value = v;
		}
		
		public Integer getValue(){ return this.value; }
		
		public static HM2_L3_PROTO fromValue(int v){
			for (HM2_L3_PROTO p : HM2_L3_PROTO.values()){
				if (p.getValue() == v) return p;	
			}
			throw new IllegalArgumentException();
		}
	
		public String getName ()
		 {
			return NAME; 
		 }
	}
		
	/**
	 * ACCEPT, DROP and REJECT reuse codes 1 to 3 of HM2_DEFAULT_POLICY, but the types are
	 * distinct, so a constant of one cannot stand for the other. Codes 4 and 5 exist only here.
	 */
	public static enum HM2_L3_ACTION implements MIBEnumeration {
		ACCEPT (1),
		DROP (2),
		REJECT (3),
		ENFORCE_MODBUS (4),
		ENFORCE_OPC (5);
		
		public final static String NAME = "hm2L3Action";
		
		private final int value;
		
		private HM2_L3_ACTION(int v) {
			this.value = v;
		}
		
		public Integer getValue(){ return this.value; }
		
		public static HM2_L3_ACTION fromValue(int v){
			for (HM2_L3_ACTION a : HM2_L3_ACTION.values()){
				if (a.getValue() == v) return a;	
			}
			throw new IllegalArgumentException();
		}
	
		public String getName ()
		 {
			return NAME; 
		 }
	}
	
	/**
	 * BOTH is a constant of its own, so fromValue(3) returns it directly.
	 */
	public static enum HM2_L3_IFM_DIRECTION implements MIBEnumeration {
		INGRESS (1),
		EGRESS (2),
		BOTH (3);
		
		public final static String NAME = "hm2L3IfmDirection";
		
		private final int value;
		
		private HM2_L3_IFM_DIRECTION(int v) {
			this.value = v;
		}
		
		public Integer getValue(){ return this.value; }
		
		public static HM2_L3_IFM_DIRECTION fromValue(int v){
			for (HM2_L3_IFM_DIRECTION d : HM2_L3_IFM_DIRECTION.values()){
				if (d.getValue() == v) return d;	
			}
			throw new IllegalArgumentException();
		}
	
		public String getName ()
		 {
			return NAME; 
		 }
	}
	
	/**
	 * fromValue is declared before getValue, but the lookup behaves as in the other enums and
	 * throws for codes outside 1 to 5.
	 */
	public static enum HM2_FLM_APPSTATE implements MIBEnumeration {
		OFF (1),
		STOPPEDDATANOTPRESENT (2),
		STOPPEDDATAPRESENT (3),
		LEARNING (4),
		PENDING (5);

		private static final String NAME = "hm2FLMAppState";
		private final int value;

		private HM2_FLM_APPSTATE(int v) {
			this.value = v;
		}

		public static HM2_FLM_APPSTATE fromValue(int v){
			for (HM2_FLM_APPSTATE p : HM2_FLM_APPSTATE.values()){
				if (p.getValue() == v) return p;	
			}
			throw new IllegalArgumentException();
		}
		
		public Integer getValue(){ return this.value; }
		
		public String getName ()
		{
			return NAME; 
		}
	}
	
	/**
	 * Uses codes 1 to 5, and NAME is private as in the other application enums, so only getName
	 * exposes it.
	 */
	public static enum HM2_FLM_APP_INFO_ENUM implements MIBEnumeration {
		NONE (1),
		NORMAL (2),
		RAMLOW (3),
		RAMEMPTY (4),
		CONNDROP (5);

	  private static final String NAME = "hm2FLMAppInfoEnum";
		private final int value;

		private HM2_FLM_APP_INFO_ENUM(int v) {
			this.value = v;
		}
		
		public static HM2_FLM_APP_INFO_ENUM fromValue(int v){
			for (HM2_FLM_APP_INFO_ENUM p : HM2_FLM_APP_INFO_ENUM.values()){
				if (p.getValue() == v) return p;	
			}
			throw new IllegalArgumentException();
		}
		
		public Integer getValue(){ return this.value; }
		
		public String getName ()
		{
			return NAME; 
		}
	}


	/**
	 * NONE is code 1, not 0, so fromValue(0) throws like any other unknown code.
	 */
	public static enum HM2_FLM_ACTION implements MIBEnumeration {
		NONE (1),
		START (2),
		STOP (3),
		CONTINUE (4),
		CLEAR (5);

		private static final String NAME = "hm2FLMAction";
		private final int value;

		private HM2_FLM_ACTION(int v) {
			this.value = v;
		}

		public static HM2_FLM_ACTION fromValue(int v){
			for (HM2_FLM_ACTION p : HM2_FLM_ACTION.values()){
				if (p.getValue() == v) return p;	
			}
			throw new IllegalArgumentException();
		}
		
		public Integer getValue(){ return this.value; }
		
		public String getName ()
		{
			return NAME; 
		}
	}

	/**
	 * Codes run 1 to 5, so fromValue(5) returns ADVANCED and fromValue(6) throws.
	 */
	public static enum HM2_DPI_PROFILE_MODBUS_FUNCTION_TYPE implements MIBEnumeration {
		READONLY (1),
		READWRITE (2),
		PROGRAMMING (3),
		ALL (4),
		ADVANCED (5);
	
		private static final String NAME = "hm2DPIProfileModbusFunctionType";
		private final int value;
	
		private HM2_DPI_PROFILE_MODBUS_FUNCTION_TYPE(int v) {
			this.value = v;
		}
	
		public static HM2_DPI_PROFILE_MODBUS_FUNCTION_TYPE fromValue(int v){
			for (HM2_DPI_PROFILE_MODBUS_FUNCTION_TYPE p : HM2_DPI_PROFILE_MODBUS_FUNCTION_TYPE.values()){
				if (p.getValue() == v) return p;	
			}
			throw new IllegalArgumentException();
		}
			
		public Integer getValue(){ return this.value; }
			
		public String getName ()
		{
			return NAME; 
		}
	}
}

/*
 * Maps the port control mode codes 1 to 4 of hm2AgentDot1xPortControlMode to an enum. getValue
 * returns a constant's code, and fromValue finds the constant for a code by linear scan, throwing
 * IllegalArgumentException for unknown codes.
 */
package com.renvaza.network.mib.constants;

public abstract class  HM2_PLATFORM_DOT1X_ADVANCED_MIB {

	public static enum HM2_AGENT_DOT1X_PORT_CONTROL_MODE implements MIBEnumeration {
		FORCE_UNAUTHORIZED (1),
		AUTO (2),
		FORCE_AUTHORIZED (3),
		MULTI_CLIENT (4);

		public final static String NAME = "hm2AgentDot1xPortControlMode"; 

		private int value;

		private HM2_AGENT_DOT1X_PORT_CONTROL_MODE(int v) {
			this.value = v;
		}

		public Integer getValue(){ return this.value; }
		public static HM2_AGENT_DOT1X_PORT_CONTROL_MODE fromValue(int v){
			for (HM2_AGENT_DOT1X_PORT_CONTROL_MODE pm : HM2_AGENT_DOT1X_PORT_CONTROL_MODE.values()){
				if (pm.getValue() == v) return pm;	
			}
			throw new IllegalArgumentException();
		}

		public String getName ()
		{
			return NAME; 
		}
	}

}

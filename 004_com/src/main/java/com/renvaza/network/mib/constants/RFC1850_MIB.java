package com.renvaza.network.mib.constants;

/**
 * Values of the OSPF MIB (RFC 1850) and of the OSPF NSSA settings of the maker's routing MIB,
 * which use the same numbers.
 */
public abstract class RFC1850_MIB {

	private RFC1850_MIB() {
		// utility class - do not instantiate
	}

	public static abstract class OSPFImportAsExtern {
		public static final Integer IMPORT_EXTERNAL = Integer.valueOf(1);
		public static final Integer IMPORT_NO_EXTERNAL = Integer.valueOf(2);
		public static final Integer IMPORT_NSSA = Integer.valueOf(3);
	}

	public static abstract class OSPFStubMetricType {
		public static final Integer OSPF_METRIC = Integer.valueOf(1);
		public static final Integer COMPARABLE_COST = Integer.valueOf(2);
		public static final Integer NON_COMPARABLE = Integer.valueOf(3);
	}

	public static abstract class HM2AgentOspfAreaNSSADefaultMetricType {
		public static final Integer OSPF_METRIC = Integer.valueOf(1);
		public static final Integer COMPARABLE_COST = Integer.valueOf(2);
		public static final Integer NON_COMPARABLE = Integer.valueOf(3);
	}
}

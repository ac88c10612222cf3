package com.renvaza.tools.psm.ports;

/**
 * Each constant is the literal flag text; as interface fields they are implicitly public static
 * final, and editing a value renames the flag for every reader of this interface.
 */
public interface PGConstants {

	String PORT_GENERATION_FLAG = "port-generation"; //produces instruction of which type should be generation
	String CUSTOM_PORT_GENERATION_FLAG = "generate-ports"; //if generate normal port commands
	String MAX_IF_INDEX_VALUE_FLAG = "max-if-index"; //if generate normal port commands contains greatest ifIndex value or number of ports if port-mapping flag is set

	String CUSTOM_MODULE_GENERATION_FLAG = "generate-modules"; //if generate modules commands
	String PORTS_PER_MODULE_VALUE_FLAG = "ports-per-module"; //in case of generate modules commands contains ports number per module

	/*if device doesn't support default mapping between ifIndex and external ports. For example, for EESX device 5003 with 4 ports 16 ifIndex values are used (per module 4 ports * 4 modules = 16 ports of interface or also known as ifIndex. Therefore ports with ifIndex e.g. from 5 to 8 are not supported - instead of them ifIndex from 17 to 20. This flag should contain ifIndex mapping in format ('ifIndex':'newMappedIfIndex'),
	e.g. '-l [(1.3.6.1.4.1.248.11.31.1.1.1.3.5:8), (1.3.6.1.4.1.248.11.31.1.1.1.3.6:9), (1.3.6.1.4.1.248.11.31.1.1.1.3.7:10)]'
	*/
	String IFINDEX_TO_PORT_MAPPING_FLAG = "port-mapping";

	//this flags could appear after creation in case of user asked for creation of new port's range with new syntax, here '(1.3.6.1.4.1.248.13.10.1.1.11.1.22.3:2), (1.3.6.1.4.1.248.13.10.1.1... and after that there will be next portRange=... or portRange=module=2 argument
	String IF_INDEX_FLAG = "if-index";
	/**
	 * Plain flag names; this interface defines no format for their values.
	 */
	String MODULE_NUMBER_FLAG = "module-number";
	String PORT_NUMBER_FLAG = "port-number";

}

package com.renvaza.ihivision.model;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Interval constants read from system properties once, during class initialization.
 */
public class DomainsConfigurableParams {
	
	/**
	 * LOGGER is declared above the interval fields, so it is already set when getMultiplyFactor
	 * logs during static initialization.
	 */
	private static final Logger LOGGER = Logger.getLogger(DomainsConfigurableParams.class.getName());

	/**
     * Base time interval in milliseconds for getting the subdomain status.
     */
    private static final int GET_SUBDOMAIN_STATUS_INTERVAL_BASE = 3000;
    /**
     * Base time interval in milliseconds for leasing nodes licenses.
     */
    private static final int LEASE_LICENSE_NODES_INTERVAL_BASE = 1 * 60000;
    /**
     * Minimum and default multiply factor for the base time intervals.
     */
    private static final int MULTIPLY_FACTOR_MIN_VAL = 1;
    
    /**
     * Product of {@link #GET_SUBDOMAIN_STATUS_INTERVAL_BASE} time interval and
     * multiply factor for this time interval.
     */
    public static final int GET_SUBDOMAIN_STATUS_INTERVAL = 
    		getMultiplyFactor("ihv.domains.getSubdomainStatusInterval.multiplyFactor") * 
    				GET_SUBDOMAIN_STATUS_INTERVAL_BASE;
    /**
     * Product of {@link #LEASE_LICENSE_NODES_INTERVAL_BASE} time interval and
     * multiply factor for this time interval.
     */
    public static final int LEASE_LICENSE_NODES_INTERVAL = 
    		getMultiplyFactor("ihv.domains.leaseLicenseNodesInterval.multiplyFactor") * 
    				LEASE_LICENSE_NODES_INTERVAL_BASE;


	private DomainsConfigurableParams() {
		throw new IllegalStateException("Utility class");
	}
	
    /**
     * 
     * @param systemProp name of the system property
     * @return value of a multiply factor for a time interval
     */
    private static int getMultiplyFactor(String systemProp) {
        int value;
    	final String multiplyFactorProp = System.getProperty(systemProp);
    	if (multiplyFactorProp != null) {
    		try {
    			value = Integer.parseInt(multiplyFactorProp);
    			if (value <= MULTIPLY_FACTOR_MIN_VAL) {
        			LOGGER.log(Level.WARNING, "Value {0} of {1} system property is ignored; Domains starts with default multiply factor {2} ", 
        					new Object[] {value, systemProp, MULTIPLY_FACTOR_MIN_VAL});
    				value = MULTIPLY_FACTOR_MIN_VAL;
    			} else {     				
        			LOGGER.log(Level.INFO, "Value {0} of {1} system property is successfully applied to Domains", 
        					new Object[] {value, systemProp});
    			}
    		} catch (NumberFormatException e) {
    			value = MULTIPLY_FACTOR_MIN_VAL;
    			LOGGER.log(Level.WARNING, "Invalid numeric value {0} found for {1} system property; Domains starts with default multiply factor {2}", 
    					new Object[] {multiplyFactorProp, systemProp, value});    			
    		}
    	} else {
    		value = MULTIPLY_FACTOR_MIN_VAL;
    	}
    	return value;
    }
    
    /**
     * Calling this static method triggers class initialization, so both system properties are read
     * and logged at this point.
     */
    public static void init() {
    	LOGGER.info("Domains Configurable Params initialized");
    }
}

package com.renvaza.ihivision.model;

/**
 * Both methods are called on the connector thread; connectorAborted() follows the final corba
 * release.
 */
public interface SubdomainConnectorListener {

    /**
     * Notify listeners on status update
     * @param statusNo status value gathered from subdomain
     * @param status status reason
     * @param slavesIds concatenated list of slave ids
     * @param statusChanged whether the subdomain status changed
     */
    public void updateStatusData(int statusNo, String status, String slavesIds, 
                                 boolean statusChanged);
    
    /**
     * Called when SubdomianConnector abort own running when flag changed
     */
    public void connectorAborted();

}

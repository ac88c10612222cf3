package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;

/**
 * Listener for Domains related events.
 * Domains related event can be:
 * - subdomain status update, 
 * - initialization of the IHiVision and ready notification,
 * - etc
 */
public interface DomainsEventsListener extends DomainsChangedListener {
	/**
	 * Reports about new status of the subdomain
	 * @param subdomainInfo
	 * @param newStatus
	 */
	void statusUpdated(SubdomainInfoCorba subdomainInfo, String newStatus, boolean primary[]);	
	
	/**
	 * Reports about expired grace period
	 * @param subdomainId
	 */
	void gracePeriodExpired(int subdomainId);
	/**
	 * Reports about completed initialization of the Domains client 
	 * @param subdomainId
	 */
	void initCompleted(int subdomainId);
}

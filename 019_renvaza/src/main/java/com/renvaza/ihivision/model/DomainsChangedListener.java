package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;

/**
 * Listener that reports about changes of the subdomain configuration
 */
public interface DomainsChangedListener {
	
	/**
	 * Reports about creation of new or initialization of formerly available or removed subdomain
	 * @param subdomainInfo
	 */
    void subdomainAdded(SubdomainInfoCorba subdomainInfo);
    
    /**
     * Reports about removing of the subdomain
     * @param subdomainInfo
     */
    void subdomainRemoved(SubdomainInfoCorba subdomainInfo);
    
    /**
     * Reports about updating of the subdomain
     * @param subdomainInfo
     */
    void subdomainUpdated(SubdomainInfoCorba subdomainInfo);

}

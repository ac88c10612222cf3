package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;

/**
 * This interface provides callback methods for subdomain changes.
 *
 */
public interface DomainsCallbacksListener {

    /**
     * This notification is sent whenever a subdomain has been added.
     * @param subdomainInfo contains the subdomain information
     */
    void subdomainAdded(final SubdomainInfoCorba subdomainInfo);

    /**
     * This notification is sent whenever a subdomain has been removed.
     * @param subdomainInfo contains the subdomain information
     */
    void subdomainRemoved(final SubdomainInfoCorba subdomainInfo);

    /**
     * This notification is sent whenever a subdomain has been updated.
     * @param subdomainInfo contains the subdomain information
     */
    void subdomainUpdated(final SubdomainInfoCorba subdomainInfo);
}

/*
 * Callback that receives a subdomain's info together with its certificate string.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;

public interface DomainsCertificatesConfirmationListener {
	void confirmSubdomainCertificate(SubdomainInfoCorba subdomainInfo, String subdomainCertificate);
}

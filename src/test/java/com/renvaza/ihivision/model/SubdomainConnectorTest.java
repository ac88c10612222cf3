/*
 * Starts a Subdomain's connector thread against a DomainServiceClient built with null arguments
 * and watches whether the connector stays set. In the first test the client is not attached, the
 * connector ends on its own, its slot goes back to null, and it can be started again. In the
 * second test the client claims to be running but throws CORBA TRANSIENT when the kernel host is
 * registered, and the connector keeps retrying until it is aborted. Both tests first set up the
 * constants, event manager and user preferences singletons.
 */
package com.renvaza.ihivision.model;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.service.domain.corba.domainservice.RemoteKernelServer;
import com.renvaza.ihivision.service.kernel.DomainServiceClient;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * A subdomain added while the kernel's domain service is not (yet) there: its connector ends, and
 * the subdomain is free for the connector that the service's arrival starts.
 */
class SubdomainConnectorTest {

    @Test
    void connectorEndsWhileTheDomainServiceIsDownAndCanBeStartedAgain() throws Exception {
        ConstantsOnce.init();
        EventManager.createInstance();
        UserPrefs.createInstance();
        // The subdomain needs a listener for domain events, but the test looks only at the
        // connector, so every method is empty.
        DomainsEventsListener domains = new DomainsEventsListener() {
            @Override
            public void subdomainAdded(SubdomainInfoCorba subdomainInfo) {
            }

            @Override
            public void subdomainRemoved(SubdomainInfoCorba subdomainInfo) {
            }

            @Override
            public void subdomainUpdated(SubdomainInfoCorba subdomainInfo) {
            }

            @Override
            public void statusUpdated(SubdomainInfoCorba subdomainInfo, String newStatus, boolean[] primary) {
            }

            @Override
            public void gracePeriodExpired(int subdomainId) {
            }

            @Override
            public void initCompleted(int subdomainId) {
            }
        };
        // Subdomain id 2 on the loopback address, created with the kernel's own internal version
        // number.
        Subdomain subdomain = new Subdomain(2, "127.0.0.1", "sub", "domain-pass1",
                IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber(), 0, false, 0, domains);
        DomainServiceClient notAttached = new DomainServiceClient(null, null, null);

        subdomain.startSubdomainConnector(notAttached);
        // Polls up to 100 times at 100 ms, so the connector has about ten seconds to end before
        // the null assertion fails.
        for (int i = 0; i < 100 && subdomain.getSubdomainConnector() != null; i++) {
            Thread.sleep(100);
        }
        assertNull(subdomain.getSubdomainConnector());
        // A second start after the connector has ended shows that the subdomain accepts a new
        // connector.
        subdomain.startSubdomainConnector(notAttached);
    }

    /** The kernel host of a subdomain that is not reachable yet: the connector waits and tries again. */
    @Test
    void connectorRetriesWhenTheKernelHostCannotBeRegistered() throws Exception {
        ConstantsOnce.init();
        EventManager.createInstance();
        UserPrefs.createInstance();
        // A dynamic proxy answers every listener method with null, which is enough here because
        // the listener is only passed along.
        DomainsEventsListener domains = (DomainsEventsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DomainsEventsListener.class}, (proxy, method, args) -> null);
        Subdomain subdomain = new Subdomain(3, "127.0.0.1", "sub", "domain-pass1",
                IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber(), 0, false, 0, domains);
        DomainServiceClient unreachable = new DomainServiceClient(null, null, null) {
            @Override
            public boolean isRunning() {
                return true;
            }

            @Override
            public RemoteKernelServer addKernelHost(String kernelHost, int port, MajorMinorBugfixVersion versionInternal) {
                throw new org.omg.CORBA.TRANSIENT();
            }

            @Override
            public void removeKernelHost(String kernelHost, MajorMinorBugfixVersion versionInternal) {
            }
        };

        subdomain.startSubdomainConnector(unreachable);
        // After two seconds the connector is still set, so the TRANSIENT failure did not end it.
        Thread.sleep(2000);
        assertNotNull(subdomain.getSubdomainConnector());
        // Aborting stops the retrying connector so that it does not outlive the test.
        subdomain.abortSubdomainConnector();
    }
}

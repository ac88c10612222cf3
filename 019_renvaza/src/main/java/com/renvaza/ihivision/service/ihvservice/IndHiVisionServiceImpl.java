/*
 * Keeps a service's CORBA servants, each paired with the name it should be bound under in the
 * naming service, and binds them when initCorba runs. Servants are added with addServant before
 * initCorba, and IndHiVisionServiceMain calls initCorba again after the name service is lost.
 * Release is handed to a ReleaseSupport, and release also wakes any thread parked in testBlocked,
 * so a caller can block on the testBlocker monitor until the service is released.
 */
package com.renvaza.ihivision.service.ihvservice;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.Servant;

public class IndHiVisionServiceImpl implements Releasable, ReleaserDelegator {

    private final Object testBlocker = new Object();
    protected static final Logger logger = Logger.getLogger(IndHiVisionServiceImpl.class.getName());

    /**
     * Pairs a servant with its naming name; equality and hash use only the name, so two entries
     * with the same name count as duplicates in the set whatever their servants are.
     */
    protected class ServiceServant {

        Servant servant;
        String cosName;

        public ServiceServant(Servant servant, String cosName) {
            this.servant = servant;
            this.cosName = cosName;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 83 * hash + Objects.hashCode(this.cosName);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final ServiceServant other = (ServiceServant) obj;
            return Objects.equals(this.cosName, other.cosName);
        }
    }

    protected final ReleaseSupport releaseSupport = new ReleaseSupport(this);

    protected final Set<ServiceServant> serviceServants;

    public IndHiVisionServiceImpl(String[] args) {
        serviceServants = new ArraySet<ServiceServant>();
    }

    public void addServant(Servant serviceServant, String serviceCosName) {
        this.serviceServants.add(new ServiceServant(serviceServant, serviceCosName));
    }

    /**
     * Returns without binding anything when getORB gives no ORB; otherwise calls
     * waitForNameService first, then binds every collected servant under its name in the set's
     * iteration order.
     */
    public void initCorba() throws Exception {

        ORB orb = CosNamingHelper.getORB();
        if (orb == null) {
            return;
        }

        CosNamingHelper.waitForNameService(orb, 0);

        for (ServiceServant cns : serviceServants) {
            CosNamingHelper.provideObject(orb, cns.servant, cns.cosName);
        }
    }

    public void release(ReleaseContext context) {
        releaseSupport.release(context);
        synchronized (testBlocker) {
            testBlocker.notifyAll();
        }
    }

    public void notifyAddedToParent(Releaser parent) {
        releaseSupport.setParentReleaser(parent);
    }

    public void notifyRemovedFromParent(Releaser parent) {
        releaseSupport.setParentReleaser(null);
    }

    /**
     * With block false it returns at once; with true the caller waits on testBlocker until release
     * calls notifyAll.
     */
    protected void testBlocked(boolean block) {
        if (!block) {
            return;
        }
        try {
            synchronized (testBlocker) {
                testBlocker.wait();
            }
        } catch (InterruptedException e) {
        }
    }
}

/*
 * Holds the runtime state of one subdomain: its identity, connection settings, the status its
 * connector reports, and its license leasing. A SubdomainConnector, run on its own thread by
 * startSubdomainConnector, reports back through updateStatusData and connectorAborted, and any
 * change is passed to the DomainsEventsListener together with flags saying which fields changed. A
 * nonzero leased node count starts a Timer that periodically leases or confirms nodes through the
 * connector. When consecutive failures span more than the 48-hour grace period, the grace period
 * is marked expired. The status fields are guarded by the object's monitor, and
 * restartSubdomainConnector uses a latch so that the old connector can report it went down before
 * a new one starts.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.domain.GracePeriodState;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.service.kernel.DomainServiceClient;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The in-service representation of a subdomain.
 *
 */
public class Subdomain implements SubdomainConnectorListener, Licensable
{

    /**
     * Status reason for a subdomain with no live connector link. It is set at construction and
     * when the connector aborts, and the timer task and updateStatusData compare against it to
     * decide whether to count a confirmation failure or to retry licensing.
     */
    public static final String NOT_CONNECTED_ST_REASON = "NOT_CONNECTED";
    public static final String LOOP_DETECTED_ST_REASON = "DOMAINS_LOOP_DETECTED";
    private static final Logger LOGGER = Logger.getLogger(Subdomain.class.getName());
    /**
     * The grace period that applies when a license lease failed to be confirmed.
     */
    public static final int LICENSE_GRACE_PERIOD = 48 * 60 * 60 * 1000; // 48 hours in milliseconds
    private final String ipAddress; // must be final, justification in equals and hashCode implementation
    private final int id; // must be final, justification in equals and hashCode implementation
    private MajorMinorBugfixVersion versionInternal;
    private int port;
    private String passPhrase;
    private String userLabel;
    // initCompleted is true once init has been completed at least once
    private boolean initCompleted;
    private int leasedNodesNo;
    // number of license nodes to lease or confirm from this subdomain
    private int licensedNodesNo; 
    private SubdomainConnector connector;
    private final DomainsEventsListener updatesForwarder;
    /**
     * Non-null only while a nonzero leased node count is set; setLeasedNodesNo creates it and
     * abortLicenseConfirmer cancels it and clears it.
     */
    private Timer licenseConfirmer;
    /**
     * Counts consecutive confirmation failures since the last success. It is reset to zero after a
     * successful confirmation and multiplied by the confirmation interval to measure the failure
     * span against LICENSE_GRACE_PERIOD.
     */
    private int licenseConfirmationFailuresNo;
    private int status; // non-final, it changes in lifetime
    private String concatSubdomainsIdsList;
    private String statusReason;
    private boolean subdmainStatusChanged;
    /**
     * Moves to EG_ACTIVE while the confirmer runs or succeeds, to EG_EXPIRED once failures exceed
     * the grace period, and back to EG_NA when the confirmer is aborted.
     */
    private GracePeriodState gracePeriodState = GracePeriodState.EG_NA;
    private String subdomainInfoDisplayedByKernel;
    /**
     * Created by restartSubdomainConnector and counted down by connectorAborted; it stays null
     * until the first restart.
     */
    private CountDownLatch subdomainConnectorRestartLatch = null;

    /**
     * Constructor.
     *
     * @param id unique identifier of the subdomain
     * @param ipAddress the subdomain ip address
     * @param userLabel
     * @param passPhrase
     * @param versionInternal
     * @param port
     * @param initCompleted
     * @param leasedNodesNo
     * @param updatesForwarder a callback to forward updates after detecting the change, when status
     * and statusReason are set
     */
    public Subdomain (int id, String ipAddress, String userLabel, String passPhrase,
                      MajorMinorBugfixVersion versionInternal, int port, boolean initCompleted, int leasedNodesNo,
                      DomainsEventsListener updatesForwarder)
    {
        this.id = id;
        this.ipAddress = ipAddress;
        this.userLabel = userLabel;
        this.passPhrase = passPhrase;
        this.versionInternal = versionInternal;
        this.port = port;
        this.updatesForwarder = updatesForwarder;
        this.initCompleted = initCompleted;
        // A nonzero count here starts the license confirmer during construction, and its first run
        // comes only after one full interval.
        setLeasedNodesNo(leasedNodesNo);
        // Starts with status 1, a not-connected reason and an empty ids list, so updateStatusData
        // can compare these fields with equals from its first call.
        setStatus(1);
        setStatusReason(NOT_CONNECTED_ST_REASON);
        setConcatSubdomainsIdsList("");
        // Built last because the displayed text depends on the label, port and version that were
        // assigned above.
        buildSubdomainInfoDisplayedByKernel();
    }

    public void setUserLabel (String userLabel)
    {
        if (userLabel == null)
        {
            throw new IllegalArgumentException("userLabel cannot be null.");
        }
        synchronized (this)
        {
            this.userLabel = userLabel;
        } // end of synchronized block

        // Rebuilt after the lock is released; the build method takes the same monitor itself.
        buildSubdomainInfoDisplayedByKernel();
    }

    public int getId ()
    {
        return id;
    }

    public String getIpAddress ()
    {
        return ipAddress;
    }

    public final synchronized int getStatus ()
    {
        return status;
    }

    public final synchronized void setStatus (int status)
    {
        this.status = status;
    }

    public final synchronized String getConcatSubdomainsIdsList ()
    {
        return concatSubdomainsIdsList;
    }

    public final synchronized void setConcatSubdomainsIdsList (String concatSlavesIdsList)
    {
        this.concatSubdomainsIdsList = concatSlavesIdsList;
    }

    public final synchronized boolean isSubdmainStatusChanged ()
    {
        return subdmainStatusChanged;
    }

    public final synchronized void setSubdmainStatusChanged (boolean subdmainStatusChanged)
    {
        this.subdmainStatusChanged = subdmainStatusChanged;
    }

    // isInitCompleted() becomes true on the first status update with a connected status reason
    public synchronized boolean isInitCompleted ()
    {
        return initCompleted;
    }

    private synchronized void setInitCompleted (boolean initCompleted)
    {
        this.initCompleted = initCompleted;
    }

    public MajorMinorBugfixVersion getVersionInternal ()
    {
        return versionInternal;
    }

    public void setVersionInternal (MajorMinorBugfixVersion versionInternal)
    {
        this.versionInternal = versionInternal;
        // The version feeds the SOCKS port fallback used when the port is 0, so the displayed text
        // must be rebuilt.
        buildSubdomainInfoDisplayedByKernel();
    }

    public String getPassPhrase ()
    {
        return passPhrase;
    }

    public void setPassPhrase (String passPhrase)
    {
        this.passPhrase = passPhrase;
    }

    public final synchronized String getStatusReason ()
    {
        return statusReason;
    }

    public final synchronized void setStatusReason (String statusReason)
    {
        this.statusReason = statusReason;
    }

    public synchronized int getLeasedNodesNo ()
    {
        return leasedNodesNo;
    }

    public final synchronized void setLeasedNodesNo (int leasedNodesNo)
    {
        this.leasedNodesNo = leasedNodesNo;
        // A nonzero count creates the timer only when none exists. Changing from 5 to 7 nodes
        // therefore keeps the running timer, while changing from 5 to 0 falls through to the abort
        // below.
        if (leasedNodesNo != 0 && licenseConfirmer == null)
        {
            licenseConfirmer = new Timer("License confirmer");
            licenseConfirmer.
                    scheduleAtFixedRate(new TimerTask()
                    {
                        @Override
                        public void run ()
                        {
                            //TimerTask implementations should complete quickly
                            try
                            {
                                // Runs on the timer thread. While no connector link exists, the
                                // run is counted as a failure and nothing is sent.
                                if (getStatusReason().
                                        equals(NOT_CONNECTED_ST_REASON))
                                {
                                    incrementAndEvaluateConfirmationFailures();
                                }
                                else
                                {
                                    // Confirms licensedNodesNo, not leasedNodesNo. Failures are
                                    // reset only when this call does not throw.
                                    leaseOrConfirmLicenseNodes();
                                    resetConfirmationFailures();
                                    // The check and the set are done under the subdomain's
                                    // monitor, so an expiry set concurrently by another thread is
                                    // not interleaved between them.
                                    synchronized (Subdomain.this)
                                    {
                                        if (getGracePeriodState()
                                                != GracePeriodState.EG_ACTIVE)
                                        {
                                            setGracePeriodState(GracePeriodState.EG_ACTIVE);
                                        }
                                    }
                                }
                            }
                            catch (Exception ex)
                            {
                                // Any exception, including a NullPointerException raised when no
                                // connector is set, counts as one more consecutive failure.
                                incrementAndEvaluateConfirmationFailures();

                            }
                        }
                    }, DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL,
                            DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL);
            // A newly started confirmer puts the grace period into the active state at once,
            // before its first run.
            setGracePeriodState(GracePeriodState.EG_ACTIVE);
        }
        // A zero count cancels the timer and returns the grace period state to EG_NA without
        // sending anything to the connector.
        if (leasedNodesNo == 0)
        {
            abortLicenseConfirmer();
        }
    }

    public synchronized int getLicensedNodesNo ()
    {
        return licensedNodesNo;
    }

    public synchronized void setLicensedNodesNo (int licensedNodesNo)
    {
        this.licensedNodesNo = licensedNodesNo;
    }

    public synchronized GracePeriodState getGracePeriodState ()
    {
        return gracePeriodState;
    }

    public synchronized void setGracePeriodState (GracePeriodState gracePeriodState)
    {
        this.gracePeriodState = gracePeriodState;
    }

    public int getPort ()
    {
        return port;
    }

    public synchronized void setPort (int port)
    {
        this.port = port;
        buildSubdomainInfoDisplayedByKernel();
    }

    @Override
    public String toString ()
    {
        return "Subdomain{" + "ipAddress=" + ipAddress + ", id=" + id
                + ", versionInternal=" + versionInternal + ", port=" + port
                + ", passPhrase=********"
                + ", userLabel=" + userLabel + ", statusReason=" + statusReason
                + ", leasedNodesNo=" + leasedNodesNo + ", status=" + getStatus()
                + ", concatSlavesIdsList=" + concatSubdomainsIdsList + '}';
    }

    public synchronized String getSubdomainInfoDisplayedByKernel ()
    {
        return subdomainInfoDisplayedByKernel;
    }

    public final synchronized void buildSubdomainInfoDisplayedByKernel ()
    {
        // userLabel has the priority
        if (userLabel == null || userLabel.isEmpty())
        {
            // Example: with no label and port 8080, the text is the ip address followed by
            // ":8080"; with port 0, the port comes from the SOCKS entry for versionInternal.
            if (port != 0)
            {
                subdomainInfoDisplayedByKernel = ipAddress + ":" + port;
            }
            else // port not known: use the SOCKS port of the version
            {
                subdomainInfoDisplayedByKernel = ipAddress + ":"
                        + IndHiVisionConstants.PortIndex.SOCKS.getPort(versionInternal);
            }
        }
        else
        {
            subdomainInfoDisplayedByKernel = userLabel;
        }
    }

    /**
     * Computes the subdomain info displayed by kernel in the same way as
     * {@link #buildSubdomainInfoDisplayedByKernel()}, from a {@link SubdomainInfoCorba}.
     *
     * @param subdomainInfoCorba
     * @return
     */
    public static String buildSubdomainInfoDisplayedByKernelFromSubdomainInfoCorba (SubdomainInfoCorba subdomainInfoCorba)
    {
        // A null info or a missing address yields an empty string instead of an exception;
        // otherwise the same label, port and SOCKS fallback order as the instance method applies.
        if (subdomainInfoCorba == null)
        {
            return "";
        }
        // userLabel has the priority
        if (subdomainInfoCorba.userLabel == null || subdomainInfoCorba.userLabel.isEmpty())
        {
            if (subdomainInfoCorba.address == null) // address is mandatory
            {
                return "";
            }
            if (subdomainInfoCorba.port != 0)
            {
                return subdomainInfoCorba.address + ":" + subdomainInfoCorba.port;
            }
            else // port not known: use the SOCKS port of the version
            {
                // The version arrives in bridge form, as produced by getInfoCorba through
                // toBridgeType, and is converted back to the model type to look up the SOCKS port.
                MajorMinorBugfixVersion version
                        = (MajorMinorBugfixVersion)
                        SerializableFactory.instance(MajorMinorBugfixVersion.class).
                        toModelType(subdomainInfoCorba.versionInternal);
                return subdomainInfoCorba.address + ":" + IndHiVisionConstants.PortIndex.SOCKS.getPort(version);
            }
        }
        else
        {
            return subdomainInfoCorba.userLabel;
        }
    }
    
    public SubdomainPersistentData getSubdomainPersistentData ()
    {
        // Only configuration and the leased count are persisted. Status, status reason and grace
        // period state are rebuilt at runtime, and the pass phrase is wrapped in PasswordString.
        return new SubdomainPersistentData(ipAddress, userLabel,
                                           new PasswordString(passPhrase),
                                           versionInternal.toInt(), port,
                                           isInitCompleted(), leasedNodesNo);
    }

    public SubdomainInfoCorba getInfoCorba ()
    {
        // A snapshot passed to the listener by updateStatusData. The version is converted to its
        // bridge form, the same form the static display method converts back.
        return new SubdomainInfoCorba(id, ipAddress, userLabel,
                                      passPhrase,
                                      SerializableFactory.
                                      instance(
                                              MajorMinorBugfixVersion.class).
                                      toBridgeType(versionInternal),
                                      port, getStatus(),
                                      isSubdmainStatusChanged(),
                                      statusReason, isInitCompleted(),
                                      leasedNodesNo, getGracePeriodState());
    }

    public void startSubdomainConnector (DomainServiceClient client)
    {
        boolean stuffDone = false;
        // make checks and create the SubdomainConnector in a synchronized block
        synchronized (this)
        {
            // At most one connector exists at a time. A restart therefore depends on
            // connectorAborted clearing this field before startSubdomainConnector is called again.
            if (connector != null)
            {
                throw new IllegalStateException("A connector already exists");
            }

            connector = new SubdomainConnector(this, client);
            stuffDone = true;
        } // end of synchronized block

        if (stuffDone)
        {
            LOGGER.
                    log(Level.INFO,
                        "Start connector {0} for subdomain {1}",
                        new String[]
                        {
                            connector.hashCode() + "",
                            subdomainInfoDisplayedByKernel
                        });
            // started outside the synchronized block since it can take time
            new Thread(connector).start();
        }
    }

    public void abortSubdomainConnector ()
    {
        boolean doAbort = false;
        // make checks in a synch block
        synchronized (this)
        {
            // NOTE that here connector != null doesn't mean that the connector is running
            if (connector != null)
            {
                doAbort = true;
            }
            else
            {
                LOGGER.log(Level.WARNING,
                        "Abort connector for subdomain {0} failed due to conditions",
                        new String[]
                        {
                            subdomainInfoDisplayedByKernel
                        });
            }
        } // end of synched block

        if (doAbort)
        {
            // connector.abort() is called outside the synchronized block
            connector.abort();
            // Reports status 4 with a not-connected reason and an empty ids list through the
            // normal update path. Status 4 is kept only if init has already completed, and
            // listeners are notified only for the fields that actually change.
            updateStatusData(4,
                             NOT_CONNECTED_ST_REASON, "", false);
        }
    }

    public void restartSubdomainConnector (DomainServiceClient client)
    {
        LOGGER.
                log(Level.INFO,
                    "Restart connector for subdomain {0}",
                    new String[]
                    {
                        subdomainInfoDisplayedByKernel
                    });

        // counted down when the old connector reports it has been aborted
        subdomainConnectorRestartLatch = new CountDownLatch(1);
        // If no connector exists, nothing counts the latch down, so the wait below runs the full
        // 20 seconds.
        abortSubdomainConnector();

        try
        {
            // wait for the old connector to go down before starting a new one
            boolean oldConnectorReportedDown
                    = subdomainConnectorRestartLatch.await(20,
                                                           TimeUnit.SECONDS);
            // On a timeout the start still goes ahead; if connectorAborted has not cleared the
            // connector by then, startSubdomainConnector throws IllegalStateException.
            if (!oldConnectorReportedDown)
            {
                LOGGER.
                        log(Level.WARNING,
                            "Old connector for subdomain {0} "
                            + "didn't go down in estimated time",
                            new String[]
                            {
                                subdomainInfoDisplayedByKernel
                            });
            }
            startSubdomainConnector(client);
        }
        catch (InterruptedException ex)
        {
            LOGGER.
                    log(Level.SEVERE,
                        "InterruptedException while waiting for old connector for subdomain {0} to go down ",
                        new String[]
                        {
                            subdomainInfoDisplayedByKernel
                        });
            Thread.currentThread().interrupt();
        }
    }

    
    /**
     * Stop and set to null the licenseConfirmer without leasing zero nodes.
     */
    public void abortLicenseConfirmer ()
    {
        // Unlike stopLicenseLeasing, this never contacts the connector; it only stops the local
        // timer and resets the grace period state.
        if (licenseConfirmer != null)
        {
            LOGGER.
                    log(Level.INFO,
                        "Abort license confirmer for subdomain {0}",
                        new String[]
                        {
                            subdomainInfoDisplayedByKernel
                        });
            licenseConfirmer.cancel();
            licenseConfirmer = null;
            setGracePeriodState(GracePeriodState.EG_NA);
        }
    }

    ///////////////////////////////////////
    // SubdomainConnectorListener implementation
    ///////////////////////////////////////
    /**
     * A callback from SubdomainConnector with the status data of the subdomain.
     *
     */
    @Override
    public void updateStatusData (int newStatus, String newStatusReason,
                                  String concatSubdomainsIdsList,
                                  boolean subdmainStatusChanged)
    {
        // Index 0 marks a status change, 1 a status reason change or init completion, 2 an ids
        // list change and 3 a change of the subdomain-status-changed flag. The listener receives
        // these flags with the snapshot.
        boolean[] flags =
        {
            false, false, false, false
        };
        // the first connected status reason completes the init
        if (!newStatusReason.equals(NOT_CONNECTED_ST_REASON)
                && isInitCompleted() == false)
        {
            // Runs before the status check below, so a first call such as (4, "CONNECTED")
            // completes init and then keeps status 4 in the same call. newStatusReason must be
            // non-null because equals is called on it.
            setInitCompleted(true);
            flags[1] = true;
            updatesForwarder.initCompleted(id);
        }
        // status 4 is dropped for a subdomain whose init is not completed
        if (getStatus() != newStatus
                && !(newStatus == 4
                     && !isInitCompleted()))
        {
            // Example: before init completes, a call with status 4 and a not-connected reason
            // leaves the status unchanged; after init completes, the same call sets status 4 and
            // flags it.
            setStatus(newStatus);
            flags[0] = true;
        }

        // The license retry below runs while the old reason is still in place, so only the
        // not-connected to connected transition triggers it. Its failure is logged but not added
        // to the grace period failure count.
        if (getStatusReason().equals(newStatusReason) == false)
        {
            // case NOT_CONNECTED -> CONNECTED: retry license confirmation at once
            if (getStatusReason().
                    equals(NOT_CONNECTED_ST_REASON))
            {
                if (licensedNodesNo != 0)
                {
                    try
                    {
                        leaseOrConfirmLicenseNodes();
                    }
                    catch (Exception ex)
                    {
                        LOGGER.
                                log(Level.WARNING,
                                    "License confirmation failed for subdomain {0}",
                                    new String[]
                                    {
                                        subdomainInfoDisplayedByKernel
                                    });
                    }
                }
            }
            // The reason is updated only after the retry, so the timer task sees the old
            // not-connected reason until this point.
            setStatusReason(newStatusReason);
            flags[1] = true;
        }
        // The parameter shadows the field of the same name; the comparison is between the stored
        // list and the incoming one.
        if (getConcatSubdomainsIdsList().
                equals(concatSubdomainsIdsList) == false)
        {
            setConcatSubdomainsIdsList(concatSubdomainsIdsList);
            flags[2] = true;
        }
        if ((isSubdmainStatusChanged() == subdmainStatusChanged) == false)
        {
            setSubdmainStatusChanged(subdmainStatusChanged);
            flags[3] = true;
        }

        // The listener is called only when at least one field changed, so repeated identical
        // reports produce no events.
        if (flags[0] || flags[1] || flags[2] || flags[3])
        {
            updatesForwarder.statusUpdated(getInfoCorba(),
                                           concatSubdomainsIdsList, flags);
        }
    }

    @Override
    public synchronized void connectorAborted ()
    {
        // Written directly under the monitor, without updateStatusData, so an abort sends no
        // status event from here.
        statusReason = NOT_CONNECTED_ST_REASON;
        // Clearing the connector lets startSubdomainConnector create a new one.
        // getSubdomainConnector returns null from here until that happens.
        connector = null;

        // release a restart waiting for the old connector to go down
        if (subdomainConnectorRestartLatch != null)
        {
            subdomainConnectorRestartLatch.countDown();
        }
    }

    ///////////////////
    // Object override
    ///////////////////
    @Override
    public int hashCode ()
    {
        // Only the final ipAddress and id contribute, so the hash cannot change while the object
        // is stored in a hash-based collection. Example: with a null ipAddress, whose hash is 0,
        // and id 5, the hash is 23 * 69 + 5 = 1592.
        int hash = 3;
        hash = 23 * hash + Objects.hashCode(this.ipAddress);
        hash = 23 * hash + this.id;
        return hash;
    }

    @Override
    public boolean equals (Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals a Subdomain, even
        // when the ip address and id match.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Subdomain other = (Subdomain) obj;
        if (Objects.equals(this.ipAddress, other.ipAddress) == false)
        {
            return false;
        }
        if (this.id != other.id)
        {
            return false;
        }
        return true;
    }

    ///////////////////////////
    // License leasing
    ///////////////////////////
    public void leaseLicenseNodes (int nodesNo) throws Exception
    {
      
        // The connector is asked first; if it throws, neither the leased count nor the licensed
        // count changes. Otherwise setLeasedNodesNo starts or stops the confirmer before the
        // licensed count is stored.
        leaseOrConfirmLicenseNodes(nodesNo);
        setLeasedNodesNo(nodesNo);
        setLicensedNodesNo(nodesNo);
    }

    public void stopLicenseLeasing () throws Exception
    {
       
        // Leasing zero nodes tells the connector to release them and also cancels the confirmer
        // through setLeasedNodesNo.
        leaseLicenseNodes(0);
    }

    public void leaseOrConfirmLicenseNodes () throws Exception
    {
        leaseOrConfirmLicenseNodes(getLicensedNodesNo());
    }

    private void leaseOrConfirmLicenseNodes (int nodesNo) throws Exception
    {
        // Requires a connector; with none set, the call throws a NullPointerException, which
        // callers here catch as a generic Exception.
        connector.leaseLicenseNodes(nodesNo);
    }

    private void resetConfirmationFailures ()
    {
        licenseConfirmationFailuresNo = 0;
    }

    private void incrementAndEvaluateConfirmationFailures ()
    {
        licenseConfirmationFailuresNo++;
        LOGGER.
                log(Level.WARNING,
                    "License confirmation failed for subdomain {0}",
                    new String[]
                    {
                        subdomainInfoDisplayedByKernel
                    });
        // Example: with a one-hour interval, the 48th consecutive failure spans exactly 48 hours,
        // which is not greater than the limit; the 49th spans 49 hours and expires the grace
        // period.
        if (DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL
                * licenseConfirmationFailuresNo
                > LICENSE_GRACE_PERIOD)
        {
            synchronized (this)
            {
                // Once expired, further failures return early, so the listener gets one expiry
                // notice until a successful confirmation sets the state back to EG_ACTIVE.
                if (getGracePeriodState()
                        == GracePeriodState.EG_EXPIRED)
                {
                    return;
                }

                setGracePeriodState(GracePeriodState.EG_EXPIRED);
            }
            // The listener is notified after the monitor is released.
            updatesForwarder.gracePeriodExpired(id);
        }
    }

    @Override
    public boolean isFreeModeCompatible ()
    {
        // a subdomain is always compatible with free mode
        return true;
    }

    public SubdomainConnector getSubdomainConnector ()
    {
        // May be null before the first start and between an abort and the next start.
        return connector;
    }
}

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
 * Represents an SPP at the infrastructure level.
 *
 */
public class Subdomain implements SubdomainConnectorListener, Licensable {

    /**
     * The status reason set when the subdomain is not connected.
     */
    public static final String NOT_CONNECTED_ST_REASON = "NOT_CONNECTED";

    /**
     * The status reason set when a domains loop has been detected.
     */
    public static final String LOOP_DETECTED_ST_REASON = "DOMAINS_LOOP_DETECTED";

    /**
     * Maximum number of retries performed by the {@link SubdomainConnector}
     * while the initialisation of the subdomain has not been completed.
     */
    public static final int MAX_RETRIES_WHILE_NOT_INIT_COMPLETED = 3;

    private static final Logger LOGGER = Logger.getLogger(Subdomain.class.getName());

    /**
     * License grace period in milliseconds.
     */
    public static final int LICENSE_GRACE_PERIOD = 172800000;

    /**
     * The subdomain IP address.
     */
    private final String ipAddress;

    /**
     * The subdomain ID.
     */
    private final int id;

    /**
     * The remote version.
     */
    private MajorMinorBugfixVersion versionInternal;

    /**
     * The subdomain port, or 0 if the default port has to be used.
     */
    private int port;

    /**
     * The subdomain password.
     */
    private String passPhrase;

    /**
     * The label to display in GUIs for this subdomain.
     */
    private String userLabel;

    /**
     * Status of the initialisation of this subdomain.
     */
    private boolean initCompleted;

    /**
     * The number of leased nodes of the subdomain.
     */
    private int leasedNodesNo;

    /**
     * The licensed nodes number.
     */
    private int licensedNodesNo;

    /**
     * The {@code SubdomainConnector} connected to this subdomain. Is null if
     * no connector is running.
     */
    private SubdomainConnector connector;

    /**
     * Listener of subdomain updates.
     */
    private final DomainsEventsListener updatesForwarder;

    /**
     * Task in charge of calling periodically the subdomain to confirm the
     * license leasing.
     */
    private Timer licenseConfirmer;

    /**
     * The number of consecutive license confirmations failures encountered.
     * Set to zero on a successful confirmation.
     */
    private int licenseConfirmationFailuresNo;

    /**
     * Subdomain status.
     */
    private int status;

    /**
     * Concatenated IDs list of connected slaves to the subdomain
     */
    private String concatSubdomainsIdsList;

    /**
     * Status reason. Specifies the reason of detected violations.
     */
    private String statusReason;

    /**
     * Subdomain status changed flag, reported together with the status data.
     */
    private boolean subdmainStatusChanged;

    /**
     * The current status of the grace period related to this subdomain.
     */
    private GracePeriodState gracePeriodState = GracePeriodState.EG_NA;

    /**
     * Subdomain info displayed by the kernel.
     */
    private String subdomainInfoDisplayedByKernel;

    /**
     * Latch to count down when
     * {@link #connectorAborted() } is called.
     */
    private CountDownLatch subdomainConnectorRestartLatch = null;

    /**
     * Number of status updates with status {@code 4} received while the
     * initialisation of the subdomain has not yet been completed. When it
     * reaches {@link #MAX_RETRIES_WHILE_NOT_INIT_COMPLETED} the connector is
     * aborted.
     */
    private int retries;

    /**
     * Constructor
     *
     * @param id The subdomain ID.
     * @param ipAddress The subdomain IP address.
     * @param userLabel The SPP label.
     * @param passPhrase The SPP password.
     * @param versionInternal The remote version.
     * @param port The SPP port.
     * @param initCompleted The initialisation completed flag.
     * @param leasedNodesNo The number of leased nodes.
     * @param updatesForwarder The actor listening to subdomain updates.
     */
    public Subdomain(int id, String ipAddress, String userLabel, String passPhrase,
            MajorMinorBugfixVersion versionInternal,
            int port, boolean initCompleted, int leasedNodesNo,
            DomainsEventsListener updatesForwarder) {
        this.id = id;
        this.ipAddress = ipAddress;
        this.userLabel = userLabel;
        this.passPhrase = passPhrase;
        this.versionInternal = versionInternal;
        this.port = port;
        this.updatesForwarder = updatesForwarder;

        this.initCompleted = initCompleted;
        // A nonzero count already starts the license confirmer timer and sets EG_ACTIVE during
        // construction.
        setLeasedNodesNo(leasedNodesNo);
        setStatus(1);
        setStatusReason(NOT_CONNECTED_ST_REASON);
        setConcatSubdomainsIdsList("");
        // Must come last, because it reads userLabel, port, ipAddress and versionInternal.
        buildSubdomainInfoDisplayedByKernel();
    }

    /**
     * Sets the subdomain label and rebuilds the displayed subdomain info.
     *
     * @param userLabel The new subdomain label.
     * @throws IllegalArgumentException If the specified subdomain label is null.
     */
    public void setUserLabel(String userLabel) {
        // Checked before taking the lock. An empty label is accepted and makes the displayed info
        // fall back to address and port.
        if (userLabel == null) {
            throw new IllegalArgumentException("userLabel cannot be null.");
        }
        synchronized (this) {
            this.userLabel = userLabel;
        }
        // Runs after the lock is released. The rebuild takes the lock itself.
        buildSubdomainInfoDisplayedByKernel();
    }

    /**
     * Returns the subdomain ID.
     *
     * @return The subdomain ID.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the IP address of the subdomain.
     *
     * @return The subdomain IP address.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Returns the subdomain status.
     *
     * @return The status.
     */
    public final synchronized int getStatus() {
        return status;
    }

    /**
     * Sets the subdomain status.
     *
     * @param status The status to set.
     */
    public final synchronized void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the concatenated slaves IDs list.
     *
     * @return The slaves IDs list.
     */
    public final synchronized String getConcatSubdomainsIdsList() {
        return concatSubdomainsIdsList;
    }

    /**
     * Sets the concatenated slaves IDs list.
     *
     * @param concatSlavesIdsList The slaves IDs list to set.
     */
    public final synchronized void setConcatSubdomainsIdsList(String concatSlavesIdsList) {
        this.concatSubdomainsIdsList = concatSlavesIdsList;
    }

    /**
     * Returns the subdmain status change flag value.
     *
     * @return The subdmain status change flag value.
     */
    public final synchronized boolean isSubdmainStatusChanged() {
        return subdmainStatusChanged;
    }

    /**
     * Sets the subdmain status change flag value.
     *
     * @param subdmainStatusChanged The subdmain status change flag to set.
     */
    public final synchronized void setSubdmainStatusChanged(boolean subdmainStatusChanged) {
        this.subdmainStatusChanged = subdmainStatusChanged;
    }

    /**
     * Get the subdomain initialization flag.
     *
     * @return The initialization completed flag.
     */
    public synchronized boolean isInitCompleted() {
        return initCompleted;
    }

    /**
     * Set the subdomain initialization flag.
     *
     * @param initCompleted The initialization completed flag.
     */
    private synchronized void setInitCompleted(boolean initCompleted) {
        this.initCompleted = initCompleted;
    }

    /**
     * Get the remote version.
     *
     * @return The remote version.
     */
    public MajorMinorBugfixVersion getVersionInternal() {
        return versionInternal;
    }

    /**
     * Set the remote version.
     *
     * @param versionInternal The remote version.
     */
    public void setVersionInternal(MajorMinorBugfixVersion versionInternal) {
        this.versionInternal = versionInternal;
        buildSubdomainInfoDisplayedByKernel();
    }

    /**
     * Returns the subdomain password.
     *
     * @return The password.
     */
    public String getPassPhrase() {
        return passPhrase;
    }

    /**
     * Sets the subdomain password.
     *
     * @param passPhrase The password to set.
     */
    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    /**
     * Returns the status reason.
     *
     * @return The status reason.
     */
    public final synchronized String getStatusReason() {
        return statusReason;
    }

    /**
     * Sets the status reason.
     *
     * @param statusReason The status reason.
     */
    public final synchronized void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    /**
     * Returns the number of leased nodes of the subdomain.
     *
     * @return The number of leased nodes.
     */
    public synchronized int getLeasedNodesNo() {
        return leasedNodesNo;
    }

    /**
     * Sets the leased nodes number.
     *
     * @param leasedNodesNo The leased nodes number.
     */
    public final synchronized void setLeasedNodesNo(int leasedNodesNo) {
        this.leasedNodesNo = leasedNodesNo;

        // If the leased nodes number is not 0, build the timer responsible for
        // confirming periodically the licenses with the subdomain.
        if ((leasedNodesNo != 0) && (licenseConfirmer == null)) {
            licenseConfirmer = new Timer("License confirmer");
            // Fixed rate: the first run happens one interval after creation, not immediately.
            licenseConfirmer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Confirm the licenses only if the subdomain is connected.
                        if (getStatusReason().equals(NOT_CONNECTED_ST_REASON)) {
                            incrementAndEvaluateConfirmationFailures();
                            return;
                        }

                        // Uses the licensed count, not the leased count. With no connector, the
                        // call throws and the catch below counts it as a failure.
                        leaseOrConfirmLicenseNodes();
                        resetConfirmationFailures();
                        // The read and the write of the grace state happen under one lock, so they
                        // cannot interleave with the expiry check-and-set.
                        synchronized (Subdomain.this) {
                            if (getGracePeriodState() != GracePeriodState.EG_ACTIVE) {
                                setGracePeriodState(GracePeriodState.EG_ACTIVE);
                            }
                        }
                    } catch (Exception ex) {
                        incrementAndEvaluateConfirmationFailures();
                    }
                }
            }, DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL,
                    DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL);
            // Active from the moment the timer exists, before any confirmation has succeeded.
            setGracePeriodState(GracePeriodState.EG_ACTIVE);
        }
        // Zero cancels the timer and resets the grace state to EG_NA. A negative value still
        // starts the timer.
        if (leasedNodesNo == 0) {
            abortLicenseConfirmer();

        }
    }

    /**
     * Returns the licenses number.
     *
     * @return The licenses number.
     */
    public synchronized int getLicensedNodesNo() {
        return licensedNodesNo;
    }

    /**
     * Sets the licenses number.
     *
     * @param licensedNodesNo The licenses number.
     */
    public synchronized void setLicensedNodesNo(int licensedNodesNo) {
        this.licensedNodesNo = licensedNodesNo;
    }

    /**
     * Returns the current status of the grace period.
     *
     * @return The current status of the grace period.
     */
    public synchronized GracePeriodState getGracePeriodState() {
        return gracePeriodState;
    }

    /**
     * Sets the current status of the grace period.
     *
     * @param gracePeriodState The current status of the grace period.
     */
    public synchronized void setGracePeriodState(GracePeriodState gracePeriodState) {
        this.gracePeriodState = gracePeriodState;
    }

    /**
     * Get the port number.
     *
     * @return The port number or 0 if the default port has to be used.
     */
    public int getPort() {
        return port;
    }

    /**
     * Set the port number.
     *
     * @param port The port number.
     */
    public synchronized void setPort(int port) {
        this.port = port;
        buildSubdomainInfoDisplayedByKernel();
    }

    /**
     * Get a string representation of this class.
     *
     * @return The string object.
     */
    @Override
    public String toString() {
        // The password is masked. All fields except status are read without the lock.
        return "Subdomain{"
                + "ipAddress=" + ipAddress + ", id=" + id + ", versionInternal=" + versionInternal + ", port="
                + port + ", passPhrase=********, userLabel=" + userLabel + ", statusReason=" + statusReason
                + ", leasedNodesNo=" + leasedNodesNo + ", status=" + getStatus() + ", concatSlavesIdsList=" + concatSubdomainsIdsList + '}';
    }

    /**
     * Returns the subdomain info used to display the subdomain on GUIs or in
     * logs.
     *
     * @return The info of the subdomain displayed by the kernel.
     */
    public synchronized String getSubdomainInfoDisplayedByKernel() {
        return subdomainInfoDisplayedByKernel;
    }

    /**
     * Build the subdomain info displayed by the kernel: the user label if set,
     * otherwise the address and port.
     */
    public final synchronized void buildSubdomainInfoDisplayedByKernel() {
        // Precedence is a non-empty label, then an explicit port, then the SOCKS port for the
        // remote version. For example, a null label with port 0 gives the address, a colon, and
        // the version's SOCKS port.
        if ((userLabel != null) && !userLabel.isEmpty()) {
            subdomainInfoDisplayedByKernel = userLabel;
        } else if (port != 0) {
            subdomainInfoDisplayedByKernel = ipAddress + ":" + port;
        } else {
            subdomainInfoDisplayedByKernel = ipAddress + ":"
                    + IndHiVisionConstants.PortIndex.SOCKS.getPort(versionInternal);
        }
    }

    /**
     * Build the subdomain info displayed by the kernel from the given idl
     * structure.
     *
     * @param subdomainInfoCorba The subdomain info idl structure.
     * @return The subdomain info displayed by the kernel, or
     * {@code ""} if the subdomain info or its address is {@code null}.
     */
    public static String buildSubdomainInfoDisplayedByKernelFromSubdomainInfoCorba(
            SubdomainInfoCorba subdomainInfoCorba) {
        if (subdomainInfoCorba == null) {
            return "";
        }

        if ((subdomainInfoCorba.userLabel != null) && !subdomainInfoCorba.userLabel.isEmpty()) {
            return subdomainInfoCorba.userLabel;
        }

        // A non-empty label is returned even when the address is null. Only address-based text
        // needs the address.
        if (subdomainInfoCorba.address == null) {
            return "";
        }

        if (subdomainInfoCorba.port != 0) {
            return subdomainInfoCorba.address + ":" + subdomainInfoCorba.port;
        }

        // The version is converted only when the port is 0, since only the default SOCKS port
        // depends on it.
        MajorMinorBugfixVersion version
                = SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(subdomainInfoCorba.versionInternal);

        return subdomainInfoCorba.address + ":"
                + IndHiVisionConstants.PortIndex.SOCKS.getPort(version);
    }

    /**
     * Get an extract of the subdomain suitable to be persistently stored.
     *
     * @return The subdomain persistent data.
     */
    public SubdomainPersistentData getSubdomainPersistentData() {
        // Requires a non-null remote version, because toInt is called on it.
        return new SubdomainPersistentData(ipAddress, userLabel, new PasswordString(passPhrase),
                versionInternal.toInt(), port, isInitCompleted(), leasedNodesNo);
    }

    /**
     * Get the {@code SubdomainInfoCorba} idl structure corresponding to this
     * subdomain.
     *
     * @return The {@code SubdomainInfoCorba} idl structure.
     */
    public SubdomainInfoCorba getInfoCorba() {
        return new SubdomainInfoCorba(id, ipAddress, userLabel, passPhrase,
                SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(versionInternal),
                port, getStatus(), isSubdmainStatusChanged(),
                statusReason, isInitCompleted(), leasedNodesNo,
                getGracePeriodState());
    }

    /**
     * Create and start a {@link SubdomainConnector} to control this subdomain.
     *
     * @param client A client object to interact with other LCPs.
     * @throws IllegalStateException If a connector already exists.
     */
    public void startSubdomainConnector(DomainServiceClient client) {
        boolean stuffDone = false;
        synchronized (this) {
            // If another SubdomainConnector has been already created and not
            // yet reported its removal, do not start a new one.
            if (connector != null) {
                throw new IllegalStateException("A connector already exists");
            }
            // The connector is assigned under the lock so that a concurrent start sees it and
            // throws. The thread itself is started outside the lock.
            connector = new SubdomainConnector(this, client);
            retries = 0;
            stuffDone = true;
        }
        if (stuffDone) {
            // The connector is read again outside the lock for logging.
            LOGGER.log(Level.INFO, "Start connector {0} for subdomain {1}", new String[]{"" + connector.hashCode(), subdomainInfoDisplayedByKernel});
            new Thread(connector).start();
        }
    }

    /**
     * Abort the {@link SubdomainConnector} associated to this subdomain.
     */
    public void abortSubdomainConnector() {
        boolean doAbort = false;
        synchronized (this) {
            if (connector != null) {
                doAbort = true;
            } else {
                LOGGER.log(Level.WARNING,
                        "Abort connector for subdomain {0} failed due to conditions",
                        new String[]{subdomainInfoDisplayedByKernel});
            }
        }
        // The abort runs outside the lock and re-reads the field. Status 4 here also passes
        // through the retry counting in updateStatusData.
        if (doAbort) {
            connector.abort();

            // Update the status immediately after the abort.
            updateStatusData(4,
                    Subdomain.NOT_CONNECTED_ST_REASON,
                    "", // Concat nodes ids list is always empty after an abort
                    false
            );
        }
    }

    /**
     * Stop the current {@code SubdomainConnector} and start a new one. Waits
     * up to 20 seconds for the old connector to report that it went down.
     *
     * @param client A client object to interact with other LCPs.
     */
    public void restartSubdomainConnector(final DomainServiceClient client) {
        LOGGER.log(Level.INFO, "Restart connector for subdomain {0}",
                new String[]{subdomainInfoDisplayedByKernel});

        // The latch must exist before the abort so that connectorAborted, possibly called from the
        // connector thread, counts it down.
        subdomainConnectorRestartLatch = new CountDownLatch(1);
        abortSubdomainConnector();
        try {
            // Wait a maximum of 20 seconds for the old connector to go down
            boolean oldConnectorReportedDown = subdomainConnectorRestartLatch.await(20, TimeUnit.SECONDS);
            if (!oldConnectorReportedDown) {
                LOGGER.log(Level.WARNING,
                        "Old connector for subdomain {0} didn't go down in estimated time",
                        new String[]{subdomainInfoDisplayedByKernel});
            }
            // This runs even after the timeout. If the old connector has not yet called
            // connectorAborted, the field is still set and this throws IllegalStateException.
            startSubdomainConnector(client);
        } catch (InterruptedException ex) {
            LOGGER.log(Level.SEVERE,
                    "InterruptedException while waiting for old connector for subdomain {0} to go down ",
                    new String[]{subdomainInfoDisplayedByKernel});
            // Restore the interrupt flag. No new connector is started in this case.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Abort the license confirmer {@link Timer} associated to this subdomain
     * and set the grace period state to {@code EG_NA}.
     */
    public void abortLicenseConfirmer() {
        if (licenseConfirmer != null) {
            LOGGER.log(Level.INFO, "Abort license confirmer for subdomain {0}",
                    new String[]{subdomainInfoDisplayedByKernel});
            // Cancelling does not interrupt a run already in progress. That run may still change
            // the grace state after it is reset here.
            licenseConfirmer.cancel();
            licenseConfirmer = null;
            setGracePeriodState(GracePeriodState.EG_NA);
        }
    }

    /**
     * Called by a {@code SubdomainConnector} whenever the status of the
     * reported SPP changes.
     *
     * @param status The new status of the SPP.
     * @param statusReason The SPP status reason. Specifies the reason of
     * detected infractions.
     * @param concatSubdomainsIdsList The concatenated slaves of the SPP.
     * @param subdmainStatusChanged The subdomain status changed flag.
     *
     * Order of the reported flags: StatusChanged, StatusReasonChanged,
     * SlavesChanged, SubdmainStatusChanged.
     */
    @Override
    public void updateStatusData(int status, String statusReason,
            String concatSubdomainsIdsList, boolean subdmainStatusChanged) {
        // The indices follow the order documented above: status, status reason, slaves list,
        // subdomain status changed.
        final boolean[] flags = new boolean[]{false, false, false, false};

        // The first reason other than NOT_CONNECTED marks init as completed for good, since
        // nothing shown sets the flag back to false. It also raises the status-reason flag even if
        // the reason text turns out unchanged below.
        if (!statusReason.equals(NOT_CONNECTED_ST_REASON) && !isInitCompleted()) {
            // The first time the status reason is different from NOT_CONNECTED
            // the initialization of the SPP is considered completed.
            setInitCompleted(true);
            flags[1] = true;
            updatesForwarder.initCompleted(id);
        }

        if (getStatus() != status) {
            // Only a change to status 4 before init completes counts as a retry, and the stored
            // status is left unchanged. The abort fires when retries reaches exactly 3. The abort
            // itself re-enters here with status 4, raising retries to 4, so it is not aborted
            // again; startSubdomainConnector resets the count.
            if ((status == 4)
                    && !isInitCompleted()) {
                // While the initialization is not completed, abort the
                // connector once the maximum number of retries is reached.
                retries++;
                if (retries == MAX_RETRIES_WHILE_NOT_INIT_COMPLETED) {
                    abortSubdomainConnector();
                }
            } else {
                setStatus(status);
                flags[0] = true;
            }
        }

        if (!getStatusReason().equals(statusReason)) {
            // The old reason must be read before setStatusReason below. Leaving NOT_CONNECTED with
            // a nonzero licensed count triggers an immediate confirmation instead of waiting for
            // the next timer run.
            if (getStatusReason().equals(NOT_CONNECTED_ST_REASON) && (licensedNodesNo != 0)) {
                try {
                    // Immediately confirm licenses.
                    leaseOrConfirmLicenseNodes();
                } catch (Exception ex) {
                    // Failures are handled by the licenseConfirmer task; here
                    // simply log the failure.
                    LOGGER.log(Level.WARNING, "License confirmation failed for subdomain {0}",
                            new String[]{subdomainInfoDisplayedByKernel});
                }
            }
            setStatusReason(statusReason);
            flags[1] = true;
        }
        if (!getConcatSubdomainsIdsList().equals(concatSubdomainsIdsList)) {
            setConcatSubdomainsIdsList(concatSubdomainsIdsList);
            flags[2] = true;
        }
        if (isSubdmainStatusChanged() != subdmainStatusChanged) {
            setSubdmainStatusChanged(subdmainStatusChanged);
            flags[3] = true;
        }

        // Forwarded only when at least one field changed. The caller's list is passed, which
        // equals the stored one after the update.
        if (flags[0] || flags[1] || flags[2] || flags[3]) {
            updatesForwarder.statusUpdated(getInfoCorba(), concatSubdomainsIdsList,
                    flags);
        }
    }

    /**
     * Called by a {@link SubdomainConnector} when is stopped.
     */
    @Override
    public synchronized void connectorAborted() {
        // Sets the reason directly, without change flags or forwarding to updatesForwarder.
        // Clearing the connector allows the next startSubdomainConnector call.
        statusReason = NOT_CONNECTED_ST_REASON;
        connector = null;

        // The latch is kept afterwards. Counting down an already released latch has no effect.
        if (subdomainConnectorRestartLatch != null) {
            subdomainConnectorRestartLatch.countDown();
        }
    }

    /**
     * Return the HashCode of this class.
     *
     * @return The HashCode.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 23 * hash + Objects.hashCode(this.ipAddress);
        hash = 23 * hash + this.id;
        return hash;
    }

    /**
     * Compare this class with passed class. They are equal if the ip address
     * and the id are equal.
     *
     * @param obj Passed class to compare against.
     * @return True if they are equals, false if not.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Subdomain other = (Subdomain) obj;
        // Only the IP address and the id decide equality; all other fields are ignored.
        if (!Objects.equals(this.ipAddress, other.ipAddress)) {
            return false;
        }
        if (id != other.id) {
            return false;
        }
        return true;
    }

    /**
     * Lease the given number of license nodes at the subdomain and update the
     * {@code leasedNodesNo} and {@code licensedNodesNo} members with it.
     *
     * @param nodesNo The licensed nodes number.
     * @throws java.lang.Exception Generic exception class. Thrown on any
     * exception.
     */
    public void leaseLicenseNodes(int nodesNo) throws Exception {
        // The counts are updated only if the lease call returns without throwing. A nonzero count
        // starts the confirmer if needed.
        leaseOrConfirmLicenseNodes(nodesNo);
        setLeasedNodesNo(nodesNo);
        setLicensedNodesNo(nodesNo);
    }

    /**
     * Stop the leasing of license nodes.
     *
     * @throws java.lang.Exception Generic exception class. Thrown on any
     * exception.
     */
    public void stopLicenseLeasing() throws Exception {
        // Leasing zero nodes also cancels the confirmer through setLeasedNodesNo(0).
        leaseLicenseNodes(0);
    }

    /**
     * Send the command to the subdomain of leasing or renewing the lease of the
     * licensed nodes number.
     *
     * @throws Exception Thrown when leasing cannot be performed.
     */
    public void leaseOrConfirmLicenseNodes() throws Exception {
        leaseOrConfirmLicenseNodes(getLicensedNodesNo());
    }

    /**
     * Send the command to the subdomain of leasing or renewing the lease for
     * the specified number of nodes.
     *
     * @param nodesNo The number of nodes to be leased.
     * @throws Exception Thrown when leasing cannot be performed.
     */
    private void leaseOrConfirmLicenseNodes(final int nodesNo) throws Exception {
        // Requires a running connector. A null connector throws here.
        connector.leaseLicenseNodes(nodesNo);
    }

    /**
     * Reset the counter of the number of consecutive failures during the
     * license confirmation.
     */
    private void resetConfirmationFailures() {
        licenseConfirmationFailuresNo = 0;
    }

    /**
     * Increment the number of failures encountered during the license
     * confirmation and expire the grace period once it has been exceeded.
     */
    private void incrementAndEvaluateConfirmationFailures() {
        licenseConfirmationFailuresNo++;
        LOGGER.log(Level.WARNING, "License confirmation failed for subdomain {0}",
                new String[]{subdomainInfoDisplayedByKernel});
        // Expiry needs the failures to span more than the grace period of 172800000 ms, which is
        // 48 hours. With a one hour interval (3600000 ms), the 48th failure gives exactly
        // 172800000, which is not greater, so the 49th expires it.
        if ((DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL
                * licenseConfirmationFailuresNo) > LICENSE_GRACE_PERIOD) {
            synchronized (this) {
                // Expires only once, so gracePeriodExpired is sent once per expiry. Later failures
                // return here until a success sets EG_ACTIVE again.
                if (getGracePeriodState() == GracePeriodState.EG_EXPIRED) {
                    return;
                }
                setGracePeriodState(GracePeriodState.EG_EXPIRED);
            }
            // Notify outside the lock on this subdomain.
            updatesForwarder.gracePeriodExpired(id);
        }
    }

    /**
     * Free mode is always compatible.
     *
     * @return Always true.
     */
    @Override
    public boolean isFreeModeCompatible() {
        return true;
    }

    /**
     * Returns the connector of this subdomain.
     *
     * @return The connector, or {@code null} if none is running.
     */
    public SubdomainConnector getSubdomainConnector() {
        return connector;
    }
}

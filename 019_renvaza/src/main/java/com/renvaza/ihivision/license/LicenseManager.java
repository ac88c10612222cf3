/*
 * Keeps a synchronized pool of installed licenses in step with the license files, and derives from
 * it the licensed mode, node counts and licensing type that the CORBA servant reports. init must
 * run first: it creates the servant and picks the platform's demo id and demo handler. run then
 * does a forced state check and schedules a periodic file read and an hourly temporary-license
 * check on the inherited timer. readLicenses merges file contents through addLicense and
 * removeLicense, and each addition, removal or lease change calls checkLicenseStateChanged. That
 * method compares the new mode with lastLicensedMode, recomputes max nodes and the cached
 * licensing type, and fires events.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.logging.Level;

import org.omg.PortableServer.Servant;

public class LicenseManager extends LicenseManagerAbstract {
	/**
	 * Class ids passed to dlHandler.deleteClassIds during init on Windows; other systems pass an
	 * empty array instead.
	 */
	private final String DEMO_IDs_GARBAGE_WIN[] = {
	        "2a012f9e-a9fc-417e-bac2-addd1009d4dd", "283a3e30-7d7f-4d55-94df-d0e952d14bcf",
	        "2f671c99-50f2-49ca-b5c1-fc4ce8bdded7", "2cf02a87-a7e8-4bef-b1d8-77123396ee2c",
	        "2d3fe376-c901-468b-ab3a-c81c2c0aaa53", "2dc0317f-45c3-498a-a160-3f50c3b6bca0",
	        "2054c751-d282-4776-99d0-69fb856962ea", "206452b6-c947-4b0c-917b-cd1910009137",
	        "2c57238f-6cd0-48ae-95aa-a3f1e17bdf7c", "2ec3ab7b-a4b7-4e22-8571-d44a5afe5874",
	        "2e42776d-7b33-46c0-b4c7-66f8c44cb354", "2efc4af5-9c3e-48d4-ba06-fd0e4fe85b52",
	        "2f55b298-0286-4719-99ba-2242df9b6486", "2f9ec5fe-2ed4-4b6a-9013-274013310b61",
	        "2e543f51-9f99-42dd-82b8-840ccd111e06", "2ed5c69f-0dd5-4969-bf11-67b85edd3838",
	        "2f102ab1-fe71-4004-a2fe-8680b269ede9", "2e30aca5-6f27-4c4c-8645-2b6648a2abf8",
	        "2f7402fd-00b6-4750-b6dd-693ab4c43e1b", "2e12e279-2712-4695-ac62-9d5f75723ff4",
	        "2d7ad80e-0ab1-4099-9af2-36028f049be7", "2fdb77b9-a907-4dc7-a694-9c6dff319797",
	        "2e5a85e8-77ef-433c-a0b5-1477b098fa36", "2d55c72d-2264-4090-92f7-d8f74e15eaf9"
                };

    private final String LICENSE_DIR = "licenses";
    /**
     * Base of the written license file name; writeLicenses appends the major and minor version
     * digits to it.
     */
    private final String LICENSE_FILE_BASE = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_COMPACT");
    private DemoLicenseHandler dlHandler;
    private String demoId;
    private String demoIdsGarbage[];
    /**
     * Guards readLicenses, writeLicenses and calculateLicensingTypeNow. Java monitors are
     * reentrant, so writeLicenses and the state check can run inside readLicenses on the same
     * thread without blocking.
     */
    private final Object licenseFileMutex = new Object();

    /**
     * Period of the temporary-license check: 3600 * 1000 = 3,600,000 ms.
     */
    private final int tmpLicensePollerPeriod = 3600 * 1000; // 3600 sec = 1 h
    private final int tmpLicensePollerInitialDelay = 60 * 1000; // 60 sec = 1 min

    /**
     * Set from DemoLicenseChecker.checkDemoTime by getElapsedTimeSinceFirstStart and
     * calcDemoDaysLeft, and passed to every LicenseValidator call here; readers use whatever value
     * was stored last.
     */
    private long elapsedTimeSinceFirstStart;

    /**
     * Iterating this wrapped list needs its own monitor held, which every loop over it here does;
     * duplicates are detected in addLicense by comparing cleaned hex strings.
     */
    private final List<License> licenses = Collections.synchronizedList(new ArraySet());
    /**
     * Stays true until the first mergeLicenses call ends, so the first merge does not write the
     * pool back to the files it was just read from.
     */
    private boolean initialMerge = true;
    private LicenseManagerImpl corbaServant;

    private int leasedNodes;
    /**
     * Mode recorded by the last state check; compared with equals against the freshly computed
     * mode.
     */
    private HivisionLicensedMode lastLicensedMode = new HivisionLicensedMode();
    private LicensingType licensingTypeCache;
    private boolean onlyPromoLicInstalled;
    private final Object licensingTypeMutex = new Object();

    /**
     * Only available after init has created the servant; calling it earlier throws
     * IllegalStateException.
     */
    @Override
    public Servant getCorbaServant() throws IllegalStateException {
        if (corbaServant != null)
            return corbaServant;
        else
            throw new IllegalStateException("no servant instance has been created");
    }

    @Override
    public void init() {
        // The starting "last mode" claims a paid license, so a later check that finds none sees a
        // paid-flag change from it.
        this.lastLicensedMode.setPayedLicenseInstalled(true);

        corbaServant = new LicenseManagerImpl(this);

        // Windows keeps demo data through DemoLicenseHandlerRegistry and other systems through a
        // file handler under /etc, each with its own demo id.
        if (OSHelper.isWindows()) {
            this.demoId = IndHiVisionConstants.IHV_DEMO_ID_WIN.getString();
            this.demoIdsGarbage = DEMO_IDs_GARBAGE_WIN;
            this.dlHandler = new DemoLicenseHandlerRegistry();
        } else {
            this.demoId = IndHiVisionConstants.IHV_DEMO_ID_LINUX.getString();
            this.demoIdsGarbage = new String[0];
            this.dlHandler = new DemoLicenseHandlerFile("/etc");
        }

        // Runs on every init; with the empty array used off Windows there is nothing to delete.
        this.dlHandler.deleteClassIds(this.demoIdsGarbage);
    }

    @Override
    public void checkForcedUnlicensedMode() {
        // False means the mode-changed event fires only when the mode differs from the recorded
        // one.
        checkLicenseStateChanged(false);
    }

    @Override
    public void setHwKeyHidden(boolean hidden) {
        corbaServant.hideHardwareKey(hidden);
    }

    /**
     * The demo poller starts before the first check, and passing true forces the mode-changed
     * event whatever the previous mode was.
     */
    @Override
    public void run() {
        this.startDemoPoller();
        this.checkLicenseStateChanged(true);

        /* read periodically the license files */
        this.getMyTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                readLicenses();
            }
        }, this.licensePollerInitialDelay, this.licensePollerPeriod);

        /* raise warning every hour if the temporary license is about to expire */
        this.getMyTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                checkTemporaryLicenses();
            }
        }, this.tmpLicensePollerInitialDelay, tmpLicensePollerPeriod);
    }

    /**
     * Files are read before the demo check, so the single state check at the end sees both
     * results.
     */
    @Override
    public void update() {
        this.readLicenses();
        this.checkDemoLicense();
        this.checkLicenseStateChanged(false);
    }

    /**
     * Returns a copy of the installed licenses.
     * 
     * @return a new list containing the installed licenses.
     */
    List<License> getCopyOfLicenses() {
        synchronized (this.licenses) {
            return new ArrayList<License>(this.licenses);
        }
    }

    /**
     * Cleans the hex, rejects a duplicate, then decrypts and parses it. Returns true only when the
     * license was added. A parse failure prints the stack trace and returns false, while a
     * MalformedHexstringException from cleaning reaches the caller.
     */
    boolean addLicense(String hexLicense) throws MalformedHexstringException {
        hexLicense = HexString.getCleanedHexString(hexLicense);
        License lic;
        synchronized (this.licenses) {
            try {
                // check if we already have this license
                for (License l : this.licenses) {
                    if (l.getLicense().equals(hexLicense)) {
                        if (LOGGER.isLoggable(Level.FINER))
                            LOGGER.finer("License already added:\n" + hexLicense);
                        return false;
                    }
                }

                // now really add the license
                lic = LicenseUtilities.parseLicenseData(LicenseUtilities.decryptLicense(hexLicense));
                // Stores the cleaned form so later duplicate checks and removals compare like with
                // like.
                lic.setLicense(hexLicense);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Added while still holding the list lock, so two concurrent calls cannot both pass
            // the duplicate check for the same license.
            this.licenses.add(lic);
        }

        /* check if the addition of valid licenses changes the state of HiVision */
        this.checkLicenseStateChanged(false);

        /* add an event to the audit trail that a license has changed */
        if (EventManager.hasInstance()) {
            // The Type property is parsed as an ordinal into LicenseType.values(); for example "1"
            // selects the second constant.
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE,
                    System.getProperty("user.name"), "", "",
                    "Successful Added License of Type "
                            + License.LicenseType.values()[Integer.parseInt(lic.getProperty("Type"))].name()
                            + " for version " + lic.getProperty("Version"));
        }

        return true;
    }

    /**
     * Matches by cleaned hex and removes only the first match. The private overload then runs
     * under the held list monitor, and returning at once stops the loop right after the list was
     * modified.
     */
    boolean removeLicense(String license) throws MalformedHexstringException {
        String hexLicense = HexString.getCleanedHexString(license);
        synchronized (this.licenses) {
            for (License l : this.licenses) {
                if (l.getLicense().equals(hexLicense)) {
                    this.removeLicense(l);
                    return true;
                }
            }
        }

        // Reached when no installed license has this hex; the caller gets false.
        if (LOGGER.isLoggable(Level.FINE))
            LOGGER.fine("Don't own this license: " + license);
        return false;
    }

    @Override
    public boolean isLicensed() {
        return this.getLicensedMode().isLicensed();
    }

    /**
     * Removes the given instance and logs an audit event typed the same way as in addLicense.
     */
    private void removeLicense(License license) {
        this.licenses.remove(license);
        // The state check below also recomputes max nodes, so this extra call only matters between
        // the two steps.
        if (this.licenses.isEmpty()) {
            // there are no more licenses, so recalculate the max node count
            this.calcMaxNodes();
        }

        /* check if the removal of a license changes the state of HiVision */
        this.checkLicenseStateChanged(false);

        /* add an event to the audit trail that a license has changed */
        if (EventManager.hasInstance()) {
            EventManager.instance()
                    .addAuditTrailEvent(
                            Severity.ES_INFO,
                            Category.EC_LICENSE,
                            System.getProperty("user.name"),
                            "",
                            "",
                            "Successfully Removed License of Type "
                                    + License.LicenseType.values()[Integer.parseInt(license.getProperty("Type"))].name()
                                    + " for version "
                                    + license.getProperty("Version"));
        }
    }

    /**
     * Makes the pool equal to mergeList. oldPool starts as a copy of every current license, and
     * each item addLicense rejects is struck from it, so what remains is absent from the list and
     * gets removed. Example: pool {A, B}, list {A, C}: A is rejected as a duplicate, leaving
     * oldPool {B}; C is added; B is removed; the result is dirty.
     */
    boolean mergeLicenses(List mergeList) {
        boolean dirty = false;

        List<License> oldPool = this.getCopyOfLicenses();
        for (Object listItem : mergeList) {
            try {
                String hexLic = null;
                if (listItem instanceof String)
                    hexLic = HexString.getCleanedHexString((String) listItem);
                else if (listItem instanceof License)
                    hexLic = ((License) listItem).getLicense();

                // addLicense returns false both for duplicates and for parse failures, so either
                // keeps any matching old license.
                if (this.addLicense(hexLic))
                    dirty = true;
                else {
                    // the license got not added - so don't delete it!
                    for (Iterator<License> iter = oldPool.iterator(); iter.hasNext();) {
                        License lic = iter.next();
                        if (lic.getLicense().equals(hexLic))
                            iter.remove();
                    }
                }
            } catch (Exception e) {
                LOGGER.warning(e.toString() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }

        for (License removedLicense : oldPool) {
            this.removeLicense(removedLicense);
            dirty = true;
        }

        // Files are written back only after the initial merge, and only when something changed.
        if (dirty) {
            // we had at least one license change
            this.calcMaxNodes(); // recalculate max node count
            if (!this.initialMerge) {
                this.writeLicenses();
            }
        }

        if (this.initialMerge)
            this.initialMerge = false;
        return dirty;
    }

    /**
     * Works on a copy so validation does not hold the pool lock.
     */
    @Override
    protected int calcKeyNodes() {
        return getValidNodes(getCopyOfLicenses());
    }

    /**
     * Refreshes the shared elapsed time as a side effect before returning it.
     */
    long getElapsedTimeSinceFirstStart() {
        this.elapsedTimeSinceFirstStart = DemoLicenseChecker.checkDemoTime(this.demoId, this.dlHandler);
        return this.elapsedTimeSinceFirstStart;
    }

    /**
     * The non-promotion count, which already includes leased nodes, wins; promotion nodes count
     * only when it is zero. Example: non-promotion 0, leased 0, promotion 25 gives 25;
     * non-promotion 10, leased 5 gives 15.
     */
    int getValidNodes(List<License> licensePool) {
        Map<LicenseValidator.LicenseNodeType, Integer> validNodeTypes = this.getValidNodeTypes(licensePool);
        Integer nonPromoNodes = validNodeTypes.get(LicenseValidator.LicenseNodeType.NonPromotion);
        Integer promotionNodes = validNodeTypes.get(LicenseValidator.LicenseNodeType.Promotion);

        return nonPromoNodes == 0 ? promotionNodes : nonPromoNodes;
    }

    private Map<LicenseValidator.LicenseNodeType, Integer> getValidNodeTypes(List<License> licensePool) {
        Map<LicenseValidator.LicenseNodeType, Integer> validNodeTypes = LicenseValidator.getValidNodeTypes(licensePool,
                this.elapsedTimeSinceFirstStart);
        Integer nonPromoNodes = validNodeTypes.get(LicenseValidator.LicenseNodeType.NonPromotion);
        // Adding leases here means leases alone (0 + 50 = 50) are enough to skip the promotion
        // fallback.
        validNodeTypes.put(LicenseValidator.LicenseNodeType.NonPromotion, nonPromoNodes + this.getLeasedNodes());
        return validNodeTypes;
    }

    /**
     * Demo mode depends on key nodes and days left, but the force-unlicensed user preference
     * overrides it.
     */
    @Override
    public boolean isInDemoMode() {
        return LicenseUtilities.isInDemoMode(this.getKeyNodes(), this.getDemoDaysLeft())
                && !UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FORCE_UNLICENSED_MODE);
    }

    /**
     * Warns hourly for each license whose remaining time is low. The try block sits inside the
     * loop, so one failing license does not stop the others.
     */
    private void checkTemporaryLicenses() {
        LOGGER.fine("Checking temporary licenses");

        synchronized (this.licenses) {
            for (License lic : this.licenses)
                if (LicenseValidator.licenseValidTimeIsLow(lic, this.elapsedTimeSinceFirstStart)) {
                    final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
                    long validTime = LicenseValidator.licenseValidTime(lic, this.elapsedTimeSinceFirstStart);
                    // Integer division drops partial days: 36 h = 129,600,000 ms gives 1, and -1
                    // gives 0.
                    long validDaysLeft = validTime / MILLIS_PER_DAY;
                    LOGGER.info("Temporary licenses remaining number of days: " + validDaysLeft);

                    try {
                        if (EventManager.hasInstance())
                            EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_LICENSE,
                                    System.getProperty("user.name"), "EVENT_KERNEL", "",
                                    "${EVENT_LICENSES_TMPLICVALIDLEFT} " + validDaysLeft);

                        // On -1 the event carries a new default HivisionLicensedMode, not the
                        // computed mode, and lastLicensedMode is left unchanged.
                        if (validTime == -1) {
                            // valid temporary license expired. update license mode client
                            HivisionLicensedMode lm = new HivisionLicensedMode();
                            this.fireLicenseModeChangedEvent(lm);
                        }
                    } catch (Throwable e) {
                        // ignore
                    }
                }
        }
    }

    /**
     * When reading fails, the exception skips the merge and the pool stays as it was.
     */
    private void readLicenses() {
        synchronized (this.licenseFileMutex) {
            LOGGER.fine("Checking license files");
            try {
                List<String> readLicenses = LicenseFileHandler.readLicenses(this.LICENSE_DIR);
                if (this.mergeLicenses(readLicenses))
                    LOGGER.info("Licenses changed");
            } catch (Exception e) {
                LOGGER.warning("Error reading license files: " + e.toString() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void writeLicenses() {
        synchronized (this.licenseFileMutex) {
            LOGGER.fine("Writing license file");
            try {
                // Every existing file is backed up first; the whole pool is then written to a
                // single file named from the base plus the version.
                LicenseFileHandler.backupAllLicenseFiles(this.LICENSE_DIR);
                LicenseFileHandler.writeLicenses(this.getCopyOfLicenses(), this.LICENSE_DIR,
                        this.LICENSE_FILE_BASE + IndHiVisionConstants.IHV_VERSION.getVersion().getVersionDigitsMajMin());
            } catch (Exception e) {
                LOGGER.warning("Error writing license file: " + e.toString() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Priority order: demo mode, then permanent (Full, Promotion or Upgrade), employee,
     * evaluation. If none applies, the IndHiVision instance is permanent only with leased nodes
     * and unlicensed otherwise, while other OEM instances are permanent. Example: one valid
     * Evaluation and one valid Employee license give LT_Employee.
     */
    private void calculateLicensingTypeNow() {
        synchronized (this.licenseFileMutex) {
            List<License> licensis = this.getCopyOfLicenses();
            // Only promotion is true just when the pool holds exactly one license, a promotion,
            // that is uncorrupted and valid.
            if (licensis.size() == 1 && licensis.get(0).isPromotion()) {
                License promotion = licensis.get(0);
                if (promotion.isCorrupted()
                        || !LicenseValidator.licenseIsValid(promotion, this.elapsedTimeSinceFirstStart)) {
                    this.onlyPromoLicInstalled = false;
                } else {
                    this.onlyPromoLicInstalled = true;
                }
            } else
                this.onlyPromoLicInstalled = false;

            boolean hasPerm = false; // has perm license
            boolean hasEval = false; // only valid evaluations
            boolean hasEmployee = false; // employee license present
            boolean isHiVision = IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance()
                    == IndHiVisionConstants.OemInstance.IndHiVision;

            Iterator<License> it = licensis.iterator();
            while (it.hasNext()) {
                final License l = it.next();
                if (l.isCorrupted() || !LicenseValidator.licenseIsValid(l, this.elapsedTimeSinceFirstStart))
                    continue;

                // Type is read as an int ordinal; a type with no case in the switch sets none of
                // the flags.
                final License.LicenseType lt = License.LicenseType.values()[l.getIntValue("Type")];
                switch (lt) {
                case Evaluation:
                    hasEval = true;
                    break;
                case Full:
                case Promotion:
                case Upgrade:
                    hasPerm = true;
                    break;
                case Employee:
                    hasEmployee = true;
                    break;
                }
            }

            // Demo mode is checked after the scan, so it beats any installed license type.
            if (this.isInDemoMode()) {
                this.licensingTypeCache = LicensingType.LT_Demo;
                return;
            }
            if (hasPerm) {
                this.licensingTypeCache = LicensingType.LT_Permanent;
                return;
            }

            if (hasEmployee) {
                this.licensingTypeCache = LicensingType.LT_Employee;
                return;
            }
            if (hasEval) {
                this.licensingTypeCache = LicensingType.LT_Evaluation;
                return;
            }

            if (isHiVision) {
                if (this.hasLeasedNodes())
                    this.licensingTypeCache = LicensingType.LT_Permanent;
                else
                    this.licensingTypeCache = LicensingType.LT_Unlicensed;
            } else
                this.licensingTypeCache = LicensingType.LT_Permanent;
        }
    }

    /**
     * Returns the value from the last state check; the field holds null until the first one has
     * run.
     */
    @Override
    protected LicensingType calcLicensingType() {
        synchronized (this.licensingTypeMutex) {
            return this.licensingTypeCache;
        }
    }

    @Override
    public boolean isOnlyPromoLicInstalled() {
        synchronized (this.licensingTypeMutex) {
            return this.onlyPromoLicInstalled;
        }
    }

    /**
     * Refreshes the shared elapsed time. A negative value or one past the demo period gives 0, and
     * otherwise the result is rounded down. Example: 30 demo days with 10.5 days elapsed leaves
     * 19.5, so 19.
     */
    @Override
    protected int calcDemoDaysLeft() {
        final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
        this.elapsedTimeSinceFirstStart = DemoLicenseChecker.checkDemoTime(this.demoId, this.dlHandler);
        // The long constant makes this product long, so it cannot overflow as an int.
        long demoDaysMillis = this.getDemoDays() * MILLIS_PER_DAY;

        if (this.elapsedTimeSinceFirstStart < 0 || this.elapsedTimeSinceFirstStart > demoDaysMillis)
            this.demoDaysLeft = 0;
        else
            this.demoDaysLeft = (int) ((demoDaysMillis - this.elapsedTimeSinceFirstStart) / MILLIS_PER_DAY);

        return this.demoDaysLeft;
    }

    @Override
    protected void performDemoCheck() {
        this.checkDemoLicense();
        this.checkLicenseStateChanged(false);
    }

    /**
     * Each value comes from a separate getter without a common lock, so the snapshot can mix
     * states.
     */
    @Override
    protected LicenseManagerStatusData getStatusData() {
        return new LicenseManagerStatusData(this.getKeyNodes(), this.getUsedNodes(), this.getDemoDaysNodes(),
                this.getNodesForFree(), this.getLeasedNodes(), this.getDemoDaysLeft(), this.getDemoDays(),
                this.calcLicensingType(), this.isOnlyPromoLicInstalled());
    }

    /**
     * Uses the same monitor as setLeasedNodes and the first block of getLicensedMode.
     */
    public synchronized int getLeasedNodes() {
        return this.leasedNodes;
    }

    /**
     * Logs every call, but triggers a state check only when the value actually changes, and runs
     * it outside the lock.
     */
    public void setLeasedNodes(int leasedNodes) {
        LOGGER.log(Level.INFO, "Leased nodes updated to: {0}", leasedNodes);
        boolean check = false;

        synchronized (this) {
            if (this.leasedNodes != leasedNodes) {
                this.leasedNodes = leasedNodes;
                check = true;
            }
        }

        if (check) {
            this.checkLicenseStateChanged(false);
        }
    }

    private boolean hasLeasedNodes() {
        return this.getLeasedNodes() != 0;
    }

    /**
     * Compares the current licensed mode with {@link #lastLicensedMode}, records the current mode
     * and fires a license mode changed event (plus the matching kernel events) when the mode
     * changed or when the last state is to be ignored.
     */
    private void checkLicenseStateChanged(boolean ignoreLastState) {
        boolean fire = false;

        // The cast holds because getLicensedMode here always builds a HivisionLicensedMode.
        HivisionLicensedMode currentMode = (HivisionLicensedMode) this.getLicensedMode();
        // The previous mode is kept so the event checks below compare against it even after
        // lastLicensedMode is overwritten.
        HivisionLicensedMode lastLicenseModeBackup = this.lastLicensedMode;

        if (ignoreLastState)
            this.lastLicensedMode = currentMode; // set immediately
        else if (!currentMode.equals(this.lastLicensedMode)) {
            fire = true;
            this.lastLicensedMode = currentMode;
        }

        // Max nodes and the licensing type are recomputed on every call, whether or not the mode
        // changed.
        this.calcMaxNodes();
        this.calculateLicensingTypeNow();

        if (fire || ignoreLastState) {
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.log(Level.FINE, "License mode changed ==> {0}; licensed: {1}", new Object[] {
                        currentMode.toString(), currentMode.isLicensed() });

            // fire the license mode changed event
            this.fireLicenseModeChangedEvent(currentMode);

            // A flip of the licensed flag takes precedence; otherwise events follow the paid flag,
            // and only while still in demo.
            if (currentMode.isLicensed() != lastLicenseModeBackup.isLicensed()) {
                if (EventManager.hasInstance()) {
                    EventManager.instance()
                            .addEvent(
                                    Severity.ES_INFO,
                                    Category.EC_LICENSE,
                                    System.getProperty("user.name"),
                                    "EVENT_KERNEL",
                                    "",
                                    currentMode.isLicensed() ? "EVENT_LICENSES_LICENSED"
                                            : "EVENT_LICENSES_FORCE_UNLICENSED");
                }
            } else if (currentMode.isStillDemo()) {
                // Losing the paid license during demo reports the evaluation as restored; gaining
                // one reports licensed.
                if (!currentMode.isPayedLicenseInstalled() && lastLicenseModeBackup.isPayedLicenseInstalled()) {
                    if (EventManager.hasInstance())
                        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE,
                                System.getProperty("user.name"), "EVENT_KERNEL", "",
                                "EVENT_LICENSES_EVALUATION_RESTORED");
                } else if (currentMode.isPayedLicenseInstalled() && !lastLicenseModeBackup.isPayedLicenseInstalled()) {
                    if (EventManager.hasInstance())
                        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE,
                                System.getProperty("user.name"), "EVENT_KERNEL", "",
                                "EVENT_LICENSES_LICENSED");
                }
            }
        }
    }

    /**
     * Determines the current license mode.
     * 
     * @return The LicensedMode value object which reflects the current license mode.
     */
    @Override
    public LicensedMode getLicensedMode() {
        HivisionLicensedMode l = new HivisionLicensedMode();

        // The lease and demo flags are read under this lock; demoDaysLeft is the value
        // calcDemoDaysLeft stored last.
        synchronized (this) {
            if (this.hasLeasedNodes())
                l.setLeasedNodesReceived(true);
            if (this.demoDaysLeft > 0)
                l.setStillDemo(true);
        }

        synchronized (this.licenses) {
            for (License ll : this.licenses) {
                // Corrupted or invalid licenses are skipped. Promotions set the free flag and all
                // others the paid flag, so a mixed pool sets both.
                if (ll.isCorrupted() || !LicenseValidator.licenseIsValid(ll, this.elapsedTimeSinceFirstStart))
                    continue;
                if (ll.isPromotion())
                    l.setFreeLicenseInstalled(true);
                else
                    l.setPayedLicenseInstalled(true);
            }
        }

        return l;
    }
}

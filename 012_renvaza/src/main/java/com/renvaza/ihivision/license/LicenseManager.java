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
	 * Obsolete demo IDs on Windows, deleted on init.
	 */
	private final String[] DEMO_IDs_GARBAGE_WIN = { "2a012f9e-a9fc-417e-bac2-addd1009d4dd",
			"283a3e30-7d7f-4d55-94df-d0e952d14bcf",
			"2f671c99-50f2-49ca-b5c1-fc4ce8bdded7",
			"2cf02a87-a7e8-4bef-b1d8-77123396ee2c",
			"2d3fe376-c901-468b-ab3a-c81c2c0aaa53",
			"2dc0317f-45c3-498a-a160-3f50c3b6bca0",
			"2054c751-d282-4776-99d0-69fb856962ea",
			"206452b6-c947-4b0c-917b-cd1910009137",
			"2c57238f-6cd0-48ae-95aa-a3f1e17bdf7c",
			"2ec3ab7b-a4b7-4e22-8571-d44a5afe5874",
			"2e42776d-7b33-46c0-b4c7-66f8c44cb354",
			"2efc4af5-9c3e-48d4-ba06-fd0e4fe85b52",
			"2f55b298-0286-4719-99ba-2242df9b6486",
			"2f9ec5fe-2ed4-4b6a-9013-274013310b61",
			"2e543f51-9f99-42dd-82b8-840ccd111e06",
			"2ed5c69f-0dd5-4969-bf11-67b85edd3838",
			"2f102ab1-fe71-4004-a2fe-8680b269ede9",
			"2e30aca5-6f27-4c4c-8645-2b6648a2abf8",
			"2f7402fd-00b6-4750-b6dd-693ab4c43e1b",
			"2e12e279-2712-4695-ac62-9d5f75723ff4",
			"2d7ad80e-0ab1-4099-9af2-36028f049be7",
			"2fdb77b9-a907-4dc7-a694-9c6dff319797",
			"2e5a85e8-77ef-433c-a0b5-1477b098fa36",
			"2d55c72d-2264-4090-92f7-d8f74e15eaf9",
	};
	/**
	 * The directory where licenses are located.
	 */
	private final String LICENSE_DIR = "licenses";

	/**
	 * The base of the license file name. The rest of the name is the major / minor
	 * version.
	 */
	private final String LICENSE_FILE_BASE = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties()
			.getProperty("OEM_IHV_PRODUCT_NAME_COMPACT");

	/**
	 * Reader / writer of demo key.
	 */
	private DemoLicenseHandler dlHandler;
	/**
	 * The demo ID for the demo license.
	 */
	private String demoId;
	/**
	 * Previous demo IDs that may have been used.
	 */
	private String[] demoIdsGarbage;
	/**
	 * Mutex for accessing the license files.
	 */
	private final Object licenseFileMutex = new Object();
	/**
	 * Period in ms for checking whether temporary licenses have expired.
	 * Currently once per hour is defined
	 */
	private final int tmpLicensePollerPeriod = 1000 * 60 * 60;
	/**
	 * Initial delay before first timer execution. Set to 1 minute.
	 */
	private final int tmpLicensePollerInitialDelay = 1000 * 60;
	/**
	 * Elapsed time since start of the first IHV instance.
	 */
	private long elapsedTimeSinceFirstStart;
	/**
	 * List with all licenses we currently own.
	 */
	private final List<License> licenses = Collections.synchronizedList(new ArraySet<License>());

	/**
	 * Flags if the initial merge of the license files has already happened.
	 */
	private boolean initialMerge = true;

	/**
	 * CORBA servant.
	 */
	private LicenseManagerImpl corbaServant;

	/** Number of leased nodes */
	private int leasedNodes;
	/** Last calculated licensed mode */
	private HivisionLicensedMode lastLicensedMode = new HivisionLicensedMode();
	/** Cached licensing type */
	private LicensingType licensingTypeCache;
	/**
	 * Flag used to store if there is only a promotion license installed.
	 */
	private boolean onlyPromoLicInstalled;
	/**
	 * Mutex guard to access the licensing type. This also is used for
	 * onlyPromoLicInstalled.
	 */
	private final Object licensingTypeMutex = new Object();

	@Override
	public Servant getCorbaServant() throws IllegalStateException {
		// Before init() no servant exists.
		if (corbaServant != null) {
			return corbaServant;
		} else {
			throw new IllegalStateException("no servant instance has been created");
		}
	}

	@Override
	public void init() {
		// Set payed license installed by default.
		lastLicensedMode.setPayedLicenseInstalled(true);

		// Create the CORBA servant
		corbaServant = new LicenseManagerImpl(this);

		if (OSHelper.isWindows()) {
			// Windows demo key properties.
			this.demoId = IndHiVisionConstants.IHV_DEMO_ID_WIN.getString();
			this.demoIdsGarbage = DEMO_IDs_GARBAGE_WIN;
			this.dlHandler = new DemoLicenseHandlerRegistry();
		} else {
			// Linux demo key properties.
			this.demoId = IndHiVisionConstants.IHV_DEMO_ID_LINUX.getString();
			this.demoIdsGarbage = new String[] {};
			this.dlHandler = new DemoLicenseHandlerFile("/etc");
		}

		// On Linux the list is empty, so no IDs are deleted there.
		dlHandler.deleteClassIds(demoIdsGarbage);
	}

	@Override
	public void checkForcedUnlicensedMode() {
		// Not forced, so an event fires only if the mode actually differs from the last one.
		checkLicenseStateChanged(false);
	}

	@Override
	public void setHwKeyHidden(boolean hidden) {
		// Requires init() first; the servant is only created there.
		corbaServant.hideHardwareKey(hidden);
	}

	@Override
	public void run() {
		startDemoPoller();

		// Forced: records the current mode as the baseline and fires the mode event once, before
		// either poller can run.
		checkLicenseStateChanged(true);
		getMyTimer().schedule(new TimerTask() {
			@Override
			public void run() {
				readLicenses();
			}
		}, licensePollerInitialDelay, licensePollerPeriod);

		getMyTimer().schedule(new TimerTask() {
			@Override
			public void run() {
				checkTemporaryLicenses();
			}
		}, tmpLicensePollerInitialDelay, tmpLicensePollerPeriod);
	}

	@Override
	public void update() {
		// Files are read before the demo check so the state check sees both results.
		readLicenses();
		checkDemoLicense();
		checkLicenseStateChanged(false);
	}

	/**
	 * Gets a copy of the list with all licenses.
	 * 
	 * @return The list with the copied licenses.
	 */
	List<License> getCopyOfLicenses() {
		ArrayList<License> list;
		// A synchronized list must be locked by hand while it is copied or iterated. Callers then
		// iterate the copy without the lock.
		synchronized (licenses) {
			list = new ArrayList<>(licenses);
		}
		return list;
	}

	/**
	 * Adds a classic license to the license pool.
	 * 
	 * @param classicLicenseString String representing the License to add.
	 * @return True if the license has been added, false otherwise.
	 * @throws MalformedHexstringException If the license string is not a valid hex
	 *                                     string.
	 */
	boolean addClassicLicense(String classicLicenseString) throws MalformedHexstringException {
		final License license;
		// Cleaned before the duplicate check so differently formatted copies of one key match.
		// Malformed hex throws here, before the lock is taken.
		final String licenseKey = HexString.getCleanedHexString(classicLicenseString);
		synchronized (licenses) {
			try {
				for (License existing : licenses) {
					if (existing.getLicense().equals(licenseKey)) {
						if (LOGGER.isLoggable(Level.FINER)) {
							LOGGER.finer("License already added:\n" + licenseKey);
						}
						// A duplicate returns without a state check or audit event.
						return false; // Already Added.
					}
				}

				license = LicenseUtilities.parseLicenseData(LicenseUtilities.decryptLicense(licenseKey));
				license.setLicense(licenseKey);

			} catch (Exception e) {
				e.printStackTrace();
				// Any decrypt or parse failure rejects the key without adding it.
				return false;
			}
			licenses.add(license);
		}
		// Runs after the lock on licenses is released.
		checkLicenseStateChanged(false);

		if (EventManager.hasInstance()) {
			EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE,
					System.getProperty("user.name"), "", "", "Successful Added License of Type "
							+ License.Type.values()[Integer.parseInt(license.getProperty("Type"))].name()
							+ " for version " + license.getProperty("Version"));
		}

		return true;
	}

	/**
	 * Adds a different - Thales - license model to the license pool.
	 * 
	 * @param thalesLicenseString String representing the License to add.
	 * @return True if the license has been added, false otherwise.
	 */
	boolean addThalesLicense(String thalesLicenseString) {
		final License license;

		// Remove shell spaces and line feeds
		thalesLicenseString = thalesLicenseString.trim();

		synchronized (licenses) {
			try {
				for (License existing : licenses) {
					if (existing.getLicense().trim().equals(thalesLicenseString)) {
						if (LOGGER.isLoggable(Level.FINER)) {
							LOGGER.finer("License already added:\n" + thalesLicenseString);
						}
						return false; // Already Added.
					}
				}
				license = LicenseUtilities.parseThalesLicense(thalesLicenseString);
				license.setThalesLicense(thalesLicenseString);
				// Add the license to the pool.
				licenses.add(license);

			} catch (Exception e) {
				e.printStackTrace();
				return false;

			}
			licenses.add(license);
		}
		checkLicenseStateChanged(false);

		if (EventManager.hasInstance()) {
			EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE,
					System.getProperty("user.name"), "", "", "Successful Added License of Type "
							+ License.Type.values()[Integer.parseInt(license.getProperty("Type"))].name()
							+ " for version " + license.getProperty("Version"));
		}

		return true;

	}

	/**
	 * Removes a license from the license pool.
	 * 
	 * @param licenseString String representing the License to remove.
	 * @return True if the license was removed, false if we don't own this license.
	 */
	boolean removeLicense(String licenseString) {

		String classicLicenseString = "";
		String thalesLicenseString = "";

		try {
			// A string that is not clean hex is taken as a Thales license, so at most one of the
			// two strings is non-empty.
			classicLicenseString = HexString.getCleanedHexString(licenseString);
		} catch (MalformedHexstringException e) {
			/* we know, the license string may not be a classsic/hex - licenseString */
			/* just use the parameter as a thales-license */
			thalesLicenseString = licenseString;
		}

		synchronized (licenses) {
			for (License lic : licenses) {
				if (!classicLicenseString.isEmpty() && lic.getLicense().equals(classicLicenseString)) {
					removeLicense(lic);
					// Returning right after the removal means the loop never advances over the
					// changed list.
					return true;
				}
				if (!thalesLicenseString.isEmpty() && lic.getLicense().equals(thalesLicenseString)) {
					removeLicense(lic);
					return true;
				}
			}
		}

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Don't own this license: " + licenseString);
		}

		return false;
	}

	@Override
	public boolean isLicensed() {
		return getLicensedMode().isLicensed();
	}

	private void removeLicense(final License license) {
		licenses.remove(license);
		if (licenses.isEmpty()) {
			calcMaxNodes();
		}

		checkLicenseStateChanged(false);

		if (EventManager.hasInstance()) {
			EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE,
					System.getProperty("user.name"), "", "", "Successfully Removed License of Type "
							+ License.Type.values()[Integer.parseInt(license.getProperty("Type"))].name()
							+ " for version " + license.getProperty("Version"));
		}
	}

	/**
	 * Merges the provided list with licenses into our pool. All licenses that were
	 * not in the new list will be removed.
	 * 
	 * @param mergeList List containing licenses as Strings or License objects.
	 * @return True if the license list has changed, false otherwise.
	 */
	boolean mergeLicenses(List mergeList) {
		boolean dirty = false;
		List<License> oldPool = getCopyOfLicenses(); // get copy

		for (Object listItem : mergeList) {
			try {
				/* figure out if its a thales or a classic license */
				String classicLicense = "";
				String thalesLicense = "";

				if (listItem instanceof String) {
					/* try to parse as classic license */
					try {
						classicLicense = HexString.getCleanedHexString((String) listItem);
					} catch (MalformedHexstringException exHex) {
						/* not a classic license -> must be a Thales-license */
						classicLicense = "";
						thalesLicense = (String) listItem;
						// The cleaned-hex attempt failed, so the item is taken as Thales. Only the
						// first Thales license in the string is used.
						thalesLicense = LicenseUtilities.getFirstThalesLicense((String) listItem);
					}
				} else if (listItem instanceof License) {
					classicLicense = ((License) listItem).getLicense();
					// A License object is tried in both forms: first as classic, then as Thales if
					// the classic add reports no change.
					thalesLicense = LicenseUtilities.getFirstThalesLicense(((License) listItem).getLicense());
				}

				if (!classicLicense.isEmpty()) {
					/* classic license was recognized or set */
					if (addClassicLicense(classicLicense)) {
						dirty = true;
						continue;
					}
				}
				if (!thalesLicense.isEmpty()) {
					/* thales-license was recognized or set */
					if (addThalesLicense(thalesLicense)) {
						dirty = true;
						continue;
					}
				}

				// Every input item already in the pool is struck from this copy. Whatever is left
				// after the outer loop was not in mergeList and is removed below. Newly added
				// items skip this step via continue, since they were not in the old pool.
				for (Iterator<License> iter = oldPool.iterator(); iter.hasNext();) {
					final License lic = iter.next();

					boolean remove = false; // only remove, if license was processed regarding its license-type

					if (!classicLicense.isEmpty() && lic.getLicense().equals(classicLicense)) {
						remove = true;
					}

					if (!thalesLicense.isEmpty() && lic.getLicense().equals(thalesLicense)) {
						remove = true;
					}

					if (remove) {
						iter.remove();
					}
				}
			} catch (Exception e) {
				LOGGER.warning(e.toString() + ": " + e.getMessage());
				e.printStackTrace();
			}
		}

		// Each leftover removal runs its own state check and audit event.
		for (License removedLicense : oldPool) {
			removeLicense(removedLicense);
			dirty = true;
		}

		if (dirty) {
			calcMaxNodes();
			if (!initialMerge) // Don't write back the licenses on the first merge.
			{
				// Reached while readLicenses holds licenseFileMutex. writeLicenses takes the same
				// monitor again, which Java allows on the same thread.
				writeLicenses();
			}
		}

		// Cleared after the first call whether or not anything changed, so every later change is
		// written back.
		if (initialMerge) {
			initialMerge = false;
		}

		return dirty;
	}

	@Override
	protected int calcKeyNodes() {
		return getValidNodes(getCopyOfLicenses());
	}

	/**
	 * Gets the elapsed time since the start of the first IHV instance.
	 * 
	 * @return The time that has elapsed since IHV was started the first time in ms.
	 */
	long getElapsedTimeSinceFirstStart() {
		elapsedTimeSinceFirstStart = DemoLicenseChecker.checkDemoTime(demoId, dlHandler);
		return elapsedTimeSinceFirstStart;
	}

	/**
	 * Calculates the number of valid, usable nodes represented by the provided
	 * license pool.
	 * 
	 * @param licensePool The license pool.
	 * @return The non-promotion nodes, or the promotion nodes if there are no
	 *         non-promotion nodes.
	 */
	int getValidNodes(final List<License> licensePool) {
		Map<LicenseValidator.LicenseNodeType, Integer> validNodeTypes = getValidNodeTypes(licensePool);

		Integer nonPromoNodes = validNodeTypes.get(LicenseValidator.LicenseNodeType.NonPromotion);
		Integer promotionNodes = validNodeTypes.get(LicenseValidator.LicenseNodeType.Promotion);

		// Leased nodes are already folded into the NonPromotion count, so any leased node disables
		// the promotion fallback. Example: 0 standard, 5 leased and 10 promotion nodes give 5; 0,
		// 0 and 10 give 10. Both keys must be in the map, or unboxing null throws.
		return nonPromoNodes == 0 ? promotionNodes : nonPromoNodes;
	}

	/**
	 * Gets the valid node types in the provided license pool. The map will contain
	 * the information about how many nodes we got in standard license and how many
	 * from the promotion license. We also return already valid leased nodes.
	 * 
	 * @param licensePool The license pool.
	 * @return A map with node types as keys and the number of valid nodes as values
	 */
	private Map<LicenseValidator.LicenseNodeType, Integer> getValidNodeTypes(final List<License> licensePool) {

		Map<LicenseValidator.LicenseNodeType, Integer> validNodeTypes = LicenseValidator
				.getValidNodeTypes(licensePool, elapsedTimeSinceFirstStart);

		// Fetch all valid node types.
		Integer nonPromoNodes = validNodeTypes.get(LicenseValidator.LicenseNodeType.NonPromotion);

		// Reuse this mapping to add the already valid leased nodes.
		// They are put in the NonPromotion count for simplicity.
		validNodeTypes.put(LicenseValidator.LicenseNodeType.NonPromotion, nonPromoNodes + getLeasedNodes());

		return validNodeTypes;
	}

	@Override
	public boolean isInDemoMode() {
		// Forcing unlicensed mode in the user preferences suppresses demo mode.
		return LicenseUtilities.isInDemoMode(getKeyNodes(), getDemoDaysLeft()) && !UserPrefs.instance()
				.getBoolProperty(UserPrefs.PROPERTY_FORCE_UNLICENSED_MODE);
	}

	/**
	 * this function is executed with a timer and checks if there is a temporary
	 * license with a low expiration time. If this is true an event will be created
	 * with the remaining number of days.
	 */
	private void checkTemporaryLicenses() {
		LOGGER.fine("Checking temporary licenses");
		long validTime; // in milliseconds
		synchronized (licenses) {
			for (License lic : licenses) {
				if (LicenseValidator.licenseValidTimeIsLow(lic, elapsedTimeSinceFirstStart)) {
					// 86,400,000 still fits in an int, so the int product is exact before
					// widening.
					final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

					validTime = LicenseValidator.licenseValidTime(lic, elapsedTimeSinceFirstStart); // in milliseconds
					// Truncates to whole days: 1.9 days left reports 1.
					long validDaysLeft = validTime / MILLIS_PER_DAY;

					LOGGER.info("Temporary licenses remaining number of days: " + validDaysLeft);
					// Any failure here is swallowed. An exception escaping a TimerTask would
					// cancel its Timer and stop the other tasks scheduled on it.
					try {
						if (EventManager.hasInstance())
							EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_LICENSE,
									System.getProperty("user.name"), "EVENT_KERNEL", "",
									"${EVENT_LICENSES_TMPLICVALIDLEFT} " + validDaysLeft);

						if (validTime == -1) {
							HivisionLicensedMode lm = new HivisionLicensedMode();
							// Signals the expired license with a freshly built mode rather than
							// one from getLicensedMode.
							fireLicenseModeChangedEvent(lm);
						}
					} catch (Throwable t) {
						// ignored
					}
				}
			}
		}
	}

	/**
	 * Reads the license file and merges the read licenses with those we know
	 * about.
	 */
	private void readLicenses() {
		synchronized (licenseFileMutex) {
			LOGGER.fine("Checking license files");
			try {
				List<String> readLicenses = LicenseFileHandler.readLicenses(LICENSE_DIR);

				if (mergeLicenses(readLicenses)) {
					LOGGER.info("Licenses changed");
				}
			} catch (Exception e) {
				LOGGER.warning("Error reading license files: " + e.toString() + ": " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes down all our licenses to the license file.
	 * 
	 */
	private void writeLicenses() {
		synchronized (licenseFileMutex) {
			LOGGER.fine("Writing license file");
			try {
				// Existing files are backed up before being overwritten.
				LicenseFileHandler.backupAllLicenseFiles(LICENSE_DIR);
				LicenseFileHandler.writeLicenses(getCopyOfLicenses(), LICENSE_DIR, LICENSE_FILE_BASE
						+ IndHiVisionConstants.IHV_VERSION.getVersion().getVersionDigitsMajMin());
			} catch (Exception e) {
				LOGGER.warning("Error writing license file: " + e.toString() + ": " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calculates the licensing type of the current installed licenses (demo,
	 * permanent, employee, evaluation or unlicensed) and stores it in the cache.
	 * Also determines whether only a promotion license is installed.
	 * 
	 */
	private void calculateLicensingTypeNow() {
		synchronized (licenseFileMutex) {
			List<License> licensesCopies = getCopyOfLicenses();
			// check if there is only a valid promotion license installed
			if (licensesCopies.size() == 1 && ((licensesCopies.get(0).isPromotion()))) {
				License promotion = licensesCopies.get(0);
				if (!promotion.isCorrupted()
						&& LicenseValidator.licenseIsValid(promotion, elapsedTimeSinceFirstStart)) {
					onlyPromoLicInstalled = true;
				} else {
					onlyPromoLicInstalled = false;
				}
			} else {
				onlyPromoLicInstalled = false;
			}
			boolean hasPerm = false;
			boolean hasEval = false;
			boolean hasEmployee = false;
			boolean isHiVision = (IndHiVisionConstants.IHV_OEM_INSTANCE
					.getOemInstance() == IndHiVisionConstants.OemInstance.IndHiVision);
			for (License l : licensesCopies) {
				if (!l.isCorrupted() && LicenseValidator.licenseIsValid(l, elapsedTimeSinceFirstStart)) {
					// get the type from the decoded license string
					License.Type lt = License.Type.values()[l.getIntValue("Type")];
					switch (lt) {
					case Evaluation:
						hasEval = true;
						break;
					case Upgrade:
					case Promotion:
					case Full:
						hasPerm = true;
						break;
					case Employee:
						hasEmployee = true;
						break;
					default:
						break;
					}
				}
			}

			// Precedence is demo, then permanent, employee, evaluation. With none of these, the
			// IndHiVision instance is permanent only with leased nodes; every other OEM instance
			// is permanent.
			if (isInDemoMode()) {
				licensingTypeCache = LicensingType.LT_Demo;
			} else if (hasPerm) {
				licensingTypeCache = LicensingType.LT_Permanent;
			} else if (hasEmployee) {
				licensingTypeCache = LicensingType.LT_Employee;
			} else if (hasEval) {
				licensingTypeCache = LicensingType.LT_Evaluation;
			} else if (isHiVision) {
				if (hasLeasedNodes()) {
					licensingTypeCache = LicensingType.LT_Permanent;
				} else {
					licensingTypeCache = LicensingType.LT_Unlicensed;
				}
			} else {
				licensingTypeCache = LicensingType.LT_Permanent;
			}
		}
	}

	@Override
	protected LicensingType calcLicensingType() {
		LicensingType l;
		synchronized (licensingTypeMutex) {
			l = licensingTypeCache;
		}
		return l;
	}

	@Override
	public boolean isOnlyPromoLicInstalled() {
		boolean r;
		synchronized (licensingTypeMutex) {
			r = onlyPromoLicInstalled;
		}
		return r;
	}

	@Override
	protected int calcDemoDaysLeft() {
		final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
		// This also refreshes elapsedTimeSinceFirstStart, which every validity check in this class
		// reads. Until this or getElapsedTimeSinceFirstStart runs, the field stays 0.
		elapsedTimeSinceFirstStart = DemoLicenseChecker.checkDemoTime(demoId, dlHandler);
		long demoDaysMillis = getDemoDays() * MILLIS_PER_DAY;
		if (elapsedTimeSinceFirstStart >= 0 && elapsedTimeSinceFirstStart <= demoDaysMillis) {
			// Whole days left, rounded down. Example: 30 demo days are 2,592,000,000 ms; after 5.5
			// days have elapsed, 24.5 days are left and 24 is returned. A negative elapsed time,
			// or one past the demo period, yields 0.
			demoDaysLeft = (int) ((demoDaysMillis - elapsedTimeSinceFirstStart) / MILLIS_PER_DAY);
		} else {
			demoDaysLeft = 0;
		}
		return demoDaysLeft;
	}

	@Override
	protected void performDemoCheck() {
		checkDemoLicense();
		checkLicenseStateChanged(false);
	}

	@Override
	protected LicenseManagerStatusData getStatusData() {
		LicenseManagerStatusData ret = new LicenseManagerStatusData(getKeyNodes(), getUsedNodes(), getDemoDaysNodes(),
				getNodesForFree(), getLeasedNodes(), getDemoDaysLeft(), getDemoDays(), calcLicensingType(),
				isOnlyPromoLicInstalled());
		return ret;
	}

	/**
	 * Get the number of leased nodes we currently lease.
	 * 
	 * @return The leased nodes.
	 */
	public synchronized int getLeasedNodes() {
		return leasedNodes;
	}

	/**
	 * Set the leased nodes.
	 * 
	 * @param leasedNodes The number of leased nodes.
	 */
	public void setLeasedNodes(final int leasedNodes) {
		LOGGER.log(Level.INFO, "Leased nodes updated to: {0}", leasedNodes);
		boolean check = false;

		synchronized (this) {
			// Setting the same count again is a no-op. The state check runs outside the lock.
			if (this.leasedNodes != leasedNodes) {
				this.leasedNodes = leasedNodes;
				check = true;
			}
		}

		if (check) {
			checkLicenseStateChanged(false);
		}
	}

	/**
	 * Has leased nodes?
	 * 
	 * @return True if we have leased nodes, otherwise false.
	 */
	private boolean hasLeasedNodes() {
		return getLeasedNodes() != 0;
	}

	/**
	 * Checks if the current license state in the form of the license mode has
	 * changed. If that is the case, it will fire the licensed mode changed event
	 * once and add an event to the event log to reflect the state change. The force
	 * parameter will always fire an event.
	 * 
	 * @param forceEvent Forces that an event is fired.
	 */
	private void checkLicenseStateChanged(boolean forceEvent) {
		boolean fire = false;
		// Keep the previous mode so the event checks below can compare against it after
		// lastLicensedMode is overwritten.
		HivisionLicensedMode currentMode = (HivisionLicensedMode) getLicensedMode();
		HivisionLicensedMode lastLicenseModeBackup = lastLicensedMode;

		if (forceEvent) {
			// on forced events
			// always store the current state!
			lastLicensedMode = currentMode;
		} else if (!currentMode.equals(lastLicensedMode)) {
			fire = true;
			lastLicensedMode = currentMode;
		}

		// Node limits and licensing type are recalculated on every call, even when no event fires.
		calcMaxNodes();
		calculateLicensingTypeNow();

		if (fire || forceEvent) {
			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.log(Level.FINE, "License mode changed ==> {0}; licensed: {1}", new Object[] { currentMode.toString(), currentMode.isLicensed() });

			fireLicenseModeChangedEvent(currentMode);
			// A change in licensed state logs licensed or force-unlicensed. Otherwise, and only
			// while still in demo, a paid license appearing or disappearing is logged.
			if (currentMode.isLicensed() != lastLicenseModeBackup.isLicensed()) {
				if (EventManager.hasInstance()) {
					EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE,
							System.getProperty("user.name"), "EVENT_KERNEL", "",
							currentMode.isLicensed() ? "EVENT_LICENSES_LICENSED" : "EVENT_LICENSES_FORCE_UNLICENSED");
				}
			} else if (currentMode.isStillDemo()) {
				if (!currentMode.isPayedLicenseInstalled() && lastLicenseModeBackup.isPayedLicenseInstalled()) {

					if (EventManager.hasInstance())
						EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE,
								System.getProperty("user.name"), "EVENT_KERNEL", "",
								"EVENT_LICENSES_EVALUATION_RESTORED");
				} else if (currentMode.isPayedLicenseInstalled() && !lastLicenseModeBackup.isPayedLicenseInstalled()) {
					if (EventManager.hasInstance())
						EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE,
								System.getProperty("user.name"), "EVENT_KERNEL", "", "EVENT_LICENSES_LICENSED");
				}
			}
		}
	}

	/**
	 * Creates a new HivisionLicensedMode instance with all necessary information
	 * set according to our licensing situation.
	 * 
	 * @return The instance of HivisionLicensedMode with information about our
	 *         licensing situation.
	 */
	@Override
	public LicensedMode getLicensedMode() {
		HivisionLicensedMode currentMode = new HivisionLicensedMode();

		// set leased node and demo mode
		synchronized (this) {
			if (hasLeasedNodes()) {
				currentMode.setLeasedNodesReceived(true);
			}

			// Uses demoDaysLeft as last computed by calcDemoDaysLeft; it is not refreshed here.
			if (demoDaysLeft > 0) {
				currentMode.setStillDemo(true);
			}
		}

		synchronized (licenses) {
			for (License l : licenses) {
				// Corrupted or expired licenses do not count. A valid promotion license marks
				// free, and any other valid one marks paid.
				if (!l.isCorrupted() && LicenseValidator.licenseIsValid(l, elapsedTimeSinceFirstStart)) {
					if (l.isPromotion()) {
						currentMode.setFreeLicenseInstalled(true);
					} else {
						currentMode.setPayedLicenseInstalled(true);
					}
				}
			}
		}

		return currentMode;
	}

}

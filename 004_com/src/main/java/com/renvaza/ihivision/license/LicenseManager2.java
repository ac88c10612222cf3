/*
 * Keeps the set of installed licenses and derives from them, plus leased nodes and the demo time,
 * the current license mode and licensing type. start() picks a platform-specific demo id and
 * license source and creates the CORBA servant, so it must run before the servant or demo time is
 * used. load() evaluates the mode once with the initial flag, then schedules a poller that rereads
 * the license file and an hourly check of temporary licenses. Adding or removing a license ends in
 * updateLicenseMode, which recomputes counts and type and notifies listeners and the event log
 * when the mode changes. The license list is a synchronized set guarded by its own monitor, while
 * file access and type evaluation run under fileLock.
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

/**
 * implements the License System
 */
public class LicenseManager2 extends AbstractLicenseManager
{
  /**
   * License ids checked by the Windows license source.
   */
  private final String[] knownLicenseIds = {"2a012f9e-a9fc-417e-bac2-addd1009d4dd", "283a3e30-7d7f-4d55-94df-d0e952d14bcf",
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
          "2e5a85e8-77ef-433c-a0b5-1477b098fa36", "2d55c72d-2264-4090-92f7-d8f74e15eaf9"};

  /**
   * Base name used by LicenseFileIO both when reading licenses in reloadLicenseFiles and when
   * rewriting them in saveLicenseFile.
   */
  private final String licenseFileName = "licenses";

  /**
   * Joined with the major/minor version digits to name the written license file in
   * saveLicenseFile.
   */
  private final String productNameCompact = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties()
          .getProperty("OEM_IHV_PRODUCT_NAME_COMPACT");

  /**
   * Demo id of the current platform.
   */
  private String demoId;

  /**
   * Ids handed to the license source in start(): the fixed id list on Windows, an empty array on
   * other platforms.
   */
  private String[] licenseSourcePaths;
  /**
   * Read together with demoId by LicenseExpiryReader to obtain the demo time stored in expiryTime.
   */
  private LicenseSource licenseSource;

  /**
   * Sync files reading/writing operations.
   */
  private final Object fileLock = new Object();

  // Timer periods
  private final int hourInMillis = 1000 * 60 * 60;
  /**
   * Used as the initial delay of the hourly temporary-license check scheduled in load().
   */
  private final int minuteInMillis = 1000 * 60;

  /**
   * The elapsed demo time in millis.
   */
  private long expiryTime;


  /**
   * The list of licenses.
   */
  private final List<License> licenses = Collections.synchronizedList(new ArraySet<License>());

  /**
   * True until the first updateLicenses call completes; while set, detected changes are not
   * written back, so the initial load from the license file does not immediately rewrite that
   * file.
   */
  private boolean firstRun = true;

  /**
   * Assigned only in start(); createServant and setFreeMode depend on start() having run.
   */
  private LicenseManagerServant servant;

  /**
   * Guarded by this object's monitor; countWithLeases adds it to the non-promotion node count and
   * a nonzero value sets the leased flag of the mode.
   */
  private int leasedNodes;

  /**
   * keep the mode - used to detect state changes
   */
  private LicenseMode lastMode = new LicenseMode();


  /**
   * Written by updateLicensingType and reported through getLicensingType and createStatusData.
   */
  private LicensingType licensingType;
  /**
   * Set only when exactly one license exists and it is temporary, not removed and active;
   * isRegistered returns it.
   */
  private boolean singleTemporary;
  private final Object typeLock = new Object();

  /**
   * Returns the CORBA servant created in start().
   */
  @Override
  public Servant createServant() throws IllegalStateException
  {
    // Non-null only after start() has created the servant.
    if (servant != null)
    {
      return servant;
    }
    throw new IllegalStateException("no servant instance has been created");
  }

  @Override
  public void start()
  {
    // Gives updateLicenseMode a regular baseline to compare the first evaluated mode against.
    lastMode.setRegular(true);
    servant = new LicenseManagerServant(this);
      // Windows reads licenses from the registry with the fixed id list; other platforms use a
      // file source rooted at /etc with no ids.
      if (OSHelper.isWindows())
      {
        demoId = IndHiVisionConstants.IHV_DEMO_ID_WIN.getString();
        licenseSourcePaths = knownLicenseIds;
        licenseSource = new RegistryLicenseSource();
      }
      else
      {
        demoId = IndHiVisionConstants.IHV_DEMO_ID_LINUX.getString();
        licenseSourcePaths = new String[0];
        licenseSource = new FileLicenseSource("/etc");
      }
      // The source must be configured before getExpiry or getConfiguredDemoDays read the demo time
      // through it.
      licenseSource.setLicenseIds(licenseSourcePaths);

  }

  @Override
  public void init()
  {
    // Without the initial flag, listeners and the event log are notified only if the evaluated
    // mode differs from lastMode.
    updateLicenseMode(false);
  }

  @Override
  public void setFreeMode(boolean b)
  {
    servant.setFreeMode(b);
  }


  @Override
  public void load()
  {
    // updateLicenseMode(true) below fires the mode change unconditionally, even when the mode
    // equals lastMode.
    startDemoTimer();
    updateLicenseMode(true);

    // Timers

    // Poller for license file changes.
    getTimer().schedule(new TimerTask() {
      @Override
      public void run()
      {
        // Runs every pollerPeriod after pollerInitialDelay and syncs the in-memory list with the
        // license file.
        reloadLicenseFiles();
      }
    }, pollerInitialDelay, pollerPeriod);

    /**
     * This TimerTask does:
     * Check for expiring (temporary) licenses
     */
    getTimer().schedule(new TimerTask() {
      @Override
      public void run()
      {
        // First check one minute after load(), then every hour.
        checkTemporaryLicenses();
      }
    }, minuteInMillis, hourInMillis);
  }

  @Override
  public void refresh()
  {
    // force reread
    this.reloadLicenseFiles();

    // Refresh data
    this.checkDemoTime();
    // Runs after the reload and demo-time check so the evaluated mode reflects both.
    this.updateLicenseMode(false);
  }


  List<License> getLicenses()
  {
    synchronized (licenses)
    {
      // Returns a snapshot copy, so callers iterate without holding the lock and later changes do
      // not affect it.
      return new ArrayList<License>(licenses);
    }
  }


  boolean addLicense(final String hexString) throws MalformedHexstringException
  {
    // Duplicates are detected on the cleaned hex string, so the same data with different
    // formatting counts as already added.
    String rawLicenseData = HexString.getCleanedHexString(hexString);
    final License license;
    synchronized (licenses)
    {
      try
      {
        // Duplicate check
        for (License l : licenses)
        {
          // Returning false here lets updateLicenses recognise a license it already holds.
          if (l.getRawData().equals(rawLicenseData))
          {
            if (LOG.isLoggable(Level.FINER))
            {
              LOG.finer("License already added:\n" + rawLicenseData);
            }
            return false;
          }
        }
        // Decrypt, verify and encrypt license data.
        license = LicenseDataUtils.encryptLicense(LicenseDataUtils.decryptLicense(rawLicenseData));
        license.setRawData(rawLicenseData);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        return false;
      }
      // Adding while still holding the lock keeps two concurrent calls with the same data from
      // both passing the duplicate check.
      this.licenses.add(license);
    }
    // Runs outside the licenses lock, after the new license is visible to the mode evaluation.
    this.updateLicenseMode(false);
    // audit trail
    if (EventManager.hasInstance())
    {
        // The Type property is parsed as an int and used as an index into LicenseType values, e.g.
        // "1" names the second constant.
        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"),
                                                                     "", "",
                                                                     "Successful Added License of Type "
                                                                      + License.LicenseType.values()[Integer.parseInt(license.getProperty("Type"))].name()
                                                                      + " for version " + license.getProperty("Version"));
    }

    return true;
  }

  boolean removeLicense(final String hexString) throws MalformedHexstringException
  {
    String rawLicenseData = HexString.getCleanedHexString(hexString);
    synchronized (licenses)
    {
      // Try to find license.
      for (License l : this.licenses)
      {
        // Matches on cleaned raw data, the same key addLicense uses for duplicates.
        if (l.getRawData().equals(rawLicenseData))
        {
          // Called while holding the licenses lock, so the mode update and audit event run under
          // it too.
          removeLicenseEntry(l);
          return true;
        }
      }
    }
    if (LOG.isLoggable(Level.FINE))
    {
      LOG.fine("Don't own this license: " + hexString);
    }
    return false;
  }

  @Override
  public boolean isFreeModeActive()
  {
    return getLicensedMode().isLicensed();
  }

  private void removeLicenseEntry(final License l)
  {
    this.licenses.remove(l);
    if (this.licenses.isEmpty()){
      this.updateLicenseCount();
    }
    // update mode before Event --> to get correct licensing type
    this.updateLicenseMode(false);
    // audit trail
    if (EventManager.hasInstance())
    {
        // Written after the mode update, so the logged state follows the removal.
        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"),
                                                                     "", "",
                                                                     "Successfully Removed License of Type "
                                                                      + License.LicenseType.values()[Integer.parseInt(l.getProperty("Type"))].name()
                                                                      + " for version " + l.getProperty("Version"));
    }
  }

  /**
   * Remove all licenses not in the list from memory, add all new licenses
   * from list.
   * @param newList The given list.
   * @return True if any licenses have been added or removed.
   */
  boolean updateLicenses(final List newList)
  {
    // licensesCopy below starts as a snapshot of all current licenses; each entry of newList
    // already held is removed from it, so what remains are licenses absent from newList. E.g. held
    // {A,B}, newList {B,C}: C is added, B is unmarked, A is removed, changed is true.
    boolean changed = false;
    // Leave copy to track necessary remove operations.
    final List licensesCopy = this.getLicenses();

    // Add new entries; track missing (not existing in new list)
    for (Object obj : newList)
    {
      try
      {
        String rawLicenseData = null;
        if (obj instanceof String)
        {
          rawLicenseData = HexString.getCleanedHexString((String) obj);
        }
        else if (obj instanceof License)
        {
          rawLicenseData = ((License) obj).getRawData();
        }
        // false means duplicate or rejected data; rejected data matches nothing in the copy, so
        // only duplicates are unmarked.
        if (this.addLicense(rawLicenseData))
        {
          changed = true;
        }
        else
        {
          // Remove existing (do not add the duplicates).
          for (Iterator iter = licensesCopy.iterator(); iter.hasNext(); )
          {
            if (((License) iter.next()).getRawData().equals(rawLicenseData))
            {
              iter.remove(); // mark
            }
          }
        }
      }
      catch (final Exception ex)
      {
        // A failing entry is logged and skipped; the remaining entries are still processed.
        LOG.warning(ex.toString() + ": " + ex.getMessage());
        ex.printStackTrace();
      }
    }

    // Remove "missing", all licensesCopy still in the list.
    for (Iterator iter = licensesCopy.iterator(); iter.hasNext(); )
    {
      // Each removal runs its own mode update and audit event.
      this.removeLicenseEntry((License) iter.next());
      changed = true;
    }
    
    // Evaluate changes.
    if (changed) 
    {
      // Update counts.
      this.updateLicenseCount();
      // Write changes to the license file (but only if it
      // isn't our very first run).
      if (!this.firstRun)
      {
        // Rewrites the file from the in-memory list; called within reloadLicenseFiles' fileLock,
        // which Java monitors allow to be re-entered by saveLicenseFile.
        this.saveLicenseFile();
      }
    }
    // Reset our first run flag.
    if (this.firstRun)
    {
      this.firstRun = false;
    }
    return changed;
  }

  @Override
  protected int getConfiguredNodes()
  {
    // Counts a current snapshot, leased nodes included.
    return this.countLicenses(getLicenses());
  }

  long getExpiry()
  {
    // Refreshes the shared expiryTime that activity checks and node counts compare against.
    expiryTime = LicenseExpiryReader.readDemoTime(demoId, licenseSource);
    return expiryTime;
  }

  /**
   * Count all nodes.
   * @param licenses
   * @return Number of licensed nodes.
   */
  int countLicenses(final List<License> licenses)
  {
    final Map<LicenseChecker.PromotionCategory, Integer> map = this.countWithLeases(licenses);
    final Integer nodesWithoutPromo = map.get(LicenseChecker.PromotionCategory.NonPromotion);
    // If the non-promotion count, leases included, is zero, the promotion count is used: non-promo
    // 0 and promo 5 give 5; non-promo 3 and promo 5 give 3.
    final Integer nodesWithPromo = map.get(LicenseChecker.PromotionCategory.Promotion);
    // return the really usable node count, with/without promotion license-count-share
    return (nodesWithoutPromo == 0) ? nodesWithPromo : nodesWithoutPromo;

  }

  /**
   * @param licenses
   * @return Numbers of licensed nodes per subset.
   */
  private Map<LicenseChecker.PromotionCategory, Integer> countWithLeases(final List<License> licenses)
  {
    // Categorised against the current expiryTime, so license activity follows the last demo-time
    // read.
    final Map<LicenseChecker.PromotionCategory, Integer> map = LicenseChecker.countNodesByCategory(licenses, this.expiryTime);

    final Integer countNonPromotion = map.get(LicenseChecker.PromotionCategory.NonPromotion);
    // Leases raise only the non-promotion count, e.g. 2 licensed plus 3 leased gives 5.
    map.put(LicenseChecker.PromotionCategory.NonPromotion, countNonPromotion + this.getLeasedNodes());

    return map;
  }
  
  /**
   * @return True if the demo period is active and unlicensed mode isn't forced.
   */
  @Override
  public boolean isEvaluationPeriod()
  {
    // express the Evaluation Mode only if UserPrefs do not force Unlicensed mode
    return
      LicenseDataUtils.isEvaluationActive(this.getKeyNodes(), this.getDemoDaysLeft()) && 
      !UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FORCE_UNLICENSED_MODE);
  }

  private void checkTemporaryLicenses()
  {
    LOG.fine("Checking temporary licenses");
    // Holds the list lock for the whole scan, blocking adds and removals meanwhile.
    synchronized (licenses)
    {
      for (final License license : licenses)
      {
        if (LicenseChecker.isExpiringSoon(license, this.expiryTime))
        {
          final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

          final long millis = LicenseChecker.getRemainingTime(license, this.expiryTime);
          // Integer division truncates, e.g. 36 hours remaining reports 1 day.
          final long remainingDays = millis / DAY_IN_MILLIS;
          LOG.info("Temporary licenses remaining number of days: " + remainingDays);
          try
          {
			if (EventManager.hasInstance())
            {     
              EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_LICENSE, System.getProperty("user.name"),
                                                                                          "EVENT_KERNEL", "", "${EVENT_LICENSES_TMPLICVALIDLEFT} " + remainingDays);
            }            

            // A remaining time of -1 pushes a default LicenseMode to listeners.
            if (millis == -1)
            {
              this.fireLicensedModeChange(new LicenseMode());
            }
          }
          catch (Throwable e)
          {
          }

        }
      }
    }
  }

  private void reloadLicenseFiles()
  {

    // Serialises reading with saveLicenseFile and updateLicensingType, which also lock fileLock.
    synchronized (this.fileLock)
    {
      LOG.fine("Checking license files");

      try
      {
        // own license file
        if (this.updateLicenses(LicenseFileIO.readLicenses(licenseFileName)))
        {
          LOG.info("Licenses changed");
        }
      }
      catch (final Exception ex)
      {
        LOG.warning("Error reading license files: " + ex.toString() + ": " + ex.getMessage());
        ex.printStackTrace();
      }
    }
  }

  private void saveLicenseFile()
  {
    synchronized (this.fileLock)
    {
      LOG.fine("Writing license file");

      try
      {
        // Write fresh file.
        LicenseFileIO.resetLicenseFile(licenseFileName);
        // name the file explicitly
        LicenseFileIO.writeLicenses(getLicenses(), licenseFileName, productNameCompact + IndHiVisionConstants.IHV_VERSION.getVersion().getVersionDigitsMajMin());
      }
      catch (final Exception ex)
      {
        LOG.warning("Error writing license file: " + ex.toString() + ": " + ex.getMessage());
        ex.printStackTrace();
      }
    }
  }

  private void updateLicensingType()
  {
    synchronized (this.fileLock)
    {
      boolean permanent = false;
      boolean employee = false;
      boolean evaluation = false;

      final List<License> list = getLicenses();
  
      // handle a single temporary license
      if (list.size() == 1)
      {
        final License lic = list.get(0);
        if (lic.isTemporary())
        {
          // do not complain about removed or expired license
          if (!lic.isRemoved() && LicenseChecker.isActive(lic, this.expiryTime))
          {
            // the only license is a temporary license
            singleTemporary = true;
          }
          else
          {
            singleTemporary = false;
          }
        }
        else
        {
          //a regular license, evaluate regular
          singleTemporary = false;
        }
      }
      else
      {
        //none or several licenses, evaluate regular
        singleTemporary = false;
      }

      // now evaluate regular
      // use only IHV Type valid/actual licenses
      boolean isIHVType = IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.IndHiVision;
      // Only licenses that are not removed and active for the current expiryTime set the
      // permanent, employee or evaluation flags.
      for (final License lic : list)
      {
        // do not complain about removed or expired license
        if (!lic.isRemoved() && LicenseChecker.isActive(lic, this.expiryTime))
        {
          // Type is an index into LicenseType values, as in the audit messages.
          License.LicenseType type = License.LicenseType.values()[lic.getIntProperty("Type")];
          switch (type)
          {
            case Evaluation:
              evaluation = true;
              break;
            case Full:
            case Promotion:
            case Upgrade:
              permanent = true;
              break;
            case Employee:
              employee = true;
              break;
            default:
              break;
          }
        }
      }

      // Priority: demo period first, then permanent, employee, evaluation; with none of these, the
      // IHV instance is permanent only with leased nodes and otherwise unlicensed, while other OEM
      // instances are permanent.
      if (isEvaluationPeriod())
      {
        licensingType = LicensingType.LT_Demo;
      }
      else if (permanent)
      {
        licensingType = LicensingType.LT_Permanent;
      }
      else if (employee)
      {
        licensingType = LicensingType.LT_Employee;
      }
      else if (evaluation)
      {
          licensingType = LicensingType.LT_Evaluation;
      }
      else if (isIHVType)
      {
          if (hasLeasedNodes())
          {
              licensingType = LicensingType.LT_Permanent;
          }
          else
          {
              licensingType = LicensingType.LT_Unlicensed;
          }
      }
      else
      {
          licensingType = LicensingType.LT_Permanent;
      }
    }
  }

// This method returns the Type of the License
  @Override
  protected LicensingType getLicensingType()
  {
    synchronized (this.typeLock)
    {
        // Returns the value from the last updateLicensingType run; null before the first run.
        return licensingType;
    }
  }

  @Override
  public boolean isRegistered()
  {
      synchronized (this.typeLock)
      {
          return singleTemporary;
      }
  }
  
  @Override 
  protected int getConfiguredDemoDays()
  {
    // Day length fits in an int; the multiplication below is done in long because DAY_IN_MILLIS is
    // long.
    final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
    this.expiryTime = LicenseExpiryReader.readDemoTime(demoId, licenseSource);
    final long millis = this.getDemoDays() * DAY_IN_MILLIS;
    // E.g. 30 demo days with 10.5 days elapsed gives (30 - 10.5) days truncated to 19; negative or
    // beyond the period gives 0.
    if (this.expiryTime < 0 || this.expiryTime > millis)
    {
      // reinitialized, or error
      this.demoDaysLeft = 0;
    }
    else
    {
      this.demoDaysLeft = (int) ((millis - this.expiryTime) / DAY_IN_MILLIS);
    }
    return this.demoDaysLeft;
  }

  @Override
  protected void onDemoCheck()
  {
    // The demo time is checked first so the mode update sees the current days left.
    this.checkDemoTime();
    this.updateLicenseMode(false);
  }

  @Override
  protected LicenseManagerStatusData createStatusData()
  {
    // Passes the remaining demo days and licensing type as last computed, not recomputed here.
    return new LicenseManagerStatusData(getKeyNodes(),
            getUsedNodes2(),
            getNodesForEvaluation(),
            getNodesForFree(),
            this.getLeasedNodes(),
            this.getDemoDaysLeft(),
            this.getDemoDays(),
            this.getLicensingType(),
            this.isRegistered());
  }

  // leased nodes
  public synchronized int getLeasedNodes()
  {
    // Synchronised on this, the same monitor setLeasedNodes and getLicensedMode use.
    return leasedNodes;
  }

  public void setLeasedNodes(int nodes)
  {
    // Logged on every call, even when the value is unchanged.
    LOG.log(Level.INFO, "Leased nodes updated to: {0}", nodes);
    boolean update = false;
    synchronized (this)
    {
      // Only an actual change triggers a mode update, which runs after the monitor is released.
      if (leasedNodes != nodes)
      {
        leasedNodes = nodes;
        update = true;
      }
    }

  if (update) {updateLicenseMode(false); }
  }

  private boolean hasLeasedNodes()
  {
    return getLeasedNodes() != 0;
  }

  /**
   * synchronize the license mode.
   * This method should be invoked whenever the leased state of the network
   * application changes.
   * @param initial true at boot time 
   */
  private void updateLicenseMode(boolean initial)
  {
    boolean update = false;
    // orgMode keeps the previous mode for the event decisions below, since lastMode is overwritten
    // first.
    LicenseMode currentMode = (LicenseMode) this.getLicensedMode();
    LicenseMode orgMode = this.lastMode;
    
    // At boot lastMode is replaced without setting update, but the block below still runs because
    // initial is true.
    if (initial)
    { // the lastMode was set to the "default" license mode at start up time
      // we have to write the current mode (default or expired) to the audit trail or event log
      this.lastMode = currentMode;
    }
    else if (!currentMode.equals(this.lastMode))
    {
      update = true;
      this.lastMode = currentMode;
    }

    // Counts and licensing type are recomputed on every call, changed or not.
    this.updateLicenseCount();
    this.updateLicensingType();

    if (update || initial)
    {
      if (LOG.isLoggable(Level.FINE))
      {
        LOG.log(Level.FINE, "License mode changed ==> {0}; licensed: {1}", new Object[]
                  {
                      currentMode.toString(),
                      currentMode.isLicensed()
                  });
      }

      this.fireLicensedModeChange(currentMode);
      
      // A change of the licensed flag writes one event and returns, skipping the sub-mode events
      // below.
      if (currentMode.isLicensed() != orgMode.isLicensed())
      {
        // Write only relevant events to the EventLog.

        if (EventManager.hasInstance())
        {
          EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE,
                                           System.getProperty("user.name"),
                                           "EVENT_KERNEL", "",
                                           currentMode.isLicensed()
                                                   ? "EVENT_LICENSES_LICENSED"
                                                   : "EVENT_LICENSES_FORCE_UNLICENSED");
        }
        return;
      }

      // if we have both modes LICENSED (but the sub modes have changed WITHIN) log most important sub mode changes to EventLog
      if (currentMode.isRegular()) // licensed
      {
          // Both modes licensed and regular: leaving the temporary state and entering it each log
          // their own event.
          if (!currentMode.isTemporary() && orgMode.isTemporary())
          {
            if (EventManager.hasInstance())
            {
              EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE,
                                               System.getProperty("user.name"),
                                               "EVENT_KERNEL", "",
                                               "EVENT_LICENSES_EVALUATION_RESTORED");
              }
              return;
          }
          if (currentMode.isTemporary() && !orgMode.isTemporary())
          {
              if (EventManager.hasInstance())
              {
                  EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE,
                                                   System.getProperty("user.name"),
                                                   "EVENT_KERNEL", "",
                                                   "EVENT_LICENSES_LICENSED");
              }
              return;
          }
      }
    }
  }

  @Override
  public LicensedMode getLicensedMode()
  {
    // A fresh mode is built on each call from leases, demo days and active licenses.
    LicenseMode mode = new LicenseMode();

    synchronized (this)
    {
      // Leased and demo flags are read under this object's monitor, matching setLeasedNodes.
      if (hasLeasedNodes())
      {
        mode.setLeased(true);
      }

      if (demoDaysLeft > 0)
      {
          mode.setDemo(true);
      }
    }

    synchronized (this.licenses)
    {
      for(final License lic : licenses)
      {
        // do not complain about removed or expired license
        if (!lic.isRemoved() && LicenseChecker.isActive(lic, this.expiryTime))
        {
          // An active temporary license sets the temporary flag and any other active license sets
          // the regular flag; both can be set together.
          if (lic.isTemporary())
          {
            // temporary license
            mode.setTemporary(true);
          }
          else
          {
            // regular license
            mode.setRegular(true);
          }
        }
      }
    }

    return mode;
  }
}

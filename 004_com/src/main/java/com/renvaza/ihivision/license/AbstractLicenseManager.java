/*
 * Tracks how many node licenses exist and which Licensable objects currently hold one.
 * updateLicenseCount derives the count from the configured key nodes, the remaining demo days and
 * the evaluation and free node constants. It then calls checkLicensing, which either tells
 * listeners licenses were gained or drops the earliest holders until the count fits and reports
 * them as lost. acquireLicense and releaseLicense change the holder list under its own lock; where
 * this is also locked, it is taken inside the list lock. checkDemoTime posts demo events, starts
 * or stops a daily timer that calls onDemoCheck, and ends by recounting.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.Licensable;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorbaHelper;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.Servant;

public abstract class AbstractLicenseManager implements LicensedModeProvider
{
	/**
	 * System property read by getSystemDemoDays; when it holds a non-negative value, getDemoDays
	 * uses it instead of configuredDemoDays.
	 */
	protected final static String DEMO_DAYS_PROPERTY = "ihv.license.demodays"; 

    public final static String LICENSE_MANAGER_COS_NAME =
        IndHiVisionConstants.COSNAME_PREFIX + "LicenseManager";
    
    protected final static Logger LOG = Logger.getLogger(AbstractLicenseManager.class.getName());
    
    //contains the registered license listeners
    protected final List<LicenseListener> listeners = Collections.synchronizedList(new ArraySet<LicenseListener>());
    /**
     * Single optional listener; fireLicensedModeChange does nothing while it is null.
     */
    protected LicensedModeListener licensedModeListener;
    /**
     * Holders in acquisition order, and its size is the used node count; checkLicensing removes
     * from index 0, so the earliest holders lose their license first. Compound check-then-change
     * steps lock the list itself, because the synchronized wrapper only guards single calls.
     */
    private final List<Licensable> usedLicensables = Collections.synchronizedList(new ArrayList<Licensable>());
    /** 
     * When positive, this license count overrules the internal license count. */
    public static int fixedLicenseCount = 0;
    public static boolean freeModeAllowed = true;
    /**
     * Last count computed by updateLicenseCount, written under the this lock.
     */
    private int licenseCount;
    /**
     * Refreshed from getConfiguredNodes on each updateLicenseCount, so getKeyNodes returns the
     * value from the most recent recount.
     */
    private int keyNodes;
    
    /**
     * Created lazily by getTimer unless setTimer supplied one.
     */
    private Timer licenseTimer;
    /**
     * Non-null exactly while a daily demo check is scheduled; read and written only under
     * timerLock.
     */
    private TimerTask demoCheckTask;
    
    private final Object timerLock = new Object();
    /**
     * Guards reads of demoDaysLeft in getDemoDaysLeft and the getConfiguredDemoDays call in
     * checkDemoTime.
     */
    private final Object demoLock = new Object();   
    
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    private final int DAY_MILLIS = 1000 * 60 * 60 * 24;
    private final int MINUTE_MILLIS = 1000 * 60;
    
    protected int configuredDemoDays = IndHiVisionConstants.DEFAULT_DEMO_DAYS.getInt();
    /**
     * Not assigned in this class; while it stays 0 with no key nodes, computeLicenseCount falls
     * back to the free node count.
     */
    protected int demoDaysLeft = 0;
    
    protected final int pollerPeriod = IndHiVisionConstants.LICENSE_POLLER_PERIOD.getInt();
	protected final int pollerInitialDelay = IndHiVisionConstants.LICENSE_POLLER_INITIAL_DELAY.getInt();


	public AbstractLicenseManager()
    {
    	super();
    } 

    
    /**
     * Locking the list keeps additions from interleaving with checkLicensing, which holds the same
     * lock while it iterates.
     */
    public void addListener( LicenseListener listener )
    {
        synchronized( listeners )
        {
            listeners.add( listener );
        }
    }
    
    public void removeListener( LicenseListener listener )
    {
        synchronized( listeners )
        {
            listeners.remove( listener );
        }
    }
	
	
    /**
     * Empty hook that subclasses can override.
     */
    public void init() {
	}

    
    /**
     * Updates the number of available licenses according to 
     * the configured key nodes and the demo period and checks the licensing.
     * The license count calculated is returned for convenience.
     * 
     * @return the number of licenses available
     */
    protected int updateLicenseCount()
    {
        boolean licensesChanged = false;
        // The count is recomputed and compared under this, the same lock acquireLicense holds
        // while calling hasFreeLicenses, so that check never sees a half-updated count.
        synchronized( this )
        {
            keyNodes = getConfiguredNodes();
            // Examples: 5 key nodes give 5 whatever the demo days are; 0 key nodes with 10 demo
            // days give the evaluation node count; 0 key nodes with 0 demo days give the free node
            // count.
            int tmpLicenseCount = LicenseDataUtils.computeLicenseCount(getDemoDaysLeft(), keyNodes,
                                                              getNodesForEvaluation(), getNodesForFree());
            if(this.licenseCount != tmpLicenseCount)
            {
                this.licenseCount = tmpLicenseCount;
                licensesChanged = true;
            }
        }
        
        
        if( LOG.isLoggable(Level.FINE) )
        {
            LOG.fine("Number of licenses: " + licenseCount );
        }
        
        // Only a change is logged at INFO and posted as an event, so repeated recounts with the
        // same result stay quiet.
        if( licensesChanged )
        {
            LOG.info("Number of licenses: " + licenseCount );
            
            // Event failures are swallowed so that checkLicensing still runs after a failed event.
            try {
	            if( EventManager.hasInstance() ) {
	            	EventManager.instance().addEvent( Severity.ES_INFO,
	    					Category.EC_LICENSE,
	    					System.getProperty( "user.name" ),
	    					"EVENT_KERNEL",
	    					"",
	    					"${EVENT_LICENSES_NUMBER}: " + licenseCount );
	            }
            } catch (Throwable e) {
            	// event reporting failures are ignored
            }
        }
        
        // Runs on every recount, changed or not, and outside the this lock.
        checkLicensing();
        return licenseCount;
    }

    
    public abstract boolean isFreeModeActive();
    

    
	public int getDemoDaysLeft()
	{
        synchronized( demoLock )
        {
            return demoDaysLeft;
        }
	}

	public int getNodesForFree() {
		return IndHiVisionConstants.NODES_FOR_FREE.getInt();
	}

	public int getNodesForEvaluation() {
		return IndHiVisionConstants.NODES_FOR_EVALUATION.getInt();
	}
	

    
	public int getKeyNodes()
	{
		return keyNodes;
	}
	
    
    public abstract Servant createServant() throws IllegalStateException;
    
    
    public LicenseManagerAbstractCorba resolveLicenseManager( ORB orb )
    {
        org.omg.CORBA.Object licensemanagerObject = CosNamingHelper.resolveObject( orb, LICENSE_MANAGER_COS_NAME );
        return LicenseManagerAbstractCorbaHelper.narrow( licensemanagerObject );
    }

    protected abstract LicenseManagerStatusData createStatusData();
    

    /**
     * A positive fixedLicenseCount replaces the computed count. Example: 10 licenses with 3 used
     * gives 7; fixedLicenseCount 2 with 3 used gives -1. A negative result means too many are in
     * use, and checkLicensing loops on it.
     */
    public int getFreeLicenses()
    {
        int nodes = LicenseDataUtils.remainingNodes(fixedLicenseCount > 0 ? fixedLicenseCount : licenseCount, getUsedNodes2());
        return nodes;
    }
    
    public int getUsedNodes2()
    {
    	return usedLicensables.size();
    }
    
    /**
     * If no nodes are granted for evaluation, a running evaluation period
     * counts as licenses left.
     *  
     * @return true if there is at least 1 license left, false otherwise
     */
    public boolean hasFreeLicenses()
    {
    	boolean hasFreeLicenses;
    	// Example: with 0 evaluation nodes and the evaluation period running, the computed count
    	// is 0; with 4 holders, getFreeLicenses is -4 but this still returns true, so
    	// checkLicensing never drops anyone during that period.
    	if(getNodesForEvaluation() == 0)
    	{
    		hasFreeLicenses = isEvaluationPeriod() || getFreeLicenses() > 0;
    	}
    	else
    	{
    		hasFreeLicenses = getFreeLicenses() > 0;
    	}
    	return hasFreeLicenses;
    }
    
    /**
     * Acquires a license for the given {@link Licensable}. 
     * When the free mode is not active, only free mode compatible {@link Licensable}s can get a license.
     * @param licensable a {@link Licensable}
     * @return true if there is at least 1 license left, or the {@link Device} already has a license. False otherwise.
     */
    public boolean acquireLicense(Licensable licensable)
    {
    	boolean hasFreeLicenses;
    	// The whole check-and-add runs under the list lock, so two callers cannot both take the
    	// last license.
    	synchronized(usedLicensables)
    	{
    		// possibly the Licensable already has a license
    		if(usedLicensables.contains(licensable) && licensable instanceof Device)
    		{
    			if(LOG.isLoggable(Level.FINE))
    			{
    				LOG.fine("License leak: " + licensable + " has a license and requests another one." +
    						" Happened here:\n" + Threadtools.getStackTraceString());
    			}
    			// Only a Device that already holds a license short-circuits; any other Licensable
    			// already in the list goes through the count check again and can be added a second
    			// time.
    			return true;
    		}
    		// Without free mode, a Licensable that is not free-mode compatible is refused before
    		// any counting.
    		if(!isFreeModeActive() && !licensable.isFreeModeCompatible())
    		{
    			return false;
    		}
	        // Lock order is list, then this, the same order checkLicensing uses.
	        synchronized( this )
	        {
	    		hasFreeLicenses = hasFreeLicenses();
	        }
    		if(hasFreeLicenses)
	    	{
	    		usedLicensables.add(licensable);
	    		if(LOG.isLoggable(Level.FINE))
	    		{
	    			LOG.log(Level.FINE, "Using 1 more license. Still free {0}", getFreeLicenses());
	    		}
	    		return true;
	    	}
    	}
    		    		
    	// Reached only when the count check fails; the warning is logged after the list lock is
    	// released.
    	LOG.warning("No more free licenses");
    	return false;
    }
    
    /**
     * Releases the license held by the given {@link Licensable}.
     * @param licensable a {@link Licensable}
     * @return true if a license was freed, false otherwise
     */
    public boolean releaseLicense(Licensable licensable)
    {
    	boolean result = true;
    		
    	synchronized(usedLicensables)
    	{
	    	// With no holders at all the method returns false and leaves the list untouched.
	    	if(getUsedNodes2() > 0)
	    	{
	    		// Only warns; the remove below still runs and returns false for a non-holder.
	    		if(!usedLicensables.contains(licensable))
	    		{
	    			LOG.log(Level.WARNING, "License leak: {0} tries to unlock a license without having one", licensable);
	    		}
	    		// remove(Object) drops only the first occurrence, so a Licensable added twice
	    		// still holds one entry.
	    		result = usedLicensables.remove(licensable);
	    		
	    		if(result && LOG.isLoggable(Level.FINE))
	    		{
	    			LOG.log(Level.INFO, "Freeing 1 license. Now free {0}", getFreeLicenses());
	    		}
	    	}
	    	else
	    	{
	    		LOG.info("Can't free 1 license because they are all free. This is a logical problem, no error.");
	    		result = false;
	    	}
    	}
    	
    	return result;
    }
    
    
    /**
     * Checks whether still enough nodes (licenses) are available.
     * If the number of used nodes exceeds the available number of 
     * licenses, the earliest licensed ones are dropped until 
     * there is no more violation.
     * The LicenseListener gets notified by the subscribers licensesLost 
     * and licensesGained.
     */
    protected void checkLicensing()
    {
    	if( LOG.isLoggable(Level.FINE) )
    	{
    		LOG.fine("Checking licensing. demoDaysLeft=" + getDemoDaysLeft() +
    				", keyNodes=" + getKeyNodes() + ", maxNodes=" + licenseCount +
    				", getUsedNodes()=" + getUsedNodes2() );
    	}

    	if( isEvaluationPeriod() )
    	{
    		LOG.fine("Licensing is in evaluation period");
    	}

    	boolean hasFreeLicenses;
        // Both locks are held only to read the flag; listeners are called later with neither lock
        // held.
        synchronized(usedLicensables)
	    {
	        synchronized( this ) {
	        	hasFreeLicenses = hasFreeLicenses();
	        }
	    }
    	
    	// licensesGained is fired on every check while licenses remain, not only when the count
    	// rises.
    	if( hasFreeLicenses )
    	{
    		LOG.fine("Still licenses left, fireing licensesGained to listeners");
    		synchronized( listeners ) {
    			for(LicenseListener listener : listeners) {
    				// A listener that throws is logged, and the remaining listeners are still
    				// notified.
    				try {
    					listener.licensesGained();
    				} catch( Exception e ) {
    					e.printStackTrace();
    					LOG.severe( ExceptionUtilities.getStackTraceBranchString( e ) );
    				}
    			}
    		}
    	}
    	else
    	{
    		List<Licensable> lostLicensables = new ArrayList<Licensable>();

    		synchronized(usedLicensables)
    		{
	        	synchronized( this )
	        	{
	            	// Example: a count of 3 with 5 holders gives -2, so indexes 0 and 1 are
	            	// removed (the two earliest), after which free licenses are 0 and the loop
	            	// stops.
	            	while( getFreeLicenses() < 0)
	            	{
	            		Licensable removed = usedLicensables.remove(0);
	            		lostLicensables.add(removed); 	            		
	                }
	        	}
    		}
        	
    		if(lostLicensables.isEmpty())
    		{
    			LOG.fine("Enough licenses found, loosing no licenses");
    		}
    		else
    		{
    			LOG.fine("Not enough licenses found, fireing licensesLost to listeners");
    			synchronized(listeners)
	            {
	                for( LicenseListener listener : listeners)
	                {
	                    try
	                    {
	                    	// Every listener receives the same list instance of the dropped
	                    	// holders.
	                    	listener.licensesLost(lostLicensables);
	                    }
	                    catch( Exception e )
	                    {
	                        e.printStackTrace();
	                        LOG.severe( ExceptionUtilities.getStackTraceBranchString( e ) );
	                    }
	                }
	            }
    		}
    	}
    }
    
    
    protected void startDemoTimer() {
        synchronized( timerLock )
        {
            // The null check makes repeated start calls no-ops while a task is scheduled.
            if(demoCheckTask == null )
            {
                demoCheckTask = new TimerTask() {
                    @Override
                    public void run() {
                        onDemoCheck();
                    }
                };
                // First run one minute after scheduling, then fixed-delay runs once per day on the
                // timer thread.
                getTimer().schedule(demoCheckTask, MINUTE_MILLIS, DAY_MILLIS);
                
            }
        }
    }
    
    protected void stopDemoTimer() 
    {
        synchronized( timerLock )
        {
            if( demoCheckTask != null )
            {
                // The field is cleared because a cancelled TimerTask cannot be scheduled again;
                // startDemoTimer then creates a fresh one.
                demoCheckTask.cancel();
                demoCheckTask = null;
            }
        }
    }
    
    /**
     * Not locked itself; the caller shown here, startDemoTimer, holds timerLock. new Timer(String)
     * starts a non-daemon thread.
     */
    protected Timer getTimer()
    {
        if(licenseTimer == null)
        {
        	licenseTimer = new Timer( "LicenseCheckTimer" );
        }
        return licenseTimer;
    }
    
    /**
     * Affects only later scheduling; a task already scheduled stays on the previous timer.
     */
    protected void setTimer(Timer timer)
    {
        this.licenseTimer = timer;
    }
    
    /**
     * Checks the time left of the demo version known here, reports it
     * and starts or stops the demo check timer accordingly.
     */
    protected void checkDemoTime()
    {
        LOG.fine( "Checking demo time" );

        synchronized( demoLock )
        {
            // The result is not used here; the branch below is decided by demoDaysLeft.
            getConfiguredDemoDays();
        }

        // Zero or negative days count as expired.
        if( demoDaysLeft <= 0 ) {
            LOG.info( "Evaluation period expired" );
            // Only reported while no key nodes are configured.
            if (getKeyNodes() <= 0) { 
            	try {
	                if( EventManager.hasInstance() ) {
                        EventManager.instance().addEvent( Severity.ES_INFO,
                                                          Category.EC_LICENSE,
                                                          System.getProperty( "user.name" ),
                                                          "EVENT_KERNEL",
                                                          "",
                                                          "${EVENT_LICENSES_DEMOINVALID}" );
	                }
                } catch (Throwable e) {
                	// event reporting failures are ignored
                }
            }
            stopDemoTimer();
        }
        else
        {
            LOG.log(Level.INFO, "Evaluation period still valid. Remaining number of days: {0}",
            		demoDaysLeft );
            
            // Only reported while no key nodes are configured.
            if (getKeyNodes() <= 0) {
            	try {
            	if( EventManager.hasInstance() )
            	{
                    // Example: 8 days left posts INFO; 7 or fewer posts WARNING.
                    Severity severity = demoDaysLeft > 7 ? Severity.ES_INFO : Severity.ES_WARNING;
                    EventManager.instance().addEvent( severity,
                                                        Category.EC_LICENSE,
                                                        System.getProperty( "user.name" ),
                                                        "EVENT_KERNEL",
                                                        "",
                                                        "${EVENT_LICENSES_DEMOVALID} " + demoDaysLeft );
            	}
            	} catch (Throwable e) {
            		// event reporting failures are ignored
            	}
            }
            // No effect if the daily check is already scheduled.
            startDemoTimer();
        }
        // Recounting last lets an ended evaluation reduce the count, which can make checkLicensing
        // drop holders.
        updateLicenseCount();
    }
   

	public void setDemoDays(int days) {
		this.configuredDemoDays = days;
	}

    
    /**
     * Example: property 3 gives 3, property 12 gives 5 (capped), property unset gives
     * configuredDemoDays.
     */
    public int getDemoDays()
    {
    	// The system property takes precedence over the configured value !
    	int returnDays = getSystemDemoDays();
    	if(returnDays < 0)
    		returnDays = configuredDemoDays;
        return returnDays;
    }
    
    
	protected abstract LicensingType getLicensingType();
    
    protected abstract boolean isRegistered();
    
    /**
     * Becomes keyNodes; any positive value is taken as the license count regardless of demo days.
     */
    protected abstract int getConfiguredNodes();
    
    protected abstract int getConfiguredDemoDays();
    
    public abstract void start();
    
    public abstract void setFreeMode( boolean free );
    
    public abstract boolean isEvaluationPeriod();
    
    
    public abstract void load();
    
    public abstract void refresh();
    
    /**
     * Called on the "LicenseCheckTimer" thread, one minute after startDemoTimer and then daily.
     */
    protected abstract void onDemoCheck();


	/**
	 * The default of -1 and any negative value both mean unset; values above 5 are capped at 5.
	 */
	protected int getSystemDemoDays() {
		int sysDays = SystemPropertyHelper.getSystemPropertyIntValue( DEMO_DAYS_PROPERTY, -1 );
		if (sysDays < 0) {
			return -1;
		}
		if (sysDays > 5) {
			sysDays = 5;
		}
		return sysDays;
	}
	
	/**
	 * Runs the listener on the caller's thread.
	 */
	protected final void fireLicensedModeChange( LicensedMode licensedMode )
	{
		if( licensedModeListener != null )
		{
			licensedModeListener.licensedModeChange(licensedMode);
		}
	}
	
	public void setLicensedModeListener(LicensedModeListener licensedModeListener)
	{
		this.licensedModeListener = licensedModeListener;
	}
}

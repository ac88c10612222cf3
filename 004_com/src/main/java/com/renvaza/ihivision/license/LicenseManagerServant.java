/*
 * CORBA servant that exposes a LicenseManager2 to remote clients through the generated POA base
 * class. Most remote calls first check a permission with AuthenticationInterceptor (EditMode for
 * changes, Login for reads) and then delegate to the wrapped manager. Conversions between License
 * records and the LicenseData structs sent over the wire are done by the helpers at the end. Many
 * methods are synchronized on the servant, which serializes those calls; getHardwareKey,
 * getValidNodes and validateLicense are not.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.hardwarekey.HardwareAnalyzer;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseData;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerPOA;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.userauthorization.permission.Permission;

import java.util.ArrayList;
import java.util.List;

public class LicenseManagerServant extends LicenseManagerPOA
{
    /**
     * Set once by the constructor; every delegating call dereferences it.
     */
    private LicenseManager2 licenseManager;
    /**
     * When true, getHardwareKey returns an empty string instead of computing the key.
     */
    private boolean hardwareKeyHidden;
    
    
    /**
     * Creates a servant that wraps the given license manager.
     * 
     * @param licenseManager the license manager to serve
     */
    LicenseManagerServant( LicenseManager2 licenseManager )
    {
        this.licenseManager = licenseManager;
    }
    
     
    /**
     * Sets the demo days of the wrapped license manager to the given value. 
     */
    public void setNodes( int nodes )
    {
        // The argument is passed to setDemoDays, so it is a day count, not a node count.
        licenseManager.setDemoDays(nodes);
    }
    
    public void setHardwareKeyHidden(boolean hidden)
    {
    	this.hardwareKeyHidden = hidden;

    }
    
    
    @Override
    public void test()
    {
    }
    
    
    @Override
    public synchronized void update()
    {
        // No permission check is made before the refresh.
        licenseManager.refresh();
    }
    
    
    @Override
    public synchronized boolean addLicense( String license )
    {
    	// The check runs outside the try, so anything it throws reaches the caller instead of
    	// being turned into false.
    	AuthenticationInterceptor.checkPermission(Permission.EditMode);
    	
        try
        {
            return licenseManager.addLicense( license );
        }
        catch( Exception e )
        {
            // Any failure while adding is printed and reported as false.
            e.printStackTrace();
            return false;
        }
    }
    
    
    @Override
    public synchronized boolean removeLicense( String hardwareKey )
    {
    	AuthenticationInterceptor.checkPermission(Permission.EditMode);
    	
        try
        {
            return licenseManager.removeLicense( hardwareKey );
        }
        catch( Exception e )
        {
            // As in addLicense, failures become false.
            e.printStackTrace();
            return false;
        }    
    }

    
    @Override
    public synchronized LicenseData[] getLicenses()
    {
    	// Login permission is enough to read the licenses.
    	AuthenticationInterceptor.checkPermission(Permission.Login);
    	
    	Iterable<License> licenses = licenseManager.getLicenses();
    	
        return toLicenseDataArray( licenses );
    }

    
    @Override
    public synchronized boolean mergeLicenses(LicenseData[] licenses)
    {
    	AuthenticationInterceptor.checkPermission(Permission.EditMode);
    	
        List<String> licenseList = new ArrayList<String>();
        // Only the license string of each struct is used; id, flags and decoded fields are
        // ignored.
        for( LicenseData licenseData : licenses )
        {
            licenseList.add( licenseData.license );
        }
        return licenseManager.updateLicenses( licenseList );
    }

    
    @Override
    public synchronized LicenseManagerStatusData getStatusData()
    {
    	AuthenticationInterceptor.checkPermission(Permission.Login);
    	
        // The status struct is built entirely by the manager.
        return licenseManager.createStatusData();
    }

	
	@Override
	public String getHardwareKey() {
    	AuthenticationInterceptor.checkPermission(Permission.Login);
    	
        if(hardwareKeyHidden)
        {
        	return "";
        }
        else
        {
    		// Computed afresh on each call.
    		return HardwareAnalyzer.generateKey();
        }
	}


	@Override
	public int getValidNodes( LicenseData[] licenses )
	{
    	AuthenticationInterceptor.checkPermission(Permission.Login);
    	
	    // Each struct's type is used as an index into LicenseType.values(), so an out-of-range
	    // type throws before counting starts.
	    return licenseManager.countLicenses(LicenseManagerServant.toLicenseRecords(licenses));
	}


	@Override
	public LicenseData validateLicense( LicenseData licenseData )
	{
    	AuthenticationInterceptor.checkPermission(Permission.EditMode);
    	
	    // Round-trips the struct through a License record so the validity flags in the returned
	    // struct are recomputed; the struct passed in is not modified.
	    License licenseRec = toLicenseRecord(licenseData);
        return toLicenseData( licenseRec );
	}
	
	
	public LicenseData toLicenseData( License licenseRecord )
	{
		String regCode = licenseRecord.getProperty("RegCode");
		// A null registration code is replaced by an empty string, since CORBA cannot marshal a
		// null string; the other string properties are passed as they are.
		if(regCode == null)
			regCode = "";
		// Validity flags come from LicenseChecker using the manager's expiry; validDate is the
		// negation of isExpired, and the three usage flags are always false.
		return new LicenseData(licenseRecord.getId(),	// id
				licenseRecord.getLicense(),			// license
				licenseRecord.getIntProperty("Type"),		// type
				licenseRecord.getIntProperty("Nodes"),		// nodes
				SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(
						new MajorMinorBugfixVersion(licenseRecord.getIntProperty("Version"))), // version
				licenseRecord.getLongProperty("Expires"),	// expires
				licenseRecord.getIntProperty("SerialNr"),	// serialNr
				licenseRecord.getProperty("Customer"),	// customer
				licenseRecord.getProperty("HardwareKey"),	// hardwareKey
				licenseRecord.getProperty("Vendor"),	// vendor
				regCode,					// regCode
				licenseRecord.isCorrupt(),			// isCorrupt
				licenseRecord.isDirty(),			// isDirty
				LicenseChecker.isActive(licenseRecord, licenseManager.getExpiry()),			// isValid
				LicenseChecker.hasValidHardwareKey(licenseRecord),	// validHardwareKey
				LicenseChecker.isVersionCompatible(licenseRecord),	// validVersion
				! LicenseChecker.isExpired(licenseRecord, licenseManager.getExpiry()),		// validDate
				LicenseChecker.isVendorMatching(licenseRecord),		// validVendor
				LicenseChecker.isExpiringSoon(licenseRecord, licenseManager.getExpiry()),	// validTimeIsLow
				false,						// notUsed
				false,						// partlyUsed
				false); 					// fullyUsed
	}
	
	
    public LicenseData[] toLicenseDataArray( Iterable<License> licenseRecords )
    {
        List<LicenseData> licenseDataList = new ArrayList<LicenseData>();
        for( License licenseRec : licenseRecords )
        {
            licenseDataList.add(toLicenseData(licenseRec));
        }
        // Keeps the iteration order of the records.
        return licenseDataList.toArray( new LicenseData[ licenseDataList.size() ] );
    }

    
    /**
     * Fills in the license properties decoded from the given bytes.
     * Without bytes the data is marked as a corrupt evaluation license.
     * @param licenseData the data to fill in
     * @param source the decrypted license bytes, may be null
     * @return licenseData
     */
    public static LicenseData loadLicenseData(LicenseData licenseData, byte[] source)
    {
		// Only the decoded fields are written; id, license string, dirty and all validity and
		// usage flags keep their previous values.
		if(source != null)
		{
			// licenseFromBytes does not throw on bad bytes; it returns a record marked corrupt,
			// and that flag is copied below.
			License licenseRec = LicenseDataUtils.licenseFromBytes(source);
			licenseData.type = licenseRec.getIntProperty("Type");
			licenseData.version = SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(
					new MajorMinorBugfixVersion(licenseRec.getIntProperty("Version")));
			licenseData.nodes = licenseRec.getIntProperty("Nodes");
			licenseData.expires = licenseRec.getLongProperty("Expires");
			licenseData.serialNr = licenseRec.getIntProperty("SerialNr");
			licenseData.customer = licenseRec.getProperty("Customer");
			licenseData.hardwareKey = licenseRec.getProperty("HardwareKey");
			licenseData.vendor = licenseRec.getProperty("Vendor");
			licenseData.regCode = licenseRec.getProperty("RegCode");
			licenseData.corrupt = licenseRec.isCorrupt();
		}
		else
		{
			// Without bytes the struct is marked as a corrupt evaluation license with empty
			// customer and hardware key; the other decoded fields are left unchanged.
			licenseData.type = License.LicenseType.Evaluation.ordinal();
			licenseData.customer = "";
			licenseData.hardwareKey = "";
			licenseData.corrupt = true;
		}
		return licenseData;
    }
    
    /**
     * Copy the additional data of source into target. Only the data not
     * given by the constructor (@see LicenseManagerServant#toLicenseData).
     * @param target the data to copy into
     * @param source the data to copy from
     * @return target
     */
    public static LicenseData copyLicenseData(LicenseData target, LicenseData source)
    {
		// Everything except id, license string and the dirty flag is copied.
		target.type = source.type;
		target.version = source.version;
		target.nodes = source.nodes;
		target.expires = source.expires;
		target.serialNr = source.serialNr;
		target.customer = source.customer;
		target.hardwareKey = source.hardwareKey;
		target.vendor = source.vendor;
		target.regCode = source.regCode;
		target.corrupt = source.corrupt;
		target.isValid = source.isValid;
		target.validHardwareKey = source.validHardwareKey;
		target.validVersion = source.validVersion;
		target.validDate = source.validDate;
		target.validVendor = source.validVendor;
		target.validTimeIsLow = source.validTimeIsLow;
		target.notUsed = source.notUsed;
		target.partlyUsed = source.partlyUsed;
		target.fullyUsed = source.fullyUsed;
		return target;
    }


	public static License toLicenseRecord(LicenseData licenseData) {
		// type is used as an ordinal of LicenseType, matching the ordinals written by
		// loadLicenseData; a value out of range throws ArrayIndexOutOfBoundsException.
		License licenseRec = new License(
				licenseData.id, licenseData.license,
				(MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(licenseData.version),
				License.LicenseType.values()[licenseData.type], licenseData.nodes, licenseData.serialNr,
				licenseData.expires, licenseData.customer, licenseData.hardwareKey, licenseData.vendor,
				licenseData.regCode);
		// The dirty and corrupt flags are carried over from the struct.
		licenseRec.setDirty(licenseData.dirty);
		licenseRec.setCorrupt(licenseData.corrupt);
		return licenseRec;
	}


	public static ArrayList<License> toLicenseRecords(LicenseData[] licensedata) {
		ArrayList<License> licenseRecords = new ArrayList<License>();
		// Keeps the order of the input array; a null array throws NullPointerException.
		for(LicenseData datum : licensedata)
		{
			License licenseRec = toLicenseRecord(datum);
			licenseRecords.add(licenseRec);
		}
		return licenseRecords;
	}
	

}

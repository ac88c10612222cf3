package com.renvaza.ihivision.license;

import com.renvaza.common.utils.Encryption;
import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.zip.CRC32;

/**
 * Just a collection of static methods to keep things clear.
 *
 */
public class LicenseDataUtils {

    /**
     * Both encryptLicense and decryptLicense use this length, so changing it makes existing
     * license strings fail the check. CRC32 fills only 4 of the 7 bytes; the other 3 are zero.
     */
    private static final int CRC_LENGTH_BYTES = 7; 


	//number of CRC bytes appended to a license
	public static final int CRC_LENGTH = CRC_LENGTH_BYTES;
	
	public final static String EVENT_FORCE_RESTART_KEY = 
		"EVENT_SWITCH_TO_FREEMODE_FORCES_RESTART";
	public final static String EVENT_FORCE_UNLICENSED_KEY = 
		"EVENT_LICENSES_FORCE_UNLICENSED";
	public final static String EVENT_LICENSED_KEY = 
		"EVENT_LICENSES_LICENSED";
	public final static String EVENT_EVALUATION_RESTORED_KEY = 
		"EVENT_LICENSES_EVALUATION_RESTORED";
	public final static String FREE_MODE_KEY = 
		"FREE_MODE";
 
	
	
    /**
     * Decrypts the encrypted number and checks the CRC appended to it.
     * 
     * @param encryptedNumber the number to check
     * 
     * @return decrypted number without the CRC
     * @throws GeneralSecurityException 
     * @throws MalformedHexstringException if the number cannot be decrypted
     *      or the CRC check fails
     */
    public static byte[] decryptLicense( String encryptedNumber )
    	throws MalformedHexstringException, GeneralSecurityException
    {   	
    	byte[] tmpBytes =
    		Encryption.getInstance().decryptHexString( encryptedNumber );
    	if( tmpBytes == null )
        {
            throw new MalformedHexstringException( encryptedNumber );
        }
        
        long crc = 0;
        for( int i = 0; i < CRC_LENGTH; i++ )
        {
            // The CRC is stored low byte first, so reading from the end backwards rebuilds it. For
            // example, CRC 0x12345678 is stored as 78 56 34 12 00 00 00.
            crc  = (crc << 8) | ( tmpBytes[tmpBytes.length - 1 - i] & 0xff );
        }
        byte[] licBytes = new byte[tmpBytes.length - CRC_LENGTH];
        for( int i = 0; i < licBytes.length; i++ )
        {
            licBytes[i] = tmpBytes[i];
        }
        CRC32 crc32 = new CRC32();
        crc32.update(licBytes );

        // Any mismatch, including nonzero padding bytes, rejects the license.
        if( crc!= crc32.getValue() )
        {
            throw new MalformedHexstringException( encryptedNumber );
        }
        
    	return licBytes;
    }
    
    
    /**
     * Unpacks a decrypted license into a license record. 
     * This method does not throw an exception on an invalid
     * license. 
     * @param licBytes the license bytes, may be null
     * @return A new license record, marked corrupt if it could not be loaded
     */
    public static License licenseFromBytes(byte[] licBytes)
    {
    	License licenseRec = new License();
    	if( licBytes != null )
    	{
    		ByteArrayInputStream bais = new ByteArrayInputStream(licBytes);
            try
            {
            	// On success a copy is returned. If loading fails, the partly loaded record is
            	// marked corrupt instead of an exception being thrown.
            	licenseRec.load(bais);
            	// create a copy and return that
        		return new License(licenseRec);
            }
            catch( IOException ex )
            {
            }
    	}
		licenseRec.setCorrupted(true);
		return licenseRec;
			
    }

    /**
     * Stores the license record, appends its CRC and encrypts the result.
     * @param licenseRec the license record
     * @return the encrypted license as hex string
     * @throws GeneralSecurityException
     */
    public static String encryptLicense(License licenseRec) throws GeneralSecurityException {
		
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
    		licenseRec.store( baos , "" + System.currentTimeMillis() );
            CRC32 crc32 = new CRC32();
            crc32.update(baos.toByteArray());
            long crc = crc32.getValue();
            //write the CRC to output stream
            for( int i = 0; i<CRC_LENGTH; i++)
            {
            	// The CRC is appended low byte first; decryptLicense reads it back in reverse.
            	baos.write((byte)(crc & 0xFF));
            	crc>>=8;
            }
        }
        catch(IOException e){}
        
        return Encryption.getInstance().encryptDataToHexString(baos.toByteArray());
	}
    
    
    /**
     * Computes the number of licenses
     */
	public static int computeLicenseCount(int demoDaysLeft, int nodes, int evaluationNodes, int freeNodes) {
		int n;
		// Key nodes take precedence over evaluation. 10 key nodes give 10, 0 nodes with 3 demo
		// days give evaluationNodes, and 0 nodes with 0 days give freeNodes. Negative nodes never
		// count as evaluation and fall through to freeNodes.
		if( nodes > 0 ) { 
			n = nodes;
		} else if(isEvaluationActive(nodes, demoDaysLeft)) {
			n = evaluationNodes;					
		} else {
			n = freeNodes;
		}
		return n;
	}

	public static int remainingNodes(int nodes, int usedNodes)
	{
		// The result is negative when more nodes are used than are licensed.
		return nodes - usedNodes;
	}
	
	public static boolean isEvaluationActive(int nodes, int demoDaysLeft) {
		return nodes == 0 && demoDaysLeft > 0;
	}

	// shortened, for display purpose
	public static String formatLicenseInfo(License license) {
		StringBuilder sb = new StringBuilder();
        sb.append("################################################################");
        sb.append("\n# License data");
        sb.append("\n#");
        sb.append("\n# Vendor:           ").append(license.getProperty("Vendor"));
        sb.append("\n# Customer:         ").append(license.getProperty("Customer"));
        sb.append("\n# Serial Number:    ").append(license.getIntValue("SerialNr"));
        sb.append("\n# Version:          ").append(new MajorMinorBugfixVersion(license.getIntValue("Version")).toInt(true));
        sb.append("\n# Number Of Nodes:  ").append(license.getIntValue("Nodes"));
        //Use string for "Expires" if value is 0
        long exLong = license.getLongValue("Expires");
        String exStr;
        // An expiry of 0 means the license never expires.
        if( exLong == 0 )
        {
        	exStr = "Never";
        }
        else
        {
            Date exDate = new Date( exLong );
            exStr = DateTimeFormatter.getDateInstance(2).format(exDate);
        }
        sb.append("\n# Expires:          ").append(exStr);            
        // Type is an index into Type.values(), so an out-of-range value throws.
        License.Type lictype = License.Type.values()[license.getIntValue("Type")];
        sb.append("\n# Type:             ").append(lictype.name());
        sb.append("\n# Hardware-Key:     ").append(license.getProperty("HardwareKey"));
        
        // The multiline license is beautified by a helper function
        try {
        	// Spaces split the hex license into groups of 4. If the text is not valid hex, the raw
        	// text is appended instead.
        	sb.append("\n\n").append(HexString.toSeparatedHexString(license.getLicense(), ' ', 4));
        } catch (MalformedHexstringException mhe) {
        	mhe.printStackTrace();
            sb.append("\n\n").append(license.getLicense());
        }
            sb.append("\n\n");
        return sb.toString();

	}
	
	private static void dumpBytes(String msg, byte[] b) {
		System.out.print(msg);
		System.out.print("\nDump bytes=" + b.length);
		for (int i = 0; i < b.length; i++) {
			// Prints 16 bytes per line, each as two lowercase hex digits.
			if (i % 16 == 0)
				System.out.println();
			String x = Integer.toHexString(b[i] & 0xFF);
			while (x.length() < 2)
				x = "0" + x;
			System.out.print(" " + x);
		}
		System.out.println("");
		System.out.println("");
	}

	/**
	 * Checks whether the given provider runs unlicensed.
	 * @param distributor the licensed mode provider, may be null
	 * @return true if the distributor is null, has no licensed mode or its licensed mode is not licensed. False otherwise.
	 */
	public static boolean isUnlicensed(LicensedModeProvider distributor) {
        return distributor == null || distributor.getLicensedMode()==null
        		|| !distributor.getLicensedMode().isLicensed();
	}

}

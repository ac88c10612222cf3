package com.renvaza.ihivision.license;

import com.renvaza.common.utils.Encryption;
import com.renvaza.common.utils.LogHelper;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class to support check for demo licenses.<br>
 * Class provides a static method to check for demo expiration.
 *
 */
class DemoLicenseChecker {

    /** Logger.  */ 
    private static final Logger LOGGER = LogHelper.getMyLogger(DemoLicenseChecker.class);
    
    /**
     * Check demo duration.<br>
     * Method will read the installation date of the demo software from the
     * passed demo license handler. If the home of a demo license can not be detected the installation date will be set to now.
     * Then it will get the elapsed time frame since the installation in ms.
     * 
     * @param classId unique IVX Deamon class id
     * @param dlHandler specific demo handler
     * @return amount of time in ms since demo installation, -1 on error
     * 
     * 
     */
    public static long checkDemoTime(String classId, DemoLicenseHandler dlHandler) {
        // Builds today's date as yyyyMMdd. The "00" format pads month and day to two digits (3
        // becomes "03"), so the fixed substring offsets at lines 48 to 50 always hold.
        DecimalFormat twoDigits = new DecimalFormat("00");
        Calendar iCal = Calendar.getInstance(); // installation calendar
        Calendar calNow = Calendar.getInstance();
        String day = twoDigits.format(calNow.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, hence the +1 here and the -1 at line 51.
        String month = twoDigits.format(calNow.get(Calendar.MONTH) + 1);
        String dateNow = "" + calNow.get(Calendar.YEAR) + month + day;
        
        try {
            // The handler gets today's date, encrypted, to store when it has no install date yet.
            // The registry handler writes it only when its key is first created. Either way the
            // stored date comes back encrypted.
            String iDate = dlHandler.getInstallDate(classId, Encryption.getInstance().encryptStringToHexString(dateNow));
            iDate = Encryption.getInstance().decryptHexStringToString(iDate);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("date of installation: " + iDate);
            }
            // Expects at least eight digits as yyyyMMdd. A shorter, non-numeric or null result
            // throws here and ends in the -1 return.
            int y = Integer.parseInt(iDate.substring(0, 4));
            int m = Integer.parseInt(iDate.substring(4, 6));
            int d = Integer.parseInt(iDate.substring(6, 8));
            // Only year, month and day are replaced. The time of day stays as set by
            // getInstance(), so an install two days ago gives about 172800000 ms.
            iCal.set(y, m - 1, d);
            long millisNow = calNow.getTime().getTime();
            long iMillis = iCal.getTime().getTime();
            long elapsedDemoMillis = millisNow - iMillis; 
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("elapsed demo time [ms]: " + elapsedDemoMillis);
            }
            // Negative if the stored date lies after today.
            return elapsedDemoMillis;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "error searching date of installation: " + e.toString());
        }
        return -1;
    }

    /**
     * Main method for test purpose.<br>
     * Passing the demo handler in first argument, "registry" for registry, "file" for file handling.
     * Second argument must contain the class id.
     *  
     * @param args  args[0] for demo license handler, args[1] for class id to check 
     */
    public static void main(String[] args) {
       
        // Fewer than two arguments throws and is caught below. Any other handler name does
        // nothing. The result is not printed and shows only in FINE logging.
        try {
            String classId = args[1];
            if (args[0].equals("registry")) {
                DemoLicenseChecker.checkDemoTime(classId, new DemoLicenseHandlerRegistry());
                
            } else if (args[0].equals("file")) {
                DemoLicenseChecker.checkDemoTime(classId, new DemoLicenseHandlerFile("/tmp"));
            }
            
         } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

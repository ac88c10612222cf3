/*
 * Measures how long the demo has been in use by comparing today's date with a stored install date.
 * Today's date is encrypted and handed to a DemoLicenseHandler, which keeps it as the install date
 * only when none is stored yet and returns whatever is stored. The returned value is decrypted,
 * parsed and turned into elapsed milliseconds.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.Encryption;
import com.renvaza.common.utils.LogHelper;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

class DemoLicenseChecker {

    private static final Logger LOGGER = LogHelper.getMyLogger(DemoLicenseChecker.class);

    /**
     * Check the time the i-Hivision product was used as Demo Licence.
     *
     * @param classId
     * @return demo time in ms or -1 if the install date could not be read
     * or something else out of expectation happend
     */
    public static long checkDemoTime(String classId, DemoLicenseHandler dlHandler) {

        // Builds today's date as four-digit year, two-digit month and two-digit day with no
        // separators. Month 3 becomes "03", and Calendar.MONTH is zero-based, hence the +1. This
        // is the layout parsed back at the substring calls below.
        DecimalFormat twoDigits = new DecimalFormat("00");

        Calendar iCal = Calendar.getInstance();
        Calendar calNow = Calendar.getInstance();

        String day = twoDigits.format(calNow.get(Calendar.DAY_OF_MONTH));
        String month = twoDigits.format(calNow.get(Calendar.MONTH) + 1);
        String dateNow = "" + calNow.get(Calendar.YEAR) + month + day;

        try {

            // On the first call for a class id the handler stores this encrypted value, so the
            // date read back equals today's date.
            String iDate = dlHandler.getInstallDate(classId, Encryption.getInstance().encryptStringToHexString(dateNow));

            // Any failure in reading, decrypting or parsing the stored date lands in the catch and
            // yields -1.
            iDate = Encryption.getInstance().decryptHexStringToString(iDate);

            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("date of installation: " + iDate);
            }

            int y = Integer.parseInt(iDate.substring(0, 4));
            int m = Integer.parseInt(iDate.substring(4, 6));
            int d = Integer.parseInt(iDate.substring(6, 8));

            // set only replaces year, month and day, so iCal keeps the current time of day. The
            // difference is therefore close to whole days: about 0 on the day of install, about
            // 86400000 one day later.
            iCal.set(y, m - 1, d);
            long millisNow = calNow.getTime().getTime();
            long iMillis = iCal.getTime().getTime();
            long elapsedDemoMillis = millisNow - iMillis;
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("elapsed demo time [ms]: " + elapsedDemoMillis);
            }

            return elapsedDemoMillis;
        } catch (Exception e) {
            LOGGER.warning("error searching date of installation: " + e.toString());
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * args[0] picks the store ("registry" or "file", with files kept under /tmp) and args[1] is
     * the class id. The result is discarded, so only the FINE log output shows it. Too few
     * arguments end in the Throwable catch.
     */
    public static void main(String[] args) {

        try {

            //  args[0]="registry" or "file", args[1] UUID
            String classId = args[1];


            if (args[0].equals("registry")) {
                checkDemoTime(classId, new DemoLicenseHandlerRegistry());
            } else if (args[0].equals("file")) {
                checkDemoTime(classId, new DemoLicenseHandlerFile("/tmp"));
            }

        } catch (Throwable t) {

            t.printStackTrace();

        }
    }


}

/*
 * Builds an HTML splash text from license status data, with a heading for an evaluation, employee
 * or demo license, and picks how long to show it by license type.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.splashnotifier.SplashNotifier;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;

import java.awt.Window;

/**
 * A SplashNotifier showing license type and expiry days
 */
public class LicenseSplashNotifier extends SplashNotifier {

    /**
     * Durations that defaultShow passes to show: 20000 for demo, 3000 for employee and 10000 for
     * every other type.
     */
    private static final long DEFAULT_DURATION = 10000;
    private static final long DEMO_DURATION = 20000;
    private static final long EMPLOYEE_DURATION = 3000;

    private LicensingType licensingType;

    public LicenseSplashNotifier(Window owner, LicenseManagerStatusData lmStatus) {
        super(owner);
        licensingType = lmStatus.licensingType;
        Translator tl = Translator.instance();

        // Default extra text under the heading; the demo branch replaces it.
        String addMsg = "<h2>" + tl.getTranslation("NOT_FOR_RESALE") + "</h2><br>";

        String typeMsg = "";
        // Any other license type gets an empty heading and keeps the default extra text.
        if (lmStatus.licensingType == LicensingType.LT_Evaluation) {
            typeMsg = tl.getTranslation("EVALUATION_LICENSE");
        } else if (lmStatus.licensingType == LicensingType.LT_Employee) {
            typeMsg = tl.getTranslation("EMPLOYEE_LICENSE");
        } else if (lmStatus.licensingType == LicensingType.LT_Demo) {
            typeMsg = tl.getTranslation("DEMO_LICENSE");
            String licMsg =
                "<br><br><center>" +
                tl.getTranslation("LICENSE_DAYS_LEFT") +
                ": " +
                lmStatus.demoDaysLeft + "</center>";
            // With zero or fewer days left the days line is wrapped in a red h2, so 0 days gives a
            // red heading while 5 days gives a plain centered line.
            if (lmStatus.demoDaysLeft <= 0) {
                licMsg = "<h2 color=\"red\">" + licMsg + "</h2>";
            }

            addMsg = "<br><br>" +
                tl.getTranslation("OEM_PURCHASE_INFO");
            addMsg += licMsg;
        }
        
        String msg = "<html><center><h1>" + typeMsg + "</h1></center>" +
            addMsg + "";

        setText(msg);
    }

    /**
     * Depends on the licensingType set in the constructor.
     */
    public void defaultShow() {
        if (licensingType.equals(LicensingType.LT_Demo)) {
            show(DEMO_DURATION);
        } else if (licensingType.equals(LicensingType.LT_Employee)) {
            show(EMPLOYEE_DURATION);
        } else {
            show(DEFAULT_DURATION);
        }
    }
}

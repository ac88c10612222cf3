package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.splashnotifier.SplashNotifier;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;

import java.awt.Window;

/**
 * A splash notifier with license information.
 */
public class LicenseSplashNotifier extends SplashNotifier {

  /**
   * Default time of the displaying of the splashscreen in milliseconds.
   */
  private static final long DEFAULT_DURATION = 10000l;
  /**
   * Time of the displaying of the splashscreen for demo licenses in
   * milliseconds.
   */
  private static final long DEMO_DURATION = 20000l;
  /**
   * Time of the displaying of the splashscreen for employee licenses in
   * milliseconds.
   */
  private static final long EMPLOYEE_DURATION = 3000l;

  /**
   * Kept so defaultShow can choose the display time.
   */
  private LicensingType licensingType;

  /**
   * Creates a splash notifier with license information.
   * 
   * @param parent
   *          the parent window
   * @param data
   *          the license status data
   */
  public LicenseSplashNotifier(Window parent, LicenseManagerStatusData data) {
    super(parent);
    licensingType = data.licensingType;
    Translator t = Translator.instance();
    String licName = "";
    // This "not for resale" heading is used for every type except demo, which replaces it.
    String licStatus = "<h2>" + t.getTranslation("NOT_FOR_RESALE") + "</h2>"
        + "<br>";
    if (data.licensingType == LicensingType.LT_Evaluation) {
      licName = t.getTranslation("EVALUATION_LICENSE");
    }
    else if (data.licensingType == LicensingType.LT_Employee) {
      licName = t.getTranslation("EMPLOYEE_LICENSE");
    }
    else if (data.licensingType == LicensingType.LT_Demo) {

      licName = t.getTranslation("DEMO_LICENSE");
      licStatus = "<br><br><center>" + t.getTranslation("LICENSE_DAYS_LEFT")
          + ": " + data.demoDaysLeft + "</center>";
      // When no demo days remain (zero or negative), the days-left line is wrapped in a red
      // heading.
      if (data.demoDaysLeft <= 0) {
        licStatus = "<h2 color=\"red\">" + licStatus + "</h2>";
      }

      // The purchase info comes before the days-left line.
      licStatus = "<br><br>" + t.getTranslation("OEM_PURCHASE_INFO") + licStatus;
    }
    this.setText("<html><center><h1>" + licName + "</h1></center>" + licStatus
        + "");
  }

  /**
   * Demo shows 20 s, employee 3 s, and all other types 10 s.
   */
  public void defaultShow() {
    if (licensingType.equals(LicensingType.LT_Demo)) {
      this.show(DEMO_DURATION);
    }
    else if (licensingType.equals(LicensingType.LT_Employee)) {
      this.show(EMPLOYEE_DURATION);
    }
    else {
      this.show(DEFAULT_DURATION);
    }
  }
}

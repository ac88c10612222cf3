/*
 * Storage contract for per-class-id install dates used by the demo-time check.
 */
package com.renvaza.ihivision.license;

interface DemoLicenseHandler {

    String getInstallDate(String classId, String dateNow);

    void deleteClassIds(String classIds[]);
}

/*
 * Looks up a property handler by full class name for PSM linking.
 */
package com.renvaza.ihivision.psm.datasheet;

public interface PropertyFinderInterface {
    public DatasheetDocuPropertyHandler getPropertyHandler(String name);
}

package com.renvaza.ihivision.export;

/**
 * One named measurement, given both as text and as a number.
 */
public interface ExportInfo {
    String getName();
    String getValue();
    Number getNumValue();
}

/*
 * Chooses whether an exporter works on project data or on mock data.
 */
package com.renvaza.ihivision.export;

public enum ExportDataType {
    PROJECT_DATA,
    MOCK_DATA;
}

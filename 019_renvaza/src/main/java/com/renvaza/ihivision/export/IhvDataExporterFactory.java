/*
 * Maps an export type to a new exporter for the given data type: LOG gives a LogExporter and
 * INFLUXDB gives an InfluxdbExporter.
 */
package com.renvaza.ihivision.export;

/**
 * @navassoc - creates -* IhvDataExporter
 * @depend - - - ExportType
 * @depend - - - IhvDataExporter
 */
public class IhvDataExporterFactory {

    public static IhvDataExporter getIhvDataExporter(ExportType exportType, ExportDataType exportDataType) {
        switch (exportType) {
            case LOG:
                return new LogExporter(exportDataType);
            case INFLUXDB:
                return new InfluxdbExporter(exportDataType);
            // Any other enum value throws here, and a null exportType throws NullPointerException
            // at the switch.
            default:
                throw new IllegalArgumentException("Invalid export type provided: " + exportType);
        }
    }
}

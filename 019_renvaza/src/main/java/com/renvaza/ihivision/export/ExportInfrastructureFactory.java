/*
 * Maps an export type to a new LogExporter or InfluxdbExporter for the given data type; each call
 * builds a fresh exporter.
 */
package com.renvaza.ihivision.export;

/**
 * Factory used for creating export objects.
 */
public class ExportInfrastructureFactory {
    /**
     * Any other type throws an IllegalArgumentException, and a null type throws a
     * NullPointerException from the switch.
     */
    public static ExportInfrastructure getExportInfrastructure(ExportType type, ExportDataType exportDataType) {
        switch(type) {
            case LOG:
                return new LogExporter(exportDataType);
            case INFLUXDB:
                return new InfluxdbExporter(exportDataType);
            default:
                throw new IllegalArgumentException("Invalid export type provided: " + type);
        }
    }
}

package com.renvaza.ihivision.export;

/**
 * Factory class for creating instances of IhvDataExporter based on the specified
 * export type and data type.
 */
public class IhvDataExporterFactory {

    /**
     * Returns an instance of IhvDataExporter based on the
     * provided export type and data type.
     *
     * @param exportType the type of data export (LOG or INFLUXDB).
     * @param dataType the type of data to export.
     * @return an instance of IhvDataExporter configured according to
     *         the specified export type and data type.
     * @throws IllegalArgumentException if an invalid export type is
     *                               provided.
     */
    public static IhvDataExporter getIhvDataExporter(ExportType exportType,
                                                     ExportDataType dataType) {
        // Each call returns a new exporter. Any constant other than LOG or INFLUXDB throws, and a
        // null exportType makes the switch throw NullPointerException.
        return switch (exportType) {
        case LOG -> new LogExporter(dataType);
        case INFLUXDB -> new InfluxdbExporter(dataType);
        default -> throw new IllegalArgumentException("Invalid export type provided: " + exportType);
        };
    }
}

/*
 * Lists the two export kinds, INFLUXDB and LOG.
 */
package com.renvaza.ihivision.export;

public enum ExportType {
    INFLUXDB, LOG
}

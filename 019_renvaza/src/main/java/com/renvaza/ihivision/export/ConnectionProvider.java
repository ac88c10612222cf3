/*
 * Supplies an InfluxDB client for the given connection settings.
 */
package com.renvaza.ihivision.export;

import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;

import org.influxdb.InfluxDB;

public interface ConnectionProvider {
    public InfluxDB getInfluxdbConnection(InfluxdbConnectionInfo InfluxdbConnectionInfo);
}

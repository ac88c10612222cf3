/*
 * Gives callers an InfluxDB 1.x connection or an InfluxDB 2.x client for the same connection
 * description.
 */
package com.renvaza.ihivision.export;

import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.influxdb.client.InfluxDBClient;

import org.influxdb.InfluxDB;

public interface ConnectionProvider {

    public InfluxDB getInfluxdbV1Connection(InfluxdbConnectionInfo connectionInfo);
    public InfluxDBClient getInfluxdbV2Connection(InfluxdbConnectionInfo connectionInfo);

}

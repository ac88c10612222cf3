/*
 * Exporter contract: initialize, report whether export is active, and send one InfluxDB point.
 */
package com.renvaza.ihivision.export;

import org.influxdb.dto.Point;

public interface Exporter extends ConnectionTesterOperations {

  public void initExport();

  public boolean isExportActive();

  void exportData(Point datapoint);

}

/*
 * Holds timing for a schedule: start and end timestamps, a repeat count, and a repeat interval as
 * a value plus a unit code. The trigger id is the database id. setAllFromDb, visible only within
 * the package, fills all fields from a stored row.
 */
package com.renvaza.ihivision.model;

import java.sql.Timestamp;

public class Trigger extends AbstractPersistable {

  private long triggerId;
  /**
   * Both timestamps are null until set.
   */
  private Timestamp startTime;
  private Timestamp endTime;
  private int repeatCount;
  private int repIntervalValue;
  private int repIntervalUnit = 0;

  public Timestamp getStartTime() {
    return startTime;
  }

  public void setStartTime(Timestamp startTime) {
    this.startTime = startTime;
  }

  public Timestamp getEndTime() {
    return endTime;
  }

  public void setEndTime(Timestamp endTime) {
    this.endTime = endTime;
  }

  public int getRepIntervalValue() {
    return repIntervalValue;
  }

  public void setRepIntervalValue(int repeat) {
    this.repIntervalValue = repeat;
  }

  @Override
  public long getDbId() {
    return triggerId;
  }

  @Override
  public void setDbId(long dbId) {
    this.triggerId = dbId;
  }

  /**
   * Argument order differs from the field order: the interval value and unit come before the
   * repeat count.
   */
  void setAllFromDb(long triggerId, Timestamp startTime, Timestamp endTime,
          int repIntervalValue, int repIntervalUnit, int repeatCount) {
    this.triggerId = triggerId;
    this.startTime = startTime;
    this.endTime = endTime;
    this.repIntervalValue = repIntervalValue;
    this.repIntervalUnit = repIntervalUnit;
    this.repeatCount = repeatCount;
  }

  public int getRepIntervalUnit() {
    return repIntervalUnit;
  }

  public void setRepIntervalUnit(int repIntervalUnit) {
    this.repIntervalUnit = repIntervalUnit;
  }

  public int getRepeatCount() {
    return repeatCount;
  }

  public void setRepeatCount(int repeatCount) {
    this.repeatCount = repeatCount;
  }

  @Override
  public Trigger clone() {
    // The copy leaves triggerId at zero and shares the same Timestamp objects. Timestamp is
    // mutable, so changing one in place affects both triggers.
    Trigger ret = new Trigger();
    
    ret.startTime = this.startTime;
    ret.endTime = this.endTime;
    ret.repeatCount = this.repeatCount;
    ret.repIntervalValue = this.repIntervalValue;
    ret.repIntervalUnit = this.repIntervalUnit;
    
    return ret;
  }
}

package com.renvaza.ihivision.model;

import java.sql.Timestamp;

/**
 * Schedule timing stored in the database. The repeat and interval values are plain ints with no
 * range checks.
 */
public class Trigger extends AbstractPersistable {
	
	// attributes from the DB
	private long triggerId;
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


	public void setRepIntervalValue(int repIntervalValue) {
		this.repIntervalValue = repIntervalValue;
	}



	@Override
	public long getDbId() {
		return triggerId;
	}


	@Override
	public void setDbId(long objectId) {
		triggerId = objectId;
	}
	
	/**
	 * Sets all attributes
	 * @param trigger_id the trigger id
	 * @param startTime The start time of the trigger
	 * @param endTime The end time of the trigger
	 * @param repInterval_value The interval value of repeat
	 * @param repInterval_unit The interval unit of repeat
	 * @param repeatCount The repeat count
	 */
	void setAllFromDb(long trigger_id, Timestamp startTime, Timestamp endTime, int repInterval_value, int repInterval_unit, int repeatCount ) {
		// Package-private loader that overwrites every field, including the id. The parameter
		// order differs from the field order: the interval value and unit come before repeatCount.
		triggerId = trigger_id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.repIntervalValue = repInterval_value;
		this.repIntervalUnit = repInterval_unit;
		this.repeatCount = repeatCount;
	}


	/**
	 * Get unit of interval
	 * 
	 * @return Unit of interval
	 */
	public int getRepIntervalUnit() {
		return repIntervalUnit;
	}


	/**
	 * Set unit of interval
	 * 
	 * @param repIntervalUnit to set
	 */
	public void setRepIntervalUnit(int repIntervalUnit) {
		this.repIntervalUnit = repIntervalUnit;
	}

	/**
	 * Gets the repeat count of the trigger
	 * @return the repeat count
	 */
	public int getRepeatCount() {
		return repeatCount;
	}

	/**
	 * Sets the repeat count of the trigger
	 * @param repeatCount
	 */
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	@Override
	public Trigger clone()  {
		// Copies everything except the id, which stays 0 in the copy. The Timestamps are shared
		// references, and Timestamp is mutable, so mutating one affects both triggers.
		Trigger tg = new Trigger();
		tg.startTime = this.startTime;
		tg.endTime = this.endTime;
		tg.repeatCount = this.repeatCount;
		tg.repIntervalValue = this.repIntervalValue;
		tg.repIntervalUnit = this.repIntervalUnit;
		return tg;
	}
	
}

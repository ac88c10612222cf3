/*
 * Holds an editable copy of a scheduler BaseTrigger for the GUI: start time, end time, repeat
 * count and interval. The CORBA constructor reads a BaseTrigger, and getTrigger builds a new one
 * from the current fields. The interval is wrapped in a TimeIntervalInfo, and clone and
 * incStartTime copy it through TimeIntervalInfo.clone. equals and hashCode cover all four fields.
 */
package com.renvaza.ihivision.gui.scheduler;

import com.renvaza.ihivision.model.corba.scheduler.BaseTrigger;

public class BaseTriggerInfo
{
	/**
	 * Built from a BaseTrigger with start 0, end 0, repeat count -1 and the default interval,
	 * which are the same values the field initialisers give. Because it goes through the CORBA
	 * constructor, its interval is a new TimeIntervalInfo rather than the shared default instance.
	 */
	public static final BaseTriggerInfo defaultBaseTriggerInfo = new BaseTriggerInfo(new BaseTrigger(0, 0, -1, TimeIntervalInfo.defaultTimeInterval.getTimeInterval()));

	private long startTime = 0;
	private long endTime = 0;
	private int repeatCount = -1;
	/**
	 * The no-arg constructor leaves this pointing at the shared
	 * TimeIntervalInfo.defaultTimeInterval object itself, not a copy.
	 */
	private TimeIntervalInfo interval = TimeIntervalInfo.defaultTimeInterval;

	public BaseTriggerInfo()
	{
	}

	public BaseTriggerInfo(BaseTrigger base)
	{
		this.startTime = base.startTime;
		this.endTime = base.endTime;
		this.repeatCount = base.repeatCount;
		this.interval = new TimeIntervalInfo(base.interval);
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public int getRepeatCount()
	{
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount)
	{
		this.repeatCount = repeatCount;
	}

	public TimeIntervalInfo getInterval()
	{
		return interval;
	}

	public void setInterval(TimeIntervalInfo interval)
	{
		this.interval = interval;
	}
        
        /**
         * Never modifies the receiver. With inc 0 it returns this. Otherwise it returns a copy
         * with only the start shifted, e.g. startTime 1000 and inc 500 give 1500. The long
         * addition wraps silently on overflow.
         */
        public BaseTriggerInfo incStartTime(long inc) {
            if (inc == 0) {
                return this;
            }
            BaseTriggerInfo newInfo = new BaseTriggerInfo();
            newInfo.startTime = this.startTime + inc;
            newInfo.endTime = this.endTime;
            newInfo.repeatCount = this.repeatCount;
            newInfo.interval = this.interval.clone();
            return newInfo;
        }

	@Override
	public BaseTriggerInfo clone()
	{
		BaseTriggerInfo clone = new BaseTriggerInfo();
		clone.startTime = this.startTime;
		clone.endTime = this.endTime;
		clone.repeatCount = this.repeatCount;
		clone.interval = this.interval.clone();
		return clone;
	}

	public BaseTrigger getTrigger()
	{
		BaseTrigger trigger = new BaseTrigger();
		trigger.startTime = this.startTime;
		trigger.endTime = this.endTime;
		trigger.repeatCount = this.repeatCount;
		// The interval goes back to its CORBA form through getTimeInterval, so the result no
		// longer refers to this object's TimeIntervalInfo wrapper.
		trigger.interval = this.interval.getTimeInterval();
		return trigger;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Folds each 64-bit time into 32 bits by XORing its upper and lower halves, and the same
		// is done for startTime below.
		result = prime * result + (int) (endTime ^ (endTime >>> 32));
		result = prime * result + ((interval == null) ? 0 : interval.hashCode());
		result = prime * result + repeatCount;
		result = prime * result + (int) (startTime ^ (startTime >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
                    return true;
                }
		if (obj == null)
		{
                    return false;
                }
		if (getClass() != obj.getClass())
		{
                    return false;
                }
		BaseTriggerInfo other = (BaseTriggerInfo) obj;
		if (endTime != other.endTime)
		{
                    return false;
                }
		// setInterval can store null, so two null intervals count as equal here.
		if (interval == null)
		{
			if (other.interval != null)
			{
                            return false;
                        }
		}
		else if (!interval.equals(other.interval))
		{
                    return false;
                }
		if (repeatCount != other.repeatCount)
		{
                    return false;
                }
		if (startTime != other.startTime)
		{
                    return false;
                }
		return true;
	}

	@Override
	public String toString()
	{
		return "BaseTriggerInfo{" + "startTime=" + startTime + ", endTime=" + endTime + ", repeatCount=" + repeatCount + ", interval=" + interval + '}';
	}

}

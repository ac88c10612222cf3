package hmi.dashboard.model;

import java.io.Serializable;
import java.util.Objects;

/*
	A value together with its status and optional thresholds
*/
public class DashboardValue<T extends Serializable> implements Serializable, Comparable
{
    public final T value;
    public final DashboardStatus status;
    public final T[] thresholds;

    public DashboardValue(T value, DashboardStatus status, T... thresholds)
    {
        this.value = value;
        this.status = status;
        this.thresholds = thresholds;
    }

	/**
	 * Only value and status feed the hash, matching equals, which also ignores thresholds.
	 */
	@Override
	public int hashCode() 
	{
		int hash = 7;
		hash = 67 * hash  +  Objects.hashCode(this.value);
		hash = 67 * hash  +  Objects.hashCode(this.status);
		return hash;
	}

	@Override
	public boolean equals(Object o) 
	{
        // Always check for object validity
        if(o == null  || !(o instanceof DashboardValue)) {return false;}

        // Always check that you are comparing objects of the correct Class
        DashboardValue other = (DashboardValue)o;

        // Start by comparing the status of the two records
        if (this.status != other.status) {return false;}

        // Do not use "instanceof" here, this would have been tested already above
		if (value!=null) { return value.equals(other.value); } else { return value == other.value; }
    }

	/**
	 * Orders by value alone. The value must be Comparable and other must be a DashboardValue,
	 * otherwise the casts throw ClassCastException. A null value throws NullPointerException.
	 */
	@Override
	public int compareTo(Object other) 
	{
        return ((Comparable)value).compareTo(((DashboardValue)other).value);
	}
}

package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Hold the layout statistics for a graph.
 */
public class GraphStatistics implements DebugConstants 
{
  private static Debug s_debug = new Debug ("GraphStatistics");
  private MetricValue min,max,ave,aveDist;
  /**
   * There are better ways to remember more information about state
   * but for now, this could be useful.
   */
  double numberOfResults;
  private TreeMap localDensity;
  
	/**
	 * @return Returns the min.
	 */
	public MetricValue getMin() 
	{
		return min;
	}
	/**
	 * @param min The min to set.
	 */
	public void setMin(MetricValue min) 
	{
		this.min = min;
	}
	/**
	 * @return Returns the max.
	 */
	public MetricValue getMax() 
	{
		return max;
	}
	/**
	 * @param max The max to set.
	 */
	public void setMax(MetricValue max) 
	{
		this.max = max;
	}
	/**
	 * @return Returns the ave.
	 */
	public MetricValue getAve() 
	{
		return ave;
	}
	/**
	 * @param ave The ave to set.
	 */
	public void setAve(MetricValue ave) 
	{
		this.ave = ave;
	}
	
	/**
	 * Returns the average spacing of the results, (max - min) / count. For example, max 10, min 2
	 * and 4 results give 2. The result is null before the first update.
	 */
	public MetricValue getAveDist() {
		MetricValue returnThis = null;
		
		if (max == null) return null;
		
		try {
			// On a reflection failure the trace is printed, and null or a partly set value is
			// returned.
			returnThis = (MetricValue) max.getClass().newInstance();
			returnThis.setValue(max);
			returnThis.subtract(min);
			returnThis.multiply(1 / numberOfResults);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnThis;
	}
  /**
   * @param val - The new value to add to these statistics.
   */
  public void updateStatistics(MetricValue val, String property) 
  		throws IllegalAccessException, InstantiationException 
  {
  	// After this method is called, we can quickly compute average
  	// and learn about the local density distribution.
      if (localDensity == null)
      {
          // For the first value, min, max and ave become separate instances of val's class, so the
          // later in-place updates act on them. numberOfResults is still 0 here, which gives the
          // first entry the share 1.
          localDensity = new TreeMap();
          updateLocalDensity(val.magnitude());          
          
          min = (MetricValue) val.getClass().newInstance();
          min.setValue(val);
          max = (MetricValue) val.getClass().newInstance();
          max.setValue(val);
          ave = (MetricValue) val.getClass().newInstance();
          ave.setValue(val);
          numberOfResults = 1.0;
      }
      else
      {
          // Running mean, computed as (ave * n + val) / (n + 1). With ave 4 over 2 results and val
          // 7, this gives 5.
          ave.multiply(numberOfResults);
          ave.add(val);
          ave.multiply(1 / (numberOfResults + 1));
          
          // This must run before the count is raised, since it uses the old count as n.
          updateLocalDensity(val.magnitude());
          
          numberOfResults++;
          
          min.min(val);
          max.max(val);
      }
  }
  /**
   * Update the data representing the local approximate density of the 
   * underlying snapshots.
   * (1) Add an entry for the value if needed.
   * (2) Scale down the densities of all smaller values and raise those of
   *     all values >= the given value.
   * @param d
   */
  private void updateLocalDensity(double d)
  {
      // Each entry holds the share of results so far whose magnitude is <= its key. Adding 3 to
      // {1: 1.0} after one result gives {1: 0.5, 3: 1.0}.
      Double db = new Double(d);
      // Add an entry for a new value, starting from the density of the
      // next lower value.
      if (((Double) localDensity.get(db)) == null)
      {
          localDensity.put(db, new Double(0));
          
          SortedMap sb = localDensity.headMap(db);
          if (!sb.isEmpty())
          {
              // Get the guy immediately less than the one just added
              Double oldDB = (Double) sb.lastKey();
              // The next lower key already counted exactly the results that are <= the new key.
              Double oldDensity = (Double) localDensity.get(oldDB);
              localDensity.put(db, new Double(oldDensity.doubleValue()));
          }
      }
      for (Iterator i = localDensity.headMap(db).keySet().iterator(); i.hasNext();)
      {
          Double termDB = (Double) i.next();
          double oldDensity = ((Double) localDensity.get(termDB)).doubleValue();
          double newDensity = (oldDensity * numberOfResults) / (numberOfResults + 1);
          localDensity.put(termDB, new Double(newDensity));
      }
      
      for (Iterator i = localDensity.tailMap(db).keySet().iterator(); i.hasNext();)
      {
          Double termDB = (Double) i.next();
          double oldDensity = ((Double) localDensity.get(termDB)).doubleValue();
          double newDensity = (oldDensity * numberOfResults + 1) / (numberOfResults + 1);
          localDensity.put(termDB, new Double(newDensity));
      }
  }
  /**
   * Return an approximate value of the distribution at the given
   * value.  
   * @param d
   */
  public double localDensity(double d)
  {
      // Returns the entry of the smallest key >= d, or of the largest key when d lies above all of
      // them. This must not be called before the first update, while the map does not exist yet.
      Iterator it = localDensity.keySet().iterator();
      Double db = null;
      s_debug.log(2, "Evaluating local density at " + d);
      while (it.hasNext())
      {
          db = (Double) it.next();
          if (db >= d)
          {
              s_debug.log(2, " gives " + ((Double) localDensity.get(db)).doubleValue());
              return ((Double) localDensity.get(db)).doubleValue();
          }
      }
      // return the last one
      s_debug.log(2, " gives " + ((Double) localDensity.get(db)).doubleValue());
      return ((Double) localDensity.get(db)).doubleValue();
  }
  public String localDensity()
  {
      return (localDensity.toString());
  }
  
}

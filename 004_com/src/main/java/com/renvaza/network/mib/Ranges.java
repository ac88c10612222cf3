package com.renvaza.network.mib;

import com.renvaza.common.utils.OctetString;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class to holds a list of Range objects.<br>
 * A simple Range object holds a value an optional upper value.<br>
 * The semantic of this is quite like the following enum:<pre>
 *  
 * public class Ranges implements Serializable
 * {
 *
 *   private enum Type
 *   {
 *     ABSOLUTE, RANGE
 *   };
 *   
 *   public static class Range
 *   {
 *
 *     
 *     private long value;
 *     private Long upperValue;
 *
 *     Type getType()
 *     {
 *       return upperValue == null ? Type.ABSOLUTE : Type.RANGE;
 *     }
 *   }
 * }
 * 
 * </pre>
 * It is filled by using the {@link #add(Range)} method.
 */
public class Ranges implements Serializable
{
  /** list of all Range objects */
  private Vector<Range> rangeVector = new Vector<Range>();

  /**
   * Constructor for an empty Range list.
   */
  public Ranges()
  {
  }

  /**
   * Constructor for a Range list and one initial Range object.
   * @param v  value to be assigned to the initial Range object.
   */
  public Ranges(int v)
  {
    // The int is widened to long for a single absolute Range.
    this(new Range(v));
  }

  /**
   * Constructor for a Range list and one initial Range object.
   * @param r
   *          Range object which will be added
   */
  public Ranges(Range r)
  {
    add(r);
  }

  /**
   * public accessor for an unmodifiable List of Range objects.
   *
   * @return   unmodifiable List of Ranges
   */
  public List<Range> getUnmodifiableRangeList()
  {
    return Collections.unmodifiableList( rangeVector );
  }

  /**
   * Check if the given object has a value which fulfills the ranges definition.
   *
   * @param   valueObj  value or length of a value which must be checked.
   *
   * @throws ValueOutOfRangeException  will be thrown if the given value does not match the Ranges definition.
   */
  public void check(Object valueObj) throws ValueOutOfRangeException
  {

    // The value passes as soon as any range accepts it. An empty list therefore always throws.
    // Numbers are compared by value and OctetStrings by their length.
    Iterator<Range> range = rangeVector.iterator();
    while (range.hasNext())
    {
      Range r = range.next();
      //Concrete value
      if (r.isAbsolut())
      {
        //Check concrete value
        if (r.hasValue(valueObj))
        {
          return;
        }
      }
      
      //Range value
      else
      {
        if (r.isBetween(valueObj))
        {
          return;
        }
      }
    }

    throw new ValueOutOfRangeException(this);
  }

  /**
   * Check if the one of the containing {@link Range} objects has a range different 
   * to an absolute value.<br>
   * This means that an absolute value can not be used to refer 
   * to a value that is in a range list.
   *
   * @return   true if this object contains at least one range object.
   */
   public boolean hasRanges(){
    // Returns true at the first range with an upper bound. Absolute values alone give false.
    Iterator<Range> range = rangeVector.iterator();
    while(range.hasNext()){
      Range r = range.next();
      //only absolute value
      if(r.isAbsolut()){
        continue;
      }
      //one of the range is not an absolute value
      else{
        return true;
      }
    }
    return false;
  }

  /**
   * Add a range element.<br>
   * There are no restrictions against overlaps etc.
   *
   * @param r element which will be added
   */
  public void add(Range r)
  {
    // Duplicates and overlapping ranges are kept as given, in order.
    rangeVector.add(r);
  }

  /**
   * Get the maximum value of the current range list.<br>
   * If a range has no upper part, the value is assumed to be the maximum.
   *
   * @return   the maximum range value of all range elements.
   */
  public Long getMax()
  {
    // Returns null for an empty list. Otherwise it returns the largest upper bound or absolute
    // value, e.g. 1..10|20 gives 20 and 5|0..3 gives 5.
    Long result = null;
    Iterator<Range> range = rangeVector.iterator();

    while (range.hasNext())
    {
      Range currentRange = range.next();
      Long currentUpper = currentRange.getUpperValue();
      
      if (result == null)
      {
        // The first range's lower value seeds the comparison.
        result=currentRange.value;
      }

      if (currentUpper == null)
      {
        if (result.compareTo(currentRange.value) < 0)
        {
          result = currentRange.value;
        }
      }
      else if (result.compareTo(currentUpper) < 0)
      {
        result = currentUpper;
      }

    }

    return result;
  }

  /**
   * 
   * @param   r array of initial Range objects.
   */
  public Ranges(Range[] r)
  {
    for (int i = 0; i < r.length; i++)
    {
      add(r[i]);
    }
  }

  /**
   * Range definitions separated by <code>|</code>.
   */
  @Override
  public String toString() 
  {
    StringBuffer strBuf = new StringBuffer();
    if(rangeVector != null)
    {
      for (Iterator<Range> iter = rangeVector.iterator(); iter.hasNext();)
      {
        Range result = iter.next();
        strBuf.append(result.toString());
        if(iter.hasNext())
        {
          strBuf.append("|");
        }
      }
    }
    return strBuf.toString();
  }

  /**
   * Returns true if this object has only one range, and this range has only
   * one absolute value.
   * @return true if only one absolute range exist.
   */
  public boolean hasFixedSize()
  {
    // For example, SIZE(4) is fixed, while SIZE(4|6) and SIZE(0..4) are not.
    if(rangeVector.size() == 1)
    {
      return rangeVector.get(0).isAbsolut();
    }
    return false;
  }
 
  /**
   * A simple Range of a concrete value.<br>
   * NOTE: YOU SHOULD NOT ASSUME THAT A RANGE HAS AN UPPER VALUE - IT
   * SHOULD BE REGARDED AS SO CALLED ABSOLUTE VALUE IN THIS CASE.  
   */
  public static class Range implements Serializable 
  {
    /**
     * Concrete value which defines a valid range value or part.
     */
    private long value;

    /**
     * Optional upper value which indicates that this range object
     * defines a range between {@link #value} and this value.
     */
    private Long upperValue;
    
    /**
     * Constructor of a concrete range value.
     * @param n Value of the range
     */
    public Range(long n)
    {
      value = n;
    }

    /**
     * Returns true if this range is a concrete value.
     * @return true if no ranges are defined
     */
    boolean isAbsolut()
    {
      return upperValue == null;
    }

    /**
     * Returns concrete value.
     * @return value 
     */
    public long getValue()
    {
      return value;
    }

    /**
     * Returns the upper value.
     * @return upper value, or null if none exists.
     */
    public Long getUpperValue()
    {
      return upperValue;
    }

    /**
     * Constructor of a range of values defined by a single (lower) value 
     * and an upper limit.
     *
     * @param n     lower value
     * @param v     upper value
     */
    public Range(long n, long v)
    {
      this(n);
      setUpperValue(v);
    }

    /**
     * Constructor of a range of values defined by two values.
     * NOTE: The upper value may also be a dynamic value like 'max' ...
     *
     * @param n     lower value
     * @param v     upper value
     */
    public Range(long n, Long v)
    {
      this(n);
      // A null upper value leaves this an absolute Range.
      this.upperValue = v;
    }

    /**
     * Set an upper value to this Range object.
     * @param v   upper value which is defined for the rnage.
     */
    public void setUpperValue(long v)
    {
      this.upperValue = v;
    }

    /**
     * Debug mode string repesentation of this Range object.
     */
    @Override
    public String toString()
    {
      StringBuffer sb = new StringBuffer(Long.toString(value));

      if (upperValue != null)
      {
        sb.append("..").append(upperValue);
      }

      return sb.toString();
    }

    /**
     * Check if this range can be matched by a given object.
     * @param valueObj compare value, its length for {@link OctetString} values.
     * @return true, if the value or its length equals the concrete value of this range.
     */
    boolean hasValue(Object valueObj)
    {
      if (valueObj instanceof Number)
      {
        long target = ((Number) valueObj).longValue();
        if (value == target)
        {
          return true;
        }
      }
      else if (valueObj instanceof OctetString)
      {
        OctetString os = (OctetString) valueObj;

        // For OctetStrings, the length is matched, e.g. range 4 accepts any four-byte value.
        if (value == os.getLength())
        {
          return true;
        }
      }

      return false;
    }

    /**
     * Check if a value <b>is between</b> the borders of this range.
     * @param valueObj
     * @return          true, if the value or its length is bound by the border values of the range.
     * @throws ValueOutOfRangeException
     */
    boolean isBetween(Object valueObj) throws ValueOutOfRangeException
    {
      if (valueObj instanceof Number)
      {
        long target = ((Number) valueObj).longValue();

        // Both bounds are inclusive, e.g. 1..10 accepts 1 and 10 but not 11.
        if (upperValue != null && (value > target || target > upperValue))
        {
          return false;
        }
      }
      else if (valueObj instanceof OctetString)
      {
        OctetString os = (OctetString) valueObj;

        // The length is checked against both bounds inclusively.
        if (upperValue != null && ( value > os.getLength() ||
            os.getLength() > upperValue.intValue()))
        {
          return false;
        }
      }
      return true;
    }

  }

}

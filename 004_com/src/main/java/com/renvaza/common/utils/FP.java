package com.renvaza.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small helpers to apply a function to all elements of a collection.
 */
public final class FP
{
  private FP()
  {}

  /**
   * A function from one value to another.
   */
  public interface Function<A, R>
  {
    R apply(A argument);
  }

  /**
   * The function that gives the text of a value, "null" for null.
   */
  public static final class ToString implements Function<Object, String>
  {
    public static final ToString INSTANCE = new ToString();

    private ToString()
    {}

    @Override
    public String apply(Object argument)
    {
      return String.valueOf(argument);
    }
  }

  /**
   * @return the texts of the elements, in the collection's order
   */
  public static List<String> forAllElementsToString(Function<Object, String> function, Collection<?> elements)
  {
    List<String> result = new ArrayList<String>(elements.size());
    for (Object element : elements)
    {
      result.add(function.apply(element));
    }
    return result;
  }
}

package com.renvaza.ihivision.utils.staticinitializer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Used to start a methods and then another Class (e.g. a Test) not in the
 * static initializer instead of in a method, so the static initializer has the
 * set property-values and the application can be run in another instanceOfJava. This way the
 * static initializer waits for the initialization of another applications.
 *
 * The main method of this class expects the following arguments in that order:
 * <ul>
 *
 * <li>Class-Name where the method with the properties is
 *
 * <li>Method-Name where the properties are set</li>
 *
 * <li>Class-Name of the real test</li>
 *
 * <li>Method-Name of the real test</li>
 *
 * <li>Additionally arguments for Java (like own Java-Directories)</li>
 * </ul>
 * Because the arguments will be decomposed and build a new the java-arguments
 * has to be the last ones.
 *
 * Example:
 *
 * java ...InitMethodStartMethod
 * InitClass Method StartClass main
 * -manager host.example:12345 -user Administrator
 */
public class InitMethodStartMethod {

  /**
   * Main from which NOT the method with the properties is invoked but the main
   * from the test-class.
   *
   * @param args Arguments first the properties-method and then the arguments
   * for the test
   */
  public static void main(String[] args) throws Exception {
    List<String> mainArgs = new ArrayList<String>();
    mainArgs.addAll(Arrays.asList(args));

    // The first four entries are removed in this fixed order. Fewer than four arguments throws
    // IndexOutOfBoundsException, and whatever remains goes to the started method.
    String initClassName = mainArgs.remove(0);
    String initMethodName = mainArgs.remove(0);
    String startClassName = mainArgs.remove(0);
    String argsMethodName = mainArgs.remove(0);
    // init the properties
    Method initMethod = Class.forName(initClassName).getMethod(initMethodName);
    // The init method must be public, static and take no parameters, since it is looked up without
    // parameter types and invoked with a null target.
    initMethod.invoke(null);

    // invoke the main method
    Method argsMethod = Class.forName(startClassName).getMethod(argsMethodName, new Class[]
    {
      String[].class
    });
    // The cast to Object passes the array as the single String[] argument instead of spreading it
    // as varargs. The target must be public and static.
    argsMethod.invoke(null, (Object) mainArgs.toArray(new String[mainArgs.size()]));
  }
}

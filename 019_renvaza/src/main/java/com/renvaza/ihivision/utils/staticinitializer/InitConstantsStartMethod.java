package com.renvaza.ihivision.utils.staticinitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Used to start a method of another Class (e.g. a Test) after the static method
 * <i>initConstants</i> of an init class has been invoked, so the set
 * property-values are available when the started method runs.
 *
 * The main method of this class expects the following arguments in that order:
 * <ul>
 *
 * <li>Class-Name where the method <i>initConstants</i> is</li>
 *
 * <li>Class-Name of the real test</li>
 *
 * <li>Method-Name of the real test</li>
 *
 * <li>Additionally arguments for the started method</li>
 * </ul>
 * Because the arguments will be decomposed and build a new the additional
 * arguments have to be the last ones.
 *
 * Example:
 *
 * java ...InitConstantsStartMethod
 * InitClass StartClass main -manager host.example:12345 -user Administrator
 */
public class InitConstantsStartMethod {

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
    // "initConstants" is inserted at index 1, so [InitClass, StartClass, main, a1] becomes
    // [InitClass, initConstants, StartClass, main, a1]. An empty argument array makes add throw
    // IndexOutOfBoundsException.
    mainArgs.add(1, "initConstants");

    InitMethodStartMethod.main(mainArgs.toArray(new String[mainArgs.size()]));
  }
}

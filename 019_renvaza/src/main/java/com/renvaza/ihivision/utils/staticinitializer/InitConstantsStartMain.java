package com.renvaza.ihivision.utils.staticinitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Used to start another Class (e.g. a Test) after the static method
 * <i>initConstants</i> of an init class has been invoked, so the set
 * property-values are available when the started class runs.
 *
 * The main method of this class expects the following arguments in that order:
 * <ul>
 *
 * <li>Class-Name where the method <i>initConstants</i> is</li>
 *
 * <li>Class-Name whose <i>main</i> method is started</li>
 *
 * <li>Additionally arguments for the started main method</li>
 * </ul>
 * Because the arguments will be decomposed and build a new the additional
 * arguments have to be the last ones.
 *
 * Example:
 *
 * java ...InitConstantsStartMain InitClass StartClass arg1 arg2
 */
public class InitConstantsStartMain {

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
    // "main" is inserted as the method name at index 2, so [InitClass, StartClass, a1] becomes
    // [InitClass, StartClass, main, a1]. With fewer than two arguments, add throws
    // IndexOutOfBoundsException.
    mainArgs.add(2, "main");

    InitConstantsStartMethod.main(mainArgs.toArray(new String[mainArgs.size()]));
  }
}

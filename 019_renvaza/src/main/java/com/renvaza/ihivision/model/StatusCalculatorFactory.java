package com.renvaza.ihivision.model;

/**
 * Calculators are shared singletons, so implementations must keep no per-call state.
 */
public abstract class StatusCalculatorFactory
{
   // Singletons
   private static final StatusCalculator   calculatorWorstCase    = new StatusCalculatorWorstCase();
   private static final StatusCalculator   calculatorBestCase     = new StatusCalculatorBestCase();
   private static final StatusCalculator   calculatorUnity        = new StatusCalculatorUnity();

   // Factory
   /**
    * Returns singleton representing the type of status calculation asked for.
    *
    * @param type Which calculation to use.
    * @return The singleton.
    */
   public static StatusCalculator getStatusCalculator(int type)
   {
      switch (type)
      {
         case StatusCalculator.CALCULATOR_WORST_CASE:
            return calculatorWorstCase;
         case StatusCalculator.CALCULATOR_BEST_CASE:
            return calculatorBestCase;
         case StatusCalculator.CALCULATOR_UNITY:
            return calculatorUnity;
         default:
            // Only the three CALCULATOR_ codes are accepted; any other value throws.
            throw new IllegalArgumentException("No such StatusCalculator (type = " + type + ")");
      }
   }
}

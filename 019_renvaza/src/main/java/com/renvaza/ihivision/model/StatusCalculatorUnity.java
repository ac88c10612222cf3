/*
 * Status calculator reported as STATUS_METHOD_UNITY. Its calcCompoundState always throws
 * IllegalArgumentException and sets no status.
 */
package com.renvaza.ihivision.model;

public class StatusCalculatorUnity extends StatusCalculator
{
   // Ueber Factory
   StatusCalculatorUnity()
   {
   }

   @Override
   public void calcCompoundState(StatusComputable sc, boolean sendCBs)
   {
      throw new IllegalArgumentException("Noch nicht implementiert");
   }

   @Override
   public String getMethodName()
   {
      return "STATUS_METHOD_UNITY";
   }
}

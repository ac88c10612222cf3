package com.renvaza.ihivision.service.trap;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionTrapService
{

  /**
   * Startet den Dienst in einer eigenen JVM
   * 
   * @param args
   *          Kommandozeilenargumente fuer den TrapDaemon
   */
  public static void main(final String[] args)
      throws Exception
  {
    // Must run first, because calling TrapDaemon.main loads TrapDaemon, and its static ENGINE_ID
    // reads IndHiVisionConstants.
    IndustrialHiVisionInitializer.initConstants();
    TrapDaemon.main(args);
  }
}

package com.renvaza.ihivision.service.master.corba.servicecontrol;

/**
 * Interface Definition: TestCallback<br>
 * Test Funktion zum testen
 */
public interface TestCallbackOperations {
    /**
     * message and result travel as IDL wstrings.
     */
    public String test(String message);
}

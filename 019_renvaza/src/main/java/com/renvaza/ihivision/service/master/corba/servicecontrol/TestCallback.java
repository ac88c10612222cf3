package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Interface Definition: TestCallback<br>
 * Test Funktion zum testen
 */
public interface TestCallback extends TestCallbackOperations, org.omg.CORBA.Object, IDLEntity {
}

package com.renvaza.common.utils.lwappstarter;

/**
 * A started lightweight application: its main class, whose static methods reach the application,
 * and the instance its create method made (null when it was started by a static method).
 */
public class LWApplication {

    public final Class<?> mainClass;
    public final Object mainClassInstance;

    public LWApplication(Class<?> mainClass, Object mainClassInstance) {
        this.mainClass = mainClass;
        this.mainClassInstance = mainClassInstance;
    }
}

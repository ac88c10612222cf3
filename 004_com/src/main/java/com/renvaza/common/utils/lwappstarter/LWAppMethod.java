package com.renvaza.common.utils.lwappstarter;

/**
 * The static method that starts a lightweight application, with its arguments.
 */
public class LWAppMethod {

    final String name;
    final Class<?>[] parameterTypes;
    final Object[] args;

    public LWAppMethod(String name, Class<?>[] parameterTypes, Object[] args) {
        this.name = name;
        this.parameterTypes = parameterTypes;
        this.args = args;
    }
}

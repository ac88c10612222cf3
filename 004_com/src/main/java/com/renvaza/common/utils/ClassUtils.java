package com.renvaza.common.utils;

/**
 * Helpers about the classes of the running code.
 */
public final class ClassUtils {

    private ClassUtils() {
    }

    /** True if the named method of the class is on the current thread's call stack. */
    public static boolean isCalledFrom(Class<?> clazz, String methodName) {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            if (e.getClassName().equals(clazz.getName()) && e.getMethodName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }
}

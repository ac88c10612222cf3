package com.renvaza.common.utils.exceptionstuff;

/**
 * Looks at a throwable that a service caught: after an error of the virtual machine (e.g. out of
 * memory), which leaves the process in an unknown state, the process ends at once with exit code
 * 1, so that it can be started again. Any other throwable is left to the caller.
 */
public final class ThrowableChecker {

    private ThrowableChecker() {
    }

    public static void check(Throwable t) {
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            if (cause instanceof VirtualMachineError) {
                System.err.println("Fatal error, the process ends: " + cause);
                Runtime.getRuntime().halt(1);
            }
            if (cause.getCause() == cause) {
                break;
            }
        }
    }
}

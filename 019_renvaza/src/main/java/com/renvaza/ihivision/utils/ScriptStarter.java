/*
 * Holds only a nested enum with four result values.
 */
package com.renvaza.ihivision.utils;

public class ScriptStarter
{
    public static enum Success {
        SUCCESS,
        TIMEOUT,
        NO_SCRIPT,
        SCRIPT_ERROR;
    }
}

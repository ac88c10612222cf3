/*
 * A single shared static edit counter, where any positive count signals that a modification
 * occurred.
 */
package com.renvaza.tools.psm.model;

public class UndoManager {

    public static int modifications = 0;

    public static boolean modificationOcured() {

        return modifications > 0;
    }
}

/*
 * Wraps IndHiVisionAxControl so that loading this class runs the constant initialization once,
 * before any instance is built.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionAxControl extends IndHiVisionAxControl {

    /**
     * Initialisiert die Konstanten einmalig beim Laden der Klasse.
     */
    static {
        IndustrialHiVisionInitializer.initConstants();
    }

    /**
     * Calling this static method loads the class, so the initializer runs before the base factory
     * is reached.
     */
    public static IndHiVisionAxControl createInstance(String[] args, Object browserRef){
        return IndHiVisionAxControl.createInstance(args,browserRef);
    }

    public IndustrialHiVisionAxControl(String[] args, Object browser) {
        super(args,browser);
    }

}

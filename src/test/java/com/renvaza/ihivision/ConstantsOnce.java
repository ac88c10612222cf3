package com.renvaza.ihivision;

/** The program's constants, set once in a VM as the programs' starts do; other tests may have done it already. */
public final class ConstantsOnce {

    private ConstantsOnce() {
    }

    public static void init() {
        try {
            IndHiVisionConstants.CORBA_PORT.get();
        } catch (IllegalStateException notYet) {
            IndustrialHiVisionInitializer.initConstants();
        }
    }
}

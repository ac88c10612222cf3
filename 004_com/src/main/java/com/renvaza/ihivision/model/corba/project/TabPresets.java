/*
 * Enumeration-style type with three fixed instances numbered 0 to 2. Each constructor registers
 * its instance in a shared lookup array. value returns an instance's number, and from_int maps a
 * number back to that same instance, so instances can be compared by identity.
 */
package com.renvaza.ihivision.model.corba.project;

public class TabPresets implements org.omg.CORBA.portable.IDLEntity
{
        private int __value;
        /**
         * __size and __array are declared above the constants, so the array already exists when
         * each constant's constructor stores itself into it.
         */
        private static int __size = 3;
        private static TabPresets[] __array = new TabPresets [__size];

        public static final int _TAB_PRESET_SAVED = 0;
        public static final TabPresets TAB_PRESET_SAVED = new TabPresets(_TAB_PRESET_SAVED);
        public static final int _TAB_PRESET_DEFAULT = 1;
        public static final TabPresets TAB_PRESET_DEFAULT = new TabPresets(_TAB_PRESET_DEFAULT);
        public static final int _TAB_PRESET_NONE = 2;
        public static final TabPresets TAB_PRESET_NONE = new TabPresets(_TAB_PRESET_NONE);

        public int value ()
        {
                return __value;
        }

        public static TabPresets from_int (int value)
        {
                // Only 0 to 2 are accepted. For example, from_int(1) returns TAB_PRESET_DEFAULT,
                // while -1 or 3 raise BAD_PARAM.
                if (value >= 0 && value < __size)
                        return __array[value];
                else
                        throw new org.omg.CORBA.BAD_PARAM ();
        }

        protected TabPresets (int value)
        {
                __value = value;
                __array[__value] = this;
        }
} // class TabPresets

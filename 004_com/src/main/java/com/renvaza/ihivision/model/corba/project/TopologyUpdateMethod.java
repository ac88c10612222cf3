/*
 * Enumeration-style type with three fixed instances numbered 0 to 2. The constructor records each
 * instance in a shared array at its own number. from_int returns that recorded instance, so a
 * number read back always yields the same object as the constant.
 */
package com.renvaza.ihivision.model.corba.project;

public class TopologyUpdateMethod implements org.omg.CORBA.portable.IDLEntity
{
        private int __value;
        /**
         * Both static fields come before the constants; if they were moved below, each constant's
         * constructor would find the array still null.
         */
        private static int __size = 3;
        private static TopologyUpdateMethod[] __array = new TopologyUpdateMethod [__size];

        public static final int _TUM_ALL_NEW = 0;
        public static final TopologyUpdateMethod TUM_ALL_NEW = new TopologyUpdateMethod(_TUM_ALL_NEW);
        public static final int _TUM_COMPLETE = 1;
        public static final TopologyUpdateMethod TUM_COMPLETE = new TopologyUpdateMethod(_TUM_COMPLETE);
        public static final int _TUM_CORRECT = 2;
        public static final TopologyUpdateMethod TUM_CORRECT = new TopologyUpdateMethod(_TUM_CORRECT);

        public int value ()
        {
                return __value;
        }

        public static TopologyUpdateMethod from_int (int value)
        {
                // For example, from_int(2) returns TUM_CORRECT, and any number below 0 or above 2
                // raises BAD_PARAM.
                if (value >= 0 && value < __size)
                        return __array[value];
                else
                        throw new org.omg.CORBA.BAD_PARAM ();
        }

        protected TopologyUpdateMethod (int value)
        {
                __value = value;
                __array[__value] = this;
        }
} // class TopologyUpdateMethod

/*
 * Enumeration-style three-state flag with instances numbered 0 to 2, each registered by its
 * constructor in a shared lookup array. from_int returns the registered instance for a number, and
 * value gives the number back. Unset is a separate state rather than a null reference.
 */
package com.renvaza.ihivision.model.corba.project;

public class TriStateBoolean implements org.omg.CORBA.portable.IDLEntity
{
        private int __value;
        private static int __size = 3;
        private static TriStateBoolean[] __array = new TriStateBoolean [__size];

        /**
         * The numbering is not boolean-like: 0 means unset, 1 means false and 2 means true.
         */
        public static final int _TSB_UNSET = 0;
        public static final TriStateBoolean TSB_UNSET = new TriStateBoolean(_TSB_UNSET);
        public static final int _TSB_FALSE = 1;
        public static final TriStateBoolean TSB_FALSE = new TriStateBoolean(_TSB_FALSE);
        public static final int _TSB_TRUE = 2;
        public static final TriStateBoolean TSB_TRUE = new TriStateBoolean(_TSB_TRUE);

        public int value ()
        {
                return __value;
        }

        public static TriStateBoolean from_int (int value)
        {
                // For example, from_int(2) returns TSB_TRUE, and 3 or a negative number raises
                // BAD_PARAM.
                if (value >= 0 && value < __size)
                        return __array[value];
                else
                        throw new org.omg.CORBA.BAD_PARAM ();
        }

        protected TriStateBoolean (int value)
        {
                __value = value;
                __array[__value] = this;
        }
} // class TriStateBoolean

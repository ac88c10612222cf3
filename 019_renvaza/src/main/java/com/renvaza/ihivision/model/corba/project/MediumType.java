/*
 * CORBA enum written as a class with five constants, each registered by index in valuesArray, so
 * from_int turns a wire integer back into the shared instance.
 */
package com.renvaza.ihivision.model.corba.project;

public class MediumType implements org.omg.CORBA.portable.IDLEntity
	{
		private int intValue;
		private static int size = 5;
		private static MediumType[] valuesArray = new MediumType[MediumType.size];

		public int value ()
		{
			return this.intValue;
		}

		/**
		 * Valid inputs are 0 to 4, so from_int(4) returns Cellular; any other value throws
		 * BAD_PARAM.
		 */
		public static MediumType from_int (int value)
		{
			if (value >= 0 && value < MediumType.size)
			{
				return MediumType.valuesArray[value];
			}
			else
			{
				throw new org.omg.CORBA.BAD_PARAM ();
			}
		}

		protected MediumType (int newIntValue)
		{
			this.intValue = newIntValue;
			MediumType.valuesArray[this.intValue] = this;
		}

		/**
		 * The numbering differs from MediaType, where copper is 2, so int values cannot be passed
		 * between the two types.
		 */
		public final static int _COPPER = 0;
		public final static MediumType COPPER = new MediumType (_COPPER);
		public final static int _FIBER = 1;
		public final static MediumType FIBER = new MediumType (_FIBER);
		public final static int _WIRELESS = 2;
		public final static MediumType WIRELESS = new MediumType (_WIRELESS);
		public final static int _UNKNOWN = 3;
		public final static MediumType UNKNOWN = new MediumType (_UNKNOWN);
		public final static int _Cellular = 4;
		public final static MediumType Cellular = new MediumType (_Cellular);

	}

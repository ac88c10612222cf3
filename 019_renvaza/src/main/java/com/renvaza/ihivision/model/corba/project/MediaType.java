/*
 * CORBA enum written as a class with five shared constants. Each constant registers itself in
 * valuesArray at its own index, so from_int can map a wire integer back to the same instance.
 */
package com.renvaza.ihivision.model.corba.project;

public class MediaType implements org.omg.CORBA.portable.IDLEntity
	{
		private int intValue;
		private static int size = 5;
		/**
		 * Must be declared before the constants below, because each constant's constructor stores
		 * itself here during static initialisation.
		 */
		private static MediaType[] valuesArray = new MediaType[MediaType.size];

		public int value ()
		{
			return this.intValue;
		}

		/**
		 * Accepts 0 to 4, so from_int(3) returns MT_FIBER; -1 or 5 throws BAD_PARAM.
		 */
		public static MediaType from_int (int value)
		{
			if (value >= 0 && value < MediaType.size)
			{
				return MediaType.valuesArray[value];
			}
			else
			{
				throw new org.omg.CORBA.BAD_PARAM ();
			}
		}

		protected MediaType (int newIntValue)
		{
			this.intValue = newIntValue;
			MediaType.valuesArray[this.intValue] = this;
		}

		public final static int _MT_UNSET = 0;
		public final static MediaType MT_UNSET = new MediaType (_MT_UNSET);
		public final static int _MT_UNKNOWN = 1;
		public final static MediaType MT_UNKNOWN = new MediaType (_MT_UNKNOWN);
		public final static int _MT_COPPER = 2;
		public final static MediaType MT_COPPER = new MediaType (_MT_COPPER);
		public final static int _MT_FIBER = 3;
		public final static MediaType MT_FIBER = new MediaType (_MT_FIBER);
		public final static int _MT_WIRELESS = 4;
		public final static MediaType MT_WIRELESS = new MediaType (_MT_WIRELESS);

	}

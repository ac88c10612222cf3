/*
 * Tagged union holding a container event (discriminator 0), a property-change event (discriminator
 * 1), or no member for any other discriminator. Setters record which branch is active, and getters
 * check it before returning. A fresh instance rejects every getter until a setter or _default has
 * run.
 */
package com.renvaza.ihivision.model.corba.project;

public final class RemoteGuiEvent
	implements org.omg.CORBA.portable.IDLEntity
{
	private com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent ___containerEvent;
	private com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent ___propertyChangeEvent;
	private int __discriminator;
	/**
	 * Starts true, so discriminator() and both getters throw BAD_OPERATION until some setter has
	 * run.
	 */
	private boolean __uninitialized = true;


	public int discriminator ()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		return this.__discriminator;
	}

	public com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent containerEvent ()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Throws BAD_OPERATION when another branch is active, e.g. discriminator 1.
		verifycontainerEvent (__discriminator);
		return ___containerEvent;
	}

	public void containerEvent (com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent value)
	{
		__discriminator = 0;
		// The other branch's field is not cleared; getters cannot reach it because the
		// discriminator now selects this branch.
		this.___containerEvent = value;
		__uninitialized = false;
	}

	public void containerEvent (int discriminator, com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent value)
	{
		// Only 0 is accepted for this branch; passing 1 throws before any state changes.
		verifycontainerEvent (discriminator);
		__discriminator = discriminator;
		this.___containerEvent = value;
		__uninitialized = false;
	}

	private void verifycontainerEvent (int discriminator)
	{
		if (discriminator != 0)
			throw new org.omg.CORBA.BAD_OPERATION ();
	}
	public com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent propertyChangeEvent ()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Throws BAD_OPERATION unless the discriminator is 1.
		verifypropertyChangeEvent (__discriminator);
		return ___propertyChangeEvent;
	}

	public void propertyChangeEvent (com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent value)
	{
		__discriminator = 1;
		this.___propertyChangeEvent = value;
		__uninitialized = false;
	}

	public void propertyChangeEvent (int discriminator, com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent value)
	{
		// Only 1 is accepted here; any other value throws before the field is touched.
		verifypropertyChangeEvent (discriminator);
		__discriminator = discriminator;
		this.___propertyChangeEvent = value;
		__uninitialized = false;
	}

	private void verifypropertyChangeEvent (int discriminator)
	{
		if (discriminator != 1)
			throw new org.omg.CORBA.BAD_OPERATION ();
	}

	public void _default ()
	{
		// Any value other than 0 and 1 selects no member, and Integer.MIN_VALUE is used here as
		// that value.
		__discriminator = Integer.MIN_VALUE;
		__uninitialized = false;
	}

	public void _default (int discriminator)
	{
		verifyDefault (discriminator);
		__discriminator = discriminator;
		__uninitialized = false;
	}

	private void verifyDefault (int discriminator)
	{
		switch (discriminator)
		{
			// Cases 0 and 1 fall through to the throw, so _default refuses discriminators that
			// name a real branch; every other value passes.
			case 0:
			case 1:

			throw new org.omg.CORBA.BAD_OPERATION ();
			default:

			break;
		}
	}
}

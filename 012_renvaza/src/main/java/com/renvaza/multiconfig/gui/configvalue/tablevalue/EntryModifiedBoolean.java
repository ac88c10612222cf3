/*
 * Pairs a modified flag and a removed flag as a value object. equals compares both flags through
 * Objects.equals, so a null flag matches only another null, and hashCode gives each of the four
 * true/false pairs its own value, which EntryModifiedBooleanComparator uses as the sort key.
 */
package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import java.util.Objects;

public class EntryModifiedBoolean
{
	Boolean	isModified;
	/**
	 * Defaults to false, and the one-argument constructor keeps that default.
	 */
	Boolean	isRemoved	= false;

	EntryModifiedBoolean( Boolean isModified )
	{
		this.isModified = isModified;
	}

	public EntryModifiedBoolean( Boolean isModified, Boolean isRemoved )
	{
		this.isModified = isModified;
		this.isRemoved = isRemoved;
	}

	@Override
	public int hashCode()
	{
		// The result is 2*h(isModified)+h(isRemoved), using Boolean hashes of 1231 for true and
		// 1237 for false. That gives (false,false)=3711, (true,false)=3699, (false,true)=3705 and
		// (true,true)=3693, and a null flag hashes to 0.
		int hash = 0;
		hash = 2 * hash + Objects.hashCode( this.isModified );
		hash = 2 * hash + Objects.hashCode( this.isRemoved );
		return hash;
	}

	@Override
	public boolean equals( Object obj )
	{
		if( obj == null )
		{
			return false;
		}
		if( getClass() != obj.getClass() )
		{
			return false;
		}
		final EntryModifiedBoolean other = (EntryModifiedBoolean) obj;
		if( !Objects.equals( this.isModified, other.isModified ) )
		{
			return false;
		}
		if( !Objects.equals( this.isRemoved, other.isRemoved ) )
		{
			return false;
		}
		return true;
	}

	public static void main( String[] args )
	{
		// Prints the hash of each of the four flag pairs twice, showing that two separately built
		// equal pairs yield the same value.
		System.out.println( new EntryModifiedBoolean( false, false ).hashCode() );
		System.out.println( new EntryModifiedBoolean( false, false ).hashCode() );

		System.out.println( new EntryModifiedBoolean( true, false ).hashCode() );
		System.out.println( new EntryModifiedBoolean( true, false ).hashCode() );

		System.out.println( new EntryModifiedBoolean( false, true ).hashCode() );
		System.out.println( new EntryModifiedBoolean( false, true ).hashCode() );

		System.out.println( new EntryModifiedBoolean( true, true ).hashCode() );
		System.out.println( new EntryModifiedBoolean( true, true ).hashCode() );
	}

}

/*
 * Carries a locale as three separate strings: language, country and variant. Each starts null, and
 * the constructor stores what it is given without any checks.
 */
package com.renvaza.ihivision.model.corba.scheduler;

final public class ReportLocale
		implements org.omg.CORBA.portable.IDLEntity
{
	public ReportLocale ()
	{
	}

	public ReportLocale (
		String language,
		String country,
		String variant
	)
	{
		  this.language = language;
		  this.country = country;
		  this.variant = variant;
	}

	public String language = null;
	public String country = null;
	public String variant = null;
} // class ReportLocale

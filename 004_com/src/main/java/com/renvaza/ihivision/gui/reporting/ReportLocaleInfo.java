/*
 * Holds the language, country and variant of a report locale on the GUI side. The constructor
 * copies them from a CORBA ReportLocale, and getReportLocale builds a new one from them. The three
 * strings are the whole state: clone copies them, and equals and hashCode both compare all three,
 * treating two null fields as equal.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;

public class ReportLocaleInfo {
	/**
	 * One instance is shared by every caller, so a setter called on it changes it for all of them,
	 * whereas clone gives an independent copy.
	 */
	public static final ReportLocaleInfo defaultReportLocale =
			new ReportLocaleInfo(new ReportLocale("", "", ""));

	private String language = null;
	private String country = null;
	private String variant = null;

	public ReportLocaleInfo() {

	}

	/**
	 * Copies the three public fields of the given locale, which must not be null.
	 */
	public ReportLocaleInfo(final ReportLocale locale) {
		this.language = locale.language;
		this.country = locale.country;
		this.variant = locale.variant;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(final String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(final String country) {
		this.country = country;
	}

	public String getVariant() {
		return variant;
	}

	public void setVariant(final String variant) {
		this.variant = variant;
	}

	/**
	 * Builds the copy through the no-argument constructor instead of super.clone. Strings are
	 * immutable, so the copy shares no changeable state with the original.
	 */
	@Override
	public ReportLocaleInfo clone() {
		final ReportLocaleInfo clone = new ReportLocaleInfo();
		clone.language = this.language;
		clone.country = this.country;
		clone.variant = this.variant;
		return clone;
	}

	public ReportLocale getReportLocale() {
		return new ReportLocale(language, country, variant);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (country == null ? 0 : country.hashCode());
		result = prime * result + (language == null ? 0 : language.hashCode());
		result = prime * result + (variant == null ? 0 : variant.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ReportLocaleInfo other = (ReportLocaleInfo) obj;
		if (country == null) {
			if (other.country != null) {
				return false;
			}
		} else if (!country.equals(other.country)) {
			return false;
		}
		if (language == null) {
			if (other.language != null) {
				return false;
			}
		} else if (!language.equals(other.language)) {
			return false;
		}
		if (variant == null) {
			if (other.variant != null) {
				return false;
			}
		} else if (!variant.equals(other.variant)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "ReportLocaleInfo{" +
				"language=" + language +
				", country=" + country +
				", variant=" + variant +
				'}';
	}
}

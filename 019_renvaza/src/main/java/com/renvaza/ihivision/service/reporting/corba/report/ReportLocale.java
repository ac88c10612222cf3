/*
 * Wire struct holding the language, country and variant strings of a locale, all public. The
 * no-arg constructor leaves all three null until they are set, as
 * ReportSchedulingDataCorbaHelper's read does through ReportLocaleHelper.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportLocale
    implements IDLEntity
{

    public ReportLocale()
    {
        language = null;
        country = null;
        variant = null;
    }

    public ReportLocale(String _language, String _country, String _variant)
    {
        language = null;
        country = null;
        variant = null;
        language = _language;
        country = _country;
        variant = _variant;
    }

    public String language;
    public String country;
    public String variant;
}

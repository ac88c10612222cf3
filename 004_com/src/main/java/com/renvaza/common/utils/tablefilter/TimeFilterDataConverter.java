package com.renvaza.common.utils.tablefilter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements conversion methods between filter data strings and
 * {@link TimeFilterData}.
 *
 */
public class TimeFilterDataConverter implements FilterDataConverter
{
    /**
     * holds date format and offset information
     */
    public static class DateFormatInfo
    {
        /**
         * the date format
         */
        public final DateFormat dateFormat;

        /**
         * one of {@link TimeFilterDataConverter#DATE_OFFSET_NONE},
         * {@link TimeFilterDataConverter#DATE_OFFSET_THIS_YEAR},
         * {@link TimeFilterDataConverter#DATE_OFFSET_TODAY}
         */
        public final int offsetType;


        /**
         * Creates the DateFormatInfo object.
         * @param dateFormat the date format
         * @param offsetType one of {@link TimeFilterDataConverter#DATE_OFFSET_NONE},
         * {@link TimeFilterDataConverter#DATE_OFFSET_THIS_YEAR},
         * {@link TimeFilterDataConverter#DATE_OFFSET_TODAY}
         */
        public DateFormatInfo(DateFormat dateFormat, int offsetType)
        {
            this.dateFormat = dateFormat;
            this.offsetType = offsetType;
        }

    }

    /**
     * no offset
     */
    public final static int DATE_OFFSET_NONE = 0;

    /**
     * missing year is filled with current year
     */
    public final static int DATE_OFFSET_THIS_YEAR = 1;

    /**
     * missing year, month or day are filled with current date
     */
    public final static int DATE_OFFSET_TODAY = 2;

    /**
     * the used date formats
     */
    private final DateFormatInfo[] dateformats;


    /**
     * The order of the formats matters. Parsing tries them in this order, the array index selects
     * the offset handling in convertDate, and output always uses the first entry, so the array
     * must not be empty.
     */
    public TimeFilterDataConverter(DateFormatInfo[] dateFormat)
    {
        dateformats = dateFormat;
    }


    /*****************************
     *
     * methods implementing
     * FilterDataConverter
     *
     ****************************/

    /**
     * Converts a filter data string (e.g. "01.12.2008 - 01.01.2009") into a
     * {@link TimeFilterData} object
     * @param inputTyped the filter data string
     * @return a TimeFilterData object
     * @throws Exception if the filter data string cannot be converted
     */
    public Object convertToFilterData(Object inputTyped) throws Exception
    {
        if (inputTyped == null)
            return null;

        // Each format is tried on the whole input in turn, and the first one that parses every
        // token wins. The exception kept is the one from the last format tried.
        Exception ex = null;
        for (int i = 0; i < dateformats.length; i++)
        {
            DateFormat df = dateformats[i].dateFormat;
            try
            {
                // The range separator is a plain "-", so "01.12.2008 - 01.01.2009" gives two
                // tokens. Input with two or more "-" characters is rejected as too many parameters
                // for this format.
                String[] tokens = ((String)inputTyped).split("-");

                if (tokens.length > 2)
                    throw new Exception ("Too many parameters"); //$NON-NLS-1$
                
                // A single token is a point in time, and the second date stays null.
                if(tokens.length == 1)
                {
                    Date date = convertDate(df.parse((String)inputTyped), i,(String) inputTyped);
                    return new TimeFilterData(date,null);
                }
                else
                {
                   Date date0 = convertDate(df.parse(tokens[0]), i,tokens[0]);
                   Date date1 = convertDate(df.parse(tokens[1]), i,tokens[1]);

                   // A reversed interval is rejected. Equal start and end dates are accepted.
                   if (date0.getTime() > date1.getTime())
                       throw new Exception ("Illegal Interval"); //$NON-NLS-1$

                   return new TimeFilterData(date0,date1);
                }
            }
            catch (Exception e)
            {
                // Any failure moves on to the next format rather than giving up.
                ex = e;
            }
        }
        throw ex;
    }

    /**
     * Converts a {@link TimeFilterData} object to a filter data string
     *  (e.g. "01.12.2008 - 01.01.2009")
     * @param filterData the TimeFilterData object
     * @return the filter data string (e.g. "01.12.2008 - 01.01.2009")
     */
    public Object convertFromFilterData(Object filterData)
    {
        if (filterData == null)
            return null;

        TimeFilterData tfd = (TimeFilterData)filterData;

        // Output always uses the first format, and the " - " separator splits again at "-" when
        // the string is read back in.
        if (tfd.getSecondDate() == null)
            return dateformats[0].dateFormat.format(tfd.getFirstDate());
        else
            return dateformats[0].dateFormat.format(tfd.getFirstDate())+
                " - "+ //$NON-NLS-1$
                dateformats[0].dateFormat.format(tfd.getSecondDate());

    }

    /**
     * Generates a html formated help string with the possible input syntax
     * and/or intervals.
     * @return the html formated syntax help string
     */
    public String getSyntaxHelp()
    {
        String help = "<ul>"; //$NON-NLS-1$
        for (DateFormatInfo dfi : dateformats)
        {
            // This cast requires every format to be a SimpleDateFormat, which getDateFormats
            // always creates.
            SimpleDateFormat sdf = (SimpleDateFormat) dfi.dateFormat;
            help += ("<li>"+sdf.toPattern()+"</li>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The ${...} placeholders are returned literally; nothing here substitutes them.
        return "${FILTER_SYNTAX_DATE}:"+help+ //$NON-NLS-1$
            "${FILTER_SYNTAX_DATE_COMPLETION}"; //$NON-NLS-1$

    }


    /*****************************
     *
     * private implementations
     *
     ****************************/

    /**
     * Adjusts the given date with offset information:
     * - DATE_OFFSET_NONE: adjustment not necessary
     * - DATE_OFFSET_THIS_YEAR: fills the year with the current year
     * - DATE_OFFSET_TODAY: fills the year, month, and day with the current date
     * @param date the input date
     * @param typeidx the index of the used date format in dateformats
     * @param modelString the input of the user
     * @return the adjusted date
     */
    private Date convertDate(Date date, int typeidx, String modelString)
    {
        // Missing fields in the parsed date come from the SimpleDateFormat defaults (1970-01-01),
        // and only the fields named by offsetType are replaced with today's.
        Calendar today = Calendar.getInstance();
        Calendar d = Calendar.getInstance();
        d.setTime(date);

        switch (dateformats[typeidx].offsetType)
        {
        case DATE_OFFSET_THIS_YEAR:
            // With the year taken from 1970, a "29.02" typed without a year is rolled over by
            // lenient parsing to 1 March, because 1970 is not a leap year.
            d.set(Calendar.YEAR, today.get(Calendar.YEAR));

            // leap year hack: a 29.2. entered without year may have been
            // parsed as 1.3., so restore it when the current year is a leap year
            if (d instanceof GregorianCalendar)
            {
                // The check runs only when the current year is a leap year and the result is 1
                // March, the only case where the roll-over can have happened.
                if (((GregorianCalendar) d).isLeapYear(d.get(Calendar.YEAR)) &&
                    d.get(Calendar.MONTH) == Calendar.MARCH &&
                    d.get(Calendar.DAY_OF_MONTH) == 1)
                {
                    // this means either the user explicitly entered the 1.3.
                    // or set to March by DateFormat.parse
                    // -> compare the user input with what we have calculated
                    // up to now
                    Pattern p = Pattern.compile("[0-9]+"); //$NON-NLS-1$
                    // The numeric groups of the user input are compared with the same date
                    // formatted again. For example, "29.02" against "01.03" gives 29 != 1, so the
                    // date is corrected. "1.3" against "01.03" matches because parseInt ignores
                    // leading zeros.
                    Matcher modelMatcher = p.matcher(modelString);
                    Matcher parsedMatcher =
                        p.matcher(dateformats[typeidx].dateFormat.format(d.getTime()));

                    boolean correct = true;
                    // The comparison stops at the end of the shorter sequence of numbers.
                    while(parsedMatcher.find() && modelMatcher.find())
                    {
                        if (Integer.parseInt(parsedMatcher.group()) !=
                            Integer.parseInt(modelMatcher.group()))
                        {
                            correct = false;
                            break;
                        }
                    }

                    // differences found -> the user entered something else
                    // then 1.3 -> correct to 29.2
                    if (!correct)
                    {
                         d.set(Calendar.MONTH, Calendar.FEBRUARY);
                         d.set(Calendar.DAY_OF_MONTH, 29);
                    }
                }
            }

            break;

        case DATE_OFFSET_TODAY:
            // This case is used for formats without a day (for example "HH:mm"). The parsed time
            // of day is kept and moved onto today's date.
            d.set(Calendar.YEAR, today.get(Calendar.YEAR));
            d.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
            d.set(Calendar.MONTH, today.get(Calendar.MONTH));
            break;
        }
        // With DATE_OFFSET_NONE the parsed date comes back unchanged.
        return d.getTime();

    }

}

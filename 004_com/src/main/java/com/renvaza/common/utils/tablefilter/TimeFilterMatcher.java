package com.renvaza.common.utils.tablefilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * implements the time column filter FilterMatcher, a
 * {@link DefaultFilterMatcher}.
 *
 */
public class TimeFilterMatcher extends DefaultFilterMatcher
{
    /**
     * default range of +-10 minutes
     */
    public final static long RANGE = 10 * 60 * 1000;

    /**
     * filter range (currently {@link #MINUTES} minutes)
     */
    private static final long MINUTES = 10;

    /**
     * date before pivot
     */
    public final static int BEFORE = 0;

    /**
     * date around pivot ({@link #RANGE} before / after)
     */
    public final static int AROUND = 1;

    /**
     * after pivot
     */
    public final static int AFTER = 2;

    /**
     * between two dates
     */
    public final static int BETWEEN = 3;

    // labels
    private static final String[] OPTIONS = new String[]
    {
        "${FILTER_BEFORE}",
        "${FILTER_AROUND}",
        "${FILTER_AFTER}",
        "${FILTER_BETWEEN}",
    };

    /**
     * The dateFormat argument is a ";"-separated list of SimpleDateFormat patterns, and new
     * filters start with the AFTER criterion.
     */
    public TimeFilterMatcher(String dateFormat)
    {
        super(AFTER, OPTIONS, new TimeFilterDataConverter(
                getDateFormats(dateFormat)));
    }

    public static TimeFilterDataConverter.DateFormatInfo[]
        getDateFormats(String dateFormatStr)
    {
        // StringTokenizer drops empty tokens, so "dd.MM.yyyy;;HH:mm" yields two formats.
        StringTokenizer st = new StringTokenizer(dateFormatStr,";"); //$NON-NLS-1$
        List<TimeFilterDataConverter.DateFormatInfo> list =
            new ArrayList<TimeFilterDataConverter.DateFormatInfo>();
        while (st.hasMoreTokens())
        {
            String format = st.nextToken();

            // The offset comes from plain substring checks, and the day check takes priority. For
            // example, "HH:mm" gives TODAY, "dd.MM HH:mm" gives THIS_YEAR and "dd.MM.yyyy" gives
            // NONE. A pattern with a single "d" counts as having no day.
            int offset = TimeFilterDataConverter.DATE_OFFSET_NONE;
            // day does not occur
            if (!format.contains("dd")) //$NON-NLS-1$
                offset = TimeFilterDataConverter.DATE_OFFSET_TODAY;

            // year does not occur
            else if (!format.contains("yy")) //$NON-NLS-1$
                offset = TimeFilterDataConverter.DATE_OFFSET_THIS_YEAR;

            try
            {
                // Invalid patterns make the SimpleDateFormat constructor throw, and they are
                // skipped silently.
                list.add(new TimeFilterDataConverter.DateFormatInfo(
                        new SimpleDateFormat(format), offset));
            } catch (IllegalArgumentException ignore) {}
        }

        // This fallback guarantees at least one format, which the converter needs for
        // dateformats[0].
        if (list.isEmpty())
            list.add(new TimeFilterDataConverter.DateFormatInfo(
                    new SimpleDateFormat(
                        "dd.MM.yyyy HH:mm"), TimeFilterDataConverter.DATE_OFFSET_NONE)); //$NON-NLS-1$

        return list.toArray(new TimeFilterDataConverter.DateFormatInfo[list.size()]);
    }


    /**
     * Checks if the input date matches the selected
     * filter criterion. Supported filter criteria are:
     * <ul>
     *     <li> {@link #BEFORE}: value is before filterData.getFirstDate</li>
     *     <li> {@link #AFTER}: value is after filterData.getFirstDate</li>
     *     <li> {@link #BETWEEN}: value is between filterData.getFirstDate
     *          and filterData.getSecondDate</li>
     *     <li> {@link #AROUND}: value is less than {@link #RANGE} away from
     *          filterData.getFirstDate</li>
     * </ul>
     * @param filterData the filter data (instance of
     * {@link TimeFilterData})
     * @param dateL input date (instance of {@link Date})
     * @return <i>true<i> if the input date matches the filter
     */
    @Override
    public boolean match(Object filterData, Object dateL)
    {
        // filterData must be a TimeFilterData and dateL a Date. BETWEEN also needs a second date.
        TimeFilterData d = (TimeFilterData) filterData;

        Date firstDate = d.getFirstDate();
        Date secondDate = d.getSecondDate();

        Date date = (Date) dateL;
        switch (matchMethod)
        {
            case BEFORE:
                return date.getTime() < firstDate.getTime();
            case AROUND:
                // RANGE is 600000 ms, and the comparison is strict, so a date exactly ten minutes
                // from the pivot does not match.
                return Math.abs(date.getTime() - firstDate.getTime()) < RANGE;
            case AFTER:
                return date.getTime() > firstDate.getTime();
            case BETWEEN:
                // Both bounds are exclusive, as are the bounds of BEFORE and AFTER. A value equal
                // to a pivot never matches.
                return date.getTime() > firstDate.getTime() &&
                    date.getTime() < secondDate.getTime();
            default:
                return false;
        }
    }

}

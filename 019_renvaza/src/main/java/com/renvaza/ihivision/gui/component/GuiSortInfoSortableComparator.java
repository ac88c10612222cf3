package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A Comparator that compares two gui containers based on given SortInfo criterias.
 * Compares by alphabetically translated labels if both object SortInfo's are empty.
 */
public class GuiSortInfoSortableComparator
    implements Comparator
{
    /**
     * String keys into GuiSortInfo, tried in order. The first key whose values differ decides.
     */
    private List sortCriteria;
    /**
     * When true, an object lacking a key sorts before one that has it.
     */
    private boolean missingCriteriaFirst;

    private static final AlphaNumericComparator alnumComparator = new AlphaNumericComparator();


    public GuiSortInfoSortableComparator(List sortCriteria, boolean missingCriteriaFirst)
    {
        setSortCriteria(sortCriteria, missingCriteriaFirst);
    }


    private void setSortCriteria(List sortCriteria, boolean missingCriteriaFirst)
    {
        this.sortCriteria = sortCriteria;
        this.missingCriteriaFirst = missingCriteriaFirst;
    }


    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.<p>
     * <p/>
     * The implementor must ensure that <tt>sgn(compare(x, y)) ==
     * -sgn(compare(y, x))</tt> for all <tt>x</tt> and <tt>y</tt>.  (This
     * implies that <tt>compare(x, y)</tt> must throw an exception if and only
     * if <tt>compare(y, x)</tt> throws an exception.)<p>
     * <p/>
     * The implementor must also ensure that the relation is transitive:
     * <tt>((compare(x, y)>0) && (compare(y, z)>0))</tt> implies
     * <tt>compare(x, z)>0</tt>.<p>
     * <p/>
     * Finally, the implementor must ensure that <tt>compare(x, y)==0</tt>
     * implies that <tt>sgn(compare(x, z))==sgn(compare(y, z))</tt> for all
     * <tt>z</tt>.<p>
     * <p/>
     * It is generally the case, but <i>not</i> strictly required that
     * <tt>(compare(x, y)==0) == (x.equals(y))</tt>.  Generally speaking,
     * any comparator that violates this condition should clearly indicate
     * this fact.  The recommended language is "Note: this comparator
     * imposes orderings that are inconsistent with equals."<p>
     *
     * @param   obj1 the first object to be compared.
     * @param   obj2 the second object to be compared.
     * @return  a negative integer, zero, or a positive integer as the
     *          first argument is less than, equal to, or greater than the
     *          second.
     * @throws  ClassCastException if the arguments' types prevent them from
     *          being compared by this Comparator.
     */
    public synchronized int compare(Object obj1, Object obj2)
    {
        // Synchronized; arguments that are not GuiSortInfoSortable are printed and compare as 0.
        try {
            GuiSortInfoSortable s1 = (GuiSortInfoSortable) obj1;
            GuiSortInfoSortable s2 = (GuiSortInfoSortable) obj2;

            long sortCompare;
            Long soi1;
            Long soi2;
            for (Object aSortCriteria : sortCriteria)
            {
                String key = (String) aSortCriteria;
                soi1 = (Long) s1.getGuiSortInfo().get(key);
                soi2 = (Long) s2.getGuiSortInfo().get(key);

                // A key missing from both falls through to the next key.
                if ((soi1 == null) && (soi2 == null))
                {
                    // both not present, no sort
                }
                else if ((soi1 != null) && (soi2 == null))
                {
                    // s2 lacks the key, so with missingCriteriaFirst s2 comes first.
                    return missingCriteriaFirst ? 1 : -1;
                }
                else if ((soi1 == null) && (soi2 != null))
                {
                    return missingCriteriaFirst ? -1 : 1;
                }
                else
                {
                    // both are present: compare
                    // TODO: this will overflow with large Longs: subtract into double
                    sortCompare = soi1 - soi2;
                    if (sortCompare == 0)
                        continue;
                    return (sortCompare < 0) ? -1 : 1;
                }
            }

            // Ties are broken by label and then image. A getter that throws just skips that
            // tiebreaker.
            try
            {
                int comp = compareStrings(s1.getLabel(), s2.getLabel());
                if (comp != 0)
                    return comp;
            }
            catch (Exception e)
            {

            }

            try
            {
                int comp = compareStrings(s1.getImage(), s2.getImage());
                if (comp != 0)
                    return comp;
            }
            catch (Exception e)
            {

            }

            // Non-links sort before links.
            if (!s1.isLink() && s2.isLink())
            {
                return -1;
            }
            if (s1.isLink() && !s2.isLink())
            {
                return 1;
            }

            // If all else fails (unlikely) return (in)equality
            return s1.hashCode() - s2.hashCode();
        }
        catch (ClassCastException ce)
        {
            ce.printStackTrace();
            return 0;
        }
    }


    private static int compareStrings(String s1, String s2)
    {
        // Null is treated as "", so null and "" compare equal.
        if (s1 == null)
            s1 = "";
        if (s2 == null)
            s2 = "";

        return alnumComparator.compare(new CachedAlphaNumericCompareData(s1),
                                       new CachedAlphaNumericCompareData(s2));
    }
}

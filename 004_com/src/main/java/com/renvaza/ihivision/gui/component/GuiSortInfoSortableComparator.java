package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GuiSortInfoSortableComparator implements Comparator
{
	private List sortCriteria;
	/**
	 * When true, elements lacking a criterion sort before those that have it.
	 */
	private boolean missingCriteriaFirst;

	private static final AlphaNumericComparator alnumComparator = new AlphaNumericComparator();

	/**
	 * The constructor takes a list of sort criteria, that are given in lexicographic order, i.e.
	 * the objects should be sorted first by the 1st criterion. If the criterion has the same
	 * value, then use 2nd criterion to compare and so on.
	 * These criteria are names that can be obtained from the getGuiSortInfo-method of the
	 * GuiSortInfoSortable-interface implemented by the objects sorted by this Comparator.
	 */
	public GuiSortInfoSortableComparator(List sortCriteria, boolean includeNullsBeforeActuals)
	{
		setSortCriteria(sortCriteria, includeNullsBeforeActuals);
	}

	private void setSortCriteria(List sortCriteria, boolean includeNullsBeforeActuals)
	{
		this.sortCriteria = sortCriteria;
		this.missingCriteriaFirst = includeNullsBeforeActuals;
	}

	/**
	 * Compares the two given objects of interface GuiSortInfoSortable as follows:
	 * Go through the criterion list and compare with regard to the i-th criterion. If the sort
	 * values are not the same, we obtain the result of the comparison. If the values regarding
	 * all criteria are the same, labels, images, link state and hash codes are compared.
	 */
	public synchronized int compare(Object o1, Object o2)
	{
		try
		{
			// Both arguments must be GuiSortInfoSortable; otherwise the catch below prints the
			// trace and returns 0.
			GuiSortInfoSortable s1 = (GuiSortInfoSortable) o1;
			GuiSortInfoSortable s2 = (GuiSortInfoSortable) o2;

			// Criteria are tried in list order. The first one present in either object with
			// differing values decides the result.
			for (Iterator iter = sortCriteria.iterator(); iter.hasNext();)
			{
				String criterionName = (String) iter.next();

				// Values must be Long, as GuiSortInfo stores them.
				Long l1 = (Long) s1.getGuiSortInfo().get(criterionName);
				Long l2 = (Long) s2.getGuiSortInfo().get(criterionName);

				//case 1: both SortInfos don't have this criterion
				if ((l1 == null) && (l2 == null))
				{
					continue; //don't use this criterion, look at the next one
				}
				// case 2: first SortInfo doesn't have this criterion and second does.
				else if ((l1 == null) && (l2 != null))
				{
					if (missingCriteriaFirst) //if true, elements without this criteria appear before those having it.
						return -1;
					else
						return 1;
				}
				// case 3: first SortInfo has this criterion and second doesn't.
				else if ((l1 != null) && (l2 == null))
				{
					if (missingCriteriaFirst)
						return 1;
					else
						return -1;
				}
				else
				{
					// this criterion is present for both SortableInfos. Now we can compare the criteria.
					long diff = l1.longValue() - l2.longValue();
					// Only the sign of the difference is returned, as -1 or 1.
					if (diff != 0)
					{
						return (diff < 0 ? -1 : 1); //diff != 0 <==> s1 != s2, now compare diff!
					}
					//else: diff == 0, therefore s1 == s2, use next criterion to compare.
				}
			}

			// After all criteria are tested, the SortableInfos are not distinguishable any more.
			// In order to reach a sort order, we look at the labels.
			try
			{
				// Null labels compare as empty strings. Any exception here falls through to the
				// image comparison.
				int compareLabels = compareStrings(s1.getLabel(), s2.getLabel());
				if (compareLabels != 0)
				{
					return compareLabels;
				}
			}
			catch (Exception e)
			{
			}

			// Now compare image name just in case
			try
			{
				int compareLabels = compareStrings(s1.getImage(), s2.getImage());
				if (compareLabels != 0)
				{
					return compareLabels;
				}
			}
			catch (Exception e)
			{
			}

			// After all criteria and the label comparison are used,
			// the SortableInfos are not distinguishable any more.
			// We sort links to the end of the list.
			if (s1.isLink() == false && s2.isLink() == true)
			{
				return -1;
			}
			else if (s1.isLink() == true && s2.isLink() == false)
			{
				return 1;
			}

			// After all criteria are tested, the SortableInfos are not distinguishable any more.
			// Fall back to the hash codes, which gives 0 for equal hash codes.
			return (s1.hashCode() - s2.hashCode());
		}
		catch (ClassCastException e)
		{
			// A cast failure treats the pair as equal.
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Nulls become "" so they sort together with empty strings.
	 */
	private static int compareStrings(String string1, String string2)
	{
		if (string1 == null)
		{
			string1 = "";
		}
		if (string2 == null)
		{
			string2 = "";
		}

		return alnumComparator.compare(new CachedAlphaNumericCompareData(string1), new CachedAlphaNumericCompareData(
				string2));
	}
}

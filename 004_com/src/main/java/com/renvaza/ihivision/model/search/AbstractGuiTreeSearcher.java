/*
 * Depth-first search over a container tree that collects matches into a caller-supplied map from
 * container to matched string. Subclasses decide which containers are tested (matchesType) and
 * which strings each offers (getSearchStrings); the recursion, the visibility filter, the case
 * handling and the unlocking live here.
 */
package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.GuiContainerImpl;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public abstract class AbstractGuiTreeSearcher implements GuiTreeSearcher
{
  @Override
  public void search(final GuiContainerImpl guiContainerImpl,
                     final Map<GuiContainerImpl, String> results,
                     final String searchString,
                     final boolean caseSensitive,
                     final Locale locale)
  {
    // The lock returned here is unlocked in the finally block, even when a subclass throws; a null
    // lock is tolerated.
    final Lock lock = guiContainerImpl.readLock();
    
    try
    {
      for (final GuiContainerImpl child : guiContainerImpl.getChildList())
      {
        // Links and containers the project does not show as visible are skipped together with
        // their whole subtree.
        if (!child.isLink() && guiContainerImpl.getProject().isVisibleContainer(child))
        {
          if (matchesType(child))
          {
            final List<String> searchStrings = getSearchStrings(child, locale);

            for (String string : searchStrings)
            {
              if (caseSensitive)
              {
                if (string.contains(searchString))
                {
                  // put keeps only the last matching string for each child.
                  results.put(child, string);
                }
              }
              else
              {
                // Both sides are lowercased with the default locale, so "AB" finds "lab-01" and
                // records "lab-01". An empty search string matches every string.
                String lowercaseSearchString = searchString.toLowerCase();
                if (string.toLowerCase().contains(lowercaseSearchString))
                {
                  results.put(child, string);
                }
              }
            }
          }

          // Recursion happens for every visible non-link child, whether or not its type matched.
          search(child, results, searchString, caseSensitive, locale);
        }
      }
    }
    finally
    {
      if (lock != null)
      {
        lock.unlock();
      }
    }
  }

  protected abstract boolean matchesType(GuiContainerImpl guiContainer);

  protected abstract List<String> getSearchStrings(GuiContainerImpl guiContainerImpl, Locale locale);
}

/*
 * Search strategy for any component: every container passes the type check, and each yields
 * exactly one search string, the subclass's text translated into the requested locale.
 */
package com.renvaza.ihivision.model.search;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.GuiContainerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractComponentGuiTreeSearcher extends AbstractGuiTreeSearcher
{
  @Override
  protected boolean matchesType(final GuiContainerImpl guiContainer)
  {
    // No type filter: every visible non-link child is tested.
    return true;
  }

  @Override
  protected List<String> getSearchStrings(final GuiContainerImpl guiContainerImpl, final Locale locale)
  {
    final List<String> searchString = new ArrayList<String>();
    searchString.add(Translator.instance().getTranslation(getSearchString(guiContainerImpl), locale));

    return searchString;
  }

  protected abstract String getSearchString(GuiContainerImpl guiContainerImpl);
}

/*
 * Matches components by their value label, which the base class translates before comparing.
 */
package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.GuiContainerImpl;

public class ComponentValueGuiTreeSearcher extends AbstractComponentGuiTreeSearcher
{
  @Override
  protected String getSearchString(final GuiContainerImpl guiContainerImpl)
  {
    return guiContainerImpl.getValueLabel();
  }

}

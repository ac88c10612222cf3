package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKeyResolver;

/**
 * This is a helper class implementing a request preparation empty function.
 * This makes it more comfortable for subclasses that do nothing on request preparation.
 */
public abstract class AbstractProjectDashboardDataKeyResolver implements DashboardDataKeyResolver<GuiContainerImpl> {
   /**
    * Nothing to prepare. Subclasses that need per-request setup override this.
    */
   @Override
   public void prepareForRequest() {}
}

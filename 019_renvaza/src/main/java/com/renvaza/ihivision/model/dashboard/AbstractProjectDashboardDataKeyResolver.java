/*
 * Base for project dashboard resolvers, with an empty prepareForRequest hook that subclasses
 * override to reset per-request state.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKeyResolver;

public abstract class AbstractProjectDashboardDataKeyResolver implements
        DashboardDataKeyResolver<GuiContainerImpl> {

    public void prepareForRequest() {
    }
}

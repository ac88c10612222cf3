/*
 * Callback that receives an action's result once its process has ended.
 */
package com.renvaza.ihivision.model.actions;

import com.renvaza.ihivision.model.corba.project.ActionLaunchResult;

public interface ActionLaunchResultListener {
    void actionCompleted(ActionLaunchResult result);
}

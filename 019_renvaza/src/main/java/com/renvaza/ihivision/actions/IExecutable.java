/*
 * Common entry point through which each action step runs against an ActionContext.
 */
package com.renvaza.ihivision.actions;

public interface IExecutable {

  void execute(ActionContext actionContext) throws ActionException;

}

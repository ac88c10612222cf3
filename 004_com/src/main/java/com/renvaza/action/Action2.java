/*
 * Declares a single execute callback that takes no arguments and returns nothing.
 */
package com.renvaza.action;

public interface Action2 {

	public void execute();

}

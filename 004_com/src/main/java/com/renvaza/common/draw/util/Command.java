package com.renvaza.common.draw.util;

/**
 * A named action on a drawing view, executed from menus and keys.
 */
public abstract class Command {

	private final String fName;

	public Command(String name) {
		fName = name;
	}

	public String name() {
		return fName;
	}

	public abstract void execute();

	/**
	 * @return whether the command can be executed in the current state; true unless overridden
	 */
	public boolean isExecutable() {
		return true;
	}
}

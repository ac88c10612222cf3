/*
 * Holds an action's identifier, its ignore-error flag and an ordered list of
 * CommandImplementations, and renders them as an indented text tree. toNestetString indents by two
 * spaces per level and asks each command to render itself one level deeper, so nested output stays
 * aligned; toString starts the tree at level zero.
 */
package com.renvaza.multiconfig.model.configdescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the implementation of an action as a list of commands.
 */
public class ActionImplementation {

	/* constants ========================================================*/
	/* attributes =======================================================*/
	/** Unique name, only used for value reference. */
	private String identifier = "";
	private boolean ignoreError = false;
	private List<CommandImplementation> commands = new ArrayList<CommandImplementation>();

	/* methods ==========================================================*/
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public boolean isIgnoreError() {
		return ignoreError;
	}

	public void setIgnoreError(String ignoreErrorStr) {
		// new Boolean(String) yields true only for "true" in any letter case; null or any other
		// text gives false.
		this.ignoreError = new Boolean(ignoreErrorStr);
	}

	public List<CommandImplementation> getCommands() {
		return commands;
	}

	/**
	 * Replaces the list reference, so later add calls go into the caller's list.
	 */
	public void setCommands(List<CommandImplementation> commands) {
		this.commands = commands;
	}

	public boolean add(CommandImplementation e) {
		return commands.add(e);
	}

	public StringBuffer toNestetString(int indentationLevel) {
		StringBuffer indentation = new StringBuffer();
		for (int i = 0; i < indentationLevel; i++) {
			indentation.append("  ");
		}

		StringBuffer buf = new StringBuffer(indentation).append("ActionImplementation:");
		// The leading newline makes each following append start a fresh line at the current
		// indentation.
		indentation.insert(0, '\n');
		buf.append(indentation).append("  identifier = ").append(identifier);
		buf.append(indentation).append("  ignoreError = ").append(ignoreError);
		buf.append(indentation).append("  commands = ");
		for (CommandImplementation currentCommand : commands) {
			buf.append(indentation).append("  ").append(currentCommand.toNestetString(indentationLevel + 1));
		}
		return buf;
	}

	@Override
	public String toString() {
		return toNestetString(0).toString();
	}

}

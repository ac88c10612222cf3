/*
 * Holds a command plus an ordered argument list and turns them into the array, list or
 * quoted-string form passed to Runtime.exec. Text input is split by
 * StringUtilities.splitBlanks2ListKeepQuoted, and the first token becomes the command. Single
 * arguments pass through getUnquotedString before they are stored. The command is kept as an empty
 * string rather than null. An empty command makes getCommandLineList, and the array and string
 * built from it, empty even when arguments were added.
 */
package com.renvaza.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * this class helps to handle a command line,
 * which can be directly added to a Runtime.getRuntime().exec(..)
 *
 */
public final class CommandLine {

	private String cmd = "";
	private final List<String> argList = new ArrayList<>();

	public CommandLine() {
	}

	public CommandLine(final String commandLine) {
		setCommandLine(commandLine);
	}

	/**
	 * A null or empty command also skips the arguments, so the whole instance stays empty.
	 */
	public CommandLine(final String cmd, final String arg) {
		if (cmd != null && !cmd.isEmpty()) {
			setCommand(cmd);
			addArguments(arg);
		}
	}

	public CommandLine(final String cmd, final String[] arg) {
		if (cmd != null && !cmd.isEmpty()) {
			setCommand(cmd);
			addArguments(arg);
		}
	}

	public CommandLine(final String cmd, final List<String> arg) {
		if (cmd != null && !cmd.isEmpty()) {
			setCommand(cmd);
			addArguments(arg);
		}
	}

	public CommandLine(final CommandLine cmdLine) {
		if (cmdLine != null && cmdLine.cmd != null && !cmdLine.cmd.isEmpty()) {
			setCommand(cmdLine.getCommand());
			addArguments(cmdLine.getArgumentsList());
		}
	}

	/**
	 * Arguments are appended after the copy even when the copied command was empty, but they then
	 * stay out of every command-line form.
	 */
	public CommandLine(final CommandLine cmdLine, final String arg) {
		this(cmdLine);
		addArguments(arg);
	}

	public CommandLine(final CommandLine cmdLine, final String[] arg) {
		this(cmdLine);
		addArguments(arg);
	}

	public CommandLine(final CommandLine cmdLine, final List<String> arg) {
		this(cmdLine);
		addArguments(arg);
	}

	public void clear() {
		cmd = "";
		argList.clear();
	}

	public String getCommand() {
		return cmd;
	}

	public String getArguments() {
		return StringUtilities.concatQuoteThoseWithBlanks(getArgumentsArray()).toString();
	}

	public String[] getArgumentsArray() {
		return argList.toArray(new String[argList.size()]);
	}

	public List<String> getArgumentsList() {
		return Collections.unmodifiableList(argList);
	}

	public List<String> getCommandLineList() {
		final List<String> cmdLineList = new ArrayList<>();
		if (!cmd.isEmpty()) {
			cmdLineList.add(cmd);
			cmdLineList.addAll(argList);
		}
		return cmdLineList;
	}

	public String[] getCommandLineArray() {
		final List<String> list = getCommandLineList();
		return list.toArray(new String[list.size()]);
	}

	public String getCommandLineString() {
		return StringUtilities.concatQuoteThoseWithBlanks(getCommandLineArray()).toString();
	}

	/**
	 * Null or empty input keeps the previous command; otherwise the characters < > | ? * and the
	 * double quote are removed, so a"b becomes ab.
	 */
	public void setCommand(final String cmd) {
		if (cmd != null && !cmd.isEmpty()) {
			this.cmd = cmd.replaceAll("[<>|?*\"]", "");
		}
	}

	public void setArguments(final String args) {
		argList.clear();
		addArguments(args);
	}

	public void setArguments(final String[] args) {
		argList.clear();
		addArguments(args);
	}

	public void setArguments(final List<String> args) {
		argList.clear();
		addArguments(args);
	}

	public void addArgument(final String argument) {
		if (argument != null) {
			argList.add(StringUtilities.getUnquotedString(argument));
		}
	}

	/**
	 * Splits one text into several arguments, unlike addArgument, which stores its text as a
	 * single entry.
	 */
	public void addArguments(final String argument) {
		if (argument != null && !argument.isEmpty()) {
			argList.addAll(StringUtilities.splitBlanks2ListKeepQuoted(argument));
		}
	}

	public void addArguments(final String[] argument) {
		if (argument != null) {
			for (final String arg : argument) {
				addArgument(arg);
			}
		}
	}

	public void addArguments(final List<String> argument) {
		if (argument != null) {
			argument.forEach(this::addArgument);
		}
	}

	public boolean containsArgument(final String argument) {
		return (argList.indexOf(argument) >= 0);
	}

	/**
	 * Only the first equal argument is replaced, and the new value is stored as given, without
	 * unquoting.
	 */
	public boolean replaceArgument(final String oldArgument, final String newArgument) {
		final int ix = argList.indexOf(oldArgument);
		if (ix >= 0) {
			argList.set(ix, newArgument);
			return true;
		}
		return false;
	}

	/**
	 * A null or empty text resets the instance, while a text that splits into no tokens leaves it
	 * unchanged.
	 */
	public void setCommandLine(final String commandLine) {
		if (commandLine != null && !commandLine.isEmpty()) {
			final List<String> lst = StringUtilities.splitBlanks2ListKeepQuoted(commandLine);
			if (!lst.isEmpty()) {
				setCommand(lst.remove(0));
				setArguments(lst);
			}
		} else {
			cmd = "";
			argList.clear();
		}
	}
}

/*
 * Static dialog helpers whose shorter overloads fill in defaults and chain to one full overload
 * per dialog kind. Confirm dialogs default to YES_NO_CANCEL_OPTION and QUESTION_MESSAGE, and
 * message dialogs default to INFORMATION_MESSAGE with duration 0. These methods hide JOptionPane's
 * static methods that have the same signatures. Inherited overloads that are not redeclared here,
 * such as showConfirmDialog with an Icon, can still be called on this class and go straight to
 * Swing.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.HOptionPane;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Static JOptionPane service class.<br>
 * All dialogs are delegated to HOptionPane with a new dialog context.
 */
public class IHVOptionPane extends JOptionPane
{
	public static int showConfirmDialog(Component parent, Object message)
	{
		return showConfirmDialog(parent, message, null);
	}

	public static int showConfirmDialog(Component parent, Object message, String title)
	{
		return showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType)
	{
		return showConfirmDialog(parent, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType)
	{
		// Each call builds a fresh context that wraps another fresh context with the flag false,
		// so no dialog state is shared between calls.
		return HOptionPane.showConfirmDialog(parent, new IhvDialogContext(new IhvDialogContext(), false), message, title,
				optionType, messageType);
	}

	public static String showInputDialog(Object message)
	{
		// A null parent is passed on, and the title is left null.
		return showInputDialog(null, message);
	}

	public static String showInputDialog(Object message, Object initialSelectionValue)
	{
		return showInputDialog(null, message, initialSelectionValue);
	}

	public static String showInputDialog(Component parent, Object message)
	{
		return showInputDialog(parent, message, null, JOptionPane.QUESTION_MESSAGE);
	}

	public static String showInputDialog(Component parent, Object message, Object initialSelectionValue)
	{
		// Casts the Object result to String; a result of any other type would throw
		// ClassCastException.
		return (String) showInputDialog(parent, message, null, JOptionPane.QUESTION_MESSAGE, null, null, initialSelectionValue);
	}

	public static String showInputDialog(Component parent, Object message, String title, int messageType)
	{
		return (String) showInputDialog(parent, message, title, messageType, null, null, null);
	}

	public static Object showInputDialog(Component parent, Object message, String title, int messageType, Icon icon,
			Object[] selectionValues, Object initialSelectionValue)
	{
		return HOptionPane.showInputDialog(parent, new IhvDialogContext(new IhvDialogContext(), false), message, title,
				messageType, icon, selectionValues, initialSelectionValue);
	}

	public static Object showComboBoxInputDialog(Component parent, Object message, String title, int messageType, Icon icon,
			Object[] selectionValues, Object initialSelectionValue, boolean editable)
	{
		return HOptionPane.showComboBoxInputDialog(parent, new IhvDialogContext(new IhvDialogContext(), false), message,
				title, messageType, icon, selectionValues, initialSelectionValue, editable);
	}

	public static Object showPasswordDialog(Component parent, String[] passwordHints, Object message, boolean allowEmpty)
	{
		return HOptionPane.showPasswordDialog(parent, new IhvDialogContext(new IhvDialogContext(), false), passwordHints,
				message, allowEmpty);
	}


	public static void showMessageDialog(Component parent, Object message)
	{
		showMessageDialog(parent, message, null, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType)
	{
		// Equivalent to showTemporarMessageDialog with a duration of 0.
		showMessageDialog(parent, message, title, messageType, null, 0);
	}

	public static void showTemporarMessageDialog(Component parent, Object message, String title, int messageType, int duration)
	{
		showMessageDialog(parent, message, title, messageType, null, duration);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType, Icon icon, int duration)
	{
		// HOptionPane.showMessageDialog takes the message type before the title, which is the
		// reverse of the parameter order in these overloads.
		HOptionPane.showMessageDialog(parent, new IhvDialogContext(new IhvDialogContext(), false), message, messageType, title, icon,
				duration);
	}

	public static int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType,
			Icon icon, Object[] options, Object initialValue)
	{
		// The trailing 0 is passed on to HOptionPane for every option dialog.
		return HOptionPane.showOptionDialog(parent, new IhvDialogContext(new IhvDialogContext(), false), message, title,
				optionType, messageType, icon, options, initialValue, 0);
	}
}

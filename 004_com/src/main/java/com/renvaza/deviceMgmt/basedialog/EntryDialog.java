package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.textEditor.IntegerDocument;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * This class provides methods to display different types of dialogs.
 * These dialogs allow to edit single list items (view a list and add/remove elements),
 * signal the creation of a new list item (enter one text).
 */
public class EntryDialog {

	/**
	 * Describes the type of the entry dialog and controls text, title and icon
	 */
	public enum Type {
		/**
		 * Each constant's ordinal indexes the title, label and icon arrays below. The arrays are
		 * sized from values(), so they grow with the enum, but a new constant starts with null
		 * text and icon until setDialogInfo fills it.
		 */
		CREATE, REMOVE, EDIT;
	}

	/** Holds all panel's titles for the entry dialogs */
	private String[] dialogTitleText = new String[Type.values().length];
	/** Holds all panel's text collected for the entry dialogs */
	private String[] dialogLabelText = new String[Type.values().length];
	/** Holds the icons for the different entry dialogs */
	private Icon[] dialogIcon = new Icon[Type.values().length];

	/**
	 * Constructor
	 */
	public EntryDialog() {
		// for create
		this.dialogTitleText[Type.CREATE.ordinal()] = BaseDialogUtilities.getString("entrydialog.dialog.create.title.text");
		// Only CREATE and REMOVE get default texts here. EDIT keeps a null title, label and icon
		// unless setDialogInfo supplies them.
		this.dialogLabelText[Type.CREATE.ordinal()] = BaseDialogUtilities.getString("entrydialog.dialog.create.list.title");
		this.dialogIcon[Type.CREATE.ordinal()] = null;

		// for remove
		this.dialogTitleText[Type.REMOVE.ordinal()] = BaseDialogUtilities.getString("entrydialog.dialog.remove.title.text");
		this.dialogLabelText[Type.REMOVE.ordinal()] = BaseDialogUtilities.getString("entrydialog.dialog.remove.list.title");
		this.dialogIcon[Type.REMOVE.ordinal()] = null;
	}

	/**
	 * Assembles all texts and the icon together depending on the given type
	 * @param type the type of the dialog
	 * @param title the new dialog title text
	 * @param label the new label text of the entry dialog
	 * @param icon the new icon of the dialog
	 */
	public void setDialogInfo( Type type, String title, String label, Icon icon ) {
		// A null argument leaves the stored value untouched, so this method cannot clear an entry.
		// For example, an icon that has been set cannot be reset to null through it.
		if (title != null) {
			this.dialogTitleText[type.ordinal()] = title;
		}

		if (label != null) {
			this.dialogLabelText[type.ordinal()] = label;
		}

		if (icon != null) {
			this.dialogIcon[type.ordinal()] = icon;
		}
	}

	/**
	 * All entries fulfill this interface for the entry list dialog
	 */
	public abstract static class InputComponent extends JComponent {
		/**
		 * Callers cast this result, so each subclass must keep its return type fixed:
		 * showListDialog expects a List and showIntegerTextDialog a String.
		 */
		public abstract Object getInput(); /* ex. String, List<?> */
		public abstract JComponent getComponent();
		public abstract JComponent getInitialFocusComponent();
	}

	/**
	 * Holds a variable entry list and gives access over several methods.
	 */
	public static class ListComponent extends InputComponent {
		/* List */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		JList list;

		public ListComponent(List<?> theList) {
			// toArray copies the elements, so later changes to theList do not reach the dialog.
			list = new JList(theList.toArray());
			list.setFixedCellWidth(100);
		}

		@Override
		public Object getInput() {
			// Returns a new list of the selected values. With nothing selected it is empty, which
			// lets callers tell OK without a selection apart from cancel (null).
			return this.list.getSelectedValuesList();
		}

		@Override
		public final JList getComponent() {
			return this.list;
		}

		@Override
		public JComponent getInitialFocusComponent() {
			return this.list;
		}
	}

	/**
	 * Integer Text Field
	 */
	public static class IntegerTextFieldComponent extends InputComponent {
		/* TextField */
		JTextField textField = new JTextField(10);

		public IntegerTextFieldComponent() {
			textField.setDocument( new IntegerDocument() );
		}

		@Override
		public Object getInput() {
			// Returns the raw text, not a parsed number; any conversion is left to the caller.
			return textField.getText();
		}

		@Override
		public JComponent getComponent() {
			return this.textField;
		}

		@Override
		public JComponent getInitialFocusComponent() {
			return this.textField;
		}
	}

	/**
	 * The content editor.
	 * A internal class to modify both lists.
	 */
	public static class EditorComponent extends InputComponent {
		/** internal panel with all needed components */
		private JPanel panel = new JPanel(new GridBagLayout());
		/** Second list with the selected items */
		@SuppressWarnings("rawtypes")
		private JList dedicatedApplicationList;
		/** First list with the possible items */
		@SuppressWarnings("rawtypes")
		private JList possibleApplicationList;

		/**
		 * The list models belong to the caller, and the JLists work on them directly. Every button
		 * therefore changes the caller's data at once.
		 */
		public @SuppressWarnings({ "rawtypes", "unchecked" }) EditorComponent (final AbstractListModel dedicatedModel, final AbstractListModel possibleModel, String startListText,
			String currentEntryListText ) {
			this.dedicatedApplicationList = new JList(dedicatedModel);
			this.possibleApplicationList = new JList(possibleModel);

			JScrollPane startPane = new JScrollPane(this.possibleApplicationList);
			startPane.setColumnHeaderView(new JLabel(startListText));
			this.possibleApplicationList.setFixedCellWidth(200);

			JScrollPane currentPane = new JScrollPane(this.dedicatedApplicationList);
			currentPane.setColumnHeaderView(new JLabel(currentEntryListText));
			this.dedicatedApplicationList.setFixedCellWidth(200);

			JPanel buttonPanel = new JPanel();
			// Four rows and any number of columns, so the four buttons stack in a single column.
			buttonPanel.setLayout(new GridLayout(4, 0));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

			JButton buttonAppToCur = new JButton(">");
			buttonAppToCur.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// getSelectedValuesList returns a separate list, so changing the models inside
					// the loop does not disturb the iteration. Each value is added to the target
					// before it is removed from the source.
					for (Object o : EditorComponent.this.possibleApplicationList.getSelectedValuesList()) {
						dedicatedModel.addElement(o);
						possibleModel.removeElement(o);
					}
				}
			});

			JButton buttonAllAppToCur = new JButton(">>");
			buttonAllAppToCur.addActionListener(new ActionListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// The whole transfer is left to replaceValues on the target model, with the
					// source model as argument.
					dedicatedModel.replaceValues(possibleModel);
				}
			});

			JButton buttonCurToApp = new JButton("<");
			buttonCurToApp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Mirror of the ">" button; the selection is read once, before either model
					// changes.
					for (Object o : EditorComponent.this.dedicatedApplicationList.getSelectedValuesList()) {
						possibleModel.addElement(o);
						dedicatedModel.removeElement(o);
					}
				}
			});

			JButton buttonAllCurToApp = new JButton("<<");
			buttonAllCurToApp.addActionListener(new ActionListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void actionPerformed(ActionEvent arg0) {
					possibleModel.replaceValues(dedicatedModel);
				}
			});

			buttonPanel.add(buttonAppToCur);
			buttonPanel.add(buttonAllAppToCur);
			buttonPanel.add(buttonCurToApp);
			buttonPanel.add(buttonAllCurToApp);

			// No constraints are given, so GridBagLayout places the components one after another
			// in the order added: available list on the left, buttons in the middle, chosen list
			// on the right.
			this.panel.add(startPane);
			this.panel.add(buttonPanel);
			this.panel.add(currentPane);
		}

		/**
		 * {@inheritDoc}<br>
		 * Returns all the entries in the list that is displayed on the right side (selected items).
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public Object getInput() {
			List list = new ArrayList();
			// The model is read back from the list and cast, so it must still be this package's
			// AbstractListModel. Items are copied into a new ArrayList, so later moves do not
			// change the returned result.
			for (int i = 0; i < ((AbstractListModel)this.dedicatedApplicationList.getModel()).getSize(); ++i) {
				list.add( ((AbstractListModel)this.dedicatedApplicationList.getModel()).getElementAt(i) );
			}
			return list;
		}

		@Override
		public JComponent getComponent() {
			return this.panel;
		}

		@Override
		public JComponent getInitialFocusComponent()   {
			// Focus starts on the left list, the one items are picked from.
			return this.possibleApplicationList;
		}

		@SuppressWarnings("unchecked")
		public void setListCellRenderer( ListCellRenderer renderer ) {
			this.dedicatedApplicationList.setCellRenderer(renderer);
			this.possibleApplicationList.setCellRenderer(renderer);
		}
	}

	/**
	 * Opens a dialog in which entries of the given list can be selected.
	 * @param list All entries
	 * @param parentComponent this dialog's parent
	 * @return selected items from the list
	 */
	public List<?> showListDialog(Type type, Component parentComponent, ListComponent list) {
        // The cast holds because ListComponent.getInput returns a list. Cancel or close yields
        // null, and OK with no selection yields an empty list.
        return (List<?>) this.showEntryDialog(type, parentComponent, new EntryPanel(type, list)); /* list */
    }

	/**
	 * Opens an input dialog for an integer text.
	 * @param parentComponent this dialog's parent
	 * @return the entered text
	 */
	public String showIntegerTextDialog(Type type, Component parentComponent) {
        // On OK this is the field text as entered; on cancel or close it is null.
        return (String) this.showEntryDialog(type, parentComponent, new EntryPanel(type, new IntegerTextFieldComponent())); /* text */
    }

	/**
	 * Opens a dialog displaying the given input component.
	 * @param parentComponent this dialog's parent
	 * @param compToDisplay the component that is displayed in the dialog
	 * @return the user's input
	 */
	public Object showOwnDialog(Type type, Component parentComponent, InputComponent compToDisplay) {
        return this.showEntryDialog(type, parentComponent, new EntryPanel(type, compToDisplay));
    }

	/**
	 * Extended panel with several entries.
	 * It can switch between the different entry types.
	 */
	private class EntryPanel extends JPanel {
		/** Holds the input component of every possible entry type */
		InputComponent inputComponent = null;

		/**
		 * Constructor<br>
		 * Initializes the visible and selectable entry of the list pane
		 * @param type the type of the kind of dialog
		 * @param inputComponent the entry that will be displayed
		 */
		EntryPanel(Type type, InputComponent inputComponent) {
			super();
			this.inputComponent = inputComponent;

			// A list component is wrapped in a scroll pane
			if (inputComponent instanceof ListComponent) {
				// The list gets a permanent vertical scroll bar, and the Type's label text becomes
				// its column header.
				JScrollPane currentPane = new JScrollPane(inputComponent.getComponent());
				currentPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				currentPane.setColumnHeaderView(new JLabel(EntryDialog.this.dialogLabelText[type.ordinal()]));
				add(currentPane);
			}
			else if (inputComponent instanceof IntegerTextFieldComponent) {
				add( new JLabel(EntryDialog.this.dialogLabelText[type.ordinal()]) );
				add(inputComponent.getComponent());
			}
			else {
				// Components of any other type are added as they are, without the Type's label
				// text.
				add(inputComponent.getComponent());
			}

			// Set the default focus for the entry panel's entry field
			inputComponent.getInitialFocusComponent().addHierarchyListener(
				new HierarchyListener() {
					@Override
					public void hierarchyChanged(HierarchyEvent e) {
						final Component c = e.getComponent();
						// Reacts only to the change that makes the component visible. Focus is
						// then requested each time its window gains focus, because a Swing
						// component can take focus only inside an active window.
						if (c.isShowing() && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
							Window window = SwingUtilities.getWindowAncestor(c);
							window.addWindowFocusListener(
								new WindowAdapter() {
									@Override
									public void windowGainedFocus(WindowEvent e) {
										c.requestFocus();
									}
								});
						}
						return;
					}
				});
		}

		/**
		 * If an entry was made at will return it.
		 * @return entered entries
		 */
		Object getUserInput() {
			// Called only after the dialog has returned with OK, so this reflects the component's
			// state at that moment.
			return this.inputComponent.getInput();
		}
	}

	/**
	 * Shows and creates the dialog until an user input was made.
	 * @param parentComponent this dialog's parent
	 * @param entryPanel the panel displayed in the dialog
	 * @return the user's input, or null if the dialog was not confirmed
	 */
	private Object showEntryDialog(Type type, Component parentComponent, EntryPanel entryPanel) {
		int returnValue = OptionPane.showOptionDialog(
				parentComponent,
				entryPanel,
				this.dialogTitleText[type.ordinal()],
				2, // OK / cancel options
				-1, // plain message
				this.dialogIcon[type.ordinal()],
				null,
				null);

		// Only 0 yields input; 2, -1 and any other value return null.
		switch (returnValue) {
			case 2:
				// The user has pressed cancel therefore no further instruction needed.
				return null;
			case 0:
				// The user has pressed OK.
				Object o = entryPanel.getUserInput();
				return o;
			case -1:
				// dialog closed
			default:
				return null;
		}
	}

	/**
	 * Shows an error dialog when an added entry is already contained and is displayed in the entry list.
	 * @param parentComponent the parent component for that error dialog
	 */
	public void showEntryExistsError(Component parentComponent) {
		OptionPane.showMessageDialog(parentComponent,
			BaseDialogUtilities.getString("entrydialog.dialog.entryexists.text"),
			BaseDialogUtilities.getString("errorDialog.title.text"),
			0); // error message
	}
}

package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.ViewUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel containing the buttons for a base dialog.
 * 
 */
public class ButtonArea implements ActionListener {

	/**
	 * buttons for which it can be specified to be supported by the dialog or not
	 */
	public enum Support {
		// CHECKSTYLE_OFF JavadocVariableCheck
		WIZARD(1), HELP(2);

		// CHECKSTYLE_ON JavadocVariableCheck

		private int id;

		/**
		 * Constructor
		 * 
		 * @param id Identifies the button
		 */
		private Support(int id) {
			this.id = id;
		}

		/**
		 * @return the identifier for the button
		 */
		public int getId() {
			return id;
		}

		/**
		 * BitSet which allows all buttons to have support.
		 */
		public static final BitSet ALL_SUPPORT_BUTTON_SET;
		static {
			// Bits are set at the ids, 1 for WIZARD and 2 for HELP, so bit 0 is never used.
			// Callers test these sets with the same ids in initSupportButtons.
			ALL_SUPPORT_BUTTON_SET = new BitSet();
			ALL_SUPPORT_BUTTON_SET.set(WIZARD.getId());
			ALL_SUPPORT_BUTTON_SET.set(HELP.getId());
		}

		/**
		 * BitSet which allows no buttons to have support.
		 */
		public static final BitSet NO_SUPPORT_BUTTON_SET;
		static {
			NO_SUPPORT_BUTTON_SET = new BitSet();
		}

		/**
		 * BitSet which allows the wizard button to have support.
		 */
		public static final BitSet WIZARD_BUTTON_SET;
		static {
			WIZARD_BUTTON_SET = new BitSet();
			WIZARD_BUTTON_SET.set(WIZARD.getId());
		}

		/**
		 * BitSet which allows the help button to have support.
		 */
		public static final BitSet HELP_BUTTON_SET;
		static {
			HELP_BUTTON_SET = new BitSet();
			HELP_BUTTON_SET.set(HELP.getId());
		}

	}

	/**
	 * buttonArea holds the nine operation buttons and any added ones. eastButtonArea holds only
	 * the wizard and help buttons plus anything from addToEastButtons.
	 */
	private JPanel buttonArea = new JPanel();
	private JPanel eastButtonArea = new JPanel();
	private JButton helpButton;
	private JButton wizardButton;
	private JButton writeButton;
	private JButton navigateNextButton;
	private JButton navigatePreviousButton;
	private JButton createButton;
	private JButton removeButton;
	private JButton loadButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	private JButton duplicateButton;
	private DataPanel dataPanel;

	/**
	 * Filled only by setEnabled(false). setEnabled(true) restores every component recorded so far
	 * and then clears the entries.
	 */
	private Map<Component, Boolean> buttonEnabledState = new Hashtable<Component, Boolean>();

	/**
	 * The constructor.
	 * 
	 * @param dataPanel The main GUI dialog that the button area will be added to.
	 * @param operations The initial buttons which will be displayed
	 */
	public ButtonArea(DataPanel dataPanel, BitSet operations) {
		this.dataPanel = dataPanel;
		initButtons(operations);
	}

	/**
	 * This only hides the buttons, whatever the operations set asked for. Nothing here shows them
	 * again.
	 */
	public void setReadOnlyMode() {
		writeButton.setVisible(false);
		createButton.setVisible(false);
		removeButton.setVisible(false);
	}

	/**
	 * @param dataPanel see other constructor.
	 * @param operations see other constructor.
	 * @param supportSet BitSet describing which buttons are supported by the dialog
	 */
	public ButtonArea(DataPanel dataPanel, BitSet operations, BitSet supportSet) {
		// The main buttons must exist first. With the two-argument constructor, helpButton and
		// wizardButton stay null until initSupportButtons runs, and actionPerformed then never
		// matches them.
		this(dataPanel, operations);
		initSupportButtons(supportSet);
	}

	/**
	 * Returns the panel of the main buttons.
	 * 
	 * @return Panel containing the buttons
	 */
	public JPanel getMainButtons() {
		return buttonArea;
	}

	/**
	 * Inserts a button to the main button bar.
	 * 
	 * @param bt button to be added
	 */
	public void addToMainButtons(JButton bt) {
		// The button is appended after the nine default buttons. It is not registered with this
		// listener, so the caller must attach its own ActionListener.
		buttonArea.add(bt);
	}

	/**
	 * Inserts a button to the main button bar, at the specified position.
	 * 
	 * @param bt button to be added
	 * @param pos position to put the button
	 */
	public void addToMainButtons(JButton bt, int pos) {
		// pos counts all nine default buttons, hidden ones included. For example, pos 2 goes
		// between load and create. An index past the component count makes Container.add throw
		// IllegalArgumentException.
		buttonArea.add(bt, pos);
	}

	/**
	 * Inserts a element to the east button bar.
	 * 
	 * @param bt Component to be added
	 */
	public void addToEastButtons(Component bt) {
		eastButtonArea.add(bt);
	}

	JPanel getEastButtons() {
		return eastButtonArea;
	}

	/**
	 * Disabling first records each main-area component's current state, so enabling restores the
	 * original mix instead of enabling everything. The east buttons are not touched.
	 */
	void setEnabled(boolean enabled) {
		if (!enabled) {
			for (Component button : buttonArea.getComponents()) {
				if (!buttonEnabledState.containsKey(button)) {
					buttonEnabledState.put(button, button.isEnabled());
				}
			}
			for (Component button : buttonEnabledState.keySet()) {
				button.setEnabled(false);
			}
		} else {
			// Before any disable call the map is empty, so enabling does nothing.
			for (Component button : buttonEnabledState.keySet()) {
				button.setEnabled(buttonEnabledState.get(button).booleanValue());
			}
			buttonEnabledState.clear();
		}
	}

	/**
	 * Initialize the default buttons.
	 * 
	 * @param operations BitSet indexed by the operation type.
	 */
	private void initButtons(BitSet operations) {

		// All nine buttons are always added and unwanted ones are only hidden. This keeps their
		// order and indexes fixed for addToMainButtons(bt, pos). The operations BitSet is indexed
		// by Operation ids.
		buttonArea.add(writeButton = initButton("button.write.text"));
		buttonArea.add(loadButton = initButton("button.load.text"));
		buttonArea.add(createButton = initButton("button.create.text"));
		buttonArea.add(removeButton = initButton("button.remove.text"));
		buttonArea.add(navigateNextButton = initButton("button.next.text"));
		buttonArea.add(navigatePreviousButton = initButton("button.previous.text"));
		buttonArea.add(moveUpButton = initButton("button.moveUp.text"));
		buttonArea.add(moveDownButton = initButton("button.moveDown.text"));
		buttonArea.add(duplicateButton = initButton("button.duplicate.text"));

		// Show buttons that the implementor wants
		writeButton.setVisible(operations.get(Operation.WRITE.getId()));
		loadButton.setVisible(operations.get(Operation.LOAD.getId()));
		createButton.setVisible(operations.get(Operation.CREATE.getId()));
		removeButton.setVisible(operations.get(Operation.REMOVE.getId()));
		navigateNextButton.setVisible(operations.get(Operation.NEXT.getId()));
		navigatePreviousButton.setVisible(operations.get(Operation.PREVIOUS.getId()));
		moveUpButton.setVisible(operations.get(Operation.MOVEUP.getId()));
		moveDownButton.setVisible(operations.get(Operation.MOVEDOWN.getId()));
		duplicateButton.setVisible(operations.get(Operation.DUPLICATE.getId()));
	}

	/**
	 * Initializes the properties for a default action button.
	 * 
	 * @param key the key for the button text found in the properties file.
	 * @return the button
	 */
	private JButton initButton(String key) {
		JButton bt = new JButton(BaseDialogUtilities.getString(key));
		// The property key doubles as the component name.
		bt.setName(key);
		bt.addActionListener(this);
		return bt;
	}

	/**
	 * Initializes support buttons.
	 * 
	 * @param supportSet BitSet containing a 1 at the position for each button supported.
	 */
	public void initSupportButtons(BitSet supportSet) {
		// Clearing first lets repeated calls replace the wizard and help buttons instead of adding
		// duplicates. It also drops anything added through addToEastButtons.
		eastButtonArea.removeAll();
		eastButtonArea.add(wizardButton = new JButton(BaseDialogUtilities.getString("button.wizard.text")));
		eastButtonArea.add(helpButton = new JButton(BaseDialogUtilities.getString("button.help.text")));

		helpButton.setIcon(ViewUtils.getImage(BaseDialogUtilities.getString("button.help.icon")));
		wizardButton.setIcon(ViewUtils.getImage(BaseDialogUtilities.getString("button.wizard.icon")));
		// An empty support set hides both buttons. They are still created and registered.
		wizardButton.setVisible(supportSet.get(Support.WIZARD.getId()));
		helpButton.setVisible(supportSet.get(Support.HELP.getId()));

		helpButton.addActionListener(this);
		wizardButton.addActionListener(this);
	}

	/**
	 * Dispatch is by the source button. JButton keeps Object.equals, so this is an identity check.
	 * Events from buttons not listed here are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource().equals(loadButton)) {
			dataPanel.load();
		} else if (evt.getSource().equals(writeButton)) {
			dataPanel.write();
		} else if (evt.getSource().equals(createButton)) {
			dataPanel.create();
		} else if (evt.getSource().equals(navigateNextButton)) {
			dataPanel.next();
		} else if (evt.getSource().equals(navigatePreviousButton)) {
			dataPanel.previous();
		} else if (evt.getSource().equals(removeButton)) {
			dataPanel.remove();
		} else if (evt.getSource().equals(moveUpButton)) {
			dataPanel.moveup();
		} else if (evt.getSource().equals(moveDownButton)) {
			dataPanel.movedown();
		} else if (evt.getSource().equals(duplicateButton)) {
			dataPanel.duplicate();
		} else if (evt.getSource().equals(helpButton)) {
			dataPanel.showHelpWindow();
		} else if (evt.getSource().equals(wizardButton)) {
			dataPanel.showWizard();
		}
	}

}

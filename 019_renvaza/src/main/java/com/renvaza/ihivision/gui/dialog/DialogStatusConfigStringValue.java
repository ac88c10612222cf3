/*
 * Swing panel that edits one status rule: a reference value, the status to use when a property
 * equals it, and the status to use for any other value. There are two static entry points. One
 * serves a single GUI container and the other serves the default configuration of a set of
 * property types; each builds the panel, gives it a backend, loads the widgets and shows it inside
 * an OkCancelDialog. The fields guiContainer, propertyTypeIds, statusConfig and propertyType are
 * shared state: the display methods fill them, and messageOK writes the widget values back into
 * statusConfig and hands it to the backend. A guiContainer of -1 marks default mode, and
 * propertyType picks the editor: 2 for an IP address, 3 for a MAC address, anything else for plain
 * text.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanMacAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * StatusConfig dialog to config a string, IP address or MAC address value
 * with a status for an equal and for any other value.
 */
public class DialogStatusConfigStringValue extends HPanel {
	/**
	 * Supplies the status entries, property types, colours and current values, and receives the
	 * result. setBackend must run before any display method or messageOK, because they call it
	 * without checking for null.
	 */
	DialogStatusConfigBackend backend;

	/**
	 * -1 means default mode with no container. displayValues tests guiContainer >= 0 to choose the
	 * title format, the current-value button, the overwrite checkbox and whether to ask the
	 * backend for the property type.
	 */
	int guiContainer = -1;
	/**
	 * Only displayValuesFromProperties sets this, so it stays null in container mode.
	 */
	long[] propertyTypeIds = null;
	/**
	 * Entries with op 1 hold the status for an equal value, and entries with op 2 hold the status
	 * for any other value. messageOK changes these objects in place. A null here means nothing was
	 * loaded, and messageOK then refuses with false.
	 */
	StatusConfigEntry[] statusConfig = null;
	String componentName = "";
	String propertyName = "";
	/**
	 * Selects the reference-value editor in displayValues, messageOK and setCurrentValue: 2 is IP,
	 * 3 is MAC, and every other value uses the text area.
	 */
	int propertyType = -1;

	/** Shows the dialog and fills it up with the appropriate values for edit. */
	public static void openDialog(Window parent,
			int guiContainer, String title, IhvDialogContext context,
			DialogStatusConfigBackend backend) {

		DialogStatusConfigStringValue innerDialog = new DialogStatusConfigStringValue(
				context);

		// Setup the backend
		innerDialog.setBackend(backend);

		// The backend creates the surrounding dialog. The panel already has its backend at this
		// point, because displayValuesFromGuiContainer below calls it.
		OkCancelDialog dialog = backend.createOkCancelDialog(parent,
				innerDialog, context, true);

		// The title argument becomes componentName, which is shown next to COMPONENT: and used as
		// the prefix of the window title.
		innerDialog.displayValuesFromGuiContainer(guiContainer, title);

		// Localizing comes before pack, so the dialog is sized for the translated texts. The
		// panel's title must already be set by the display call above, because the next line
		// copies it.
		Translator.instance().localizeComponent(dialog);
		dialog.setTitle(innerDialog.getTitle());
		dialog.setName(innerDialog.getClass().getSimpleName());
		dialog.pack();
		dialog.centerToOwner();
		dialog.setVisible(true);
	}

	/**
	 * Opens a dialog to configure the default status configurations for this
	 * property types.
	 */
	public static void openDefaultStatusConfigDialog(
			Window parent, long[] propertyTypeIds, String propertyName,
			String title, IhvDialogContext context,
			DialogStatusConfigBackend backend) {

		DialogStatusConfigStringValue innerDialog = new DialogStatusConfigStringValue(
				context);

		// Setup the backend
		innerDialog.setBackend(backend);

		OkCancelDialog dialog = backend.createOkCancelDialog(parent,
				innerDialog, context, true);

		// The window title is built by displayValues from propertyName in its default-mode format,
		// not from the title argument.
		innerDialog.displayValuesFromProperties(propertyTypeIds, propertyName);

		Translator.instance().localizeComponent(dialog);
		dialog.setTitle(innerDialog.getTitle());
		dialog.setName(innerDialog.getClass().getSimpleName());
		dialog.pack();
		dialog.centerToOwner();
		dialog.setVisible(true);
	}

	/** Creates the panel and fills the status combo boxes. */
	public DialogStatusConfigStringValue(IhvDialogContext context) {
		super(context);
		initComponents();
		// fill combo boxes with status
		String[] stati = ModelStatusUtils.getStatusLabels();
		comboBoxSameValue.setModel(new DefaultComboBoxModel<>(stati));
		comboBoxOtherValue.setModel(new DefaultComboBoxModel<>(stati));
	}

	/** Setup the backend */
	public void setBackend(DialogStatusConfigBackend backend) {
		this.backend = backend;
		// Lets the combo box know about the color mapping
		comboBoxSameValue.setRenderer(new StatusComboBoxRenderer(backend
				.getStatusColorProvider()));
		comboBoxSameValue.addActionListener(StatusComboBoxRenderer
				.getColorChangeListener());
		comboBoxOtherValue.setRenderer(new StatusComboBoxRenderer(backend
				.getStatusColorProvider()));
		comboBoxOtherValue.addActionListener(StatusComboBoxRenderer
				.getColorChangeListener());

		// The test-event button is shown only when the backend allows it.
		generateEventsButton.setVisible(backend.allowGenerateTestEventsButton());

	}

	/** This method is called from within the constructor to initialize the form. */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		beanSeparatorProperty = new BeanSeparator();
		beanSeparator1 = new BeanSeparator();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		labelComponent = new JLabel();
		labelProperty = new JLabel();
		jLabel7 = new JLabel();
		beanIpAddressRefValue = new BeanIpAddressTextField();
		beanMacAddressRefValue = new BeanMacAddressTextField();
		labelBlanks = new JLabel();
		jScrollPane1 = new JScrollPane();
		jTextArea1 = new JTextArea();
		buttonCurrentValue = new JButton();
		jLabel3 = new JLabel();
		jLabel2 = new JLabel();
		jLabel1 = new JLabel();
		comboBoxSameValue = new JComboBox<>();
		labelFill = new JLabel();
		jLabel6 = new JLabel();
		comboBoxOtherValue = new JComboBox<>();
		checkBoxOverwrite = new JCheckBox();
		jLabel8 = new JLabel();
		generateEventsButton = new JButton();

		// Grid rows run as follows: 0 is the property separator, 1 is the component, 2 is the
		// property, 3 is the status separator, 4 holds the reference editors and the current-value
		// button, 5 is a spacer, 6 holds the column headers, 7 and 8 hold the two status combos, 9
		// holds the test-event button, and 10 holds the overwrite checkbox and the filler.
		setLayout(new GridBagLayout());

		beanSeparatorProperty.setText("STATUS_CONFIG"); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(beanSeparatorProperty, gridBagConstraints);

		beanSeparator1.setText("PROPERTY"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints);

		jLabel4.setText("COMPONENT:"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel4, gridBagConstraints);

		jLabel5.setText("PROPERTY:"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel5, gridBagConstraints);

		labelComponent.setText("Component"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelComponent, gridBagConstraints);

		labelProperty.setText("Property"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelProperty, gridBagConstraints);

		jLabel7.setText("REFERENCE_VALUE:"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel7, gridBagConstraints);

		// The IP field, the MAC field and the text area's scroll pane all occupy cell (2,4).
		// displayValues makes exactly one of them visible.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 5, 4, 5);
		add(beanIpAddressRefValue, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 5, 4, 5);
		add(beanMacAddressRefValue, gridBagConstraints);

		labelBlanks.setText("    "); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		add(labelBlanks, gridBagConstraints);

		jScrollPane1.setMaximumSize(null);
		jScrollPane1.setMinimumSize(null);
		jScrollPane1.setName(""); // NOI18N
		// A fixed preferred size of 200x100 keeps the multi-line text editor from collapsing
		// inside the grid cell.
		jScrollPane1.setPreferredSize(new Dimension(200, 100));

		jTextArea1.setColumns(20);
		jTextArea1.setRows(5);
		jScrollPane1.setViewportView(jTextArea1);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(jScrollPane1, gridBagConstraints);

		buttonCurrentValue.setText("CURRENT_VALUE"); // NOI18N
		buttonCurrentValue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonCurrentValueActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(buttonCurrentValue, gridBagConstraints);

		jLabel3.setText("SAME_VALUE:"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel3, gridBagConstraints);

		jLabel2.setText("STATUS"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(4, 5, 4, 5);
		add(jLabel2, gridBagConstraints);

		jLabel1.setText("VALUE"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		add(comboBoxSameValue, gridBagConstraints);

		// This empty label has weight 1.0 in both directions, so it takes all spare space and
		// keeps the form packed toward the top left.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(labelFill, gridBagConstraints);

		jLabel6.setText("OTHER_VALUE:"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel6, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		add(comboBoxOtherValue, gridBagConstraints);

		checkBoxOverwrite.setText("OVERWRITE_ALL_PROPERTIES"); // NOI18N
		checkBoxOverwrite.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		add(checkBoxOverwrite, gridBagConstraints);

		jLabel8.setText("     "); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		add(jLabel8, gridBagConstraints);

		generateEventsButton.setText("GENERATE_TEST_EVENTS"); // NOI18N
		generateEventsButton
				.setToolTipText("GENERATE_TEST_EVENTS_DESCRIPTION"); // NOI18N
		generateEventsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				generateEventsButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(generateEventsButton, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Copies the container's live value into the visible reference editor.
	 */
	private void buttonCurrentValueActionPerformed(ActionEvent evt) {// GEN-FIRST:event_buttonCurrentValueActionPerformed
		setCurrentValue();
	}// GEN-LAST:event_buttonCurrentValueActionPerformed

	/**
	 * Builds four sample events for the current container and adds them to TestEventModel: worse
	 * to status 3 (warning), worse to status 4 (error), better to status 3 (warning), and better
	 * to status 2 (info). It then opens the test-event dialog. If any step throws, the stack trace
	 * is printed; events added before the failure stay in the model, and the dialog does not open.
	 */
	private void generateEventsButtonActionPerformed(ActionEvent evt) {
		// Each event's eventId is its internal key plus one; for example, key 10 gives eventId 11.
		int temp = TestEventModel.instance().getNextEventInternalKey();
		try {
			// Add it to the TestEventModel
			String source = ProjectCache.instance().getRemoteProject()
					.getAttributes(guiContainer).ipAddress;
			String componentname = ProjectCache.instance().getRemoteProject()
					.getGuiComponentLabel(guiContainer);
			String userName = getDialogContext().getAuthorizedSession()
					.getAuthorizedUser().getUserName();
			String value = backend.getValueForGuiContainer(guiContainer);

			Event eventFirst = new Event();
			eventFirst.category = Category.EC_STATUS_WORSE;
			eventFirst.severity = Severity.ES_WARNING;
			eventFirst.internalKey = temp;
			eventFirst.eventId = temp + 1;
			eventFirst.componentname = componentname;
			eventFirst.source = source;
			// With component "Pump" and value "on", this gives " (Pump=on)" after the ${...}
			// status placeholders.
			String explanation = " (" + eventFirst.componentname + "=" + value
					+ ")";
			eventFirst.message = "${EVENT_STATUS_WORSE}: ${"
					+ ModelStatusUtils.getStatusLabel(3) + "}" + explanation;
			eventFirst.timestamp = System.currentTimeMillis();
			eventFirst.userName = userName;
			TestEventModel.instance().addEvent(eventFirst);

			// A new key is fetched after each addEvent, so every event asks the model for its own
			// key.
			temp = TestEventModel.instance().getNextEventInternalKey();
			Event eventSecond = new Event();
			eventSecond.category = Category.EC_STATUS_WORSE;
			eventSecond.severity = Severity.ES_ERROR;
			eventSecond.internalKey = temp;
			eventSecond.eventId = temp + 1;
			eventSecond.componentname = componentname;
			eventSecond.source = source;
			explanation = " (" + eventSecond.componentname + "=" + value + ")";
			eventSecond.message = "${EVENT_STATUS_WORSE}: ${"
					+ ModelStatusUtils.getStatusLabel(4) + "}" + explanation;
			eventSecond.timestamp = System.currentTimeMillis();
			eventSecond.userName = userName;
			TestEventModel.instance().addEvent(eventSecond);

			temp = TestEventModel.instance().getNextEventInternalKey();
			Event eventThird = new Event();
			eventThird.category = Category.EC_STATUS_BETTER;
			eventThird.severity = Severity.ES_WARNING;
			eventThird.internalKey = temp;
			eventThird.eventId = temp + 1;
			eventThird.componentname = componentname;
			eventThird.source = source;
			explanation = " (" + eventThird.componentname + "=" + value + ")";
			eventThird.message = "${EVENT_STATUS_BETTER}: ${"
					+ ModelStatusUtils.getStatusLabel(3) + "}" + explanation;
			eventThird.timestamp = System.currentTimeMillis();
			eventThird.userName = userName;
			TestEventModel.instance().addEvent(eventThird);

			temp = TestEventModel.instance().getNextEventInternalKey();
			Event eventFourth = new Event();
			eventFourth.category = Category.EC_STATUS_BETTER;
			eventFourth.severity = Severity.ES_INFO;
			eventFourth.internalKey = temp;
			eventFourth.eventId = temp + 1;
			eventFourth.componentname = componentname;
			eventFourth.source = source;
			explanation = " (" + eventFourth.componentname + "=" + value + ")";
			eventFourth.message = "${EVENT_STATUS_BETTER}: ${"
					+ ModelStatusUtils.getStatusLabel(2) + "}" + explanation;
			eventFourth.timestamp = System.currentTimeMillis();
			eventFourth.userName = userName;
			TestEventModel.instance().addEvent(eventFourth);

			// The cast assumes the panel was built with an IhvDialogContext, as both constructors'
			// callers here pass one.
			DialogTestEventUtils.openTestEventDialog(
					(IhvDialogContext) getDialogContext(), this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean messageOK(boolean showError) {
		// With no loaded entries there is nothing to apply, so it returns false and the backend is
		// not called.
		if (statusConfig == null)
			return false;

		// The reference value is read from the same editor that displayValues made visible for
		// this propertyType.
		String refValue;
		switch (propertyType) {
		case 2: // IP address
			refValue = beanIpAddressRefValue.getAddress();
			break;
		case 3: // MAC address
			refValue = beanMacAddressRefValue.getAddress();
			break;
		default:
			refValue = jTextArea1.getText();
			break;
		}

		// These indices are stored directly as status values. With no selection, getSelectedIndex
		// gives -1, and that value is written as is.
		int equalStatus = comboBoxSameValue.getSelectedIndex();
		int otherStatus = comboBoxOtherValue.getSelectedIndex();

		// Fill up the StatusConfigEntry's
		for (int i = 0; i < statusConfig.length; i++) {
			StatusConfigEntry sce = statusConfig[i];
			sce.refValue = refValue;
			if (sce.op == 1)
				sce.status = equalStatus;
			if (sce.op == 2)
				sce.status = otherStatus;
		}

		// Apply the new config and values
		backend.applyStatusConfiguration(guiContainer, propertyTypeIds,
				statusConfig, checkBoxOverwrite.isSelected());
		return true;
	}

	/**
	 * Loads default mode. propertyTypeIds must hold at least one id, since element 0 is read
	 * without a length check.
	 */
	public void displayValuesFromProperties(long[] propertyTypeIds,
			String propertyName) {
		// Resetting to -1 puts displayValues into default mode. componentName "Default" is shown
		// in the component label.
		guiContainer = -1;
		statusConfig = null;
		componentName = "Default";
		this.propertyName = propertyName;
		this.propertyTypeIds = propertyTypeIds;

		// We take the config (values) from the first one
		statusConfig = backend
				.getStatusConfigForPropertyTypeId(propertyTypeIds[0]);
		// displayValues resets propertyType to 1 whenever guiContainer is negative, so default
		// mode always edits the reference value as plain text.
		propertyType = backend.getPropertyTypeFromId(propertyTypeIds[0]);

		displayValues();
	}

	public void displayValuesFromGuiContainer(int guiContainer,
			String componentName) {
		// A negative container returns at once and leaves all fields and widgets unchanged.
		if (guiContainer < 0)
			return;
		this.guiContainer = guiContainer;
		statusConfig = null;
		this.componentName = componentName;

		// The entries and the untranslated property label come from the backend. displayValues
		// translates the label.
		statusConfig = backend.getStatusConfigEntries(guiContainer);
		propertyName = backend.getPropertyTypeLabel(guiContainer);

		displayValues();
	}

	/**
	 * Needs statusConfig to be non-null, because the loop reads its length. Always returns true.
	 */
	private boolean displayValues() {
		String refValue = "";
		int equalStatus = -1;
		int otherStatus = -1;

		checkBoxOverwrite
				.setVisible(guiContainer < 0 && propertyTypeIds.length > 0);
		checkBoxOverwrite.setSelected(false);

		// The current-value button needs a real container to read from, so it is hidden in default
		// mode.
		buttonCurrentValue.setVisible(backend.allowCurrentValueButton()
				&& guiContainer >= 0);

		// If several entries match, the last one wins: the last refValue, the last op 1 status and
		// the last op 2 status. A status left at -1 keeps the combo's current selection.
		for (int i = 0; i < statusConfig.length; i++) {
			StatusConfigEntry sce = statusConfig[i];
			refValue = sce.refValue;
			if (sce.op == 1)
				equalStatus = sce.status;
			if (sce.op == 2)
				otherStatus = sce.status;
		}

		// This overwrites the propertyName field with its translated text, and the title below
		// uses that translated form.
		propertyName = Translator.instance().getTranslation(propertyName);
		refValue = Translator.instance().getTranslation(refValue);

		// Only a non-negative guiContainer asks the backend for the type. Otherwise the reference
		// value is edited as plain text.
		propertyType = 1;
		if (guiContainer >= 0)
			propertyType = backend.getPropertyType(guiContainer);

		switch (propertyType) {
		case 2: // IP address
			jScrollPane1.setVisible(false);
			beanIpAddressRefValue.setVisible(true);
			beanIpAddressRefValue.setAddress(refValue);
			beanMacAddressRefValue.setVisible(false);
			break;
		case 3: // MAC address
			jScrollPane1.setVisible(false);
			beanIpAddressRefValue.setVisible(false);
			beanMacAddressRefValue.setVisible(true);
			beanMacAddressRefValue.setAddress(refValue);
			break;
		default:
			jScrollPane1.setVisible(true);
			jTextArea1.setText(refValue);
			beanIpAddressRefValue.setVisible(false);
			beanMacAddressRefValue.setVisible(false);
			break;
		}
		// The COMPONENT: caption is hidden only for a null name; default mode always shows
		// "Default".
		jLabel4.setVisible(componentName != null);
		labelComponent.setText(componentName);
		labelProperty.setText(propertyName);

		if (equalStatus != -1)
			comboBoxSameValue.setSelectedIndex(equalStatus);
		if (otherStatus != -1)
			comboBoxOtherValue.setSelectedIndex(otherStatus);

		// A non-negative container gives "<component> - <property>: <status config>". Otherwise the
		// title reads "<default> <status config>: <property>".
		if (guiContainer >= 0) {

			// The ternary covers only the null check. For example, "Pump" and "Pressure" give
			// "Pump - Pressure: " followed by the translated STATUS_CONFIG.
			String component = componentName == null ? "" : componentName
					+ " - ";
			setTitle(component + propertyName + ": "
					+ Translator.instance().getTranslation("STATUS_CONFIG"));
		} else {
			Translator t = Translator.instance();
			// Default mode reads, for example, translated DEFAULT, then STATUS_CONFIG, then ":
			// Pressure".
			setTitle(t.getTranslation("DEFAULT") + " "
					+ t.getTranslation("STATUS_CONFIG") + ": " + propertyName);
		}

		return true;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private BeanSeparator beanSeparator1;
	private BeanSeparator beanSeparatorProperty;
	private JButton buttonCurrentValue;
	private JCheckBox checkBoxOverwrite;
	private JComboBox comboBoxOtherValue;
	private JComboBox comboBoxSameValue;
	private JButton generateEventsButton;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	/**
	 * Keeps row 5 as a visible gap between the reference value and the status table.
	 */
	private JLabel jLabel8; // spacer
	private JScrollPane jScrollPane1;
	private JTextArea jTextArea1;
	private JLabel labelBlanks;
	private JLabel labelComponent;
	private JLabel labelFill;
	private JLabel labelProperty;
	private BeanIpAddressTextField beanIpAddressRefValue;
	private BeanMacAddressTextField beanMacAddressRefValue;
	// End of variables declaration//GEN-END:variables

	private void setCurrentValue() {
		// The value is read live from the backend for the current container. If the read throws,
		// the stack trace is printed and the editors keep their contents.
		try {
			String value = backend.getValueForGuiContainer(guiContainer);
			switch (propertyType) {
			case 2: // IP address
				beanIpAddressRefValue.setAddress(value);
				break;
			case 3: // MAC address
				beanMacAddressRefValue.setAddress(value);
				break;
			default:
				// Format time if it is a timestamp
				if (value.startsWith("__TIME__(") && value.endsWith(")")) {
					value = Translator.instance().getTranslation(value);
				}

				jTextArea1.setText(value);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}

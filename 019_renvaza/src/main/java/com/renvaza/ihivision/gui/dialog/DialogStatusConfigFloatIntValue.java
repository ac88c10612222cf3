/*
 * Shows and edits a three-entry status configuration for a numeric property, either of one gui
 * container or the default for a set of property types. Each static opener builds the panel, sets
 * the backend, wraps the panel in an OkCancelDialog, loads the values and shows the dialog. The
 * two loaders store the mode (guiContainer, propertyTypeIds) and the entry array in fields, and
 * then displayValues maps the entries onto two reference value fields and three status combo
 * boxes. On OK, messageOK checks that both reference values parse and that the first is below the
 * second, writes them back into the same array and passes it to the backend. setBackend must run
 * before any loader, because loading, validation and the buttons all call the backend.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.document.FloatDocument;
import com.renvaza.common.utils.HelpProvider;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Color;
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
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Status configuration dialog for float and int property types.
 */
public class DialogStatusConfigFloatIntValue extends HPanel {

	/**
	 * Opens the status config dialog for a gui container.
	 * 
	 * @param parent parent window
	 * @param guiContainer id of the gui container
	 * @param title component name shown in the dialog
	 */
	public static void openDialog(
			Window parent,
			int guiContainer,
			String title,
			IhvDialogContext context,
			DialogStatusConfigBackend backend) {
		DialogStatusConfigFloatIntValue innerDialog = new DialogStatusConfigFloatIntValue(context);
		// The backend has to be set before displayValuesFromGuiContainer runs, since loading
		// fetches the entries and the button visibility rules from it.
		innerDialog.setBackend(backend);
		OkCancelDialog dialog = backend.createOkCancelDialog(parent, innerDialog, context, true);

		// Loading comes before the title is read on the following lines, so the dialog takes the
		// title that displayValues sets. A negative guiContainer returns false here and leaves the
		// form unfilled, but the dialog is still shown.
		innerDialog.displayValuesFromGuiContainer(guiContainer, title);
		Translator.instance().localizeComponent(dialog);
		dialog.setTitle(innerDialog.getTitle());
		dialog.setName(innerDialog.getClass().getSimpleName());
		// pack runs after the texts are set, so the dialog is sized to fit the loaded component
		// and property names.
		dialog.pack();
		dialog.centerToOwner();
		dialog.setVisible(true);
	}


	/**
	 * Follows the same sequence as openDialog, but loads the default entries for the property
	 * types. guiContainer stays -1, so the overwrite check box is shown and the current value
	 * buttons are hidden.
	 */
	public static void openDefaultStatusConfigDialog(
			Window parent,
			long[] propertyTypeIds,
			String propertyName,
			String title,
			final IhvDialogContext context,
			DialogStatusConfigBackend backend) {
		DialogStatusConfigFloatIntValue innerDialog = new DialogStatusConfigFloatIntValue(context);
		innerDialog.setBackend(backend);
		OkCancelDialog dialog = backend.createOkCancelDialog(parent, innerDialog, context, true);
		// propertyTypeIds needs at least one element, because only index 0 is used to fetch the
		// defaults. The whole array is still passed to applyStatusConfiguration on OK.
		innerDialog.displayValuesFromProperty(propertyTypeIds, propertyName);
		Translator.instance().localizeComponent(dialog);
		dialog.setName(innerDialog.getClass().getSimpleName());
		dialog.setTitle(innerDialog.getTitle());
		dialog.pack();
		dialog.centerToOwner();
		dialog.setVisible(true);
	}


	// context with help, passed on to the test event dialog
	final IhvDialogContext contextWithHelp;

	/**
	 * Null until setBackend is called. Every loader, messageOK, setCurrentValue and displayValues
	 * dereference it.
	 */
	private DialogStatusConfigBackend backend;

	/**
	 * -1 marks default mode. displayValuesFromGuiContainer stores a non-negative id, and
	 * displayValues uses the sign to decide which controls are visible.
	 */
	int guiContainer = -1;
	/**
	 * Set only by displayValuesFromProperty and passed to applyStatusConfiguration unchanged, so
	 * on a newly built panel it stays null in gui container mode.
	 */
	long[] propertyTypeIds = null;

	/**
	 * Filled by the backend and edited in place by messageOK. Entries are matched by position 0, 1
	 * and 2. While it is null, messageOK returns false without applying anything.
	 */
	StatusConfigEntry[] statusConfig = null;

	/**
	 * In default mode this is set to "Default" and shown in the component label.
	 */
	String componentName = "";
	String propertyName = "";


	/**
	 * Creates the status config dialog.
	 */
	public DialogStatusConfigFloatIntValue(final IhvDialogContext context) {
		// The panel gets a merged context whose help provider returns null. The original context
		// is kept in contextWithHelp so that the test event dialog still has help.
		super(context.merge(new IhvDialogContext.IhvContextSourceAdapter(context) {
			@Override
			public HelpProvider getHelpProvider() {
				return null;
			}
		}));
		this.contextWithHelp = context;

		initComponents();
		// All three combos use the same label list, so a selected index is used directly as the
		// status number stored in StatusConfigEntry.status, and the reverse on load.
		String[] stati = ModelStatusUtils.getStatusLabels();
		comboBoxBelowValue1.setModel(new DefaultComboBoxModel<>(stati));
		comboBoxAboveValue1.setModel(new DefaultComboBoxModel<>(stati));
		comboBoxAboveValue2.setModel(new DefaultComboBoxModel<>(stati));
	}

	/**
	 * The renderers need the backend's status color provider, so they are attached here rather
	 * than in initComponents. Calling this twice adds a second color change listener to each
	 * combo.
	 */
	public void setBackend(DialogStatusConfigBackend backend) {
		this.backend = backend;
		this.comboBoxBelowValue1.setRenderer(new StatusComboBoxRenderer(backend.getStatusColorProvider()));
		this.comboBoxBelowValue1.addActionListener(StatusComboBoxRenderer.getColorChangeListener());
		this.comboBoxAboveValue1.setRenderer(new StatusComboBoxRenderer(backend.getStatusColorProvider()));
		this.comboBoxAboveValue1.addActionListener(StatusComboBoxRenderer.getColorChangeListener());
		this.comboBoxAboveValue2.setRenderer(new StatusComboBoxRenderer(backend.getStatusColorProvider()));
		this.comboBoxAboveValue2.addActionListener(StatusComboBoxRenderer.getColorChangeListener());

		this.generateEventsButton.setVisible(backend.allowGenerateTestEventsButton());
	}

	/**
	 * Lays out a GridBagLayout grid: component and property names in rows 1–2, the status
	 * separator in row 3, reference value fields in rows 4–5 with current value buttons in column
	 * 3, headers in row 7, the three status combos in rows 8–10, the test event button in row 11,
	 * a filler in row 12 and the overwrite check box in row 13.
	 */
	private void initComponents() {
		beanSeparatorProperty = new BeanSeparator();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		comboBoxBelowValue1 = new JComboBox<String>();
		labelBlanks = new JLabel();
		labelFill = new JLabel();
		beanSeparator1 = new BeanSeparator();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		labelComponent = new JLabel();
		labelProperty = new JLabel();
		jLabel6 = new JLabel();
		comboBoxAboveValue1 = new JComboBox<String>();
		labelRefValue2 = new JLabel();
		textFieldRefValue2 = new JTextField();
		jLabel8 = new JLabel();
		labelRefValue1 = new JLabel();
		textFieldRefValue1 = new JTextField();
		jLabel9 = new JLabel();
		comboBoxAboveValue2 = new JComboBox<String>();
		checkBoxOverwrite = new JCheckBox();
		buttonCurrentValue1 = new JButton();
		buttonCurrentValue2 = new JButton();
		generateEventsButton = new JButton();

		setLayout(new GridBagLayout());

		beanSeparatorProperty.setText("STATUS_CONFIG");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(14, 4, 4, 4);
		add(this.beanSeparatorProperty, gridBagConstraints);

		jLabel1.setText("VALUE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel1, gridBagConstraints);

		jLabel2.setText("STATUS");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 5, 4, 5);
		add(jLabel2, gridBagConstraints);

		jLabel3.setText("VALUE_BELOW_REFERENCE_VALUE_1:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel3, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		add(comboBoxBelowValue1, gridBagConstraints);

		// The blank text gives column 0 a width, which indents the rest of the form from the left
		// edge.
		labelBlanks.setText("    ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		add(labelBlanks, gridBagConstraints);

		// With weight 1.0 in both directions, this empty label takes all extra space, so the
		// controls stay packed toward the top left when the dialog grows.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(labelFill, gridBagConstraints);

		beanSeparator1.setText("PROPERTY");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		add(beanSeparator1, gridBagConstraints);

		jLabel4.setText("COMPONENT:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel4, gridBagConstraints);

		jLabel5.setText("PROPERTY:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel5, gridBagConstraints);

		labelComponent.setText("Component");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelComponent, gridBagConstraints);

		labelProperty.setText("Property");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelProperty, gridBagConstraints);

		// Row 9 pairs this label with comboBoxAboveValue1, whose index messageOK stores in entry 1
		// together with reference value 2.
		jLabel6.setText("VALUE_BELOW_REFERENCE_VALUE_2:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel6, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		add(comboBoxAboveValue1, gridBagConstraints);

		labelRefValue2.setText("REFERENCE_VALUE_2:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelRefValue2, gridBagConstraints);

		textFieldRefValue2.setDocument(new FloatDocument());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 5, 4, 5);
		add(textFieldRefValue2, gridBagConstraints);

		// An empty spacer row 6 separates the reference value fields from the status table.
		jLabel8.setText("    ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		add(jLabel8, gridBagConstraints);

		labelRefValue1.setText("REFERENCE_VALUE_1:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelRefValue1, gridBagConstraints);

		textFieldRefValue1.setDocument(new FloatDocument());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 5, 4, 5);
		add(textFieldRefValue1, gridBagConstraints);

		// Row 10 pairs this label with comboBoxAboveValue2, which maps to entry 2. That entry also
		// takes reference value 2.
		jLabel9.setText("VALUE_ABOVE_REFERENCE_VALUE_2:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel9, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		add(comboBoxAboveValue2, gridBagConstraints);

		// The check box is only made visible in default mode, by displayValues.
		checkBoxOverwrite.setText("OVERWRITE_ALL_PROPERTIES");   // NOI18N
		checkBoxOverwrite.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBoxOverwrite.setMargin(new Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		add(checkBoxOverwrite, gridBagConstraints);

		buttonCurrentValue1.setText("CURRENT_VALUE");
		buttonCurrentValue1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				buttonCurrentValue1ActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(buttonCurrentValue1, gridBagConstraints);

		buttonCurrentValue2.setText("CURRENT_VALUE");
		buttonCurrentValue2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				buttonCurrentValue2ActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(buttonCurrentValue2, gridBagConstraints);

		generateEventsButton.setText("GENERATE_TEST_EVENTS");
		generateEventsButton.setToolTipText("GENERATE_TEST_EVENTS_DESCRIPTION");
		generateEventsButton.setActionCommand("showTestEventsButton");
		generateEventsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				generateEventsButtonActionPerformed(evt);
			}
		});
		// The button spans columns 2 and 3 of row 11, below the status combos. setBackend hides it
		// unless the backend allows test events.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(generateEventsButton, gridBagConstraints);
	}


	/**
	 * Copies the container's current value into the second reference field.
	 */
	private void buttonCurrentValue2ActionPerformed(ActionEvent evt) {
		setCurrentValue(2);
	}


	/**
	 * Copies the container's current value into the first reference field.
	 */
	private void buttonCurrentValue1ActionPerformed(ActionEvent evt) {
		setCurrentValue(1);
	}


	/**
	 * Builds four sample events with fixed numbers (reference values 10.0 and 40.0, current values
	 * 20.0, 60.0, 20.0 and 5.0), adds each one to TestEventModel, and then opens the test event
	 * dialog. Source and component label come from the remote project for this.guiContainer. If
	 * that lookup throws NoSuchGuiContainerException, only the stack trace is printed and no
	 * dialog opens.
	 */
	private void generateEventsButtonActionPerformed(ActionEvent evt) {
		// Each event gets a fresh internal key, and its eventId is one above it. For example, key
		// 7 gives eventId 8.
		int temp = TestEventModel.instance().getNextEventInternalKey();
		try {
			String source = ProjectCache.instance().getRemoteProject().getAttributes(this.guiContainer).ipAddress;
			String componentname =
					ProjectCache.instance().getRemoteProject().getGuiComponentLabel(this.guiContainer);

			String userName = getDialogContext().getAuthorizedSession().getAuthorizedUser().getUserName();
			Double refValue1 = new Double(10.0);
			Double refValue2 = new Double(40.0);
			Double valDouble = new Double(20.0);
			//statusWorse::warning <componentname> > <refValue1>; value: <valDouble>
			Event eventFirst = new Event();
			eventFirst.category = Category.EC_STATUS_WORSE;
			eventFirst.severity = Severity.ES_WARNING;
			eventFirst.internalKey = temp;
			eventFirst.eventId = temp + 1;
			eventFirst.componentname = componentname;
			eventFirst.source = source;
			// For a component labelled Pump, this gives " (Pump>10.0, ${CURRENT_VALUE}:20.0)",
			// because Double prints 10.0 and 20.0 with their decimal point.
			String explanation = " (" + eventFirst.componentname + ">" + refValue1 + ", ${CURRENT_VALUE}:" + valDouble + ")";
			// The label of status 3 is wrapped in ${…} in the same way as the other keys in the
			// message.
			eventFirst.message = "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(3) + "}" + explanation;
			eventFirst.timestamp = System.currentTimeMillis();
			eventFirst.userName = userName;
			TestEventModel.instance().addEvent(eventFirst);
			valDouble = new Double(60.0);
			// A new key is fetched before each event, so the four events do not share internal
			// keys.
			temp = TestEventModel.instance().getNextEventInternalKey();
			//statusworse::error <componentname> > <refValue2>; value: <valDouble>
			Event eventSecond = new Event();
			eventSecond.category = Category.EC_STATUS_WORSE;
			eventSecond.severity = Severity.ES_ERROR;
			eventSecond.internalKey = temp;
			eventSecond.eventId = temp + 1;
			eventSecond.componentname = componentname;
			eventSecond.source = source;
			// The second event compares against reference value 2 (40.0) with a current value of
			// 60.0, and it uses status label 4 and error severity.
			explanation = " (" + eventSecond.componentname + ">" + refValue2 + ", ${CURRENT_VALUE}:" + valDouble + ")";
			eventSecond.message = "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(4) + "}" + explanation;
			eventSecond.timestamp = System.currentTimeMillis();
			eventSecond.userName = userName;
			TestEventModel.instance().addEvent(eventSecond);
			valDouble = new Double(20.0);
			temp = TestEventModel.instance().getNextEventInternalKey();
			//statusBetter::warning <componentname> > <refValue1>; value: <valDouble>
			Event eventThird = new Event();
			eventThird.category = Category.EC_STATUS_BETTER;
			eventThird.severity = Severity.ES_WARNING;
			eventThird.internalKey = temp;
			eventThird.eventId = temp + 1;
			eventThird.componentname = componentname;
			eventThird.source = source;
			explanation = " (" + eventThird.componentname + ">" + refValue1 + ", ${CURRENT_VALUE}:" + valDouble + ")";
			// The third event reuses reference value 1 and status label 3 with the category set to
			// better, describing a return from 60.0 down to 20.0.
			eventThird.message = "${EVENT_STATUS_BETTER}: ${" + ModelStatusUtils.getStatusLabel(3) + "}" + explanation;
			eventThird.timestamp = System.currentTimeMillis();
			eventThird.userName = userName;
			TestEventModel.instance().addEvent(eventThird);
			valDouble = new Double(5.0);
			temp = TestEventModel.instance().getNextEventInternalKey();
			//statusBetter::info <componentname> < <refValue1>; value: <valDouble>
			Event eventFourth = new Event();
			eventFourth.category = Category.EC_STATUS_BETTER;
			eventFourth.severity = Severity.ES_INFO;
			eventFourth.internalKey = temp;
			eventFourth.eventId = temp + 1;
			eventFourth.componentname = componentname;
			eventFourth.source = source;
			// The fourth event uses "<" instead of ">" because its current value 5.0 is below
			// reference value 1 (10.0). Its message carries status label 2 and info severity.
			explanation = " (" + eventFourth.componentname + "<" + refValue1 + ", ${CURRENT_VALUE}:" + valDouble + ")";
			eventFourth.message = "${EVENT_STATUS_BETTER}: ${" + ModelStatusUtils.getStatusLabel(2) + "}" + explanation;
			eventFourth.timestamp = System.currentTimeMillis();
			eventFourth.userName = userName;
			TestEventModel.instance().addEvent(eventFourth);
			// contextWithHelp is passed here, not this panel's merged context, so the test event
			// dialog keeps its help provider.
			DialogTestEventUtils.openTestEventDialog(contextWithHelp, this);
		} catch (NoSuchGuiContainerException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Checks that all field values are valid and applies them.
	 * 
	 * @return true if the fields are ok, false if it is necessary to
	 *         change one or more values of the form
	 */
	@Override
	public boolean messageOK(boolean showError) {
		// Nothing has been loaded yet, so OK is refused and nothing is applied.
		if (statusConfig == null) {
			return false;
		}

		// The labels are set back to black first, so only errors found in this pass stay red.
		resetErrorFields();

		// Get the values
		String refValue1 = textFieldRefValue1.getText();
		String refValue2 = textFieldRefValue2.getText();
		int status1 = comboBoxBelowValue1.getSelectedIndex();
		int status2 = comboBoxAboveValue1.getSelectedIndex();
		int status3 = comboBoxAboveValue2.getSelectedIndex();
		Translator tl = Translator.instance();
		boolean errorInValues = false;

		// check that the values can be parsed as doubles
		try {
			// Double(String) trims the text and parses it. An empty or non-numeric field throws,
			// which marks its label red.
			new Double(refValue1);
		} catch (Exception e) {
			labelRefValue1.setForeground(Color.RED);
			errorInValues = true;
		}
		try {
			new Double(refValue2);
		} catch (NumberFormatException e) {
			labelRefValue2.setForeground(Color.RED);
			errorInValues = true;
		}

		// The reference values must satisfy refValue1 < refValue2 strictly. For example, 40 and 10
		// fail here, and so do 10 and 10. The values are parsed again because only validity was
		// recorded above.
		if (!errorInValues && new Double(refValue1) >= new Double(refValue2)) {
			textFieldRefValue1.setForeground(Color.RED);
			textFieldRefValue2.setForeground(Color.RED);

			labelRefValue1.setForeground(Color.RED);
			labelRefValue2.setForeground(Color.RED);
			errorInValues = true;

			// compare again to show the matching message
			double v1 = (new Double(refValue1)).doubleValue();
			double v2 = (new Double(refValue2)).doubleValue();
			if (showError) {
				if (v1 > v2) {
					backend.showMessageDialog(
							this,
							tl.getTranslation("${REFERENCE_VALUE_1} > ${REFERENCE_VALUE_2}"), // NOI18N
							tl.getTranslation("ERROR"),
							JOptionPane.ERROR_MESSAGE);
				} else if (v1 == v2) {
					backend.showMessageDialog(
							this,
							tl.getTranslation("${REFERENCE_VALUE_1} = ${REFERENCE_VALUE_2}"), // NOI18N
							tl.getTranslation("ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		// Returning here, before the write-back loop, leaves statusConfig unchanged on invalid
		// input.
		if (errorInValues) {
			return false;
		}

		// Entries are matched by position and op. Index 0 with op 5 gets reference 1 and the first
		// combo, index 1 with op 5 gets reference 2 and the second combo, and index 2 with op 4
		// gets reference 2 and the third combo. Any other entry is passed on untouched. refValue
		// keeps the text as typed, not the parsed number.
		for (int i = 0; i < statusConfig.length; i++) {
			StatusConfigEntry sce = statusConfig[i];

			if (sce.op == 5 && i == 0) {
				sce.status = status1;
				sce.refValue = refValue1;
			}

			if (sce.op == 5 && i == 1) {
				sce.status = status2;
				sce.refValue = refValue2;
			}

			if (sce.op == 4 && i == 2) {
				sce.status = status3;
				sce.refValue = refValue2;
			}
		}

		// The check box is visible only in default mode and is cleared on each load, so in
		// container mode this always passes false.
		backend.applyStatusConfiguration(
				this.guiContainer,
				this.propertyTypeIds,
				statusConfig,
				checkBoxOverwrite.isSelected());

		return true;
	}

	/**
	 * resets the text colour of the two reference Labels
	 */
	public void resetErrorFields() {
		// Only the two reference labels are reset here.
		this.labelRefValue1.setForeground(Color.BLACK);
		this.labelRefValue2.setForeground(Color.BLACK);
	}

	/**
	 * Fills the form with the default status configuration of the specified
	 * property type.
	 * 
	 * @param propertyTypeIds the type of the property
	 * @param propertyName the name of the shown property
	 * @return the result of displayValues
	 */
	public boolean displayValuesFromProperty(long[] propertyTypeIds, String propertyName) {
		// Switches to default mode. guiContainer -1 drives visibility and the title in
		// displayValues.
		this.guiContainer = -1;
		this.statusConfig = null;
		this.componentName = "Default";
		this.propertyName = propertyName;
		this.propertyTypeIds = propertyTypeIds;
		// Only the first property type id selects the default entries that are shown.
		this.statusConfig = backend.getDefaultStatusConfigEntries(propertyTypeIds[0]);
		// displayValues always returns true, so this method does too.
		return displayValues();
	}


	/**
	 * Fills the form with the status configuration of the specified
	 * guiContainer. Returns false if the guiContainer is negative.
	 * 
	 * @param guiContainer id of the gui container
	 * @param componentName the name of the shown component
	 * @return false for a negative guiContainer, otherwise the result of
	 *         displayValues
	 */
	public boolean displayValuesFromGuiContainer(int guiContainer, String componentName) {
		// A negative id returns before any field is touched, so the previous state and form stay
		// as they were.
		if (guiContainer < 0) {
			return false;
		}

		this.guiContainer = guiContainer;
		this.statusConfig = null;
		this.componentName = componentName;
		// propertyTypeIds is not changed here and keeps whatever value it had before.
		this.statusConfig = backend.getStatusConfigEntries(guiContainer);
		// The property label is fetched untranslated. displayValues translates it.
		this.propertyName = backend.getPropertyTypeLabel(guiContainer);
		return displayValues();
	}


	/**
	 * Fills the form with the loaded status configuration and sets the title.
	 * 
	 * @return always true
	 */
	private boolean displayValues() {
		// init variables

		String refValue1 = "";
		String refValue2 = "";
		// -1 means that no entry matched the position and op, so the combo keeps its current
		// selection.
		int status1 = -1;
		int status2 = -1;
		int status3 = -1;

		// The overwrite option is offered only in default mode, and it is cleared on every load so
		// it never carries over.
		checkBoxOverwrite.setVisible(guiContainer < 0);
		checkBoxOverwrite.setSelected(false);

		// Current value buttons need a real container to read from, so they appear only when
		// guiContainer >= 0 and the backend allows them.
		buttonCurrentValue1.setVisible(backend.allowCurrentValueButton() && this.guiContainer >= 0);
		buttonCurrentValue2.setVisible(backend.allowCurrentValueButton() && this.guiContainer >= 0);

		// statusConfig must be non-null here. When both entry 1 and entry 2 match, entry 2's
		// refValue overwrites the one read from entry 1, so the second field shows entry 2's
		// value.
		for (int i = 0; i < statusConfig.length; i++) {
			StatusConfigEntry sce = statusConfig[i];
			if (sce.op == 5 && i == 0) {
				status1 = sce.status;
				refValue1 = sce.refValue;
			}

			if (sce.op == 5 && i == 1) {
				status2 = sce.status;
				refValue2 = sce.refValue;
			}

			if (sce.op == 4 && i == 2) {
				status3 = sce.status;
				refValue2 = sce.refValue;
			}

		}

		// translate the property name
		propertyName = Translator.instance().getTranslation(this.propertyName);

		// set the fields
		this.labelComponent.setText(this.componentName);
		this.labelProperty.setText(this.propertyName);

		this.textFieldRefValue1.setText(refValue1);
		this.textFieldRefValue2.setText(refValue2);
		if (status1 != -1) {
			this.comboBoxBelowValue1.setSelectedIndex(status1);
		}
		if (status2 != -1) {
			this.comboBoxAboveValue1.setSelectedIndex(status2);
		}
		if (status3 != -1) {
			this.comboBoxAboveValue2.setSelectedIndex(status3);
		}
		// Only a positive id gets the "component - property: STATUS_CONFIG" title, and a null
		// componentName drops the prefix. Id 0 and default mode both use the "DEFAULT
		// STATUS_CONFIG: property" form.
		if (this.guiContainer > 0) {
			String component = (this.componentName == null ? "" : this.componentName + " - ");
			setTitle(component + this.propertyName + ": " + Translator.instance().getTranslation("STATUS_CONFIG"));
		} else {
			Translator t = Translator.instance();
			setTitle(t.getTranslation("DEFAULT") + " " + t.getTranslation("STATUS_CONFIG") + ": " + this.propertyName);
		}

		return true;
	}


	/**
	 * @param refValueNumber the reference for current value
	 */
	private void setCurrentValue(int refValueNumber) {
		// Reads the current value for this.guiContainer from the backend and writes it into field
		// 1 or 2. Any other number leaves both fields unchanged. Any exception is printed, and the
		// field keeps its text.
		try {
			String value = this.backend.getValueForGuiContainer(this.guiContainer);

			switch (refValueNumber) {
			case 1:
				textFieldRefValue1.setText(value);
				break;
			case 2:
				textFieldRefValue2.setText(value);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	private JButton buttonCurrentValue1;
	private JButton buttonCurrentValue2;
	private JCheckBox checkBoxOverwrite;
	private JButton generateEventsButton;

	/**
	 * Raw-typed combos holding the status labels. The selected index is the stored status number.
	 */
	private JComboBox comboBoxAboveValue1;
	private JComboBox comboBoxAboveValue2;
	private JComboBox comboBoxBelowValue1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel8;
	private JLabel jLabel9;

	private JLabel labelBlanks;

	private JLabel labelComponent;

	private JLabel labelProperty;
	/**
	 * The reference labels turn red when validation in messageOK fails, and resetErrorFields turns
	 * them black again.
	 */
	private JLabel labelRefValue1;
	private JLabel labelRefValue2;
	private JTextField textFieldRefValue1;
	private JTextField textFieldRefValue2;
	private BeanSeparator beanSeparator1;
	private BeanSeparator beanSeparatorProperty;
	private JLabel labelFill;
}

/*
 * Shows a property's status configuration in a table and edits it inside an OkCancelDialog that
 * the injected backend creates. It works either for one GUI container or as the defaults for a set
 * of property types. The static openers run a fixed sequence: build the panel, inject the backend,
 * create the dialog, load the values, then localize, size and show it. The shared fields hold the
 * loaded entries and say which mode is active, with a negative container id meaning defaults. The
 * OK path hands those fields to the backend, and the button path turns the entries' reference
 * values into test events.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.celleditor.StatusCellEditor;
import com.renvaza.ihivision.components.celleditor.StatusConfigOperatorCellEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Dialog zum Bearbeiten/Darstellen der Statuskonfiguration einer Property
 * 
 */
public class DialogStatusConfigEnumValue extends HPanel
{
	/**
	 * Container whose configuration is shown, or -1 in default mode; displayValues shows the
	 * overwrite checkbox only while this is negative, and uses the per-container title only while
	 * it is above zero.
	 */
	int guiContainer = -1;
	/**
	 * Set only by displayValuesFromProperty; in container mode it keeps its previous value (null
	 * on a fresh panel) and is still passed to applyStatusConfiguration.
	 */
	long[] propertyTypeIds = null;
	/**
	 * Entries fetched from the backend and handed to the table model; messageOK applies nothing
	 * while this is null, and the test-event button reads refValue from indexes 0 to 2 of it.
	 */
	StatusConfigEntry[] statusConfig = null;

	TableModelStatusConfigEntry tableModel = null;
	String componentName = "";
	String propertyName = "";
	/**
	 * Status labels already translated in the constructor; tableSetCellEditors copies them into a
	 * Vector for the status column editor.
	 */
	List<String> stati = null;
	/**
	 * Operator labels, translated in place in the constructor, for the operator column editor.
	 */
	Vector<String> operators = null;

	// Backend (Injection)
	private DialogStatusConfigBackend backend;


	/**
	 * The backend is injected before createOkCancelDialog and displayValuesFromGuiContainer,
	 * because both use it. The title argument becomes the component name shown in the panel. The
	 * dialog title is read only after displayValues has set it, and localization runs after the
	 * labels are filled.
	 */
	public static void openDialog(Window parent, int guiContainer, String title,
								  IhvDialogContext context, DialogStatusConfigBackend backend) {
		final DialogStatusConfigEnumValue innerDialog = new DialogStatusConfigEnumValue(context);
		innerDialog.setBackend(backend);
		final OkCancelDialog dialog = backend.createOkCancelDialog(parent, innerDialog, context, true);
		innerDialog.displayValuesFromGuiContainer(guiContainer, title);
		Translator.instance().localizeComponent(dialog);
		dialog.setTitle(innerDialog.getTitle());
		dialog.setName(innerDialog.getClass().getSimpleName());
		dialog.pack();
		dialog.centerToOwner();
		dialog.setVisible(true);
	}


	
	/**
	 * Same sequence as openDialog, but loads the defaults for the given property types. Only the
	 * first id is used for the lookup, and propertyTypeStr becomes the shown property name.
	 */
	public static void openDefaultStatusConfigDialog(Window parent, long[] propertyTypeId, String propertyTypeStr, String title,
										IhvDialogContext context, DialogStatusConfigBackend backend) {
		final DialogStatusConfigEnumValue innerDialog = new DialogStatusConfigEnumValue(context);
		innerDialog.setBackend(backend);
		final OkCancelDialog dialog = backend.createOkCancelDialog(parent, innerDialog, context, true);
		innerDialog.displayValuesFromProperty(propertyTypeId, propertyTypeStr);
		Translator.instance().localizeComponent(dialog);
		dialog.setTitle(innerDialog.getTitle());
		dialog.setName(innerDialog.getClass().getSimpleName());
		dialog.pack();
		dialog.centerToOwner();
		dialog.setVisible(true);
	}


	/**
	 * Creates new form DialogStatusConfigEnumValue
	 */
	public DialogStatusConfigEnumValue(IhvDialogContext context) {
		super(context);
		tableModel = new TableModelStatusConfigEntry();
		stati = ModelStatusUtils.getStatusLabelsVector();
		// Replaces each status key with its translation in place, so later code sees only display
		// texts.
		for (int i = 0; i < stati.size(); i++)
		{
			stati.set(i, Translator.instance().getTranslation(stati.get(i)));
		}
		// The operator labels come from the model-level StatusConfigEntry, not the CORBA type of
		// the same simple name imported above.
		operators = com.renvaza.ihivision.model.StatusConfigEntry.getAllListOperatorLabelsVector();
		for (int i = 0; i < operators.size(); i++)
		{
			operators.set(i, Translator.instance().getTranslation(operators.get(i)));
		}
		// Cell editors are not set here because the status editor needs the backend's color
		// provider; setBackend installs them.
		initComponents();
		// Swaps out the placeholder model that initComponents installs, so the column count seen
		// by tableSetCellEditors comes from tableModel.
		tableStatusConfig.setModel(tableModel);
	}
	
	
	/**
	 * Must be called before any display method and before the table is edited: it decides whether
	 * the test-event button is visible and installs the column editors and renderers. A second
	 * call installs fresh instances again.
	 */
	public void setBackend(DialogStatusConfigBackend backend) {
		this.backend = backend;
		generateEventsButton.setVisible(backend.allowGenerateTestEventsButton());
		tableSetCellEditors();
	}

	
	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
    private void initComponents()
    {
        beanSeparatorProperty = new BeanSeparator();
        labelBlanks = new JLabel();
        beanSeparator1 = new BeanSeparator();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        labelComponent = new JLabel();
        labelProperty = new JLabel();
        jScrollPane1 = new JScrollPane();
        tableStatusConfig = new JTable();
        jLabel1 = new JLabel();
        checkBoxOverwrite = new JCheckBox();
        generateEventsButton = new JButton();
        setLayout(new GridBagLayout());

        // All texts set in this method are translation keys; Translator.localizeComponent replaces
        // them when the dialog is opened.
        beanSeparatorProperty.setText("STATUS_CONFIG");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorProperty, gridBagConstraints);

        // Blank label that holds open column 0 at row 4, leaving an indent to the left of the
        // configuration label.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        add(labelBlanks, gridBagConstraints);

        // Unlike the other components, no gridx or gridy is set here, so GridBagLayout places this
        // separator by its RELATIVE defaults.
        beanSeparator1.setText("PROPERTY");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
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

        // Preferred size of 300 by 105 pixels fixes the table area's starting size before pack;
        // the weights below let it grow with the window.
        jScrollPane1.setPreferredSize(new Dimension(300, 105));

        // Placeholder 4x4 model; the constructor replaces it with tableModel right after this
        // method returns.
        tableStatusConfig.setModel(new DefaultTableModel(new Object[][] {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        }, new String[] {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }));
        jScrollPane1.setViewportView(tableStatusConfig);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        // The table spans rows 4 to 12, so the test-event button at row 13 and the overwrite
        // checkbox at row 14 sit below it.
        gridBagConstraints.gridheight = 9;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jScrollPane1, gridBagConstraints);

        jLabel1.setText("CONFIGURATION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        checkBoxOverwrite.setText("OVERWRITE_ALL_PROPERTIES");
        // The empty border and zero margin keep the checkbox flush with the left edge of its cell.
        checkBoxOverwrite.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkBoxOverwrite.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(checkBoxOverwrite, gridBagConstraints);

        generateEventsButton.setText("GENERATE_TEST_EVENTS");
        generateEventsButton.setToolTipText("GENERATE_TEST_EVENTS_DESCRIPTION");
        generateEventsButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                DialogStatusConfigEnumValue.this.generateEventsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(generateEventsButton, gridBagConstraints);
	}//GEN-END:initComponents

	
    /**
     * Builds status-change test events from the current configuration, adds them to TestEventModel
     * and then opens the test-event dialog. Each event gets a fresh internal key and an eventId
     * one above it; for example, key 7 gives eventId 8. The component name and source address come
     * from the remote project for guiContainer. If that lookup throws NoSuchGuiContainerException,
     * the stack trace is printed and no dialog opens.
     */
    private void generateEventsButtonActionPerformed(ActionEvent evt) {

    	Event eventFirst;
    	Event eventSecond;
    	Event eventThird;
    	Event eventFourth;
		try {
			String source = ProjectCache.instance().getRemoteProject().getAttributes(guiContainer).ipAddress;
			String componentname = ProjectCache.instance().getRemoteProject().getGuiComponentLabel(guiContainer);
			// The user name of the authorized session is stamped on every generated event.
			String userName = getDialogContext().getAuthorizedSession().getAuthorizedUser().getUserName();

			// With exactly two entries, three events are made: worse to status 3 and worse to
			// status 4, both using entry 1's reference value, then better to status 2 using entry
			// 0's. Any other length takes the four-event branch, which reads index 2 and so needs
			// at least three entries.
			if (statusConfig.length == 2) {

				int temp = TestEventModel.instance().getNextEventInternalKey();
				eventFirst = new Event();
				eventFirst.category = Category.EC_STATUS_WORSE;
				eventFirst.severity = Severity.ES_WARNING;
				eventFirst.internalKey = temp;
				eventFirst.eventId = temp + 1;
				eventFirst.componentname = componentname;
				eventFirst.source = source;
				// Explanation suffix of the form " (label=refValue)"; for example, if
				// getLabelFromPath returns Pump and refValue is 5, this gives " (Pump=5)".
				String explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname)
						+ "=" + statusConfig[1].refValue + ")";
				// The message joins a placeholder key for the change, the placeholder for status
				// label 3 and the explanation.
				eventFirst.message = "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(3) + "}" + explanation;
				eventFirst.timestamp = System.currentTimeMillis();
				eventFirst.userName = userName;
				TestEventModel.instance().addEvent(eventFirst);

				temp = TestEventModel.instance().getNextEventInternalKey();
				eventSecond = new Event();
				eventSecond.category = Category.EC_STATUS_WORSE;
				eventSecond.severity = Severity.ES_ERROR;
				eventSecond.internalKey = temp;
				eventSecond.eventId = temp + 1;
				eventSecond.componentname = componentname;
				eventSecond.source = source;
				explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname)
						+ "=" + statusConfig[1].refValue + ")";
				eventSecond.message = "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(4) + "}" + explanation;
				eventSecond.timestamp = System.currentTimeMillis();
				eventSecond.userName = userName;
				TestEventModel.instance().addEvent(eventSecond);

				temp = TestEventModel.instance().getNextEventInternalKey();
				eventThird = new Event();
				// Better-status event with info severity, so the sequence ends on the status of
				// entry 0.
				eventThird.category = Category.EC_STATUS_BETTER;
				eventThird.severity = Severity.ES_INFO;
				eventThird.internalKey = temp;
				eventThird.eventId = temp + 1;
				eventThird.componentname = componentname;
				eventThird.source = source;
				explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname)
						+ "=" + statusConfig[0].refValue + ")";
				eventThird.message = "${EVENT_STATUS_BETTER}: ${" + ModelStatusUtils.getStatusLabel(2) + "}" + explanation;
				eventThird.timestamp = System.currentTimeMillis();
				eventThird.userName = userName;
				TestEventModel.instance().addEvent(eventThird);
			} else {

				int temp = TestEventModel.instance().getNextEventInternalKey();
				eventFirst = new Event();
				eventFirst.category = Category.EC_STATUS_WORSE;
				eventFirst.severity = Severity.ES_WARNING;
				eventFirst.internalKey = temp;
				eventFirst.eventId = temp + 1;
				eventFirst.componentname = componentname;
				eventFirst.source = source;
				String explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname)
						+ "=" + statusConfig[1].refValue + ")";
				eventFirst.message = "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(3) + "}" + explanation;
				eventFirst.timestamp = System.currentTimeMillis();
				eventFirst.userName = userName;
				TestEventModel.instance().addEvent(eventFirst);

				temp = TestEventModel.instance().getNextEventInternalKey();
				eventSecond = new Event();
				eventSecond.category = Category.EC_STATUS_WORSE;
				eventSecond.severity = Severity.ES_ERROR;
				eventSecond.internalKey = temp;
				eventSecond.eventId = temp + 1;
				eventSecond.componentname = componentname;
				eventSecond.source = source;
				explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname)
						+ "=" + statusConfig[2].refValue + ")";
				eventSecond.message = "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(4) + "}" + explanation;
				eventSecond.timestamp = System.currentTimeMillis();
				eventSecond.userName = userName;
				TestEventModel.instance().addEvent(eventSecond);

				temp = TestEventModel.instance().getNextEventInternalKey();
				eventThird = new Event();
				eventThird.category = Category.EC_STATUS_BETTER;
				// The intermediate better event keeps warning severity, because status 3 is still
				// a worsened state in this sequence.
				eventThird.severity = Severity.ES_WARNING;
				eventThird.internalKey = temp;
				eventThird.eventId = temp + 1;
				eventThird.componentname = componentname;
				eventThird.source = source;
				explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname)
						+ "=" + statusConfig[1].refValue + ")";
				eventThird.message = "${EVENT_STATUS_BETTER}: ${" + ModelStatusUtils.getStatusLabel(3) + "}" + explanation;
				eventThird.timestamp = System.currentTimeMillis();
				eventThird.userName = userName;
				TestEventModel.instance().addEvent(eventThird);

				temp = TestEventModel.instance().getNextEventInternalKey();
				eventFourth = new Event();
				eventFourth.category = Category.EC_STATUS_BETTER;
				eventFourth.severity = Severity.ES_INFO;
				eventFourth.internalKey = temp;
				eventFourth.eventId = temp + 1;
				eventFourth.componentname = componentname;
				eventFourth.source = source;
				explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname)
						+ "=" + statusConfig[0].refValue + ")";
				eventFourth.message = "${EVENT_STATUS_BETTER}: ${" + ModelStatusUtils.getStatusLabel(2) + "}" + explanation;
				eventFourth.timestamp = System.currentTimeMillis();
				eventFourth.userName = userName;
				TestEventModel.instance().addEvent(eventFourth);
			}
		} catch (NoSuchGuiContainerException e) {
			e.printStackTrace();
			return;
		}
        // Reached only after all events of the chosen branch were added.
        DialogTestEventUtils.openTestEventDialog((IhvDialogContext) getDialogContext(), this);
    }

    
	/**
	 * Returns false and writes nothing when no configuration is loaded. Otherwise it passes the
	 * container, the type ids, the entries and the overwrite flag to the backend. The flag can
	 * only be set in default mode, since the checkbox is hidden otherwise.
	 */
	@Override
	public boolean messageOK(boolean showError) {
		if (statusConfig == null)
			return false;
		
		backend.applyStatusConfiguration(guiContainer, propertyTypeIds, statusConfig, checkBoxOverwrite.isSelected());
		
		return true;
	}

	/**
	 * Switches the panel into default mode: the container is reset to -1 and the component label
	 * becomes Default. The defaults are fetched only for propertyTypeIds[0], so an empty array
	 * throws ArrayIndexOutOfBoundsException. Always returns the result of displayValues.
	 */
	public boolean displayValuesFromProperty(long[] propertyTypeIds, String propertyName) {
		this.guiContainer = -1;
		this.statusConfig = null;
		this.componentName = "Default";
		this.propertyName = propertyName;
		this.propertyTypeIds = propertyTypeIds;
		
		statusConfig = backend.getDefaultStatusConfigEntries(propertyTypeIds[0]);
		return displayValues();
	}
	public boolean displayValuesFromGuiContainer(int guiContainer, String componentName) {
		// A negative id is rejected before any field changes, so the panel keeps its previous
		// content and false is returned.
		if (guiContainer < 0) return false;
		this.guiContainer = guiContainer;
		this.statusConfig = null;
		this.componentName = componentName;
		// The property label comes from the backend, not from the caller, in this mode.
		statusConfig = backend.getStatusConfigEntries(guiContainer);
		propertyName = backend.getPropertyTypeLabel(guiContainer);
		return displayValues();
	}

	/**
	 * Refreshes the checkbox, table, labels and title from the fields and always returns true. The
	 * checkbox is cleared every time, so an earlier selection never carries over.
	 */
	public boolean displayValues() {
		checkBoxOverwrite.setVisible(guiContainer < 0);
		checkBoxOverwrite.setSelected(false);
		tableModel.setStatusConfig(statusConfig, false);
		// Translates propertyName in place, so calling this again feeds the already translated
		// text back into the translator.
		propertyName = Translator.instance().getTranslation(propertyName);

		labelComponent.setText(componentName);
		labelProperty.setText(propertyName);

		// For example, component Pump with property Pressure gives "Pump - Pressure: " plus the
		// translated STATUS_CONFIG. The default-mode title is built as DEFAULT, STATUS_CONFIG,
		// then the property.
		if (guiContainer > 0) {
			// A null component name drops the prefix together with its dash.
			String component = (componentName == null ? "" : componentName + " - ");
			setTitle(component + propertyName + ": " + Translator.instance().getTranslation("STATUS_CONFIG"));
		} else {
			Translator t = Translator.instance();
			setTitle(t.getTranslation("DEFAULT") + " " + t.getTranslation("STATUS_CONFIG") + ": " + propertyName);
		}
		return true;
	}

	/**
	 * Only column 0 (operator) and column 2 (status) get a custom renderer and editor; every other
	 * column keeps the JTable defaults.
	 */
	private void tableSetCellEditors() {
		for (int i = 0; i < tableStatusConfig.getColumnCount(); i++) {
			TableColumn tc = tableStatusConfig.getColumnModel().getColumn(i);
			if (i == 0) {
				tc.setCellRenderer(new OperatorTableRenderer());
				tc.setCellEditor(new StatusConfigOperatorCellEditor(operators, 1));
			} else if (i == 2) {
				tc.setCellRenderer(new StatusConfigTableRenderer());
				// Copies the translated labels so the editor works on its own Vector rather than
				// the stati field.
				Vector v = new Vector(stati);
				tc.setCellEditor(new StatusCellEditor(v, backend.getStatusColorProvider()));
			}
		}
	}

	// --------------------------------------------------------------------
	// S U B - C L A S S E S
	// --------------------------------------------------------------------
	class StatusConfigTableRenderer extends DefaultTableCellRenderer {

		/**
		 * The cell value must be a non-null Integer status code, since it is unboxed directly. The
		 * shown text is the translated status label. The colors from the backend provider are set
		 * after the superclass call, so they also replace the selection highlight.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
													   boolean isSelected, boolean hasFocus, int row, int column) {
			int status = (Integer) value;
			String statusStr = Translator.instance().getTranslation(ModelStatusUtils.getStatusLabel(status));

			Component ret = super.getTableCellRendererComponent(table, statusStr, isSelected, hasFocus, row, column);
			
			Color bgColor = backend.getStatusColorProvider().getBackground(status);
			Color fgColor = backend.getStatusColorProvider().getForeground(status);
			ret.setBackground(bgColor);
			ret.setForeground(fgColor);

			return ret;
		}
	}

	class OperatorTableRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
													   boolean isSelected, boolean hasFocus, int row, int column) {
			// The cell value must be a non-null Integer operator code. It is turned into its
			// operator key through the model-level StatusConfigEntry, then translated for display.
			int status = (Integer) value;
			String statusStr = com.renvaza.ihivision.model.StatusConfigEntry.getOperatorStr(status);
			statusStr = Translator.instance().getTranslation(statusStr);

			Component ret = super.getTableCellRendererComponent(table, statusStr, isSelected, hasFocus, row, column);
			return ret;
		}
	}

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparatorProperty;
    /**
     * Visible only in default mode; messageOK reads its state as the overwrite-all flag.
     */
    private JCheckBox checkBoxOverwrite;
    /**
     * Shown only when the backend allows test events; its action needs a loaded statusConfig and a
     * valid guiContainer.
     */
    private JButton generateEventsButton;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JLabel labelBlanks;
    private JLabel labelComponent;
    private JLabel labelProperty;
    /**
     * Shows tableModel after construction; columns 0 and 2 are wired up by tableSetCellEditors.
     */
    private JTable tableStatusConfig;
    // End of variables declaration//GEN-END:variables

}

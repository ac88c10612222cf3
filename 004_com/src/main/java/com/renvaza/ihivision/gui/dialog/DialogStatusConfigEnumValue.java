package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.celleditor.StatusCellEditor;
import com.renvaza.ihivision.components.celleditor.StatusConfigOperatorCellEditor;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * A panel to edit the status configuration of a component property (or the default status configuration
 * for a property type).
 */
public class DialogStatusConfigEnumValue extends HPanel {

    /**
     * The guiContainer for the property we want to edit. If we want to edit the default value for a property,
     * the guiContainer is < 0.
     */
    int guiContainer = -1;
    
    /**
     * The property types for the propertyWithType (all property types ids related to the propertyWithType)
     */
    long[] propertyTypeIds = null;
    
    /**
     * The status configuration entries being edited
     */
    StatusConfigEntry[] statusConfig = null;

    /**
     * The table model used with the status configuration table
     */
    TableModelStatusConfigEntry tableModel = null;
    
    /**
     * The name of the container component
     */
    String componentName = "";

    /**
     * The name of the property
     */
    String propertyName = "";

    /**
     * List of stati (only translated strings)
     */
    List<String> stati = null;

    /**
     * Status Configuration Operators
     */
    Vector<String> operators = null;

    /**
     * Backend used by the dialog
     */
    private DialogStatusConfigBackend backend;

    /**
     * Opens a dialog to display the status configuration for a component property.
     * @param guiContainer
     *            the guiContainer id (number of a component)
     * @param componentName
     * 			  the name of the GUI container  
     * @param context
     *            The components context (see {@link IhvDialogContext})            
     * @param backend
     *            The method interface for the dialog (see {@link DialogStatusConfigBackend})
     */
    public static void openDialog(Window owner, int guiContainer, String componentName, IhvDialogContext context,
            DialogStatusConfigBackend backend) {
        DialogStatusConfigEnumValue panel = new DialogStatusConfigEnumValue(context);
        // The backend has to be set before the dialog is created or filled. tableSetCellEditors
        // reads the color provider from it, and the display methods fetch their data through it.
        panel.setBackend(backend);
        OkCancelDialog dialog = backend.createOkCancelDialog(owner, panel, context, true);
        // The values are displayed before the title is read, because displayValues is what sets
        // the title.
        panel.displayValuesFromGuiContainer(guiContainer, componentName);
        Translator.instance().localizeComponent(dialog);
        // getTitle returns the text that displayValues built.
        dialog.setTitle(panel.getTitle());
        dialog.setName(panel.getClass().getSimpleName());
        dialog.pack();
        dialog.centerToOwner();
        dialog.setVisible(true);
    }
    
    /**
     * Opens a dialog to display the default status configuration for a property type.
     * @param propertyTypeIds
     *     	The property types for the propertyWithType (all property types ids related to the propertyWithType)
     * @param propertyName
     *   	The name of the property
     * @param componentName
     * 			  not used
     * @param context
     *            The components context (see {@link IhvDialogContext})
     * @param backend
     *            The method interface for the dialog (see {@link DialogStatusConfigBackend})
     */
    
    public static void openDefaultStatusConfigDialog(Window owner, long[] propertyTypeIds, String propertyName, 
    		String componentName, IhvDialogContext context, DialogStatusConfigBackend backend) {
       DialogStatusConfigEnumValue panel = new DialogStatusConfigEnumValue(context);
       panel.setBackend(backend);
       OkCancelDialog dialog = backend.createOkCancelDialog(owner, panel, context, true);
       // This must run after setBackend, because it reads the default entries through the backend.
       panel.displayValuesFromProperty(propertyTypeIds, propertyName);
       Translator.instance().localizeComponent(dialog);
       dialog.setTitle(panel.getTitle());
       dialog.setName(panel.getClass().getSimpleName());
       dialog.pack();
       dialog.centerToOwner();
       dialog.setVisible(true);	
    }
    
    /**
     * Creates new form DialogStatusConfigEnumValue
     *
     * @param context an <code>IhvDialogContext</code> value
     */
    public DialogStatusConfigEnumValue(IhvDialogContext context) {
        super(context);
        tableModel = new TableModelStatusConfigEntry();
        // The status labels are translated once here, in place, for the status editor. The
        // renderers translate each cell on their own.
        stati = ModelStatusUtils.getStatusLabelsVector();
        for (int i = 0; i < stati.size(); i++){
        	stati.set(i, Translator.instance().getTranslation(stati.get(i)));
        }
        operators = com.renvaza.ihivision.model.StatusConfigEntry.getAllListOperatorLabelsVector();
        // The operator labels are translated in place for the operator cell editor.
        for (int i = 0; i < operators.size(); i++){
        	operators.set(i, Translator.instance().getTranslation(operators.get(i)));
        }
        initComponents();
        // This replaces the placeholder model from initComponents. It must happen before
        // setBackend, because tableSetCellEditors attaches editors to the columns of the model
        // that is current at that time.
        tableStatusConfig.setModel(tableModel);
    }

    /**
     * Sets the backend and installs the table cell editors
     * @param backend
     *            The method interface for the dialog (see {@link DialogStatusConfigBackend})
     *            
     */
    public void setBackend(DialogStatusConfigBackend backend){
    	// Each call installs new cell editors and renderers on columns 0 and 2.
    	this.backend = backend;
    	tableSetCellEditors();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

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

        setLayout(new GridBagLayout());

        beanSeparatorProperty.setText("STATUS_CONFIG");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorProperty, gridBagConstraints);
        
        // This blank label keeps column 0 at a fixed width at the table's row.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        add(labelBlanks, gridBagConstraints);

        // No grid position is given here, so GridBagLayout places this separator relative to the
        // components added before it.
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

        jScrollPane1.setPreferredSize(new Dimension(300, 105));

        // This placeholder model is only used until the constructor installs tableModel.
        tableStatusConfig.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(tableStatusConfig);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        // The table spans rows 4 to 12, which leaves row 13 free for the overwrite checkbox below
        // it.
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
        checkBoxOverwrite.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkBoxOverwrite.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(checkBoxOverwrite, gridBagConstraints);
        
    }

    /** {@inheritDoc} */
    @Override
    public boolean messageOK(boolean valid) {
    	// If no configuration was loaded, the backend is never called and false is returned.
    	if (statusConfig == null) return false;
        backend.applyStatusConfiguration(guiContainer, propertyTypeIds, statusConfig, checkBoxOverwrite.isSelected());
        return true;
    }

    /** 
     * Initializes the dialog to edit the default status configuration for a property type.
     * @param propertyTypeIds
     *     		The property types for the propertyWithType (all property types ids related to the propertyWithType)
     * @param propertyName
     *          The name of the property
     * @see DialogStatusConfigBackend#getDefaultStatusConfigEntries
     */
    public boolean displayValuesFromProperty(long[] propertyTypeIds, String propertyName) {
    	// A guiContainer of -1 marks default mode. displayValues then shows the overwrite
    	// checkbox, and messageOK passes -1 to the backend.
    	guiContainer = -1;
        statusConfig = null;
        // "Default" appears in the component label. displayValues does not translate it.
        componentName = "Default";
        this.propertyName = propertyName;
        this.propertyTypeIds = propertyTypeIds;
        // Only the first id is used to read the defaults, while messageOK passes all ids to the
        // backend. An empty array throws ArrayIndexOutOfBoundsException here.
        statusConfig = backend.getDefaultStatusConfigEntries(propertyTypeIds[0]);
        return displayValues();
    }
    
    /**
     * Calls the backend method to get the current status configuration of the property and define the table model
     * @param guiContainer
     *            the guiContainer id (number of a component)
     * @see DialogStatusConfigBackend#getStatusConfigEntries
     * @return true if the initialization was successful, false otherwise
     */
    public boolean displayValuesFromGuiContainer(int guiContainer, String componentName) {
        // A negative id returns false without changing any state. openDialog ignores this result
        // and still shows the dialog.
        if (guiContainer < 0) return false;
        this.guiContainer = guiContainer;
        statusConfig = null;
        this.componentName = componentName;
        statusConfig = backend.getStatusConfigEntries(guiContainer);
        propertyName = backend.getPropertyTypeLabel(guiContainer);
        return displayValues();
    }

    /** 
     * Common function used by <code>displayValuesFromProperty</code> or <code>displayValuesFromGuiContainer</code>
     * @return true
     */
    public boolean displayValues() {
       // The overwrite checkbox is only visible in default mode, and it is cleared on every
       // display.
       checkBoxOverwrite.setVisible(guiContainer < 0);
       checkBoxOverwrite.setSelected(false);
 
       tableModel.setStatusConfig(statusConfig, false);

       // propertyName is replaced by its translation, so later reads see the translated text.
       propertyName = Translator.instance().getTranslation(propertyName);
       labelComponent.setText(componentName);
       labelProperty.setText(propertyName);
       // Only a positive id gets the component title, for example "Pump - Level: " followed by the
       // translated STATUS_CONFIG. A null componentName drops the "Pump - " prefix. Any other id,
       // including 0, gets the default title.
       if(guiContainer > 0){
           String name = (componentName == null ? "" : componentName + " - "); 
    	   setTitle(name + propertyName + ": " + Translator.instance().getTranslation("STATUS_CONFIG"));
       }else{
    		Translator translator = Translator.instance();
    		setTitle(translator.getTranslation("DEFAULT") + " " + translator.getTranslation("STATUS_CONFIG") + ": " +propertyName);
       }
       return true;
    }
    
   /** 
    * Links the table with the cell editors. 
    * Also defines renderers to display the operator and status columns translated
    */
   private void tableSetCellEditors(){
        // Column 0 holds the operator and column 2 holds the status. All other columns keep the
        // table's default renderer and editor.
        for (int i = 0; i < tableStatusConfig.getColumnCount(); i++) {
          TableColumn columnModel = tableStatusConfig.getColumnModel().getColumn(i);
          if (i == 0){
        	  columnModel.setCellRenderer(new OperatorTableRenderer());
        	  columnModel.setCellEditor(new StatusConfigOperatorCellEditor(operators, 1));
          }else if (i == 2){
        	  columnModel.setCellRenderer(new StatusConfigTableRenderer());
        	  // The status editor gets its own Vector built from the translated labels.
        	  Vector<String> stati_ = new Vector<String>(stati);
        	  columnModel.setCellEditor(new StatusCellEditor(stati_, backend.getStatusColorProvider()));
          }
        }
    }
   
   
   /**
    * Defines how the operator column of the table will be displayed, translate the operator
    */
   class OperatorTableRenderer extends DefaultTableCellRenderer {
       @Override
       public Component getTableCellRendererComponent
       (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	   // The cell value must be a non-null Integer. A null value fails on unboxing, and any
    	   // other type throws ClassCastException.
    	   int val = Integer.valueOf((Integer) value);
    	   String valStr = com.renvaza.ihivision.model.StatusConfigEntry.getOperatorStr(val);
    	   return super.getTableCellRendererComponent(table, Translator.instance().getTranslation(valStr), isSelected, hasFocus, row, column);
       }
   }
    
    /**
    * Defines how the status column of the table will be displayed
    */
    class StatusConfigTableRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent
        (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
     	   // Like the operator column, this needs a non-null Integer status value.
     	   int val = Integer.valueOf((Integer) value);
     	   Color background = backend.getStatusColorProvider().getBackground(val);
     	   Color foreground = backend.getStatusColorProvider().getForeground(val);
     	   Component comp = super.getTableCellRendererComponent(table, 
     	                          Translator.instance().getTranslation(ModelStatusUtils.getStatusLabel(val)),
     	                          isSelected, hasFocus, row, column);
     	   // The status colors are set after the super call, so they override the colors the
     	   // default renderer chose for the current selection state.
     	   comp.setBackground(background);
     	   comp.setForeground(foreground);
           return comp;
        }
     }
  
    // Variables declaration
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparatorProperty;
    private JCheckBox checkBoxOverwrite;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JLabel labelBlanks;
    private JLabel labelComponent;
    private JLabel labelProperty;
    private JTable tableStatusConfig;
    // End of variables declaration
}

/*
 * Edits one user-defined property type in a Swing form that serves as a table entry editor. The
 * caller hands over the list and the object through setData, the form shows the values, and
 * messageOK checks the inputs, writes them into the object and appends it to the list when it is
 * absent. The value type, parent container and instance choices come from the remote project once,
 * in the constructor. Combo listeners keep dependent inputs in step: a parent choice rebuilds the
 * instance choices, and a value type choice enables either the mapping text or factor and offset.
 * A MIB tree dialog can fill the OID, the value type and the enum mapping from a chosen attribute.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.IconSelectorDialog;
import com.renvaza.ihivision.gui.component.MibManagerIndHiVision;
import com.renvaza.ihivision.model.corba.project.PropertyTypeInfo;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo;
import com.renvaza.ihivision.psm.MappingHelper;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.components.MibTreeViewer;
import com.renvaza.network.mib.components.Utilities;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Implements the table entry editor contract: setData supplies the object, messageOK validates and
 * stores, and messageReload refreshes the MIB data. Combo selections are read back by index, so
 * each combo's items must stay in the order of the list they were filled from.
 */
public class DialogUserDefinedPropertyEntry extends IHVPanel implements DialogTableEntryEditor<UserDefPropertyTypeInfo>
{
    /**
     * Property type names compared with PropertyTypeInfo.propertyTypeName. They decide which
     * mapping inputs apply and which value type a chosen MIB attribute is given.
     */
    private static final String PropertyTypeString = "String";
    private static final String PropertyTypeInteger = "Integer";
    private static final String PropertyTypeFloat = "Float";
    private static final String PropertyTypeEnumString = "EnumString";
    private static final String PropertyTypeCounter = "Counter";
    private static final String PropertyTypeTime = "Time";
    private static final String PropertyTypeIpAddress = "IpAddress";
    private static final String PropertyTypeMacAddress = "MacAddress";
    /**
     * Object being edited. After setData with a class argument it is a fresh copy rather than the
     * caller's object. messageOK writes the form values into it.
     */
    private UserDefPropertyTypeInfo entry = null;
    /**
     * Caller's list of user-defined types. It is used for the duplicate-name check and is appended
     * to when the edited object is not yet in it.
     */
    private List<UserDefPropertyTypeInfo> list = null;
    /**
     * Value types behind the value-type combo; getPropertyName reads a name from here using the
     * combo's selected index.
     */
    private List<PropertyTypeInfo> propertyTypeInfoList;
    /**
     * Container types, in the same order as the parent combo items, since every one of them is
     * added.
     */
    private List<PropertyTypeInfo> parentPropertyTypeInfoList;
    /**
     * Every instance property type of the project; it is filtered per parent into the list below.
     */
    private List<PropertyTypeInfo> instancePropertyTypeInfoListAll;
    /**
     * Instance types whose names start with the selected parent's name. The list is rebuilt on
     * each parent selection and feeds both the instance combo and isValidInstance.
     */
    private List<PropertyTypeInfo> instancePropertyTypeInfoListForParentProperty;
    /**
     * Created on the first opening of the MIB viewer and reused by later openings from this
     * editor.
     */
    private MibTreeViewer mibTreeViewer;
    /**
     * Static, so every editor instance reopens the MIB tree at the attribute last confirmed in any
     * of them.
     */
    private static MibAttribute lastSelectedAttribute = null;
    
    /**
     * Which mapping inputs apply: ENUM enables the mapping text, INT_FLOAT enables factor and
     * offset, and OTHER disables all three.
     */
    private enum VAR_TYPE {
        ENUM,
        INT_FLOAT,
        OTHER
    }
    
    /**
     * Image and symbol as loaded by showValues. messageOK keeps them unless the icon selector
     * reports a modification or fails.
     */
    private String oldImage = "";
    private String oldSymbol = "";

    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private JButton buttonMibVariable;
    private JComboBox comboBoxInstance;
    private JComboBox comboBoxParentContainer;
    private JComboBox comboBoxValueType;
    private IconSelectorDialog iconSelectorDialog;
    private JLabel labelBlanks1;
    private JLabel labelBlanks2;
    private JLabel labelBlanks3;
    private JLabel labelFactor;
    private JLabel labelFill;
    private JLabel labelInstance;
    private JLabel labelMapping;
    private JLabel labelMibVariableOrOid;
    private JLabel labelOffset;
    private JLabel labelParentContainer;
    private JLabel labelPropertyLabel;
    private JLabel labelPropertyName;
    private JLabel labelSymbol;
    private JLabel labelValueType;
    private JTextField textFieldFactor;
    private JTextField textFieldInstance;
    private JTextField textFieldMapping;
    private JTextField textFieldMibVariableOid;
    private JTextField textFieldOffset;
    private JTextField textFieldPropertyLabel;
    private JTextField textFieldPropertyName;

    /** Creates the entry panel and fills its option menus. */
    public DialogUserDefinedPropertyEntry()
    {
        initComponents();
        
        // No preferred size of its own: the editor's dialog is packed to the size its fields need.
        setMinimumSize(new Dimension(600, 400));
        
        // Runs after initComponents because filling the combos fires their listeners, which touch
        // the fields built there.
        initOptionMenus();
        // No entry exists yet, so this blanks every field and leaves the combos unselected. The
        // real values arrive later through the public setData.
        setData();
    }

    private void initOptionMenus()
    {
    	
        // Fetched once per editor from the remote project and wrapped as fixed-size lists that are
        // only read here.
        propertyTypeInfoList = Arrays.asList(ProjectCache.instance().getRemoteProject().getPropertyTypeListForUserDefPropertyTypeList());
        parentPropertyTypeInfoList = Arrays.asList(ProjectCache.instance().getRemoteProject().getContainerPropertyTypeList(false));
        instancePropertyTypeInfoListAll = Arrays.asList(ProjectCache.instance().getRemoteProject().getInstancePropertyTypeList());

        // Types named with the UserEntered_ prefix get no combo item. showValues strips that
        // prefix, so such a type selects its base entry instead.
        for (PropertyTypeInfo propertyTypeInfo : propertyTypeInfoList) {
        	if (!propertyTypeInfo.propertyTypeName.startsWith("UserEntered_"))
        		comboBoxValueType.addItem(propertyTypeInfo.propertyTypeLabel);
        }
        // Adding the first item to an empty combo selects it and fires its action listener. The
        // instance list for the first parent is therefore built during this loop, before the call
        // below.
        for (PropertyTypeInfo propertyTypeInfo : parentPropertyTypeInfoList) {
        	comboBoxParentContainer.addItem(propertyTypeInfo.propertyTypeLabel);
        }

        fillInstanceList(); //uses the former selection list!
    }
    
    /**
     * showValues sets the combo selections, whose listeners rebuild the instance list and toggle
     * the mapping inputs. sensitiveMapping then empties values loaded into inputs that do not fit
     * the selected type. sensitiveEditability finally disables the identity fields of an entry
     * that is in use.
     */
    private void setData(){
    	showValues();
    	sensitiveMapping();
        sensitiveEditability ();
    }

    /**
     * A non-null objectClass means copy: the editor then works on a new object and leaves
     * objectToEdit unchanged. The caller argument is not used.
     */
    @Override
    public void setData(List<UserDefPropertyTypeInfo> objectList, UserDefPropertyTypeInfo objectToEdit,
            Class<UserDefPropertyTypeInfo> objectClass, Object caller)
    {
    	entry = objectToEdit;
        list = objectList;
        boolean cloneObject = objectClass != null;
        
        if (cloneObject) {
            String newName;
            
            // Copying Foo yields UserDef_Foo, and copying UserDef_Foo keeps UserDef_Foo. In the
            // second case messageOK reports a duplicate while the source is in the list, until the
            // name is changed.
            if (entry.name.startsWith("UserDef_")) {
            	newName = entry.name;
            }
            else {
            	newName = "UserDef_" + entry.name; 
            }
            
            // The copy gets id 0 and the fixed literals true, 0 and false in place of the source's
            // flags; every other field is taken from the source.
            entry = new UserDefPropertyTypeInfo(0L, 
            									newName, 
            									entry.label, 
            									entry.mibVariable, 
            									entry.instance, 
            									entry.propertyType, 
            									entry.parentPropertyType, 
            									entry.psm, 
            									true, 
            									0, 
            									false, 
            									entry.mapping, 
            									entry.factor, 
            									entry.offset, 
            									entry.image, 
            									entry.symbol, 
            									entry.userEnteredValue);
        }
        else {
	        // A null psm marks an empty new object. It gets the bare prefix as its name, which
	        // messageOK rejects until the user appends to it.
	        if (entry.psm == null) {
	            // create new PT
	            entry.name = "UserDef_";
	            entry.psm = "kernel";
	            entry.isUserdefined = true;
	        }
        }
    	
    	// Refreshes the form from entry, which may now be the copy.
    	setData ();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        beanSeparator1 = new BeanSeparator();
        labelPropertyName = new JLabel();
        textFieldPropertyName = new JTextField();
        labelPropertyLabel = new JLabel();
        textFieldPropertyLabel = new JTextField();
        labelParentContainer = new JLabel();
        comboBoxParentContainer = new JComboBox();
        labelSymbol = new JLabel();
        labelValueType = new JLabel();
        comboBoxValueType = new JComboBox();
        labelMibVariableOrOid = new JLabel();
        textFieldMibVariableOid = new JTextField();
        buttonMibVariable = new JButton();
        labelInstance = new JLabel();
        textFieldInstance = new JTextField();
        comboBoxInstance = new JComboBox();
        labelBlanks1 = new JLabel();
        labelBlanks2 = new JLabel();
        labelFill = new JLabel();
        labelBlanks3 = new JLabel();
        beanSeparator2 = new BeanSeparator();
        labelMapping = new JLabel();
        labelFactor = new JLabel();
        labelOffset = new JLabel();
        textFieldMapping = new JTextField();
        textFieldFactor = new JTextField();
        textFieldOffset = new JTextField();
        iconSelectorDialog = new IconSelectorDialog();

        // Widgets are added in creation order but placed by gridy. The screen order is therefore
        // name, label, icon, parent, MIB variable, instance, value type, and then the mapping
        // section in rows 10 to 13.
        setLayout(new GridBagLayout());

        beanSeparator1.setText("USER_DEFINED_PROPERTY");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        // With no gridx or gridy this separator is placed relatively, which for the first
        // component is the top-left cell; it spans all five columns.
        add(beanSeparator1, gridBagConstraints1);

        labelPropertyName.setText("NAME:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelPropertyName, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(textFieldPropertyName, gridBagConstraints1);

        labelPropertyLabel.setText("LABEL:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelPropertyLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(textFieldPropertyLabel, gridBagConstraints1);

        labelParentContainer.setText("PARENT_PROPERTY:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelParentContainer, gridBagConstraints1);

        // Also fires when items are added or the selection is set from code, so the instance
        // choices follow every parent change.
        comboBoxParentContainer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboBoxParentContainerActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(comboBoxParentContainer, gridBagConstraints1);

        labelSymbol.setText("ICON:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelSymbol, gridBagConstraints1);

        labelValueType.setText("PROPERTY_TYPE:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelValueType, gridBagConstraints1);

        // A switch of value type re-evaluates the mapping inputs and empties the disabled ones, so
        // typed mapping, factor or offset values are lost on a switch.
        comboBoxValueType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboBoxValueTypeActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(comboBoxValueType, gridBagConstraints1);

        labelMibVariableOrOid.setText("MIB_VARIABLE_OID:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelMibVariableOrOid, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(textFieldMibVariableOid, gridBagConstraints1);

        buttonMibVariable.setText("...");
        buttonMibVariable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonMibVariableActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(buttonMibVariable, gridBagConstraints1);

        labelInstance.setText("INSTANCE:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelInstance, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(textFieldInstance, gridBagConstraints1);

        // The chosen instance name is copied into the text field. The field stays editable for
        // dotted combinations and OIDs.
        comboBoxInstance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboBoxInstanceActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(comboBoxInstance, gridBagConstraints1);

        // Row 16 holds space-filled labels that give columns 0, 2 and 3 a minimum width.
        labelBlanks1.setText("    ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 16;
        add(labelBlanks1, gridBagConstraints1);

        labelBlanks2.setText("                                                                                 ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 16;
        add(labelBlanks2, gridBagConstraints1);

        // The only weighted cell: it takes extra width and height, so the fields keep their
        // natural size when the panel grows.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(labelFill, gridBagConstraints1);

        labelBlanks3.setText("                                     ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 16;
        add(labelBlanks3, gridBagConstraints1);

        beanSeparator2.setText("MAPPING");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints1);

        labelMapping.setText("MAPPING:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelMapping, gridBagConstraints1);

        labelFactor.setText("FACTOR:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelFactor, gridBagConstraints1);

        labelOffset.setText("OFFSET:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelOffset, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(textFieldMapping, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(textFieldFactor, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(textFieldOffset, gridBagConstraints1);

        // The icon selector sits in the icon row, spans the field and button columns and is
        // aligned to the start.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(iconSelectorDialog, gridBagConstraints1);

    }

    private void buttonMibVariableActionPerformed(ActionEvent evt)
        {
            openMibViewer();
        }

    /**
     * Clearing the items or the selection fires this listener with index -1; the check keeps the
     * text field from being overwritten at those times.
     */
    private void comboBoxInstanceActionPerformed(ActionEvent evt)
        {
            if (comboBoxInstance.getSelectedIndex() != -1)
    {
                String selection = (String) comboBoxInstance.getSelectedItem();
        textFieldInstance.setText(selection);
            }
        }

    /**
     * Keeps the instance types whose names start with the selected parent's name. For example,
     * parent Abc keeps AbcIdx and Abc but not XAbc. With no parent selected the prefix is empty
     * and every instance type matches. Refilling the combo selects its first item, which the
     * instance listener then writes into the instance text field.
     */
    private void comboBoxParentContainerActionPerformed(ActionEvent evt)
        {
            String parentPropertyType = getPropertyName(parentPropertyTypeInfoList,
                    comboBoxParentContainer.getSelectedIndex());
    	
            instancePropertyTypeInfoListForParentProperty = new ArrayList<PropertyTypeInfo>();
            for (PropertyTypeInfo propertyTypeInfo : instancePropertyTypeInfoListAll) {
                    if (propertyTypeInfo.propertyTypeName.startsWith(parentPropertyType)) {
                            instancePropertyTypeInfoListForParentProperty.add(propertyTypeInfo);
                    }
            }
            fillInstanceList();
        }

    private void comboBoxValueTypeActionPerformed(ActionEvent evt)
        {
            sensitiveMapping();
        }


    /**
     * Checks the inputs in a fixed order and returns false at the first one that fails. When
     * showError is set, the failing input's label turns red. Only when every check passes are the
     * values written into entry and the entry added to the list.
     */
    @Override
    public boolean messageOK(boolean showError)
    {
    	// Clears red marks from an earlier attempt so that only the current failure shows.
    	resetErrorFields();
        String name = textFieldPropertyName.getText();
        String label = textFieldPropertyLabel.getText();
        String parentPropertyType = getPropertyName(parentPropertyTypeInfoList,
                comboBoxParentContainer.getSelectedIndex());
        String propertyType = getPropertyName(propertyTypeInfoList, comboBoxValueType.getSelectedIndex());
        String mibVariable = textFieldMibVariableOid.getText();
        String instance = textFieldInstance.getText();
        String mapping = textFieldMapping.getText();
        String factor = textFieldFactor.getText();
        String offset = textFieldOffset.getText();
        String image = oldImage;
        String symbol = oldSymbol;

        // Exceptions from the icon selector are swallowed. The image and symbol then keep the
        // values loaded by showValues.
        try { iconSelectorDialog.loadImages(); } catch (Exception e) { /* ignore */ }
        try { if (iconSelectorDialog.isImagePathModified()) image = iconSelectorDialog.getImagePath(); } catch (Exception e) { /* ignore */ }
        try { if (iconSelectorDialog.isSymbolPathModified()) symbol = iconSelectorDialog.getSymbolPath(); } catch (Exception e) { /* ignore */ }

        boolean showErrorBox = false;

        if (name.length() == 0) {
            if (showError) {
            	labelPropertyName.setForeground(Color.RED);
                showErrorBox = true;
            }
            return false;
        }

        // A user-defined name needs the UserDef_ prefix plus at least one more character:
        // UserDef_Temp passes, while Temp and UserDef_ fail. Entries not marked user-defined skip
        // this rule.
        if (entry.isUserdefined && (!name.startsWith("UserDef_") || name.equals("UserDef_"))) {
            if (showError) {
            	labelPropertyName.setForeground(Color.RED);
                showErrorBox = true;
            }
            return false;
        }

        UserDefPropertyTypeInfo duplicate = null;

        // Compares by identity, so the edited object never counts as its own duplicate. A copy is
        // a new object, so a same-named source in the list does count.
        for (UserDefPropertyTypeInfo object : list) {
            if (entry != object) {
                if (name.equals(object.name)) {
                    duplicate = object;
                    break;
                }
            }
        }

         if (duplicate != null) {
            if (showError) {
            	labelPropertyName.setForeground(Color.RED);
                showErrorBox = true;
            }
            return false;
        }

        if (label.length() == 0) {
            if (showError) {
            	labelPropertyLabel.setForeground(Color.RED);
                showErrorBox = true;
            }
            return false;
        }

        // getPropertyName returns an empty name when a combo has no selection, so this check and
        // the next catch an unselected parent or value type.
        if (parentPropertyType.length() == 0) {
            if (showError) {
            	labelParentContainer.setForeground(Color.RED);
                showErrorBox = true;
            }
            return false;
        }

        if (propertyType.length() == 0) {
            if (showError) {
            	labelValueType.setForeground(Color.RED);
                showErrorBox = true;
            }
            return false;
        }

        if (mibVariable.length() == 0) {
            if (showError) {
            	labelMibVariableOrOid.setForeground(Color.RED);
                showErrorBox = true;
            }
            return false;
        }

        // Checked against the instance types of the currently selected parent.
        if (!isValidInstance(instance)) {
            if (showError) {
            	labelInstance.setForeground(Color.RED);
                showErrorBox = true;
            }
            return false;
        }

        // The mapping text is accepted when MappingHelper turns it into a list; a null result
        // rejects it.
        if (MappingHelper.getMappingList(mapping) == null) {
            if (showError) {
        	labelMapping.setForeground(Color.RED);
                showErrorBox = true;
            }
            return false;
        }

        // Factor is optional. When given, it must parse as a double and be non-zero: 0.5 passes,
        // while 0, 0.0 and abc fail.
        if (factor.length() > 0) {
            boolean err = false;
            double d=0;
            try {
                d = Double.parseDouble(factor);
            }
            catch (NumberFormatException ex) {
                err = true;
            }
            if (err || d == 0) {
                if (showError) {
                	labelFactor.setForeground(Color.RED);
                    showErrorBox = true;
                }
                return false;
            }
        }

        // Offset is optional and may be zero or negative, so -273.15 passes; only text that does
        // not parse fails.
        if (offset.length() > 0) {
            boolean err = false;
            double d=0;
            try {
                d = Double.parseDouble(offset);
            }
            catch (NumberFormatException ex) {
                err = true;
            }
            if (err) {
                if (showError) {
                    labelOffset.setForeground(Color.RED);
                    showErrorBox = true;
                }
                return false;
            }
        }

        if (showErrorBox) {
            String headline = Translator.instance().getTranslation("INPUT_ERROR");
            String msg = Translator.instance().getTranslation("MSG_VALUE_MISSING");
            IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
        }

        // Writes into the edited object in place. When it is not a copy, that object is the
        // caller's own list element.
        if (entry != null) {
            entry.name = name;
            entry.label = label;
            entry.parentPropertyType = parentPropertyType;
            // The combo shows a specific UserDefEnum_ type as EnumString, so storing the combo
            // value would lose it. The old name is kept while EnumString stays selected:
            // UserDefEnum_X stays UserDefEnum_X, but a switch to Integer stores Integer.
            if (entry.propertyType == null || !(entry.propertyType).startsWith("UserDefEnum_") || !propertyType.equals("EnumString")) {
                entry.propertyType = propertyType;
            }
            entry.mibVariable = mibVariable;
            entry.instance = instance;
            entry.mapping = mapping;
            entry.factor = factor;
            entry.offset = offset;
            entry.image = image;
            entry.symbol = symbol;
        }

        // New and copied objects are appended here; an object already in the list is not added
        // again.
        if (!list.contains(entry)) {
            list.add(entry);
        }
        return true;
    }

    /**
     * Puts the current MIB data into the viewer so that the next opening shows it; always reports
     * success.
     */
    @Override
    public boolean messageReload() {
        // mibTreeViewer is only created in openMibViewer; before that there is nothing to reload.
        if (mibTreeViewer != null) {
            mibTreeViewer.getMibTreeModel().setMibData(Mib.getMib());
        }
        return true;
    }


    /**
     * Copies entry into the form, or blanks the form when entry is null, and records the icon
     * values for messageOK. Always returns true.
     */
    public boolean showValues()
    {
        boolean ret=true;

        resetErrorFields();

        String name = "";
        String label = "";
        String parentPropertyType = "";
        String propertyType = "";
        String mibVariable = "";
        String instance = "";
        String mapping = "";
        String factor = "";
        String offset = "";
        String image = "";
        String symbol = "";

        if (entry != null) {
            name = entry.name;
            label = entry.label;
            propertyType = entry.propertyType;
            parentPropertyType = entry.parentPropertyType;
            mibVariable = entry.mibVariable;
            instance = entry.instance;
            mapping = entry.mapping;
            factor = entry.factor;
            offset = entry.offset;
            // A null image or symbol becomes an empty string, so oldImage and oldSymbol never hold
            // null.
            image = entry.image == null ? "" : entry.image;
            symbol = entry.symbol == null ? "" : entry.symbol;
        }

        textFieldPropertyName.setText(name);
        textFieldPropertyLabel.setText(label);
        // Setting the parent fires its listener, which refills the instance combo and writes its
        // first item into the instance field. The instance text is therefore set afterwards, so
        // the entry's value wins.
        comboBoxParentContainer.setSelectedIndex(getIndex(parentPropertyTypeInfoList, parentPropertyType));
        // Setting the value type fires sensitiveMapping, which may empty the mapping inputs. They
        // are filled afterwards, and setData empties them again if they are disabled.
        comboBoxValueType.setSelectedIndex(getIndex(propertyTypeInfoList, getPropertyNameStr(propertyType)));
        textFieldMibVariableOid.setText(mibVariable);
        textFieldInstance.setText(instance);
        textFieldMapping.setText(mapping);
        textFieldFactor.setText(factor);
        textFieldOffset.setText(offset);
        
        iconSelectorDialog.setImage(image);
        iconSelectorDialog.setSymbol(symbol);

        oldImage = image;
        oldSymbol = symbol;

        return ret;
    }


    /**
     * Removes every UserEntered_ occurrence, so UserEntered_Integer selects Integer. The pattern
     * has no regex metacharacters, so it matches literally.
     */
    private String getPropertyNameStr(String propertyName)
    {
        return (propertyName == null) ? null : propertyName.replaceAll("UserEntered_", "");
    }

    /**
     * Sets every error label back to black; messageOK and showValues call this before anything
     * else.
     */
    public void resetErrorFields()
    {
        labelPropertyName.setForeground(Color.BLACK);
        labelPropertyLabel.setForeground(Color.BLACK);
        labelParentContainer.setForeground(Color.BLACK);
        labelValueType.setForeground(Color.BLACK);
        labelMibVariableOrOid.setForeground(Color.BLACK);
        labelInstance.setForeground(Color.BLACK);
        labelMapping.setForeground(Color.BLACK);
        labelFactor.setForeground(Color.BLACK);
        labelOffset.setForeground(Color.BLACK);
        labelSymbol.setForeground(Color.BLACK);
    }


    /**
     * Derives the category from the selected value type name. EnumString gives ENUM, and Integer
     * or Float give INT_FLOAT. Anything else, including Counter, Time and no selection, gives
     * OTHER.
     */
    private void sensitiveMapping()
    {
        String propertyType = getPropertyName(propertyTypeInfoList, comboBoxValueType.getSelectedIndex());
        VAR_TYPE varType = VAR_TYPE.OTHER;

        if (propertyType.equals(PropertyTypeEnumString)) {
            varType = VAR_TYPE.ENUM;
        }
        else {
            if (propertyType.equals(PropertyTypeInteger) || propertyType.equals(PropertyTypeFloat)) {
                varType = VAR_TYPE.INT_FLOAT;
            }
        }

        sensitiveMapping(varType);
    }


    /**
     * Enables the inputs that fit the category and empties the others. messageOK then stores empty
     * strings for them, and the factor and offset checks skip empty text.
     */
    private void sensitiveMapping(VAR_TYPE varType)
    {
        labelMapping.setEnabled(varType == VAR_TYPE.ENUM);
        textFieldMapping.setEnabled(varType == VAR_TYPE.ENUM);
        labelFactor.setEnabled(varType == VAR_TYPE.INT_FLOAT);
        textFieldFactor.setEnabled(varType == VAR_TYPE.INT_FLOAT);
        labelOffset.setEnabled(varType == VAR_TYPE.INT_FLOAT);
        textFieldOffset.setEnabled(varType == VAR_TYPE.INT_FLOAT);

        if (!textFieldMapping.isEnabled()) {
            textFieldMapping.setText("");
        }

        if (!textFieldFactor.isEnabled()) {
            textFieldFactor.setText("");
        }

        if (!textFieldOffset.isEnabled()) {
            textFieldOffset.setText("");
        }
    }


    /**
     * An entry used somewhere (numberUsed above zero) has its name, parent, value type and MIB
     * variable locked, while label, instance, mapping and icon stay editable. A null entry leaves
     * the enabled state unchanged.
     */
    private void sensitiveEditability()
    {
        if (entry != null) {
            boolean isUsed = (entry.numberUsed > 0);
            boolean hasConfig = entry.hasStatusConfig;

            labelPropertyName.setEnabled(!isUsed);
            textFieldPropertyName.setEnabled(!isUsed);
            labelParentContainer.setEnabled(!isUsed);
            comboBoxParentContainer.setEnabled(!isUsed);
            labelValueType.setEnabled(!isUsed);
            comboBoxValueType.setEnabled(!isUsed);
            labelMibVariableOrOid.setEnabled(!isUsed);
            textFieldMibVariableOid.setEnabled(!isUsed);
            buttonMibVariable.setEnabled(!isUsed);
        }
    }

    /**
     * Returns the position of the name in the list, or -1 for null or no match, which clears the
     * combo selection. An unmatched UserDefEnum_ name falls back to the EnumString position. The
     * recursion stops because EnumString lacks that prefix.
     */
    private static int getIndex(List<PropertyTypeInfo> list, String propertyName){
    	if (propertyName == null)
    		return -1;

    	int i=0;
    	for (PropertyTypeInfo propertyTypeInfo : list){
    		if (propertyTypeInfo.propertyTypeName.equals(propertyName)){
    			return i;
    		}
    		i++;
    	}
    	
    	if (propertyName.startsWith("UserDefEnum_")) {
            return getIndex(list, PropertyTypeEnumString); // for UserDefEnum the index for enum shall be identical
    	}

    	return -1;
    }
    
    /**
     * Inverse of getIndex for a combo index. An index of -1 gives an empty name, which messageOK
     * treats as missing.
     */
    private static String getPropertyName(List<PropertyTypeInfo> list, int index){
    	if (index == -1)
    		return "";

        return list.get(index).propertyTypeName;
    }

    /**
     * Replacing the items fires the instance listener twice: once with no selection while
     * clearing, then with the first added item, which is copied into the instance text field.
     */
    private void fillInstanceList()
    {
        comboBoxInstance.removeAllItems();
        for (PropertyTypeInfo propertyTypeInfo : instancePropertyTypeInfoListForParentProperty) {
                comboBoxInstance.addItem(propertyTypeInfo.propertyTypeName);
        }
    }
    
    
    /**
     * Shows a dialog with the MIB tree and a MIB manager button. Confirming a node fills the OID,
     * the value type and the mapping of this form.
     */
    private void openMibViewer() {
        // The tree viewer is built once and reused, keeping the data set by messageReload.
        if( mibTreeViewer == null ) {
            mibTreeViewer = new MibTreeViewer();
            mibTreeViewer.setPopupMenuEnabled(false);
        }

        // A new MIB manager is built on every opening; it is shown only through the button below.
        final MibManagerIndHiVision mibMan = new MibManagerIndHiVision(WindowHelper.getWindowAncestor(this), this, true);
        Translator.instance().localizeComponent(mibMan);
        mibMan.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

        // Reopens the tree at the attribute last confirmed, shared across editors through the
        // static field.
        if (lastSelectedAttribute != null) {
            mibTreeViewer.showTreePath(lastSelectedAttribute);
        }

        // The panel's messageOK runs on confirmation; with nothing selected it returns false and
        // leaves the form untouched.
        HPanel mibPanel = new IHVPanel(getDialogContext()) {

            @Override
            public boolean messageOK(boolean showError)
            {
                MibAttribute attr = mibTreeViewer.getSelectedNode();
                if (attr == null) {
                    return false;
                }

                lastSelectedAttribute = mibTreeViewer.getSelectedNode();
                String oid = attr.getObjectId().toString();
                String name = attr.getName();
                String varType = "";
                boolean isInteger = false;
                boolean isEnum = false;
                boolean isCounter = false;
                boolean isTime = false;
                boolean isIpAddr = false;
                boolean isMacAddr = false;
                String mapping = "";

                try {
                    // A node that is not an ObjectType throws here. The catch leaves every flag
                    // false, so the node is treated as String with an empty mapping.
                    ObjectType ot = (ObjectType) attr;
                    Syntax s = ot.getSyntax();

                    isInteger = s.isGauge() ||
	                	s.isInteger() ||
	                	s.isBITS();

                    isEnum = s.isEnum();
                    isCounter = s.isCounter() || s.isCounter64();
                    isTime = s.isTimeTicks();
                    isIpAddr = s.isInetAddress();
                    isMacAddr = s.isMACAddress();

                    if (isEnum) {
                        mapping = MappingHelper.getMappingStr( s.getEnum().getEnumList());
                    }
                }
                catch (java.lang.Exception e) { /*ignore*/ }

                // The second call overwrites the first, so the field ends up holding the OID
                // string.
                textFieldMibVariableOid.setText(name);
                textFieldMibVariableOid.setText(oid);

                // The flags are checked in a fixed order: enum, counter, time, IP address, MAC
                // address, integer, and then String. An enumerated syntax therefore becomes
                // EnumString, and Gauge or BITS syntax becomes Integer.
                if (isEnum) {
                    varType = PropertyTypeEnumString;
                }
                else {
                if (isCounter) {
                    varType = PropertyTypeCounter;
                }
                else {
                if (isTime) {
                    varType = PropertyTypeTime;
                }
                else {
                if (isIpAddr) {
                    varType = PropertyTypeIpAddress;
                }
                else {
                if (isMacAddr) {
                    varType = PropertyTypeMacAddress;
                }
                else {
                if (isInteger) {
                    varType = PropertyTypeInteger;
                }
                else {
                    varType = PropertyTypeString;
                }}}}}}
                
                // A type missing from the list gives index -1 and an empty selection. Selecting
                // fires sensitiveMapping; the mapping text is set afterwards, and the call below
                // keeps it only for EnumString.
                comboBoxValueType.setSelectedIndex(getIndex(propertyTypeInfoList, varType));
                textFieldMapping.setText(mapping);

                sensitiveMapping();

                return true;
            }
        };

        JButton mibManagerButton = new JButton("MIB-Manager");
        mibManagerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Utilities.translate = false;
                WindowHelper.centerToOwner(mibMan);
                mibMan.setVisible(true);
            }
        });

        // The tree takes all spare space in column 0, and the button sits at the top of column 1.
        mibPanel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        c.fill  = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(4,4,4,4);
        mibPanel.add(mibTreeViewer, c);

        c.gridx = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.PAGE_START;
        mibPanel.add(mibManagerButton, c);

        OkCancelDialog dialog = new IhvOkCancelDialog(
            SwingUtilities.getWindowAncestor(this),
                mibPanel,
                getDialogContext(),
                true
        );
        dialog.setTitle("MIB_VIEWER");
        dialog.setHideHelpButton(true);
        dialog.centerToOwner();
        Translator.instance().localizeComponent(dialog);

        dialog.setVisible(true);
    }
    
    
    /**
     * An instance is one or more dot-separated parts. Each part is either a name from the selected
     * parent's instance types or text the Oid constructor accepts without OidException. Empty
     * input fails. split drops trailing empty parts, so "A." is checked as "A". For example, X.1
     * passes when X is an instance type of the parent and 1 parses as an Oid.
     */
    private boolean isValidInstance(String instance)
    {
        if (instance.length() == 0) {
            return false;
        }

        String subInstances[] = instance.split("\\.");
        
        for (String subInst : subInstances) {
            boolean isOk = false;
            
            for (PropertyTypeInfo pti : instancePropertyTypeInfoListForParentProperty) {
                if (pti.propertyTypeName.equals(subInst)) {
                    isOk = true;
                    break;
                }
            }

            if (!isOk) {
                try { // not an instance property type, so it has to parse as an OID
                    new Oid(subInst);
                }
                catch (OidException oe) {
                    return false;
                }
            }
        }

        return true;
    }
}

/*
 * Displays a ModuleCompliance as name, status and description fields above a tabbed pane with one
 * tab per module in its module list. initComponents lays out the form once. setAttribute fills the
 * fields and rebuilds the tabs on every call, so one panel can be reused for another compliance.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.Module;
import com.renvaza.network.mib.ModuleCompliance;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class ModuleCompliancePanel extends AttributePanel {
  
  /**
   * Set only by setAttribute, and null until then; getAttribute returns it as it is.
   */
  private ModuleCompliance attribute;
 
  private JLabel           nameLabel;
  
  private JTextField       nameTextField;
  
  private JTextField       descriptionTextField;
  private JLabel           jLabel1;
  private JLabel           jLabel2;
  private JPanel           jPanel1;
  private JTabbedPane      jTabbedPane1;
  private JTextField       statusTextField;

  public ModuleCompliancePanel() {
    super();
    initComponents();
  }

  private void initComponents() {
    
    jPanel1 = new JPanel();
    nameLabel= new JLabel();
    
    nameTextField = new JTextField();

    jLabel1 = new JLabel();
    statusTextField = new JTextField();
    jLabel2 = new JLabel();
    descriptionTextField = new JTextField();
    jTabbedPane1 = new JTabbedPane();


    setLayout(new BorderLayout());
    
    jPanel1.setLayout(new GridBagLayout());
    nameLabel.setText("Name");
    
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    // At the default relative grid position, the name label and field take the first two cells of
    // row 0.
    jPanel1.add(nameLabel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // Horizontal weight makes the field column take all extra width; the description field shares
    // that column and widens with it.
    gridBagConstraints.weightx = 1;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    jPanel1.add(nameTextField, gridBagConstraints);

    jLabel1.setText("Status");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    jPanel1.add(jLabel1, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    jPanel1.add(statusTextField, gridBagConstraints);

    jLabel2.setText("Description");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    jPanel1.add(jLabel2, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    jPanel1.add(descriptionTextField, gridBagConstraints);
    
    add(jPanel1, BorderLayout.NORTH);
    add(jTabbedPane1, BorderLayout.CENTER);
  }

  public MibAttribute getAttribute() {
    return attribute;
  }
  
  private void setStatus(Attribute.StatusType statusType) {
    // UNSET leaves the previous text, so a reused panel can still show an earlier attribute's
    // status.
    if (statusType == Attribute.StatusType.UNSET) {
      return;
    }
    statusTextField.setText(statusType.toString());
  }
  
  public void setAttribute(MibAttribute mibAttributeThis) {
    // Throws ClassCastException for any other type; MibVariableDescriptionWindow passes only
    // ModuleCompliance instances here.
    attribute = (ModuleCompliance)mibAttributeThis;
    nameTextField.setText(mibAttributeThis.getFullyQualifiedName());
    setStatus(attribute.getStatusType());
    descriptionTextField.setText(mibAttributeThis.getFormatedDescription());
    
    // Clears the old tabs first, so repeated calls do not pile up tabs.
    jTabbedPane1.removeAll();
    // The raw list is cast unchecked, so an element that is not a Module fails with
    // ClassCastException inside the loop. Each tab holds only an empty label under the module
    // name, so modules that share a name give tabs with the same title.
    for (Module module : (Vector<Module>) attribute.getModuleList()) {
      String label = module.getName();
      jTabbedPane1.add(label, new JLabel(""));
    }
  }
}

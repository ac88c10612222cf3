/*
 * Shows one MIB attribute in a frame, picking a detail panel by the attribute's runtime type and
 * offering Close and Stick controls. setMibVariableDescription1MibAttributeThis installs the panel
 * through setDescriptionPanel and then loads the attribute into it. The window listens to the
 * current panel and re-fires its mibAttributeThis changes as
 * mibVariableDescription1MibAttributeThis to listeners held in its own PropertyChangeSupport.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ModuleCompliance;
import com.renvaza.network.mib.ModuleIdentity;
import com.renvaza.network.mib.NotificationGroup;
import com.renvaza.network.mib.NotificationType;
import com.renvaza.network.mib.ObjectGroup;
import com.renvaza.network.mib.ObjectIdentifier;
import com.renvaza.network.mib.ObjectIdentity;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.TrapType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MibVariableDescriptionWindow extends JFrame
  implements PropertyChangeListener, ActionListener
{
  
  private AttributePanel attributePanel;
  
  /**
   * Created on first use by getPropertyChange, so adding, removing or firing works whichever comes
   * first.
   */
  protected PropertyChangeSupport propertyChange;
  
  private JCheckBox stickCheckBox;
  private JButton closeButton;
  private JPanel attributePanelContainer;
  
  public MibVariableDescriptionWindow() {
    super();
    initialize();
  }
  
  /**
   * Only reports the check box; nothing in this class reads it.
   */
  public boolean isSticked(){
    return stickCheckBox.isSelected();
  }
  
  public void actionPerformed(ActionEvent event) {
    if (event.getSource()==closeButton) {
      dispose();
    }
  }
  
  public void addPropertyChangeListener(PropertyChangeListener _propertyChangeListener) {
    getPropertyChange().addPropertyChangeListener(_propertyChangeListener);
  }
  
  /**
   * Having Component's signature, this overrides it, so frame property changes fired through this
   * overload also reach the listeners registered here.
   */
  public void firePropertyChange(String _propertyName, Object _oldVal, Object _newVal) {
    getPropertyChange().firePropertyChange(_propertyName, _oldVal, _newVal);
  }
  
  /**
   * Throws NullPointerException until setMibVariableDescription1MibAttributeThis has installed a
   * panel.
   */
  public MibAttribute getMibVariableDescriptionPanelMibAttributeThis() {
    return attributePanel.getAttribute();
  }
  
  protected PropertyChangeSupport getPropertyChange() {
    if (propertyChange == null) {
      propertyChange = new PropertyChangeSupport(this);
    }
    return propertyChange;
  }
  
  private void initialize(){
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setSize(500,500);
    setTitle("Description of Attribute: <empty>");
    
    JPanel contentPane = new JPanel(new BorderLayout());
    attributePanelContainer = new JPanel(new BorderLayout());
    contentPane.add(attributePanelContainer,BorderLayout.CENTER);
    
    JPanel buttonPanel = new JPanel(new BorderLayout());
    contentPane.add(BorderLayout.SOUTH,buttonPanel);
    
    JPanel closeButtonContainer = new JPanel(new FlowLayout());
    closeButtonContainer.add(closeButton=new JButton("Close"));
    buttonPanel.add(BorderLayout.CENTER,closeButtonContainer);
    
    buttonPanel.add(BorderLayout.WEST,stickCheckBox = new JCheckBox("Stick"));
    
    setContentPane(contentPane);
    closeButton.addActionListener(this);
    // Pressing Enter presses Close, which disposes the frame through actionPerformed.
    getRootPane().setDefaultButton(closeButton);
  }

  public void propertyChange(PropertyChangeEvent event) {
    // Panels replaced earlier still have this window as a listener, and the source check ignores
    // their events. PropertyChangeSupport skips the relay when the old and new values are equal
    // and non-null.
    if (event.getSource()==attributePanel && 
        event.getPropertyName().equals("mibAttributeThis")) 
    {
      firePropertyChange(
          "mibVariableDescription1MibAttributeThis", 
          event.getOldValue(), event.getNewValue()
      );
    }
  }
  
  public void removePropertyChangeListener(PropertyChangeListener _propertyChangeListener) {
    getPropertyChange().removePropertyChangeListener(_propertyChangeListener);
  }

  
  /**
   * Titles the frame with the type label, two spaces and the fully qualified name, then swaps the
   * panel in. It must run before attributePanel.setAttribute, which uses the field assigned here.
   */
  private void setDescriptionPanel(
      String _typName, MibAttribute mibAttributeThis, AttributePanel aPanel)
  {
    String name = mibAttributeThis.getFullyQualifiedName();

    setTitle(_typName+"  "+name);
    
    attributePanel = aPanel;
    attributePanelContainer.removeAll();
    attributePanelContainer.add(attributePanel,BorderLayout.CENTER);
    attributePanel.addPropertyChangeListener(this);
  } 
  
  
  public void setMibVariableDescription1MibAttributeThis(MibAttribute mibAttributeThis) {
    
    // The first matching test wins, so an attribute that passes several instanceof checks gets the
    // earlier panel.
    if (mibAttributeThis instanceof ObjectType) {
      setDescriptionPanel("ObjectType",mibAttributeThis, new ObjectTypePanel());
    } else if (mibAttributeThis instanceof TrapType) {
      setDescriptionPanel("TrapType",mibAttributeThis, new TrapTypePanel());
    } else if (mibAttributeThis instanceof NotificationGroup) {
      setDescriptionPanel("Notification-Group",mibAttributeThis, new NotificationGroupPanel());
    } else if (mibAttributeThis instanceof ModuleIdentity) {
      setDescriptionPanel("Module-Identity",mibAttributeThis, new ModuleIdentityPanel());
    } else if (mibAttributeThis instanceof ObjectGroup) {
      setDescriptionPanel("Object-Group",mibAttributeThis, new ObjectGroupPanel());
    } else if (mibAttributeThis instanceof ObjectIdentity) {
      setDescriptionPanel("Object-Identity",mibAttributeThis, new ObjectIdentityPanel());
    } else if (mibAttributeThis instanceof ObjectIdentifier) {
      setDescriptionPanel("Object-Identifier",mibAttributeThis, new ObjectIdentifierPanel());
    } else if (mibAttributeThis instanceof NotificationType) {
      setDescriptionPanel("Notification-Type",mibAttributeThis, new NotificationTypePanel());
    } else if (mibAttributeThis instanceof ModuleCompliance) {
      // This label ends in a colon and a space, so the title shows the colon and then three spaces
      // before the name.
      setDescriptionPanel("Module-Compliance: ",mibAttributeThis, new ModuleCompliancePanel());
    } else {
      // For an unmatched type, only the placeholder changes. The title and attributePanel still
      // refer to the previous attribute, so getMibVariableDescriptionPanelMibAttributeThis returns
      // that earlier attribute.
      attributePanelContainer.removeAll();
      attributePanelContainer.add(new JLabel("ToDo"),BorderLayout.CENTER);
      return;
    }
    
    attributePanel.setAttribute(mibAttributeThis);
    
  }

}

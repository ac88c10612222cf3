/*
 * Edits a single authorization role: a name field plus one check box for each permission in
 * AuthorizationRole.ALL_PERMISSIONS. setData stores the edited role and the shared role list,
 * builds the check boxes, and for a role that already has a name fills the field and ticks its
 * permissions. Each click on a box passes the ticked set through
 * AuthorizationRole.mergePermissions and re-ticks the boxes from the result. messageOK rejects an
 * empty name; otherwise it writes the name and permissions into the role and appends the role to
 * the list if it is not already there.
 */
package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.IAuthorizationPermission;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The fixed widgets come from initComponents in the constructor; the permission check boxes are
 * added later, in setData, which also registers them in checkBoxesByPermission.
 */
public class DialogRoleConfigEntry 
extends HPanel
implements DialogTableEntryEditor<AuthorizationRole>
////////////////////////////////////////////////////////////////////////////
{

    //////////////////////////////////////////////////////////////////////////////////
    // puplic methods
    //////////////////////////////////////////////////////////////////////////////////
    
    
    @Override
    //========================================================================
    public void setData(List<AuthorizationRole> roles, AuthorizationRole currentAccessEntry, Class<AuthorizationRole> currentEntryClass,
    //========================================================================
            Object associatedEntity)
    {
        // The role is edited in place, and roles is the caller's list that messageOK may append
        // to.
        this.roleData = currentAccessEntry;
        this.roles = roles;
        
        // Must come before sensitivePermissionCheckBoxes below, which only touches boxes already
        // in the map.
        initDynamicComponents();


        // A null role, or one with a null or empty name, is treated as a new entry: the field
        // stays empty and the freshly built boxes stay unticked.
        if (roleData == null || roleData.getRoleName() == null || roleData.getRoleName().isEmpty())
        { /* no to be edited entry */
        } else
        {
            jTextField1.setText(roleData.getRoleName());
            sensitivePermissionCheckBoxes(roleData.getPermissions());
        }


    }
    
    
    
    //========================================================================
    @Override
    public boolean messageOK(boolean showFailure)
    //========================================================================
    {
        resetErrorFields();
        // Non-printable and non-ASCII characters become "_" before the empty check, so input made
        // only of such characters still passes. A single tab, for example, becomes "_".
        String name = jTextField1.getText().replaceAll("[^\\p{Print}]", "_");
        if (name.isEmpty())
        {
            // The red caption is the only sign of the error, and nothing in the role has been
            // changed on this path.
            jLabel4.setForeground(Color.RED);
            return false;
        }
        roleData.setRoleName(name);

        // Each permission that has a box is added to or removed from the role to match its box. A
        // permission the role holds that has no box is left as it was.
        for (Map.Entry<IAuthorizationPermission, JCheckBox> entry : checkBoxesByPermission.entrySet())
        {
            IAuthorizationPermission permission = entry.getKey();
            JCheckBox checkBox = entry.getValue();
            if (checkBox.isSelected())
                roleData.addPermission(permission);
            else
                roleData.removePermission(permission);
        }

        // contains goes by AuthorizationRole.equals, so a role already in the list, such as one
        // opened for editing, is not added twice; a new role is appended at the end.
        if (roles.contains(roleData) == false)
            roles.add(roleData);

        return true;
    }

    // ---------------------------------------------------------------------
    // public constructor
    // ---------------------------------------------------------------------
    public DialogRoleConfigEntry()
    // ---------------------------------------------------------------------
    {
        initComponents();
    }

    // ---------------------------------------------------------------------
    // private methods
    // ---------------------------------------------------------------------

	/* ----------------------------------------------------------------------
     * This method is called from within the constructor to
	 * initialize the form.
	 * ---------------------------------------------------------------------*/
    private void initComponents()
    // ---------------------------------------------------------------------
    {

        jTextField1 = new JTextField();
        jLabel4 = new JLabel();
        labelFill = new JLabel();
        jLabel1 = new JLabel();
        beanSeparator1 = new BeanSeparator();

        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints;

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // ipadx adds 296 pixels to the name field's minimum width.
        gridBagConstraints.ipadx = 296;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jTextField1, gridBagConstraints);

        jLabel4.setText("USM_ACCESS_ROLE_NAME:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints);

        labelFill.setText("  ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Placed far right and low with weights 1.0, it takes up all spare space, so the other
        // widgets stay at the top left.
        add(labelFill, gridBagConstraints);

        jLabel1.setText("USM_ACCESS_PERMISSIONS:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jLabel1, gridBagConstraints);

        beanSeparator1.setText("USM_ACCESS_ROLE");
        beanSeparator1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                beanSeparator1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The separator spans six columns across the top row.
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

    }

    // ---------------------------------------------------------------------
    private void beanSeparator1ActionPerformed(java.awt.event.ActionEvent evt)
    // ---------------------------------------------------------------------
    {
    }

    // ---------------------------------------------------------------------
    private void resetErrorFields()
    // ---------------------------------------------------------------------
    {
        // The name caption is the only label this class colors red, so it is the only one reset.
        jLabel4.setForeground(Color.BLACK);
    }

    // ---------------------------------------------------------------------
    private void initDynamicComponents()
    // ---------------------------------------------------------------------
    {
        java.awt.GridBagConstraints gridBagConstraints;

        JCheckBox permissionCheckBox;
        // Boxes start at column 1, row 2, beside the permissions caption, and each goes one row
        // lower; with three permissions they sit in rows 2, 3 and 4. One constraints object can be
        // reused because GridBagLayout stores a copy of the constraints on each add.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);

        Translator translator = Translator.instance();

        Collection<IAuthorizationPermission> allPermissions = AuthorizationRole.ALL_PERMISSIONS.getPermissions();

        for (IAuthorizationPermission accessPermission : allPermissions)
        {
            // The box text is the translation of the permission's label.
            permissionCheckBox = new JCheckBox(translator.getTranslation(accessPermission.getLabel()));
            permissionCheckBox.addActionListener(new ActionListener()
            {
                        @Override
                        public void actionPerformed(ActionEvent event)
                        {
                            checkBoxActionPerformed();
                        }

                    });
            add(permissionCheckBox, gridBagConstraints);
            gridBagConstraints.gridy++;
            // The map is keyed by permission, so messageOK and the sync methods find each box
            // through it; HashMap iteration order has no link to the row order on screen.
            checkBoxesByPermission.put(accessPermission, permissionCheckBox);
        }
    }

    // ---------------------------------------------------------------------
    private void checkBoxActionPerformed()
    // ---------------------------------------------------------------------
    {
        // currentSet goes into the merge empty, so the result is derived only from the boxes
        // ticked right now.
        ArraySet<IAuthorizationPermission> currentSet = new ArraySet<>();
        Set<IAuthorizationPermission> userSelectedSet = new ArraySet<>();
        for (Map.Entry<IAuthorizationPermission, JCheckBox> entry : checkBoxesByPermission.entrySet())
        {
            IAuthorizationPermission permission = entry.getKey();
            JCheckBox checkBox = entry.getValue();
            if (checkBox.isSelected())
            {
                userSelectedSet.add(permission);
            }
        }

        // select checkBoxes that are missing to complete selected permissions
        sensitivePermissionCheckBoxes(AuthorizationRole.mergePermissions(currentSet, userSelectedSet));
    }

    // ---------------------------------------------------------------------
    private void sensitivePermissionCheckBoxes(Collection<IAuthorizationPermission> currentSet)
    // ---------------------------------------------------------------------
    {
        // select exactly the checkBoxes of the given permissions
        for (Map.Entry<IAuthorizationPermission, JCheckBox> entry : checkBoxesByPermission.entrySet())
        {
            IAuthorizationPermission permission = entry.getKey();
            JCheckBox checkBox = entry.getValue();

            // setSelected fires no ActionEvent, so this does not re-enter checkBoxActionPerformed.
            // Boxes whose permission is missing from the collection are unticked.
            checkBox.setSelected(currentSet.contains(permission));
        }
    }

    // ---------------------------------------------------------------------
    // members
    // ---------------------------------------------------------------------

    private final Map<IAuthorizationPermission, JCheckBox> checkBoxesByPermission = new HashMap<>();

    private JTextField jTextField1;
    private BeanSeparator beanSeparator1;
    private JLabel labelFill;
    private JLabel jLabel1;
    private JLabel jLabel4;

    /**
     * The role being edited; messageOK changes it in place.
     */
    private AuthorizationRole roleData;
    private List<AuthorizationRole> roles;

}

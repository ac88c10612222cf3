/*
 * Shows and stores the management network preferences: the IP address prefix, default netmask and
 * gateway, the management station icon option, and the chosen default management IP address and
 * network card. The constructor builds the widgets before displayValues, because displayValues
 * writes straight into them. displayValues fills the simple fields from UserPrefs at once, then
 * starts a background thread that determines the IP addresses and network cards and queues the
 * filling of both combo boxes onto the event thread. messageOK stops that thread, writes the
 * fields back, and writes the combo selections into the two UserPrefs tables only if the lookup
 * finished. The lists ipList and cardList are shared between the combo fill methods and messageOK,
 * and their indexes match the combo box items.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.StringData;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class DialogPrefsManagementStation extends IHVPanel
{
    /**
     * Handle to the last lookup thread started by displayValues, kept so messageOK can interrupt
     * it if it is still running.
     */
    private Thread mgmtValuesLookupThread;
    /**
     * True only after both combo boxes were filled by a lookup that was not interrupted; messageOK
     * uses it to decide whether the table selections may be saved.
     */
    private boolean mgmtValuesLookedUp;
    /**
     * Rows of the management IP address table; when the table is not empty, row i is combo item i
     * in comboBoxDefaultIpAddr.
     */
    private Vector ipList = new Vector();
    /**
     * Rows of the management network card table; when the table is not empty, row i is combo item
     * i in comboBoxDefaultNetworkCard.
     */
    private Vector cardList = new Vector();
    private BeanIpAddressTextField beanIpDefaultGateway;
    private BeanIpAddressTextField beanIpDefaultNetmask;
    private BeanIpAddressTextField beanIpIpAddrPrefix;
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator4;
    private BeanSeparator beanSeparator5;
    private JComboBox comboBoxDefaultIpAddr;
    private JComboBox comboBoxDefaultNetworkCard;
    private JCheckBox doNotChangeManagementStationIconCheckBox;
    private JLabel labelBlanks;
    private JLabel labelDefaultGateway;
    private JLabel labelDefaultIpAddr;
    private JLabel labelDefaultNetmask;
    private JLabel labelDefaultNetworkCard;
    private JLabel labelFill;
    private JLabel labelInputSize;
    private JLabel labelIpAddrPrefix;

    public DialogPrefsManagementStation(IhvDialogContext context)
    {
		super(context);
        initComponents();
        displayValues();
    } // public DialogPrefsManagementStation(IhvDialogContext context)

    private void initComponents()
    {
        beanSeparator1 = new BeanSeparator();
        labelIpAddrPrefix = new JLabel();
        beanIpIpAddrPrefix = new BeanIpAddressTextField();
        labelDefaultNetmask = new JLabel();
        beanIpDefaultNetmask = new BeanIpAddressTextField();
        labelDefaultGateway = new JLabel();
        beanIpDefaultGateway = new BeanIpAddressTextField();
        beanSeparator2 = new BeanSeparator();
        labelDefaultIpAddr = new JLabel();
        comboBoxDefaultIpAddr = new JComboBox();
        labelDefaultNetworkCard = new JLabel();
        comboBoxDefaultNetworkCard = new JComboBox();
        labelBlanks = new JLabel();
        labelInputSize = new JLabel();
        labelFill = new JLabel();
        doNotChangeManagementStationIconCheckBox = new JCheckBox();
        beanSeparator5 = new BeanSeparator();
        beanSeparator4 = new BeanSeparator();

        // Fixed preferred size for the whole panel; the GridBag rows below are laid out inside it.
        setPreferredSize(new Dimension(936, 238));
        setLayout(new GridBagLayout());

        beanSeparator1.setText("MGMT_NETWORK");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        labelIpAddrPrefix.setText("MGMT_IP_ADDR_PREFIX:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelIpAddrPrefix, gridBagConstraints);

        // The listener has no property name filter, so every property change the prefix bean
        // reports runs calcNetMask, not only edits of the address.
        beanIpIpAddrPrefix.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanIpIpAddrPrefixPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanIpIpAddrPrefix, gridBagConstraints);

        labelDefaultNetmask.setText("MGMT_DEFAULT_NETMASK:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelDefaultNetmask, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanIpDefaultNetmask, gridBagConstraints);

        labelDefaultGateway.setText("MGMT_DEFAULT_GATEWAY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelDefaultGateway, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanIpDefaultGateway, gridBagConstraints);

        beanSeparator2.setText("MGMT_MANAGEMENT_IP_ADDRS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints);

        labelDefaultIpAddr.setText("${MGMT_DEFAULT_IP_ADDR} (${MENU_DEVICE_TRAP_DEST}):");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelDefaultIpAddr, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);
        add(comboBoxDefaultIpAddr, gridBagConstraints);

        labelDefaultNetworkCard.setText("${MGMT_DEFAULT_NETWORK_CARD} (${HIDISCOVERY}):");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelDefaultNetworkCard, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);
        add(comboBoxDefaultNetworkCard, gridBagConstraints);


        // Row 11 holds only spacers: blank text in column 0 keeps a left margin, blank text in
        // column 2 gives that column a minimum width, and the weighted fill label in column 4
        // takes all spare space so the content stays at the top left.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        add(labelBlanks, gridBagConstraints);

        labelInputSize.setText("                                  ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        add(labelInputSize, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);

        // The checkbox has the same fixed minimum, preferred and maximum size, so the layout never
        // stretches or shrinks it.
        doNotChangeManagementStationIconCheckBox.setToolTipText("Management station will not display a different icon to emphasize that you are connected to a Kernel that is not local"); // NOI18N
        doNotChangeManagementStationIconCheckBox.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        doNotChangeManagementStationIconCheckBox.setLabel("DO_NOT_CHANGE_MANAGEMENT_STATION_ICON"); // NOI18N
        doNotChangeManagementStationIconCheckBox.setMargin(new Insets(0, 0, 0, 0));
        doNotChangeManagementStationIconCheckBox.setMaximumSize(new Dimension(335, 20));
        doNotChangeManagementStationIconCheckBox.setMinimumSize(new Dimension(335, 20));
        doNotChangeManagementStationIconCheckBox.setPreferredSize(new Dimension(335, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(doNotChangeManagementStationIconCheckBox, gridBagConstraints);

        beanSeparator5.setText("MANAGEMENT_STATION_APPEARANCE"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator5, gridBagConstraints);
        
        beanSeparator4.setText("MGMT_MANAGEMENT_NETWORK_CARD"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator4, gridBagConstraints);
    } // private void initComponents()

    private void beanIpIpAddrPrefixPropertyChange(PropertyChangeEvent evt)
    {
        // The event itself is ignored; every change recalculates from the current field contents.
        calcNetMask();
    } //private void beanIpIpAddrPrefixPropertyChange(PropertyChangeEvent evt)

    // called only if ipAddressPrefix changes
    private void calcNetMask()
    {
        // if prefix changes && (default gateway not set) then default gateway = ip addr prefix
        if (beanIpDefaultGateway.getAddress().length() == 0)
        {
            // if (default gateway not set) then default gateway = ip addr prefix
            beanIpDefaultGateway.setAddress(beanIpIpAddrPrefix.getAddress());
        } 

        // if prefix changes && (netmask not set) then create default netmask from ip addr prefix
        if (beanIpDefaultNetmask.getAddress().length() == 0)
        {
            // if (netmask not set) then create default netmask from ip addr prefix
            String ipAddr = beanIpIpAddrPrefix.getAddress();
            if (ipAddr.length() == 0) return;
            try
            {
                // An empty prefix is not resolved, so the netmask stays empty. An unresolvable
                // name leaves the netmask empty.
                InetAddress inetAddr = InetAddress.getByName(ipAddr);
                // InetAddress.getByName accepts a literal address without a name lookup; a host
                // name is resolved and may block the calling thread.
                String netMask = InetAddressUtility.getNetMask(inetAddr);
                beanIpDefaultNetmask.setAddress(netMask);
            }
            catch (UnknownHostException e)
            {
                // do nothing here
            }
        }
    } // private void calcNetMask()

    /**
     * Rebuilds the network card combo box from the UserPrefs table on the event thread and selects
     * the row whose entry is marked selected.
     */
    private void displayNetworkCardList()
    {
        // fill listbox with default network cards
        cardList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, StringData.class);
        int selectedIndex = -1;
        comboBoxDefaultNetworkCard.removeAllItems();
        // With an empty table, a single blank item is shown and the box is disabled. cardList
        // stays empty, so the save loop in messageOK changes nothing.
        if (cardList.isEmpty())
        {
            comboBoxDefaultNetworkCard.setEnabled(false);
            comboBoxDefaultNetworkCard.addItem("");
            selectedIndex = 0;
        }
        else
        {
            comboBoxDefaultNetworkCard.setEnabled(true);
            for (int i = 0; i < cardList.size(); i++)
            {
                StringData sda = (StringData) cardList.get(i);
                // Each description is wrapped in its own ComboBoxString, so two cards with the
                // same description are still separate items.
                comboBoxDefaultNetworkCard.addItem(new ComboBoxString(sda.getDescription()));
                // If several rows are marked, the last one wins. If none is marked, selectedIndex
                // stays -1 and the box keeps whatever selection adding the items gave it.
                if (sda.isSelected()) selectedIndex = i;
            }
        }

        if (selectedIndex != -1)
        {
            comboBoxDefaultNetworkCard.setSelectedIndex(selectedIndex);
        }
        // Both boxes are capped here because, in the lookup sequence, this task runs after the IP
        // list task queued before it, so both boxes hold their final items.
        DialogPrefsHelper.limitWidth(comboBoxDefaultNetworkCard, DialogPrefsHelper.MAX_TEXTFIELD_WIDTH);
        DialogPrefsHelper.limitWidth(comboBoxDefaultIpAddr, DialogPrefsHelper.MAX_TEXTFIELD_WIDTH);
    } // private void displayNetworkCardList() {

    /**
     * Rebuilds the IP address combo box from the UserPrefs table, using the same empty and
     * selection rules as the network card list, but with the plain data strings as items.
     */
    private void displayIpAddList()
    {
        // fill listbox with default ip addresses
        ipList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);
        int selectedIndex = -1;
        comboBoxDefaultIpAddr.removeAllItems();
        if (ipList.isEmpty())
        {
            comboBoxDefaultIpAddr.setEnabled(false);
            comboBoxDefaultIpAddr.addItem("");
            selectedIndex = 0;
        }
        else
        {
            comboBoxDefaultIpAddr.setEnabled(true);
            for (int i = 0; i < ipList.size(); i++)
            {
                StringData sda = (StringData) ipList.get(i);
                comboBoxDefaultIpAddr.addItem(sda.getData());
                if (sda.isSelected()) selectedIndex = i;
            }
        }

        if (selectedIndex != -1)
        {
            comboBoxDefaultIpAddr.setSelectedIndex(selectedIndex);
        }
    } // private void displayIpAddList() {

    /**
     * Always returns true; the combo boxes are filled later and asynchronously, so they may still
     * be empty when this returns.
     */
    public boolean displayValues()
    {
        // Label colours are reset to black before new values are shown.
        resetErrorFields();
        // show management values
        String ipAddrPrefix = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
        String defaultNetmask = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_NETMASK);
        String defaultGateway = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_GATEWAY);
        beanIpIpAddrPrefix.setAddress(ipAddrPrefix);
        beanIpDefaultNetmask.setAddress(defaultNetmask);
        beanIpDefaultGateway.setAddress(defaultGateway);

        // check the box only if requested in the user preferences
        Boolean disableManagementStationChangingIcon = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON);
        doNotChangeManagementStationIconCheckBox.setSelected(disableManagementStationChangingIcon);

        // The wait cursor stays until the lookup thread ends, whether it finishes, returns early
        // on interrupt or throws, through the finally block.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // look up management ip addresses and network cards in the background
        mgmtValuesLookupThread = new Thread("MgmtIpAddrsLookupThread")
        {
            public void run()
            {
                try
                {
                    // The IP list is read only after determineMgmtIpAddrs returns, and the card
                    // list only after determineManagementNetworkCard returns.
                    UserPrefs.instance().determineMgmtIpAddrs();
                    // An interrupt from messageOK stops further combo refreshes and leaves
                    // mgmtValuesLookedUp false. The flag is only checked between steps, so a
                    // determine call that is running finishes first.
                    if (isInterrupted()) return;
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            displayIpAddList();
                        }

                    });

                    UserPrefs.instance().determineManagementNetworkCard();
                    if (isInterrupted()) return;
                    // invokeLater keeps queue order, so the card list task always runs after the
                    // IP list task queued above.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            displayNetworkCardList();
                            // Inside the Runnable, isInterrupted resolves to the enclosing lookup
                            // thread, so this checks on the event thread whether messageOK
                            // interrupted the lookup after the task was queued.
                            if (isInterrupted()) return;
                            // Set only after both lists are displayed, so the saved selections
                            // always match lists whose indexes line up with the combo items.
                            mgmtValuesLookedUp = true;
                        }
                    });

                }
                finally
                {
                    setCursor(Cursor.getDefaultCursor());
                }
            }
        };
        // Cleared before the thread starts, so until this lookup completes, messageOK skips saving
        // the table selections.
        mgmtValuesLookedUp = false;
        mgmtValuesLookupThread.start();
        return true;
    } // public boolean displayValues()

    // stores the entered values in the user preferences
    // always returns true
    public boolean messageOK(boolean showError)
    {
        boolean ret = true;

        if (mgmtValuesLookupThread != null && mgmtValuesLookupThread.isAlive())
        {
            // Interrupting keeps a late lookup from refreshing the combo boxes, or setting
            // mgmtValuesLookedUp, after the values were taken.
            mgmtValuesLookupThread.interrupt();
        }

        // get management values
        String ipAddrPrefix = beanIpIpAddrPrefix.getAddress();
        String defaultNetmask = beanIpDefaultNetmask.getAddress();
        String defaultGateway = beanIpDefaultGateway.getAddress();

        // store management values in prefs
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX, ipAddrPrefix);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_NETMASK, defaultNetmask);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_GATEWAY, defaultGateway);

        // store if the user check the box
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON, this.doNotChangeManagementStationIconCheckBox.isSelected());

        // If the lookup did not complete, ipList and cardList may not match the combo items, so
        // the selections in the stored tables are left unchanged.
        if (mgmtValuesLookedUp)
        {
            // save selection of default ip address
            int selIndex = comboBoxDefaultIpAddr.getSelectedIndex();
            boolean dirty = false;
            for (int i = 0; i < ipList.size(); i++)
            {
                StringData ipa = (StringData) ipList.get(i);
                if (!dirty)
                {
                    if (ipa.isSelected()) dirty = selIndex != i;
                }
                ipa.setSelected(i == selIndex);
            }
            // The whole list, with the updated marks, is written back under the same table key it
            // was read from.
            UserPrefs.instance().setTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, ipList, StringData.class);


            // save selection of default network card
            selIndex = comboBoxDefaultNetworkCard.getSelectedIndex();
            for (int i = 0; i < cardList.size(); i++)
            {
                StringData ipa = (StringData) cardList.get(i);
                ipa.setSelected(i == selIndex);
            }
            UserPrefs.instance().setTable(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, cardList, StringData.class);
        }

        return ret;
    } // public boolean messageOK()

    /**
     * Sets the labels of the three address fields back to black, the normal colour; displayValues
     * calls this before showing values.
     */
    public void resetErrorFields()
    {
        labelIpAddrPrefix.setForeground(Color.BLACK);
        labelDefaultNetmask.setForeground(Color.BLACK);
        labelDefaultGateway.setForeground(Color.BLACK);
    } // public void resetErrorFields()

    // private class to fill combobox choice entries with items
    private class ComboBoxString
    {
        private final String string;

        ComboBoxString(String s)
        {
            string = s;
        }

        public String toString()
        {
            return string;
        }
    } // private class ComboBoxString

}

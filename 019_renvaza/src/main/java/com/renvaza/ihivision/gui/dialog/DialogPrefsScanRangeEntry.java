/*
 * Swing panel that edits one ScanRange entry for a table-editor dialog. setData receives the
 * shared list, the entry and the calling DialogPrefsScanning, and decides whether the default map
 * is picked from a tree or only shown as a label. showValues then fills the fields and builds the
 * gui-container tree with the current default map preselected. messageOK validates the addresses,
 * the mask and the tree selection, and checks for a duplicate entry; the user may replace that
 * duplicate. It then writes the values into the ScanRange and adds it to the list, so setData must
 * have run first because messageOK reads the list and entry it stored.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.SimpleTreeCellRenderer;
import com.renvaza.ihivision.components.SimpleTreeNode;
import com.renvaza.ihivision.components.SimpleTreeView;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.utils.IPAddressAndRangeFileProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class DialogPrefsScanRangeEntry extends IHVPanel implements DialogTableEntryEditor<ScanRange>, TreeSelectionListener
{
	/**
	 * Entry being edited. After setData it may be a clone of the passed object, and messageOK may
	 * swap it for a duplicate found in the list.
	 */
	private ScanRange scanRange;
	/**
	 * List owned by the table editor; messageOK removes entries from it and adds entries to it
	 * directly.
	 */
	private List<ScanRange> list;
	/**
	 * Tree of gui containers from which the default map is chosen; messageOK reads its selected
	 * container.
	 */
	private final SimpleTreeView treePort;
	/**
	 * Set by buildTree to the node whose container equals the requested connection point;
	 * setupTree clears it before each build so a node from an earlier tree is never selected.
	 */
	private TreeNode node;
	/**
	 * True shows the selectable tree; false shows only the read-only map label in the same grid
	 * cell.
	 */
	private boolean showTree = false;

	private JCheckBox checkBoxActive;
	private JLabel fillerHeight;
	private JLabel fillerLeft;
	private JLabel fillerRight;
	private JScrollPane jScrollPane1;
	private JLabel labelDefaultMap;
	private JLabel labelFirstIpAddr;
	private JLabel labelLastIpAddr;
	private JLabel labelName;
	private JLabel labelNetMask;
	private JLabel labelShowDefaultMap;
	private JLabel labelSnmpPortNo;
	private BeanIpAddressTextField textFieldFirstIpAddr;
	private BeanIpAddressTextField textFieldLastIpAddr;
	private JTextField textFieldName;
	private BeanIpAddressTextField textFieldNetMask;
	private JTextField textFieldSnmpPortNo;
	private BeanSeparator titleSeparator;

	public DialogPrefsScanRangeEntry()
	{
		// Must run first, because the following lines use the components it creates.
		initComponents();

		// The SNMP port row is laid out by initComponents but kept hidden here.
		labelSnmpPortNo.setVisible(false);;
		textFieldSnmpPortNo.setVisible(false);

	    SimpleTreeCellRenderer renderer = new SimpleTreeCellRenderer();
	    jScrollPane1.setViewportView(treePort = new SimpleTreeView());
	    // no rows until setupTree: the renderer takes SimpleTreeNodes only, not JTree's sample nodes
	    treePort.setModel(null);
	    treePort.setCellRenderer(renderer);
	    // valueChanged is empty; the selection is read on demand in messageOK instead.
	    treePort.addTreeSelectionListener(this);
	}

	@Override
	public void setData(final List<ScanRange> objectList, final ScanRange objectToEdit, final Class<ScanRange> objectClass, final Object caller)
	{
		scanRange = objectToEdit;
		list = objectList;
		// A non-null class means the panel edits a clone rather than the object passed in, so
		// field values land on the copy.
		boolean cloneObject = objectClass != null;
		if (cloneObject)
			scanRange = (ScanRange) scanRange.clone();
		// The caller must be a DialogPrefsScanning; any other type fails here with a
		// ClassCastException.
		DialogPrefsScanning parent = (DialogPrefsScanning) caller;
		// The tree is offered when cloning or when the parent has no default map (-1). Otherwise
		// the parent's map id, e.g. 42, is forced onto the entry and only its label is shown.
		if (cloneObject || parent.getDefaultMapId() == -1)
			showTree = true;
		else
		{
			scanRange.setDefaultMapId(parent.getDefaultMapId());
			showTree = false;
		}
		// Runs after showTree is decided, because showValues uses it to choose between the tree
		// and the label.
		showValues();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
        // Labels sit in column 1 and inputs in column 2, with fillers in columns 0 and 3 for
        // margins; row 7 holds both the tree and the map label in the same cell.
        GridBagConstraints gridBagConstraints;

        titleSeparator = new BeanSeparator();
        labelFirstIpAddr = new JLabel();
        textFieldFirstIpAddr = new BeanIpAddressTextField();
        labelLastIpAddr = new JLabel();
        textFieldLastIpAddr = new BeanIpAddressTextField();
        labelNetMask = new JLabel();
        textFieldNetMask = new BeanIpAddressTextField();
        checkBoxActive = new JCheckBox();
        labelName = new JLabel();
        textFieldName = new JTextField();
        labelSnmpPortNo = new JLabel();
        textFieldSnmpPortNo = new JTextField();
        labelDefaultMap = new JLabel();
        jScrollPane1 = new JScrollPane();
        labelShowDefaultMap = new JLabel();
        fillerHeight = new JLabel();
        fillerLeft = new JLabel();
        fillerRight = new JLabel();

        setMinimumSize(new Dimension(500, 228));
        setLayout(new GridBagLayout());

        titleSeparator.setText("SCANRANGE_TITLE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(titleSeparator, gridBagConstraints);

        labelFirstIpAddr.setText("SCANRANGE_FIRST_IP_ADDR:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelFirstIpAddr, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldFirstIpAddr, gridBagConstraints);

        labelLastIpAddr.setText("SCANRANGE_LAST_IP_ADDR:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelLastIpAddr, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldLastIpAddr, gridBagConstraints);

        labelNetMask.setText("SCANRANGE_NETMASK:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelNetMask, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldNetMask, gridBagConstraints);

        checkBoxActive.setText("SCANRANGE_ACTIVE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxActive, gridBagConstraints);

        labelName.setText("SCANRANGE_NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // Only the name field has horizontal weight, so column 2 takes all extra width and the
        // address fields stretch with it.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldName, gridBagConstraints);

        labelSnmpPortNo.setText("SNMP_PORTNO:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelSnmpPortNo, gridBagConstraints);

        textFieldSnmpPortNo.setText("161");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldSnmpPortNo, gridBagConstraints);

        labelDefaultMap.setText("DEFAULT_MAP:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelDefaultMap, gridBagConstraints);

        jScrollPane1.setPreferredSize(new Dimension(100, 150));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        // The tree spans rows 7 and 8 and, with weighty, absorbs any extra height of the panel.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jScrollPane1, gridBagConstraints);

        labelShowDefaultMap.setText("DEFAULT_MAP");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // Shares cell (2, 7) with the scroll pane; showValues makes exactly one of the two
        // visible.
        add(labelShowDefaultMap, gridBagConstraints);

        // Takes vertical weight in column 3 so the layout keeps its height when the tree is
        // hidden.
        fillerHeight.setText("   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(fillerHeight, gridBagConstraints);

        fillerLeft.setText("     ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        add(fillerLeft, gridBagConstraints);

        fillerRight.setText("   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(fillerRight, gridBagConstraints);
	}

	private void showValues()
	{
		// Clears red labels left over from an earlier failed validation.
		resetErrorFields();

		// These defaults apply when scanRange is null: empty fields, inactive, and map id -1,
		// which leads to the new-devices map below.
		String firstIpAddr = "";
		String lastIpAddr = "";
		String netMask = "";
		String name = "";
		boolean active = false;
		boolean defaultValues = false;
		int defaultMap = -1;
		long defaultMapDbId = -1;

		if (showTree)
		{
			jScrollPane1.setVisible(true);
			labelShowDefaultMap.setVisible(false);
			fillerHeight.setVisible(false);
		}
		else
		{
			jScrollPane1.setVisible(false);
			labelShowDefaultMap.setVisible(true);
			fillerHeight.setVisible(true);
		}

		if (scanRange != null)
		{
			firstIpAddr = scanRange.getFirstIpAddr();
			lastIpAddr = scanRange.getLastIpAddr();
			netMask = scanRange.getNetMask();
			name = scanRange.getName();
			active = scanRange.isActive();

			defaultMapDbId = scanRange.getDefaultMapId();

			// Identical first, last and mask strings are treated as an unset entry. The first and
			// last fields are prefilled with the management address prefix from the user prefs and
			// the mask with the default netmask, and focus goes to the first address.
			if (firstIpAddr.equals(lastIpAddr) && firstIpAddr.equals(netMask))
			{
				firstIpAddr = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
				lastIpAddr = firstIpAddr;
				netMask = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_NETMASK);
				defaultValues = true;
			}
		}

		textFieldFirstIpAddr.setAddress(firstIpAddr);
		textFieldLastIpAddr.setAddress(lastIpAddr);
		textFieldNetMask.setAddress(netMask);
		textFieldName.setText(name);
		checkBoxActive.setSelected(active);

		// The stored value is a database id; -1 means none, so the new-devices container is used.
		if (defaultMapDbId == -1)
			defaultMap = ProjectCache.instance().getRemoteProject().getNewDevicesMap();
		else
		{
			// Database id is converted to a container id here; messageOK does the reverse
			// conversion when saving.
			defaultMap = ProjectCache.instance().getRemoteProject().getGuiContainerId(defaultMapDbId);

			int newDevMapId = ProjectCache.instance().getRemoteProject().getNewDevicesMap();

			GuiContainerAttributes gca;

			try
			{
				// The stored map falls back to the new-devices map when its container is unknown,
				// has no info, or sits directly under the undo map (second element of its path).
				gca = ProjectCache.instance().getInfo(defaultMap);

				if (gca == null)
				{
					defaultMap = newDevMapId;
				}
				else if ((gca.path.length > 1) && (gca.path[1] == ProjectCache.instance().getRemoteProject().getUndoMap()))
				{
					defaultMap = newDevMapId;
				}
			} catch (NoSuchGuiContainerException ex)
			{
				defaultMap = newDevMapId;
			}

		}
		// Rebuilds the tree and preselects defaultMap, so messageOK finds a selection even when
		// the tree is hidden.
		setupTree(treePort, defaultMap);

		Translator tl = Translator.instance();
		String defaultMapLabel = "";

		try
		{
			// The label is the container's label passed through the translator; if the container
			// is missing, an empty string is translated instead.
			GuiContainerAttributes gca = ProjectCache.instance().getInfo(defaultMap);
			if (gca != null)
				defaultMapLabel = gca.label;
		}
		catch (NoSuchGuiContainerException e)
		{
			// nothing to do here
		}

		labelShowDefaultMap.setText(tl.getTranslation(defaultMapLabel));

		// Focus goes to the first address for new entries and for prefilled defaults, where the
		// user is expected to type.
		if (defaultValues || scanRange == null)
			textFieldFirstIpAddr.requestFocus();
	}

    /**
     * Checks the entered scan range and, if it is valid, stores it in the list.
     *
     * @return true  - the values are valid and have been stored
     *
     *         false - OK is not allowed
     */
    @Override
    public boolean messageOK(boolean showError)
    {
    	resetErrorFields();

    	Translator tl = Translator.instance();

    	// Raw field strings are kept for the equality checks and for storing; the parsed forms are
    	// only used for validation and ordering.
    	String firstIpAddr = textFieldFirstIpAddr.getAddress();
    	String lastIpAddr = textFieldLastIpAddr.getAddress();
    	String netMask = textFieldNetMask.getAddress();
    	String name = textFieldName.getText().trim();
    	boolean active = checkBoxActive.isSelected();

    	// A null result from getInetAddr is treated as invalid input by the checks below.
    	InetAddress firstAddr = getInetAddr(firstIpAddr);
    	InetAddress lastAddr = getInetAddr(lastIpAddr);

    	if (firstAddr == null || firstIpAddr.equals("0.0.0.0") || firstIpAddr.equals("255.255.255.255"))
    	{
    		// With showError false, each check fails silently without marking labels or opening
    		// dialogs.
    		if (showError)
    		{
    			labelFirstIpAddr.setForeground(Color.RED);
    			IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_FIRST_IP_ADDR"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
    		}
    		return false;
    	}

    	if (lastAddr == null || lastIpAddr.equals("0.0.0.0") || lastIpAddr.equals("255.255.255.255"))
    	{
    		if (showError)
    		{
    			labelLastIpAddr.setForeground(Color.RED);
    			IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_LAST_IP_ADDR"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
    		}
    		return false;
    	}

    	if (getInetAddr(netMask) == null || netMask.equals("0.0.0.0"))
    	{
    		if (showError)
    		{
    			labelNetMask.setForeground(Color.RED);
    			IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_NETMASK"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
    		}
    		return false;
    	}

    	if (!InetAddressUtility.lessOrEqual(firstAddr, lastAddr))
    	{
    		if (showError)
    		{
    			labelFirstIpAddr.setForeground(Color.RED);
    			labelLastIpAddr.setForeground(Color.RED);
    			IHVOptionPane.showMessageDialog(this, tl.getTranslation("FIRST_LAST_IP_ADDR"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
    		}
    		return false;
    	}

    	int selected = treePort.getSelectedGuiContainer();

    	// A negative container id is treated as no selection.
    	if (selected < 0)
    	{
    		if (showError)
    		{
    			IHVOptionPane.showMessageDialog(this, tl.getTranslation("DEFAULT_MAP_UNDEFINED"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
    		}
    		return false;
    	}

    	// Converts the chosen container id to the database id that ScanRange stores.
    	long defaultMapDbId = ProjectCache.instance().getRemoteProject().getGuiContainerDBId(selected);

    	ScanRange duplicate = null;

		// Another entry counts as a duplicate when it has the same first and last address strings
		// and the same map; mask, name and active flag are ignored. The edited entry itself is
		// skipped by identity, not by equals.
		for (Iterator<ScanRange> it = list.iterator(); it.hasNext();)
		{
			ScanRange entry = it.next();

			if (entry == scanRange)
				continue;

			if (entry.getFirstIpAddr().equals(firstIpAddr) && entry.getLastIpAddr().equals(lastIpAddr) && entry.getDefaultMapId() == defaultMapDbId)
			{
				duplicate = entry;
				break;
			}
		}

		if (duplicate != null)
		{
    		// Without dialogs a duplicate cannot be resolved, so it blocks OK.
    		if (!showError)
    			return false;

    		int res = IHVOptionPane.showConfirmDialog(this, tl.getTranslation("DUPLICATE_IP_ADDR_REPLACE"), tl.getTranslation("ATTENTION"), IHVOptionPane.YES_NO_OPTION, IHVOptionPane.WARNING_MESSAGE);
        		// On yes, the edited entry leaves the list and the duplicate is overwritten with
        		// the new values. For example, editing A to match B's range and map leaves only B,
        		// holding A's values.
        		if (res != IHVOptionPane.YES_OPTION)
        			return false;
        		if (list.contains(scanRange))
        			list.remove(scanRange);
        		scanRange = duplicate;
    	}

    	// All values are written only after every check has passed, so a rejected OK leaves the
    	// entry unchanged.
    	scanRange.setFirstIpAddr(firstIpAddr);
    	scanRange.setLastIpAddr(lastIpAddr);
    	scanRange.setNetMask(netMask);
    	scanRange.setName(name);
    	scanRange.setActive(active);
    	scanRange.setDefaultMapId(defaultMapDbId);

    	// New entries and clones are appended; an entry already in the list is updated in place.
    	if (!list.contains(scanRange))
    		list.add(scanRange);

         return true;
    }

	/**
	 * Parsing goes through IPAddressAndRangeFileProcessor; messageOK treats a null result as
	 * invalid input.
	 */
	protected InetAddress getInetAddr(String ipAddr)
	{
		return IPAddressAndRangeFileProcessor.getInetAddr(ipAddr);
	}

    /**
     * Reset all error fields
     */
    public void resetErrorFields()
    {
    	// Sets the three labels that validation may turn red back to black.
    	labelFirstIpAddr.setForeground(Color.BLACK);
    	labelLastIpAddr.setForeground(Color.BLACK);
    	labelNetMask.setForeground(Color.BLACK);
    }

	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
	}

	@Override
	public String getHelpTag()
	{
		// Uses the same help tag as the scanning preferences dialog.
		return "DialogPrefsScanning";
	}

	/**
	 * The root is the parent of container 1. getPortTreeInfo returns the hierarchy below it
	 * filtered to user folders, with device symbols as set in the user prefs. The connection
	 * point's node is then selected and scrolled into view.
	 */
	private void setupTree(SimpleTreeView tree, int connectionPoint)
	{
		try
		{
			int guiContainer = 1;

			int parent = ProjectCache.instance().getParentGuiContainer(guiContainer);

			boolean showSymbols = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);

			GuiContainerTreeInfo info = ProjectCache.instance().getRemoteProject().getPortTreeInfo(parent, connectionPoint, GCPTI_SearchFilter.GCPTI_UserFolders, showSymbols);
	
			// Cleared before buildTree so that only a match in this tree is selected afterwards.
			node = null;
	
			SimpleTreeNode root = buildTree(info, connectionPoint);
	
			DefaultTreeModel tm = new DefaultTreeModel(root);
	
			tree.setModel(tm);
	
			// Selection is skipped when connectionPoint is negative or no node in the tree has
			// that container id.
			if (connectionPoint >= 0)
			{
				if(node != null)
				{
					tree.setSelection(node);
					
					tree.scrollPathToVisible(new TreePath(tm.getPathToRoot(node)));
				}
			}
		}
		catch (NoSuchGuiContainerException ex)
		{
			// On a missing container the stack trace is printed and the tree keeps its previous
			// model, or stays empty on first use.
			ex.printStackTrace();
		}
	}

	/**
	 * Recursively copies the info tree into SimpleTreeNodes in depth-first order, recording in
	 * node the last visited node whose container equals connectionPoint.
	 */
	private SimpleTreeNode buildTree(GuiContainerTreeInfo info, int connectionPoint)
	{
	    SimpleTreeNode stn = new SimpleTreeNode(info);
	    
		if (info.guiContainer == connectionPoint)
		{
			node = stn;
		}

	    for (int i=0; i<info.children.length; i++)
	    {
	    	stn.add(buildTree(info.children[i], connectionPoint));
	    }

	    return stn;
	}

	/**
	 * These protected accessors give subclasses access to the form components.
	 */
	protected JCheckBox getCheckBoxActive()
	{
		return checkBoxActive;
	}

	protected JScrollPane getjScrollPane1()
	{
		return jScrollPane1;
	}

	protected JLabel getLabelShowDefaultMap()
	{
		return labelShowDefaultMap;
	}

	protected BeanIpAddressTextField getTextFieldFirstIpAddr()
	{
		return textFieldFirstIpAddr;
	}

	protected BeanIpAddressTextField getTextFieldLastIpAddr()
	{
		return textFieldLastIpAddr;
	}

	protected JTextField getTextFieldName()
	{
		return textFieldName;
	}

	protected BeanIpAddressTextField getTextFieldNetMask()
	{
		return textFieldNetMask;
	}

	protected JLabel getLabelFirstIpAddr()
	{
		return labelFirstIpAddr;
	}

	protected JLabel getLabelLastIpAddr()
	{
		return labelLastIpAddr;
	}

	protected JLabel getLabelNetMask()
	{
		return labelNetMask;
	}
}

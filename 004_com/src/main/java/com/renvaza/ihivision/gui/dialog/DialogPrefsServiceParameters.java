package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.NullableBooleanRenderer;
import com.renvaza.common.components.treetable.AbstractTreeTableModel;
import com.renvaza.common.components.treetable.JTreeTable;
import com.renvaza.common.components.treetable.TreeTableModel;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidator;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidators;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterDependency;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Provides a TreeTable for editing ServiceParameters.
 *
 */
public class DialogPrefsServiceParameters extends IHVPanel
{

	private KernelControl kernelControl;


	// Variables declaration
	private JTreeTable treeTable;
	private ServiceParameterTableModel treeTableModel;

    /**
     * Maps each modified parameter to the value it had before its first
     * modification.
     */
    private Map<ServiceParameter,String> modifiedParameters = new HashMap<ServiceParameter,String>();


	// Variables declaration
	private JLabel buttonFiller;
	private JPanel buttonPanel;
	private JButton defaultButton;
	private JButton editButton;
	private JPanel tablePanel;

	public DialogPrefsServiceParameters()
	{
		this(null);
	}



	public DialogPrefsServiceParameters(IhvDialogContext dialogContext)
	{

		super(dialogContext);

		initComponents();
		// Without a context, treeTable, treeTableModel and kernelControl stay null and no
		// listeners are attached. Button actions then fall into getSelectedParameter's catch and
		// do nothing.
		if (dialogContext != null)
		{

			kernelControl = dialogContext.getKernelControl();

			// The model keeps this array and edits its ServiceParameter objects in place.
			// messageOK later reads the new values from them.
			ServiceParameterInfo infos[] = kernelControl.getServiceParameterInfos();

			treeTableModel = new ServiceParameterTableModel(infos);

			// creates the treetableview
			treeTable = new JTreeTable(treeTableModel);


			// auto resizing is not ideal for a tree/table combination
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			treeTable.expandAllRows(false);


			// just try to give a reasonable size
			for (int i = 0; i < ServiceParameterTableModel.PREFERRED_COLUMN_WIDTHS.length; ++i)
			{
				// getColumn(i) throws if the widths array has more entries than the model has
				// columns.
				treeTable.getTableHeader().getColumnModel().getColumn(i).setPreferredWidth(
						ServiceParameterTableModel.PREFERRED_COLUMN_WIDTHS[i]);
			}

			// show nullable booleans using three states.
			treeTable.setDefaultRenderer(Boolean.class, new NullableBooleanRenderer());

			treeTable.setDefaultRenderer(ServiceParameter.class, new SensitiveStringRenderer());

			// only one parameter is edited at a time
			treeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// wraps it into a scroll panel
			JScrollPane scrollPane = new JScrollPane(treeTable);
			// ensure the viewport has the same color as the treeTable
			// because if your tree has only a few elements, the rest of the space
			// looks like something different
			scrollPane.getViewport().setBackground(treeTable.getBackground());
			tablePanel.add(BorderLayout.CENTER, scrollPane);

			treeTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						// A double-click on a service row or on a parameter that is not changeable
						// does nothing, because getSelectedParameter() returns null for these.
						editAction();
					}
				}
			});



			// Sets the initial state; with nothing selected, both buttons start disabled.
			enableButtons();

			// note that the buttons will be updated asynchronously at a later time.
			treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {

					// we are not sure that the selection has already changed, so postpone this until
					// everyone has finished what to do with it.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							enableButtons();
						}
					});

				}
			});

		}
	}



	/**
	 * Update the enabled-state of the buttons depending on whether a changeable
	 * parameter is currently selected.
	 */
	private void enableButtons() {

		ServiceParameter serviceParam = getSelectedParameter();

		editButton.setEnabled(serviceParam != null);
		defaultButton.setEnabled(serviceParam != null);

	}



	/**
	 * By default do nothing - override for custom behaviour.
	 */
	protected void requestKernelRestart()
	{
		// nothing
	}


	private void initComponents() {//GEN-BEGIN:initComponents
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		tablePanel = new JPanel();
		buttonPanel = new JPanel();
		editButton = new JButton();
		buttonFiller = new JLabel();
		defaultButton = new JButton();

		//======== this ========
		setLayout(new GridBagLayout());

		//======== tablePanel ========
		{
			tablePanel.setLayout(new BorderLayout());
		}
		add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		//======== buttonPanel ========
		{
			buttonPanel.setLayout(new GridBagLayout());

			//---- editButton ----
			editButton.setText("EDIT");
			editButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editButtonActionPerformed(e);
				}
			});
			buttonPanel.add(editButton, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 5, 5), 0, 0));

			//---- buttonFiller ----
			buttonFiller.setText(" ");
			// The filler takes all the extra weight, which keeps both buttons at their preferred
			// height at the top of the panel.
			buttonPanel.add(buttonFiller, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));

			//---- defaultButton ----
			defaultButton.setText("DEFAULT");
			defaultButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					defaultButtonActionPerformed(e);
				}
			});
			buttonPanel.add(defaultButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 5, 5), 0, 0));
		}
		add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_END, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}

	private void editButtonActionPerformed(ActionEvent e) {
		editAction();
	}

	private void defaultButtonActionPerformed(ActionEvent e) {
		ServiceParameter selParam = getSelectedParameter();

		if (selParam != null) {
			// Writes the default directly. It bypasses the format check, the command-line warning
			// and the dependency checks done by editParameter.
			setParameterValue(selParam, selParam.defaultValue.value);
		}
	}



	/**
	 * Called when the edit button is pushed or a row is double-clicked.
	 */
	private void editAction() {

		ServiceParameter selParam = getSelectedParameter();

		if (selParam != null) editParameter(selParam);

	}

	/**
	 * Returns the selected ServiceParameter, or null if nothing changeable is selected.
	 *
	 */
	private ServiceParameter getSelectedParameter()
	{
		try{
			// Covers more than bad casts. No selection makes getSelectionPath() null, and a
			// service node holds a ServiceParameterInfo rather than a ServiceParameter. Both land
			// in the catch, so callers only need to check for null.
			ServiceParameter selParam = (ServiceParameter) ((ServiceParameterTreeNode)treeTable.getTree().getSelectionPath().getLastPathComponent()).getUserObject();
			if (selParam.changeable) {
				return selParam;
			}
			return null;
        } catch (Exception e) {
            return null;
        }
	}



	private void editParameter(ServiceParameter parameter)
	{
		Translator trans = Translator.instance();
		ApplicationPropertyValidator validator = ApplicationProperty.createValidator(parameter.validatorClass);

		// open the editor
		String newValue = null;
		// Password parameters get a two-field entry dialog seeded with the current value. All
		// other parameters get an input dialog offering the validator's possible values.
		if (validator instanceof ApplicationPropertyValidators.Password)
		{
			newValue = (String)IHVOptionPane.showPasswordDialog(this,
										new String[] {trans.getTranslation("EDIT"), // title
													  trans.getTranslation("NEW_PARAMETER_VALUE"), // message
													  trans.getTranslation("PASSWORD:"), // first password
													  trans.getTranslation("RETYPE_PASSWORD:"), // second password
													  trans.getTranslation("HIDE_PASSWORDS"), // caption for hide-checkbox
													  trans.getTranslation("EMPTY_PASSWORD"), // caption for warning on empty password
													  trans.getTranslation("MSG_PASSWORDS_DIFFER") // caption for warning on differing
																							   // passwords
										},
										parameter.value.value,
										UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
		}
		else
		{
	        newValue = (String) IHVOptionPane.showInputDialog(this,
			                trans.getTranslation("NEW_PARAMETER_VALUE"),
					        trans.getTranslation("EDIT"),
					        IHVOptionPane.QUESTION_MESSAGE, null, validator.getPossibleValues(), parameter.value.value);
		}

		// check the value
		if (newValue != null)
		{

			// is the parameter still wrong?
			if (!ApplicationProperty.checkParameter(parameter.validatorClass, newValue))
	        {
	                IHVOptionPane.showMessageDialog(
	                	this,
	                	trans.getTranslation("PARAM_WRONG_FORMAT"),
	                    trans.getTranslation("ERROR"),
	                    IHVOptionPane.ERROR_MESSAGE);

	                return;
	        }


			// it is a command line parameter, user needs to confirm
			if (parameter.cmdLineValue.isDefined  &&
				IHVOptionPane.showConfirmDialog(this,
						trans.getTranslation("CMDLINE_PARAM_WARNING"),
						trans.getTranslation("WARNING"),
						IHVOptionPane.OK_CANCEL_OPTION,
						IHVOptionPane.WARNING_MESSAGE) != IHVOptionPane.YES_OPTION) {

				// user has said so
				return;
            }


			// tests the parameters that this parameter depends on
			Map<ServiceParameter,ParameterDependency> dependencies
				= checkDependencies(parameter, newValue, treeTableModel.getParameterInfos());
			if (dependencies.size() > 0 )
			{

				// if all parameters are force-change,
				// let the user confirm and change them

				if (isForceChange(dependencies))
				{
					if (IHVOptionPane.showConfirmDialog(this,
							trans.getTranslation("PARAM_DEPENDENCIES")
							+ "\n" +
							getDependencyInfo(dependencies),
							trans.getTranslation("WARNING"),
							IHVOptionPane.OK_CANCEL_OPTION,
							IHVOptionPane.WARNING_MESSAGE) == IHVOptionPane.YES_OPTION)
					{

						// set them all to the new value
						for (ServiceParameter depParam : dependencies.keySet())
						{
							// set its value to the necessary value, so that it matches.
							ParameterDependency depData = dependencies.get(depParam);
							// Dependents are written before the edited parameter itself, so each
							// of them gets its own old-value entry in modifiedParameters.
							setParameterValue(depParam, depData.dependentValue);


						}
					}
				}
				else
				{
					IHVOptionPane.showMessageDialog(this,
							trans.getTranslation("PARAM_DEPENDENCIES_NOT_CHANGED")
							+ "\n" +
							getDependencyInfo(dependencies),
							trans.getTranslation("WARNING"),
							IHVOptionPane.PLAIN_MESSAGE);
				}
			}


			// set the new value to the selected parameter
			setParameterValue(parameter, newValue);

		}
	}



	/**
	 * Returns true if all of the parameters are force-change and can safely
	 * be changed to match the dependentValue.
	 */
	public static boolean isForceChange(Map<ServiceParameter, ParameterDependency> dependencies) {
		// Returns true for an empty map. editParameter only calls this when there is at least one
		// dependency.
		for (ServiceParameter depParam : dependencies.keySet())
		{
			if (!dependencies.get(depParam).forceChange)
				return false;
		}
		return true;
	}



	/**
	 * Returns a readable listing of the given 'dependencies' map, as returned
	 * from calling checkDependencies.
	 */
	public static String getDependencyInfo(Map<ServiceParameter, ParameterDependency> dependencies) {

		StringBuilder sb = new StringBuilder();
		for (ServiceParameter depParam : dependencies.keySet())
		{
			// Every entry begins with a newline, so the result starts with "\n" even for a single
			// dependency.
			sb.append("\n");

			// get dependent parameter

			sb.append(Translator.instance().getTranslation(depParam.label));

			// Print out the dependency specification
			//       Format:
			//       "Dependent value" = ok
			//       "!Dependent value" = not ok

			String depValue = dependencies.get(depParam).dependentValue;
			// A leading "!" means "must differ": "!off" is listed as "label != off", and "on" as
			// "label = on".
			if (depValue.startsWith("!")) {
				// string must be different from given dependent value
				sb.append(" != ");
				sb.append(depValue.substring(1));
			} else {
				// String must match given dependent value
				sb.append(" = ");
				sb.append(depValue);
			}
		}

		return sb.toString();
	}



	private void setParameterValue(ServiceParameter parameter, String newValue)
	{
		// keep track
        String oldValue = parameter.value.value;

		// The value is marked defined even when the new value comes from the default button. From
		// then on the renderer shows it instead of "-".
		parameter.value.isDefined = true;
		parameter.value.value = newValue;

		// tell myself that data has changed
		treeTableModel.parameterChanged(parameter);

		// This service parameter changed its value;
		// remember its original value so that messageOK
		// can send the changes to the kernel.
        if (!modifiedParameters.containsKey(parameter))
        {
            modifiedParameters.put(parameter, oldValue);
        }
	}



	/**
	 * Checks if the given value (for the given parameter) sets
	 * other parameters to a specific value or not.
	 *
	 * @param allParameters An array of ServiceParameterInfo objects that contain all parameters from all services.
	 *
	 * @return for each dependent parameter, the dependency that applies to it.
	 */
	public static Map<ServiceParameter, ParameterDependency> checkDependencies(ServiceParameter parameter,
			                                                                   String value,
			                                                                   ServiceParameterInfo[] allParameters)
	{

		Map<ServiceParameter, ParameterDependency> dependencies = new HashMap<ServiceParameter, ParameterDependency>();

		for (ParameterDependency dependency : parameter.dependencies)
		{

			// Matches the exact string only; a dependency on "true" is not triggered by "TRUE".
			if (dependency.value.equals(value))
			{

				// the main parameter has been set to a dependent value,
				// so we need to check this dependency
				ServiceParameter depParam = getParameterByName(dependency.dependentServiceName,
						dependency.dependentParameterName,
						allParameters);

				// Item found?
				if (depParam != null) dependencies.put(depParam, dependency);

			}
		}

		return dependencies;
	}



	/**
	 * Iteratively searches for the parameter with the given name within the
	 * given service and returns it, or null if it is not found.
	 */
	public static ServiceParameter getParameterByName(String serviceName,
			                                   String parameterName,
			                                   ServiceParameterInfo[] allParameters) {

		for (ServiceParameterInfo info : allParameters)
		{
			if (info.serviceName.equals(serviceName))
			{

				// iterate through the parameters of this service
				// and search for the given one
				for (ServiceParameter par : info.parameters)
				{
					if (par.name.equals(parameterName))
					{
						// yes, this is the one
						return par;
					}
				}
			}
		}

		// parameter was not found.
		return null;
	}



	private String getServiceName(ServiceParameter param)
	{
		// find out the service name
		for (ServiceParameterInfo info : treeTableModel.getParameterInfos())
		{
			for (ServiceParameter par : info.parameters)
			{
				// Matched by identity, so param must be an object from treeTableModel's infos and
				// not an equal copy. An unmatched parameter yields "".
				if (par == param)
				{
					return info.serviceName;
				}
			}
		}
		return "";
	}


	@Override
	public boolean messageOK(boolean messageServerOK)
	{

        // scan through all changed parameters and gather the new values
		boolean mustrestart = false;
        // Compares each current value with the value recorded before its first edit. A parameter
        // that was edited and then set back to its starting value is therefore not sent.
        for (ServiceParameter param : modifiedParameters.keySet())
        {

            // only transfer the value if it really changed.
            if (!modifiedParameters.get(param).equals(param.value.value))
            {

				try
				{
					kernelControl.setServiceParameter(getServiceName(param), param.name, param.value.value);

					if (param.restartRequired)
					{
						mustrestart = true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();

					// this can't happen unless something goes wrong in our code
					IHVOptionPane.showMessageDialog(this,
													"Sorry, this should not happen. Please file a bug report.",
													"Error",
													IHVOptionPane.ERROR_MESSAGE);
					// The map is not cleared on this path, so the next call sends every pending
					// change again, including those already transferred in this pass. The restart
					// is not requested either.
					return false;
				}

            }
        }

        // clear the list, which means nothing has been modified outstanding
        // from the kernel.
        modifiedParameters.clear();



        // do we have to restart?
        if (mustrestart)
        {
			// Runs only after every changed parameter was transferred without an exception.
			requestKernelRestart();
        }

		return true;
	}


	/**
	 * Handles individual translations for each item in the list.
	 */
	static class ServiceParameterTreeNode extends DefaultMutableTreeNode {


		public ServiceParameterTreeNode(Object userObject) {
			super(userObject);
		}

		@Override
		public String toString() {

			Object userObject = getUserObject();
			try
			{
				// Service nodes hold a ServiceParameterInfo and parameter nodes a
				// ServiceParameter. Any other user object, such as the root's array, falls through
				// to "".
				ServiceParameterInfo info = (ServiceParameterInfo) userObject;

				return Translator.instance().getTranslation(info.serviceLabel);
			}
			catch (ClassCastException cce)
			{
				// try next
				try
				{
					ServiceParameter param = (ServiceParameter) userObject;

					return Translator.instance().getTranslation(param.label);
				}
				catch (ClassCastException cceb)
				{
					// neither a service nor a parameter
				}
			}

			return "";

		}

	}


	/**
	 * Tree table model showing the service parameters grouped by service.
	 */
	private static class ServiceParameterTableModel extends AbstractTreeTableModel {

		// Column indices. The order of the COL_xxx-values equals the order of the columns
		// in the table.
		// See also the getValueAt() method.
		private final static int COL_VALUE = 1;
		private final static int COL_RESTART = 2;
		private final static int COL_LAST = 3;

		// Callbacks need access to this array to find out details about the
		// parameter that are not visible through the table model, e.g. dependencies.
		private ServiceParameterInfo[] infos;

		/** Contains the widths which shall be initially used for rendering the columns. */
		public final static int[] PREFERRED_COLUMN_WIDTHS = new int[]{ 320, 180, 150 };

		/**
		 * Initializer.
		 */
		public ServiceParameterTableModel(ServiceParameterInfo[] infos)
		{
			super(buildTree(infos));

			// Kept because getParameterInfos() must also reach the services and parameters that
			// buildTree() filtered out. Dependency lookups and getServiceName() search this full
			// array.
			this.infos = infos;
		}


		public ServiceParameterInfo[] getParameterInfos()
		{
			return infos;
		}


		/**
		 * Finds the tree node containing the given parameter and notifies the
		 * listeners that this node has changed.
		 * It works with the tree structure built in this class, but will not work anywhere else.
		 */
		public void parameterChanged(ServiceParameter parameter) {

			// nasty loops. Sorry.
			Object[] parents = null;
			int index = 0;
			Object[] children = null;

			ServiceParameterTreeNode root = (ServiceParameterTreeNode) getRoot();
			for (int service = 0; service < root.getChildCount(); ++service) {

				ServiceParameterTreeNode serviceNode = (ServiceParameterTreeNode) root.getChildAt(service);

				for (int param = 0; param < serviceNode.getChildCount(); ++param)
				{

					ServiceParameterTreeNode paramNode = (ServiceParameterTreeNode) serviceNode.getChildAt(param);

					// this is the right parameter
					if ((ServiceParameter) paramNode.getUserObject() == parameter)
					{
						// The event path is always root then service node, so this relies on the
						// two-level tree from buildTree(). An unknown parameter fires no event.
						fireTreeNodesChanged(this, new Object[] { root, serviceNode}, new int[] {param}, new Object[] { paramNode });
						return;
					}
				}
			}
		}

		/**
		 * Builds a tree of tree nodes containing ServiceParameterInfo objects and Parameters.
		 */
		private static TreeNode buildTree(ServiceParameterInfo[] infos) {

			// root node. don't care what's in there as we won't display it.
			ServiceParameterTreeNode root = new ServiceParameterTreeNode(infos);

			// go through all services and add the service parameters to them.
			for (ServiceParameterInfo info : infos)
			{

				switch (info.serviceName)
				{
				// don't show proxy and OPC parameters
				case "ProxyService":
				case "OpcService":
					// Leaves the outer switch, so no node is built for these services.
					break;
				default:

					ServiceParameterTreeNode infoNode = new ServiceParameterTreeNode(info);

					for (ServiceParameter sparam : info.parameters)
					{
						// do further filtering on the parameters

						// don't show some parameters
						switch (info.serviceName)
						{
						// Inside these switches "continue" skips the parameter (it continues the
						// for loop), while "break" only leaves the switch and lets the parameter
						// be added.
						case "IHVKernel":
							switch (sparam.name)
							{
							case "SubdomainInterfaceEnabled":
							case "SubdomainInterfacePassword":
								continue;
							}
							break;
						case "WebService":

								// only these web service parameters are shown
								switch (sparam.name)
								{
								case "HttpDir":
									break;
								case "SessionTimeout":
									break;
								default:
									continue;
								}
								break;
						}


						// finally add the parameter to the tree.
						infoNode.add(new ServiceParameterTreeNode(sparam));
					}

					// don't add empty nodes
					if (infoNode.getChildCount() > 0)
					{
						root.add(infoNode);
					}
				}
			}

			return root;
		}


		/**
		 * @see TreeTableModel#getColumnCount()
		 */
		@Override
		public int getColumnCount()
		{
			// COL_LAST is one past the last index, which makes it the column count: indices 0..2
			// give 3 columns. PREFERRED_COLUMN_WIDTHS must not be longer than this.
			return COL_LAST;
		}

		/**
		 * Set the column classes so that JTreeTable will choose the proper renderer for each column.
		 * @param column
		 */
		public Class getColumnClass(int column) {
			// Column 1 reports ServiceParameter.class so that SensitiveStringRenderer draws it.
			// This is why getValueAt() returns the parameter object itself and not its string.
			if (column == 0) return TreeTableModel.class;
			else if (column == COL_RESTART) return Boolean.class;
			else return ServiceParameter.class;
		}

		/**
		 * @see TreeTableModel#getColumnName(int column)
		 */
		@Override
		public String getColumnName(int column)
		{

			Translator trans = Translator.instance();

			switch (column)
			{
			case 0:
				return trans.getTranslation("PARAMETER");
			case COL_VALUE:
				return trans.getTranslation("VALUE");
			case COL_RESTART:
				return trans.getTranslation("RESTART_REQUIRED");
			}


			// Only reached for an index outside the three defined columns.
			return "?";
		}


		/**
		 * @see com.renvaza.common.components.treetable.TreeTableModel#getValueAt(Object node, int column)
		 *
		 */
		@Override
		public Object getValueAt(Object node, int column)
		{

			// columns:
			// 0: the text/name
			// 1: the value column
			// 2: whether a restart is required

    		Object userObject = ((ServiceParameterTreeNode) node).getUserObject();
    		// Only parameter rows have values. Column 0 returns null here because the tree
    		// renderer draws it from the node's toString().
    		try
    		{
    			// This must be a parameter for editing
    			ServiceParameter param = (ServiceParameter) userObject;

    			switch (column)
    			{
    			case COL_VALUE:
    				return param;
    			case COL_RESTART:
    				return param.restartRequired;
    			default:
    				return null;
    			}
    		}
    		catch (ClassCastException cce)
    		{
    			// service nodes carry no parameter and show no values.
    		}

    		return null;
		}

		/**
		 * @see com.renvaza.common.components.treetable.TreeTableModel#getChild(Object,
		 * 			int)
		 */
		@Override
		public Object getChild(Object parent, int index)
		{
			return ((TreeNode)parent).getChildAt(index);
		}

		/**
		 * @see com.renvaza.common.components.treetable.TreeTableModel#getChildCount(Object)
		 */
		@Override
		public int getChildCount(Object parent)
		{
			return ((TreeNode)parent).getChildCount();
		}

	}

	/**
	 * Renders the Strings embedded into the tree, replacing secret strings by circles.
	 * Accordingly returns another color for "uneditable" values.
	 *
	 */
	public static class SensitiveStringRenderer extends DefaultTableCellRenderer {

		private Color enabledColor;

		public SensitiveStringRenderer()
		{
			super();
			enabledColor = getForeground();
		}

		/**
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 * 			java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{

			// set the text and background color
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			ServiceParameter param = (ServiceParameter) value;
			// Service rows pass null here (see getValueAt), so they get only the default
			// rendering.
			if (param != null)
			{
				if (!isSelected)
				{
					// The foreground is set on the shared renderer label on every unselected cell.
					// enabledColor is captured at construction so that it can be restored after a
					// gray cell.
					comp.setForeground(param.changeable ? enabledColor : Color.gray);
				}

				// use the current value by default
				String val = (param.value.isDefined ? param.value.value : "-");

				// replace all letters by circles, if it is a password.
				if (param.secretValue) {

					StringBuilder sb = new StringBuilder();
					// The output has one circle per character, so "abc" shows as three circles.
					for (int i = 0; i < val.length(); i++)
					{
						// we use the "BLACK CIRCLE" UNICODE character.
						sb.append('\u25CF');
					}
					val = sb.toString();
				}

				comp.setText(val);

			}

			return comp;
		}

	}
}

/*
 * Shows the kernel's service parameters in a tree table grouped by service, lets the user change
 * the editable ones, and sends the changed values back to the kernel when the dialog is confirmed.
 * The constructor fetches the parameter infos from KernelControl and builds the model, and
 * buildTree decides which services and parameters appear. EDIT, double click and DEFAULT all lead
 * to setParameterValue, which changes the shared ServiceParameter objects in place, refreshes the
 * row and records each parameter's value from before its first change. Nothing reaches the kernel
 * until messageOK, which sends only the values that differ from those recorded and then calls
 * requestKernelRestart if any sent parameter needs a restart.
 */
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
import javax.swing.tree.TreePath;

/**
 * Dialog displaying and editing the service parameters and their
 * current values.
 *
 */
public class DialogPrefsServiceParameters extends IHVPanel {
	/**
	 * Stays null when the panel is built without a context.
	 */
	private KernelControl kernelControl;
	private JTreeTable treeTable;
	private ServiceParameterTableModel treeTableModel;
	/**
	 * Only the value from before the first change is kept, so messageOK can skip parameters that
	 * were edited back to where they started.
	 */
	private Map<ServiceParameter, String> modifiedParameters = new HashMap<ServiceParameter, String>();	// Key = modified parameter, value = original value

	public DialogPrefsServiceParameters() {
		// With a null context only the empty layout is built, and treeTable and treeTableModel
		// stay null.
		this(null);
	}

	/**
	 * Construct a dialog that edits service parameters
	 *
	 * @param context dialog context providing the {@link KernelControl} interface
	 */
	public DialogPrefsServiceParameters(IhvDialogContext context) {
		super(context);
		// Must run before the context branch, because that branch adds the scroller to tablePanel
		// and enableButtons uses the buttons created here.
		initComponents();

		if (context != null) {
			kernelControl = context.getKernelControl();

			ServiceParameterInfo[] infos = kernelControl.getServiceParameterInfos();

			treeTableModel = new ServiceParameterTableModel(infos);
			treeTable = new JTreeTable(treeTableModel);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			treeTable.expandAllRows(false);

			// The width array has one entry for each of the model's three columns, so every index
			// is a valid column.
			for (int i = 0; i < ServiceParameterTableModel.PREFERRED_COLUMN_WIDTHS.length; ++i) {
				treeTable.getTableHeader().getColumnModel().getColumn(i).setPreferredWidth(
						ServiceParameterTableModel.PREFERRED_COLUMN_WIDTHS[i]);
			}

			// Boolean rendering
			treeTable.setDefaultRenderer(Boolean.class, new NullableBooleanRenderer());

			// ServiceParameter rendering
			treeTable.setDefaultRenderer(ServiceParameter.class, new SensitiveStringRenderer());

			// Single selection means getSelectedParameter's one selection path covers the whole
			// choice.
			treeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Make table scrollable
			JScrollPane scroller = new JScrollPane(treeTable);
			scroller.getViewport().setBackground(treeTable.getBackground());
			tablePanel.add("Center", scroller);

			// A double click does the same as the EDIT button.
			treeTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						editAction();
					}
				}
			});

			// Nothing is selected yet, so this disables both buttons at the start.
			enableButtons();

			treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// The update is queued, so the buttons are set after the current selection
					// event has been fully handled.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							enableButtons();
						}
					});
				}
			}
			);
		}
	}

	/**
	 * Both buttons are enabled only when the selected row is a changeable parameter; service rows
	 * and read-only parameters disable them.
	 */
	private void enableButtons() {
		ServiceParameter sp = getSelectedParameter();
		editButton.setEnabled(sp != null);
		defaultButton.setEnabled(sp != null);
	}

	/**
	 * Empty here, and messageOK calls it once after a successful send when a changed parameter has
	 * restartRequired set, so a subclass can override it to act on that.
	 */
	protected void requestKernelRestart() {
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		// The table panel goes in grid column 0 and takes all the spare space, with the button
		// column to its right.
		tablePanel = new javax.swing.JPanel();
		buttonPanel = new javax.swing.JPanel();
		editButton = new javax.swing.JButton();
		buttonFiller = new javax.swing.JLabel();
		defaultButton = new javax.swing.JButton();

		setLayout(new java.awt.GridBagLayout());

		tablePanel.setLayout(new java.awt.BorderLayout());

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(tablePanel, gridBagConstraints);

		buttonPanel.setLayout(new java.awt.GridBagLayout());

		editButton.setText("EDIT");
		editButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				editButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		buttonPanel.add(editButton, gridBagConstraints);

		buttonFiller.setText(" ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// The filler takes all the spare height, which keeps the buttons at the top of their
		// column.
		buttonPanel.add(buttonFiller, gridBagConstraints);

		defaultButton.setText("DEFAULT");
		defaultButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				defaultButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		buttonPanel.add(defaultButton, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(buttonPanel, gridBagConstraints);

	}

	private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {
		editAction();
	}

	private void defaultButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Resetting to the default skips the format check, command-line warning and dependency
		// checks that editParameter does.
		ServiceParameter parameter = getSelectedParameter();
		if (parameter != null) {
			setParameterValue(parameter, parameter.defaultValue.value);
		}
	}

	private void editAction() {
		ServiceParameter parameter = getSelectedParameter();
		if (parameter != null) {
			editParameter(parameter);
		}
	}

	/**
	 * Returns null on any failure, such as no selection, a service or root row whose user object
	 * is not a ServiceParameter, or a table that was never built, and also for parameters that are
	 * not changeable.
	 */
	private ServiceParameter getSelectedParameter() {
		try {
			TreePath path = treeTable.getTree().getSelectionPath();
			ServiceParameterTreeNode node = (ServiceParameterTreeNode) path.getLastPathComponent();
			ServiceParameter parameter = (ServiceParameter) node.getUserObject();

			if (parameter.changeable) {
				return parameter;
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	private void editParameter(ServiceParameter parameter) {
		Translator tl = Translator.instance();
		String newValue;
		ApplicationPropertyValidator validator
				= ApplicationProperty.createValidator(parameter.validatorClass);

		// Password validators get a password dialog, seeded with the current value and the user's
		// hide-passwords setting; other parameters get an input dialog that offers the validator's
		// possible values.
		if (validator instanceof ApplicationPropertyValidators.Password) {
			String[] translations = {
				tl.getTranslation("EDIT"),
				tl.getTranslation("NEW_PARAMETER_VALUE"),
				tl.getTranslation("PASSWORD:"),
				tl.getTranslation("RETYPE_PASSWORD:"),
				tl.getTranslation("HIDE_PASSWORDS"),
				tl.getTranslation("EMPTY_PASSWORD"),
				tl.getTranslation("MSG_PASSWORDS_DIFFER"),};
			newValue = (String) IHVOptionPane.showPasswordDialog(this,
					translations,
					parameter.value.value,
					UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
		} else {
			newValue = (String) IHVOptionPane.showInputDialog(this,
					tl.getTranslation("NEW_PARAMETER_VALUE"),
					tl.getTranslation("EDIT"),
					IHVOptionPane.QUESTION_MESSAGE,
					null,
					validator.getPossibleValues(),
					parameter.value.value);
		}

		// A null result means the dialog was cancelled, and then nothing changes.
		if (newValue != null) {
			// Invalid input shows an error and leaves the parameter as it was.
			if (!ApplicationProperty.checkParameter(parameter.validatorClass, newValue)) {
				IHVOptionPane.showMessageDialog(this,
						tl.getTranslation("PARAM_WRONG_FORMAT"),
						tl.getTranslation("ERROR"),
						IHVOptionPane.ERROR_MESSAGE);
				return;
			}

			// A value that was set on the command line needs explicit confirmation, and cancelling
			// here drops the edit.
			if (parameter.cmdLineValue.isDefined) {
				int ret = IHVOptionPane.showConfirmDialog(this,
						tl.getTranslation("CMDLINE_PARAM_WARNING"),
						tl.getTranslation("WARNING"),
						IHVOptionPane.OK_CANCEL_OPTION,
						IHVOptionPane.WARNING_MESSAGE);
				if (ret != IHVOptionPane.OK_OPTION) {
					return;
				}
			}

			// Collects the other parameters that depend on the new value, looked up across all
			// infos, including services that are hidden from the tree.
			Map<ServiceParameter, ParameterDependency> dependencies = checkDependencies(parameter, newValue,
					treeTableModel.getParameterInfos());
			if (dependencies.size() > 0) {
				// The user is asked to apply the dependent values only when every dependency
				// forces a change; on OK each dependent parameter gets its dependentValue, and
				// cancelling leaves them as they are.
				if (isForceChange(dependencies)) {
					int ret = IHVOptionPane.showConfirmDialog(this,
							tl.getTranslation("PARAM_DEPENDENCIES") + "\n" + getDependencyInfo(dependencies),
							tl.getTranslation("WARNING"),
							IHVOptionPane.OK_CANCEL_OPTION,
							IHVOptionPane.WARNING_MESSAGE);
					if (ret == IHVOptionPane.OK_OPTION) {
						for (ServiceParameter sp : dependencies.keySet()) {
							String depVal = dependencies.get(sp).dependentValue;
							setParameterValue(sp, depVal);
						}
					}
				} else {
					// If even one dependency does not force a change, the dependents are left
					// alone and the user is only told about them.
					IHVOptionPane.showMessageDialog(this,
							tl.getTranslation("PARAM_DEPENDENCIES_NOT_CHANGED") + "\n" + getDependencyInfo(dependencies),
							tl.getTranslation("WARNING"),
							IHVOptionPane.PLAIN_MESSAGE);
				}
			}

			// Every path that reaches this line sets the edited parameter, whatever the outcome of
			// the dependency dialog.
			setParameterValue(parameter, newValue);
		}
	}

	/**
	 * Returns false as soon as one dependency does not force a change; an empty map gives true,
	 * but editParameter only calls this with a non-empty map.
	 */
	public static boolean isForceChange(Map<ServiceParameter, ParameterDependency> dependencies) {
		for (ServiceParameter sp : dependencies.keySet()) {
			ParameterDependency dep = dependencies.get(sp);
			if (!dep.forceChange) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds one line per dependent parameter, each starting with a newline, in HashMap order; for
	 * example a dependentValue of "!off" gives "label != off" and "on" gives "label = on".
	 */
	public static String getDependencyInfo(Map<ServiceParameter, ParameterDependency> dependencies) {
		StringBuilder sb = new StringBuilder();
		for (ServiceParameter sp : dependencies.keySet()) {
			sb.append("\n");
			sb.append(Translator.instance().getTranslation(sp.label));
			String depVal = dependencies.get(sp).dependentValue;
			if (depVal.startsWith("!")) {
				sb.append(" != ");
				sb.append(depVal.substring(1));
			} else {
				sb.append(" = ");
				sb.append(depVal);
			}
		}
		return sb.toString();
	}

	/**
	 * Changes the ServiceParameter object in place, and that is the same object held in the
	 * model's infos, so the table and later lookups see the new value. For example, edits "a" to
	 * "b" to "c" keep "a" as the original, so if the value goes back to "a", messageOK sends
	 * nothing.
	 */
	private void setParameterValue(ServiceParameter parameter, String value) {
		String oldValue = parameter.value.value;
		parameter.value.isDefined = true;
		parameter.value.value = value;
		treeTableModel.parameterChanged(parameter);

		if (!modifiedParameters.containsKey(parameter)) {
			// Put only original value
			modifiedParameters.put(parameter, oldValue);
		}
	}

	/**
	 * A dependency applies only when its trigger value equals the new value exactly, as a
	 * case-sensitive string match. Dependents that cannot be found are skipped, and a second
	 * dependency on the same parameter replaces the first in the map.
	 */
	public static Map<ServiceParameter, ParameterDependency> checkDependencies(ServiceParameter parameter, String value,
			ServiceParameterInfo[] infoPool) {
		Map<ServiceParameter, ParameterDependency> dependencies = new HashMap<ServiceParameter, ParameterDependency>();
		for (ParameterDependency pd : parameter.dependencies) {
			if (pd.value.equals(value)) {
				ServiceParameter sp = getParameterByName(pd.dependentServiceName, pd.dependentParameterName, infoPool);
				if (sp != null) {
					dependencies.put(sp, pd);
				}
			}
		}
		return dependencies;
	}

	/**
	 * Returns the first parameter that matches both the service name and the parameter name, or
	 * null if there is none.
	 */
	public static ServiceParameter getParameterByName(String serviceName, String parameterName,
			ServiceParameterInfo[] infoPool) {
		for (ServiceParameterInfo spi : infoPool) {
			if (spi.serviceName.equals(serviceName)) {
				for (ServiceParameter sp : spi.parameters) {
					if (sp.name.equals(parameterName)) {
						return sp;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Matches by object identity against the model's infos, and returns "" when the parameter
	 * belongs to no service there.
	 */
	private String getServiceName(ServiceParameter parameter) {
		for (ServiceParameterInfo spi : treeTableModel.getParameterInfos()) {
			for (ServiceParameter sp : spi.parameters) {
				if (sp == parameter) {
					return spi.serviceName;
				}
			}
		}
		return "";
	}

	@Override
	public boolean messageOK(boolean showError) {
		boolean needsKernelRestart = false;
		for (ServiceParameter sp : modifiedParameters.keySet()) {
			String orgVal = modifiedParameters.get(sp);
			if (!orgVal.equals(sp.value.value)) {
				try {
					kernelControl.setServiceParameter(getServiceName(sp), sp.name, sp.value.value);
					if (sp.restartRequired) {
						needsKernelRestart = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					IHVOptionPane.showMessageDialog(this,
							"Sorry, this should not happen. Please file a bug report.",
							"Error",
							IHVOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		// Clearing the map stops a later OK from sending the same changes again.
		modifiedParameters.clear();
		if (needsKernelRestart) {
			requestKernelRestart();
		}
		return true;
	}

	// UI components
    private javax.swing.JButton defaultButton;
    private javax.swing.JLabel buttonFiller;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton editButton;
    private javax.swing.JPanel tablePanel;

	static private class ServiceParameterTableModel extends AbstractTreeTableModel {
		/**
		 * Preferred pixel widths for the tree column, the value column and the restart column, in
		 * that order.
		 */
		public static final int[] PREFERRED_COLUMN_WIDTHS = {440, 100, 160};

		private static final int COL_VALUE = 1;
		private static final int COL_RESTART = 2;

		/**
		 * Acts as the column count, for columns 0 (tree), 1 (value) and 2 (restart).
		 */
		private static final int COL_LAST = 3;

		/**
		 * Holds every service, including those hidden by buildTree, for dependency lookups and
		 * service names.
		 */
		private ServiceParameterInfo[] infos;

		public ServiceParameterTableModel(ServiceParameterInfo[] infos) {
			super(
					buildTree(infos));
			this.infos = infos;
		}

		public ServiceParameterInfo[] getParameterInfos() {
			return infos;
		}

		/**
		 * Finds the node by object identity in the two-level tree and fires a change for that one
		 * child under the path from the root to its service. A parameter that is hidden from the
		 * tree fires nothing.
		 */
		public void parameterChanged(ServiceParameter parameter) {
			Object[] path = null;
			int[] indices = null;
			Object[] children = null;

			ServiceParameterTreeNode root = (ServiceParameterTreeNode) getRoot();

			for (int i = 0; i < root.getChildCount(); ++i) {
				ServiceParameterTreeNode serviceNode = (ServiceParameterTreeNode) root.getChildAt(i);

				for (int j = 0; j < serviceNode.getChildCount(); ++j) {
					ServiceParameterTreeNode spn = (ServiceParameterTreeNode) serviceNode.getChildAt(j);
					ServiceParameter sp = (ServiceParameter) spn.getUserObject();
					if (sp == parameter) {
						path = new Object[]{root, serviceNode };
						indices = new int[]{j };
						children = new Object[]{spn };
						fireTreeNodesChanged(this, path, indices, children);
						return;
					}
				}
			}
		}

		/**
		 * The root's user object is the whole infos array. ProxyService and OpcService are left
		 * out entirely, IHVKernel hides its two subdomain parameters, WebService shows only
		 * HttpDir and SessionTimeout, and a service left with no parameters is dropped.
		 */
		private static TreeNode buildTree(ServiceParameterInfo[] infos) {
			ServiceParameterTreeNode root = new ServiceParameterTreeNode(infos);

			for (ServiceParameterInfo spi : infos) {
				switch (spi.serviceName) {
					case "ProxyService":
					case "OpcService":
						continue;
				}

				ServiceParameterTreeNode serviceNode = new ServiceParameterTreeNode(spi);
				for (ServiceParameter sp : spi.parameters) {
					// Inside these switches, continue moves on to the next parameter and skips it,
					// while break leaves the switch so the node is added.
					switch (spi.serviceName) {
						case "IHVKernel":
							switch (sp.name) {
								case "SubdomainInterfaceEnabled":
								case "SubdomainInterfacePassword":
									continue;
							}
							break;
						case "WebService":
							switch (sp.name) {
								case "HttpDir":
								case "SessionTimeout":
									break;
								default:
									continue;
							}
							break;
					}
					ServiceParameterTreeNode spn = new ServiceParameterTreeNode(sp);
					serviceNode.add(spn);
				}
				if (serviceNode.getChildCount() > 0) {
					root.add(serviceNode);
				}
			}
			return root;
		}

		@Override
		public int getColumnCount() {
			return COL_LAST;
		}

		@Override
		public Class getColumnClass(int column) {
			if (column == 0) {
				return TreeTableModel.class;
			}

			if (column == COL_RESTART) {
				return Boolean.class;
			}
			return ServiceParameter.class;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
				case 0:
					return Translator.instance().getTranslation("PARAMETER");
				case COL_VALUE:
					return Translator.instance().getTranslation("VALUE");
				case COL_RESTART:
					return Translator.instance().getTranslation("RESTART_REQUIRED");
				default:
					return "?";
			}
		}

		@Override
		public Object getValueAt(Object node, int column) {
			ServiceParameterTreeNode spn = (ServiceParameterTreeNode) node;
			Object payload = spn.getUserObject();

			try {
				ServiceParameter sp = (ServiceParameter) payload;

				switch (column) {
					case COL_VALUE:
						return sp;
					case COL_RESTART:
						return sp.restartRequired;

					default:
						return null;
				}
			} catch (ClassCastException e) {
				return null;
			}
		}

		public Object getChild(Object parent, int index) {
			return ((TreeNode) parent).getChildAt(index);
		}

		@Override
		public int getChildCount(Object parent) {
			return ((TreeNode) parent).getChildCount();
		}
	}

	/**
	 * Labels tree rows with the translated service or parameter label; the root, whose user object
	 * is an array, gets "".
	 */
	static class ServiceParameterTreeNode extends DefaultMutableTreeNode {
		public ServiceParameterTreeNode(Object userObject) {
			super(userObject);
		}

		@Override
		public String toString() {
			Object o = getUserObject();
			try {
				ServiceParameterInfo spi = (ServiceParameterInfo) o;
				return Translator.instance().getTranslation(spi.serviceLabel);
			} catch (ClassCastException e) {
			}

			try {
				ServiceParameter sp = (ServiceParameter) o;
				return Translator.instance().getTranslation(sp.label);
			} catch (ClassCastException e) {
			}

			return "";
		}
	}

	/**
	 * Table cell renderer for {@link ServiceParameter} values.
	 *
	 */
	public static class SensitiveStringRenderer extends DefaultTableCellRenderer {
		/**
		 * Captured when the renderer is created, and used as the text colour for changeable
		 * parameters.
		 */
		private Color enabledColor = getForeground();

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			JLabel renderer = (JLabel) super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);

			// The value is null on service rows, because getValueAt returns null there, so those
			// cells are left as the base renderer drew them.
			ServiceParameter sp = (ServiceParameter) value;
			if (sp != null) {
				// Selected rows keep the selection colours set by the base renderer.
				if (!isSelected) {
					renderer.setForeground(sp.changeable ? enabledColor : Color.gray);
				}

				// An undefined value shows as "-". A secret value shows one dot per character, so
				// "abc" becomes three dots and an undefined secret becomes one.
				String s = sp.value.isDefined ? sp.value.value : "-";
				if (sp.secretValue) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < s.length(); ++i) {
						sb.append('\u25cf');
					}
					renderer.setText(sb.toString());
				} else {
					renderer.setText(s);
				}
			}
			return renderer;
		}
	}
}

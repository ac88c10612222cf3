/*
 * Dialog panel that edits a widget's configuration parameters. openDialog wraps it in an
 * OkCancelDialog and fills it with one row per parameter, each with a label and an editor chosen
 * by the parameter type. Each editor registers a CheckableSetter that can validate its input and
 * copy it back into the parameter. messageOK runs every check first and copies values only when
 * all pass, so parameters are never partly updated. Tree editors need the tree provider, and error
 * messages need the translator taken from the dialog context.
 */
package hmi.dashboard.core;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.treenodeselector.SimpleTreeNode;
import com.renvaza.common.components.treenodeselector.SimpleTreeNodeSelector;
import com.renvaza.common.components.treenodeselector.SimpleTreeProvider;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.TranslationProvider;

import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardConfigParamEnum;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.tree.TreeSelectionModel;

public class DialogDashboardWidgetParameter extends HPanel {

    /**
     * Minimum dialog size in pixels, applied after pack so a small parameter list still gets a
     * usable window.
     */
    private static final int MIN_WIDTH = 400;
    private static final int MIN_HEIGHT = 500;

    private final SimpleTreeProvider treeProvider;
    private final TranslationProvider translator;
    /**
     * One entry per parameter row, in display order. messageOK checks and applies them in this
     * order.
     */
    private final List<CheckableSetter> fieldActions = new ArrayList<CheckableSetter>();

    /**
     * Empty until addConfigParams runs; the help tag is built from it.
     */
    private String helpTagExtension = "";

    public DialogDashboardWidgetParameter() {
        this(null, null);
    }

    public DialogDashboardWidgetParameter(SimpleTreeProvider treeProvider, DialogContext context) {
        super(context);
        this.treeProvider = treeProvider;
        // With no context the translator stays null, so messageOK cannot translate errors.
        this.translator = context != null ? context.getTranslator() : null;
    }

    public static void openDialog(Window parent, DashboardWidgetComponent widget, SimpleTreeProvider treeProvider,
                                  DialogContext context) {
        DialogDashboardWidgetParameter innerDialog = new DialogDashboardWidgetParameter(treeProvider, context);
        OkCancelDialog dialog = new OkCancelDialog(parent, innerDialog, context, true);
        dialog.setTitle("WIDGET_PARAMETERS");
        // Rows are added before localizing and packing, so their labels are translated and
        // measured too.
        innerDialog.addConfigParams(widget.getConfigurationParameters(), widget.getHelpTagExtension());
        dialog.add(innerDialog);
        context.getTranslator().localizeComponent(dialog);
        dialog.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
        dialog.pack();
        Dimension d = dialog.getSize();
        // Each dimension is raised independently. For example, a packed size of 350x600 becomes
        // 400x600.
        if (d.width < MIN_WIDTH) {
            d.width = MIN_WIDTH;
        }
        if (d.height < MIN_HEIGHT) {
            d.height = MIN_HEIGHT;
        }
        dialog.setSize(d);
        WindowHelper.centerToOwner(dialog);
        dialog.setVisible(true);
    }

    private void addConfigParams(List<DashboardConfigParam> params, String helpTagExtension) {
        this.helpTagExtension = helpTagExtension;

        setLayout(new GridBagLayout());

        int row = 0;
        for (final DashboardConfigParam param : params) {
            // Only the first row gets 12 extra pixels of top inset, which separates it from the
            // dialog's top edge.
            int yOffset = row == 0 ? 12 : 0;
            // Column 0 holds the label, anchored to the top-right of its cell so it lines up with
            // the top of taller editors.
            GridBagConstraints c = new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_END,
                    GridBagConstraints.VERTICAL, new Insets(7 + yOffset, 10, 7, 3), 0, 0);
            final JLabel label = new JLabel(param.title + ":");
            label.setVerticalAlignment(SwingConstants.TOP);
            add(label, c);
            c.gridx = 1;
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.BOTH;
            c.insets = new Insets(3 + yOffset, 3, 3, 10);
            switch (param.type) {
                case Duration:
                    final BeanTimeIntervalEditor timeField = new BeanTimeIntervalEditor();
                    timeField.setName("TimeInterval_" + param.title);
                    // Duration values must be stored as Long seconds; the editor takes an int.
                    long seconds = (Long) param.getValue();
                    timeField.setSeconds((int) seconds);
                    add(timeField, c);
                    fieldActions.add(new CheckableSetter(label) {
                        @Override
                        public void set() {
                            param.setValue((long) timeField.getSeconds());
                        }

                        @Override
                        public String check() {
                            // Accepts 60 to 7200 seconds inclusive. For example, 30 fails as too
                            // small and 7201 as too large.
                            if (timeField.getSeconds() < 60) {
                                return "${HISTORY_SIZE_TOO_SMALL}";
                            }
                            if (timeField.getSeconds() > 3600 * 2) {
                                return "${HISTORY_SIZE_TOO_LARGE}";
                            }
                            return null;
                        }
                    });
                    break;
                case DeviceIds:
                case ConnectionIds:
                case NumericPropertyIds:
                case PortIds:
                    // maxNodeCount only chooses between single and multiple selection here; no
                    // upper limit is checked against it.
                    boolean multiSelection = param.maxNodeCount > 1;
                    final SimpleTreeProvider.Type type = getFilter(param.type);
                    // Tree editors span two columns and take the spare horizontal width.
                    c.gridwidth = 2;
                    c.weightx = 1.0;
                    SimpleTreeNode projectNode = treeProvider.getRootNode(type);
                    final SimpleTreeNodeSelector<Long> gcSelector = new SimpleTreeNodeSelector<Long>(projectNode);
                    gcSelector.getSelectionModel().setSelectionMode(multiSelection ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
                    gcSelector.setName("TreeNodeSelector_" + param.title);
                    List<Long> ids = (List<Long>) param.getValue();
                    // In single-selection mode a preset is applied only when exactly one id is
                    // stored; otherwise the tree starts with nothing selected.
                    if (multiSelection) {
                        gcSelector.setSelectedNodeIds(ids);
                    } else if (ids.size() == 1) {
                        gcSelector.setSelectedNodeId(ids.get(0));
                    }
                    add(new JScrollPane(gcSelector), c);
                    fieldActions.add(new CheckableSetter(label) {
                        @Override
                        public void set() {
                            List<Long> ids = gcSelector.getSelectedNodeIds();
                            // In single-selection mode nothing is written unless exactly one node
                            // is selected. The list is copied so the parameter doesn't share the
                            // selector's list.
                            if (multiSelection || ids.size() == 1) {
                                param.setValue(new ArrayList<Long>(ids));
                            }
                        }

                        @Override
                        public String check() {
                            List<Long> ids = gcSelector.getSelectedNodeIds();
                            // Drops selected ids that the provider rejects for this tree type and
                            // shows the reduced selection. Because messageOK checks before
                            // setting, set then stores the filtered ids.
                            treeProvider.filterSelectedNodeIds(ids, type);
                            gcSelector.setSelectedNodeIds(ids);
                            // An empty selection is an error only in single-selection mode;
                            // multi-selection may store an empty list.
                            if (!multiSelection && ids.isEmpty()) {
                                return "${NOTHING_SELECTED}";
                            }
                            return null;
                        }
                    });
                    break;
                case Flag:
                    final JCheckBox checkBox = new JCheckBox(param.label);
                    // Flag values must be Boolean; unboxing a null value throws.
                    checkBox.setSelected((Boolean) param.getValue());
                    add(checkBox, c);
                    fieldActions.add(new CheckableSetter(label) {
                        @Override
                        public void set() {
                            param.setValue(checkBox.isSelected());
                        }
                    });
                    break;
                case String:
                    final JTextField textField = new JTextField(param.label);
                    // The label passed to the constructor is replaced here by the parameter's
                    // current value.
                    textField.setText((String) param.getValue());
                    add(textField, c);
                    fieldActions.add(new CheckableSetter(label) {
                        @Override
                        public void set() {
                            param.setValue(textField.getText());
                        }
                    });
                    break;
                case Enum:
                    final JComboBox comboBox = new JComboBox();
                    for (Object enumValue : param.getEnumValues()) {
                        comboBox.addItem(enumValue);
                    }
                    // Preselects the current value among the parameter's enum values; set expects
                    // each item to be a DashboardConfigParamEnum.
                    comboBox.setSelectedItem(param.getValue());
                    add(comboBox, c);
                    fieldActions.add(new CheckableSetter(label) {
                        @Override
                        public void set() {
                            DashboardConfigParamEnum item = (DashboardConfigParamEnum) comboBox.getSelectedItem();
                            param.setValue(item);
                        }
                    });
                    break;
            }
            row++;
        }

        // Empty filler below the last row takes all extra space, which keeps the parameter rows
        // packed at the top.
        GridBagConstraints c = new GridBagConstraints(0, row, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        add(new JLabel(), c);
    }

    /**
     * Maps each id-list parameter type to the tree filter it uses. Any other type is rejected with
     * an exception.
     */
    private static SimpleTreeProvider.Type getFilter(DashboardConfigParam.ParamType type) {
        switch (type) {
            case DeviceIds:
                return SimpleTreeProvider.Type.DEVICES;
            case ConnectionIds:
                return SimpleTreeProvider.Type.CONNECTIONS;
            case NumericPropertyIds:
                return SimpleTreeProvider.Type.NUMERIC_PROPERTIES;
            case PortIds:
                return SimpleTreeProvider.Type.PORTS;
            default:
                throw new IllegalArgumentException("Unknown type parameter " + type);
        }
    }

    @Override
    public boolean messageOK(boolean showError) {
        // Clears red marks from an earlier failed attempt before checking again.
        for (CheckableSetter applyAction : fieldActions) {
            applyAction.label.setForeground(Color.black);
        }
        for (CheckableSetter applyAction : fieldActions) {
            // Stops at the first failing check, marks its label red and returns false before any
            // setter runs. The message and title are translated, and they are shown only when
            // showError is true.
            String msg = applyAction.check();
            if (msg != null) {
                applyAction.label.setForeground(Color.red);
                String title = "ERROR";
                msg = translator.getTranslation(msg);
                title = translator.getTranslation(title);
                if (showError) {
                    JOptionPane.showMessageDialog(this, msg, title, javax.swing.JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }

        // Reached only when every check passed, so all parameters are updated together.
        for (CheckableSetter applyAction : fieldActions) {
            applyAction.set();
        }
        return true;
    }

    @Override
    public boolean messageCancel() {
        return true;
    }

    @Override
    public String getHelpTag() {
        // Combined with the widget's help tag extension, the widget's simple class name. Before
        // addConfigParams the tag is "WidgetParameter_" alone.
        return "WidgetParameter_" + helpTagExtension;
    }

    /**
     * Pairs a parameter's label, used for error marking, with its write-back action. Inherited
     * check returns null, meaning valid, so only the Duration and tree editors validate.
     */
    private abstract class CheckableSetter {

        public final JLabel label;

        public CheckableSetter(JLabel label) {
            this.label = label;
        }

        public abstract void set();

        public String check() {
            return null;
        }
    }

}

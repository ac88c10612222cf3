/*
 * Shows protocol statistics from a remote model in a panel with one tab per protocol, each tab
 * holding a sortable table of per-agent rows. Beside the tabs is a column of export, print, reload
 * and reset buttons, with a filter checkbox below the tabs. openDialog builds the panel, gives it
 * the model, fills the tabs and then wraps the panel in a dialog. retrieveValues is the single
 * refresh path: reload, reset and checkbox changes all call it. Tabs are matched to protocols by
 * position, so refreshes reuse existing tables and keep their column widths. Print and export act
 * only on the table in the selected tab.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.model.AgentProtocolStats;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.model.ProtocolStatisticsInfo;
import com.renvaza.ihivision.utils.PrintHelper;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DialogProtocolStatistics extends IHVPanel {

	/**
	 * Orders agents by dotted numeric address; filterStatistics uses it to pick which single agent
	 * survives in free mode.
	 */
	private final AgentProtocolStatsComparator agentComparator = new AgentProtocolStatsComparator();
	/**
	 * Shared by StatsTableRenderer to show every Double with two decimals, e.g. 3.14159 becomes
	 * "3.14" and 2.0 becomes "2.00".
	 */
	private static final NumberFormat DOUBLE_FORMAT = new DecimalFormat("0.00");
	/**
	 * Source of the statistics; while it is null, retrieveValues does nothing.
	 */
	private Model remoteModel;
	private JPanel buttonPanel;
	private JButton exportButton;
	private JLabel filler;
	private JCheckBox filterCheckBox;
	private JButton printButton;
	private JTabbedPane protoTabbedPane;
	private JButton reloadButton;
	private JButton resetButton;

	/**
	 * The listener is registered inside initComponents, so checking the box here fires a refresh.
	 * That refresh returns at once because remoteModel is still null, which leaves the filter on
	 * by default.
	 */
	public DialogProtocolStatistics(IhvDialogContext context) {
		super(context);
		initComponents();
		filterCheckBox.setSelected(true);
	}
	
    /**
     * setRemoteModel must come before retrieveValues, because a null model makes retrieveValues
     * return early and the dialog would open with no tabs. Localization and orientation run after
     * the tabs exist so that they reach the whole component tree.
     */
    public static void openDialog(Window parent, IhvDialogContext context, Model remoteModel) {
		final DialogProtocolStatistics panel = new DialogProtocolStatistics(context);
		panel.setRemoteModel(remoteModel);
		panel.retrieveValues();
		IhvOkCancelDialog dialog = new IhvOkCancelDialog(parent, panel, context, false);
		dialog.setShowCloseButton(true);
		dialog.setHideCancelButton(true);
		dialog.setTitle("PROTOCOL_STATISTICS");
		Translator.instance().localizeComponent(dialog);
		dialog.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
		dialog.setSize(1000, 600);
		dialog.centerToOwner();
		dialog.setVisible(true);
	}
	
	private void setRemoteModel(Model remoteModel) {
	    this.remoteModel = remoteModel;
	}
	
	private void retrieveValues() {
		if (remoteModel == null) {
			return;
		}
		// Each entry becomes, or refreshes, the tab at the same index, in the order the model
		// returns them.
		ProtocolStatisticsInfo[]  stats = remoteModel.getProtocolStatistics();
		int tabIndex = 0;
		for (ProtocolStatisticsInfo statsInfo: stats) {
			JScrollPane scrollPane = null;
			try {
			// Past the last existing tab, getComponentAt throws; the empty catch leaves scrollPane
			// null, which signals that a new tab must be built. On the first call every tab is
			// created, and later calls find the tabs already there.
			scrollPane = (JScrollPane) protoTabbedPane.getComponentAt(tabIndex);
			}
			catch (Exception e) {
			}
			AgentProtocolStats[] statisticsData = statsInfo.agentStatistics;
			if (ProjectCache.instance().isFreeMode()) {
			    // In free mode each protocol keeps only one agent row; see filterStatistics.
			    statisticsData = filterStatistics(statisticsData);
			}
			TableModelProtocolInfo model = null;
			if (scrollPane == null) {
				model = new TableModelProtocolInfo(statisticsData);
				JSortableTable table = new JSortableTable(model);
				StatsTableRenderer renderer = new StatsTableRenderer();
				// Registered for the Double class only, so it styles only columns whose model
				// class is Double.
				table.setDefaultRenderer(Double.class, renderer);
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				scrollPane = new JScrollPane(table);
				scrollPane.getViewport().setBackground(table.getBackground());
				protoTabbedPane.add(statsInfo.protocolName, scrollPane);
				// Assumes the table has at least as many columns as INITIAL_COLUMN_WIDTHS has
				// entries; only newly built tables get these widths.
				for (int i = 0; i < TableModelProtocolInfo.INITIAL_COLUMN_WIDTHS.length; i++) {
					table.getColumnModel().getColumn(i).setPreferredWidth(TableModelProtocolInfo.INITIAL_COLUMN_WIDTHS[i]);
				}
			} else {
				JTable table = (JTable) scrollPane.getViewport().getView();
				model = (TableModelProtocolInfo) table.getModel();
				// Current widths are read before the data is replaced and written back afterwards,
				// so widths the user set by dragging survive a reload.
				List<Integer> columnWidth = new ArrayList<Integer>();
				for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
					columnWidth.add(table.getColumnModel().getColumn(i).getWidth());
				}
				model.setData(statisticsData);
				for (int i = 0; i < columnWidth.size(); i++) {
					table.getColumnModel().getColumn(i).setPreferredWidth(columnWidth.get(i));
				}
			}
			// Applied to new and reused models alike, after their data is set, so the checkbox
			// state always decides which rows show.
			model.filterNonResponsiveAgents(filterCheckBox.isSelected());
			tabIndex++;
		}
	}
	
	private JSortableTable getActiveTable() {
		 // The casts hold for tabs built by retrieveValues, where each tab is a scroll pane
		 // wrapping a JSortableTable; with no tabs, getSelectedComponent returns null.
		 return ((JSortableTable) ((JScrollPane) protoTabbedPane.getSelectedComponent()).getViewport().getView());
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		buttonPanel = new JPanel();
		exportButton = new JButton();
		printButton = new JButton();
		filler = new JLabel();
		reloadButton = new JButton();
		resetButton = new JButton();
		protoTabbedPane = new JTabbedPane();
		filterCheckBox = new JCheckBox();

		setLayout(new GridBagLayout());

		buttonPanel.setLayout(new GridBagLayout());

		exportButton.setText("EXPORT");
		exportButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exportButtonActionPerformed(evt);
			}
		});

		// Buttons stack in one column: export in row 0 with a 30-pixel top gap, print in row 1,
		// reload in row 3 and reset in row 4.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(30, 5, 5, 5);
		buttonPanel.add(exportButton, gridBagConstraints);

		printButton.setText("PRINT");
		printButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				printButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add(printButton, gridBagConstraints);

		filler.setText("  ");
		// Row 20 with vertical weight soaks up spare height, which keeps the buttons packed at the
		// top of their column.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 1.0;
		buttonPanel.add(filler, gridBagConstraints);

		reloadButton.setText("RELOAD");
		reloadButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				reloadButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add(reloadButton, gridBagConstraints);

		resetButton.setText("RESET");
		resetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				resetButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add(resetButton, gridBagConstraints);

		// The button column sits to the right of the tabs and stretches only vertically.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 1.0;
		add(buttonPanel, gridBagConstraints);

		// The tabs take all extra width and height in column 0.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(protoTabbedPane, gridBagConstraints);

		filterCheckBox.setText("FILTER_DEAD_AGENTS");
		filterCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				filterCheckBoxItemStateChanged(evt);
			}
		});

		// The checkbox sits below the tabs, in row 1 of column 0.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(filterCheckBox, gridBagConstraints);

	}//GEN-END:initComponents

	private void reloadButtonActionPerformed(
			java.awt.event.ActionEvent evt) {//GEN-FIRST:event_reloadButtonActionPerformed
		retrieveValues();
	}//GEN-LAST:event_reloadButtonActionPerformed

	private void printButtonActionPerformed(
			java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        Translator translator = Translator.instance();
        try {
            // Prints whichever table is selected at click time. An IOException is logged and
            // reported to the user through a translated error dialog.
            PrintHelper.printSimpleTableDocument(Locale.getDefault(), getTitle(), translator.getTranslation("PROTOCOL_STATISTICS"), getActiveTable());
        }
        catch (IOException ex) {
        	ex.printStackTrace();
        	IHVOptionPane.showMessageDialog(this, translator.getTranslation("LAUNCH_ACROBAT_FAILED"), translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
	}//GEN-LAST:event_printButtonActionPerformed

	private void exportButtonActionPerformed(
			java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportButtonActionPerformed
		final Translator tl = Translator.instance();
        // The anonymous exporter reads the active table only when export is called, so it uses the
        // tab selected at that moment.
        ExportHelper.export(this, new AbstractExporter(ExportHelper.getDefaultListExportFormats()) {
            
            public void export(ExportFormat format, File file) {
                ExportHelper.exportSimpleTableDocument(Locale.getDefault(), file, format, null, DialogProtocolStatistics.this.getTitle(), tl.getTranslation("PROTOCOL_STATISTICS"), DialogProtocolStatistics.this.getActiveTable());
            }
        });
	}//GEN-LAST:event_exportButtonActionPerformed

	private void resetButtonActionPerformed(
			java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetButtonActionPerformed
		// Asks the remote side to clear its counters, then refreshes the tabs so they show the
		// cleared values.
		remoteModel.resetProtocolStatistics();
		retrieveValues();
	}//GEN-LAST:event_resetButtonActionPerformed

	private void filterCheckBoxItemStateChanged(
			java.awt.event.ItemEvent evt) {//GEN-FIRST:event_filterCheckBoxItemStateChanged
		// Both checking and unchecking fetch fresh data from the remote model, not just a refilter
		// of the rows already shown.
		retrieveValues();
	}//GEN-LAST:event_filterCheckBoxItemStateChanged

    private AgentProtocolStats[] filterStatistics(AgentProtocolStats[] statisticsData) {
        if (statisticsData.length > 0) {
            Arrays.sort(statisticsData, agentComparator);
            statisticsData = new AgentProtocolStats[] { statisticsData[0] };
        }
        return statisticsData;
    }

    static class AgentProtocolStatsComparator implements Comparator<AgentProtocolStats> {
        
        public int compare(AgentProtocolStats agent1, AgentProtocolStats agent2) {
            final String[] group1 = agent1.agent.split("\\.");//you need escape characters to use split with '.'
            final String[] group2 = agent2.agent.split("\\.");
            for (int i = 0; i < group1.length; i++) {
                int b1 = Integer.valueOf(group1[i]);
                int b2 = Integer.valueOf(group2[i]);
                if (b1 < b2) {
                    return -1;
                }
                if (b1 > b2) {
                    return 1;
                }
            }
            return 0;
        }
    }
    
    class StatsTableRenderer extends DefaultTableCellRenderer {

        /**
         * The superclass sets colors, selection and focus first. A Double then gets two-decimal
         * text and trailing alignment, which is right-aligned in left-to-right locales and
         * left-aligned in right-to-left ones. Any other value keeps the default rendering.
         */
        public Component getTableCellRendererComponent(JTable jTable, Object object, boolean selected, boolean hasFocus, int row, int column) {
            JLabel label = (JLabel) super.getTableCellRendererComponent(jTable, object, selected, hasFocus, row, column);
            if (object instanceof Double) {
                label.setText(DOUBLE_FORMAT.format((Double) object));
                label.setHorizontalAlignment(SwingConstants.TRAILING);
            }
            return label;
        }
    }
}

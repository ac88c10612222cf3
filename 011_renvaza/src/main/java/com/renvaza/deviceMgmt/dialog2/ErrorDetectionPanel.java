package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.detection.datasource.AbstractDataSource;
import com.renvaza.detection.rules.xml.data.ConditionData;
import com.renvaza.detection.rules.xml.data.MappingData;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Error detection: checks the rules of a rules file on the links of a data source's topology and
 * lists each link that breaks a rule. Load checks again with the source and rules of the last
 * start.
 */
public class ErrorDetectionPanel extends AbstractContainer {

    private final JPanel panel = new JPanel(new BorderLayout());

    private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Rule", "Link", "Description" }, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    private AbstractDataSource dataSource;

    private List<String[]> errors = new ArrayList<String[]>();

    public ErrorDetectionPanel() {
        panel.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    @Override
    public Container getComponent() {
        return panel;
    }

    /**
     * Reads the rules and the mapping from the class path, checks them on the source and shows
     * the result.
     */
    public void start(AbstractDataSource source, String rulesResource, String mappingResource) throws Exception {
        try (InputStream rules = open(rulesResource); InputStream mapping = open(mappingResource)) {
            source.setRules(ConditionData.read(rules), MappingData.read(mapping));
        }
        dataSource = source;
        detect();
        SwingUtilities.invokeLater(this::showErrors);
    }

    /** The links that broke a rule at the last check: rule name, link, rule description. */
    public List<String[]> getErrors() {
        return errors;
    }

    private InputStream open(String resource) {
        InputStream in = ErrorDetectionPanel.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalArgumentException("Resource not found: " + resource);
        }
        return in;
    }

    private void detect() {
        dataSource.init();
        try {
            errors = dataSource.check();
        } finally {
            dataSource.cleanUp();
        }
    }

    private void showErrors() {
        model.setRowCount(0);
        for (String[] error : errors) {
            model.addRow(error);
        }
    }

    @Override
    protected void preAction1(Action action) {
    }

    @Override
    protected void doAction1(Action action) throws Exception {
        if (action.getOperation() == Operation.LOAD && dataSource != null) {
            detect();
        }
    }

    @Override
    protected void postAction1(Action action) {
        showErrors();
    }
}

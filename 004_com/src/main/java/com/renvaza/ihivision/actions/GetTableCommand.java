/*
 * Reads the SNMP columns named in a spec such as "a/Alpha|b/Beta" as one table through the context
 * agent and renders it as text: a header of descriptions, then one line per row. The text goes
 * either to a file whose name has dictionary variables replaced or into the dictionary under the
 * whole spec string. A timeout can be swallowed when ignoreTimeout is set.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.List;
import java.util.logging.Logger;

/**
 * Reads an SNMP table and stores it as text in the dictionary or in a file.
 */
public class GetTableCommand extends BaseCommand implements IExecutable {

    /**
     * separates the columns in the given MIB variable name.
     */
    private static final String DELIMITER = "|";
    /**
     * contains the string to split the description of a column.
     */
    private static final String DESCR_DELIMITER = "/";
    protected static final Logger LOGGER = LogHelper.getMyLogger(GetTableCommand.class);
    private final String mibVarName;
    private final String file;

    /**
     * Creates a new instance of GetTableCommand
     */
    public GetTableCommand(String mibVarName, String file, boolean ignoreTimeout) {
        super(ignoreTimeout);
        this.mibVarName = mibVarName;
        this.file = file;
    }

    @Override
    public void execute(ActionContext context) throws ActionException {
        // A null or empty file name selects the dictionary as the target.
        boolean isFile = (file != null) && (!file.equals(""));
        String[] mibVars = getColumnsMibVar(this.mibVarName);
        String[] descriptions = getColumnsDescr(this.mibVarName);
        try {
            // Create Table
            MibTable table = context.getAgent().getSnmpTable(mibVars);
            StringBuilder exportString = new StringBuilder();
            int line;
            // set table description
            for (line = 0; line < mibVars.length; line++) {
                if (line != 0) {
                    exportString.append(" | ");
                }
                exportString.append(descriptions[line]);
            }
            exportString.append("\n\n");
            // set table values
            List<MibVariableList> lists = table.getMibVarLists();
            for (line = 0; line < lists.size(); line++) {
                MibVariableList row = lists.get(line);
                for (int i = 0; i < row.size(); i++) {
                    exportString.append(row.getValue(i)).append(" ");
                }
                exportString.append("\n\n");
            }
            boolean ret;
            String result = exportString.toString();
            if (isFile) {
                String fileName = context.getDictionary().replaceVariables(file);
                // getBytes uses the platform default charset, and the result of the save becomes
                // the success flag.
                ret = CommandUtils.saveToFile(result.getBytes(), fileName);
            } else {
                // The key is the raw spec, descriptions and separators included, not a single
                // variable name.
                context.getDictionary().put(mibVarName, result);
                ret = true;
            }
            context.setSuccessful(ret);
        } catch (Exception e) {
            LOGGER.severe("exception: " + e);
            // Every exception is logged first; only a TimeoutPduException with ignoreTimeout set
            // is dropped, which leaves the success flag unchanged.
            if (!ignoreTimeout || !(e instanceof TimeoutPduException)) {
                throw new ActionException(e);
            }
        }
    }

    private String[] getColumns(String mibVarName) {
        String[] mibVars = null;
        if (mibVarName.indexOf(DELIMITER) == -1) {
            mibVars = new String[1];
            mibVars[0] = mibVarName;
        } else {
            // split takes a regex, so the bar must be escaped; trailing empty pieces are dropped,
            // so "a|b|" gives two columns.
            mibVars = mibVarName.split("\\|");
        }
        return mibVars;
    }

    /**
     * Returns the MIB variable part of each column.
     */
    private String[] getColumnsMibVar(String mibVarName) {
        String[] mibVars = getColumns(mibVarName);
        int pos;
        String temp = null;
        for (int i = 0; i < mibVars.length; i++) {
            temp = mibVars[i];
            pos = temp.indexOf(DESCR_DELIMITER);
            if (-1 != pos) {
                // The text before the first slash is the variable; a column without a slash is
                // used whole, as both variable and description.
                mibVars[i] = temp.substring(0, pos);
            }
        }
        return mibVars;
    }

    /**
     * Returns the description part of each column.
     */
    private String[] getColumnsDescr(String mibVarName) {
        String[] mibVars = getColumns(mibVarName);
        int pos;
        String temp = null;
        for (int i = 0; i < mibVars.length; i++) {
            temp = mibVars[i];
            pos = temp.indexOf(DESCR_DELIMITER);
            if (-1 != pos) {
                mibVars[i] = temp.substring(pos + 1);
            }
        }
        return mibVars;
    }
}

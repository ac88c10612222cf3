/*
 * Test helper that builds task definitions from string arrays, sends them to the server in one
 * update and reads the stored definitions back as strings. Each array is read by fixed position: 0
 * ID, 1 name, 2 device ID, 3 TaskType name, 5 script, 6 path, 7 parameters, 8 to 10 locale
 * language, country and variant, 11 result-file option and 12 completion-report option. Index 4 is
 * not read.
 */
package com.renvaza.ihivision.gui.scheduler;

import com.renvaza.ihivision.gui.reporting.ReportLocaleInfo;
import com.renvaza.ihivision.model.ResultFileHandlingOption;
import com.renvaza.ihivision.model.TaskResultHandlingOption;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;

import java.util.ArrayList;
import java.util.List;

public class SchedulerAutomatedTestUtil {

    /**
     * Returns false when it reaches the first type without a case here, before anything is sent,
     * or when the server update fails. A bad number, a bad enum name or a short array throws
     * unchecked exceptions that are not caught here.
     */
    public static boolean insertFakeTasks(List<String[]> tasks) {
        try {
            List<TaskDefinitionInfo> convertedFakeTasks = new ArrayList<TaskDefinitionInfo>();
            for (String[] task : tasks) {
                TaskDefinitionInfo converted = new TaskDefinitionInfo();
                converted.setTaskID(Long.parseLong(task[0]));
                converted.setTaskName(task[1]);
                converted.setDeviceID(Long.parseLong(task[2]));
                TaskType type = TaskType.valueOf(TaskType.class, task[3]);
                converted.setTaskType(type);
                converted.setResultFileHandlingOption(ResultFileHandlingOption.valueOf(ResultFileHandlingOption.class, task[11]));
                converted.setTaskCompletionReportHandlingOption(TaskResultHandlingOption.valueOf(TaskResultHandlingOption.class, task[12]));
                converted.setLocale(new ReportLocaleInfo(new ReportLocale(task[8], task[9], task[10])));
                // Each type fills only its own fields: ADVANCED gets a path, a script and
                // parameters, STANDARD gets the default SNMP set definition, and SAVECONFIG gets a
                // path.
                switch (type) {
                    case ADVANCED:
                        converted.setPath(task[6]);
                        ScriptInfo si = new ScriptInfo();
                        si.setScriptName(task[5]);
                        si.setContent(task[5]);
                        converted.setScript(si);
                        converted.setParameters(task[7]);
                        break;
                    case STANDARD:
                        converted.setSetDefinitions(TaskDefinitionInfo.DEFAULT_SNMP_SET_DEFINITION);
                        break;
                    case SAVECONFIG:
                        converted.setPath(task[6]);
                        break;
                    default:
                        return false;
                }
                convertedFakeTasks.add(converted);
            }
            // All tasks go to the server in one call, after which SchedulerClientBackend drops its
            // task definition cache.
            SchedulerClientBackend.instance().updateTaskDefinitions(convertedFakeTasks);
            return true;
        } catch (OperationFailedException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Reads through the task definition cache, loading it if needed, and returns null if the
     * server call fails.
     */
    public static List<String> getTaskDefinitionsAsStrings() {
        try {
            List<TaskDefinitionInfo> definitions = SchedulerClientBackend.instance().getTaskDefinitions();
            List<String> result = new ArrayList<String>();
            for (TaskDefinitionInfo definition : definitions) {
                result.add(definition.toString());
            }
            return result;
        } catch (OperationFailedException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}

/*
 * Adds an end-of-task report to tasks. reportExecution decides from the handling option and status
 * whether to build a PDF, then fires a TaskResultCorba event through env either way. The report is
 * built by getTranslations, which must run first and fills the translated arrays. getReportHeader
 * then uses those arrays, and getReportContent is supplied by subclasses.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.model.TaskResultHandlingOption;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractTaskWithExecutionReport extends AbstractTask {

    private static final Logger LOGGER = Logger.getLogger(AbstractTaskWithExecutionReport.class.getName());
    /**
     * Token order matters: code picks titles and header entries by array index.
     */
    static final String[] TITLES_TOKENS = {"TITLE_SNMP_SET_REPORT", "TITLE_CLI_REPORT", "TITLE_SAVE_DEVICE_CONFIG_REPORT", "TITLE_SAVE_IHP_FILE_REPORT"};
    static final String[] HEADER_KEYS_TOKENS = {"TASK_NAME", "TASK_TYPE", "DEVICE", "TRIGER_DATE", "TASK_COMPLETION_TIME", "EXECUTION_STATUS", "STATUS_REASON_SHORT", "NOTE", "CONFIG_FILE_CREATED", "TROUBLESHOOT_INFO", "IHP_FILE_CREATED"};
    /**
     * Indices used elsewhere: 4 is success, 5 and 6 are default warning and error reasons, 7 and 8
     * are error and warning labels, and 9 is the log note.
     */
    static final String[] HEADER_VALUES_TOKENS = {"SCRIPT_TASK", "PREDEFINED_SNMP_TASK", "SAVE_DEVICE_CONFIG_TASK", "SAVE_IHP_FILE_TASK", "SUCCESSFULLY_COMPLETED", "NOT_ALL_SET_SUCCESSFULLY_EXECUTED", "NO_ONE_SUCCESSFULLY_EXECUTED", "ERROR", "WARNING", "${SEE_LOG}. ${LOG_LOCATION_SERVER}", "EXECUTION_OUTPUT", "NO_OUPUT", "RETRIEVE_CONFIG_ERROR_TROUBLESHOOT_INFO"};
    static final String BLANK_LINE_CONTENT = " ";
    static final String INTERNAL_ERROR = "ERROR_INTERNAL";
    final TaskResultHandlingOption taskCompletionReportHandlingOption;
    String translatedReportTitle;
    String[] translatedHeaderKeys;
    String[] translatedHeaderValues;
    /**
     * Translation of the current statusReason, filled by getTranslations.
     */
    String translatedStatusReason;

    public AbstractTaskWithExecutionReport(TaskDefinitionCorba taskDefinition) {
        super(taskDefinition);
        taskCompletionReportHandlingOption = TaskResultHandlingOption.values()[taskDefinition.taskCompletionReportHandlingOption];

    }

    public AbstractTaskWithExecutionReport(TaskDefinitionCorba taskDefinition, ExecutorEnv env) {
        super(taskDefinition, env);
        taskCompletionReportHandlingOption = TaskResultHandlingOption.values()[taskDefinition.taskCompletionReportHandlingOption];
    }

    /**
     * Create report
     */
    void reportExecution() {
        // A report is skipped when the option is REPORT_SUPPRESED, or when it is
        // REPORT_SUPPRESED_IF_SUCCESS and status is 2; for example, SUPPRESED_IF_SUCCESS with
        // status 3 still produces a report.
        if ((taskCompletionReportHandlingOption != TaskResultHandlingOption.REPORT_SUPPRESED)
                && ((taskCompletionReportHandlingOption != TaskResultHandlingOption.REPORT_SUPPRESED_IF_SUCCESS)
                || (status != 2))) {
            // generate report
            try {
                File reportFile = env.getResultsFilesHandler().getUniqueFile(taskName, ".pdf", triggerFiredTimestamp);
                // Must precede export, because the header and content read the translated arrays
                // it fills.
                getTranslations();
                ExportHelper.exportSimpleTextDocument(new Locale(corbaLocale.language, corbaLocale.country, corbaLocale.variant),
                        reportFile, ExportFormat.PDF, null, translatedReportTitle, getReportContent());
                LOGGER.log(Level.INFO, "Task {0} completed and report file created", new String[]{taskName});
                // An empty reason is replaced by the untranslated SUCCESSFULLY_COMPLETED token,
                // and the event names the report file.
                TaskResultCorba results = new TaskResultCorba(0, triggerFiredTimestamp, System.currentTimeMillis(),
                        taskName, status, statusReason.isEmpty() ? HEADER_VALUES_TOKENS[4] : statusReason, reportFile.getName());
                env.fireTaskEvent(results);
            } catch (Exception e) {
                // On any failure the event is sent with status 4 and no file name. The reason is
                // overwritten only when a status was already set; at status 0 it stays as it was.
                if (status != 0) {
                    statusReason = "EVENT_ERROR_WHILE_CREATE_TASK_REPORT";
                }
                LOGGER.log(Level.SEVERE, "Cannot create report after executing task {0}", new String[]{taskName});
                LOGGER.log(Level.SEVERE, "", e);
                TaskResultCorba results = new TaskResultCorba(0, triggerFiredTimestamp, System.currentTimeMillis(),
                        taskName, 4, statusReason, "");
                env.fireTaskEvent(results);
            }
        } else {
            // do not generate report
            LOGGER.log(Level.INFO, "Task {0} completed", new String[]{taskName});
            // Same event as the report path, but with an empty file name.
            TaskResultCorba results = new TaskResultCorba(0, triggerFiredTimestamp, System.currentTimeMillis(),
                    taskName, status, statusReason.isEmpty() ? HEADER_VALUES_TOKENS[4] : statusReason, "");
            env.fireTaskEvent(results);
        }
    }

    abstract List<String> getReportContent() throws OperationFailedException;

    /**
     * Relies on getTranslations having run; it indexes translatedHeaderKeys and
     * translatedHeaderValues directly.
     */
    List<String> getReportHeader() throws OperationFailedException {
        List<String> list = new ArrayList<>();
        list.add(BLANK_LINE_CONTENT);
        DateFormat df = DateTimeFormatter.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        String taskTypeName;
        switch (type) {
            case ADVANCED:
                taskTypeName = translatedHeaderValues[0];
                break;
            case STANDARD:
                taskTypeName = translatedHeaderValues[1];
                break;
            case SAVECONFIG:
                taskTypeName = translatedHeaderValues[2];
                break;
            case SAVEIHP:
                taskTypeName = translatedHeaderValues[3];
                break;
            default:
                taskTypeName = "";
        }
        list.add(translatedHeaderKeys[0] + ": " + taskName);
        list.add(translatedHeaderKeys[1] + ": " + taskTypeName);
        // Tasks that save IHP files have no device line. Other tasks show the IP address, or the
        // numeric device id when no address is set.
        if (type != TaskType.SAVEIHP) {
            String aux = (deviceIPAddress == null) ? "" + deviceID : deviceIPAddress;
            list.add(translatedHeaderKeys[2] + ": " + aux);
        }

        list.add(translatedHeaderKeys[3] + ": " + df.format(new Date(triggerFiredTimestamp)));
        // The completion time is the moment the header is built.
        list.add(translatedHeaderKeys[4] + ": " + df.format(new Date()));
        // 2 = success, 3 = warning, 4 = error
        switch (status) {
            case 2:
                list.add(translatedHeaderKeys[5] + ": " + translatedHeaderValues[4]);
                break;
            case 3:
                list.add(translatedHeaderKeys[5] + ": " + translatedHeaderValues[8]);
                // If the reason is empty, a warning shows the generic NOT_ALL_SET reason plus the
                // log note. If a reason exists, its translation is shown and the note is omitted.
                list.add(translatedHeaderKeys[6] + ": " + (statusReason.isEmpty() ? translatedHeaderValues[5] : translatedStatusReason));
                if (statusReason.isEmpty()) {
                    list.add(translatedHeaderKeys[7] + ": " + translatedHeaderValues[9]);
                }
                break;
            case 4:
                list.add(translatedHeaderKeys[5] + ": " + translatedHeaderValues[7]);
                // An error always adds the log note; any other status, including 0, adds no status
                // lines.
                list.add(translatedHeaderKeys[6] + ": " + (statusReason.isEmpty() ? translatedHeaderValues[6] : translatedStatusReason));
                list.add(translatedHeaderKeys[7] + ": " + translatedHeaderValues[9]);
                break;
        }
        list.add(BLANK_LINE_CONTENT);

        return list;
    }

    String getReportTitleFromTaskType() {
        switch (type) {
            case ADVANCED:
                // The mapping crosses: ADVANCED takes the CLI title at index 1, and STANDARD takes
                // the SNMP set title at index 0.
                return TITLES_TOKENS[1];
            case STANDARD:
                return TITLES_TOKENS[0];
            case SAVECONFIG:
                return TITLES_TOKENS[2];
            case SAVEIHP:
                return TITLES_TOKENS[3];
            default:
                return "";
        }
    }

    void getTranslations() throws OperationFailedException {
        // The layout is title, 11 keys, 13 values, then statusReason: 2 + 11 + 13 = 26 slots, with
        // keys at 1 to 11, values at 12 to 24 and the reason at 25.
        String[] tokens = new String[ 2 + HEADER_KEYS_TOKENS.length + HEADER_VALUES_TOKENS.length];
        tokens[0] = getReportTitleFromTaskType();
        System.arraycopy(HEADER_KEYS_TOKENS, 0, tokens, 1, HEADER_KEYS_TOKENS.length);
        System.arraycopy(HEADER_VALUES_TOKENS, 0, tokens, HEADER_KEYS_TOKENS.length + 1, HEADER_VALUES_TOKENS.length);
        tokens[tokens.length - 1] = statusReason;
        // The returned array is split by the same offsets, so it must keep the order and length of
        // the tokens.
        String[] translations = env.getKernelCallsSupport().getTranslationList(tokens, corbaLocale);
        translatedReportTitle = translations[0];
        translatedHeaderKeys = new String[HEADER_KEYS_TOKENS.length];
        translatedHeaderValues = new String[HEADER_VALUES_TOKENS.length];
        System.arraycopy(translations, 1, translatedHeaderKeys, 0, HEADER_KEYS_TOKENS.length);
        System.arraycopy(translations, HEADER_KEYS_TOKENS.length + 1, translatedHeaderValues, 0, HEADER_VALUES_TOKENS.length);
        translatedStatusReason = translations[translations.length - 1];

    }
}

/*
 * Turns a finished task's status into a client notification and, unless suppressed, a translated
 * PDF report. reportExecution is the entry point. It either fires a bare TaskResultCorba, or it
 * calls getTranslations and then the subclass's getReportContent (AdvancedTask's begins with
 * getReportHeader). It then exports the lines as a PDF and fires a result naming the file.
 * getTranslations sends every token to the kernel in one call, so the three token arrays and the
 * index arithmetic in getTranslations and getReportHeader must stay in step.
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
    static final String BLANK_LINE_CONTENT = " ";
    static final String INTERNAL_ERROR = "ERROR_INTERNAL";
    private static final Logger LOGGER = Logger.getLogger(AbstractTaskWithExecutionReport.class.getName());    
    // do not change order here: tokens-translation mapping depends on it
    static final String[] TITLES_TOKENS = {"TITLE_SNMP_SET_REPORT", "TITLE_CLI_REPORT",
        "TITLE_SAVE_DEVICE_CONFIG_REPORT", "TITLE_SAVE_IHP_FILE_REPORT"};
    // do not change order here: tokens-translation mapping depends on it
    static final String[] HEADER_KEYS_TOKENS = {"TASK_NAME", "TASK_TYPE",
        "DEVICE", "TRIGER_DATE", "TASK_COMPLETION_TIME", "EXECUTION_STATUS",
        "STATUS_REASON_SHORT", "NOTE", "CONFIG_FILE_CREATED", "TROUBLESHOOT_INFO",
        "IHP_FILE_CREATED"};
    // do not change order here: tokens-translation mapping depends on it
    static final String[] HEADER_VALUES_TOKENS = {"SCRIPT_TASK", "PREDEFINED_SNMP_TASK",
        "SAVE_DEVICE_CONFIG_TASK", "SAVE_IHP_FILE_TASK",
        "SUCCESSFULLY_COMPLETED", "NOT_ALL_SET_SUCCESSFULLY_EXECUTED",
        "NO_ONE_SUCCESSFULLY_EXECUTED", "ERROR", "WARNING",
        "${SEE_LOG}. ${LOG_LOCATION_SERVER}", "EXECUTION_OUTPUT", "NO_OUPUT",
        "RETRIEVE_CONFIG_ERROR_TROUBLESHOOT_INFO"};
    // Reporting
    final TaskResultHandlingOption taskCompletionReportHandlingOption;
    /**
     * These translated fields are null until getTranslations runs. getReportHeader and
     * getReportContent index into them, so getTranslations must run first, as reportExecution
     * does.
     */
    String translatedReportTitle;
    String[] translatedHeaderKeys;
    String[] translatedHeaderValues;
    String translatedStatusReason;

    public AbstractTaskWithExecutionReport(TaskDefinitionCorba taskDef) {
        super(taskDef);
        // The wire integer is an ordinal of TaskResultHandlingOption, decoded the same way in both
        // constructors.
        taskCompletionReportHandlingOption = TaskResultHandlingOption.values()[taskDef.taskCompletionReportHandlingOption];
    }

    public AbstractTaskWithExecutionReport(TaskDefinitionCorba taskDef, ExecutorEnv env) {
        super(taskDef, env);
        taskCompletionReportHandlingOption = TaskResultHandlingOption.values()[taskDef.taskCompletionReportHandlingOption];
    }

    void reportExecution() {
        // The report is skipped when the option is REPORT_SUPPRESED, or when it is
        // REPORT_SUPPRESED_IF_SUCCESS and status is 2. For example, a status 3 task under the
        // if-success option still gets a PDF. A skipped report sends the client an empty file
        // name.
        if (taskCompletionReportHandlingOption == TaskResultHandlingOption.REPORT_SUPPRESED
                || (taskCompletionReportHandlingOption == TaskResultHandlingOption.REPORT_SUPPRESED_IF_SUCCESS
                && status == 2)) {

            LOGGER.log(Level.INFO, "Task {0} completed", new String[]{taskName});
            // An empty status reason is replaced by the untranslated SUCCESSFULLY_COMPLETED token
            // at HEADER_VALUES_TOKENS[4].
            TaskResultCorba result = new TaskResultCorba(0, triggerFiredTimestamp,
                    System.currentTimeMillis(), taskName, status,
                    statusReason.isEmpty()
                    ? HEADER_VALUES_TOKENS[4] : statusReason,
                    "");

            env.fireTaskEvent(result);
            return;
        }
        // Report has to be produced
        try { // Retrieve handling data
            // The file name is built from the task name, the .pdf suffix and the trigger time, and
            // the results files handler makes it unique.
            File file = env.getResultsFilesHandler().getUniqueFile(taskName, ".pdf", triggerFiredTimestamp);
            // Translation runs before getReportContent, because the header code indexes the
            // translated arrays. A failed translation call drops into the catch block, so no
            // report is written.
            getTranslations();
            Locale locale = new Locale(corbaLocale.language, corbaLocale.country, corbaLocale.variant);
            List<String> content = getReportContent();
            ExportHelper.exportSimpleTextDocument(locale, file, ExportFormat.PDF, null,
                    translatedReportTitle, content);
            LOGGER.log(Level.INFO, "Task {0} completed and report file created", new String[]{taskName});

            TaskResultCorba result;

            // Notifies corba client
            result = new TaskResultCorba(0, triggerFiredTimestamp,
                    System.currentTimeMillis(), taskName, status,
                    statusReason.isEmpty()
                    ? HEADER_VALUES_TOKENS[4] : statusReason,
                    file.getName());

            env.fireTaskEvent(result);

        } catch (Exception e) {
            // When report creation fails, a task with a non-zero status has its reason replaced by
            // the report-error token. A task still at status 0 keeps its existing reason. In both
            // cases the client receives status 4 and no file name.
            if (status != 0) {
                // It is error reported, so replaces it's reason with
                //reporting error reason
                statusReason = "EVENT_ERROR_WHILE_CREATE_TASK_REPORT";
            }
            LOGGER.log(Level.SEVERE, "Cannot create report after executing task {0}", new String[]{taskName});
            LOGGER.log(Level.SEVERE, "", e);
            // Notifies corba client
            TaskResultCorba result = new TaskResultCorba(0, triggerFiredTimestamp,
                    System.currentTimeMillis(), taskName, 4,
                    statusReason,
                    "");

            env.fireTaskEvent(result);

        }
    }

    /**
     * Retrieves report's content
     *
     * @return a list where each String corresponds to a line
     * @throws OperationFailedException in case of error while retrieving
     * necessary data
     */
    abstract List<String> getReportContent() throws OperationFailedException;

    /**
     * Retrieves report's header
     *
     * @return a list where each String corresponds to a line
     * @throws OperationFailedException in case of error while retrieving
     * necessary data
     */
    List<String> getReportHeader() throws OperationFailedException {
        List<String> result = new ArrayList<String>();
        result.add(BLANK_LINE_CONTENT);
        // Long date and long time style, used for both the trigger time and the completion time;
        // the completion time is taken as now.
        DateFormat df = DateTimeFormatter.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        String taskType;
        // Task type labels come from HEADER_VALUES_TOKENS indexes 0 to 3. A type outside these
        // four cases gets an empty label.
        switch (type) {
            case ADVANCED:
                taskType = translatedHeaderValues[0];
                break;
            case STANDARD:
                taskType = translatedHeaderValues[1];
                break;
            case SAVECONFIG:
                taskType = translatedHeaderValues[2];
                break;
            case SAVEIHP:
                taskType = translatedHeaderValues[3];
                break;

            default:
                taskType = "";
        }
        result.add(translatedHeaderKeys[0] + ": " + taskName);
        result.add(translatedHeaderKeys[1] + ": " + taskType);
        // SAVEIHP reports have no device line. Other types show deviceIPAddress when it is set,
        // and the numeric device ID otherwise.
        if (type != TaskType.SAVEIHP) {
            String deviceInfo = deviceIPAddress;
            if (deviceInfo == null) {
                deviceInfo = Long.toString(deviceID);
            }
            result.add(translatedHeaderKeys[2] + ": " + deviceInfo);
        }
        result.add(translatedHeaderKeys[3] + ": " + df.format(new Date(triggerFiredTimestamp)));
        result.add(translatedHeaderKeys[4] + ": " + df.format(new Date()));
        // Status 2 adds only EXECUTION_STATUS with the success label. Status 3 adds the WARNING
        // label and a reason line. With an empty statusReason that line is the NOT_ALL_SET text
        // plus a NOTE pointing to the log; otherwise it is the translated reason. Status 4 adds
        // the ERROR label and either NO_ONE_SUCCESSFULLY_EXECUTED or the translated reason. Any
        // other status adds no status lines.
        switch (status) {
            case 2:
                result.add(translatedHeaderKeys[5] + ": " + translatedHeaderValues[4]);
                break;
            case 3:
                result.add(translatedHeaderKeys[5] + ": " + translatedHeaderValues[8]);
                result.add(translatedHeaderKeys[6] + ": "
                        + (statusReason.isEmpty()
                        ? translatedHeaderValues[5] : translatedStatusReason));
                if (statusReason.isEmpty()) {
                    result.add(translatedHeaderKeys[7] + ": " + translatedHeaderValues[9]);
                }
                break;
            case 4:
                result.add(translatedHeaderKeys[5] + ": " + translatedHeaderValues[7]);
                result.add(translatedHeaderKeys[6] + ": "
                        + (statusReason.isEmpty()
                        ? translatedHeaderValues[6] : translatedStatusReason));
                break;
        }
        result.add(BLANK_LINE_CONTENT);
        return result;
    }

    /**
     * Returns a report's "reference title" in function of task type
     *
     * @return the report's title token
     */
    String getReportTitleFromTaskType() {
        // ADVANCED maps to TITLE_CLI_REPORT at index 1 and STANDARD to TITLE_SNMP_SET_REPORT at
        // index 0. The title order therefore differs from the type-label order in
        // HEADER_VALUES_TOKENS.
        switch (type) {
            case ADVANCED:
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

    /**
     * Gets translations from translation service
     *
     * @throws OperationFailedException in case of error while retrieving
     * traslations from server
     */
    void getTranslations() throws OperationFailedException {
        // Prepare translation token
        String[] arrayToBeTranslated =
                new String[1 + HEADER_KEYS_TOKENS.length
                + HEADER_VALUES_TOKENS.length + 1];

        // The request has 1 + 11 + 13 + 1 = 26 slots. Index 0 holds the title, 1 to 11 the header
        // keys, 12 to 24 the header values, and 25 the raw status reason.
        arrayToBeTranslated[0] = getReportTitleFromTaskType();
        System.arraycopy(HEADER_KEYS_TOKENS, 0, arrayToBeTranslated, 1, HEADER_KEYS_TOKENS.length);
        System.arraycopy(HEADER_VALUES_TOKENS, 0, arrayToBeTranslated,
                HEADER_KEYS_TOKENS.length + 1, HEADER_VALUES_TOKENS.length);
        arrayToBeTranslated[arrayToBeTranslated.length - 1] = statusReason;

        // get translations
        String[] translated = env.getKernelCallsSupport().getTranslationList(arrayToBeTranslated, corbaLocale);
        // Distributes translations
        translatedReportTitle = translated[0];
        // The reply is taken to match the request in length and order. The same offsets split it
        // back into title, keys, values and, in the last slot, the translated status reason.
        translatedHeaderKeys = new String[HEADER_KEYS_TOKENS.length];
        translatedHeaderValues = new String[HEADER_VALUES_TOKENS.length];
        System.arraycopy(translated, 1, translatedHeaderKeys, 0, HEADER_KEYS_TOKENS.length);
        System.arraycopy(translated, HEADER_KEYS_TOKENS.length + 1, translatedHeaderValues, 0, HEADER_VALUES_TOKENS.length);
        translatedStatusReason = translated[translated.length - 1];
    }
}

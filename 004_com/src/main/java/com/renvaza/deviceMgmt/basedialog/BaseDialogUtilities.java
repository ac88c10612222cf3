/*
 * Turns exceptions into localized error dialogs, builds data panels and element labels from
 * resource bundles, and handles the special link prefixes used between dialogs and help pages.
 * showExceptionDialog walks the cause chain through a fixed series of finders. The first finder
 * that matches chooses the dialog, and the stack trace is shown whenever the user presses the
 * first button. Text comes from this package's Resources bundle or from a caller-named bundle.
 * SNMP extended errors are formatted by a replaceable, shared SnmpExtErrorControl. getIfIndexList
 * reads the interface table from an agent and must run off the event dispatch thread.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.deviceMgmt.embeddedConfig.ocf.DecryptionException;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.http.HttpIOException;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.ValueOutOfRangeException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BaseDialogUtilities {

  public static final String MIBVAR_PREFIX = "mibVar.";
  /**
   * Dialog links are URLs built with this prefix, and isDialogLink and isHelpLink tell link kinds
   * apart by prefix only.
   */
  public static final String DIALOG_PREFIX_EXTENSION = "http://0.0.0.1/";
  public static final String HELP_PREFIX_EXTENSION = "http://0.0.0.2/";
  /**
   * Maps an HTTP response code to the resource key of its message; only 401 and 503 have entries.
   */
  private static final Map<Integer, String> httpErrorCodeMap = new HashMap<Integer, String>();
  /**
   * Shared by all callers and replaceable through setSnmpExtErrorControl; it is used only for
   * ErrorPduExceptions that carry an extended error OID.
   */
  private static SnmpExtErrorControl SNMP_EXT_ERROR_CONTROL;

  static {
    httpErrorCodeMap.put(401, "httpErrorCode.unauthorized.text");
    httpErrorCodeMap.put(503, "httpErrorCode.serviceUnavailable.text");
    SNMP_EXT_ERROR_CONTROL = new SnmpExtErrorControl();
  }

  /**
   * Turns the editor label into plain text for messages: each "<br>" becomes a space, then a
   * greedy pattern removes everything from the first remaining '<' up to the last '>'. Example:
   * "Port<br>Name" gives "Port Name".
   */
  private static String getElementName(Editor.InvalidValueException ex) {
    return ex.getSource().getText().replaceAll("<br>", " ").replaceAll("<[^\\>].*>", "");
  }

  /**
   * Default formatter for SNMP extension errors, subclassed or replaced via
   * setSnmpExtErrorControl. Example: OID x with parameters a and b gives three lines: "SNMP
   * Extension Error-Oid: x", "1. Parameter: <a>", "2. Parameter: <b>".
   */
  public static class SnmpExtErrorControl {

    public String getLocalizedMessage(ErrorPduException errorPduExeception) {
      final StringBuilder buffer = new StringBuilder();
      buffer.append("SNMP Extension Error-Oid: ").append(
          errorPduExeception.getExtendErrorObjectIdentity());
      int counter = 1;
      for (final String string : errorPduExeception.getParameterList()) {
        buffer.append("\n").append(counter).append(". Parameter: <").append(string).append(">");
        counter++;
      }
      return buffer.toString();
    }

  }

  public static void setSnmpExtErrorControl(final SnmpExtErrorControl snmpErrorTranslator) {
    SNMP_EXT_ERROR_CONTROL = snmpErrorTranslator;
  }

  /**
   * Depth-first search for the first container whose class is assignable to type. The model itself
   * is checked first, then each child of a MultiDataManager in index order, recursing into nested
   * managers; null means no match.
   */
  static SNMPContainer getModel(final Class<?> type, final SNMPContainer model) {
    if (type.isAssignableFrom(model.getClass())) {
      return model;
    } else if (model instanceof MultiDataManager) {
      final MultiDataManager mDataManager = (MultiDataManager) model;
      for (int j = 0; j < mDataManager.getMContainerSize(); j++) {
        final SNMPContainer container = getModel(type, mDataManager.get(j));
        if (container != null) {
          return container;
        }
      }
    }
    return null;
  }

  /**
   * Looks the key up in the Resources bundle of the package that DataPanel belongs to.
   */
  public static String getString(final String key) {
    return Utilities.getString(key, DataPanel.class.getPackage().getName() + ".Resources");
  }

  public static String getFormattedString(final String key, final Object[] argument)
          throws MissingResourceException {
    // Example: the template "{0} of {1}" with the arguments {"3", "5"} yields "3 of 5".
    final MessageFormat format = new MessageFormat(getString(key));
    return format.format(argument);
  }

  // ///////////// Exception Display Logic //////////////////
  /**
   * Display an exception and depending on the user input via the
   * user-interface <br>
   * <code>showStackTrace(..)</code> is called to display the stacktrace
   * info to the user.
   * 
   * @param component to display the exception dialog
   * @param e for appropriate exception dialog to be displayed.
   */
  public static void showExceptionDialog(final Component component, final Throwable e) {
    // Both overloads show modal dialogs, so they must be called on the Swing event thread.
    assert EventQueue.isDispatchThread();
    // Each time the user picks the first button, the stack trace is shown and then the error
    // dialog appears again; any other choice ends the loop.
    while (displayException(component, e)) {
      showStackTrace(component, e);
    }

  }

  public static void showExceptionDialog(final Component component, final Throwable e,
          final String exceptionLogMessage) {
    assert EventQueue.isDispatchThread();
    // The dialog shows the given log message, truncated, instead of analysing e; e is used only
    // for the stack trace.
    while (displayException(component, exceptionLogMessage)) {
      showStackTrace(component, e);
    }

  }

  private static boolean displayException(final Component c, final String exceptionLogMessage) {

    final String[] optionTexts = { getString("errorDialog.button.showstacktrace.text"),
        getString("errorDialog.button.cancel.text") };

    final String title = getString("errorDialog.title.text");
    final String text = getFormattedLocalizedExceptionText(exceptionLogMessage);
    final int result = OptionPane.showOptionDialog(c, text, title, JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.ERROR_MESSAGE, null, optionTexts, optionTexts[1]);

    // Index 0 is the stack-trace button. Closing the dialog returns a negative value and so counts
    // as a cancel.
    return (result == 0);
  }

  private static boolean displayException(final Component c, final Throwable e) {
    // Starts at 1 (cancel) so that the OperationException branch, which shows no option dialog,
    // ends the loop in showExceptionDialog.
    int result = 1;
    String text;
    final String[] optionTexts = { getString("errorDialog.button.showstacktrace.text"),
        getString("errorDialog.button.cancel.text") };
    // Each finder scans the whole cause chain, so the order of these checks decides which
    // exception wins. Example: an ErrorPduException nested deep in the chain is reported ahead of
    // a TimeoutPduException at the top.
    final OperationException operationExeception = getOperationException(e);
    if (operationExeception != null) {
      showOperationException(c, operationExeception);
    } else {
      final Editor.InvalidValueException invValueEx = getInvalidValueException(e);

      if (invValueEx != null) {
        result = showInvalidValueException(c, invValueEx, optionTexts);
      } else {
        final ErrorPduException errorPduException = getErrorPduException(e);

        if (errorPduException != null) {
          result = showErrorPduException(c, errorPduException, optionTexts);
        } else {
          final TimeoutPduException timeoutPduException = getTimeoutPduException(e);

          if (timeoutPduException != null) {
            result = showTimeoutPduException(c, timeoutPduException, optionTexts);
          } else {
            final NoRouteToHostException noRouteToHostException = getNoRouteToHostException(e);

            if (noRouteToHostException != null) {
              result = showNoRouteToHostException(c, noRouteToHostException, optionTexts);
            } else {
              final SnmpException snmpException = getSnmpException(e);

              if (snmpException != null) {
                result = showSnmpException(c, snmpException, optionTexts);
              } else {
                final NoMoreEntriesAllowedException noMoreEntriesAllowedException = getNoMoreEntriesAllowedException(e);

                if (noMoreEntriesAllowedException != null) {
                  result = showNoMoreEntriesAllowedException(c, noMoreEntriesAllowedException,
                      optionTexts);
                } else {

                  final HttpIOException httpIOException = getHttpIOException(e);
                  if (httpIOException != null) {
                    result = showHttpIOException(c, httpIOException);
                  } else {
                    final DecryptionException decryptionException = getDecryptionException(e);
                    if (decryptionException != null) {
                      result = showDecryptionException(c, decryptionException, optionTexts);
                    } else {
                      // Reached only when no known type occurs anywhere in the chain; only the
                      // outer exception's message is shown.
                      text = e.getLocalizedMessage();
                      result = showGenericException(c, text, optionTexts);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return (result == 0);
  }

  private static void showStackTrace(final Component c, final Throwable e) {
    // Captures the full trace, causes included, as text so that it can be shown in a scrollable
    // 10x100 text area.
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    e.printStackTrace(new PrintStream(baos));
    
    JTextArea area = new JTextArea(10,100);
    area.setText(baos.toString());
    
    JScrollPane scrollPane = new JScrollPane(area);
    
    OptionPane.showMessageDialog(c, scrollPane, "Stacktrace",
        JOptionPane.INFORMATION_MESSAGE);
  }

  private static int showErrorPduException(final Component component,
          final ErrorPduException errorPduException, final Object[] optionTexts) {
    final StringBuilder text = new StringBuilder();
    // An extended error OID takes priority over the plain error code.
    if (errorPduException.getExtendErrorObjectIdentity() != null) {
      text.append(SNMP_EXT_ERROR_CONTROL.getLocalizedMessage(errorPduException));
    } else {
      // error codes 16 and 6 are reported as authorization problems
      if (errorPduException.getErrorCode() == 16
              || errorPduException.getErrorCode() == 6) {
        text.append(getString("errorDialog.snmperror.authorizationError.text"));
      } else {
        text.append(getString("errorDialog.snmperror.general.text"));
      }
    }

    final String title = getString("errorDialog.title.text");
    return OptionPane.showOptionDialog(component, text.toString(), title,
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, optionTexts, optionTexts[1]);
  }

  private static int showNoMoreEntriesAllowedException(final Component component,
          final NoMoreEntriesAllowedException ex, final Object[] optionTexts) {
    // A plain message dialog with no stack-trace button; returning 1 stops the retry loop.
    OptionPane.showMessageDialog(component, ex.getMessage());
    return 1;
  }

  private static int showNoRouteToHostException(final Component component,
          final NoRouteToHostException ex, final Object[] optionTexts) {
    final StringBuilder text = new StringBuilder();
    text.append(getString("errorDialog.noRouteToHost.text"));
    final String title = getString("errorDialog.title.text");
    return OptionPane.showOptionDialog(component, text.toString(), title,
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, optionTexts, optionTexts[1]);
  }

  private static int showSnmpException(final Component component, final SnmpException ex,
          final Object[] optionTexts) {
    int result;
    final String title = getString("errorDialog.title.text");
    final StringBuilder text = new StringBuilder();
    // A wrong-digests error gets its own message, and every other SNMP error gets the general one.
    if (ex.getError() == SnmpException.ERR_WRONG_DIGESTS) {
      text.append(getString("errorDialog.snmperror.wrongDigests.text"));
    } else {
      text.append(getString("errorDialog.snmperror.general.text"));
    }
    result = OptionPane.showOptionDialog(component, text.toString(), title,
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, optionTexts, optionTexts[1]);
    return result;
  }

  private static int showTimeoutPduException(final Component component,
          final TimeoutPduException ex, final Object[] optionTexts) {
    int result;
    final String title = getString("errorDialog.title.text");
    // PDU type 163 is a set request, i.e. a write operation
    final String text = getString(ex.getSNMPMessage().getNonTrapPDU().getType() == 163 ? "errorDialog.timeout.write.text"
            : "errorDialog.timeout.read.text");
    result = OptionPane.showOptionDialog(component, text, title, JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.ERROR_MESSAGE, null, optionTexts, optionTexts[1]);
    return result;
  }

  private static int showInvalidValueException(final Component component,
          final Editor.InvalidValueException ex, final Object[] optionTexts) {
    int result;
    String text;
    String title;
    title = getString("errorDialog.title.text");
    // This default text stays when the exception has no cause.
    text = getString("errorDialog.invalidInput.text");
    if (ex.getCause() instanceof ValueOutOfRangeException) {
      final ValueOutOfRangeException cause = (ValueOutOfRangeException) ex.getCause();
      MessageFormat format;

      // Chooses between a template for ranges and one for single allowed values; both get the
      // element name as {0} and the range as {1}.
      if (cause.getRange().hasRanges()) {
        format = new MessageFormat(
            getString("errorDialog.invalidInput.outOfRange.text"));
      } else {
        format = new MessageFormat(
            getString("errorDialog.invalidInput.outOfRangeValues.text"));
      }
      text = format.format(new Object[] { getElementName(ex), cause.getRange() });
    } else if (ex.getCause() instanceof NotConvertableException) {
      final NotConvertableException cause = (NotConvertableException) ex.getCause();
      final MessageFormat format = new MessageFormat(
          getString("errorDialog.invalidInput.notConvertable.text"));
      // {1} is the raw input that could not be converted.
      text = format.format(new Object[] { getElementName(ex), cause.getInput() });
    } else if (ex.getCause() != null) {
      // A cause of any other type replaces the text with its own localized message.
      text = ex.getCause().getLocalizedMessage();

    }
    result = OptionPane.showOptionDialog(component, text, title, JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.ERROR_MESSAGE, null, optionTexts, optionTexts[1]);
    return result;
  }

  private static int showHttpIOException(final Component component,
          final HttpIOException httpIOException) {
    // Only an informational message is shown, so callers never get the stack-trace option for HTTP
    // failures.
    OptionPane.showMessageDialog(component,
        getHttpErrorMessage(httpIOException.getResponseCode().intValue()));
    return 1;
  }

  private static String getHttpErrorMessage(final int responseCode) {
    try {
      // Example: 401 gives the unauthorized text plus " (401)". If the lookup throws, the bare
      // "HTTP-Error: <code>" text is used instead.
      return getString(httpErrorCodeMap.get(responseCode)) + " (" + responseCode + ")";
    } catch (final Exception e) {
      return "HTTP-Error: " + responseCode;
    }
  }

  private static int showDecryptionException(final Component component,
          final DecryptionException decryptionException, final Object[] optionTexts) {
    final String title = getString("errorDialog.title.text");
    String text;
    // Only WRONG_PASSWORD and GENERIC have localized texts; any other type gets a fixed English
    // fallback.
    switch (decryptionException.getType()) {
    case WRONG_PASSWORD:
      text = getString("errorDialog.decryptionError.wrongPassword");
      break;
    case GENERIC:
      text = getString("errorDialog.decryptionError.generic");
      break;
    default:
      text = "Exception type Not specified";
    }
    return OptionPane.showOptionDialog(component, text, title, JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.ERROR_MESSAGE, null, optionTexts, optionTexts[1]);
  }

  /**
   * Recursively follows getCause until a match is found, and returns null when the chain ends. The
   * argument must not be null, unlike the loop-based finders below, which return null for null
   * input.
   */
  private static ErrorPduException getErrorPduException(final Throwable throwable) {
    if (throwable instanceof ErrorPduException) {
      return (ErrorPduException) throwable;
    } else {
      final Throwable tCause = throwable.getCause();
      if (tCause != null) {
        return getErrorPduException(tCause);
      }
    }
    return null;
  }

  private static NoRouteToHostException getNoRouteToHostException(final Throwable t) {
    // Walks the cause chain iteratively; the loop ends either on a match or on null, and null
    // casts to null.
    Throwable tempCause = t;
    while (tempCause != null && !(tempCause instanceof NoRouteToHostException)) {
      tempCause = tempCause.getCause();
    }
    return (NoRouteToHostException) tempCause;
  }

  private static Editor.InvalidValueException getInvalidValueException(final Throwable t) {
    Throwable tempCause = t;
    while (tempCause != null && !(tempCause instanceof Editor.InvalidValueException)) {
      tempCause = tempCause.getCause();
    }
    return (Editor.InvalidValueException) tempCause;
  }

  private static OperationException getOperationException(final Throwable t) {
    Throwable tempCause = t;
    while (tempCause != null && !(tempCause instanceof OperationException)) {
      tempCause = tempCause.getCause();
    }
    return (OperationException) tempCause;
  }

  private static SnmpException getSnmpException(final Throwable throwable) {
    if (throwable instanceof SnmpException) {
      return (SnmpException) throwable;
    } else {
      final Throwable tCause = throwable.getCause();
      if (tCause != null) {
        return getSnmpException(tCause);
      }
    }
    return null;
  }

  private static TimeoutPduException getTimeoutPduException(final Throwable throwable) {
    if (throwable instanceof TimeoutPduException) {
      return (TimeoutPduException) throwable;
    } else {
      final Throwable tCause = throwable.getCause();
      if (tCause != null) {
        return getTimeoutPduException(tCause);
      }
    }
    return null;
  }

  private static NoMoreEntriesAllowedException getNoMoreEntriesAllowedException(
          final Throwable throwable) {
    if (throwable instanceof NoMoreEntriesAllowedException) {
      return (NoMoreEntriesAllowedException) throwable;
    } else {
      final Throwable tCause = throwable.getCause();
      if (tCause != null) {
        return getNoMoreEntriesAllowedException(tCause);
      }
    }
    return null;
  }

  private static HttpIOException getHttpIOException(final Throwable throwable) {
    if (throwable instanceof HttpIOException) {
      return (HttpIOException) throwable;
    } else {
      final Throwable throwableCause = throwable.getCause();
      if (throwableCause != null) {
        return getHttpIOException(throwableCause);
      }
    }
    return null;
  }

  private static DecryptionException getDecryptionException(final Throwable throwable) {
    if (throwable instanceof DecryptionException) {
      return (DecryptionException) throwable;
    } else {
      final Throwable throwableCause = throwable.getCause();
      if (throwableCause != null) {
        return getDecryptionException(throwableCause);
      }
    }
    return null;
  }

  private static int showGenericException(final Component c, final String e,
          final Object[] optionTexts) {
    int result;
    String text;
    String title;
    // The localized prefix is followed by the exception message, cut to at most 30 characters plus
    // an ellipsis.
    text = getString("errorDialog.genericError.text") + getFormattedLocalizedExceptionText(e);
    title = getString("errorDialog.title.text");
    result = OptionPane.showOptionDialog(c, text, title, JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.ERROR_MESSAGE, null, optionTexts, optionTexts[1]);
    return result;
  }

  private static void showOperationException(final Component component,
          final OperationException operationException) {
    String title;
    boolean error = false;
    final StringBuilder builder = new StringBuilder();
    // The title key is built from the operation, so each operation needs its own
    // "errorDialog.title.<operation>" resource.
    title = getString("errorDialog.title." + operationException.getOperation());
    // Only InvalidDataException produces body text: a header and then one OID path per HTML line
    // break. Other operation exceptions show only the title.
    if (operationException instanceof InvalidDataException) {
      error = true;
      builder.append(getString("errorDialog.text.invalidDataException")).append("<br>");

      for (final OIDPath invalidData : ((InvalidDataException) operationException)
              .getInvalidData()) {
        builder.append(invalidData.toString()).append("<br>");
      }
    }

    OptionPane.showMessageDialog(component, builder.toString(), title,
        (error) ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);

  }

  private static String getFormattedLocalizedExceptionText(final String message) {

    // A null message becomes an empty string, so callers can append it without a check.
    if (message == null) {
      return "";
    }

    final String bigFmtString = message;
    // Messages under 30 characters are returned unchanged. Otherwise the first 30 characters are
    // kept and " ..." is added; for example, a 45-character message gives 30 characters plus "
    // ...".
    if (bigFmtString.length() < 30) {
      return bigFmtString;
    }
    return bigFmtString.substring(0, 30) + " ...";

  }

  // ///////////// Other Stuff //////////////////

  /**
   * Get list of {@link Integer} representing ifIndex values for the component
   * which satisfies the given {@link Filter}.
   * <p>
   * Call this method only from a non-GUI thread, as the retrieval may be
   * time-consuming and would freeze the GUI.
   * 
   * @param agent SNMPAgent instance to interact with.
   * @param filter filter to check on each SNMP table entry to be included
   *          in returned list.
   * @return {@link List} of {@link Integer} objects.
   * @throws Exception if the table could not be read.
   */
  public static List<Integer> getIfIndexList(final SNMPAgent agent, final Filter filter)
          throws Exception {
    assert (!EventQueue.isDispatchThread());
    // Only the ifType column is requested; refreshTable does the blocking SNMP read.
    final DefaultMibTable table = new DefaultMibTable(agent, new String[] { "ifType" });
    table.refreshTable();
    // The filter loads its own data from the agent before it is asked about any entry.
    filter.load(agent);
    return getIfIndexList(table, filter);
  }

  /**
   * Keeps the table's iteration order and collects the ifIndex of each entry that the filter
   * accepts; an empty table gives an empty list.
   */
  public static List<Integer> getIfIndexList(final MibTable table, final Filter filter) {
    final List<Integer> result = new ArrayList<Integer>();
    final Iterator<MibTableEntry> iterator = table.getIterator();
    while (iterator.hasNext()) {
      final MibTableEntry element = iterator.next();
      if (filter.include(element)) {
        result.add(element.getIntegerValue("ifIndex"));
      }
    }
    return result;
  }

  public static String getMibString(final String bundle, final String objectTypeName)
          throws MissingResourceException {
    // Resource keys for MIB objects are the object type name prefixed with "mibVar.".
    return getString(bundle, MIBVAR_PREFIX + objectTypeName);
  }

  public static String getString(final String bundle, final String key) {
    return Utilities.getString(key, bundle);
  }

  public static BaseElement createElement(final String bundle, final String objectTypeName) {
    // The element label is the bundle's "mibVar.<objectTypeName>" text.
    return new BaseElement(objectTypeName, getMibString(bundle, objectTypeName));
  }

  public static DataPanel createDataPanel(final String helpName, final String bundle,
          final BitSet buttons, final SNMPContainer model) {
    final DataPanel panel = createDataPanel(helpName, bundle, buttons);
    panel.applyModel(model);
    return panel;
  }

  private static BitSet getButtonSet(final BitSet buttons, final WebInterfaceMode mode) {
    // Works on a copy so that the caller's BitSet is left unchanged; in offline mode the WRITE and
    // LOAD buttons are removed.
    final BitSet result = new BitSet();
    result.or(buttons);
    if (mode.isOffline()) {
      result.clear(Operation.WRITE.getId());
      result.clear(Operation.LOAD.getId());
    }
    return result;
  }

  public static DataPanel createDataPanel(final String helpName, final String bundle,
          final BitSet buttons, final SNMPContainer model, final WebInterfaceMode mode) {
    return createDataPanel(helpName, bundle, getButtonSet(buttons, mode), model);
  }

  public static DataPanel createDataPanel(final String helpName, final String bundle,
          final BitSet buttons) {
    // Title and icon come from "dialog.<helpName>.title" and "dialog.<helpName>.icon". For
    // example, helpName "vlan" reads "dialog.vlan.title".
    final DataPanel panel = new DataPanel(getString(bundle, "dialog." + helpName + ".title"),
        buttons);
    panel.setHelpName(helpName);
    panel.setIcon(ViewUtils.getImage(getString(bundle, "dialog." + helpName + ".icon")));
    return panel;
  }

  // //////////////////// Interface Helper //////////////////
  public static List<String> createPortList(final List<Integer> ifIndexList,
          final IfIndexConverter converter) {
    // One port ID per ifIndex, in the same order as the input list.
    final List<String> portList = new ArrayList<String>();
    for (final Integer ifIndex : ifIndexList) {
      portList.add(converter.getPortID(ifIndex));
    }
    return portList;
  }

  // //////////////////// Device Configuration Dialog (link) ////////////////

  public static URL buildDialogURL(final String fileName) {
    try {
      return new URL(DIALOG_PREFIX_EXTENSION + fileName);
    } catch (final MalformedURLException e) {
      throw new RuntimeException(); // impossible
    }
  }

  public static boolean isDialogLink(final URL url) {
    return url.toExternalForm().startsWith(DIALOG_PREFIX_EXTENSION);
  }

  public static boolean isHelpLink(final URL url) {
    return url.toExternalForm().startsWith(HELP_PREFIX_EXTENSION);
  }

  public static boolean isExternalLink(final URL url) {
    // A link counts as external when it has neither the help prefix nor the dialog prefix.
    return !isHelpLink(url) && !isDialogLink(url);
  }

  public static String getFileName(final URL url) {
    final String name = url.getPath();
    // Returns the text after the last '/' of the path; for example, "/dir/page.html" gives
    // "page.html". A path with no slash is returned whole.
    return name.substring(name.lastIndexOf("/") + 1);
  }

}

/*
 * Checked exception with no message or cause; AgentHandlerMgmtIf's SNMP IP address getter and
 * setter declare it.
 */
package cmf.psm.mgmtif.dto;

public class ExceptionMgmt extends Exception {

    public ExceptionMgmt() {
        super();
    }
}

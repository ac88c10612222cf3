/*
 * Holds a failed SNMP response PDU with its error status and index, plus an optional extended
 * error OID and an optional parameter list. Each constructor chains down to the PDU-only one,
 * which copies the status and index at construction. Both getMessage() and getLocalizedMessage()
 * build their text through getMessage(ResourceBundle). A non-empty superclass message wins there;
 * otherwise labels, translated when a bundle supplies them, frame the status text, the index, the
 * extended OID and one oid/value line per variable binding.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class ErrorPduException
	extends SnmpException
{
	/**
	 * Status and index are copied as ints when the exception is built, so later changes to the PDU
	 * do not alter them, while the variable listing reads the held PDU each time a message is
	 * built.
	 */
	private int errorCode;
	private int errorIndex;
	private Oid extendErrorObjectIdentity;
	private NonTrapPDU pdu;
	private List<String> parameterList;

    /**
     * ---------------------------------------------------------------------------------------
     * @brief ErrorPDUException-Konstruktor fuer eine ungueltige ErrorPDU
     * @param pdu Die ungueltige PDU
     */
    public ErrorPduException(NonTrapPDU pdu)
	{
        this.pdu = pdu;
        this.errorCode = pdu.getErrorStatus();
        this.errorIndex = pdu.getErrorIndex();
    }
	
	/**
	 * Chains through this(pdu), so the status and index are set before the extended OID; the
	 * parameter list stays null unless the three-argument constructor is used.
	 */
	public ErrorPduException(NonTrapPDU pdu, Oid extendErrorObjectIdentity) {
		this(pdu);
		this.extendErrorObjectIdentity = extendErrorObjectIdentity;
	}
	
	public ErrorPduException(NonTrapPDU pdu, Oid extendErrorObjectIdentity, List<String> parameterList) {
		this(pdu, extendErrorObjectIdentity);
		this.parameterList = parameterList;
	}
	
	public List<String> getParameterList() {
		return parameterList;
	}

	public Oid getExtendErrorObjectIdentity() {
		return extendErrorObjectIdentity;
	}

	/**
     * ---------------------------------------------------------------------------------------
     * @brief Errorcode-Getter
     * @return int Der Errorcode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * ---------------------------------------------------------------------------------------
     * @brief Errorindex-Getter
     * @return int Der Errorindex
     */
    public int getErrorIndex()
	{
        return errorIndex;
    }

    /**
     * ---------------------------------------------------------------------------------------
     * @brief PDU-Getter
     * @return NonTrapPDU Die ungueltige Nicht-TrapPDU
     */
    public NonTrapPDU getPDU()
	{
        return pdu;
    }

    /**
     * ---------------------------------------------------------------------------------------
     * @brief Die detaillierte Exception Beschreibung
     * @return String Die detaillierte Beschreibung
     */
    @Override
    public String getMessage() {
        // A null bundle keeps the plain key names ERRORCODE, ERRORINDEX and VARIABLES as labels.
        return getMessage(null);
    }

    @Override
    public String getLocalizedMessage() {

        ResourceBundle bundle;

        try {
            // Any failure in the lookup, such as a missing bundle, leaves bundle null, so the
            // message falls back to the untranslated labels.
            bundle = ResourceBundle.getBundle("com.renvaza.network.snmp.Texte", JPanel.getDefaultLocale());
        } catch (Exception e) {
            bundle = null;
        }

        return getMessage(bundle);
    }

    public String getMessage(ResourceBundle bundle) {

        String errCode = "ERRORCODE";
        String errIndex = "ERRORINDEX";
        String vars = "VARIABLES";
        
        if (bundle != null) {
            // The three lookups share one try, so a missing key stops the rest: if only VARIABLES
            // is absent, the first two labels are translated and vars stays "VARIABLES".
            try {
                errCode = bundle.getString(errCode);
                errIndex = bundle.getString(errIndex);
                vars = bundle.getString(vars);
            } catch (MissingResourceException ex) {
            }
        }

        String message = "Error-Pdu: ";
		
		// A non-empty superclass message replaces the whole composed text, and the labels looked
		// up above go unused.
		if ((super.getMessage()!=null) && (super.getMessage().length()>0)) {
			return super.getMessage();
		}
		
        message += errCode;
        message += ": ";
        message += NonTrapPDU.getErrorStatusText(this.getErrorCode());
        message += " ";
        message += errIndex;
        message += ": ";
        message += this.getErrorIndex();
	
        if (extendErrorObjectIdentity!=null) {
        	message += ", Extended ErrorObjectIdentity: " + extendErrorObjectIdentity;
        }
		
		
        if (pdu != null) {
            message += "\n";
            message += vars + ": Oid/Value\n";
            // The raw Enumeration yields Objects, so each element is cast to VarBind; a binding
            // with a null value leaves only "oid/" on its line.
            Enumeration varbinds = pdu.getVarBindList().elements();

            while (varbinds.hasMoreElements()) {
                VarBind vbd = (VarBind)varbinds.nextElement();
                message += (vbd.getOid() + "/");
                if (vbd.getValue() != null) {
                    message += vbd.getValue().toString();
                }
                message += "\n";
            }
        }

        return message;
    }
}

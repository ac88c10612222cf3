/*
 * Converts text typed into a Swing field into an ASN.1 value for a given MIB syntax, and prepares
 * the field for that syntax. init sets the column width and swaps in a document that restricts
 * input for numeric and single-range octet-string syntaxes. getValue then parses the text,
 * treating a leading dollar sign as an escape for raw ASN.1 input. Values cannot be written back
 * into the field through this format.
 */
package com.renvaza.apps.snmpbrowser;

import com.renvaza.common.components.textEditor.FixedLengthPlainDocument;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.Ranges;
import com.renvaza.network.mib.Syntax;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Format for XSnmpMibBrowser
 */
class ExMIBFormatHiVision implements TextFieldFormat<Object>
{

    private Syntax syntax;

    /**
     * Creates a new instance of ExMIBFormatHiVision
     *
     * @param syntax the syntax
     */
    public ExMIBFormatHiVision (Syntax syntax)
    {
        this.syntax = syntax;
    }

    public Object getValue (JTextField field) throws Editor.InvalidValueException
    {
        try
        {
            String string = field.getText();
            // An empty field is rejected outright for IP-address syntaxes.
            if (syntax.isEncodedAsIpAddress() && string.length() == 0)
            {
                throw new Editor.InvalidValueException();
            }
            else
            {
                // Display-hint format is the default whenever the syntax supports it. "$$x" drops
                // one dollar and keeps that default, giving "$x"; "$x" drops the dollar and forces
                // plain ASN.1 format, so "$10" is converted as "10" in asn1Format.
                boolean bForceSignedEncoding = syntax.supportsDisplayHintInputFormat();
                if (string.startsWith("$$"))
                {
                    string = string.substring(1);
                }
                else if(string.startsWith("$"))
                {
                    string = string.substring(1);
                    bForceSignedEncoding = false;
                }
                
                return (syntax.convertString2ASN1Object(string.toString(), (bForceSignedEncoding) ? Syntax.Format.displayHintAndEnumFormat : Syntax.Format.asn1Format, null));
            }
        }
        catch (NotConvertableException e)
        {
            // The user is told about the escape rule before the failure is rethrown as
            // InvalidValueException.
            JOptionPane.showMessageDialog(field, "Value can not be converted\n" +
                "The dollar sign ($) is an escape character to enter ASN.1 raw values. \n" +
                "To enter a dollar sign as an ascii character, use double dollar sign ($$)");
            throw new Editor.InvalidValueException(e);
        }
    }

    public void setValue (JTextField field, Object value) throws Editor.InvalidValueException
    {
        // This always throws, so the format can only read from the field.
        throw new UnsupportedOperationException();
    }

    /**
     * Only non-enum numeric syntaxes get a width: the number of digits in the maximum size plus
     * one, so a maximum of 65535 gives 6, or 10 when there is no size. Any other syntax gives
     * null, and init then leaves the column count unchanged.
     */
    private Integer getMaxTextFieldLength (Syntax syntax)
    {
        Integer len = null;
        Ranges sizes = syntax.getSize(true);
        Long maxSize = null;
        if (sizes != null)
        {
            maxSize = sizes.getMax();
        }
        if (!syntax.isEnum() && syntax.isEncodedAsNumber())
        {
            if (maxSize != null)
            {
                len = maxSize.toString().length() + 1;
            }
            else
            {
                len = 10;
            }
        }
        return len;
    }

    public void init (JTextField field)
    {
        Integer mtfl = getMaxTextFieldLength(syntax);
        if (mtfl != null)
        {
            field.setColumns(mtfl);
        }
        if (!syntax.isEnum() && syntax.isEncodedAsNumber())
        {
            field.setDocument(new IntegerDocument());
        }
        if (syntax.isEncodedAsOctetString())
        {
            // A fixed-length document is used only when the size constraint has exactly one range
            // with an upper bound; a single range up to 32, for example, limits input to 32
            // characters.
            Ranges sizes = syntax.getSize(true);
            if (sizes != null)
            {
                List sizelist = sizes.getUnmodifiableRangeList();
                if (sizelist.size() == 1)
                {
                    Long val = ((Ranges.Range) sizelist.get(0)).getUpperValue();
                    if (val != null)
                    {
                        field.setDocument(new FixedLengthPlainDocument(val.intValue()));
                    }
                }
            }
        }
    }
}

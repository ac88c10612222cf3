/*
 * Reads a text field as an ASN.1 value of the given Syntax, and on init sizes the field and picks
 * its document class from that syntax. getValue handles a dollar escape: one leading "$" switches
 * to raw ASN.1 input, and "$$" keeps a literal dollar. setValue throws, so this format only reads
 * input.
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

class ExMIBFormatHiVision implements TextFieldFormat<Object>
{
    private Syntax syntax;

    public ExMIBFormatHiVision(Syntax syntax)
    {
        this.syntax = syntax;
    }

    public Object getValue(JTextField editor) throws Editor.InvalidValueException
    {
        try
        {
            String value = editor.getText();

            // An empty field is rejected for IP address syntaxes before any conversion.
            if ((syntax.isEncodedAsIpAddress()) && (value.length() == 0))
            {
                throw new Editor.InvalidValueException();
            }

            boolean useDisplayHint = syntax.supportsDisplayHintInputFormat();


            // "$$" must be checked before "$": "$$abc" becomes "$abc" with display hints kept,
            // while "$0A" becomes "0A" read in raw ASN.1 format.
            if (value.startsWith("$$"))
            {
                value = value.substring(1);
            }
            else
            {
                if (value.startsWith("$"))
                {
                    value = value.substring(1);
                    useDisplayHint = false;
                }
            }

            return syntax.convertString2ASN1Object(value, useDisplayHint ? Syntax.Format.displayHintAndEnumFormat : Syntax.Format.asn1Format, null);
        }
        catch (NotConvertableException e)
        {
            // Conversion failures show a dialog on the field and are rethrown as
            // InvalidValueException.
            JOptionPane.showMessageDialog(editor,
                    "Value can not be converted\n" +
                            "The dollar sign ($) is an escape character to enter ASN.1 raw values. \n" +
                            "To enter a dollar sign as an ascii character, use double dollar sign ($$)");
            throw new Editor.InvalidValueException(e);
        }
    }

    public void setValue(JTextField editor, Object value) throws Editor.InvalidValueException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Enums get no limit. Numbers get the digit count of the SIZE maximum plus one sign character,
     * e.g. max 255 gives 4, or 10 when no maximum is known. Other syntaxes get null.
     */
    private Integer getMaxTextFieldLength(Syntax syntax)
    {
        Ranges ranges = syntax.getSize(true);
        Long max = null;
        if (ranges != null)
        {
            max = ranges.getMax();
        }

        if (syntax.isEnum())
        {
            return null;
        }
        else
        {
            if (syntax.isEncodedAsNumber())
            {
                if (max != null)
                {
                    return max.toString().length() + 1; // including a sign char ...
                }
                return 10;
            }
            return null;                             
        }
    }

    public void init(JTextField editor)
    {
        // set field length based on SIZE or 'width' of RANGES:
        // assume non negative values here (e.g. 0..255)
        Integer maxLength = getMaxTextFieldLength(syntax);
        // Null leaves the field's column count unchanged.
        if (maxLength != null) editor.setColumns(maxLength);

        if (syntax.isEnum())
        {
        }
        else
        {
            if (syntax.isEncodedAsNumber())
            {
                editor.setDocument(new IntegerDocument());
            }
        }

        // Runs after the number branch, so for an octet string this document replaces any set
        // above.
        if (syntax.isEncodedAsOctetString())
        {
            // set max. length from <size>:
            Ranges ranges = syntax.getSize(true);
            if (ranges != null)
            {
                List<Ranges.Range> list = ranges.getUnmodifiableRangeList();
                // A SIZE with several ranges, e.g. (4|8), sets no limit; a single range such as
                // (0..32) passes 32 to FixedLengthPlainDocument.
                if (list.size() == 1)
                {
                    // process ranges only with one single Range object:
                    Ranges.Range range = list.get(0);
                    Long upperValue = range.getUpperValue();
                    if (upperValue != null)
                    {
                        editor.setDocument(new FixedLengthPlainDocument(upperValue.intValue()));
                    }
                }
            }
        }
    }
}

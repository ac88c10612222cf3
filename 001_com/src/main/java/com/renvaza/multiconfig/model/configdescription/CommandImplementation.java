package com.renvaza.multiconfig.model.configdescription;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds the attributes of one command implementation. Poll interval and poll count stay strings as
 * given; only the wait time is parsed, at set time.
 */
public class CommandImplementation
{
    public enum Type { Set, Get, Poll, Check, GetTable, Wait }
    public enum PollLimitValue {Ok, Error};
    public enum OnTimeoutExpression {Yes, No};
    public enum IgnoreTimeout {Yes, No};


    /**
     * Defaults until set are type Set, ignoreTimeout No, onTimeoutExpressionTrue No,
     * pollLimitRetVal Error and waitMillis 0.
     */
    private Type type = Type.Set;
    private String mibVariable;
    private String instance;
    private String expression;
    private IgnoreTimeout ignoreTimeout = IgnoreTimeout.No;
    private OnTimeoutExpression onTimeoutExpressionTrue = OnTimeoutExpression.No;


    /**
     * poll interval in deziseconds
     */
    private String pollIntDeziSec;
    private String maxPollCount;
    private PollLimitValue pollLimitRetVal = PollLimitValue.Error;
    private String execIf;

    //attribute for command line variant
    /**
     * The command line operation equivalent to the mib access type.
     */
    private String file;

    private long waitMillis = 0;

    /**
     * @return the expression
     */
    public String getExpression()
    {
        return expression;
    }


    /**
     * @param expression the expression to set
     */
    public void setExpression(String expression)
    {
        this.expression = expression;
    }

    /**
     * @return the instance
     */
    public String getInstance()
    {
        return instance;
    }


    /**
     * @param instance the instance to set
     */
    public void setInstance(String instance)
    {
        this.instance = instance;
    }


    /**
     * @param mibVariable the mibVariable to set
     */
    public void setMibVariable(String mibVariable)
    {
        this.mibVariable = mibVariable;
    }

    /**
     * @return the mibVariable
     */
    public String getMibVariable()
    {
        return mibVariable;
    }

    /**
     * @return the execIf
     */
    public String getExecIf()
    {
        return execIf;
    }


    /**
     * @param execIf the execIf to set
     */
    public void setExecIf(String execIf)
    {
        this.execIf = execIf;
    }

    /**
     * @return the ignoreTimeout
     */
    public IgnoreTimeout getIgnoreTimeout()
    {
        return ignoreTimeout;
    }


    /**
     * @param ignoreTimeout the ignoreTimeout to set
     */
    public void setIgnoreTimeout(IgnoreTimeout ignoreTimeout)
    {
        this.ignoreTimeout = ignoreTimeout;
    }


    /**
     * @param ignoreTimeoutAsString "true" sets Yes, anything else No
     */
    public void setIgnoreTimeout(String ignoreTimeoutAsString)
    {
        // Only the exact, case-sensitive "true" yields Yes. "True", "yes", blank or null yield No,
        // and null causes no exception.
        IgnoreTimeout newIgnoreTimeout = IgnoreTimeout.No;
        if (StringUtils.isNotBlank(ignoreTimeoutAsString))
        {
            if (ignoreTimeoutAsString.equals("true"))
            {
                newIgnoreTimeout = IgnoreTimeout.Yes;
            }
        }
        this.ignoreTimeout = newIgnoreTimeout;
    }


    /**
     * @return the maxPollCount
     */
    public String getMaxPollCount()
    {
        return maxPollCount;
    }


    /**
     * @param maxPollCount the maxPollCount to set
     */
    public void setMaxPollCount(String maxPollCount)
    {
        this.maxPollCount = maxPollCount;
    }

    /**
     *
     * @return the onTimeoutExpressionTrue
     */
    public OnTimeoutExpression getOnTimeoutExpressionTrue()
    {
        return onTimeoutExpressionTrue;
    }


    /**
     * @param onTimeoutExpressionTrue the onTimeoutExpressionTrue to set
     */
    public void setOnTimeoutExpressionTrue(OnTimeoutExpression onTimeoutExpressionTrue)
    {
        this.onTimeoutExpressionTrue = onTimeoutExpressionTrue;
    }


    /**
     * @param onTimeoutExpressionTrueAsString "true" sets Yes, anything else No
     */
    public void setOnTimeoutExpressionTrue(String onTimeoutExpressionTrueAsString)
    {
        // Same rule as for ignoreTimeout: only the exact "true" yields Yes.
        OnTimeoutExpression newOnTimeoutExpressionTrue = OnTimeoutExpression.No;
        if (StringUtils.isNotBlank(onTimeoutExpressionTrueAsString))
        {
            if (onTimeoutExpressionTrueAsString.equals("true"))
            {
                newOnTimeoutExpressionTrue = OnTimeoutExpression.Yes;
            }
        }
        this.onTimeoutExpressionTrue = newOnTimeoutExpressionTrue;
    }

    /**
     * @return the pollIntDeziSec
     */
    public String getPollIntDeziSec()
    {
        return pollIntDeziSec;
    }


    /**
     * @param pollIntDeziSec the pollIntDeziSec to set
     */
    public void setPollIntDeziSec(String pollIntDeziSec)
    {
        // The value counts tenths of a second, so "5" stands for 500 ms.
        this.pollIntDeziSec = pollIntDeziSec;
    }


    /**
     * @return the pollLimitRetVal
     */
    public PollLimitValue getPollLimitRetVal()
    {
        return pollLimitRetVal;
    }


    /**
     * @param pollLimitRetVal the pollLimitRetVal to set
     */
    public void setPollLimitRetVal(PollLimitValue pollLimitRetVal)
    {
        this.pollLimitRetVal = pollLimitRetVal;
    }


    /**
     * @param pollLimitRetValAsString "Ok" sets Ok, anything else Error
     */
    public void setPollLimitRetVal(String pollLimitRetValAsString)
    {
        // Only the exact "Ok" yields Ok; "OK", "ok", blank or null yield Error.
        PollLimitValue newPollLimitRetVal = PollLimitValue.Error;
        if (StringUtils.isNotBlank(pollLimitRetValAsString))
        {
            if (pollLimitRetValAsString.equals("Ok"))
            {
                newPollLimitRetVal = PollLimitValue.Ok;
            }
        }
        this.pollLimitRetVal = newPollLimitRetVal;
    }



    /**
     *
     * @return the type of implementation.
     */
    public Type getType()
    {
        return type;
    }

    /**
     * Set the type of implementation.
     * The corresponding attributes must be set separately.
     * @param aType
     */
    public void setType(Type aType)
    {
        type = aType;
    }

    /**
     *
     * @return the shell command for the command line implementation.
     */
    public String getFile()
    {
        return file;
    }

    /**
     * Set the file name for the command line implementation.
     * The file name can consist out of the path and command name.
     * @param file
     */
    public void setFile(String file)
    {
        this.file = file;
    }

    /**
     * Get the time to wait when the command is executed, in milliseconds.
     * @return the wait time in milliseconds
     */
    public long getWaitMillis()
    {
        return waitMillis;
    }

    /**
     * Set the time to wait when the command is executed, in milliseconds.
     * @param waitmillis
     */
    public void setWaitMillis(String waitmillis)
    {
        try
        {
            // Null or empty input keeps the current value, which is 0 unless set before.
            if (waitmillis != null && !waitmillis.isEmpty())
            {
                // Long.parseLong neither trims nor accepts fractions, so " 100" or "1.5" only logs
                // a warning and keeps the current value. Negative numbers are accepted.
                this.waitMillis = Long.parseLong(waitmillis);
            }
        }
        catch (NumberFormatException ex)
        {
            Logger.getLogger(CommandImplementation.class.getName()).log(Level.WARNING, null, ex);
        }
    }

    /**
     * @param indentationLevel number of two-space indentations
     * @return the indented string representation
     */
    public StringBuffer toNestetString(int indentationLevel)
    {
        // Two spaces per level, so level 2 gives a four-space prefix; only the start of the single
        // line is indented.
        StringBuffer indentation = new StringBuffer();
        for (int i = 0; i < indentationLevel; i++)
        {
            indentation.append("  ");
        }

        // reflectionToString lists every field of this object, so new fields show up without
        // changes here.
        StringBuffer buf = new StringBuffer(indentation).append(ToStringBuilder.reflectionToString(this));
        return buf;
    }

    @Override
    public String toString()
    {
        return toNestetString(0).toString();
    }
}

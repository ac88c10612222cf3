package com.renvaza.ihivision.actions;

/**
 * toString appends the type name unless it is Unknown, then the additional info if present.
 */
public class ActionException extends ActionFailedException
{
    private final Type type;
    private final Object additionalInfo;

    public static enum Type
    {
        Unknown,
        SymbolNotFound,
        Information,
        IgnoreSilently
    }

    public ActionException()
    {
        type = Type.Unknown;
        additionalInfo = null;
    }

    public ActionException(String msg)
    {
        super(msg);
        this.type = Type.Unknown;
        additionalInfo = null;
    }

    public ActionException(Throwable cause)
    {
        super(cause);
        this.type = Type.Unknown;
        additionalInfo = null;
    }

    public ActionException(String msg, Throwable cause)
    {
        super(msg, cause);
        this.type = Type.Unknown;
        additionalInfo = null;
    }

    public ActionException(Type type)
    {
        this.type = type;
        additionalInfo = null;
    }

    /**
     * A String second argument picks this overload, so that String becomes the message, not the
     * additional info.
     */
    public ActionException(Type type, String msg)
    {
        super(msg);
        this.type = type;
        additionalInfo = null;
    }

    public ActionException(Type type, Throwable cause)
    {
        super(cause);
        this.type = type;
        additionalInfo = null;
    }

    public ActionException(Type type, Object additionalInfo)
    {
        this.type = type;
        this.additionalInfo = additionalInfo;
    }

    public ActionException(Type type, Object additionalInfo, Throwable cause)
    {
        super(cause);
        this.type = type;
        this.additionalInfo = additionalInfo;
    }

    public Object getAdditionalInfo()
    {
        return additionalInfo;
    }

    public Type getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        String s = super.toString();

        // Unknown is left out, e.g. type SymbolNotFound with info "x" gives "<super text>
        // SymbolNotFound x".
        if (!type.equals(Type.Unknown))
        {
            s += " " + type.name();
        }

        if (additionalInfo != null)
        {
            s += " " + additionalInfo.toString();
        }

        return s;
    }
}

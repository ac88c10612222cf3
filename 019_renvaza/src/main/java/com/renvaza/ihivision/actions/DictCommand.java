package com.renvaza.ihivision.actions;

public class DictCommand implements IExecutable
{
    private String var;
    private String value;

    public DictCommand(String var, String value)
    {
        this.var = var;
        this.value = value;
    }

    /**
     * @see com.renvaza.ihivision.actions.IExecutable#execute(com.renvaza.ihivision.actions.ActionContext)
     */
    public void execute(ActionContext actionContext) throws ActionException
    {
        // Overwrites any existing value for the name; the command always reports success.
        actionContext.getDictionary().put(this.var, this.value);
        actionContext.setSuccessful(true);
    }
}

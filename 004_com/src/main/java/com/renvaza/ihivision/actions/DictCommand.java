package com.renvaza.ihivision.actions;

/**
 * Stores a fixed value under a variable name and always reports success.
 */
public class DictCommand implements IExecutable {

	private String var;
	private String value;
	
	public DictCommand(String var, String value) {
		this.var = var;
		this.value = value;
	}
	
	public void execute(ActionContext context) throws ActionException {
		context.getDictionary().put(var, value);
		context.setSuccessful(true);
	}
}

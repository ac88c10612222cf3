/*
 * Unchecked exception type with the usual RuntimeException constructors, each forwarding an
 * optional message and cause unchanged; callers need not declare it.
 */
package com.renvaza.multiconfig.exceptions;

public class ConfigDescrValueNotFound extends RuntimeException {

	public ConfigDescrValueNotFound(Throwable cause){
		super(cause);
	}
	
	public ConfigDescrValueNotFound(String message, Throwable cause){
		super(message,cause);
	}
	
	public ConfigDescrValueNotFound(String message){
		super(message);
	}
	
	public ConfigDescrValueNotFound(){
		super();
	}
	
}

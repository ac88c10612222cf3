/*
 * Unchecked exception type whose four constructors pass an optional message and cause straight to
 * RuntimeException, so it needs no throws clause.
 */
package com.renvaza.multiconfig.exceptions;

public class ImplDescrValueNotFound extends RuntimeException {

	public ImplDescrValueNotFound(Throwable cause){
		super(cause);
	}
	
	public ImplDescrValueNotFound(String message, Throwable cause){
		super(message,cause);
	}
	
	public ImplDescrValueNotFound(String message){
		super(message);
	}
	
	public ImplDescrValueNotFound(){
		super();
	}
	
}

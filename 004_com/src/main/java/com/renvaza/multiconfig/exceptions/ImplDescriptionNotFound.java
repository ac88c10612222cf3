/*
 * Unchecked exception type with four constructors that hand an optional message and cause to
 * RuntimeException; no extra state or behaviour.
 */
package com.renvaza.multiconfig.exceptions;

public class ImplDescriptionNotFound extends RuntimeException {

	public ImplDescriptionNotFound(Throwable cause){
		super(cause);
	}
	
	public ImplDescriptionNotFound(String message, Throwable cause){
		super(message,cause);
	}
	
	public ImplDescriptionNotFound(String message){
		super(message);
	}
	
	public ImplDescriptionNotFound(){
		super();
	}
	
}

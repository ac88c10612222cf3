package com.renvaza.network.mib;

/**
 * A TEXTUAL-CONVENTION, or a type assignment such as "DisplayString ::= OCTET STRING": a named
 * syntax with an optional display hint. It has no place in the OID tree.
 */
public class TextualConvention extends Attribute {

	private Syntax syntax;
	private String displayHint;
	private Attribute.StatusType status = Attribute.StatusType.UNSET;
	private String description = "";
	private String reference = "";

	public TextualConvention(MIBDefinition definition, String name) {
		super(definition, name);
	}

	/**
	 * The syntax is linked back to this convention, so that a syntax naming another convention
	 * can be followed.
	 */
	void setSyntax(Syntax syntax) {
		if (syntax == null) {
			throw new IllegalArgumentException(getName() + ": Syntax-Argument is null");
		}
		this.syntax = syntax;
		syntax.setOwner(this);
	}

	public Syntax getSyntax() {
		return syntax;
	}

	/**
	 * The convention that this one's syntax names, looked up like an ObjectType's, or null when
	 * the syntax is a base type.
	 */
	public TextualConvention getTextualConvention() {
		return getMIBDefintion().getTextualConvention(syntax.getName());
	}

	void setDisplayHint(String displayHint) {
		this.displayHint = displayHint;
	}

	/**
	 * @return the DISPLAY-HINT without quotes, or null if there is none
	 */
	public String getDisplayHint() {
		return displayHint;
	}

	void setStatusType(Attribute.StatusType status) {
		this.status = status;
	}

	public Attribute.StatusType getStatusType() {
		return status;
	}

	void setDescription(String description) {
		this.description = formatDescriptionText(description);
	}

	public String getFormatedDescription() {
		return description;
	}

	void setReference(String reference) {
		this.reference = reference;
	}

	public String getReference() {
		return reference;
	}
}

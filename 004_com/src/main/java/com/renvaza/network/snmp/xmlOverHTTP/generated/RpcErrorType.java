/*
 * Carries one rpc-error as JAXB reads it. The three required parts are enum constants, the rest
 * are plain strings, and error-info is an untyped Object. propOrder fixes the sequence of child
 * elements when writing.
 */
package com.renvaza.network.snmp.xmlOverHTTP.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rpcErrorType (NETCONF, RFC 6241): one error of a reply. The error path is the
 * XPath of the element in error.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rpcErrorType", propOrder = {
    "errorType",
    "errorTag",
    "errorSeverity",
    "errorAppTag",
    "errorPath",
    "errorMessage",
    "errorInfo"
})
public class RpcErrorType {

    // These are required elements, but the fields start null until they are set or read, so check
    // for null before switching on them.
    @XmlElement(name = "error-type", required = true)
    protected ErrorType errorType;
    @XmlElement(name = "error-tag", required = true)
    protected ErrorTag errorTag;
    @XmlElement(name = "error-severity", required = true)
    protected ErrorSeverity errorSeverity;
    // errorAppTag, errorMessage and errorInfo have getters only, so within this class they are
    // filled only by unmarshalling.
    @XmlElement(name = "error-app-tag")
    protected String errorAppTag;
    @XmlElement(name = "error-path")
    protected String errorPath;
    @XmlElement(name = "error-message")
    protected String errorMessage;
    // Declared as Object, so callers must test the runtime type of whatever the reply put here.
    @XmlElement(name = "error-info")
    protected Object errorInfo;

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType value) {
        this.errorType = value;
    }

    public ErrorTag getErrorTag() {
        return errorTag;
    }

    public void setErrorTag(ErrorTag value) {
        this.errorTag = value;
    }

    public ErrorSeverity getErrorSeverity() {
        return errorSeverity;
    }

    public void setErrorSeverity(ErrorSeverity value) {
        this.errorSeverity = value;
    }

    public String getErrorAppTag() {
        return errorAppTag;
    }

    public String getErrorPath() {
        return errorPath;
    }

    public void setErrorPath(String value) {
        this.errorPath = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Object getErrorInfo() {
        return errorInfo;
    }

}

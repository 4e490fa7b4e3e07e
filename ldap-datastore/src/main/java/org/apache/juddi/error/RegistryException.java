/*
 * Carries a registry failure: a message, a list of Result entries added one at a time, and a fault
 * actor, code and string that the throwing code sets separately.
 */
package org.apache.juddi.error;

import java.util.Vector;

import org.apache.juddi.datatype.response.Result;

/**
 * An error of a registry call: its message, the results that tell what went wrong and the fault
 * that reports it.
 */
public class RegistryException extends Exception {
    /**
     * Starts empty; addResult appends in order, and getResultVector returns the live Vector.
     */
    private Vector resultVector = new Vector();
    private String faultActor;
    private String faultCode;
    private String faultString;

    public RegistryException(String message) {
        super(message);
    }

    public Vector getResultVector() {
        return resultVector;
    }

    public void addResult(Result result) {
        resultVector.add(result);
    }

    public void setFaultActor(String faultActor) {
        this.faultActor = faultActor;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public void setFaultString(String faultString) {
        this.faultString = faultString;
    }
}

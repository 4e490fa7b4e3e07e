/*
 * Holds one outcome of a call as an error number, code and message, all fixed at construction;
 * only the number has a getter.
 */
package org.apache.juddi.datatype.response;

import org.apache.juddi.datatype.RegistryObject;

/**
 * One result of a call: error number, error code and message.
 */
public class Result implements RegistryObject {
    private int errno;
    private String errCode;
    private String errMsg;

    public Result(int errno, String errCode, String errMsg) {
        this.errno = errno;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrno() {
        return errno;
    }
}

/*
 * Stand-in for the AbleCloud IoT cloud SDK (not served by any registry): an error reported by the
 * cloud or by the connection to it.
 */
package com.accloud.service;

public class ACException extends Exception {
    private final int errorCode;

    public ACException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ACException[" + errorCode + "]: " + getMessage();
    }
}

/*
 * Carries a payment failure's code, message and detail; all three are fixed by the constructor and
 * have no setters, and null arguments are stored as given.
 */
package com.zentero.mobile.connect.exception;

/** Why a payment failed: a code, a message and further detail. */
public class PaymentError {
    private final String errorCode;
    private final String errorMessage;
    private final String errorInfo;

    public PaymentError(String errorCode, String errorMessage, String errorInfo) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorInfo = errorInfo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}

/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.solberix.app.exception;

public class ReportException extends Exception {
    public ReportException(String message) {
        super(message);
    }
}

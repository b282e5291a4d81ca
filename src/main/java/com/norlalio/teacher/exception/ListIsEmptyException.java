/*
 * Checked exception that carries only a message, for signalling an empty list.
 */
package com.norlalio.teacher.exception;

public class ListIsEmptyException extends Exception {
    public ListIsEmptyException(String message) {
        super(message);
    }
}

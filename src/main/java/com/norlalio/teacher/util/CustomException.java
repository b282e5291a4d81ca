package com.norlalio.teacher.util;

/**
 * An error of the app's own, with a message for the user.
 */
public class CustomException extends Exception {

    public CustomException(String message) {
        super(message);
    }
}

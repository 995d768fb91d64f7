package com.syvitia.video.engine.exception;

/**
 * Checked exception the engine throws for a call made in a state that does not allow it.
 */
public class InvalidStateException extends Exception {
    public InvalidStateException(String message) {
        super(message);
    }
}

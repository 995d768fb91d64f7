package com.syvitia.video.engine.exception;

/**
 * Checked exception the engine throws for an argument it cannot use (a missing path, a file that is not a video).
 */
public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}

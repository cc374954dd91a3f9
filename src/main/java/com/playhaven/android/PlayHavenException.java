/*
 * An IOException with an optional message and cause, plus printf-style constructors that build the
 * message with String.format.
 */
package com.playhaven.android;

import java.io.IOException;

public class PlayHavenException extends IOException {
    public PlayHavenException() {
    }

    public PlayHavenException(String message) {
        super(message);
    }

    public PlayHavenException(Throwable cause) {
        // cause must be non-null, since its message is read before initCause attaches it.
        super(cause.getMessage());
        initCause(cause);
    }

    public PlayHavenException(String detailMessage, Throwable throwable) {
        super(detailMessage);
        initCause(throwable);
    }

    public PlayHavenException(Throwable cause, String format, Object... args) {
        // Formats the message, then delegates to the message-and-cause constructor.
        this(String.format(format, args), cause);
    }

    public PlayHavenException(String format, Object... args) {
        this(String.format(format, args));
    }
}

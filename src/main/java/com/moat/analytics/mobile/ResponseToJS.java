/*
 * Pairs a message with a function name and composes them into a call string such as fn(msg), which
 * can be sent to JavaScript; a blank function name means there is no response.
 */
package com.moat.analytics.mobile;

import java.util.Objects;

final class ResponseToJS
{
    static final ResponseToJS NO_RESPONSE = new ResponseToJS("", "");

    final String message, function;

    public ResponseToJS(final String message, final String function)
    {
        // Null fields are rejected here, so compose, equals and hashCode can dereference both
        // fields without null checks.
        Objects.requireNonNull(message);
        Objects.requireNonNull(function);

        this.message = message;
        this.function = function;
    }

    public String compose()
    {
        // A blank function name gives an empty string instead of a bare (msg); for example,
        // function cb with message 1 gives cb(1).
        if (isNoResponse())
            return "";
        else
            return String.format("%s(%s)", function, message);
    }

    @Override
    public boolean equals(final Object that)
    {
        if (this == that)
            return true;
        if (that == null || getClass() != that.getClass())
            return false;

        final ResponseToJS response = (ResponseToJS) that;

        return message.equals(response.message) && function.equals(response.function);
    }

    @Override
    public int hashCode()
    {
        int result = message.hashCode();
        result = 31 * result + function.hashCode();
        return result;
    }

    public boolean isNoResponse()
    {
        return this == NO_RESPONSE || function.trim().isEmpty();
    }

    @Override
    public String toString()
    {
        return "ResponseToJS{"
               + "message='"
               + message
               + '\''
               + ", function='"
               + function
               + '\''
               + '}';
    }
}

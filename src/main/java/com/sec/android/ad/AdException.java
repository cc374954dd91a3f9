package com.sec.android.ad;

/**
 * This class for exceptions related to ad.
 */
public final class AdException extends Exception {

    /** Error Cause */
    private final String cause;

    /**
     * Generate exception
     */
    public AdException(final String inCause, final String msg) {
        super(msg);
        this.cause = inCause;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Throwable#toString()
     */
    @Override
    public String toString() {

        // Gives "cause: message", or just the message when cause is null. A null message prints as
        // "null".
        StringBuilder sb = new StringBuilder();
        if (cause != null) {
        	sb.append(cause).append(": ");
        }
        sb.append(getMessage());
        return sb.toString();
    }

}

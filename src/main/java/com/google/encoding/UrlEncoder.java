package com.google.encoding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Percent-encodes path segments, path, fragment and query params for URLs.
 */
public class UrlEncoder {
    /** Charset used to encode parameters. */
    protected final Charset charset;

    /**
     * @param charset The charset used to encode characters that are not kept as they are.
     */
    public UrlEncoder(Charset charset) {
        this.charset = charset;
    }

    /**
     * Encodes the URL path, keeping characters allowed in a path as they are.
     *
     * @param rawPathOrNull path to normalize or null
     * @return normalized path or {@code rawPathOrNull} if it was {@code null} or empty
     */
    public String encodePath(String rawPathOrNull) {
        // Null and empty input come back unchanged, whereas encodeFragment turns both into an
        // empty string.
        if (rawPathOrNull == null || rawPathOrNull.isEmpty()) {
            return rawPathOrNull;
        }
        return encodeString(rawPathOrNull, false, true, false);
    }

    /**
     * Encodes a query component.
     *
     * @param value component to encode (if value is empty, it will return empty)
     * @return Escaped component
     */
    protected String encodeQueryComponent(String value) {
        return encodeString(value, false, false, false);
    }

    /**
     * Encode a segment of the path, let "/" as the separator character untouched, but encoding any
     * other special characters by percent-encoding.
     *
     * @param segment A segment of a path to encode
     * @return Encoded path segment
     */
    public String encodePathSegments(String segment) {
        StringBuilder encoded = new StringBuilder();
        if (segment != null && !segment.isEmpty()) {
            // Returning the delimiters as tokens keeps every '/' in place, repeated ones included.
            StringTokenizer tokenizer = new StringTokenizer(segment, "/", /* include delimiters */ true);
            while (tokenizer.hasMoreElements()) {
                String token = tokenizer.nextToken();
                if ("/".equals(token)) {
                    encoded.append(token);
                } else {
                    // Text between slashes keeps path-segment characters, but '+' is not kept by
                    // that rule.
                    encoded.append(!token.isEmpty() ? encodeString(token, true, false, false) : "");
                }
            }
        }
        return encoded.toString();
    }

    /**
     * Joins query parameters from QueryParameters into a chain of "key=value" containing parameters
     * separated by delimiter.
     *
     * @param params Keys and Values of Query parameters
     * @return String representation of query parameters in format of url query string
     */
    public String toQueryString(QueryParams params) {
        if (params == null) {
            throw new IllegalArgumentException("queryParametersMultimap is required to not be null.");
        }
        StringBuilder stringBuilder = new StringBuilder();
        // A null value writes the key alone and an empty value writes "key=". For example, a="x"
        // and b=null give "a=x&b".
        for (Map.Entry<String, String> entry : params.entries()) {
            stringBuilder.append(encodeQueryComponent(entry.getKey()));
            if (entry.getValue() != null) {
                stringBuilder.append('=');
                stringBuilder.append(encodeQueryComponent(entry.getValue()));
            }
            stringBuilder.append('&');
        }
        // Drops the '&' written after the last pair; no pairs give an empty string.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Percent-encodes a string, keeping unreserved characters and those allowed by the flags.
     *
     * @param value Component to encode
     * @param keepPathSegmentChars when true, characters allowed in a path segment, except '+',
     *            are kept as they are
     * @param keepPathChars when true, characters allowed in a path are kept as they are
     * @param keepColon when true, ':' is kept as it is
     * @return Percent-encoded string
     */
    protected String encodeString(String value, boolean keepPathSegmentChars,
                                  boolean keepPathChars, boolean keepColon) {
        StringBuilder builder = new StringBuilder();
        char[] characters = value.toCharArray();
        for (int i = 0; i < characters.length; ) {
            // Advancing by charCount reads a surrogate pair as one code point. A lone surrogate
            // comes back as itself and takes the BMP branch.
            int codePoint = Character.codePointAt(characters, i);
            i += Character.charCount(codePoint);
            CharBuffer buffer;
            // Characters outside the BMP are encoded from their surrogate pair
            if (Character.isBmpCodePoint(codePoint)) {
                char character = Character.toChars(codePoint)[0];
                if (keepPathSegmentChars && CharPredicates.isPathSegmentChar(character) && character != '+'
                        || keepPathChars && CharPredicates.isPathChar(character)
                        || keepColon && character == ':'
                        || CharPredicates.isUnreserved(character)) {
                    builder.append(character);
                    continue;
                }
                buffer = CharBuffer.allocate(1);
                buffer.append(character);
            } else {
                buffer = CharBuffer.allocate(2);
                buffer.append(Character.highSurrogate(codePoint));
                buffer.append(Character.lowSurrogate(codePoint));
            }
            ((Buffer) buffer).rewind();
            // Charset.encode replaces malformed or unmappable input with the charset's replacement
            // bytes instead of throwing.
            ByteBuffer encoded = charset.encode(buffer);
            for (int j = 0; j < encoded.limit(); j++) {
                builder.append('%');
                // Each byte is printed as two uppercase hex digits, with negative bytes taken as
                // unsigned. For example, 'é' in UTF-8 gives bytes 0xC3 0xA9, written "%C3%A9".
                builder.append(String.format(Locale.US, "%1$02X", encoded.get(j)));
            }
        }
        return builder.toString();
    }
    /**
     * Encodes a fragment, keeping ':' as it is.
     *
     * @param fragment Unescaped fragment string
     * @return Encoded fragment, or an empty string if the fragment is null or empty
     */
    public String encodeFragment(String fragment) {
        if (fragment != null && !fragment.isEmpty()) {
            return encodeString(fragment, false, false, true);
        } else {
            return "";
        }
    }
}

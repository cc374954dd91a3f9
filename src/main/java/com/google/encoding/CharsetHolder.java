/*
 * Holds one Charset, set once at construction, for subclasses to read.
 */
package com.google.encoding;

import java.nio.charset.Charset;

/**
 * просто хранилка Charset
 */
public class CharsetHolder {
    protected final Charset charset;

    public CharsetHolder(Charset charset)
    {
        this.charset = charset;
    }
}

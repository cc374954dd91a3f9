/*
 * Serializable web content holding HTML, a type and a URL under the keys "html_data", "type" and
 * "url". The nested ContentType labels print as "html" or "linkview".
 */
package com.google.model;

import java.io.Serializable;

import com.google.annotation.SerializedName;

public class WebContent implements Serializable {

    @SerializedName(value = "html_data")
    private String htmlData;
    @SerializedName(value = "type")
    private String type;
    @SerializedName(value = "url")
    private String url;
    public enum ContentType {
        HTML("html"),
        LINKVIEW("linkview");
        private String label;

        ContentType(String label) {
            this.label = label;
        }
        @Override
        public String toString() {
            return this.label;
        }
    }
    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }

    /**
     * Returns the HTML content
     */
    public String getHtmlData() {
        return this.htmlData;
    }

    /**
     * A null type falls back to "webview", which matches neither ContentType label.
     */
    public String getType() {
        return this.type != null ? this.type : "webview";
    }

    public String getUrl() {
        return this.url;
    }
}

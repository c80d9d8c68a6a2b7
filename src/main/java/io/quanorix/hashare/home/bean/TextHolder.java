/*
 * Wraps a single string set at construction and read with getText.
 */
package io.quanorix.hashare.home.bean;

public class TextHolder {

    private String text;

    public String getText() {
        return text;
    }

    public TextHolder(String text) {
        this.text = text;
    }
}

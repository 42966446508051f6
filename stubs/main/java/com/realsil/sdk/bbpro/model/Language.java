// Stand-in for the Realtek BBPro SDK's models (com.realsil.sdk.bbpro.model): a prompt language, by its id and the
// string resource of its name.
package com.realsil.sdk.bbpro.model;

public class Language {
    private final byte language;
    private final int nameResId;

    public Language(byte language, int nameResId) {
        this.language = language;
        this.nameResId = nameResId;
    }

    public byte getLanguage() {
        return language;
    }

    public int getNameResId() {
        return nameResId;
    }

    @Override
    public String toString() {
        return "Language{" + language + "}";
    }
}

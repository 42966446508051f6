// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): a content type of an image file, by its
// bit in the file indicator, and whether it is chosen.
package com.realsil.sdk.dfu.model;

public class FileTypeInfo {
    private final int bitNumber;
    private final String name;
    private boolean selected;

    public FileTypeInfo(int bitNumber, String name) {
        this.bitNumber = bitNumber;
        this.name = name;
    }

    public int getBitNumber() {
        return bitNumber;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

package org.fenrenex.android.ad;

/**
 * Ad sizes; the table keeps getHeight() dp free at its top for the ad.
 */
public enum AdFormat {
    BANNER(50);

    private final int height;

    AdFormat(int height) {
        this.height = height;
    }

    /** @return the height in dp */
    public int getHeight() {
        return height;
    }
}

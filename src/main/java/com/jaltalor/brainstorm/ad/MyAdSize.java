/*
 * Ad size in dp, with preset sizes; FULL_WIDTH and AUTO_HEIGHT are negative sentinels, not real
 * dimensions.
 */
package com.jaltalor.brainstorm.ad;

public class MyAdSize {

    public final static int FULL_WIDTH = -1;
    public final static int AUTO_HEIGHT = -2;

    public static MyAdSize BIGBANNER = new MyAdSize(320, 90);

    public static MyAdSize SMALLBANNER = new MyAdSize(320, 50);

    public static MyAdSize NATIVESIZE = new MyAdSize(FULL_WIDTH, AUTO_HEIGHT);

    public static MyAdSize SMARTBANNER = new MyAdSize(FULL_WIDTH, 50);

    public static MyAdSize MEDIUMRECTANGLE = new MyAdSize(320, 150);

    public final int width;

    public final int height;

    public MyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sizes are equal when width and height match, so MyAdSize(320, 50) equals SMALLBANNER and
     * callers compare with equals rather than identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MyAdSize)) return false;
        MyAdSize size = (MyAdSize)obj;
        if (width != size.width || height != size.height) {
            return false;
        }
        return true;
    }
}

/*
 * Carries display settings for full-screen native ads: the clickable area and the close-button
 * size, which are passed to the display activity as intent extras.
 */
package com.jaltalor.brainstorm.ad;

public class AdShowOption {
    public String clickableArea;
    public int closeButtonSize;

    public AdShowOption(String clickableArea,int closeButtonSize){
        this.clickableArea = clickableArea;
        this.closeButtonSize = closeButtonSize;
    }
}

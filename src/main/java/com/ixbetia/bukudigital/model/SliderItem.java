package com.ixbetia.bukudigital.model;

/**
 * One page of the main screen's slider: the address of its picture.
 */
public class SliderItem {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

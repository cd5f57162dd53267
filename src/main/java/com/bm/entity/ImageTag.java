/*
 * Two-field holder with getters and setters. imgTag defaults to false, so a new instance counts as
 * an image cell until it is set.
 */
package com.bm.entity;

/**
 * 图片格子：imgTag为true时是"添加图片"格子，否则imageStr是图片的本地路径或网址
 */
public class ImageTag {
    private String imageStr;
    private boolean imgTag;

    public String getImageStr() {
        return imageStr;
    }

    public void setImageStr(String imageStr) {
        this.imageStr = imageStr;
    }

    public boolean isImgTag() {
        return imgTag;
    }

    public void setImgTag(boolean imgTag) {
        this.imgTag = imgTag;
    }
}

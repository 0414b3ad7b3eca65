/*
 * Immutable holder of a title id, image id and type, each set once by the constructor and read
 * back through getters.
 */
package com.calnoro.cn.model;

public class TabInfo {

    private int titleId;
    private int imageId;

    private int type;

    public TabInfo(int titleId, int imageId, int type){
        this.titleId=titleId;
        this.imageId=imageId;
        this.type=type;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getType() {
        return type;
    }
}

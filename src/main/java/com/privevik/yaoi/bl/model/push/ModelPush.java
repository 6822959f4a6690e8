/*
 * Holds the custom JSON part of a JPush message: an optional cover image, the action that decides
 * how the push is handled, and manga IDs used for action types 0 and 1.
 */
package com.privevik.yaoi.bl.model.push;

import com.privevik.yaoi.bl.model.BaseModel;

/**
 * Jpush的推送分两部分，此为第一部分，可以用json格式自由控制
 */
public class ModelPush extends BaseModel {

    private String cover;  //可选，推送的图片
    private ModelPushContent action; //可选，更多的推送的具体行为和值
    /**
     * Only IDs that are also stored favourites reach the update notification.
     */
    private String[] mangaIds; //可选，action.type为0或1时使用

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public ModelPushContent getAction() {
        return action;
    }

    public void setAction(ModelPushContent action) {
        this.action = action;
    }

    public String[] getMangaIds() {
        return mangaIds;
    }

    public void setMangaIds(String[] mangaIds) {
        this.mangaIds = mangaIds;
    }
}

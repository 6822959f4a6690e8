package com.privevik.yaoi.bl.model.push;

import com.privevik.yaoi.bl.model.BaseModel;

/**
 * The action of a push message: its type (0-6) and its value, a URL or a manga id.
 */
public class ModelPushContent extends BaseModel {
    private int type;
    private String val;

    public int getType() {
        return type;
    }

    public String getVal() {
        return val;
    }
}

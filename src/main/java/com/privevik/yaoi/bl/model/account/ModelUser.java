package com.privevik.yaoi.bl.model.account;

import com.privevik.yaoi.bl.model.BaseModel;

/**
 * The logged-in user: nickname and avatar URL.
 */
public class ModelUser extends BaseModel {
    private String nickName;
    private String avatar;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}

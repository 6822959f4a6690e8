/*
 * Login result holding a token, a server time and the user. Only the user has a setter, so token
 * and serverTime stay null and 0 unless they are filled outside these accessors.
 */
package com.privevik.yaoi.bl.model.account;

import com.privevik.yaoi.bl.model.BaseModel;

public class ModelLogin extends BaseModel {
    private String token;
    private long serverTime;
    private ModelUser user;

    public String getToken() {
        return token;
    }

    public long getServerTime() {
        return serverTime;
    }

    public ModelUser getUser() {
        return user;
    }

    public void setUser(ModelUser user) {
        this.user = user;
    }
}

/*
 * Sends a third-party login to the server through ApiClient and stores what comes back. The name,
 * avatar, email, gender and type go into a parameter map, while the id is passed separately as
 * gid. On success, the JSON reply is parsed into ModelLogin. The token, server time and the user's
 * name and avatar are saved in AppPrefs, and the callback is then posted to the handler with those
 * values. On error, the callback receives false and empty strings.
 */
package com.privevik.yaoi.bl.activities.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.privevik.yaoi.bl.model.account.ModelLogin;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginInteractorImpl implements LoginInteractor {

    private Context context;
    private DatabaseHelper accountManager;
    private ApiClient loginRepository;
    /**
     * Bound to the looper of the thread that constructs this object, so posted callbacks run on
     * that thread; that is the UI thread when the presenter creates it.
     */
    private Handler handler = new Handler();

    public LoginInteractorImpl(Context context) {
        this.context = context;
        accountManager = DatabaseHelper.getInstance(context);
        loginRepository = ApiClient.getInstance(this.context);
    }

    @Override
    public void login(final String name, final int loginType, final String gid, final String email, final String gender, final String avatar, final LoginCallback callback){
        loginRepository.postLogin(buildLoginParams(name, loginType, email, gender, avatar), gid, new HttpHelper.ResultCallback() {
            @Override public void onSuccess(String response) {
                Logger.info("login", "login response received");
                final ModelLogin userModel = CommUtils.fromJson(response, ModelLogin.class);
                AppPrefs.setToken(context, userModel.getToken());
                // If the reply has no user object, the name and avatar that were sent are stored
                // instead.
                if (null != userModel.getUser()) {
                    AppPrefs.setUsername(context, userModel.getUser().getNickName());
                    AppPrefs.setUserAvatar(context, userModel.getUser().getAvatar());
                } else {
                    AppPrefs.setUsername(context, name);
                    AppPrefs.setUserAvatar(context, avatar);
                }
                AppPrefs.setServerDiffTime(context, userModel.getServerTime());

                // The preferences are written before the callback is posted, so the callback
                // already sees the new token and name.
                handler.post(new Runnable() {
                    @Override public void run() {
                        // A null callback is allowed; the login is then only stored.
                        if(callback != null){
                            if (null != userModel.getUser()) {
                                callback.onLoginResult(true, userModel.getUser().getNickName(), userModel.getUser().getAvatar());
                            } else {
                                callback.onLoginResult(true, name, avatar);
                            }
                        }
                    }
                });
                Logger.debug("AccountSelectActivityInteractorImpl", "success response received");
            }

            @Override public void onError(final int errorCode) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if(callback != null){
                            callback.onLoginResult(false, "", "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Null or empty values become empty strings, so every key is always present. The type is sent
     * as text, for example 1 becomes "1".
     */
    private Map<String, Object> buildLoginParams(String nickName, int type, String email, String gender, String avatar) {
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", TextUtils.isEmpty(nickName) ? "" : nickName);
        map.put("avatar", TextUtils.isEmpty(avatar) ? "" : avatar);
        map.put("email", TextUtils.isEmpty(email) ? "" : email);
        map.put("gender", TextUtils.isEmpty(gender) ? "" : gender);
        map.put("type", "" + type);
        return map;
    }
}

/*
 * Logs a user in with third-party account details and reports the success, name and avatar through
 * LoginCallback.
 */
package com.privevik.yaoi.bl.activities.account;

interface LoginInteractor {

    void login(String name, int loginType, String qtoken, String email, String gender, String avatar, LoginCallback callback);

    interface LoginCallback {
        void onLoginResult(boolean isSuccess, String name, String avatar);
    }

}

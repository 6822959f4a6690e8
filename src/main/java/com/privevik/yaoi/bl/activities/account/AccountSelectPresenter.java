/*
 * Actions the account select screen delegates: setup, start, Google sign-in and activity result
 * handling.
 */
package com.privevik.yaoi.bl.activities.account;

import android.content.Intent;

public interface AccountSelectPresenter {
    void loginByGoogle();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void start();

    void init();
}

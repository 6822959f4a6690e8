/*
 * Runs Google sign-in for the account select screen and turns the result into an app login. init
 * reads the stored gender, creates the loading dialog and builds the GoogleApiClient, so it must
 * run before loginByGoogle. loginByGoogle launches the sign-in intent with request code 0x101. The
 * activity forwards the result to onActivityResult, which passes the account's name, id, email and
 * photo, plus the stored gender, to LoginInteractor. Its callback reaches finishLogin, which on
 * success notifies the source and favorite content URIs and closes the activity with RESULT_OK and
 * the user's details.
 */
package com.privevik.yaoi.bl.activities.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class AccountSelectPresenterImpl implements AccountSelectPresenter {
    private final String TAG = AccountSelectPresenterImpl.class.getSimpleName();

    /**
     * Created in init and null until then; showLoading and hideLoading check for null, so calling
     * them earlier does nothing.
     */
    Dialog loadingDialog;
    private FragmentActivity activity;
    private Context context;
    private LoginInteractor loginInteractor;

    private GoogleApiClient googleApiClient;
    /**
     * Filled from AppPrefs in init and passed along with the Google login.
     */
    private String gender = "";

    public AccountSelectPresenterImpl(FragmentActivity activity) {
        this.activity = activity;
        loginInteractor = new LoginInteractorImpl(activity);
        context = activity.getApplicationContext();
    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void loginByGoogle() {
        // Needs init to have built googleApiClient first. The request code 0x101 is the one
        // onActivityResult matches.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        activity.startActivityForResult(signInIntent, 0x101);
    }

    private void buildGoogleClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client's connect and disconnect to the activity's lifecycle;
        // connection failures reach the listener below, which takes no action.
        googleApiClient = new GoogleApiClient.Builder(context).enableAutoManage(activity, new GoogleApiClient.OnConnectionFailedListener() {
            @Override public void onConnectionFailed(ConnectionResult connectionResult) {
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    @Override public void start() {

    }

    @Override public void init() {
        gender = AppPrefs.getUserGender(context);
        loadingDialog = ConfirmDialog.create(activity);
        buildGoogleClient();

    }

    /**
     * A null or empty name means failure: the intent gets status 0 and a failure toast is shown,
     * but no result is set and the activity stays open. Otherwise status 1, the name and the
     * avatar go back with RESULT_OK and the activity finishes.
     */
    private void finishLogin(int loginType, String name, Uri avatar) {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("type", loginType);
        if (TextUtils.isEmpty(name)) {
            intent.putExtra("status", 0);
            ToastUtil.showToast(context, R.string.toast_login_failed);
        } else {
            // Any observers registered on these two URIs are told to reload after a successful
            // login.
            context.getContentResolver().notifyChange(DatabaseHelper.sourceUri, null);
            context.getContentResolver().notifyChange(DatabaseHelper.favoriteUri, null);
            intent.putExtra("status", 1);
            intent.putExtra("name", name);
            intent.putExtra("uri", avatar);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * loginType is final because the anonymous callback below reads it.
     */
    private void loginWithThirdParty(String name, final int loginType, String qtoken, String email, String gender, Uri avatar) {
        Logger.debug("AccountSelectActivityPresentImpl", "login name  = " + name + " loginType = " + loginType + " email = " + email
            + " avatar = " + avatar + " gender = " + gender + " qtoken = " + qtoken);
        showLoading();
        // A null photo URI is sent as an empty string.
        String url = avatar == null ? "" : avatar.toString();
        loginInteractor.login(name, loginType, qtoken, email, gender, url, new LoginInteractor.LoginCallback() {
            @Override public void onLoginResult(boolean isSuccess, String name, String avatar) {
                if (isSuccess) {
                    // On success, name and avatar are the server's user values, or the values that
                    // were sent if the reply had no user.
                    finishLogin(loginType, name, Uri.parse(avatar));
                }else {
                    finishLogin(loginType, "", null);
                }
            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only the Google sign-in request code is handled. A failed result or a null
                // account goes to finishLogin with an empty name, which reports failure for login
                // type 1.
                case 0x101:
                    hideLoading();
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    if (result.isSuccess()) {
                        GoogleSignInAccount acct = result.getSignInAccount();
                        if (acct != null) {
                            Logger.debug(TAG, "getsisplayName = " + acct.getDisplayName() + " getId = " + acct.getId() + " email = " + acct.getEmail()
                                + " mgender = " + gender + " photoUrl = " + acct.getPhotoUrl());
                            // Sends login type 1, with the Google account id as the token
                            // argument.
                            loginWithThirdParty(acct.getDisplayName(), 1, acct.getId(), acct.getEmail(), gender, acct.getPhotoUrl());
                        } else {
                            finishLogin(1, "", null);
                        }
                    } else {
                        finishLogin(1, "", null);
                    }
                    break;
            }
        }
    }


}

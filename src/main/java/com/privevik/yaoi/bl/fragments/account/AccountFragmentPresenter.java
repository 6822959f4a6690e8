/*
 * Drives the account screen: it reads login data from preferences, builds logout and cache-clear
 * confirmation dialogs, asks the server whether a newer app version exists, and pushes each result
 * into an AccountView. init must run after construction and before the dialog methods, because it
 * creates the dialogs, the database handle and the content observer. onDestroy unregisters the
 * observer and stops queued updates. Network and background-task callbacks hand their results to a
 * Handler, and every such post first checks that the view is still available and the handler not
 * yet cleared. Login changes arrive either through the observer on the source URI or through the
 * account selection activity's result.
 */
package com.privevik.yaoi.bl.fragments.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.account.AccountSelectActivity;
import com.privevik.yaoi.bl.model.MenuItem;
import com.privevik.yaoi.bl.model.init.ModelInit;
import com.privevik.yaoi.bl.model.init.ModelVersion;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.DeviceInfoUtils;
import com.privevik.yaoi.utils.DownloadHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.ShareUtil;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.bl.utils.http.Task;
import com.privevik.yaoi.bl.utils.http.TaskExecutor;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

public class AccountFragmentPresenter implements AccountPresenter {
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * presenter. onDestroy sets it to null, and the callbacks test for null to drop results that
     * arrive after teardown.
     */
    private Handler handler = new Handler();
    private Fragment fragment;
    private AccountView accountView;
    /**
     * Taken from the fragment once at construction, so the fragment must already be attached to a
     * context when the presenter is built.
     */
    private Context context;
    private Dialog logoutDialog;
    private Dialog cacheClearDialog;
    /**
     * Assigned in init; the logout confirmation clears favorites through it, so that dialog only
     * works after init.
     */
    private DatabaseHelper accountStore;
    /**
     * Registered in init on DatabaseHelper.sourceUri with descendants included, and unregistered
     * in onDestroy.
     */
    private ContentObserver accountObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Re-reads name and avatar from preferences rather than from the notification, so any
            // change under the source URI refreshes the header.
            if (!accountView.isViewUnavailable()) {
                Logger.info("account","login");
                String userName = AppPrefs.getUsername(context);
                String avatar = AppPrefs.getUserAvatar(context);
                accountView.showLoginUser(userName, Uri.parse(avatar));
            }
        }
    };

    public AccountFragmentPresenter(Fragment fragment, AccountView view) {
        this.fragment = fragment;
        this.accountView = view;
        context = fragment.getContext();
    }

    @Override
    public void init() {
        // Fetched before the dialogs are built, because the logout confirm callback uses it.
        accountStore = DatabaseHelper.getInstance(context);
        context.getContentResolver().registerContentObserver(DatabaseHelper.sourceUri, true, accountObserver);

        accountView.showSourceName(AppPrefs.getSourceName(context));

        // The logout confirm wipes stored user info, blanks the header, clears favorites and then
        // notifies favoriteUri so observers of favorites reload an empty list; cancel does
        // nothing.
        logoutDialog = ConfirmDialog.createWithIcon(context, R.mipmap.ic_logout_popup, "", context.getString(R.string.account_comfirm), null,
                context.getString(R.string.account_logout_warn), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        AppPrefs.clearUserInfo(context);
                        accountView.showLoginUser("", null);
                        accountStore.clearFavorites();
                        context.getContentResolver().notifyChange(DatabaseHelper.favoriteUri, null);
                    }
                }, true);
        // Clearing drops Fresco's caches and sets the label straight to 0 KB instead of measuring
        // the cache again.
        cacheClearDialog = ConfirmDialog.createWithIcon(context, R.mipmap.img_cacheclear, "", context.getString(R.string.account_clear_cache_confirm), null,
                context.getString(R.string.account_clear_cache_content), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        Fresco.getImagePipeline().clearCaches();
                        accountView.showCacheSize("0 KB");
                        ToastUtil.showToast(context, context.getString(R.string.account_clear_cache_success));
                    }
                }, true);

        // The header is filled from stored preferences at once; share targets load on a worker and
        // arrive later through the handler.
        refreshLoginStatus();
        loadShareTargets();
    }

    @Override
    public void checkUpgrade() {
        // Loading is shown here, and each of the three result paths hides it again, but only while
        // the view is still available.
        accountView.showLoading();
        ApiClient.getInstance(context).requestInit(new HttpHelper.ResultCallback() {
            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                if (!accountView.isViewUnavailable() && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastRes(context, R.string.error_no_network);
                            accountView.hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onError(int code) {
                if (!accountView.isViewUnavailable() && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            accountView.hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String json) {
                if (!accountView.isViewUnavailable() && handler != null) {
                    // The JSON is parsed on the callback's own thread before posting, so only view
                    // work runs on the handler thread.
                    final ModelInit modelInit = CommUtils.fromJson(json, ModelInit.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final ModelVersion version = modelInit.getUpgrade();
                            int code = DeviceInfoUtils.getVersionCode(context);
                            accountView.hideLoading();
                            // Only a strictly newer code prompts: with installed 10 and server 12
                            // the dialog shows, while a server code of 10 or lower gives the
                            // latest-version toast.
                            if (version.getVersionCode() > code) {
                                // type 1 means a forced upgrade
                                final boolean forceUpgrade = version.getType() == 1;
                                // Button labels come from resources and the body from the server
                                // message; the last argument is !forceUpgrade, so it is false
                                // exactly when the upgrade is forced.
                                Dialog dialog = ConfirmDialog.create(context, context.getString(R.string.dlg_cancel),
                                        context.getString(R.string.upgrade_confirm), version.getMessage(),
                                        new ConfirmDialog.DialogActionListener() {
                                            @Override
                                            public void onConfirm(Dialog dialog, TextView btnConfirm, TextView btnCancel) {
                                                // A forced upgrade keeps the dialog open and
                                                // relabels the button as upgrading, otherwise the
                                                // dialog closes; both cases open the market with the
                                                // server's URL, package and jump type.
                                                if (version.getType() == 1) {
                                                    btnConfirm.setText(R.string.upgrading);
                                                } else {
                                                    dialog.dismiss();
                                                }
                                                DownloadHelper.openMarket(context, version.getUrl(),
                                                        version.getPkgName(), version.getJumpType());
                                            }

                                            @Override
                                            public void onCancel() {
                                                // Cancelling a forced upgrade ends the process, so
                                                // the app cannot be used on the old version.
                                                if (forceUpgrade) {
                                                    System.exit(0);
                                                }
                                            }
                                        }, !forceUpgrade);
                                dialog.show();
                            } else {
                                ToastUtil.showToastRes(context, R.string.upgrade_is_lastest_version);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void refreshCacheSize() {
        // Measures Fresco's main disk cache again on each call, so callers invoke it whenever the
        // label may be stale.
        calculateCacheSize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1 is the one turnToSelectAccount starts the selection activity with.
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    String name = "";
                    Uri uri = null;
                    // Status defaults to 1 when absent and type to 4; type is only passed on for
                    // logging.
                    int state = data.getIntExtra("status", 1);
                    int type = data.getIntExtra("type", 4);
                    // Any status other than 1 leaves name empty, which updateLoginStatus reports
                    // as a failed login.
                    if (state == 1) {
                        name = data.getStringExtra("name");
                        uri = data.getParcelableExtra("uri");
                    }
                    updateLoginStatus(type, name, uri);
                }
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops observer updates. Removing all callbacks drops view updates already
        // posted, and nulling the handler makes later network and task callbacks skip posting.
        context.getContentResolver().unregisterContentObserver(accountObserver);
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    private void calculateCacheSize() {
        // A size of 0 or less shows 0 KB directly; larger sizes show the two parts returned by
        // CommUtils.formatFileSize, joined in order with no separator.
        long size = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        if (size > 0) {
            String[] str = CommUtils.formatFileSize(size);
            accountView.showCacheSize(str[0] + str[1]);
        } else {
            accountView.showCacheSize("0 KB");
        }
    }

    private void loadShareTargets() {
        // The share target list is built on the TaskExecutor worker and reaches the view only
        // through the handler.
        TaskExecutor.getInstance().submit(new Task() {
            @Override
            public void execute() {
                final List<MenuItem> shareTargets = ShareUtil.getShareTargets(context, context.getString(R.string.share_content)
                        + context.getString(R.string.share_url), 4);

                if (!accountView.isViewUnavailable() && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            accountView.showShareTargets(shareTargets);
                        }
                    });
                }
            }
        });
    }

    private void refreshLoginStatus() {
        String name = AppPrefs.getUsername(context);
        String avatar = AppPrefs.getUserAvatar(context);
        accountView.showLoginUser(name, Uri.parse(avatar));
    }

    @Override
    public void turnToSelectAccount() {
        // Only a user with no stored name is sent to account selection; tapping while logged in
        // does nothing.
        boolean isLogin = !TextUtils.isEmpty(AppPrefs.getUsername(context));
        if (!isLogin) {
            // Started through the fragment with request code 1, matching the case in
            // onActivityResult.
            fragment.startActivityForResult(new Intent(context, AccountSelectActivity.class), 1);
        }
    }

    @Override
    public void showLogoutDialog() {
        // Both dialog fields stay null until init, so calls made before init are ignored.
        if (logoutDialog != null) {
            logoutDialog.show();
        }
    }

    @Override
    public void showCacheClearDialog() {
        if (cacheClearDialog != null) {
            cacheClearDialog.show();
        }
    }

    private void updateLoginStatus(int type, String name, Uri uri) {
        Logger.debug("AccountFragmentPresentImpl", "updateLoginStatus type = " + type + " name = " + name + " uri = " + uri);
        // A null or empty name counts as failure, which covers both a status other than 1 and a
        // missing name extra.
        if (TextUtils.isEmpty(name)) {
            accountView.showLoginUser("", null);
            ToastUtil.showToastRes(context, R.string.toast_login_failed);
        } else {
            accountView.showLoginUser(name, uri);
            ToastUtil.showToastRes(context, R.string.toast_login_success);
        }

        // Favorites are notified after success and failure alike, so their observers reload after
        // any login attempt.
        context.getContentResolver().notifyChange(DatabaseHelper.favoriteUri, null);
    }
}

/*
 * Tests the account tab of MainActivity against the stub backend. openAccountTab first runs
 * StartActivity until it launches its next activity, then builds MainActivity and selects the tab,
 * storing the activity in `main` for intent checks. The tests cover logging in and out, the
 * upgrade check, links to other screens, share, read mode, notifications, cache clearing and the
 * download path. The download path cases also cover a removable card set up through
 * ShadowEnvironment.
 */
package com.privevik.yaoi.bl.fragments.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.StartActivity;
import com.privevik.yaoi.bl.activities.account.AboutActivity;
import com.privevik.yaoi.bl.activities.account.AccountSelectActivity;
import com.privevik.yaoi.bl.activities.account.FeedbackActivity;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.StoragePaths;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountFragmentTest extends BackendTestBase {

    /**
     * Replaced on each openAccountTab call. Started activities are read from its shadow.
     */
    private MainActivity main;

    /** The launcher runs init, then the account tab is chosen in MainActivity. */
    private View openAccountTab() {
        Robolectric.buildActivity(StartActivity.class).setup();
        // Waits until StartActivity launches something, which marks the end of its init work.
        waitFor("init to finish", () -> shadowOf(app).getNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivAccount).performClick();
        // Runs the pending tab switch, so the fragment and its view exist when it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(AccountFragment.class.getSimpleName()).getView();
    }

    /** FastClickUtil takes a tap on the bar only when 500 ms of wall-clock time have passed since the last one it took. */
    private void tapDownloadPathBar(View tab) throws InterruptedException {
        // 600 ms clears the 500 ms window with 100 ms to spare. Wall-clock time is used because
        // the looper's simulated time does not count here.
        Thread.sleep(600);
        click(tab.findViewById(R.id.llDownloadPathBar));
    }

    private void confirmLatestDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(findText(dialog.getWindow().getDecorView(), button));
    }

    @Test
    public void loginShowsTheUserAndLogoutClearsTokenUserAndFavourites() {
        View tab = openAccountTab();
        // Tapping the login name starts AccountSelectActivity for a result.
        click(tab.findViewById(R.id.tvAccountLoginUserName));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountSelectActivity.class.getName(), login.intent.getComponent().getClassName());

        // Token, username and a favourite are stored first, as the login screen would, before its
        // result is delivered.
        AppPrefs.setToken(app, "t-1");
        AppPrefs.setUsername(app, "Ann");
        Favorite favorite = new Favorite();
        favorite.setMangaId("m1001");
        favorite.setToken("t-1");
        DatabaseHelper.getInstance(app).saveFavorite(favorite);
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("type", 1)
                .putExtra("status", 1).putExtra("name", "Ann").putExtra("uri", Uri.parse("http://img.example/ann.png")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", ((TextView) tab.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(app.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());

        // After confirming logout, the token must be empty, the username null or empty, the
        // favourite deleted and the login label visible again.
        click(tab.findViewById(R.id.tvAccountLogout));
        confirmLatestDialog(app.getString(R.string.account_comfirm));
        assertTrue(AppPrefs.getToken(app).isEmpty());
        assertTrue(AppPrefs.getUsername(app) == null || AppPrefs.getUsername(app).isEmpty());
        assertEquals(null, DatabaseHelper.getInstance(app).findFavorite("m1001"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvAccountLoginUserName).getVisibility());
    }

    @Test
    public void upgradeCheckShowsTheDialogOrSaysLatestVersion() {
        View tab = openAccountTab();
        click(tab.findViewById(R.id.tvUpgrade));
        // With the stub's default version there is no update, so the latest-version toast shows.
        waitFor("the latest-version toast",
                () -> app.getString(R.string.upgrade_is_lastest_version).equals(ShadowToast.getTextOfLatestToast()));

        // Once the stub advertises version 99, a second check must show a dialog with that
        // message.
        backend.setUpgrade(99, 0, "Version 99 is out", "http://www.comicreader.example/download/app.apk", app.getPackageName(), 0);
        click(tab.findViewById(R.id.tvUpgrade));
        waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Version 99 is out") != null);
    }

    @Test
    public void entriesOpenTheirScreensAndSettingsAreStored() throws InterruptedException {
        View tab = openAccountTab();
        click(tab.findViewById(R.id.tvAccountWebsite));
        Intent website = shadowOf(main).getNextStartedActivity();
        // The website link is taken from the stub's init response.
        assertEquals(Uri.parse(backend.getInit().get("website").getAsString()), website.getData());
        click(tab.findViewById(R.id.tvFeedback));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(tab.findViewById(R.id.tvAccountAbout));
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(tab.findViewById(R.id.tvRateUs));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        // With checking on, Robolectric throws ActivityNotFoundException for intents nothing
        // resolves. Only the web store URL has a resolver, so the tap is expected to open that
        // URL.
        shadowOf(app).checkActivities(true);
        click(tab.findViewById(R.id.tvRateUs));
        assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());
        // Turned back off, so later launches in this test are not checked for resolvers.
        shadowOf(app).checkActivities(false);

        click(tab.findViewById(R.id.tvShare));
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        GridView grid = share.getContentView().findViewById(R.id.gv_share);
        // The last share item copies share_url to the clipboard, and the second-to-last starts a
        // chooser.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.share_url),
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        click(tab.findViewById(R.id.tvShare));
        grid.performItemClick(null, grid.getCount() - 2, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        click(tab.findViewById(R.id.llSelectReadMode));
        View readMode = shadowOf(app).getLatestPopupWindow().getContentView();
        // Choosing vertical and confirming stores read mode 1 and updates the label.
        click(readMode.findViewById(R.id.rb_read_vertical));
        click(readMode.findViewById(R.id.tv_read_mode_confirm));
        assertEquals(1, AppPrefs.getReadMode(app));
        assertEquals(app.getString(R.string.label_vertical), ((TextView) tab.findViewById(R.id.tvReadMode)).getText().toString());

        boolean notification = AppPrefs.isNotification(app);
        click(tab.findViewById(R.id.llNotificationSwitch));
        assertEquals(!notification, AppPrefs.isNotification(app));

        tapDownloadPathBar(tab);
        // With no removable card set up, the tap leaves the path at StoragePaths.baseDir.
        assertEquals(StoragePaths.baseDir, AppPrefs.getDownLoadPath(app));

        click(tab.findViewById(R.id.llClearCache));
        confirmLatestDialog(app.getString(R.string.account_clear_cache_confirm));
        // After confirming, the cache size label must read "0 KB" and the success toast must show.
        assertEquals("0 KB", ((TextView) tab.findViewById(R.id.tvImageCacheSize)).getText().toString());
        assertEquals(app.getString(R.string.account_clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingTheExternalCardStoresItsPathForTheNextVisit() throws InterruptedException {
        // Adds a mounted external dir, makes it the public external directory and marks the app's
        // external files dir as removable.
        File card = ShadowEnvironment.addExternalDir("sdcard1");
        ShadowEnvironment.setExternalStoragePublicDirectory(card.toPath());
        ShadowEnvironment.setExternalStorageRemovable(app.getExternalFilesDir(null), true);
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        View tab = openAccountTab();
        tapDownloadPathBar(tab);
        click(tab.findViewById(R.id.rbExtSdCard));
        // The expected card path is the card root plus /Android/data/<package>/files.
        String cardPath = card.getAbsolutePath() + "/Android/data/" + app.getPackageName() + "/files";
        assertEquals(cardPath, AppPrefs.getDownLoadPath(app));

        // Reopening runs init and MainActivity again, so the checked radio button must come from
        // the stored path.
        tab = openAccountTab();
        tapDownloadPathBar(tab);
        assertTrue(((RadioButton) tab.findViewById(R.id.rbExtSdCard)).isChecked());
        assertEquals(cardPath, AppPrefs.getDownLoadPath(app));
    }
}

/*
 * Connects AccountFragment to its inflated layout: the constructor looks up each required view by
 * id, stores it in the fragment's fields and attaches click listeners that call the fragment's
 * handler methods. The views that get listeners are also kept here, so unbind can detach them.
 * unbind may run once; it clears the fragment's view fields and listeners, and throws if the
 * bindings were already cleared.
 */
package com.privevik.yaoi.bl.fragments.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.privevik.yaoi.bl.view.SwitchButton;
import com.facebook.drawee.view.SimpleDraweeView;

public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as cleared.
   */
  private AccountFragment target;

  /**
   * References to every view given a click listener, kept so unbind can remove it; some also back
   * a fragment field, while others such as upgradeView have no field.
   */
  private View avatarView;
  private View loginUserNameView;
  private View logoutView;
  private View downloadPathBarView;
  private View closeDownloadPathView;
  private View upgradeView;
  private View websiteView;
  private View feedbackView;
  private View rateUsView;
  private View shareView;
  private View aboutView;
  private View selectSourceView;
  private View selectLanguageView;
  private View selectReadModeView;
  private View notificationSwitchView;
  private View clearCacheView;

  /**
   * Each lookup throws if the id is missing from source, with the quoted description in the
   * message, so the layout must contain all of these ids.
   */
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    // Reused for each view that needs a listener before it is copied into its own member.
    View view;
    // Fields with no click handler are looked up and cast to their declared type in one step.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_account, "field 'mScrollView'", ScrollView.class);
    target.ivSourceMark = Utils.findRequiredViewAsType(source, R.id.ivSourceMark, "field 'ivSourceMark'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUserName'", CustomTextView.class);
    // Views with both a field and a listener are found untyped first and then cast; the untyped
    // reference is the one that keeps the listener.
    view = Utils.findRequiredView(source, R.id.ivAccountAvatar, "field 'ivAccountAvatar' and method 'turnToAccount'");
    target.ivAccountAvatar = Utils.castView(view, R.id.ivAccountAvatar, "field 'ivAccountAvatar'", SimpleDraweeView.class);
    avatarView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the first has been
    // handled, so rapid taps call turnToAccount only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnToAccount();
      }
    });
    // Tapping the login name calls the fragment's turnToSelectAccount.
    view = Utils.findRequiredView(source, R.id.tvAccountLoginUserName, "field 'tvAccountLoginUserName' and method 'turnToSelectAccount'");
    target.tvAccountLoginUserName = Utils.castView(view, R.id.tvAccountLoginUserName, "field 'tvAccountLoginUserName'", TextView.class);
    loginUserNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnToSelectAccount();
      }
    });
    target.tvSourceName = Utils.findRequiredViewAsType(source, R.id.tvSourceName, "field 'tvSourceName'", TextView.class);
    target.swbNotification = Utils.findRequiredViewAsType(source, R.id.swbNotification, "field 'swbNotification'", SwitchButton.class);
    // The logout label is bound as a field and wired to the fragment's logout method.
    view = Utils.findRequiredView(source, R.id.tvAccountLogout, "field 'tvAccountLogout' and method 'logout'");
    target.tvAccountLogout = Utils.castView(view, R.id.tvAccountLogout, "field 'tvAccountLogout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    target.tvImageCacheSize = Utils.findRequiredViewAsType(source, R.id.tvImageCacheSize, "field 'tvImageCacheSize'", TextView.class);
    target.tvReadMode = Utils.findRequiredViewAsType(source, R.id.tvReadMode, "field 'tvReadMode'", TextView.class);
    // The download path bar and its close view each get a listener; the chooser, radio group and
    // radio buttons between them are plain fields.
    view = Utils.findRequiredView(source, R.id.llDownloadPathBar, "field 'llDownloadPathBar' and method 'chooseDownloadPath'");
    target.llDownloadPathBar = Utils.castView(view, R.id.llDownloadPathBar, "field 'llDownloadPathBar'", LinearLayout.class);
    downloadPathBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDownloadPath();
      }
    });
    target.llChooseDownloadPath = Utils.findRequiredViewAsType(source, R.id.llChooseDownloadPath, "field 'llChooseDownloadPath'", LinearLayout.class);
    target.rgChooseDownloadPath = Utils.findRequiredViewAsType(source, R.id.rgChooseDownloadPath, "field 'rgChooseDownloadPath'", RadioGroup.class);
    target.rbInnerSdCard = Utils.findRequiredViewAsType(source, R.id.rbInnerSdCard, "field 'rbInnerSdCard'", RadioButton.class);
    target.rbExtSdCard = Utils.findRequiredViewAsType(source, R.id.rbExtSdCard, "field 'rbExtSdCard'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.viewCloseDownloadPath, "field 'viewCloseDownloadPath' and method 'closeDownloadPath'");
    // Kept as a plain View, so no cast is needed.
    target.viewCloseDownloadPath = view;
    closeDownloadPathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDownloadPath();
      }
    });
    // From here on each view has only a listener: the description names just the method, and no
    // fragment field is set.
    view = Utils.findRequiredView(source, R.id.tvUpgrade, "method 'checkUpgrade'");
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpgrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAccountWebsite, "method 'turn2Website'");
    websiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turn2Website();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFeedback, "method 'turnToFeedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnToFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRateUs, "method 'turnToRate'");
    rateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnToRate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvShare, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAccountAbout, "method 'turnToAbout'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnToAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSelectSource, "method 'turnToSelectSource'");
    selectSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnToSelectSource();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSelectLanguage, "method 'changeLanguage'");
    selectLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSelectReadMode, "method 'selectReadMode'");
    selectReadModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectReadMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.llNotificationSwitch, "method 'switchNotification'");
    notificationSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchNotification();
      }
    });
    // Last binding; unbind detaches the listener on each of these sixteen stored views.
    view = Utils.findRequiredView(source, R.id.llClearCache, "method 'clearCache'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
  }

  /**
   * Clears the target first, so a second call fails at the null check rather than touching the
   * views again.
   */
  @Override
  public void unbind() {
    // Copied to a local so the fragment's fields can still be cleared after the member is nulled.
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields releases the layout from the fragment.
    target.mScrollView = null;
    target.ivSourceMark = null;
    target.tvUserName = null;
    target.ivAccountAvatar = null;
    target.tvAccountLoginUserName = null;
    target.tvSourceName = null;
    target.swbNotification = null;
    target.tvAccountLogout = null;
    target.tvImageCacheSize = null;
    target.tvReadMode = null;
    target.llDownloadPathBar = null;
    target.llChooseDownloadPath = null;
    target.rgChooseDownloadPath = null;
    target.rbInnerSdCard = null;
    target.rbExtSdCard = null;
    target.viewCloseDownloadPath = null;

    // Removing listeners drops the closures that hold the fragment; nulling the members then lets
    // the views be collected.
    avatarView.setOnClickListener(null);
    avatarView = null;
    loginUserNameView.setOnClickListener(null);
    loginUserNameView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    downloadPathBarView.setOnClickListener(null);
    downloadPathBarView = null;
    closeDownloadPathView.setOnClickListener(null);
    closeDownloadPathView = null;
    upgradeView.setOnClickListener(null);
    upgradeView = null;
    websiteView.setOnClickListener(null);
    websiteView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    rateUsView.setOnClickListener(null);
    rateUsView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    selectSourceView.setOnClickListener(null);
    selectSourceView = null;
    selectLanguageView.setOnClickListener(null);
    selectLanguageView = null;
    selectReadModeView.setOnClickListener(null);
    selectReadModeView = null;
    notificationSwitchView.setOnClickListener(null);
    notificationSwitchView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
  }
}

/*
 * Shows the account choice screen and hands every action to AccountSelectPresenterImpl: the Google
 * row starts sign-in, and activity results are forwarded so the presenter can complete the login.
 */
package com.privevik.yaoi.bl.activities.account;

import android.content.Intent;

import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;

public class AccountSelectActivity extends BaseActivity {
    private AccountSelectPresenter presenter;

    @Override protected int getLayoutId() {
        return R.layout.activity_account_select;
    }

    @OnClick(R.id.iv_back) void back() {
        finish();
    }

    @OnClick(R.id.llGoogleAccount) void loginByGoogle() {
        presenter.loginByGoogle();
    }

    @Override protected void initData() {
        presenter.start();
    }

    @Override protected void initViews() {
        // The presenter is created only here, so initData, the click handler and onActivityResult
        // all depend on initViews having run first.
        presenter = new AccountSelectPresenterImpl(this);
        presenter.init();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        presenter.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Shows the about screen: it puts the installed version name into the version label, sets the
 * title, underlines the terms link, and opens TeamsServiceActivity when that link is tapped. The
 * view fields are assigned by AboutActivity_ViewBinding.
 */
package com.privevik.yaoi.bl.activities.account;

import android.content.Intent;
import android.graphics.Paint;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.utils.DeviceInfoUtils;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_term_service) TextView tvTermService;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tvVersion) TextView tvVersion;

    @Override
    protected void initData() {

    }

    @Override protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @OnClick(R.id.iv_back) void back() {
        finish();
    }

    @OnClick(R.id.tv_term_service) void turnToService() {
        startActivity(new Intent(AboutActivity.this, TeamsServiceActivity.class));
    }

    @Override protected void initViews() {
        // getString formats the about_version resource, with the version name as its argument.
        tvVersion.setText(getString(R.string.about_version, DeviceInfoUtils.getVersionName(this)));
        tvTitle.setText(R.string.about_title);
        // setFlags replaces every flag on this paint with the underline flag alone, so any other
        // paint flags are cleared.
        tvTermService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

}

/*
 * Collects a feedback message and an email address and submits them. submit trims both fields and
 * refuses to send while either is empty, showing a centered toast instead. When both are filled,
 * it sends the feedback through ApiClient, logs a success event, shows a confirmation and closes
 * the screen. onResume and onPause start and end a timed analytics event, so the time spent on
 * this page is measured.
 */
package com.privevik.yaoi.bl.activities.account;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.FontLoader;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.http.ApiClient;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.tv_title) TextView tvTitle;

    @BindView(R.id.et_input) EditText etInput;
    @BindView(R.id.et_email) EditText etEmail;

    @Override
    protected void initData() {
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override protected void initViews() {
        tvTitle.setText(R.string.account_feedback);
        etInput.setTypeface(FontLoader.getDefaultTypeface(this));
        etEmail.setTypeface(FontLoader.getDefaultTypeface(this));
    }


    @OnClick(R.id.iv_back) void back() {
        finish();
    }

    @OnClick(R.id.tvSubmit) void submit() {
        String suggestion = etInput.getText().toString().trim();
        // Input that is only whitespace counts as empty because of the trim above. Only the email
        // check moves focus to its field.
        if (TextUtils.isEmpty(suggestion)) {
            ToastUtil.showCenteredToast(this, R.string.account_feedback_empty_suggestion);
            return;
        }
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showCenteredToast(this, R.string.account_feedback_empty_email);
            etEmail.requestFocus();
            return;
        }

        // The call's outcome is not checked here: the success toast and finish follow straight
        // after it.
        ApiClient.getInstance(this).submitFeedback(0, suggestion, email);
        FlurryHelper.logEvent("success_page_feedback");
        ToastUtil.showCenteredToast(this, R.string.account_feedback_submit_success);
        finish();
    }

    @Override protected void onResume() {
        super.onResume();
        FlurryHelper.logTimedEvent("page_feedback");
    }

    @Override protected void onPause() {
        // Ends the timed event before super.onPause, matching the one begun in onResume.
        FlurryHelper.endTimedEvent("page_feedback");
        super.onPause();
    }
}

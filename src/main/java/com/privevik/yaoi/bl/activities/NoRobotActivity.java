/*
 * Asks the user to tap a button four times before entering the app. Each tap lowers the counter
 * and relabels the button with it. At zero, the first-run flag is cleared, MainActivity is started
 * and this screen closes.
 */
package com.privevik.yaoi.bl.activities;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.utils.AppPrefs;

public class NoRobotActivity extends BaseActivity {

    @BindView(R.id.bt_robot)
    Button btRobot;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Taps still needed. Starting at 4, the label shows 4, then 3, 2 and 1, and the fourth tap
     * reaches 0.
     */
    private int clickCount = 4;

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    @Override
    protected void release() {
    }

    @OnClick(R.id.bt_robot)
    void clickRobot() {
        clickCount--;
        btRobot.setText(getString(R.string.robot_click, clickCount));
        if (clickCount == 0) {
            AppPrefs.setFirst(NoRobotActivity.this, false);
            startActivity(new Intent(NoRobotActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_norobot;
    }

    @Override
    protected void initViews() {
        tvTitle.setText(R.string.app_name);
        btRobot.setText(getString(R.string.robot_click, clickCount));
    }
}

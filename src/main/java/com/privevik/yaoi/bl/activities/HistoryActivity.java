/*
 * Shows the history list under a title bar. initViews sets the title and places one
 * HistoryFragment in the content container, reusing any fragment the manager already holds there,
 * for example after the activity is recreated.
 */
package com.privevik.yaoi.bl.activities;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.fragments.bookrack.HistoryFragment;

public class HistoryActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    HistoryFragment historyFragment;

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    @Override
    protected void release() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initViews() {
        tvTitle.setText(R.string.history_title);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // After a configuration change the fragment manager restores the earlier fragment, so
        // looking it up first avoids adding a second copy.
        historyFragment = (HistoryFragment) manager.findFragmentById(R.id.FlContent);
        if (null == historyFragment) {
            historyFragment = new HistoryFragment();
            transaction.add(R.id.FlContent, historyFragment).commit();
        } else {
            transaction.show(historyFragment).commit();
        }
    }
}

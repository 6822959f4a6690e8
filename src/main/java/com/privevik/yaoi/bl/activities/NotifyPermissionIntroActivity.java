/*
 * Shows a transparent screen that explains the notification permission with HTML-formatted text.
 * The OK image and the back key both close it with a fade-out, and each resume plays a fade-in.
 */
package com.privevik.yaoi.bl.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;

public class NotifyPermissionIntroActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflates with the transparent
        // style.
        setTheme(R.style.Transparent);
        setContentView(R.layout.activity_notify_permission);

        TextView ivNotifyPermissionTips = findViewById(R.id.ivNotifyPermissionTips);
        ivNotifyPermissionTips.setText(Html.fromHtml(getString(R.string.notify_permission_intro)));

        findViewById(R.id.iv_setting_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the fade-out replaces the default exit animation; 0
                // means no enter animation for the screen underneath.
                overridePendingTransition(0, R.anim.alpha_out);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        this.overridePendingTransition(R.anim.alpha_in, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(0, R.anim.alpha_out);
    }
}

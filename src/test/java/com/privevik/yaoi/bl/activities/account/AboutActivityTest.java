/*
 * Checks that the about screen shows the version line built from about_version and the app's
 * version name, and that tapping the terms link starts TeamsServiceActivity, which loads the
 * privacy page into its web view.
 */
package com.privevik.yaoi.bl.activities.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.utils.DeviceInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends BackendTestBase {

    @Test
    public void versionIsShownAndTermsLoadInTheWebView() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.about_version, DeviceInfoUtils.getVersionName(app)),
                ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        // getNextStartedActivity only records the intent; the second activity is then built from
        // it by hand, as Android would start it, so its loaded URL can be read.
        about.findViewById(R.id.tv_term_service).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(TeamsServiceActivity.class.getName(), terms.getComponent().getClassName());
        TeamsServiceActivity service = Robolectric.buildActivity(TeamsServiceActivity.class, terms).setup().get();
        WebView web = service.findViewById(R.id.wvService);
        assertEquals("http://www.comics-reader.example/disclaimer/privacy.html", shadowOf(web).getLastLoadedUrl());
    }
}

package com.privevik.yaoi.bl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privevik.yaoi.bl.activities.StartActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README): starts the backend stand-in, starts StartActivity in Robolectric, then starts each
 * activity that the app asks for, as Android would, and prints each screen reached with its visible texts.
 * Kept out of the default test run; run it with `mvn -B test -Dtest=Launcher`.
 */
public class Launcher extends BackendTestBase {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(activity);
        for (int screens = 0; screens < 10; screens++) {
            Intent next;
            try {
                next = nextStartedActivity();
            } catch (AssertionError e) {
                break;
            }
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            print(activity);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        waitFor("the screen to settle", () -> true);
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

/*
 * Finds installed activities that accept a plain-text ACTION_SEND and turns each one into a
 * MenuItem that launches it with the given text, or hands the text to the system chooser.
 * getShareTargets queries the PackageManager, builds one explicit intent for each resolved
 * activity, ranks them with getSharePriority, and keeps the first target entries. Priority depends
 * only on the package, so a package with several share activities gives them all the same rank and
 * can fill more than one slot.
 */
package com.privevik.yaoi.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 调系统分享
 */
public class ShareUtil {
    public static void shareText(Context context, String text) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.account_share_dialog_title)));
    }

    public static List<MenuItem> getShareTargets(Context context, String text, int target) {
        List<MenuItem> shareTargets = new ArrayList<>();
        PackageManager manager = context.getPackageManager();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // With flags 0 every activity matching the type is returned; when none match, the method
        // ends up returning an empty list.
        List<ResolveInfo> list = manager.queryIntentActivities(sendIntent, 0);

        if (!list.isEmpty()) {
            for (ResolveInfo resolveInfo : list) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                MenuItem item = new MenuItem();
                item.setIcon(resolveInfo.loadIcon(manager));
                item.setLabel(resolveInfo.loadLabel(manager).toString());
                String packageName = activityInfo.packageName;
                // The order comes from the package alone; sorting below turns it into the position
                // in the list.
                item.setOrder(getSharePriority(packageName));

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The explicit component sends the intent to exactly this activity, so launching
                // the item skips the chooser.
                intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                item.setIntent(intent);

                shareTargets.add(item);
            }
        }

        // Collections.sort is stable, so items with equal order, including every unlisted package
        // at 100, keep the order the PackageManager returned them in.
        Collections.sort(shareTargets, new Comparator<MenuItem>() {
            @Override
            public int compare(MenuItem t0, MenuItem t1) {
                if (t0.getOrder() == t1.getOrder())
                    return 0;
                if (t0.getOrder() > t1.getOrder())
                    return 1;
                return -1;
            }
        });

        List<MenuItem> targets = new ArrayList<>();
        // count is min(size, target): with 20 targets and target 6 the six lowest orders are
        // returned, and a target of 0 or less gives an empty list.
        int count = shareTargets.size() > target ? target : shareTargets.size();

        for (int i = 0; i < count; i++) {
            targets.add(shareTargets.get(i));
        }
        return targets;
    }

    /**
     * Lower numbers sort first. The listed packages get ranks 0 to 13 in the order they are
     * checked, and any other name gets 100, including null, since equals is called on the literal
     * and never throws.
     */
    public static int getSharePriority(String packageName) {
        if ("com.facebook.katana".equals(packageName)) {
            return 0;
        } else if ("com.facebook.lite".equals(packageName)) {
            return 1;
        } else if ("com.whatsapp".equals(packageName)) {
            return 2;
        } else if ("com.lenovo.anyshare.gps".equals(packageName)) {
            return 3;
        } else if ("com.facebook.orca".equals(packageName)) {
            return 4;
        } else if ("com.twitter.android".equals(packageName)) {
            return 5;
        } else if ("com.bsb.hike".equals(packageName)) {
            return 6;
        } else if ("com.tencent.mm".equals(packageName)) {
            return 7;
        } else if ("jp.naver.line.android".equals(packageName)) {
            return 8;
        } else if ("com.snapchat.android".equals(packageName)) {
            return 9;
        } else if ("com.tumblr".equals(packageName)) {
            return 10;
        } else if ("com.android.mms".equals(packageName)) {
            return 11;
        } else if ("com.google.android.apps.messaging".equals(packageName)) {
            return 12;
        } else if ("com.google.android.gm".equals(packageName)) {
            return 13;
        } else {
            return 100;
        }
    }
}

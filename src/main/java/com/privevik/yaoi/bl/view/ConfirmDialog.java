/*
 * Builds plain Android Dialogs in code: a title-less dialog holding only a spinner, and a confirm
 * dialog. For the confirm dialog, build stacks an optional icon, an optional title, the message
 * and a row of two equal-width buttons. Every confirm overload ends in createConfirmDialog or the
 * DialogActionListener variant. Both first make the buttons with createButton and hand them to
 * build, then attach click handlers, because the handlers need the finished Dialog. None of these
 * methods shows the dialog, so callers call show() themselves.
 */
package com.privevik.yaoi.bl.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the app's dialogs: the loading dialog, and the confirm dialog with an optional icon and
 * title, a message, and cancel and confirm buttons (an empty cancel text hides that button).
 */
public class ConfirmDialog {

    /**
     * Listener for the auto-closing dialog: the dialog is already dismissed by the time either
     * method runs.
     */
    public interface ConfirmDialogListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Listener for the dialog whose confirm button does not close it. onConfirm receives the
     * dialog and both buttons, so it can change them or dismiss the dialog itself.
     */
    public interface DialogActionListener {
        void onConfirm(Dialog dialog, TextView ok, TextView cancel);

        void onCancel();
    }

    /**
     * The context-only create overload yields the loading dialog.
     */
    public static Dialog create(Context context) {
        return createLoadingDialog(context);
    }

    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The ProgressBar is the whole content, so the dialog shows nothing but a spinner.
        dialog.setContentView(new ProgressBar(context));
        // Touching outside does not close it, but back still cancels it, because setCancelable
        // keeps its default of true.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Same as createWithIcon: both pass every argument unchanged to the eight-argument
     * createConfirmDialog. An iconRes of 0 shows no icon.
     */
    public static Dialog create(Context context, int iconRes, String cancel, String ok, String title, String message,
                                ConfirmDialogListener listener, boolean cancelable) {
        return createConfirmDialog(context, iconRes, cancel, ok, title, message, listener, cancelable);
    }

    public static Dialog createWithIcon(Context context, int iconRes, String cancel, String ok, String title, String message,
                                        ConfirmDialogListener listener, boolean cancelable) {
        return createConfirmDialog(context, iconRes, cancel, ok, title, message, listener, cancelable);
    }

    /**
     * Passes null as the title, which build skips because TextUtils.isEmpty is true for null.
     */
    public static Dialog createConfirmDialog(Context context, int iconRes, String cancel, String ok, String message,
                                             ConfirmDialogListener listener, boolean cancelable) {
        return createConfirmDialog(context, iconRes, cancel, ok, null, message, listener, cancelable);
    }

    public static Dialog createConfirmDialog(Context context, int iconRes, String cancel, String ok, String title, String message,
                                             final ConfirmDialogListener listener, boolean cancelable) {
        // Colors are ARGB, giving a grey cancel button and a pink confirm button. An empty or null
        // label hides that button.
        final TextView cancelButton = createButton(context, cancel, 0xFF999999);
        final TextView okButton = createButton(context, ok, 0xFFFF4081);
        final Dialog dialog = build(context, iconRes, title, message, cancelButton, okButton, cancelable);
        // Each handler dismisses first and then calls the listener. The listener must be non-null,
        // or the click throws.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        return dialog;
    }

    /**
     * The confirm button leaves the dialog open; the listener decides whether to dismiss it.
     */
    public static Dialog create(Context context, String cancel, String ok, String message,
                                final DialogActionListener listener, boolean cancelable) {
        final TextView cancelButton = createButton(context, cancel, 0xFF999999);
        final TextView okButton = createButton(context, ok, 0xFFFF4081);
        // No icon and no title, so only the message and the buttons are shown.
        final Dialog dialog = build(context, 0, null, message, cancelButton, okButton, cancelable);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        // Nothing is dismissed here. The listener receives okButton before cancelButton, matching
        // the order of its ok and cancel parameters.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(dialog, okButton, cancelButton);
            }
        });
        return dialog;
    }

    private static TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        // 12dp of padding on every side; for example it is 24px at density 2.0.
        int padding = dp(context, 12);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setText(text);
        // GONE rather than INVISIBLE, so a hidden button also gives up its space in the row.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return button;
    }

    private static Dialog build(Context context, int iconRes, String title, String message, TextView cancelButton,
                                TextView okButton, boolean cancelable) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = dp(context, 20);
        // The bottom padding is 0 so the button row reaches the bottom edge. Half of this 20dp is
        // reused as the gap above the title and around the message.
        content.setPadding(padding, padding, padding, 0);
        // 0 is never a valid resource id, so it stands for "no icon".
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            content.addView(icon);
        }
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setTextSize(18);
            titleView.setTextColor(0xFF282828);
            titleView.setText(title);
            titleView.setPadding(0, padding / 2, 0, 0);
            content.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(15);
        messageView.setTextColor(0xFF666666);
        messageView.setText(message);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // Width 0 with weight 1 for each button splits the row evenly. When one button is GONE,
        // LinearLayout skips it and the other fills the whole row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // This controls cancelling with the back key. A cancel that way dismisses the dialog
        // without calling either listener method.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private static int dp(Context context, int dp) {
        // The cast truncates toward zero. For example, 20dp at density 1.5 is 30px, and 12dp at
        // 1.33 is 15px (15.96 cut down).
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}

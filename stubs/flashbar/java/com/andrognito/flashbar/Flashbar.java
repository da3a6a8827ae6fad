/*
 * Builds a bar from the Builder's values when show() runs, lays it over the top of the activity's
 * content view, and removes it after the duration when that is above zero; both show and dismiss
 * take effect at once, unlike the library, which animates the bar in and out.
 */
package com.andrognito.flashbar;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Flashbar library, which no registry serves here: a bar with a title, a message
 * and an optional action, laid over the top of an activity's content. Only the members that the
 * app calls.
 */
public class Flashbar {

    public interface OnActionTapListener {
        void onActionTapped(Flashbar flashbar);
    }

    private final Builder builder;
    private LinearLayout view;

    private Flashbar(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Activity activity = builder.activity;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(activity.getColor(builder.backgroundColorRes));
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.addView(text(builder.title, Typeface.BOLD));
        view.addView(text(builder.message, Typeface.NORMAL));
        if (builder.actionText != null) {
            TextView action = text(builder.actionText, Typeface.BOLD);
            action.setGravity(Gravity.END);
            action.setOnClickListener(v -> builder.actionListener.onActionTapped(this));
            view.addView(action);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (builder.duration > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, builder.duration);
        }
    }

    public void dismiss() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private TextView text(String value, int style) {
        TextView textView = new TextView(builder.activity);
        textView.setText(value);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTypeface(null, style);
        return textView;
    }

    public static class Builder {
        private final Activity activity;
        private String title, message, actionText;
        private int backgroundColorRes = android.R.color.black;
        private long duration;
        private OnActionTapListener actionListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder duration(long millis) {
            this.duration = millis;
            return this;
        }

        public Builder primaryActionText(String text) {
            this.actionText = text;
            return this;
        }

        public Builder primaryActionTapListener(OnActionTapListener listener) {
            this.actionListener = listener;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}

/*
 * Static helpers that the screens call directly; they keep no state of their own. The one
 * exception is a count down, which countDown stores in the text view's tag. Date text goes through
 * parseDate, which tries DATE_PATTERNS in turn and feeds both the date setters and the count
 * downs. The message helpers all end in bar, and the social page openers all end in openPage.
 */
package com.selnerel.megascores.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.flashbar.Flashbar;
import com.selnerel.megascores.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers of the screens: logging, dialogs, toasts and bars, number and date text, count
 * downs, input checks, the keyboard and the social pages. Dates from the backend come as
 * "yyyy-MM-dd HH:mm:ss" in local time, or as ISO-8601 in UTC.
 */
public class AppUtils {

    /**
     * parseDate tries these in this order and keeps the first that parses. The date-only pattern
     * must stay last, because parse stops reading once the pattern is used up. Placed earlier, it
     * would read a date with a time as midnight of that day.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd"};

    public static void showLog(String tag, String msg) {
        // String.valueOf passes a null tag or message on as the text "null" rather than null.
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    /**
     * Returns the dialog unshown; callers show and dismiss it themselves. Since it cannot be
     * cancelled, Back leaves it up until the caller dismisses it.
     */
    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Offers to repeat a request that failed: Retry runs the listener, Cancel only closes.
     */
    public static void showRetryOption(Context context, DialogInterface.OnClickListener onRetry) {
        new AlertDialog.Builder(context)
                .setTitle("Something went wrong")
                .setMessage("Please try again.")
                .setCancelable(false)
                .setPositiveButton("Retry", onRetry)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The toast is built on the application context, so it does not hold on to the calling screen.
     */
    public static void customToast(Context context, String message) {
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        ((TextView) layout.findViewById(R.id.text)).setText(message);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * A null onRetry turns this into a plain three-second bar with no Retry, because bar decides
     * by the listener alone.
     */
    public static void NoInternet(Context context, Flashbar.OnActionTapListener onRetry) {
        bar(context, "No Internet Connection", "Please check your connection and try again.", R.color.red, "Retry", onRetry);
    }

    public static void showError(Context context, String message) {
        // Having no listener makes bar close this after three seconds.
        bar(context, "Error", message, R.color.red, null, null);
    }

    public static void showError_withAction(Context context, String message, Flashbar.OnActionTapListener onRetry) {
        bar(context, "Error", message, R.color.red, "Retry", onRetry);
    }

    public static void showSuccess(Context context, String message) {
        bar(context, "Success", message, R.color.green, null, null);
    }

    /**
     * A bar at the top of the screen. Without an action it goes after three seconds; with one it
     * stays until the action is tapped, which closes it and runs the listener.
     */
    private static void bar(Context context, String title, String message, int colorRes, String action, Flashbar.OnActionTapListener listener) {
        // The cast requires context to be an Activity; any other Context ends here with a
        // ClassCastException.
        Flashbar.Builder builder = new Flashbar.Builder((Activity) context)
                .title(title)
                .message(message)
                .backgroundColorRes(colorRes);
        // Only the listener is checked, so a listener given with a null action text still gets the
        // bar that stays open.
        if (listener == null) {
            builder.duration(3000);
        } else {
            builder.primaryActionText(action).primaryActionTapListener(new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    // The bar is dismissed before the listener runs, so it is gone even if the
                    // listener opens another bar or throws.
                    flashbar.dismiss();
                    listener.onActionTapped(flashbar);
                }
            });
        }
        builder.build().show();
    }

    /**
     * An amount as the screens show it: grouped thousands, no decimals for a whole number, at most
     * two otherwise. Text that is no number comes back unchanged.
     */
    public static String StringifyNumber(String number) {
        // For example, "1234.5" gives "1,234.5", "1000" gives "1,000" and "2.456" gives "2.46". No
        // symbols are given, so the separators follow the default locale. A null comes back as
        // null through the caught NullPointerException.
        try {
            return new DecimalFormat("#,##0.##").format(Double.parseDouble(number));
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    /**
     * Returns null when no pattern fits; a null date fails every pattern the same way.
     */
    private static Date parseDate(String date) {
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Only the ISO patterns, whose literal Z marks UTC, are read in UTC. The others are
            // read in the device's time zone.
            if (pattern.endsWith("'Z'")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                return format.parse(date);
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return null;
    }

    private static String format(String date, String pattern) {
        Date parsed = parseDate(date);
        // Text that does not parse is shown as it came, and a null is shown as "null".
        return parsed == null ? String.valueOf(date) : new SimpleDateFormat(pattern, Locale.ENGLISH).format(parsed);
    }

    public static String setDate_text(String date) {
        // The month name is English whatever the device language, because of Locale.ENGLISH.
        return format(date, "dd MMM yyyy");
    }

    public static void setDate_text(String date, TextView textView) {
        textView.setText(setDate_text(date));
    }

    public static void setDate_Time_text(String date, TextView textView) {
        // hh with a gives a 12-hour clock with AM or PM, in English.
        textView.setText(format(date, "dd MMM yyyy, hh:mm a"));
    }

    /**
     * Counts down to time in textView; when time comes the match has started, so the screen, which
     * serves only matches still to come, closes.
     */
    public static void setCountDownTimer(Context context, String time, TextView textView) {
        // A time that is already past runs this at once, so the screen can close during its own
        // setup.
        countDown(time, textView, new Runnable() {
            @Override
            public void run() {
                textView.setText("Time's up");
                if (context instanceof Activity) {
                    customToast(context, "The match has started");
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * Counts down to time in textView, as in a list of matches, where the row then shows "Live".
     */
    public static void setCountDownTimer_nonFinish(Context context, String time, TextView textView) {
        countDown(time, textView, new Runnable() {
            @Override
            public void run() {
                textView.setText("Live");
            }
        });
    }

    /**
     * Works out the milliseconds until time, then either finishes at once or starts a one-second
     * CountDownTimer that writes timeLeft into the view. The timer is stored in the view's tag
     * under R.id.timeLeft, so the next call on the same view can cancel it.
     */
    private static void countDown(String time, TextView textView, Runnable onFinish) {
        // A recycled row keeps its view: the timer of its earlier match stops first.
        if (textView.getTag(R.id.timeLeft) instanceof CountDownTimer) {
            ((CountDownTimer) textView.getTag(R.id.timeLeft)).cancel();
        }
        Date end = parseDate(time);
        // A null or unparseable time counts as zero left and finishes at once instead of counting.
        long left = end == null ? 0 : end.getTime() - System.currentTimeMillis();
        // This path stores no timer; the older one was already cancelled, so nothing overwrites
        // the finish text.
        if (left <= 0) {
            onFinish.run();
            return;
        }
        CountDownTimer timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(timeLeft(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                onFinish.run();
            }
        };
        // The first text is written right away, so the view shows the remaining time before the
        // timer's first tick arrives.
        textView.setTag(R.id.timeLeft, timer);
        textView.setText(timeLeft(left));
        timer.start();
    }

    /**
     * Example: 90061000 ms is 90061 s, which is 1 day and 3661 s, shown as "1d 01h left". Under a
     * day, 3725000 ms shows "01h 02m 05s left". Integer division rounds down, so 999 ms shows "00h
     * 00m 00s left".
     */
    private static String timeLeft(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400, hours = seconds % 86400 / 3600, minutes = seconds % 3600 / 60;
        if (days > 0) {
            return String.format(Locale.ENGLISH, "%dd %02dh left", days, hours);
        }
        return String.format(Locale.ENGLISH, "%02dh %02dm %02ds left", hours, minutes, seconds % 60);
    }

    public static boolean isValidName(String name) {
        // Requires at least two characters after trimming, and only letters, spaces and dots. "A."
        // passes; "  a" fails on its trimmed length of 1.
        return name != null && name.trim().length() >= 2 && name.matches("[A-Za-z .]+");
    }

    public static boolean isValidNumber(String number) {
        // matches needs the whole string to fit: ten digits starting with 6 to 9, with no country
        // code or spaces.
        return number != null && number.matches("[6-9][0-9]{9}");
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidTeamName(String teamName) {
        // 3 to 20 letters or digits, with no spaces; promo codes follow the same rule.
        return teamName != null && teamName.matches("[A-Za-z0-9]{3,20}");
    }

    public static boolean isValidPincode(String pincode) {
        // Six digits, the first of them not 0.
        return pincode != null && pincode.matches("[1-9][0-9]{5}");
    }

    public static boolean isValidPromoCode(String promoCode) {
        return promoCode != null && promoCode.matches("[A-Za-z0-9]{3,20}");
    }

    public static boolean isValidPAN(String pan) {
        // The input is upper-cased first, so "abcde1234f" passes as well.
        return pan != null && pan.toUpperCase(Locale.ENGLISH).matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    public static boolean isValidIFSC(String ifsc) {
        // Four letters, a zero, then six letters or digits, in either case.
        return ifsc != null && ifsc.toUpperCase(Locale.ENGLISH).matches("[A-Z]{4}0[A-Z0-9]{6}");
    }

    public static boolean isValidAccountNumber(String accountNumber) {
        return accountNumber != null && accountNumber.matches("[0-9]{9,18}");
    }

    public static boolean isValidAadhaarNumber(String aadhaar) {
        // Spaces are dropped before the check, so "2345 6789 0123" passes as twelve digits
        // starting with 2 to 9.
        return aadhaar != null && aadhaar.replace(" ", "").matches("[2-9][0-9]{11}");
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so a call while the keyboard is up hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to the decor view when nothing has focus, so there is still a window token to
        // hide from.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void AddUnderline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * The app's pages on the social sites carry its name.
     */
    private static void openPage(Context context, String site) {
        // The site text plus the app name, lower-cased in English, makes the page address.
        String page = site + context.getString(R.string.app_name).toLowerCase(Locale.ENGLISH);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
    }

    public static void openFacebookPage(Context context) {
        openPage(context, "https://www.facebook.com/");
    }

    public static void openTwitterPage(Context context) {
        openPage(context, "https://twitter.com/");
    }

    public static void openInstagramPage(Context context) {
        openPage(context, "https://www.instagram.com/");
    }

    public static void openLinkedInPage(Context context) {
        openPage(context, "https://www.linkedin.com/company/");
    }
}

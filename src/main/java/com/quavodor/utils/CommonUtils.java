/*
 * Static helpers for an Android app: date and relative-time text, device identity and hashing,
 * keyboard and view handling, HTML cleanup, bitmap and view measuring, and launching mail, store
 * or other apps. The helpers are independent and need no setup call; the only shared state they
 * touch is the static context field, which generateSalt and the two screen-width methods overwrite
 * with the application context before reading it. Relative-time text flows from
 * getAskedQuestionTimeInteval or getFeedAskedTime into getTime, whose count-and-unit phrase
 * getFormatedTimeInterval makes singular when the count is 1. generateSalt draws its characters
 * from the hash produced by getUniqueDeviceId. The SearchView variant of hideKeyBoard posts a
 * delayed task that calls both hideMyKeyboard and hideSoftKeyboard.
 */
package com.quavodor.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * Static holder; no method in this class reads or writes it.
     */
    static Context gcmContext;
    /**
     * Shared by generateSalt, getScreenResizeRatio and getScreenType, each of which assigns the
     * application context here just before using it, so a caller never has to set it first.
     */
    static Context context;
    /**
     * Static Scale holder; no method in this class reads or writes it.
     */
    static Scale scale;

    /**
     * The argument is ignored; every helper is static and can be called without an instance.
     */
    public CommonUtils(Context context) {
    }

    /**
     * it is used to make event action on done key press
     *
     * @param actionId
     * @param event
     * @return
     */
    public static boolean isActionDone(int actionId, KeyEvent event) {
        // Any key-down event is accepted, whatever the key, so an Enter press from a field whose
        // action id is not DONE still returns true; a key-up event with a non-DONE id returns
        // false.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN))
            return true;
        return false;
    }

    public static CharSequence getFormattedDate(String dateInRawFormat) {
        // Index is month minus one, so the month part of the input must be 1 to 12 or the lookup
        // throws, and only NumberFormatException is caught below.
        String months[] = new String[]{"Jan", "Feb", "Mar", "Apr", "May",
                "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        // Expects year-month-day parts separated by '-'; fewer than three parts throws
        // ArrayIndexOutOfBoundsException, which is not caught.
        String[] dateArray = dateInRawFormat.split("-");
        String date = "";
        try {
            int year = Integer.valueOf(dateArray[0]);
            int month = Integer.valueOf(dateArray[1]);
            int day = Integer.valueOf(dateArray[2]);

            Calendar cal = Calendar.getInstance();
            int todayYear = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1 so it can be compared with the one-based
            // month from the input.
            int todayMonth = cal.get(Calendar.MONTH) + 1;
            int todayDay = cal.get(Calendar.DAY_OF_MONTH);

            if (year == todayYear && month == todayMonth && day == todayDay) {
                date = "Today";
            } else {
                // The day text is kept exactly as given, so "07" stays "07", and the year is
                // reduced modulo 2000, so month 3, day "07" of year 2019 gives "07 Mar 19"; a year
                // like 2005 gives "5" with no padding.
                date = dateArray[2] + " " + months[month - 1] + " " + year % 2000;
            }

        } catch (NumberFormatException e) {
            // A non-numeric part yields an empty string rather than an exception.
            date = "";
            e.printStackTrace();
        }
        return date;
    }

    public static String getFormattedDate(String oldDateFormat, String newDateFormat, String dateValue) {
        String newDateAsString = "";
        // One formatter is reused: it parses with the old pattern, then applyPattern switches it
        // to the new pattern for output.
        SimpleDateFormat simpleFormat = new SimpleDateFormat(oldDateFormat);
        try {
            Date date = simpleFormat.parse(dateValue);
            simpleFormat.applyPattern(newDateFormat);
            newDateAsString = simpleFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stays empty when dateValue does not match oldDateFormat.
        return newDateAsString;
    }

    public static Date getDateObjectFromString(String date, String format) {
        String dateString = null;
        SimpleDateFormat sdfr = new SimpleDateFormat(format);
        Date parsedDate = null;
        try {
            parsedDate = sdfr.parse(date);
            // The round-tripped text is only printed to standard output; the returned value is the
            // parsed Date, or null when parsing fails.
            dateString = sdfr.format(parsedDate);
            System.out.println(dateString);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return parsedDate;
    }

    public static String formatUpToTwoDecimalPlaces(float number) {
        // '#' makes the integer digit optional and ".00" forces two decimals, so 3.14159 becomes
        // "3.14" and 0.5 becomes ".50" with no leading zero.
        DecimalFormat pf = new DecimalFormat("#.00");
        return pf.format(number);
    }

    /**
     * This method is used to show and hide progressbar in activity
     *
     * @param context
     * @param show
     */
    public static void showProgress(final Context context, final boolean show) {
        // The context must be an Activity, or the cast throws ClassCastException; the bar is found
        // by the fixed progressBar id in the current layout.
        View progress = ((Activity) context).findViewById(R.id.progressBar);

        // Layouts without that view are skipped silently.
        if (progress == null)
            return;

        if (show) {
            progress.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            progress.setVisibility(View.GONE);
        }
    }

    public static boolean isEmpty(String str) {
        // Treats null, all-whitespace and the literal word null in any case as empty, so "  NULL "
        // returns true.
        if (str == null || str.trim().equals("")
                || str.trim().equalsIgnoreCase("null"))
            return true;
        return false;
    }

    public static void hideKeyBoard(final Activity activity,
                                    final SearchView searchView) {

        // The work runs 500 ms later on the SearchView's message queue, after the view has settled
        // focus.
        searchView.postDelayed(new Runnable() {

            @Override
            public void run() {

                // The SearchView's inner text field is found through the framework id resolved by
                // name at run time, because it has no public accessor here.
                int searchMagID = activity.getResources().getIdentifier(
                        "android:id/search_src_text", null, null);
                EditText searchET = searchView
                        .findViewById(searchMagID);
                searchView.clearFocus();
                // Both the SearchView and its inner field lose focus so neither reopens the
                // keyboard.
                searchET.clearFocus();
                // Sets the window so the soft keyboard stays hidden when focus returns, then hides
                // any keyboard already showing with both helpers.
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                hideMyKeyboard(activity);
                hideSoftKeyboard(activity);
            }
        }, 500);
    }

    public static String generateSalt() {
        // Refreshes the shared static context with the application context so this works from any
        // caller.
        context = QuavodorApplication.getInstance().getApplicationContext();
        String deviceUniqueId = getUniqueDeviceId(context);
        // Fallback alphabet, replaced below whenever a device id is available.
        char[] SALTCHARS = "SALT_CHARS_PLACEHOLDER".toCharArray();

        // getUniqueDeviceId returns 32 uppercase hex characters, which then become the alphabet
        // the salt is drawn from.
        if (deviceUniqueId != null)
            SALTCHARS = deviceUniqueId.toCharArray();
        StringBuilder salt = new StringBuilder();
        // SecureRandom picks each of the 20 characters independently.
        Random rnd = new SecureRandom();
        for (int i = 0; i < 20; i++) {
            int index = rnd.nextInt(SALTCHARS.length);
            // A draw of index 0 is turned into index 5, so the character at position 0 is never
            // picked directly and the one at position 5 is picked twice as often.
            if (index <= 0) {
                index = 5;
                salt.append(SALTCHARS[index]);
            }
            else
                salt.append(SALTCHARS[index]);
        }
        return salt.toString();
    }

    public static String MD5(String md5) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing with 0x100 forces three hex digits and substring(1, 3) keeps the last
                // two, giving a zero-padded lowercase pair; byte 0x0A becomes "10a" then "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
                        .substring(1, 3));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
        }
        // Only reached when the MD5 algorithm is unavailable.
        return null;
    }

    // For freeing out memory of an activity
    public static void unbindDrawables(View view) {
        if (view == null)
            return;

        if (view.getBackground() != null) {
            // Detaching the background callback stops the drawable from holding a reference to the
            // view.
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses are skipped because AdapterView does not support removeAllViews
        // and throws if it is called.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            int i = 0;
            for (i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first: each child's drawables are released before this group's children
                // are removed.
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public static String getUniqueDeviceId(Context context) {
        String andoirdId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Concatenating with "" turns a null ANDROID_ID into the text "null" instead of failing.
        andoirdId = "" + andoirdId;
        String macAddressEthernet = "";
        WifiManager wfm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wfi = wfm.getConnectionInfo();
        String seedString = null;

        // Likewise a null MAC address becomes "null"; the seed is ANDROID_ID followed by the MAC
        // text.
        macAddressEthernet = "" + wfi.getMacAddress();
        seedString = andoirdId + macAddressEthernet;

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The byte count passed is the string's character count, which equals its byte length only
        // for single-byte characters.
        digest.update(seedString.getBytes(), 0, seedString.length());
        byte[] md5Bytes = digest.digest();

        StringBuilder s = new StringBuilder();

        for (int i = 0; i < md5Bytes.length; ++i) {
            // Bytes below 0x10 get a leading "0", so every byte contributes exactly two hex digits
            // and the result is always 32 characters.
            if ((0xff & md5Bytes[i]) < 0x10) {

                s.append("0" + Integer.toHexString((0xFF & md5Bytes[i])));
            } else {
                s.append(Integer.toHexString(0xFF & md5Bytes[i]));
            }
        }
        // Upper-cased, unlike MD5(), which returns lowercase hex.
        String uniqueID = s.toString().toUpperCase();

        return uniqueID;
    }

    public static String getDeviceId(Context ctx) {
        TelephonyManager telephonyManager = ((TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE));
        // Returns whatever TelephonyManager reports, which can be null.
        return telephonyManager.getDeviceId();
    }

    public static boolean isTablet(Context context) {
        // The size bits are masked out of screenLayout and compared with the size constants; large
        // and xlarge both count as tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * returns app version name string
     *
     * @param context
     * @return appVersionName
     */
    public static String getVersion(Context context) {
        String appVersionName = "";
        try {
            // Reads versionName of this app's own package.
            appVersionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Empty string when the package lookup fails.
        return appVersionName;
    }

    /**
     * returns number of device
     *
     * @param ctx
     * @return deviceNumber
     */
    public static String getPhoneNumber(Context ctx) {
        TelephonyManager tManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceNumber = tManager.getLine1Number();
        // Null and empty both become "", so callers never receive null.
        if (deviceNumber == null || deviceNumber.isEmpty()) {
            deviceNumber = "";
        }
        return deviceNumber;
    }

    /**
     * for hiding softKeyboard from window.
     *
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                // getCurrentFocus can return null; the resulting exception is swallowed, so with
                // no focused view nothing happens.
                inputMethodManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(), 0);
            } catch (Exception exception) {
            }

        }
    }

    public static String manipulateHtmlLite(String content) {
        // The style caps every image at the width of its container and keeps its aspect ratio.
        String head = "<style>img{max-width:100% !important; height:auto !important;}</style>"
                + content;
        // The script gives each img that has no onclick attribute a handler calling a global
        // imageClick function with the image's src; that function must exist in the page when an
        // image is tapped.
        head += "<script>var imgs = document.getElementsByTagName('img'); for(var i=0; i<imgs.length; i++){if(imgs[i].getAttribute('onclick')==null){imgs[i].onclick=function(event){imageClick(event.target.src)}}}</script>";
        return head;
    }

    /**
     * Literal markers removed by removeUnusedTags; each is matched exactly, including brackets and
     * case.
     */
    private static String[] unusedTags = {"[[mn:nomobilestart]]",
            "[[mn:nomobileend]]", "[[mn:mobilestart]]", "[[mn:mobileend]]",
            "[[mn:solvedExample]]", "[[mn:solvedExampleLow]]",
            "[[mn:solvedExampleMedium]]", "[[mn:solvedExampleHigh]]",
            "[[/mn:solvedExample]]", "[[/mn:solvedExampleLow]]",
            "[[/mn:solvedExampleMedium]]", "[[/mn:solvedExampleHigh]]",
            "[[mn:glossary]]", "[[/mn:glossary]]", "[[mn:pagebreak]]",
            "[[/mn:pagebreak]]", "[[mn:conceptbuilder]]",
            "[[/mn:conceptbuilder]]", "[[mn:whizkid]]", "[[/mn:whizkid]]",
            "[[mn:ideas]]", "[[/mn:ideas]]", "[[mn:know]]", "[[/mn:know]]",
            "[[mn:scientist]]", "[[/mn:scientist]]", "[[mn:more]]", "[[/mn:more]]" };

    public static String removeUnusedTags(String htmlStr) {

        for (int i = 0; i < unusedTags.length; i++) {
            // The contains check only skips work; replace would remove every occurrence anyway.
            if (htmlStr.contains(unusedTags[i])) {
                htmlStr = htmlStr.replace(unusedTags[i], "");
            }
        }
        // Removes position markers whose payload is digits and commas only, such as
        // [[POSITION:1,2]]; a marker with other characters is left in place.
        htmlStr = htmlStr.replaceAll("\\[\\[POSITION:([0-9,]+)\\]\\]", "");
        // Same rule for 3DVIDEO markers.
        htmlStr = htmlStr.replaceAll("\\[\\[3DVIDEO:([0-9,]+)\\]\\]", "");

        return htmlStr;
    }

    public static ArrayList<String> pregMatch(String pattern, String subject) {
        // The pattern must define capture group 1, or group(1) throws.
        Matcher matcher = Pattern.compile(pattern).matcher(subject);

        ArrayList<String> array = new ArrayList<String>();
        while (matcher.find()) {
            // Keeps each captured value once, in first-seen order; pattern "id=(\\d+)" on "id=3
            // id=4 id=3" gives [3, 4].
            if (!array.contains(matcher.group(1)))
                array.add(matcher.group(1));
        }
        return array;
    }

    public static int getScreenResizeRatio() {

        context = QuavodorApplication.getInstance().getApplicationContext();
        // Filled from the default display below; its densityDpi selects the ratio while the width
        // comes from the resources' metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        long width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        int density = metrics.densityDpi;
        long newWidth = 0;
        float ratio = 0;
        // The ratios are 160 divided by each bucket's dpi (120, 160, 240, 320, 480, 640), so the
        // result is the screen width in dp; other densities fall back to 0.95.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                ratio =  1.3333334f;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                ratio =  1.0f;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                ratio =  0.6666667f;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                ratio =  .5f;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                ratio =  .33333334f;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                ratio =  .25f;
                break;
            default:
                ratio =  .95f;
        }

        // For example, 1080 px at DENSITY_XXHIGH gives round(1080 × 0.33333334) = 360.
        newWidth = Math.round(width * ratio);
        return (int) newWidth;
    }

    public static int getScreenType() {
        context = QuavodorApplication.getInstance().getApplicationContext();
        DisplayMetrics metrics = new DisplayMetrics();
        long width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        int density = metrics.densityDpi;
        long newWidth = 0;
        float ratio = 0;
        // Unlike getScreenResizeRatio, only low, high and xhigh have their own ratios; medium and
        // every other density use 0.95, so 720 px at xhigh gives round(720 × 0.45) = 324.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                ratio =  1.0f;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                ratio =  0.6f;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                ratio =  0.45f;
                break;
            default:
                ratio =  .95f;
        }

        newWidth = Math.round(width * ratio);
        return (int) newWidth;
    }

    /**
     * The cursor must already be positioned on a DownloadManager row that has the status and
     * reason columns.
     */
    public static boolean checkStatus(Cursor c) {

        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

        // Only STATUS_SUCCESSFUL yields true; failed, paused, pending, running and any other
        // status all yield false.
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                return false;
            case DownloadManager.STATUS_PAUSED:
                break;
            case DownloadManager.STATUS_PENDING:
                break;
            case DownloadManager.STATUS_RUNNING:
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                return true;
            default:
                break;
        }
        return false;
    }

    public static int measureCellWidth(Context ctx, View cell) {
        int cellWidth = 0;
        // A detached view is put into a temporary FrameLayout so it has list-style WRAP_CONTENT
        // layout params while it is measured.
        if (cell.getParent() == null) {
            FrameLayout popupLayout = new FrameLayout(ctx);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupLayout.addView(cell, layoutParams);

            cell.forceLayout();
            // The raw value 1000 has zero mode bits, so as a MeasureSpec it means UNSPECIFIED with
            // size 1000 and the view measures to its content.
            cell.measure(1000, 1000);
            cellWidth = cell.getMeasuredWidth();
            // Detaches the cell again so the caller can still add it to a real parent.
            popupLayout.removeAllViews();
        } else {
            cell.forceLayout();
            cell.measure(1000, 1000);
            cellWidth = cell.getMeasuredWidth();
        }

        return cellWidth;
    }

    public static int measureCellHeight(Context ctx, View cell) {
        int cellHeight = 0;
        // Same steps as measureCellWidth, reading the measured height instead.
        if (cell.getParent() == null) {
            FrameLayout popupLayout = new FrameLayout(ctx);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupLayout.addView(cell, layoutParams);

            cell.forceLayout();
            // Unspecified mode again, so the height is the content height and is not clipped to
            // 1000.
            cell.measure(1000, 1000);
            cellHeight = cell.getMeasuredHeight();

            // Frees the cell from the temporary parent.
            popupLayout.removeAllViews();
        } else {
            cell.forceLayout();
            cell.measure(1000, 1000);
            cellHeight = cell.getMeasuredHeight();
        }

        return cellHeight;
    }

    public static Bitmap cirCularBitMap(Bitmap bmp) {

        if (bmp == null)
            return null;
        // Diameter is the shorter side, so the circle fits inside the bitmap.
        int width = (bmp.getHeight() > bmp.getWidth() ? bmp.getWidth()
                : bmp.getHeight());

        // The output has the input's full size; the pixels outside the circle are left transparent
        // in the new ARGB_8888 bitmap.
        Bitmap dstBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        // The shader paints the source pixels inside whatever shape is drawn, so the filled circle
        // shows the image cropped to a disc.
        BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(bitmapShader);
        Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        paint1.setStrokeWidth(3.0f);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setDither(true);
        paint1.setAntiAlias(true);

        paint.setDither(true);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(dstBmp);
        // Centered in the bitmap; for a 200×100 input the circle has center (100, 50) and radius
        // 50.
        canvas.drawCircle(bmp.getWidth() / 2, bmp.getHeight() / 2, width / 2,
                paint);
        // A 3 px white stroke at radius minus 2 draws a ring just inside the edge, radius 48 in
        // that example.
        canvas.drawCircle(bmp.getWidth() / 2, bmp.getHeight() / 2,
                width / 2 - 2, paint1);
        return dstBmp;
    }

    /**
     * Plain mutable pair of x and y scale factors; both are 0 until set when the no-argument
     * constructor is used.
     */
    public static class Scale {
        private float scaleX;
        private float scaleY;

        public Scale() {

        }

        public Scale(float valueX, float valueY) {
            setScaleX(valueX);
            setScaleY(valueY);
        }

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float valueX) {
            scaleX = valueX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float valueY) {
            scaleY = valueY;
        }
    }

    /*
     * Method to enable disable viewgroup with all its child
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup,
                                              boolean enabled) {
        // Only the descendants change state; the group passed in keeps its own enabled flag.
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                // Recurses so views nested at any depth follow the same flag.
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /** This method converts dp unit to equivalent pixels, depending on device density. */
    public static int convertDpToPixel(float dp, Context ctx) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline where 1 dp equals 1 px; 10 dp at 480 dpi gives 30 px, and the
        // cast truncates any fraction.
        float px = dp * (metrics.densityDpi / 160.0f);
        return (int) px;
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in pixels which we need to convert into dp
     * @param context Context to get resources and device specific display metrics;
     *                the application context is used when null
     * @return A float value to represent dp equivalent to px depending on
     * device density
     */
    public static float convertPixelsToDp(float px, Context context) {
        // Falls back to the application context so callers without a context can still convert.
        if (context == null) {
            context = QuavodorApplication.getInstance().getApplicationContext();
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel, kept as a float: 30 px at 480 dpi gives 10 dp.
        float dp = px / (metrics.densityDpi / 160.0f);
        return dp;
    }

    public static File getImageDirectory(Context ctx) {
        // Builds the Android/data/<package> path under the external storage root.
        File mediaStorageDir = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath(), "Android/data/" + ctx.getPackageName());

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdir creates a single level, so the Android/data parent must already exist, and its
            // result is not checked.
            mediaStorageDir.mkdir();
        }
        return mediaStorageDir;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // No downsampling is needed when the image already fits within both requested dimensions.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                // The first guess uses the shorter side's ratio, and Math.round rounds halves up:
                // 4000×1000 against 400×400 gives round(1000 / 400) = 3.
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            final float totalPixels = width * height;
            // Allows up to twice the requested pixel count before sampling further.
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Anything more than 2x the requested pixels we'll sample down further
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    public static void openMailBrowser(Context ctx, String webMailId) {
				/*
                 * Open email based on email id. If email id contains @gmail and matches the device's
				 * Google account then open the installed email package, otherwise open browser.
				 */
        if (webMailId.contains("@gmail")) {
            // The device account only counts when the full address matches the first Google
            // account on the device, ignoring case.
            if (getEmailID(ctx) != null && getEmailID(ctx).equalsIgnoreCase(webMailId)) {
                // Tries the launcher intent of the stock email package; null means it is not
                // installed, so the sign-in page opens in a browser instead.
                Intent intent = ctx.getPackageManager().getLaunchIntentForPackage("com.android.email");
                if (intent != null) {
                    // NEW_TASK lets this start from a non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/"));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(browserIntent);
                }
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/"));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(browserIntent);
            }
        } else if (webMailId.contains("@yahoo")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://login.yahoo.com/"));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
        } else if (webMailId.contains("@rediff")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.rediff.com/"));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
        } else if (webMailId.contains("@hotmail")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://login.live.com/"));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
        } else if (webMailId.contains("@sify")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sify.com/"));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
        } else if (webMailId.contains("@aol")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.aol.com/"));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
        }
    }

    public static String getEmailID(Context ctx) {
        String possibleEmail = null;
        // Scans every account on the device; only the first one of type com.google is used.
        Account[] accounts = ((AccountManager) ctx.getSystemService(Context.ACCOUNT_SERVICE)).getAccounts();
        for (Account account : accounts) {
            if (account.type.equalsIgnoreCase("com.google")) {
                possibleEmail = account.name;
                break;
            }
        }
        // Null when no Google account exists, which openMailBrowser checks before comparing.
        return possibleEmail;
    }

    /**
     * Get all Email IDs set on device
     *
     * @return String email
     */
    public static String getAllEmailID(Context ctx) {
        String possibleEmail = "";
        Account[] accounts = ((AccountManager) ctx.getSystemService(Context.ACCOUNT_SERVICE)).getAccounts();
        for (Account account : accounts) {
            if (account.type.equalsIgnoreCase("com.google")) {
                String email = account.name;
                // Joins every Google account name with commas, such as "a,b"; empty string when
                // there are none.
                if (possibleEmail.length() == 0) {
                    possibleEmail = email;
                } else {
                    possibleEmail = possibleEmail + "," + email;
                }
            }

        }
        return possibleEmail;
    }

    /**
     * This method is to get the time interval of the question asked
     *
     * @param fullDateTime 2012-07-25 10:30:20
     * @return relative time such as "2 hrs ago", or a date for older questions
     */
    public static String getAskedQuestionTimeInteval(String fullDateTime) {

        // Parsed in the default time zone, and the difference is measured from now.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        Date dateQuestionAsked;
        try {
            dateQuestionAsked = sdf.parse(fullDateTime);
        } catch (ParseException e) {
            // Unparseable input gives null rather than an exception.
            return null;
        }
        long diff = currentDate.getTime() - dateQuestionAsked.getTime();
        // The default value null is what a question time in the future returns.
        return getTime(diff, dateQuestionAsked, null , false);
    }

    public static String getFeedAskedTime(String fullDateTime){
        // The text must be epoch milliseconds; anything else throws NumberFormatException, which
        // is not caught.
        long time = Long.parseLong(fullDateTime);
        System.out.println("feed__time__stampp=="+time);
        long timeinAgo = System.currentTimeMillis()-time;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Calendar only turns the timestamp into a Date, which getTime needs for its
        // older-than-four-weeks date form.
        return getTime(timeinAgo, cal.getTime(), null, true);
    }

    public static String getTime(long diff, Date dateQuestionAsked,  String defaultVal, boolean isFeedTime) {

        // Each unit is the remainder within the next larger one; 90 minutes (5400000 ms) gives 30
        // min, 1 hr, 0 days and 0 weeks.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        int diffDays = (int) (diff / (24 * 60 * 60 * 1000) % 7);
        // Whole weeks with no upper limit, so the week count alone decides between a relative
        // phrase and a plain date.
        int diffWeeks = (int) (diff / (7 * 24 * 60 * 60 * 1000));
        System.out.println("feed__time__weekss=="+diffWeeks+"dayss=="+diffDays+"hours=="+ diffHours+"minn=="+diffMinutes+"seconds=="+diffSeconds);
            if (diff >= 0) {
                // One to four whole weeks, that is 7 to 34 days, give a week count; 10 days gives
                // "1 week ago " after singularising.
                if (diffWeeks > 0 && diffWeeks <= 4) {
                    return getFormatedTimeInterval(diffWeeks + " weeks ago");
                } else if (diffWeeks > 4) {
                    // Five weeks or more shows the asked date as day/month/two-digit year.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                    return sdf.format(dateQuestionAsked);
                } else if (diffWeeks == 0) {
                    // Inside the first week, the largest nonzero unit wins, so 90 minutes gives "1
                    // hr ago " rather than a minute count.
                    if (diffDays > 0) {
                        return getFormatedTimeInterval(diffDays + " days ago");
                    } else if (diffHours > 0) {
                        return getFormatedTimeInterval(diffHours + " hrs ago");
                    } else if (diffMinutes > 0) {
                        return getFormatedTimeInterval(diffMinutes + " mins ago");
                    } else if (diffSeconds > 0) {
                        return getFormatedTimeInterval(diffSeconds + " secs ago");
                    }
                    // Reached when the difference is under one second.
                    return "just now";
                } else {
                    return defaultVal;
                }
            }
            // Negative differences, that is times in the future, return the caller's default.
            return defaultVal;

    }

    public static String getActionAge(String timestamp){
        long time = Long.parseLong(timestamp);
        long timeinAgo = System.currentTimeMillis()-time;
        boolean isTime = true;
        Date date = new Date(time);
        long second = timeinAgo/1000;

        // The leading space is part of the returned text, and up to 1800 seconds (30 minutes)
        // counts as just now.
        String afterFormattedTimeInterval = " Just now";
        long SECOND = 60;
        if (second <= 1800L)
            return afterFormattedTimeInterval;
        else if(second < SECOND*60){ //less thn 60 min
            // second / SECOND is whole-number long division, so the value is already truncated and
            // Math.round changes nothing: 3599 s gives 59.
            second = Math.round(Math.abs(second/SECOND));
            afterFormattedTimeInterval = second+" minute";
        } else if(second < SECOND*SECOND*24){ // less than one day
            // 5399 s gives 1 and 7300 s gives 2, both by truncation.
            second = Math.round(Math.abs(second/(SECOND*SECOND)));
            afterFormattedTimeInterval = second+" hr";
        } else if(second < SECOND*SECOND*24*7){ // less than 7 days
            second = Math.round(Math.abs(second/(SECOND*SECOND*24)));
            afterFormattedTimeInterval = second+" day";
        } else {
            // Seven days or older shows a date: "dd MMM" when the year matches the current year,
            // otherwise "dd MMM yyyy".
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
            isTime = false;
            SimpleDateFormat format1 = new SimpleDateFormat("dd MMM");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy");
            Date today = Calendar.getInstance().getTime();
            String yearlyFormat = format2.format(today);
            if (yearlyFormat.equals(format2.format(date))){
                afterFormattedTimeInterval = format1.format(date);
            } else {
                afterFormattedTimeInterval = format.format(date);
            }
            // Zeroed so the plural step below is skipped; isTime=false also skips the " ago"
            // suffix for dates.
            second = 0;
        }

        if (isTime) {
            // Counts above 1 take a plural "s", so 2 hours reads "2 hrs ago" and 1 hour reads "1
            // hr ago".
            if (second > 1) {
                afterFormattedTimeInterval = afterFormattedTimeInterval + "s";
            }
            afterFormattedTimeInterval = afterFormattedTimeInterval + " ago";
        }
        return afterFormattedTimeInterval;
    }

    public static String getActionAge1(String timestamp){
        long time = Long.parseLong(timestamp);
        long timeinAgo = System.currentTimeMillis()-time;
        long second = timeinAgo/1000;
        // Under a minute the exact seconds are shown, including "0 second ago", since the plural
        // applies only above 1.
        if (second < 60){ //less than 60 seconds
            return second+" second" + (second>1 ? "s" : "") + " ago";
        }
        String afterFormattedTimeInterval;

        long SECOND = 60;
        if(second < SECOND*60){ //less thn 60 min
            second = Math.round(Math.abs(second/SECOND));
            afterFormattedTimeInterval = second+" minute";
        } else if(second < SECOND*SECOND*24){ // less than one day
            second = Math.round(Math.abs(second/(SECOND*SECOND)));
            afterFormattedTimeInterval = second+" hr";
        } else if(second < SECOND*SECOND*24*7){ // less than 7 days
            second = Math.round(Math.abs(second/(SECOND*SECOND*24)));
            afterFormattedTimeInterval = second+" day";
        } else if(second < SECOND*SECOND*24*30){ // less than 30 days
            second = Math.round(Math.abs(second/(SECOND*SECOND*24*7)));
            afterFormattedTimeInterval = second+" week";
        } else if(second < SECOND*SECOND*24*365){ // less than 365 days
            second = Math.round(Math.abs(second/(SECOND*SECOND*24*30)));
            afterFormattedTimeInterval = second+" month";
        } else if(second < SECOND*SECOND*24*365*10){ // less than 10 years
            second = Math.round(Math.abs(second/(SECOND*SECOND*24*365)));
            afterFormattedTimeInterval = second+" year";
        } else {
            // Leading space kept; second=0 keeps the text singular before " ago" is added.
            afterFormattedTimeInterval = " a long time";
            second = 0;
        }


        if (second > 1) {
            afterFormattedTimeInterval = afterFormattedTimeInterval + "s";
        }
        afterFormattedTimeInterval = afterFormattedTimeInterval + " ago";

        return afterFormattedTimeInterval;
    }

    private static String getFormatedTimeInterval(String timeInterval) {
        // Input is "<count> <unit> ago", for example "1 weeks ago", split on single spaces.
        String[] intervalTimes = timeInterval.split(" ");
        // A count of 0 or 1 drops the unit's last character, turning "weeks" into "week"; the
        // count must be an integer or parseInt throws.
        if (Integer.parseInt(intervalTimes[0]) <= 1) {
            intervalTimes[1] = intervalTimes[1].substring(0,
                    intervalTimes[1].length() - 1);
        }
        StringBuilder builder = new StringBuilder();
        // Every part is followed by a space, so the result keeps a trailing space, as in "1 week
        // ago ".
        for (int i = 0; i < intervalTimes.length; i++) {
            builder.append(intervalTimes[i]);
            builder.append(" ");
        }

        return builder.toString();
    }

    public static Drawable fetchDrawable(String urlString) {
        try {
            InputStream is = fetch(urlString);
            // Decodes the HTTP response body; the name "src" is only the drawable's source label.
            Drawable drawable = Drawable.createFromStream(is, "src");
            is.close();
            // Bounds match the intrinsic size so the drawable can be drawn or placed in text
            // without extra sizing.
            drawable.setBounds(0, 0, 0 + drawable.getIntrinsicWidth(), 0
                    + drawable.getIntrinsicHeight());
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream fetch(String urlString)
            throws MalformedURLException, IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlString);
        // Runs the GET through Firebase Performance's wrapper so the request is recorded, and
        // returns the response body stream unread; the caller must close it.
        HttpResponse response = FirebasePerfHttpClient.execute(httpClient, request);
        return response.getEntity().getContent();
    }

    public static void hideKeyBoard(EditText etInput, Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's own window token, so it works without a focused view.
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    public static void showKeyBoard(EditText etInput, Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput with SHOW_FORCED toggles rather than only showing, so the result depends
        // on the keyboard's current state; the field argument is not used here.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void showToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    public static void cancelDialog(Dialog dialog) {
        if (dialog != null) {
            // Null-safe wrappers, so callers can pass a dialog that was never created.
            dialog.cancel();
        }
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    public static LayoutInflater getLayoutInflater(Context ctx) {
        return (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static void clearEditTextView(EditText et) {
        if (et.getText() != null) {
            // Clears the existing Editable in place rather than setting new text.
            et.getText().clear();
        }
    }

    public static void hideMyKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides a keyboard the user did not explicitly force open; a null
            // activity or focus throws inside the try and is swallowed.
            inputMethodManager.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception exception) {
        }
    }


    public static double round(double number) {
        // Keeps one decimal place: 2.34 → 23.4 → 23 → 2.3.
        return Math.round(number * 10) / 10.0;
    }

    public static int round(int number) {
        // The int is widened to float and Math.round returns it as an int.
        return Math.round(number);
    }

    public static String ucwords(String str) {
        // Splitting on single spaces leaves empty tokens for runs of spaces; they are skipped, so
        // "hello  world" becomes "Hello World".
        String[] strArray = str.trim().split(" ");
        String result = "";
        for (String token : strArray) {
            // Only the first character is upper-cased; the rest of each token is unchanged, so
            // "hELLO" becomes "HELLO".
            if (token != null && token.length() > 0)
                result += Character.valueOf(token.charAt(0)).toString()
                        .toUpperCase() + token.substring(1, token.length())
                        + " ";
        }
        return result.trim();
    }

    public static boolean getSound(Context context) {
        // Always false; the context is ignored.
        return false;
    }

    public static String ellipsize(String input, int maxLength) {
        // Inputs of maxLength or longer become exactly maxLength characters including "...":
        // "abcdefghij" with 8 gives "abcde..."; maxLength must then be at least 3 for substring.
        if (input != null && input.length() >= maxLength) {
            input = input.substring(0, maxLength - 3) + "...";
        }
        return input;
    }

    private static void showToastMessage(Context ctx, String message) {
        try {
            // Failures are printed instead of thrown, unlike showToast.
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String removeHTMLTags(String html) {
        // Non-greedy, so each tag up to its first '>' becomes a space rather than one match
        // spanning several tags.
        html = html.replaceAll("\\<.*?\\>", " ");
        html = html.replaceAll("&nbsp;", " ");
        // Runs of whitespace collapse to one space but the ends are not trimmed:
        // "<p>Hi&nbsp;<b>there</b></p>" gives " Hi there ".
        html = html.replaceAll("\\s+", " ");
        return html;
    }

    public static InputFilter getFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Scans the source from index 0 to end; surrogate characters (emoji outside the
                // basic plane) and other-symbol characters reject the whole insertion.
                for (int i = 0; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE
                            || type == Character.OTHER_SYMBOL) {
                        // Returning "" replaces the inserted text with nothing, so the edit is
                        // dropped.
                        return "";
                    }
                }
                // Null tells the framework to accept the input unchanged.
                return null;
            }
        };
    }

    public static String mn_implode(ArrayList<String> AId) {
        int length = AId.size();
        String strAId = "";
        if (length > 0) {
            // Comma-joins in list order with no trailing comma: [a, b, c] gives "a,b,c"; an empty
            // list gives "".
            for (int i = 0; i < length; i++) {
                strAId = strAId + AId.get(i);
                if (i != length - 1)
                    strAId = strAId + ",";
            }
        }
        return strAId;
    }

    public static void setProgressBarColor(Activity parent, ProgressBar progressBar) {
        if (parent != null && progressBar != null) {
            // SRC_IN keeps the spinner's shape and alpha and replaces its color with the primary
            // color; only the indeterminate drawable is tinted.
            progressBar.getIndeterminateDrawable().setColorFilter(parent.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void openOtherApp(String packageName, Context ctx){
        // Scans every installed application for an exact package-name match.
        List<ApplicationInfo> list = ctx.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA );
        boolean isInstalled = false;
        for(int i=0;i<list.size();i++) {
            if (list.get(i).packageName.equals(packageName)) {
                isInstalled = true;
                break;
            }
        }
        if(isInstalled)
        {
            //When application is on phone
            ctx.startActivity(ctx.getPackageManager().getLaunchIntentForPackage(packageName));
        }
        else
        {
            try {
                // When the app is missing, the store app is tried first through the market scheme,
                // and the web store page opens only if no activity handles that scheme.
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName )));
            } catch ( ActivityNotFoundException anfe){
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName )));
            }
        }
    }

    public static long formatDate(String dateTime){
        // Expects "yyyy-MM-dd HH:mm:ss" with a single space between date and time; anything
        // shorter throws on the array indexes or parseInt.
        String[] dateAndTime = dateTime.trim().split(" ");
        String[] dates = dateAndTime[0].split("-");
        String[] times = dateAndTime[1].split(":");

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(dates[0]));
        // Calendar months are zero-based, hence minus one.
        cal.set(Calendar.MONTH, Integer.parseInt(dates[1])-1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
        // HOUR_OF_DAY takes the 24-hour value, and the fields are set in the default time zone.
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(times[1]));
        cal.set(Calendar.SECOND, Integer.parseInt(times[2]));

        return cal.getTimeInMillis();

    }

    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // The milliseconds are formatted in the default time zone with the caller's pattern.
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public static void changeScreenOrientationForTablet10Inch(Activity context) {
        Configuration config = context.getResources().getConfiguration();
        // smallestScreenWidthDp does not change with rotation, so the choice is stable: 720 dp or
        // more locks landscape, anything smaller locks portrait.
        if (config.smallestScreenWidthDp >= 600) { //is 7 or 10 Inch Tablet

            if (config.smallestScreenWidthDp >= 720) {    // is 10 Inch Tablet
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {                                    // is 7 Inch Tablet
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static boolean checkIsTablet10Inch(Activity context) {
        Configuration config = context.getResources().getConfiguration();
        // True only when the smallest width is at least 720 dp; 600 to 719 and below 600 both give
        // false.
        if (config.smallestScreenWidthDp >= 600) { //is 7 or 10 Inch Tablet

            if (config.smallestScreenWidthDp >= 720) {    // is 10 Inch Tablet
                return true;
            } else {                                    // is 7 Inch Tablet
                return false;
            }

        } else {
            return false;
        }
    }

    private static String getJsonString(String boardOrGradeTxtString) {
        JSONObject outputJsonObject = new JSONObject();
        JSONArray dataJsonArray = new JSONArray();
        dataJsonArray.put(boardOrGradeTxtString);
        try {
            // Wraps the incoming JSON's "data" array in a fixed success envelope with status,
            // response_code and message.
            outputJsonObject.put("status", "1");
            outputJsonObject.put("response_code", "200");
            outputJsonObject.put("message", "Success");
            JSONObject receivedJsonObject = new JSONObject(boardOrGradeTxtString);
            outputJsonObject.put("data", receivedJsonObject.getJSONArray("data"));
        } catch (JSONException e) {
            // If the input is not JSON or lacks a "data" array, the error is printed and the
            // envelope is returned without a data field.
            e.printStackTrace();
        }
        return outputJsonObject.toString();
    }

    public static String getCurrentMonthNo(){
        Calendar cal = Calendar.getInstance();
        // "MM" gives a zero-padded month number from "01" to "12".
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String asOnDate = sdf.format(cal.getTime());
        return asOnDate;
    }

    public static String getCurrentMonth(){
        Calendar cal = Calendar.getInstance();
        // "MMMM" gives the full month name in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        String asOnDate = sdf.format(cal.getTime());
        return asOnDate;
    }

    public static String getCurrentYear2Digit(){
        Calendar cal = Calendar.getInstance();
        // Last two digits of the current year.
        SimpleDateFormat sdf = new SimpleDateFormat("yy");
        String asOnDate = sdf.format(cal.getTime());
        return asOnDate;
    }

    public static String getCurrentYear(){
        Calendar cal = Calendar.getInstance();
        // Full four-digit current year as text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String asOnDate = sdf.format(cal.getTime());
        return asOnDate;
    }

}

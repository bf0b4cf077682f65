/*
 * Static helpers shared across the app: they build SMS text bodies from JSON arrays of code, price
 * and amount entries, play short sound cues, show and hide one shared progress dialog, check
 * network state and offer small string, bitmap and button utilities. Settings such as the SMS
 * server address, period descriptions, the unit multiplier and the number formatters all come from
 * the Globals singleton. State is held in static fields: one MediaPlayer per sound and the current
 * ProgressDialog, so showLoader must run before hideLoader.
 */
package com.renlalia;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class General {

    private static Globals g  = Globals.getInstance();
    /**
     * The default Bluetooth adapter is fetched once, when the class loads; getDeviceName reads the
     * device name from it.
     */
    private static BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
    /**
     * One player is kept per sound so that the next call to the matching Play method can release
     * the previous one before making a new one.
     */
    private static MediaPlayer beepSound;
    private static MediaPlayer keyPressSound;
    private static MediaPlayer correctSound;
    private static MediaPlayer blockSound;
    private static MediaPlayer incorrectSound;
    private static MediaPlayer notiSound;
    private static MediaPlayer saveSound;
    private static MediaPlayer overSound;
    private static MediaPlayer hotSound;
    /**
     * Lazily created by getInstance; every other member is static, so the instance carries no
     * state of its own.
     */
    private static General instance;
    /**
     * Holds the dialog from the latest showLoader call; hideLoader dismisses only that one.
     */
    public static ProgressDialog pDialog;

    /**
     * The base URL ends in "?" so callers can append query parameters directly; the host and port
     * are read from Globals on every call.
     */
    public static String SMSURL() {
        return "http://" + g.getSMSIPAddress() + ":" + g.getSMSPort() + "/sendsms?";
    }

    public static synchronized General getInstance() {
        if (null == instance) {
            instance = new General();
        }
        return instance;
    }

    public static String getDeviceName() {
        return myDevice.getName();
    }

    /**
     * Looks the package name up in the PackageManager; the lookup succeeding means the app is
     * installed, and NameNotFoundException means it is not.
     */
    public static boolean isAppAvailable(Context mContext, String appName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the last n characters, for example right("12345", 2) gives "45". A string no longer
     * than n comes back whole, and a null string or a negative n gives null.
     */
    public static String right(String s, int n) {
        if (s == null) {
            return null;
        }
        if (n < 0) {
            return null;
        }
        if (s.length() <= n) {
            return s;
        }
        return s.substring(s.length() - n);
    }

    /**
     * Only non-empty strings made entirely of digits pass: "123" is true, while "", "-1" and "1.5"
     * are false. Character.isDigit also accepts digits from other Unicode scripts.
     */
    public static boolean isNumeric(String str) {
        if ((str == null) || (str.length() == 0)) {
            return false;
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isDigit(str.codePointAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The time of day of a stored "yyyy-MM-dd HH:mm:ss" time as "hh:mm:ss a"; one that does not parse leaves current. */
    public static String timeOfDay(String stored, String current) {
        try {
            // The "a" marker and the 12-hour clock use the default locale; a new formatter is
            // built on each call.
            return new SimpleDateFormat("hh:mm:ss a").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stored));
        } catch (ParseException e) {
            return current;
        }
    }

    /** The number of codes in a comma-separated hot list; an empty list holds none. */
    public static int hotListCount(String hotList) {
        // split drops trailing empty pieces, so both "A,B" and "A,B," count 2; a null list throws.
        return hotList.isEmpty() ? 0 : hotList.split(",").length;
    }

    /**
     * Returns 1 when any character occurs more than once and 0 otherwise. Each position is
     * compared with every later one: "121" gives 1 because the first and third characters match,
     * and "123" gives 0. The break leaves only the inner loop, so scanning goes on after a match,
     * but the result stays 1. An empty string skips both loops and gives 0.
     */
    public static int checkIncludeSameDigit(String pNum) {
        int main = 1;
        int lastLoopIndex = pNum.length() - 1;
        String mNum = "";
        int color = 0;
        while (main <= lastLoopIndex) {
            int sub = main + 1;
            mNum = pNum.substring(main - 1, main);
            while (sub <= lastLoopIndex + 1) {

                String subNum = pNum.substring(sub - 1, sub);
                if (mNum.equals(subNum)) {
                    color = 1;
                    break;
                }
                sub++;
            }
            main++;
        }
        return color;
    }

    /**
     * The message is laid out as an optional remark line, a period or type line, the voucher date,
     * "V(num)", the code lines between "#" markers, "T=" plus the total, and "BAL:" plus the
     * balance when it is non-zero. Codes pass through D2Utility.GetDesc when dimension is below 3,
     * through D3Utility.GetDesc for 3 and 4, and are used raw otherwise.
     */
    public static String PrepareSMSForVoucher(int dimension, String voucherDate, String vouchNum, JSONArray LineData, double balance, int periodType, String remark) {

        String finalStr = "", tmpNum = "";
        double total = 0;
        for (int i = 0; i < LineData.length(); i++) {
            try {
                JSONObject jsonObjLine = LineData.getJSONObject(i);
                // The total sums "amount" while the printed line shows "price". Any failure in an
                // entry happens before its append and before its addition, so a broken entry adds
                // neither a line nor an amount and is skipped silently.
                double amount = Double.parseDouble(jsonObjLine.getString("amount"));
                if (dimension < 3) {
                    tmpNum = D2Utility.GetDesc(jsonObjLine.getString("code"));
                } else {
                    if (dimension == 3 || dimension == 4) {
                        tmpNum = D3Utility.GetDesc(jsonObjLine.getString("code"));
                    } else {
                        tmpNum = jsonObjLine.getString("code");
                    }
                }

                // Each entry becomes "code-price" plus a line break; for dimension 5, an entry
                // with code "12" and price "500" becomes "12-500".
                finalStr = finalStr + tmpNum + "-" + jsonObjLine.getString("price") + System.getProperty("line.separator");
                total = total + amount;
            } catch (Exception ignored) {
            }
        }
        String header="";
        // The remark is printed as a heading line only when the heading status in Globals is 1.
        if(g.getSMSUserNameHeadingStatus()==1){
            header = remark + System.getProperty("line.separator");
        }
        // Dimension 1 maps periodTypes 1 to 8 to their descriptions and adds no line for any other
        // value. Dimension 2 uses one description for 1 and a second for everything else.
        // Dimensions 3 to 5 get fixed tags, and any other dimension gets no type line.
        if (dimension == 1) {
            if (periodType == 1) {
                header = header + g.getPeriodType11Desc() + System.getProperty("line.separator");
            } else if (periodType == 2) {
                header = header + g.getPeriodType12Desc() + System.getProperty("line.separator");
            } else if (periodType == 3) {
                header = header + g.getPeriodType13Desc() + System.getProperty("line.separator");
            } else if (periodType == 4) {
                header = header + g.getPeriodType14Desc() + System.getProperty("line.separator");
            } else if (periodType == 5) {
                header = header + g.getPeriodType15Desc() + System.getProperty("line.separator");
            } else if (periodType == 6) {
                header = header + g.getPeriodType16Desc() + System.getProperty("line.separator");
            } else if (periodType == 7) {
                header = header + g.getPeriodType17Desc() + System.getProperty("line.separator");
            } else if (periodType == 8) {
                header = header + g.getPeriodType18Desc() + System.getProperty("line.separator");
            }
        } else if (dimension == 2) {
            if (periodType == 1) {
                header = header + g.getPeriodType21Desc() + System.getProperty("line.separator");
            } else {
                header = header + g.getPeriodType22Desc2() + System.getProperty("line.separator");
            }
        } else if (dimension == 3) {
            header = header + "3D" + System.getProperty("line.separator");
        } else if (dimension == 4) {
            header = header + "3DLF" + System.getProperty("line.separator");
        } else if (dimension == 5) {
            header = header + "3DTPT" + System.getProperty("line.separator");
        }
        header =  header + voucherDate + System.getProperty("line.separator");


        // The last code line already ends in a line break, so the closing "#" starts its own line.
        finalStr = header + "V(" + vouchNum + ")" + System.getProperty("line.separator") + "#" + finalStr + "#";

        finalStr = finalStr + "T=" + Globals.formatter.format(total) + System.getProperty("line.separator");
        if (balance != 0) {
            String dueA = "BAL:" + Globals.formatter.format(balance);
            finalStr = finalStr + dueA;
        }
        return finalStr;
    }

    /**
     * Produces period, dateTime and remark lines, then the code lines between "#" markers and
     * "Total=". Commas are stripped from amount and price first, so "1,500" parses as 1500. A
     * failing entry is skipped as in PrepareSMSForVoucher.
     */
    public static String PrepareOffLineSMSForVoucher(int num, String dateTime, String period, String remark, JSONArray LineData, double tot) {
        String finalStr = "", tmpNum = "";
        double total = 0;
        for (int y3 = 0; y3 < LineData.length(); y3++) {
            try {
                JSONObject jsonObjLine = LineData.getJSONObject(y3);
                double amount = Double.parseDouble(jsonObjLine.getString("amount").replace(",",""));
                tmpNum = jsonObjLine.getString("code");
                finalStr = finalStr + tmpNum + "-" + jsonObjLine.getString("price").replace(",","") + System.getProperty("line.separator");
                total = total + amount;
            } catch (Exception ignored) {
            }
        }
        finalStr = period + System.getProperty("line.separator") + dateTime + System.getProperty("line.separator") + remark + System.getProperty("line.separator") + "#" +finalStr + "#";
        finalStr = finalStr + "Total=" + Globals.formatter.format(total) + System.getProperty("line.separator");
        return finalStr;
    }

    /**
     * Builds a report with a type tag (M2D, E2D or 3D for dtype 1 to 3, none otherwise), the user
     * name, the current time, and the view label. Then come the "code-amount" lines between "#"
     * markers, the highest amount, the total divided by the highest amount rounded to a whole
     * number, and the total.
     */
    public static String getBreakSMSData(int dtype, String userName, int dispView, JSONArray breakData) {
        SimpleDateFormat dateFormatTime = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        Date dateTime = new Date();
        String currDate = dateFormatTime.format(dateTime);

        String stmpData;

        String displayText,tmpNum = "";
        double amt = 0, totAmt = 0, highestAmt = 0;

        stmpData = "#";
        for (int y = 0; y < breakData.length(); y++) {
            try {
                JSONObject jsonObj = breakData.getJSONObject(y);
                amt = Double.parseDouble(jsonObj.getString("amount"));
                // In cash view the amounts are multiplied by the unit from Globals before they are
                // totalled and compared, but the printed lines keep the raw amount string.
                if(dispView==1) {
                    amt = amt * g.getUNIT();
                }
                stmpData = stmpData + jsonObj.getString("code") + "-" + jsonObj.getString("amount") + System.getProperty("line.separator");

                totAmt = totAmt + amt;

                // The comparison is strict, so when amounts tie, the first entry with the highest
                // amount is kept.
                if (highestAmt < amt) {
                    highestAmt = amt;
                    tmpNum = jsonObj.getString("code");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        double whet = 0;
        // With amounts 100, 300 and 300, the total is 700 and the highest is 300, so round(700 /
        // 300 = 2.33) gives 2. If no amount is positive, the ratio stays 0 and no division
        // happens.
        if (highestAmt > 0) {
            whet = Math.round(totAmt / highestAmt);
        }

        String usernameD = "";
        if (dtype == 1) {
            usernameD = "M2D" + System.getProperty("line.separator") + userName + System.getProperty("line.separator") + currDate + System.getProperty("line.separator");
        } else if (dtype == 2) {
            usernameD = "E2D" + System.getProperty("line.separator") + userName + System.getProperty("line.separator") + currDate + System.getProperty("line.separator");
        } else if (dtype == 3) {
            usernameD = "3D" + System.getProperty("line.separator") + userName + System.getProperty("line.separator") + currDate + System.getProperty("line.separator");
        } else {
            usernameD = userName + System.getProperty("line.separator") + currDate + System.getProperty("line.separator");
        }

        if (dispView == 1) {
            displayText = "Cash View";
            usernameD = usernameD + displayText + System.getProperty("line.separator");
        } else {
            displayText = "Unit View";
            usernameD = usernameD + displayText + System.getProperty("line.separator");
        }


        stmpData = usernameD + stmpData + "#";
        stmpData = stmpData + Globals.formatter.format(highestAmt) + System.getProperty("line.separator");
        stmpData = stmpData + Globals.nodecimalformatter.format(whet) + System.getProperty("line.separator");
        stmpData = stmpData + "Total : " + Globals.formatter.format(totAmt) + System.getProperty("line.separator");
        return stmpData;
    }

    /**
     * The pattern is the same for every Play method: release the previous player for this sound,
     * create a new one from the raw resource and start it. Replacing the field on each call stops
     * players from piling up across repeated calls. A null from MediaPlayer.create makes the
     * isPlaying call throw, which the catch prints.
     */
    public static void PlayBeepSound(Context context) {
        if (beepSound != null) {
            beepSound.release();
        }
        beepSound = MediaPlayer.create(context, R.raw.beep01);
        try {
            if (beepSound.isPlaying()) {
                beepSound.stop();
                beepSound.release();
            }
            beepSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void PlayKeyPressSound(Context context) {
        if (keyPressSound != null) {
            keyPressSound.release();
        }
        keyPressSound = MediaPlayer.create(context, R.raw.keypress);
        try {
            if (keyPressSound.isPlaying()) {
                keyPressSound.stop();
                keyPressSound.release();
            }
            keyPressSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void PlayCorrectSound(Context context) {
        if (correctSound != null) {
            correctSound.release();
        }
        correctSound = MediaPlayer.create(context, R.raw.correct);
        try {
            if (correctSound.isPlaying()) {
                correctSound.stop();
                correctSound.release();
            }
            correctSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void PlayBlockSound(Context context) {
        if (blockSound != null) {
            blockSound.release();
        }
        blockSound = MediaPlayer.create(context, R.raw.block);
        try {
            if (blockSound.isPlaying()) {
                blockSound.stop();
                blockSound.release();
            }
            blockSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void PlayIncorrectSound(Context context) {
        if (incorrectSound != null) {
            incorrectSound.release();
        }
        incorrectSound = MediaPlayer.create(context, R.raw.incorrect);
        try {
            if (incorrectSound.isPlaying()) {
                incorrectSound.stop();
                incorrectSound.release();
            }
            incorrectSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void PlayNotiSound(Context context) {
        if (notiSound != null) {
            notiSound.release();
        }
        notiSound = MediaPlayer.create(context, R.raw.noti);
        try {
            if (notiSound.isPlaying()) {
                notiSound.stop();
                notiSound.release();
            }
            notiSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void PlaySaveSound(Context context) {
        if (saveSound != null) {
            saveSound.release();
        }
        saveSound = MediaPlayer.create(context, R.raw.save);
        try {
            if (saveSound.isPlaying()) {
                saveSound.stop();
                saveSound.release();
            }
            saveSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void PlayOverSound(Context context) {
        if (overSound != null) {
            overSound.release();
        }
        overSound = MediaPlayer.create(context, R.raw.over);
        try {
            if (overSound.isPlaying()) {
                overSound.stop();
                overSound.release();
            }
            overSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void PlayHotSound(Context context) {
        if (hotSound != null) {
            hotSound.release();
        }
        hotSound = MediaPlayer.create(context, R.raw.hot);
        try {
            if (hotSound.isPlaying()) {
                hotSound.stop();
                hotSound.release();
            }
            hotSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is modal: it cannot be cancelled by the user and stays up until hideLoader
     * dismisses the dialog stored in pDialog. A second call replaces the reference, so the earlier
     * dialog can no longer be dismissed through hideLoader.
     */
    public static void showLoader(Context context) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public static void hideLoader() {
        pDialog.dismiss();
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // ARE WE CONNECTED TO THE NET
        NetworkInfo[] info = cm.getAllNetworkInfo();
        boolean isWiFi = false, isMobile = false;
        // Returns true as soon as any network whose type name is WIFI or MOBILE, in any letter
        // case, reports connected. Other types, such as ethernet, do not count.
        for (NetworkInfo ni : info) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected())
                    isWiFi = true;
            }

            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected())
                    isMobile = true;
            }
        }
        if (isWiFi || isMobile) {
            return true;
        } else {
            return false;
        }
    }

    public static Bitmap textToBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        // The baseline sits at the ascent's magnitude, so the tallest glyphs start at the top
        // edge.
        float baseline = -paint.ascent(); // ascent() is negative

        int width = (int) (paint.measureText(text) + 0.5f); // round
        // Both dimensions round to the nearest pixel. For example, an ascent of -13.2 and a
        // descent of 3.5 give a height of (int)(13.2 + 3.5 + 0.5) = 17. Text must be non-empty,
        // because createBitmap rejects a zero width.
        int height = (int) (baseline + paint.descent() + 0.5f);

        Bitmap image = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Enabling shows the icon as loaded from the resource; disabling shows the grayed copy from
     * convertDrawableToGrayScale, so the icon matches the button's state.
     */
    public static void setImageButtonEnabled(Context ctxt, boolean enabled, ImageButton item, int iconResId) {
        item.setEnabled(enabled);
        Drawable originalIcon = ctxt.getResources().getDrawable(iconResId, ctxt.getTheme());
        Drawable icon = enabled ? originalIcon : convertDrawableToGrayScale(originalIcon);
        item.setImageDrawable(icon);
    }

    public static Drawable convertDrawableToGrayScale(Drawable drawable) {
        if (drawable == null)
            return null;

        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource.
        Drawable res = drawable.mutate();
        // SRC_IN replaces every non-transparent pixel with gray, so the result is a flat gray
        // silhouette rather than a luminance grayscale.
        res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        return res;
    }
}

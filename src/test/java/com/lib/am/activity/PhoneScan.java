package com.lib.am.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Test support: the phone of the account's owner, which scans the QR code on the TV's screen and
 * confirms the sign-in. It reads the QR code that an image of the activity's window shows (zxing,
 * with the white of the screen around it), then requests the code's address naming the account, as
 * the phone's app does. The start command's pseudo-key SCAN and the sign-in tests use it.
 */
public final class PhoneScan {

    private PhoneScan() {
    }

    /** Scans the QR code on screen for the account; gives the address requested, or null when no QR code shows. */
    public static String scan(Activity activity, String account) throws IOException {
        String address = read(activity.getWindow().getDecorView());
        if (address == null) {
            return null;
        }
        URL url = new URL(address + (address.contains("?") ? "&" : "?") + "accountId=" + URLEncoder.encode(account, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
        return url.toString();
    }

    /** The text of the first QR code that a visible image of the view shows, or null. */
    public static String read(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                String text = decode(((BitmapDrawable) drawable).getBitmap());
                if (text != null) {
                    return text;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = read(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static String decode(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int margin = Math.max(8, w / 10);
        int width = w + 2 * margin;
        int height = h + 2 * margin;
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, 0xffffffff);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            System.arraycopy(row, 0, pixels, (y + margin) * width + margin, w);
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))),
                    // the page draws the code alone, square: read it so (some codes are missed otherwise)
                    java.util.Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (Exception notQr) {
            return null;
        }
    }
}

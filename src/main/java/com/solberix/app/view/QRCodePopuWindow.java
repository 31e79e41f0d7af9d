/*
 * Builds a full-screen popup in code: a dimmed root holding a white card with a square QR image of
 * the link and the link text beneath it. The constructor does all the building and calls encode to
 * turn the link into a bitmap. obtain only constructs the popup; nothing appears until show
 * anchors it to the activity's content view.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solberix.app.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen popup for the share sheets' "QR code" entry: the link's QR code (ZXing) with the link
 * printed under it. Tapping anywhere closes it.
 */
public class QRCodePopuWindow extends PopupWindow {

    private final Activity activity;

    public static QRCodePopuWindow obtain(Activity activity, String url) {
        return new QRCodePopuWindow(activity, url);
    }

    private QRCodePopuWindow(Activity activity, String url) {
        super(activity);
        this.activity = activity;

        FrameLayout root = new FrameLayout(activity);
        // Semi-transparent black behind the card, covering the whole screen.
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        int padding = DisplayUtil.dip2px(activity, 16);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(padding, padding, padding, padding);

        // Code area: 2/3 of the screen width, as in GoMiniProgramPopuWindow.
        int side = (int) (DisplayUtil.getWindowWidth(activity) / 3.0 * 2);
        ImageView box = new ImageView(activity);
        // An empty link gives no bitmap, but the box still takes its side x side space, leaving a
        // blank square above the text.
        Bitmap code = encode(url, side);
        if (code != null) {
            box.setImageBitmap(code);
        }
        card.addView(box, new LinearLayout.LayoutParams(side, side));

        TextView link = new TextView(activity);
        link.setText(url == null ? "" : url);
        link.setTextColor(Color.DKGRAY);
        link.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(side, ViewGroup.LayoutParams.WRAP_CONTENT);
        linkParams.topMargin = padding;
        card.addView(link, linkParams);

        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setContentView(root);
        // Matching the parent in both directions lets the dimmed root and its click-to-dismiss
        // cover the whole screen.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The background is transparent, so the only visible backdrop is the root's dim colour.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable so the back key closes it.
        setFocusable(true);
    }

    /**
     * The link as a side x side QR code, black on white; null for an empty link.
     */
    private static Bitmap encode(String url, int side) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII links encode correctly; a margin of 1 keeps a one-module quiet
            // zone around the code.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // QRCodeWriter scales the module grid to the requested size, so the matrix is side x
            // side. With side 720 (two thirds of a 1080px-wide screen), the pixel array holds
            // 518400 entries.
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, side, side, hints);
            int[] pixels = new int[side * side];
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Pixels are stored row by row: pixel (x, y) goes to index y * side + x, which
                    // is the layout createBitmap expects.
                    pixels[y * side + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void show() {
        // android.R.id.content only supplies the window token; the popup itself is centred on the
        // screen at offset 0,0.
        View content = activity.findViewById(android.R.id.content);
        showAtLocation(content, Gravity.CENTER, 0, 0);
    }
}

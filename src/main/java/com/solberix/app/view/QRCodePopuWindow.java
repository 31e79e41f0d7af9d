package com.solberix.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.util.DisplayUtil;

/**
 * Full-screen popup for the share sheets' "QR code" entry. No QR encoder is on the class path, so
 * the code area is a framed placeholder and the link is printed under it. Tapping anywhere closes
 * it.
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
        TextView box = new TextView(activity);
        box.setGravity(Gravity.CENTER);
        box.setText("二维码");
        box.setTextColor(Color.GRAY);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(DisplayUtil.dip2px(activity, 2), Color.BLACK);
        box.setBackgroundDrawable(frame);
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
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable so the back key closes it.
        setFocusable(true);
    }

    public void show() {
        View content = activity.findViewById(android.R.id.content);
        showAtLocation(content, Gravity.CENTER, 0, 0);
    }
}

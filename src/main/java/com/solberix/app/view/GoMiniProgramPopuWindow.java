/*
 * Shows a full-screen popup with a square QR image that closes on a tap on its close icon or its
 * background. Callers get an instance from obtain and then call show. The constructor inflates the
 * layout and sizes the image from the window width. It also attaches the two click listeners and
 * resets the activity window's alpha. The stored activity supplies the anchor view for show and
 * the window whose alpha the dismiss listener restores.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solberix.app.util.DisplayUtil;
import com.solberix.joy.R;

public class GoMiniProgramPopuWindow extends PopupWindow {
    private Activity activity ;

    public static GoMiniProgramPopuWindow obtain(Activity activity) {
        return new GoMiniProgramPopuWindow(activity);
    }

    private GoMiniProgramPopuWindow(final Activity activity) {
        super(activity);
        this.activity = activity ;
        View contentView = View.inflate(activity, R.layout.gomini_popu_layout, null);
        View root = contentView.findViewById(R.id.fl_root);
        root.setOnClickListener(new RootClickListener(this));

        ImageView iv = contentView.findViewById(R.id.iv_qrcode_popu);
        //使得二维码的宽度为屏幕的2/3;
        int w = (int) (DisplayUtil.getWindowWidth(activity) / 1.0 / 3.0 * 2);
        iv.getLayoutParams().width = w;
        iv.getLayoutParams().height = w;

        ImageView close = contentView.findViewById(R.id.iv_close);

        setContentView(contentView);
        // The popup fills the screen over a transparent background, so fl_root covers the whole
        // display and its clicks reach RootClickListener.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);

        close.setOnClickListener(new CloseClickListener(this));

        WindowManager.LayoutParams lays = activity.getWindow().getAttributes();
        lays.alpha = 1f;
        activity.getWindow().setAttributes(lays);

        // Sets the window back to full opacity on each dismissal, whether it came from the close
        // icon, the background or another dismiss call.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lays = activity.getWindow().getAttributes();
                lays.alpha = 1f;
                activity.getWindow().setAttributes(lays);
            }
        });

    }


    public void show() {
        // Anchors on the activity's content view, centered with no offset, so show needs the
        // activity's layout to be attached.
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

}

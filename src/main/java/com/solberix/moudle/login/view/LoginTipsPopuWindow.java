/*
 * Shows a full-screen, focusable popup holding a terms notice, in which two green clickable
 * segments open the agreement and privacy pages, plus cancel and OK buttons. Callers get an
 * instance from obtain and then call show to display it centred over the activity's content view.
 * They can instead call showOnce, which displays it only while the "tips_agreed" preference is
 * false and otherwise reports OK at once without showing anything. Each button reports to the
 * listener first and then dismisses the popup.
 */
package com.solberix.moudle.login.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.util.SpUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.joy.R;

public class LoginTipsPopuWindow extends PopupWindow implements View.OnClickListener {


    /**
     * Set once in the constructor and never null-checked, so a null listener throws on either
     * button press and in showOnce when the preference is true.
     */
    private OnClickBtnListener onClickBtnListener;

    private TextView tv_spanable;

    private TextView tv_cancel;
    private TextView tv_ok;
    private Activity activity;
    private String url;


    /**
     * The constructor is private, so this factory is the only way to create the popup.
     */
    public static LoginTipsPopuWindow obtain(Activity activity, OnClickBtnListener onClickBtnListener) {
        return new LoginTipsPopuWindow(activity, onClickBtnListener);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons register this class as their click listener, so no other ids arrive
        // here; the listener is notified before the popup closes.
        switch (view.getId()) {
            case R.id.tv_cancel:
                onClickBtnListener.onCancleClick();
                dismiss();
                break;
            case R.id.tv_ok:
                onClickBtnListener.onOkClick();
                dismiss();
                break;
        }
    }

    private LoginTipsPopuWindow(Activity activity, OnClickBtnListener onClickBtnListener) {
        super(activity);
        this.activity = activity;
        this.onClickBtnListener = onClickBtnListener;
        // Inflated without a parent, so the popup's size comes from the setWidth and setHeight
        // calls below.
        View inflate = View.inflate(activity, R.layout.activity_privacy_tips, null);
        tv_ok = inflate.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_cancel = inflate.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_spanable = inflate.findViewById(R.id.tv_spanable);
        setContentView(inflate);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup gets a background drawable, but it is fully transparent, so only the inflated
        // layout is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable makes the popup take input focus, so the back key goes to it rather than to
        // the activity underneath.
        setFocusable(true);
        // Must run after tv_spanable has been looked up, because initTips writes into it.
        initTips();
    }

    private void initTips() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Each segment gets its own spans and is then appended; the builder keeps those spans at
        // their new offsets in the combined text.
        SpannableString spannableStringno = new SpannableString("更多信息情况查看完整版");
        ForegroundColorSpan spans0 = new ForegroundColorSpan(activity.getResources().getColor(R.color.black_33));
        spannableStringno.setSpan(spans0, 0, spannableStringno.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableStringno);
        //彩色可点击
        SpannableString spannableString2 = new SpannableString(" 查悦社保用户协议 ");
        ForegroundColorSpan span2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.green_0ba));
        // span2 is only used to read the resolved green colour and is never attached itself; the
        // same colour is passed twice.
        ClickableLinkSpan clickableLinkSpan = new ClickableLinkSpan(span2.getForegroundColor(), span2.getForegroundColor(), false) {
            @Override
            public void onClick(View widget) {
                ViewRouter.toAgreePage();
            }
        };
        // The span covers the whole segment, including the spaces around the words, so tapping
        // those spaces also opens the page.
        spannableString2.setSpan(clickableLinkSpan, 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString2);

        SpannableString spannableString3 = new SpannableString("和");
        ForegroundColorSpan span3 = new ForegroundColorSpan(activity.getResources().getColor(R.color.black_33));
        spannableString3.setSpan(span3, 0, spannableString3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString3);

        //彩色可点击
        SpannableString spannableString4 = new SpannableString(" 隐私政策 ");
        ForegroundColorSpan span4 = new ForegroundColorSpan(activity.getResources().getColor(R.color.green_0ba));
        ClickableLinkSpan clickableLinkSpan4 = new ClickableLinkSpan(span4.getForegroundColor(), span4.getForegroundColor(), false) {
            @Override
            public void onClick(View widget) {
                ViewRouter.toPrivacePage();
            }
        };
        spannableString4.setSpan(clickableLinkSpan4, 0, spannableString4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString4);

        tv_spanable.setText(spannableStringBuilder);
        //这个必须要加
        tv_spanable.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void show() {
        // Centred on the activity's content view with no offset; this needs that view to be
        // attached to a window.
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    public void showOnce() {
        // A missing key reads as false, so on first use the popup is shown.
        boolean b = SpUtil.getBoolean("tips_agreed", false);
        if (!b) {
            showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        } else {
            // Already agreed: OK is reported as if it were pressed, and since nothing was shown,
            // nothing is dismissed.
            onClickBtnListener.onOkClick();
        }
    }


    public interface OnClickBtnListener {
        void onCancleClick();

        void onOkClick();
    }
}

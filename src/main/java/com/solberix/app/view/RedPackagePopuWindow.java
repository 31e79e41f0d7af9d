/*
 * Shows a full-screen, transparent popup holding one ad image, taken from the first entry of a
 * JSON "adInfoList". It sends tracking requests from the "report" object: the show URL when the
 * popup is built, the click URL when the image is tapped, and the skip URL when it closes any
 * other way. Dismissal hands control to the dialog queue in DialogManagerUtil, which may hold an
 * ApkUpdatePopuWindow waiting for this popup to close. Build it through obtain or the constructor,
 * then call show.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.mvp.presenter.MainPresenter;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.DialogManagerUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPackagePopuWindow extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    private JSONObject json;
    private View rootView;
    private FrameLayout fl_root_redpackage;
    private ImageView iv_close_redpackage_popu;
    private ImageView iv_redpackage_popu;
    private View.OnClickListener onClickListener;
    /**
     * Static, so the 1400 ms guard in show spans every instance. A popup shown at 10000 ms blocks
     * any show call from any instance until 11400 ms.
     */
    private static long lastTime = 0;
    private Activity activity;
    /**
     * Set to 0 only by an image tap, just before dismiss is called. This lets onDismiss tell that
     * exit apart from the close button, the background or any other dismissal.
     */
    private int dissmissFlag = -1;//隐藏的标记0点击图片跳转，其它的是不可名状!?
    JSONObject report;
    String target;
    JSONObject redData;
    String img;

    /**
     * Both factories build on the activity CurrentActivityManager reports as current, not on the
     * activity argument. The popup therefore attaches to whatever screen is in front at call time.
     */
    public static RedPackagePopuWindow obtain(Activity activity, JSONObject json) {
        Activity activityTemp = CurrentActivityManager.getInstance().getCurrentActivity();
        return new RedPackagePopuWindow(activityTemp, json, null);
    }

    public static RedPackagePopuWindow obtain(Activity activity, JSONObject json, View.OnClickListener onClickListener) {
        Activity activityTemp = CurrentActivityManager.getInstance().getCurrentActivity();
        return new RedPackagePopuWindow(activityTemp, json, onClickListener);
    }

    public RedPackagePopuWindow(Activity context, JSONObject json, View.OnClickListener onClickListener) {
        super(context);
        this.activity = context;
        this.json = json;
        this.onClickListener = onClickListener;
        rootView = View.inflate(context, R.layout.redpackage_popu_layout, null);
        iv_redpackage_popu = (ImageView) rootView.findViewById(R.id.iv_redpackage_popu);
        // All three views route their clicks to onClick below. The full-size frame catches taps
        // outside the image.
        iv_redpackage_popu.setOnClickListener(this);
        iv_close_redpackage_popu = (ImageView) rootView.findViewById(R.id.iv_close_redpackage_popu);
        iv_close_redpackage_popu.setOnClickListener(this);
        fl_root_redpackage = (FrameLayout) rootView.findViewById(R.id.fl_root_redpackage);
        fl_root_redpackage.setOnClickListener(this);
        // showView runs inside the constructor. The image load starts and the show report is sent
        // when the window is built, even if a later show call is dropped by the time guard.
        showView();
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own content is visible
        // over the activity.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOnDismissListener(this);
    }

    /**
     * Only the first entry in adInfoList is read. With a null json nothing is set. With an empty
     * list, img and target stay null, but report is still taken from json.
     */
    private void showView() {
        if (json != null) {
            JSONArray infoArray = json.optJSONArray("adInfoList");
            report = json.optJSONObject("report");
            if (infoArray != null && infoArray.length() > 0) {
                redData = infoArray.optJSONObject(0);
                img = redData.optString("adImgPath");
                target = redData.optString("adTargetPath");
                ImageLoader.load(activity, img, iv_redpackage_popu);
                //处理上报参数
                if (report != null) {
                    JSONArray show = report.optJSONArray("show");
                    if (show != null) {
                        // Only index 0 of each report array is used. optString gives an empty
                        // string for a missing entry, which the isEmpty check skips.
                        String url = show.optString(0);
                        if (!TextUtils.isEmpty(url)) {
                            MainPresenter presenter = new MainPresenter();
                            presenter.reportAD(url, "showRed");
                        }
                    }
                }
            }
        }
    }

    public void show() {
        if (System.currentTimeMillis() - lastTime < 1400) {
            return;
        }
        // Anchored to the activity's content view and centered. With MATCH_PARENT width and
        // height, the popup covers the whole content area.
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onDismiss() {
        LogUtil.d("download---隐藏了--");
        // Image taps set dissmissFlag to 0 and send their own click report. The skip report
        // therefore goes out only for closes that did not go through the image.
        if (dissmissFlag != 0 && report != null) {
            JSONArray skip = report.optJSONArray("skip");
            if (skip != null) {
                String url = skip.optString(0);
                if (!TextUtils.isEmpty(url)) {

                    MainPresenter presenter = new MainPresenter();
                    presenter.reportAD(url, "skipRed");
                }
            }
        }
        //是否存在要显示的弹出窗
        if (DialogManagerUtil.getInstance().getPopupWindow() != null) {
            // A window queued while this one was up is shown only if it is an ApkUpdatePopuWindow,
            // and the slot is emptied either way. The dialog-showing flag is cleared only when
            // nothing was queued, so it stays set while a queued window takes over.
            PopupWindow window = DialogManagerUtil.getInstance().getPopupWindow();
            if (window instanceof ApkUpdatePopuWindow) {
                ApkUpdatePopuWindow as = (ApkUpdatePopuWindow) window;
                as.show();
            }
            DialogManagerUtil.getInstance().setPopupWindow(null);
        } else {
            DialogManagerUtil.getInstance().setDialogShow(false);
        }
    }


    @Override
    public void onClick(View v) {
        //距上次点击不足150毫秒时不处理
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        switch (v.getId()) {
            case R.id.fl_root_redpackage:
            case R.id.iv_close_redpackage_popu:
                dismiss();
                break;
            case R.id.iv_redpackage_popu:
                // Must be set before dismiss below, since dismiss triggers onDismiss, which reads
                // this flag.
                dissmissFlag = 0;
                // A supplied listener replaces the built-in navigation to target. The click report
                // is sent in both cases.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                } else {
                    if (activity == null) {
                        LogUtil.d("download11----activity为空了");
                    } else {
                        LogUtil.d("download11----activity为bu空了");
                    }
                    LogUtil.d("download11----target--" + target);
                    //跳转， 处理跳转
                    ViewRouter.toOpenUrl(activity, target);
                }
                if (report != null) {
                    JSONArray click = report.optJSONArray("click");
                    if (click != null) {
                        String url = click.optString(0);
                        if (!TextUtils.isEmpty(url)) {
                            MainPresenter presenter = new MainPresenter();
                            presenter.reportAD(url, "clickRed");
                        }
                    }
                }
                dismiss();
                break;
            default:
                break;
        }
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
}

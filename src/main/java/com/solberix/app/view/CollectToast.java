/*
 * Shows a short centered toast built from the collect layout, with one image for a successful
 * collect and another for a cancelled one. Both methods are the same apart from the drawable, and
 * both use the application context, so no Activity is needed.
 */
package com.solberix.app.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;

public class CollectToast {
    public static void showSuccess(){
        // The empty text never appears because setView replaces the default toast view.
        Toast toast = Toast.makeText(JoyApplication.getInstance(), "", Toast.LENGTH_SHORT);
        View toastView = View.inflate(JoyApplication.getInstance(), R.layout.collect_success_layout,null);
        ImageView toastImg = (ImageView) toastView.findViewById(R.id.iv_collect_toast);
        toastImg.setImageResource(R.drawable.collect_success);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    public static void showCancle(){
        Toast toast = Toast.makeText(JoyApplication.getInstance(), "", Toast.LENGTH_SHORT);
        View toastView = View.inflate(JoyApplication.getInstance(), R.layout.collect_success_layout,null);
        ImageView toastImg = (ImageView) toastView.findViewById(R.id.iv_collect_toast);
        toastImg.setImageResource(R.drawable.collect_cancle);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

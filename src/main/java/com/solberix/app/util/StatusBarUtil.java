/*
 * Controls how the status bar looks: a transparent or translucent background that app content
 * draws under, and dark or light icons and text. setStatusBarMode is the main path. It does
 * nothing while the app title bar is shown, applies a vendor hook chosen by device brand (MIUI
 * extra window flags or Meizu layout flags, both reached by reflection), then on API 23 and above
 * toggles the light-status-bar bit in the decor view. Reflection failures are caught and ignored,
 * so on other devices the vendor steps have no effect. The public Flyme and MIUI setters report
 * success through their return value.
 */
package com.solberix.app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import io.dcloud.common.adapter.util.MobilePhoneModel;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.PdrUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设置透明状态栏
 */
public class StatusBarUtil {

    /**
     * 设置透明状态栏
     *
     * @param activity 窗体对象
     */
    public static void setTranslucentStatus(Activity activity) {
        // From API 21 the translucent flag is cleared, content is laid out under the status bar,
        // and the window draws the bar in a transparent colour. On API 19 and 20 only the
        // translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.x开始需要把颜色设置透明
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarMode(Activity activity, boolean isDarkMode, int color) {
        // A true isDarkMode means dark icons and text, meant for a light status bar background.
        String mode = isDarkMode ? "dark" : "light";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && // 5.0以下不支持设置透明状态栏。
                activity != null) {
            // Leaves the status bar untouched while the app shows its own title bar.
            if (BaseInfo.isShowTitleBar(activity)) {
                return;
            }

            if (PdrUtil.isEmpty(mode)) {
                mode = "nono";
            }
            boolean isDarkMode1 = mode.equalsIgnoreCase("dark");

            Window window = activity.getWindow();
            // When BRAND matches the Google constant, MANUFACTURER is compared instead, so the
            // vendor checks below look at the maker named there.
            String brand = (android.os.Build.BRAND.equalsIgnoreCase(MobilePhoneModel.GOOGLE) ?
                    android.os.Build.MANUFACTURER : android.os.Build.BRAND);
            if (brand.equals(MobilePhoneModel.XIAOMI)) {
                setMiuiStatusBarDarkMode(activity, isDarkMode1);
            } else if (brand.equals(MobilePhoneModel.MEIZU)) {

                setMeizuStatusBarDarkIcon(activity, isDarkMode1);
            }

            // Runs after the vendor hook, not instead of it, so a device that supports both gets
            // both settings.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                int vis = window.getDecorView().getSystemUiVisibility();
                // The flag is read by reflection and keeps this default if the lookup fails.
                int flag =
                        0x00002000;// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 的值，API23引入
                try {
                    Class<?> m = Class.forName("android.view.View");
                    flag = m.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Changes only this bit and keeps the others: with vis 0x500, dark gives 0x2500
                // and light gives back 0x500.
                if (isDarkMode1) {
                    // 修改状态栏字体为深色
                    vis |= flag;
                } else {
                    vis &= ~flag;
                }
                window.getDecorView().setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * Reads the dark-mode bit from MIUI's LayoutParams class and calls Window.setExtraFlags(value,
     * mask) with that bit as the mask, so only that bit changes: it is set for dark and cleared
     * for light. On a window without these members the exception is swallowed and nothing changes.
     */
    private static void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams =
                    Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField =
                    clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {

        }
    }

    /**
     * Sets or clears a Meizu dark-icon bit inside the private meizuFlags field of the window's
     * LayoutParams, then passes the changed params back through setAttributes so the window
     * applies them. Any reflection failure leaves the window unchanged, and a null activity does
     * nothing.
     */
    private static void setMeizuStatusBarDarkIcon(Activity activity,
            boolean dark) {// 修改魅族状态栏字体颜色
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces all decor visibility flags instead of toggling one. Here dark set to false selects
     * the light-status-bar flag, which gives dark icons; this is the opposite sense from
     * isDarkMode in setStatusBarMode.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (!dark) {
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Toggles the light-status-bar bit as setStatusBarMode does and keeps the other flags, but
     * also sets bit 0x400 on every call. Below API 23 it does nothing.
     */
    private static void setNavStatusBarTextColor(Activity activity, boolean dark) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            int vis = activity.getWindow().getDecorView().getSystemUiVisibility();
            int flag =
                    0x00002000;// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 的值，API23引入
            try {
                Class<?> m = Class.forName("android.view.View");
                flag = m.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dark) {
                vis |= flag;
            } else {
                vis &= ~flag;
            }
            vis |= 0x00000400;
            activity.getWindow().getDecorView().setSystemUiVisibility(vis);
        }

    }

    //设置Flyme状态栏的文字颜色
    public static boolean setFlymeStatusBarTextMode(Activity activity, boolean useDarkMode) {
        // Makes the same Meizu flag change as setMeizuStatusBarDarkIcon, but result becomes true
        // only after setAttributes succeeds. A null window or any reflection failure returns
        // false.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (useDarkMode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 修改 MIUI 状态栏颜色
     *
     * @param activity 需要修改的 activity
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回 true
     */
    public static boolean setMIUIStatusBarTextMode(Activity activity, boolean dark) {

        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams =
                        Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField =
                        clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏透明且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
                // Returns false as soon as the MIUI reflection fails, so the API 23 step below is
                // skipped.
                return false;
            }
            try {
                // On API 23 and above this replaces every decor visibility flag. Dark sets the
                // light status bar plus fullscreen layout. Light sets SYSTEM_UI_FLAG_VISIBLE,
                // which clears all flags, including layout flags set earlier by
                // setTranslucentStatus. A failure here does not change the returned result.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (dark) {
                        // 修改状态栏字体为深色
                        activity.getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 使状态栏透明
     * <p>
     * 兼容到android 4.4
     *
     * @param window 窗口对象
     */
    public static void setTranslucentBar(Window window) {
        // Also handles the navigation bar. From API 21 both translucent flags are cleared and only
        // the status bar colour is made transparent, while API 19 and 20 make both bars
        // translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

}

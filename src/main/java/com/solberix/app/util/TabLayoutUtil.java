/*
 * Adjusts support TabLayout tabs through reflection on the library's private view fields. reflex
 * gives every tab a fixed width and equal side margins. scrollDelTag takes page scroll position
 * and offset, bolds the tab being scrolled toward and unbolds the other. delTabTag keeps the last
 * applied style in each tab's tag so unchanged tabs are not restyled. updateTabStyle tries the
 * field names view and textView first and falls back to mView and mTextView.
 */
package com.solberix.app.util;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TabLayoutUtil {
    public static void reflex(final TabLayout tabLayout, final int wid) {
        // Posting runs the work later on the UI thread, where the tab strip is expected as child
        // 0.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {


                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // The dp value wid becomes one pixel size used for the width and for both
                    // margins, so each tab takes three times that size in the row.
                    int dp10 = DisplayUtil.dip2px(tabLayout.getContext(), wid);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Zero padding makes the tab's content area equal to the fixed width set
                        // below.
                        tabView.setPadding(0, 0, 0, 0);
                        // 设置tab宽度及间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = dp10;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void scrollDelTag(int pos, float posOffset, TabLayout tabLayout) {
        int selPos = tabLayout.getSelectedTabPosition();

        // A selPos at or before pos means the drag moves toward pos + 1; otherwise it moves back
        // toward pos. Offsets below 0.1 or above 0.9 change nothing, which keeps the styles steady
        // near each page.
        if (selPos <= pos) {//向左
            Log.e("pos--向左", posOffset + "--" + pos);
            // Example: with tab 2 selected, pos 2 and offset 0.6, tab 3 is bolded and tab 2
            // unbolded; at offset 0.3 the styles swap back.
            if (posOffset >= 0.5 && posOffset <= 0.9) {
                //---             --
                // right
                //    |----|   |---|
                delTabTag(true, tabLayout.getTabAt(pos + 1));
                delTabTag(false, tabLayout.getTabAt(selPos));

            } else if (posOffset < 0.5 && posOffset >= 0.1) {
                //---           ---
                // left
                //    |----|  |----|
                delTabTag(false, tabLayout.getTabAt(pos + 1));
                delTabTag(true, tabLayout.getTabAt(selPos));

            }

        } else if (selPos > pos) {//向右
            Log.e("pos--向右", posOffset + "--" + pos);
            // Example: with tab 3 selected, pos 2 and offset 0.3, tab 2 is bolded and tab 3
            // unbolded; at 0.6 tab 3 is bold again.
            if (posOffset >= 0.5 && posOffset <= 0.9) {
                //       --           --
                // right
                //    |----|  |----|
                delTabTag(false, tabLayout.getTabAt(pos));
                delTabTag(true, tabLayout.getTabAt(selPos));

            } else if (posOffset < 0.5 && posOffset >= 0.1) {
                //      --              --
                // left
                //    |----|          |----|
                delTabTag(true, tabLayout.getTabAt(pos));
                delTabTag(false, tabLayout.getTabAt(selPos));
            }


        }
    }

    //根据字体粗细记录 tab 的tag值
    public static void delTabTag(boolean isBold, TabLayout.Tab tabLeft) {

        // A null tag means this method has not styled the tab yet, so it is styled once in any
        // case. The tab must be non-null, and its tag, if set, must be a Boolean, because the tag
        // is unboxed for the comparison.
        if (tabLeft.getTag() == null) {
            updateTabStyle(tabLeft, isBold);
            tabLeft.setTag(isBold);

        } else {
            // Skips the reflection work when the requested weight matches the stored one, which
            // saves work when scrollDelTag repeats the same request.
            if (isBold != (boolean) tabLeft.getTag()) {
                updateTabStyle(tabLeft, isBold);
                tabLeft.setTag(isBold);
            }

        }
    }

    public static void updateTabStyle(TabLayout.Tab tab, boolean isBold) {
        // The two branches differ only in typeface, and the tab text is set again after the
        // change. Any failure, such as a missing field, retries with the other field names.
        if (isBold) {
            try {
                //拿到tab的view属性
                Field fieldView = tab.getClass().getDeclaredField("view");
                fieldView.setAccessible(true);
                View mView = (View) fieldView.get(tab);
                //拿到tabView的textView属性
                Field mTextViewField = mView.getClass().getDeclaredField("textView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(mView);
                //设置tab字体加粗
                mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTextView.setText(tab.getText());

            } catch (Exception e) {
                e.printStackTrace();
                updateTabStyleFix(tab, isBold);
            }
        } else {
            try {
                //拿到tab的view属性
                Field fieldView = tab.getClass().getDeclaredField("view");
                fieldView.setAccessible(true);
                View mView = (View) fieldView.get(tab);
                //拿到tabView的textView属性
                Field mTextViewField = mView.getClass().getDeclaredField("textView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(mView);
                //设置tab字体不加粗
                mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTextView.setText(tab.getText());

            } catch (Exception e) {
                e.printStackTrace();
                updateTabStyleFix(tab, isBold);
            }
        }
    }

    /**
     * Same steps with the field names mView and mTextView; a failure here is only printed, and the
     * tab keeps its style.
     */
    private static void updateTabStyleFix(TabLayout.Tab tab, boolean isBold) {
        if (isBold) {
            try {
                //拿到tab的mView属性
                Field fieldView = tab.getClass().getDeclaredField("mView");
                fieldView.setAccessible(true);
                View mView = (View) fieldView.get(tab);
                //拿到tabView的mTextView属性
                Field mTextViewField = mView.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(mView);
                //设置tab字体加粗
                mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTextView.setText(tab.getText());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                //拿到tab的mView属性
                Field fieldView = tab.getClass().getDeclaredField("mView");
                fieldView.setAccessible(true);
                View mView = (View) fieldView.get(tab);
                //拿到tabView的mTextView属性
                Field mTextViewField = mView.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(mView);
                //设置tab字体不加粗
                mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTextView.setText(tab.getText());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

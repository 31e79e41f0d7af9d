package com.solberix.app.view;

import android.app.Application;
import android.view.ContextThemeWrapper;

import com.solberix.joy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnderlineTextViewTest {
    @Test
    public void bottomPaddingLeavesRoomForTheUnderline() {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        UnderlineTextView view = new UnderlineTextView(themed);
        int bar = Math.round(4 * themed.getResources().getDisplayMetrics().density);
        view.setPadding(1, 2, 3, 10);
        assertEquals(10 + bar, view.getPaddingBottom());
        assertEquals("Joy", themed.getString(R.string.app_name));
    }
}

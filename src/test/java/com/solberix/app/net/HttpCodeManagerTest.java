/*
 * Checks HttpCodeManager.ManagerCode against error responses: the toast text chosen for each
 * status, with the body's code appended, and a 401 clearing the user's token and starting the
 * login screen.
 */
package com.solberix.app.net;

import com.solberix.joy.AppDriver;
import com.solberix.joy.AppTestRunner;
import com.solberix.joy.R;
import com.solberix.moudle.login.service.UserDataService;

import org.junit.Test;
import org.junit.runner.RunWith;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class HttpCodeManagerTest {
    /**
     * Builds a Retrofit error response for the given status, with a JSON media type but any body
     * text.
     */
    private static Response<Object> error(int code, String body) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void statusMessageComesFromTheStringsWithTheServersCode() {
        HttpCodeManager.getInstance().ManagerCode(AppDriver.app(), error(404, "{\"code\":\"E1001\"}"));
        assertEquals(AppDriver.app().getString(R.string.httpcode_404) + "(E1001)", AppDriver.lastToast());
        // An unmapped status with a non-JSON body falls back to the generic string, and no code is
        // appended.
        HttpCodeManager.getInstance().ManagerCode(AppDriver.app(), error(418, "not json"));
        assertEquals(AppDriver.app().getString(R.string.httpcode_other), AppDriver.lastToast());
    }

    @Test
    public void unauthorizedLogsOutAndOpensLogin() {
        HttpCodeManager.getInstance().ManagerCode(AppDriver.app(), error(401, "{}"));
        assertEquals(AppDriver.app().getString(R.string.httpcode_401), AppDriver.lastToast());
        assertTrue(android.text.TextUtils.isEmpty(UserDataService.getInstance().getUserToken()));
        assertEquals("com.solberix.moudle.login.ui.JOYLoginActivity",
                org.robolectric.Shadows.shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
    }
}

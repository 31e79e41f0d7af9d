/*
 * Drives the short-video screen end to end under Robolectric. Before each test the backend is
 * reset and the main screen is launched with the guide closed; every test then opens the same
 * home-feed card. openVideo, logIn and commentsLoggedIn build on one another: a gated tap opens
 * the login page, logIn completes it, and the tap is repeated. row and publish then act on
 * whichever comment panel is on top. Several tests end by posting straight to the backend's
 * comment lists, so they check what was stored and not only what the screen shows.
 */
package com.solberix.joy;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.backend.BackendStandIn;
import com.solberix.moudle.login.ui.JOYLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch a short video, like / collect / follow, comment, reply / replies / comment like / delete. */
@RunWith(AppTestRunner.class)
public class ShortVideoJobsTest {
    /**
     * The number used to log in, and the key for looking up the image and SMS codes the backend
     * issued for it.
     */
    private static final String PHONE = "13800000001";
    /**
     * Records the activities that were started; the helpers read it, and close finishes every
     * activity in it.
     */
    private final AppDriver driver = new AppDriver();
    private Activity main;

    @Before
    public void launch() throws Exception {
        BackendStandIn.start();
        // Reset runs before every test so that likes, follows and comments from an earlier test
        // don't leak in; counts such as "3条评论" and a praise count of 30 depend on it.
        BackendStandIn.reset();
        // The true argument goes through privacy consent, unlike the false case in StartJobsTest,
        // which leaves the app without its tab bar.
        main = driver.launchToMain(true, null);
        // The guide shows on first launch and would otherwise cover the feed card that openVideo
        // taps.
        AppDriver.closeGuide(main);
    }

    @After
    public void close() {
        driver.finishAll();
    }

    /** Taps the short-video card "一分钟看懂公积金提取" (content 3, feedType 3) on the home feed; waits for its detail. */
    private ShortVideoActivity openVideo() throws Exception {
        View home = main.getWindow().getDecorView();
        // The feed loads asynchronously, so the test waits for the card's text before tapping it.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(home, "一分钟看懂公积金提取") != null));
        AppDriver.tap(AppDriver.findText(home, "一分钟看懂公积金提取"));
        // The cast fails the test if the tap opened anything other than the short-video detail.
        ShortVideoActivity video = (ShortVideoActivity) driver.followStarted();
        // The author's nickname appearing marks the moment the detail data has arrived.
        assertTrue(AppDriver.waitFor(() -> "健康生活家".contentEquals(text(video, R.id.tv_nickname))));
        return video;
    }

    /**
     * On the login page a gated tap opened: the phone, the image and SMS codes the backend issued, "登录", the tips'
     * OK. As the system does, the screen below is paused while the login page is open and resumed when it closes.
     */
    private void logIn() throws Exception {
        // This is read before followStarted, so it refers to the screen whose tap opened the login
        // page.
        ActivityController<? extends Activity> below = driver.started.get(driver.started.size() - 1);
        below.pause();
        Activity login = driver.followStarted();
        assertTrue(login instanceof JOYLoginActivity);
        ((EditText) login.findViewById(R.id.et_phone_login)).setText(PHONE);
        AppDriver.tap(login.findViewById(R.id.tv_getcode_login));
        // The image-code popup opens first, and the backend issues the SMS code only after it is
        // confirmed.
        View safe = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView();   // image code: the phone has no IMEI
        // Codes are issued asynchronously by the backend, so each one is polled before it is
        // typed.
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.imageCode(PHONE) != null));
        ((EditText) safe.findViewById(R.id.et_code)).setText(BackendStandIn.imageCode(PHONE));
        AppDriver.tap(safe.findViewById(R.id.tv_ok));
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.smsCode(PHONE) != null));
        ((EditText) login.findViewById(R.id.et_code_login)).setText(BackendStandIn.smsCode(PHONE));
        AppDriver.tap(login.findViewById(R.id.tv_btn_login));
        // Dismisses the tips popup that appears after "登录"; the login page finishes only after
        // this.
        AppDriver.tap(shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok));
        // The screen below is resumed only once login is finishing, so it comes back in the
        // logged-in state.
        assertTrue(AppDriver.waitFor(login::isFinishing));
        below.resume();
    }

    private static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    private static VideoView player(Activity video) {
        // The tests check isPlaying on the VideoView that the IjkVideoView holds as its first
        // child.
        return (VideoView) ((IjkVideoView) video.findViewById(R.id.video_player)).getChildAt(0);
    }

    /** The comment panels shown over the video; the last is on top. */
    private static ViewGroup panel(Activity video) {
        ViewGroup popups = video.findViewById(R.id.fl_commons_popu);
        // Returns null when no panel is open. A replies panel is added after the comment panel, so
        // it is the last child.
        return popups.getChildCount() == 0 ? null : (ViewGroup) popups.getChildAt(popups.getChildCount() - 1);
    }

    /** The comment row of the panel that shows the text. */
    private static View row(ViewGroup panel, String content) {
        // The text is passed as the assertion message, so a timeout names the row that never
        // appeared.
        assertTrue(content, AppDriver.waitFor(() -> AppDriver.findText(panel, content) != null));
        View v = AppDriver.findText(panel, content);
        while (v.findViewById(R.id.iv_delete) == null) v = (View) v.getParent();
        return v;
    }

    /** Types the chunks into the input bar as the keyboard commits them, then taps "发布". */
    private static void publish(Activity video, String... chunks) {
        EditText input = video.findViewById(R.id.et_bottom);
        // Appending each chunk imitates separate keyboard commits. With no chunks the field is
        // left as it is, which is how the empty-comment case is tested.
        for (String chunk : chunks) input.getText().append(chunk);
        AppDriver.tap(video.findViewById(R.id.tv_publish_bottom));
    }

    /** Logged out, taps the comment bar, logs in on the page it opens, taps it again: the comment panel. */
    private ViewGroup commentsLoggedIn(ShortVideoActivity video) throws Exception {
        // While logged out, this tap opens only the login page; the same tap after logIn opens the
        // panel.
        AppDriver.tap(video.findViewById(R.id.ll_comment));
        logIn();
        AppDriver.tap(video.findViewById(R.id.ll_comment));
        ViewGroup panel = panel(video);
        assertNotNull(panel);
        return panel;
    }

    /** A finger goes down on the view's middle, moves by dy in five steps (none when dy is 0), then the action ends it. */
    private static void finger(View view, int dy, int end) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The point is the view's centre in window coordinates, the same frame the touch events
        // use.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        AppDriver.touch(view, MotionEvent.ACTION_DOWN, x, y);
        // For dy = 200 the finger moves to y+40, +80, +120, +160 and +200.
        for (int i = 1; i <= 5 && dy != 0; i++) AppDriver.touch(view, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f);
        AppDriver.touch(view, end, x, y + dy);
        // Gives the panel time to run its close animation or detach before the tests inspect it.
        AppDriver.settle(500);
    }

    /** A backend reply read directly, as its other clients would. */
    private static String backend(String path, String json) throws Exception {
        // Posts the JSON body and reads the whole reply as UTF-8, bypassing the app's own caches.
        HttpURLConnection c = (HttpURLConnection) new URL("https://app.service-host.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void watchPlaysTheVideoATapPausesAndTheAvatarOpensTheAuthorsPage() throws Exception {
        ShortVideoActivity video = openVideo();
        assertEquals("#公积金", text(video, R.id.tv_content_tag).toString());
        assertTrue(AppDriver.waitFor(() -> player(video).isPlaying()));
        // A tap anywhere on the video container pauses playback and shows the play button.
        AppDriver.tap(video.findViewById(R.id.fl_video_container));
        assertFalse(player(video).isPlaying());
        assertTrue(video.findViewById(R.id.iv_btn_play).isShown());
        AppDriver.tap(video.findViewById(R.id.iv_head));
        // The avatar opens the author's page in the pooled web view, so the test checks the
        // JavaScript that was evaluated there for the person page and mId.
        android.webkit.WebView web = AppWebviewPool.getWebview("solberix").iWebview.obtainWebview();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("view/minfo/person.html?mId=30003'"));
    }

    @Test
    public void likeCollectAndFollowLeadToLoginThenChangeTheScreenAndStaySoOnReopening() throws Exception {
        ShortVideoActivity video = openVideo();
        assertEquals("30", text(video, R.id.tv_praise_count).toString());
        AppDriver.tap(video.findViewById(R.id.iv_praise));
        // Logged out, the like tap changes nothing on screen and opens the login page instead.
        assertEquals("30", text(video, R.id.tv_praise_count).toString());
        logIn();
        AppDriver.tap(video.findViewById(R.id.iv_praise));
        // After login the same tap raises the count from 30 to 31 once the backend answers.
        assertTrue(AppDriver.waitFor(() -> "31".contentEquals(text(video, R.id.tv_praise_count))));
        int white = video.getResources().getColor(R.color.white);
        TextView collect = video.findViewById(R.id.tv_collect);
        AppDriver.tap(video.findViewById(R.id.iv_collect));
        // Collected is detected as any colour other than white; the reopened screen checks for the
        // exact yellow.
        assertTrue(AppDriver.waitFor(() -> collect.getCurrentTextColor() != white));
        AppDriver.tap(video.findViewById(R.id.tv_follow));
        assertTrue(AppDriver.waitFor(() -> "已关注".contentEquals(text(video, R.id.tv_follow))));
        assertEquals("关注成功", AppDriver.lastToast());

        // Going back and reopening reloads the detail, so the assertions below read the state the
        // backend kept.
        AppDriver.tap(video.findViewById(R.id.iv_back));
        ShortVideoActivity again = openVideo();
        assertEquals("31", text(again, R.id.tv_praise_count).toString());
        assertEquals(video.getResources().getColor(R.color.yellow_f10), ((TextView) again.findViewById(R.id.tv_collect)).getCurrentTextColor());
        assertEquals("已关注", text(again, R.id.tv_follow).toString());
        // Once the author is followed, the follow button is hidden even though its text reads
        // "已关注".
        assertFalse(again.findViewById(R.id.tv_follow).isShown());
    }

    @Test
    public void aCommentIsListedFirstAndCountedWithItsEmojiSentEncoded() throws Exception {
        ShortVideoActivity video = openVideo();
        ViewGroup panel = commentsLoggedIn(video);
        TextView title = panel.findViewById(R.id.tv_title);
        assertEquals("3条评论", title.getText().toString());
        row(panel, "讲得很清楚，收藏了");

        // Publishing with nothing typed sends nothing and shows only the empty-content toast.
        publish(video);
        assertEquals("评论内容不能为空", AppDriver.lastToast());
        // The emoji arrives as its own commit, as a keyboard sends it. The title goes from 3 to 4
        // and so does the video's comment counter.
        publish(video, "好", "\uD83D\uDE00");
        assertTrue(AppDriver.waitFor(() -> "4条评论".contentEquals(title.getText())));
        assertEquals("评论成功", AppDriver.lastToast());
        assertEquals("4", text(video, R.id.tv_comment).toString());
        ListView list = panel.findViewById(R.id.lv);
        // A new comment is placed at position 0 of the list, ahead of the older comments.
        assertEquals(0, list.getPositionForView(row(panel, "好\uD83D\uDE00")));

        String stored = backend("cons/videoclips/getFirReviewList", "{\"contentId\":\"3\",\"pageNum\":1,\"pageSize\":10}");
        // The stored text holds the emoji as an HTML numeric entity, so the app encodes it before
        // sending.
        assertTrue(stored, stored.contains("\"content\":\"好&#128512;\""));
    }

    @Test
    public void aCommentCorrectedBeforePublishingIsSentAsTheFieldShowsIt() throws Exception {
        ShortVideoActivity video = openVideo();
        ViewGroup panel = commentsLoggedIn(video);
        EditText input = video.findViewById(R.id.et_bottom);
        input.getText().append("谢谢分享");
        // delete(2, 4) removes the last two characters of the four typed ones. With "啦" appended,
        // the field reads "谢谢啦", and that exact text must reach the backend.
        input.getText().delete(2, 4);
        publish(video, "啦");
        row(panel, "谢谢啦");
        String stored = backend("cons/videoclips/getFirReviewList", "{\"contentId\":\"3\",\"pageNum\":1,\"pageSize\":10}");
        assertTrue(stored, stored.contains("\"content\":\"谢谢啦\""));
    }

    @Test
    public void aReplyBegunLoggedOutLeavesTheNextCommentTopLevel() throws Exception {
        ShortVideoActivity video = openVideo();
        // The panel opens while logged out, and only the reply tap inside it leads to the login
        // page.
        AppDriver.tap(video.findViewById(R.id.iv_comment_icon));
        AppDriver.tap(AppDriver.findText(row(panel(video), "讲得很清楚，收藏了"), "·   回复"));
        logIn();
        // The panel is closed and reopened from the comment bar, so the next publish must go out
        // as a top-level comment, not as the reply begun earlier.
        AppDriver.tap(panel(video).findViewById(R.id.iv_close));
        AppDriver.tap(video.findViewById(R.id.ll_comment));
        publish(video, "顶一下");
        row(panel(video), "顶一下");
    }

    @Test
    public void aReplyIsListedUnderItsCommentInTheRepliesListThatItsCountOpens() throws Exception {
        ShortVideoActivity video = openVideo();
        ViewGroup panel = commentsLoggedIn(video);
        View comment = row(panel, "租房提取每月能取多少？");
        // A comment shows its first reply inline, and its "1回复" count opens a full replies panel
        // over it.
        assertNotNull(AppDriver.findText(comment, "各地标准不一样，北京是每月2000元左右"));
        AppDriver.tap(AppDriver.findText(comment, "1回复"));
        ViewGroup replies = panel(video);
        assertNotSame(panel, replies);
        row(replies, "各地标准不一样，北京是每月2000元左右");
        // Publishing while the replies panel is on top posts a reply to R2. The video's comment
        // counter rises as well.
        publish(video, "谢谢");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(replies, "谢谢") != null));
        assertEquals("2条回复", ((TextView) replies.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("4", text(video, R.id.tv_comment).toString());
        String stored = backend("cons/videoclips/getReplyReviewList", "{\"reviewId\":\"R2\",\"pageNum\":1,\"pageSize\":10}");
        assertTrue(stored, stored.contains("\"content\":\"谢谢\""));
    }

    @Test
    public void aCommentLikeCountsAndOnlyMyOwnCommentOffersDeleteWhichTheConfirmCarriesOut() throws Exception {
        ShortVideoActivity video = openVideo();
        ViewGroup panel = commentsLoggedIn(video);
        AppDriver.tap(row(panel, "讲得很清楚，收藏了").findViewById(R.id.iv_praise));
        assertTrue(AppDriver.waitFor(() -> "4".contentEquals(((TextView) row(panel, "讲得很清楚，收藏了").findViewById(R.id.tv_praise_count)).getText())));
        // Comments by others keep their delete icon INVISIBLE rather than GONE, so row can still
        // find iv_delete in them.
        assertEquals(View.INVISIBLE, row(panel, "讲得很清楚，收藏了").findViewById(R.id.iv_delete).getVisibility());

        publish(video, "我的评论");
        assertEquals(View.VISIBLE, row(panel, "我的评论").findViewById(R.id.iv_delete).getVisibility());
        AppDriver.tap(row(panel, "我的评论").findViewById(R.id.iv_delete));
        android.app.Dialog confirm = AppDriver.latestDialog();
        assertEquals("确定要删除吗？", ((TextView) confirm.findViewById(R.id.tv_dialog_context)).getText().toString());
        AppDriver.tap(confirm.findViewById(R.id.tv_confirm));
        // Confirming the deletion removes the row and brings both counts back to 3.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(panel, "我的评论") == null));
        assertEquals("3条评论", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("3", text(video, R.id.tv_comment).toString());

        String stored = backend("cons/videoclips/getFirReviewList", "{\"contentId\":\"3\",\"pageNum\":1,\"pageSize\":10}");
        assertFalse(stored, stored.contains("我的评论"));
        // Scans the stored list for R1 to check that its like was stored, with agreeCount going
        // from 3 to 4.
        for (JsonElement c : JsonParser.parseString(stored).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")) {
            if ("R1".equals(c.getAsJsonObject().get("id").getAsString())) assertEquals(4, c.getAsJsonObject().get("agreeCount").getAsInt());
        }
    }

    @Test
    public void upwardSwipesAndTapsOnTheCommentListLeaveThePanelOpenAndAPullDownAtTheTopClosesIt() throws Exception {
        ShortVideoActivity video = openVideo();
        ViewGroup panel = commentsLoggedIn(video);
        finger(AppDriver.findText(panel, "租房提取每月能取多少？"), -150, MotionEvent.ACTION_UP);  // from a comment's own text
        assertEquals(panel, panel(video));
        View name = row(panel, "讲得很清楚，收藏了").findViewById(R.id.tv_name);
        // A pull-down that ends in ACTION_CANCEL must not close the panel, and neither must the
        // plain tap that follows.
        finger(name, 200, MotionEvent.ACTION_CANCEL);     // the phone takes the touch away (a call, the home key) before the finger lifts
        finger(name, 0, MotionEvent.ACTION_UP);
        assertEquals(panel, panel(video));
        finger(name, 200, MotionEvent.ACTION_UP);         // a pull-down at the top released as usual closes it
        // A closed panel is removed from its container, so its parent becomes null.
        assertTrue(AppDriver.waitFor(() -> panel.getParent() == null));
    }
}

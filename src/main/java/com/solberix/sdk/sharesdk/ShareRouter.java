/*
 * Turns a share options bean into a single share request for one target. Each router builds a
 * merged bean in which the target's own entry overrides the top-level message field by field. It
 * then infers a type when none is set and dispatches on that type to a builder method, which fills
 * a JOYShare builder and calls share(). The QQ, WeChat session, WeChat timeline and Weibo routers
 * write into a fresh bean, so message fields keep their values. The native router reads message
 * itself and puts content back afterwards. Methods that take the whole options bean read message
 * directly and skip every per-target entry.
 */
package com.solberix.sdk.sharesdk;

import android.app.Activity;
import android.text.TextUtils;

import com.solberix.app.bean.JOYShareOptionsBean;
import com.solberix.sdk.sharesdk.share.JOYShare;
import com.solberix.sdk.sharesdk.share.OnShareListener;

public class ShareRouter {

    /**
     * Created when the class loads. getInstance returns this one object every time, and the class
     * holds no other state.
     */
    private static ShareRouter shareTypeEntry = new ShareRouter();

    public static ShareRouter getInstance() {
        return shareTypeEntry;
    }


    /**
     * QQ
     * 先从 qq 对应的 PlatformBean 取值,为空再从 ShareMsg 里取
     * 最后根据内容算出实际 type 类型 (web 图片 文本)
     */

    public void qqShareRouter(Activity activity, JOYShareOptionsBean joyShareOptionsBean, OnShareListener listener) {
        // message must be non-null. Its qq entry may be null, and then every field is taken from
        // message as it is.
        JOYShareOptionsBean.ShareMsg msg = joyShareOptionsBean.message;
        JOYShareOptionsBean.PlatformBean pb = joyShareOptionsBean.message.qq;
        // Merged values go into a new bean, so neither message nor its qq entry is altered. List
        // fields are assigned by reference.
        JOYShareOptionsBean.PlatformBean qq = new JOYShareOptionsBean.PlatformBean();
        if (pb == null) {
            qq.type = msg.type;
            qq.title = msg.title;
            qq.content = msg.content;
            qq.href = msg.href;
            qq.thumbs = msg.thumbs;
            qq.pictures = msg.pictures;
        } else {
            // For each field the qq value wins unless it is null or empty. A qq title "" with a
            // message title "Hi" gives "Hi". Lists count as absent when they are null or empty.
            qq.type = TextUtils.isEmpty(pb.type) ? msg.type : pb.type;
            qq.title = TextUtils.isEmpty(pb.title) ? msg.title : pb.title;
            qq.content = TextUtils.isEmpty(pb.content) ? msg.content : pb.content;
            qq.href = TextUtils.isEmpty(pb.href) ? msg.href : pb.href;
            if (pb.thumbs != null && pb.thumbs.size() > 0) {
                qq.thumbs = pb.thumbs;
            }else{
                qq.thumbs = msg.thumbs;
            }
            if (pb.pictures != null && pb.pictures.size() > 0) {
                qq.pictures = pb.pictures;
            }else{
                qq.pictures = msg.pictures;
            }
        }

        // Inference runs only when neither level set a type, and it checks the link first, then
        // pictures, then falls back to text. href "h" with pictures [p] gives "web"; pictures
        // alone give "image". After this, type is never null, which the string switch needs, since
        // switching on null throws.
        if (TextUtils.isEmpty(qq.type)) {
            if (!TextUtils.isEmpty(qq.href)) {
                qq.type = "web";
            } else if (qq.pictures != null && qq.pictures.size() > 0) {
                qq.type = "image";
            } else {
                qq.type = "text";
            }
        }

        // A type outside these three, such as "video", matches no case, so nothing is shared and
        // the listener is not called from here.
        switch (qq.type) {
            // Both cases use qqWeb, so a text share carries the title and href, and its first thumb
            // when it has one.
            case "web":
            case "text":
                qqWeb(activity, qq, listener);
                break;
            case "image":
                qqNetPic(activity, qq, listener);
                break;
        }

    }

    /**
     * Only the first thumb is sent; without thumbs the share goes without an image.
     */
    public void qqWeb(Activity activity, JOYShareOptionsBean.PlatformBean qq, OnShareListener listener) {
        // Every QQ method here passes platform 1. This one uses share type 100 and sends the
        // title, description, optional image URL and link.
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(1)
                .setShareType(100)
                .setTitle(qq.title)
                .setDesc(qq.content)
                .setImageUrl(qq.thumbs != null && qq.thumbs.size() > 0 ? qq.thumbs.get(0) : null)
                .setWebUrl(qq.href)
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Reads message directly, so qq overrides are ignored. Only the content is sent, with share
     * type 101.
     */
    public void qqTxt(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(1)
                .setShareType(101)
                .setDesc(jo.message.content)
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Reads message directly and passes the first thumb through setImagePath instead of
     * setImageUrl. thumbs must be non-null and non-empty for get(0).
     */
    public void qqLocalPic(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
        JOYShareOptionsBean.ShareMsg qq = jo.message;
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(1)
                .setShareType(102)
                .setTitle(qq.title)
                .setDesc(qq.content)
                .setImagePath(qq.thumbs.get(0))
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Sends the first picture, or the first thumb when there are no pictures.
     */
    public void qqNetPic(Activity activity, JOYShareOptionsBean.PlatformBean qq, OnShareListener listener) {
        // When the type was inferred as "image", pictures is known to be non-empty. With an
        // explicit "image" type and no pictures, thumbs must hold at least one entry instead.
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(1)
                .setShareType(102)
                .setTitle(qq.title)
                .setDesc(qq.content)
                .setImageUrl(qq.pictures != null && qq.pictures.size() > 0 ? qq.pictures.get(0) : qq.thumbs.get(0))
                .setOnShareListener(listener)
                .share();
    }

    public void qqLocalVideo(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {

    }

    /**
     * Uses platform 2 with share type 100, reading only message values. thumbs must hold at least
     * one entry.
     */
    public void qZoneDefault(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
        JOYShareOptionsBean.ShareMsg qq = jo.message;
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(2)
                .setShareType(100)
                .setTitle(qq.title)
                .setDesc(qq.content)
                .setImageUrl(qq.thumbs.get(0))
                .setWebUrl(qq.href)
                .setOnShareListener(listener)
                .share();
    }


    /**
     * Wechat
     * 微信好友中的type 类型 与其他不同
     * web text image music video miniProgram 6种
     *
     * 优先使用 WXSceneSession,其次 weixin_WXSceneSession,
     * 都没有则所有值使用最外层 message 中的值
     */
    public void wechatShareRouter(Activity activity, JOYShareOptionsBean joyShareOptionsBean, OnShareListener listener) {
        JOYShareOptionsBean.ShareMsg msg = joyShareOptionsBean.message;

        JOYShareOptionsBean.WXSceneSession ws = joyShareOptionsBean.message.WXSceneSession;
        // The two entries are never merged with each other. When WXSceneSession is present,
        // weixin_WXSceneSession is ignored entirely, and its empty fields fall back to message,
        // not to the other entry.
        JOYShareOptionsBean.WXSceneSession weixin_ws = joyShareOptionsBean.message.weixin_WXSceneSession;


        //优先使用 WXSceneSession
        weixin_ws = ws != null ? ws : weixin_ws;

        // Gets the merged values, as in the QQ router, and also carries miniProgram.
        JOYShareOptionsBean.WXSceneSession wx = new JOYShareOptionsBean.WXSceneSession();


        if (weixin_ws == null) {
            wx.type = msg.type;
            wx.title = msg.title;
            wx.content = msg.content;
            wx.href = msg.href;
            wx.thumbs = msg.thumbs;
            wx.pictures = msg.pictures;
            wx.miniProgram = msg.miniProgram;
        } else {
            wx.type = TextUtils.isEmpty(weixin_ws.type) ? msg.type : weixin_ws.type;
            wx.title = TextUtils.isEmpty(weixin_ws.title) ? msg.title : weixin_ws.title;
            wx.content = TextUtils.isEmpty(weixin_ws.content) ? msg.content : weixin_ws.content;
            wx.href = TextUtils.isEmpty(weixin_ws.href) ? msg.href : weixin_ws.href;
            if (weixin_ws.thumbs != null && weixin_ws.thumbs.size() > 0) {
                wx.thumbs = weixin_ws.thumbs;
            }else{
                wx.thumbs = msg.thumbs;
            }
            if (weixin_ws.pictures != null && weixin_ws.pictures.size() > 0) {
                wx.pictures = weixin_ws.pictures;
            }else{
                wx.pictures = msg.pictures;
            }

            // miniProgram is taken whole from the chosen entry when it is non-null. It is never
            // mixed field by field with message's.
            if(weixin_ws.miniProgram!=null){
                wx.miniProgram = weixin_ws.miniProgram;
            }else{
                wx.miniProgram = msg.miniProgram;
            }
        }

        // Same inference order as the QQ router. "miniProgram" is never inferred, so wechatMiniPro
        // is reached only through an explicit type.
        if (TextUtils.isEmpty(wx.type)) {
            if (!TextUtils.isEmpty(wx.href)) {
                wx.type = "web";
            } else if (wx.pictures != null && wx.pictures.size() > 0) {
                wx.type = "image";
            } else {
                wx.type = "text";
            }
        }

        // Any other type, "video" included, matches no case, and nothing is shared.
        switch (wx.type) {
            case "web":
                wechatWeb(activity, wx, listener);
                break;
            case "text":
                wechatTxt(activity, wx, listener);
                break;
            case "image":
                wechatNetPic(activity, wx, listener);
                break;
            case "miniProgram":
                wechatMiniPro(activity, wx, listener);
                break;
        }

    }


    /**
     * Unlike qqWeb, this reads the first thumb unconditionally, so a web share here needs at least
     * one thumb.
     */
    public void wechatWeb(Activity activity, JOYShareOptionsBean.WXSceneSession wx, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(3)
                .setShareType(100)
                .setTitle(wx.title)
                .setDesc(wx.content)
                .setImageUrl(wx.thumbs.get(0))
                .setWebUrl(wx.href)
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Only the content is sent; the title, link and images are dropped even when present.
     */
    public void wechatTxt(Activity activity, JOYShareOptionsBean.WXSceneSession wx, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(3)
                .setShareType(101)
                .setDesc(wx.content)
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Reads message directly, bypassing both session entries, and passes the first thumb as an
     * image path.
     */
    public void wechatLocalPic(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(3)
                .setShareType(102)
                .setImagePath(jo.message.thumbs.get(0))
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Sends the first picture, or the first thumb when there are no pictures.
     */
    public void wechatNetPic(Activity activity, JOYShareOptionsBean.WXSceneSession wx, OnShareListener listener) {
        // Unlike qqNetPic, no title or description is set here; only the image goes out.
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(3)
                .setShareType(102)
                .setImageUrl(wx.pictures != null && wx.pictures.size() > 0 ? wx.pictures.get(0) : wx.thumbs.get(0))
                .setOnShareListener(listener)
                .share();
    }

    public void wechatVideo(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
    }


    /**
     * Needs a non-null miniProgram and at least one thumb. The mini program's id, path, type and
     * web URL go to the builder together with the title and content, under share type 104.
     */
    public void wechatMiniPro(Activity activity, JOYShareOptionsBean.WXSceneSession wx, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(3)
                .setShareType(104)
                .setTitle(wx.title)
                .setDesc(wx.content)
                .setImageUrl(wx.thumbs.get(0))
                .setMiniProId(wx.miniProgram.id)
                .setMiniProPath(wx.miniProgram.path)
                .setMiniProType(wx.miniProgram.type)
                .setMiniProWebUrl(wx.miniProgram.webUrl)
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Same merge as the session router, but it reads the timeline entries and prefers
     * WXSceneTimeline over weixin_WXSceneTimeline whenever the former is non-null.
     */
    public void wechatMomentsShareRouter(Activity activity, JOYShareOptionsBean joyShareOptionsBean, OnShareListener listener) {
        JOYShareOptionsBean.ShareMsg msg = joyShareOptionsBean.message;
        JOYShareOptionsBean.PlatformBean wx_mo = joyShareOptionsBean.message.WXSceneTimeline;
        JOYShareOptionsBean.PlatformBean weixin_mo = joyShareOptionsBean.message.weixin_WXSceneTimeline;

        //优先使用 WXSceneTimeline
        weixin_mo = wx_mo != null ? wx_mo : weixin_mo;

        //先把可用属性封装到 WXSceneSession 中再使用
        JOYShareOptionsBean.WXSceneSession wx = new JOYShareOptionsBean.WXSceneSession();

        // miniProgram is never copied in this router, so the merged bean keeps whatever a new
        // WXSceneSession holds.
        if (weixin_mo == null) {
            wx.type = msg.type;
            wx.title = msg.title;
            wx.content = msg.content;
            wx.href = msg.href;
            wx.thumbs = msg.thumbs;
            wx.pictures = msg.pictures;

        } else {
            wx.type = TextUtils.isEmpty(weixin_mo.type) ? msg.type : weixin_mo.type;
            wx.title = TextUtils.isEmpty(weixin_mo.title) ? msg.title : weixin_mo.title;
            wx.content = TextUtils.isEmpty(weixin_mo.content) ? msg.content : weixin_mo.content;
            wx.href = TextUtils.isEmpty(weixin_mo.href) ? msg.href : weixin_mo.href;
            if (weixin_mo.thumbs != null && weixin_mo.thumbs.size() > 0) {
                wx.thumbs = weixin_mo.thumbs;
            }else{
                wx.thumbs = msg.thumbs;
            }
            if (weixin_mo.pictures != null && weixin_mo.pictures.size() > 0) {
                wx.pictures = weixin_mo.pictures;
            }else{
                wx.pictures = msg.pictures;
            }
        }

        if (TextUtils.isEmpty(wx.type)) {
            if (!TextUtils.isEmpty(wx.href)) {
                wx.type = "web";
            } else if (wx.pictures != null && wx.pictures.size() > 0) {
                wx.type = "image";
            } else {
                wx.type = "text";
            }
        }

        // Only web, text and image are routed. An explicit "miniProgram" or any other type shares
        // nothing.
        switch (wx.type) {
            case "web":
                wechatMomentsWeb(activity, wx, listener);
                break;
            case "text":
                wechatMomentsTxt(activity, wx, listener);
                break;
            case "image":
                wechatMomentsNetPic(activity, wx, listener);
                break;
        }
    }


    /**
     * Every timeline method passes platform 4. Like wechatWeb, this needs at least one thumb.
     */
    public void wechatMomentsWeb(Activity activity, JOYShareOptionsBean.WXSceneSession wx, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(4)
                .setShareType(100)
                .setTitle(wx.title)
                .setDesc(wx.content)
                .setImageUrl(wx.thumbs.get(0))
                .setWebUrl(wx.href)
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Sends the content only, with share type 101.
     */
    public void wechatMomentsTxt(Activity activity, JOYShareOptionsBean.WXSceneSession wx, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(4)
                .setShareType(101)
                .setDesc(wx.content)
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Reads message directly and passes its first thumb as an image path.
     */
    public void wechatMomentsLocalPic(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(4)
                .setShareType(102)
                .setImagePath(jo.message.thumbs.get(0))
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Sends the first picture, or the first thumb when there are no pictures.
     */
    public void wechatMomentsNetPic(Activity activity, JOYShareOptionsBean.WXSceneSession wx, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(4)
                .setShareType(102)
                .setImageUrl(wx.pictures != null && wx.pictures.size() > 0 ? wx.pictures.get(0) : wx.thumbs.get(0))
                .setOnShareListener(listener)
                .share();
    }

    public void wechatMomentsVideo(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {

    }


    /**
     * wb
     * 先从 sinaweibo 对应的 PlatformBean 取值,为空再从 ShareMsg 里取
     * 最后根据内容算出实际 type 类型 (图片 文本),有链接时拼接到内容后按文本分享
     */
    public void wbShareRouter(Activity activity, JOYShareOptionsBean joyShareOptionsBean, OnShareListener listener) {
        // message must be non-null. sinaweibo may be null, and then message fields are used as
        // they are.
        JOYShareOptionsBean.ShareMsg msg = joyShareOptionsBean.message;
        JOYShareOptionsBean.PlatformBean pb = joyShareOptionsBean.message.sinaweibo;
        JOYShareOptionsBean.PlatformBean wb = new JOYShareOptionsBean.PlatformBean();
        if (pb == null) {
            wb.type = msg.type;
            wb.title = msg.title;
            wb.content = msg.content;
            wb.href = msg.href;
            wb.thumbs = msg.thumbs;
            wb.pictures = msg.pictures;
        } else {
            // Same per-field rule as the QQ router: an empty Weibo value falls back to message.
            wb.type = TextUtils.isEmpty(pb.type) ? msg.type : pb.type;
            wb.title = TextUtils.isEmpty(pb.title) ? msg.title : pb.title;
            wb.content = TextUtils.isEmpty(pb.content) ? msg.content : pb.content;
            wb.href = TextUtils.isEmpty(pb.href) ? msg.href : pb.href;
            if (pb.thumbs != null && pb.thumbs.size() > 0) {
                wb.thumbs = pb.thumbs;
            }else{
                wb.thumbs = msg.thumbs;
            }
            if (pb.pictures != null && pb.pictures.size() > 0) {
                wb.pictures = pb.pictures;
            }else{
                wb.pictures = msg.pictures;
            }
        }

        // No "web" type is inferred here. A link makes this a text share, with the link appended
        // directly and no separator: content "Read " and href "x/1" give "Read x/1". A null or
        // empty content becomes just the link. Only the merged copy changes;
        // message.content stays as it was.
        if (TextUtils.isEmpty(wb.type)) {
            if (!TextUtils.isEmpty(wb.href)) {
                wb.type = "text";
                wb.content = TextUtils.isEmpty(wb.content) ? wb.href : wb.content + wb.href;
            } else if (wb.pictures != null && wb.pictures.size() > 0) {
                wb.type = "image";
            } else {
                wb.type = "text";
            }
        }

        // An explicit "web" type, or any type other than text and image, matches no case, and
        // nothing is shared.
        switch (wb.type) {
            case "text":
                wbTxt(activity, wb, listener);
                break;
            case "image":
                wbNetPic(activity, wb, listener);
                break;
        }

    }

    /**
     * Takes a merged bean and needs at least one thumb. It uses platform 5, as every Weibo method
     * here does.
     */
    public void wbWeb(Activity activity, JOYShareOptionsBean.PlatformBean wb, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(5)
                .setShareType(100)
                .setTitle(wb.title)
                .setDesc(wb.content)
                .setImageUrl(wb.thumbs.get(0))
                .setWebUrl(wb.href)
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Sends the content only. When the type was inferred from a link, that content already ends
     * with the link.
     */
    public void wbTxt(Activity activity, JOYShareOptionsBean.PlatformBean wb, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(5)
                .setShareType(101)
                .setDesc(wb.content)
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Reads message directly and is the only method here that uses share type 103. thumbs must
     * hold at least one entry.
     */
    public void wbVideo(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
        JOYShareOptionsBean.ShareMsg wb = jo.message;
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(5)
                .setShareType(103)
                .setTitle(wb.title)
                .setDesc(wb.content)
                .setImageUrl(wb.thumbs.get(0))
                .setWebUrl(wb.href)
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Reads message directly and passes its first thumb as an image path.
     */
    public void wbLocalPic(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(5)
                .setShareType(102)
                .setImagePath(jo.message.thumbs.get(0))
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Reads pictures only, with no thumb fallback. pictures must be non-empty: inference
     * guarantees this, but an explicit "image" type does not.
     */
    public void wbNetPic(Activity activity, JOYShareOptionsBean.PlatformBean wb, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(5)
                .setShareType(102)
                .setImageUrl(wb.pictures.get(0))
                .setOnShareListener(listener)
                .share();
    }

    /**
     * native  原生分享 使用 message 中的 type,为空时按照内容赋值 type
     */
    public void nativeShareRouter(Activity activity, JOYShareOptionsBean joyShareOptionsBean, OnShareListener listener) {
        // Works on message itself, with no per-target bean; the href append below is undone once
        // the share is dispatched, so the caller's content is left as it was.
        String type = joyShareOptionsBean.message.type;
        // type is a local copy, so an inferred type is never written back to message.type.
        String content = joyShareOptionsBean.message.content;
        // Link appending happens only during inference. With an explicit "web" or "text" type, the
        // link is not added, and nativeTxt sends the content without it.
        if (TextUtils.isEmpty(type)) {
            if (!TextUtils.isEmpty(joyShareOptionsBean.message.href)) {
                type = "text";
                joyShareOptionsBean.message.content = TextUtils.isEmpty(content) ? joyShareOptionsBean.message.href : content + joyShareOptionsBean.message.href;
            } else if (joyShareOptionsBean.message.pictures != null && joyShareOptionsBean.message.pictures.size() > 0) {
                type = "image";
            } else {
                type = "text";
            }
        }
        // "web" and "text" both go to nativeTxt. Any unmatched type shares nothing, and the
        // content is still restored below.
        switch (type) {
            case "web":
            case "text":
                 nativeTxt(activity, joyShareOptionsBean, listener);
                break;
            case "image":
                nativeNetPic(activity, joyShareOptionsBean, listener);
                break;
            case "video":
                nativeVideo(activity, joyShareOptionsBean, listener);
                break;
        }
        // Runs only if dispatch returns normally. If a builder call throws, message.content keeps
        // the appended link.
        joyShareOptionsBean.message.content = content;
    }

    /**
     * Every native method passes platform 6. This one sends the content with the first thumb as an
     * image path.
     */
    public void nativeLocalPic(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
        JOYShareOptionsBean.ShareMsg shareMsg = jo.message;
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(6)
                .setShareType(102)
                .setDesc(shareMsg.content)
                .setImagePath(shareMsg.thumbs.get(0))
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Sends the first picture, or the first thumb when there are no pictures.
     */
    public void nativeNetPic(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
        JOYShareOptionsBean.ShareMsg shareMsg = jo.message;
        // Sends the content as the description, with no title.
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(6)
                .setShareType(102)
                .setDesc(shareMsg.content)
                .setImageUrl(shareMsg.pictures != null && shareMsg.pictures.size() > 0 ? shareMsg.pictures.get(0) : shareMsg.thumbs.get(0))
                .setOnShareListener(listener)
                .share();
    }

    /**
     * Reads message.content at dispatch time, so under an inferred text type it includes the
     * appended link.
     */
    public void nativeTxt(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {
        JOYShare.getInstance()
                .builder(activity)
                .setPlatform(6)
                .setShareType(101)
                .setDesc(jo.message.content)
                .setOnShareListener(listener)
                .share();
    }

    public void nativeVideo(Activity activity, JOYShareOptionsBean jo, OnShareListener listener) {

    }
}

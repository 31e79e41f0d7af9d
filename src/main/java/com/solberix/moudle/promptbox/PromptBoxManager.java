/*
 * Hands out prompt-box templates through one shared manager. obtainBox compares the requested
 * class with PushPrompBox and returns that type's shared instance, after binding it to the given
 * activity. Callers must therefore pass the activity they are displaying in.
 */
package com.solberix.moudle.promptbox;

import android.app.Activity;

import com.solberix.moudle.promptbox.view.PushPrompBox;

/**
 * 模板管理器
 *
 */
public class PromptBoxManager {

    /**
     * Holder class, so the manager is only created when getInstance first touches this class.
     */
    private static class Single{
        private static PromptBoxManager promptBoxManager = new PromptBoxManager();
    }

    /**
     *  获取管理器实例
     * @return PromptBoxManager
     */
    public static PromptBoxManager getInstance(){

        return Single.promptBoxManager;

    }

    /**
     * 获取模板
     * @param activity 当前运行的activity
     * @param tClass 模板类型
     * @param <T> 模板类型
     * @return 模板对象
     */
    public <T> T obtainBox(Activity activity, Class<T> tClass){


        if (tClass== PushPrompBox.class){

            PushPrompBox pushPrompBox = PushPrompBox.getInstance();
            pushPrompBox.init(activity);
            return (T) pushPrompBox;

        }else {

            // Any class other than PushPrompBox, including null, ends here.
            throw new IllegalStateException("为找对应模板类型");
        }

    }

}

/*
 * Holds one shared instance, created through the holder class on the first getInstance call, that
 * wraps a Retrofit-created MessageApi; getMessageObservable simply returns that API's message-tip
 * Observable.
 */
package com.torrelix.lib_common.ui.api;

import io.reactivex.Observable;

import com.torrelix.common.net.RetrofitFactory;
import com.torrelix.lib_common.ui.eneity.MessageImp;

/**
 * <p> 消息弹窗管理
 */
public class MessageManager {
    private MessageApi api;

    private MessageManager() {
        api = RetrofitFactory.getInstance().create(MessageApi.class);
    }

    public static MessageManager getInstance() {
        return InstanceHolder.instance;
    }

    public Observable<MessageImp> getMessageObservable() {
        return api.getMessageTips();
    }

    private static class InstanceHolder {
        private static final MessageManager instance = new MessageManager();
    }

}

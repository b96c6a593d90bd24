/*
 * A response whose data is itself a MessageImp, carrying a flag and an optional title and content
 * pair in MainTips.
 */
package com.torrelix.lib_common.ui.eneity;

/**
 * 点对点消息提醒（message/get/tips）：flag 为 true 时弹出 fnwMainTips
 */
public class MessageImp extends BaseDataBean<MessageImp> {
    private boolean flag;
    private MainTips fnwMainTips;

    public boolean isFlag() {
        return flag;
    }

    public MainTips getFnwMainTips() {
        return fnwMainTips;
    }

    /**
     * Plain holder of the tip's title and content, with getters only.
     */
    public static class MainTips {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}

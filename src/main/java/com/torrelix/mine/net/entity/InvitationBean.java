package com.torrelix.mine.net.entity;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

/**
 * 邀请链接：data 为邀请好友的链接地址
 */
public class InvitationBean extends BaseDataBean<String> {
}

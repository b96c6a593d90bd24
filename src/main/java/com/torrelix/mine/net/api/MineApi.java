package com.torrelix.mine.net.api;

import a.a.e_2;

import com.torrelix.common.net.ApiResponse;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.mine.net.entity.Evaluate;
import com.torrelix.mine.net.entity.GroupEntity;
import com.torrelix.mine.net.entity.InvitationBean;
import com.torrelix.mine.net.entity.SearchBaseEntity;
import com.torrelix.mine.net.entity.UploadImage;
import com.torrelix.mine.net.entity.VerifyEntity;

import d.c.a_2;
import d.c.c_2;
import d.c.e;
import d.c.f;
import d.c.l;
import d.c.o;
import d.c.p;
import d.c.q_2;
import d.c.s;
import d.c.u;

import java.util.Map;

import okhttp3.w;

public interface MineApi {
    @e
    @o(a = "v1/organization/getUserInfoById")
    e_2<BaseDataBean<String>> getUserInfoById(@c_2(a = "openid") String openid);

    //角色列表
    @f(a = "organization/{entId}/{ticket}/role/list")
    e_2<GroupEntity> getRoleList(@s(a = "entId") String entId, @s(a = "ticket") String ticket);

    //退出登录
    @o(a = "v1/login/out")
    e_2<ApiResponse> logout(@a_2 Map<String, Object> map);

    //上传图片
    @l
    @o(a = "common/app/upload")
    e_2<UploadImage> uploadImage(@q_2 w.b_2 file);

    //查询所有分组列表
    @o(a = "organization/getGroupList")
    e_2<GroupEntity> getGroupList();

    @f(a = "login/user/assess/{equipType}")
    e_2<BaseListResponseInfo<Evaluate>> getAssessList(@s(a = "equipType") String equipType);

    //校验密码
    @f(a = "{version}/account/check/pwd/{password}")
    e_2<VerifyEntity> checkPassword(@s(a = "password") String password, @s(a = "version") String version);

    //分组列表
    @o(a = "organization/group/groupList")
    e_2<BaseDataBean<String>> queryGroupList(@a_2 Map<String, Object> params);

    //删除人员分组
    @o(a = "organization/group/deleteUserInfo")
    e_2<ApiResponse> deleteGroupUser(@a_2 Map<String, Object> params);

    @o(a = "v1/organization/group/saveUser")
    e_2<ApiResponse> saveGroupUser(@a_2 Map<String, Object> params);

    //搜索企业成员
    @f(a = "organization/selectEntMember")
    e_2<SearchBaseEntity> searchMembers(@u Map<String, Object> maps);

    @p(a = "login/update/user")
    e_2<ApiResponse> updateUser(@a_2 Map<String, Object> params);


    //获取邀请链接
    @o(a = "v2/getInvitationUrl")
    e_2<InvitationBean> getInvitationUrl();

}

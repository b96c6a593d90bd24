package com.torrelix.common.net;

/**
 * 各模块网络仓库（Repository）的基类；仓库在构造时用 {@link RetrofitFactory} 创建各自的接口。
 */
public abstract class BaseApi {
}

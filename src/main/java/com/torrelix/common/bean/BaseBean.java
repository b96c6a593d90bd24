package com.torrelix.common.bean;

import java.io.Serializable;

/**
 * JSON 实体基类
 */
public class BaseBean<T> implements Serializable {
}

package com.dz.office.librarybundle.api;

import com.zhouyou.http.model.ApiResult;

/**
 * <p>描述：自定义APiResult</p>
 */
public class CustomApiResult<T> extends ApiResult<T> {
}

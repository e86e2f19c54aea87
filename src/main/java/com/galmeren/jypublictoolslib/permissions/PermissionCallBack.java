/*
 * Single-method callback reporting a permission list and a flag.
 */
package com.galmeren.jypublictoolslib.permissions;

import java.util.List;

/**
 * @Description:  请求授权回调
 */
public interface PermissionCallBack {
    void AuthorizationSuccess(List<String> list, boolean one);
}

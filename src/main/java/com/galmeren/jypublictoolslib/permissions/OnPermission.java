package com.galmeren.jypublictoolslib.permissions;

import java.util.List;

/**
 * @Description:  回调监听
 */
public interface OnPermission {

    /**
     * 申请结果
     * @param permissions  申请权限
     * @param all           申请全部是否通过
     */
     void hasPermission(List<String> permissions, boolean all);

    /**
     * 申请结果
     * @param permissions    失败的权限
     * @param never          失败的权限是否一劳永逸
     */
     void noPermission(List<String> permissions, boolean never);
}

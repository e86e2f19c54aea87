package com.baidu.coopsdk;

/**
 * Description: 结果回调接口
 */

public interface IResponse<T> {


    /**
     * 返回结果
     *
     * @param responseCode 返回的code
     * @param message      返回的message
     * @param extra        附带的数据
     */
    void onResponse(int responseCode, String message, T extra);
}

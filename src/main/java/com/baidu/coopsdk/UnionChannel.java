/*
 * Channel id strings are grouped as constants of an annotation type, whose fields are implicitly
 * public static final, so callers read them as plain constants.
 */
package com.baidu.coopsdk;

/**
 * Description:渠道id
 */
public @interface UnionChannel {
    String HUAWEI = "1001";
    String OPPO = "1002";
    String VIVO = "1003";
    String XIAO_MI = "1010";
    String BAIDU = "1011";
    String UC = "1012";
    String YING_YONG_BAO = "1008";
    String BILIBILI = "1021";
    String M4399 = "1024";
    String SHUIYU = "1065";

}

/*
 * An empty interface: it declares no methods, so implementing it adds no behaviour.
 */
package com.baidu.coopsdk.account;

public interface AccountMarker {
}

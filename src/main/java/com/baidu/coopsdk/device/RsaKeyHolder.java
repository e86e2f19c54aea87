/*
 * Holds one RSA public key in a public, mutable field with no checks.
 */
package com.baidu.coopsdk.device;

import java.security.interfaces.RSAPublicKey;

public final class RsaKeyHolder {
  public RSAPublicKey publicKey;
}

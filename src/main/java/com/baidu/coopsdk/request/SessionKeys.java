package com.baidu.coopsdk.request;

/**
 * Keys of the session that the device handshake opens: inKey is the server's SessionId, outKey the
 * client's random key.
 */
public final class SessionKeys {
    /**
     * RequestClient sends inKey as UTF-8 text in the envelope's SessionId.
     */
    public byte[] inKey;
    public byte[] outKey;
}

package com.baidu.coopsdk.device;

import static org.junit.Assert.assertEquals;

import com.baidu.coopsdk.BDCoopSdk;
import com.baidu.coopsdk.CoopTests;
import com.baidu.coopsdk.request.SdkConfig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoRequestTest {

    @Test
    public void handshakeSendsTheOaidSetOnTheSdk() throws Exception {
        CoopTests.startApp(CoopTests.APP_ID);
        BDCoopSdk.setOaid("oaid-7f3a");
        DeviceInfoRequest request = new DeviceInfoRequest(RuntimeEnvironment.getApplication(), "", SdkConfig.Holder.INSTANCE);
        String hex = request.buildBody(SdkConfig.Holder.INSTANCE).getString("OAID");
        byte[] sealed = new byte[hex.length() / 2];
        for (int i = 0; i < sealed.length; i++) {
            sealed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // the session key opens it: the IV, then the AES cipher text
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(request.getSessionKey(), "AES"), new IvParameterSpec(sealed, 0, 16));
        assertEquals("oaid-7f3a", new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8));
    }
}

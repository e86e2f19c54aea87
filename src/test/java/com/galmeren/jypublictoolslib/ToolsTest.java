/*
 * Calls the library's utilities directly under Robolectric, without the game or its servers, and
 * checks return values, stored data and files. Only the local-data test starts the SDK, and it
 * mounts external storage so that finding no user file there shows the file went elsewhere, not
 * that storage was missing.
 */
package com.galmeren.jypublictoolslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.galmeren.JyTestSupport;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.utils.AesEncryptionUtil;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.RedenvCashoutUtil;
import com.galmeren.jypublictoolslib.utils.ScreenShot;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The tools' public calls that nothing in the app calls yet. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void aesEncryptsAndDecrypts() {
        // Encryption must change the text, and decrypt must turn the result back into exactly the
        // same text.
        String encrypted = AesEncryptionUtil.encrypt("pwd-123 of lin");
        assertNotEquals("pwd-123 of lin", encrypted);
        assertEquals("pwd-123 of lin", AesEncryptionUtil.decrypt(encrypted));
        // Input that encrypt did not produce makes decrypt return null instead of throwing.
        assertNull(AesEncryptionUtil.decrypt("bm90IGFlcw=="));
    }

    @Test
    public void savedAccountLastLoginAndFirstLoginMarkSurvive() throws Exception {
        JyTestSupport.startSdk();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalDataStore.addLocalUser("lin", "pw1");
        UserData user = new UserData();
        user.setUser_id("10001");
        user.setUser_name("lin");
        LocalDataStore.updateLastLoginUser(user);
        // The mark joins the user id and the app's package with an underscore, so here it is
        // 10001_ followed by the package name.
        String mark = "10001_" + AppInfo.getAppPackage();
        // The mark is unknown until addUidInBundleId stores it, and known afterwards.
        assertFalse(LocalDataStore.isUidInBundleId(mark));
        LocalDataStore.addUidInBundleId(mark);

        // Each saved account comes back as a map with the keys username and passwd.
        List<Map<String, String>> users = LocalDataStore.getAllLocalUsers();
        assertEquals(1, users.size());
        assertEquals("lin", users.get(0).get("username"));
        assertEquals("pw1", users.get(0).get("passwd"));
        // the list holds passwords: it stays in the app's own files, not on the shared storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tcc_game/config/tcc_user_data.txt").exists());
        assertEquals("10001", LocalDataStore.getLastLoginUser().getUser_id());
        assertTrue(LocalDataStore.isUidInBundleId(mark));
        // Removing the last login still leaves getLastLoginUser returning a user object, just one
        // with no name.
        LocalDataStore.removeLastLoginUser();
        assertNull(LocalDataStore.getLastLoginUser().getUser_name());
    }

    @Test
    public void aReplyWhoseDataIsNoObjectHasNoData() {
        // handleData answers null both when data is JSON null and when it is an array.
        assertNull(HandleResponse.handleData("{\"code\":0,\"data\":null}"));
        assertNull(HandleResponse.handleData("{\"code\":0,\"data\":[]}"));
        // With code 1 and an array under data, jyAEStoJsonResponse throws JSONException instead of
        // returning.
        assertThrows(JSONException.class, () -> HandleResponse.jyAEStoJsonResponse("{\"code\":1,\"data\":[]}"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does
    public void aStreamThatIsNoImageSavesNoImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A stream that cannot be decoded leaves no image file on external storage.
        ScreenShot.saveBitmap(activity, new ByteArrayInputStream("no image".getBytes()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tccgame/jy_6gvTsMcupLDNmy2.jpg").exists());
    }

    @Test
    public void cashoutAuthorisationHandsTheSignInAnswerToItsCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The latch lets the test wait up to five seconds for a callback that may come after the
        // call returns; got keeps its three arguments.
        CountDownLatch answered = new CountDownLatch(1);
        Object[] got = new Object[3];
        RedenvCashoutUtil.GetAuthTaskAsync(activity, "\"app_id=1\"", "{\"params\":{}}", (flag, redparams, result) -> {
            got[0] = flag;
            got[1] = redparams;
            got[2] = result;
            answered.countDown();
        });
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        // The callback gets flag 2, the second argument handed back unchanged, and a result map
        // whose resultStatus is denied.
        assertEquals(2, got[0]);
        assertEquals("{\"params\":{}}", got[1]);
        assertEquals("denied", ((Map<?, ?>) got[2]).get("resultStatus"));
    }
}

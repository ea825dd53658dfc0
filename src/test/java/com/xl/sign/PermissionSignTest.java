/*
 * Checks two pieces under Robolectric: the permission checkers against the shadow application's
 * granted permissions, and SignLocal.sign4, whose expected value the test rebuilds with its own
 * md5 helper from a small fake APK.
 */
package com.xl.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.xl.permission.checker.StandardChecker;
import com.xl.permission.checker.StrictChecker;
import com.xl.signCheck.model.SignParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PermissionSignTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void standardCheckerNeedsEveryPermissionGranted() {
        Application app = RuntimeEnvironment.getApplication();
        StandardChecker checker = new StandardChecker();
        // Robolectric's application starts with no permission granted.
        assertFalse(checker.hasPermission(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(checker.hasPermission(app, Manifest.permission.CAMERA));
        // One missing permission out of two makes the whole check false, while an empty list is
        // true.
        assertFalse(checker.hasPermission(app, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        assertTrue(checker.hasPermission(app, Collections.<String>emptyList()));
        // The test expects StrictChecker to report RECORD_AUDIO as held even though it was never
        // granted.
        assertTrue(new StrictChecker().hasPermission(app, Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void sign4HashesOpenidTimeAndTheApkKey() throws Exception {
        // The expected key joins the two dex entry sizes, 1200 and 800, with "|", then appends
        // "1com.example.game"; the png's 5 bytes are not part of it.
        File apk = new File(tmp.newFolder("com.example.game-1"), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[1200]);
            zip.putNextEntry(new ZipEntry("res/a.png"));
            zip.write(new byte[5]);
            zip.putNextEntry(new ZipEntry("classes2.dex"));
            zip.write(new byte[800]);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Points the application at the fake APK so that sign4 reads this file.
        app.getApplicationInfo().sourceDir = apk.getPath();
        SignParam param = new SignParam();
        param.setOpenid("u1");
        param.setTime("1700000000");
        param.setLog(1);

        String key = md5("1200|800" + "1com.example.game");
        // The expected sign is the MD5 of "u1" + "1700000000" + key, joined with no separator.
        assertEquals(md5("u1" + "1700000000" + key), new SignLocal().sign4(app, param));
        // With log set to 1, the key must appear in a logged message.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(key)));
    }

    /**
     * Gives upper-case hex of the MD5 of the UTF-8 bytes, padded to 32 digits so that leading zero
     * bytes are kept.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d)).toUpperCase();
    }
}

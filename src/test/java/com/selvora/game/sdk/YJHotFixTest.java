/*
 * Checks the hot-fix loading that YJApplication.attachBaseContext does, from both sides. One test
 * builds a zip with an assets/dex/patch.dex entry, points a fresh AssetManager at it, and hands
 * the SDK a context whose getAssets returns that manager. The SDK must then copy the bytes to
 * files/assets_classes and turn the HOTFIX_OPEN preference on. The other test uses the plain
 * application and expects neither the folder nor the flag.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The hot-fix dex files the app ships in assets/dex, loaded when the YJSDK's Application starts. The start makes
 * the SDK's process-wide manager, so this class runs in a sandbox of its own (with the permission test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selvora.mobile.activity")
public class YJHotFixTest {

    @Test
    public void theDexFilesOfTheAssetsAreCopiedAndLoadedAtTheStart() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The copied file must match these bytes exactly.
        byte[] dex = "dex\n035\0 a fixed class".getBytes(StandardCharsets.UTF_8);
        File apk = new File(app.getCacheDir(), "with-patch.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/dex/patch.dex"));
            out.write(dex);
            out.closeEntry();
        }
        // the app as packaged with a dex folder in its assets
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden. Files and preferences still go to the real application,
        // which is why the checks below look under app.
        ContextWrapper packaged = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        new YJApplication().attachBaseContext(packaged);

        // The copy is expected in the assets_classes folder of the app's files dir and keeps its
        // file name.
        assertArrayEquals(dex, Files.readAllBytes(new File(app.getFilesDir(), "assets_classes/patch.dex").toPath()));
        assertTrue(YJSharePreferences.get(app, YJSharePreferences.HOTFIX_OPEN, false));
    }

    @Test
    public void withoutDexInTheAssetsNothingIsLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        new YJApplication().attachBaseContext(app);

        // When assets/dex is absent, neither the copy folder is created nor the flag set.
        assertFalse(new File(app.getFilesDir(), "assets_classes").exists());
        assertFalse(YJSharePreferences.get(app, YJSharePreferences.HOTFIX_OPEN, false));
    }
}

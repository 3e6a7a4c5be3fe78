/*
 * Robolectric tests of MainActivity's platform side: font scale pinning, shared text forwarded to
 * Dart, the update call and its progress push, and the map chooser. Dart is played by handlers
 * registered on the engine's binary messenger, which record every call the platform makes, while
 * Reply records the platform's answer to calls sent from the Dart side. share builds intents
 * shaped like the system's text shares, with the first text in EXTRA_TEXT and every text as a
 * ClipData item.
 */
package com.ralvirio.cppcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Dart's part: records each call that reaches its handler and answers with success. */
    static class Dart implements MethodChannel.MethodCallHandler {
        final List<MethodCall> calls = new ArrayList<>();

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            calls.add(call);
            result.success(null);
        }
    }

    /** Records the platform's reply to a call from Dart. */
    static class Reply implements MethodChannel.Result {
        final List<Object> replies = new ArrayList<>();

        @Override
        public void success(Object result) {
            replies.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            replies.add("notImplemented");
        }
    }

    /**
     * texts[0] goes into both EXTRA_TEXT and the first clip item; the rest become extra clip
     * items, so share("one", "two") gives a two-item clip.
     */
    static Intent share(String... texts) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, texts[0]);
        ClipData clip = ClipData.newPlainText(null, texts[0]);
        for (int i = 1; i < texts.length; i++) {
            clip.addItem(new ClipData.Item(texts[i]));
        }
        intent.setClipData(clip);
        return intent;
    }

    static BinaryMessenger messenger(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    @Test
    @Config(fontScale = 1.3f)
    public void systemFontScaleIsPinnedToOne() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Config sets 1.3, yet the application's own configuration must report 1.
        assertEquals(1f, app.getResources().getConfiguration().fontScale, 0f);
        // Android attaches the activity to a context with the system's configuration
        for (float scale : new float[]{1.3f, 0.85f}) {
            Configuration system = new Configuration(Resources.getSystem().getConfiguration());
            system.fontScale = scale;
            MainActivity activity = new MainActivity();
            // attachBaseContext gets a context carrying the chosen scale, both above and below 1,
            // and the activity's resources must still report 1.
            activity.attachBaseContext(app.createConfigurationContext(system));
            assertEquals(1f, activity.getResources().getConfiguration().fontScale, 0f);
        }
    }

    @Test
    public void sharedTextReachesDart() {
        // The launch share is handled during setup, before the handler is registered, yet the test
        // expects it as the first of the three calls.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, share("https://a.example/1")).setup();
        Dart dart = new Dart();
        messenger(controller.get()).setDartHandler("com.ralvirio.cppcc/bridge", dart);
        controller.newIntent(share("https://a.example/2"));
        Intent several = share("one", "two");
        // With EXTRA_TEXT removed, the two-item clip alone yields a call whose argument is null.
        several.removeExtra(Intent.EXTRA_TEXT);
        controller.newIntent(several);

        assertEquals(3, dart.calls.size());
        assertEquals("shareUrl", dart.calls.get(0).method);
        assertEquals("https://a.example/1", dart.calls.get(0).arguments);
        assertEquals("https://a.example/2", dart.calls.get(1).arguments);
        assertNull(dart.calls.get(2).arguments);
    }

    @Test
    public void updateAppRepliesThenPushesProgress() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dart dart = new Dart();
        messenger(activity).setDartHandler("com.ralvirio.cppcc/myChannel", dart);
        Reply reply = new Reply();
        messenger(activity).sendToPlatform("com.ralvirio.cppcc/myChannel", new MethodCall("updateAPP", "v2"), reply);

        // The reply echoes the argument in its text; the progress push is a separate call from
        // platform to Dart, with progress 30 as a string.
        assertEquals(List.of("args =v2,result = 1"), reply.replies);
        assertEquals(1, dart.calls.size());
        assertEquals("updateProgress", dart.calls.get(0).method);
        assertEquals(Map.of("progress", "30"), dart.calls.get(0).arguments);
    }

    @Test
    public void mapNavigationOpensTheChosenInstalledApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(activity.getPackageManager()).installPackage(amap);
        Map<String, Object> args = new HashMap<>();
        args.put("lng", 116.39);
        args.put("lat", 39.9);
        args.put("destination", "人民大会堂");
        // A map with lng, lat and destination; the reply is not checked, only the popup the call
        // shows.
        messenger(activity).sendToPlatform("cppcc/channel", new MethodCall("map_navigation", args), new Reply());

        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup entries = (ViewGroup) popup.getContentView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            labels.add(((TextView) entries.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("高德地图", "百度地图", "腾讯地图", "取消"), labels);

        // Row 1's package is not installed, so the tap only shows a toast: nothing starts and the
        // popup stays open.
        entries.getChildAt(1).performClick();
        assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(popup.isShowing());

        // Row 0's package was installed above, so the tap starts a VIEW intent pinned to that
        // package and closes the popup.
        entries.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", started.getPackage());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        String uri = started.getData().toString();
        assertTrue(uri, uri.startsWith("amapuri://route/plan/?dlat=39.9&dlon=116.39&dname="));
        // getQueryParameter decodes the encoded dname, so it must equal the original destination.
        assertEquals("人民大会堂", started.getData().getQueryParameter("dname"));
        assertFalse(popup.isShowing());
    }
}

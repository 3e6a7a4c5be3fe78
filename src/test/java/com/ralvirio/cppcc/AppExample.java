/*
 * Launches MainActivity with a plain text share, then drives the platform channels from the Dart
 * side by hand and prints what each side sees. Dart handlers on the bridge and myChannel channels
 * print and acknowledge every call the platform makes, so the share text and the update's progress
 * push show up in the output. It then installs the first map package in the shadow package
 * manager, sends map_navigation, lists the chooser rows, taps the first and prints the intent that
 * was started.
 */
package com.ralvirio.cppcc;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does from the manifest, with a text share, and plays the Dart side's part
 * through the Flutter engine stand-in: run with mvn test -Dtest=AppExample.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /**
     * Result that prints whichever of the three outcomes the platform picks, tagged with the
     * method name.
     */
    static MethodChannel.Result printer(String method) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("reply to " + method + ": " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("error from " + method + ": " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println(method + " is not implemented");
            }
        };
    }

    @Test
    public void run() {
        String text = "https://news.example/cppcc";
        // The system delivers a text share with EXTRA_TEXT and adds the text as ClipData
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        share.setClipData(ClipData.newPlainText(null, text));
        // setup runs create, start and resume, so the share is handled during launch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        System.out.println("started " + activity.getApplication().getClass().getSimpleName() + ", then " + activity.getClass().getSimpleName());

        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        MethodChannel.MethodCallHandler dart = (call, result) -> {
            System.out.println("Dart got " + call.method + ": " + call.arguments);
            result.success(null);
        };
        // One handler serves both channels the platform calls into, so shared text and update
        // progress both get printed.
        messenger.setDartHandler("com.ralvirio.cppcc/bridge", dart);
        messenger.setDartHandler("com.ralvirio.cppcc/myChannel", dart);

        Map<String, String> update = new HashMap<>();
        update.put("version", "2.0");
        System.out.println("Dart sends updateAPP " + update);
        messenger.sendToPlatform("com.ralvirio.cppcc/myChannel", new MethodCall("updateAPP", update), printer("updateAPP"));

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Without this install the first row would only raise a toast and start nothing.
        shadowOf(activity.getPackageManager()).installPackage(amap);
        Map<String, Object> place = new HashMap<>();
        place.put("lng", 116.391);
        place.put("lat", 39.904);
        place.put("destination", "天安门");
        System.out.println("Dart sends map_navigation " + place);
        messenger.sendToPlatform("cppcc/channel", new MethodCall("map_navigation", place), printer("map_navigation"));
        // getLatestPopupWindow returns the popup map_navigation just showed; its content view is
        // the row layout, so each child is a TextView.
        ViewGroup chooser = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < chooser.getChildCount(); i++) {
            System.out.println("chooser entry: " + ((TextView) chooser.getChildAt(i)).getText());
        }
        System.out.println("choosing " + ((TextView) chooser.getChildAt(0)).getText());
        chooser.getChildAt(0).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        System.out.println("started " + navigation.getPackage() + ": " + navigation.getData());
    }
}

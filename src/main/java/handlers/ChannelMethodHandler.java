/*
 * Answers method calls on one system channel. Only an instance built with type 5 acts, treating
 * the holder's source as the Activity and parsing the JSON arguments through TaggedHolder. Each
 * handled method sets decor-view flags or window bar properties, then answers success(null). Any
 * other type or method answers notImplemented, and a missing field or bad JSON answers error.
 */
package handlers;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.channel.SystemOverlayStyle;
import app.channel.TaggedHolder;
import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.MethodResult;
import platform.Brightness;
import platform.SystemUiOverlay;

/** Serves the system channels; type 5 is flutter/platform, the rest answer notImplemented. */
public final class ChannelMethodHandler implements MethodCallHandler {
    /**
     * These four flags hide both bars and lay content out behind them; every mode uses them except
     * edgeToEdge.
     */
    private static final int HIDE_BARS = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    /** Decor view flags of the system UI modes 1 leanBack, 2 immersive, 3 immersiveSticky, 4 edgeToEdge. */
    private static final int[] MODE_FLAGS = {HIDE_BARS,
        HIDE_BARS | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE,
        HIDE_BARS | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN};

    private final int type;
    private final TaggedHolder holder;

    public ChannelMethodHandler(int type, TaggedHolder holder) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        if (type != 5) {
            result.notImplemented();
            return;
        }
        // The cast is unconditional, so the holder's source must be an Activity whenever type is
        // 5.
        Activity activity = (Activity) holder.source;
        try {
            switch (call.method) {
                case "SystemChrome.setPreferredOrientations":
                    activity.setRequestedOrientation(TaggedHolder.parseDeviceOrientations(holder, (JSONArray) call.arguments));
                    break;
                case "SystemChrome.setEnabledSystemUIOverlays":
                    List<Object> overlays = TaggedHolder.parseSystemUiOverlays(holder, (JSONArray) call.arguments);
                    // Starts from sticky immersive and adds hide flags for each bar not listed.
                    // For example, [TOP_OVERLAYS] alone hides the navigation bar only, and an
                    // empty list hides both.
                    int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    if (!overlays.contains(SystemUiOverlay.TOP_OVERLAYS)) {
                        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    }
                    if (!overlays.contains(SystemUiOverlay.BOTTOM_OVERLAYS)) {
                        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    }
                    activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                    break;
                case "SystemChrome.setEnabledSystemUIMode":
                    int mode = TaggedHolder.parseSystemUiMode(holder, (String) call.arguments);
                    // Mode n selects MODE_FLAGS[n - 1]; e.g. 3, immersiveSticky, gives HIDE_BARS
                    // plus LAYOUT_STABLE and IMMERSIVE_STICKY.
                    activity.getWindow().getDecorView().setSystemUiVisibility(MODE_FLAGS[mode - 1]);
                    break;
                case "SystemChrome.setSystemUIOverlayStyle":
                    applyStyle(activity.getWindow(), TaggedHolder.parseSystemUiOverlayStyle(holder, (JSONObject) call.arguments));
                    break;
                default:
                    // Returns so that an unknown method gets only notImplemented, not the success
                    // below.
                    result.notImplemented();
                    return;
            }
        } catch (NoSuchFieldException | JSONException e) {
            result.error("error", e.getMessage(), null);
            return;
        }
        result.success(null);
    }

    /** Sets the bar colours and icon brightness that the style names; its null fields leave the window as it is. */
    private static void applyStyle(Window window, SystemOverlayStyle style) {
        View decor = window.getDecorView();
        // Reads the current flags and changes only the two light-bar bits, so flags set by the
        // mode calls survive.
        int flags = lightBar(decor.getSystemUiVisibility(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, style.getStatusBarIconBrightness());
        decor.setSystemUiVisibility(lightBar(flags, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, style.getSystemNavigationBarIconBrightness()));
        // Bar colours take effect only when the window draws the bar backgrounds, so that flag is
        // added before either colour is set.
        if (style.getStatusBarColor() != null || style.getSystemNavigationBarColor() != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (style.getStatusBarColor() != null) {
            window.setStatusBarColor(style.getStatusBarColor());
        }
        if (style.getSystemNavigationBarColor() != null) {
            window.setNavigationBarColor(style.getSystemNavigationBarColor());
        }
        if (style.getSystemNavigationBarDividerColor() != null) {
            window.setNavigationBarDividerColor(style.getSystemNavigationBarDividerColor());
        }
        if (style.getSystemStatusBarContrastEnforced() != null) {
            window.setStatusBarContrastEnforced(style.getSystemStatusBarContrastEnforced());
        }
        if (style.getSystemNavigationBarContrastEnforced() != null) {
            window.setNavigationBarContrastEnforced(style.getSystemNavigationBarContrastEnforced());
        }
    }

    /** Dark icons ask for a light bar; null leaves the flag as it is. */
    private static int lightBar(int flags, int flag, Brightness icons) {
        // DARK icons set the flag, giving a light bar, and any other non-null value clears it;
        // e.g. flags 0x2010 with flag 0x2000 and a non-DARK value gives 0x10.
        return icons == null ? flags : icons == Brightness.DARK ? flags | flag : flags & ~flag;
    }
}

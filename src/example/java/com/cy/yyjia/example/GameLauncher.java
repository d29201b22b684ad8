package com.cy.yyjia.example;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cy.yyjia.platform.PlatformServer;
import com.cy.yyjia.sdk.config.AppConfig;
import com.cy.yyjia.sdk.floatball.FloatViewService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric, which stands in for the device, against the
 * stand-in platform server on 127.0.0.1, and prints what the SDK calls back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    /**
     * Runs the test from a plain main method. The exit code is 0 only when the test passed.
     */
    public static void main(String[] args) {
        // Robolectric then instruments the Android jars itself instead of using its
        // preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(GameLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.shared();
        // Set before the activity is built, because its onCreate starts init.
        AppConfig.baseUrl = server.baseUrl();
        System.out.println("platform server: " + server.baseUrl());

        // The device's part: the float service binds in this process.
        Application app = RuntimeEnvironment.getApplication();
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        // bindService for FloatViewService now gets this service's binder. It must be registered
        // before setup, because the SDK binds during onCreate.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class), service.onBind(null));

        // setup() runs onCreate, onStart and onResume.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();

        // The player grants the storage permission the SDK asked for.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(permissions);
        // Passed to the activity as if the system had answered the request.
        game.onRequestPermissionsResult(10002, permissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Waits for the init reply; the game then opens the login screen.
        Intent login = null;
        // Polls at most 500 times with a 10 ms sleep, about 5 seconds plus idle time. Each idle
        // runs the main-thread posts, which is where AccountApi delivers replies. Only a started
        // intent that has a component counts.
        for (int i = 0; i < 500 && login == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(game).getNextStartedActivity();
            login = started != null && started.getComponent() != null ? started : null;
            Thread.sleep(10);
        }
        System.out.println(login == null ? "login screen did not open"
                : "login screen opening: " + login.getComponent().getShortClassName());
        if (login == null) {
            throw new AssertionError("login screen did not open");
        }
    }
}

/*
 * Sets up and drives everything around the SDK for the Robolectric tests in this package. Before
 * each test the shared PlatformServer is started, AppConfig.baseUrl is pointed at it and the float
 * service is registered for binding. startGame then plays the game activity, installs listeners
 * that write into events, runs init and grants the permission. SDK requests finish off the main
 * thread, so waitFor runs the main looper and sleeps in turn until their replies land. The dialog
 * helpers find views by resource name inside dialog fragments, and stopGame exits any game that
 * was started.
 */
package com.cy.yyjia.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cy.yyjia.platform.PlatformServer;
import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.config.AppConfig;
import com.cy.yyjia.sdk.floatball.FloatViewService;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game and the device around the SDK: a game activity that calls SdkManager as the
 * game does, the float service binding, the permission grant, and the stand-in platform server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * A counter shared by all tests of the run, so names made in one run differ even when nanoTime
     * repeats.
     */
    private static final AtomicInteger NAMES = new AtomicInteger();

    /**
     * Static and shared across tests, so changes a test makes to its config must be undone, as the
     * finally blocks in other tests do.
     */
    protected static PlatformServer server;
    /**
     * Listener callbacks in the order they arrived, e.g. "init", then "login", or "pay:" followed
     * by the data.
     */
    protected final List<String> events = new ArrayList<>();
    protected final SdkManager sdk = SdkManager.getInstance();
    protected Application app;
    protected ActivityController<Activity> gameController;
    protected Activity game;
    protected ActivityController<LoginActivity> loginController;

    @Before
    public void startServer() throws Exception {
        server = PlatformServer.shared();
        AppConfig.baseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        // Makes the application's bindService for FloatViewService hand back this service's
        // binder, so the SDK's binding to it succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class), service.onBind(null));
    }

    @After
    public void stopGame() {
        // Tests that never started the game leave game null and have nothing to exit.
        if (game != null) {
            sdk.exitGame(game);
        }
    }

    /** A fresh account name that fits the account rule. */
    protected static String newName() {
        // E.g. counter 3 and a nanoTime ending in 457 give "player3457": letters first, then
        // digits.
        return "player" + NAMES.incrementAndGet() + System.nanoTime() % 1000;
    }

    /** The game's start: listeners, onCreate, init, the storage permission granted. */
    protected void startGame() {
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        // The listeners are set before init, so its result already lands in events.
        sdk.setInitListener(new InitListener() {
            public void onSuccess() { events.add("init"); }
            public void onError(String msg) { events.add("initError:" + msg); }
        });
        sdk.setLoginListener(new LoginListener() {
            public void onSuccess() { events.add("login"); }
            public void onError(String msg) { events.add("loginError:" + msg); }
            public void onCancel() { events.add("loginCancel"); }
        });
        sdk.setLogoutListener(new LogoutListener() {
            public void onSuccess() { events.add("logout"); }
        });
        sdk.setExitGameListener(new ExitGameListener() {
            public void onSuccess() { events.add("exit"); }
            public void onCancel() { events.add("exitCancel"); }
        });
        sdk.setPayListener(new PayListener() {
            public void onSuccess(String status, String data) { events.add("pay:" + data); }
            public void onError() { events.add("payError"); }
            public void onCancel() { events.add("payCancel"); }
        });
        sdk.setChangePasswordListener(new ChangePasswordListener() {
            public void onSuccess() { events.add("passwordChanged"); }
        });
        // init's reply comes from the server, so it only lands during the waitFor below.
        sdk.init(game);
        sdk.onCreate(game);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(permissions);
        // Feeds the granted result to the SDK as the permission callback would, with request code
        // 10002.
        sdk.requestPermission(10002, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Returns once init has reported either success or an error; which one it was is left to
        // the test to check.
        waitFor(() -> !events.isEmpty());
    }

    /** Runs the main looper until the condition holds, while the SDK's requests reach the server. */
    protected static void waitFor(BooleanSupplier condition) {
        // Fails after ten seconds rather than hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs posted work such as callbacks; the short sleep then gives background requests
            // time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure.
                throw new AssertionError(e);
            }
        }
        // One more pass, so work posted by whatever made the condition true also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(long millis) {
        // Advances the main looper's clock and runs everything due within that time, for delayed
        // posts that a plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Registers an account on the server through the SDK's own request. */
    protected void register(String name, String password) {
        // The result is not checked: either the reply data or the error message ends the wait.
        List<String> done = new ArrayList<>();
        AccountApi.register(app, name, password, "", "account", "", "", new ApiCallback<String>() {
            public void onSuccess(String data) { done.add(data); }
            public void onError(int code, String msg, Exception e) { done.add(msg); }
        });
        waitFor(() -> !done.isEmpty());
    }

    /** Opens the login screen as login() does. */
    protected LoginActivity openLoginScreen() {
        sdk.login();
        // login() starts the screen from the game activity; Robolectric only records that start,
        // so the activity is built here from the recorded intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        loginController = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return loginController.get();
    }

    /** Starts the game, registers a new player and logs in through the login dialog. */
    protected String loggedInPlayer() {
        startGame();
        String name = newName();
        register(name, "secret1");
        LoginActivity login = openLoginScreen();
        Fragment dialog = dialog(login, "LoginDialog");
        type(dialog, "et_account", name);
        type(dialog, "et_password", "secret1");
        click(dialog, "btn_login");
        waitFor(() -> AccountHelper.isLoggedIn(app));
        // Lets work the SDK delays after a login, up to 2.1 seconds, run before the test goes on.
        later(2100);
        return name;
    }

    /** The shown dialog fragment of the given class name. */
    protected static <T extends Fragment> T dialog(Activity activity, String simpleName) {
        // Idling first commits pending fragment transactions, so a dialog that was just requested
        // is found.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Returns the first match or null; T is unchecked, so a wrong T surfaces as a
            // ClassCastException where the caller assigns the result.
            if (fragment.getClass().getSimpleName().equals(simpleName)) {
                @SuppressWarnings("unchecked") T found = (T) fragment;
                return found;
            }
        }
        return null;
    }

    protected static boolean showing(Activity activity, String simpleName) {
        Fragment fragment = dialog(activity, simpleName);
        // A fragment still in the manager but no longer added counts as not showing.
        return fragment != null && fragment.isAdded();
    }

    protected static <V extends View> V view(Fragment dialog, String id) {
        View root = dialog.getView();
        assertTrue(dialog + " has no view", root != null);
        // Ids are looked up by resource name through ResourceUtils, against the fragment's own
        // activity.
        return root.findViewById(ResourceUtils.getIdId(dialog.getActivity(), id));
    }

    protected static void type(Fragment dialog, String id, String text) {
        EditText edit = view(dialog, id);
        // Unlike click, this does not idle the looper afterwards.
        edit.setText(text);
    }

    protected static void click(Fragment dialog, String id) {
        view(dialog, id).performClick();
        // Runs what the click posted, such as new dialogs or toasts, before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        // The text of the newest toast shown, or null if none was.
        return ShadowToast.getTextOfLatestToast();
    }
}

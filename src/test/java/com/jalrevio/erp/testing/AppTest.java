package com.jalrevio.erp.testing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import erpserver.ErpServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user starts it: the ERP stand-in on a free port of this machine (the app reaches it through the
 * erp.server setting), then the manifest's launcher activity, then the screens the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ErpServer server;

    /** The records the stand-in starts with; a test changes what it needs. */
    protected JsonObject seed() {
        return seeds();
    }

    @Before
    public void startServer() throws IOException {
        if (System.getProperty("erp.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        server = new ErpServer(seed(), new File("stubs/erp-server/routes")).start(0);
        System.setProperty("erp.server", server.url());
    }

    /** ToastUtil keeps its toasts in static fields made with the first test's application; ButterKnife re-enables
     * its clicks by a posted runnable: each test starts without the one and after the other has run. */
    @Before
    public void forgetCachedToasts() throws ReflectiveOperationException {
        for (String name : new String[]{"toast", "mToast"}) {
            java.lang.reflect.Field field = com.jalrevio.erp.utils.ToastUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // PermissionX takes no request while its static flag says one is under way: a test that ended inside a
        // request would leave it set, which a fresh start of the app never does.
        java.lang.reflect.Field inFlow = com.permissionx.guolindev.request.PermissionBuilder.class.getDeclaredField("inRequestFlow");
        inFlow.setAccessible(true);
        inFlow.setBoolean(null, false);
    }

    /** Screens of a finished test stay on the app-wide event bus: each test starts without them. A reply still on its
     * way would reach the main thread while Robolectric starts the next test, before that test has an application:
     * each test ends once the app's requests are answered and handled. */
    @After
    public void stopServer() throws ReflectiveOperationException {
        waitUntil("the app's requests answered", AppTest::requestsAnswered);
        server.stop();
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        java.lang.reflect.Field subscribers = bus.getClass().getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) bus.unregister(s);
    }

    /** No request of the app's two clients is under way and the main thread has handled their replies. */
    protected static boolean requestsAnswered() {
        return answered(com.lzy.okgo.OkGo.getInstance().getOkHttpClient())
                && answered(com.jalrevio.erp.net.OkClientUtils.INSTANCE.getHttpClient()) && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static boolean answered(okhttp3.OkHttpClient client) {
        java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) client.dispatcher().executorService();
        return client.dispatcher().runningCallsCount() == 0 && requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
    }

    /** The latest toast's text (ToastUtil reuses one toast and shows its text in a view of its own). */
    protected static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The README's seed plus the test seeds src/test/resources/seeds/<name>.json (collections joined). */
    protected static JsonObject seeds(String... names) {
        JsonObject all = readJson("stubs/erp-server/seed.json");
        for (String name : names) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : readJson("src/test/resources/seeds/" + name + ".json").entrySet()) {
                if (all.has(e.getKey())) all.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                else all.add(e.getKey(), e.getValue());
            }
        }
        return all;
    }

    protected static JsonObject readJson(String path) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, letting real time pass for network replies and timers, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; last toast: " + toastText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, as a tap on the app's icon does. */
    protected static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start an activity of the given class, then creates and shows it with that intent. */
    protected static <T extends Activity> T next(Class<T> cls) {
        ShadowApplication shadow = shadowOf(app());
        final Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadow.getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** From the launcher: the login screen, the user's name and password, the agreement ticked, 登录; then Home. */
    protected static com.jalrevio.erp.main.activity.HomeActivity login(String user, String password) {
        launch();
        enterLogin(next(com.jalrevio.erp.login.LoginActivity.class), user, password);
        return next(com.jalrevio.erp.main.activity.HomeActivity.class);
    }

    protected static void enterLogin(Activity login, String user, String password) {
        ((TextView) login.findViewById(com.jalrevio.erp.R.id.et_username)).setText(user);
        ((TextView) login.findViewById(com.jalrevio.erp.R.id.et_password)).setText(password);
        login.findViewById(com.jalrevio.erp.R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click at a time
        login.findViewById(com.jalrevio.erp.R.id.btn_login).performClick();
    }

    /** The first TextView (or subclass) under root whose text is the given text. */
    protected static TextView findText(View root, String text) {
        return (TextView) first(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first view of the class under root. */
    protected static <T extends View> T find(View root, Class<T> cls) {
        return cls.cast(first(root, cls::isInstance));
    }

    /** The first view under root, root first and then depth first, that matches. */
    private static View first(View root, java.util.function.Predicate<View> matches) {
        if (matches.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), matches);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view tree under root, one line a view: class, id name, visibility, text. */
    public static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, 0, out);
        return out.toString();
    }

    private static void dump(View v, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                out.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v.getVisibility() != View.VISIBLE) out.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" \"").append(((TextView) v).getText()).append('"');
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }
}

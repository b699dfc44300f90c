package com.dz.office;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dz.office.librarybundle.bean.TokenBean;
import com.dz.office.librarybundle.bean.UserBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Waits for the app's network replies (they arrive on the main looper) and reads screens.
 */
public final class TestUtil {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1_000_000));

    private TestUtil() {
    }

    /** A mobile number no other test uses. */
    public static String newPhone() {
        return String.format("137%08d", PHONES.incrementAndGet());
    }

    /** Calls the stand-in server as the app would and returns the reply's data. */
    public static JsonObject api(String path, String token, JsonObject params) {
        Request.Builder request = new Request.Builder().url(System.getProperty("dz.server") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), params.toString()));
        if (token != null) request.header("token", token);
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject reply = new Gson().fromJson(response.body().string(), JsonObject.class);
            if (reply.get("code").getAsInt() != 0) throw new AssertionError(path + ": " + reply);
            return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : reply;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A new personal user logged in by SMS code (as LoginSmsActivity does), cached like the app caches a login. */
    public static UserBean loginNewUser() {
        String phone = newPhone();
        JsonObject sms = new JsonObject();
        sms.addProperty("phoneNumber", phone);
        sms.addProperty("smsType", 1001);
        api("function/sendMsg/sendSms/release", null, sms);
        JsonObject login = new JsonObject();
        login.addProperty("userName", phone);
        login.addProperty("smsCode", StubServer.lastSmsCode(phone));
        login.addProperty("smsType", 1001);
        login.addProperty("authorizeClient", "app");
        return cacheLogin(phone, api("account/login/byVCode", null, login));
    }

    /** Logs a registered user in by password and caches the login as the app does. */
    public static UserBean login(String userName, String pwd) {
        JsonObject login = new JsonObject();
        login.addProperty("userName", userName);
        login.addProperty("pwd", pwd);
        login.addProperty("authorizeClient", "app");
        return cacheLogin(userName, api("account/login/byPwd", null, login));
    }

    private static UserBean cacheLogin(String userName, JsonObject token) {
        TokenBean tokenBean = new Gson().fromJson(token, TokenBean.class);
        UserBean user = new Gson().fromJson(api("account/info/get", tokenBean.getAccessToken(), new JsonObject()), UserBean.class);
        CacheUtils.saveLoginName(userName);
        CacheUtils.saveToken(tokenBean);
        CacheUtils.saveUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the app started last, created and resumed; null if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** All texts under a view, in order, separated by new lines. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The visible TextView under root showing exactly this text; null if none. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the view or, where it has no click listener, the nearest ancestor that has one (a list row, a tab). */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

package com.dz.office;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.dz.office.functionmodel.login.LoginInitialActivity;
import com.dz.office.librarybundle.bean.TokenBean;
import com.dz.office.librarybundle.bean.UserBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubserver.StubServer;
import wendu.dsbridge.DWebView;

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

    /** A valid 18-digit ID card number no other test uses. */
    public static String newIdNumber() {
        int n = PHONES.incrementAndGet();
        String body = "110105" + LocalDate.of(1960, 1, 1).plusDays(n % 18000).format(DateTimeFormatter.BASIC_ISO_DATE)
                + String.format("%03d", n / 18000 % 1000);
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * weight[i];
        return body + "10X98765432".charAt(sum % 11);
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

    /** Logs the seeded legal person in (as LegalFragment does) and caches the login. */
    public static UserBean loginLegal() {
        JsonObject login = new JsonObject();
        login.addProperty("userName", "13800000002");
        login.addProperty("pwd", "Legal@123");
        login.addProperty("deptCode", "91511700MA62A0001P");
        login.addProperty("authorizeClient", "app");
        CacheUtils.saveDeptCode("91511700MA62A0001P");
        return cacheLogin("13800000002", api("account/login/jPersonByPwd", null, login));
    }

    private static UserBean cacheLogin(String userName, JsonObject token) {
        TokenBean tokenBean = new Gson().fromJson(token, TokenBean.class);
        UserBean user = new Gson().fromJson(api("account/info/get", tokenBean.getAccessToken(), new JsonObject()), UserBean.class);
        CacheUtils.saveLoginName(userName);
        CacheUtils.saveToken(tokenBean);
        CacheUtils.saveUser(user);
        return user;
    }

    /** Fills in the login screen's password form and submits it, as a user does. */
    public static void submitLogin(LoginInitialActivity login, String userName, String pwd) {
        ((EditText) login.findViewById(R.id.edUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.edPassword)).setText(pwd);
        login.chAgree.setChecked(true);
        login.findViewById(R.id.tvSubmit).performClick();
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

    /** The system WebView under the activity's DWebView (R.id.webView): X5 is not loaded here. */
    public static android.webkit.WebView webView(Activity activity) {
        return (android.webkit.WebView) ((DWebView) activity.findViewById(R.id.webView)).getView();
    }

    /** The URL the activity's web view loaded last. */
    public static String loadedUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Clicks the list item (a child of a RecyclerView) that shows the text. */
    public static void clickItem(View root, String text) {
        View view = find(root, text);
        if (view == null) fail("no visible \"" + text + "\"");
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The screen's whole view tree. */
    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The visible TextView under root that shows the text; null if none. */
    public static TextView withText(View root, String text) {
        return (TextView) find(root, text);
    }

    /** Clicks the view or, where it has no click listener, the nearest ancestor that has one (a tab, a label). */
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

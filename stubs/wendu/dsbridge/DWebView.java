package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for DSBridge's DWebView (X5 flavour): a TBS WebView that lets the page call Java
 * objects registered with addJavascriptObject. The page calls the injected interface object
 * "_dsbridge": call(methodName, argsJson), argsJson = {"data": arg, "_dscbstub": "callbackName"}.
 * "ns.method" picks the object registered under namespace ns, a bare name the default (null)
 * namespace. The object's @JavascriptInterface method (Object arg, CompletionHandler handler) or
 * (Object arg) is run on the main thread with the "data" value (a String, JSONObject, number...;
 * the app reads it with toString()). handler.complete(result) evaluates
 * callbackName("result") in the page; a synchronous method's return value is call()'s answer.
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";

    private final Map<String, Object> mJavascriptObjects = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argsJson) {
                return DWebView.this.call(methodName, argsJson);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        mJavascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * What the page's _dsbridge.call(methodName, argsJson) runs; callable from any thread.
     */
    public String call(String methodName, String argsJson) {
        FutureTask<String> task = new FutureTask<>(() -> {
            int dot = methodName.lastIndexOf('.');
            Object target = mJavascriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            JSONObject args = new JSONObject(argsJson);
            Object arg = args.opt("data");
            String callback = args.optString("_dscbstub", null);
            Method method;
            try {
                method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
            } catch (NoSuchMethodException e) {
                method = target.getClass().getMethod(name, Object.class);
            }
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                throw new NoSuchMethodException(methodName + " is not a @JavascriptInterface method");
            }
            if (method.getParameterTypes().length == 1) {
                Object ret = method.invoke(target, arg);
                return ret == null ? null : ret.toString();
            }
            method.invoke(target, arg, new CompletionHandler() {
                @Override
                public void complete(String retValue) {
                    if (callback != null) {
                        String script = callback + "(" + JSONObject.quote(retValue) + ")";
                        mMainHandler.post(() -> evaluateJavascript(script, null));
                    }
                }
            });
            return null;
        });
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
        try {
            return task.get();
        } catch (Exception e) {
            Log.e(TAG, "call " + methodName + " failed", e);
            return null;
        }
    }
}

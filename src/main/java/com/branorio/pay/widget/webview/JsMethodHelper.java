/*
 * Lets page JavaScript call Java objects through prompt(). genJavascriptInterfacesString walks a
 * name-to-object map, and createJsMethod defines a window object for each name, with one function
 * per exposed method. Each function sends a "native:"-prefixed JSON message naming the object, the
 * method and the arguments. handleJsInterface parses that message and passes it to
 * invokeJSInterfaceMethod, which finds the object in the same map, matches the method by argument
 * classes, invokes it and answers the prompt. Both sides must use the same map so the names agree.
 * syncCookie separately writes device and app cookies for a URL.
 */
package com.branorio.pay.widget.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.branorio.pay.core.PayCore;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 为WebView添加调用native Java interface方法的辅助类
 */
public class JsMethodHelper {
    // 匹配 native:方法
    public static final String MSG_PROMPT_HEADER = "native:";

    //匹配JsonObject中键为obj的值，该值是用来找到调用对象
    private static final String KEY_INTERFACE_NAME = "obj";

    //匹配JsonObject中键为func的值，该值是调用对象中所包含的方法
    private static final String KEY_FUNCTION_NAME = "func";

    //匹配JsonObject中键为args的值，该值是调用方法所需的参数
    private static final String KEY_ARG_ARRAY = "args";

    //Object自带的方法，不暴露给js
    private static final String[] filterMethodList = {"getClass", "hashCode", "notify", "notifyAll",
            "equals", "toString", "wait"};

    //调用java方法的参数前缀
    private static final String VAR_ARG_PREFIX = "arg";

    /**
     * Returns a "javascript:" URL wrapping one immediately invoked function. An empty map yields
     * "" rather than an empty wrapper. An exception while emitting is printed, no further
     * interfaces are added, and the closing "})()" is still appended.
     */
    public static String genJavascriptInterfacesString(Map<String, Object> mJsInterfaceMap) {
        if (mJsInterfaceMap.size() == 0) {
            return "";
        }

        Iterator iterator = mJsInterfaceMap.entrySet().iterator();
        StringBuilder jsSb = new StringBuilder();
        jsSb.append("javascript:(function nativeMethodDelegate(){");
        try {
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String interfaceName = (String) entry.getKey();
                Object jsInterface = entry.getValue();
                createJsMethod(interfaceName, jsInterface, jsSb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsSb.append("})()");
        return jsSb.toString();
    }

    /**
     * For "Bridge" with String pay(String,int) this emits:
     * if(typeof(window.Bridge)!='undefined'){}else { window.Bridge={ pay:function(arg0,arg1) {
     * return prompt('native:'+JSON.stringify({obj:'Bridge',func:'pay',args:[arg0,arg1]})); }, };
     * }, so an existing window property is left as it is.
     */
    private static void createJsMethod(String interfaceName, Object jsInterface, StringBuilder jsSb) {
        if (TextUtils.isEmpty(interfaceName) || jsInterface == null || jsSb == null) {
            return;
        }

        Class clazz = jsInterface.getClass();
        jsSb.append("if(typeof(window.");
        jsSb.append(interfaceName);
        jsSb.append(")!='undefined'){");
        jsSb.append("}else {");
        jsSb.append("    window.");
        jsSb.append(interfaceName);
        jsSb.append("={");

        // getMethods also returns inherited public methods, so the Object methods are dropped by
        // name, and only methods carrying @JavascriptInterface get a JS function.
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            if (filterMethods(methodName)) {
                continue;
            } else {
                if (isHaveJavaInterface(method)) {
                    jsSb.append("        ");
                    jsSb.append(methodName);
                    jsSb.append(":function(");
                    // Parameters are named arg0 to argN-1. The loop stops one short so that the
                    // last name has no trailing comma, and zero parameters give an empty list.
                    int parLen = method.getParameterTypes().length;
                    if (parLen > 0) {
                        for (int i = 0; i < parLen - 1; i++) {
                            jsSb.append(VAR_ARG_PREFIX);
                            jsSb.append(i);
                            jsSb.append(",");
                        }
                        jsSb.append(VAR_ARG_PREFIX);
                        jsSb.append(parLen - 1);
                    }
                    jsSb.append(") {");
                    // A non-void method returns prompt's value, which is the string later passed
                    // to result.confirm; a void method discards it.
                    if (method.getReturnType() != void.class) {
                        jsSb.append("            return ");
                        jsSb.append("prompt('");
                        jsSb.append(MSG_PROMPT_HEADER);
                        jsSb.append("'+");
                    } else {
                        jsSb.append("            prompt('");
                        jsSb.append(MSG_PROMPT_HEADER);
                        jsSb.append("'+");
                    }
                    jsSb.append("JSON.stringify({");
                    jsSb.append(KEY_INTERFACE_NAME);
                    jsSb.append(":'");
                    jsSb.append(interfaceName);
                    jsSb.append("',");
                    jsSb.append(KEY_FUNCTION_NAME);
                    jsSb.append(":'");
                    jsSb.append(methodName);
                    jsSb.append("',");
                    jsSb.append(KEY_ARG_ARRAY);
                    jsSb.append(":[");
                    // The same names are used in the same order, so position i in the JSON args
                    // array is Java parameter i.
                    if (parLen > 0) {
                        for (int k = 0; k < parLen - 1; k++) {
                            jsSb.append(VAR_ARG_PREFIX);
                            jsSb.append(k);
                            jsSb.append(",");
                        }
                        jsSb.append(VAR_ARG_PREFIX);
                        jsSb.append(parLen - 1);
                    }
                    jsSb.append("]})");
                    jsSb.append(");");
                    jsSb.append("        }, ");

                }
            }
        }
        jsSb.append("    };");
        jsSb.append("}");
    }

    /**
     * Matches by name only, so every overload that has one of these names is excluded.
     */
    private static boolean filterMethods(String methodName) {
        for (String m : filterMethodList) {
            if (m.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHaveJavaInterface(Method method) {
        try {
            Annotation[] anns = method.getAnnotations();
            if (anns.length == 0) {
                return false;
            }
            for (Annotation ann : anns) {
                if (ann instanceof JavascriptInterface) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 处理js的请求
     */
    public static boolean handleJsInterface(WebView view, String url, String message, String defaltValue, JsPromptResult result, Map<String, Object> interfaceMap) {
        //将JavaScriptObject.stringfy字符串转换成Java代码并运行
        String callMessage = message.substring(MSG_PROMPT_HEADER.length());
        // Expects a message like native:{"obj":"Bridge","func":"pay","args":["a",3]}, and the
        // first MSG_PROMPT_HEADER.length() characters are dropped without a check. A parse error,
        // a missing key or a failed call ends in result.cancel() and false.
        try {
            JSONObject jsonObj = new JSONObject(callMessage);

            String interfaceName = jsonObj.getString(JsMethodHelper.KEY_INTERFACE_NAME); //obj
            String functionName = jsonObj.getString(JsMethodHelper.KEY_FUNCTION_NAME);  //func
            JSONArray argsJsonArray = jsonObj.getJSONArray(JsMethodHelper.KEY_ARG_ARRAY);//args

            int argsLength = argsJsonArray.length();

            // Stays null when args is empty, and Method.invoke takes a null array as no arguments.
            Object[] argsObjectArray = null;
            if (argsLength > 0) {
                argsObjectArray = new Object[argsLength];
                for (int i = 0; i < argsLength; i++) {
                    Object arg = argsJsonArray.get(i);
                    // JSONObject.NULL prints as "null" and is turned into Java null, so the method
                    // receives null rather than that object.
                    if( !arg.toString().equals("null") )
                        argsObjectArray[i] = arg;
                    else
                        argsObjectArray[i] = null;
                }
            }

            //是否处理成功
            boolean isSuccess = invokeJSInterfaceMethod(interfaceMap, result, interfaceName, functionName, argsObjectArray);
            // Only a handled call returns here; every other path falls through and cancels the
            // prompt.
            if (isSuccess) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling ends the pending prompt, which then returns null in JavaScript.
        result.cancel();
        return false;
    }

    private static boolean invokeJSInterfaceMethod(Map<String, Object> interfaceMap, JsPromptResult result, String interfaceName, String functionName, Object[] argsObjectArray) {
        // An unknown interface name cancels at once, without any reflection.
        Object interfaceObj = interfaceMap.get(interfaceName);
        boolean isSuccess = false;
        if (interfaceObj == null) {
            result.cancel();
            return false;
        }
        Class<?>[] classArray = null;
        int argsLength = 0;
        if (argsObjectArray != null) {
            argsLength = argsObjectArray.length;
        }
        // Parameter types come from the parsed values: args ["a",3,true,1.5] look up
        // (String,int,boolean,double), and a null argument is looked up as String.
        if (argsLength > 0) {
            classArray = new Class[argsLength];
            for (int i = 0; i < argsLength; i++) {
                classArray[i] = getClassFromJsonObject(argsObjectArray[i]);
            }
        }

        try {
            // getMethod needs an exact public match; NoSuchMethodException is printed and the
            // method returns false.
            Method method = interfaceObj.getClass().getMethod(functionName, classArray);
            //只调用注入给js的方法
            if (!filterMethods(functionName) && isHaveJavaInterface(method)) {
                //调用的时候参数不能错
                Object retObj = method.invoke(interfaceObj, argsObjectArray);
                // A null result or a void method answers with ""; otherwise toString is used, so
                // Integer 5 becomes "5".
                boolean isVoid = (retObj == null) || method.getReturnType().equals(void.class);
                String ret = isVoid ? "" : retObj.toString();
                result.confirm(ret);
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
        return isSuccess;
    }

    /**
     * Turns boxed Integer, Boolean, Float and Double into int, boolean, float and double, so
     * getMethod matches methods declared with those primitive types. Other classes, such as Long,
     * are kept as they are.
     */
    private static Class<?> getClassFromJsonObject(Object objectnValue) {
        Class clazz = objectnValue == null ? String.class : objectnValue.getClass();
        if (clazz == Integer.class) {
            clazz = Integer.TYPE;
        } else if (clazz == Boolean.class) {
            clazz = Boolean.TYPE;
        } else if (clazz == Float.class) {
            clazz = Float.TYPE;
        } else if (clazz == Double.class) {
            clazz = Double.TYPE;
        }
        return clazz;
    }

    /**
     * 同步给h5的数据
     *
     * @param url
     * @param context
     */
    public static void syncCookie(String url, Context context) {
        // The application context is used only for the package name and for the sync before
        // LOLLIPOP.
        Context ctx = context.getApplicationContext();
        CookieManager cookieManager = CookieManager.getInstance();
        String deviceType = Build.MANUFACTURER + "-" + Build.PRODUCT;
        String osPlatform = "android";
        String browserId = "pay";
        String appId = ctx.getPackageName();
        String appVersion = PayCore.getInstance().getAppVersion();
        String uuid = getUuid();

        // Each cookie carries Domain and Path attributes, so it is sent for the whole domain on
        // every path, not only for this url.
        cookieManager.setCookie(url, "deviceType=" + deviceType + ";Domain=.wallet.example;Path=/");
        cookieManager.setCookie(url, "osPlatform=" + osPlatform + ";Domain=.wallet.example;Path=/");
        cookieManager.setCookie(url, "jdpay_browserId=" + browserId + ";Domain=.wallet.example;Path=/");
        cookieManager.setCookie(url, "jdpay_appVersion=" + appVersion + ";Domain=.wallet.example;Path=/");
        cookieManager.setCookie(url, "jdpay_appId=" + appId + ";Domain=.wallet.example;Path=/");
        cookieManager.setCookie(url, "jdpay_sdkVersion=3.00.31.10" + ";Domain=.wallet.example;Path=/");
        cookieManager.setCookie(url, "UUID=" + uuid + ";Domain=.wallet.example;Path=/");

        cookieManager.setCookie(url, "deviceType=" + deviceType + ";Domain=.wallet.example;Path=/");
        cookieManager.setCookie(url, "osPlatform=" + osPlatform + ";Domain=.wallet.example;Path=/");

        //重新获取
        cookieManager.getCookie(url);

        // Before API 21, cookies are flushed through CookieSyncManager; newer CookieManager
        // versions do not need it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(ctx).sync();
        }
    }

    /**
     * Random on every call, so each syncCookie call sets a new UUID cookie.
     */
    private static String getUuid() {
        return UUID.randomUUID().toString();
    }
}

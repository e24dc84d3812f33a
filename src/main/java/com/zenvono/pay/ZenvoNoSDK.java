/*
 * Static facade that forwards each SDK call by reflection to a proxy object. The proxy is the
 * singleton of a FusionSDK or ZenvoNoPaySDK class when one is found; otherwise init prepares the
 * Small plugin framework to load from assets, and sdkInit resolves the proxy only after an upgrade
 * check and plugin setup complete. Until a proxy exists, forwarded calls do nothing and return
 * null, which some getters turn into "" or false. Lifecycle events reach the proxy through one
 * shared ActivityCallbacksImpl that is pointed at the proxy's callbacks when it is resolved.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.zenvono.pay.api.ActivityCallbacks;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.inter.RoleType;
import com.zenvono.pay.inter.WebRefreshListener;

import net.wequick.small.ReflectionUnseal;
import net.wequick.small.Small;
import net.wequick.small.UpgradeManager;
import net.wequick.small.a.a;

public class ZenvoNoSDK {
    private static String TAG = ZenvoNoSDK.class.getSimpleName();
    public static boolean isRestartApp = false;
    /**
     * Exists from class load, so getActivityCallbacks never returns null; it gets its target in
     * setUpProxyInstance.
     */
    private static ActivityCallbacksImpl sActivityCallbacks = new ActivityCallbacksImpl(null);
    /**
     * Null until setUpProxyInstance finds a class whose getInstance returns an object; every
     * forwarded call checks it first.
     */
    private static Object sProxyInstance;

    private static Object callProxyMethod(String methodName) {
        return callProxyMethod(methodName, new Class[]{}, new Object[]{});
    }

    /**
     * With no proxy it returns null without calling anything, so null must be read as "not
     * available"; otherwise the method is looked up by the exact parameter types given, which is
     * why primitive parameters are declared as int.class or boolean.class.
     */
    private static Object callProxyMethod(String methodName, Class[] classArray, Object[] argsArray) {
        if (sProxyInstance == null) return null;
        return Reflect.invokeMethod(sProxyInstance, methodName, classArray, argsArray);
    }

    /**
     * Resolves the proxy once. The bundled FusionSDK class is preferred; ZenvoNoPaySDK is used only
     * when FusionSDK cannot be found. In plugin mode this must run after Small has loaded the
     * plugin, which is why sdkInit calls it again from onComplete.
     */
    private static void setUpProxyInstance() {
        // Once the proxy is resolved, later calls return here without taking the lock.
        if (sProxyInstance != null)
            return;

        synchronized (ZenvoNoSDK.class) {
            // [1] Try to find 'com.zenvono.pay.FusionSDK'
            Class clazz = Reflect.classFrom("com.zenvono.pay.FusionSDK");
            if (clazz == null) {
                // [1]-1 Not found, try to find 'com.zenvono.pay.ZenvoNoPaySDK'
                clazz = Reflect.classFrom("com.zenvono.pay.ZenvoNoPaySDK");
            }

            // [2]-1 Use the found class to get its singleton instance
            sProxyInstance = Reflect.invokeStaticMethod(clazz, "getInstance", new Class[]{}, new Object[]{});

            // [2]-2 Bridge the activity callbacks by setting the instance's implementation
            if (sProxyInstance instanceof ActivityCallbacks) {
                sActivityCallbacks.setProxy((ActivityCallbacks) sProxyInstance);
            } else {
                sActivityCallbacks.setProxy((ActivityCallbacks) Reflect.invokeMethod(sProxyInstance, "getActivityCallbacks", new Class[]{}, new Object[]{}));
            }
        }
    }

    /**
     * True means no proxy class was found in the app, so the SDK must be loaded as a plugin.
     */
    private static boolean isEnablePlugin() {
        // Performs the proxy lookup as a side effect, so calling it also resolves the proxy when a
        // class is present.
        setUpProxyInstance();
        return sProxyInstance == null;
    }

    public static ActivityCallbacksImpl getActivityCallbacks() {
        return sActivityCallbacks;
    }

    /**
     * Cached flag: the value pushed to the proxy and the fallback returned when the proxy gives no
     * answer.
     */
    private static boolean isDebugMode = false;

    public static boolean isDebugMode() {
        // A non-null answer from the proxy overwrites the cache; with no proxy the last value set
        // is returned, false initially.
        Object isDebug = callProxyIsDebugMode();
        if (isDebug != null) {
            isDebugMode = (boolean) isDebug;
        }
        return isDebugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        // The flag is stored before forwarding, so a value set before the proxy exists is still
        // applied when sdkInit later calls callProxySetDebugMode.
        isDebugMode = debugMode;
        callProxySetDebugMode();
    }

    private static void callProxySetDebugMode() {
        callProxyMethod("setDebugMode", new Class[]{boolean.class}, new Object[]{isDebugMode});
    }

    private static Object callProxyIsDebugMode() {
        return callProxyMethod("isDebugMode");
    }


    private static void _sdkInit(Activity act, ZenvoNoSDKListener listener) {
        callProxyMethod("init", new Class[]{Activity.class, ZenvoNoSDKListener.class}, new Object[]{act, listener});
    }


    public static void init(Application application) {
        // 设置反射破解
        ReflectionUnseal.a(application);

        // Plugin setup runs only when no proxy class was found; in direct mode nothing more is
        // needed here.
        if (!isEnablePlugin())
            return;

        Small.setLoadFromAssets(true); // 直接加载Asset目录的插件
        Small.preSetUp(application);
        if (!a.a(application))
            Small.setUp(application, null);
        Log.d("AF_SDK", "Current process is main process:" + a.a(application));
    }

    /**
     * Direct mode calls the proxy's init and pushes the debug flag at once. Plugin mode defers the
     * proxy lookup, init and flag push until UpgradeManager finishes and Small reports completion,
     * so SDK calls made before then find no proxy and do nothing.
     */
    public static void sdkInit(final Activity act, boolean isRestartApp, final ZenvoNoSDKListener listener) {
        ZenvoNoSDK.isRestartApp = isRestartApp;
        // [2] 初始化SDK
        if (!isEnablePlugin()) {

            _sdkInit(act, listener);
            callProxySetDebugMode();
        } else {
            new UpgradeManager(act).a(new UpgradeManager.b() {
                @Override
                public void onFinish() {
                    Small.setUp(act, new Small.b() {
                        @Override
                        public void onComplete() {
                            // The lookup is repeated because it can only succeed once the plugin's
                            // classes are loaded; the earlier attempt in isEnablePlugin left the
                            // proxy null.
                            setUpProxyInstance();
                            _sdkInit(act, listener);
                            callProxySetDebugMode();
                        }
                    });
                }
            });
        }
    }

    public static void sdkInit(final Activity act, final ZenvoNoSDKListener listener) {
        // Same as the three-argument form with isRestartApp set to false.
        sdkInit(act, false, listener);
    }

    /**
     * 获取SDK版本号
     *
     * @return sdkversion
     */
    public static String getSDKVersion() {
        // Returned as a constant rather than asked of the proxy.
        return "5.7.5";
    }

    /**
     * 用户登录
     *
     * @param activity 执行登录动作的那个activity
     */
    public static void login(final Activity activity) {
        // The proxy method names differ from these public names, so renaming either side breaks
        // the reflective lookup without a compile error.
        callProxyMethod("anfanLogin", new Class[]{Activity.class}, new Object[]{activity});
    }


    /**
     * 用户退出登录
     *
     * @param activity 执行退出动作的那个activity
     */
    public static void logout(Activity activity) {
        callProxyMethod("anfanLogout", new Class[]{Activity.class}, new Object[]{activity});
    }


    public static void changeAccount( Activity activity) {
        callProxyMethod("changeAccount", new Class[]{Activity.class}, new Object[]{activity});
    }

    public static void pay(Activity activity, OrderInfo orderInfo,
                           String productId) {
        // productId travels beside the OrderInfo as its own argument.
        callProxyMethod("anFanPay", new Class[]{Activity.class, OrderInfo.class, String.class}, new Object[]{activity, orderInfo, productId});
    }

    /**
     * 上传角色数据，用于数据统计
     *
     * @param activity   执行Activity实例
     * @param roleType   动作类型
     * @param roleId     角色id
     * @param roleName   角色名字
     * @param level      等级
     * @param serverId   区服id
     * @param serverName 区服名字
     */
    public static void setRoleData(Activity activity, RoleType roleType, String roleId, String roleName, int level, String serverId, String serverName) {
        // Both signatures are tried in turn, first without RoleType and then with it; level is
        // passed as a primitive int to match the declared parameter types.
        callProxyMethod("setRoleData", new Class[]{Activity.class, String.class, String.class, int.class, String.class, String.class},
                new Object[]{activity, roleId, roleName, level, serverId, serverName});

        callProxyMethod("setRoleData", new Class[]{Activity.class, RoleType.class, String.class, String.class, int.class, String.class, String.class},
                new Object[]{activity, roleType, roleId, roleName, level, serverId, serverName});
    }


    /**
     * 获取oaid
     *
     * @return oaid
     */
    public static String getOaid() {
        // Returns null, not an empty string, when there is no proxy or no answer, unlike getOpenId
        // and getChannelID.
        return (String) callProxyMethod("getOaid");
    }

    /**
     * 实名认证
     *
     * @param activity
     */
    public static void realNameRegister(Activity activity) {
        callProxyMethod("realNameRegister", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 防沉迷查询
     *
     * @param activity
     */
    public static void preventWallowQuery(Activity activity) {
        callProxyMethod("preventWallowQuery", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 获取open ID
     *
     * @return 获取openid，没有时返回空字符串
     */
    public static String getOpenId() {
        String openId = (String) callProxyMethod("getOpenId");
        // A missing proxy and a null answer both become "".
        return openId == null ? "" : openId;
    }

    /**
     * 重置支付状态
     *
     * @param activity
     */
    public static void resetPayStatus(Activity activity) {
        callProxyMethod("resetPayStatus", new Class[]{Activity.class}, new Object[]{activity});
    }

    public static void customEvent(String eventType, int value) {
        // customEvent and keyAction share one signature and differ only in the proxy method they
        // name.
        callProxyMethod("customEvent", new Class[]{String.class, int.class}, new Object[]{eventType, value});
    }

    public static void keyAction(String eventType, int value) {
        callProxyMethod("keyAction", new Class[]{String.class, int.class}, new Object[]{eventType, value});
    }

    public static void consumeVirtualCurrency(int value) {
        callProxyMethod("consumeVirtualCurrency", new Class[]{int.class}, new Object[]{value});
    }

    /**
     * 调用个人中心
     *
     * @param activity
     */
    public static void viewUserInfo(Activity activity) {
        callProxyMethod("anfanViewUserInfo", new Class[]{Activity.class}, new Object[]{activity});

    }

    /**
     * 隐藏切换账号按钮
     *
     * @param isHide 是否要隱藏
     */
    public static void hideChangeAccount(boolean isHide) {
        callProxyMethod("hideChangeAccount", new Class[]{boolean.class}, new Object[]{isHide});
    }

    /**
     * 返回用户是否已登录状态
     */
    public static boolean isLogin() {
        Boolean isLogin = (Boolean) callProxyMethod("isLogin");
        // A missing proxy or a null answer reads as not logged in.
        return isLogin == null ? false : isLogin;
    }

    /**
     * 获取渠道id
     *
     * @return 渠道id，没有时返回空字符串
     */
    public static String getChannelID() {
        String channeId = (String) callProxyMethod("getChannelID");
        // A missing proxy and a null answer both become "".
        return channeId == null ? "" : channeId;
    }

    /**
     * 打开SDK提供的页面
     * @param activity
     * @param value 页面类型
     */
    public static void openSDKActivity(Activity activity,int value) {
        callProxyMethod("openSDKActivity",new Class[]{Activity.class,int.class},new Object[]{activity,value});
    }

    public static void setWebRefreshListener(WebRefreshListener webRefreshListener) {
        callProxyMethod("setWebRefreshListener",new Class[]{WebRefreshListener.class},new Object[]{webRefreshListener});
    }
}

/*
 * Adapts the ZenvoNoSDK login and payment library to the ISuperSDK interface the game uses.
 * initSDK registers one listener. Its login and logout callbacks are turned into JSON events and
 * sent to Unity through the hosting activity, while init, failed or cancelled logins and payment
 * outcomes only show a toast or write a log line. The lifecycle methods hand each call straight to
 * the library's activity callbacks. login, logout, pay and reportRoleData turn the game's own info
 * objects into library calls.
 */
package com.privozo.afksummer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.zenvono.pay.inter.RoleType;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperSdk implements ISuperSDK {
    SuperSdk() {
    }

    @Override
    public void initSDK(final Activity activity) {
        MyLog.log(MyLog.TagSuperSDK, "initSDK");
        ZenvoNoSDK.sdkInit(activity, new ZenvoNoSDKListener() {
            @Override
            public void onInitSuccess() {
                MyLog.log(MyLog.TagSuperSDK, "初始化成功");
            }

            @Override
            public void onInitFailure(String err) {
                MyLog.log(MyLog.TagSuperSDK, "初始化失败");
            }

            @Override
            public void onLoginSuccess(String openId, String token) {
                Toast.makeText(activity, "登录成功:" + openId, Toast.LENGTH_LONG).show();
                MyLog.log(MyLog.TagSuperSDK, "onLoginSuccess");
                JSONObject jsonObject = new JSONObject();
                try{
                    jsonObject.put("event", 10000099);
                    jsonObject.put("open_id", openId);
                    jsonObject.put("token", token);
                    // The next line casts the captured activity to MainActivity, so initSDK must
                    // receive a MainActivity. Any other type throws ClassCastException, which the
                    // JSONException catch does not stop.
                    MyLog.log("登录：" + openId);
                    ((MainActivity)activity).SendJsonToUnity(jsonObject.toString());
                }catch (JSONException exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onLoginFailure(String err) {
                Toast.makeText(activity, "登录失败:" + err, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoginCancel() {
                Toast.makeText(activity, "登录取消:", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onChangeUser() {
                // The toast appears only when the library reports no logged-in user. Either way
                // the logout handling below runs, so Unity receives the same event as for a normal
                // logout.
                if (!ZenvoNoSDK.isLogin()) {
                    Toast.makeText(activity, "切换账号", Toast.LENGTH_LONG).show();
                }
                onLogout();
            }

            @Override
            public void onLogout() {
                Toast.makeText(activity, "用户退出", Toast.LENGTH_SHORT).show();
                MyLog.log(MyLog.TagSuperSDK, "logout");
                JSONObject jsonObject = new JSONObject();
                try{
                    // Only the event code is sent; Unity gets no user data with a logout.
                    jsonObject.put("event", 20000010);
                    ((MainActivity)activity).SendJsonToUnity(jsonObject.toString());
                }catch (JSONException exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onPaySuccess(String orderId) {
                Toast.makeText(activity, "支付提示：订单 " + orderId + " 已支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayFailure(String orderId) {
                Toast.makeText(activity, "支付提示：订单 " + orderId + " 已支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayCancel() {
                Toast.makeText(activity, "放弃支付", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Each lifecycle forwarder below hands the call unchanged to the library's activity
        // callbacks, so the host activity must call them from its matching lifecycle methods.
        ZenvoNoSDK.getActivityCallbacks().onNewIntent(activity, intent);
    }

    @Override
    public void onStart(Activity activity) {
        ZenvoNoSDK.getActivityCallbacks().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        ZenvoNoSDK.getActivityCallbacks().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ZenvoNoSDK.getActivityCallbacks().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        ZenvoNoSDK.getActivityCallbacks().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        ZenvoNoSDK.getActivityCallbacks().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ZenvoNoSDK.getActivityCallbacks().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ZenvoNoSDK.getActivityCallbacks().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        ZenvoNoSDK.getActivityCallbacks().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ZenvoNoSDK.getActivityCallbacks().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void login(Activity activity) {
        MyLog.log("java login");
        ZenvoNoSDK.login(activity);
    }

    @Override
    public void logout(Activity activity) {
        ZenvoNoSDK.logout(activity);
    }

    @Override
    public void exit(Activity activity) {
    }

    @Override
    public void pay(Activity activity, SelfPayInfo selfPayInfo) {
        // Locale.US symbols keep a dot as the decimal separator whatever the device locale, and
        // the pattern forces two decimals: an amt of "6" becomes "6.00" and "12.5" becomes
        // "12.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // amt arrives as text; a value that is not a number makes parseDouble throw
        // NumberFormatException out of pay.
        double amt = Double.parseDouble(selfPayInfo.amt);
        // The order info takes ext, the formatted amount, the product name and the description in
        // that constructor order; notice_url goes as a separate argument.
        ZenvoNoSDK.pay(activity,
                new OrderInfo(selfPayInfo.ext,
                            decimalFormat.format(amt),
                            selfPayInfo.productName,
                            selfPayInfo.productDesc),
                        selfPayInfo.notice_url);
    }

    @Override
    public void submitRoleData(Activity activity, SelfRoleInfo roleInfo) {
    }

    @Override
    public void reportRoleData(Activity activity, RoleType roleType, SelfRoleInfo roleInfo) {
        // level must hold a plain integer string such as "12"; anything else makes parseInt throw
        // before the library is called.
        ZenvoNoSDK.setRoleData(activity,
                roleType,
                roleInfo.role_id,
                roleInfo.role_name,
                Integer.parseInt(roleInfo.level),
                roleInfo.serverId,
                roleInfo.serverName);
    }
}

/*
 * Gates the game launch on two runtime permissions, phone state and external storage write. On API
 * 23 and later, if either is missing, a Timer re-requests both every 100 ms and starts
 * MainActivity once both are granted; below API 23, or when both are already granted, it starts
 * MainActivity at once. A denial reported to onRequestPermissionsResult stops the polling and
 * shows a dialog whose button restarts the check on the first press and opens a settings screen on
 * later presses. The polling timer, the denial handler and onDestroy share mTimer_CheckAll, whose
 * null value means no poll is running.
 */
package com.privozo.afksummer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

public class RequestPermisionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Used as the request code for every request in this class, including the storage one;
     * onRequestPermissionsResult does not branch on it.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;
    /**
     * Holds this activity; GotoPermissionSettings resolves and starts its intents through it.
     */
    private RequestPermisionActivity context;

    Timer mTimer_CheckPhoneState;
    Timer mTimer_CheckStorage;
    /**
     * Timer for the combined check; set back to null whenever polling stops, which
     * onRequestPermissionsResult relies on to tell whether a denial still needs handling.
     */
    Timer mTimer_CheckAll;
    /**
     * Counts presses of the error dialog's button: a press while it is 0 restarts the check, any
     * later press opens settings and finishes.
     */
    int CheckCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set; this activity only drives the permission flow and then hands off
        // to MainActivity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        StartCheckPermission();
    }

    private void StartCheckPermission(){
        // Both permissions are requested as one set so a single polling loop covers them.
        String [] permitions = {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission(permitions);
    }

    /**
     * Checks phone state alone: if granted it moves straight on to CheckStorage, otherwise it
     * polls every 100 ms until granted and then moves on. Below API 23 it starts the game directly
     * without checking storage.
     */
    private void CheckPhoneState(){
        Log.i("cytx", "check android.permission.READ_PHONE_STATE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//6.0才用动态权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.i("cytx", "未授权,去授权 android.permission.READ_PHONE_STATE");

                mTimer_CheckPhoneState = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        // Runs on the Timer's background thread and is re-sent on every tick until
                        // the check below passes.
                        ActivityCompat.requestPermissions(RequestPermisionActivity.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);

                        if (ContextCompat.checkSelfPermission(RequestPermisionActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                            // Cancelling from inside its own task stops later ticks; the current
                            // run still continues into CheckStorage.
                            mTimer_CheckPhoneState.cancel();

                            CheckStorage();
                        }

                    }
                };
                mTimer_CheckPhoneState.schedule(task, 0, 100);
            } else {
                Log.i("cytx", "已授权...android.permission.READ_PHONE_STATE");
                CheckStorage();
            }
        }else{
            Log.d("cytx", "版本<=8.0");
            GotoUnity();
        }
    }

    /**
     * Same pattern as CheckPhoneState for the storage permission, ending in GotoUnity once it is
     * granted or not needed.
     */
    private void CheckStorage(){
        Log.i("cytx", "check android.permission.WRITE_EXTERNAL_STORAGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//6.0才用动态权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.i("cytx", "未授权,去授权 android.permission.WRITE_EXTERNAL_STORAGE");

                mTimer_CheckStorage = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        ActivityCompat.requestPermissions(RequestPermisionActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_PHONE_STATE);

                        if (ContextCompat.checkSelfPermission(RequestPermisionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            mTimer_CheckStorage.cancel();
                            GotoUnity();
                        }
                    }
                };
                mTimer_CheckStorage.schedule(task, 0, 100);
            } else {
                GotoUnity();
            }
        }else{
            GotoUnity();
        }
    }

    /**
     * Shows a one-button dialog naming the denied permission. Example: the first denial finds
     * CheckCount 0, so the press calls StartCheckPermission and the count becomes 1; a second
     * denial finds 1, so the press opens settings, finishes this activity and the count becomes 2.
     */
    private void ShowError(String str){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限申请");
        builder.setMessage("请在设置中开启"+str+",以正常游戏。");

        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (CheckCount > 0){
                            GotoPermissionSettings();
                            finish();
                        }else{
                            StartCheckPermission();
                        }
                        CheckCount ++;
                    }
                });

        // Called from onRequestPermissionsResult, so the dialog is built on the thread delivering
        // that result.
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Mismatched arrays are ignored rather than indexed, which would otherwise risk reading
        // past the shorter one.
        if (permissions.length != grantResults.length) {
            return;
        }
        // The loop stops at the first denied permission it handles; every branch that cancels the
        // timer for a known permission returns.
        for (int i = 0; i < grantResults.length; i++) {
            Log.d("cytx", "onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + permissions[i] + " grantResults:" + grantResults[i]);
            // On a denial, polling stops here so the retry loop does not stack a request on top
            // of the error dialog. A stacked request that is denied after polling stopped finds
            // no timer: its error dialog is already showing.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                if (mTimer_CheckAll == null) {
                    return;
                }
                mTimer_CheckAll.cancel();
                mTimer_CheckAll = null;
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)){
                    ShowError("设备信息权限");
                    return;
                }else if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ShowError("存储空间权限");
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running poll so the timer thread does not keep requesting permissions for a
        // destroyed activity.
        super.onDestroy();
        if (mTimer_CheckAll != null) {
            mTimer_CheckAll.cancel();
        }
    }

    /**开启权限*/
    private void GotoPermissionSettings(){
        // Tries vendor permission screens in a fixed order: two security apps launched by package
        // name, then three explicit intents, each guarded by its own catch, and finally this app's
        // details page in system settings. An exception escaping the last attempt is printed and
        // swallowed, so the caller still goes on to finish.
        try{

            // getLaunchIntentForPackage returns null when that package is absent or has no
            // launcher entry, so the next candidate is tried instead of throwing.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
            if (intent != null) {
                context.startActivity(intent);
                return;
            }

            intent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if(intent !=null){
                context.startActivity(intent);
                return;
            }

            // An explicit component that is not installed makes startActivity throw, and that
            // exception is what moves control to each nested fallback below.
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
            intent.putExtra("extra_pkgname", context.getPackageName());
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("packageName", context.getPackageName());
                try {
                    context.startActivity(intent);
                } catch (Exception ee) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName comp = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.permissionmanager.ui.MainActivity");

                    intent.setComponent(comp);
                    try {
                        context.startActivity(intent);
                    } catch (Exception eee) {
                        // 其它普通情况下，跳转到应用设置界面
                        intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On API 9 and later the details screen is opened by package URI; the
                        // FROYO branch covers older releases, so together the two conditions cover
                        // every version.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                        }
                        context.startActivity(intent);
                    }
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Starts MainActivity and finishes this activity so back navigation does not return here; it
     * may be reached from the Timer thread as well as the UI thread.
     */
    private void GotoUnity(){
        Log.i("cytx", "GotoUnity ");
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    private void CheckPermission(final String[] permissions){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//6.0才用动态权限
            // allPermissonAllow is checked once before polling, so a fully granted set launches
            // the game without creating a timer.
            if (allPermissonAllow(permissions) == false){
                // Requests the whole set every 100 ms, all under request code 1. It stops once
                // every permission is granted, when onRequestPermissionsResult sees a denial, or
                // when this activity is destroyed.
                mTimer_CheckAll = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        ActivityCompat.requestPermissions(RequestPermisionActivity.this, permissions, REQUEST_READ_PHONE_STATE);

                        // Checked after each request; on success the timer is cancelled and nulled
                        // before launching, so a late denial result finds no active poll and
                        // returns early.
                        if (allPermissonAllow(permissions)){
                            mTimer_CheckAll.cancel();
                            mTimer_CheckAll = null;
                            GotoUnity();
                        }

                    }
                };
                mTimer_CheckAll.schedule(task, 0, 100);
            }else{
                GotoUnity();
            }
        }else{
            GotoUnity();
        }
    }

    /**
     * Returns true only if every listed permission is granted; the loop checks them all without
     * stopping early, and an empty array yields true.
     */
    private boolean allPermissonAllow(String[] permissions){
        boolean isAllowed = true;
        for(int i = 0; i<permissions.length;i++){
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {//PERMISSION_GRANTED(0)为允许，其他都为不允许
                isAllowed = false;
            }
        }
        return isAllowed;
    }
}

/*
 * Hosts the Unity player full-screen and forwards the activity's lifecycle, focus, memory,
 * configuration and input events to it and to the SDK adapter held in _superSDK. Public methods
 * form a bridge for Unity: analytics calls pass through to ThinkingAnalyticsMgr, and payment,
 * guest-login and exit actions send JSON event codes back to the GameManager object. When manifest
 * meta-data asks for it on Android 6.0 or later, init is put off until the storage and phone-state
 * permissions have been checked through onResume and onRequestPermissionsResult.
 */
package com.privozo.afksummer;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity {
	/**
	 * Created in onCreate, before any lifecycle or input forwarding below can reach it.
	 */
	protected UnityPlayer mUnityPlayer;
	protected SuperSdk _superSDK;
	/**
	 * True while init is still waiting on the permission check. Each path that finally calls init
	 * sets it false, so the deferred init runs once.
	 */
	public boolean needCheckPermisson = false;
	protected String[] needPermissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};

	private static final int PERMISSON_REQUESTCODE = 0;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		// Window features must be requested before any content view is set, which is why this
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		this.setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		ThinkingAnalyticsMgr.init(this);
		needCheckPermisson = needPermissions();
		Log.d("Unity", "needCheckPermisson:" + needCheckPermisson);
		// If a permission check is needed, init is put off until onResume, where checkPermissions
		// calls it once nothing is left to request, or until a request is denied.
		if(!needCheckPermisson) {
			init();
		}
	}

	public void init(){
		Log.d("Unity", "game init:");
	}

	@Override protected void onNewIntent(Intent intent)
	{
		setIntent(intent);
		_superSDK.onNewIntent(this, intent);
	}

	@Override protected void onStart()
	{
		super.onStart();
		_superSDK.onStart(this);
	}

	@Override protected void onRestart()
	{
		super.onRestart();
		_superSDK.onRestart(this);
	}

	@Override protected void onPause()
	{
		super.onPause();
		// Unity's player pauses and resumes along with the activity, and in both methods it is
		// called before the SDK forwarder.
		mUnityPlayer.pause();
		_superSDK.onPause(this);
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		_superSDK.onResume(this);	
		// The check repeats on every resume, including the one after the system permission dialog
		// closes, until all permissions pass or a request is denied.
		if(needCheckPermisson){
			checkPermissions(needPermissions);
		}
	}

	@Override protected void onStop()
	{
		super.onStop();
		_superSDK.onStop(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		_superSDK.onDestroy(this);
		mUnityPlayer.quit();
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		_superSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the running-critical trim level is passed on as a low-memory signal; milder levels
		// are ignored.
		if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
		_superSDK.onConfigurationChanged(this, newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events, such as repeated keys or a character string, go straight to
		// Unity. Others take the normal dispatch path that ends in onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event);	}
	@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event);	}

	public void SendMessageToUnity(String param){//给一个明确的接受消息的对象，没必要广播，一定要指定相关的函数名
		// UnitySendMessage needs the exact GameObject name and method name on the Unity side;
		// GameManager.AndroidMessage receives the plain string.
		UnityPlayer.UnitySendMessage("GameManager","AndroidMessage",param);
	}

	public void SendJsonToUnity(String param){//给一个明确的接受消息的对象，没必要广播，一定要指定相关的函数名
		// Same target object, but AndroidJsonData receives the JSON event payloads built by the
		// methods below.
		UnityPlayer.UnitySendMessage("GameManager","AndroidJsonData",param);
	}

	public void track(String eventName, String jsonStr){
		ThinkingAnalyticsMgr.track(eventName, jsonStr);
	}

	public void timeEvent(String eventName){
		ThinkingAnalyticsMgr.timeEvent(eventName);
	}

	public void setSuperProperties(String jsonStr){
		ThinkingAnalyticsMgr.setSuperProperties(jsonStr);
	}

	public void login(String accountId){
		ThinkingAnalyticsMgr.login(accountId);
	}

	public void thinkingDataLogout(){
		ThinkingAnalyticsMgr.logout();
	}

	public void guestLogin(){
		JSONObject jsonObject = new JSONObject();
		try{
			Log.d("Unity", "guestLogin: ");
			jsonObject.put("event", 10000090);
			SendJsonToUnity(jsonObject.toString());
		}catch (JSONException exception) {
			exception.printStackTrace();
		}

	}
	// 退出应用
	public void exitByUnity() {
		finish();
	}
	//支付成功
	public void PaySuccess(){
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("event", 20000003);
			SendJsonToUnity(jsonObject.toString());
		}catch (JSONException exception) {
			exception.printStackTrace();
		}

	}

	//取消支付
	public void exitPay(){
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("event", 20000002);
			SendJsonToUnity(jsonObject.toString());
		}catch (JSONException exception) {
			exception.printStackTrace();
		}
	}

	//退出游戏
	public void killProcess(){
		_superSDK.exit(this);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	//显示退出窗口
	public void showGameExit(){
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("event", 20000008);
			SendJsonToUnity(jsonObject.toString());
		}catch (JSONException exception) {
			exception.printStackTrace();
		}

	}

	public Boolean needPermissions() {
		int currentapiVersion = Build.VERSION.SDK_INT;
		Boolean isCheckPermisson = false;
		// Runtime permissions exist only from Android 6.0 (API 23), so older devices skip the
		// check entirely.
		if (currentapiVersion < Build.VERSION_CODES.M) {
			return isCheckPermisson;
		}
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if(info.metaData != null) {
				// check_permissions must be an integer meta-data value. If it is absent, the cast
				// of null throws and the catch leaves the result false.
				int perMiss = (int) info.metaData.get("check_permissions");
				if (perMiss == 1) {
					isCheckPermisson = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isCheckPermisson;
	}

	/**
	 * 检查权限是否获取设置
	 *
	 */
	private void checkPermissions(String... permissions) {
		// Called from every onResume while the check is pending. A non-empty list opens the system
		// dialog, and closing it triggers another onResume. An empty list ends the check and runs
		// init.
		List<String> needRequestPermissonList = findDeniedPermissions(permissions);
		if (null != needRequestPermissonList
				&& needRequestPermissonList.size() > 0) {
			ActivityCompat.requestPermissions(UnityPlayerActivity.this, needRequestPermissonList.toArray(
					new String[needRequestPermissonList.size()]),
					PERMISSON_REQUESTCODE);
		}else{
			needCheckPermisson = false;
			init();
		}
	}

	// 找出尚未授予的权限
	private List<String> findDeniedPermissions(String[] permissions) {
		List<String> needRequestPermissonList = new ArrayList<String>();
		for (String perm : permissions) {
			checkPermission(perm, android.os.Process.myPid(),
					android.os.Process.myUid());
			// A permission is requested again when it is not granted or when the system says a
			// rationale should be shown.
			if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					this, perm)) {
				needRequestPermissonList.add(perm);
			}
		}
		return needRequestPermissonList;
	}

	// 是否全部授权
	private boolean verifyPermissions(int[] grantResults) {
		// An empty results array counts as all granted, as happens when a request is interrupted;
		// onResume will then check again.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 同意 授权显示提示框
	 *
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		// A denial ends the check and runs init anyway after the toast. When everything is granted
		// nothing happens here, and the next onResume finds no denied permissions and calls init.
		if (requestCode == PERMISSON_REQUESTCODE) {
			if (!verifyPermissions(grantResults)) {
				showToast("请先允许权限,否则会影响程序正常使用");
				needCheckPermisson = false;
				init();
			}
		}
		_superSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	// 提示
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected Bundle metaData;
	/**
	 * Must run before getMetaString or getMetaInt; until then, or when the app has no meta-data,
	 * those return "" and 0.
	 */
	public void initMeta(){
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if(info.metaData != null) {
				metaData = info.metaData;
			}
		}catch (Exception e){

		}
	}

	public String getMetaString(String key){
		if(metaData != null){
			return (String)metaData.get(key);
		}
		return "";
	}

	public int getMetaInt(String key){
		if(metaData != null){
			// The key must hold an integer; a missing key makes the cast of null throw
			// NullPointerException.
			return (int)metaData.get(key);
		}
		return 0;
	}
}

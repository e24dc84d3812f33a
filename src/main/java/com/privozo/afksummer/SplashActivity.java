/*
 * Shows full-screen splash layouts one after another on a timer, then opens MainActivity and
 * finishes. onCreate shows the first layout and starts the chain. ShowSplash schedules each next
 * step with a delay taken from deleySets. Each step either switches layout or, once currentCount
 * reaches splashCount, calls ShowComplete.
 */
package com.privozo.afksummer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.fzqbxb.xxl.fzqbtt.R;

public class SplashActivity extends Activity {

    private final int SPLASH_DISPLAY_LENGHT = 3000;
    int currentCount = 0;
    int splashCount = 1;
    /**
     * Delays in milliseconds, indexed by currentCount; entry 0 is the wait before the first step.
     */
    int[] deleySets = {5000, 2000, 2000, 2000, 2000, 2000};
    private Handler handler;
    private static Activity mActivity;


    final int[] splashLayouts = new int[] {
            R.layout.splash_layout1,
            R.layout.splash_layout2,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_layout1);

        // mActivity is static, so only one live instance in the process stays. Any other instance
        // finishes at once while it is not destroyed.
        if (mActivity != null && !mActivity.equals(this) && !mActivity.isDestroyed()) {
            finish();
            return;
        }
        mActivity = this;

        // With splashCount at 1, this schedules one step after 5000 ms. By then currentCount is 1,
        // so that step goes straight to ShowComplete.
        ShowSplash(deleySets[currentCount]);
        currentCount += 1;
    }

    // 按延时依次切换闪屏，全部显示完后跳转
    public void ShowSplash(long interval){
        Log.d("Unity", "ShowSplash: " + interval);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (currentCount >= splashCount) {
                    ShowComplete();
                } else {
                    // The next step is scheduled before the increment, so its delay and the layout
                    // set here share the same index.
                    ShowSplash(deleySets[currentCount]);
                    Log.d("Unity", "currentCount: " + currentCount);
                    setContentView(splashLayouts[currentCount]);
                    currentCount++;
                }
            }
        }, interval);
    }

    //计时结束时跳转Activity
    public void ShowComplete(){
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}

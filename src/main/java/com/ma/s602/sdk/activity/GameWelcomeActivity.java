/*
 * Shows a splash screen, then hands off to the game. The welcome layout is looked up by name and
 * its splash image fades in over two seconds. When that fade ends, the listener starts the game's
 * main activity by class name and closes this screen.
 */
package com.ma.s602.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class GameWelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at runtime through getIdentifier, which returns 0 if no
        // layout called welcome exists in the app's package.
        setContentView(getResources().getIdentifier("welcome", "layout", getPackageName()));
        appendAnimation();

    }

    /**
     * 设置渐显动画
     */
    private void appendAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        // A repeat count of 0 means the fade plays once, so the REVERSE mode never comes into
        // play.
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(2000);
        ImageView ContentView = (ImageView) findViewById(getResources().getIdentifier("img_splash", "id", getPackageName()));
        // If img_splash is not found in the content view, a fresh copy of the layout is inflated
        // and its first child is used. This assumes the root is a RelativeLayout whose child 0 is
        // the image.
        if ( ContentView == null) {
            int layoutId = getResources().getIdentifier("welcome", "layout", getPackageName());
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(GameWelcomeActivity.this).inflate(layoutId,  null);
            ContentView = (ImageView) layout.getChildAt(0);
        }
        ContentView.setAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the fade is the only trigger for leaving the splash.
                startGameActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 打开渠道游戏主界面
     */
    private void startGameActivity() {
        try {
            // The game's main activity (the build template's SDK602_GAME_ACTIVITY slot).
            Class channelActivityClass =Class.forName("com.synono.cqsrc.AppActivity");
            Intent mainIntent = new Intent(this, channelActivityClass);
            startActivity(mainIntent);
            // Finishing keeps the splash out of the back stack once the game is running.
            finish();
        } catch (Exception e) {
            // If the game class cannot be loaded, the error is only printed and the splash stays
            // open.
            e.printStackTrace();
        }
    }
}

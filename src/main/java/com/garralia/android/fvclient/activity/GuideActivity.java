/*
 * Shows an onboarding pager whose pages advance on their own every three seconds. It leaves for
 * the main or login screen when the experience button is clicked or the centre or enter key is
 * pressed. onCreate builds the pager and its dot indicator. onResume starts a self-rescheduling
 * scroll loop and onStop cancels it, while touching the pager pauses the loop on press and
 * restarts it on release. The handler and the paused flag together keep resumeAutoScroll from
 * scheduling a second loop while one is pending.
 */
package com.garralia.android.fvclient.activity;

import unnamed.ViewPagerScroller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garralia.android.fvclient.adapter.GuideViewPagerAdapter;
import unnamed.CommonParams;
import com.garralia.android.fvclient.view.CircleIndicator;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Set true by startAutoScroll while a scroll callback is pending and cleared by
     * pauseAutoScroll; resumeAutoScroll checks it so a loop already scheduled is not started
     * again.
     */
    private boolean paused;
    private final Handler handler = new Handler();

    private void openNextScreen() {
        // The guide marker is written first, whichever screen follows.
        CommonParams.putInt("GuideVersion",2);
        if (FVNetClient.mResponseApiLoginSync.isLoginOk()) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
        } else {
            LoginActivity.start(this);
        }
        // Finishing drops the guide from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    private void setupViewPager() {
        // Replaces ViewPager's private scroller by reflection so page changes use
        // ViewPagerScroller with an accelerating curve; if the field cannot be found or set, the
        // error is printed and the default scroller stays.
        try {
            //通过反射修改mScroller
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(this, new AccelerateInterpolator());
            mField.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        List<View> views = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        // The three guide layouts are inflated childCount times, giving 6 pages; starting at 6 / 2
        // = 3 puts the pager on the first page of the second copy, which the indicator maps back
        // to dot 3 % 3 = 0.
        int childCount = 2;
        for (int i = 0; i < childCount; i++) {
            views.add(inflater.inflate(R.layout.view_guide1, null));
            views.add(inflater.inflate(R.layout.view_guide2, null));
            views.add(inflater.inflate(R.layout.view_guide3, null));
        }
        GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(adapter.getCount() / childCount);
        viewPager.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pauseAutoScroll();
                    break;
                case MotionEvent.ACTION_UP:
                    resumeAutoScroll();
                    break;
            }
            // Returning false leaves the event to the ViewPager, so swiping still works.
            return false;
        });

        final CircleIndicator indicator = findViewById(R.id.indicator);
        // Three dots, one for each distinct guide layout; this must be set before setViewPager,
        // which builds the dots from it.
        indicator.setViewCount(3);
        indicator.setViewPager(viewPager);
    }

    private void startAutoScroll() {
        if (viewPager == null) return;
        paused = true;
        // Each run advances one page with smooth scrolling and schedules the next, so the loop
        // repeats every 3000 ms until pauseAutoScroll removes it.
        handler.postDelayed(() -> {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            startAutoScroll();
        }, 3000);
    }

    private void resumeAutoScroll() {
        if (paused) return;
        startAutoScroll();
    }

    private void pauseAutoScroll() {
        // A null token removes every pending callback and message on this handler, which cancels
        // the scroll loop.
        handler.removeCallbacksAndMessages(null);
        paused = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textExperienceNow) {
            openNextScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        setContentView(R.layout.activity_guide);
        TextView tv = findViewById(R.id.textExperienceNow);
        viewPager = findViewById(R.id.viewPager);
        setupViewPager();
        tv.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                openNextScreen();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAutoScroll();
    }

    @Override
    protected void onStop() {
        pauseAutoScroll();
        super.onStop();
    }

}

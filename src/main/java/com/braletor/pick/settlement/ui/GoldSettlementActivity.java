/*
 * Full-screen reward dialog that shows a SettlementTemplateBean passed in the "gold_bean" extra.
 * onCreate and onNewIntent both go through handleIntent to showTemplate. showTemplate renders the
 * HTML text, starts a looping rotation of the highlight image, logs a show event, and starts a
 * countdown that keeps the close icon hidden until it ends. A null template finishes the activity.
 * The back key does nothing, so the close icon is the only in-screen way out. The presenter can
 * replace the template through templateReceiveResult. onDestroy detaches the presenter and stops
 * the animator and the timer.
 */
package com.braletor.pick.settlement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletor.base.R;
import com.braletor.base.base.TopBaseActivity;
import com.braletor.base.manager.ActivityTracker;
import com.braletor.base.common.view.ShapeTextView;
import com.braletor.pick.LsApplication;
import com.braletor.pick.settlement.bean.SettlementTemplateBean;
import com.braletor.pick.settlement.contract.SettlementContract;
import com.braletor.pick.settlement.presenter.SettlementPresenter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

/**
 * 内置金币页面
 */

public class GoldSettlementActivity extends TopBaseActivity implements View.OnClickListener, SettlementContract.SettlementView {
    private SettlementPresenter presenter;
    /**
     * Holds the template most recently received, whether from an intent or from the presenter.
     */
    private SettlementTemplateBean template;

    private View rootView;
    private ImageView headLight;//高光
    private TextView rewardText;//奖励文字
    private ShapeTextView countdownText;//倒计时
    private ImageView closeIcon;//关闭按钮
    private ValueAnimator rotationAnimator;//旋转动画
    private CountDownTimer countdownTimer;

    /**
     * Parcels the template into the "gold_bean" extra, which handleIntent reads back.
     */
    public static void startVideoRewardActivity(SettlementTemplateBean template) {
        Intent intent = ActivityTracker.buildIntent(GoldSettlementActivity.class.getName());
        intent.putExtra("gold_bean", template);
        ActivityTracker.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward_layout);
        presenter = new SettlementPresenter();
        presenter.setView(this);
        rootView = findViewById(R.id.root_reward);
        headLight = findViewById(R.id.reward_head_light);
        rewardText = findViewById(R.id.tv_reward_monery);
        countdownText = findViewById(R.id.close_time_countdown);
        closeIcon = findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a live instance replaces the shown template. getIntent still
        // returns the first intent, because setIntent is not called.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        template = intent.getParcelableExtra("gold_bean");
        showTemplate(template);

    }

    private void showTemplate(SettlementTemplateBean template) {
        // The text is rendered as HTML. Null or empty text leaves the previous label in place.
        if (template != null && !TextUtils.isEmpty(template.getText())) {
            rewardText.setText(Html.fromHtml(template.getText()));
        }
        if (template != null) {
            // Created only once and kept running across later templates: one full turn every 3000
            // ms, linear, repeating forever.
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(headLight, "rotation", 0f, 360f);
                rotationAnimator.setDuration(3000);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotationAnimator.start();
            }
            rootView.setVisibility(View.VISIBLE);
            // Logged each time a non-null template is shown, including replacements.
            MobclickAgent.onEvent(LsApplication.getInstance().getApplicationContext(), "reward_dialog_show");
            // Defaults to 3 seconds when the countdown string is null or not an integer. For
            // example "5" gives 5, while "5s" gives 3.
            int countdown = 3;
            try {
                countdown = Integer.parseInt(template.getCountdown());

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            startCountdown(countdown);
        } else {
            // With no template there is nothing to show, so the screen closes.
            finish();
        }
    }

    /**
     * 开始倒计时
     *
     * @param time 倒计时的设置时长，单位：S
     */
    private void startCountdown(int time) {
        // Cancels any earlier timer so that two timers never drive the same label.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Zero or a negative count shows the close icon at once, with no timer.
        if (time > 0) {
            countdownText.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.GONE);
            // Runs for time seconds with a tick every second, e.g. 5 gives 5000 ms. The label rounds
            // up, so 4999 ms shows 5.
            countdownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
                }

                @Override
                public void onFinish() {
                    // When the count runs out, the label is swapped for the close icon.
                    countdownText.setVisibility(View.GONE);
                    closeIcon.setVisibility(View.VISIBLE);
                }
            };

            countdownTimer.start();
        } else {
            countdownText.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is consumed. onBackPressed is empty, so back leaves the screen
        // open. Repeats of a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        // Cancelling the animator and timer here stops their callbacks from touching views after
        // destroy.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        if (countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view registered with this listener.
        if (v.getId() == R.id.close_icon) {
            finish();
        }
    }

    @Override
    public void complete() {
        closeProgressDialog();
    }


    @Override
    public void showError(int errorCode, String msg) {
        // Any error reported by the presenter closes the screen.
        finish();
    }

    @Override
    public void templateReceiveResult(SettlementTemplateBean reward) {
        // The field is updated even while finishing, but the template is drawn only when the
        // activity is not finishing.
        this.template = reward;
        if (!isFinishing()) {
            showTemplate(reward);
        }
    }

    @Override
    public void onBackPressed() {
    }
}

package core.base.common.anim;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Endless clockwise turns of a clock face's hands about their own centre. The minute hand turns
 * three times as fast as the hour hand, the same ratio the refresh header uses while dragging.
 */
public class ClockAnimations {
    /** 分针一圈 ms */
    private static final long MINUTE_TURN_MILLIS = 600;
    /** 时针一圈 ms */
    private static final long HOUR_TURN_MILLIS = MINUTE_TURN_MILLIS * 3;

    public static RotateAnimation hourRotation() {
        return rotation(HOUR_TURN_MILLIS);
    }

    public static RotateAnimation minuteRotation() {
        return rotation(MINUTE_TURN_MILLIS);
    }

    private static RotateAnimation rotation(long turnMillis) {
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(turnMillis);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }
}

/*
 * Describes the effect used between two scenes: a fixed TransitionType and a changeable duration.
 * The public constructor rejects a null type and picks a default duration for each type, which
 * setDuration can later override. For parceling, the type is stored as its enum ordinal, with -1
 * meaning no type, followed by the duration, and the Parcel constructor reverses that encoding.
 */
package com.syvitia.video.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvitia.video.engine.exception.InvalidArgumentException;

/**
 * 视频切换过场效果
 */
public class Transition implements Parcelable {
    public static final Creator<Transition> CREATOR = new Creator<Transition>() {
        @Override
        public Transition createFromParcel(Parcel in) {
            return new Transition(in);
        }

        @Override
        public Transition[] newArray(int size) {
            return new Transition[size];
        }
    };
    /**
     * 过渡效果类型
     */
    private final TransitionType type;
    /**
     * 过场时间
     */
    private long duration;

    public Transition(Parcel in) {
        int index = in.readInt();
        // A value of -1 restores a null type, and any other value indexes TransitionType.values(),
        // so reordering the enum constants would make existing parcels decode to a different type.
        type = index == -1 ? null : TransitionType.values()[index];
        duration = in.readLong();
    }

    /**
     * Copies the type and the current duration, so a clone keeps any value set through setDuration
     * rather than the type's default.
     */
    private Transition(Transition cloneTransition) {
        type = cloneTransition.getType();
        duration = cloneTransition.getDuration();
    }

    /**
     * Transition构造函数
     */
    public Transition(TransitionType type) throws InvalidArgumentException {
        this.type = type;
        if (this.type == null) {
            throw new InvalidArgumentException(" TransitionType is null");
        }
        // Picks a default duration by type; for example, TRANSITION_SCALE gets 400 and
        // TRANSITION_FADE gets 1500. The four TRANSITION_MOVE types are not listed, so they reach
        // default and get 750.
        switch (this.type) {
            case TRANSITION_SEGMENT:
                duration = 700;
                break;
            case TRANSITION_WATERDROP:
                duration = 1000;
                break;
            case TRANSITION_STRETCH_UP:
            case TRANSITION_STRETCH_DOWN:
            case TRANSITION_STRETCH_LEFT:
            case TRANSITION_STRETCH_RIGHT:
                duration = 1200;
                break;
            case TRANSITION_SCALE:
                duration = 400;
                break;
            case TRANSITION_FADE:
                duration = 1500;
                break;
            default:
                duration = 750;
                break;
        }
    }

    /**
     * 克隆
     */
    @Override
    public Transition clone() {
        return new Transition(this);
    }

    /**
     * getter of mDuration
     *
     * @return mDuration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * getter of mType
     *
     * @return mType
     */
    public TransitionType getType() {
        return type;
    }

    /**
     * setter of mDuration
     *
     * @param duration 过场时间
     * @return Transition
     */
    public Transition setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public String toString() {
        return "Transition{" +
                "mType=" + type +
                ", mDuration=" + duration +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeLong(duration);
    }
}

package com.liulishuo.okdownload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

/**
 * Here is an observer of the task which be execution from executed to end(with any cause).
 */
public interface b_2 {

    /**
     * Callback when the task is started.
     */
    void a(c_2 task);

    /**
     * Callback when the task is end.
     */
    void a(c_2 task, EndCause cause, @Nullable Exception realCause);

    /**
     * Callback when download from breakpoint.
     */
    void a(
            @NonNull c_2 task,
            @NonNull com.liulishuo.okdownload.g.d.b_2 cause);

    /**
     * Callback when download from the beginning.
     */
    void a(
            @NonNull c_2 task,
            @NonNull com.liulishuo.okdownload.g.d.b_2 cause,
            @Nullable ResumeFailedCause realCause);
}

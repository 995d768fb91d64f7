package com.liulishuo.okdownload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

/**
 * Here is an observer of the task which be execution from executed to end(with any cause).
 */
public interface a_2 {

    /**
     * Callback when the task is started.
     */
    void a(@NonNull c_2 task);

    /**
     * Callback when turn out connection state for connection case.
     */
    void a(@NonNull c_2 task,
           int blockIndex,
           int responseCode,
           @NonNull Map<String, List<String>> responseHeaderFields);

    /**
     * Callback for a block with a byte count.
     */
    void a(@NonNull c_2 task, int blockIndex, long length);

    /**
     * Callback with an int value and header fields.
     */
    void a(@NonNull c_2 task,
           int value,
           @NonNull Map<String, List<String>> headerFields);

    /**
     * Callback when the task is end.
     */
    void a(@NonNull c_2 task, @NonNull EndCause cause, @Nullable Exception realCause);

    /**
     * Callback when download from breakpoint.
     */
    void a(@NonNull c_2 task,
           @NonNull com.liulishuo.okdownload.g.d.b_2 cause);

    /**
     * Callback when download from the beginning.
     */
    void a(@NonNull c_2 task,
           @NonNull com.liulishuo.okdownload.g.d.b_2 cause,
           @NonNull ResumeFailedCause realCause);

    /**
     * Callback when turn into connection state.
     */
    void a(@NonNull c_2 task,
           @NonNull Map<String, List<String>> requestHeaderFields);

    /**
     * Callback for a block with a byte count.
     */
    void b(@NonNull c_2 task, int blockIndex, long length);

    /**
     * Callback with an int value and header fields.
     */
    void b(@NonNull c_2 task,
           int value,
           @NonNull Map<String, List<String>> headerFields);

    /**
     * Callback for a block with a byte count.
     */
    void c(@NonNull c_2 task, int blockIndex, long length);
}

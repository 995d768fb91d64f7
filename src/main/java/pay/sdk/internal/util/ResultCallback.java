package pay.sdk.internal.util;

/**
 * A two-value result, e.g. (isOk, answer) of a pay center check.
 */
public interface ResultCallback<A, B> {
    void onResult(A a, B b);
}

/*
 * Common parent for the package's analytics events, holding their shared resend counter.
 */
package dorberio;

import analytics.sdk.event.core.AnalyticsEvent;

/**
 * description: 自定义事件的基类
 */
public abstract class BaseEvent extends AnalyticsEvent {
    /**
     * Package-private so each subclass's retrySend can raise it and its reset can zero it.
     */
    int retryCount = 0;
}

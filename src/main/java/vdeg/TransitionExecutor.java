package vdeg;

/**
 * 过渡 工具类
 */
public class TransitionExecutor {
    /**
     * 线程执行工具类
     */
    private static final TaskExecutor EXECUTOR = new TaskExecutor("TransitionTask", 4);

    /**
     * 执行 过渡 任务
     * @param run   过渡 任务
     */
    public static void execute(Runnable run) {
        // All transition tasks share one static executor.
        EXECUTOR.execute2(run);
    }
}

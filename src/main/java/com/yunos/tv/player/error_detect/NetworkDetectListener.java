package com.yunos.tv.player.error_detect;

/**
 * Network detect listener
 *
 */
public interface NetworkDetectListener {
    /**
     * network detect begin
     */
    void onDetectBegin();

    /**
     * network detect end
     * @param report the detect report
     */
    void onDetectEnd(String report);

    /**
     * move to next detect step
     * @param step current step
     * @param extra extra info of the step
     */
    void onStepBegin(int step, String extra);

    /**
     * step detect end
     * @param step current step
     * @param result current step result
     * @param extra extra info of the step
     */
    void onStepEnd(int step, int result, String extra);

    /**
     * current step detect indicator update
     * @param step current step
     * @param extra add extra info to let player outside know what happened
     */
    void onStepUpdate(int step, String extra);
}

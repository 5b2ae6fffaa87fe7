package listener;

/** Bind-state changes that DcsBindHelper.notifyUser reports. */
public interface BindCallback {
    void onBound();

    /**
     * Only the status callback carries a value, a raw int code.
     */
    void onBindStatus(int status);

    void onUnbound();

    void onRebound();
}

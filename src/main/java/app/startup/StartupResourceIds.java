package app.startup;

/**
 * Resource ids used by the startup code.
 */
public final class StartupResourceIds {

    /**
     * Id of the string that metadata values are compared against during discovery.
     */
    public static final int androidx_startup = 2131689499;
}

package di;

/**
 * The injector that Hilt_AppstoreApplication's component hands out. The Application has no
 * injected members, so injecting it does nothing.
 */
public interface AppstoreApplicationInjector {
    /**
     * Takes no argument because there is nothing to inject.
     */
    void injectAppstoreApplication();
}

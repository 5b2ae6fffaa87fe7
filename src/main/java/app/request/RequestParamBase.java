/*
 * Base for self-typed params that start with a null url and method.
 */
package app.request;

public abstract class RequestParamBase<P extends RequestParamBase<P>> extends RequestParam<P> {

    protected RequestParamBase() {
        super(null, null);
    }

}

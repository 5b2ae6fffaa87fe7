/*
 * Ties the generic param builder to UrlParam by passing the param up.
 */
package app.request;

public final class UrlParamBuilder extends ParamBuilder<UrlParam, UrlParamBuilder> {
    public UrlParamBuilder(UrlParam urlParam) {
        super(urlParam);
    }
}

/*
 * Lists three handling outcomes; the shown code attaches no behavior to them.
 */
package com.baidu.duer.common.base.observer;

public enum ObserverHandleType {
    HANDLE_INTERCEPT,
    HANDLE_PASS,
    PASS,
}

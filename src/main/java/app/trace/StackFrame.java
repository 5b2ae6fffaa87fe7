/*
 * Exposes a frame's caller frame and its stack trace element.
 */
package app.trace;

public interface StackFrame {

    StackFrame getCallerFrame();

    StackTraceElement getStackTraceElement();

}

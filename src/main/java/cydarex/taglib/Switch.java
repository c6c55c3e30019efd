/*
 * Lets nested tags ask an enclosing switch whether a case may run.
 */
package cydarex.taglib;

public interface Switch {
    public boolean eval(boolean v);
}

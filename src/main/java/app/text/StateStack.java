/*
 * Stack of mode records with a cached top reference. getValue and setValue use the top record's
 * secondary field, or a fallback value when the stack is empty.
 */
package app.text;

import java.util.Vector;

public class StateStack {

    public Vector stack = new Vector();
    public ModeFlags top = null;
    public int emptyValue = 0;

    public void pop() {
        // Popping an empty stack does nothing.
        if (stack.size() > 0) {
            stack.removeElementAt(stack.size() - 1);
            // top is recomputed after each removal so it keeps pointing at the last element.
            top = stack.size() > 0 ? (ModeFlags) stack.get(stack.size() - 1) : null;

            // Once the stack runs empty the fallback value resets to 4
            if (top == null) {
                emptyValue = 4;
            }
        }
    }

    public boolean hasState() {
        return top != null;
    }

    public int getValue() {
        return top == null ? emptyValue : top.secondary;
    }

    /**
     * Requires a non-empty stack, because top is dereferenced without a check.
     */
    public void increment() {
        ++top.primary;
    }

    public void push(int kind) {
        // Kinds other than 0 and 1 are ignored, leaving both the stack and top unchanged.
        if (kind == 0 || kind == 1) {
            stack.add(new ModeFlags(kind));
            top = (ModeFlags) stack.get(stack.size() - 1);
        }
    }

    public void setValue(int v) {
        if (top != null) {
            top.secondary = v;
        } else {
            emptyValue = v;
        }
    }
}

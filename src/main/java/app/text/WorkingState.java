/*
 * Three separate 16-element int arrays, zero-filled when the object is created.
 */
package app.text;

public class WorkingState {

    public int[] stateA = new int[16];
    public int[] stateB = new int[16];
    public int[] stateC = new int[16];
}

/*
 * Holds start and end indexes and times, and links to a following record through next.
 */
package app.text;

public class LinkedRecord extends Attribute2 {
   public int startIndex;
   public int endIndex;
   public long startTime;
   public long endTime;
   public LinkedRecord next = null;
}

/*
 * Static helpers, sharing no state, that each pass a string literal and three integers to a method
 * of StringDecoder or Messages and return its String result.
 */
package app.text;

public class IntFormatter2 {

    public static String toVersionText(int major, int minor, int revision) {
        // toVersionText, toVersionString and concatInts make this same call, so they return equal
        // text for equal arguments.
        return StringDecoder.formatInts2("", major, minor, revision);
    }

    public static String toVersionString(int major, int minor, int revision) {
        return StringDecoder.formatInts2("", major, minor, revision);
    }

  public static String concatInts(int a, int b, int c) {
    return StringDecoder.formatInts2( "" , a, b, c);
  }

    public static String joinInts(int first, int second, int third) {
        // Unlike the StringDecoder methods, this delegates to Messages.formatInts2.
        return Messages.formatInts2("",
                first,
                second,
                third);
    }

    public static String formatInts2(int a, int b,int c){
    	String inputPattern="";
    	// The integers go to Messages.format as separate arguments, in order a, b, c.
    	return Messages.format(inputPattern, a,b,c);
    }

    // Passes the three integers to the string decoder together with its encoded argument.
    public static String keyOf(int i, int i1, int i2) {
        return StringDecoder.decode("",
                i, i1, i2);
    }

    // Delegates to StringDecoder with an empty leading string.
    public static String formatInts2Decoded (int first, int second, int third) {
        return StringDecoder.decode("", first, second, third);
    }
}

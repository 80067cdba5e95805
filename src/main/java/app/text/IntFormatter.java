package app.text;

import java.io.File;

public class IntFormatter {

    public static String formatVersion(int major, int minor, int patch) {
        return StringDecoder.joinInts("",
                major, minor, patch);
    }

    public static String formatRevision(int major, int minor, int patch) {
        return StringDecoder.joinInts("",
                major, minor, patch);
    }

    // Formats three integers with an empty pattern.
    public static String formatTriple(int first, int second, int third) {
        return Messages.format("",
                first, second, third);
    }

    public static String formatInts(int arg0, int arg1, int arg2) {
        return StringDecoder.format("", arg0, arg1, arg2);
    }

// Formats three integers through Messages with an empty pattern key.
	public static String formatIntsMessages(int i, int i1, int i2)
    {
		return Messages.format("",
                i, i1, i2);
    }

   public static String buildIntTriple(int a, int b, int c) {
      return StringDecoder.decode("", a, b, c);
   }

   // Appends the second path to the first unless the second one is absolute;
   // an empty first path yields the second one unchanged.
   public static String joinPaths(String a, String b) {
      if (a != null && a.length() != 0) {
         if (b != null && b.length() != 0) {
            if (!b.startsWith("") && !b.startsWith("")) {
               a = a.replaceAll("", "");
               String a2 = b.replaceAll("", "");
               if (!a.endsWith("")) {
                  a = a + "";
               }

               a = a + a2;
               a = a.replaceAll("", File.separator.replaceAll("", StringDecoder.decode("", 46, 4, 76)));
               return a;
            } else {
               return b;
            }
         } else {
            return a;
         }
      } else {
         return b;
      }
   }

   public static String formatIntTriple(int a, int b, int c) {
      return StringDecoder.decode("", a, b, c);
   }
}

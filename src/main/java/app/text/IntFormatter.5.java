package app.text;

import java.io.File;

public class IntFormatter {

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

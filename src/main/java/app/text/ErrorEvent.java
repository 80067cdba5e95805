/*
 * An event that carries an error code, message and detail from its source, starting with a zero
 * code and null strings.
 */
package app.text;

import java.util.EventObject;

public class ErrorEvent extends EventObject {
   public int code;
   public String message;
   public String detail;

   public ErrorEvent(Object source) {
      super(source);
      this.code = 0;
      this.message = null;
      this.detail = null;
   }
}

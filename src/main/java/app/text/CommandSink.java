/*
 * Callback set of twelve methods that pass strings, some with an int code, a boolean flag or a
 * string array; an implementer receives each event as a separate call.
 */
package app.text;

public interface CommandSink {
  void onClose(String str);
  void onOpen(String str);
  void onText(String str);
  void onPair(String str, String str2);
  void onTriple(String str, String str2, String str3, boolean z);
  void onSkip(String str);
  void onFlush(String str);
  void onCode(int i, String str);
  void onMessage(String str);
  void onMessagePair(String str, String str2);
  void onMessageFlagged(String str, String str2, String str3, boolean z);
  void onMessageList(String str, String[] strArr);
}

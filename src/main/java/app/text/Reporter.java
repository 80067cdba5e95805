/*
 * Callbacks for reporting detail by level, numeric codes and topic messages.
 */
package app.text;

public interface Reporter{public void reportDetail(final String topic, final String text, final int detailLevel);public void reportCode(final int code, final String text);public void reportMessage(final String topic,final String text);}

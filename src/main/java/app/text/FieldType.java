/*
 * Lists field kinds, with INVALID as the first constant.
 */
package app.text;

public enum FieldType {
    INVALID, TEXT, SINGLE_SELECT, MULTI_SELECT, OOB,
    HTML, HTML_OOB, INFORMATION
}

package app.text;

/** Subject slot of CertificateEntry (the fragment uses no member of it). */
public class Subject {
}

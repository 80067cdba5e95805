package app.text;

/** Certificate handle kept by FileEntryCache/CertificateBundle (the compiled files use no member of it). */
public class Certificate {
}

/*
 * Holds a list of parsed nodes with their parser and configuration, all null until assigned.
 */
package app.text;

import java.util.Vector;

public class Container {
   public Vector<Asn1Node> items;
   public CertificateSetParser owner;
   public Config2 config;

   public Container() {
      this.items = null;
      this.owner = null;
      this.config = null;
   }
}

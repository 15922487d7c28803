/*
 * Base type for reports: a table name plus a key=value payload produced by toString.
 */
package ks.cm.antivirus.report;

public abstract class InfocEvent {
      public abstract String getEventName();
      @Override
      public abstract String toString();
}

/*
 * Carries one vault-monitoring analytics event built from a package name, an email, database
 * record counts, original and remaining file counts and remaining storage. toString serializes
 * these fields in a fixed order as key=value pairs joined by &, ending with ver=1. report sends
 * that string under the event name through the shared reporting client.
 */
package ks.cm.antivirus.vault.util;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

public class VaultReport extends InfocEvent {
  private int reportVersion = 1;

  private String packageName;
  private String email;
  private int dbTotalCount;
  private int dbCloudCount;
  private int origFileCount;
  private int leftFileCount;
  private int leftStorage;

  public VaultReport(String packageName, String email, int dbTotalCount, int dbCloudCount, int origFileCount, int leftFileCount, int leftStorage) {
    this.packageName = packageName;
    this.email = email;
    this.dbTotalCount = dbTotalCount;
    this.dbCloudCount = dbCloudCount;
    this.origFileCount = origFileCount;
    this.leftFileCount = leftFileCount;
    this.leftStorage = leftStorage;
  }

  @Override
  public String getEventName() {
    return "cmsecurity_vault_monitor";
  }

  /**
   * Values are appended as they are, so a null string field is written as the text null, and an &
   * or = inside the email or package name passes into the output unchanged.
   */
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("packagename=");
    stringBuilder.append(packageName);
    stringBuilder.append("&email=");
    stringBuilder.append(email);
    stringBuilder.append("&dbtotalcount=");
    stringBuilder.append(dbTotalCount);
    stringBuilder.append("&dbcloudcount=");
    stringBuilder.append(dbCloudCount);
    stringBuilder.append("&origfilecount=");
    stringBuilder.append(origFileCount);
    stringBuilder.append("&leftfilecount=");
    stringBuilder.append(leftFileCount);
    stringBuilder.append("&leftstorage=");
    stringBuilder.append(leftStorage);
    stringBuilder.append("&ver=");
    stringBuilder.append(reportVersion);
    return stringBuilder.toString();
  }

  /**
   * Looks up the client from the application singleton on each call, and drops the event silently
   * when none is returned.
   */
  public void report() {
    MobileDubaApplication ctx = MobileDubaApplication.getInstance();
    KInfocClient client = KInfocClient.getInstance(ctx.getApplicationContext());
    if (client != null) {
      client.reportData(getEventName(), toString(), false, null);
    }
  }

}

/*
 * Builds and sends one analytics event carrying an operation code and a picture count, serialized
 * like op_type=5&pics=3&ver=1.
 */
package ks.cm.antivirus.vault.util;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

public class PicBackupReport extends InfocEvent {
  public static byte OP_RESTORE = 1;
  public static byte OP_DIALOG_CONFIRM = 2;
  public static byte OP_DIALOG_VAULT = 3;
  public static byte OP_OTHER = 4;
  public static byte OP_ENSURE_ALL = 5;

  /**
   * Sent as ver and is 1 for every event.
   */
  private int reportVersion = 1;

  private byte opType;
  private int picCount;

  public PicBackupReport(byte opType, int imagesCount) {
    this.opType = opType;
    this.picCount = imagesCount;
  }

  @Override
  public String getEventName() {
    return "cmsecurity_applock_picbackup";
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("op_type=");
    stringBuilder.append(opType);
    stringBuilder.append("&pics=");
    stringBuilder.append(picCount);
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

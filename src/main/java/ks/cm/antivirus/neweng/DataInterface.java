/*
 * Declares the parcelable contracts for a result's virus detection data and for its payment data,
 * which has no methods.
 */
package ks.cm.antivirus.neweng;

import android.os.Parcelable;

public class DataInterface {
	public static interface IVirusData extends Parcelable {
		public String getVirusName();
		public int getVirusType();
		public boolean isSuspicious();
		public boolean isLowRisk();
		public boolean isVirusLike();
		public boolean isVirus();
		public int getRiskLevel();
	}

	public static interface IPaymentData extends Parcelable {
	}
}

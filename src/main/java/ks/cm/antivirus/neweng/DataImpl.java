/*
 * Holds VirusDataImpl, the parcelable virus detection of a scan result: a name and a type from
 * which risk and suspicion are derived.
 */
package ks.cm.antivirus.neweng;

import android.os.Parcel;
import android.text.TextUtils;

public class DataImpl {
	public static class VirusDataImpl implements DataInterface.IVirusData {
		public String virusName;
		public int virusType = 2;

		@Override
		public String getVirusName() {
			return virusName;
		}

		@Override
		public int getVirusType() {
			return virusType;
		}

		@Override
		public boolean isLowRisk() {
			boolean result = false;
			if(!TextUtils.isEmpty(virusName)) {
				String compareName = virusName.toLowerCase();
				// Prefixes are matched on the lowercased name; for example, Adware.Foo is low risk
				// and Trojan.Foo is not.
				result = compareName.startsWith("notvir") || compareName.startsWith("payware") || compareName.startsWith("tool") || compareName.startsWith("adware");
			}

			return result;
		}

		/**
		 * A named detection that is not low risk.
		 */
		@Override
		public boolean isVirusLike() {
			return !TextUtils.isEmpty(virusName) && !isLowRisk();
		}

		@Override
		public boolean isVirus() {
			// Example: Trojan.Foo with type 2 is a virus, while the same name with type 1 is
			// suspicious instead.
			return isVirusLike() && !isSuspicious();
		}

		/**
		 * 0 without a detection, 1 for a low-risk one, 2 otherwise.
		 */
		@Override
		public int getRiskLevel() {
			if (TextUtils.isEmpty(virusName)) {
				return 0;
			}
			return isLowRisk() ? 1 : 2;
		}

		@Override
		public boolean isSuspicious() {
			// The default type 2 is not suspicious; only 0 and 1 are.
			return virusType == 1 || virusType == 0;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The leading 1 tells read that a name and type follow; write emits a lone 0 for null.
			dest.writeInt(1);
			dest.writeString(virusName);
			dest.writeInt(virusType);
		}

		static void write(VirusDataImpl data, Parcel dest) {
			if(data != null) {
				data.writeToParcel(dest, 0);
			}
			else {
				dest.writeInt(0);
			}
		}

		static VirusDataImpl read(Parcel source) {
			VirusDataImpl virusData = new VirusDataImpl();
			// A 0 marker yields an object with no name and type 2, which counts as risk level 0.
			if(source.readInt() == 1) {
				virusData.virusName = source.readString();
				virusData.virusType = source.readInt();
			}
			return virusData;
		}
	}
}

/*
 * Parcelable pair of strings attached to a scan result. It is written after a 1 marker, with a
 * lone 0 standing for null, so read and write stay aligned.
 */
package ks.cm.antivirus.neweng;

import android.os.Parcel;
import android.text.TextUtils;

class PaymentDataImpl implements DataInterface.IPaymentData {
	protected String first;
	protected String second;

	public static PaymentDataImpl read(Parcel source) {
		PaymentDataImpl paymentData = new PaymentDataImpl();
		// Without the marker both strings stay null, but getFirst and getSecond still return empty
		// strings.
		if (source.readInt() == 1) {
			paymentData.first = source.readString();
			paymentData.second = source.readString();
		}

		return paymentData;
	}

	public static void write(PaymentDataImpl paymentData, Parcel dest, int flags) {
		if (paymentData != null) {
			paymentData.writeToParcel(dest, flags);
		} else {
			dest.writeInt(0);
		}
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(1);
		dest.writeString(getFirst());
		dest.writeString(getSecond());
	}

	public String getFirst() {
		return nonNull(first);
	}

	public String getSecond() {
		return nonNull(second);
	}

	private String nonNull(String ori) {
		// Null and empty both map to an empty string, so writeToParcel never writes null.
		return TextUtils.isEmpty(ori) ? "" : "" + ori;
	}
}

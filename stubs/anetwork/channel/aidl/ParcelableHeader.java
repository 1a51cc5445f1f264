// Stand-in for anetwork.channel.aidl.ParcelableHeader of the anetwork channel library (not served by any
// registry): the response header, a Parcelable with no content, as app.core.ParcelableNetworkListener passes it.
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableHeader implements Parcelable {
    public static final Parcelable.Creator<ParcelableHeader> CREATOR = new Parcelable.Creator<ParcelableHeader>() {
        @Override
        public ParcelableHeader createFromParcel(Parcel source) {
            return new ParcelableHeader();
        }

        @Override
        public ParcelableHeader[] newArray(int size) {
            return new ParcelableHeader[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

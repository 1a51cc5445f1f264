// Stand-in for anetwork.channel.aidl.DefaultProgressEvent of the anetwork channel library (not served by any
// registry): a Parcelable event with no content, as app.core.ParcelableNetworkListener passes it.
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultProgressEvent implements Parcelable {
    public static final Parcelable.Creator<DefaultProgressEvent> CREATOR = new Parcelable.Creator<DefaultProgressEvent>() {
        @Override
        public DefaultProgressEvent createFromParcel(Parcel source) {
            return new DefaultProgressEvent();
        }

        @Override
        public DefaultProgressEvent[] newArray(int size) {
            return new DefaultProgressEvent[size];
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

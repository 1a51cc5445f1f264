// Stand-in for anetwork.channel.aidl.DefaultFinishEvent of the anetwork channel library (not served by any
// registry): a Parcelable event with no content, as app.core.ParcelableNetworkListener passes it.
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultFinishEvent implements Parcelable {
    public static final Parcelable.Creator<DefaultFinishEvent> CREATOR = new Parcelable.Creator<DefaultFinishEvent>() {
        @Override
        public DefaultFinishEvent createFromParcel(Parcel source) {
            return new DefaultFinishEvent();
        }

        @Override
        public DefaultFinishEvent[] newArray(int size) {
            return new DefaultFinishEvent[size];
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

// Stand-in for anetwork.channel.aidl.Connection of the anetwork channel library (not served by any
// registry): the cancel handle of a request, with only the members app.core.ParcelableNetworkListener calls.
package anetwork.channel.aidl;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Cancel handle of a network request, passed across a binder.
 */
public interface Connection extends IInterface {

    class Stub {
        public static final String DESCRIPTOR = "anetwork.channel.aidl.Connection";

        /**
         * The handle behind a binder: the local object when it lives in this process, else a
         * proxy holding the binder; null for a null binder.
         */
        public static Connection asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof Connection) {
                return (Connection) local;
            }
            return new Connection() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}

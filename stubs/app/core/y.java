// Stand-in for the cancel-handle interface of the anetwork channel library (not served by any
// registry), under the name ParcelableNetworkListener uses: only the members that file calls.
package app.core;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Cancel handle of a network request, passed across a binder.
 */
public interface y extends IInterface {

    class a_2 {
        public static final String DESCRIPTOR = "anetwork.channel.aidl.Connection";

        /**
         * The handle behind a binder: the local object when it lives in this process, else a
         * proxy holding the binder; null for a null binder.
         */
        public static y a(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof y) {
                return (y) local;
            }
            return new y() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}

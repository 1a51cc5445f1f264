/*
 * Carries network progress callbacks across processes over Binder. Stub is the receiving side: it
 * unpacks each transaction and calls the abstract methods. Proxy is the sending side: it packs
 * arguments into a Parcel and transacts on a remote binder. asInterface returns the local object
 * when the binder belongs to this process, and a Proxy otherwise. Both sides must agree on the
 * descriptor, the transaction codes and the exact order in which each argument is written and
 * read.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;

public abstract interface ParcelableNetworkListener extends IInterface
{
  public abstract void onFinished(DefaultFinishEvent finishEvent)
    throws RemoteException;

  public abstract void onProgress(DefaultProgressEvent progressEvent)
    throws RemoteException;

  /**
   * The boolean result travels back in the reply as an int, 1 for true and 0 for false.
   */
  public abstract boolean onResponseHeader(int code, ParcelableHeader header)
    throws RemoteException;

  public abstract void setCancelHandle(Connection handle)
    throws RemoteException;

  public abstract byte getStatus()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ParcelableNetworkListener
  {
    /**
     * Written as the interface token by every Proxy call and checked by enforceInterface in
     * onTransact, so both sides must use the same string.
     */
    private static final String DESCRIPTOR = "anetwork.channel.aidl.ParcelableNetworkListener";
    /**
     * Codes 1 to 5 are the wire contract, shared by onTransact and Proxy.
     */
    static final int TRANSACTION_onProgress = 1;
    static final int TRANSACTION_onFinished = 2;
    static final int TRANSACTION_onResponseHeader = 3;
    static final int TRANSACTION_setCancelHandle = 4;
    static final int TRANSACTION_getStatus = 5;

    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in asInterface
      // finds it for same-process callers.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A local match is returned as is, so same-process calls skip
     * parceling.
     */
    public static ParcelableNetworkListener asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof ParcelableNetworkListener))) {
        return (ParcelableNetworkListener)localInterface;
      }
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      switch (code) {
      // The platform's descriptor query, answered without enforcing the interface token.
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_onProgress:
        data.enforceInterface(DESCRIPTOR);
        DefaultProgressEvent progressEvent = null;
        // Each nullable object is preceded by an int flag, 0 for null and nonzero for present,
        // mirroring writeInt(1) and writeInt(0) in Proxy.
        if (data.readInt() != 0)
          progressEvent = DefaultProgressEvent.CREATOR.createFromParcel(data);
        else {
          progressEvent = null;
        }
        onProgress(progressEvent);
        reply.writeNoException();
        return true;
      case TRANSACTION_onFinished:
        data.enforceInterface(DESCRIPTOR);
        DefaultFinishEvent finishEvent = null;
        if (data.readInt() != 0)
          finishEvent = DefaultFinishEvent.CREATOR.createFromParcel(data);
        else {
          finishEvent = null;
        }
        onFinished(finishEvent);
        reply.writeNoException();
        return true;
      case TRANSACTION_onResponseHeader:
        data.enforceInterface(DESCRIPTOR);
        // The response code is read before the header flag, the same order Proxy.onResponseHeader
        // writes them.
        int responseCode = data.readInt();
        ParcelableHeader header = null;
        if (data.readInt() != 0)
          header = ParcelableHeader.CREATOR.createFromParcel(data);
        else {
          header = null;
        }
        boolean result = onResponseHeader(responseCode, header);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      case TRANSACTION_setCancelHandle:
        data.enforceInterface(DESCRIPTOR);
        // The cancel handle crosses as a raw binder and is wrapped back into a Connection through
        // its Stub.asInterface.
        setCancelHandle(Connection.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case TRANSACTION_getStatus:
        data.enforceInterface(DESCRIPTOR);
        byte status = getStatus();
        reply.writeNoException();
        reply.writeByte(status);
        return true;
      }
      // Codes outside 1 to 5 and the descriptor query go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    static class Proxy
      implements ParcelableNetworkListener
    {
      /**
       * Binder of the remote Stub; every method transacts on it.
       */
      private IBinder remote;

      Proxy(IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onProgress(DefaultProgressEvent progressEvent) throws RemoteException {
        // Both parcels come from the pool and are recycled in finally, so they are returned even
        // when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (progressEvent != null) {
            data.writeInt(1);
            progressEvent.writeToParcel(data, 0);
          }
          else {
            data.writeInt(0);
          }
          // Flags 0 make this a two-way call: transact waits for the reply, and readException
          // rethrows any exception the receiving side wrote.
          this.remote.transact(TRANSACTION_onProgress, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onFinished(DefaultFinishEvent finishEvent) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (finishEvent != null) {
            data.writeInt(1);
            finishEvent.writeToParcel(data, 0);
          }
          else {
            data.writeInt(0);
          }
          this.remote.transact(TRANSACTION_onFinished, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean onResponseHeader(int code, ParcelableHeader header) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(code);
          if (header != null) {
            data.writeInt(1);
            header.writeToParcel(data, 0);
          }
          else {
            data.writeInt(0);
          }
          this.remote.transact(TRANSACTION_onResponseHeader, data, reply, 0);
          reply.readException();
          // Any nonzero int reads as true.
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void setCancelHandle(Connection handle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null handle is sent as a null binder.
          data.writeStrongBinder(handle != null ? handle.asBinder() : null);
          this.remote.transact(TRANSACTION_setCancelHandle, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public byte getStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getStatus, data, reply, 0);
          reply.readException();
          // Read after readException, because the Stub writes the no-exception marker before the
          // status byte.
          return reply.readByte();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}

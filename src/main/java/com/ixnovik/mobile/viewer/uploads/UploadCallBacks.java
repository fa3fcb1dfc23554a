/*
 * Carries upload callbacks between processes over Android Binder. A caller holding an IBinder gets
 * an UploadCallBacks from asInterface: the local Stub itself when the binder lives in the same
 * process, otherwise a Proxy around it. Each Proxy method writes the interface token, a presence
 * flag, the DataInfo fields and one int, then sends a transaction. Stub.onTransact reads these
 * back in the same order and dispatches to the abstract method that the receiving subclass
 * implements.
 */
package com.ixnovik.mobile.viewer.uploads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for upload progress, error and completion callbacks. Stub is the receiving
 * side, Proxy the calling side. Both must agree on the transaction codes and argument layout.
 */
public interface UploadCallBacks extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements UploadCallBacks {
		/**
		 * Every Proxy call writes this string as the interface token, and enforceInterface in
		 * onTransact checks it, so a change on one side only makes the receiver reject every call.
		 */
		private static final java.lang.String DESCRIPTOR = "com.ixnovik.mobile.viewer.uploads.UploadCallBacks";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			// Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
			// object, so callers in the same process skip parceling.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an UploadCallBacks interface, generating
		 * a proxy if needed.
		 */
		public static UploadCallBacks asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			// A local match is returned as is, so its callbacks run as plain method calls on the
			// caller's thread.
			if (((iin != null) && (iin instanceof UploadCallBacks))) {
				return ((UploadCallBacks) iin);
			}
			// A new Proxy is built on each call for a remote binder; callers may keep the result.
			return new UploadCallBacks.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query without enforcing the token.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onUploadProgress: {
				data.enforceInterface(DESCRIPTOR);
				DataInfo _arg0;
				// A flag of 0 means the sender passed null DataInfo, and a flag of 1 means the
				// DataInfo fields follow. Reads must match the Proxy order: flag, fields, int.
				if ((0 != data.readInt())) {
					_arg0 = DataInfo.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				int _arg1;
				_arg1 = data.readInt();
				this.onUploadProgress(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onUploadError: {
				data.enforceInterface(DESCRIPTOR);
				DataInfo _arg0;
				if ((0 != data.readInt())) {
					_arg0 = DataInfo.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				int _arg1;
				_arg1 = data.readInt();
				this.onUploadError(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onUploadComplete: {
				data.enforceInterface(DESCRIPTOR);
				DataInfo _arg0;
				if ((0 != data.readInt())) {
					_arg0 = DataInfo.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				int _arg1;
				_arg1 = data.readInt();
				this.onUploadComplete(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements UploadCallBacks {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onUploadProgress(DataInfo dataInfo, int percentage) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The flag lets the receiver rebuild null as null instead of reading fields
					// that were never written.
					if ((dataInfo != null)) {
						_data.writeInt(1);
						dataInfo.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(percentage);
					// Flags 0 makes the call synchronous, so it blocks until the receiver's
					// onTransact returns.
					mRemote.transact(Stub.TRANSACTION_onUploadProgress, _data, _reply, 0);
					// Rethrows on this side an exception that the receiver reported in the reply.
					_reply.readException();
				} finally {
					// The finally block returns both parcels to the pool even when transact throws
					// RemoteException.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onUploadError(DataInfo dataInfo, int errorCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((dataInfo != null)) {
						_data.writeInt(1);
						dataInfo.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(errorCode);
					mRemote.transact(Stub.TRANSACTION_onUploadError, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onUploadComplete(DataInfo dataInfo, int result) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((dataInfo != null)) {
						_data.writeInt(1);
						dataInfo.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(result);
					mRemote.transact(Stub.TRANSACTION_onUploadComplete, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Both Stub and Proxy use these codes. Changing a value changes which callback a
		 * transaction reaches.
		 */
		static final int TRANSACTION_onUploadProgress = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onUploadError = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onUploadComplete = (IBinder.FIRST_CALL_TRANSACTION + 2);
	}
	/**
	 * The percentage is passed through as a raw int with no range check on either side.
	 */
	public void onUploadProgress(DataInfo dataInfo, int percentage) throws RemoteException;

	public void onUploadError(DataInfo dataInfo, int errorCode) throws RemoteException;

	public void onUploadComplete(DataInfo dataInfo, int result) throws RemoteException;
}

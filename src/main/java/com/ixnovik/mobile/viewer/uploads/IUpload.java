/*
 * Carries the upload service's four calls between processes. A caller-side Proxy writes each
 * call's arguments into a Parcel after an interface token and sends it under a numbered
 * transaction. The service's Stub.onTransact checks the token, reads the arguments back in the
 * same order and dispatches to the abstract methods its subclass implements. asInterface picks the
 * side: the local Stub itself when the binder lives in this process, otherwise a Proxy. Callbacks
 * cross as binders, so the service gets an UploadCallBacks through which it can call back into the
 * registering process.
 */
package com.ixnovik.mobile.viewer.uploads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the upload service: queue an upload, cancel one and register for its
 * callbacks. Stub is the service side, Proxy the calling side; both must agree on the transaction
 * codes and argument layout.
 */
public interface IUpload extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IUpload {
		/**
		 * Written first by every Proxy call and checked by enforceInterface; queryLocalInterface
		 * also looks it up, so both sides must use the same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.ixnovik.mobile.viewer.uploads.IUpload";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			// Registering under DESCRIPTOR makes queryLocalInterface on this binder return the
			// stub, which is what lets asInterface skip the Proxy in-process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IUpload interface, generating
		 * a proxy if needed.
		 */
		public static IUpload asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null result means the binder belongs to this process, so calls go straight to
			// the implementation without any parceling.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IUpload))) {
				return ((IUpload) iin);
			}
			return new IUpload.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each case reads what the matching Proxy method writes, in the same order. Callbacks
		 * travel as binders; parcelables are preceded by a presence flag.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the framework's descriptor query; no interface token is checked for this
				// code.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				UploadCallBacks _arg0;
				// asInterface gives a Proxy when the registering client is in another process, and
				// null for a null binder.
				_arg0 = UploadCallBacks.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unRegisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				UploadCallBacks _arg0;
				_arg0 = UploadCallBacks.Stub.asInterface(data.readStrongBinder());
				this.unRegisterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_uploadVideo: {
				data.enforceInterface(DESCRIPTOR);
				UploadData _arg0;
				// A zero flag means the caller passed null, and uploadVideo then receives null for
				// that argument.
				if ((0 != data.readInt())) {
					_arg0 = UploadData.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				ConnectionParams _arg1;
				if ((0 != data.readInt())) {
					_arg1 = ConnectionParams.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.uploadVideo(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cancelUpload: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.cancelUpload(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed above go to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Each method fills pooled Parcels and, with flags 0, blocks in transact until the service
		 * has replied.
		 */
		private static class Proxy implements IUpload {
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
			public void registerCallback(UploadCallBacks callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback travels as a null binder and reaches the service as null.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					// Rethrows on this side an exception the service wrote into the reply.
					_reply.readException();
				} finally {
					// Recycled in finally so the pooled Parcels return even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unRegisterCallback(UploadCallBacks callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unRegisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void uploadVideo(UploadData uploadData, ConnectionParams connParams) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Presence flag first, so onTransact knows whether an UploadData follows.
					if ((uploadData != null)) {
						_data.writeInt(1);
						uploadData.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if ((connParams != null)) {
						_data.writeInt(1);
						connParams.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_uploadVideo, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void cancelUpload(java.lang.String uploadIdentifier) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeString also carries null, so a null identifier reaches cancelUpload as
					// null.
					_data.writeString(uploadIdentifier);
					mRemote.transact(Stub.TRANSACTION_cancelUpload, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Proxy and onTransact must use the same offsets; renumbering or reordering them breaks
		 * clients built against the old codes.
		 */
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unRegisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_uploadVideo = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_cancelUpload = (IBinder.FIRST_CALL_TRANSACTION + 3);
	}
	public void registerCallback(UploadCallBacks callback) throws RemoteException;

	public void unRegisterCallback(UploadCallBacks callback) throws RemoteException;

	public void uploadVideo(UploadData uploadData, ConnectionParams connParams) throws RemoteException;

	public void cancelUpload(java.lang.String uploadIdentifier) throws RemoteException;
}

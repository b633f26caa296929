/*
 * Stand-in for the SUNMI printer service's AIDL callback woyou.aidlservice.jiuiv5.ICallback (outside code): the
 * interface in the form the AIDL compiler generates, with only the methods the app's callbacks override.
 */
package woyou.aidlservice.jiuiv5;

public interface ICallback extends android.os.IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements woyou.aidlservice.jiuiv5.ICallback {
		private static final java.lang.String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an woyou.aidlservice.jiuiv5.ICallback interface,
		 * generating a proxy if needed.
		 */
		public static woyou.aidlservice.jiuiv5.ICallback asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof woyou.aidlservice.jiuiv5.ICallback))) {
				return ((woyou.aidlservice.jiuiv5.ICallback) iin);
			}
			return new woyou.aidlservice.jiuiv5.ICallback.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onRunResult: {
					data.enforceInterface(DESCRIPTOR);
					boolean _arg0 = (0 != data.readInt());
					this.onRunResult(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onReturnString: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0 = data.readString();
					this.onReturnString(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onRaiseException: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0 = data.readInt();
					java.lang.String _arg1 = data.readString();
					this.onRaiseException(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements woyou.aidlservice.jiuiv5.ICallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onRunResult(boolean success) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((success) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_onRunResult, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onReturnString(java.lang.String result) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(result);
					mRemote.transact(Stub.TRANSACTION_onReturnString, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onRaiseException(int code, java.lang.String msg) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(code);
					_data.writeString(msg);
					mRemote.transact(Stub.TRANSACTION_onRaiseException, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Only these three codes exist in this stub, so a transaction with any other code reaches
		 * Binder.onTransact, which returns false for it.
		 */
		static final int TRANSACTION_onRunResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onReturnString = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onRaiseException = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	/** 返回执行结果 */
	public void onRunResult(boolean success) throws android.os.RemoteException;

	/** 返回查询结果 */
	public void onReturnString(java.lang.String result) throws android.os.RemoteException;

	/** 执行发生异常 code：异常代码 msg:异常描述 */
	public void onRaiseException(int code, java.lang.String msg) throws android.os.RemoteException;
}

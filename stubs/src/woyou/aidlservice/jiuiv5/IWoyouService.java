/*
 * Stand-in for the SUNMI built-in printer service's AIDL interface woyou.aidlservice.jiuiv5.IWoyouService (outside
 * code): the interface in the form the AIDL compiler generates, with only the methods the app calls. The printer
 * service that implements IWoyouService.Stub is a separate stand-in.
 */
package woyou.aidlservice.jiuiv5;

public interface IWoyouService extends android.os.IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements woyou.aidlservice.jiuiv5.IWoyouService {
		private static final java.lang.String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an woyou.aidlservice.jiuiv5.IWoyouService interface,
		 * generating a proxy if needed.
		 */
		public static woyou.aidlservice.jiuiv5.IWoyouService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof woyou.aidlservice.jiuiv5.IWoyouService))) {
				return ((woyou.aidlservice.jiuiv5.IWoyouService) iin);
			}
			return new woyou.aidlservice.jiuiv5.IWoyouService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// A code for any method not declared in this stub goes to Binder.onTransact, which
			// returns false for it.
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_printerInit: {
					data.enforceInterface(DESCRIPTOR);
					woyou.aidlservice.jiuiv5.ICallback _arg0;
					_arg0 = woyou.aidlservice.jiuiv5.ICallback.Stub.asInterface(data.readStrongBinder());
					this.printerInit(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_lineWrap: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0 = data.readInt();
					woyou.aidlservice.jiuiv5.ICallback _arg1;
					_arg1 = woyou.aidlservice.jiuiv5.ICallback.Stub.asInterface(data.readStrongBinder());
					this.lineWrap(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_setAlignment: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0 = data.readInt();
					woyou.aidlservice.jiuiv5.ICallback _arg1;
					_arg1 = woyou.aidlservice.jiuiv5.ICallback.Stub.asInterface(data.readStrongBinder());
					this.setAlignment(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_setFontSize: {
					data.enforceInterface(DESCRIPTOR);
					float _arg0 = data.readFloat();
					woyou.aidlservice.jiuiv5.ICallback _arg1;
					_arg1 = woyou.aidlservice.jiuiv5.ICallback.Stub.asInterface(data.readStrongBinder());
					this.setFontSize(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_printText: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0 = data.readString();
					woyou.aidlservice.jiuiv5.ICallback _arg1;
					_arg1 = woyou.aidlservice.jiuiv5.ICallback.Stub.asInterface(data.readStrongBinder());
					this.printText(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_printColumnsText: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String[] _arg0 = data.createStringArray();
					int[] _arg1 = data.createIntArray();
					int[] _arg2 = data.createIntArray();
					woyou.aidlservice.jiuiv5.ICallback _arg3;
					_arg3 = woyou.aidlservice.jiuiv5.ICallback.Stub.asInterface(data.readStrongBinder());
					this.printColumnsText(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_printBitmap: {
					data.enforceInterface(DESCRIPTOR);
					android.graphics.Bitmap _arg0;
					if ((0 != data.readInt())) {
						_arg0 = android.graphics.Bitmap.CREATOR.createFromParcel(data);
					} else {
						_arg0 = null;
					}
					woyou.aidlservice.jiuiv5.ICallback _arg1;
					_arg1 = woyou.aidlservice.jiuiv5.ICallback.Stub.asInterface(data.readStrongBinder());
					this.printBitmap(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements woyou.aidlservice.jiuiv5.IWoyouService {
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
			public void printerInit(woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_printerInit, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void lineWrap(int n, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(n);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_lineWrap, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setAlignment(int alignment, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(alignment);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_setAlignment, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setFontSize(float fontsize, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeFloat(fontsize);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_setFontSize, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void printText(java.lang.String text, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(text);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_printText, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void printColumnsText(java.lang.String[] colsTextArr, int[] colsWidthArr, int[] colsAlign, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStringArray(colsTextArr);
					_data.writeIntArray(colsWidthArr);
					_data.writeIntArray(colsAlign);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_printColumnsText, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void printBitmap(android.graphics.Bitmap bitmap, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((bitmap != null)) {
						_data.writeInt(1);
						bitmap.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_printBitmap, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * These seven codes run from FIRST_CALL_TRANSACTION in the order of the methods declared
		 * here, so a Proxy and a Stub agree on them only when both are built from this same
		 * declaration, as StandInWoyouPrinter is.
		 */
		static final int TRANSACTION_printerInit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_lineWrap = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_setAlignment = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_setFontSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_printText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_printColumnsText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_printBitmap = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
	}

	/** 初始化打印机，重置打印机的逻辑程序，但不清空缓存区数据 */
	public void printerInit(woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException;

	/** 打印机走纸(强制换行，结束之前的打印内容后走纸n行) */
	public void lineWrap(int n, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException;

	/** 设置对齐模式，对之后打印有影响，除非初始化 alignment: 0--居左 1--居中 2--居右 */
	public void setAlignment(int alignment, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException;

	/** 设置字体大小, 对之后打印有影响，除非初始化 */
	public void setFontSize(float fontsize, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException;

	/** 打印文字，文字宽度满一行自动换行排版，不满一整行不打印除非强制换行 */
	public void printText(java.lang.String text, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException;

	/** 打印表格的一行，可以指定列宽、对齐方式 */
	public void printColumnsText(java.lang.String[] colsTextArr, int[] colsWidthArr, int[] colsAlign, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException;

	/** 打印图片 */
	public void printBitmap(android.graphics.Bitmap bitmap, woyou.aidlservice.jiuiv5.ICallback callback) throws android.os.RemoteException;
}

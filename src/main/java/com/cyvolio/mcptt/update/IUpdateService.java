/*
 * Defines a Binder interface with three calls (install from a file path, reboot, install without
 * reboot) and hand-writes both sides of its IPC. The serving side subclasses Stub, whose
 * onTransact checks the interface token, reads the string argument and dispatches to the abstract
 * methods. Callers get an object through asInterface: the local Stub in the same process, or
 * otherwise a Proxy that marshals each call into a Parcel. Proxy and Stub must agree on the
 * descriptor, the transaction codes and the argument order.
 */
package com.cyvolio.mcptt.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateService extends IInterface {


    public void silentInstall(String file) throws RemoteException;
	public void reboot() throws RemoteException;
	public void silentInstallNoReboot(String file) throws RemoteException;

    public static abstract class Stub extends Binder implements IUpdateService {
        /**
         * Proxy writes this as the interface token and enforceInterface in onTransact checks it,
         * so a mismatch makes the server side throw.
         */
        private static final String DESCRIPTOR = "com.cyvolio.mcptt.update.IUpdateService";

        /**
         * Proxy and onTransact share these codes. If one side changes a number, the server runs
         * the wrong method or passes the call to super.onTransact.
         */
        static final int TRANSACTION_silentInstall = 1;
        static final int TRANSACTION_reboot = 2;
        static final int TRANSACTION_silentInstallNoReboot = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // returns it to callers in the same process, with no Parcel marshalling.
            this.attachInterface(this,DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IUpdateService interface,
         * generating a proxy if needed.
         */
        public static IUpdateService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IUpdateService) {
                return (IUpdateService) iin;
            }
            // No matching local interface was found, so the binder is wrapped in a Proxy and every
            // call goes through transact.
            return new Stub.Proxy(obj);
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            switch (code){
                case INTERFACE_TRANSACTION:{

                    reply.writeString(DESCRIPTOR);
                }
                return true;
                case TRANSACTION_silentInstall:{

                    // Each case first checks the caller's token, then reads arguments in the order
                    // Proxy wrote them, here a single string holding the file path.
                    data.enforceInterface(DESCRIPTOR);
                    String path=data.readString();
                    silentInstall(path);
                    // Marks success in the reply so that Proxy's readException returns without
                    // throwing.
                    reply.writeNoException();
                    
                }
                return true;
                case TRANSACTION_reboot:{

                    data.enforceInterface(DESCRIPTOR);
                    reboot();
                    reply.writeNoException();
                }
                return true;
                case TRANSACTION_silentInstallNoReboot:{
                	data.enforceInterface(DESCRIPTOR);
                	String path=data.readString();
                	silentInstallNoReboot(path);
                    reply.writeNoException();
                }
                return true;
            }
            // Codes not handled above, such as unknown ones, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IUpdateService{


            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void silentInstall(String file) throws RemoteException {

                // Parcels come from the pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data =Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(file);
                    // Flags 0 make the call synchronous: transact blocks until the server has run
                    // onTransact and filled _reply.
                    mRemote.transact(TRANSACTION_silentInstall,_data,_reply,0);
                    // Rethrows any exception the server wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void reboot() throws RemoteException {
                Parcel _data =Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_reboot, _data, _reply, 0);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
                
            }

			@Override
			public void silentInstallNoReboot(String file)
					throws RemoteException {

                Parcel _data =Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(file);
                    mRemote.transact(TRANSACTION_silentInstallNoReboot,_data,_reply,0);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }			
			}
        }
    }

}

/*
 * Defines the seven calls made to the long-connection service across a process boundary: binding
 * with an MqttConfig and a listener, unbinding, subscribing and unsubscribing topics, sending a
 * PushMessage, and switching logging. Stub is the receiving end: onTransact picks the method by
 * transaction code, reads the arguments from the Parcel and calls the implementation. Proxy is the
 * calling end: it writes the interface token and the arguments in the same order, transacts, then
 * reads back any exception and the result. asInterface chooses between the local object and a
 * Proxy, and both ends must agree on the descriptor, the codes and the argument layout.
 */
package com.jd.jrapp.library.longconnection;

import java.util.List;

/**
 * Binder interface between the app side and JDDCSService (the AIDL compiler's Java form).
 */
public interface IAIDLBinder extends android.os.IInterface {

    boolean isBindApp() throws android.os.RemoteException;

    /**
     * The listener travels as a binder, so the service can later call it back through
     * IAIDLListener from its own process.
     */
    void bindApp(MqttConfig mqttConfig, IAIDLListener listener) throws android.os.RemoteException;

    void unBindApp() throws android.os.RemoteException;

    void subscribe(List<TopicParceable> topics) throws android.os.RemoteException;

    void unSubscribe(List<String> topics) throws android.os.RemoteException;

    void sendData(PushMessage pushMessage) throws android.os.RemoteException;

    void logEnable(boolean enable) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IAIDLBinder {
        /**
         * Proxy writes this token into every call and enforceInterface checks it on arrival;
         * attachInterface also registers the object under it, so both ends must use the identical
         * string.
         */
        private static final String DESCRIPTOR = "com.jd.jrapp.library.longconnection.IAIDLBinder";
        /**
         * Codes count up by one from FIRST_CALL_TRANSACTION, and the number alone selects the
         * method, so inserting or reordering a code changes which method every later call reaches
         * unless both ends change together.
         */
        static final int TRANSACTION_isBindApp = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_bindApp = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unBindApp = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_subscribe = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unSubscribe = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendData = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_logEnable = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * Registering this object under the descriptor lets queryLocalInterface find it, so
         * callers in the same process get the object itself and skip parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in this process is cast and used directly, so
         * calls run on the caller's thread. Any other binder is wrapped in a Proxy that parcels
         * each call.
         */
        public static IAIDLBinder asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAIDLBinder) {
                return (IAIDLBinder) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Answers the framework's descriptor query before any method dispatch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_isBindApp: {
                    // Rejects a parcel whose leading token is not this descriptor;
                    // enforceInterface throws SecurityException in that case.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isBindApp();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, which
                    // Proxy.isBindApp reads back with != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_bindApp: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a config follows: 0 means the caller passed null,
                    // and any other value means MqttConfig fields come next, matching the flag
                    // Proxy.bindApp writes.
                    MqttConfig mqttConfig = data.readInt() != 0 ? MqttConfig.CREATOR.createFromParcel(data) : null;
                    // A null binder gives a null listener; otherwise the service holds either the
                    // caller's own object or a Proxy that calls back across processes.
                    IAIDLListener listener = IAIDLListener.Stub.asInterface(data.readStrongBinder());
                    bindApp(mqttConfig, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unBindApp: {
                    data.enforceInterface(DESCRIPTOR);
                    unBindApp();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list in the form writeTypedList produced in Proxy.subscribe, so a
                    // null list arrives as null and each element is rebuilt through
                    // TopicParceable.CREATOR.
                    List<TopicParceable> topics = data.createTypedArrayList(TopicParceable.CREATOR);
                    subscribe(topics);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unSubscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    // Counterpart of writeStringList in Proxy.unSubscribe; a null list arrives as
                    // null.
                    List<String> topics = data.createStringArrayList();
                    unSubscribe(topics);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same 0 or 1 presence flag as bindApp, so a null PushMessage reaches
                    // sendData as null.
                    PushMessage pushMessage = data.readInt() != 0 ? PushMessage.CREATOR.createFromParcel(data) : null;
                    sendData(pushMessage);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true, matching the 1 or 0 Proxy.logEnable writes.
                    boolean enable = data.readInt() != 0;
                    logEnable(enable);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling instead of any method here.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling end used when the service lives in another process; each method writes the token
         * and arguments in the exact order the matching onTransact branch reads them.
         */
        private static class Proxy implements IAIDLBinder {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isBindApp() throws android.os.RemoteException {
                // Both parcels come from the platform pool and are recycled in finally, so they
                // are released even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 is a two-way call, so the caller blocks until the service has run
                    // isBindApp and written the reply.
                    remote.transact(Stub.TRANSACTION_isBindApp, _data, _reply, 0);
                    // Rethrows an exception the service recorded in the reply; it must come before
                    // reading the result, because the exception header is written first.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindApp(MqttConfig mqttConfig, IAIDLListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag that Stub reads before the config: 1 followed by
                    // the config's fields, or 0 alone for null.
                    if (mqttConfig != null) {
                        _data.writeInt(1);
                        mqttConfig.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sends the listener's binder rather than the object, so callbacks reach this
                    // process; a null listener is sent as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_bindApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unBindApp() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_unBindApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribe(List<TopicParceable> topics) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the size and then each element through its own
                    // writeToParcel, in the layout createTypedArrayList expects on the receiving
                    // end.
                    _data.writeTypedList(topics);
                    remote.transact(Stub.TRANSACTION_subscribe, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unSubscribe(List<String> topics) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(topics);
                    remote.transact(Stub.TRANSACTION_unSubscribe, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendData(PushMessage pushMessage) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence flag as bindApp, so the service can tell a null PushMessage
                    // from an empty one.
                    if (pushMessage != null) {
                        _data.writeInt(1);
                        pushMessage.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_sendData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void logEnable(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the boolean as 1 or 0 for the != 0 test in onTransact.
                    _data.writeInt(enable ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_logEnable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}

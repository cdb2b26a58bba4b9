/*
 * Defines the ten callbacks the long-connection service makes back to the bound side: the outcome
 * of bind and unbind, loss of the connection, arrival of a message on a topic, and the outcome of
 * each subscribe and unsubscribe. The side that wants the callbacks implements Stub and hands it
 * over in IAIDLBinder.bindApp; the service side turns the received binder into either that same
 * object or a Proxy through Stub.asInterface. Each Proxy method writes the interface token and its
 * string arguments, makes a blocking transaction and rethrows any exception sent back.
 * Stub.onTransact reads the same strings in the same order and calls the matching method.
 */
package com.jd.jrapp.library.longconnection;

/**
 * Binder interface between the app side and JDDCSService (the AIDL compiler's Java form).
 */
public interface IAIDLListener extends android.os.IInterface {

    /**
     * Each callback below is bound to one transaction code in Stub; the codes follow this
     * declaration order, starting at FIRST_CALL_TRANSACTION.
     */
    void onBindSuccess() throws android.os.RemoteException;

    void onBindFail(String describe) throws android.os.RemoteException;

    void onUnBindSuccess() throws android.os.RemoteException;

    void onUnBindFail(String describe) throws android.os.RemoteException;

    void onConnectionLost(String describe) throws android.os.RemoteException;

    void onMessageArrived(String topic, String message) throws android.os.RemoteException;

    void onSubscribeSuccess(String topic) throws android.os.RemoteException;

    void onSubscribeFail(String topic, String describe) throws android.os.RemoteException;

    void onUnSubscribeSuccess(String topic) throws android.os.RemoteException;

    void onUnSubscribeFail(String topic, String describe) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IAIDLListener {
        /**
         * Checked by enforceInterface on every incoming call and used by attachInterface for local
         * lookup, so both ends must hold the identical string.
         */
        private static final String DESCRIPTOR = "com.jd.jrapp.library.longconnection.IAIDLListener";
        /**
         * The number alone selects the callback, so the ten codes must stay identical on both
         * ends; shifting one would deliver, for example, a message arrival to the
         * subscribe-success handler.
         */
        static final int TRANSACTION_onBindSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onBindFail = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onUnBindSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onUnBindFail = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onConnectionLost = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onMessageArrived = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onSubscribeSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onSubscribeFail = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onUnSubscribeSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onUnSubscribeFail = android.os.IBinder.FIRST_CALL_TRANSACTION + 9;

        /**
         * Makes the object findable through queryLocalInterface under the descriptor, so a
         * listener used in its own process is called directly without parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null stays null; a local listener is returned as itself, so its callbacks run
         * synchronously on the calling thread; a remote one is wrapped in a Proxy.
         */
        public static IAIDLListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAIDLListener) {
                return (IAIDLListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Replies to the framework's descriptor query before dispatching on the callback
            // codes.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onBindSuccess: {
                    // Verifies the token Proxy wrote first; a mismatch throws SecurityException
                    // before the callback runs.
                    data.enforceInterface(DESCRIPTOR);
                    onBindSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBindFail: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the sender passed null, so describe may be null
                    // in the failure callbacks.
                    String describe = data.readString();
                    onBindFail(describe);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnBindSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    onUnBindSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnBindFail: {
                    data.enforceInterface(DESCRIPTOR);
                    String describe = data.readString();
                    onUnBindFail(describe);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionLost: {
                    data.enforceInterface(DESCRIPTOR);
                    String describe = data.readString();
                    onConnectionLost(describe);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMessageArrived: {
                    data.enforceInterface(DESCRIPTOR);
                    // Strings are read by position, topic first and then message, mirroring
                    // Proxy.onMessageArrived; reversing either side would swap the two values
                    // without any error.
                    String topic = data.readString();
                    String message = data.readString();
                    onMessageArrived(topic, message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSubscribeSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String topic = data.readString();
                    onSubscribeSuccess(topic);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSubscribeFail: {
                    data.enforceInterface(DESCRIPTOR);
                    // Topic comes before the description here and in onUnSubscribeFail, matching
                    // the order the Proxy writes them.
                    String topic = data.readString();
                    String describe = data.readString();
                    onSubscribeFail(topic, describe);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnSubscribeSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String topic = data.readString();
                    onUnSubscribeSuccess(topic);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnSubscribeFail: {
                    data.enforceInterface(DESCRIPTOR);
                    String topic = data.readString();
                    String describe = data.readString();
                    onUnSubscribeFail(topic, describe);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside the ten above fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling end used when the listener lives in another process; each method must write its
         * values in the order its onTransact branch reads them.
         */
        private static class Proxy implements IAIDLListener {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onBindSuccess() throws android.os.RemoteException {
                // Parcels are taken from the platform pool and returned in finally whatever
                // transact or readException does.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call two-way, so the calling thread waits until the
                    // listener's onBindSuccess has returned.
                    remote.transact(Stub.TRANSACTION_onBindSuccess, _data, _reply, 0);
                    // Surfaces an exception the receiving end recorded in the reply as a thrown
                    // exception in the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBindFail(String describe) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null description is written as a null string and arrives as null in
                    // onBindFail.
                    _data.writeString(describe);
                    remote.transact(Stub.TRANSACTION_onBindFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUnBindSuccess() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onUnBindSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUnBindFail(String describe) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(describe);
                    // Same single-string layout as onBindFail, but under the unbind-failure code,
                    // which alone tells the receiver which callback to run.
                    remote.transact(Stub.TRANSACTION_onUnBindFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectionLost(String describe) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(describe);
                    // The description is the only value sent, and the call blocks until the
                    // listener has handled the lost connection.
                    remote.transact(Stub.TRANSACTION_onConnectionLost, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMessageArrived(String topic, String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Topic is written before message to match the read order in onTransact; the
                    // message body travels as one string, however long.
                    _data.writeString(topic);
                    _data.writeString(message);
                    remote.transact(Stub.TRANSACTION_onMessageArrived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSubscribeSuccess(String topic) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topic);
                    // Only the topic is sent, so the receiver learns which subscription succeeded
                    // but nothing more.
                    remote.transact(Stub.TRANSACTION_onSubscribeSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSubscribeFail(String topic, String describe) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topic);
                    // Writes the topic and then the reason, the pair Stub reads for
                    // onSubscribeFail.
                    _data.writeString(describe);
                    remote.transact(Stub.TRANSACTION_onSubscribeFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUnSubscribeSuccess(String topic) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topic);
                    // Same layout as onSubscribeSuccess; only the transaction code separates the
                    // two.
                    remote.transact(Stub.TRANSACTION_onUnSubscribeSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUnSubscribeFail(String topic, String describe) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topic);
                    _data.writeString(describe);
                    // Writes the topic and then the reason under the last code,
                    // FIRST_CALL_TRANSACTION + 9.
                    remote.transact(Stub.TRANSACTION_onUnSubscribeFail, _data, _reply, 0);
                    // As in every Proxy method, an exception raised at the receiving end is
                    // rethrown here before the parcels are recycled.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}

/*
 * Maps network exceptions to ErrorInfo codes with user-facing messages, and checks whether the
 * device has an active connected network. toErrorInfo tests the most specific type first, because
 * ConnectException is a SocketException and SocketException is an IOException.
 */
package com.branorio.common.bury.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branorio.common.bury.config.BuryConstants;
import com.branorio.common.bury.net.ErrorInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;

public class NetworkUtils2 {

    public static final String noNetworkErrorCode = "1009";// 无网络
    public static final String connectErrorCode = "1001";//连接异常
    public static final String ioErrorCode = "1000";//读写异常


    /**
     * Set for any SocketException other than ConnectException in toErrorInfo.
     */
    public static final String socketErrorCode = "1002";

    /**
     * Example: a ConnectException gets connectErrorCode and requestFailedMessage. A
     * SocketTimeoutException is an IOException but not a SocketException, so it gets ioErrorCode
     * and timeoutMessage. Any non-IO exception returns an ErrorInfo on which no setter was called.
     */
    public static ErrorInfo toErrorInfo(Exception e) {
        ErrorInfo errorInfo = new ErrorInfo();
        if (e instanceof ConnectException) {
            errorInfo.setMessage(BuryConstants.requestFailedMessage);
            errorInfo.setErrorCode(connectErrorCode);
        } else if (e instanceof SocketException) {
            errorInfo.setMessage(BuryConstants.networkErrorMessage);
            errorInfo.setErrorCode(socketErrorCode);
        } else if (e instanceof IOException) {
            errorInfo.setMessage(BuryConstants.timeoutMessage);
            errorInfo.setErrorCode(ioErrorCode);
        }
        return errorInfo;
    }

    /**
     * Returns false when the connectivity service or an active network is missing; otherwise it
     * needs both isConnected and the CONNECTED state. The caller's app needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;

            }
        }
        return false;
    }

}

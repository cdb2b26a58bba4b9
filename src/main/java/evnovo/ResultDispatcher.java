/*
 * Turns a finished HTTP exchange into callback calls. dispatchResponse reads the response text and
 * the request's converter. dispatchResult then converts the text into a ResponseBean and reports
 * success, or reports failure when there is no converter or the conversion throws. Each outcome
 * goes to the original callback and then, if present, to the server callback with the url, host
 * and raw text.
 */
package evnovo;

import com.branorio.exception.JPException;
import com.branorio.lib.converter.Converter;
import com.branorio.net.http.HttpResponse;
import com.branorio.sdk.log.JPLog;
import com.branorio.sdk.net.bean.ResponseBean;
import com.branorio.sdk.net.callback.OriCallback;
import com.branorio.sdk.net.callback.ServerCallback;
import com.branorio.sdk.net.converter.NetResponseConverter;
import com.branorio.sdk.net.exception.ParseException;

public class ResultDispatcher<T,C> {
    public final CallbackPair<T,C> callbacks;
    /**
     * Holds the last successfully converted response; a failed dispatch leaves the earlier value
     * in place.
     */
    public ResponseBean<T,C> lastResponse;
    public ResultDispatcher(CallbackPair<T, C> callbacks) {
        this.callbacks = callbacks;
    }

    public static <T,C> ResultDispatcher<T,C> create(OriCallback<T,C> originCallback, ServerCallback serverCallback){
        CallbackPair<T, C> callbackPair = new CallbackPair<>(originCallback, serverCallback);
        return new ResultDispatcher<>(callbackPair);
    }
    public CallbackPair<T,C> getCallbacks(){
        return this.callbacks;
    }
    public void dispatchResponse(HttpResponse httpResponse, Throwable throwable, String url, String host){
        String responseString = null;
        Converter converter = null;
        // With no response the converter stays null, so the call below always reports failure.
        if(httpResponse != null){
            responseString = httpResponse.getString();
            converter = httpResponse.getRequest().getResponseConverter();
            // A NetResponseConverter is given the request's result type before conversion.
            if(converter instanceof NetResponseConverter){
                ((NetResponseConverter) converter).setType(httpResponse.getRequest().getResultType());
            }
        }
        dispatchResult(converter, throwable, url, host, responseString);
    }

    public void dispatchResult(Converter<Object, ResponseBean<T,C>> converter, Throwable throwable, String url, String host, String responseString){
        // The throwable argument is used only on this path, and a missing throwable becomes a
        // JPException. When a converter exists, the text is converted even if a throwable was
        // passed.
        if(converter == null){
            Throwable failure = throwable == null ? new JPException("Unkonwn error") : throwable;
            callbacks.notifyFailure(failure, url, host, responseString);
        }else {
            ResponseBean<T, C> response;
            try {
                // The try also covers notifySuccess, so a throwable from either the conversion or
                // the success callbacks is logged and reported as a ParseException wrapping it.
                lastResponse = response = converter.convert(responseString);
                callbacks.notifySuccess(response, url, host, responseString);
                return;
            }catch (Throwable e){
                JPLog.e(e);
                callbacks.notifyFailure(new ParseException(e), url, host, responseString);
            }
        }
    }

    public static class CallbackPair<T,C>{
        public final OriCallback<T,C> originalCallback;
        public final ServerCallback serverCallback;
        public CallbackPair(OriCallback<T,C> originalCallback, ServerCallback serverCallback){
            this.originalCallback = originalCallback;
            this.serverCallback = serverCallback;
        }
        /**
         * originalCallback gets the result as is. The server callback gets the result's code, or a
         * failure with a null throwable when the result is null.
         */
        public void notifySuccess(ResponseBean<T,C> result, String url, String host, String responseString){
            originalCallback.onSuccess(result);
            ServerCallback callback = serverCallback;
            if(callback != null) {
                if(result == null){
                    callback.onProcessFailure(null, url, host, responseString);
                } else{
                    callback.onProcessSuccess(result.getCode(), url, host, responseString);
                }

            }
        }
        public void notifyFailure(Throwable t, String url, String host, String responseString){
            originalCallback.onFailure(t);
            ServerCallback callback = serverCallback;
            if(callback != null) {
                callback.onProcessFailure(t, url, host, responseString);
            }
        }

    }
}

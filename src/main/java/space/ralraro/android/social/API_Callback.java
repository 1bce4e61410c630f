/*
 * Reports the outcome of an asynchronous social request as a result string or an error message.
 */
package space.ralraro.android.social;

public interface API_Callback {
    void onSuccess(String info);
    void onError(String error);
}

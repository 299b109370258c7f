package cn.mibetia.supersdk.a;

/**
 * Receives the result of an API call on the main thread.
 */
public interface a_2<T> {

    void onSuccess(T result);

    void onFail(String error);
}

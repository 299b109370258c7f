package cn.mibetia.supersdk.a.b;

/**
 * Turns the server's reply body into the API's result.
 */
public interface b<T> {

    T parse(String reply) throws Exception;
}

/*
 * Builds a dynamic proxy for one interface, routing its calls to the given handler.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class ProxyFactory {

    public static <T> T createProxy(Class<T> clazz, InvocationHandler handler) {
        // With no handler there is no proxy, and null is returned. clazz must be an interface, or
        // newProxyInstance throws IllegalArgumentException.
        if (handler == null) return null;
        return clazz.cast(Proxy.newProxyInstance(ProxyFactory.class.getClassLoader(), new Class[]{clazz}, handler));
    }
}

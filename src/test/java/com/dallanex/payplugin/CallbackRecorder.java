package com.dallanex.payplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallanex.payservice.StandInPayService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Records the calls a payplugin handler makes on a UM callback (method name and arguments), for the payplugin tests.
 */
final class CallbackRecorder implements InvocationHandler {

    final List<String> names = Collections.synchronizedList(new ArrayList<String>());
    final List<Object[]> args = Collections.synchronizedList(new ArrayList<Object[]>());

    <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == a[0] : method.getName().equals("hashCode") ? 0 : "recorder";
        }
        names.add(method.getName());
        args.add(a == null ? new Object[0] : a);
        return null;
    }

    /** Idles the main looper (the handlers post there from their worker threads) until a final call came. */
    String awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (names) {
                for (String name : names) {
                    if (!name.equals("onProgressUpdate") && !name.equals("onStart")) {
                        return name;
                    }
                }
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no result, calls: " + names);
    }

    /** The first argument of the call with this name (a response bean, or the code of onError/onReBind). */
    Object arg(String name) {
        return args.get(names.indexOf(name))[0];
    }

    /** The code the final call carried: the response's code field, or an int first argument. */
    int code(String name) throws Exception {
        Object first = arg(name);
        return first instanceof Integer ? (Integer) first : first.getClass().getField("code").getInt(first);
    }

    /**
     * Sends the request once per outcome of the stand-in service (success, failure, unknown, each with its own code) and
     * checks which callback method each reply reaches and that its code arrives.
     */
    static <T> void assertMapping(StandInPayService service, Class<T> type, Consumer<T> call,
                                  String onSuccess, String onFail, String onUnknown) throws Exception {
        String[] expected = {onSuccess, onFail, onUnknown};
        for (int outcome = StandInPayService.SUCCESS; outcome <= StandInPayService.UNKNOWN; outcome++) {
            CallbackRecorder recorder = new CallbackRecorder();
            service.setNextReply(outcome, 60990000 + outcome, "reply " + outcome);
            call.accept(recorder.as(type));
            String result = recorder.awaitResult();
            assertEquals(type.getSimpleName() + " outcome " + outcome, expected[outcome], result);
            assertEquals(outcome == StandInPayService.SUCCESS ? 0 : 60990000 + outcome, recorder.code(result));
        }
    }
}

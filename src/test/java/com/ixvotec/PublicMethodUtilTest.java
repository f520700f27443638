/*
 * Checks that the PublicMethodUtil singleton answers an empty string while it has no bridge or
 * listener, and passes calls through once they are set. A dynamic proxy plays the bridge. It
 * records the argument of saveOrderId in the saved field so the test can see what cleanOrderId
 * hands on.
 */
package com.ixvotec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Proxy;

public class PublicMethodUtilTest {
    private String saved;

    @Test
    public void handsOnToTheHostBridgeOrAnswersEmpty() {
        PublicMethodUtil util = PublicMethodUtil.getInst();
        // The instance is shared and keeps its bridge and listener between uses, so both are
        // cleared first to reach the empty-answer case.
        util.setiPublicMethod(null);
        util.setListener(null);
        assertEquals("", util.getOrderId());
        assertEquals("", util.getUserData());
        assertEquals("", util.getYYBInfo());

        // The proxy answers "order-1" to getOrderId, stores the argument of saveOrderId, and
        // returns null for any other method.
        util.setiPublicMethod((PublicMethodUtil.IPublicMethod) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PublicMethodUtil.IPublicMethod.class}, (proxy, method, args) -> {
                    if (method.getName().equals("saveOrderId")) saved = (String) args[0];
                    return method.getName().equals("getOrderId") ? "order-1" : null;
                }));
        util.setListener(() -> "yyb");
        assertEquals("order-1", util.getOrderId());
        assertEquals("yyb", util.getYYBInfo());
        // The assertion below passes only if cleanOrderId reaches the bridge as saveOrderId with
        // an empty string.
        util.cleanOrderId();
        assertEquals("", saved);
    }
}

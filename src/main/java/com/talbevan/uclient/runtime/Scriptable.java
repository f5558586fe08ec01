/*
 * Entry points for calling members on script values: func is the member name's String hash as
 * computed by MemberCallExpr, and name is its text.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.expr.Node;

public interface Scriptable {

    int invokeInt(Interpreter interp, String name, int func, Node[] args);

    Object invokeObject(Interpreter interp, String name, int func, Node[] args);

}

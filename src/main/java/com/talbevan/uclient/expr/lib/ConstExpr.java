/*
 * Value node whose eval returns whatever is in its public value field. It is built either from a
 * literal value (kind 21) or from a name (kind 23), and a named node's value starts null until
 * something such as AssignExpr stores into it.
 */
package com.talbevan.uclient.expr.lib;

import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;

public final class ConstExpr extends Node {
  public Object value;
  private String name;

  private ConstExpr(int line, Object obj) {
    super(21, line);
    this.value = obj;
  }

  private ConstExpr(String name, int line) {
    super(23, line);
    this.name = name;
  }

  public static ConstExpr ofValue(Object value, int line) {
    return new ConstExpr(line, value);
  }

  public static ConstExpr ofName(String name, int line) {
    return new ConstExpr(name, line);
  }

  @Override
  public final Object eval(Interpreter interp) {
    return value;
  }

  @Override
  public final String toString() {
    // Named nodes print their name; value nodes print their value, or null.
    return kind == 23 ? name : String.valueOf(value);
  }
}

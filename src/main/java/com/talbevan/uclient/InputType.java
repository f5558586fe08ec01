/*
 * Pairs each input kind with a type code and a flags value, and maps type codes back to constants
 * through a table filled once when the enum loads. The twelve type codes are all distinct, so
 * fromType can reach every constant, and it returns null for any other code.
 */
package com.talbevan.uclient;

import java.util.HashMap;
import java.util.Map;

public enum InputType {
  ANY(                       0x00,    0x01   ),
  DECIMAL(                   0x05,    0x2002 ),
  EMAILADDR(                 0x01,    0x21   ),
  INITIAL_CAPS_SENTENCE(     0x200000,0x4001 ),
  INITIAL_CAPS_WORD(         0x100000,0x2001 ),
  NON_PREDICTIVE(            0x80000, 0x01   ),
  NUMERIC(                   0x02,    0x02   ),
  PASSWORD(                  0x10000, 0x81   ),
  PHONENUMBER(               0x03,    0x03   ),
  SENSITIVE(                 0x40000, 0x01   ),
  UNEDITABLE(                0x20000, 0x01   ),
  URL(                       0x04,    0x11   );

  private static final Map<Integer, InputType> byCode = new HashMap<Integer, InputType>();

  public final int type;
  public final int flags;

  static {
    for (InputType type : values()) {
      byCode.put(type.type, type);
    }
  }

  private InputType(int type, int flags) {
    this.type  = type;
    this.flags = flags;
  }

  public static InputType fromType(int type) {
    return byCode.get(type);
  }

}

/*
 * Evaluates one operator node over its left and right operands, chosen by the kind code. evalInt
 * covers the integer arithmetic and bitwise codes, while eval handles equality, comparison, logic
 * and addition and passes the other integer codes back to evalInt. Unary codes read only the right
 * operand. Any failure inside either method, such as a non-Integer operand or division by zero,
 * comes out as an IllegalArgumentException with no message.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.Interpreter;

/**
 * Binary and unary operators: arithmetic, bitwise, comparison and logical ones
 */

public final class BinaryOp extends Node {
    private Node left;
    private Node right;

    /**
     * Right comes before left in the parameters, and a unary operator reads only right.
     */
    public BinaryOp(int kind, int line, Node right, Node left) {
        super( kind, line );
        this.left = left;
        this.right = right;
    }

    @Override
    public final int evalInt(Interpreter interpreter) {
        try {
            int evalInt;
            switch ( this.kind ) {
            case 40: {
                    // Bitwise complement of right, so ~5 is -6.
                    evalInt = ~this.right.evalInt( interpreter );
                    break;
                }
            case 41: {
                    evalInt = this.left.evalInt( interpreter ) & this.right.evalInt( interpreter );
                    break;
                }
            case 42: {
                    evalInt = this.left.evalInt( interpreter ) | this.right.evalInt( interpreter );
                    break;
                }
            case 43: {
                    evalInt = this.left.evalInt( interpreter ) ^ this.right.evalInt( interpreter );
                    break;
                }
            case 44: {
                    // Arithmetic shift keeps the sign, so -8 >> 1 is -4.
                    evalInt = this.left.evalInt( interpreter ) >> this.right.evalInt( interpreter );
                    break;
                }
            case 45: {
                    // Java uses only the low five bits of the shift count, so 1 << 33 is 2.
                    evalInt = this.left.evalInt( interpreter ) << this.right.evalInt( interpreter );
                    break;
                }
            case 46: {
                    // Zeros are shifted in, so -8 >>> 28 is 15.
                    evalInt = this.left.evalInt( interpreter ) >>> this.right.evalInt( interpreter );
                    break;
                }
            case 13: {
                    // Int overflow wraps around, so 2147483647 + 1 gives -2147483648.
                    evalInt = this.left.evalInt( interpreter ) + this.right.evalInt( interpreter );
                    break;
                }
            case 14: {
                    evalInt = this.left.evalInt( interpreter ) - this.right.evalInt( interpreter );
                    break;
                }
            case 15: {
                    evalInt = this.left.evalInt( interpreter ) * this.right.evalInt( interpreter );
                    break;
                }
            case 16: {
                    // Division truncates toward zero, so -7 / 2 is -3 and -7 % 2 is -1; a zero
                    // divisor ends in the exception below.
                    evalInt = this.left.evalInt( interpreter ) / this.right.evalInt( interpreter );
                    break;
                }
            case 17: {
                    evalInt = this.left.evalInt( interpreter ) % this.right.evalInt( interpreter );
                    break;
                }
            case 18: {
                    // Unary minus, applied to right.
                    evalInt = -this.right.evalInt( interpreter );
                    break;
                }
            default: {
                    throw new IllegalArgumentException();
                }
            }
            return evalInt;
        } catch (Exception ex) {
            // ArithmeticException, ClassCastException and any other exception are all replaced
            // here, so callers lose the cause.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public Object eval(Interpreter interpreter) {
        try {
            Object value;
            switch ( this.kind ) {
            // Equality: a Java null on the left equals a right that is null or NullValue;
            // otherwise left.equals(right) decides.
            case 4: {
                        value = this.left.eval( interpreter );
                        if ( value == null ) {
                            value = this.right.eval( interpreter );
                            value = value != NullValue.INSTANCE && value != null ? Boolean.FALSE : Boolean.TRUE;
                        } else {
                            value = value.equals( this.right.eval( interpreter ) ) ? Boolean.TRUE : Boolean.FALSE;
                        }
                        break;
                    }
            // Inequality, the exact negation of code 4.
            case 9: {
                        value = this.left.eval( interpreter );
                        if ( value == null ) {
                            value = this.right.eval( interpreter );
                            value = value != NullValue.INSTANCE && value != null ? Boolean.TRUE : Boolean.FALSE;
                        } else {
                            value = value.equals( this.right.eval( interpreter ) ) ? Boolean.FALSE : Boolean.TRUE;
                        }
                        break;
                    }
            case 5: {
                        // Comparisons go through evalInt, so each side must be an Integer.
                        value = this.left.evalInt( interpreter ) < this.right.evalInt( interpreter ) ?
                                                                        Boolean.TRUE : Boolean.FALSE;
                        break;
                    }
            case 6: {
                        value = this.left.evalInt( interpreter ) <= this.right.evalInt( interpreter ) ?
                                                                        Boolean.TRUE : Boolean.FALSE;
                        break;
                    }
            case 7: {
                        value = this.left.evalInt( interpreter ) > this.right.evalInt( interpreter ) ?
                                                                        Boolean.TRUE : Boolean.FALSE;
                        break;
                    }
            case 8: {
                        value = this.left.evalInt( interpreter ) >= this.right.evalInt( interpreter ) ?
                                                                        Boolean.TRUE : Boolean.FALSE;
                        break;
                    }
            case 10: {
                        // && skips right when left is false, and each operand that is evaluated
                        // must be a Boolean or the cast fails.
                        value = ( (Boolean) this.left.eval( interpreter ) ).booleanValue() &&
                                ( (Boolean) this.right.eval( interpreter ) ).booleanValue() ? Boolean.TRUE :
                                                                                               Boolean.FALSE;
                        break;
                    }
            case 11: {
                        // || skips right when left is true.
                        value = ( (Boolean) this.left.eval( interpreter ) ).booleanValue() ||
                                ( (Boolean) this.right.eval( interpreter ) ).booleanValue() ? Boolean.TRUE :
                                                                                               Boolean.FALSE;
                        break;
                    }
            case 12: {
                        // Logical not, applied to right.
                        value = ( (Boolean) this.right.eval( interpreter ) ).booleanValue() ? Boolean.FALSE :
                                                                                              Boolean.TRUE;
                        break;
                    }
            case 13: {
                        final Object leftValue = this.left.eval( interpreter );
                        final Object rightValue = this.right.eval( interpreter );
                        // Two Integers add as numbers; any other mix joins the string forms into a
                        // StringValue, so 1 + "a" gives "1a" and a null left with 2 gives "null2".
                        if ( leftValue instanceof Integer && rightValue instanceof Integer ) {
                            value = (int) leftValue + (int) rightValue;
                            break;
                        }
                        value = new StringValue( new StringBuilder( String.valueOf( String.valueOf( leftValue ) ) )
                                                          .append( String.valueOf( rightValue ) ).toString() );
                        break;
                    }
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18: {
                        // These integer codes reuse evalInt, and the result is boxed as an
                        // Integer.
                        value = this.evalInt( interpreter );
                        break;
                    }
            default: {
                        throw new IllegalArgumentException();
                    }
            }
            return value;
        } catch (Exception ex) {
            throw new IllegalArgumentException();
        }
    }
}

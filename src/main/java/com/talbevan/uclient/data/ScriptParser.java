/*
 * Compiles script source text into an array of expression-tree nodes in two passes. compile walks
 * the characters, skipping line comments, collecting quoted strings and words through a Tokenizer,
 * and runs a shunting-yard scheme: operators wait on operatorStack by priority and move into the
 * tokens list in postfix order, while marker tokens bound argument lists, blocks and function
 * definitions. buildTree then evaluates that postfix list on a value stack, building operator,
 * call, block, control-flow and assignment nodes and resolving names through the engine's node map
 * and the symbol table. Static helpers that take a parser set the pending flags that decide how
 * the next '(' is read. A parser is single-use, because compile drops its token list, stacks and
 * tables when it finishes.
 */
package com.talbevan.uclient.data;

import com.talbevan.uclient.expr.BinaryOp;
import com.talbevan.uclient.expr.Block;
import com.talbevan.uclient.expr.BreakSignal;
import com.talbevan.uclient.expr.ForEach;
import com.talbevan.uclient.expr.ForLoop;
import com.talbevan.uclient.expr.FunctionDef;
import com.talbevan.uclient.expr.IfElseStatement;
import com.talbevan.uclient.expr.IfStatement;
import com.talbevan.uclient.expr.IndexExpr;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.NullValue;
import com.talbevan.uclient.expr.ReturnStatement;
import com.talbevan.uclient.expr.StringValue;
import com.talbevan.uclient.expr.SyncBlock;
import com.talbevan.uclient.expr.lib.ConstExpr;
import com.talbevan.uclient.expr.lib.FieldExpr;
import com.talbevan.uclient.expr.lib.FunctionExpr;
import com.talbevan.uclient.expr.lib.GlobalExpr;
import com.talbevan.uclient.expr.lib.MemberCallExpr;
import com.talbevan.uclient.expr.ops.AssignExpr;
import com.talbevan.uclient.expr.ops.InvokeExpr;
import com.talbevan.uclient.expr.ops.LocalExpr;
import com.talbevan.uclient.expr.ops.MethodCallExpr;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class ScriptParser
{
  /**
   * Shared operator tokens: the first argument is the kind that buildTree switches on, the second
   * the priority used by popOperatorsAbove, where a higher number binds tighter; for "a * b + c"
   * the '*' (90) is emitted when '+' (80) arrives, giving a b * c +.
   */
  public static final Token PLUS = new Token(2, 80);
  public static final Token MINUS = new Token(3, 80);
  public static final Token MULTIPLY = new Token(4, 90);
  public static final Token DIVIDE = new Token(5, 90);
  public static final Token MODULO = new Token(6, 90);
  public static final Token ASSIGN = new Token(7, 35);
  public static final Token GREATER_THAN = new Token(8, 60);
  public static final Token LESS_THAN = new Token(9, 60);
  public static final Token NOT = new Token(10, 100);
  public static final Token EQUAL = new Token(11, 60);
  public static final Token GREATER_EQUAL = new Token(12, 60);
  public static final Token LESS_EQUAL = new Token(13, 60);
  public static final Token NOT_EQUAL = new Token(14, 60);
  public static final Token LOGICAL_AND = new Token(15, 50);
  public static final Token LOGICAL_OR = new Token(16, 40);
  /**
   * Grouping tokens at priority 20 survive the unwinding done by ',', ';', ')' and ']' (30), so
   * they stay stacked until their own closer handles them; only the unwinding done by '}' (10)
   * pops them.
   */
  public static final Token CALL_START = new Token(18, 20);
  /**
   * Marker tokens at 65535 are only ever added straight to the output list in this code, never to
   * the operator stack; in buildTree they push stackMarker so a later collectArguments knows where
   * a list starts.
   */
  public static final Token CALL_ARGS_MARK = new Token(36, 65535);
  public static final Token IF_KEYWORD = new Token(19, 20);
  public static final Token ELSE_KEYWORD = new Token(20, 20);
  public static final Token WHILE_KEYWORD = new Token(21, 20);
  public static final Token FOR_EACH_KEYWORD = new Token(39, 20);
  public static final Token NEW_KEYWORD = new Token(22, 20);
  public static final Token SYNC_KEYWORD = new Token(32, 20);
  public static final Token MEMBER_ACCESS = new Token(23, 110);
  public static final Token GROUP_OPEN = new Token(25, 20);
  /**
   * Priority 0 keeps this on the operator stack through every unwinding, including that of '}' at
   * 10; the '}' branch of compile pops it explicitly and emits it so buildTree can form a Block.
   */
  public static final Token BLOCK_OPEN = new Token(26, 0);
  public static final Token UNARY_MINUS = new Token(27, 100);
  public static final Token PRE_INCREMENT = new Token(28, 100);
  public static final Token PRE_DECREMENT = new Token(29, 100);
  /**
   * At priority 30 these are popped by the unwinding of ';' and ',', which emits them after their
   * operand.
   */
  public static final Token BREAK_KEYWORD = new Token(30, 30);
  public static final Token RETURN_KEYWORD = new Token(31, 30);
  public static final Token FUNCTION_START = new Token(34, 65535);
  public static final Token OBJECT_START = new Token(35, 65535);
  public static final Token SET_VALUE = new Token(37, 35);
  public static final Token BIT_NOT = new Token(40, 100);
  public static final Token BIT_AND = new Token(41, 85);
  public static final Token BIT_OR = new Token(42, 70);
  public static final Token BIT_XOR = new Token(43, 75);
  public static final Token SHIFT_RIGHT = new Token(44, 86);
  public static final Token SHIFT_LEFT = new Token(45, 86);
  public static final Token UNSIGNED_SHIFT_RIGHT = new Token(46, 86);
  
  private String source;
  private ScriptEngine context;
  private Hashtable symbolTable;
  /**
   * Output of the first pass in postfix order; buildTree reads it front to back, and compile sets
   * it to null at the end.
   */
  Vector tokens;
  /**
   * Operators waiting for operands of lower priority, or for their closer, before they are moved
   * to tokens.
   */
  Stack operatorStack;
  private boolean inLineComment;
  private boolean hasSaveCache;
  private boolean inString;
  /**
   * Raised on each '{' and lowered when a '}' emits its block.
   */
  private int braceDepth;
  /**
   * Each pending flag is set by its static mark helper and consumed by the next '(' that follows a
   * word; if, while, function and sync are checked in that order, and only the first set flag is
   * cleared by that '('.
   */
  boolean pendingFunction;
  boolean pendingIf;
  boolean pendingWhile;
  boolean pendingSync;
  boolean pendingSetValue;
  /**
   * When set, a "null" name token is emitted before each ';' or '}' is processed.
   */
  boolean emitNullBeforeClose;
  /**
   * Set when a ';' or '}' finds an if, if-else, while or for-each keyword on top of the operator
   * stack; only clearStatementEnded resets it.
   */
  boolean statementEnded;
  /**
   * Counts newlines from 1, including those that end a comment, and is stamped on the tokens built
   * in compile.
   */
  int lineNumber;
  /**
   * Engine state fetched at construction; compile clears it at the end unless a save_cache
   * directive was seen, then drops the reference.
   */
  CharKeyCache sink;
  /**
   * Shared operand for the ++ and -- rewrites in buildTree.
   */
  private static ConstExpr ONE_VALUE = ConstExpr.ofValue(Integer.valueOf(1), -1);
  
  private static ConstExpr TRUE_VALUE = ConstExpr.ofValue(Boolean.TRUE, -1);
  private static ConstExpr FALSE_VALUE = ConstExpr.ofValue(Boolean.FALSE, -1);
  /**
   * Unique sentinel pushed onto the value stack in buildTree; Stack.search compares with equals,
   * which for a plain Object is identity, so no node can be mistaken for it.
   */
  private Object stackMarker = new Object();
  
  /**
   * Only stores the inputs and resets the flags; nothing is parsed until compile. The engine must
   * be non-null, since its state and variable table are fetched here.
   */
  public ScriptParser(String source, ScriptEngine engine)
  {
    this.tokens = new Vector();
    this.operatorStack = new Stack();
    
    this.inLineComment = false;
    this.inString = false;
    
    this.braceDepth = 0;
    
    this.pendingFunction = false;
    this.pendingIf = false;
    this.pendingWhile = false;
    this.pendingSync = false;
    this.emitNullBeforeClose = false;
    this.pendingSetValue = false;
    this.statementEnded = false;
    
    this.lineNumber = 1;
    
    this.hasSaveCache = false;
    
    this.source = source;
    this.context = engine;
    this.sink = engine.getState();
    this.symbolTable = engine.getVariables();
  }
  
  /**
   * Returns 2 for a hexadecimal literal ("0x..."), 1 for a decimal literal
   * and 0 when the characters are not a number.
   */
  static int numberKind(char[] chars, int length)
  {
    int kind = 0;
    // The hex branch needs at least one character after "0x", so "0x" alone falls to the decimal
    // loop and gives 0 at the 'x'; an upper-case "0X" is never treated as hex.
    if ((length > 2) && (chars[0] == '0') && (chars[1] == 'x'))
    {
      for (int index = 2; index < length; index++) {
        if (!Character.isDigit(chars[index]))
        {
          char lower = Character.toLowerCase(chars[index]);
          if ((lower != 'a') && (lower != 'b') && (lower != 'c') && (lower != 'd') && (lower != 'e') && (lower != 'f')) {
            return kind;
          }
        }
      }
      // Reached only when every character after the prefix is a digit or a-f in either case:
      // "0x1F" returns 2, while "0x1G" returns 0 at the G.
      return 2;
    }
    int index = 0;
    // Only running off the end sets kind 1, so "42" gives 1 and "4a" gives 0; with length 0 the
    // loop ends at once and gives 1.
    for (;;)
    {
      if (index >= length)
      {
        kind = 1;
        break;
      }
      if (!Character.isDigit(chars[index])) {
        break;
      }
      index++;
    }
    return kind;
  }
  
  /**
   * Returns one of the two shared constants instead of building a new node for each literal.
   */
  private static ConstExpr booleanConstant(boolean flag)
  {
    return flag ? TRUE_VALUE : FALSE_VALUE;
  }
  
  /**
   * Turns an assignment-like operator into a store node chosen by the kind of the left-hand
   * target: kind 23 gives an AssignExpr, 24 a LocalExpr on the GlobalExpr's slot, 22 a
   * MethodCallExpr on the FieldExpr's target and name, and 30 an InvokeExpr. Any other target
   * throws, which makes buildTree fail and compile return no nodes.
   */
  private static Node createBinaryNode(Token token, Node value, Node target)
    throws Exception
  {
    Node node;
    if (target.kind == 23) {
      node = new AssignExpr(token.getGroup(), target, value);
    } else if (target.kind == 24) {
      GlobalExpr globalExpr = (GlobalExpr)target;
      node = new LocalExpr(token.getGroup(), globalExpr.index, value);
    } else if (target.kind == 22) {
      FieldExpr fieldExpr = (FieldExpr)target;
      node = new MethodCallExpr(token.getGroup(), fieldExpr.target, fieldExpr.name, value);
    } else {
      if (target.kind != 30) {
        throw new Exception();
      }
      node = new InvokeExpr(token.getGroup(), target, value);
    }
    return node;
  }
  
  /**
   * Maps a name token to its node. Names starting with '_' are slots of the enclosing function
   * definition; at top level the function is the null pushed first in buildTree, so the
   * NullPointerException becomes a plain Exception and the compile yields no nodes.
   */
  private Node resolveOperand(Token token, FunctionDef function)
    throws Exception
  {
    NullValue nullValue = NullValue.INSTANCE;
    String name = token.text;
    Node node;
    if (name.charAt(0) == '_') {
      try
      {
        int slot = function.slotOf(name);
        node = GlobalExpr.intern(token.getGroup(), function, slot, name);
      }
      catch (NullPointerException ex)
      {
        throw new Exception();
      }
    } else if (Boolean.TRUE.toString().equals(name)) {
      node = booleanConstant(true);
    } else if (Boolean.FALSE.toString().equals(name)) {
      node = booleanConstant(false);
    } else if ("null".equals(name)) {
      node = NullValue.INSTANCE;
    } else {
      // Lookup order for other names: nodes registered in the engine, for example by a set-value
      // statement, win, then the symbol table; an unknown name gets a new name constant that is
      // stored so every later use returns that same node.
      Node existing = this.context.getNode(name);
      if (existing != null) {
        node = existing;
      } else {
        Object cached = this.symbolTable.get(name);
        if (cached == null)
        {
          node = ConstExpr.ofName(name, token.getGroup());
          this.symbolTable.put(name, node);
        }
        else
        {
          node = (Node)cached;
        }
      }
    }
    return node;
  }
  
  /**
   * Shunting-yard unwinding: every stacked operator whose priority is at least the incoming one
   * moves to the output, so equal priorities associate left. For "a - b + c" the '-' (80) is
   * emitted when '+' (80) arrives, giving a b - c +. Returns the new top, or null when the stack
   * is empty.
   */
  private Object popOperatorsAbove(int priority)
  {
    while ((!this.operatorStack.empty()) && (
      ((Token)this.operatorStack.peek()).priority >= priority))
    {
      Token top = (Token)this.operatorStack.pop();
      this.tokens.addElement(top);
    }
    return !this.operatorStack.empty() ? (Token)this.operatorStack.peek() : null;
  }
  
  /**
   * Static access to popOperatorsAbove for code that holds a parser.
   */
  static Object unwindOperators(ScriptParser parser, int priority)
  {
    return parser.popOperatorsAbove(priority);
  }
  
  /**
   * Swaps the top operator for the given token; the stack must not be empty, or pop throws
   * EmptyStackException.
   */
  static void replaceTopOperator(ScriptParser parser, Token token)
  {
    parser.operatorStack.pop();
    parser.operatorStack.push(token);
  }
  
  /**
   * Pops the nodes pushed since the nearest stackMarker, plus the marker itself, and returns the
   * nodes in push order. Stack.search counts from 1 at the top, so with marker, a, b on the stack
   * it returns 3: the array gets length 2, b goes to index 1 and a to index 0, then the marker is
   * popped. A result of 1 means the marker is on top and gives an empty array.
   */
  private Node[] collectArguments(Stack stack)
  {
    int search = stack.search(this.stackMarker);
    Node[] args;
    if (search > 1)
    {
      args = new Node[search - 1];
      search -= 2;
      for (; search >= 0; search--) {
        args[search] = ((Node)stack.pop());
      }
      stack.pop();
    }
    else
    {
      stack.pop();
      args = new Node[0];
    }
    return args;
  }
  
  /**
   * Pops exactly count nodes, filling from the end so the result keeps push order; array literals
   * use it with a size taken from their comma count.
   */
  private static Node[] popArguments(Stack stack, int count)
  {
    Node[] args = new Node[count];
    for (int index = count - 1; index >= 0; index--) {
      args[index] = ((Node)stack.pop());
    }
    return args;
  }
  
  /**
   * Sums digits from the right with a factor that grows tenfold: for "305" that is 5*1 + 0*10 +
   * 3*100 = 305. It expects ASCII digits only, and int arithmetic wraps silently for values above
   * Integer.MAX_VALUE.
   */
  static int parseDecimal(char[] chars, int length)
  {
    int result = 0;
    int factor = 1;
    for (int index = length - 1; index >= 0; index--)
    {
      result += (chars[index] - '0') * factor;
      factor *= 10;
    }
    return result;
  }
  
  /**
   * Returns null on an empty stack, where Stack.peek would throw.
   */
  private Token peekOperator()
  {
    return !this.operatorStack.empty() ? (Token)this.operatorStack.peek() : null;
  }
  
  /**
   * Resets the flag that compile sets when a ';' or '}' ends an if, while or for-each statement.
   */
  static void clearStatementEnded(ScriptParser parser)
  {
    parser.statementEnded = false;
  }
  
  /** Parses the digits after the "0x" prefix; lower-cases them in place. */
  static int parseHex(char[] chars, int length)
  {
    for (int index = 2; index < length; index++) {
      chars[index] = Character.toLowerCase(chars[index]);
    }
    // The prefix is skipped, so "0xFF" parses "ff" as 255; Integer.parseInt throws
    // NumberFormatException for values above Integer.MAX_VALUE.
    return Integer.parseInt(new String(chars, 2, length - 2), 16);
  }
  
  /** Builds the expression tree from the postfix token list. */
  private Node[] buildTree()
    throws Exception
  {
    // Operand stack for the postfix evaluation; between argument lists it also holds stackMarker
    // objects.
    Stack stack = new Stack();
    // Tracks the function definition that '_' names resolve to; the bottom null stands for top
    // level.
    Stack functionStack = new Stack();
    functionStack.push(null);
    try
    {
      int size = this.tokens.size();
      for (int index = 0; index < size; index++)
      {
        Token token = (Token)this.tokens.elementAt(index);
        switch (token.kind)
        {
        case 0: 
          stack.push(resolveOperand(token, (FunctionDef)functionStack.peek()));
          break;
        case 1: 
          stack.push(new StringValue(token.getGroup(), token.text));
          break;
        case 2: 
          // In every binary case the first pop is the right operand, because Java evaluates
          // arguments left to right, so BinaryOp receives the right operand and then the left: for
          // "a - b" it gets (b, a).
          stack.push(new BinaryOp(13, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 3: 
          stack.push(new BinaryOp(14, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 4: 
          stack.push(new BinaryOp(15, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 5: 
          stack.push(new BinaryOp(16, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 6: 
          stack.push(new BinaryOp(17, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 7: 
          // Plain assignment: the value is popped first, then the target handed to
          // createBinaryNode.
          stack.push(createBinaryNode(token, (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 8: 
          stack.push(new BinaryOp(7, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 9: 
          stack.push(new BinaryOp(5, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 10: 
          // Unary operators pop one node and pass null as the second operand.
          stack.push(new BinaryOp(12, token.getGroup(), (Node)stack.pop(), null));
          break;
        case 11: 
          stack.push(new BinaryOp(4, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 12: 
          stack.push(new BinaryOp(8, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 13: 
          stack.push(new BinaryOp(6, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 14: 
          stack.push(new BinaryOp(9, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 15: 
          stack.push(new BinaryOp(10, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 16: 
          stack.push(new BinaryOp(11, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 18: 
          // collectArguments runs first and removes the arguments and the CALL_ARGS_MARK marker;
          // the next pop is the callee word that compile flushed just before that marker.
          stack.push(new FunctionExpr(token.getGroup(), collectArguments(stack), (Node)stack.pop(), this.context));
          break;
        case 19: 
          // The first pop is the last node emitted before the keyword (for "if (c) { ... }" the
          // block), the second is the condition.
          stack.push(new IfStatement(token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 20: 
          stack.push(new IfElseStatement(token.getGroup(), (Node)stack.pop(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 21: 
          stack.push(new ForLoop(token.getGroup(), (Node)stack.pop(), (Node)stack.pop(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 22: 
          // Closes the innermost function definition: it is popped from functionStack, so later
          // '_' names resolve in the outer one. Then come the body, the parameter nodes down to
          // the marker pushed at FUNCTION_START, and finally the node below that marker.
          stack.push(((FunctionDef)functionStack.pop()).define(token.getGroup(), (Node)stack.pop(), collectArguments(stack), (Node)stack.pop()));
          break;
        case 23: 
        {
          // first is the right side of the dot and second the left. A right side of kind 19 makes
          // a MemberCallExpr on the left side; anything else makes a FieldExpr of left and right.
          Node first = (Node)stack.pop();
          Node second = (Node)stack.pop();
          
          if (first.kind == 19) {
            stack.push(new MemberCallExpr(token.getGroup(), first, second, this.context));
          } else {
            stack.push(new FieldExpr(token.getGroup(), second, first));
          }
          break;
        }
        case 24: 
          // Pops the index and then the value being indexed.
          stack.push(new IndexExpr(token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 26: 
          // Collects every statement emitted since the OBJECT_START marker into one Block.
          stack.push(new Block(token.getGroup(), collectArguments(stack)));
          break;
        case 27: 
          stack.push(new BinaryOp(18, token.getGroup(), (Node)stack.pop(), null));
          break;
        case 28: 
        {
          Node first = (Node)stack.pop();
          // ++x is built as an assignment of BinaryOp(13, 1, x) back to x; with the
          // right-then-left operand order and 13 being the code '+' maps to, this is x + 1, and --
          // gives x - 1 through code 14.
          stack.push(createBinaryNode(token, new BinaryOp(13, token.getGroup(), ONE_VALUE, first), first));break;
        }
        case 29: 
        {
          Node first = (Node)stack.pop();
          stack.push(createBinaryNode(token, new BinaryOp(14, token.getGroup(), ONE_VALUE, first), first));break;
        }
        case 30: 
          stack.push(new BreakSignal(token.getGroup()));
          break;
        case 31: 
          stack.push(new ReturnStatement(token.getGroup(), (Node)stack.pop()));
          break;
        case 32: 
          stack.push(new SyncBlock(token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 33: 
          // Array literal: depth counts the commas seen at the literal's level, so [a, b, c] has
          // depth 2 and pops three elements. The elements become the arguments of an initArray
          // call, made as a member call on the node stored under util in the symbol table.
          stack.push(new MemberCallExpr(token.getGroup(), new FunctionExpr(0, popArguments(stack, token.depth + 1), ConstExpr.ofName("initArray", -1), this.context), (Node)this.symbolTable.get("util"), this.context));
          break;
        case 34: 
          // Opens a function definition: '_' names resolve in it until its closing kind-22 token,
          // and the marker bounds its parameter list.
          functionStack.push(new FunctionDef(token.getGroup()));
          stack.push(this.stackMarker);
          break;
        case 35: 
        case 36: 
          stack.push(this.stackMarker);
          break;
        case 37: 
        {
          // Set-value: first is the value, second the target. A name target (kind 23) registers
          // the value in the engine under that name, where resolveOperand finds it for later
          // tokens; nothing is pushed, so the statement leaves no node.
          Node first = (Node)stack.pop();
          Node second = (Node)stack.pop();
          
          if (second.kind == 23) {
            this.context.putNode(((ConstExpr)second).toString(), first);
          }
          break;
        }
        case 38: 
          // Integer literal tokens carry their value in the priority field.
          stack.push(ConstExpr.ofValue(Integer.valueOf(token.priority), token.getGroup()));
          break;
        case 39: 
          stack.push(new ForEach(this.lineNumber, (Node)stack.pop(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        
        case 40: 
          stack.push(new BinaryOp(40, token.getGroup(), (Node)stack.pop(), null));
          break;
        case 41: 
          stack.push(new BinaryOp(41, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 42: 
          stack.push(new BinaryOp(42, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 43: 
          stack.push(new BinaryOp(43, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 44: 
          stack.push(new BinaryOp(44, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 45: 
          stack.push(new BinaryOp(45, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        case 46: 
          stack.push(new BinaryOp(46, token.getGroup(), (Node)stack.pop(), (Node)stack.pop()));
          break;
        default: 
          throw new Exception();
        }
      }
      // What remains on the stack is the list of top-level results, bottom first.
      Node[] result = new Node[stack.size()];
      stack.copyInto(result);
      return stack.empty() ? new Node[0] : result;
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  
  static void markFunction(ScriptParser parser)
  {
    parser.pendingFunction = true;
  }
  
  static void markIf(ScriptParser parser)
  {
    parser.pendingIf = true;
  }
  
  static void markWhile(ScriptParser parser)
  {
    parser.pendingWhile = true;
  }
  
  static void markSync(ScriptParser parser)
  {
    parser.pendingSync = true;
  }
  
  static void markSetValue(ScriptParser parser)
  {
    parser.pendingSetValue = true;
  }
  
  /** Converts the source to postfix tokens and then to an expression tree. */
  public final Node[] compile()
  {
    Node[] nodes;
    // A null source compiles to an empty array without clearing the engine state.
    if (this.source == null) {
      nodes = new Node[0];
    }
    else {
      System.currentTimeMillis();
      try
      {
        String src = source;
        Tokenizer tokenizer = new Tokenizer(this);
        int length = src.length();
        for (int index = 0; index < length; index++)
        {
          char ch = src.charAt(index);
          // Carriage returns are dropped everywhere, even inside strings.
          if (ch != '\r')
          {
            if (this.inLineComment)
            {
              if (ch == '\n') {
                this.inLineComment = false;
                this.lineNumber += 1;
              }
              else if (ch == '@' && src.indexOf('@', index + 1) >= 0)
              {
                // Inside a line comment, "@save_cache@" stops the engine state from being cleared
                // at the end of compile; other @...@ text is skipped. A lone '@' is skipped.
                int next = src.indexOf('@', index + 1);
                if (src.substring(index + 1, next).equals("save_cache")) {
                  this.hasSaveCache = true;
                }
                index = next;
              }
            }
            else if ((!this.inString) && (ch == '/') && (src.charAt(index + 1) == '/'))
            {
              // A "//" outside a string starts a comment; the second '/' is then skipped as
              // comment text.
              this.inLineComment = true;
            }
            else if (this.inString)
            {
              // A quote ends the string unless the character before it is a backslash. An empty
              // literal '' adds an empty string token directly, since the tokenizer holds no
              // characters to flush.
              if ((ch == '\'') && (index > 0) && (src.charAt(index - 1) != '\\'))
              {
                this.inString = false;
                if (tokenizer.size() == 0) {
                  this.tokens.addElement(new Token("", 1, 65535, this.lineNumber));
                }
                tokenizer.endToken(1);
              }
              else
              {
                tokenizer.append(ch);
              }
            }
            else
            {
              if (ch == '\'')
              {
                // The opening quote itself is not appended; the characters up to the closing quote
                // go to the tokenizer as they are.
                this.inString = true;
              }
              else if ((ch == '\t') || (ch == ' '))
              {
                // Whitespace only ends the current word; it never produces an operator.
                tokenizer.flush(0, false);
              }
              else if (ch == '\n')
              {
                tokenizer.flush(0, false);
                this.lineNumber += 1;
              }
              else
              {
                if (ch == '(')
                {
                  // endToken(0) flushes a pending word and reports whether there was one; only
                  // then can the '(' open a keyword group, a function definition, a sync or a
                  // call. Otherwise it is a plain group.
                  if (tokenizer.endToken(0))
                  {
                    boolean evaluated = tokenizer.keywordChecked;
                    // if and while also push GROUP_OPEN, so ')' discards the group and leaves the
                    // keyword waiting for its body.
                    if (this.pendingIf) {
                      this.operatorStack.push(ScriptParser.IF_KEYWORD);
                      this.operatorStack.push(ScriptParser.GROUP_OPEN);
                      this.pendingIf = false;
                      continue;
                    }
                    if (this.pendingWhile) {
                      this.operatorStack.push(ScriptParser.WHILE_KEYWORD);
                      this.operatorStack.push(ScriptParser.GROUP_OPEN);
                      this.pendingWhile = false;
                      continue;
                    }
                    // A function definition keeps NEW_KEYWORD stacked past ')' and emits
                    // FUNCTION_START now, so the flushed word comes right before the marker in the
                    // output.
                    if (this.pendingFunction) {
                      this.operatorStack.push(ScriptParser.NEW_KEYWORD);
                      this.tokens.addElement(ScriptParser.FUNCTION_START);
                      this.pendingFunction = false;
                      continue;
                    }
                    // sync pushes no GROUP_OPEN; its ')' unwinds down to SYNC_KEYWORD and leaves
                    // it there until the closing '}' emits it.
                    if (this.pendingSync) {
                      this.operatorStack.push(ScriptParser.SYNC_KEYWORD);
                      this.pendingSync = false;
                      continue;
                    }
                    // A word not recognised as a keyword is a call target: CALL_START waits for
                    // ')' and CALL_ARGS_MARK marks where the arguments begin.
                    if (!evaluated) {
                      this.operatorStack.push(ScriptParser.CALL_START);
                      this.tokens.addElement(ScriptParser.CALL_ARGS_MARK);
                      continue;
                    }
                  }
                  this.operatorStack.push(ScriptParser.GROUP_OPEN);
                  continue;
                }
                
                if (ch == '[')
                {
                  // Indexing follows an operand word or another index; operators of priority 100
                  // and above, such as member access, are emitted first, so a.b[1] indexes the
                  // result of a.b. Otherwise '[' opens an array literal (kind 33) whose depth
                  // counts its commas.
                  if ((tokenizer.endToken(0)) || (peekOperator().kind == 24))
                  {
                    popOperatorsAbove(100);
                    this.operatorStack.push(new Token(null, 24, 20, this.lineNumber));
                  }
                  else
                  {
                    this.operatorStack.push(new Token(null, 33, 20, this.lineNumber));
                  }
                  continue;
                }
                if (ch == '{')
                {
                  // The pending word is checked as a keyword, the block marker goes to the output
                  // and BLOCK_OPEN waits on the stack for '}'.
                  tokenizer.checkKeyword();
                  this.operatorStack.push(ScriptParser.BLOCK_OPEN);
                  this.tokens.addElement(ScriptParser.OBJECT_START);
                  this.braceDepth += 1;
                  continue;
                }
                int priority;
                // Incoming priorities by character: the closers ',', ';', ')' and ']' at 30 unwind
                // operators down to any grouping token (20), and '}' at 10 also unwinds grouping
                // and keyword tokens but not BLOCK_OPEN (0). A character with no priority becomes
                // part of the current word.
                switch (ch)
                {
                case '}': 
                  priority = 10;
                  break;
                case ',': case ';': 
                case ')': case ']': 
                  priority = 30;
                  break;
                case '!': case '~': 
                  priority = 100;
                  break;
                case '>': case '<': 
                  priority = 60;
                  break;
                case '^': 
                  priority = 75;
                  break;
                case '&': 
                  priority = 50;
                  break;
                case '|': 
                  priority = 40;
                  break;
                case '(': case '[': 
                  priority = 20;
                  break;
                case '*': case '%': case '/': 
                  priority = 90;
                  break;
                case '-': case '+': 
                  priority = 80;
                  break;
                case '=': 
                  priority = 35;
                  break;
                case '.': 
                  priority = 110;
                  break;
                default: 
                  priority = -1;
                }
                if (priority == -1)
                {
                  tokenizer.append(ch);
                }
                else
                {
                  int tokenKind;
                  // Kinds 101 to 105 are closers; they steer the unwinding below but are never
                  // pushed, because only kinds under 100 reach the operator stack.
                  switch (ch)
                  {
                  case '{': 
                    tokenKind = 26;
                    break;
                  case '}': 
                    tokenKind = 105;
                    break;
                  case ',': 
                    tokenKind = 101;
                    break;
                  case ';': 
                    tokenKind = 102;
                    break;
                  case '(': 
                    tokenKind = 25;
                    break;
                  case ')': 
                    tokenKind = 103;
                    break;
                  case '[': 
                    tokenKind = 24;
                    break;
                  case ']': 
                    tokenKind = 104;
                    break;
                  case '+': 
                    tokenKind = 2;
                    break;
                  case '-': 
                    tokenKind = 3;
                    break;
                  case '*': 
                    tokenKind = 4;
                    break;
                  case '/': 
                    tokenKind = 5;
                    break;
                  case '%': 
                    tokenKind = 6;
                    break;
                  case '=': 
                    tokenKind = 7;
                    break;
                  case '.': 
                    tokenKind = 23;
                    break;
                  case '!': 
                    tokenKind = 10;
                    break;
                  case '&': 
                    tokenKind = 15;
                    break;
                  case '|': 
                    tokenKind = 16;
                    break;
                  case '>': 
                    tokenKind = 8;
                    break;
                  case '<': 
                    tokenKind = 9;
                    break;
                  case '^': 
                    tokenKind = 43;
                    break;
                  case '~': 
                    tokenKind = 40;
                    break;
                  default: 
                    tokenKind = -1;
                  }
                  // A '-' that does not follow a just-ended word is unary minus at 100, as in "-x"
                  // or "a * -b".
                  if ((!tokenizer.endToken(0)) && (tokenKind == 3)) {
                    tokenKind = 27;
                    priority = 100;
                  }
                  // Operators of more than one character: a following '=' turns <, >, ! and = into
                  // <=, >=, != and ==; ++ and -- become pre-increment and pre-decrement; >>, >>>
                  // and << become shifts. Each extra character consumed advances index.
                  if (index < length - 1)
                  {
                    char nextChar = src.charAt(index + 1);
                    if (nextChar == '=')
                    {
                      if (tokenKind == 9)
                      {
                        tokenKind = 13;
                        priority = 60;
                        index++;
                      }
                      if (tokenKind == 8)
                      {
                        tokenKind = 12;
                        priority = 60;
                        index++;
                      }
                      if (tokenKind == 10)
                      {
                        tokenKind = 14;
                        priority = 60;
                        index++;
                      }
                      if (tokenKind == 7)
                      {
                        tokenKind = 11;
                        priority = 60;
                        index++;
                      }
                    }
                    else if (tokenKind == 15)
                    {
                      if (nextChar == '&')
                      {
                        priority = 50;
                        index++;
                      }
                      else
                      {
                        tokenKind = 41;
                        priority = 85;
                      }
                    }
                    else if (tokenKind == 16)
                    {
                      if (nextChar == '|')
                      {
                        priority = 40;
                        index++;
                      }
                      else
                      {
                        tokenKind = 42;
                        priority = 70;
                      }
                    }
                    else if ((nextChar == '+') && (tokenKind == 2))
                    {
                      tokenKind = 28;
                      priority = 100;
                      index++;
                    }
                    else if ((nextChar == '-') && ((tokenKind == 3) || (tokenKind == 27)))
                    {
                      tokenKind = 29;
                      priority = 100;
                      index++;
                    }
                    else
                    {
                      if (tokenKind == 8)
                      {
                        // ">>>" is found by looking two characters ahead, with a space used when
                        // the source ends there, so a final ">>" reads as a plain shift.
                        if (nextChar == '>')
                          if ((index < length - 2 ? src.charAt(index + 2) : ' ') == '>')
                          {
                            tokenKind = 46;
                            index += 2;
                          }
                          else
                          {
                            tokenKind = 44;
                            index++;
                          }
                      }
                      if ((tokenKind == 9) && (nextChar == '<'))
                      {
                        tokenKind = 45;
                        index++;
                      }
                    }
                  }
                  // The null operand is added before unwinding, so the operators popped next take
                  // it as their last operand.
                  if ((this.emitNullBeforeClose) && ((tokenKind == 102) || (tokenKind == 105))) {
                    this.tokens.addElement(new Token("null", 0, 65535, this.lineNumber));
                  }
                  // Unwinding for the incoming operator or closer; top is whatever operator
                  // remains afterwards.
                  Token top = (Token)popOperatorsAbove(priority);
                  if (top != null)
                  {
                    // A ')' that reaches a plain group just drops the GROUP_OPEN.
                    if ((tokenKind == 103) && (top.kind == 25))
                    {
                      this.operatorStack.pop();
                      continue;
                    }
                    // A ')' that reaches a call emits CALL_START after its arguments, completing
                    // the postfix call.
                    if ((tokenKind == 103) && (top.kind == 18))
                    {
                      this.tokens.addElement(this.operatorStack.pop());
                      tokenizer.clearPending();
                      continue;
                    }
                    // The ')' of a function definition leaves NEW_KEYWORD stacked so the body
                    // block can follow; the '}' handling below emits it.
                    if ((tokenKind == 103) && (top.kind == 22)) {
                      continue;
                    }
                    if ((tokenKind == 104) && ((top.kind == 24) || (top.kind == 33)))
                    {
                      this.tokens.addElement(this.operatorStack.pop());
                      tokenizer.clearPending();
                    }
                    // A '}' emits BLOCK_OPEN, which its unwinding at priority 10 left on top, and
                    // then looks at the operator underneath.
                    if (tokenKind == 105)
                    {
                      this.tokens.addElement(this.operatorStack.pop());
                      this.braceDepth -= 1;
                      
                      top = peekOperator();
                      if (top == null) {
                        continue;
                      }
                    }
                    // A ';' or '}' directly above an if, if-else, while or for-each keyword only
                    // marks the statement as ended and emits nothing.
                    if (((tokenKind == 102) || (tokenKind == 105)) && ((top.kind == 19) || (top.kind == 20) || (top.kind == 21) || (top.kind == 39)))
                    {
                      this.statementEnded = true;
                    }
                    else
                    {
                      // A comma directly inside an array literal counts one more element.
                      if ((tokenKind == 101) && (top.kind == 33)) {
                        top.depth += 1;
                      }
                      // After the '}' of a function or sync body, the NEW_KEYWORD or SYNC_KEYWORD
                      // below it is emitted, closing that construct in postfix order.
                      if ((tokenKind == 105) && ((top.kind == 22) || (top.kind == 32))) {
                        this.tokens.addElement(this.operatorStack.pop());
                      }
                    }
                  }
                  // With a set-value pending, the next '=' becomes kind 37; the switch below has
                  // no case for it, so the default builds a token with the '=' text and priority
                  // 35.
                  if ((this.pendingSetValue) && (tokenKind == 7))
                  {
                    tokenKind = 37;
                    this.pendingSetValue = false;
                  }
                  // Only operators are pushed; the listed kinds reuse the shared constants, any
                  // other kind gets a fresh token.
                  if (tokenKind < 100) {
                    switch (tokenKind)
                    {
                    case 2: 
                      this.operatorStack.push(ScriptParser.PLUS);
                      break;
                    case 3: 
                      this.operatorStack.push(ScriptParser.MINUS);
                      break;
                    case 4: 
                      this.operatorStack.push(ScriptParser.MULTIPLY);
                      break;
                    case 5: 
                      this.operatorStack.push(ScriptParser.DIVIDE);
                      break;
                    case 6: 
                      this.operatorStack.push(ScriptParser.MODULO);
                      break;
                    case 7: 
                      this.operatorStack.push(ScriptParser.ASSIGN);
                      break;
                    case 8: 
                      this.operatorStack.push(ScriptParser.GREATER_THAN);
                      break;
                    case 9: 
                      this.operatorStack.push(ScriptParser.LESS_THAN);
                      break;
                    case 10: 
                      this.operatorStack.push(ScriptParser.NOT);
                      break;
                    case 11: 
                      this.operatorStack.push(ScriptParser.EQUAL);
                      break;
                    case 12: 
                      this.operatorStack.push(ScriptParser.GREATER_EQUAL);
                      break;
                    case 13: 
                      this.operatorStack.push(ScriptParser.LESS_EQUAL);
                      break;
                    case 14: 
                      this.operatorStack.push(ScriptParser.NOT_EQUAL);
                      break;
                    case 15: 
                      this.operatorStack.push(ScriptParser.LOGICAL_AND);
                      break;
                    case 16: 
                      this.operatorStack.push(ScriptParser.LOGICAL_OR);
                      break;
                    case 27: 
                      this.operatorStack.push(ScriptParser.UNARY_MINUS);
                      break;
                    case 28: 
                      this.operatorStack.push(ScriptParser.PRE_INCREMENT);
                      break;
                    case 29: 
                      this.operatorStack.push(ScriptParser.PRE_DECREMENT);
                      break;
                    case 23: 
                      this.operatorStack.push(ScriptParser.MEMBER_ACCESS);
                      break;
                    case 40: 
                      this.operatorStack.push(ScriptParser.BIT_NOT);
                      break;
                    case 41: 
                      this.operatorStack.push(ScriptParser.BIT_AND);
                      break;
                    case 42: 
                      this.operatorStack.push(ScriptParser.BIT_OR);
                      break;
                    case 43: 
                      this.operatorStack.push(ScriptParser.BIT_XOR);
                      break;
                    case 44: 
                      this.operatorStack.push(ScriptParser.SHIFT_RIGHT);
                      break;
                    case 45: 
                      this.operatorStack.push(ScriptParser.SHIFT_LEFT);
                      break;
                    case 46: 
                      this.operatorStack.push(ScriptParser.UNSIGNED_SHIFT_RIGHT);
                      break;
                    default: 
                      this.operatorStack.push(new Token("" + ch, tokenKind, priority, this.lineNumber)); break;
                    }
                  }
                }
              }
            }
          }
        }
        // Flushes the last word and emits the operators still stacked. This is inside the try, so
        // after a tokenizing error those operators are never emitted and the token list is
        // discarded.
        tokenizer.endToken(0);
        while (!this.operatorStack.empty()) {
          this.tokens.addElement(this.operatorStack.pop());
        }
      }
      catch (Exception e) { this.tokens.removeAllElements(); }
      // A tokenizing error has emptied the token list, so buildTree then returns an empty array.
      nodes = null;
      try
      {
        // Errors while building the tree are swallowed; nodes stays null and becomes an empty
        // array below.
        nodes = buildTree();
      }
      catch (Exception e) {}
      // Releasing these makes the parser single-use: a second compile would reach the null fields.
      this.operatorStack = null;
      this.tokens = null;
      // The engine state is cleared unless a @save_cache@ directive appeared in a line comment.
      if (!this.hasSaveCache) {
        this.sink.clear();
      }
      this.sink = null;
      this.symbolTable = null;
      if (nodes == null) {
        nodes = new Node[0];
      }
    }
    return nodes;
  }
}

/*
 * Hosts one script. start launches a worker thread whose run evaluates the top-level statements
 * and then calls onStart, or calls onRestart on later starts when that function exists. Functions,
 * named nodes and variables live in Hashtables shared by every interpreter, and findFunction and
 * putFunction connect call sites to functions defined later through listeners. setInterpreter and
 * releaseFrame run one-shot interpreters one at a time, while obtainFrame and recycleFrame reuse
 * up to two interpreters. writeToServer flattens the toServer table into parallel lists of kind
 * codes and values.
 */
package com.talbevan.uclient.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.talbevan.uclient.expr.FunctionDef;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.StringValue;
import com.talbevan.uclient.expr.lib.ConstExpr;
import com.talbevan.uclient.expr.lib.FunctionExpr;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.TableObject;
import com.talbevan.uclient.runtime.VectorValue;
import com.talbevan.uclient.ui.ContentPanel;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Runs the top-level statements of a script and keeps its functions, nodes, variables and running interpreters.
 */
public final class ScriptEngine implements Runnable {
    private static final Node[] NO_NODES; // empty argument list for invoked functions
    private static final ConstExpr[] VARIABLE_CACHE; // cached constants for the integers 0-1000

    // listeners waiting for functions not defined yet, by function name
    private final Hashtable listenersByName = new Hashtable(); 
    private Hashtable functions = new Hashtable(); // defined functions by name

    /**
     * Nodes by name
     */
    private Hashtable nodesByName = new Hashtable();
    private CharKeyCache state = new CharKeyCache();
    private Hashtable variables = new Hashtable(); // variable constants by name

    private final ContentPanel host;
    /**
     * Every interpreter registered through addFrame or setInterpreter; stop halts them all, and
     * pauseFrames and resumeFrames set or clear their stop flags.
     */
    private final Vector<Interpreter> frames = new Vector<>();
    /**
     * Volatile because stop writes it from another thread while run checks it between top-level
     * statements.
     */
    private volatile boolean running = true;
    private Node[] statements; // top-level statements run on the first start
    /**
     * True while a one-shot interpreter from setInterpreter holds the turn; it is read and written
     * only under the pendingFrames lock.
     */
    private boolean dispatching = false;
    /**
     * Set by the first run, so later runs can take the onRestart path.
     */
    private boolean started = false;
    private final Vector framePool = new Vector(); // up to two recycled interpreters
    private final Vector pendingFrames = new Vector(); // interpreters waiting to be run

    /**
     * Created on first use by addHook and set back to null by clearHooks; null means there is
     * nothing to draw.
     */
    private Vector hooks = null;

    /**
     * Maps a value to the kind code used by writeValue: Node 10, String 1, Integer 2, TableObject
     * 3, VectorValue 4; any other value, null included, gets -1, which marks it as not writable.
     */
    private static int kindOf(Object value) {
        int kind = -1;
        if ( value instanceof Node ) {
            kind = 10;
        } else {
            if ( value instanceof String ) {
                kind = 1;
            } else {
                if ( value instanceof Integer ) {
                    kind = 2;
                } else {
                    if ( value instanceof TableObject ) {
                        kind = 3;
                    } else {
                        if ( value instanceof VectorValue ) {
                            kind = 4;
                        }
                    }
                }
            }
        }
        return kind;
    }

    /**
     * variableFor(5) returns the shared VARIABLE_CACHE[5], so repeated calls give the same
     * ConstExpr; variableFor(1001) or variableFor(-1) builds a new constant on each call.
     */
    public static ConstExpr variableFor(int index) {
        return index >= 0 && index <= 1000 ? VARIABLE_CACHE[ index + 0 ] : ConstExpr.ofValue(Integer.valueOf(index), 
                -2 );
    }        

    /**
     * Writes a value as kind codes and values; tables and vectors are closed by the code 11, nodes are evaluated first
     */
    private void writeValue(int kind, Object value, List<Integer> codes, List<Object> values) {
        Object current = value;
        // The loop repeats only for kind 10, where a node is first turned into a value and then
        // handled again under that value's kind.
        while (true) {
            switch ( kind ) {
            case 1: {
                        codes.add( Integer.valueOf(kind) );
                        values.add( current );
                        return;
                    }
            case 2: {
                        codes.add( Integer.valueOf(kind) );
                        values.add( current );
                        return;
                    }
            // Example: a table holding "a" -> 5 writes the codes 3, 1, 2, 11 with the values null,
            // "a", 5, null, and entries follow the order the table's entrySet yields.
            case 3: {
                        codes.add( Integer.valueOf(kind) );
                        values.add( null );
                        for ( Map.Entry entry : (Set<Map.Entry>) ( (TableObject) current ).getTable().entrySet() ) {
                            writePair( entry.getKey(), entry.getValue(), codes, values );
                        }
                        codes.add( Integer.valueOf(11) );
                        values.add( null );
                        return;
                    }
            // Items are written in list order, each through this method, so nested tables and
            // vectors produce nested runs that each end with 11.
            case 4: {
                        codes.add( Integer.valueOf(kind) );
                        values.add( null );
                        List items = ( (VectorValue) current ).items;
                        for ( int i = 0, size = items.size(); i < size; ++i ) {
                            Object item = items.get( i );
                            writeValue( kindOf( item ), item, codes, values );
                        }
                        codes.add( Integer.valueOf(11) );
                        values.add( null );
                        return;
                    }
            // A StringValue is written as its text; any other node is evaluated in a new
            // interpreter and its result classified again, so a node yielding an Integer ends in
            // case 2 on the next pass.
            case 10: {
                        if ( current instanceof StringValue ) {
                            kind = 1;
                            current = current.toString();
                        } else {
                            current = ( (Node) current ).eval( newFrame() );
                            kind = kindOf( current );
                        }
                        continue;
                    }
            // Kind -1 and any other code write nothing, so such vector items are left out.
            default: return;
            }
        }
    }

    /**
     * Both kinds are checked before anything is written, so a pair whose key or value has kind -1
     * is skipped as a whole.
     */
    private void writePair(Object key, Object value, List<Integer> codes, List<Object> values) {
        int keyKind = kindOf( key );
        int valueKind = kindOf( value );
        if ( keyKind >= 0 && valueKind >= 0 ) {
            writeValue( keyKind, key, codes, values );
            writeValue( valueKind, value, codes, values );
        }
    }

    /**
     * writeValue and run use it, and obtainFrame falls back to it when the pool is empty.
     */
    private Interpreter newFrame() {
        return new Interpreter( this, null );
    }

    public ScriptEngine(ContentPanel host) {
        this.host = host;
    }

    public final ContentPanel getHost() {
        return this.host;
    }

    public final Node getNode(String name) {
        return (Node) nodesByName.get(name);
    }

    /**
     * Returns the function of that name; if it is not defined yet and a listener is given, the listener is registered
     * to get the function once it is defined
     */
    public final FunctionDef findFunction(String name, FunctionExpr listener) {
        FunctionDef function = (FunctionDef) functions.get( name );
        if ( function == null ) {
            if ( listener == null ) {
                function = null;
            } else {
                // Each call appends the listener again, so a listener that asks twice is
                // registered twice.
                synchronized ( listenersByName ) {
                    Vector vector = (Vector) listenersByName.get( name );
                    if ( vector == null ) {
                        vector = new Vector();
                        listenersByName.put( name, vector );
                    }
                    vector.addElement( listener );
                }
                function = null;
            }
        }
        return function;
    }

    /**
     * Unregisters a listener added by {@link #findFunction(String, FunctionExpr)}
     */
    public final void removeListener(FunctionExpr listener) {
        synchronized ( listenersByName ) {
            // The listener's own name is the key, and only its first occurrence in that list is
            // removed.
            Vector vector = (Vector) listenersByName.get( listener.name );
            if ( vector != null ) {
                vector.removeElement( listener );
            }
        }
    }

    public final void addFrame(Interpreter interpreter) {
        synchronized ( frames ) {
            frames.addElement( interpreter );
        }
    }

    public final void addHook(ScriptHook hook) {
        if ( hooks == null ) {
            hooks = new Vector();
        }
        hooks.addElement( hook );
    }

    /**
     * Paints the hooks queued by the window draw calls, in the order they were added
     */
    public final void drawHooks(Canvas canvas, Paint paint) {
        // Reads the field once into a local, so clearHooks setting it to null during the loop
        // cannot break this pass.
        Vector list = hooks;
        if ( list != null ) {
            for ( int i = 0; i < list.size(); ++i ) {
                ( (ScriptHook) list.elementAt( i ) ).draw( canvas, paint );
            }
        }
    }

    public final void putNode(String name, Node node) {
        nodesByName.put(name, node);
    }

    public final void putFunction(String name, FunctionDef function) {
        // Replaces any earlier function of the same name, and it is stored before the listeners
        // are told, so a findFunction call made during that step already finds it.
        functions.put(name, function);
        
        // hand the new function to the listeners waiting for it
        synchronized ( this.listenersByName ) {
            Vector vector = (Vector) listenersByName.get(name);
            if (vector != null) {
                // Listeners stay registered after being told, so redefining the name hands the
                // newer function to them again.
                for ( int i = 0, size = vector.size(); i < size; ++i ) {
                    ( (FunctionExpr) vector.elementAt(i) ).setHandler( function );
                }
            }
        }
    }

    public final void setVariable(String name, Object value) {
        // The ConstExpr for a name is created once and only its value is overwritten later, so
        // anything already holding that ConstExpr sees the new value.
        ConstExpr expression = (ConstExpr) variables.get( name );
        if ( expression == null ) {
            expression = ConstExpr.ofValue( name, -1 );
            variables.put( name, expression );
        }
        expression.value = value;
    }

    public final void writeToServer(List<Integer> codes, List<Object> values) {
        // Appends to the given lists without clearing them, and needs the toServer variable just
        // as getToServerTable does.
        for ( Map.Entry entry : (Set<Map.Entry>) this.getToServerTable().entrySet() ) {
            writePair( entry.getKey(), entry.getValue(), codes, values );
        }
    }

    /**
     * Adds a one-shot interpreter. While another one runs it waits in pendingFrames, and
     * releaseFrame resumes it when that one is done.
     */
    public final void setInterpreter(Interpreter interpreter) {
        // Registered in frames first, so stop can halt it even while it waits in the queue; when
        // nothing holds the turn it is not queued, and isPending lets a caller tell the two cases
        // apart.
        addFrame( interpreter );
        synchronized ( pendingFrames ) {
            if ( dispatching ) {
                pendingFrames.addElement( interpreter );
            } else {
                dispatching = true;
            }
        }
    }

    public final boolean isPending(Interpreter interpreter) {
        synchronized ( pendingFrames ) {
            return pendingFrames.contains( interpreter );
        }
    }

    public final void setStatements(Node[] statements) {
        this.statements = statements;
    }

    public final FunctionDef getFunction(String name) {
        return findFunction(name, null);
    }

    public final CharKeyCache getState() {
        return this.state;
    }

    /**
     * Removes a finished interpreter; when it is done, the next pending interpreter is resumed
     */
    public final void releaseFrame(Interpreter interpreter) {
        synchronized ( frames ) {
            frames.removeElement( interpreter );
        }
        // Every call removes the interpreter from frames, but only a done interpreter passes the
        // turn on.
        if ( interpreter.isDone() ) {
            Interpreter next;
            synchronized ( pendingFrames ) {
                if ( pendingFrames.isEmpty() ) {
                    // With an empty queue the turn is given up, so the next setInterpreter call
                    // takes it at once.
                    dispatching = false;
                    return;
                }
                // First in, first out: with B then C queued, releasing a done A resumes B, and
                // releasing a done B resumes C.
                next = (Interpreter) pendingFrames.elementAt( 0 );
                pendingFrames.removeElementAt( 0 );
            }
            next.resume();
        }
    }
    
    public final Hashtable getVariables() {
        return variables;
    }
    
    public final void recycleFrame(Interpreter interpreter) {
        synchronized ( framePool ) {
            // At most two interpreters are kept and any more are dropped.
            if ( framePool.size() < 2 ) {
                framePool.addElement( interpreter );
            }
        }
    }

    public final void start() {
        running = true;
        // Each call starts a new thread running run.
        new Thread( this, "ScriptEngine.execute" ).start();
    }

    /**
     * Stops and forgets every registered interpreter; pendingFrames and the pool are left
     * untouched.
     */
    public final void stop() {
        running = false;
        synchronized ( frames ) {
            for ( int i = 0; i < frames.size(); ++i ) {
                frames.elementAt( i ).stop();
            }
            frames.removeAllElements();
        }
    }

    public final void clearHooks() {
        hooks = null;
    }
    
    public final Hashtable getToServerTable() {
        // Needs a variable named toServer whose value is a TableObject; otherwise the lookup or
        // the casts throw.
        return ( (TableObject) ( (ConstExpr) variables.get( "toServer" ) ).value ).getTable();
    }

    public final Interpreter obtainFrame() {
        Interpreter interpreter;
        synchronized ( this.framePool ) {
            if ( this.framePool.isEmpty() ) {
                interpreter = newFrame();
            } else {
                // Takes the most recently recycled interpreter first and clears it before handing
                // it out.
                interpreter = (Interpreter) this.framePool.elementAt( this.framePool.size() - 1 );
                this.framePool.removeElementAt( this.framePool.size() - 1 );
                interpreter.clear();
            }
        }
        return interpreter;
    }

    public final void resumeFrames() {
        for ( int i = 0; i < frames.size(); i++ ) {
            frames.get(i).setStopRequested( false );
        }
    }

    public final void pauseFrames() {
        for ( int i = 0; i < frames.size(); i++ ) {
            frames.get(i).setStopRequested( true );
        }
    }

    @Override
    public final void run() {
        Interpreter interpreter = newFrame();
        try {
            // Only a run after an earlier one, with onRestart defined, takes this branch; without
            // onRestart a restart runs every top-level statement and onStart again, as on the
            // first start.
            if ( started && findFunction( "onRestart", null ) != null ) {
                // Called with a null instance and no arguments, and FunctionDef.invoke requires a
                // matching argument count, so onRestart must take no parameters.
                findFunction( "onRestart", null )
                                                                .invoke( interpreter, null,
                                                                         ScriptEngine.NO_NODES );
            } else {
                started = true;
                // The running check between statements lets stop cut the remaining top-level
                // statements short.
                for ( int i = 0; i < statements.length && running; ++i ) {
                    statements[ i ].eval( interpreter );
                }
                // Looked up only after the statements have run, so a definition made among them is
                // found.
                if ( findFunction( "onStart", null ) != null ) {
                    findFunction( "onStart", null )
                            .invoke( interpreter, null, ScriptEngine.NO_NODES );
                }
            }
        } catch (Exception ex) {
            // Any exception ends this run and is only logged.
            Log.e( "ScriptEngine", "run", ex);
        }
    }

    static {
        NO_NODES = new Node[0];
        VARIABLE_CACHE = new ConstExpr[ 1001 ];
        // i and j advance together, so slot n holds the Integer n for n from 0 to 1000.
        for ( int i = 0, j = 0; i < VARIABLE_CACHE.length; ++i, ++j ) {
            VARIABLE_CACHE[ j ] = ConstExpr.ofValue( Integer.valueOf( j ), -2 );
        }
    }
}

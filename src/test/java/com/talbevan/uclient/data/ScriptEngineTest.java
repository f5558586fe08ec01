package com.talbevan.uclient.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.talbevan.uclient.expr.lib.ConstExpr;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.ScriptFunctions;
import com.talbevan.uclient.runtime.TableObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ScriptEngineTest {
    private final ScriptEngine engine = new ScriptEngine(null);

    private Object run(String source, String variable) {
        engine.setVariable("util", new ScriptFunctions());
        engine.setVariable("toServer", new TableObject());
        engine.setStatements(new ScriptParser(source, engine).compile());
        engine.run();
        return value(variable);
    }

    private Object value(String variable) {
        ConstExpr c = (ConstExpr) engine.getVariables().get(variable);
        return c == null ? null : c.value;
    }

    @Test
    public void runsTopLevelStatementsThenOnStartThenOnRestart () {
        String script = "function sum(_a, _n) { _s = 0; for (_i = 0; _i < _n; _i++) { _s = _s + _a.get(_i); } return _s; }\n"
            + "function label(_t) { if (_t.length() > 3) { return _t.substring(0, 3) + '..'; } else { return _t; } }\n"
            + "function grade(_v) { if (_v > 4) { return 'high'; } else if (_v == 4) { return 'mid'; } else { return 'low'; } }\n"
            + "function onStart() {\n nums = [3, 4, 5];\n toServer.total = sum(nums, 3);\n toServer.put('name', label('Player'));\n"
            + " count = 0; for (_v in nums) { if (_v == 5) { break; } count = count + _v; }\n"
            + " grades = grade(3) + ',' + grade(4) + ',' + grade(5);\n}\n"
            + "function onRestart() { restarted = toServer.total + 1; }\n";
        assertEquals(7, run(script, "count"));
        assertEquals("low,mid,high", "" + value("grades"));
        List<Integer> codes = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        engine.writeToServer(codes, values);
        assertEquals(Arrays.asList(1, 1, 1, 2), codes);
        assertEquals(Arrays.<Object>asList("name", "Pla..", "total", 12), values);
        engine.run();
        assertEquals(13, value("restarted"));
    }

    @Test
    public void lexesCommentsStringsAndOperatorsByTheLanguageRules () {
        assertEquals("http://h// x", "" + run("s = 'http://h// x'; // comment 'a'", "s"));
        assertEquals(8, run("function onStart() { _k = 10; --_k; _k--; k = _k; }", "k"));
        assertEquals(5, run("d = 10 - 3 - 2;", "d"));
        assertEquals(true, run("b = 1 + 6 & 3 == 3;", "b"));
        assertEquals("a12", "" + run("c = 'a' + 1 + 2;", "c"));
        assertEquals(31, run("h = 0x1F;", "h"));
        String text = "0123456789".repeat(30);
        assertEquals(text, "" + run("t = '" + text + "';", "t"));
        assertEquals(1, run("function f() { calls = calls + 1; return 1; } function onStart() { calls = 0; e = x == f(); }", "calls"));
        assertEquals(false, value("e"));
    }

    @Test
    public void failsTheWholeCompileOnALocalNameAtTopLevel () {
        assertEquals(0, new ScriptParser("a = 1; _b = 2;", engine).compile().length);
    }

    @Test
    public void runsQueuedSnippetsOneAfterAnother () throws Exception {
        run("order = '';", "order");
        for (String snippet : new String[] {"for (i = 0; i < 100000; i++) { x = i; } order = order + 'A';", "order = order + 'B';"}) {
            Interpreter interpreter = new Interpreter(engine, new ScriptParser(snippet, engine).compile());
            engine.setInterpreter(interpreter);
            interpreter.execute();
        }
        for (int i = 0; i < 100 && !"AB".equals("" + value("order")); i++) {
            Thread.sleep(50);
        }
        assertEquals("AB", "" + value("order"));
    }

    @Test
    public void pauseFramesHoldsRepeatingFramesAndResumeFramesLetsThemGoOn () throws Exception {
        run("n = 0;", "n");
        Interpreter frame = new Interpreter(engine, new ScriptParser("n = n + 1;", engine).compile(), true, 5);
        engine.addFrame(frame);
        frame.start();
        Thread.sleep(100);
        engine.pauseFrames();
        Thread.sleep(50);
        Object paused = value("n");
        Thread.sleep(100);
        assertEquals(paused, value("n"));
        engine.resumeFrames();
        Thread.sleep(100);
        frame.stop();
        assertNotEquals(paused, value("n"));
    }
}

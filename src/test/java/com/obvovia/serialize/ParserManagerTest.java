package com.obvovia.serialize;

import com.obvovia.serialize.buffer.Checked;
import com.obvovia.serialize.buffer.MarshallerBuffer;
import com.obvovia.serialize.parser.CustomMarshaller;
import com.obvovia.serialize.parser.EnumParser;
import com.obvovia.serialize.parser.ObjectParser;
import com.obvovia.serialize.test.testentity.TestEntityExt;
import com.obvovia.serialize.test.testentity.TestEntityFactory;
import com.obvovia.serialize.test.testentity.TestInnerEntity;
import com.obvovia.serialize.test.testentity.TestEnum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class ParserManagerTest {
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static ParserManager manager(Class... classes) {
        ParserManager parserManager = new ParserManager(new MarshalingConfig()).initialize();
        for (Class clazz : classes) {
            parserManager.initializeClass(clazz);
        }
        return parserManager;
    }

    private static byte[] write(ParserManager parserManager, Object... objects) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (Object object : objects) {
            parserManager.write(object.getClass(), new DataOutputStream(bytes), object);
        }
        return bytes.toByteArray();
    }

    private static <T> T roundTrip(ParserManager parserManager, T object) throws Exception {
        byte[] bytes = write(parserManager, object);
        return (T) parserManager.readStream(new DataInputStream(new ByteArrayInputStream(bytes)));
    }

    /**
     * Reads count messages with one buffer, as a caller does when bytes arrive piece by piece: each
     * call gets the bytes from the last checkpoint on, piece more of them after each EOFException.
     */
    private static List<Object> readWithBuffer(ParserManager parserManager, byte[] bytes, int count, int piece) throws Exception {
        final int[] end = {0};
        final int[] checkpoint = {0};
        final ByteArrayInputStream[] input = new ByteArrayInputStream[1];
        MarshallerBuffer buffer = new MarshallerBuffer(new Checked() {
            @Override
            public void onCheck() {
                checkpoint[0] = end[0] - input[0].available();
            }
        });
        List<Object> read = new ArrayList<Object>();
        end[0] = Math.min(piece, bytes.length);
        while (read.size() < count) {
            input[0] = new ByteArrayInputStream(bytes, checkpoint[0], end[0] - checkpoint[0]);
            try {
                read.add(parserManager.read(new DataInputStream(input[0]), buffer));
            } catch (EOFException e) {
                assertTrue(end[0] < bytes.length);
                end[0] = Math.min(end[0] + piece, bytes.length);
            }
        }
        assertEquals(bytes.length, checkpoint[0]);
        return read;
    }

    @Test
    public void registersEntityWithItsMemberTypes() throws Exception {
        ParserManager parserManager = manager(TestEntity.class, AuthorizationResponse.class);
        assertTrue(parserManager.getParser((byte) 1) instanceof ObjectParser);
        assertTrue(parserManager.getParser(E.class) instanceof EnumParser);

        AuthorizationResponse response = new AuthorizationResponse();
        response.setState(1);
        response.setMessage("ok");
        byte[] expected = {-2, 14, 1, 5, 1, 5, 0, 0, 0, 1, 6, 5, 2, 11, 0, 2, 'o', 'k', 6, 2};
        assertArrayEquals(expected, write(parserManager, response));
        try {
            write(parserManager, new AuthorizationRequest());
            fail();
        } catch (ParserNotFoundException expectedException) {
        }
    }

    @Test
    public void writesAndReadsEveryMemberType() throws Exception {
        com.obvovia.serialize.test.testentity.TestEntity entity = TestEntityFactory.create(2);
        entity.setValueB((byte) -3);
        entity.setValueByte((byte) 4);
        entity.setValueBool(true);
        entity.setValueBoolean(Boolean.FALSE);
        entity.setValueTestEnum(TestEnum.TWO);
        entity.setStringList(Arrays.asList("a", "b"));
        entity.setByteList(Arrays.asList((byte) 1, (byte) 2));
        entity.setShortValue((short) -7);
        com.obvovia.serialize.test.testentity.TestEntity read = roundTrip(manager(entity.getClass()), entity);
        assertEquals(entity, read);
        assertEquals(-3, read.getValueB());
        assertEquals(Byte.valueOf((byte) 4), read.getValueByte());
        assertTrue(read.isValueBool());
        assertEquals(Boolean.FALSE, read.getValueBoolean());
        assertEquals(TestEnum.TWO, read.getValueTestEnum());
        assertEquals(entity.getStringList(), read.getStringList());
        assertEquals(entity.getByteList(), read.getByteList());
        assertEquals(-7, read.getShortValue());

        TestEntity inner = new TestEntity();
        inner.setS("inner");
        TestEntity outer = new TestEntity();
        outer.setF(1.5f);
        outer.setL(-9L);
        outer.setE(E.B);
        outer.setTestEntity(inner);
        outer.setTestEntityList(Arrays.asList(inner, inner));
        outer.setLongList(Arrays.asList(5L, 6L));
        TestEntity readOuter = roundTrip(manager(TestEntity.class), outer);
        assertEquals(1.5f, readOuter.getF(), 0);
        assertEquals(-9L, readOuter.getL());
        assertEquals(E.B, readOuter.getE());
        assertNull(readOuter.getS());
        assertEquals("inner", readOuter.getTestEntity().getS());
        assertEquals("inner", readOuter.getTestEntityList().get(1).getS());
        assertEquals(outer.getLongList(), readOuter.getLongList());

        Extra extra = new Extra();
        extra.setRatio(0.25f);
        extra.setAmount(new BigDecimal("12.345"));
        extra.setGrid(new int[][]{{1, 2}, {3}});
        extra.setFlags(Arrays.asList(true, false, true));
        Extra readExtra = roundTrip(manager(Extra.class), extra);
        assertEquals(Float.valueOf(0.25f), readExtra.getRatio());
        assertEquals(extra.getAmount(), readExtra.getAmount());
        assertArrayEquals(extra.getGrid(), readExtra.getGrid());
        assertEquals(extra.getFlags(), readExtra.getFlags());
        // an array, like a list, can't carry a null element
        extra.setNames(new String[]{"a", null});
        try {
            write(manager(Extra.class), extra);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void skipsUnknownMembersWithAndWithoutBuffer() throws Exception {
        AuthorizationResponse response = new AuthorizationResponse();
        response.setMessage("nested");
        NewShape shape = new NewShape();
        shape.setName("shape");
        shape.setCount(42);
        shape.setResponse(response);
        shape.setTestEnum(TestEnum.TWO);
        shape.setResponses(Arrays.asList(response, response));
        shape.setNames(Arrays.asList("x", "y"));
        TestEntityExt ext = new TestEntityExt();
        ext.setValueBoolExt(true);
        ext.setValueString("ext");
        byte[] bytes = write(manager(NewShape.class, TestEntityExt.class), shape, ext);

        ParserManager parserManager = manager(Shape.class, com.obvovia.serialize.test.testentity.TestEntity.class);
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes));
        Shape read = (Shape) parserManager.readStream(input);
        assertEquals(Shape.class, read.getClass());
        assertEquals("shape", read.getName());
        assertEquals(42, read.getCount());
        Object readExt = parserManager.readStream(input);
        assertEquals(com.obvovia.serialize.test.testentity.TestEntity.class, readExt.getClass());
        assertEquals("ext", ((com.obvovia.serialize.test.testentity.TestEntity) readExt).getValueString());

        for (int piece : new int[]{bytes.length, 3}) {
            List<Object> buffered = readWithBuffer(parserManager, bytes, 2, piece);
            assertEquals(Shape.class, buffered.get(0).getClass());
            assertEquals("shape", ((Shape) buffered.get(0)).getName());
            assertEquals(42, ((Shape) buffered.get(0)).getCount());
            assertEquals(readExt, buffered.get(1));
        }
    }

    @Test
    public void readsMessagesBackToBackWithOneBuffer() throws Exception {
        com.obvovia.serialize.test.testentity.TestEntity entity = TestEntityFactory.create(3);
        entity.setByteList(Arrays.asList((byte) 1, (byte) 2, (byte) 3, (byte) 4));
        TestInnerEntity inner = entity.getInnerEntityList().get(1);
        ParserManager parserManager = manager(entity.getClass());
        byte[] bytes = write(parserManager, entity, inner);
        for (int piece : new int[]{bytes.length, 5}) {
            List<Object> read = readWithBuffer(parserManager, bytes, 2, piece);
            assertEquals(Arrays.asList(entity, inner), read);
            assertEquals(entity.getByteList(), ((com.obvovia.serialize.test.testentity.TestEntity) read.get(0)).getByteList());
        }
    }

    @Test
    public void writesAndReadsMemberWithHighestId() throws Exception {
        Last last = new Last();
        last.setValue(99);
        assertEquals(99, roundTrip(manager(Last.class), last).getValue());
    }

    @Test
    public void customMarshallerWritesFlaggedMember() throws Exception {
        ParserManager parserManager = new ParserManager(new MarshalingConfig()).initialize();
        parserManager.addCustomMarshaller(new PointMarshaller()).initializeClass(Plot.class);
        Plot plot = new Plot();
        plot.setPoint(new Point(3, -4));
        byte[] bytes = write(parserManager, plot);
        assertEquals(17, bytes[5]);
        Plot read = (Plot) parserManager.readStream(new DataInputStream(new ByteArrayInputStream(bytes)));
        assertEquals(3, read.getPoint().x);
        assertEquals(-4, read.getPoint().y);
    }

    @Test
    public void chosenFactoryCompilesClassWrapper() throws Exception {
        File directory = temporaryFolder.getRoot();
        ParserManager parserManager = new ParserManager(new MarshalingConfig())
                .setClassWrapperFactory(new Java2ClassWrapperFactory(directory))
                .initialize();
        parserManager.initializeClass(AuthorizationResponse.class);
        assertTrue(new File(directory, "com/talbevan/AuthorizationResponseCompiledClassWrapper.class").isFile());

        AuthorizationResponse response = new AuthorizationResponse();
        response.setState(11);
        response.setSessionId("s");
        AuthorizationResponse read = roundTrip(parserManager, response);
        assertEquals(11, read.getState());
        assertEquals("s", read.getSessionId());
    }

    @Entity(id = 20)
    public static class Extra {
        @Member(id = 1, type = Float.class)
        private Float ratio;
        @Member(id = 2, type = BigDecimal.class)
        private BigDecimal amount;
        @Member(id = 3, type = int.class)
        private int[][] grid;
        @Member(id = 4, type = Boolean.class)
        private List<Boolean> flags;
        @Member(id = 5, type = String.class)
        private String[] names;

        public Float getRatio() {
            return ratio;
        }

        public void setRatio(Float ratio) {
            this.ratio = ratio;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public int[][] getGrid() {
            return grid;
        }

        public void setGrid(int[][] grid) {
            this.grid = grid;
        }

        public List<Boolean> getFlags() {
            return flags;
        }

        public void setFlags(List<Boolean> flags) {
            this.flags = flags;
        }

        public String[] getNames() {
            return names;
        }

        public void setNames(String[] names) {
            this.names = names;
        }
    }

    /**
     * The older form of NewShape: it knows members 1 and 9 only.
     */
    @Entity(id = 30)
    public static class Shape {
        @Member(id = 1, type = String.class)
        private String name;
        @Member(id = 9, type = int.class)
        private int count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    @Entity(id = 30)
    public static class NewShape extends Shape {
        @Member(id = 2, type = AuthorizationResponse.class)
        private AuthorizationResponse response;
        @Member(id = 3, type = TestEnum.class)
        private TestEnum testEnum;
        @Member(id = 4, type = AuthorizationResponse.class)
        private List<AuthorizationResponse> responses;
        @Member(id = 5, type = String.class)
        private List<String> names;

        public AuthorizationResponse getResponse() {
            return response;
        }

        public void setResponse(AuthorizationResponse response) {
            this.response = response;
        }

        public TestEnum getTestEnum() {
            return testEnum;
        }

        public void setTestEnum(TestEnum testEnum) {
            this.testEnum = testEnum;
        }

        public List<AuthorizationResponse> getResponses() {
            return responses;
        }

        public void setResponses(List<AuthorizationResponse> responses) {
            this.responses = responses;
        }

        public List<String> getNames() {
            return names;
        }

        public void setNames(List<String> names) {
            this.names = names;
        }
    }

    @Entity(id = 42)
    public static class Last {
        @Member(id = 127, type = int.class)
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    @Entity(id = 40)
    public static class Point {
        final int x;
        final int y;

        Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    static class PointMarshaller extends CustomMarshaller<Point> {
        PointMarshaller() {
            super(Point.class);
        }

        @Override
        protected Point readObject(DataInput in) {
            try {
                return new Point(in.readInt(), in.readInt());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected void writeObject(DataOutput out, Point point) {
            try {
                out.writeInt(point.x);
                out.writeInt(point.y);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Entity(id = 41)
    public static class Plot {
        @Member(id = 1, type = Point.class, customMarshalling = true)
        private Point point;

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }
    }
}

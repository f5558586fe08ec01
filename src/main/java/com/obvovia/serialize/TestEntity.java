/*
 * Entity with id 1 and eight annotated members, ids 1 to 8: int, float, long, String, a nested
 * entity of the same class, two lists and an enum E. Each member has a getter and a setter, and
 * hallo returns a fixed string.
 */
package com.obvovia.serialize;

import java.util.List;

@Entity(id = 1)
public class TestEntity {
    @Member(id=1, type = int.class)
    private int    i;
    @Member(id=2, type = float.class)
    private float  f;
    @Member(id=3, type = long.class)
    private long   l;
    @Member(id=4, type = String.class)
    private String s;
    /**
     * Self-typed member, so reading or writing one entity can recurse into another of the same
     * class.
     */
    @Member(id=5, type = TestEntity.class)
    private TestEntity testEntity;
    /**
     * For list members the annotation's type is the element class, here TestEntity, not List.
     */
    @Member(id=6, type = TestEntity.class)
    private List<TestEntity> testEntityList;
    /**
     * Again the element class Long is given, not List.
     */
    @Member(id=7, type = Long.class)
    private List<Long> longList;
    @Member(id=8, type = E.class)
    private E          e;

    public E getE() {
        return e;
    }

    public float getF() {
        return f;
    }

    public int getI() {
        return i;
    }

    public long getL() {
        return l;
    }

    public List<Long> getLongList() {
        return longList;
    }

    public String getS() {
        return s;
    }

    public TestEntity getTestEntity() {
        return testEntity;
    }

    public List<TestEntity> getTestEntityList() {
        return testEntityList;
    }

    public String hallo() {
        return "hallo!";
    }

    public void setE(E e) {
        this.e = e;
    }

    public void setF(float f) {
        this.f = f;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setL(long l) {
        this.l = l;
    }

    public void setLongList(List<Long> longList) {
        this.longList = longList;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setTestEntity(TestEntity testEntity) {
        this.testEntity = testEntity;
    }

    public void setTestEntityList(List<TestEntity> testEntityList) {
        this.testEntityList = testEntityList;
    }

    @Override
    public String toString() {
        // Prints every member and recurses into the nested entity's own toString.
        return "TestEntity{" +
                "i=" + i +
                ", f=" + f +
                ", l=" + l +
                ", s='" + s + '\'' +
                ", testEntity=" + testEntity +
                ", testEntityList=" + testEntityList +
                ", longList=" + longList +
                ", e=" + e +
                '}';
    }
}

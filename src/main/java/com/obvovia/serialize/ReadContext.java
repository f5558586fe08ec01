package com.obvovia.serialize;

public interface ReadContext {
    void readCheckpoint();
}

package com.obvovia.serialize.parser;

import com.obvovia.serialize.Entity;

/**
 * Empty entity type with no members to read or write.
 */
@Entity
public final class UnknownTypeParser$UnknownClass {
}

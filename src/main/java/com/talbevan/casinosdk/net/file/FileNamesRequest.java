package com.talbevan.casinosdk.net.file;

import com.obvovia.serialize.Entity;
import com.talbevan.casinosdk.net.command.EntityMeta;

/**
 * Asks for the names and sizes of the resource files; the server answers with FileNamesResponse.
 */
@Entity(id = EntityMeta.Entity.FILE_NAMES_REQ)
public class FileNamesRequest {
}

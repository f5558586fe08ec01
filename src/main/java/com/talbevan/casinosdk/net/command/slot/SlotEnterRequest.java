package com.talbevan.casinosdk.net.command.slot;

import com.obvovia.serialize.Entity;
import com.talbevan.casinosdk.net.command.EntityMeta;

/**
 * Asks to enter the slot machine; the server answers with SlotEnterResponse.
 */
@Entity(id = EntityMeta.Entity.SLOT_ENTER_REQ)
public class SlotEnterRequest {
}

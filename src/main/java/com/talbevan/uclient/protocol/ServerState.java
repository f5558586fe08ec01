/*
 * Decodes a full server state snapshot from one fixed field sequence. It reads a scalar header, a
 * settings map taken from the reader, further scalars, two counted lists stored as parallel
 * arrays, a byte-counted list of slot pairs and an optional block of named groups of twelve
 * strings each. Every field is read exactly once and in order, so inserting or moving a read
 * shifts every later field. There are no setters; only the arrays and the map handed out by the
 * getters can change afterwards.
 */
package com.talbevan.uclient.protocol;

import com.talbevan.uclient.bridge.PacketReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

public final class ServerState {
   private short level;
   private short rank;
   private short zone;
   private short maxHealth;
   private byte mode;
   private String nickname;
   private String title;
   private String subtitle;
   private String region;
   private int score;
   private int coins;
   private Map<String, String> settings;
   private String avatar;
   private byte privilege;
   private short latency;
   private String message;
   private int attempts;
   private int eventCount;
   private long[] times;
   private int[] counts;
   private String[] names;
   private int[] states;
   private long[] stamps;
   private String[] tags;
   private int[] weights;
   private long timestamp;
   private byte[] slotTypes;
   private short[] slotIds;
   private boolean hasGroups;
   private String[] groupNames;
   private String[][] groupSlots;

   private ServerState() {
   }

   public static ServerState parse(DataInputStream in, PacketReader reader) throws IOException {
      ServerState state = new ServerState();
      state.level = in.readShort();
      state.rank = in.readShort();
      state.zone = in.readShort();
      state.maxHealth = in.readShort();
      state.mode = in.readByte();
      state.nickname = in.readUTF();
      state.title = in.readUTF();
      state.subtitle = in.readUTF();
      state.region = in.readUTF();
      state.score = in.readInt();
      state.coins = in.readInt();
      // The settings map is obtained through the reader at exactly this point, between the coins
      // int and the timestamp long read from in.
      state.settings = reader.readStringMap();
      state.timestamp = in.readLong();
      state.avatar = in.readUTF();
      state.privilege = in.readByte();
      state.latency = in.readShort();
      state.message = in.readUTF();
      // read returns one unsigned byte, so attempts ranges from 0 to 255 rather than -128 to 127.
      state.attempts = in.read();
      state.eventCount = in.readInt();
      // Each entry of this first list is a long time, an int count, a UTF name and an unsigned
      // byte state, spread across four arrays at the same index. A count of 2 reads two such
      // groups.
      short count = in.readShort();
      if (count < 0) {
         throw new IOException("Negative count: " + count);
      }
      state.times = new long[count];
      state.counts = new int[count];
      state.names = new String[count];
      state.states = new int[count];

      for (int ix = 0; ix < count; ix++) {
         state.times[ix] = in.readLong();
         state.counts[ix] = in.readInt();
         state.names[ix] = in.readUTF();
         state.states[ix] = in.read();
      }

      // count is reused for the second list, whose entries are a long stamp, a UTF tag and an
      // unsigned byte weight. A negative count aborts; zero yields empty arrays.
      count = in.readShort();
      if (count < 0) {
         throw new IOException("Negative count: " + count);
      }
      state.stamps = new long[count];
      state.tags = new String[count];
      state.weights = new int[count];

      for (int i = 0; i < count; i++) {
         state.stamps[i] = in.readLong();
         state.tags[i] = in.readUTF();
         state.weights[i] = in.read();
      }

      // A signed byte count caps slots at 127. Each slot is a type byte followed by a short id.
      byte slots = in.readByte();
      if (slots < 0) {
         throw new IOException("Negative count: " + slots);
      }
      state.slotTypes = new byte[slots];
      state.slotIds = new short[slots];

      for (int ix = 0; ix < slots; ix++) {
         state.slotTypes[ix] = in.readByte();
         state.slotIds[ix] = in.readShort();
      }

      // Any nonzero byte enables the group block; with zero, groupNames and groupSlots stay null.
      state.hasGroups = in.readByte() != 0;
      if (state.hasGroups) {
         byte groups = in.readByte();
         if (groups < 0) {
            throw new IOException("Negative count: " + groups);
         }
         state.groupNames = new String[groups];
         // Every group has exactly twelve slot strings, so 2 groups read 2 names and 24 strings.
         state.groupSlots = new String[groups][12];

         for (int j = 0; j < groups; j++) {
            state.groupNames[j] = in.readUTF();

            for (int k = 0; k < 12; k++) {
               state.groupSlots[j][k] = in.readUTF();
            }
         }
      }

      return state;
   }

   /**
    * Returns the map as obtained from the reader, without a copy.
    */
   public final Map<String, String> getSettings() {
      return this.settings;
   }

   /**
    * Like the other array getters, returns the internal array rather than a copy.
    */
   public final long[] getStamps() {
      return this.stamps;
   }

   public final int getScore() {
      return this.score;
   }

   public final String getRegion() {
      return this.region;
   }

   public final short getLatency() {
      return this.latency;
   }

   public final byte getMode() {
      return this.mode;
   }

   public final String getNickname() {
      return this.nickname;
   }

   public final byte getPrivilege() {
      return this.privilege;
   }

   public final short getLevel() {
      return this.level;
   }

   public final String[] getNames() {
      return this.names;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final String getMessage() {
      return this.message;
   }

   public final int[] getCounts() {
      return this.counts;
   }

   public final String getAvatar() {
      return this.avatar;
   }

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final int getCoins() {
      return this.coins;
   }

   public final String getTitle() {
      return this.title;
   }

   public final short getRank() {
      return this.rank;
   }

   public final short getMaxHealth() {
      return this.maxHealth;
   }

   public final short getZone() {
      return this.zone;
   }

   public final String[] getTags() {
      return this.tags;
   }

   public final long[] getTimes() {
      return this.times;
   }

   public final int[] getStates() {
      return this.states;
   }

   public final int[] getWeights() {
      return this.weights;
   }

   /**
    * Holds the unsigned byte from read, from 0 to 255.
    */
   public final int getAttempts() {
      return this.attempts;
   }

   public final int getEventCount() {
      return this.eventCount;
   }
}

/*
 * Splits outgoing bodies into parts no longer than the configured package length, and rebuilds
 * incoming parts into whole messages for the parser manager to read. handle reads a fixed header
 * from each datagram and parses single-part messages at once. It stores other parts in a map keyed
 * by package id until checkIfComplete can join them. After every handle call, checkMap drops
 * partial packages older than ten seconds, so expiry only happens while datagrams keep arriving. A
 * static statistic object counts single, parted and completed packages.
 */
package com.obvovia.np.client.udp;

import com.obvovia.serialize.ParserManager;
import com.obvovia.serialize.buffer.BufferStatistic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PackageBufferedBuilder {

    private static final Logger LOGGER = Logger.getLogger(PackageBufferedBuilder.class.getName());

    static {
        LOGGER.setLevel(Level.WARNING);
    }

    /**
     * Static, so every builder in the process adds to the same counters.
     */
    public static BufferStatistic bufferStatistic = new BufferStatistic();

    private ParserManager parserManager;
    private int packageLength = 32 * 1024;
    /**
     * Shared by handle and checkMap; the concurrent map lets checkMap remove entries while
     * iterating without a ConcurrentModificationException.
     */
    private ConcurrentMap<Long, BufferedPackage> packageMap = new ConcurrentHashMap<Long, BufferedPackage>();

    // Splits the stream into near-equal parts, or returns null if it fits into one package
    public ByteBuffer[] breakBytes(ByteArrayOutputStream byteArrayOutputStream) {
        ByteBuffer[] result = null;
        // A stream of exactly packageLength bytes still goes as one package; only a larger size
        // splits.
        if(byteArrayOutputStream.size() > packageLength){
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // Part count is the length divided by packageLength, rounded up: 70000 bytes with
            // 32768 gives 2 + 1 = 3 parts.
            int bufNum = (bytes.length/packageLength ) + (bytes.length%packageLength > 0 ? 1 : 0);

            int size = bytes.length / bufNum;
            // The remainder is spread one byte each over the first parts: 70000 / 3 gives 23333
            // with 1 left, so the sizes are 23334, 23333 and 23333, and none exceeds
            // packageLength.
            int extra = bytes.length % bufNum;
            result = new ByteBuffer[bufNum];
            int offset=0;
            for(int i=0;i<bufNum;i++){
                int blockSize = size + (extra-- > 0 ? 1 : 0);
                ByteBuffer e = ByteBuffer.allocate(blockSize);
                e.put(bytes, offset, blockSize);
                result[i] = e;
                offset+=blockSize;
            }
        }
        return result;
    }

    // Drops incomplete packages that have been waiting too long
    protected void checkMap() {
		long time = System.currentTimeMillis() - 10*1000; // 10 seconds
		for (Map.Entry<Long, BufferedPackage> entry : packageMap.entrySet()) {
			if (entry.getValue().startTime < time) {
				packageMap.remove(entry.getKey());
				StringBuilder sb = new StringBuilder("SKAR::NP  ");
				sb.append("packageId=").append(entry.getKey());
				sb.append(" count=").append(entry.getValue().subPackageCount);

				for (Map.Entry<Integer, byte[]> part : entry.getValue().parts.entrySet()) {
					sb.append(" ").append(part.getKey()).append(":").append(part.getValue().length);
				}
			}
		}

	}

    public Object handle(ByteBuffer byteBuffer) {
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteBuffer.array());
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
			// The fields are read in layout order: a short, then package id, part count, part
			// number and part length.
			short authorizationRequestLength = dataInputStream.readShort();
            long packageId = dataInputStream.readLong();
            int subPackageCount = dataInputStream.readInt();
            int subPackageNumber = dataInputStream.readInt();
            int subPackageLength = dataInputStream.readInt();

			if( LOGGER.isLoggable(Level.INFO) ){
				StringBuilder sb = new StringBuilder("PackageBufferedBuilder.handle: ");
				sb.append(" packageId=").append(packageId);
				sb.append(" subPackageCount=").append(subPackageCount);
				sb.append(" subPackageNum=").append(subPackageNumber);
				sb.append(" subPackageLength=").append(subPackageLength);
				sb.append(" byteBuffer.array().length=").append(byteBuffer.array().length);
				LOGGER.info(sb.toString());
			}

            bufferStatistic.packageCount.incrementAndGet();
            // Single-part messages skip the header checks and the map; the parser reads straight
            // from the rest of this datagram.
            if (subPackageCount == 1) {
                bufferStatistic.singlePackageCount.incrementAndGet();
                return parserManager.read(dataInputStream);
            }
            bufferStatistic.partedPackageCount.incrementAndGet();

            // Rejects part numbers outside 0 to count-1 and lengths beyond the bytes left, so
            // stored keys always lie in the range checkIfComplete walks.
            if (subPackageCount < 1 || subPackageNumber < 0 || subPackageNumber >= subPackageCount
                    || subPackageLength < 0 || subPackageLength > dataInputStream.available()) {
                LOGGER.warning("PackageBufferedBuilder.handle: invalid part header packageId=" + packageId);
                return null;
            }

            Long key = packageId;

            if (!packageMap.containsKey(key)) {
                // putIfAbsent keeps the first BufferedPackage if two threads race here, and the
                // get below returns whichever won.
                packageMap.putIfAbsent(key, new BufferedPackage(subPackageCount));
            }

            BufferedPackage pack = packageMap.get(key);

            // A part whose count disagrees with the stored package is dropped; null covers a
            // removal by another call in between.
            if (pack == null || pack.subPackageCount != subPackageCount) {
                return null;
            }

            byte[] bytes = new byte[subPackageLength];
            dataInputStream.read(bytes);
            // A repeated part number replaces the earlier bytes rather than counting twice.
            pack.parts.put(subPackageNumber, bytes);

            byte[] byteArray = pack.checkIfComplete();

            if (byteArray == null) {
                return null;
            }

            bufferStatistic.partedCompiledPackageCount.incrementAndGet();
            packageMap.remove(key);

            byteArrayInputStream = new ByteArrayInputStream(byteArray);
            dataInputStream = new DataInputStream(byteArrayInputStream);
            return parserManager.read(dataInputStream);

        } catch (Exception e) {
            // Any failure, parser errors included, is logged and the method returns null, so the
            // receive loop keeps running.
            LOGGER.log(Level.SEVERE, "", e);
        } finally {
            checkMap();
        }
        return null;
    }

    public void setPackageLength(int packageLength) {
        this.packageLength = packageLength;
    }

    public void setParserManager(ParserManager parserManager) {
        this.parserManager = parserManager;
    }
}

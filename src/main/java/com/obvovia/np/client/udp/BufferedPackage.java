/*
 * Collects the parts of one split package, keyed by part number, and joins them in number order
 * once every part from zero to the expected count is present; the creation time lets stale
 * packages be dropped.
 */
package com.obvovia.np.client.udp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BufferedPackage {
    long startTime = System.currentTimeMillis();
    final int subPackageCount;
    final Map<Integer, byte[]> parts = new ConcurrentHashMap<Integer, byte[]>();

    BufferedPackage(int subPackageCount) {
        this.subPackageCount = subPackageCount;
    }

    // Returns the joined parts once all of them have arrived, otherwise null
    protected byte[] checkIfComplete() throws IOException {
        if( parts.size() < subPackageCount ){
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Parts are joined by number, not arrival order, so parts arriving as 2, 0, 1 still give
        // the original bytes.
        for (int i = 0; i < subPackageCount; i++) {
            byte[] bytes = parts.get(i);
            if( bytes == null ){
                return null;
            }
            byteArrayOutputStream.write(bytes);
        }
        return byteArrayOutputStream.toByteArray();
    }
}

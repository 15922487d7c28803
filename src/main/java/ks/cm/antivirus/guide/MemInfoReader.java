/*
 * Reads /proc/meminfo into a fixed 1024-byte buffer and extracts MemTotal, MemFree and Cached,
 * converting each from kB to bytes. Callers must call read() before the getters. read() resets the
 * fields first, so a failed open or read leaves them at 0. Only the bytes returned by one read
 * call are parsed.
 */
package ks.cm.antivirus.guide;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 读取 meminfo 系统文件，获取内存信息。
 */
public class MemInfoReader {
    byte[] buffer = new byte[1024];

    private boolean matchesAt(byte[] data, int index, String token) {
        final int length = token.length();
        // The whole token plus one more byte must fit in the buffer. Bytes are compared with
        // chars, which works for the ASCII keys used here.
        if (index + length < data.length) {
            for (int i=0; i<length; i++) {
                if (data[index + i] != token.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 以 0xa 作为边界，返回相邻 0xa 之间包含的数值大小, 单位转化为 byte
     */
    private long parseKbValue(byte[] data, int index) {
        // 此处默认的数值单位为kB
        // e.g.:
        // MemTotal:        1695596 kB
        // MemFree:          748296 kB
        // Cached:           149700 kB
        // Active:           597756 kB
        // Inactive:         146948 kB
        while (index < data.length && data[index] != 0xa) {
            // Skips the colon and spaces up to the first digit on the line; if the newline comes
            // first, 0 is returned. For example, starting after "MemFree" in "MemFree:  748296
            // kB", it reads 748296 and returns 766,255,104.
            if (data[index] >= '0' && data[index] <= '9') {
                int start = index++;
                while (index < data.length
                        && data[index] >= '0' && data[index] <= '9') {
                    index++;
                }
                // The high-byte-0 String constructor maps each ASCII digit byte straight to a
                // char.
                String num = new String(data, 0, start, index - start);
                return Integer.parseInt(num) * 1024L;
            }
            index++;
        }
        return 0;
    }

    /** 将内存信息系统文件保存到缓冲区 */
    public void read() {
        int len;
        int lenContent = 0;

        try {
            totalMem = 0;
            freeMem = 0;
            cachedMem = 0;

            FileInputStream is = new FileInputStream("/proc/meminfo");
            // lenContent bounds the scan to the bytes this single read returned.
            lenContent = is.read(buffer);
            is.close();
            final int BUFLEN = buffer.length;
            len = 0;
            // 解析 meminfo
            // e.g.:
            // MemTotal:        1695596 kB
            // MemFree:          748296 kB
            // Cached:           149700 kB
            // Active:           597756 kB
            // Inactive:         146948 kB
            for (int i=0; i<lenContent && len < 3; i++) {
                if (matchesAt(buffer, i, "MemTotal")) {
                    i += 8;
                    totalMem = parseKbValue(buffer, i);
                    len++;
                } else if (matchesAt(buffer, i, "MemFree")) {
                    i += 7;
                    freeMem = parseKbValue(buffer, i);
                    len++;
                } else if (matchesAt(buffer, i, "Cached")) {
                    i += 6;
                    cachedMem = parseKbValue(buffer, i);
                    len++;
                }
                // skip line
                while (i < BUFLEN && buffer[i] != 0xa) {
                    i++;
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    private long totalMem;
    private long freeMem;
    private long cachedMem;

    /**
     * 获取 MemFree
     */
    public long getFreeMem() {
        return freeMem;
    }

    /**
     * 获取 Cached
     */
    public long getCachedMem() {
        return cachedMem;
    }
}

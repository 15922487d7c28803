/*
 * Reports memory figures in kB from /proc/meminfo. Total memory comes from the file's first line
 * and is cached in a static field after a successful parse. Available memory is MemFree plus
 * Cached, read through MemInfoReader. The used percentage combines the two.
 */
package ks.cm.antivirus.guide;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

public class MemoryUtils {
    private static long totalMemKb = -1;

    /**
     * Sum of MemFree and Cached in kB; MemInfoReader returns them as bytes (kB × 1024).
     */
    public static int getAvailableMemKb() {
        MemInfoReader memInfoReader = new MemInfoReader();
        memInfoReader.read();
        long emptyMemKb = memInfoReader.getFreeMem() ;
        emptyMemKb += memInfoReader.getCachedMem();
        // Dividing by 1024 turns the byte sum back into kB; the result is 0 when MemInfoReader
        // could not read the file.
        return (int) (emptyMemKb / 1024);
    }
    
    private static Method memoryInfoMethod = null;
    private static Method totalMemMethod = null;
    public static long getTotalMemKb() {

    	// A failed read returns 1 without storing it, so the next call tries again; only a parsed
    	// value is cached.
    	if (totalMemKb > 1) {
    	    return totalMemKb;
		}

		try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader bReader = new BufferedReader(fr, 8192);

            String firstLine = bReader.readLine();
            int begin = firstLine.indexOf(":");
            int end = firstLine.indexOf("kB");
            // Takes the text between the first ':' and "kB", e.g. 1695596 from "MemTotal:
            // 1695596 kB".
            int memKb = Integer.valueOf(firstLine.substring(begin + 1, end).trim());

            bReader.close();
            totalMemKb = memKb;
            return totalMemKb;
        } catch (Exception e) {
        	return 1;
        }
    }

    public static int getMemUsagePercent() {
        long phonesMemKb = getTotalMemKb();
        // 取不到总内存时按 1G 计算
        long divisor = phonesMemKb;
        // 1 is the failure value from getTotalMemKb; the 1,048,576 kB fallback keeps the division
        // defined.
        if(divisor <= 1) {
            divisor = 1*1024*1024L;
        }

        // Available memory is in kB to match getTotalMemKb. E.g. total 1,695,596 kB and
        // available 897,996 kB give (797,600 × 100) / 1,695,596 = 47.
        long availableMem =  getAvailableMemKb();
        long usedKb = (divisor - availableMem) * 100;
        return (int)(usedKb / divisor);
    }
}

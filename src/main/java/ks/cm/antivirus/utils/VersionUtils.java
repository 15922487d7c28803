/*
 * Compares dotted version strings part by part and turns a packed integer version into a dotted
 * string.
 */
package ks.cm.antivirus.utils;

public class VersionUtils {
	
	public static int compareVersions(String version1, String version2) {
		int result = 0;

		// Two nulls compare equal, and a single null sorts first.
		if (version1 != null || version2 != null) {
			if (version1 == null) {
				result = -1;
			} else if (version2 == null) {
				result = 1;
			} else {
				String[] v1 = version1.split("\\.");
				String[] v2 = version2.split("\\.");

				if (v1 == null && v2 == null) {
				} else if (v1 == null) {
					result = -1;
				} else if (v2 == null) {
					result = 1;
				} else {
					for (int i = 0; i < v1.length && i < v2.length; i++) {
						try {
							int i1 = v1[i] != null ? Integer.parseInt(v1[i].trim()) : 0;
							int i2 = v2[i] != null ? Integer.parseInt(v2[i].trim()) : 0;

							if (i1 > i2) {
								result = 1;
								break;
							} else if (i1 < i2) {
								result = -1;
								break;
							}
						} catch (NumberFormatException nfe) {
							// A part that is not an integer ends the comparison with -1, whichever
							// side it came from.
							nfe.printStackTrace();
							result = -1;
							break;
						}
					}
					if (result == 0) {
						// When all shared parts match, the part-count difference is returned, so
						// "1.2.3" against "1.2" gives 1, not only -1, 0 or 1.
						result = v1.length - v2.length;
					}
				}
			}
		}
		
		return result;
	}

	public static String formatVersion(int version){
    	
        String finalVer = "";
        // Example: 50512345 gives 5, 505 % 100 = 5, 5051 % 10 = 1 and 2345, so "5.5.1.2345".
        finalVer = String.format("%s.%s.%s.%s",
                version / 10000000,
                (version / 100000) % 100,
                (version / 10000) % 10,
                version % 10000);
        
    	return finalVer;
    }
}

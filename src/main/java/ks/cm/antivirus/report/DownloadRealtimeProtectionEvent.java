/*
 * Holds one download-protection record and turns it into, and back from, an '&'-joined key=value
 * string. parse is the only way to build an instance, since the constructor is private; it fills
 * every field, using parse_error or 0 for keys that are absent or malformed. toString writes the
 * same keys that parse reads, and setStatusAndOperation can change two fields in between.
 */
package ks.cm.antivirus.report;

public class DownloadRealtimeProtectionEvent extends InfocEvent {
    /**
     * These initial values never last, because the only constructor assigns every field.
     */
    private String downloadUuid = "";
    private int timeUtc = 0;
    private byte heuristicEnable = 0;
    private String monitorPath = "";
    private String fileName = "";
    private String fileExt = "";
    private byte version = 0;
    private int fileLength = 0;
    private int waitingTime = 0;
    private byte status = 0;
    private byte operation = 0;
    private byte threat = 0;
    private String threatDesc = "null";
    private String signMd5 = "null";

    private DownloadRealtimeProtectionEvent(String downloadUuid, int timeUtc, int waitingTime,
            byte status, byte operation, String monitorPath, String fileName, String fileExt,
            int fileLength, byte heuristicEnable, byte threat, String threatDesc, String signMd5,
            byte version) {
        this.downloadUuid = downloadUuid;
        this.timeUtc = timeUtc;
        this.waitingTime = waitingTime;
        this.status = status;
        this.operation = operation;
        this.monitorPath = monitorPath;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
        this.heuristicEnable = heuristicEnable;
        this.threat = threat;
        this.threatDesc = threatDesc;
        this.signMd5 = signMd5;
        this.version = version;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_download_realtime_protection";
    }

    /**
     * Values are written as they are, with no encoding; a string value that is empty or contains
     * '&' or '=' does not come back unchanged from parse.
     */
    @Override
    public String toString() {
        String str;
        str = "download_uuid="
                + this.downloadUuid
                + "&time_utc="
                + this.timeUtc
                + "&waiting_time="
                + this.waitingTime
                + "&status="
                + this.status
                + "&operation="
                + this.operation
                + "&monitor_path="
                + this.monitorPath
                + "&file_name="
                + this.fileName
                + "&file_ext="
                + this.fileExt
                + "&file_length="
                + this.fileLength
                + "&heuristic_enable="
                + this.heuristicEnable
                + "&threat="
                + this.threat
                + "&threat_desc="
                + this.threatDesc
                + "&sign_md5="
                + this.signMd5
                + "&ver="
                + this.version;
        return str;
    }


    /**
     * Only status and operation can change after construction.
     */
    public void setStatusAndOperation(byte status, byte operation){
        this.status = status;
        this.operation = operation;
    }

    /**
     * Example: download_uuid=ab&status=3&x=1 gives uuid ab and status 3; the unknown pair x=1 is
     * ignored, the other strings are parse_error and the other numbers 0. A key given twice keeps
     * its last value.
     */
    public static DownloadRealtimeProtectionEvent parse(String data) {
        String downloadUuid = "parse_error";
        int timeUtc = 0;
        byte heuristicEnable = 0;
        String monitorPath = "parse_error";
        String fileName = "parse_error";
        String fileExt = "parse_error";
        byte version = 0;
        int waitingTime = 0;
        byte status = 0;
        byte operation = 0;
        int fileLength = 0;
        byte threat = 0;
        String threatDesc = "parse_error";
        String signMd5 = "parse_error";

        String[] params = data.split("&");
        for (String p : params) {
            // Keys are matched by the name that starts the pair, up to "=".
            if (p.startsWith("download_uuid=")) {
                // A pair is used only when it splits into exactly two parts: file_name= yields one
                // part and keeps the default, a=b=c yields three.
                String v[] = p.split("=");
                if (v.length == 2) {
                    downloadUuid = v[1];
                }
            } else if (p.startsWith("time_utc=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, and
                    // parse does not catch it, so the exception reaches the caller.
                    timeUtc = Integer.parseInt(v[1]);
                }
            } else if (p.startsWith("waiting_time=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    waitingTime = Integer.parseInt(v[1]);
                }
            } else if (p.startsWith("status=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    // The cast keeps only the low eight bits: 300 becomes 44 and 200 becomes -56.
                    status = (byte) Integer.parseInt(v[1]);
                }
            } else if (p.startsWith("operation=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    operation = (byte) Integer.parseInt(v[1]);
                }
            } else if (p.startsWith("monitor_path=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    monitorPath = v[1];
                }
            } else if (p.startsWith("file_name=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    fileName = v[1];
                }
            } else if (p.startsWith("file_ext=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    fileExt = v[1];
                }
            } else if (p.startsWith("file_length=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    fileLength = Integer.parseInt(v[1]);
                }
            } else if (p.startsWith("heuristic_enable=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    heuristicEnable = (byte) Integer.parseInt(v[1]);
                }
            } else if (p.startsWith("threat_desc=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    threatDesc = v[1];
                }
            } else if (p.startsWith("threat=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    threat = (byte) Integer.parseInt(v[1]);
                }
            } else if (p.startsWith("sign_md5=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    signMd5 = v[1];
                }
            } else if (p.startsWith("ver=")) {
                String v[] = p.split("=");
                if (v.length == 2) {
                    version = (byte) Integer.parseInt(v[1]);
                }
            }
        }
        return new DownloadRealtimeProtectionEvent(downloadUuid, timeUtc, waitingTime, status,
                operation, monitorPath, fileName, fileExt, fileLength, heuristicEnable, threat,
                threatDesc, signMd5, version);
    }
}

package ks.cm.antivirus.virusinfo.db;

/**
 * What the virus library tells of one detection name: its type and its ';'-separated description
 * lines. Both are "" when the name is not in the library.
 */
public class VirusDescription {
    public String type = "";
    public String description = "";
}

package ks.cm.antivirus.engine.scan.data.state;

/**
 * The state the engine writes into a result's scan key: a decimal number whose low four bits hold
 * the risk level (0 safe, 1 low, 2 high) and whose next 18 bits are the engine flags 1..18. A key
 * that is empty or not a number is not valid and reads as state 0 with no flags.
 */
public class ApkResultFlags {

    private final boolean valid;
    private final long value;

    private ApkResultFlags(boolean valid, long value) {
        this.valid = valid;
        this.value = value;
    }

    public static ApkResultFlags parse(String key) {
        if (key == null || key.length() == 0) {
            return new ApkResultFlags(false, 0);
        }
        try {
            return new ApkResultFlags(true, Long.parseLong(key.trim()));
        } catch (NumberFormatException e) {
            return new ApkResultFlags(false, 0);
        }
    }

    /** The scan key for a risk level and flag bits (bit 0 is flag 1). */
    public static String toKey(int riskLevel, long flags) {
        return String.valueOf((riskLevel & 0xF) | (flags << 4));
    }

    public boolean isValid() {
        return valid;
    }

    public int getState() {
        return (int) (value & 0xF);
    }

    private boolean flag(int n) {
        return (value & (1L << (n + 3))) != 0;
    }


    public boolean isFlag1() {
        return flag(1);
    }

    public boolean isFlag2() {
        return flag(2);
    }

    public boolean isFlag3() {
        return flag(3);
    }

    public boolean isFlag4() {
        return flag(4);
    }

    public boolean isFlag5() {
        return flag(5);
    }

    public boolean isFlag6() {
        return flag(6);
    }

    public boolean isFlag7() {
        return flag(7);
    }

    public boolean isFlag8() {
        return flag(8);
    }

    public boolean isFlag9() {
        return flag(9);
    }

    public boolean isFlag10() {
        return flag(10);
    }

    public boolean isFlag11() {
        return flag(11);
    }

    public boolean isFlag12() {
        return flag(12);
    }

    public boolean isFlag13() {
        return flag(13);
    }

    public boolean isFlag14() {
        return flag(14);
    }

    public boolean isFlag15() {
        return flag(15);
    }

    public boolean isFlag16() {
        return flag(16);
    }

    public boolean isFlag17() {
        return flag(17);
    }

    public boolean isFlag18() {
        return flag(18);
    }
}

/*
 * Adapts a parsed ApkResultFlags to the ApkResultState interface. The constructor parses the state
 * string once, and every method then delegates to that object, so each query costs no more than
 * the underlying getter. The flag getters map one-to-one by name. getRiskLevel returns the same
 * integer as getState, and isSafeResult is derived by comparing that integer with 0.
 */
package ks.cm.antivirus.engine.scan.wrapper.adapter;

import ks.cm.antivirus.risk.state.ApkResultState;
import ks.cm.antivirus.engine.scan.data.state.ApkResultFlags;

public class ApkResultStateAdapter implements ApkResultState{

    /**
     * Assigned only in the constructor, so the parsed value is fixed for the adapter's lifetime.
     */
    private ApkResultFlags  state = null;

    public ApkResultStateAdapter(String state){
        super();
        this.state = ApkResultFlags.parse(state);
    }

    @Override
    public int getState() {
        return this.state.getState();
    }

    @Override
    public boolean isFlag3() {
        return this.state.isFlag3();
    }

    @Override
    public boolean isFlag2() {
        return this.state.isFlag2();
    }

    @Override
    public boolean isFlag4() {
        return this.state.isFlag4();
    }

    @Override
    public boolean isFlag1() {
        return this.state.isFlag1();
    }

    @Override
    public boolean isFlag5() {
        return this.state.isFlag5();
    }

    @Override
    public boolean isFlag6() {
        return this.state.isFlag6();
    }

    @Override
    public boolean isFlag7() {
        return this.state.isFlag7();
    }

    @Override
    public boolean isFlag8() {
        return this.state.isFlag8();
    }

    @Override
    public boolean isFlag9() {
        return this.state.isFlag9();
    }

    @Override
    public boolean isFlag10() {
        return this.state.isFlag10();
    }

    @Override
    public boolean isFlag11() {
        return this.state.isFlag11();
    }

    @Override
    public boolean isFlag12() {
        return this.state.isFlag12();
    }

    @Override
    public boolean isFlag13() {
        return this.state.isFlag13();
    }

    @Override
    public boolean isFlag14() {
        return this.state.isFlag14();
    }

    @Override
    public boolean isFlag15() {
        return this.state.isFlag15();
    }

    @Override
    public boolean isFlag16() {
        return this.state.isFlag16();
    }

    @Override
    public boolean isFlag17() {
        return this.state.isFlag17();
    }

    @Override
    public boolean isFlag18() {
        return this.state.isFlag18();
    }

    @Override
    public int getRiskLevel() {
        // Same value as getState; no separate risk scale is computed.
        return this.state.getState();
    }

    @Override
    public boolean isSafeResult() {
        // True only when the state integer equals 0; any other value, including a negative one,
        // gives false.
        return this.state.getState() == 0;
    }

    @Override
    public boolean isValid() {
        // Validity is decided by ApkResultFlags itself, not by the comparison with 0 above.
        return this.state.isValid();
    }
}

/*
 * Holds six integer codes in public mutable fields and serializes them in a fixed order that ends
 * with ver=2. There is no send method in this type.
 */
package ks.cm.antivirus.report;

public class ReferCmEvent extends InfocEvent {
    public int referWay = 0;
    public int referItem = 0;
    public int referPath = 0;
    public int resultWay = 0;
    public int referType = 0;
    public int operation = 0;

    /**
     * Leaves every field at 0 until the public fields are assigned.
     */
    public ReferCmEvent() {
    }

    /**
     * Shorter form that fixes referItem at 1 and referPath at 0. For example, (4, 1, 2, 3) gives
     * refer_way=4&refer_item=1&refer_path=0&result_way=1&refer_type=2&operation=3&ver=2.
     */
    public ReferCmEvent(int referWay, int resultWay, int referType,
            int operation) {
        this(referWay, 1, 0, resultWay, referType, operation);
    }

    public ReferCmEvent(int referWay, int referItem, int referPath,
            int resultWay, int referType, int operation) {
        this.referWay = referWay;
        this.referItem = referItem;
        this.referPath = referPath;
        this.resultWay = resultWay;
        this.referType = referType;
        this.operation = operation;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_refer_cm";
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("refer_way")
                .append("=").append(referWay)
                .append("&")
                .append("refer_item")
                .append("=").append(referItem)
                .append("&")
                .append("refer_path")
                .append("=").append(referPath)
                .append("&")
                .append("result_way")
                .append("=").append(resultWay)
                .append("&")
                .append("refer_type")
                .append("=").append(referType)
                .append("&")
                .append("operation")
                .append("=").append(operation)
                .append("&")
                .append("ver")
                .append("=").append(2);

        return sb.toString();
    }

}

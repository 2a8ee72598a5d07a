/*
 * A holder whose sixteen int fields are written one by one through setters, in the order
 * RecordFactory.parseSummary reads them. Each setter stores its value unchanged, and any field
 * that is never set stays 0, so a value that was not read looks the same as a real 0.
 */
package data;

/**
 * The sixteen values RecordFactory.parseSummary reads (34).
 */
public class Summary {
    private int field0;
    private int field1;
    private int field2;
    private int field3;
    private int field4;
    private int field5;
    private int field6;
    private int field7;
    private int field8;
    private int field9;
    private int field10;
    private int field11;
    private int field12;
    private int field13;
    private int field14;
    private int field15;

    /**
     * Stores the value as given, with no range check, so any int passes through; calling it again
     * overwrites the earlier value.
     */
    public void setField0(int field0) {
        this.field0 = field0;
    }

    public void setField1(int field1) {
        this.field1 = field1;
    }

    public void setField2(int field2) {
        this.field2 = field2;
    }

    public void setField3(int field3) {
        this.field3 = field3;
    }

    public void setField4(int field4) {
        this.field4 = field4;
    }

    public void setField5(int field5) {
        this.field5 = field5;
    }

    public void setField6(int field6) {
        this.field6 = field6;
    }

    public void setField7(int field7) {
        this.field7 = field7;
    }

    public void setField8(int field8) {
        this.field8 = field8;
    }

    public void setField9(int field9) {
        this.field9 = field9;
    }

    public void setField10(int field10) {
        this.field10 = field10;
    }

    public void setField11(int field11) {
        this.field11 = field11;
    }

    public void setField12(int field12) {
        this.field12 = field12;
    }

    public void setField13(int field13) {
        this.field13 = field13;
    }

    public void setField14(int field14) {
        this.field14 = field14;
    }

    public void setField15(int field15) {
        this.field15 = field15;
    }
}

/*
 * A holder for eight int values that RecordFactory.parseTotals writes through setters in turn;
 * each field keeps 0 until its setter runs and takes any int without checks.
 */
package model;

/**
 * The eight values RecordFactory.parseTotals reads (27).
 */
public class Totals {
    private int field0;
    private int field1;
    private int field2;
    private int field3;
    private int field4;
    private int field5;
    private int field6;
    private int field7;

    /**
     * Overwrites on each call, so the last value set wins.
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
}

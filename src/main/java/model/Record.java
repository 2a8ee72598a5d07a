/*
 * A mutable holder that RecordFactory.parseRecord fills field by field through setters as it
 * decodes the system parameters. Two fields, id and time, are Strings and stay null until set,
 * while every int field starts at 0. Nothing here checks or converts a value; each setter stores
 * exactly what it is handed, so the JSON given to Dart reflects the decoder's values unchanged.
 */
package model;

/**
 * The lock's system parameters (13), as RecordFactory.parseRecord reads them; the app hands them
 * to Dart as JSON.
 */
public class Record {
    /**
     * id and time are the only reference fields, so they read null rather than 0 when the decoder
     * never sets them.
     */
    private String id;
    private int field0;
    private int field1;
    private int field2;
    private int field3;
    private int field4;
    private int field5;
    private int field6;
    private int field7;
    private int field8;
    private String time;
    /**
     * timestamp is an int, so it holds at most 2147483647.
     */
    private int timestamp;
    private int field13;
    private int field16;
    private int field17;
    private int field18;
    private int field19;
    private int field20;
    private int field21;
    private int field22;
    private int field23;
    private int field24;
    private int field25;
    private int field26;
    private int field27;
    private int field28;
    private int field29;

    /**
     * Setters store values as given, with no checks, and any of them may be called again to
     * overwrite.
     */
    public void setId(String id) {
        this.id = id;
    }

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

    /**
     * time is kept as the text it is given; nothing here parses or checks it.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setField13(int field13) {
        this.field13 = field13;
    }

    public void setField16(int field16) {
        this.field16 = field16;
    }

    public void setField17(int field17) {
        this.field17 = field17;
    }

    public void setField18(int field18) {
        this.field18 = field18;
    }

    public void setField19(int field19) {
        this.field19 = field19;
    }

    public void setField20(int field20) {
        this.field20 = field20;
    }

    public void setField21(int field21) {
        this.field21 = field21;
    }

    public void setField22(int field22) {
        this.field22 = field22;
    }

    public void setField23(int field23) {
        this.field23 = field23;
    }

    public void setField24(int field24) {
        this.field24 = field24;
    }

    public void setField25(int field25) {
        this.field25 = field25;
    }

    public void setField26(int field26) {
        this.field26 = field26;
    }

    public void setField27(int field27) {
        this.field27 = field27;
    }

    public void setField28(int field28) {
        this.field28 = field28;
    }

    public void setField29(int field29) {
        this.field29 = field29;
    }
}

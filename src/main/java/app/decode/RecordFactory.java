/*
 * Decodes three reply layouts into model objects by copying values at fixed positions of a Reply
 * into numbered setters. parseSummary and parseTotals read consecutive positions starting at 0.
 * parseRecord switches on protocol version: version 12 and later map positions mostly one-to-one
 * and take the time from a seconds count, while older versions shift positions and build the time
 * string from separate date and time parts. Optional trailing values are read only when the
 * reply's field array is long enough to hold them.
 */
package app.decode;

import data.Summary;
import model.Record;
import model.Totals;
import protocol.Reply;
import util.Clock;

public abstract class RecordFactory {
    /**
     * Positions 0 to 14 are read with no length check.
     */
    public static Summary parseSummary(Reply reply) {
        Summary summary = new Summary();
        summary.setField0(reply.getValue(17, 0).intValue());
        summary.setField1(reply.getValue(17, 1).intValue());
        summary.setField2(reply.getValue(17, 2).intValue());
        summary.setField3(reply.getValue(17, 3).intValue());
        summary.setField4(reply.getValue(17, 4).intValue());
        summary.setField5(reply.getValue(17, 5).intValue());
        summary.setField6(reply.getValue(17, 6).intValue());
        summary.setField7(reply.getValue(17, 7).intValue());
        summary.setField8(reply.getValue(17, 8).intValue());
        summary.setField9(reply.getValue(17, 9).intValue());
        summary.setField10(reply.getValue(17, 10).intValue());
        summary.setField11(reply.getValue(17, 11).intValue());
        summary.setField12(reply.getValue(17, 12).intValue());
        summary.setField13(reply.getValue(17, 13).intValue());
        summary.setField14(reply.getValue(17, 14).intValue());
        // the last field is only present in longer replies
        if (reply.getFields().length >= 16) {
            summary.setField15(reply.getValue(17, 15).intValue());
        }
        return summary;
    }

    public static Record parseRecord(Reply reply, int protocolVer) {
        Record record = new Record();
        // protocol version 12 and later use this layout
        if (protocolVer >= 12) {
            // The id is set only when the reply id is non-empty; it is the protocol version as
            // four lowercase hex digits followed by the lowercased id, so version 12 with id "AB"
            // gives "000cab".
            if (reply.getId().length() > 0) {
                record.setId(String.format("%04x%s", protocolVer, reply.getId().toLowerCase()));
            }
            record.setField0(reply.getValue(17, 0).intValue());
            record.setField1(reply.getValue(17, 1).intValue());
            record.setField2(reply.getValue(17, 2).intValue());
            record.setField3(reply.getValue(17, 3).intValue());
            record.setField4(reply.getValue(17, 4).intValue());
            record.setField5(reply.getValue(17, 5).intValue());
            record.setField6(reply.getValue(17, 6).intValue());
            record.setField7(reply.getValue(17, 7).intValue());
            record.setField8(reply.getValue(17, 8).intValue());
            // The reply value is in seconds and is multiplied by 1000 in long arithmetic before
            // formatting.
            record.setTime(Clock.formatMillis(reply.getValue(20, 9).longValue() * 1000));
            // The same position 9 value is also stored as an int, without the millisecond scaling.
            record.setTimestamp(reply.getValue(20, 9).intValue());
            // Positions 9 to 15 are not copied one-to-one: 9 feeds the time, 13 is read with 19 as
            // first argument instead of 17, and 10 to 12, 14 and 15 are not read.
            record.setField13(reply.getValue(19, 13).intValue());
            record.setField16(reply.getValue(17, 16).intValue());
            record.setField17(reply.getValue(17, 17).intValue());
            record.setField18(reply.getValue(17, 18).intValue());
            record.setField19(reply.getValue(17, 19).intValue());
            record.setField20(reply.getValue(17, 20).intValue());
            record.setField21(reply.getValue(17, 21).intValue());
            record.setField22(reply.getValue(17, 22).intValue());
            record.setField23(reply.getValue(17, 23).intValue());
            record.setField24(reply.getValue(17, 24).intValue());
            record.setField25(reply.getValue(17, 25).intValue());
            record.setField26(reply.getValue(17, 26).intValue());
            record.setField27(reply.getValue(17, 27).intValue());
            // Positions 28 and 29 are optional, so a 29-field reply sets field 28 only and a reply
            // of 30 or more sets both.
            if (reply.getFields().length > 28) {
                record.setField28(reply.getValue(17, 28).intValue());
            }
            if (reply.getFields().length > 29) {
                record.setField29(reply.getValue(17, 29).intValue());
            }
        } else {
            // In the legacy layout positions 1 to 8 fill fields 0 to 7 and position 16 fills field
            // 8, so position 0 and positions 9 to 15 are skipped.
            record.setField0(reply.getValue(17, 1).intValue());
            record.setField1(reply.getValue(17, 2).intValue());
            record.setField2(reply.getValue(17, 3).intValue());
            record.setField3(reply.getValue(17, 4).intValue());
            record.setField4(reply.getValue(17, 5).intValue());
            record.setField5(reply.getValue(17, 6).intValue());
            record.setField6(reply.getValue(17, 7).intValue());
            record.setField7(reply.getValue(17, 8).intValue());
            record.setField8(reply.getValue(17, 16).intValue());
            // the year is stored as an offset from 2000
            record.setTime(reply.getValue(17, 17).intValue() + 2000 + "-" + reply.getValue(17, 18).intValue() + "-" + reply.getValue(17, 19).intValue() + " " + reply.getValue(17, 20).intValue() + ":" + reply.getValue(17, 21).intValue() + ":" + reply.getValue(17, 22).intValue());
            // Positions 23 to 33 fill fields 16 to 26 in order, and this layout sets no id,
            // timestamp, field 13 or fields 27 to 29.
            record.setField16(reply.getValue(17, 23).intValue());
            record.setField17(reply.getValue(17, 24).intValue());
            record.setField18(reply.getValue(17, 25).intValue());
            record.setField19(reply.getValue(17, 26).intValue());
            record.setField20(reply.getValue(17, 27).intValue());
            record.setField21(reply.getValue(17, 28).intValue());
            record.setField22(reply.getValue(17, 29).intValue());
            record.setField23(reply.getValue(17, 30).intValue());
            record.setField24(reply.getValue(17, 31).intValue());
            record.setField25(reply.getValue(17, 32).intValue());
            record.setField26(reply.getValue(17, 33).intValue());
        }
        return record;
    }

    /**
     * Positions 0 to 7 are copied straight into fields 0 to 7 with no length check.
     */
    public static Totals parseTotals(Reply reply) {
        Totals totals = new Totals();
        totals.setField0(reply.getValue(17, 0).intValue());
        totals.setField1(reply.getValue(17, 1).intValue());
        totals.setField2(reply.getValue(17, 2).intValue());
        totals.setField3(reply.getValue(17, 3).intValue());
        totals.setField4(reply.getValue(17, 4).intValue());
        totals.setField5(reply.getValue(17, 5).intValue());
        totals.setField6(reply.getValue(17, 6).intValue());
        totals.setField7(reply.getValue(17, 7).intValue());
        return totals;
    }
}

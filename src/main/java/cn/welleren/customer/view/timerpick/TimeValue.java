/*
 * Serializable snapshot of a pick: wheel indices and the formatted date-time text.
 */
package cn.welleren.customer.view.timerpick;

import java.io.Serializable;

public final class TimeValue implements Serializable {
    public int dayIndex;
    public String dateTime;
    public int hourIndex;
    public int minuteIndex;
}

/*
 * Payload of a delayed picker message: kind 0, 1 or 2 names the day, hour or minute wheel.
 */
package cn.welleren.customer.view.timerpick;

public final class PickerMessage {
    public int kind;
    public NumberPicker picker;

    public PickerMessage(int kind, NumberPicker picker) {
        this.kind = kind;
        this.picker = picker;
    }
}

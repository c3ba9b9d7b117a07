package com.android.datetimepicker.time;

/**
 * Stand-in for the time picker library's dial, which no registry serves here. The framework's
 * picker does the picking, so TimePickerDialog reports no dial.
 */
public class RadialPickerLayout {
}

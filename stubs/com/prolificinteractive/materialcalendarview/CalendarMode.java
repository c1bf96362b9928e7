// Stand-in for the calendar library (not served here).
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS
}

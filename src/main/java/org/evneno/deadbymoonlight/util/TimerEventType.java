/*
 * Marks a timer event as switching on, ticking, or switching off.
 */
package org.evneno.deadbymoonlight.util;

public enum TimerEventType {
    ON,
    TICK,
    OFF
}

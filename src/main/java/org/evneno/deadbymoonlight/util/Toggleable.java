/*
 * Contract for objects that can be switched on and off.
 */
package org.evneno.deadbymoonlight.util;

public interface Toggleable {
    void on();
    void off();
}

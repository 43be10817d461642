package org.evneno.deadbymoonlight.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method with a single {@link Event} parameter as a listener of that event.
 * The Game looks for it at run time on its components, perks and items; unmarked methods are
 * skipped.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
}

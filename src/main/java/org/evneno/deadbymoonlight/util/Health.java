/*
 * Survivor conditions that perks compare against, such as ON_GROUND and ON_HOOK.
 */
package org.evneno.deadbymoonlight.util;

public enum Health {
	HEALTHY, INJURED, ON_GROUND, ON_KILLER, ON_HOOK, DEAD, ESCAPED
}

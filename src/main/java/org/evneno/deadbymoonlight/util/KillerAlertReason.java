/*
 * The kinds of event that raise an alert for the killer.
 */
package org.evneno.deadbymoonlight.util;

public enum KillerAlertReason {
	GENERATOR_DONE,
	FAST_VAULT,
	PALLET_DROP,
	HEX_TOTEM_CLEANSE,
	SKILL_CHECK_FAIL,
	CUSTOM
}

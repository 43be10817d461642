/*
 * The ways a game can be started.
 */
package org.evneno.deadbymoonlight.util;

public enum GameStartReason {
	READY,
	TIMER_UP,
	ADMIN
}

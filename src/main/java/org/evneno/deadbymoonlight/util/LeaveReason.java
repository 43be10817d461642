/*
 * How a player leaves a game.
 */
package org.evneno.deadbymoonlight.util;

public enum LeaveReason {
	LEFT, SACRIFICED, ESCAPED
}

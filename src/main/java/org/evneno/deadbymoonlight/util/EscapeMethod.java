/*
 * The three ways a survivor can get out of a game.
 */
package org.evneno.deadbymoonlight.util;

public enum EscapeMethod {
	EXIT_GATE,
	HATCH,
	KILLER_LEFT
}

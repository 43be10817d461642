/*
 * Lists what a skill check is for, with CUSTOM as catch-all.
 */
package org.evneno.deadbymoonlight.util;

public enum SkillCheckReason {
    REPAIR,
    HEAL,
    STRUGGLE,
    CUSTOM
}

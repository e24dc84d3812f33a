/*
 * Names the three role events, with no value or code attached to any of them.
 */
package com.zenvono.pay.inter;

/**
 * The event that a role report belongs to.
 */
public enum RoleType {
    CREATE_ROLE,
    ENTER_GAME,
    ROLE_LEVELUP
}

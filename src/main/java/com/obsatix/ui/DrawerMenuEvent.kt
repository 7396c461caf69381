/*
 * Wraps one read-only integer id; instances carry no other state or behaviour.
 */
package com.obsatix.ui

class DrawerMenuEvent(val id: Int)

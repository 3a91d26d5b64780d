/*
 * Four-value state enum; IDLE is the start state of entities that use it.
 */
package com.lorderen.amtalee.sprite;

public enum State{ IDLE, TRANSIENT, GOAL, FALL};

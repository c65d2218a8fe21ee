/*
 * Declares an enum whose only constant is PHONE_NAME.
 */
package com.syvetra.posthouse.util.gunutils;

public enum  CompileType {
    PHONE_NAME
}

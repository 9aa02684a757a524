package com.d.a;

/**
 * Stand-in for the crash reporter's kit that Application hands to {@code a.a.a.a.c.a}.
 * It carries no behaviour of its own.
 */
public class a_2 {
}

package com.a.a.a.a;

import java.lang.annotation.Documented;

/**
 * Stand-in for a marker annotation of an outside library (its name is shortened in the first
 * commit): it marks methods that block while they wait for the network. It has no members and
 * no effect.
 */
@Documented
public @interface a {
}

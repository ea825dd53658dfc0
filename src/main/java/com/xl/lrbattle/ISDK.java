/*
 * An empty interface: it declares no methods for implementers to provide.
 */
package com.xl.lrbattle;

public interface ISDK {
}

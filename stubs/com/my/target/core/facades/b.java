// Stand-in for the myTarget (VK) ads SDK: the obfuscated base type of its ads, named by the callbacks.
package com.my.target.core.facades;

public abstract class b {
}
